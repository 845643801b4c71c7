/*
 * Shows a dialog for building or upgrading one building, given its type and level as two string
 * params. onCreate checks and parses the params, binds the views and starts an async fetch; the
 * fetch's success handler parses the reply and calls init, which fills the old and new level views
 * and calls refreshPropsInfo to draw three material rows. Buying missing materials with gems goes
 * through BuyRequestDelegate, which updates the local counts and gems and then calls
 * refreshPropsInfo again. The upgrade itself goes through UpgradeRequestDelegate, which stores the
 * returned building in AppBase and closes the dialog with RESULT_OK. The fields totalPrice,
 * needBuyPropsIdStr and needBuyPropsCountStr are rebuilt by each refresh and read by the click
 * handler and the buy-all success path.
 */
package com.dalrovel.alert.activity.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.cache.MissionCacheManager;
import com.dalrovel.alert.http.api.BaseApiRequestDelegate;
import com.dalrovel.alert.http.api.DataParserUtils;
import com.dalrovel.alert.meta.BuildItem;
import com.dalrovel.alert.meta.BuildingUpgradeData;
import com.dalrovel.alert.meta.BuildingUpgradeData.BuildProps;
import com.dalrovel.common.util.LogUtils;
import com.dalrovel.common.util.StringUtils;
import com.dalrovel.common.util.UponAudio;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;
import com.wiyun.engine.nodes.Director;

public class BuildingUpgradeActivity extends DialogActivity {
	static String tag = "BuildingUpgradeActivity";
	/**
	 * Buy type codes passed to BuyRequestDelegate to choose which material rows are marked as
	 * owned on success; BUY_WOOD, BUY_STONE and BUY_IRON match list indexes 0, 1 and 2, and
	 * BUY_ALL covers all three.
	 */
	public static final int BUY_WOOD=0;
	public static final int BUY_STONE=1;
	public static final int BUY_IRON=2;
	public static final int BUY_ALL=3;
	/**
	 * Set back to false when the dialog closes in dissmiss.
	 */
	public static boolean STARTED=false;

	//cache data
	boolean isResultOK=false;
	/**
	 * Stays null until the server replies; init shows an error tip instead of content if parsing
	 * gave null.
	 */
	BuildingUpgradeData buildingUpgradeData;
	/**
	 * Colon-joined ids of the materials still to buy, in list order; if only the first and third
	 * rows are short and their ids are 11 and 13, it becomes "11:13".
	 */
	String needBuyPropsIdStr="";
	/**
	 * Parallel to needBuyPropsIdStr, holding needCount minus hasCount for each missing material,
	 * e.g. need 10 and have 4 gives "6".
	 */
	String needBuyPropsCountStr="";
	/**
	 * Sent unchanged to both the data request and the upgrade request.
	 */
	int paramBuildType;
	int paramBuildLevel;
	/**
	 * Sum of the gem prices of all rows that still need buying; upgrade refuses to proceed while
	 * it is above zero.
	 */
	int totalPrice=0;

	//ui begin
	RelativeLayout contentRlayout;
	TextView title;
	ImageView buildingOldImg;
	ImageView buildingNewImg;
	TextView buildingOldLevel;
	TextView buildingOldValue;
	RelativeLayout buildingOldVauleLlayout;
	TextView buildingNewLevel;
	TextView buildingNewValue;
	ImageView oldGoodIcn;
	ImageView newGoodIcn;
	TextView woodLable;
	TextView woodCount;
	RelativeLayout woodBuyRlayout;
	Button woodBuyBtn;
	TextView stoneLable;
	TextView stoneCount;
	RelativeLayout stoneBuyRlayout;
	Button stoneBuyBtn;
	TextView ironLable;
	TextView ironCount;
	RelativeLayout ironBuyRlayout;
	Button ironBuyBtn;
	TextView coinCount;

	TextView levelTooLowLable;

	RelativeLayout btnRlayout;
	RelativeLayout buyAllRlayout;
	Button buyAllBtn;
	Button upgradeBtn;
	//ui end

