/*
 * Overrides MainBackgroundLayer with the small layout: a fixed translate offset, fixed frame sizes
 * and a buildOperator that fills an opera_skl sprite with buttons. The building type and status
 * choose which buttons are made. Each button is stored in the inherited leftOpera, rightOpera,
 * upOpera and downOpera fields before it is added. Status 1 adds a down button that carries the
 * given time as a label.
 */
package com.dalrovel.alert.layer;

import com.dalrovel.alert.R;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.common.util.WiEngineUtil;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.types.WYRect;

public class MainSmallBackgroundLayer extends MainBackgroundLayer {

	@Override
	public Sprite buildOperator(int buildType, int buildStatus, String time) {
		// The sprite is autoReleased and returned to the caller. The early returns and the final
		// return of null are the only exits.
		Sprite operaSkl = (Sprite) Sprite.make(R.drawable.opera_skl).autoRelease();
		switch (buildType) {
		case 0:
			switch (buildStatus) {
			case 0:
				// A level threshold switches this button's id from 1 to 24. The cellar cases use
				// 18 and the hotel case uses 22.
				if (AppBase.buildCellarA.level >= 18) {
					leftOpera = getOperaButton(24, 10.0F, 45.0F);
				} else {
					leftOpera = getOperaButton(1, 10.0F, 45.0F);
				}
				rightOpera = getOperaButton(3, 80.0F, 45.0F);
				operaSkl.addChild(leftOpera);
				operaSkl.addChild(rightOpera);
				return operaSkl;
			case 1:
				if (AppBase.buildCellarA.level >= 18) {
					upOpera = getOperaButton(24, 45.0F, 80.0F);
				} else {
					upOpera = getOperaButton(1, 45.0F, 80.0F);
				}
				leftOpera = getOperaButton(4, 10.0F, 45.0F);
				rightOpera = getOperaButton(5, 80.0F, 45.0F);
				downOpera = getOperaButton(11, 45.0F, 10.0F);
				// The time text goes inside downOpera at a density-scaled (35, 8), so it moves
				// with that button.
				Label timeTxt = Label.make(time, 9.0F, 0, "font/858-CAI978.ttf");
				timeTxt.setPosition(WiEngineUtil.dp(35.0F), WiEngineUtil.dp(8.0F));
				downOpera.addChild(timeTxt);
				operaSkl.addChild(downOpera);
				operaSkl.addChild(upOpera);
				operaSkl.addChild(leftOpera);
				operaSkl.addChild(rightOpera);
				return operaSkl;
			}
			// A buildStatus other than 0 or 1 breaks out to the final return null; for example,
			// type 0 with status 2 returns null.
			break;
		case 1:
			switch (buildStatus) {
			case 0:
				if (AppBase.buildCellarB.level >= 18) {
					leftOpera = getOperaButton(24, 10.0F, 45.0F);
				} else {
					leftOpera = getOperaButton(1, 10.0F, 45.0F);
				}
				rightOpera = getOperaButton(3, 80.0F, 45.0F);
				operaSkl.addChild(leftOpera);
				operaSkl.addChild(rightOpera);
				return operaSkl;
			case 1:
				if (AppBase.buildCellarB.level >= 18) {
					upOpera = getOperaButton(24, 45.0F, 80.0F);
				} else {
					upOpera = getOperaButton(1, 45.0F, 80.0F);
				}
				leftOpera = getOperaButton(4, 10.0F, 45.0F);
				rightOpera = getOperaButton(5, 80.0F, 45.0F);
				downOpera = getOperaButton(11, 45.0F, 10.0F);
				Label timeTxt = Label.make(time, 9.0F, 0, "font/858-CAI978.ttf");
				timeTxt.setPosition(WiEngineUtil.dp(35.0F), WiEngineUtil.dp(8.0F));
				downOpera.addChild(timeTxt);
				operaSkl.addChild(downOpera);
				operaSkl.addChild(upOpera);
				operaSkl.addChild(leftOpera);
				operaSkl.addChild(rightOpera);
				return operaSkl;
			}
			break;
		// Type 2 checks buildHotel instead of a cellar. In status 0 it makes up, left and right
		// buttons, placing left and right at 26 rather than 45.
		case 2:
			switch (buildStatus) {
			case 0:
				if (AppBase.buildHotel.level >= 22) {
					upOpera = getOperaButton(24, 45.0F, 80.0F);
				} else {
					upOpera = getOperaButton(1, 45.0F, 80.0F);
				}
				leftOpera = getOperaButton(2, 12.0F, 26.0F);
				rightOpera = getOperaButton(8, 78.0F, 26.0F);
				operaSkl.addChild(upOpera);
				operaSkl.addChild(leftOpera);
				operaSkl.addChild(rightOpera);
				return operaSkl;
			case 1:
				if (AppBase.buildHotel.level >= 22) {
					upOpera = getOperaButton(24, 45.0F, 80.0F);
				} else {
					upOpera = getOperaButton(1, 45.0F, 80.0F);
				}
				leftOpera = getOperaButton(4, 10.0F, 45.0F);
				rightOpera = getOperaButton(5, 80.0F, 45.0F);
				downOpera = getOperaButton(10, 45.0F, 10.0F);
				Label timeTxt = Label.make(time, 9.0F, 0, "font/858-CAI978.ttf");
				timeTxt.setPosition(WiEngineUtil.dp(35.0F), WiEngineUtil.dp(8.0F));
				downOpera.addChild(timeTxt);
				operaSkl.addChild(upOpera);
				operaSkl.addChild(leftOpera);
				operaSkl.addChild(rightOpera);
				operaSkl.addChild(downOpera);
				return operaSkl;
			}
			break;
		// Type 3 ignores buildStatus and time. upOpera and downOpera keep whatever an earlier call
		// stored.
		case 3:
			leftOpera = getOperaButton(16, 10.0F, 45.0F);
			rightOpera = getOperaButton(7, 80.0F, 45.0F);
			operaSkl.addChild(leftOpera);
			operaSkl.addChild(rightOpera);
			return operaSkl;
		}
		// An unknown buildType also returns null, so callers must check the result before using
		// it.
		return null;
	}

	@Override
	protected void translate() {
		// The small layout always shifts by the fixed (-235, -145).
		translate(-235, -145);
	}

	@Override
	protected WYRect iconFrameAt(int x, int y) {
		// Icon frames are always 45 by 45 at the given x and y.
		return frameAt(x, y, 45, 45);
	}
	/**
	 * Button frames use a fixed 44 by 50 size passed to frameAt.
	 */
	protected WYRect btnFrameAt(int x, int y) {
		return frameAt(x, y, 44, 50);
	}
}
