/*
 * Base for the game's scenes: it turns on key input and can show a text message in a translucent
 * scrolling strip near the top right of the window. showMessage builds the strip and schedules
 * doScroll once per second. doScroll moves the text down the strip and, once the text has wrapped
 * around five times, unschedules itself, removes the strip and sets msgLayer to null so that a
 * later message starts fresh.
 */
package com.dalrovel.alert.scene;

import com.dalrovel.alert.app.AppBase;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.ScrollableLayer;
import com.wiyun.engine.types.WYColor3B;
import com.wiyun.engine.types.WYColor4B;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.TargetSelector;

public abstract class BaseScene extends Scene {
	private Label msgLabel;
	private ScrollableLayer msgLayer;
	private int scrollCount;
	private TargetSelector selector;

	public BaseScene() {
		super();
		setKeyEnabled(true);
	}

	public void showMessage(String message) {
		// 5级以下将不提示
		if (message != null && AppBase.player.level >= 5) {
			// Any strip already showing is torn down first, and its timer stopped, so only one
			// message scrolls at a time.
			if (msgLayer != null) {
				unschedule(selector);
				removeChild(msgLayer, true);
				scrollCount = 0;
			}
			WYSize ws = Director.getInstance().getWindowSize();
			msgLabel = (Label) Label.make(message, 11).autoRelease();
			msgLabel.setColor(WYColor3B.make(255, 245, 180));
			msgLabel.setLineWidth(385);
			msgLayer = ScrollableLayer
					.make_3(WYColor4B.make(0, 0, 0, 178));
			msgLayer.setRelativeAnchorPoint(true);
			msgLayer.setContentSize(390, 40);
			msgLayer.setVertical(true);
			msgLayer.setEnabled(false);
			msgLayer.setPosition(ws.width * 0.635f, ws.height * 0.8125f);
			addChild(msgLayer);
			msgLayer.addScrollableChild(msgLabel);
			// The selector is kept in a field because both this replacement path and doScroll must
			// unschedule the same object.
			selector = new TargetSelector(this, "doScroll(float)", new Object[] { 0f });
			schedule(selector, 1f);
		}
	}

	public void doScroll(float dt) {
		if (msgLayer.isAtYEnd()) {
			msgLayer.setOffsetY(0f);
			// This is a post-increment, so the old count is compared: the check passes on the
			// fifth wrap, when the counts run 0, 1, 2, 3, 4.
			if (4 == scrollCount++) {
				scrollCount = 0;
				unschedule(selector);
				removeChild(msgLayer, true);
				msgLayer = null;
			}
		} else {
			// Each one-second tick moves the offset by 32 units until the layer reports its Y end.
			msgLayer.setOffsetY(msgLayer.getOffsetY() + 32f);
		}
	}

	public abstract void refreshData();

	public abstract void runSceneAction(int runSceneAction);

	protected BaseScene(int pointer) {
		super(pointer);
	}
}
