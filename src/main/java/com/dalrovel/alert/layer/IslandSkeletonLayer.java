/*
 * Adds a go button pinned by anchor to the bottom-right corner of the layer. Pressing it unwinds
 * scenes back to the MainScene, refreshes that scene and restarts the main background music. For
 * mission 11 at step zero, processMission points a guide layer at that mission's button.
 */
package com.dalrovel.alert.layer;

import com.dalrovel.alert.R;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.scene.MainScene;
import com.dalrovel.common.util.UponAudio;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.utils.TargetSelector;

public class IslandSkeletonLayer extends MainSkeletonLayer {
	public void addGoBtn() {
		goBtn = Button.make(R.drawable.go_home_btn, 0, this, "go");
		goBtn.setAnchor(1, 0);
		goBtn.setPosition(ws.width, 0);
		addChild(goBtn);
	}

	public void go() {
		// Director and AppBase.sceneStack are popped together so both stacks stay the same depth
		// while unwinding.
		while (!(AppBase.peekScene() instanceof MainScene)) {
			Director.getInstance().popScene();
			AppBase.sceneStack.pop();
		}
		
		AppBase.peekScene().showSkeletonLayer();
		AppBase.peekScene().refreshData();
		AppBase.peekScene().refreshMission();
		
		UponAudio.pauseAllBkgMusic();
		UponAudio.playBkgMusicAsync(Director.getInstance().getContext(), R.raw.main_bkg);
	}

	@Override
	public void processMission(int mid) {
		switch (mid) {
		case 11:
			if (getOwnerScene().getCurrMissionStep() == 0) {
				Node node = getChild(getMissionBtnTag(mid));
				// The button's position is in its parent's space, so it is converted to world
				// space for the guide; the selector later calls clickMissionOperaBtn with 12 and
				// mid.
				getOwnerScene().showGuideLayer(node.getParent().convertToWorldSpace(node.getPositionX(), node.getPositionY()),
						new TargetSelector(this, "clickMissionOperaBtn(int,int)", new Object[] { 12, mid }));
			}
			break;
		}
	}

}
