/*
 * Shows the boats held in the static AppBase.boatItems in a paged dialog, with three 99-by-99
 * BoatItemView cells in a single row per page. It keeps no list of its own, so every call reads
 * the shared list as it stands at that moment.
 */
package com.dalrovel.alert.view.adapter;

import android.view.View;

import com.dalrovel.alert.activity.dialog.PageDialogActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.view.pageitem.BoatItemView;

public class BoatItemAdaper implements PageDialogActivity.Adapter {
	public BoatItemAdaper() {
	}
	@Override
	public int getNumberOfItems() {
		return AppBase.boatItems.size();
	}
	@Override
	public Class<? extends View> getItemViewClass(int index) {
		return BoatItemView.class;
	}
	@Override
	public void setupView(int index, View v) {
		if(index >= AppBase.boatItems.size()){
			((BoatItemView)v).setNoContent();
		}else{
			((BoatItemView)v).changeBoatItem(AppBase.boatItems.get(index));
		}
	}
	@Override
	public float getItemWidth() {
		return 99;
	}
	@Override
	public float getItemHeight() {
		return 99;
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
		return 15;
	}
	@Override
	public float getVerticalSpacing() {
		return 0;
	}
	@Override
	public int itemsPerRow() {
		return 3;
	}
	@Override
	public int rowsPerPage() {
		return 1;
	}

}
