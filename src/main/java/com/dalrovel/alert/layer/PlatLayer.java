/*
 * Shows a modal prize wheel over a WiEngine scene: it dims the screen, disables the scene's
 * background and skeleton layers, and draws a ten-slot wheel, a pointer and a side panel with a
 * prize window and buttons. Pressing the drop button checks the player's gems and calls the
 * turnPlat API. Awards it returns fill the slots, and a finger hint invites a vertical fling. The
 * fling speed sets how long and how far the wheel turns, and it always ends at a net rotation of
 * minus 36 degrees times the flagged slot index. A confirm button then applies the award to the
 * shared player data and resets the wheel; the isRunning and canTurnplate flags gate every touch
 * handler.
 */
package com.dalrovel.alert.layer;

import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.dalrovel.alert.R;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.http.api.BaseApiRequestDelegate;
import com.dalrovel.alert.http.api.DataParserUtils;
import com.dalrovel.alert.meta.Award;
import com.dalrovel.alert.scene.ScaleableScene;
import com.dalrovel.common.util.WiEngineUtil;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.MoveBy;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.actions.RotateBy;
import com.wiyun.engine.actions.RotateTo;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.actions.ease.EaseExponentialOut;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.ColorLayer;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYColor3B;
import com.wiyun.engine.types.WYColor4B;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.TargetSelector;

import java.util.List;
import java.util.Random;

public class PlatLayer extends Layer {
	/**
	 * closePanel removes this layer from the scene by this tag, so whoever adds the layer must use
	 * it.
	 */
	public static final int LAYER_TAG = 3333;	
	private static final int ROTATE_ACTION_TAG = 111;
	private static final int AWARD_SPRITE_TAG_START = 333333;
	private static final int COUNT_LABEL_TAG_START = 444444;
	private static final int FINGER_SPRITE_TAG = 222;
	private static final int WINDOW_AWARD_ITEM_TAG = 5555;
	private static final int WINDOW_AWARD_COUNT_LABEL_TAG = 6666;
	private static final int AWARD_TIP_LABEL_TAG = 8888;
	private static final int LOADING_DATA_LABEL_TAG = 77777;
	
	Sprite plat;
	Sprite pointer;
	Sprite panel;
	ColorLayer bkgLayer;
	Button closeBtn;
	Button dropBtn;
	Button confirmBtn;
	Texture2D btnTex;
	Award ownerAward;
	private ScaleableScene ownerScene;
	/**
	 * Index of the slot whose award has flag 1; -1 when no award is flagged, which getRadian then
	 * treats as slot -1.
	 */
	int awardIndex = -1;	
	VelocityTracker velocityTracker;
	Random random = new Random(System.currentTimeMillis());
	/**
	 * True only while a fling spin is running; touches are ignored until its onStop callback
	 * clears it.
	 */
	boolean isRunning = false;
	Sprite windowBkg;
	Sprite windowItem;
	/**
	 * Set only after award data has been laid out on the wheel, and cleared when a spin stops, so
	 * each award set allows one spin.
	 */
	boolean canTurnplate = false;
	
	/**
	 * Idle wheel: ten placeholder slots and a slow endless turn, with the close and drop buttons
	 * available for requesting awards.
	 */
	public PlatLayer(ScaleableScene scene) {
		
		init(scene);
		addCloseBtn();
		addDropBtn();
		for(int i = 0; i < 10; i++) {
			addDefaultAward(i);
		}
		plat.runAction((RepeatForever)getRotateAction().autoRelease());		
	}
	
	/**
	 * Opens directly on a ready set of awards; neither close nor drop button is added here, and no
	 * idle rotation is started, which confirmAward handles by running a new one.
	 */
	public PlatLayer(ScaleableScene scene, List<Award> awardDatas) {
		
		init(scene);
		if(awardDatas != null && awardDatas.size() > 0) {
			canTurnplate = true;
			// Rotation must start at 0 because getRadian computes the stop angle relative to it.
			plat.setRotation(0f);
			addAwardItems(awardDatas);
			showFingerAction();
			Label tipLabel = Label.from_3(panel.getChildPointer(AWARD_TIP_LABEL_TAG));
			tipLabel.setText(Director.getInstance().getContext().getResources().getString(R.string.turnplate_please));
		}
	}
	
