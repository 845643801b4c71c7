/*
 * Binds a list of store items to a paged dialog, with five 60-by-60 StoreItemView cells per row
 * and two rows per page. Any cell index at or past the list size is drawn empty instead of
 * throwing.
 */
package com.dalrovel.alert.view.adapter;

import android.view.View;

import com.dalrovel.alert.activity.dialog.PageDialogActivity;
import com.dalrovel.alert.meta.StoreBaseItem;
import com.dalrovel.alert.view.pageitem.StoreItemView;

import java.util.ArrayList;

public class BlackStoreItemAdapter implements PageDialogActivity.Adapter {
	ArrayList<StoreBaseItem> storeBaseItems;
	public BlackStoreItemAdapter(ArrayList<StoreBaseItem> storeBaseItems) {
		this.storeBaseItems = storeBaseItems;
	}
	@Override
	public int getNumberOfItems() {
		return storeBaseItems.size();
	}
	@Override
	public Class<? extends View> getItemViewClass(int index) {
		return StoreItemView.class;
	}
	/**
	 * If the dialog asks for indexes 0 to 19 with 13 items, then 0 to 12 go to changeWeaponItem
	 * and 13 to 19 get setNoContent. A negative index still throws.
	 */
	@Override
	public void setupView(int index, View v) {
		if(index >= storeBaseItems.size()){
			((StoreItemView)v).setNoContent();
		}else{
			((StoreItemView)v).changeWeaponItem(storeBaseItems.get(index));
		}
	}
	@Override
	public float getItemWidth() {
		return 60;
	}
	@Override
	public float getItemHeight() {
		return 60;
	}
	@Override
	public float getContentPaddingLeft() {
		return 0;
	}
	@Override
	public float getContentPaddingRight() {
		return 0;
	}
	@Override
	public float getContentPaddingTop() {
		return 0;
	}
	@Override
	public float getContentPaddingBottom() {
		return 0;
	}
	@Override
	public float getHorizontalSpacing() {
		return 12;
	}
	@Override
	public float getVerticalSpacing() {
		return 8;
	}
	@Override
	public int itemsPerRow() {
		return 5;
	}
	@Override
	public int rowsPerPage() {
		return 2;
	}

}
