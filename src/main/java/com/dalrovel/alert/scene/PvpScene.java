/*
 * Battle-result scene built from an AttackResult, with scaling turned off. The background layer
 * receives the whole result. The skeleton layer receives a Player assembled from the opponent
 * fields of whichever result part is present. refreshData, refreshMission, showWorldMap and
 * runSceneAction do nothing, and back is consumed without leaving the scene.
 */
package com.dalrovel.alert.scene;

import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.layer.PvpBackgroundLayer;
import com.dalrovel.alert.layer.PvpSkeletonLayer;
import com.dalrovel.alert.layer.PvpSmallBackgroundLayer;
import com.dalrovel.alert.layer.PvpSmallSkeletonLayer;
import com.dalrovel.alert.meta.AttackResult;
import com.dalrovel.alert.meta.Player;
import com.wiyun.engine.nodes.Scene;

public class PvpScene extends ScaleableScene {
	public static final int ID = 2;
	AttackResult atkResult;
	
	public static Scene from_2(int pointer) {
		return PvpScene.from_3(pointer);
	}
	
	public PvpScene(AttackResult atkResult) {
		// Scaling is turned off before any layer is added.
		setScaleable(false);
		// atkResult must be assigned before both add calls, because each layer is built from it.
		this.atkResult = atkResult;
		addBackgroundLayer();
		addSkeletonLayer();
	}

	@Override
	public void refreshData() {
		
	}
	
	public void addBackgroundLayer() {
		if (AppBase.isHightDensity()) {
			backgroundLayer = new PvpBackgroundLayer(atkResult);
		} else {
			backgroundLayer = new PvpSmallBackgroundLayer(atkResult);
		}
		backgroundLayer.setOwnerScene(this);
		addChild(backgroundLayer);
	}

	public void addSkeletonLayer() {
		// A fresh Player gets only the opponent's attack, hp, defense, hit, crit, level, name and
		// avatar copied below; its other fields keep their defaults.
		Player atkedPlayer = new Player();
		// The result parts are checked in a fixed order (duel, legend, win) and the first non-null
		// one is used. lostResult is read only when all three are null.
		if (atkResult.duelResult != null) {
			atkedPlayer.atkValue = atkResult.duelResult.otherAtk;
			atkedPlayer.hpValue = atkResult.duelResult.otherHp;
			atkedPlayer.defValue = atkResult.duelResult.otherDef;
			atkedPlayer.hitValue = atkResult.duelResult.otherHit;
			atkedPlayer.critValue = atkResult.duelResult.otherCrit;
			atkedPlayer.level = atkResult.duelResult.otherLevel;
			atkedPlayer.name = atkResult.duelResult.otherName;
			atkedPlayer.avatarResId = atkResult.duelResult.otherAvatarResId;
		} else if (atkResult.legendResult != null) {
			atkedPlayer.atkValue = atkResult.legendResult.otherAtk;
			atkedPlayer.hpValue = atkResult.legendResult.otherHp;
			atkedPlayer.defValue = atkResult.legendResult.otherDef;
			atkedPlayer.hitValue = atkResult.legendResult.otherHit;
			atkedPlayer.critValue = atkResult.legendResult.otherCrit;
			atkedPlayer.level = atkResult.legendResult.otherLevel;
			atkedPlayer.name = atkResult.legendResult.otherName;
			atkedPlayer.avatarResId = atkResult.legendResult.otherAvatarResId;
		} else if (atkResult.winResult != null) {
			atkedPlayer.atkValue = atkResult.winResult.otherAtk;
			atkedPlayer.hpValue = atkResult.winResult.otherHp;
			atkedPlayer.defValue = atkResult.winResult.otherDef;
			atkedPlayer.hitValue = atkResult.winResult.otherHit;
			atkedPlayer.critValue = atkResult.winResult.otherCrit;
			atkedPlayer.level = atkResult.winResult.otherLevel;
			atkedPlayer.avatarResId = atkResult.winResult.otherAvatarResId;
			atkedPlayer.name = atkResult.winResult.otherName;
		} else {
			atkedPlayer.atkValue = atkResult.lostResult.otherAtk;
			atkedPlayer.hpValue = atkResult.lostResult.otherHp;
			atkedPlayer.defValue = atkResult.lostResult.otherDef;
			atkedPlayer.hitValue = atkResult.lostResult.otherHit;
			atkedPlayer.critValue = atkResult.lostResult.otherCrit;
			atkedPlayer.level = atkResult.lostResult.otherLevel;
			atkedPlayer.avatarResId = atkResult.lostResult.otherAvatarResId;
			atkedPlayer.name = atkResult.lostResult.otherName;
		}
		// High-density screens get the full skeleton layer; other screens get the small variant,
		// both built from the same assembled Player.
		if (AppBase.isHightDensity()) {
			skeletonLayer = new PvpSkeletonLayer(atkedPlayer);
		} else {
			skeletonLayer = new PvpSmallSkeletonLayer(atkedPlayer);
		}
		skeletonLayer.setOwnerScene(this);
		addChild(skeletonLayer);
	}

	@Override
	public void refreshMission() {
		
	}
	
	@Override
	public void processMission(int status) {
		// Each status goes to the skeleton layer first, then to the background layer.
		skeletonLayer.processMission(status);
		backgroundLayer.processMission(status);
	}

	@Override
	public void showWorldMap() {
		
	}
	
	@Override
	public void runSceneAction(int type) {
	}

	/**
	 * 返回时需要执行的操作
	 */
	protected boolean onBackButton() {
		// Returns true without popping, so a back press leaves this scene on screen.
		return true;
	}
	
	public static PvpScene from_3(int pointer) {
		return new PvpScene(pointer);
	}
	
	/**
	 * This constructor skips the setup above, so atkResult and both layers stay unset and scaling
	 * is not turned off.
	 */
	protected PvpScene(int pointer) {
		super(pointer);
	}
}
