/*
 * Adds a go button near the bottom-right corner by offsetting its position rather than setting an
 * anchor. Pressing it unwinds scenes to the MainScene, refreshes that scene and restarts the main
 * background music. For mission 11 at step zero, processMission shows a guide layer at the mission
 * button.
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

public class IslandSmallSkeletonLayer extends MainSmallSkeletonLayer {
	public void addGoBtn() {
		goBtn = Button.make(R.drawable.go_home_btn, 0, this, "go");
		// The position is half the button's size in from the right and bottom edges; for example,
		// a 60 by 40 button on a 480-wide screen sits at (450, 20).
		goBtn.setPosition(ws.width - goBtn.getWidth() / 2, goBtn.getHeight() / 2);
		addChild(goBtn);
	}

	public void go() {
		// Popping Director and AppBase.sceneStack in lockstep keeps the engine's scene stack and
		// the app's copy at the same depth.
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
				getOwnerScene().showGuideLayer(node.getParent().convertToWorldSpace(node.getPositionX(), node.getPositionY()),
						new TargetSelector(this, "clickMissionOperaBtn(int,int)", new Object[] { 12, mid }));
			}
			break;
		}
	}

}
