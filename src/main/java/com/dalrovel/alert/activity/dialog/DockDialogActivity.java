/*
 * Shows the dock dialog, which holds the player's current boat, its fight stats and one of three
 * equipped-item lists (armor, shells or sails) picked by tab. onCreate binds the views. It then
 * either draws the default tab from equipped lists already held in AppBase statics or fetches them
 * from the server first, and tab switches draw nothing until isGetData is true. Child dialogs for
 * boat change, equip use and equip upgrade open with request codes. When one returns RESULT_OK,
 * the tab and stats are redrawn, and dismiss passes RESULT_OK on if the boat was changed. Static
 * START flags and the static instance are shared with those activities, so a child dialog is not
 * launched while its flag is set.
 */
package com.dalrovel.alert.activity.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.BaseActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.cache.BoatCacheManager;
import com.dalrovel.alert.cache.MissionCacheManager;
import com.dalrovel.alert.http.api.BaseApiRequestDelegate;
import com.dalrovel.alert.http.api.CommonRequestDelete;
import com.dalrovel.alert.http.api.DataParserUtils;
import com.dalrovel.alert.meta.MissionProgress;
import com.dalrovel.alert.view.DockEquipedlistView;
import com.dalrovel.alert.view.TabItemView;
import com.dalrovel.alert.view.dialog.TabManager;
import com.dalrovel.common.util.DisplayUtils;
import com.dalrovel.common.util.LogUtils;
import com.dalrovel.common.util.StringUtils;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

public class DockDialogActivity extends DialogActivity implements TabItemView.OnTabListener {
	/**
	 * Request codes for goActivityWithResult. onActivityResult singles out only
	 * request_change_boat, to set isReturnOK.
	 */
	public final static int request_change_boat = 100;
	public final static int request_equip = 101;
	public final static int request_update = 102;
	
	static String TAG = "DockDialogActiviy";
	/**
	 * Reset to false in dismiss.
	 */
	public static boolean START 	= false;
	
	/**
	 * Tab ids, also read from params[0]. Any other value matches no case in changeContentByTabId,
	 * so no list is drawn.
	 */
	public final static int ARMOR_ID = 1;
	public final static int SHELLS_ID = 2;
	public final static int SAIL_ID = 3;
	
	LinearLayout	tabContainer;
	
	/**
	 * Gates changeContentByTabId. Until all three equipped lists are loaded, tab changes are
	 * ignored, highlight included.
	 */
	private boolean isGetData = false;          //是否已经请求到数据
	
	/**
	 * Starts on shells and is replaced by params[0] when present.
	 */
	int defaultTabId = SHELLS_ID;

	/********** 内容 **********/
	TabManager tabManager;
	
	ImageView shipImg;
	TextView shipName, shipMaxLoad;
	
	Button changeShipBtn;
	
	TextView hpValue, atkValue, defValue, critValue, hitValue, critRate, hitRate;
	
	RelativeLayout contentRlayout;
	FrameLayout equipedListFlayout;
	DockEquipedlistView equipedListView;
	
	/**
	 * Read only by getMissionType and never changed here, so it stays 1.
	 */
	int paramMissionType = 1;
	/**
	 * Static handle to the live dialog. useEquip's callback launches through it, and onDestroy
	 * clears it only if it still points to this object.
	 */
	public static DockDialogActivity instance;
	
	/**
	 * Set only when the boat-change dialog returns RESULT_OK. dismiss then reports RESULT_OK to
	 * the caller.
	 */
	boolean isReturnOK = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class's setup runs with this view
		// already in place.
		setContentView(R.layout.dock_dialog_view);
		
		super.onCreate(savedInstanceState);

		// params[0] goes through Integer.parseInt, which throws NumberFormatException on
		// non-numeric text. With params {"1"} and currMissionId 11, the armor id is replaced by
		// SHELLS_ID.
		if (params!=null&&params.length > 0) {
			defaultTabId = Integer.parseInt(params[0]);
			if(AppBase.currMissionId == 9 || AppBase.currMissionId == 11 ){           // 向导流程中 默认选中炮弹页
				defaultTabId = DockDialogActivity.SHELLS_ID;
			}
		}
		
