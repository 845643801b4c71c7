/*
 * Scene showing another player's base, built from an OtherPlayerVO. The constructor rejects null,
 * loads the attribute icon atlas, then builds the background and skeleton layers from that player,
 * choosing full or small variants by screen density. refreshMission and showWorldMap do nothing
 * here, and mission status codes go to both layers. runSceneAction flies an icon between the
 * layers but does not refresh data afterward. Back pops the scene.
 */
package com.dalrovel.alert.scene;

import com.dalrovel.alert.R;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.layer.OtherBackgroundLayer;
import com.dalrovel.alert.layer.OtherSkeletonLayer;
import com.dalrovel.alert.layer.OtherSmallBackgroundLayer;
import com.dalrovel.alert.layer.OtherSmallSkeletonLayer;
import com.dalrovel.alert.meta.OtherPlayerVO;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.MoveTo;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYPoint;

public class OtherScene extends ScaleableScene {
	public static final int ID = 1;
	Texture2D playerAttrIconTex;
	OtherPlayerVO other;
	
	public static Scene from_2(int pointer) {
		return OtherScene.from_3(pointer);
	}
	
	public OtherScene(OtherPlayerVO other) {
		// Null is rejected up front because both layer constructors are given this object.
		if (other == null) {
			throw new IllegalArgumentException();
		}
		// The atlas is read only by runSceneAction, where each icon sprite takes a frame from it.
		playerAttrIconTex = Texture2D.makePNG(R.drawable.player_icon_atlas);
		// other must be set before the two add calls below, since both layers are built from it.
		this.other = other;
		addBackgroundLayer();
		addSkeletonLayer();
	}
	
	@Override
	public void addBackgroundLayer() {
		if (AppBase.isHightDensity()) {
			backgroundLayer = new OtherBackgroundLayer(other);
		} else {
			backgroundLayer = new OtherSmallBackgroundLayer(other);
		}
		backgroundLayer.setOwnerScene(this);
		addChild(backgroundLayer);
	}

	@Override
	public void addSkeletonLayer() {
		if (AppBase.isHightDensity()) {
			skeletonLayer = new OtherSkeletonLayer(other);
		} else {
			skeletonLayer = new OtherSmallSkeletonLayer(other);
		}
		skeletonLayer.setOwnerScene(this);
		addChild(skeletonLayer);
	}

	@Override
	public void refreshMission() {
		
	}
	
	@Override
	public void processMission(int status) {
		skeletonLayer.processMission(status);
		backgroundLayer.processMission(status);
	}

	@Override
	public void showWorldMap() {
		
	}
	
	@Override
	public void runSceneAction(int type) {
		switch (type) {
		// This follows MainScene's animation, but the start tags are 11, 13 and 12 and every end
		// tag is 111. onStop only removes the sprite, and no refreshData follows.
		case 4444: {
			final Sprite foodSprite = (Sprite) Sprite.make(playerAttrIconTex,
					playerAttrFrameAt(2, 0)).autoRelease();
			WYPoint start = backgroundLayer.getNodeWorldPosition(11);
			WYPoint end = skeletonLayer.getNodeWorldPosition(111);
			MoveTo moveTo = (MoveTo) MoveTo.make(0.5f, start.x, start.y, end.x, end.y)
					.autoRelease();
			moveTo.setCallback(new Action.Callback() {
				public void onUpdate(int actionId, float progress) {
				}

				public void onStop(int actionId) {
					removeChild(foodSprite, true);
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
			// The seaman icon uses atlas frame (1, 0); the two food cases use frame (2, 0).
			final Sprite seamanSprite = (Sprite) Sprite.make(playerAttrIconTex,
					playerAttrFrameAt(1, 0)).autoRelease();
			WYPoint start = backgroundLayer.getNodeWorldPosition(13);
			WYPoint end = skeletonLayer.getNodeWorldPosition(111);
			MoveTo moveTo = (MoveTo) MoveTo.make(0.5f, start.x, start.y, end.x, end.y)
					.autoRelease();
			moveTo.setCallback(new Action.Callback() {
				public void onUpdate(int actionId, float progress) {
				}

				public void onStop(int actionId) {
					removeChild(seamanSprite, true);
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
			WYPoint start = backgroundLayer.getNodeWorldPosition(12);
			WYPoint end = skeletonLayer.getNodeWorldPosition(111);
			MoveTo moveTo = (MoveTo) MoveTo.make(0.5f, start.x, start.y, end.x, end.y)
					.autoRelease();
			moveTo.setCallback(new Action.Callback() {
				public void onUpdate(int actionId, float progress) {
				}

				public void onStop(int actionId) {
					removeChild(foodSprite, true);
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

	/**
	 * 返回时需要执行的操作
	 */
	protected boolean onBackButton() {
		// The scene is popped and the press is reported as handled.
		AppBase.popScene();
		return true;
	}
	
	public static OtherScene from_3(int pointer) {
		return new OtherScene(pointer);
	}
	
	/**
	 * This constructor leaves other, the atlas and both layers unset.
	 */
	protected OtherScene(int pointer) {
		super(pointer);
	}
}
