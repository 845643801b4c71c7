/*
 * Builds the overlay shown while visiting another player: a top panel with their avatar, level and
 * name, the bottom bar, a go-home button and right-side buttons. The comment button (20) is always
 * added. The catch button (18) appears only for relationship type 0 when the current fleeing
 * record names this player. Taps open dialog activities, and each is guarded by its static START
 * flag so a second tap does not open a duplicate. goHome pops scenes until the main scene is on
 * top, then refreshes it.
 */
package com.dalrovel.alert.layer;

import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.dialog.CommentDialogActivity;
import com.dalrovel.alert.activity.dialog.FleeingSailorsDialogActiviy;
import com.dalrovel.alert.activity.dialog.OtherDockDialogActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.meta.OtherPlayerVO;
import com.dalrovel.alert.scene.MainScene;
import com.dalrovel.common.util.WiEngineUtil;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.utils.TargetSelector;

public class OtherSkeletonLayer extends SkeletonLayer {

	public final static int LAYER_CODE = 3;
	public final static int AVATAR_TAG = 111;
	
	/**
	 * Combined into a request code by getRequestCode, so 1 becomes 0x301.
	 */
	public final static int CATCH_PROCESS = 1;

	OtherPlayerVO other;
	Button avatar;
	Button goHomeBtn;

	/**
	 * Builds nothing and leaves other null, so the handlers that read other must not run on an
	 * instance made this way.
	 */
	public OtherSkeletonLayer() {
	}

	public OtherSkeletonLayer(OtherPlayerVO other) {
		this.other = other;
		Sprite handingBar = Sprite.make(R.drawable.friend_handing_bar);
		avatar = (Button) Button.make(other.avatarId, 0, this, "showStatus").autoRelease();
		avatar.setPosition(WiEngineUtil.dp(34), WiEngineUtil.dp(58));
		handingBar.addChild(avatar);
		Label lvtxt = (Label) Label.make(other.level + "", 20, 0, "font/785-CAI978.ttf").autoRelease();
		lvtxt.setPosition(WiEngineUtil.dp(82), WiEngineUtil.dp(56));
		handingBar.addChild(lvtxt);
		handingBar.setPosition(handingBar.getWidth() / 2, ws.height - handingBar.getHeight() / 2);
		Label nameTxt = (Label) Label.make(other.name + "", 10, 0, "font/858-CAI978.ttf").autoRelease();
		nameTxt.setPosition(WiEngineUtil.dp(50), WiEngineUtil.dp(24));
		handingBar.addChild(nameTxt);

		Node bottomSprite = buildBottomBar();
		bottomSprite.setAnchor(0, 0);
		bottomSprite.setPosition(0, 0);
		addChild(bottomSprite);
		
		// 将按钮转移至右下角
		goHomeBtn = Button.make(R.drawable.go_home_btn, 0, this, "goHome");
		// Half-size offsets from the window edges put the button in the bottom-right corner.
		goHomeBtn.setPosition(ws.width - goHomeBtn.getWidth() / 2, goHomeBtn.getHeight() / 2);
		addChild(goHomeBtn);

		addChild(handingBar);
		
		// 添加评论按钮
		addRightBtn(20);
		
		// 添加捕捉按钮
		if(other.relationShipType == 0 && AppBase.fleeingData != null && AppBase.fleeingData.friendId == other.playerId) {
			addRightBtn(18);
		}
	}

	public void clickOperaBtn(int btnId) {
		switch (btnId) {
		case 20: {
			// The flag is set after launching, so taps are ignored until the dialog clears it
			// again.
			if(!CommentDialogActivity.START) {
				goActivity(CommentDialogActivity.class, other.playerId+"");
				CommentDialogActivity.START = true;
			}
			break;
		}
		case 18: {
			if(!FleeingSailorsDialogActiviy.START) {
				goActivityWithResult(FleeingSailorsDialogActiviy.class, getRequestCode(CATCH_PROCESS),  "2");
				FleeingSailorsDialogActiviy.START = true;
			}
			break;
		}
		}
	}

	@Override
	public int getRequestCode(int quest) {
		return quest | 0x300;
	}

	public void showStatus() {
		if(!OtherDockDialogActivity.START) {
			goActivity(OtherDockDialogActivity.class, String.valueOf(other.playerId), other.name);
			OtherDockDialogActivity.START = true;
		}
	}

	@Override
	public void refreshData() {

	}

	public void goHome() {
		
		// The Director stack and AppBase.sceneStack are popped together to keep them in step.
		while(!(AppBase.peekScene() instanceof MainScene)) {
			Director.getInstance().popScene();
			AppBase.sceneStack.pop();
		}
		
		AppBase.peekScene().showSkeletonLayer();
		AppBase.peekScene().refreshData();
		AppBase.peekScene().refreshMission();
		// Mission 7 needs its progress checked on the main scene after returning home.
		if(AppBase.currMainMissionId == 7) {
			AppBase.peekScene().checkMissionProgressStatus();
		}
	}
	
	protected WYRect iconFrameAt(int col, int row) {
		return WiEngineUtil.frameAt(col, row, 70, 70);
	}

	@Override
	public void processMission(int missionId) {
		switch (missionId) {
		case 7:
			// The guide appears only at step 2 of mission 7, at the button's world position, and
			// its target calls goHome.
			if(goHomeBtn != null && getOwnerScene().getCurrMissionStep() == 2) {
				Node node = goHomeBtn.getParent();
				WYPoint convert = node.convertToWorldSpace(goHomeBtn.getPositionX(), goHomeBtn.getPositionY());
				getOwnerScene().showGuideLayer(convert, new TargetSelector(this, "goHome", null));
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public WYPoint getNodeWorldPosition(int tag) {
		// Any tag other than AVATAR_TAG returns null.
		WYPoint point = null;
		Node node;
		switch(tag) {
		case AVATAR_TAG:
			node = avatar.getParent();
			point = node.convertToWorldSpace(avatar.getPositionX(), avatar.getPositionY());
			break;
		}
		return point;
	}
}
