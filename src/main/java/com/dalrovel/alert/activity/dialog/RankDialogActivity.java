/*
 * Shows a ranking dialog with up to three tabs (honor, streak and legend), each listing ranked
 * entries with the player's own value and grade. Tab changes go through changeContentByTabId,
 * which updates the tab bar and calls the matching go method. That method sets the title and
 * labels, then either shows the RankVO cached in AppBase or fetches it. Fetch callbacks store the
 * parsed result in AppBase, so later visits and later openings of the dialog skip the request, and
 * they draw it only if that tab is still selected. showContent fills the shared list adapter and
 * attaches the content layout.
 */
package com.dalrovel.alert.activity.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.http.api.BaseApiRequestDelegate;
import com.dalrovel.alert.http.api.DataParserUtils;
import com.dalrovel.alert.meta.RankVO;
import com.dalrovel.alert.view.TabItemView;
import com.dalrovel.alert.view.adapter.RankItemAdapter;
import com.dalrovel.alert.view.dialog.TabManager;

public class RankDialogActivity extends DialogActivity implements TabItemView.OnTabListener{
	public static boolean START = false;
	
	/**
	 * Tab ids: 1 honor, 2 streak, 3 legend
	 */
	public static final int HONOR_ID = 1;
	public static final int STREAK_ID = 2;
	public static final int LEGEND_ID = 3;
	
	/**
	 * The adapter is created on the first non-empty result and then reused across tabs, with only
	 * its items swapped.
	 */
	RankItemAdapter rankItemAdapter;
	
	TextView rankLevelGrade;
	TextView mineValueLable;
	TextView mineValue;
	TextView updateTime;
	TextView rankItemValueLable;
	ListView rankitemListView;
	LinearLayout tabContainer;
	TabManager tabManager;
	RelativeLayout contentRlayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 1,View
		setContentView(R.layout.rank_dialog_view);
		super.onCreate(savedInstanceState);

		// 2,Label
		rankLevelGrade = (TextView) findViewById(R.id.rank_level_grade);
		mineValueLable = (TextView) findViewById(R.id.mine_value_lable);
		mineValue = (TextView) findViewById(R.id.mine_value);
		updateTime = (TextView) findViewById(R.id.update_time);
		rankItemValueLable = (TextView) findViewById(R.id.rank_item_value_lable);
		
		rankitemListView = (ListView) findViewById(R.id.rankitem_list_view);
		tabContainer = (LinearLayout) findViewById(R.id.tab_llayout);
		// players below level 10 only see the honor tab
		if(AppBase.player.level < 10){
			// The last argument selects HONOR_ID at first; onCreate then calls
			// changeContentByTabId with the same id to load that tab's content.
			tabManager = new TabManager(tabContainer, this, new int[] { R.drawable.tab_rank_honor_icn }, new int[] { HONOR_ID }, HONOR_ID);
		}else{
			tabManager = new TabManager(tabContainer, this, new int[] { R.drawable.tab_rank_honor_icn, R.drawable.tab_rank_streak_icn, R.drawable.tab_rank_legend_icn }, new int[] { HONOR_ID, STREAK_ID, LEGEND_ID }, HONOR_ID);
		}
		
		contentRlayout = (RelativeLayout) findViewById(R.id.content_rlayout);

