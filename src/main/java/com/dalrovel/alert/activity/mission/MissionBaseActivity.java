package com.dalrovel.alert.activity.mission;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.dialog.DialogActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.cache.MissionCacheManager;
import com.dalrovel.alert.http.api.CommonRequestDelete;
import com.dalrovel.alert.meta.MissionConstants;
import com.dalrovel.alert.meta.MissionProgress;
import com.dalrovel.common.util.LogUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

import org.json.JSONObject;

/**
 * Base of the mission screens MissionCacheManager maps mission ids to; params[0] is the mission id.
 * It shows the cached progress (a new mission is loaded from the server first). "Go" sets
 * AppBase.currMissionId and returns RESULT_OK, so MainActivity runs processMission; a mission ended
 * here (skip, donate, ...) returns RESULT_OK with currMissionId 0, so MainActivity only refreshes
 * the mission icons and the reward shows when it resumes. Subclasses change only the go step.
 */
public abstract class MissionBaseActivity extends DialogActivity {
	static String TAG = "MissionBaseActivity";
	/** Set by the callers right after launching; cleared by dissmiss, which every close goes through. */
	public static boolean START = false;

	protected int missionId;
	protected MissionProgress missionProgress;

	LinearLayout cntLlayout;
	TextView desc;
	TextView progressTxt;
	LinearLayout rewardsLlayout;
	Button goBtn;
	Button skipBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.mission_dialog_view);
		super.onCreate(savedInstanceState);
		cntLlayout = (LinearLayout) findViewById(R.id.cnt_llayout);
		desc = (TextView) findViewById(R.id.desc);
		progressTxt = (TextView) findViewById(R.id.progress_txt);
		rewardsLlayout = (LinearLayout) findViewById(R.id.rewards_llayout);
		goBtn = (Button) findViewById(R.id.go_btn);
		skipBtn = (Button) findViewById(R.id.skip_btn);
		BtnClickListener l = new BtnClickListener();
		goBtn.setOnClickListener(l);
		skipBtn.setOnClickListener(l);

		if (params == null || params.length == 0) {
			LogUtils.e(TAG, "params is null");
			dissmiss();
			return;
		}
		missionId = Integer.parseInt(params[0]);
		missionProgress = MissionCacheManager.getMissionInfoByMissionId(missionId);
		// A new mission has no progress in the cache yet.
		if (missionProgress == null) {
			getMissionProgressFromServer();
		} else {
			showMission();
		}
	}

	private void getMissionProgressFromServer() {
		showLoading();
		AppBaseApi.instance().getMissionProgressByMissionId(missionId, new CommonRequestDelete(this, 1) {
			@Override
			public void procSucc() {
				// The parser also drops the id from the new-mission list.
				MissionCacheManager.missionProgressParserAndAddInCache(resultDatas);
				missionProgress = MissionCacheManager.getMissionInfoByMissionId(missionId);
				if (missionProgress == null) {
					showResultTip(R.string.common_server_error);
				} else {
					showMission();
				}
			}
		});
	}

	private void showMission() {
		setDialogTitle(missionProgress.title);
		desc.setText(missionProgress.desc);
		progressTxt.setText(missionProgress.getProgressInfo());
		rewardsLlayout.removeAllViews();
		addReward(R.drawable.props_coins, missionProgress.rewardCoinCount);
		addReward(R.drawable.props_gem, missionProgress.rewardGemCount);
		addReward(R.drawable.props_exps, missionProgress.rewardExpCount);
		addReward(R.drawable.props_honor, missionProgress.rewardHonorCount);
		addReward(missionProgress.rewardPropIcnId, missionProgress.rewardPropCount);
		// As in MissionRewardsView, an equipment icon means one piece of equipment.
		addReward(missionProgress.rewardEqpIcnId, Math.max(missionProgress.rewardEqpCount, 1));
		if (missionProgress.skipPrice > 0 && missionProgress.status != MissionConstants.STATUS_COMPLETED) {
			skipBtn.setText(getString(R.string.mission_skip, missionProgress.skipPrice));
			skipBtn.setVisibility(View.VISIBLE);
		} else {
			skipBtn.setVisibility(View.GONE);
		}
		if (cntLlayout.getParent() == null) {
			contentFlayout.removeAllViews();
			contentFlayout.addView(cntLlayout);
		}
	}

	/** The icon ids are drawable ids; a reward without icon or count is not shown. */
	private void addReward(int iconResId, int count) {
		if (iconResId > 0 && count > 0) {
			TextView reward = new TextView(this);
			reward.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
			reward.setText("x" + count);
			rewardsLlayout.addView(reward);
		}
	}

	/**
	 * The go step: sends the player to the mission. MainActivity runs processMission(currMissionId)
	 * and, after the tutorial, opens the world map for a mission tied to an island (goRelateObjId).
	 */
	protected void go() {
		AppBase.currMissionId = missionId;
		AppBase.currIslandId = missionProgress.goRelateObjId;
		returnOk();
	}

	private void skip() {
		if (AppBase.player.gemCount < missionProgress.skipPrice) {
			showGemLessConfirmView();
			return;
		}
		showProcessView();
		AppBaseApi.instance().skipMission(missionProgress.id, new CommonRequestDelete(this, 0) {
			@Override
			public void procSucc() {
				AppBase.player.gemCount -= missionProgress.skipPrice;
				updateCoinAndGems();
				finishMission(resultDatas);
			}
		});
	}

	/**
	 * Ends a mission done on this screen: the progress sent back under "single_mission" goes into
	 * the cache (without it the mission is marked complete) and the screen returns with
	 * currMissionId 0.
	 */
	protected void finishMission(JSONObject resultDatas) {
		if (resultDatas != null && resultDatas.optJSONObject(MissionConstants.SINGLE_MISSION) != null) {
			MissionCacheManager.missionProgressParserAndAddInCache(resultDatas);
		} else {
			MissionCacheManager.updateMissionCompleteByMissionId(missionId);
		}
		AppBase.currMissionId = 0;
		AppBase.currIslandId = 0;
		hidenProcessView();
		returnOk();
	}

	protected void returnOk() {
		setResult(RESULT_OK);
		dissmiss();
	}

	class BtnClickListener extends SoundEffectsClickListener {
		@Override
		public void click(View v) {
			if (missionProgress == null) {
				return;
			}
			if (v.getId() == R.id.go_btn) {
				go();
			} else if (v.getId() == R.id.skip_btn) {
				skip();
			}
		}
	}

	@Override
	public void dissmiss() {
		START = false;
		this.finish();
		System.gc();
	}

	@Override
	protected void doPause() {

	}

	@Override
	protected void doResume() {
		// Also shows the gems bought after the gem-less offer.
		updateCoinAndGems();
	}

}