	@Override
	public void onCreate(Bundle savedInstanceState) {

		this.setContentView(R.layout.building_upgrade_dialog_view);
		super.onCreate(savedInstanceState);
		// Exactly two params are required; otherwise the dialog finishes with result code 1 before
		// any view is looked up.
		if(this.params==null || this.params.length!=2){
			this.setResult(1);
			this.finish();
			return;
		}
		// Integer.parseInt throws NumberFormatException if a param is not a decimal integer.
		paramBuildType=Integer.parseInt(this.params[0]);
		paramBuildLevel=Integer.parseInt(this.params[1]);

		contentRlayout=(RelativeLayout)this.findViewById(R.id.content_rlayout);
		title=(TextView)this.findViewById(R.id.title);
		buildingOldImg=(ImageView)this.findViewById(R.id.building_old_img);
		buildingOldLevel=(TextView)this.findViewById(R.id.building_old_level);
		buildingOldVauleLlayout=(RelativeLayout)this.findViewById(R.id.building_old_value_llayout);
		buildingOldValue=(TextView)this.findViewById(R.id.building_old_value);
		buildingNewImg=(ImageView)this.findViewById(R.id.building_new_img);
		buildingNewLevel=(TextView)this.findViewById(R.id.building_new_level);
		buildingNewValue=(TextView)this.findViewById(R.id.building_new_value);
		oldGoodIcn=(ImageView)this.findViewById(R.id.food_old_icn);
		newGoodIcn=(ImageView)this.findViewById(R.id.food_new_icn);
		woodLable=(TextView)this.findViewById(R.id.wood_lable);
		woodCount=(TextView)this.findViewById(R.id.wood_count);
		woodBuyRlayout=(RelativeLayout)this.findViewById(R.id.wood_buy_rlayout);
		woodBuyBtn=(Button)this.findViewById(R.id.wood_buy_btn);
		stoneLable=(TextView)this.findViewById(R.id.stone_lable);
		stoneCount=(TextView)this.findViewById(R.id.stone_count);
		stoneBuyRlayout=(RelativeLayout)this.findViewById(R.id.stone_buy_rlayout);
		stoneBuyBtn=(Button)this.findViewById(R.id.stone_buy_btn);
		ironLable=(TextView)this.findViewById(R.id.iron_lable);
		ironCount=(TextView)this.findViewById(R.id.iron_count);
		ironBuyRlayout=(RelativeLayout)this.findViewById(R.id.iron_buy_rlayout);
		ironBuyBtn=(Button)this.findViewById(R.id.iron_buy_btn);
		coinCount=(TextView)this.findViewById(R.id.coin_count);

		levelTooLowLable=(TextView)this.findViewById(R.id.level_too_low_lable);

		btnRlayout=(RelativeLayout)this.findViewById(R.id.btn_rlayout);
		buyAllRlayout=(RelativeLayout)this.findViewById(R.id.buy_all_rlayout);

		buyAllBtn=(Button)this.findViewById(R.id.buy_all_btn);

		upgradeBtn=(Button)this.findViewById(R.id.upgrade_btn);
		// Type 2 gets the hotel title and seaman icons; every other type gets the cellar title and
		// food icons.
		if(paramBuildType==2){
			title.setText(R.string.title_hotel_upgrade);
			oldGoodIcn.setImageResource(R.drawable.seaman_icn_20_20);
			newGoodIcn.setImageResource(R.drawable.seaman_icn_20_20);
		}else{
			title.setText(R.string.title_cellar_upgrade);
			oldGoodIcn.setImageResource(R.drawable.food_icn_20_20);
			newGoodIcn.setImageResource(R.drawable.food_icn_20_20);
		}
		// The request is async, so the views stay empty until its success handler calls init.
		getUpgradeDataFromServer();
		// Paired with the unloadEffect call in dissmiss and played only after a successful
		// upgrade.
		UponAudio.preloadEffect(Director.getInstance().getContext(), R.raw.build_upgrade_success);
	}
	public void init(){
		if(buildingUpgradeData==null){
			showResultTip(R.string.common_server_error);
		}else{
			// Attaches the content layout only when it has no parent yet, clearing whatever the
			// container held, so a second init call does not add it twice.
			if(contentRlayout.getParent()==null){
				contentFlayout.removeAllViews();
				contentFlayout.addView(contentRlayout);
			}
			buildingOldImg.setImageResource(buildingUpgradeData.getOldIcnImgId());
			buildingOldLevel.setText(StringUtils.getTowBitStringFromInt(buildingUpgradeData.oldLevel));
			buildingOldValue.setText(buildingUpgradeData.oldValue);
			buildingNewImg.setImageResource(buildingUpgradeData.getNewIcnImgId());
			buildingNewLevel.setText(StringUtils.getTowBitStringFromInt(buildingUpgradeData.newLevel));
			buildingNewValue.setText(buildingUpgradeData.newValue);
			coinCount.setText(String.valueOf(buildingUpgradeData.needCoinCount));
			refreshPropsInfo();
		
			// During main missions 2 and 5 a guide layer is shown over the upgrade button, and its
			// click runs the same upgrade checks.
			if(AppBase.currMainMissionId==2||AppBase.currMainMissionId==5){
				showGuideLayer(upgradeBtn, 60, new SoundEffectsClickListener(){
					public void click(View v) {
						upgrade();
					}
				});
			}
		}
	}
	/**
	 * Rebuilds the three material rows from buildPropsList indexes 0, 1 and 2, so the list must
	 * hold at least three entries. totalPrice and both colon strings are reset first, so calling
	 * this again after a purchase recomputes them instead of appending.
	 */
	private void refreshPropsInfo(){
		// One listener serves every button and dispatches on the view id.
		BtnClick click=new BtnClick();
		needBuyPropsIdStr="";
		needBuyPropsCountStr="";
		totalPrice=0;
		BuildProps buildProps_0=buildingUpgradeData.buildPropsList.get(0);
		woodLable.setText(buildProps_0.propsName);
		woodCount.setText(buildProps_0.hasCount+"/"+buildProps_0.needCount);
		int lowProps_0_price=buildProps_0.getTotalPrice();
		if(lowProps_0_price==0){//不需要购买
			woodBuyRlayout.setVisibility(View.GONE);
		}else{
			woodBuyRlayout.setVisibility(View.VISIBLE);
			woodBuyBtn.setText(getString(R.string.btn_buy_param, lowProps_0_price));
			woodBuyBtn.setOnClickListener(click);

			needBuyPropsIdStr=needBuyPropsIdStr+buildProps_0.propsId;
			// The amount to buy is the shortfall; need 10 and have 4 appends "6".
			needBuyPropsCountStr=needBuyPropsCountStr+(buildProps_0.needCount-buildProps_0.hasCount);
			totalPrice=totalPrice+lowProps_0_price;
		}
		BuildProps buildProps_1=buildingUpgradeData.buildPropsList.get(1);
		stoneLable.setText(buildProps_1.propsName);
		stoneCount.setText(buildProps_1.hasCount+"/"+buildProps_1.needCount);
		int lowProps_1_price=buildProps_1.getTotalPrice();
		if(lowProps_1_price==0){//不需要购买
			stoneBuyRlayout.setVisibility(View.GONE);
		}else{
			stoneBuyRlayout.setVisibility(View.VISIBLE);
			stoneBuyBtn.setText(getString(R.string.btn_buy_param, lowProps_1_price));
			stoneBuyBtn.setOnClickListener(click);
			// An empty id string means no earlier row needed buying, so this entry is added
			// without a leading colon.
			if(StringUtils.isBlank(needBuyPropsIdStr)){
				needBuyPropsIdStr=needBuyPropsIdStr+buildProps_1.propsId;
				needBuyPropsCountStr=needBuyPropsCountStr+(buildProps_1.needCount-buildProps_1.hasCount);
			}else{
				needBuyPropsIdStr=needBuyPropsIdStr+":"+buildProps_1.propsId;
				needBuyPropsCountStr=needBuyPropsCountStr+":"+(buildProps_1.needCount-buildProps_1.hasCount);
			}
			totalPrice=totalPrice+lowProps_1_price;
		}
		BuildProps buildProps_2=buildingUpgradeData.buildPropsList.get(2);
		ironLable.setText(buildProps_2.propsName);
		ironCount.setText(buildProps_2.hasCount+"/"+buildProps_2.needCount);
		int lowProps_2_price=buildProps_2.getTotalPrice();
		if(lowProps_2_price==0){//不需要购买
			ironBuyRlayout.setVisibility(View.GONE);
		}else{
			ironBuyRlayout.setVisibility(View.VISIBLE);
			ironBuyBtn.setText(getString(R.string.btn_buy_param, lowProps_2_price));
			ironBuyBtn.setOnClickListener(click);
			if(StringUtils.isBlank(needBuyPropsIdStr)){
				needBuyPropsIdStr=needBuyPropsIdStr+buildProps_2.propsId;
				needBuyPropsCountStr=needBuyPropsCountStr+(buildProps_2.needCount-buildProps_2.hasCount);
			}else{
				needBuyPropsIdStr=needBuyPropsIdStr+":"+buildProps_2.propsId;
				needBuyPropsCountStr=needBuyPropsCountStr+":"+(buildProps_2.needCount-buildProps_2.hasCount);
			}
			totalPrice=totalPrice+lowProps_2_price;
		}
		// When leaseLevel exceeds the player's level, the whole button row (buy-all and upgrade)
		// is hidden; the per-row buy buttons still follow their own price checks above.
		if(buildingUpgradeData.leaseLevel>AppBase.player.level){
			levelTooLowLable.setVisibility(View.VISIBLE);
			levelTooLowLable.setText(getString(R.string.build_upgrade_level_too_low,buildingUpgradeData.leaseLevel));
			btnRlayout.setVisibility(View.GONE);
		}else{
			levelTooLowLable.setVisibility(View.GONE);

			btnRlayout.setVisibility(View.VISIBLE);
			// Buy-all is hidden when no row needs buying.
			if(totalPrice==0){
				buyAllRlayout.setVisibility(View.GONE);
			}else{
				buyAllRlayout.setVisibility(View.VISIBLE);
				buyAllBtn.setText(getString(R.string.btn_buy_all_param, totalPrice));
				buyAllBtn.setOnClickListener(click);
			}
			// Old level 0 means nothing exists yet, so the button reads as build instead of
			// upgrade.
			if(buildingUpgradeData.oldLevel==0){
				upgradeBtn.setText(R.string.btn_build);
			}else{
				upgradeBtn.setText(R.string.btn_upgrade);
			}
			upgradeBtn.setOnClickListener(click);
		}
		updateCoinAndGems();
	}
	/**
	 * Checks run in order: missing materials first, then coins, then the request. With totalPrice
	 * 0, 300 coins and needCoinCount 500, the coin confirm view is shown and no request is sent.
	 */
	private void upgrade(){
		if(totalPrice>0){//还有需要购买的材料
			ViewUtils.showSystemTip(R.string.build_upgrade_less_props, BuildingUpgradeActivity.this);
		}else if(AppBase.player.coinCount<buildingUpgradeData.needCoinCount){
			showCoinLessConfirmView();
		}else{//直接升级
			showProcessView();
			AppBaseApi.instance().upgradeBuild(paramBuildType, paramBuildLevel, new UpgradeRequestDelegate());
		}
	}
	@Override
	public void dissmiss() {
		// RESULT_OK is set only after a successful upgrade; other closes leave the result
		// unchanged.
		if(isResultOK){
			this.setResult(RESULT_OK);
		}
		STARTED=false;
		UponAudio.unloadEffect(R.raw.build_upgrade_success);
		this.finish();
		System.gc();
	}

