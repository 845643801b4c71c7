/*
 * Home scene, which publishes itself through a static instance. It stacks a background layer, a
 * full-window shade sprite and a skeleton layer in that order, with each layer variant chosen by
 * screen density. Fling gestures go to the background layer. Mission status codes either open a
 * guide overlay or go to both layers. runSceneAction flies an icon from the attribute atlas
 * between the two layers and then refreshes data. Back closes an open color layer, shows a quit
 * overlay, or finishes the activity.
 */
package com.dalrovel.alert.scene;

import android.app.Activity;
import android.view.MotionEvent;

import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.MainActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.layer.MainBackgroundLayer;
import com.dalrovel.alert.layer.MainSkeletonLayer;
import com.dalrovel.alert.layer.MainSmallBackgroundLayer;
import com.dalrovel.alert.layer.MainSmallSkeletonLayer;
import com.dalrovel.alert.view.QuitGameView;
import com.dalrovel.common.util.UponAudio;
import com.dalrovel.common.util.ViewUtils;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.MoveTo;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.TargetSelector;

import java.util.HashMap;

public class MainScene extends ScaleableScene {
	/** 获取当前场景实例 */
	public static MainScene instance;
	Texture2D playerAttrIconTex;

	public static Scene from_2(int pointer) {
		return MainScene.from_3(pointer);
	}

	public MainScene() {
		// Every construction through this constructor overwrites the static instance; the pointer
		// constructor leaves it untouched.
		instance = this;
		playerAttrIconTex = Texture2D.makePNG(R.drawable.player_icon_atlas);
		WYSize ws = Director.getInstance().getWindowSize();
		addBackgroundLayer();
		// 创建暗层
		Sprite sprite = (Sprite) Sprite.make(R.drawable.shade_layer)
				.autoRelease();
		// The shade is scaled separately on each axis to cover the window exactly; for example, a
		// 480x320 window and a 240x160 image give scales of 2 and 2.
		sprite.setScale(ws.width / sprite.getWidth(), ws.height
				/ sprite.getHeight());
		sprite.setAnchor(0, 0);
		sprite.setPosition(0, 0);
		addChild(sprite);
		// The skeleton layer is added after the shade, so it draws above it while the background
		// stays dimmed underneath.
		addSkeletonLayer();
		islandNameMap = new HashMap<Integer, String>();
	}

	/** 快速滑动事件 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only velocityX and velocityY are used; e1 and e2 are ignored, and returning true
		// consumes the gesture.
		backgroundLayer.fling(velocityX, velocityY);
		return true;
	}

	public void addBackgroundLayer() {
		if(AppBase.isHightDensity()){
			backgroundLayer = new MainBackgroundLayer();
		}else{
			backgroundLayer = new MainSmallBackgroundLayer();
		}
		backgroundLayer.setOwnerScene(this);
		addChild(backgroundLayer);
	}

	public void addSkeletonLayer() {
		if(AppBase.isHightDensity()){
			skeletonLayer = new MainSkeletonLayer();
		}else{
			skeletonLayer = new MainSmallSkeletonLayer();
		}
		skeletonLayer.setOwnerScene(this);
		addChild(skeletonLayer);
	}

	/**
	 * 返回时需要执行的操作
	 */
	public boolean onBackButton() {
		// While sailing, the press is consumed and nothing changes.
		if(!sailing){
			// If a color layer is open, it is removed, the worldMapHasShowed flag is cleared and
			// input is re-enabled on both layers, so this back press closes the layer without
			// leaving the scene.
			if (getChild(COLOR_LAYER_TAG) != null) {
				removeChild(COLOR_LAYER_TAG, true);
				worldMapHasShowed = false;
				getBackgroundLayer().setEnabled(true);
				getSkeletonLayer().setEnabled(true);
			} else {
				// QuitGameView.START is set right after the overlay is posted, which keeps later
				// presses from stacking a second quit overlay.
				if(!QuitGameView.START) {
					if (AppBase.checkQuitGameTaskTypeList()) {
						// The overlay is an Android view, so it is created through runOnUiThread
						// on the activity's UI thread.
						MainActivity.instance.runOnUiThread(new Runnable() {
									public void run() {
										ViewUtils
												.showOverlay(
														new QuitGameView(
																MainActivity.instance));
									}
								});
						QuitGameView.START = true;
					} else {
						// When checkQuitGameTaskTypeList returns false, caches are cleared, audio
						// is released and the hosting activity is finished.
						AppBase.clearAllCacheData();
						UponAudio.release();
						((Activity) Director.getInstance().getContext())
								.finish();
					}
				}
			}
		}
		return true;
	}

