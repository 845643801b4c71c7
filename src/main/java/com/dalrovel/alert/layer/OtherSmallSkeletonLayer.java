/*
 * Builds a compact heads-up layer for viewing another player's data. It places a hanging bar at
 * the top left with that player's avatar button, level and name, a tiled bottom bar of menu
 * buttons, a go-home button at the bottom right, and one or two right-side buttons. Each button
 * calls back, by method name, into this layer. The base class supplies `ws`, `other` and the
 * button fields, and this class overrides its bottom-bar and frame hooks.
 */
package com.dalrovel.alert.layer;

import com.dalrovel.alert.R;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.meta.OtherPlayerVO;
import com.dalrovel.common.util.WiEngineUtil;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.nodes.TiledSprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

public class OtherSmallSkeletonLayer extends OtherSkeletonLayer {

	public OtherSmallSkeletonLayer(OtherPlayerVO other) {
		this.other = other;
		Sprite handingBar = (Sprite)Sprite.make(R.drawable.friend_handing_bar).autoRelease();
		Sprite avatarFrame = Sprite.make(R.drawable.friend_avatar_frame);
		avatar = (Button) Button.make(other.avatarId,0,this,"showStatus").autoRelease();
		// These coordinates are relative to `avatarFrame`, because the avatar is added as its
		// child.
		avatar.setPosition(32,30);
		avatarFrame.addChild(avatar);
		Label lvtxt  = (Label) Label.make(""+other.level, 20, 0, "font/785-CAI978.ttf").autoRelease();
		lvtxt.setPosition(72,26);
		avatarFrame.addChild(lvtxt);
		avatarFrame.setPosition(52 ,50);
		handingBar.addChild(avatarFrame);
		Label nameTxt = (Label) Label.make(""+other.name, 10, 0, "font/858-CAI978.ttf").autoRelease();
		nameTxt.setPosition(52,12);
		handingBar.addChild(nameTxt);
		// Centre-based placement: half the width plus 10 leaves the bar's left edge 10 px from the
		// screen's left, and subtracting half the height puts its top edge at the screen's top.
		handingBar.setPosition(handingBar.getWidth()/2 + 10, ws.height - handingBar.getHeight()/2);
		//bottomBar;
		Node bottomBar = buildBottomBar();
		// With the anchor at the bottom-left corner, position (0,0) pins the bar to the screen's
		// bottom-left.
		bottomBar.setAnchor(0, 0);
		bottomBar.setPosition(0, 0);
		addChild(bottomBar);
		//go home button;
		goHomeBtn = Button.make(R.drawable.go_home_btn,0,this,"goHome");
		goHomeBtn.setPosition(ws.width - goHomeBtn.getWidth()/2, goHomeBtn.getHeight()/2);
		addChild(goHomeBtn);
		addChild(handingBar);
		addRightBtn(20);
		// The extra button with code 18 appears only when `relationShipType` is 0 and the stored
		// fleeing data names this player as the friend.
		if(other.relationShipType == 0 && AppBase.fleeingData != null && AppBase.fleeingData.friendId == other.playerId){
			addRightBtn(18);
		}
		
	}

	@Override
	protected WYRect iconFrameAt(int x, int y) {
		// Returns a fixed 45x45 rectangle at (x, y).
		return WiEngineUtil.frameAt(x,y,45,45);
	}

	@Override
	public Node buildBottomBar() {
		TiledSprite ts = (TiledSprite) TiledSprite.make(Texture2D.makePNG(R.drawable.bottom_fill_bar)).autoRelease();
		// The texture repeats horizontally only, so it fills the screen width at a height of 50
		// dp.
		ts.setTileDirection(true, false);
		ts.setSpacing(0, 0);
		ts.setContentSize(ws.width, WiEngineUtil.dp(50));
		newsBtn = Button.make(R.drawable.news_btn,0,this,"showNews");
		newsBtn.setPosition(36,34);
		storeBtn = Button.make(R.drawable.store_btn,0,this,"showStore");
		storeBtn.setPosition(96,34);
		rewardBtn = Button.make(R.drawable.package_btn,0,this,"showPackage");
		rewardBtn.setPosition(162,34);
		socialBtn = Button.make(R.drawable.social_btn,0,this,"showScoial");
		socialBtn.setPosition(230,34);
		Sprite gameNameLabel = (Sprite) Sprite.make(R.drawable.game_name_label).autoRelease();
		gameNameLabel.setPosition(328, 16);
		ts.addChild(newsBtn);
		ts.addChild(storeBtn);
		ts.addChild(rewardBtn);
		ts.addChild(socialBtn);
		ts.addChild(gameNameLabel);
		return ts;
	}

	@Override
	protected WYRect operaFrameAt(int x, int y) {
		return WiEngineUtil.frameAt(x, y, 45, 45);
	}

}
