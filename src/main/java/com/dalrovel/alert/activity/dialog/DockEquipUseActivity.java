/*
 * A dialog that lets the player equip, swap or remove a dock equipment item chosen from the shared
 * list AppBase.dockEquipUseItems. onCreate reads the operation mode from params and, in replace
 * mode, the equipment log id and the equipped item's id. changeItemSelect maps a page position to
 * an item, and changeDockEquipUseItem redraws the labels and selection marks. OperClick picks a
 * server call from the mode and from whether the shown item matches usingEquipItem.
 * OperRequestDelegate stores the returned equipped lists, updates the mode and log id, then
 * closes; dissmiss clears the shared list, so it must be filled again before each launch.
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
import com.dalrovel.alert.cache.BoatCacheManager;
import com.dalrovel.alert.cache.MissionCacheManager;
import com.dalrovel.alert.http.api.BaseApiRequestDelegate;
import com.dalrovel.alert.http.api.DataParserUtils;
import com.dalrovel.alert.meta.DockEquipUseItem;
import com.dalrovel.alert.meta.StoreWeaponItem;
import com.dalrovel.alert.view.adapter.DockEquipUseItemAdapter;
import com.dalrovel.alert.view.pageitem.DockEquipUseItemView;
import com.dalrovel.common.util.StringUtils;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

public class DockEquipUseActivity extends PageDialogActivity {

	/**
	 * These values double as the operType handed to OperRequestDelegate: 0 equips, 1 replaces, 2
	 * drops.
	 */
	public static final int OPER_TYPE_USE = 0;
	public static final int OPER_TYPE_REPLACE = 1;
	public static final int OPER_TYPE_DROP = 2;

	/**
	 * These share the values 0 and 1 with OPER_TYPE_USE and OPER_TYPE_REPLACE, and the code
	 * compares against either set interchangeably.
	 */
	public static final int oper_type_equip = 0;
	public static final int oper_type_replace = 1;

	/**
	 * Static flag that dissmiss resets to false.
	 */
	public static boolean START = false;

	private int paramOperType = 0;// 0 使用，1替换，2 卸载
	private int paramUsingEqpLogId;// 使用该装备的用户装备使用日志
	private int paramEqpId;// 使用该装备的装备id

	TextView propName, propDesc, propValue1, propValue2;
	ImageView propImg;
	Button operBtn, lockBtn;

	DockEquipUseItemAdapter dockEquipUseItemAdapter;
	/**
	 * currentDockEquipUseItem is the item shown in the labels; usingEquipItem is the equipped one,
	 * or null when nothing is equipped or the first list entry does not match paramEqpId.
	 */
	DockEquipUseItem currentDockEquipUseItem, usingEquipItem;

	/**
	 * Set to true only after a successful server call; dissmiss reports RESULT_OK only in that
	 * case.
	 */
	boolean isReturnOK = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.dock_equip_use_dialog_view);
		super.onCreate(savedInstanceState);

		isReturnOK = false;

		// 初始化控件数据
		if (params == null || params.length < 1 || AppBase.dockEquipUseItems == null
				|| AppBase.dockEquipUseItems.size() <= 0) {
			// 进入参数错误，关闭对话框
			this.dissmiss();
			// Returning here skips all view lookups, so no field below is initialised on bad
			// input.
			return;
		}

		// A non-numeric first param throws NumberFormatException here.
		paramOperType = Integer.parseInt(params[0]);
		// Replace mode needs three params; with fewer, the log id and item id stay 0 and
		// usingEquipItem stays null, so every item shows the replace label.
		if (paramOperType == DockEquipUseActivity.oper_type_replace && params.length >= 3) {
			paramUsingEqpLogId = Integer.parseInt(params[1]);
			paramEqpId = Integer.parseInt(params[2]);

			// Only index 0 is checked, so the equipped item must come first; e.g. params
			// {"1","57","12"} with entry 0 having relObjId 12 marks that entry as in use.
			if (AppBase.dockEquipUseItems.get(0).relObjId == paramEqpId) {
				usingEquipItem = AppBase.dockEquipUseItems.get(0);
			}
		}

		contentRlayout = (RelativeLayout) findViewById(R.id.content_rlayout);

		propImg = (ImageView) findViewById(R.id.prop_img);
		propName = (TextView) findViewById(R.id.prop_name);
		propDesc = (TextView) findViewById(R.id.prop_desc);
		propValue1 = (TextView) findViewById(R.id.prop_value1);
		propValue2 = (TextView) findViewById(R.id.prop_value2);

		// 操作按钮
		operBtn = (Button) findViewById(R.id.oper_btn);
		lockBtn = (Button) findViewById(R.id.lock_btn);
		operBtn.setOnClickListener(new OperClick());

		dockEquipUseItemAdapter = new DockEquipUseItemAdapter(AppBase.dockEquipUseItems);
		setAdapter(dockEquipUseItemAdapter, 0);

	}

	/**
	 * A null item is ignored; otherwise each page view is highlighted only when its item id equals
	 * the chosen item's id.
	 */
	public void changeDockEquipUseItem(DockEquipUseItem dockEquipUseItem) {
		if (dockEquipUseItem != null) {
			currentDockEquipUseItem = dockEquipUseItem;
			refreshLableData();

			if (itemViews != null && itemViews.size() > 0) {
				for (int i = 0; i < itemViews.size(); i++) {
					// 更新view选择状态
					DockEquipUseItemView baseItemView = (DockEquipUseItemView) itemViews.get(i);
					if (baseItemView.getItemId() == currentDockEquipUseItem.id) {
						baseItemView.setSelect();
					} else {
						baseItemView.setNotSelect();
					}
				}
			}
		}
	}

	private void refreshLableData() {
		// The grade picks the frame drawn behind the item image.
		propImg.setBackgroundResource(StoreWeaponItem.getGradeImgResId(currentDockEquipUseItem.grade));
		propImg.setImageResource(currentDockEquipUseItem.imgResId);

		// Buff levels of 0 or 1 show the plain name; e.g. name "Sail" with buffLevel 3 becomes
		// "Sail(+3)".
		if (currentDockEquipUseItem.buffLevel > 1) {
			propName.setText(currentDockEquipUseItem.name + "(+" + currentDockEquipUseItem.buffLevel + ")");
		} else {
			propName.setText(currentDockEquipUseItem.name);
		}

		if (StringUtils.isBlank(currentDockEquipUseItem.desc)) {
			propDesc.setVisibility(View.GONE);
		} else {
			propDesc.setVisibility(View.VISIBLE);
			propDesc.setText(currentDockEquipUseItem.desc);
		}

		// When the player's level is below leaseLevel, the action button is swapped for a locked
		// button showing the needed level, e.g. "LV.20".
		if (AppBase.player.level < currentDockEquipUseItem.leaseLevel) {
			// 等级不够
			operBtn.setVisibility(View.GONE);
			lockBtn.setVisibility(View.VISIBLE);
			lockBtn.setText("LV." + currentDockEquipUseItem.leaseLevel);
		} else {
			lockBtn.setVisibility(View.GONE);
			operBtn.setVisibility(View.VISIBLE);
			if (paramOperType == OPER_TYPE_USE) {
				// 使用装备直接显示装备即可
				operBtn.setText(R.string.btn_equip);
			} else {
				// The label treats an item as in use when relObjId and buffLevel match, as
				// OperClick does.
				if ((usingEquipItem != null)
						&& (usingEquipItem.relObjId == currentDockEquipUseItem.relObjId && usingEquipItem.buffLevel == currentDockEquipUseItem.buffLevel)) {
					// 要展示的装备是当前正在使用的装备
					operBtn.setText(R.string.btn_drop);
				} else {
					// 要展示的装备不是当前正在使用的装备 可以替换
					operBtn.setText(R.string.btn_replace);
				}
			}
		}

		// The type selects which stat pair fills the two value labels; any other type leaves the
		// previous values on screen.
		if (currentDockEquipUseItem.type == 0) {
			propValue1.setText(String.valueOf(currentDockEquipUseItem.atk));
			propValue1.setBackgroundResource(R.drawable.atk_bkg_91_22);
			propValue2.setText(String.valueOf(currentDockEquipUseItem.crit));
			propValue2.setBackgroundResource(R.drawable.crit_bkg_91_22);
		} else if (currentDockEquipUseItem.type == 1) {
			propValue1.setText(String.valueOf(currentDockEquipUseItem.def));
			propValue1.setBackgroundResource(R.drawable.def_bkg_91_22);
			propValue2.setText(String.valueOf(currentDockEquipUseItem.hit));
			propValue2.setBackgroundResource(R.drawable.hit_bkg_91_22);
		} else if (currentDockEquipUseItem.type == 2) {
			propValue1.setText(String.valueOf(currentDockEquipUseItem.def));
			propValue1.setBackgroundResource(R.drawable.def_bkg_91_22);
			propValue2.setText(String.valueOf(currentDockEquipUseItem.hp));
			propValue2.setBackgroundResource(R.drawable.hp_bkg_91_22);
		}
	}

	@Override
	public void changeItemSelect(int pos) {
		// pos indexes the shared list directly.
		changeDockEquipUseItem(AppBase.dockEquipUseItems.get(pos));
	}

	class OperClick extends SoundEffectsClickListener {

		@Override
		public void click(View v) {
			if (paramOperType == OPER_TYPE_USE) {
				// Items with storeType 1 need VIP; a non-VIP player gets the upgrade prompt and no
				// request is sent.
				if (currentDockEquipUseItem.storeType == 1 && !AppBase.player.isVIP()) {
					showUpgradeVipConfirmView();
				} else {
					showProcessView();
					// With main mission 9 active, the mission-aware call also sends the mission id
					// and item type, and the success handler then parses mission progress.
					if (AppBase.currMainMissionId == 9) {
						AppBaseApi.instance().useEquipWithMissionId(currentDockEquipUseItem.id,
								AppBase.currMainMissionId, currentDockEquipUseItem.type, new OperRequestDelegate(0));
					} else {
						AppBaseApi.instance().useEquip(currentDockEquipUseItem.id, new OperRequestDelegate(0));
					}
				}
			} else {
				// This is the same match refreshLableData uses for its label, so the button's text
				// and its action agree: drop when the shown item is the equipped one, otherwise
				// replace.
				if ((usingEquipItem != null)
						&& (usingEquipItem.relObjId == currentDockEquipUseItem.relObjId && usingEquipItem.buffLevel == currentDockEquipUseItem.buffLevel)) {
					// 卸载
					showProcessView();
					// Dropping is addressed by the equipment log id, not by the item id.
					AppBaseApi.instance().dropEquip(paramUsingEqpLogId, new OperRequestDelegate(OPER_TYPE_DROP));
				} else {
					if (currentDockEquipUseItem.storeType == 1 && !AppBase.player.isVIP()) {
						showUpgradeVipConfirmView();
					} else {
						// 替换
						showProcessView();
						AppBaseApi.instance().replaceEquip(paramUsingEqpLogId, currentDockEquipUseItem.id,
								new OperRequestDelegate(oper_type_replace));
					}
				}
			}
		}

	}

	class OperRequestDelegate extends BaseApiRequestDelegate {

		private int operType;

		public OperRequestDelegate(int operType) {
			this.operType = operType;
		}

		@Override
		public void procSucc() {
			// Every success first refreshes fight properties and the three equipped lists from the
			// response, before the mode-specific steps.
			DataParserUtils.refreshPlayerFightProperties(resultDatas.optJSONObject("fightProperties"));
			AppBase.dockArmorEquipedItems = DataParserUtils.dockEquipedItemListParse(resultDatas
					.optJSONArray("equipedArmors"));
			AppBase.dockSailsEquipedItems = DataParserUtils.dockEquipedItemListParse(resultDatas
					.optJSONArray("equipedSails"));
			AppBase.dockShellsEquipedItems = DataParserUtils.dockEquipedItemListParse(resultDatas
					.optJSONArray("equipedShells"));

			switch (operType) {
			case 0:
				// 使用装备
				usingEquipItem = currentDockEquipUseItem;
				paramOperType = OPER_TYPE_REPLACE;
				paramEqpId = currentDockEquipUseItem.relObjId;
				operBtn.setText(R.string.btn_drop);
				paramUsingEqpLogId = resultDatas.optInt("usingEqpLogId");
				ViewUtils
						.showSystemTip(getString(R.string.common_equip, usingEquipItem.name), DockEquipUseActivity.this);
				// In mission 9 the progress is cached and the dialog closes here, with the same
				// close steps as the common tail below.
				if (AppBase.currMainMissionId == 9) {
					MissionCacheManager.missionProgressParserAndAddInCache(resultDatas);
					hidenProcessView();
					isReturnOK = true;
					dissmiss();
					return;
				}
				break;
			case 1:
				// 替换
				usingEquipItem = currentDockEquipUseItem;
				paramUsingEqpLogId = resultDatas.optInt("usingEqpLogId");
				operBtn.setText(R.string.btn_drop);
				paramOperType = OPER_TYPE_REPLACE;
				ViewUtils
						.showSystemTip(getString(R.string.common_equip, usingEquipItem.name), DockEquipUseActivity.this);
				break;
			case 2:
				// 卸载
				ViewUtils.showSystemTip(getString(R.string.common_item_drop, usingEquipItem.name),
						DockEquipUseActivity.this);
				// Dropping returns the dialog to use mode with no log id, removes the item from
				// the cache and rebinds the adapter to the updated shared list.
				paramUsingEqpLogId = 0;
				paramOperType = OPER_TYPE_USE;

				BoatCacheManager.removeDockEquipUseItemInCache(currentDockEquipUseItem);
				usingEquipItem = null;
				dockEquipUseItemAdapter.setDockEquipUseItems(AppBase.dockEquipUseItems);
				setAdapter(dockEquipUseItemAdapter, 0);
				break;
			}

			// All three cases end by closing with RESULT_OK.
			isReturnOK = true;
			hidenProcessView();
			DockEquipUseActivity.this.dissmiss();
		}

		@Override
		public void procFail() {
			// On failure the dialog stays open with its state unchanged, so the action can be
			// tried again.
			ViewUtils.showSystemTip(R.string.common_server_error, DockEquipUseActivity.this);
			hidenProcessView();
		}
	}

	@Override
	public void dissmiss() {
		START = false;
		if (isReturnOK) {
			setResult(RESULT_OK);
		}
		finish();

		// onCreate dismisses itself when this list is null, so the caller must set it again before
		// the next launch.
		AppBase.dockEquipUseItems = null;

		System.gc();
	}

	@Override
	public void pageNextImgEnable() {
		// Each page-arrow method changes the drawable and clickability together, so the arrow
		// never looks enabled while ignoring taps.
		pageNextImg.setBackgroundResource(R.drawable.ship_page_next_selector);
		pageNextImg.setClickable(true);
	}

	@Override
	public void pageNextImgDisable() {
		pageNextImg.setBackgroundResource(R.drawable.ship_page_next_disable);
		pageNextImg.setClickable(false);
	}

	@Override
	public void pagePreImgEnable() {
		pagePreImg.setBackgroundResource(R.drawable.ship_page_pre_selector);
		pagePreImg.setClickable(true);
	}

	@Override
	public void pagePreImgDisable() {
		pagePreImg.setBackgroundResource(R.drawable.ship_page_pr_disable);
		pagePreImg.setClickable(false);
	}

	@Override
	protected void doPause() {

	}

	@Override
	protected void doResume() {

	}
}
