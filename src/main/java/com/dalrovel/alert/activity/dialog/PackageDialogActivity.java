/*
 * Shows the player's bag as a paged dialog with four tabs: weapons, goods, function props and
 * others. Each tab's list is cached in a static AppBase field. When that field is null, the list
 * is fetched through AppBaseApi, and a delegate parses it into the cache and calls the matching
 * show method. Each show method renders only if its tab is still selected. The chosen item goes
 * through changePackBaseItem, which fills the detail panel and wires OperBtnListener to the
 * sell/drop, equip and use buttons. Sell and use replies arrive in SellOrUseRequestDelegate, which
 * updates player stats and the cache and then redraws the tab.
 */
package com.dalrovel.alert.activity.dialog;

import android.content.Intent;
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
import com.dalrovel.alert.cache.PackageCacheManager;
import com.dalrovel.alert.http.api.BaseApiRequestDelegate;
import com.dalrovel.alert.http.api.DataParserUtils;
import com.dalrovel.alert.meta.PackBaseItem;
import com.dalrovel.alert.meta.PackWeaponItem;
import com.dalrovel.alert.meta.StoreWeaponItem;
import com.dalrovel.alert.view.TabItemView;
import com.dalrovel.alert.view.adapter.PackItemAdaper;
import com.dalrovel.alert.view.dialog.TabManager;
import com.dalrovel.alert.view.pageitem.PackItemView;
import com.dalrovel.common.util.LogUtils;
import com.dalrovel.common.util.StringUtils;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

import org.json.JSONObject;

/**
 * Tab ids are passed to the base class's tab listener, which routes tab taps back into
 * changeContentByTabId.
 */
public class PackageDialogActivity extends PageDialogActivity implements TabItemView.OnTabListener {

	/**
	 * Request code for starting the dock for a result; onActivityResult checks it to reload the
	 * weapon tab.
	 */
	private static final int GO_DOCK_REQUEST = 1001;
	/**
	 * The four tab ids are handed to TabManager in the same order as the tab icons and are
	 * switched on in changeContentByTabId and changeItemSelect, so they must stay in step.
	 */
	public static final int WEAPON_ID = 1;
	public static final int GOODS_ID = 2;
	public static final int PROPS_FUNCTION_ID = 3;
	public static final int OTHERS_ID = 4;
	/**
	 * Static open flag for this dialog; dissmiss resets it to false when the dialog really
	 * finishes.
	 */
	public static boolean START = false;

	static String TAG = "PackageDialogActiviy";
	
	TabManager tabManager;
	
	LinearLayout tabContainer;
	
	int defaultTabId = WEAPON_ID; // 默认进入武器tab
	
	int paramMissionProgressId = 0; // 启动参数，关联任务进度id
	
	RelativeLayout contentRlayout;	
	
	ImageView propImg;
	TextView propName;
	TextView propCount;
	TextView propDesc;
	LinearLayout propValuesLlayout;
	TextView propValue1;
	TextView propValue2;

	Button sellBtn;
	Button operBtn;

	/**
	 * Values of "resultCode" in a use-props reply; only the one-use-only code is checked, any
	 * other value is handled as success.
	 */
	public static final int SERVER_RESULT_OK = 0;
	public static final int SERVER_RESULT_ERROR_ONLY_USE_ONE = 1;
	
	/**
	 * Item currently shown in the detail panel; the button listener and the sell/use delegate read
	 * it when they run, not when the request was sent.
	 */
	PackBaseItem currentPackBaseItem;
	