	RepeatForever getRotateAction() {
		// One full counterclockwise turn (0 to -360 degrees) every 5 seconds, repeated; the tag
		// lets pause and resume find it later.
		RepeatForever act = RepeatForever.make((RotateTo)RotateTo.make(5, 0, -360).autoRelease());
		act.setTag(ROTATE_ACTION_TAG);
		return act;
	}
	
	void init(ScaleableScene scene) {
		
		this.setTouchEnabled(true);
		this.autoRelease(true);		
		ownerScene = scene;
		
		// Turning off the scene's own layers keeps touches from reaching them while this overlay
		// is open; closePanel turns them back on.
		ownerScene.getBackgroundLayer().setEnabled(false);
		ownerScene.getSkeletonLayer().setEnabled(false);
		
		WYSize s = Director.getInstance().getWindowSize();
		// Alpha 102 of 255 dims the scene to about 40 percent black behind the wheel.
		bkgLayer = (ColorLayer)ColorLayer.make(WYColor4B.make(0, 0, 0, 102)).autoRelease();
		bkgLayer.setContentSize(s.width, s.height);
		bkgLayer.setPosition(0f, 0f);
		
		btnTex = Texture2D.makePNG(R.drawable.award_btn_atlas);
		
		velocityTracker = VelocityTracker.obtain();
		
		plat = (Sprite)Sprite.make(R.drawable.base_plat).autoRelease();		
		pointer = (Sprite)Sprite.make(R.drawable.plat_pointer).autoRelease();
		
		panel = (Sprite)Sprite.make(R.drawable.award_panel).autoRelease();
		// Positions are fractions of an 800x480 design layout scaled to the real window, e.g.
		// 606/800 of the width.
		panel.setPosition(s.width * 606/800f, s.height * 224/480f);		
		Label tipLabel = (Label)Label.make(
				Director.getInstance().getContext().getResources().getString(R.string.one_gem_one_dream), 
				14.0f).autoRelease();
		tipLabel.setPosition(WiEngineUtil.dp(210f), WiEngineUtil.dp(282f));
		tipLabel.setTag(AWARD_TIP_LABEL_TAG);
		panel.addChild(tipLabel);
		
		Sprite windowBkg = (Sprite) Sprite.make(R.drawable.award_default_bkg).autoRelease();
		Sprite windowItem = (Sprite) Sprite.make(R.drawable.award_default).autoRelease();
		windowItem.setPosition(windowBkg.getWidth() / 2.0f, windowBkg.getHeight() / 2.0f);
		windowBkg.addChild(windowItem);
		windowBkg.setPosition(WiEngineUtil.dp(222f), WiEngineUtil.dp(194f));
		// The prize window is found later by WINDOW_AWARD_ITEM_TAG and replaced in place, keeping
		// this position.
		panel.addChild(windowBkg, 0, WINDOW_AWARD_ITEM_TAG);
		
		Label windowCountLabel = (Label)Label.make(
				"", 
				14.0f).autoRelease();
		windowCountLabel.setPosition(WiEngineUtil.dp(222f), WiEngineUtil.dp(154f));
		panel.addChild(windowCountLabel, 0, WINDOW_AWARD_COUNT_LABEL_TAG);
		// Panel is added first and the pointer last, so the pointer is drawn above the wheel.
		bkgLayer.addChild(panel);
		
		plat.setPosition(s.width * 380/800f, s.height * 220/480f);		
		bkgLayer.addChild(plat);
		
		pointer.setPosition(s.width * 380/800f, s.height * 220/480f);
		
		bkgLayer.addChild(pointer);
		
		addChild(bkgLayer);		
	}	
	
