/*
 * Binds DockEquipUseItem entries to a paged dialog, with four 60-by-60 DockEquipUseItemView cells
 * in one row per page. The list can be swapped with setDockEquipUseItems, and indexes past its end
 * are drawn as empty cells.
 */
package com.dalrovel.alert.view.adapter;

import android.view.View;

import com.dalrovel.alert.activity.dialog.PageDialogActivity;
import com.dalrovel.alert.meta.DockEquipUseItem;
import com.dalrovel.alert.view.pageitem.DockEquipUseItemView;

import java.util.ArrayList;

public class DockEquipUseItemAdapter implements PageDialogActivity.Adapter {
	ArrayList<DockEquipUseItem> dockEquipUseItems;

	public DockEquipUseItemAdapter(ArrayList<DockEquipUseItem> dockEquipUseItems) {
		this.dockEquipUseItems = dockEquipUseItems;
	}

	@Override
	public int getNumberOfItems() {
		return dockEquipUseItems.size();
	}
	@Override
	public Class<? extends View> getItemViewClass(int index) {
		return DockEquipUseItemView.class;
	}
	@Override
	public void setupView(int index, View v) {
		if(index >= dockEquipUseItems.size()){
			((DockEquipUseItemView)v).setNoContent();
		}else{
			((DockEquipUseItemView)v).changeBaseItem(dockEquipUseItems.get(index));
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
		return 10;
	}

	@Override
	public float getVerticalSpacing() {
		return 0;
	}

	@Override
	public int itemsPerRow() {
		return 4;
	}

	@Override
	public int rowsPerPage() {
		return 1;
	}
	/**
	 * Replaces only the reference and notifies no one. The caller must make the dialog re-read the
	 * count and rebind its cells before the new list shows.
	 */
	public void setDockEquipUseItems(ArrayList<DockEquipUseItem> dockEquipUseItems) {
		this.dockEquipUseItems = dockEquipUseItems;
	}

}
