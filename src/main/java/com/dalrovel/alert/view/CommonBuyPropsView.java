/*
 * Builds a purchase popup for one store item and wires its two buttons. The constructor looks up
 * the buttons and stores the item, and init then fills in the image, name and optional
 * description. For storeCate 0 items, init also fills in two stat values chosen by weapon type.
 * One shared listener handles both buttons. Buy compares the player's gems with the price and
 * either runs the callback and closes, or asks the activity for its gem-shortage view and leaves
 * the popup open. The store button opens StoreActivity on a tab derived from the item's category,
 * guarded by the static StoreActivity.START flag.
 */
package com.dalrovel.alert.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.BaseActivity;
import com.dalrovel.alert.activity.dialog.StoreActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.meta.StoreBaseItem;
import com.dalrovel.alert.meta.StoreWeaponItem;
import com.dalrovel.common.util.StringUtils;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

public class CommonBuyPropsView extends BaseView {
	
	/**
	 * These initialisers run after BaseView's constructor returns, so they find views only if that
	 * constructor has already inflated the layout.
	 */
	ImageView propImg=(ImageView) findViewById(R.id.prop_img);
	TextView propName=(TextView) findViewById(R.id.prop_name);
	TextView propDesc=(TextView) findViewById(R.id.prop_desc);
	LinearLayout propValuesLlayout=(LinearLayout) findViewById(R.id.prop_values_llayout);
	TextView propValue1=(TextView) findViewById(R.id.prop_value1);
	TextView propValue2=(TextView) findViewById(R.id.prop_value2);
	
	BaseView.CallBack callBack;
	StoreBaseItem storeBaseItem;
	Button storeBtn;
	RelativeLayout buyBtnRlayout;
	Button buyBtn;
	
	public CommonBuyPropsView(Context context,StoreBaseItem storeBaseItem,
			BaseView.CallBack paramCallBack) {
		super(R.layout.common_buy_props_view,context);
		this.callBack=paramCallBack;
		this.storeBaseItem=storeBaseItem;
		
		storeBtn = (Button) (findViewById(R.id.go_store_btn));
		buyBtnRlayout=(RelativeLayout) findViewById(R.id.buy_btn_rlayout);
		buyBtn = (Button) (findViewById(R.id.buy_btn));
		
		this.storeBaseItem=storeBaseItem;
		
		init();
	}

	private void init() {
		// The item's price is formatted into the btn_buy_param string to label the buy button.
		buyBtn.setText(getContext().getString(R.string.btn_buy_param, this.storeBaseItem.priceCount));
		// An item with storeCate 0 must be a StoreWeaponItem, or the cast below throws
		// ClassCastException.
		if(this.storeBaseItem.storeCate==0){
			StoreWeaponItem storeWeaponItem=(StoreWeaponItem)this.storeBaseItem;
			propImg.setImageResource(this.storeBaseItem.imgResId);
			// The background comes from the weapon grade, while other categories get a fixed
			// common background.
			propImg.setBackgroundResource(StoreWeaponItem.getGradeImgResId(storeWeaponItem.grade));
			// Type 0 shows atk and crit, type 1 def and hit, and type 2 def and hp. Any other type
			// leaves both value views as laid out, yet the row is still made visible.
			if(storeWeaponItem.type==0){
				propValue1.setText(String.valueOf(storeWeaponItem.atk));
				propValue1.setBackgroundResource(R.drawable.atk_bkg_91_22);
				propValue2.setText(String.valueOf(storeWeaponItem.crit));
				propValue2.setBackgroundResource(R.drawable.crit_bkg_91_22);
			}else if(storeWeaponItem.type==1){
				propValue1.setText(String.valueOf(storeWeaponItem.def));
				propValue1.setBackgroundResource(R.drawable.def_bkg_91_22);
				propValue2.setText(String.valueOf(storeWeaponItem.hit));
				propValue2.setBackgroundResource(R.drawable.hit_bkg_91_22);
			}else if(storeWeaponItem.type==2){
				propValue1.setText(String.valueOf(storeWeaponItem.def));
				propValue1.setBackgroundResource(R.drawable.def_bkg_91_22);
				propValue2.setText(String.valueOf(storeWeaponItem.hp));
				propValue2.setBackgroundResource(R.drawable.hp_bkg_91_22);
			}
			propValuesLlayout.setVisibility(View.VISIBLE);
		}else{
			propImg.setImageResource(this.storeBaseItem.imgResId);
			propImg.setBackgroundResource(R.drawable.common_bkg_60_60);
			propValuesLlayout.setVisibility(View.GONE);
		}
		propName.setText(storeBaseItem.name);
		// A blank description hides the view entirely, so it takes no space in the layout.
		if(StringUtils.isBlank(storeBaseItem.desc)){
			propDesc.setVisibility(View.GONE);
		}else{
			propDesc.setVisibility(View.VISIBLE);
			propDesc.setText(storeBaseItem.desc);
		}
		// One listener instance serves both buttons and tells them apart by view id.
		OperBtnClick l = new OperBtnClick();
		buyBtn.setOnClickListener(l);
		storeBtn.setOnClickListener(l);
		
	}
	
	
	@Override
	public void dismiss() {
		ViewUtils.hideOverlay(this);
	}
	
	class OperBtnClick extends SoundEffectsClickListener {
		public void click(View v) {
			int cliId = v.getId();
			if (cliId == R.id.go_store_btn) {
				// store tab matching the item's category
				int paramStoreTabId;
				// Category to tab mapping: storeCate 0 gives tab 1, 2 gives tab 3, and anything
				// else (for example 1) gives tab 2.
				if(storeBaseItem.storeCate==0){
					paramStoreTabId=1;
				}else if(storeBaseItem.storeCate==2){
					paramStoreTabId=3;
				}else{
					paramStoreTabId=2;
				}
				// The store launches only while START is false and then sets it, so repeated taps
				// start no second store. When START is already true, the tap does nothing and the
				// popup stays open.
				if (StoreActivity.START == false) {
					((BaseActivity) getContext()).goActivity(
							new String[] { String.valueOf(paramStoreTabId) },
							StoreActivity.class);
					StoreActivity.START = true;
					dismiss();
				}

			} else if (cliId == R.id.buy_btn) {
				// Example: with 40 gems and a price of 50, the shortage view appears and this
				// popup stays. With 50 gems, the callback runs and the popup closes. The gem count
				// is only compared here, never changed.
				if (AppBase.player.gemCount < storeBaseItem.priceCount) {
					((BaseActivity) getContext()).showGemLessConfirmView();
				} else {
					if(callBack != null){
						callBack.call();
					}
					dismiss();
				}

			}
		}
	}

}
