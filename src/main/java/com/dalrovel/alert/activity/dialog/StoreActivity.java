/*
 * A four-tab store dialog covering weapons, goods, consumables and the black ship. Choosing a tab
 * sets the title, then shows the list already held in an AppBase static field, or shows loading
 * and fetches it. The matching show*Content method binds that tab's adapter, attaches the detail
 * panel and selects the first item through changeStoreBaseItem. That method fills the detail panel
 * and highlights the matching item view. The buy button checks VIP status, currency and friend
 * count before calling the API. While main mission 8 is current, dissmiss does nothing until a
 * purchase succeeds through BuyRequestDelegate.
 */
package com.dalrovel.alert.activity.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.cache.MissionCacheManager;
import com.dalrovel.alert.http.api.BaseApiRequestDelegate;
import com.dalrovel.alert.http.api.CommonRequestDelete;
import com.dalrovel.alert.http.api.DataParserUtils;
import com.dalrovel.alert.meta.StoreBaseItem;
import com.dalrovel.alert.meta.StoreWeaponItem;
import com.dalrovel.alert.view.TabItemView;
import com.dalrovel.alert.view.adapter.StoreItemAdapter;
import com.dalrovel.alert.view.dialog.TabManager;
import com.dalrovel.alert.view.pageitem.StoreItemView;
import com.dalrovel.common.util.StringUtils;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

public class StoreActivity extends PageDialogActivity implements TabItemView.OnTabListener{

	/**
	 * Set true in onCreate and false only when dissmiss actually closes the dialog; being static,
	 * it can be read without an instance.
	 */
	public static boolean START = false;
	static String TAG = "StoreActivity";
	
	/**
	 * These ids are given to TabManager, may arrive as params[0], and are matched in
	 * changeContentByTabId and changeItemSelect.
	 */
	public static final int WEAPON_ID = 1;
	public static final int GOODS_ID = 2;
	public static final int CONSUM_ID = 3;
	public static final int BLACK_ID = 4;
	
	/**
	 * Becomes true only after a purchase made while mission 8 is current, so dissmiss reports
	 * RESULT_OK only in that case.
	 */
	private boolean isResultOK = false;
	int defaultTabId = WEAPON_ID;
	/**
	 * False while main mission 8 is current, which makes dissmiss a no-op until BuyRequestDelegate
	 * sets it true.
	 */
	boolean hasFinishedBuyEqpMission = true;
	
	//1 tab cache start
	TabManager tabManager;
	//tab cache end
	
	//2 items cache start
	StoreItemAdapter weaponItemAdapter;
	StoreItemAdapter propsGoodsItemAdapter;
	StoreItemAdapter propsFunctionItemAdapter;
	StoreItemAdapter blackShipItemAdapter;
	//items cache end
	
	//3 prop detail cache
	LinearLayout tabContainer;
	RelativeLayout contentRlayout;
	StoreBaseItem currentBaseItem;
	
	ImageView propImg;
	TextView propName;
	TextView propDesc;
	
	LinearLayout propValuesLlayout;
	TextView propValue1;
	TextView propValue2;
	TextView priceCount;
	
