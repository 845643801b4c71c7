/*
 * Shows the player's social lists in a tabbed dialog: friends, enemies and recommended players,
 * plus an invite overlay. A tab change goes through changeContentByTabId to a go*Tab method, which
 * fetches into the shared AppBase list on first use and then calls the matching show*Content. Each
 * show*Content step fills one adapter on a single shared ListView. When a mission progress id is
 * found in onCreate, the dialog runs guided: only friend content shows, and dismiss is ignored
 * until the guide callback visits a player home. manageStatus is static and toggled by the manage
 * button, and the friend and enemy adapters are invalidated so their rows redraw.
 */
package com.dalrovel.alert.activity.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.BaseActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.cache.MissionCacheManager;
import com.dalrovel.alert.cache.SocialCacheManager;
import com.dalrovel.alert.http.api.CommonRequestDelete;
import com.dalrovel.alert.http.api.DataParserUtils;
import com.dalrovel.alert.meta.OtherPlayerVO;
import com.dalrovel.alert.view.InviteFriendView;
import com.dalrovel.alert.view.TabItemView;
import com.dalrovel.alert.view.adapter.SocialLineAdapter;
import com.dalrovel.alert.view.dialog.TabManager;
import com.dalrovel.common.util.DisplayUtils;
import com.dalrovel.common.util.LogUtils;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

/**
 * 社交好友
 *
 */
public class SocialDialogActivity extends DialogActivity implements TabItemView.OnTabListener {
	
	static String TAG = "SocialDialogActivity";
	
	public static final int MANAGE_STATUS_NOT_MANAGE = 0;//没有处于管理状态
	public static final int MANAGE_STATUS_IN_MANAGE = 1;//处于管理状态
	/**
	 * Static, so the manage state carries over between instances of this activity; only the
	 * recommend tab resets it.
	 */
	public static int manageStatus= MANAGE_STATUS_NOT_MANAGE;
	
	public static final int FRIEND_ID = 1;//好友
	public static final int ENEMY_ID = 2;//仇敌
	public static final int RECOMM_ID = 3;//推荐
	public static final int INVIDE_ID = 4;//邀请
	
	public static boolean START = false;
	public static final int ACTIVITY_CODE =1234;
	
	int defaultTabId = FRIEND_ID;
	
	LinearLayout tabContainer;
	TabManager tabManager;
	
	Button inviteFriendBtn;
	TextView uponId;
	TextView friendCount;
	Button manageBtn;
	ListView userLineListView;
	
	SocialLineAdapter friendAdapter;
	SocialLineAdapter recommAdapter;
	SocialLineAdapter enermyAdapter;
	
	InviteFriendView inviteFriendView;
	
	int paramMissionProgressId = 0;
	
	private boolean isReturnOK = false;
	
	Facebook facebook;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the parent's setup runs with this layout's
		// views already in place.
		setContentView(R.layout.social_dialog_view);
		super.onCreate(savedInstanceState);
		
		LogUtils.e("SocialDialogActivityDEBUG", " onCreate " + System.currentTimeMillis());
		
		// The first launch param, if any, picks the starting tab and must parse as an int.
		if(params!=null && params.length>0){
			defaultTabId = Integer.parseInt(params[0]);
		}
		
		// For mission id 7 the friend tab is forced, and a positive progress id from the cache
		// switches the dialog into guided mode.
		if(AppBase.currMissionId == 7){
			defaultTabId = FRIEND_ID;
			
			paramMissionProgressId = MissionCacheManager.getMissionProgressIdByMissionId(AppBase.currMissionId);
		}
		
		tabContainer = (LinearLayout) findViewById(R.id.tab_llayout);
		// The icon and id arrays are parallel: the tab id at index i is the one reported back
		// through changeContentByTabId.
		tabManager = new TabManager(tabContainer,this,
				new int[]{R.drawable.tab_social_friend_icn, R.drawable.tab_social_enermy,
				R.drawable.tab_social_random_icn, R.drawable.tab_social_invide_icn},
				new int[]{FRIEND_ID,ENEMY_ID,RECOMM_ID,INVIDE_ID},defaultTabId);
		
