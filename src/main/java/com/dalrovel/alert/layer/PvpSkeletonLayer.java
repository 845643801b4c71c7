/*
 * Builds a PvP header that shows two players' stats side by side. The constructor loads the
 * attribute-icon atlas first, then calls buildHandingBar for the local player (AppBase.player) and
 * for the attacked player, and pins the two bars near the top corners of the window.
 * buildHandingBar stacks an avatar, a level, a name and four buildAttrBar rows on one bar sprite.
 */
package com.dalrovel.alert.layer;

import com.dalrovel.alert.R;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.meta.Player;
import com.dalrovel.common.util.WiEngineUtil;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;

public class PvpSkeletonLayer extends SkeletonLayer {

	/**
	 * Read by every buildAttrBar call, so it must be assigned before any attribute bar is built.
	 */
	Texture2D pvpAttrIconAtlas;
	
	/**
	 * Leaves the atlas unset and builds nothing, so a subclass using this constructor must load
	 * the atlas and add its own bars.
	 */
	public PvpSkeletonLayer() {
		
	}
	
	public PvpSkeletonLayer(Player atkedPlayer) {
		pvpAttrIconAtlas = (Texture2D)Texture2D.makePNG(R.drawable.pvp_attr_icon_atlas).autoRelease();
		
		WYSize ws = Director.getInstance().getWindowSize();
		
		Sprite leftHandingBar = (Sprite) buildHandingBar(AppBase.player).autoRelease();
		// Both bars sit dp(118) below the top edge, this one dp(70) in from the left and the next
		// one dp(70) in from the right.
		leftHandingBar.setPosition(WiEngineUtil.dp(70),ws.height-WiEngineUtil.dp(118));
		addChild(leftHandingBar);
		Sprite rightHandingBar = (Sprite) buildHandingBar(atkedPlayer).autoRelease();
		rightHandingBar.setPosition(ws.width-WiEngineUtil.dp(70),ws.height-WiEngineUtil.dp(118));
		addChild(rightHandingBar);
		
	}
	
	protected Sprite buildHandingBar(Player player){
		Sprite handingBar = (Sprite) Sprite.make(R.drawable.pvp_handing_bar).autoRelease();
		// Uses the shared monster avatar when avatarResId is 0 or less.
		Sprite avatar = (Sprite) Sprite.make(player.avatarResId>0?player.avatarResId:R.drawable.monster_all_avater).autoRelease();
		avatar.setPosition(WiEngineUtil.dp(40),WiEngineUtil.dp(190));
		handingBar.addChild(avatar);
		
		Label lvtxt = (Label) Label.make(""+player.level, 20.0f, 0, "font/785-CAI978.ttf").autoRelease();
		lvtxt.setPosition(WiEngineUtil.dp(86),WiEngineUtil.dp(192));
		handingBar.addChild(lvtxt);
		
		Label nameTxt = (Label) Label.make(player.name, 10.0f, 0, "font/858-CAI978.ttf").autoRelease();
		nameTxt.setPosition(WiEngineUtil.dp(56),WiEngineUtil.dp(152));
		handingBar.addChild(nameTxt);
		
		// The four rows stack downward from dp(100) to dp(24), and index 0 to 3 picks each row's
		// icon.
		Sprite atk = (Sprite) buildAttrBar(0, player.atkValue).autoRelease();
		atk.setPosition(WiEngineUtil.dp(56),WiEngineUtil.dp(100));
		handingBar.addChild(atk);
		Sprite def = (Sprite) buildAttrBar(1, player.defValue).autoRelease();
		def.setPosition(WiEngineUtil.dp(56),WiEngineUtil.dp(74));
		handingBar.addChild(def);
		Sprite crit = (Sprite) buildAttrBar(2, player.hitValue).autoRelease();
		crit.setPosition(WiEngineUtil.dp(56),WiEngineUtil.dp(48));
		handingBar.addChild(crit);
		Sprite hit = (Sprite) buildAttrBar(3, player.critValue).autoRelease();
		hit.setPosition(WiEngineUtil.dp(56),WiEngineUtil.dp(24));
		handingBar.addChild(hit);
		
		return handingBar;
	}
	
	/**
	 * index picks the icon's atlas column (row 0), and value is shown as decimal text beside it.
	 */
	protected Sprite buildAttrBar(int index,int value){
		Sprite bar = (Sprite) Sprite.make(R.drawable.pvp_attr_bar).autoRelease();
		Sprite icon = (Sprite) Sprite.make(pvpAttrIconAtlas, pvpAttrIconFrameAt(index,0)).autoRelease();
		icon.setPosition(WiEngineUtil.dp(14),WiEngineUtil.dp(10));
		bar.addChild(icon);
		Label valueTxt = (Label) Label.make(value+"", 10.0f, 0, "font/858-CAI978.ttf").autoRelease();
		valueTxt.setPosition(WiEngineUtil.dp(60),WiEngineUtil.dp(10));
		bar.addChild(valueTxt);
		
		return bar;
	}
	
    /**
     * Cuts a dp(20)-square cell at column x, row y; the int casts drop any fraction of the dp
     * values.
     */
    protected WYRect pvpAttrIconFrameAt(int x, int y) {
        return WiEngineUtil.frameAt(x, y, (int)WiEngineUtil.dp(20), (int)WiEngineUtil.dp(20));
    }

	@Override
	public int getRequestCode(int actionCode) {
		return 0;
	}

	@Override
	public void refreshData() {
		
	}

	@Override
	public void processMission(int missionId) {
		
	}

	@Override
	public WYPoint getNodeWorldPosition(int tag) {
		// Returns null for every tag.
		return null;
	}

}