		tabContainer 	= (LinearLayout) this.findViewById(R.id.tab_llayout);
		// Icon order and id order line up: shells, armor, sails, with defaultTabId selected first.
		tabManager	= new TabManager(tabContainer, this, 
				new int[]{R.drawable.tab_dock_barrel_icn, R.drawable.tab_dock_ship_icn, 
						R.drawable.tab_dock_sail_icn}, 
				new int[]{SHELLS_ID, ARMOR_ID, SAIL_ID}, defaultTabId);
		
		isGetData = false;
		
		shipImg 	= (ImageView) this.findViewById(R.id.ship_img);
		shipName 	= (TextView) this.findViewById(R.id.ship_name);
		shipMaxLoad = (TextView) this.findViewById(R.id.ship_max_load);
		changeShipBtn = (Button) this.findViewById(R.id.change_boat_btn);
		
		hpValue 	= (TextView) this.findViewById(R.id.hp_value);
		atkValue 	= (TextView) this.findViewById(R.id.atk_value);
		defValue 	= (TextView) this.findViewById(R.id.def_value);
		critValue 	= (TextView) this.findViewById(R.id.crit_value);
		hitValue 	= (TextView) this.findViewById(R.id.hit_value);
		critRate 	= (TextView) this.findViewById(R.id.crit_rate);
		hitRate 	= (TextView) this.findViewById(R.id.hit_rate);
		contentRlayout = (RelativeLayout) this.findViewById(R.id.content_rlayout);
		equipedListFlayout = (FrameLayout) this.findViewById(R.id.equiplist_flayout);
		
		changeShipBtn.setOnClickListener(new ChangeBoatClick());
		
		// Needs all three lists non-null. If any one is missing, all three are fetched again and
		// drawing waits for the reply.
		if(AppBase.dockArmorEquipedItems!=null && AppBase.dockSailsEquipedItems!=null && AppBase.dockShellsEquipedItems!=null){
			isGetData = true;
			changeContentByTabId(defaultTabId);
		}else{
			isGetData = false;
			getDockDataFromServer();
		}
		instance = this;
		refreshData();
		