	//base begin
	@Override
	protected void doPause() {
		
	}
	@Override
	protected void doResume() {
		// Refreshes the coin and gem display when the dialog comes back to the front.
		updateCoinAndGems();
	}
	//base end

	//ui begin
	class BtnClick extends SoundEffectsClickListener{
		public void click(View v) {
			int id=v.getId();
			if(id==R.id.wood_buy_btn){
				// Each row's buy compares only that row's price with the player's gems and
				// requests exactly the shortfall, needCount minus hasCount.
				if(buildingUpgradeData.buildPropsList.get(0).getTotalPrice()>AppBase.player.gemCount){
					showGemLessConfirmView();
				}else{
					showProcessView();
					AppBaseApi.instance().buyProps(buildingUpgradeData.buildPropsList.get(0).propsId, buildingUpgradeData.buildPropsList.get(0).needCount-buildingUpgradeData.buildPropsList.get(0).hasCount, new BuyRequestDelegate(BUY_WOOD));
				}
			}else if(id==R.id.stone_buy_btn){
				if(buildingUpgradeData.buildPropsList.get(1).getTotalPrice()>AppBase.player.gemCount){
					showGemLessConfirmView();
				}else{
					showProcessView();
					AppBaseApi.instance().buyProps(buildingUpgradeData.buildPropsList.get(1).propsId, buildingUpgradeData.buildPropsList.get(1).needCount-buildingUpgradeData.buildPropsList.get(1).hasCount, new BuyRequestDelegate(BUY_STONE));
				}
			}else if(id==R.id.iron_buy_btn){
				if(buildingUpgradeData.buildPropsList.get(2).getTotalPrice()>AppBase.player.gemCount){
					showGemLessConfirmView();
				}else{
					showProcessView();
					AppBaseApi.instance().buyProps(buildingUpgradeData.buildPropsList.get(2).propsId, buildingUpgradeData.buildPropsList.get(2).needCount-buildingUpgradeData.buildPropsList.get(2).hasCount, new BuyRequestDelegate(BUY_IRON));
				}
			}else if(id==R.id.buy_all_btn){
				// Buy-all uses totalPrice and the colon strings from the most recent
				// refreshPropsInfo call.
				if(totalPrice>AppBase.player.gemCount){
					showGemLessConfirmView();
				}else{
					showProcessView();
					AppBaseApi.instance().buyListProps(needBuyPropsIdStr, needBuyPropsCountStr, new BuyRequestDelegate(BUY_ALL));
				}
			}else if(id==R.id.upgrade_btn){
				upgrade();
			}
		}
	}
	//ui end