		// 4,Refresh
		changeContentByTabId(HONOR_ID);
	}

	@Override
	public void changeContentByTabId(int tabId) {
		// This is also reached from tab taps through OnTabListener; an id other than the three
		// known ones only updates the tab bar.
		tabManager.changeSelectedTab(tabId);
		switch (tabId) {
		case HONOR_ID: {
			goHonorTab();
			break;
		}
		case STREAK_ID: {
			goStreakTab();
			break;
		}
		case LEGEND_ID: {
			goLegendTab();
			break;
		}
		default:
			break;
		}
	}
	
	// Honor
	private void goHonorTab() {
		setDialogTitle(R.string.title_rank_1);
		rankItemValueLable.setText(R.string.rank_honorvalue_lable);
		rankItemValueLable.setVisibility(View.VISIBLE);
		mineValueLable.setText(R.string.rank_honor_lable);
		// A null cache means no fetch has succeeded yet; a failed fetch leaves it null, so the
		// next visit to this tab tries again.
		if (AppBase.honorRankVO == null) {
			getHonorDataFromServer();
		}else{
			showContent(AppBase.honorRankVO, HONOR_ID);
		}
		
	}
	private void getHonorDataFromServer() {
		showLoading();
		AppBaseApi.instance().getHonorRankVO(new BaseApiRequestDelegate() {
			public void procSucc(){
				// The result is cached even if the player has moved to another tab meanwhile, so
				// coming back later shows it without a new request.
				AppBase.honorRankVO = DataParserUtils.rankVOParser(resultDatas.optJSONObject("rankList"), HONOR_ID);
				// Checking the selected tab keeps a late reply from replacing the content of a tab
				// the player has switched to.
				if (tabManager.selectedTabId == HONOR_ID) {
					showContent(AppBase.honorRankVO, HONOR_ID);
				}
			}
			public void procFail() {
				if (tabManager.selectedTabId == HONOR_ID) {
					showResultTip(R.string.common_no_data_rank);
				}
			}
		});
	}
	
	// Streak
	private void goStreakTab() {
		setDialogTitle(R.string.title_rank_2);
		rankItemValueLable.setText(R.string.rank_streakvalue_lable);
		rankItemValueLable.setVisibility(View.VISIBLE);
		mineValueLable.setText(R.string.rank_streak_lable);
		if (AppBase.streakRankVO == null) {
			getStreakDataFromServer();
		}else{
			showContent(AppBase.streakRankVO, STREAK_ID);
		}
	}
	private void getStreakDataFromServer() {
		showLoading();
		AppBaseApi.instance().getStreakRankVO(new BaseApiRequestDelegate() {
			public void procSucc() {
				AppBase.streakRankVO = DataParserUtils.rankVOParser(resultDatas.optJSONObject("rankList"), STREAK_ID);
				if (tabManager.selectedTabId == STREAK_ID) {
					showContent(AppBase.streakRankVO, STREAK_ID);
				}
			}
			public void procFail() {
				if (tabManager.selectedTabId == STREAK_ID) {
					showResultTip(R.string.common_no_data_rank);
				}
			}
		});
	}
	
	// Legend
	private void goLegendTab() {
		setDialogTitle(R.string.title_rank_3);
		// INVISIBLE rather than GONE keeps the label's space in the layout while the legend tab
		// shows no value heading.
		rankItemValueLable.setVisibility(View.INVISIBLE);
		mineValueLable.setText(R.string.rank_legend_lable);
		if (AppBase.lengendRankVO == null) {
			getLegendDataFromServer();
		}else{
			showContent(AppBase.lengendRankVO, LEGEND_ID);
		}
	}
	private void getLegendDataFromServer() {
		showLoading();
		AppBaseApi.instance().getLegendRankVO(new BaseApiRequestDelegate() {
			public void procSucc() {
				AppBase.lengendRankVO = DataParserUtils.rankVOParser(resultDatas.optJSONObject("rankList"), LEGEND_ID);
				if (tabManager.selectedTabId == LEGEND_ID) {
					showContent(AppBase.lengendRankVO, LEGEND_ID);
				}
			}
			public void procFail() {
				if (tabManager.selectedTabId == LEGEND_ID) {
					showResultTip(R.string.common_no_data_rank);
				}
			}
		});
		
	}
	
	private void showContent(RankVO rankVO, int tabId) {
		// A null RankVO, a null item list or an empty list all show the no-data tip instead of the
		// content.
		if (rankVO == null || rankVO.items == null || rankVO.items.size() == 0) {
			showResultTip(R.string.common_no_data_rank);
		}else{
			// The grade text comes from mineType: 2 and 3 map to their own legend strings, and any
			// other value falls back to a first category, which differs between the legend tab and
			// the other two tabs.
			if(rankVO.mineType == 2){
				rankLevelGrade.setText(R.string.legend_cate2);
			}else if(rankVO.mineType == 3){
				rankLevelGrade.setText(R.string.legend_cate3);
			}else{
				if(tabId == LEGEND_ID){
					rankLevelGrade.setText(R.string.legend_cate1);
				}else{
					rankLevelGrade.setText(R.string.rank_cate1);
				}
			}
			mineValue.setText(String.valueOf(rankVO.mineValue));
			
			//list
			if (rankItemAdapter == null) {
				rankItemAdapter = new RankItemAdapter(this, rankVO.items);
				rankitemListView.setAdapter(rankItemAdapter);
			} else {
				rankItemAdapter.changeRankItems(rankVO.items);
			}
			
			// contentRlayout is put back into contentFlayout only when it is detached, after that
			// container is cleared; Android throws when adding a view that still has a parent.
			if(contentRlayout.getParent() == null){
				contentFlayout.removeAllViews();
				contentFlayout.addView(contentRlayout);
			}
		}
	}

	@Override
	public void dissmiss() {
		// Clearing START lets code that checks it open the ranking dialog again.
		START = false;
		this.finish();
		System.gc();
	}

	@Override
	protected void doPause() {
		
	}

	@Override
	protected void doResume() {
		
	}
}
