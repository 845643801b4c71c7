/*
 * Grid cell for one PackBaseItem, showing the item image on a background picked by storeCate, with
 * a selection marker. Tapping a filled cell passes the item to the hosting PackageDialogActivity,
 * with false as the second argument. An empty cell ignores taps and reports 0 for both its id and
 * its storeCate.
 */
package com.dalrovel.alert.view.pageitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.dialog.PackageDialogActivity;
import com.dalrovel.alert.meta.PackBaseItem;
import com.dalrovel.alert.meta.PackWeaponItem;
import com.dalrovel.alert.meta.StoreWeaponItem;
import com.dalrovel.common.view.SoundEffectsClickListener;

public class PackItemView extends RelativeLayout {

	ImageView baseImg;
	ImageView selectImg;
	PackBaseItem packBaseItem;

	public PackItemView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.base_item_view, this, true);
		baseImg = (ImageView) findViewById(R.id.base_item_img);
		selectImg = (ImageView) findViewById(R.id.base_select_img);
		baseImg.setOnClickListener(new SoundEffectsClickListener() {
			@Override
			public void click(View v) {
				baseItemClickAction();
			}
		});
	}

	public void setBaseItemBackgroundResource() {
		// A storeCate of 0 treats the item as a PackWeaponItem and uses the background for its
		// grade. A value of 3 uses the mission background. Any other value, such as 1, falls back
		// to common_bkg_60_60.
		int storeCate = getStoreCate(); 
		if(storeCate == 0){
			baseImg.setBackgroundResource(StoreWeaponItem
					.getGradeImgResId(((PackWeaponItem)packBaseItem).grade));
		}else if(storeCate == 3){
			baseImg.setBackgroundResource(R.drawable.common_bkg_mission_60_60); 
		}else{
			baseImg.setBackgroundResource(R.drawable.common_bkg_60_60);
		}
	}

	public void baseItemClickAction() {
		if (packBaseItem != null) {
			// The view's context must be a PackageDialogActivity, otherwise the cast throws.
			PackageDialogActivity activity = (PackageDialogActivity) getContext();
			activity.changePackBaseItem(packBaseItem, false);
		}
	}

	/**
	 * The item is stored before the background is picked, because that step reads storeCate and
	 * grade from it.
	 */
	public void changeBaseItem(PackBaseItem packBaseItem) {
		this.packBaseItem = packBaseItem;
		baseImg.setImageResource(this.packBaseItem.imgResId);
		setBaseItemBackgroundResource();
	}

	public int getItemId() {
		int itemId = 0;
		if (this.packBaseItem != null) {
			itemId = this.packBaseItem.id;
		}
		return itemId;
	}
	public int getStoreCate() {
		int storeCate = 0;
		if (this.packBaseItem != null) {
			storeCate = this.packBaseItem.storeCate;
		}
		return storeCate;
	}
	public void setNotSelect() {
		selectImg.setVisibility(View.INVISIBLE);
	}

	public void setSelect() {
		selectImg.setVisibility(View.VISIBLE);
	}

	public void setNoContent() {
		selectImg.setVisibility(View.INVISIBLE);
		this.packBaseItem = null;
		baseImg.setImageResource(R.drawable.common_bkg_nocontent_item);
	}
}
