/*
 * Black-market shop dialog with a paged list of store items and a detail panel for the selected
 * item. The item list is cached in AppBase.blackStoreItems; onCreate requests it from the server
 * only when that cache is null or empty, then showContent binds the adapter and selects the first
 * item. Selecting a page item calls changeStoreBaseItem, which fills the panel and highlights the
 * matching item view. Buying needs VIP status and, on success, drops a cached pack list.
 */
package com.dalrovel.alert.activity.dialog;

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
import com.dalrovel.alert.http.api.CommonRequestDelete;
import com.dalrovel.alert.http.api.DataParserUtils;
import com.dalrovel.alert.meta.StoreBaseItem;
import com.dalrovel.alert.meta.StoreWeaponItem;
import com.dalrovel.alert.view.adapter.BlackStoreItemAdapter;
import com.dalrovel.alert.view.pageitem.StoreItemView;
import com.dalrovel.common.util.StringUtils;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

/**
 * contentFlayout, itemViews, pageNextImg and pagePreImg used below are inherited from
 * PageDialogActivity.
 */
public class BlackShipDialogActivity extends PageDialogActivity
{
	public static boolean START = false;
	ImageView propImg;
	TextView propName;
	TextView propDesc;
	TextView propValue1;
	TextView propValue2;
	Button buyBtn;
	Button lockBtn;
	RelativeLayout contentRlayout;
	LinearLayout propValuesLlayout;
	StoreWeaponItem currentBaseItem;
	BlackStoreItemAdapter blackStoreItemAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.black_ship_dialog_view);
		super.onCreate(savedInstanceState);
		contentRlayout = (RelativeLayout) findViewById(R.id.content_rlayout);
		propImg = (ImageView) findViewById(R.id.prop_img);
		propName = (TextView) findViewById(R.id.prop_name);
		propDesc = (TextView) findViewById(R.id.prop_desc);
		propValuesLlayout = (LinearLayout) findViewById(R.id.prop_values_llayout);
		propValue1 = (TextView) findViewById(R.id.prop_value1);
		propValue2 = (TextView) findViewById(R.id.prop_value2);
		buyBtn = (Button) findViewById(R.id.buy_btn);
		lockBtn = (Button) findViewById(R.id.lock_btn);
		BtnClickListener btnListener = new BtnClickListener();
		buyBtn.setOnClickListener(btnListener);

		if (AppBase.blackStoreItems==null || AppBase.blackStoreItems.size()==0) {
			getBlackStoreDataFromServer();
		}
		else{
			showContent();
		}
		updateCoinAndGems();
	}
	
	public void changeStoreBaseItem(StoreBaseItem storeBaseItem)
	{
		// Re-renders only when the item differs by id or store category from the one shown; a null
		// item, or the already shown item, changes nothing. The cast requires every entry passed
		// in to be a StoreWeaponItem.
		if (storeBaseItem!=null && (currentBaseItem==null || (currentBaseItem.id!=storeBaseItem.id) || (currentBaseItem.storeCate!=storeBaseItem.storeCate))) {
			currentBaseItem = (StoreWeaponItem) storeBaseItem;
			propName.setText(currentBaseItem.name);
			if (StringUtils.isNotBlank(currentBaseItem.desc)) {
				propDesc.setText(currentBaseItem.desc);
				propDesc.setVisibility(View.VISIBLE);
			}
			else {
				propDesc.setVisibility(View.GONE);
			}
			propImg.setImageResource(currentBaseItem.imgResId);
			// Type 9 shows no stat row and a plain background; types 0, 1 and 2 show attack and
			// crit, defence and hit, or defence and hp over a grade background. Any other type
			// keeps the stat texts of the previous item.
			if (currentBaseItem.type==9) {
				propValuesLlayout.setVisibility(View.GONE);
				propImg.setBackgroundResource(R.drawable.common_bkg_60_60);
			} 
			else {
				propValuesLlayout.setVisibility(View.VISIBLE);
				propImg.setBackgroundResource(StoreWeaponItem.getGradeImgResId(currentBaseItem.grade));
				if (currentBaseItem.type==0) {
					propValue1.setText(String.valueOf(currentBaseItem.atk));
					propValue1.setBackgroundResource(R.drawable.atk_bkg_91_22);
					propValue2.setText(String.valueOf(currentBaseItem.crit));
					propValue2.setBackgroundResource(R.drawable.crit_bkg_91_22);
				}
				else if (currentBaseItem.type==1) {
					propValue1.setText(String.valueOf(currentBaseItem.def));
					propValue1.setBackgroundResource(R.drawable.def_bkg_91_22);
					propValue2.setText(String.valueOf(currentBaseItem.hit));
					propValue2.setBackgroundResource(R.drawable.hit_bkg_91_22);
				}
				else if (currentBaseItem.type==2) {
					propValue1.setText(String.valueOf(currentBaseItem.def));
					propValue1.setBackgroundResource(R.drawable.def_bkg_91_22);
					propValue2.setText(String.valueOf(currentBaseItem.hp));
					propValue2.setBackgroundResource(R.drawable.hp_bkg_91_22);
				}
			}
			// Items above the player's level are locked: for leaseLevel 20 and player level 15 the
			// lock button reads "LV.20" and the buy button is hidden and made unclickable.
			if (currentBaseItem.leaseLevel>AppBase.player.level) {
				lockBtn.setVisibility(View.VISIBLE);
				lockBtn.setText("LV."+currentBaseItem.leaseLevel);
				buyBtn.setVisibility(View.INVISIBLE);
				buyBtn.setClickable(false);
			}
			else {
				buyBtn.setVisibility(View.VISIBLE);
				buyBtn.setClickable(true);
				lockBtn.setVisibility(View.INVISIBLE);
			}
			if (itemViews!=null && itemViews.size()>0) {
				for (int i=0;i<itemViews.size();i++) {
					StoreItemView itemView = (StoreItemView) itemViews.get(i);
					if (itemView.getItemId()==storeBaseItem.id) {
						itemView.setSelect();
					}
					else {
						itemView.setNotSelect();
					}
				}
			}
		}
	}
	
	private void showContent()
	{
		if (AppBase.blackStoreItems==null || AppBase.blackStoreItems.size()==0) {
			showResultTip(R.string.common_server_error);
		}
		else {
			if (blackStoreItemAdapter == null) {
				// The adapter is created once and reused on later calls.
				blackStoreItemAdapter = new BlackStoreItemAdapter(AppBase.blackStoreItems);
			}
			setAdapter(blackStoreItemAdapter, 0);
			changeStoreBaseItem(AppBase.blackStoreItems.get(0));
			// A view that already has a parent cannot be added again, so the panel is moved into
			// contentFlayout only on the first successful show; later calls just rebind the
			// adapter and reselect item 0.
			if (contentRlayout.getParent() == null) {
				contentFlayout.removeAllViews();
				contentFlayout.addView(contentRlayout);
			}
		}
	}

	private void getBlackStoreDataFromServer()
	{
		showLoading();
		AppBaseApi.instance().getBlackStoreData(new CommonRequestDelete(this, 1)
		{
			@Override
			public void procSucc()
			{
				// The parsed list replaces the shared cache, so later openings of this dialog skip
				// the request.
				AppBase.blackStoreItems = DataParserUtils.storeWeaponItemListParser(resultDatas);
				showContent();
			}
		});
	}
	@Override
	protected void doPause()
	{
	}

	@Override
	protected void doResume()
	{
	}

	@Override
	public void changeItemSelect(int pos)
	{
		// pos indexes AppBase.blackStoreItems directly, which matches the adapter only because the
		// adapter is built from that same list.
		changeStoreBaseItem(AppBase.blackStoreItems.get(pos));
	}

	@Override
	public void dissmiss() {
		START = false;
		finish();
		System.gc();
	}

	@Override
	public void pageNextImgEnable()
	{
		// Each page arrow switches drawable and clickability together, so a disabled arrow also
		// ignores taps.
		pageNextImg.setBackgroundResource(R.drawable.page_next_img_selector);
		pageNextImg.setClickable(true);
	}

	@Override
	public void pageNextImgDisable()
	{
		pageNextImg.setBackgroundResource(R.drawable.page_next_img_disable);
		pageNextImg.setClickable(false);
	}

	@Override
	public void pagePreImgEnable()
	{
		pagePreImg.setBackgroundResource(R.drawable.page_pre_img_selector);
		pagePreImg.setClickable(true);
	}

	@Override
	public void pagePreImgDisable()
	{
		pagePreImg.setBackgroundResource(R.drawable.page_pre_img_disable);
		pagePreImg.setClickable(false);
	}
	
	private class BtnClickListener extends SoundEffectsClickListener
	{
		@Override
		public void click(View v)
		{
			// Non-VIP players get the upgrade prompt instead, and no request is sent.
			if (!AppBase.player.isVIP()) {
				showUpgradeVipConfirmView();
			}
			else {
				showProcessView();
				AppBaseApi.instance().buyBlackStoreItem(currentBaseItem.id, currentBaseItem.type, new CommonRequestDelete(BlackShipDialogActivity.this, 0)
				{
					@Override
					public void procSucc()
					{
						hidenProcessView();
						// retValue defaults to 0 when absent, so only a negative value means the
						// maximum count was exceeded; 0 or more counts as a successful purchase.
						int retV = resultDatas.optInt("retValue");
						if (retV<0) {
							ViewUtils.showSystemTip(R.string.cannt_buy_props_exceed_max, BlackShipDialogActivity.this);
						}
						else {
							ViewUtils.showSystemTip(R.string.common_item_buy, BlackShipDialogActivity.this);
							// A bought type 9 item clears AppBase.packPropsFunctions and any other
							// type clears AppBase.packWeapons, so the cached pack list no longer
							// holds the pre-purchase contents.
							if (currentBaseItem.type==9) {
								AppBase.packPropsFunctions = null;
							}
							else {
								AppBase.packWeapons = null;
							}
						}
					}
				});
			}
		}
	}

}