		// When hasUseProps is 1, fight stats are fetched again and redrawn on success. On failure
		// the values refreshData already showed stay.
		if(AppBase.player.hasUseProps==1){
			AppBaseApi.instance().getFightProperties(new BaseApiRequestDelegate() {
				@Override
				public void procSucc() {
					DataParserUtils.refreshPlayerFightProperties(resultDatas.optJSONObject("fightInfo"));
					refreshFightProperties();
				}
				@Override
				public void procFail() {}
			});
		}
	}
	
	/**
	 * 刷新船的基础属性
	 */
	public void refreshData(){
		// Without a boat this only logs, leaving image, name and max load as they were. The fight
		// stats are still redrawn.
		if(AppBase.player.usingBoat!=null){
			shipImg.setImageResource(BoatCacheManager.getBoatAvatarResId(AppBase.player.usingBoat.boatId));
			shipName.setText(AppBase.player.usingBoat.name);
			shipMaxLoad.setText(String.valueOf(AppBase.player.usingBoat.maxSeamanCount));
		}else{
			LogUtils.e(TAG, "player.usingBoat is null");
		}
		refreshFightProperties();
	}
	
	private void refreshFightProperties(){
		hpValue.setText(String.valueOf(AppBase.player.hpValue));
		atkValue.setText(String.valueOf(AppBase.player.atkValue));
		defValue.setText(String.valueOf(AppBase.player.defValue));
		critValue.setText(String.valueOf(AppBase.player.critValue));
		// The two rates are shown through StringUtils.getPercentage and the other stats as plain
		// numbers.
		critRate.setText(StringUtils.getPercentage(AppBase.player.critRate));
		hitValue.setText(String.valueOf(AppBase.player.hitValue));
		hitRate.setText(StringUtils.getPercentage(AppBase.player.hitRate));
	}
	
	@Override
	public void changeContentByTabId(int tabId) {
		if(isGetData){
			tabManager.changeSelectedTab(tabId);
			// The tab is highlighted before the switch, so an unknown id still changes the
			// highlight but draws nothing.
			switch (tabId){
			case ARMOR_ID:
				goArmarTab();
				break;
			case SHELLS_ID:
				goShellTab(false);
				break;
			case SAIL_ID:
				goSailTab();
				break;
			}
		}
	}
	
	/**
	 * One equipedListView is shared by all tabs: the first call creates it and later calls only
	 * swap its items. A null or empty list shows the error tip and keeps whatever was shown
	 * before.
	 */
	public void goArmarTab(){
		setDialogTitle(R.string.title_dock_1);
		
		if (AppBase.dockArmorEquipedItems != null && AppBase.dockArmorEquipedItems.size() != 0) {
			if (equipedListView == null)
				equipedListView = new DockEquipedlistView(this, AppBase.dockArmorEquipedItems, true);
			else
				equipedListView.changeDockEquipedItems(AppBase.dockArmorEquipedItems);
			
			// The getParent checks attach each view only once. Android's addView throws
			// IllegalStateException for a view that already has a parent, and the container is
			// cleared before the first attach.
			if(contentRlayout.getParent() == null){
				contentFlayout.removeAllViews();
				contentFlayout.addView(contentRlayout);
			}
			if(equipedListView.getParent() == null){
				equipedListFlayout.removeAllViews();
				equipedListFlayout.addView(equipedListView);
			}
		} else {
			showResultTip(R.string.common_server_error);
		}
	}

	/**
	 * Same steps as goArmarTab, using the sails list and title.
	 */
	public void goSailTab(){
		setDialogTitle(R.string.title_dock_2);
		if (AppBase.dockSailsEquipedItems != null && AppBase.dockSailsEquipedItems.size() != 0) {
			if (equipedListView == null)
				equipedListView = new DockEquipedlistView(this, AppBase.dockSailsEquipedItems, true);
			else
				equipedListView.changeDockEquipedItems(AppBase.dockSailsEquipedItems);
			
			if(contentRlayout.getParent() == null){
				contentFlayout.removeAllViews();
				contentFlayout.addView(contentRlayout);
			}
			if(equipedListView.getParent() == null){
				equipedListFlayout.removeAllViews();
				equipedListFlayout.addView(equipedListView);
			}
		} else {
			showResultTip(R.string.common_server_error);
		}
	}
	
	/**
	 * @param isFromonActivityResult 从onActivityResult 调到这里来，为true时，不调用添加蒙层
	 */
	public void goShellTab(boolean isFromonActivityResult){
		// Same steps as goArmarTab for shells, then an optional guide layer.
		setDialogTitle(R.string.title_dock_3);
		if (AppBase.dockShellsEquipedItems != null && AppBase.dockShellsEquipedItems.size() != 0) {
			if (equipedListView == null)
				equipedListView = new DockEquipedlistView(this, AppBase.dockShellsEquipedItems, true);
			else
				equipedListView.changeDockEquipedItems(AppBase.dockShellsEquipedItems);
			
			if(contentRlayout.getParent() == null){
				contentFlayout.removeAllViews();
				contentFlayout.addView(contentRlayout);
			}
			
			if(equipedListView.getParent() == null){
				equipedListFlayout.removeAllViews();
				equipedListFlayout.addView(equipedListView);
			}
			
			// Guide layers are skipped after a child dialog returns, so the guide is not shown
			// again over the refreshed list.
			if(!isFromonActivityResult){
				// For main mission 9, the use guide shows only while isNeedGuide4UseEqp holds. For
				// mission 11, the upgrade guide always shows. Offsets are given in dp and
				// converted to pixels for this screen.
				if(AppBase.currMainMissionId == 9){ // 使用装备的引导
					if(isNeedGuide4UseEqp()){
						showGuideLayer(equipedListFlayout, DisplayUtils.dip2px(this, 20), DisplayUtils.dip2px(this, 20), new BaseActivity.GuideCallback() {
							@Override
							public void callback() {
								useEquip();
							}
						});
					}
				}else if(AppBase.currMissionId == 11){  // 升级装备的引导
					showGuideLayer(equipedListFlayout, DisplayUtils.dip2px(this, 24), DisplayUtils.dip2px(this, 75), new BaseActivity.GuideCallback() {
						@Override
						public void callback() {
							upgradeEquip();
						}
					});
				}
			}
		} else {
			showResultTip(R.string.common_server_error);
		}
	}
	
	/**
	 * True only if mission 9's progress has an item with judgeId 11 and status 0. A null progress
	 * or item list gives false.
	 */
	private boolean isNeedGuide4UseEqp() {
		boolean result = false;
		MissionProgress mProgress = MissionCacheManager.getMissionInfoByMissionId(9);
		if(mProgress == null || mProgress.progressItems == null)
			return result;
		for (MissionProgress.MissionProgressItem p : mProgress.progressItems) {
			if(p.judgeId == 11 && p.status == 0){
				result = true;
				break;
			}
		}
		return result;
	}
	
	public void getDockDataFromServer(){
		showLoading();
		AppBaseApi.instance().getDockData(new BaseApiRequestDelegate() {
			@Override
			public void procSucc() {
				isGetData = true;
				
				AppBase.dockArmorEquipedItems =  DataParserUtils.dockEquipedItemListParse(resultDatas.optJSONArray("equipedArmors")); 
				AppBase.dockSailsEquipedItems =  DataParserUtils.dockEquipedItemListParse(resultDatas.optJSONArray("equipedSails")); 
				AppBase.dockShellsEquipedItems = DataParserUtils.dockEquipedItemListParse(resultDatas.optJSONArray("equipedShells"));
				
				// Draws whatever tab tabManager has selected at reply time. On failure isGetData
				// stays false, so tabs stay inert.
				changeContentByTabId(tabManager.selectedTabId);
				
			}
			@Override
			public void procFail() {
				showResultTip(R.string.common_server_error);
			}
		});
	}
	
	/**
	 * Opens the boat list unless ShipDialogActivity.START is already set. It uses cached
	 * boatItems, or fetches them first when the cache is null or empty, and sets START after
	 * launching.
	 */
	class ChangeBoatClick extends SoundEffectsClickListener{
		@Override
		public void click(View v) {
			if(v.getId() == R.id.change_boat_btn && !ShipDialogActivity.START){
				if(AppBase.boatItems != null && AppBase.boatItems.size() > 0){
					goActivityWithResult(ShipDialogActivity.class, request_change_boat, null);
					ShipDialogActivity.START = true;
				}else{
					showProcessView();
					AppBaseApi.instance().getBoatData(new BaseApiRequestDelegate() {
						@Override
						public void procSucc() {
							AppBase.boatItems = DataParserUtils.boatItemListParse(resultDatas.optJSONArray("boatList"));
							if(AppBase.boatItems != null && AppBase.boatItems.size() > 0){
								goActivityWithResult(ShipDialogActivity.class, request_change_boat, null);
								ShipDialogActivity.START = true;
							}else{
								ViewUtils.showSystemTip(R.string.common_server_error, DockDialogActivity.this);
							}
							// The process view is hidden on every path: success, empty list and
							// failure.
							hidenProcessView();
						}
						@Override
						public void procFail() {
							ViewUtils.showSystemTip(R.string.common_server_error, DockDialogActivity.this);
							hidenProcessView();
						}
					});
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.e(TAG, "requestCode=" + requestCode + ",resultCode=" + resultCode);
		// Results other than RESULT_OK change nothing. The shells tab is redrawn with true to skip
		// the guide. Other tabs go through changeContentByTabId, which still checks isGetData
		// before it is set to true below.
		if(resultCode==RESULT_OK){
			AppBase.packWeapons = null;
			if(tabManager.selectedTabId == SHELLS_ID){
				goShellTab(true);
			}else{
				changeContentByTabId(tabManager.selectedTabId);
			}
			isGetData = true;
			refreshData();
			if(request_change_boat == requestCode)
				isReturnOK = true;
		}
	}

	@Override
	public void dissmiss() {
		// Passes RESULT_OK up only after a successful boat change, then resets START and finishes.
		if(isReturnOK)
			this.setResult(RESULT_OK);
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
	
	public int getMissionType(){
		return paramMissionType;
	}
	
	/**
	 * Loads the equip-use data with argument 0 and opens DockEquipUseActivity with param "0" if
	 * the parsed list is non-empty. It is blocked while DockEquipUseActivity.START is set.
	 */
	private void useEquip(){
		// 只有该界面处于“未开启”状态时才开启
		if(DockEquipUseActivity.START){
			LogUtils.e("DockEquipUseActivity", " DockEquipUseActivity start 点击装备新装备");
		}else{
			showProcessView();
			AppBaseApi.instance().getDockUseEquipData(0, new CommonRequestDelete(this, 0) {
				@Override
				public void procSucc() {
					AppBase.dockEquipUseItems = DataParserUtils.dockEquipUseItemListParser(resultDatas.optJSONArray("dockEquipUseItems"));
					if(AppBase.dockEquipUseItems != null && AppBase.dockEquipUseItems.size() != 0){
						// Launched through the static instance, which is this dialog while it is
						// alive.
						instance.goActivityWithResult(DockEquipUseActivity.class, request_equip, String.valueOf(0));
					} else {
						DockEquipUseActivity.START = false;
						ViewUtils.showSystemTip(R.string.common_server_error, DockDialogActivity.this);
					}
					hidenProcessView();
				}
				@Override
				public void procFail() {
					DockEquipUseActivity.START = false;
					super.procFail();
				}
			});
			// START is set as soon as the request is sent, so a second guide tap before the reply
			// does not start another request. It is cleared again when the reply has no data or the request fails.
			DockEquipUseActivity.START = true;
		}
	}	
	
	/**
	 * Requests upgrade data for the first equipped shell. goShellTab offers this guide only when
	 * that list is non-empty.
	 */
	private void upgradeEquip(){
		// 只有该界面处于“未开启”状态时才开启
		if(DockEquipUpgradeActivity.START){
			LogUtils.e("DockEquipUpgradeActivity", " DockEquipUpgradeActivity start");
		}else{
			showProcessView();
			AppBaseApi.instance().getDockUpgradeEquipData(AppBase.dockShellsEquipedItems.get(0).id, 
					new CommonRequestDelete(this, 0) {
						@Override
						public void procSucc() {
							AppBase.dockEquipUpgradeData = DataParserUtils.equipUpgradeDataParser(resultDatas.optJSONObject("equipUpgradeData"));	
							if(AppBase.dockEquipUpgradeData == null){
								ViewUtils.showSystemTip(R.string.common_server_error, DockDialogActivity.this);
								DockEquipUpgradeActivity.START = false;
							}else{
								goActivityWithResult(DockEquipUpgradeActivity.class, request_update, null);
								
							}
							hidenProcessView();
						}
						@Override
						public void procFail() {
							DockEquipUpgradeActivity.START = false;
							super.procFail();
						}
					});
			// Same guard as in useEquip. START is cleared when the upgrade data parses to
			// null or the request fails.
			DockEquipUpgradeActivity.START = true;
		}
	}	

	@Override
	protected void onDestroy() {
		// A newer dock dialog that has already stored itself in instance keeps that handle when an
		// older one is destroyed.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