		inviteFriendBtn = (Button) findViewById(R.id.invite_fri);
		uponId = (TextView) findViewById(R.id.uponid);
		friendCount = (TextView) findViewById(R.id.friend_count);
		manageBtn = (Button) findViewById(R.id.manage_btn);
		userLineListView = (ListView) findViewById(R.id.userline_listview);
		
		BtnClickListener l = new BtnClickListener();
		manageBtn.setOnClickListener(l);
		inviteFriendBtn.setOnClickListener(l);
		
		uponId.setText(AppBase.player.uponId);
		changeContentByTabId(defaultTabId);
	
		// Kept so onActivityResult can pass activity results to its authorizeCallback.
		facebook = new Facebook("YOUR_FACEBOOK_APP_ID"); 
	}
	
	
	@Override
	public void dissmiss() {
		// While paramMissionProgressId is positive (guided mode), dismissing does nothing;
		// forceDissmiss clears it first.
		if(paramMissionProgressId <=0){
			if(isReturnOK){
				setResult(RESULT_OK);
			}
			//重置为false
			START = false;
			finish();
			
			System.gc();
		}
	}
	
	@Override
	protected void doPause() {
		LogUtils.e("SocialDialogActivityDEBUG", " doPause " + System.currentTimeMillis());
	}


	@Override
	protected void doResume() {
		LogUtils.e("SocialDialogActivityDEBUG", " doResume " + System.currentTimeMillis());
	}
	
	/**
	 * Clears guided mode and marks the result as RESULT_OK, so the following dissmiss finishes the
	 * activity.
	 */
	public void forceDissmiss(){
		paramMissionProgressId =0;
		isReturnOK = true;
		dissmiss();
	}
	
	
	@Override
	public void changeContentByTabId(int tabId) {
		// In guided mode the requested tab is highlighted, but friend content is always what
		// loads.
		if(paramMissionProgressId>0){
			tabManager.changeSelectedTab(tabId);
			goFriendTab();
			
		}else{
			tabManager.changeSelectedTab(tabId);
			
			switch (tabId) {
			case FRIEND_ID:
				goFriendTab();
				break;
			case ENEMY_ID:
				goEnemyTab();
				break;
			case RECOMM_ID:
				goRecommTab();
				break;
			case INVIDE_ID:
				showInvideFriendView();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 显示邀请好友界面
	 */
	private void showInvideFriendView(){
		if(inviteFriendView == null){
			inviteFriendView = new InviteFriendView(this);
		}
		
		ViewUtils.showOverlay(inviteFriendView);
	}
	
	/**
	 * 显示好友Tab
	 */
	public void goFriendTab(){
		setDialogTitle(R.string.title_social_1);
		
		friendCount.setText(getString(R.string.social_friend_lable, AppBase.player.friendCount));
		friendCount.setVisibility(View.VISIBLE);
		
		// A friend count of zero on the player shows the empty tip without asking the server.
		if(AppBase.player.friendCount==0){
			showResultTip(R.string.common_you_has_no_friends);
			manageBtn.setVisibility(View.INVISIBLE);
			
		}else{
			// The friend list is fetched only when the cache is null; an empty cached list is
			// shown as it is.
			if(AppBase.socialFrends == null){
				getFriendDataFromServer();
			}else{
				showFriendContent();
			}
			
		}
		
	}
	
	/**
	 * 获取好友的数据
	 */
	public void getFriendDataFromServer(){
		showLoading();
		AppBaseApi.instance().getFriendList(new CommonRequestDelete(this,1){

			@Override
			public void procSucc() {
				AppBase.socialFrends = DataParserUtils.socialUserItemList(resultDatas.optJSONArray("friends"));
				showFriendContent();
			}
		});
	}
	
	private void showFriendContent(){
		// This also runs from the fetch callback, so results are applied only if the friend tab is
		// still selected when they arrive.
		if(tabManager.selectedTabId == FRIEND_ID){
			if(AppBase.socialFrends == null || AppBase.socialFrends.size() == 0){
				showResultTip(R.string.common_server_error);
				manageBtn.setVisibility(View.INVISIBLE);
				
			}else{
				manageBtn.setVisibility(View.VISIBLE);
				
				// Each list keeps one adapter, created on first show and later only updated with a
				// new line count from SocialCacheManager.getLineCount.
				if(friendAdapter == null){
					friendAdapter = new SocialLineAdapter(SocialDialogActivity.this,SocialCacheManager.getLineCount(AppBase.socialFrends.size()),0);
				}else{
					friendAdapter.changeSocialLineCount(SocialCacheManager.getLineCount(AppBase.socialFrends.size()));
				}
				// The label is rewritten from the loaded list size, replacing the player's stored
				// count set in goFriendTab.
				friendCount.setText(getString(R.string.social_friend_lable, AppBase.socialFrends.size()));
				
				userLineListView.setAdapter(friendAdapter);
				
				// The list view is put back into contentFlayout only when it has no parent; if it
				// is already attached it stays as it is.
				if(userLineListView.getParent() == null){
					contentFlayout.removeAllViews();
					contentFlayout.addView(userLineListView);
				}
				
				// In guided mode a guide layer is placed over the list at 50 dp and 20 dp, and its
				// callback starts the home visit.
				if(paramMissionProgressId>0){
					showGuideLayer(contentFlayout, DisplayUtils.dip2px(this, 50), DisplayUtils.dip2px(this, 20),new BaseActivity.GuideCallback(){

						@Override
						public void callback() {
							visitBerdyHome();
						}
					});
				}
			}
		}
	}
	
	/**
	 * 访问番狗窝
	 */
	private void visitBerdyHome(){
		showProcessView();
		AppBaseApi.instance().visitBerdyPlayerHome(paramMissionProgressId, new CommonRequestDelete(this,0){

			@Override
			public void procSucc() {
				// A parsed player ends guided mode through forceDissmiss; a null parse only hides
				// the progress view, and the dialog stays in guided mode.
				OtherPlayerVO otherPlayerVO = DataParserUtils.otherPlayerVOParser(resultDatas.optJSONObject("playerInfo"));
				
				if(otherPlayerVO!=null){
					AppBase.otherPlayerVO = otherPlayerVO;
					forceDissmiss();
				}else{
					hidenProcessView();
				}
				
				// The mission progress in the response is cached whether or not a player was
				// parsed.
				MissionCacheManager.missionProgressParserAndAddInCache(resultDatas);
			}
			
		});
	}
	
	/**
	 * 显示仇敌Tab
	 */
	public void goEnemyTab(){
		setDialogTitle(R.string.title_social_2);
		// The manage button and count stay hidden until showEnemyContent decides what to show.
		manageBtn.setVisibility(View.INVISIBLE);
		friendCount.setVisibility(View.INVISIBLE);
		
		if(AppBase.socialEnermies == null){
			getEnemyDataFromServer();
		}else{
			showEnemyContent();
		}
	}
	
	private void showEnemyContent(){
		if(tabManager.selectedTabId == ENEMY_ID){
			friendCount.setVisibility(View.VISIBLE);
			
			if(AppBase.socialEnermies == null || AppBase.socialEnermies.size() == 0){
				showResultTip(R.string.common_you_has_no_enemy);
				manageBtn.setVisibility(View.INVISIBLE);
				
				// An empty or null enemy list still shows the label, with a count of 0.
				friendCount.setText(getString(R.string.social_enemy_lable, 0));
				
			}else{
				friendCount.setText(getString(R.string.social_enemy_lable, AppBase.socialEnermies.size()));
				
				manageBtn.setVisibility(View.VISIBLE);
				
				if(enermyAdapter == null){
					enermyAdapter = new SocialLineAdapter(SocialDialogActivity.this,SocialCacheManager.getLineCount(AppBase.socialEnermies.size()),1);
				}else{
					enermyAdapter.changeSocialLineCount(SocialCacheManager.getLineCount(AppBase.socialEnermies.size()));
				}
				
				userLineListView.setAdapter(enermyAdapter);
				
				if(userLineListView.getParent() == null){
					contentFlayout.removeAllViews();
					contentFlayout.addView(userLineListView);
				}
				
			}
			
		}
	}

	public void getEnemyDataFromServer(){
		showLoading();
		AppBaseApi.instance().getEnemyList(new CommonRequestDelete(this,1){

			@Override
			public void procSucc() {
				AppBase.socialEnermies = DataParserUtils.socialUserItemList(resultDatas.optJSONArray("enemyList"));
				showEnemyContent();
			}
		});
	}
	
	/**
	 * 显示推荐好友列表
	 */
	public void goRecommTab(){
		setDialogTitle(R.string.title_social_3);
		// Leaving manage mode here means a tab switch leaves no stale "finish" label on the
		// button.
		manageStatus = MANAGE_STATUS_NOT_MANAGE;
		manageBtn.setText(R.string.btn_manage);
		manageBtn.setVisibility(View.INVISIBLE);
		friendCount.setVisibility(View.INVISIBLE);
		
		// Unlike the friend and enemy tabs, the recommend list is fetched again when the cache is
		// empty, not only when it is null.
		if(AppBase.socialRecomms == null || AppBase.socialRecomms.size() == 0){
			getRecommDataFromServer();
		}else{
			showRecommContent();
		}
		
	}
	
	private void showRecommContent(){
		if(tabManager.selectedTabId == RECOMM_ID){
			if(AppBase.socialRecomms == null || AppBase.socialRecomms.size() == 0){
				showResultTip(R.string.common_you_has_no_friends);
			}else{
				if(recommAdapter == null){
					recommAdapter = new SocialLineAdapter(SocialDialogActivity.this,SocialCacheManager.getLineCount(AppBase.socialRecomms.size()),2);
				}else{
					recommAdapter.changeSocialLineCount(SocialCacheManager.getLineCount(AppBase.socialRecomms.size()));
				}
				
				userLineListView.setAdapter(recommAdapter);
				
				if(userLineListView.getParent() == null){
					contentFlayout.removeAllViews();
					contentFlayout.addView(userLineListView);
				}
			}
		}
	}
	
	private void getRecommDataFromServer(){
		showLoading();
		AppBaseApi.instance().getRecommList(new CommonRequestDelete(this,1){

			@Override
			public void procSucc() {
				AppBase.socialRecomms = DataParserUtils.socialUserItemList(resultDatas.optJSONArray("recommList"));
				showRecommContent();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		facebook.authorizeCallback(requestCode, resultCode, data);
	}
	
	
	/**
	 * Redraws the selected tab from the cached lists; a fetch happens only where that tab's own
	 * rules call for one.
	 */
	public void forceRefreshInCache(){
		changeContentByTabId(tabManager.selectedTabId);
	}
	
	class BtnClickListener extends SoundEffectsClickListener{
		@Override
		public void click(View v) {
			if(v.getId() == R.id.invite_fri){//点击邀请好友
				showInvideFriendView();
			}else if(v.getId() == R.id.manage_btn){//管理按钮
				// Toggles the shared manageStatus and swaps the button label between manage and
				// finish.
				if(manageStatus==MANAGE_STATUS_IN_MANAGE){
					manageStatus = MANAGE_STATUS_NOT_MANAGE;
					manageBtn.setText(R.string.btn_manage);
				}else{
					manageStatus = MANAGE_STATUS_IN_MANAGE;
					manageBtn.setText(R.string.btn_managefinish);
				}
				
				// Only the friend or enemy adapter is invalidated; on the recommend tab the button
				// is hidden.
				if(tabManager.selectedTabId == FRIEND_ID && friendAdapter!=null){
					friendAdapter.notifyDataSetInvalidated();
				}else if(tabManager.selectedTabId == ENEMY_ID && enermyAdapter!=null){
					enermyAdapter.notifyDataSetInvalidated();
				}
			}
		}
	}

	
}
