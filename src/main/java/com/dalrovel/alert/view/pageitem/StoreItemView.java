/*
 * Grid cell for a StoreBaseItem that can be hosted by either StoreActivity or
 * BlackShipDialogActivity. A tap on a filled cell checks which of the two activities is the
 * context and passes the item to that activity's changeStoreBaseItem. Under any other context
 * nothing is sent. changeWeaponItem loads a new item and hides the selection marker, so a freshly
 * loaded cell starts unselected.
 */
package com.dalrovel.alert.view.pageitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.dialog.BlackShipDialogActivity;
import com.dalrovel.alert.activity.dialog.StoreActivity;
import com.dalrovel.alert.meta.StoreBaseItem;
import com.dalrovel.alert.meta.StoreWeaponItem;
import com.dalrovel.common.view.SoundEffectsClickListener;

public class StoreItemView extends RelativeLayout {
	ImageView storeItemImg;
	ImageView storeSelectImg;
	private StoreBaseItem storeBaseItem;
	public StoreItemView(Context context) {
		super(context); 
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.store_item_view, this, true);
		storeItemImg = (ImageView)findViewById(R.id.store_item_img);
		storeSelectImg = (ImageView)findViewById(R.id.store_select_img);
		storeItemImg.setOnClickListener(new SoundEffectsClickListener() {
			@Override
			public void click(View v) { 
				if(storeBaseItem!=null){
					Context context = StoreItemView.this.getContext();
					if( context instanceof StoreActivity){
						((StoreActivity)context).changeStoreBaseItem(storeBaseItem);
					}else if ( context instanceof BlackShipDialogActivity){
						((BlackShipDialogActivity)StoreItemView.this.getContext()).changeStoreBaseItem(storeBaseItem);
					}
				}else{
					clickable = false;
				}
			}
		});
	}
	public void changeWeaponItem(StoreBaseItem storeBaseItem){
		this.storeBaseItem = storeBaseItem;
		storeItemImg.setImageResource(this.storeBaseItem.imgResId);
		// An item with storeCate 0 and weapon type 9 gets the plain background, other items with
		// storeCate 0 get the background for their grade, and any non-zero storeCate gets the
		// plain background.
		if(this.storeBaseItem.storeCate == 0){
			// The cast assumes that every item with storeCate 0 is a StoreWeaponItem.
			StoreWeaponItem storeWeaponItem = ((StoreWeaponItem)this.storeBaseItem);
			if(storeWeaponItem.type == 9){ 
				storeItemImg.setBackgroundResource(R.drawable.common_bkg_60_60);
			}else{
				storeItemImg.setBackgroundResource(StoreWeaponItem.getGradeImgResId(storeWeaponItem.grade));
			}
		}else{
			storeItemImg.setBackgroundResource(R.drawable.common_bkg_60_60);
		}
		storeSelectImg.setVisibility(View.INVISIBLE);
	}
	public void setNotSelect() {
		storeSelectImg.setVisibility(View.INVISIBLE);
	}

	public void setSelect() {
		storeSelectImg.setVisibility(View.VISIBLE);
	}
	/**
	 * After the item is cleared, taps send nothing to either activity and getItemId returns 0.
	 */
	public void setNoContent(){
		storeSelectImg.setVisibility(View.INVISIBLE);
		this.storeBaseItem = null;
		storeItemImg.setImageResource(R.drawable.common_bkg_nocontent_item);
	}
	public int getItemId(){
		int itemId = 0;
		if(this.storeBaseItem != null){
			itemId = this.storeBaseItem.id;
		}
		return itemId;
	}
}
