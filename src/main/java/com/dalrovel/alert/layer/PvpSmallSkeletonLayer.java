/*
 * Builds a compact PvP header that can slide out of view. The constructor loads the icon atlas,
 * puts a vs button at the top centre, and builds both players' bars flush with the top corners.
 * Tapping vs runs hideAttrBar, which slides the bars and the button upward and then reveals a
 * second button; tapping that button runs showAttrBar, which slides everything back.
 */
package com.dalrovel.alert.layer;

import com.dalrovel.alert.R;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.meta.Player;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.MoveBy;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;

public class PvpSmallSkeletonLayer extends PvpSkeletonLayer {

	/**
	 * These are kept as fields because hideAttrBar and showAttrBar move them after construction.
	 */
	Sprite leftHandingBar;
	Sprite rightHandingBar;
	Button vsBtn;
	Button vsHiddenBtn;
	
	/**
	 * The empty PvpSkeletonLayer constructor runs implicitly, so none of the parent's dp-based
	 * bars exist and the atlas has to be loaded here.
	 */
	public PvpSmallSkeletonLayer(Player atkedPlayer) {
		pvpAttrIconAtlas = (Texture2D)Texture2D.makePNG(R.drawable.pvp_attr_icon_atlas).autoRelease();
		// The button calls hideAttrBar on this layer by method name, so the string must match that
		// method.
		vsBtn = Button.make(R.drawable.vs_btn, 0, 0, 0, this, "hideAttrBar");
		vsBtn.setPosition(ws.width/2.f,ws.height-vsBtn.getHeight()/2f);
		addChild(vsBtn);
		
		leftHandingBar = buildLeftHandingBar(AppBase.player);
		// Centring at half the bar's size puts its outer edges on the window's top and left edges.
		leftHandingBar.setPosition(leftHandingBar.getWidth()/2.f,ws.height-leftHandingBar.getHeight()/2f);
		addChild(leftHandingBar);
		rightHandingBar = buildRightHandingBar(atkedPlayer);
		rightHandingBar.setPosition(ws.width-rightHandingBar.getWidth()/2.f,ws.height-rightHandingBar.getHeight()/2f);
		addChild(rightHandingBar);
		
		vsHiddenBtn = Button.make(R.drawable.vs_hidden_btn, 0, 0, 0, this, "showAttrBar");
		vsHiddenBtn.setPosition(ws.width/2.f,ws.height-vsHiddenBtn.getHeight()/2f);
		// This button starts hidden and appears only when the vs button's slide in hideAttrBar
		// stops.
		vsHiddenBtn.setVisible(false);
		addChild(vsHiddenBtn);
	}

	protected Sprite buildLeftHandingBar(Player player) {
		Sprite handingBar = (Sprite) Sprite.make(R.drawable.pvp_handing_bar).autoRelease();

		// The rows form a two-by-two grid, with atk and def at y 44 and the other two at y 18,
		// placed at x 98 and 174.
		Sprite leftAtkAttrBar = (Sprite) buildAttrBar(0,player.atkValue).autoRelease();
		leftAtkAttrBar.setPosition(98,44);
		handingBar.addChild(leftAtkAttrBar);
		
		Sprite leftDefAttrBar = (Sprite) buildAttrBar(1,player.defValue).autoRelease();
		leftDefAttrBar.setPosition(174,44);
		handingBar.addChild(leftDefAttrBar);
		
		Sprite leftHitAttrBar = (Sprite) buildAttrBar(2,player.hitValue).autoRelease();
		leftHitAttrBar.setPosition(98,18);
		handingBar.addChild(leftHitAttrBar);
		
		Sprite leftCritAttrBar = (Sprite) buildAttrBar(3,player.critValue).autoRelease();
		leftCritAttrBar.setPosition(174,18);
		handingBar.addChild(leftCritAttrBar);
		
		Sprite leftAvatar = (Sprite) Sprite.make(player.avatarResId).autoRelease();
		leftAvatar.setPosition(30,30);
		handingBar.addChild(leftAvatar);
		
		return handingBar;
	}