	/**
	 * Slot i sits 36*i degrees clockwise from the top of the wheel, radius dp(156) around the
	 * wheel-local center dp(206); for i = 1 the slot lands at about (297.7, 332.2) dp and is
	 * tilted 36 degrees.
	 */
	private void addDefaultAward(int i) {
		
		Sprite awardBkg = (Sprite)Sprite.make(R.drawable.award_default_bkg).autoRelease();
		Sprite awardItem = (Sprite)Sprite.make(R.drawable.award_default).autoRelease();
		awardItem.setPosition(awardBkg.getWidth()/2.0f, awardBkg.getHeight()/2.0f);
		awardBkg.addChild(awardItem);
		awardBkg.setPosition(
				(float)(WiEngineUtil.dp(156f) * Math.sin(Math.PI * (36 * i) / 180f) + WiEngineUtil.dp(206f)), 
				(float)(WiEngineUtil.dp(156f) * Math.cos(Math.PI * (36 * i) / 180f) + WiEngineUtil.dp(206f)));
		awardBkg.setRotation(36 * i);
		plat.addChild(awardBkg, 0, AWARD_SPRITE_TAG_START + i);
		
		// The count label uses the same angle at the inner radius dp(114), so it sits between the
		// slot and the hub.
		Label count = (Label)Label.make("", 16.0f).autoRelease();
		count.setPosition(
				(float)(WiEngineUtil.dp(114f) * Math.sin(Math.PI * (36 * i) / 180f) + WiEngineUtil.dp(206f)), 
				(float)(WiEngineUtil.dp(114f) * Math.cos(Math.PI * (36 * i) / 180f) + WiEngineUtil.dp(206f)));
		count.setRotation(36 * i);
		plat.addChild(count, 0, COUNT_LABEL_TAG_START + i);
	}
	/**
	 * Removes both the slot sprite and the count label for all ten tags; the removal is posted to
	 * the GL thread rather than done immediately.
	 */
	private void removeOldData() {
		
		Director.getInstance().runOnGLThread(new Runnable(){

			@Override
			public void run() {
				for(int i = 0; i < 10; i++) {					
					plat.removeChild(AWARD_SPRITE_TAG_START + i, true);
					plat.removeChild(COUNT_LABEL_TAG_START + i, true);					
				}
			}			
		});		
	}
	
	void addDropBtn() {
		
		// Atlas column 1 holds the drop button; row 0 is its normal frame and row 1 its pressed
		// frame.
		dropBtn = (Button)Button.make(
			(Sprite)Sprite.make(btnTex, btnFrameAt(1, 0)).autoRelease(), 
			(Sprite)Sprite.make(btnTex, btnFrameAt(1, 1)).autoRelease(), 
			null, 
			null, 
			new TargetSelector(this, "startAward", null)).autoRelease();
		dropBtn.setPosition(WiEngineUtil.dp(230f), WiEngineUtil.dp(70f));
		panel.addChild(dropBtn);
	}
	/**
	 * Posted to the GL thread; the null check and reset let addDropBtn later create a fresh
	 * button.
	 */
	void removeDropBtn() {
		
		Director.getInstance().runOnGLThread(new Runnable(){

			@Override
			public void run() {				
				if(dropBtn != null) {
					panel.removeChild(dropBtn, true);
					dropBtn = null;
				}
			}			
		});		
	}
	void addConfirmBtn() {
		// Uses column 0 of the same atlas and the same spot as the drop button, since only one of
		// the two is on the panel at a time.
		confirmBtn = (Button)Button.make(
				(Sprite)Sprite.make(btnTex, btnFrameAt(0, 0)).autoRelease(),
				(Sprite)Sprite.make(btnTex, btnFrameAt(0, 1)).autoRelease(),
				null, 
				null, 
				new TargetSelector(this, "confirmAward", null)).autoRelease();
		confirmBtn.setPosition(WiEngineUtil.dp(230f), WiEngineUtil.dp(70f));
		panel.addChild(confirmBtn);
	}
	void removeConfirmBtn() {
		Director.getInstance().runOnGLThread(new Runnable(){

			@Override
			public void run() {				
				if(confirmBtn != null) {
					panel.removeChild(confirmBtn, true);
					confirmBtn = null;
				}
			}			
		});		
	}
	
	void addCloseBtn() {		
		closeBtn = (Button)Button.make(R.drawable.award_close_btn, 0, 0, 0, new TargetSelector(this, "closePanel", null)).autoRelease();
		closeBtn.setPosition(WiEngineUtil.dp(310f), WiEngineUtil.dp(318f));
		panel.addChild(closeBtn);
	}
	void hideCloseBtn() {		
		if(closeBtn != null) {
			closeBtn.setEnabled(false);
			closeBtn.setVisible(false);
		}
	}
	/**
	 * Re-enables an existing close button, or creates one when this layer was built without it.
	 */
	void showCloseBtn() {		
		if(closeBtn != null) {
			closeBtn.setEnabled(true);
			closeBtn.setVisible(true);
		} else {
			addCloseBtn();
		}
	}
	
