/*
 * Scene for one island. The constructor stores the IslandData, then adds a background layer built
 * from it and a skeleton layer chosen by screen density, and makes this scene the owner of both.
 * Mission status codes are passed to the skeleton layer and then to the background layer, and back
 * pops the scene.
 */
package com.dalrovel.alert.scene;

import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.layer.IslandBackgroudLayer;
import com.dalrovel.alert.layer.IslandSkeletonLayer;
import com.dalrovel.alert.layer.IslandSmallSkeletonLayer;
import com.dalrovel.alert.meta.IslandData;
import com.wiyun.engine.nodes.Scene;

public class IslandScene extends ScaleableScene {
	IslandData islandData;
	
	public static Scene from_2(int pointer) {
		return IslandScene.from_3(pointer);
	}

	public IslandScene() {
	}

	public IslandScene(IslandData islandData) {
		this.islandData = islandData;
		// islandData must be assigned before this call, because the background layer is built from
		// it.
		addBackgroundLayer();
		addSkeletonLayer();
	}

	public void addBackgroundLayer() {
		backgroundLayer = new IslandBackgroudLayer(islandData);
		backgroundLayer.setOwnerScene(this);
		addChild(backgroundLayer);
	}

	public void addSkeletonLayer() {
		// High-density screens get the full skeleton layer; other screens get the small variant.
		if(AppBase.isHightDensity()){
			skeletonLayer = new IslandSkeletonLayer();
		}else{
			skeletonLayer = new IslandSmallSkeletonLayer();
		}
		skeletonLayer.setOwnerScene(this);
		addChild(skeletonLayer);
	}
	
	@Override
	public void processMission(int status) {
		skeletonLayer.processMission(status);
		backgroundLayer.processMission(status);
	}

	@Override
	public void runSceneAction(int type) {
	}

	/**
	 * 返回时需要执行的操作
	 */
	protected boolean onBackButton() {
		// Returning true marks the back press as handled once the scene has been popped.
		AppBase.popScene();
		return true;
	}
	
	public static IslandScene from_3(int pointer) {
		return new IslandScene(pointer);
	}
	
	/**
	 * This constructor does no setup, so islandData and both layers stay unset.
	 */
	protected IslandScene(int pointer) {
		super(pointer);
	}
}
