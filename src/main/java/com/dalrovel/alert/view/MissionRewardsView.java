/*
 * Shows the rewards of a finished mission and applies them to AppBase.player while it fills the
 * labels. The constructor hands the layout to BaseView, stores the callback and progress, and
 * calls init. init updates the counters, clears the pack and mission caches, shows the overlay and
 * removes the progress from MissionCacheManager. Closing goes through dissmissByMethodType: a
 * button tap always closes the view, while dismiss closes it only for mission ids of 12 or more,
 * and the callback runs after the overlay is hidden.
 */
package com.dalrovel.alert.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.cache.MissionCacheManager;
import com.dalrovel.alert.meta.MissionProgress;
import com.dalrovel.common.util.UponAudio;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

public class MissionRewardsView extends BaseView {
	
	/**
	 * These initialisers call findViewById after the superclass constructor has run, because Java
	 * runs superclass constructors before field initialisers; they depend on BaseView having
	 * inflated the layout by then.
	 */
	LinearLayout coinsLlayout = (LinearLayout) findViewById(R.id.coins_llayout); // 奖励
	ImageView coinsImg = (ImageView) findViewById(R.id.coins_img);
	TextView coinsCount = (TextView) findViewById(R.id.coins_count);
	TextView titleLable = (TextView) findViewById(R.id.title_lable);
	LinearLayout expsLlayout = (LinearLayout) findViewById(R.id.exps_llayout);
	ImageView expsImg = (ImageView) findViewById(R.id.exps_img);
	TextView expsCount = (TextView) findViewById(R.id.exps_count);

	LinearLayout propsLlayout =(LinearLayout) findViewById(R.id.props_llayout);
	ImageView propsImg = (ImageView) findViewById(R.id.props_img);
	TextView propsCount = (TextView) findViewById(R.id.props_count);
	Button btnOk = (Button) findViewById(R.id.btn_ok);
	
	MissionProgress missionProgress;
	
	public MissionRewardsView(Context context, MissionProgress missionProgress, CallBack paramCallback) {
		super(R.layout.tip_lay_mission_rewards_view, context);
		this.callBack = paramCallback;
		this.missionProgress = missionProgress;
		// init must come after missionProgress is assigned, because it reads every reward from it.
		init();
	}

	public void init() {

		titleLable.setText(missionProgress.title);
		
		// Gems and coins share one slot. With rewardGemCount 0 and rewardCoinCount 30 it shows x30
		// with the coin icon and adds 30 coins; any positive gem count replaces the coins
		// entirely.
		if(missionProgress.rewardGemCount > 0) {
			coinsCount.setText("x" + missionProgress.rewardGemCount);
			coinsImg.setImageResource(R.drawable.props_gem);
			AppBase.player.gemCount += missionProgress.rewardGemCount;
		} else {
			coinsCount.setText("x" + missionProgress.rewardCoinCount);
			coinsImg.setImageResource(R.drawable.props_coins);
			AppBase.player.coinCount += missionProgress.rewardCoinCount;
		}
		
		// Experience wins over honour; when both are zero the exp slot keeps the layout's defaults
		// and nothing is added.
		if(missionProgress.rewardExpCount > 0) {
			expsCount.setText("x" + missionProgress.rewardExpCount);
			expsImg.setImageResource(R.drawable.props_exps);
			AppBase.player.expValue += missionProgress.rewardExpCount;
		} else if(missionProgress.rewardHonorCount > 0) {
			expsCount.setText("x" + missionProgress.rewardHonorCount);
			expsImg.setImageResource(R.drawable.props_honor);
			AppBase.player.honorValue += missionProgress.rewardHonorCount;
		}

		BtnClick listener = new BtnClick();
		btnOk.setOnClickListener(listener);

		// 如果有武器，优先显示武器
		if(missionProgress.rewardEqpIcnId > 0) { // 武器
			propsLlayout.setVisibility(View.VISIBLE);
			propsImg.setImageResource(missionProgress.rewardEqpIcnId);
			propsCount.setText("x" + 1);
			propsImg.setBackgroundResource(R.drawable.weapon_grade_putong);
		} else if(missionProgress.rewardPropCount > 0 && missionProgress.rewardPropIcnId > 0) {
			propsLlayout.setVisibility(View.VISIBLE);
			propsImg.setImageResource(missionProgress.rewardPropIcnId);
			propsImg.setBackgroundResource(R.drawable.common_bkg_mission_60_60);
			propsCount.setText("x" + missionProgress.rewardPropCount);

			// Only food and seaman props change local counters, matched by icon resource id; other
			// props are shown but not counted here.
			if(R.drawable.props_food == missionProgress.rewardPropIcnId) {
				AppBase.player.foodCount += missionProgress.rewardPropCount;
			} else if(R.drawable.props_seaman == missionProgress.rewardPropIcnId) {
				AppBase.player.seamanCount += missionProgress.rewardPropCount;
			}
			
		} else {
			propsLlayout.setVisibility(View.GONE);
		}

		// 把背包缓存数据，恢复到初始状态，确保下次打开时都从创库去最新数据。

		AppBase.packWeapons = null;
		AppBase.packPropsFunctions = null;
		AppBase.packPropsGoods = null;
		AppBase.packPropsOthers = null;
		ViewUtils.showOverlay(this);
		UponAudio.pauseEffect(R.raw.overlay);
		

		// Each call to init adds the rewards to the player again, so it must run once per finished
		// mission.
		MissionCacheManager.removeMissionProgressByMissionId(missionProgress.missionId);
		AppBase.simpleMissionList = null; // 请求后清除缓存，确保下次从服务器取最新的
	}


	@Override
    public void dismiss() {
		dissmissByMethodType(false);

	}
	
	/**
	 * For example, missionId 5 stays open when dismissed without the button, while missionId 12
	 * closes and runs the callback.
	 */
	private void dissmissByMethodType(boolean isClickBtn) {
		
		// 点击按钮或副本编号不小于12时才关闭
		if(isClickBtn || missionProgress.missionId >= 12) {
			ViewUtils.hideOverlay(this);
			if( callBack != null ) {
				callBack.call();
			}
		}
	}
	
	
	class BtnClick extends SoundEffectsClickListener {

		@Override
        public void click(View v) {

			// Mission steps are reset before closing, and the callback runs before any newbie
			// mission is started below.
			AppBase.resetAllSceneCurrMissionStep();
			dissmissByMethodType(true);
			// The next mission starts automatically only in a newbie mission while experience is
			// still below the upgrade value, for example 80 of 100.
			if(AppBase.isNewHandMission() && AppBase.player.expValue < AppBase.player.upgradeExpValue) {
				//如果是新手场景则自动打下一个副本
				AppBase.peekScene().processMission(AppBase.currMainMissionId);
			}
		}
	}
}