	//remote begin
	public void getUpgradeDataFromServer(){
		this.showLoading();
		AppBaseApi.instance().getBuildingUpgradeData(paramBuildType, paramBuildLevel, new BaseApiRequestDelegate() {
			@Override
			public void procFail() {
				showResultTip(R.string.common_server_error);
			}
			@Override
			public void procSucc() {
				// Reads the "upgradeDatas" object from the reply; init handles a null parse
				// result.
				buildingUpgradeData=DataParserUtils.buildingUpgradeDataParse(resultDatas.optJSONObject("upgradeDatas"));
				init();

			}
		});
	}
	/**
	 * Applies a successful purchase locally instead of reloading from the server; buyType picks
	 * which rows change.
	 */
	class BuyRequestDelegate extends BaseApiRequestDelegate{
		public int buyType;
		public BuyRequestDelegate(int buyType){
			this.buyType=buyType;
		}
		@Override
		public void procFail() {
			// On failure no local state changes, so the rows and prices stay as they were.
			ViewUtils.showSystemTip(R.string.common_server_error, BuildingUpgradeActivity.this);
			BuildingUpgradeActivity.this.hidenProcessView();
		}
		@Override
		public void procSucc() {
			switch (buyType) {
			case BUY_WOOD:
				// The gem deduction reads getTotalPrice before hasCount is raised to needCount on
				// the next line.
				AppBase.player.gemCount=AppBase.player.gemCount-buildingUpgradeData.buildPropsList.get(0).getTotalPrice();
				buildingUpgradeData.buildPropsList.get(0).hasCount=buildingUpgradeData.buildPropsList.get(0).needCount;
				break;
			case BUY_STONE:
				AppBase.player.gemCount=AppBase.player.gemCount-buildingUpgradeData.buildPropsList.get(1).getTotalPrice();
				buildingUpgradeData.buildPropsList.get(1).hasCount=buildingUpgradeData.buildPropsList.get(1).needCount;
				break;
			case BUY_IRON:
				AppBase.player.gemCount=AppBase.player.gemCount-buildingUpgradeData.buildPropsList.get(2).getTotalPrice();
				buildingUpgradeData.buildPropsList.get(2).hasCount=buildingUpgradeData.buildPropsList.get(2).needCount;
				break;
			case BUY_ALL:
				// Deducts the combined price from the last refresh, then fills all three rows.
				AppBase.player.gemCount=AppBase.player.gemCount-totalPrice;
				buildingUpgradeData.buildPropsList.get(0).hasCount=buildingUpgradeData.buildPropsList.get(0).needCount;
				buildingUpgradeData.buildPropsList.get(1).hasCount=buildingUpgradeData.buildPropsList.get(1).needCount;
				buildingUpgradeData.buildPropsList.get(2).hasCount=buildingUpgradeData.buildPropsList.get(2).needCount;
				break;
			default:
				break;
			}
			BuildingUpgradeActivity.this.hidenProcessView();
			// Cleared because the purchase changed the player's items.
			AppBase.packPropsGoods=null;
			// Redraws the rows with the new counts and recomputes totalPrice, so a later upgrade
			// check sees the purchase.
			refreshPropsInfo();
		}
	}
	class UpgradeRequestDelegate extends BaseApiRequestDelegate{
		@Override
		public void procFail() {
			ViewUtils.showSystemTip(R.string.common_server_error, BuildingUpgradeActivity.this);
			BuildingUpgradeActivity.this.hidenProcessView();
		}
		@Override
		public void procSucc() {
			// A missing errorCode counts as 0, meaning no error.
			int errorCode=resultDatas.optInt("errorCode",0);
			BuildItem buildItem=DataParserUtils.buildItemParse(resultDatas.optJSONObject("playerBuildingVO"));
			// An error code is handled first; a response without a building is otherwise treated
			// as a failure.
			if(errorCode>0){
				returnWithErrorCode(errorCode);
			}else if(buildItem==null){
				LogUtils.e(tag, " UpgradeRequestDelegate ret buildItem is null ");
				this.procFail();
			}else{
				UponAudio.playEffect(Director.getInstance().getContext(), R.raw.build_upgrade_success);
				// Building types 2, 0 and 1 are stored in separate AppBase fields; any other type
				// is not stored.
				if(buildItem.buildType==2){
					AppBase.buildHotel=buildItem;
				}else if(buildItem.buildType==0){
					AppBase.buildCellarA=buildItem;
				}else if(buildItem.buildType==1){
					AppBase.buildCellarB=buildItem;
				}
				isResultOK=true;
				// Coins are deducted locally by the required amount instead of being read back
				// from the reply.
				AppBase.player.coinCount=AppBase.player.coinCount-buildingUpgradeData.needCoinCount;
				AppBase.packPropsGoods=null;
				// The same reply also carries mission progress, which is parsed into the mission
				// cache.
				MissionCacheManager.missionProgressParserAndAddInCache(resultDatas);
				BuildingUpgradeActivity.this.hidenProcessView();
				// Closes with RESULT_OK because isResultOK was set above.
				BuildingUpgradeActivity.this.dissmiss();
			}
		}
	}
	//remote end
}