	@Override
	public void processMission(int status) {
		switch(status){
		case 10:
		case 12:
			// For status 10 or 12 during guide step 2, a guide overlay is placed over a button
			// with a goIsland target (36 for status 10, 1 for status 12). Any other step sends the
			// status to both layers, as the default case does.
			if(currMissionStep==2){
				if(status == 10){
					// convertToWorldSpace maps the button's position from its parent's space into
					// world coordinates for the overlay.
					showGuideLayer(mainCityBtn.getParent()
							.convertToWorldSpace(mainCityBtn.getPositionX(),
									mainCityBtn.getPositionY()), new TargetSelector(
									this, "goIsland(int)", new Object[] { 36 }));
				}else if(status==12){
					showGuideLayer(firstIslandBtn.getParent()
							.convertToWorldSpace(firstIslandBtn.getPositionX(),
									firstIslandBtn.getPositionY()), new TargetSelector(
									this, "goIsland(int)", new Object[] { 1 }));
				}
			}else{
				skeletonLayer.processMission(status);
				backgroundLayer.processMission(status);
			}
			break;
		default:
			skeletonLayer.processMission(status);
			backgroundLayer.processMission(status);
			break;
		}
	}

	/**
	 * 图标移动，到达后重新显示数据
	 */
	@Override
	public void runSceneAction(int type) {
		switch (type) {
		// Each case makes an auto-released sprite from one frame of the attribute atlas, moves it
		// over 0.5 s from a background node to a skeleton node looked up by tag, then removes it
		// in onStop and calls refreshData, so the shown values update after the icon arrives.
		// Cases 4444 and 6666 differ only in their start tag.
		case 4444: {
			final Sprite foodSprite = (Sprite) Sprite.make(playerAttrIconTex,
					playerAttrFrameAt(2, 0)).autoRelease();
			WYPoint start = backgroundLayer.getNodeWorldPosition(111111);
			WYPoint end = skeletonLayer.getNodeWorldPosition(111);
			MoveTo moveTo = (MoveTo) MoveTo.make(0.5f, start.x, start.y, end.x, end.y)
					.autoRelease();
			moveTo.setCallback(new Action.Callback() {
				public void onUpdate(int actionId, float progress) {
				}

				public void onStop(int actionId) {
					removeChild(foodSprite, true);
					refreshData();
				}

				public void onStart(int actionId) {
				}
			});
			foodSprite.setPosition(start);
			addChild(foodSprite);
			foodSprite.runAction(moveTo);
			break;
		}
		case 5555: {
			// This case uses atlas frame (1, 0) and end tag 222; the other two use frame (2, 0)
			// and end tag 111.
			final Sprite seamanSprite = (Sprite) Sprite.make(playerAttrIconTex,
					playerAttrFrameAt(1, 0)).autoRelease();
			WYPoint start = backgroundLayer.getNodeWorldPosition(333333);
			WYPoint end = skeletonLayer.getNodeWorldPosition(222);
			MoveTo moveTo = (MoveTo) MoveTo.make(0.5f, start.x, start.y, end.x, end.y)
					.autoRelease();
			moveTo.setCallback(new Action.Callback() {
				public void onUpdate(int actionId, float progress) {
				}

				public void onStop(int actionId) {
					removeChild(seamanSprite, true);
					refreshData();
				}

				public void onStart(int actionId) {
				}
			});
			seamanSprite.setPosition(start);
			addChild(seamanSprite);
			seamanSprite.runAction(moveTo);
			break;
		}
		case 6666: {
			final Sprite foodSprite = (Sprite) Sprite.make(playerAttrIconTex,
					playerAttrFrameAt(2, 0)).autoRelease();
			WYPoint start = backgroundLayer.getNodeWorldPosition(222222);
			WYPoint end = skeletonLayer.getNodeWorldPosition(111);
			MoveTo moveTo = (MoveTo) MoveTo.make(0.5f, start.x, start.y, end.x, end.y)
					.autoRelease();
			moveTo.setCallback(new Action.Callback() {
				public void onUpdate(int actionId, float progress) {
				}

				public void onStop(int actionId) {
					removeChild(foodSprite, true);
					refreshData();
				}

				public void onStart(int actionId) {
				}
			});
			foodSprite.setPosition(start);
			addChild(foodSprite);
			foodSprite.runAction(moveTo);
			break;
		}
		}
	}

	public static MainScene from_3(int pointer) {
		return new MainScene(pointer);
	}

	/**
	 * This constructor does no setup: no texture, no layers, no islandNameMap and no instance
	 * assignment.
	 */
	protected MainScene(int pointer) {
		super(pointer);
	}

	// 跳过引导后刷新数据
	public void refreshDataForSkipGuide() {
		// The skeleton layer is made visible and its data reloaded, then replaceBuild is called
		// with 6, 2 and 0 in that order.
		skeletonLayer.setVisible(true);
		skeletonLayer.refreshData();
		backgroundLayer.replaceBuild(6);
		backgroundLayer.replaceBuild(2);
		backgroundLayer.replaceBuild(0);
	}
}
