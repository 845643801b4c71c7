/*
 * Shows a paged dialog of boats where the player can buy a boat, sell an owned one, or switch to
 * it, along with the selected boat's slot counts and price. onCreate builds the views and adapter,
 * and each page selection flows through changeItemSelect into changeBoatItem, which redraws the
 * labels and the slot views. Button clicks go to OperBtnClick, which checks the player's values in
 * AppBase before calling AppBaseApi. The request delegates then update AppBase's player, the boat
 * cache and the equipped-item lists, and redraw the dialog.
 */
package com.dalrovel.alert.activity.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.cache.BoatCacheManager;
import com.dalrovel.alert.http.api.BaseApiRequestDelegate;
import com.dalrovel.alert.http.api.DataParserUtils;
import com.dalrovel.alert.meta.BoatItem;
import com.dalrovel.alert.meta.DockEquipedItem;
import com.dalrovel.alert.view.ShipEquipPosView;
import com.dalrovel.alert.view.adapter.BoatItemAdaper;
import com.dalrovel.alert.view.pageitem.BoatItemView;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

public class ShipDialogActivity extends PageDialogActivity {

	TextView shipMaxLoad;
	TextView priceCount;
	TextView frindCount;
	LinearLayout operLlayout;
	Button operBtn;
	Button replaceBtn;

	ShipEquipPosView armorEquipPosView;
	ShipEquipPosView shellEquipPosView;
	ShipEquipPosView sailEquipPosView;

	BoatItemAdaper boatItemAdaper;

	BoatItem currentBoatItem;
	LinearLayout equipPosLlayout;

	/**
	 * Cleared in dissmiss; nothing in this class sets it to true.
	 */
	public static boolean START = false;

	/**
	 * Number of equipped entries per slot type (entries with id > 0), rebuilt by initEquipedCount
	 * and compared against the target boat's capacity when replacing.
	 */
	int equipedArmorCount = 0;
	int equipedSailCount = 0;
	int equipedShellCount = 0;