	/**
	 * Adapters are built once per activity around the cached list; the weapon and function
	 * adapters are given the list again after a sale or use.
	 */
	PackItemAdaper weaponItemAdapter;	
	PackItemAdaper propsGoodsItemAdapter;
	PackItemAdaper propsFunctionItemAdapter;
	PackItemAdaper propsOthersItemAdapter;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.package_dialog_view);
		super.onCreate(savedInstanceState);
		
		// params[0] is the starting tab id and params[1] the mission progress id; both go through
		// Integer.parseInt, which throws NumberFormatException on non-numeric text. For example,
		// {"3"} opens the function props tab with no mission.
		if (this.params != null && this.params.length > 0) {
			defaultTabId = Integer.parseInt(this.params[0]);
			if (this.params.length > 1) {
				paramMissionProgressId = Integer.parseInt(this.params[1]);
			}
		}
		tabContainer = (LinearLayout) findViewById(R.id.tab_llayout);
		// Icons and ids are paired by index, so the first icon belongs to WEAPON_ID; the default
		// tab is marked selected at construction.
		tabManager = new TabManager(tabContainer, this, new int[] {
				R.drawable.tab_store_weapon_icn,
				R.drawable.tab_store_goods_icn,
				R.drawable.tab_store_consum_icn,
				R.drawable.tab_store_others_icn }, new int[] {
				WEAPON_ID,
				GOODS_ID,
				PROPS_FUNCTION_ID,
				OTHERS_ID
				}, this.defaultTabId);


		contentRlayout = (RelativeLayout) this.findViewById(R.id.content_rlayout);
		propImg = (ImageView) this.findViewById(R.id.prop_img);
		propName  = (TextView) this.findViewById(R.id.prop_name);
		propCount = (TextView) this.findViewById(R.id.prop_count);
		propDesc  = (TextView) this.findViewById(R.id.prop_desc);
		
		//属性值
		propValuesLlayout = (LinearLayout) findViewById(R.id.prop_values_llayout);
		propValue1 = (TextView) findViewById(R.id.prop_value1);
		propValue2 = (TextView) findViewById(R.id.prop_value2);
		
		sellBtn = (Button) this.findViewById(R.id.sell_btn);
		operBtn = (Button) this.findViewById(R.id.oper_btn);
		
		// Coin and gem counts are drawn once here and again after each sale or use changes them.
		updateCoinAndGems();
		
		// Selects the tab and loads its data, from the cache or the server.
		changeContentByTabId(defaultTabId);
	}

	/**
	 * Fills the detail panel for one item, sets up the buttons for its store category and
	 * highlights its cell on the current page. A null item does nothing. With a mission progress
	 * id set, a call with isBest false only logs and leaves the panel unchanged.
	 */
	public void changePackBaseItem(PackBaseItem currentPackBaseItem, boolean isBest) {
		if (currentPackBaseItem != null) {
			if (this.paramMissionProgressId > 0 && !isBest) {  // 如果不是新手指引且是新手任务状态，则必须带某种装备过来
				LogUtils.e(TAG, "must equip the first eqpment!");
			} else {
				OperBtnListener operBtnListener = new OperBtnListener();
				this.currentPackBaseItem = currentPackBaseItem;
				propImg.setImageResource(currentPackBaseItem.imgResId);
				// Category 0 is a weapon with stats and sell/drop plus equip buttons; categories 1
				// and 3 have no actions; any other category, such as 2, gets only a use button.
				if (this.currentPackBaseItem.storeCate == 0) { // 武器
					PackWeaponItem packWeaponItem = ((PackWeaponItem)this.currentPackBaseItem);
					propImg.setBackgroundResource(StoreWeaponItem.getGradeImgResId(packWeaponItem.grade));
					propValuesLlayout.setVisibility(View.VISIBLE);
					// Type picks which two stats are shown: 0 shows atk and crit, 1 shows def and
					// hit, 2 shows def and hp. Any other type leaves the previous texts in place.
					if (packWeaponItem.type == 0) {
						propValue1.setText(String.valueOf(packWeaponItem.atk));
						propValue1.setBackgroundResource(R.drawable.atk_bkg_91_22);
						propValue2.setText(String.valueOf(packWeaponItem.crit));
						propValue2.setBackgroundResource(R.drawable.crit_bkg_91_22);
					} else if (packWeaponItem.type == 1) {
						propValue1.setText(String.valueOf(packWeaponItem.def));
						propValue1.setBackgroundResource(R.drawable.def_bkg_91_22);
						propValue2.setText(String.valueOf(packWeaponItem.hit));
						propValue2.setBackgroundResource(R.drawable.hit_bkg_91_22);
					} else if (packWeaponItem.type == 2) {
						propValue1.setText(String.valueOf(packWeaponItem.def));
						propValue1.setBackgroundResource(R.drawable.def_bkg_91_22);
						propValue2.setText(String.valueOf(packWeaponItem.hp));
						propValue2.setBackgroundResource(R.drawable.hp_bkg_91_22);
					} 										
					
					// 显示装备的描述或者需求属性
					if (packWeaponItem.friendNeed > 0) { // 伙伴需求
						propDesc.setVisibility(View.VISIBLE);
						// A positive friend requirement replaces the description; the value is
						// cast to int for the format string.
						propDesc.setText(getString(R.string.common_need_friends, (int)packWeaponItem.friendNeed));
					} else {
						if (StringUtils.isBlank(packWeaponItem.desc)) {
							propDesc.setVisibility(View.GONE);
						} else {
							propDesc.setVisibility(View.VISIBLE);
							propDesc.setText(packWeaponItem.desc);						
						}
					}						
					
					if (packWeaponItem.buffLevel > 1) {
						// 如果buffLevel大于1，在装备名后面显示(+buffLevel)
						propName.setText(new StringBuilder(String.valueOf(packWeaponItem.name)).append("(+").append(packWeaponItem.buffLevel).append(")").toString());
					} else {
						propName.setText(packWeaponItem.name);
					}

					operBtn.setText(R.string.btn_dock);
					operBtn.setVisibility(View.VISIBLE);
					sellBtn.setVisibility(View.VISIBLE);
	
					// One listener serves both buttons and tells them apart by view id.
					sellBtn.setOnClickListener(operBtnListener);
					operBtn.setOnClickListener(operBtnListener);
					
					// vip武器显示丢弃按钮
					if (packWeaponItem.vip) {
						// VIP weapons get a drop label, and the listener then calls dropVipEqp
						// instead of sellEqp.
						sellBtn.setText(R.string.btn_drop);
					} else {
						sellBtn.setText(R.string.btn_sell);
					}										
				} else if (this.currentPackBaseItem.storeCate != 1 
						&& this.currentPackBaseItem.storeCate != 3){
					// Items whose related object id is 10, 30, 34 or 35 get no use button.
					if ( !(this.currentPackBaseItem.relObjId == 10
					|| this.currentPackBaseItem.relObjId == 30
					|| this.currentPackBaseItem.relObjId == 34
					|| this.currentPackBaseItem.relObjId == 35)) {
						operBtn.setVisibility(View.VISIBLE);
						operBtn.setText(R.string.btn_use);
						operBtn.setOnClickListener(operBtnListener);
					} else {
						operBtn.setVisibility(View.INVISIBLE); // 这些道具不能直接使用，隐藏按钮						
					}
		
					sellBtn.setVisibility(View.INVISIBLE);	
					propName.setText(this.currentPackBaseItem.name);
					propDesc.setText(this.currentPackBaseItem.desc);
					propDesc.setVisibility(View.VISIBLE);
					propImg.setBackgroundResource(R.drawable.common_bkg_60_60);
					propValuesLlayout.setVisibility(View.GONE);									
				} else {
					operBtn.setVisibility(View.INVISIBLE); // 不可操作的道具，隐藏按钮
					sellBtn.setVisibility(View.INVISIBLE);	
					
					propName.setText(this.currentPackBaseItem.name);
					propDesc.setText(this.currentPackBaseItem.desc);
					propDesc.setVisibility(View.VISIBLE);
					propValuesLlayout.setVisibility(View.GONE);
					if (this.currentPackBaseItem.storeCate == 1) {
						propImg.setBackgroundResource(R.drawable.common_bkg_60_60);
					} else {
						propImg.setBackgroundResource(R.drawable.common_bkg_mission_60_60);
					}
				}
				
				// Shows how many of this item the player owns.
				propCount.setText(this.getString(R.string.common_you_has, this.currentPackBaseItem.count));
				
				// itemViews holds the cells of the current page; the one whose id matches the
				// chosen item is marked selected and every other cell is cleared.
				if (itemViews != null && itemViews.size() > 0) {
					for(int i = 0; i < itemViews.size(); i++) {
						PackItemView packItemView = (PackItemView) itemViews.get(i);
						if (packItemView.getItemId() == this.currentPackBaseItem.id) {
							packItemView.setSelect();
						} else {
							packItemView.setNotSelect();
						}
					}
				}
			}
		}
	}
	
	/**
	 * In mission mode the requested tab is marked in the tab bar, but weapon content is always
	 * loaded.
	 */
	public void changeContentByTabId(int tabId) {
		if (this.paramMissionProgressId > 0) { // 有任务进度参数时，总是显示武器内容
				this.tabManager.changeSelectedTab(tabId);
				this.goWeaponTab();
		} else { 
			this.tabManager.changeSelectedTab(tabId);
			switch (tabId) {
			case WEAPON_ID:
				goWeaponTab();
				break;
			case GOODS_ID:
				goGoodsTab();
				break;
			case PROPS_FUNCTION_ID:
				goPropsFunctionTab();
				break;
			case OTHERS_ID:
				goOthersTab();
				break;
			}
		}
	}

	public void goWeaponTab() {
		setDialogTitle(R.string.title_package_1);
		// Null means the list was never loaded; an empty list counts as loaded and gives the
		// no-data tip.
		if (AppBase.packWeapons == null) {
			this.getWeaponDataFromServer();
		} else {
			this.showWeaponsContent(false);
		}	
	}
	
	/**
	 * Shows the loading state, then fetches the weapon list. On success the parsed list replaces
	 * AppBase.packWeapons and is drawn; on failure a server-error tip is shown.
	 */
	private void getWeaponDataFromServer() {
		showLoading();
		AppBaseApi.instance().getPackEqpList(new BaseApiRequestDelegate() {

			@Override
			public void procSucc() {
				AppBase.packWeapons = DataParserUtils.packWeaponItemListParser(this.resultDatas);
				showWeaponsContent(false);
			}

			@Override
			public void procFail() {
				showResultTip(R.string.common_server_error);
			}
			
		});
	}
	
	
	/**
	 * isUseOrDrop is true only when called after a sell or drop, so the current item and page can
	 * be kept.
	 */
	private void showWeaponsContent(boolean isUseOrDrop) {
		// 防止快速点击多个tab造成当前页面是其他tab
		if (tabManager.selectedTabId == WEAPON_ID) {
			// An empty list also covers selling the last weapon: the tip replaces the content.
			if (AppBase.packWeapons == null || AppBase.packWeapons.size() == 0) {
				showResultTip(R.string.common_no_data_package);
			} else {
				if (weaponItemAdapter == null) {
					weaponItemAdapter = new PackItemAdaper(AppBase.packWeapons);
				}
				
				// The detail layout is reattached only if a tip view has replaced it; adding a
				// view that already has a parent would throw IllegalStateException.
				if (contentRlayout.getParent() == null) {
					contentFlayout.removeAllViews();
					contentFlayout.addView(contentRlayout);
				}

				// 出售或丢弃后当前武器数量不为0时，保持当前选中和页码，否则选中第一个
				boolean needChangeCurrentData = (isUseOrDrop
						&& this.currentPackBaseItem.count != 0);
				// Example: selling one of 3 copies leaves count 2, so the same item stays selected
				// on the same page; selling the last copy leaves count 0, so the list restarts at
				// page 0 with its first item.
				if (needChangeCurrentData) {
					changePackBaseItem(this.currentPackBaseItem, false);
					setAdapter(weaponItemAdapter,
							this.currentPage > 0 ? this.currentPage : 0);
				} else {
					setAdapter(weaponItemAdapter, 0);
					changePackBaseItem(AppBase.packWeapons.get(0), false);
				}
			}
		}
	}

	/**
	 * Goods use server category 1 and delegate code 1.
	 */
	public void goGoodsTab() {
		setDialogTitle(R.string.title_package_2);
		if (AppBase.packPropsGoods == null) {
			showLoading();
			AppBaseApi.instance().getPackPropsList(1,
				new PropsRequestDelegate(1));
		} else {
			this.showGoodsContent();
		}
	}
	
	private void showGoodsContent() {
		// 防止快速点击多个tab造成当前页面是其他tab
		if (this.tabManager.selectedTabId == GOODS_ID) {
			// Null and empty both give the no-data tip here.
			if (AppBase.packPropsGoods == null) {
				this.showResultTip(R.string.common_no_data_package);
			} else if (AppBase.packPropsGoods.size() == 0) {
				this.showResultTip(R.string.common_no_data_package);
			} else {
				if (propsGoodsItemAdapter == null) {
					propsGoodsItemAdapter = new PackItemAdaper(AppBase.packPropsGoods);
				}
				this.setAdapter(propsGoodsItemAdapter, 0);

				if (contentRlayout.getParent() == null) {
					contentFlayout.removeAllViews();
					contentFlayout.addView(contentRlayout);
				}
				changePackBaseItem(AppBase.packPropsGoods.get(0), false);
			}
		}
	}	

	/**
	 * 显示功能道具
	 */
	private void goPropsFunctionTab() {
		// Function props use server category 0 but delegate code 2; the two numbering schemes
		// differ.
		setDialogTitle(R.string.title_package_3);
		if (AppBase.packPropsFunctions == null) {
			showLoading();
			AppBaseApi.instance().getPackPropsList(0,
					new PropsRequestDelegate(2));
		} else {
			this.showPropsFunctionContent(false);
		}
	}

	private void showPropsFunctionContent(boolean isRefresh) {
		// 防止快速点击多个tab造成当前页面是其他tab
		if (tabManager.selectedTabId == PROPS_FUNCTION_ID) {
			if (AppBase.packPropsFunctions == null) {
				this.showResultTip(R.string.common_no_data_package);
			} else if (AppBase.packPropsFunctions.size() == 0) {
				this.showResultTip(R.string.common_no_data_package);
			} else {
				if (propsFunctionItemAdapter == null) {
					propsFunctionItemAdapter = new PackItemAdaper(AppBase.packPropsFunctions);
				}
				this.setAdapter(propsFunctionItemAdapter, 0);

				if (contentRlayout.getParent() == null) {
					contentFlayout.removeAllViews();
					contentFlayout.addView(contentRlayout);
				}
				
				// Same keep-or-reset rule as the weapon tab: after a use with copies left, the
				// item and page are kept, otherwise it goes back to the first item.
				if (isRefresh && this.currentPackBaseItem.count != 0) {
					changePackBaseItem(this.currentPackBaseItem, false);
					setAdapter(propsFunctionItemAdapter, currentPage > 0 ? currentPage : 0);
				} else {
					setAdapter(propsFunctionItemAdapter, 0);
					changePackBaseItem(AppBase.packPropsFunctions.get(0), false);
				}
			}
		}		
	}

	public void goOthersTab() {
		setDialogTitle(R.string.title_package_4);
		// Unlike the other tabs, an empty cached list is fetched again, not shown as empty.
		if (AppBase.packPropsOthers == null || AppBase.packPropsOthers.size() == 0) {
			showLoading();
			AppBaseApi.instance().getPackPropsList(2,
					new PropsRequestDelegate(3));
		} else {
			this.showOthersContent();
		}
	}

	private void showOthersContent() {
		// 防止快速点击多个tab造成当前页面是其他tab
		if (tabManager.selectedTabId == OTHERS_ID) {
			// A null list here gives the server-error tip, not the no-data tip.
			if (AppBase.packPropsOthers == null) {
				this.showResultTip(R.string.common_server_error);
			} else if (AppBase.packPropsOthers.size() == 0) {
				this.showResultTip(R.string.common_no_data_package);
			} else {
				if (propsOthersItemAdapter == null) {
					propsOthersItemAdapter = new PackItemAdaper(AppBase.packPropsOthers);
				}
				this.setAdapter(propsOthersItemAdapter, 0);

				if (contentRlayout.getParent() == null) {
					contentFlayout.removeAllViews();
					contentFlayout.addView(contentRlayout);
				}
				this.changePackBaseItem(AppBase.packPropsOthers.get(0), false);
			}
		}
	}

	/**
	 * 关闭对话框；有任务进度参数时不关闭
	 */
	public void dissmiss() {
		// In mission mode the dialog stays open; the equip path clears the mission id first, so
		// its following dissmiss call does close.
		if (this.paramMissionProgressId <= 0) {
			START = false;
			this.finish();
			System.gc();
		}
	}
	
	/**
	 * 重写子类resume方法，子类如不需重写，则不需要任何调用
	 */
	protected void doResume() {
	}

	/**
	 * 重写子类pause方法，子类如不需重写，则不需要任何调用
	 */
	protected void doPause() {
	}

	/**
	 * pos indexes the selected tab's cached list; an index past its end throws
	 * IndexOutOfBoundsException.
	 */
	@Override
	public void changeItemSelect(int pos) {
		switch (this.tabManager.selectedTabId) {
			case WEAPON_ID:
				this.changePackBaseItem(AppBase.packWeapons.get(pos), false);
				break;
			case GOODS_ID:
				this.changePackBaseItem(AppBase.packPropsGoods.get(pos), false);
				break;
			case PROPS_FUNCTION_ID:
				this.changePackBaseItem(AppBase.packPropsFunctions.get(pos), false);
				break;
			case OTHERS_ID:
				this.changePackBaseItem(AppBase.packPropsOthers.get(pos), false);
				break;
		}
	}

	/**
	 * Handles the detail panel buttons for the current item: sell or drop and equip for weapons,
	 * use for category 2.
	 */
	class OperBtnListener extends SoundEffectsClickListener{
		@Override
		public void click(View v) {
			int id = v.getId();
			
			// Items of categories 1 and 3 never get this listener, and any category other than 0
			// or 2 is ignored here.
			if (currentPackBaseItem.storeCate == 0) {
				if (id == R.id.sell_btn) {	
					// The process view stays up until SellOrUseRequestDelegate hides it on success
					// or failure.
					showProcessView();
					if (((PackWeaponItem) currentPackBaseItem).vip) {
						AppBaseApi.instance().dropVipEqp(currentPackBaseItem.id, new SellOrUseRequestDelegate());
					} else {
						AppBaseApi.instance().sellEqp(currentPackBaseItem.id, new SellOrUseRequestDelegate());
					}
				} else if (id == R.id.oper_btn) {	
					// The dock's static flag blocks a second launch from repeated taps; it is set
					// before the dock starts.
					if(!DockDialogActivity.START){
						// Maps weapon type to a dock tab: type 0 goes to tab 2, type 1 to tab 3,
						// and type 2 or any other type to tab 1.
						int tabId = 1;
						if (currentPackBaseItem.type == 0) { // 0：攻击
							tabId = 2;
						} else if (currentPackBaseItem.type == 1) { // 1：防御
							tabId = 3;
						} else if (currentPackBaseItem.type == 2) { // 2：体力(生命)
							tabId = 1;
						}						
						
						DockDialogActivity.START = true;
						// In mission mode the dock is started without a result and the mission id
						// is cleared so dissmiss can finish; otherwise it starts for a result
						// under GO_DOCK_REQUEST.
						if (PackageDialogActivity.this.paramMissionProgressId > 0) {
							goActivity(new String[] { String.valueOf(tabId) },
									DockDialogActivity.class);
							PackageDialogActivity.this.paramMissionProgressId = 0;
						} else {
							goActivityWithResult(DockDialogActivity.class,
									GO_DOCK_REQUEST, String.valueOf(tabId));
						}
						
						PackageDialogActivity.this.dissmiss();						
					}
				}
			} else if (currentPackBaseItem.storeCate == 2) { //功能道具只有使用
				showProcessView();
				AppBaseApi.instance().useProps(currentPackBaseItem.id, new SellOrUseRequestDelegate());
			}
		}
	}
	
	/**
	 * Handles the reply to a sell, drop or use, branching on the category of the item selected at
	 * reply time.
	 */
	class SellOrUseRequestDelegate extends BaseApiRequestDelegate {
		@Override
		public void procSucc() {
			if (currentPackBaseItem.storeCate == 0) {
				PackWeaponItem packWeaponItem = ((PackWeaponItem) currentPackBaseItem);
				
				if (packWeaponItem.vip) {
					ViewUtils.showSystemTip(getString(R.string.common_drop, packWeaponItem.name), PackageDialogActivity.this);
				} else {
					// The coin gain is worked out locally from the item's sell price, not read
					// from the reply. Example: 200 coins with a price of 50 become 250.
					int addCoins = packWeaponItem.sellPrice;
					ViewUtils.showSystemTip(getString(R.string.common_you_get_coins, addCoins), PackageDialogActivity.this);
					AppBase.player.coinCount += addCoins;
					updateCoinAndGems();
				}
				
				// Removes one copy from the cached weapon list, then hands the list back to the
				// adapter before redrawing with the keep-selection rule.
				PackageCacheManager.decreasePackWeapon(AppBase.packWeapons, currentPackBaseItem, 1);
				weaponItemAdapter.setBaseItems(AppBase.packWeapons);
				
				showWeaponsContent(true);
			} else if (currentPackBaseItem.storeCate == 2) {
				// optInt yields 0 when the key is missing, which equals SERVER_RESULT_OK.
				int resultCode = resultDatas.optInt("resultCode");
				if (resultCode == SERVER_RESULT_ERROR_ONLY_USE_ONE) {
					
					ViewUtils.showSystemTip(R.string.common_item_use_fail_only_one, PackageDialogActivity.this);
				} else {
					// The reply holds absolute player values, so each one overwrites the local
					// value. Missing keys become 0 through optInt, and NaN through optDouble for
					// the two rates.
					JSONObject resultData = resultDatas.optJSONObject("resultData");
					if (resultData != null) {
						AppBase.player.coinCount = resultData.optInt("coinCount");
						AppBase.player.attrValue = resultData.optInt("attr");
						AppBase.player.atkValue = resultData.optInt("atk");
						AppBase.player.hpValue = resultData.optInt("hp");
						AppBase.player.defValue = resultData.optInt("def");
						AppBase.player.critValue = resultData.optInt("crit");
						AppBase.player.hitValue = resultData.optInt("hit");
						AppBase.player.vipStatus = resultData.optInt("vipStatus");
						AppBase.player.vipRemainTime = resultData.optInt("vipRemainTime");
						AppBase.player.hitRate = (float) resultData.optDouble("hitRate");
						AppBase.player.critRate = (float) resultData.optDouble("critRate");
						AppBase.player.hasUseProps = resultData.optInt("hasUseProps");
						AppBase.player.foodCount = resultData.optInt("foodCount");
						AppBase.player.seamanCount = resultData.optInt("seamanCount");
						
						if (AppBase.legendData != null) {
							if (currentPackBaseItem.relObjId == 27) { // 使用关联对象27的道具时，增加关卡内使用次数
								AppBase.legendData.curAtkCount++;
							}
						}
						
						ViewUtils.showSystemTip(PackageDialogActivity.this.getString(
								R.string.common_item_use,
								currentPackBaseItem.name),
								PackageDialogActivity.this);
						
						
						// The same decrease helper is used on the function props list, then that
						// tab is redrawn with the keep-selection rule.
						PackageCacheManager.decreasePackWeapon(AppBase.packPropsFunctions, currentPackBaseItem, 1);
						propsFunctionItemAdapter.setBaseItems(AppBase.packPropsFunctions);
						
						updateCoinAndGems();
						showPropsFunctionContent(true);
					} else {
						ViewUtils.showSystemTip(R.string.common_server_error, PackageDialogActivity.this);
					}					
				}
			}
			
			// Runs after every branch, so the process view set by the listener is always hidden.
			hidenProcessView();
		}

		@Override
		public void procFail() {
			// Failure only hides the process view; no tip is shown.
			hidenProcessView();
		}
	}
	
	/**
	 * storeCate here is this activity's tab code (1 goods, 2 function, 3 others), not the category
	 * sent to the server.
	 */
	class PropsRequestDelegate extends BaseApiRequestDelegate {
		private int storeCate;

		public PropsRequestDelegate(int storeCate) {
			this.storeCate = storeCate;
		}

		@Override
		public void procSucc() {
			switch (this.storeCate) {
			case 1:
				AppBase.packPropsGoods = DataParserUtils.packPropsItemListParser(this.resultDatas);
				showGoodsContent();
				break;
			case 2:
				AppBase.packPropsFunctions = DataParserUtils
						.packPropsItemListParser(this.resultDatas);
				showPropsFunctionContent(false);
				break;
			case 3:
				AppBase.packPropsOthers = DataParserUtils
						.packPropsItemListParser(this.resultDatas);
				showOthersContent();
				break;
			}
		}

		@Override
		public void procFail() {
			// Any failed list request shows the server-error tip, whichever tab asked.
			showResultTip(R.string.common_server_error);
		}
	}
	
	// 跳入码头回来的时候，刷新装备列表
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return from the dock reloads the weapon tab; goWeaponTab refetches only
		// if AppBase.packWeapons is null at that point.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == GO_DOCK_REQUEST) {
				
				changeContentByTabId(WEAPON_ID);
			}
		}
	}
	
	/**
	 * 下一页可用
	 */
	@Override
	public void pageNextImgEnable() {
		// Each of the four paging methods below sets a button's image and whether it takes clicks
		// together, so its look always matches whether it can be pressed.
		pageNextImg.setBackgroundResource(R.drawable.page_next_img_selector);
		pageNextImg.setClickable(true);
	}

	/**
	 * 下一页不可用
	 */
	@Override
	public void pageNextImgDisable() {
		pageNextImg.setBackgroundResource(R.drawable.page_next_img_disable);
		pageNextImg.setClickable(false);
	}

	/**
	 * 上一页可用
	 */
	@Override
	public void pagePreImgEnable() {
		pagePreImg.setBackgroundResource(R.drawable.page_pre_img_selector);
		pagePreImg.setClickable(true);
	}

	/**
	 * 上一页不可用
	 */
	@Override
	public void pagePreImgDisable() {
		pagePreImg.setBackgroundResource(R.drawable.page_pre_img_disable);
		pagePreImg.setClickable(false);
	}	
}
