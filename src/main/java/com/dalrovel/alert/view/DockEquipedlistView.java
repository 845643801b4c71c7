/*
 * Lays out one item view per equipped item, in list order, with a 20dp left margin on every item
 * after the first. isOwner decides whether each item gets a DockEquipItemView or an
 * OtherDockEquipItemView. refresh rebuilds every child, and changeDockEquipedItems swaps the list
 * and rebuilds. An empty list leaves the layout with no children.
 */
package com.dalrovel.alert.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dalrovel.alert.R;
import com.dalrovel.alert.meta.DockEquipedItem;
import com.dalrovel.common.util.DisplayUtils;

import java.util.ArrayList;

public class DockEquipedlistView extends LinearLayout {

	ArrayList<DockEquipedItem> dockEquipedItems;

	//DockOwner
	boolean isOwner ;
	public DockEquipedlistView(Context context, ArrayList<DockEquipedItem> dockEquipedItems,boolean paramIsOwner) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.dock_equipedlist_view, this, true);

		this.dockEquipedItems = dockEquipedItems;
		this.isOwner = paramIsOwner ;
		refresh();
	}

	public void refresh() {
		// This also removes the children inflated from dock_equipedlist_view in the constructor,
		// so afterwards only the item views remain.
		removeAllViews();
		
		// Turns 20dp into pixels for the current screen density.
		int margin = DisplayUtils.dip2px(getContext(), 20.0f);
		
		if (isOwner) {
			for (int i = 0; i < dockEquipedItems.size(); i++) {
				
				DockEquipItemView dockEquipItemView = new DockEquipItemView(getContext(), dockEquipedItems.get(i));
				LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Margins go only between items: with three items, the second and third each get
				// the margin and the first gets none.
				if (i >0) {
					llParams.leftMargin  = margin ;
				}
				
				addView(dockEquipItemView, llParams);
			}
		}
		else {
			for (int i = 0; i < dockEquipedItems.size(); i++) {
				
				// The same layout as the owner branch, but each item uses OtherDockEquipItemView.
				OtherDockEquipItemView dockEquipItemView = new OtherDockEquipItemView(getContext(), dockEquipedItems.get(i));
				LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				if (i >0) {
					llParams.leftMargin  = margin ;
				}
				
				addView(dockEquipItemView, llParams);
			}
		}
	
	}

	public void changeDockEquipedItems(ArrayList<DockEquipedItem> dockEquipedItems) {
		this.dockEquipedItems = dockEquipedItems;

		refresh();
	}
	

}
