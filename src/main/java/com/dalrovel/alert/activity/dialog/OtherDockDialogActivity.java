/*
 * Shows another player's dock: ship image and stats, plus equipped armor, sails and shells in
 * three tabs. onCreate requires exactly two params, the player id and name, and otherwise closes
 * at once. The dock data is fetched on every open and kept in instance fields, not in a static
 * cache. Tab content appears only after the fetch succeeds. One DockEquipedlistView is created on
 * the first tab shown, then reused with its items swapped for each tab.
 */
package com.dalrovel.alert.activity.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.cache.BoatCacheManager;
import com.dalrovel.alert.http.api.CommonRequestDelete;
import com.dalrovel.alert.http.api.DataParserUtils;
import com.dalrovel.alert.meta.DockEquipedItem;
import com.dalrovel.alert.meta.OtherDockPlayerVO;
import com.dalrovel.alert.view.DockEquipedlistView;
import com.dalrovel.alert.view.TabItemView;
import com.dalrovel.alert.view.dialog.TabManager;
import com.dalrovel.common.util.StringUtils;

import java.util.ArrayList;

public class OtherDockDialogActivity extends DialogActivity implements TabItemView.OnTabListener {
	// ***********************************************************数据定义*****************************************************************
	LinearLayout tabContainer;
	TabManager tabManager;
	int paramOtherPlayerId;
	String paramOtherName;
	FrameLayout equipedListFlayout;
	// 船信息
	ImageView shipImg;// 船图像
	TextView shipName;// 船名称
	TextView shipMaxLoad;// 载重上限
	TextView hpValue;// 生命值
	TextView atkValue;// 攻击值
	TextView defValue;// 防御值
	TextView critValue;// 暴击值
	TextView hitValue;// 命中值
	TextView critRate;// 暴击率
	TextView hitRate;// 命中率
	Button changeShipBtn;// 更换船只按钮
	// 装备格子区域
	DockEquipedlistView equipedListView;
	/**
	 * Filled only by the server callback; null until it arrives.
	 */
	public ArrayList<DockEquipedItem> otherDockArmorEquipedItems;// 已装备的防具
	public ArrayList<DockEquipedItem> otherDockSailsEquipedItems;// 已装备的船帆
	public ArrayList<DockEquipedItem> otherDockShellsEquipedItems;// 已装备的武器
	public OtherDockPlayerVO otherDockPlayerVO;// 玩家船数据
	/**
	 * Shells is both the opening tab and the first tab in the TabManager arrays.
	 */
	int defaultTabId = SHELLS_ID;
	RelativeLayout contentRlayout;

	/**
	 * 选项卡编号
	 */
	public static final int ARMOR_ID = 1;
	public static final int SHELLS_ID = 2;
	public static final int SAIL_ID = 3;