	protected Sprite buildRightHandingBar(Player atkedPlayer) {
		Sprite handingBar = (Sprite) Sprite.make(R.drawable.pvp_handing_bar).autoRelease();
		handingBar.setFlipX(true);

		Sprite rightAtkAttrBar = (Sprite) buildAttrBar(0,atkedPlayer.atkValue).autoRelease();
		// This grid sits at x 40 and 116, with the avatar at x 184, mirroring the left bar's
		// layout.
		rightAtkAttrBar.setPosition(40,44);
		handingBar.addChild(rightAtkAttrBar);
		
		Sprite rightDefAttrBar = (Sprite) buildAttrBar(1,atkedPlayer.defValue).autoRelease();
		rightDefAttrBar.setPosition(116,44);
		handingBar.addChild(rightDefAttrBar);
		
		Sprite rightHitAttrBar = (Sprite) buildAttrBar(2,atkedPlayer.hitValue).autoRelease();
		rightHitAttrBar.setPosition(40,18);
		handingBar.addChild(rightHitAttrBar);
		
		Sprite rightCritAttrBar = (Sprite) buildAttrBar(3,atkedPlayer.critValue).autoRelease();
		rightCritAttrBar.setPosition(116,18);
		handingBar.addChild(rightCritAttrBar);
		
		Sprite rightAvatar = (Sprite) Sprite.make(atkedPlayer.avatarResId>0?atkedPlayer.avatarResId:R.drawable.monster_all_avater).autoRelease();
		rightAvatar.setPosition(184,30);
		handingBar.addChild(rightAvatar);
		

		return handingBar;
	}
	
	@Override
	protected Sprite buildAttrBar(int index,int value){
		Sprite bar = (Sprite) Sprite.make(R.drawable.pvp_attr_bar).autoRelease();
		Sprite icon = (Sprite) Sprite.make(pvpAttrIconAtlas, pvpAttrIconFrameAt(index,0)).autoRelease();
		icon.setPosition(14,10);
		bar.addChild(icon);
		Label valueTxt = (Label) Label.make(value+"", 10.0f, 0, "font/858-CAI978.ttf").autoRelease();
		valueTxt.setPosition(48,10);
		bar.addChild(valueTxt);
		
		return bar;
	}

	public void hideAttrBar(){
		// Each node gets its own copy of the 0.5-second upward move of 70, so no action instance
		// is shared.
		MoveBy moveBy = (MoveBy) MoveBy.make(0.5f, 0, 70).autoRelease();
		leftHandingBar.runAction(moveBy.copy());
		if (rightHandingBar!=null) {
			rightHandingBar.runAction(moveBy.copy());
		}
		// Only the vs button's copy carries the callback, so vsHiddenBtn is shown once, after that
		// slide ends.
		MoveBy moveAct = (MoveBy) moveBy.copy();
		moveAct.setCallback(new Action.Callback() {

			@Override
			public void onUpdate(int arg0, float arg1) {}
			
			@Override
			public void onStop(int arg0) {
				vsHiddenBtn.setVisible(true);
			}
			
			@Override
			public void onStart(int arg0) {}
		});
		vsBtn.runAction(moveAct);
	}
	
	public void showAttrBar(){
		// Hiding it first stops a second tap during the move. The -70 move restores the layout
		// only after a finished hideAttrBar.
		vsHiddenBtn.setVisible(false);
		MoveBy moveBy = (MoveBy)MoveBy.make(0.5f, 0, -70).autoRelease();
		leftHandingBar.runAction(moveBy.copy());
		if (rightHandingBar!=null) {
			rightHandingBar.runAction(moveBy.copy());
		}
		vsBtn.runAction(moveBy.copy());
	}
}
