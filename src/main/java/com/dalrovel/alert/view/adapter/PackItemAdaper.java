/*
 * Binds PackBaseItem entries to a paged dialog, with five 60-by-60 PackItemView cells per row and
 * two rows per page. setBaseItems can swap the list later, and any index at or past its size is
 * drawn empty.
 */
package com.dalrovel.alert.view.adapter;

import android.view.View;

import com.dalrovel.alert.activity.dialog.PageDialogActivity;
import com.dalrovel.alert.meta.PackBaseItem;
import com.dalrovel.alert.view.pageitem.PackItemView;

import java.util.ArrayList;

public class PackItemAdaper implements PageDialogActivity.Adapter {
	ArrayList<PackBaseItem> baseItems;
	public PackItemAdaper(ArrayList<PackBaseItem> baseItems) {
		this.baseItems = baseItems;
	}
	@Override
	public int getNumberOfItems() {
		return baseItems.size();
	}
	@Override
	public Class<? extends View> getItemViewClass(int index) {
		return PackItemView.class;
	}
	@Override
	public void setupView(int index, View v) {
		if(index >= baseItems.size()){
			((PackItemView)v).setNoContent();
		}else{
			((PackItemView)v).changeBaseItem(baseItems.get(index));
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
		return 6;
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
	/**
	 * Replaces only the reference. The dialog sees the new count and items only when it asks for
	 * them again.
	 */
	public void setBaseItems(ArrayList<PackBaseItem> baseItems) {
		this.baseItems = baseItems;
	}
}
