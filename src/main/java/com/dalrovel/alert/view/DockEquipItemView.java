/*
 * Shows one dock equipment slot in one of three states: filled (icon on a grade background, with
 * replace and, below level 12, upgrade), empty and unlocked (an equip button), or locked (a level
 * text on a locked background). refreshData picks the state from the item's id and lockedLevel,
 * and changeDockEquipedItem swaps the item and redraws. Taps go through one BtnClick listener to
 * upgradeEquip, replaceEquip or useEquip. Each shows the DockDialogActivity progress view, sends
 * an AppBaseApi request and sets a static START flag on the target activity, so later taps are
 * only logged. The delegates store parsed results in AppBase statics and launch the activity for a
 * result. The shown code clears START only when a request fails or returns nothing usable, and
 * then the use/replace delegate offers to buy a weapon and retry.
 */
package com.dalrovel.alert.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.dialog.DockDialogActivity;
import com.dalrovel.alert.activity.dialog.DockEquipUpgradeActivity;
import com.dalrovel.alert.activity.dialog.DockEquipUseActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.http.api.BaseApiRequestDelegate;
import com.dalrovel.alert.http.api.CommonRequestDelete;
import com.dalrovel.alert.http.api.DataParserUtils;
import com.dalrovel.alert.meta.DockEquipedItem;
import com.dalrovel.alert.meta.StoreWeaponItem;
import com.dalrovel.common.util.LogUtils;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class DockEquipItemView extends RelativeLayout {
	RelativeLayout equipItemRlayout;
	ImageView equipItemImg;
	Button replaceBtn ;
	Button clickEquipBtn;
	Button upgradeBtn;
	TextView lockedLevel;
	

	/**
	 * The item on screen. The click handlers and request delegates read it when they run, so after
	 * changeDockEquipedItem any later request uses the new item's id, type and eqpId.
	 */
	DockEquipedItem dockEquipedItem;

	public DockEquipItemView(Context context, DockEquipedItem dockEquipedItem) {
		super(context);
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the layout's children become children of this view and the
		// findViewById calls below search them.
		inflater.inflate(R.layout.dock_equipitem_view, this, true);
		
		equipItemRlayout = (RelativeLayout) findViewById(R.id.equip_item_rlayout);
		equipItemImg = (ImageView) findViewById(R.id.equip_item_img);
		replaceBtn = (Button) findViewById(R.id.replace_btn);
		
		clickEquipBtn = (Button) findViewById(R.id.click_equip_btn);
		upgradeBtn = (Button) findViewById(R.id.upgrade_btn);
		lockedLevel = (TextView) findViewById(R.id.locked_level);
		

		this.dockEquipedItem = dockEquipedItem;

		// Must follow the assignment above, because refreshData reads dockEquipedItem straight
		// away.
		refreshData();
	}

	public void refreshData() {

		// A new listener is built on every refresh and attached only to the views the chosen state
		// shows.
		BtnClick btnClick = new BtnClick();
		
		// An id above zero means the slot holds equipment; otherwise lockedLevel chooses the
		// state. For example, id 0 with lockedLevel 0 shows the equip button, and id 0 with
		// lockedLevel 5 shows the common_lock_level text filled with 5 on the locked background.
		if (dockEquipedItem.id > 0) {
			clickEquipBtn.setVisibility(View.GONE);
			lockedLevel.setVisibility(View.GONE);
			equipItemRlayout.setBackgroundResource(R.drawable.dock_equip_item_bkg) ;
			replaceBtn.setVisibility(View.VISIBLE) ;
		    equipItemImg.setVisibility(View.VISIBLE) ;
			equipItemImg.setImageResource(dockEquipedItem.resIcnId) ;
			equipItemImg.setBackgroundResource(StoreWeaponItem.getGradeImgResId(dockEquipedItem.grade)) ;
			replaceBtn.setVisibility(View.VISIBLE);
			
			
			replaceBtn.setOnClickListener(btnClick) ;
			equipItemImg.setOnClickListener(btnClick);
			
			// At level 12 or higher the upgrade button is INVISIBLE rather than GONE, so it still
			// takes its space in the layout.
			if (dockEquipedItem.level >= 12) {
				upgradeBtn.setVisibility(View.INVISIBLE) ;
			}
			else {
				upgradeBtn.setVisibility(View.VISIBLE) ;	
				upgradeBtn.setOnClickListener(btnClick) ;
			}
		} 
		else {
			if (dockEquipedItem.lockedLevel == 0) {
				lockedLevel.setVisibility(View.GONE);
				equipItemRlayout.setBackgroundResource(R.drawable.dock_equip_item_bkg) ;
				
				upgradeBtn.setVisibility(View.GONE);
				replaceBtn.setVisibility(View.GONE) ;
				equipItemImg.setVisibility(View.GONE) ;
				
				clickEquipBtn.setVisibility(View.VISIBLE);
				clickEquipBtn.setOnClickListener(btnClick);
			}
			else {
				upgradeBtn.setVisibility(View.GONE);
				replaceBtn.setVisibility(View.GONE) ;
				clickEquipBtn.setVisibility(View.GONE);
				equipItemImg.setVisibility(View.GONE) ;
				
				lockedLevel.setVisibility(View.VISIBLE);
				lockedLevel.setText(getContext().getString(R.string.common_lock_level,dockEquipedItem.lockedLevel)) ;
				
				equipItemRlayout.setBackgroundResource(R.drawable.dock_equip_item_locked_bkg) ;
				
			}
		}
		
		// Runs after every branch above, so when the current main mission id is 9 it overrides
		// whatever upgrade visibility was set.
		if (AppBase.currMainMissionId == 9) {
			upgradeBtn.setVisibility(View.GONE) ;
		}
	}


	
	public void changeDockEquipedItem(DockEquipedItem dockEquipedItem) {
		this.dockEquipedItem = dockEquipedItem;

		refreshData();
	}
	
	
	private void upgradeEquip() {
		// Guards against a second request: after the first call, START stays true until a failure
		// path in UpgradeGetDataRequestDelegate clears it.
		if (DockEquipUpgradeActivity.START) {
			LogUtils.e("DockEquipUpgradeActivity"," DockEquipUpgradeActivity start") ;
		}
		else {
			DockDialogActivity.instance.showProcessView() ;
			AppBaseApi.instance().getDockUpgradeEquipData(dockEquipedItem.id, new UpgradeGetDataRequestDelegate()) ;
			DockEquipUpgradeActivity.START = true;
		}
	}
	
	private void replaceEquip() {
		// Shares DockEquipUseActivity.START with useEquip, so a pending replace also blocks use,
		// and the reverse. Replace sends the equipped item's id and the slot type.
		if (DockEquipUseActivity.START) {
			LogUtils.e("DockEquipUseActivity"," DockEquipUseActivity start 替换装备") ;
		}
		else {
			DockDialogActivity.instance.showProcessView() ;
			AppBaseApi.instance().getDockReplaceEquipData(dockEquipedItem.id,dockEquipedItem.type, new UseOrRepalceGetDataRequestDelegate()) ;
			DockEquipUseActivity.START = true;
		}
	}
	
	private void useEquip() {
		if (DockEquipUseActivity.START) {
			LogUtils.e("DockEquipUseActivity"," DockEquipUseActivity start 点击装备新装备") ;
		}
		else {
			DockDialogActivity.instance.showProcessView() ;
			// An empty slot has no item id, so only the slot type is sent.
			AppBaseApi.instance().getDockUseEquipData(dockEquipedItem.type, new UseOrRepalceGetDataRequestDelegate()) ;
			DockEquipUseActivity.START = true;
		}
	}
	
	class BtnClick extends SoundEffectsClickListener {

		@Override
		public void click(View v) {
			// Dispatches on the tapped view's id. The icon and the replace button both lead to
			// replaceEquip.
			int beClickId = v.getId();
			
			if (beClickId == R.id.upgrade_btn) {
				upgradeEquip() ;
			}
			
			else if (beClickId == R.id.equip_item_img || beClickId == R.id.replace_btn) {
				replaceEquip() ;
			}
			
			else if (beClickId == R.id.click_equip_btn) {
				useEquip() ;
			}
			
		}
		
	}
	
	class UpgradeGetDataRequestDelegate extends BaseApiRequestDelegate {

		@Override
		public void procSucc() {
			
			JSONObject equipUpgradeDataJson = resultDatas.optJSONObject("equipUpgradeData") ;
			AppBase.dockEquipUpgradeData = DataParserUtils.equipUpgradeDataParser(equipUpgradeDataJson) ;
			
			// A null parse result goes to procFail, which shows the server-error tip, clears START
			// and hides the progress view.
			if (AppBase.dockEquipUpgradeData == null) {
				procFail() ;
			}
			else {
				// Launches the upgrade screen with request code 102 and no extras, then hides the
				// progress view.
				DockDialogActivity.instance.goActivityWithResult(DockEquipUpgradeActivity.class, 102, null);
				
				DockDialogActivity.instance.hidenProcessView() ;
			}
		}

		@Override
		public void procFail() {
			ViewUtils.showSystemTip(R.string.common_server_error, getContext()) ;
			DockEquipUpgradeActivity.START = false;
			DockDialogActivity.instance.hidenProcessView() ;
		}
	}
	
	class UseOrRepalceGetDataRequestDelegate extends BaseApiRequestDelegate {

		@Override
		public void procSucc() {
			JSONArray dockEquipUseItemsArray = resultDatas.optJSONArray("dockEquipUseItems") ;
			AppBase.dockEquipUseItems = DataParserUtils.dockEquipUseItemListParser(dockEquipUseItemsArray) ;
			
			// A non-empty list opens DockEquipUseActivity with request code 101. A filled slot
			// passes "1", its item id and its eqpId; an empty slot passes only "0".
			if (AppBase.dockEquipUseItems != null && AppBase.dockEquipUseItems.size()!= 0) {
				if (dockEquipedItem.id > 0) {
					DockDialogActivity.instance.goActivityWithResult(DockEquipUseActivity.class, 101,
							String.valueOf(1), String.valueOf(dockEquipedItem.id),String.valueOf(dockEquipedItem.eqpId)) ;
				}
				else {
					DockDialogActivity.instance.goActivityWithResult(DockEquipUseActivity.class, 101,
							String.valueOf(0));
				}
				
				DockDialogActivity.instance.hidenProcessView();
			}
			else {
				DockDialogActivity.instance.hidenProcessView();
				
				// START is cleared here so the retry after a purchase can pass the guard in
				// replaceEquip or useEquip.
				DockEquipUseActivity.START = false;
				
				JSONObject eqpJson = resultDatas.optJSONObject("eqp") ;
				final StoreWeaponItem weaponItem =  DataParserUtils.storeWeaponItemParser(eqpJson) ;
				
				if (weaponItem != null) {
					// Nothing left to equip: offer to buy the weapon, then retry
					ViewUtils.showOverlay(new CommonBuyPropsView(getContext(), weaponItem, new BaseView.CallBack() {
						
						@Override
						public void call() {
							DockDialogActivity.instance.showProcessView() ;
							AppBaseApi.instance().buyStoreWeapon(weaponItem.id, 0, new CommonRequestDelete(DockDialogActivity.instance,0){
								@Override
								public void procSucc() {
									
									// Retries the same path the slot's state chose at first, which
									// requests the equip list again now that the purchase has
									// finished.
									if (dockEquipedItem.id > 0) {
										replaceEquip() ;
									}
									else {
										useEquip() ;
									}
									
									// Only priceType 0 deducts priceCount from the local gem
									// count; for other price types no local balance is changed
									// here.
									if (weaponItem.priceType == 0) {
										AppBase.player.gemCount -= weaponItem.priceCount ;
									}
							
									
									// The stored pack weapon list is set to null after a purchase.
									AppBase.packWeapons = null ;
									
									
								}
							
							}) ;
						}
					}));
				}
				else {
					// The progress view is already hidden and START already cleared above, so only
					// the tip remains.
					ViewUtils.showSystemTip(R.string.common_server_error, getContext()) ;
				}
				
			}
		
			
		}

		@Override
		public void procFail() {
			// Clears START so the slot can be tapped again, and hides the progress view that
			// replaceEquip or useEquip showed.
			ViewUtils.showSystemTip(R.string.common_server_error, getContext()) ;
			DockEquipUseActivity.START = false;
			DockDialogActivity.instance.hidenProcessView() ;
		}
	}
}
