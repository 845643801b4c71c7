/*
 * Grid cell for a DockEquipUseItem that inflates the same layout as BaseItemView and repeats its
 * logic without extending it. It shows the item's image over a background chosen by the item's
 * grade, plus a selection marker. A tap sends the current item to the hosting
 * DockEquipUseActivity.
 */
package com.dalrovel.alert.view.pageitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.dialog.DockEquipUseActivity;
import com.dalrovel.alert.meta.DockEquipUseItem;
import com.dalrovel.alert.meta.StoreWeaponItem;
import com.dalrovel.common.view.SoundEffectsClickListener;

public class DockEquipUseItemView extends RelativeLayout {
	 
	ImageView baseImg;
	ImageView selectImg; 
	DockEquipUseItem dockEquipUseItem;
	public DockEquipUseItemView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.base_item_view, this, true);
		baseImg = (ImageView)findViewById(R.id.base_item_img);
		selectImg = (ImageView)findViewById(R.id.base_select_img);
		baseImg.setOnClickListener(new SoundEffectsClickListener() {
			@Override
			public void click(View v) {
				baseItemClickAction(); 
			}
		});
	}
	public void setBaseItemBackgroundResource(){
		baseImg.setBackgroundResource(StoreWeaponItem.getGradeImgResId(dockEquipUseItem.grade)) ; 
	}
	/**
	 * Calls through even when the cell is empty, so after setNoContent the activity receives null.
	 * The context must be a DockEquipUseActivity or the cast throws.
	 */
	public void baseItemClickAction(){
		DockEquipUseActivity activity = (DockEquipUseActivity)getContext();
		activity.changeDockEquipUseItem(dockEquipUseItem);  
	}
	/**
	 * The item must be stored before the background is set, because setBaseItemBackgroundResource
	 * reads its grade.
	 */
	public void changeBaseItem(DockEquipUseItem dockEquipUseItem){
		this.dockEquipUseItem = dockEquipUseItem;
		baseImg.setImageResource(this.dockEquipUseItem.imgResId);
		setBaseItemBackgroundResource();
	}
	public int getItemId(){
		int itemId = 0;
		if(this.dockEquipUseItem != null){
			itemId = this.dockEquipUseItem.id;
		}
		return itemId;
	}
	public void setNotSelect() {
		selectImg.setVisibility(View.INVISIBLE); 
	}
	public void setSelect() {
		selectImg.setVisibility(View.VISIBLE); 
	} 
	public void setNoContent(){
		selectImg.setVisibility(View.INVISIBLE);
		this.dockEquipUseItem = null;
		baseImg.setImageResource(R.drawable.common_bkg_nocontent_item);
	}
}
