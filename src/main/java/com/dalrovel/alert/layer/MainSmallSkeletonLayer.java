/*
 * Builds the main-screen overlay for the small layout: a hanging player panel with avatar, level,
 * name and the exp, seaman and food bars, plus coin and gem bars, a settings button, a bottom
 * toolbar and a slide-down menu. initSkeletonLayer fills every label from AppBase.player and then
 * adds right-side operation buttons according to AppBase.config flags and the fleeing data. Right
 * buttons use their icon id as the child tag and are tracked in rightBtnList, so adding, removing
 * and restacking depend on that list matching the children. Left mission buttons are tracked in
 * mId2Tag, which maps each mission id to a child tag counted up from 4444.
 */
package com.dalrovel.alert.layer;

import com.dalrovel.alert.R;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.cache.MissionCacheManager;
import com.dalrovel.common.util.WiEngineUtil;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.FadeIn;
import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.actions.MoveBy;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.actions.ease.EaseBackInOut;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.ProgressTimer;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.nodes.TiledSprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MainSmallSkeletonLayer extends MainSkeletonLayer {

	public static final int LAYER_CODE = 2;
	
	protected static final String TAG = "MainSmallSkeletonLayer";

	@Override
	protected void initSkeletonLayer() {
		int percent;
		Texture2D aniTex = Texture2D.makePNG(R.drawable.player_icon_atlas);

		Sprite foodBar = Sprite.make(R.drawable.player_attr_bar);
		foodCountTxt = Label.make(AppBase.player.foodCount+"", 10, 0, "font/858-CAI978.ttf");
		foodCountTxt.setPosition(58, 7);
		foodBar.addChild(foodCountTxt);
		foodBtn = Sprite.make(aniTex, playerAttrFrameAt(2, 0));
		foodBtn.setPosition(3, 8);
		foodBar.addChild(foodBtn);

		Sprite seamanBar = Sprite.make(R.drawable.player_attr_bar);
		seamanCountTxt = Label.make(AppBase.player.seamanCount+"", 12, 0, "font/858-CAI978.ttf");
		seamanCountTxt.setPosition(58, 7);
		seamanBar.addChild(seamanCountTxt);
		seamanBtn = Sprite.make(aniTex, playerAttrFrameAt(1, 0));
		seamanBtn.setPosition(3, 8);
		seamanBar.addChild(seamanBtn);
		
		// A zero upgrade threshold shows a full bar instead of dividing by zero. Otherwise the
		// float ratio is truncated, so expValue 30 of 120 gives 25.
		if(AppBase.player.upgradeExpValue == 0) {
			percent = 100;
		} else {
			percent = (int) (1.0f * AppBase.player.expValue / AppBase.player.upgradeExpValue * 100.0f);
		}

		Sprite expBar = Sprite.make(R.drawable.player_attr_bar);
		expProgressBar = ProgressTimer.make(R.drawable.exp_bar);
		expProgressBar.setStyle(3);
		expProgressBar.setAnchor(0, 0);
		expProgressBar.setPosition(0, 0);
		expProgressBar.setPercentage(percent);
		expBar.addChild(expProgressBar);
		expPercentTxt = Label.make(percent+"%", 12, 0, "font/858-CAI978.ttf");
		expPercentTxt.setPosition(58, 8);
		expBar.addChild(expPercentTxt);
		Sprite expBtn = Sprite.make(aniTex, playerAttrFrameAt(0, 0));
		expBtn.setPosition(3, 8);
		expBar.addChild(expBtn);

		Sprite coinBar = Sprite.make(R.drawable.coin_bar);
		coinBar.setPosition(236, 296);
		coinCountTxt = Label.make(AppBase.player.coinCount+"", 14, 0, "font/858-CAI978.ttf");
		coinCountTxt.setPosition(68, 16);
		coinBar.addChild(coinCountTxt);

		// Tapping the gem bar calls this layer's addGem by name.
		gemBar = (Button) Button.make(R.drawable.gem_bar, 0, this, "addGem").autoRelease();
		gemBar.setPosition(362, 296);
		gemCountTxt = (Label) Label.make(AppBase.player.gemCount+"", 16, 0, "font/858-CAI978.ttf").autoRelease();
		gemCountTxt.setPosition(58, 16);
		gemBar.addChild(gemCountTxt);
		Sprite addGemSprite = (Sprite) Sprite.make(R.drawable.gem_add_btn).autoRelease();
		addGemSprite.setPosition(103, 17);
		gemBar.addChild(addGemSprite);
		
		Sprite avatarFrame = Sprite.make(R.drawable.avatar_frame);
		avatar = (Button) Button.make(AppBase.player.avatarResId, 0, this, "showStatus").autoRelease();
		avatar.setPosition(30, 42);
		avatarFrame.addChild(avatar);
		Label lvLabel = (Label) Label.make("LV.", 12, 0, "font/785-CAI978.ttf");
		lvLabel.autoRelease();
		lvLabel.setPosition(26, 8);
		avatarFrame.addChild(lvLabel);
		lvTxt = (Label) Label.make(AppBase.player.level+"", 12, 0, "font/785-CAI978.ttf").autoRelease();
		lvTxt.setPosition(38, 8);
		avatarFrame.addChild(lvTxt);

		handingBar = Sprite.make(R.drawable.handing_bar);
		avatarFrame.setPosition(34, 40);
		nameTxt = Label.make(AppBase.player.name+"", 14, 0, "font/785-CAI978.ttf");
		nameTxt.setPosition(118, 66);
		expBar.setPosition(118, 48);
		seamanBar.setPosition(118, 30);
		foodBar.setPosition(118, 12);
		// The drop-down button hangs below the panel at y -12, so it sits just under the panel's
		// lower edge.
		dropDownBtn = Button.make(R.drawable.drop_down_btn, 0, this, "dropDown");
		dropDownBtn.setPosition(86, -12);
		
		handingBar.addChild(avatarFrame);
		handingBar.addChild(nameTxt);
		handingBar.addChild(expBar);
		handingBar.addChild(seamanBar);
		handingBar.addChild(foodBar);
		handingBar.addChild(dropDownBtn);
		handingBar.setPosition(86, 282);

		settingBtn = Button.make(R.drawable.setting_btn, 0, this, "setting");
		settingBtn.setPosition(455, 296);

		Node bottomSprite = buildBottomBar();
		bottomSprite.setAnchor(0, 0);
		bottomSprite.setPosition(0,0);
		addChild(bottomSprite);

		addGoBtn();

		dropDownBar = Sprite.make(R.drawable.drop_down_bar);

		changeNameBtn = Button.make(R.drawable.drop_down_in_btn, R.drawable.drop_down_in_clicked_btn, this, "changeName");
		Label changeNameTxt = (Label) Label.make(Director.getInstance().getContext().getResources().getString(R.string.btn_changeName), 16, 0, "font/858-CAI978.ttf").autoRelease();
		changeNameTxt.setPosition(79, 23);
		changeNameBtn.addChild(changeNameTxt);
		changeNameBtn.setPosition(86, 106);

		changeAvatarBtn = Button.make(R.drawable.drop_down_in_btn, R.drawable.drop_down_in_clicked_btn, this, "changeAvatar");
		Label changeAvatarTxt = (Label) Label.make(Director.getInstance().getContext().getResources().getString(R.string.btn_changeAvatar), 16, 0, "font/858-CAI978.ttf").autoRelease();
		changeAvatarTxt.setPosition(79, 23);
		changeAvatarBtn.addChild(changeAvatarTxt);
		changeAvatarBtn.setPosition(86, 50);

		drawBackBtn = Button.make(R.drawable.draw_back_btn, 0, this, "drawBack");
		drawBackBtn.setPosition(74, 10);

		dropDownBar.addChild(changeNameBtn);
		dropDownBar.addChild(changeAvatarBtn);
		dropDownBar.addChild(drawBackBtn);
		// The menu starts at y 395. dropDown moves it 230 down to 165, and drawBack moves it back
		// up.
		dropDownBar.setPosition(85, 395);

		addChild(coinBar);
		addChild(gemBar);
		addChild(settingBtn);
		// The menu sits at z 4, under the panel's z 5, so it slides out from behind the panel.
		addChild(dropDownBar, 4);
		addChild(handingBar, 5);

		// Each flag or present fleeing record adds one right button in this order (23, 24, 18,
		// 19). addRightBtn stacks each new one 60 units (scaled to a 320-high window) below the
		// last.
		if(AppBase.config.tapjoyMain) {
			addRightBtn(23);
		}
		if(AppBase.config.turntable) {
			addRightBtn(24);
		}
		if(AppBase.fleeingData != null) {
			addRightBtn(18);
		}
		if(AppBase.friendsFleeingData != null) {
			addRightBtn(19);
		}
	}
	
	@Override
	protected WYRect playerAttrFrameAt(int col, int row) {
		// Player attribute icons are cut from the atlas as 17x17 cells at the given column and
		// row.
		return WiEngineUtil.frameAt(col, row, 17, 17);
	}

	@Override
	public Node buildBottomBar() {
		// The fill texture tiles only horizontally across the full window width, in a strip dp(50)
		// high.
		TiledSprite ts = (TiledSprite) TiledSprite.make(Texture2D.makePNG(R.drawable.bottom_fill_bar)).autoRelease();
		ts.setTileDirection(true, false);
		ts.setSpacing(0, 0);
		ts.setContentSize(ws.width, WiEngineUtil.dp(50));
		
		newsBtn = Button.make(R.drawable.news_btn, 0, this, "showNews");
		newsBtn.setPosition(36, 34);

		storeBtn = Button.make(R.drawable.store_btn, 0, this, "showStore");
		storeBtn.setPosition(96, 34);
		
		rewardBtn = Button.make(R.drawable.package_btn, 0, this, "showPackage");
		rewardBtn.setPosition(162, 34);

		socialBtn = Button.make(R.drawable.social_btn, 0, this, "showScoial");
		socialBtn.setPosition(230, 34);
		
		Sprite gameNameLabel = (Sprite) Sprite.make(R.drawable.game_name_label).autoRelease();
		gameNameLabel.setPosition(328, 18);

		ts.addChild(newsBtn);
		ts.addChild(storeBtn);
		ts.addChild(rewardBtn);
		ts.addChild(socialBtn);
		ts.addChild(gameNameLabel);
		return ts;
	}

	@Override
	public void dropDown() {
		MoveBy mb = (MoveBy) MoveBy.make(1, 0, -230).autoRelease();
		// The trigger is hidden while the menu is out. drawBack shows it again only once its move
		// has stopped, so the menu can't be opened twice or reopened mid-animation.
		dropDownBtn.setVisible(false);
		dropDownBar.runAction((IntervalAction) EaseBackInOut.make(mb).autoRelease());
	}

	@Override
	public void drawBack() {
		MoveBy mb = (MoveBy) MoveBy.make(1, 0, 230).autoRelease();
		mb.setCallback(new Action.Callback() {
			
			public void onUpdate(int tag, float percentComplete) {
				
			}

			public void onStop(int tag) {
				dropDownBtn.setVisible(true);
			}

			public void onStart(int tag) {
				
			}
		});
		dropDownBar.runAction(mb);
	}
	
	@Override
	protected WYRect operaFrameAt(int col, int row) {
		// Operation icons use 45x45 cells.
		return WiEngineUtil.frameAt(col, row, 45, 45);
	}

	@Override
	public void initRightBtn(List<Integer> btnIdArr) {
		if (btnIdArr == null || btnIdArr.size() == 0) {
			return;
		}
		Director director = Director.getInstance();
		WYSize ws = director.getWindowSize();

		rightBtnList = rightBtnList == null ? new ArrayList<Integer>() : rightBtnList;

		// Ids are walked from the last one. Each button's height comes from its index, (250 -
		// 60*i)/320 of the window, so index 1 on a 480-high window sits at 285. A skipped null
		// button still leaves its slot empty. Because ids are appended in reverse, rightBtnList
		// ends up in the opposite order to btnIdArr, and that reversed order is the one
		// removeRightBtn restacks in.
		for (int i = btnIdArr.size() - 1; i >= 0; i--) {
			Button btn = getOperaBtn(btnIdArr.get(i));
			if (btn == null) {
				continue;
			}
			btn.setPosition(ws.width - 35, (250 - 60*i) / 320.0f * ws.height);
			addChild(btn, 10, btnIdArr.get(i));
			rightBtnList.add(btnIdArr.get(i));
			// Id 23 gets the repeating free-gem animation here and wherever right buttons are
			// created.
			if (btnIdArr.get(i) == 23) {
				btn.runAction((RepeatForever) getFreeGemBtnAction().autoRelease());
			}
		}
	}

	@Override
	public void addRightBtn(int btnIconId) {
		WYSize ws = Director.getInstance().getWindowSize();

		// The first button goes at 250/320 of the window height. A newly created list skips the
		// duplicate and lowest-button scan because it holds nothing yet.
		float positionY = 250 * ws.height / 320.0f;
		if (rightBtnList == null) {
			rightBtnList = new LinkedList<Integer>();
		} else {
			// An id already shown is ignored, so no duplicate tag is added.
			if (rightBtnList.contains(btnIconId)) {
				return;
			}
			// place the new button below the lowest existing one
			float minPositionY = 10000;
			for (Integer tag : rightBtnList) {
				Node child = getChild(tag);
				if (child != null && child.getPositionY() < minPositionY) {
					minPositionY = child.getPositionY();
				}
			}
			// If no tracked child was found, the start height stays at the top. Otherwise, on a
			// 320-high window with the lowest button at 190, the new one goes to 130.
			if (minPositionY < 10000) {
				positionY = minPositionY - 60 * ws.height / 320.0f;
			}
		}

		Button btn = getOperaBtn(btnIconId);
		if (btn == null) {
			return;
		}
		btn.autoRelease();
		btn.setPosition(ws.width - 35, positionY);
		addChild(btn, 3, btnIconId);
		rightBtnList.add(btnIconId);
		// Id 23 pulses forever, id 24 appears with no animation, and every other id fades in over
		// 0.3 seconds.
		if (btnIconId == 23) {
			btn.runAction((RepeatForever) getFreeGemBtnAction().autoRelease());
		} else if(btnIconId != 24){
			btn.runAction((FadeIn) FadeIn.make(0.3f).autoRelease());
		}
	}

	@Override
	public void removeRightBtn(Integer btnTag) {
		if (rightBtnList == null || rightBtnList.size() == 0) {
			return;
		}
		
		// Unknown tags return early, before anything is posted to the GL thread.
		if(!rightBtnList.contains(btnTag)) {
			return;
		}
		
		// Child removal and re-creation are both posted to the GL thread.
		final Integer removedTag = btnTag;
		Director.getInstance().runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				for(Integer btnTag : rightBtnList) {
					removeChild(btnTag, true);
				}
				
				// Passing the Integer object removes the matching id rather than an element by
				// index.
				rightBtnList.remove(removedTag);
				// The remaining buttons are re-created and stacked from the top in list order. On a
				// 320-high window, index 0 is at 250 and index 1 at 190.
				if (rightBtnList.size() > 0) {
					Button btn;
					int btnIconId;
					int size = rightBtnList.size();
					for (int i = 0; i < size; i++) {
						btnIconId = rightBtnList.get(i);
						// Each remaining button is built anew, because the old children were just
						// removed.
						btn  = (Button) getOperaBtn(rightBtnList.get(i)).autoRelease();
						btn.setPosition(ws.width - 35, (250 - 60*i) / 320.0f * ws.height);
						addChild(btn, 3, btnIconId);
						if(btnIconId == 23) {
							btn.runAction((RepeatForever) getFreeGemBtnAction().autoRelease());
						}
					}
				}
			}
		});
	}

	@Override
	public void initLeftBtn(List<Integer> missionIds) {
		if (missionIds == null || missionIds.size() == 0) {
			return;
		}
		Director director = Director.getInstance();
		WYSize ws = director.getWindowSize();
		
		// initLeftBtn keeps any existing map and adds to it. addLeftBtn clears old buttons first.
		mId2Tag = mId2Tag == null ? new HashMap<Integer, Integer>() : mId2Tag;
		
		int i = 0;
		for(Integer missionId : missionIds) {
			int btnIconId = MissionCacheManager.getMissionIconIdByMissionId(missionId);
			// The tag index advances before the null check, so a skipped mission still uses up a
			// tag and a slot. It also advances before positioning, so the first button sits at
			// (218 - 45)/320 of the height, which is 173 on a 320-high window.
			int btnTag = i++ + 4444;
			Button btn = getMissionOperaBtn(btnIconId, missionId);
			if (btn == null) {
				continue;
			}
			btn.autoRelease();

			btn.setPosition(35, (218 - 45*i) / 320.0f * ws.height);
			addChild(btn, 3, btnTag);
			mId2Tag.put(missionId, btnTag);
		}
	}
	
	@Override
	public void removeLeftBtn() {
		if(mId2Tag == null || mId2Tag.size() == 0) {
			return;
		}
		// Every tracked mission button is removed by its tag, and then the map is emptied so later
		// adds start again from tag 4444.
		Iterator<Map.Entry<Integer, Integer>> it = mId2Tag.entrySet().iterator();
		Map.Entry<Integer, Integer> en;
		while(it.hasNext()) {
			en = it.next();
			int btnTag = en.getValue();
			removeChild(btnTag, true);
		}
		mId2Tag.clear();
	}

	@Override
	public void addLeftBtn(List<Integer> missionIds) {
		if (missionIds == null || missionIds.size() == 0) {
			return;
		}
		Director director = Director.getInstance();
		WYSize ws = director.getWindowSize();
		
		if(mId2Tag == null) {
			mId2Tag = new HashMap<Integer, Integer>();
		}
		
		synchronized(mId2Tag) {
			// The old mission buttons are removed inside the lock so the map is rebuilt in one
			// pass.
			removeLeftBtn();
			int i = 0;
			int btnIconId, btnTag;
			Button btn;
			for(Integer missionId : missionIds) {
				btnIconId = MissionCacheManager.getMissionIconIdByMissionId(missionId);
				btn = getMissionOperaBtn(btnIconId, missionId);
				if (btn == null) {
					continue;
				}
				btn.autoRelease();

				// Here the height uses the index before it is incremented, so the first button
				// sits at 218/320 of the window height. A skipped mission consumes neither a tag
				// nor a slot.
				btn.setPosition(35, (218 - 45*i) / 320.0f * ws.height);
				btnTag = i++ + 4444;
				addChild(btn, 3, btnTag);
				mId2Tag.put(missionId, btnTag);

				// A new mission flickers. An existing one is marked only when it has new progress,
				// and never both.
				if(MissionCacheManager.isNewMissionId(missionId)) {
					flickerMissionBtn(btn);
				} else {
					if(MissionCacheManager.hasNewProgressById(missionId)) {
						newProgress(btn);
					}
				}
			}
		}
	}

}