	// ***********************************************************初始化数据*****************************************************************
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dock_dialog_view);
		super.onCreate(savedInstanceState);
		// Anything other than exactly two params closes the dialog. A non-numeric id throws
		// NumberFormatException.
		if (params != null && params.length == 2) {
			paramOtherPlayerId = Integer.parseInt(params[0]);
			paramOtherName = params[1];
			setDialogTitle(paramOtherName);
			tabContainer = (LinearLayout) findViewById(R.id.tab_llayout);
			// Icons and ids are paired by position: the barrel icon maps to SHELLS_ID, the ship
			// icon to ARMOR_ID, and the sail icon to SAIL_ID.
			tabManager = new TabManager(tabContainer, this, new int[] { R.drawable.tab_dock_barrel_icn,
					R.drawable.tab_dock_ship_icn, R.drawable.tab_dock_sail_icn },
					new int[] { SHELLS_ID, ARMOR_ID, SAIL_ID }, defaultTabId);
			// 获取船信息
			changeShipBtn = (Button) findViewById(R.id.change_boat_btn);
			// Hidden because another player's ship cannot be changed from here.
			changeShipBtn.setVisibility(View.INVISIBLE);
			shipImg = (ImageView) findViewById(R.id.ship_img);
			shipName = (TextView) findViewById(R.id.ship_name);
			shipMaxLoad = (TextView) findViewById(R.id.ship_max_load);
			hpValue = (TextView) findViewById(R.id.hp_value);
			atkValue = (TextView) findViewById(R.id.atk_value);
			defValue = (TextView) findViewById(R.id.def_value);
			critValue = (TextView) findViewById(R.id.crit_value);
			hitValue = (TextView) findViewById(R.id.hit_value);
			critRate = (TextView) findViewById(R.id.crit_rate);
			hitRate = (TextView) findViewById(R.id.hit_rate);
			contentRlayout = (RelativeLayout) findViewById(R.id.content_rlayout);
			equipedListFlayout = (FrameLayout) findViewById(R.id.equiplist_flayout);
			// Loading is shown before the request; the tab content replaces it once data arrives.
			showLoading();
			getOtherDockDataFromServer();
		} else {
			dissmiss();
		}
	}

	public void refreshData() {
		// A missing or unparsed player block shows the error tip instead of stats.
		if (otherDockPlayerVO == null) {
			showResultTip(R.string.common_error_data);
		} else {
			shipImg.setImageResource(BoatCacheManager.getBoatAvatarResId(otherDockPlayerVO.boatId));
			shipName.setText(otherDockPlayerVO.boatname);
			shipMaxLoad.setText(String.valueOf(otherDockPlayerVO.maxLoad));
			hpValue.setText(String.valueOf(otherDockPlayerVO.hp));
			atkValue.setText(String.valueOf(otherDockPlayerVO.atk));
			defValue.setText(String.valueOf(otherDockPlayerVO.def));
			critValue.setText(String.valueOf(otherDockPlayerVO.crit));
			critRate.setText(StringUtils.getPercentage(otherDockPlayerVO.critRate));
			hitValue.setText(String.valueOf(otherDockPlayerVO.hit));
			hitRate.setText(StringUtils.getPercentage(otherDockPlayerVO.hitRate));
		}
	}

	/**
	 * 获取服务器船坞信息
	 */
	private void getOtherDockDataFromServer() {
		AppBaseApi.instance().getOtherDockData(paramOtherPlayerId,
				new CommonRequestDelete(this, 1) {
					@Override
					public void procSucc() {
						otherDockArmorEquipedItems = DataParserUtils.dockEquipedItemListParse(resultDatas
								.optJSONArray("equipedArmors"));
						otherDockSailsEquipedItems = DataParserUtils.dockEquipedItemListParse(resultDatas
								.optJSONArray("equipedSails"));
						otherDockShellsEquipedItems = DataParserUtils.dockEquipedItemListParse(resultDatas
								.optJSONArray("equipedShells"));
						otherDockPlayerVO = DataParserUtils.otherDockPlayerVOParser(resultDatas
								.optJSONObject("otherDockPlayerVO"));
						refreshData();
						// The opening tab is shown only after the data lists are set. A tab tapped
						// before the response arrives finds its list null and shows the error tip.
						changeContentByTabId(defaultTabId);
					}
				});
	}

	// ***********************************************************公共管理*****************************************************************
	@Override
	public void changeContentByTabId(int tabId) {
		tabManager.changeSelectedTab(tabId);
		// Ids other than the three tab ids fall through and change nothing.
		switch (tabId) {
		case ARMOR_ID:
			goArmarTab();
			break;
		case SAIL_ID:
			goSailTab();
			break;
		case SHELLS_ID:
			goShellTab();
			break;
		}
	}

	/**
	 * 选项卡-防具
	 */
	public void goArmarTab() {
		// An empty list is treated like missing data and shows the error tip, not an empty grid.
		if (otherDockArmorEquipedItems == null || otherDockArmorEquipedItems.size() == 0) {
			showResultTip(R.string.common_error_data);
		} else {
			// The list view is created with whichever tab is shown first; later tabs only swap its
			// items.
			if (equipedListView == null) {
				equipedListView = new DockEquipedlistView(this, otherDockArmorEquipedItems, false);
			} else {
				equipedListView.changeDockEquipedItems(otherDockArmorEquipedItems);
			}
			// Both views are attached only when detached, because adding a view that already has a
			// parent throws IllegalStateException. Switching tabs then only changes the list
			// contents.
			if (contentRlayout.getParent() == null) {
				contentFlayout.removeAllViews();
				contentFlayout.addView(contentRlayout);
			}
			if (equipedListView.getParent() == null) {
				equipedListFlayout.removeAllViews();
				equipedListFlayout.addView(equipedListView);
			}
		}
	}

	/**
	 * 选项卡-船帆
	 */
	public void goSailTab() {
		// Same flow as goArmarTab, using the equipped sails.
		if (otherDockSailsEquipedItems == null || otherDockSailsEquipedItems.size() == 0) {
			showResultTip(R.string.common_error_data);
		} else {
			if (equipedListView == null) {
				equipedListView = new DockEquipedlistView(this, otherDockSailsEquipedItems, false);
			} else {
				equipedListView.changeDockEquipedItems(otherDockSailsEquipedItems);
			}
			if (contentRlayout.getParent() == null) {
				contentFlayout.removeAllViews();
				contentFlayout.addView(contentRlayout);
			}
			if (equipedListView.getParent() == null) {
				equipedListFlayout.removeAllViews();
				equipedListFlayout.addView(equipedListView);
			}
		}
	}

	/**
	 * 选项卡-武器
	 */
	public void goShellTab() {
		// Same flow as goArmarTab, using the equipped shells.
		if (otherDockShellsEquipedItems == null || otherDockShellsEquipedItems.size() == 0) {
			showResultTip(R.string.common_error_data);
		} else {
			if (equipedListView == null) {
				equipedListView = new DockEquipedlistView(this, otherDockShellsEquipedItems, false);
			} else {
				equipedListView.changeDockEquipedItems(otherDockShellsEquipedItems);
			}
			if (contentRlayout.getParent() == null) {
				contentFlayout.removeAllViews();
				contentFlayout.addView(contentRlayout);
			}
			if (equipedListView.getParent() == null) {
				equipedListFlayout.removeAllViews();
				equipedListFlayout.addView(equipedListView);
			}
		}
	}

	// ***********************************************************公共管理*****************************************************************
	public static boolean START = false;

	@Override
	public void dissmiss() {
		// Cleared here, but never set in this class.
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