	public void closePanel() {
		
		// The tracker is recycled here because the layer is being removed and will not handle
		// further touches.
		if(velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
		ownerScene.removeChild(PlatLayer.LAYER_TAG, true);		
		ownerScene.getBackgroundLayer().setEnabled(true);
		ownerScene.getSkeletonLayer().setEnabled(true);		
	}
	
	/**
	 * Pausing the idle turn and disabling the drop button first stops a second request while one
	 * is pending; both are restored on every failure path.
	 */
	public void startAward() {
		
		plat.pauseAction(ROTATE_ACTION_TAG);
		if(dropBtn != null) {
			dropBtn.setEnabled(false);
		}
		// Local gem check avoids a server call the player cannot afford; the server still reports
		// its own shortage.
		if(AppBase.player.gemCount <= 0) {
			ownerScene.showToast(R.string.turnplate_gem_not_enough);
			plat.resumeAction(ROTATE_ACTION_TAG);
			if(dropBtn != null) {
				dropBtn.setEnabled(true);
			}
		} else {
			showLoadingLabel();
			AppBaseApi.instance().turnPlat(new BaseApiRequestDelegate(){

				@Override
				public void procSucc() {
					
					removeLoadingLabel();
					// -1 marks a missing gemCount, so the local count is only overwritten when the
					// server sends one.
					int gemCount = this.resultDatas.optInt("gemCount", -1);	
					if(gemCount >= 0) {
						AppBase.player.gemCount = gemCount;
						ownerScene.getSkeletonLayer().refreshGem();	
					}
					int error = this.resultDatas.optInt("errorCode", 0);					
					// Any positive errorCode aborts the spin; only 101 gets a specific toast, the
					// rest just restore the idle state.
					if(error > 0) {	
						if(error == 101) {
							ownerScene.showToast(R.string.turnplate_gem_not_enough);
						}
						if(dropBtn != null) {
							dropBtn.setEnabled(true);
						}
						plat.resumeAction(ROTATE_ACTION_TAG);						
					} else {												
						List<Award> awards = DataParserUtils.parseAwardList(this.resultDatas);
						// An empty or missing award list leaves the wheel idle but paused, with
						// the drop button still disabled.
						if (awards != null && awards.size() > 0) {
							canTurnplate = true;
							plat.setRotation(0f);
							removeOldData();
							addAwardItems(awards);
							showFingerAction();
							// Close and drop are hidden so the player must spin and confirm this
							// award before leaving.
							hideCloseBtn();
							removeDropBtn();
							Label tipLabel = Label.from_3(panel.getChildPointer(AWARD_TIP_LABEL_TAG));
							tipLabel.setText(Director.getInstance().getContext().getResources().getString(R.string.turnplate_please));
						}
					}					
				}

				@Override
				public void procFail() {
					removeLoadingLabel();
					plat.resumeAction(ROTATE_ACTION_TAG);	
					if(dropBtn != null) {
						dropBtn.setEnabled(true);
					}
					ownerScene.showToast(R.string.server_error, (Object[]) null);
				}
				
			});		
		}
	}
	
	/**
	 * Lays awards out in list order at slot i, reusing the geometry of addDefaultAward; an award
	 * with iconId 0 or less gets only its count label, no sprite.
	 */
	void addAwardItems(List<Award> awards) {
		int count = awards.size();
		for(int i = 0; i < count; i++) {
			Award a = awards.get(i);
			if (a.iconId > 0) {
				Sprite awardBkg = (Sprite) Sprite.make(
						a.type == 1 ? R.drawable.award_eqp_bkg : R.drawable.award_default_bkg).autoRelease();
				Sprite awardItem = (Sprite) Sprite.make(a.iconId).autoRelease();
				awardItem.setPosition(awardBkg.getWidth() / 2.0f, awardBkg.getHeight() / 2.0f);
				// Icons are shown at two thirds of their size to fit inside the slot background.
				awardItem.setScale(0.66666667f);
				awardBkg.addChild(awardItem);

				float positionx = (float) (WiEngineUtil.dp(156f) * Math.sin(Math.PI * (36 * i) / 180f) + WiEngineUtil.dp(206f));
				float positiony = (float) (WiEngineUtil.dp(156f) * Math.cos(Math.PI * (36 * i) / 180f) + WiEngineUtil.dp(206f));
				awardBkg.setPosition(positionx, positiony);
				awardBkg.setRotation(36 * i);
				plat.addChild(awardBkg, 0, AWARD_SPRITE_TAG_START + i);

				// The flagged award is the prize; its slot index later sets the final rotation in
				// getRadian.
				if (a.flag == 1) {
					awardIndex = i;
					ownerAward = a;
				}
			}
			Label countLabel = (Label)Label.make("" + a.count, 16.0f).autoRelease();
			countLabel.setPosition(
					(float)(WiEngineUtil.dp(114f) * Math.sin(Math.PI * (36 * i) / 180f) + WiEngineUtil.dp(206f)), 
					(float)(WiEngineUtil.dp(114f) * Math.cos(Math.PI * (36 * i) / 180f) + WiEngineUtil.dp(206f)));
			countLabel.setRotation(36 * i);
			plat.addChild(countLabel, 0, COUNT_LABEL_TAG_START + i);
		}
		
		// fill the remaining slots with default awards
		if(count < 10) {
			for(int i = count; i < 10; i++) {
				addDefaultAward(i);
			}
		}
	}
	
	/**
	 * Applies the won award, returns the wheel and prize window to placeholders, swaps confirm for
	 * drop and close, and restarts the idle turn.
	 */
	public void confirmAward() {
		
		refreshDataWithAward(ownerAward);
		removeOldData();
		for(int i = 0; i < 10; i++) {
			addDefaultAward(i);
		}
		Node oldNode = panel.getChild(WINDOW_AWARD_ITEM_TAG);
		if(oldNode != null) {
			Sprite awardBkg = (Sprite)Sprite.make(R.drawable.award_default_bkg).autoRelease();
			Sprite awardItem = (Sprite)Sprite.make(R.drawable.award_default).autoRelease();
			awardItem.setPosition(awardBkg.getWidth()/2.0f, awardBkg.getHeight()/2.0f);
			awardBkg.addChild(awardItem);
			awardBkg.setPosition(oldNode.getPositionX(), oldNode.getPositionY());
			panel.removeChild(WINDOW_AWARD_ITEM_TAG, true);
			panel.addChild(awardBkg, 0, WINDOW_AWARD_ITEM_TAG);
		}		
		// Clears the prize count shown after the spin.
		Label windowCountLabel = Label.from_3(panel.getChildPointer(WINDOW_AWARD_COUNT_LABEL_TAG));
		windowCountLabel.setText("");
		
		removeConfirmBtn();
		addDropBtn();
		showCloseBtn();		
		showToast(ownerAward);
		// Cleared after the toast because showToast still reads ownerAward.
		awardIndex = -1;
		ownerAward = null;
		// A layer built with award data never started the idle rotation, so a new one is run when
		// the wheel has no action.
		if(plat.hasRunningAction()) {
			plat.resumeAction(ROTATE_ACTION_TAG);	
		} else {			
			plat.runAction((RepeatForever)getRotateAction().autoRelease());
		}		
	}
	/**
	 * Award types map to toasts as 5 gems, 4 coins, 1 equipment (with its name), 3 sailors, 2
	 * food; any other type shows nothing.
	 */
	void showToast(final Award a) {
		switch(a.type) {
		case 5:
			ownerScene.showToast(R.string.award_get_gem, a.count);
			break;
		case 4:
			ownerScene.showToast(R.string.award_get_coin, a.count);
			break;
		case 1:
			ownerScene.showToast(R.string.award_get_eqp, a.itemName, a.count);
			break;
		case 3:
			ownerScene.showToast(R.string.award_get_sailor, a.count);
			break;
		case 2:
			ownerScene.showToast(R.string.award_get_food, a.count);
			break;
		}
	}
	
	@Override
	public boolean wyTouchesBegan(MotionEvent event) {		
		
		// Every touch handler returns true, so this overlay consumes all touches even when
		// spinning is not allowed.
		if(!isRunning && canTurnplate) {						
			plat.pauseAction(ROTATE_ACTION_TAG);						
			removeChild(FINGER_SPRITE_TAG, true);
			// The tracker may have been recycled by an earlier fling or cancel, so a new one is
			// obtained on demand.
			if(velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
			}
			velocityTracker.addMovement(event);
		}		
		return true;
	}

	@Override
	public boolean wyTouchesCancelled(MotionEvent event) {
		if(!isRunning && canTurnplate) {
			if(velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}			
		}		
		return true;
	}

	@Override
	public boolean wyTouchesEnded(final MotionEvent event) {
		if(!isRunning && canTurnplate) {
			if(dropBtn != null) {
				dropBtn.setEnabled(false);
			}
			if(velocityTracker != null) {
				velocityTracker.addMovement(event);
				// Velocity in pixels per second, clamped to 3000 in either direction.
				velocityTracker.computeCurrentVelocity(1000, 3000.0f);
				final float yVelocity = velocityTracker.getYVelocity();
				float tmp = Math.abs(yVelocity);
				// Flings at or below 500 px/s only show a toast; the drop button stays disabled
				// and the tracker is kept, so another fling can follow.
				if(tmp <= 500) {
					ownerScene.showToast(R.string.turnplate_velocity_not_enough);
				} else {		
					int signal = 1;
					// A positive Y velocity (finger moving down) gives signal -1, turning the
					// wheel counterclockwise; an upward fling turns it clockwise.
					if(yVelocity > 0) {						
						signal = -1;
					}
					isRunning = true;
					// Example: yVelocity -1200 gives tmp 1200, signal 1, a 3-second spin of 1800 -
					// 36*awardIndex degrees, so with awardIndex 3 the wheel turns 1692 degrees and
					// eases to a stop.
					EaseExponentialOut action = EaseExponentialOut.make(
							(RotateBy)RotateBy.make(
									getDuration(tmp),
									signal * getRadian(tmp, signal)).autoRelease());
					action.setCallback(new Action.Callback(){

						@Override
						public void onStart(int tag) {
						}

						@Override
						public void onStop(int tag) {
							isRunning = false;
							canTurnplate = false;
							if(ownerAward != null) {
								Node oldNode = panel.getChild(WINDOW_AWARD_ITEM_TAG);
								if(oldNode != null) {
									Sprite awardBkg = (Sprite)Sprite.make(
											ownerAward.type == 1 ? R.drawable.award_eqp_bkg : R.drawable.award_default_bkg).autoRelease();
									Sprite awardItem = (Sprite)Sprite.make(ownerAward.iconId).autoRelease();
									awardItem.setPosition(awardBkg.getWidth()/2.0f, awardBkg.getHeight()/2.0f);
									awardItem.setScale(0.66666667f);
									awardBkg.addChild(awardItem);
									awardBkg.setPosition(oldNode.getPositionX(), oldNode.getPositionY());
									panel.removeChild(WINDOW_AWARD_ITEM_TAG, true);
									panel.addChild(awardBkg, 0, WINDOW_AWARD_ITEM_TAG);
								}	
								Label countLabel = Label.from_3(panel.getChildPointer(WINDOW_AWARD_COUNT_LABEL_TAG));
								countLabel.setText(ownerAward.count + "");
								addConfirmBtn();
							}														
							Label tipLabel = Label.from_3(panel.getChildPointer(AWARD_TIP_LABEL_TAG));							
							tipLabel.setText(Director.getInstance().getContext().getString(R.string.one_gem_one_dream));
						}

						@Override
						public void onUpdate(int tag, float dt) {							
						}						
					});
					plat.runAction(action);	
				
					// The tracker is released once a spin starts; wyTouchesBegan obtains a new one
					// if needed.
					velocityTracker.recycle();
					velocityTracker = null;
				}				
			}
		}
		return true;
	}
	
	/**
	 * Longer spins for faster flings: up to 1000 px/s takes 2 s, up to 1500 takes 3 s, faster
	 * takes 4 s.
	 */
	float getDuration(float tmp) {
		if(tmp <= 500) {
			return 1;
		} else if(tmp <= 1000) {
			return 2;
		} else if(tmp <= 1500) {
			return 3;
		} else {
			return 4;
		}
	}
	
	/**
	 * Returns whole turns (1, 3, 5 or 6) minus awardIndex*signal*36; after multiplying by signal
	 * the net rotation is always -36*awardIndex modulo 360, e.g. awardIndex 2 with signal -1 gives
	 * -(1080 + 72) = -1152, i.e. -72.
	 */
	float getRadian(float tmp, int signal) {
		if(tmp <= 500) {			
			return 360 - awardIndex * signal * 36;
		} else if(tmp <= 1000) {			
			return 1080 - awardIndex * signal * 36;
		} else if(tmp <= 1500) {
			return 1800 - awardIndex * signal * 36;
		} else {
			return 2160 - awardIndex * signal * 36;
		}
	}	

	@Override
	public boolean wyTouchesMoved(MotionEvent event) {
		if(!isRunning && canTurnplate) {
			if(velocityTracker != null) {
				velocityTracker.addMovement(event);
			}
		}
		return true;
	}
	
	protected WYRect btnFrameAt(int x, int y) {
		// Atlas cells are dp(158) by dp(80); x picks the column and y the row.
		return frameAt(x, y, (int) WiEngineUtil.dp(159f - 1f), (int) WiEngineUtil.dp(81f - 1f));
	}

	protected WYRect frameAt(int x, int y, int w, int h) {
		// Example: frameAt(1, 1, 158, 80) gives the cell at (158, 80) with size 158x80.
		return WYRect.make(x * w, y * h, w, h);
	}
	
	void showFingerAction() {		
		WYSize s = Director.getInstance().getWindowSize();
		// Removing any old hint first keeps a single finger sprite when this is called again.
		removeChild(FINGER_SPRITE_TAG, true);
		Sprite finger = (Sprite) Sprite.make(R.drawable.finger_1).autoRelease();
		finger.setPosition(s.width * 130/800f, s.height * 342/480f);
		finger.setTag(FINGER_SPRITE_TAG);
		addChild(finger);

		// The finger slides down 250/480 of the screen height in 1 second, then jumps straight
		// back, repeating until a touch removes it.
		MoveBy action1 = (MoveBy) MoveBy.make(1, 0.0f, -s.height * 250/480f).autoRelease();
		MoveBy action2 = (MoveBy) MoveBy.make(0, 0.0f, s.height * 250/480f).autoRelease();
		Sequence seq = (Sequence) Sequence.make(action1, action2).autoRelease();
		RepeatForever repeat = (RepeatForever) RepeatForever.make(seq).autoRelease();
		finger.runAction(repeat);
	}
	
	/**
	 * Equipment awards drop the cached pack weapons list (cleared and set to null) instead of
	 * adding a count; other types add the count to the player's total and refresh its display.
	 */
	void refreshDataWithAward(Award award) {
		switch(award.type) {
		case 1:
			if(AppBase.packWeapons != null) {
				AppBase.packWeapons.clear();
			}
			AppBase.packWeapons = null;			
			break;
		case 3:
			AppBase.player.seamanCount += award.count;
			ownerScene.getSkeletonLayer().refreshSeaman();
			break;
		case 2:
			AppBase.player.foodCount += award.count;
			ownerScene.getSkeletonLayer().refreshFood();
			break;
		case 4:
			AppBase.player.coinCount += award.count;
			ownerScene.getSkeletonLayer().refreshCoin();
			break;
		case 5:
			AppBase.player.gemCount += award.count;
			ownerScene.getSkeletonLayer().refreshGem();
			break;
		}
	}
	
	/**
	 * Black text centered on the screen while the turnPlat request is pending; found again by
	 * LOADING_DATA_LABEL_TAG.
	 */
	void showLoadingLabel() {
		
		WYSize s = Director.getInstance().getWindowSize();
		Label loadingLabel = (Label)Label.make(
				Director.getInstance().getContext().getResources().getString(R.string.award_preparing), 
				16f).autoRelease();
		loadingLabel.setColor(WYColor3B.make(0, 0, 0));
		loadingLabel.setTag(LOADING_DATA_LABEL_TAG);
		loadingLabel.setPosition(s.width / 2.0f, s.height / 2.0f);
		addChild(loadingLabel);
		
	}
	
	void removeLoadingLabel() {		
		// Removal is posted to the GL thread via runOnGLThread, the same as the other node
		// removals in this layer.
		Director.getInstance().runOnGLThread(new Runnable(){
			@Override
			public void run() {							
				removeChild(LOADING_DATA_LABEL_TAG, true);
			}
		});		
	}
	
}