	Button buyBtn;
	Button lockBtn;
	//prop detail cache end
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.store_dialog_view);
		super.onCreate(savedInstanceState);
		START = true;

		if(params != null && params.length >0){
			// A non-numeric value throws NumberFormatException; a number other than 1–4 falls to
			// the default branch of changeContentByTabId, so no list is loaded.
			defaultTabId = Integer.parseInt(params[0]);
		}
		if(AppBase.currMainMissionId == 8){	//the "buy equipment" mission must be finished before closing
			hasFinishedBuyEqpMission = false;
		}
		
		tabContainer = (LinearLayout)findViewById(R.id.tab_llayout);
		// The two arrays are parallel: the icon at index i belongs to the tab id at index i.
		tabManager = new TabManager(tabContainer,this,new int[]{
			R.drawable.tab_store_weapon_icn,
			R.drawable.tab_store_goods_icn,
			R.drawable.tab_store_consum_icn,
			R.drawable.tab_store_blankship_icn
		},new int[]{
			WEAPON_ID,
			GOODS_ID,
			CONSUM_ID,
			BLACK_ID
		},defaultTabId);
		
		contentRlayout = (RelativeLayout)findViewById(R.id.content_rlayout);
		
		//detail
		propImg = (ImageView)findViewById(R.id.prop_img);
		propName = (TextView)findViewById(R.id.prop_name);
		propDesc = (TextView)findViewById(R.id.prop_desc);
		
		propValuesLlayout = (LinearLayout)findViewById(R.id.prop_values_llayout);
		propValue1 = (TextView)findViewById(R.id.prop_value1);
		propValue2 = (TextView)findViewById(R.id.prop_value2);
		
		priceCount = (TextView)findViewById(R.id.price_count);
		buyBtn = (Button)findViewById(R.id.buy_btn);
		lockBtn = (Button)findViewById(R.id.lock_btn);
		BtnListener btnListener = new BtnListener();
		// Only the buy button gets a listener; the lock button just displays the required level.
		buyBtn.setOnClickListener(btnListener);
		
		changeContentByTabId(defaultTabId);
		
	}

	

	
	@Override
	public void changeContentByTabId(int tabId){
		// The selection changes before loading because each show*Content method compares
		// tabManager.selectedTabId with its own id and returns without drawing when they differ.
		tabManager.changeSelectedTab(tabId);
		switch (tabId) {
			case WEAPON_ID:
				goWeaponTab();
				break;
			case GOODS_ID:
				goGoodsTab();
				break;
			case CONSUM_ID:
				goPropsFunctionTab();
				break;
			case BLACK_ID:
				goBlackShipTab();
				break;
			default:
				break;
		}
	}
	
	
	
	
	
	
	
	 //---------------------------------------------
	 //  change Prop Detail Info Start
	 //---------------------------------------------
	public void changeStoreBaseItem(StoreBaseItem storeBaseItem){
		if(storeBaseItem == null) return;
		// Items are matched on both id and storeCate, so the same id in two categories counts as
		// different. Reselecting the shown item redraws nothing.
		if(currentBaseItem == null || currentBaseItem.id != storeBaseItem.id || currentBaseItem.storeCate != storeBaseItem.storeCate){
			currentBaseItem = storeBaseItem;
			// Category 0 is cast to StoreWeaponItem, so any item with storeCate 0 must be that
			// subclass or the cast throws ClassCastException.
			if(currentBaseItem.storeCate == 0){
				StoreWeaponItem weaponItem = (StoreWeaponItem)currentBaseItem;
				propImg.setImageResource(currentBaseItem.imgResId);
				propImg.setBackgroundResource(StoreWeaponItem.getGradeImgResId(weaponItem.grade));
				// Type 0 shows atk and crit, type 1 def and hit, type 2 def and hp; any other type
				// leaves the two stat views holding the previous item's values while the row is
				// still made visible.
				if(weaponItem.type == 0){
					propValue1.setText(String.valueOf(weaponItem.atk));
					propValue1.setBackgroundResource(R.drawable.atk_bkg_91_22);
					propValue2.setText(String.valueOf(weaponItem.crit));
					propValue2.setBackgroundResource(R.drawable.crit_bkg_91_22);
				}else if(weaponItem.type == 1){
					propValue1.setText(String.valueOf(weaponItem.def));
					propValue1.setBackgroundResource(R.drawable.def_bkg_91_22);
					propValue2.setText(String.valueOf(weaponItem.hit));
					propValue2.setBackgroundResource(R.drawable.hit_bkg_91_22);
				}else if(weaponItem.type == 2){
					propValue1.setText(String.valueOf(weaponItem.def));
					propValue1.setBackgroundResource(R.drawable.def_bkg_91_22);
					propValue2.setText(String.valueOf(weaponItem.hp));
					propValue2.setBackgroundResource(R.drawable.hp_bkg_91_22);
				}
				propValuesLlayout.setVisibility(View.VISIBLE);
				// A friend requirement replaces the description text.
				if(weaponItem.friendNeed > 0){
					propDesc.setVisibility(View.VISIBLE);
					propDesc.setText(getString(R.string.common_need_friends,weaponItem.friendNeed));
				}else{
					if(StringUtils.isBlank(currentBaseItem.desc)){
						propDesc.setVisibility(View.GONE);
					}else{
						propDesc.setVisibility(View.VISIBLE);
						propDesc.setText(currentBaseItem.desc);
					}
				}
			}else{
				propImg.setImageResource(currentBaseItem.imgResId);
				propImg.setBackgroundResource(R.drawable.common_bkg_60_60);
				propValuesLlayout.setVisibility(View.GONE);
				if(StringUtils.isBlank(currentBaseItem.desc)){
					propDesc.setVisibility(View.GONE);
				}else{
					propDesc.setVisibility(View.VISIBLE);
					propDesc.setText(currentBaseItem.desc);
				}
			}
			propName.setText(currentBaseItem.name);
			// priceType 1 is drawn with the coin background and 0 with the gem background; any
			// other value leaves the previous price shown.
			if(currentBaseItem.priceType == 1){
				priceCount.setText(String.valueOf(currentBaseItem.priceCount));
				priceCount.setBackgroundResource(R.drawable.coin_bkg_91_22);
			}else if(currentBaseItem.priceType == 0){
				priceCount.setText(String.valueOf(currentBaseItem.priceCount));
				priceCount.setBackgroundResource(R.drawable.gem_bkg_91_22);
			}
			// Example: leaseLevel 10 with player level 8 shows "LV.10" on the lock button and
			// hides the buy button and makes it unclickable; at level 10 or above the buy button
			// returns.
			if(currentBaseItem.leaseLevel > AppBase.player.level){
				lockBtn.setVisibility(View.VISIBLE);
				lockBtn.setText("LV."+currentBaseItem.leaseLevel);
				buyBtn.setVisibility(View.INVISIBLE);
				buyBtn.setClickable(false);
			}else{
				buyBtn.setVisibility(View.VISIBLE);
				buyBtn.setClickable(true);
				lockBtn.setVisibility(View.INVISIBLE);
			}
			
			// Highlighting matches item views by id alone.
			if(itemViews != null && itemViews.size() > 0){
				for(int i = 0 ;i<itemViews.size();i++){
					StoreItemView storeItemView = (StoreItemView)itemViews.get(i);
					if(storeItemView.getItemId() == storeBaseItem.id){
						storeItemView.setSelect();
					}else{
						storeItemView.setNotSelect();
					}
				}
			}
		}
	}
	 //---------------------------------------------
	 //  change Prop Detail Info End
	 //---------------------------------------------
	
	
	
	 //---------------------------------------------
	 //  weapon/equipment Start
	 //---------------------------------------------
	public void goWeaponTab(){
		setDialogTitle(R.string.title_store_1);
		// The list lives in a static AppBase field, so it outlasts this activity; a null or empty
		// list triggers a new request.
		if(AppBase.storeWeapons == null || AppBase.storeWeapons.size() == 0 ){
			showLoading();
			getWeaponDataFromServer();
		}else{
			showWeaponsContent();
		}
	}
	private void getWeaponDataFromServer(){
		AppBaseApi.instance().getStoreWeaponsData(new BaseApiRequestDelegate(){
			public void procSucc() {
				// The parsed list replaces the shared cache before it is shown.
				AppBase.storeWeapons = DataParserUtils.storeWeaponItemListParser(resultDatas);
				showWeaponsContent();
			}
			public void procFail() {
				showResultTip(R.string.common_server_error);
			}
		});
	}
	private void showWeaponsContent(){
		//防止重新请求拿到数据后加载完成时，用户已经滑到其他tab了
		if(tabManager.selectedTabId ==WEAPON_ID){
			// A request that succeeds but parses to an empty list ends in the server-error tip,
			// just like a failed request.
			if(AppBase.storeWeapons != null && AppBase.storeWeapons.size() != 0){
				// Each tab's adapter is built once per activity and reused on later visits to that
				// tab.
				if(weaponItemAdapter == null){
					weaponItemAdapter = new StoreItemAdapter(AppBase.storeWeapons);
				}
				setAdapter(weaponItemAdapter, 0);
				// The detail panel is added only when it has no parent, since addView throws
				// IllegalStateException for a view that is already attached.
				if(contentRlayout.getParent() == null){
					contentFlayout.removeAllViews();
					contentFlayout.addView(contentRlayout);
				}
				changeStoreBaseItem(AppBase.storeWeapons.get(0));
			}else{
				showResultTip(R.string.common_server_error);
			}
		}
	}
	 //---------------------------------------------
	 //  weapon/equipment End
	 //---------------------------------------------
	
	
	
	
	
	 //---------------------------------------------
	 //  goods Start
	 //---------------------------------------------
	public void goGoodsTab(){
		setDialogTitle(R.string.title_store_2);
		if(AppBase.storePropsGoods == null || AppBase.storePropsGoods.size() == 0){
			showLoading();
			getGoodsDataFromServer();
		}else{
			showGoodsContent();
		}
	}
	private void getGoodsDataFromServer(){
		// The first argument selects the props list: 1 here for goods, 0 in
		// getComsumsDataFromServer for consumables.
		AppBaseApi.instance().getStorePropsData(1, new BaseApiRequestDelegate(this){
			public void procSucc() {
				AppBase.storePropsGoods = DataParserUtils.propsListParse(resultDatas);
				showGoodsContent();
			}
			public void procFail() {
				showResultTip(R.string.common_server_error);
			}
		});
	}
	private void showGoodsContent(){
		if(tabManager.selectedTabId ==GOODS_ID){
			if(AppBase.storePropsGoods != null && AppBase.storePropsGoods.size() != 0){
				if(propsGoodsItemAdapter == null){
					propsGoodsItemAdapter = new StoreItemAdapter(AppBase.storePropsGoods);
				}
				setAdapter(propsGoodsItemAdapter,0);
				changeStoreBaseItem(AppBase.storePropsGoods.get(0));
				if(contentRlayout.getParent() == null){
					contentFlayout.removeAllViews();
					contentFlayout.addView(contentRlayout);
				}
			}else{
				showResultTip(R.string.common_server_error);
			}
		}
		
	}
	 //---------------------------------------------
	 //  goods End
	 //---------------------------------------------
	
	
	

	
	 //---------------------------------------------
	 //  Props / function Use Start
	 //---------------------------------------------
	public void goPropsFunctionTab(){
		setDialogTitle(R.string.title_store_3);
		if(AppBase.storePropsFunctions == null || AppBase.storePropsFunctions.size() == 0){
			showLoading();
			getComsumsDataFromServer();
		}else{
			showComsumsContent();
		}
	}
	public void getComsumsDataFromServer(){
		AppBaseApi.instance().getStorePropsData(0, new BaseApiRequestDelegate(this){
			public void procSucc() {
				AppBase.storePropsFunctions = DataParserUtils.propsListParse(resultDatas);
				showComsumsContent();
			}
			public void procFail() {
				showResultTip(R.string.common_server_error);
			}
		});
	}
	private void showComsumsContent(){
		if(tabManager.selectedTabId ==CONSUM_ID){
			if(AppBase.storePropsFunctions !=null && AppBase.storePropsFunctions.size() !=0){
				if(propsFunctionItemAdapter == null){
					propsFunctionItemAdapter = new StoreItemAdapter(AppBase.storePropsFunctions);
				}
				setAdapter(propsFunctionItemAdapter, 0);
				changeStoreBaseItem(AppBase.storePropsFunctions.get(0));
				if(contentRlayout.getParent() == null){
					contentFlayout.removeAllViews();
					contentFlayout.addView(contentRlayout);
				}
			}else{
				showResultTip(R.string.common_server_error);
			}
		}
		
	}
	 //---------------------------------------------
	 //  Props / function Use End
	 //---------------------------------------------
	
	 //---------------------------------------------
	 //  Black Ship Start
	 //---------------------------------------------
	public void goBlackShipTab(){
		setDialogTitle(R.string.title_blackship);
		if(AppBase.blackStoreItems == null || AppBase.blackStoreItems.size() == 0){
			showLoading();
			getBlackStoreDataFromServer();
		}else{
			showBlackShipContent();
		}
	}
	private void getBlackStoreDataFromServer(){
		// Only procSucc is overridden; everything else is left to CommonRequestDelete, built here
		// with loading type 1.
		AppBaseApi.instance().getBlackStoreData(new CommonRequestDelete(this, 1){
			public void procSucc() {
				// Black ship items use the weapon parser, so they are handled as StoreWeaponItem
				// objects.
				AppBase.blackStoreItems = DataParserUtils.storeWeaponItemListParser(resultDatas);
				showBlackShipContent();
			}
		});
	}
	/**
	 * Like the other tabs, this does nothing if the user has since switched tabs.
	 */
	private void showBlackShipContent(){
		if(tabManager.selectedTabId != BLACK_ID) return;
		if(AppBase.blackStoreItems != null && AppBase.blackStoreItems.size() != 0){
			if(blackShipItemAdapter == null){
				blackShipItemAdapter = new StoreItemAdapter(AppBase.blackStoreItems);
			}
			setAdapter(blackShipItemAdapter, 0);
			changeStoreBaseItem(AppBase.blackStoreItems.get(0));
			if(contentRlayout.getParent() == null){
				contentFlayout.removeAllViews();
				contentFlayout.addView(contentRlayout);
			}
		}else{
			showResultTip(R.string.common_server_error);
		}
	}
	
	 //---------------------------------------------
	 //  Black Ship End
	 //---------------------------------------------
	 //---------------------------------------------
	 // 	action
	 //---------------------------------------------
	@Override
	public void dissmiss() {
		// While mission 8 is unfinished this returns without closing, and START stays true.
		if(hasFinishedBuyEqpMission){
			START = false;
			if(isResultOK){
				setResult(RESULT_OK);
			}
			finish();
			System.gc();
		}
	}
	@Override
	protected void doPause() {
	}

	@Override
	protected void doResume() { 
		// The coin and gem counts are redrawn on every resume.
		updateCoinAndGems();
	}
	/**
	 * pos indexes the list of the currently selected tab. That list must already be loaded, and a
	 * pos outside it throws IndexOutOfBoundsException.
	 */
	public void changeItemSelect(int pos){
		switch (tabManager.selectedTabId) {
			case WEAPON_ID:
				changeStoreBaseItem(AppBase.storeWeapons.get(pos));
				break;
			case GOODS_ID:
				changeStoreBaseItem(AppBase.storePropsGoods.get(pos));
				break;
			case CONSUM_ID:
				changeStoreBaseItem(AppBase.storePropsFunctions.get(pos));
				break;
			case BLACK_ID:
				changeStoreBaseItem(AppBase.blackStoreItems.get(pos));
				break;
			default:
				break;
		}
	}
	/**
	 * Each enable and disable method changes the arrow's background and its clickability together,
	 * so the look always matches the state.
	 */
	public void pageNextImgEnable(){
		pageNextImg.setBackgroundResource(R.drawable.page_next_img_selector);
		pageNextImg.setClickable(true);
	}
	public void pageNextImgDisable(){
		pageNextImg.setBackgroundResource(R.drawable.page_next_img_disable);
		pageNextImg.setClickable(false);
	}
	public void pagePreImgEnable(){
		pagePreImg.setBackgroundResource(R.drawable.page_pre_img_selector);
		pagePreImg.setClickable(true);
	}
	public void pagePreImgDisable(){
		pagePreImg.setBackgroundResource(R.drawable.page_pre_img_disable);
		pagePreImg.setClickable(false);
	}
	/**
	 * Handles the buy button for the current item. Weapon-category items go through the VIP, price
	 * and friend checks; other categories go through the price check only, then call buyProps.
	 */
	class BtnListener extends SoundEffectsClickListener{
		public void click(View v) {
			if(v.getId() == R.id.buy_btn && currentBaseItem != null){
				if(currentBaseItem.storeCate == 0){
					StoreWeaponItem weaponItem = (StoreWeaponItem)currentBaseItem;
					// VIP weapons skip the local price check and are bought through
					// buyBlackStoreItem; a player who is not VIP is shown the upgrade prompt
					// instead.
					if(weaponItem.vip){
						if(!AppBase.player.isVIP()){
							showUpgradeVipConfirmView();
						}else{
							showProcessView();
							AppBaseApi.instance().buyBlackStoreItem(weaponItem.id, weaponItem.type, 
									new CommonRequestDelete(StoreActivity.this, 0){
										public void procSucc() {
											hidenProcessView();
											int retValue = resultDatas.optInt("retValue");
											// A negative retValue shows the exceeds-maximum tip.
											// Otherwise type 9 clears packPropsFunctions and any
											// other type clears packWeapons. No coins or gems are
											// deducted locally on this path.
											if(retValue < 0){
												ViewUtils.showSystemTip(R.string.cannt_buy_props_exceed_max, StoreActivity.this);
											}else{
												ViewUtils.showSystemTip(R.string.common_item_buy, StoreActivity.this);
												if(weaponItem.type == 9){
													AppBase.packPropsFunctions = null;
												}else{
													AppBase.packWeapons = null;
												}
											}
										}
									});
						}
					}else{
						// priceType 0 is paid in gems and 1 in coins. Example: 50 gems against a
						// price of 80 opens the gem-shortage prompt and stops the purchase.
						if(currentBaseItem.priceType == 0){
							if(AppBase.player.gemCount < currentBaseItem.priceCount){
								showGemLessConfirmView();
								return;
							}
						}else{
							if(currentBaseItem.priceType == 1 && AppBase.player.coinCount < currentBaseItem.priceCount ){
								showCoinLessConfirmView();
								return;
							}
						}
						// Friend count is checked only after the price check has passed.
						if(weaponItem.friendNeed > 0 && AppBase.player.friendCount < weaponItem.friendNeed){
							ViewUtils.showSystemTip(getString(R.string.common_need_friends,weaponItem.friendNeed), StoreActivity.this);
						}else{
							showProcessView();
							// The mission id is sent only while main mission 8 is current;
							// otherwise 0 is sent.
							int missionId = 0;
							if(AppBase.currMainMissionId == 8){
								missionId = AppBase.currMainMissionId;
							}
							AppBaseApi.instance().buyStoreWeapon(currentBaseItem.id,missionId,new BuyRequestDelegate(StoreActivity.this,0));
						}
					}
				}else{
					if(currentBaseItem.priceType == 0){
						if(AppBase.player.gemCount < currentBaseItem.priceCount){
							showGemLessConfirmView();
							return;
						}
					}else{
						if(currentBaseItem.priceType == 1 && AppBase.player.coinCount < currentBaseItem.priceCount ){
							showCoinLessConfirmView();
							return;
						}
					}
					showProcessView();
					AppBaseApi.instance().buyProps(currentBaseItem.id,1,new BuyRequestDelegate(StoreActivity.this,0));
				}
				
			}
		}
	}
	/**
	 * Shared success handler for ordinary weapon and props purchases. It reads currentBaseItem
	 * when the response arrives, not when the button was pressed.
	 */
	private class BuyRequestDelegate extends CommonRequestDelete{
		public BuyRequestDelegate(Context context, int loadingType) {
			super(context, loadingType);
		}

		@Override
		public void procSucc() {
			ViewUtils.showSystemTip(R.string.common_item_buy, StoreActivity.this);  
			// Clears the pack list for the bought item's category: 0 weapons, 1 goods, 2
			// consumables.
			if(currentBaseItem.storeCate == 0){
				AppBase.packWeapons = null;
			}else if(currentBaseItem.storeCate == 1){
				AppBase.packPropsGoods = null;
			}else if(currentBaseItem.storeCate == 2){
				AppBase.packPropsFunctions = null;
			}
			
			// The price is deducted locally: for example, 500 coins and a price of 120 leave 380
			// before the display is refreshed.
			if(currentBaseItem.priceType == 0){
				AppBase.player.gemCount -= currentBaseItem.priceCount;
			}else if(currentBaseItem.priceType == 1){
				AppBase.player.coinCount -= currentBaseItem.priceCount;
			}
			hidenProcessView();
			updateCoinAndGems();
			// During mission 8 the response also carries mission progress; storing it and setting
			// both flags lets dissmiss close the dialog with RESULT_OK.
			if(AppBase.currMainMissionId == 8){
				MissionCacheManager.missionProgressParserAndAddInCache(resultDatas);
				isResultOK = true;
				hasFinishedBuyEqpMission = true;
			}
		}
		
	}
	
}