	/**
	 * Set only after a successful replace, so dissmiss reports RESULT_OK to the caller just when
	 * the player's boat actually changed.
	 */
	boolean hasChangedBoat = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.ship_dialog_view);
		super.onCreate(savedInstanceState);
		hasChangedBoat = false;

		equipPosLlayout = (LinearLayout) this.findViewById(R.id.equip_pos_llayout);
		shipMaxLoad = (TextView) this.findViewById(R.id.ship_max_load);
		priceCount = (TextView) this.findViewById(R.id.price_count);
		frindCount = (TextView) this.findViewById(R.id.frind_count);

		operLlayout = (LinearLayout) this.findViewById(R.id.oper_llayout);
		operBtn = (Button) this.findViewById(R.id.oper_btn);
		replaceBtn = (Button) this.findViewById(R.id.replace_btn);

		// Needs equipPosLlayout, so it must run after the findViewById calls above.
		initEquipPosLlayout();

		boatItemAdaper = new BoatItemAdaper();

		super.setAdapter(boatItemAdaper, 0);

		updateCoinAndGems();

		initEquipedCount();

	}

	/**
	 * Counts only entries whose id is positive, so empty slots are skipped; for example, armor ids
	 * [5, 0, 7] give equipedArmorCount 2.
	 */
	private void initEquipedCount() {
		equipedArmorCount = 0;
		equipedSailCount = 0;
		equipedShellCount = 0;
		for (DockEquipedItem dI : AppBase.dockArmorEquipedItems) {
			if (dI.id > 0)
				equipedArmorCount++;
		}

		for (DockEquipedItem dI : AppBase.dockSailsEquipedItems) {
			if (dI.id > 0)
				equipedSailCount++;
		}

		for (DockEquipedItem dI : AppBase.dockShellsEquipedItems) {
			if (dI.id > 0)
				equipedShellCount++;
		}
	}

	private void initEquipPosLlayout() {

		armorEquipPosView = new ShipEquipPosView(this, 2);
		shellEquipPosView = new ShipEquipPosView(this, 0);
		sailEquipPosView = new ShipEquipPosView(this, 1);

		LinearLayout.LayoutParams lParam1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The on-screen order is shell, armor, sail, which follows these addView calls rather than
		// the order the views were created.
		equipPosLlayout.addView(shellEquipPosView, lParam1);
		equipPosLlayout.addView(armorEquipPosView, lParam1);
		equipPosLlayout.addView(sailEquipPosView, lParam1);
	}

	public void changeBoatItem(BoatItem boatItem) {
		// Ignores null and a reselection of the same boatId, so paging back to the current boat
		// does no redraw.
		if (boatItem != null && (currentBoatItem == null || currentBoatItem.boatId != boatItem.boatId)) {
			this.currentBoatItem = boatItem;
			refreshLableData();
			// Marks as selected only the item view whose id matches the chosen boat; every other
			// view is cleared.
			if (itemViews != null && itemViews.size() > 0) {
				for (int i = 0; i < this.itemViews.size(); i++) {
					BoatItemView pBoatItemView = (BoatItemView) this.itemViews.get(i);
					if (pBoatItemView.getItemId() == boatItem.boatId) {
						pBoatItemView.setSelect();
					} else {
						pBoatItemView.setNotSelect();
					}
				}
			}

			// Resizes each slot row to the chosen boat's capacity for that slot type.
			armorEquipPosView.changePosCount(currentBoatItem.armorCount);
			shellEquipPosView.changePosCount(currentBoatItem.shellsCount);
			sailEquipPosView.changePosCount(currentBoatItem.sailCount);
		}
	}

	/**
	 * Owned boats (id > 0) show their sell price in coins, and the row of buttons is hidden for
	 * the boat in use. Unowned boats show Buy, with the price in gems when priceType is 0;
	 * otherwise the price is in coins and the friends requirement is shown. A new listener is
	 * attached on each call, and it is wired to replaceBtn only for owned boats that are not in
	 * use.
	 */
	private void refreshLableData() {
		shipMaxLoad.setText(this.getString(R.string.dock_ship_max_load_lable, currentBoatItem.maxSeamanCount));
		OperBtnClick l = new OperBtnClick();
		operBtn.setOnClickListener(l);
		if (currentBoatItem.id > 0) {
			frindCount.setVisibility(View.INVISIBLE);
			priceCount.setText(String.valueOf(currentBoatItem.sellPrice));
			priceCount.setBackgroundResource(R.drawable.coin_bkg_91_22);
			if (currentBoatItem.boatId == AppBase.player.usingBoat.boatId) {
				operBtn.setText(R.string.btn_sell);
				operBtn.setVisibility(View.INVISIBLE);
				operLlayout.setVisibility(View.INVISIBLE);
			} else {
				operLlayout.setVisibility(View.VISIBLE);
				operBtn.setText(R.string.btn_sell);
				operBtn.setVisibility(View.VISIBLE);
				replaceBtn.setVisibility(View.VISIBLE);
				replaceBtn.setOnClickListener(l);
			}
			priceCount.setText(String.valueOf(currentBoatItem.sellPrice));
			priceCount.setBackgroundResource(R.drawable.coin_bkg_91_22);
			frindCount.setVisibility(View.INVISIBLE);
		} else {
			operLlayout.setVisibility(View.VISIBLE);
			operBtn.setText(R.string.btn_buy);
			operBtn.setVisibility(View.VISIBLE);
			replaceBtn.setVisibility(View.GONE);
			if (currentBoatItem.priceType == 0) {
				priceCount.setText(String.valueOf(currentBoatItem.priceCount));
				priceCount.setBackgroundResource(R.drawable.gem_bkg_91_22);
				frindCount.setVisibility(View.INVISIBLE);
			} else {
				priceCount.setText(String.valueOf(currentBoatItem.priceCount));
				priceCount.setBackgroundResource(R.drawable.coin_bkg_91_22);

				frindCount.setVisibility(View.VISIBLE);
				frindCount.setText(String.valueOf(this.getString(R.string.common_need_friends1, currentBoatItem.friendNeed)));
			}
		}
	}

	/**
	 * Clears START and finishes the activity; the result is set only if a replace succeeded during
	 * this session.
	 */
	@Override
	public void dissmiss() {
		START = false;
		if (hasChangedBoat) {
			setResult(RESULT_OK);
		}
		super.finish();
		System.gc();
	}

	@Override
	protected void doPause() {

	}

	@Override
	protected void doResume() {

	}

	@Override
	public void changeItemSelect(int pos) {
		// pos indexes AppBase.boatItems directly, so the adapter's positions must line up with
		// that list.
		this.changeBoatItem(AppBase.boatItems.get(pos));
	}

	class OperBtnClick extends SoundEffectsClickListener {

		@Override
		public void click(View v) {
			int id = v.getId();
			// Sell is sent only for an owned boat that is not in use. Buy first checks friends,
			// then currency: with priceType 1, priceCount 500 and coinCount 300, the coin-shortage
			// confirm is shown and no request is sent.
			if (id == R.id.oper_btn) {
				if (currentBoatItem.id > 0) {
					if (AppBase.player.usingBoat.boatId != currentBoatItem.boatId && currentBoatItem.id != 0) {
						showProcessView();
						AppBaseApi.instance().sellBoat(currentBoatItem.id, new SellOrBuyRequestDelete());
					} else {
						ViewUtils.showSystemTip(R.string.common_you_cannt_sell_boat, ShipDialogActivity.this);
					}
				} else {
					if (AppBase.player.friendCount < currentBoatItem.friendNeed) {
						ViewUtils.showSystemTip(ShipDialogActivity.this.getString(R.string.common_friend_count_less, currentBoatItem.friendNeed), ShipDialogActivity.this);
					} else {
						// A priceType other than 0 or 1 skips the currency check and goes straight
						// to the buy request.
						if (currentBoatItem.priceType == 0) {
							if (AppBase.player.gemCount < currentBoatItem.priceCount) {
								showGemLessConfirmView();
								return;
							}
						} else if (currentBoatItem.priceType == 1) {
							if (AppBase.player.coinCount < currentBoatItem.priceCount) {
								showCoinLessConfirmView();
								return;
							}
						}
						showProcessView();
						AppBaseApi.instance().buyBoat(currentBoatItem.boatId, new SellOrBuyRequestDelete());
					}
				}

			} else if (id == R.id.replace_btn) {
				// A slot type blocks the swap only when the current boat has more of those slots
				// than the target and the equipped count exceeds the target's capacity. For
				// example, current armorCount 4, target 2 and 3 armors equipped gives the tip,
				// while 2 equipped passes. The seaman count is then checked against the target's
				// maximum load.
				if (currentBoatItem.id != 0 && currentBoatItem.boatId != AppBase.player.usingBoat.boatId) {
					if (AppBase.player.usingBoat.armorCount > currentBoatItem.armorCount && equipedArmorCount > currentBoatItem.armorCount) {
						ViewUtils.showSystemTip(R.string.common_eqped_count_exceed_boat_count, ShipDialogActivity.this);
					} else if (AppBase.player.usingBoat.sailCount > currentBoatItem.sailCount && equipedSailCount > currentBoatItem.sailCount) {
						ViewUtils.showSystemTip(R.string.common_eqped_count_exceed_boat_count, ShipDialogActivity.this);
					} else if (AppBase.player.usingBoat.shellsCount > currentBoatItem.shellsCount && equipedShellCount > currentBoatItem.shellsCount) {
						ViewUtils.showSystemTip(R.string.common_eqped_count_exceed_boat_count, ShipDialogActivity.this);
					} else if (AppBase.player.seamanCount > currentBoatItem.maxSeamanCount) {
						ViewUtils.showSystemTip(R.string.cannt_replace_max_load, ShipDialogActivity.this);
					} else {
						showProcessView();
						AppBaseApi.instance().replaceBoat(currentBoatItem.id, new ReplaceRequestDelete());
					}
				}
			}
		}
	}

	class ReplaceRequestDelete extends BaseApiRequestDelegate {

		@Override
		public void procSucc() {
			// usingBoat is updated before the redraw, so the boat now in use hides its sell and
			// replace buttons.
			AppBase.player.usingBoat = currentBoatItem;

			refreshLableData();

			// The server returns the equipped lists after the swap, and the counts are rebuilt
			// from them so the next replace check uses fresh numbers.
			AppBase.dockArmorEquipedItems = DataParserUtils.dockEquipedItemListParse(resultDatas.optJSONArray("equipedArmors"));
			AppBase.dockSailsEquipedItems = DataParserUtils.dockEquipedItemListParse(resultDatas.optJSONArray("equipedSails"));
			AppBase.dockShellsEquipedItems = DataParserUtils.dockEquipedItemListParse(resultDatas.optJSONArray("equipedShells"));
			initEquipedCount();
			hasChangedBoat = true;
			ViewUtils.showSystemTip(R.string.common_replace_boat_success, ShipDialogActivity.this);
			hidenProcessView();
		}

		@Override
		public void procFail() {
			hidenProcessView();
			ViewUtils.showSystemTip(R.string.common_server_error, ShipDialogActivity.this);
		}
	}

	class SellOrBuyRequestDelete extends BaseApiRequestDelegate {

		@Override
		public void procSucc() {
			// Sale and purchase are told apart by currentBoatItem.id at response time. A sale sets
			// id to 0, marking the boat unowned, so the redraw switches it to the Buy state, and
			// sellPrice is credited to coins locally.
			if (currentBoatItem.id > 0) {
				currentBoatItem.id = 0;
				BoatCacheManager.updateBoatItemInCache(currentBoatItem);
				AppBase.player.coinCount = AppBase.player.coinCount + currentBoatItem.sellPrice;
				ViewUtils.showSystemTip(ShipDialogActivity.this.getString(R.string.common_you_get_coins, currentBoatItem.sellPrice), ShipDialogActivity.this);
				refreshLableData();
				updateCoinAndGems();
				hidenProcessView();
			} else {
				// On a purchase, the boat parsed from the response replaces currentBoatItem and
				// the cache entry. A missing or unparseable boat gives only an error tip, with no
				// balance change.
				BoatItem item = DataParserUtils.boatItemPaser(resultDatas.optJSONObject("boat"));
				if (item == null) {
					ViewUtils.showSystemTip(R.string.common_server_error, ShipDialogActivity.this);
					hidenProcessView();
				} else {
					currentBoatItem = item;
					BoatCacheManager.updateBoatItemInCache(currentBoatItem);

					// The price is deducted locally from gems or coins by priceType, matching the
					// check made before the request.
					if (currentBoatItem.priceType == 0) {
						AppBase.player.gemCount = AppBase.player.gemCount - currentBoatItem.priceCount;
					} else if (currentBoatItem.priceType == 1) {
						AppBase.player.coinCount = AppBase.player.coinCount - currentBoatItem.priceCount;
					}

					refreshLableData();
					updateCoinAndGems();
					hidenProcessView();
				}
			}
		}

		@Override
		public void procFail() {
			hidenProcessView();
			ViewUtils.showSystemTip(R.string.common_server_error, ShipDialogActivity.this);
		}
	}

	@Override
	public void pageNextImgEnable() {
		// Page arrows use this dialog's own drawables and stop taking clicks while disabled.
		this.pageNextImg.setBackgroundResource(R.drawable.ship_page_next_selector);
		pageNextImg.setClickable(true);
	}

	@Override
	public void pageNextImgDisable() {
		this.pageNextImg.setBackgroundResource(R.drawable.ship_page_next_disable);
		pageNextImg.setClickable(false);
	}

	@Override
	public void pagePreImgEnable() {

		this.pagePreImg.setBackgroundResource(R.drawable.ship_page_pre_selector);
		pagePreImg.setClickable(true);
	}

	@Override
	public void pagePreImgDisable() {
		this.pagePreImg.setBackgroundResource(R.drawable.ship_page_pr_disable);
		pagePreImg.setClickable(false);
	}

}
