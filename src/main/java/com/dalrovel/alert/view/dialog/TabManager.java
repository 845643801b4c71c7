/*
 * Builds a row of tab views from parallel icon and id arrays and remembers the selected tab id.
 * The constructor creates one TabItemView per id, attaches the shared listener and stores each
 * view under its id in tabItemViewMap. changeSelectedTab then uses that map to move the selected
 * state from the old view to the new one.
 */
package com.dalrovel.alert.view.dialog;

import android.widget.LinearLayout;

import com.dalrovel.alert.view.TabItemView;
import com.dalrovel.common.util.DisplayUtils;

import java.util.HashMap;

public class TabManager {
	public int selectedTabId;
	public HashMap<Integer, TabItemView> tabItemViewMap;
	public TabManager(LinearLayout tabContainer,
			TabItemView.OnTabListener tabListener, int[] tabIcnIds, int[] tabIds, int defaultTabId) {
		selectedTabId = defaultTabId;
		tabItemViewMap = new HashMap<Integer, TabItemView>();
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Every tab after the first gets a 6dp top margin, while the first tab is added with
		// default params.
		llp.topMargin = DisplayUtils.dip2px(tabContainer.getContext(), 6);
		TabItemView item = null;
		// tabIcnIds needs at least tabIds.length entries, and if an id appears twice the map keeps
		// only the last view for it.
		for(int i=0; i<tabIds.length; i++){
			item = new TabItemView(tabContainer.getContext(), 
					tabIcnIds[i], tabIds[i] == defaultTabId, tabIds[i]);
			if(i == 0){				
				tabContainer.addView(item);
			} else {
				tabContainer.addView(item, llp);
			}
			item.setOnTabListener(tabListener);
			tabItemViewMap.put(tabIds[i], item);
		}
	}

	/**
	 * 切換标签
	 * @param selectedTabId -- 被点击的标签id
	 * @return 是否切换成功
	 */
	public boolean changeSelectedTab(int selectedTabId){
		boolean success = false;
		TabItemView selectTabItemView = null;
		TabItemView oldTabItemView = null;
		// Returns true only when the id differs from the current one and both the new and current
		// tabs are found in the map, so clicking the current tab again returns false.
		if(this.selectedTabId != selectedTabId){
			selectTabItemView = tabItemViewMap.get(selectedTabId);
			if(selectTabItemView != null){
				selectTabItemView.changeSelectedStatus(true);
				oldTabItemView = tabItemViewMap.get(this.selectedTabId);
				if(oldTabItemView != null){
					oldTabItemView.changeSelectedStatus(false);
					this.selectedTabId = selectedTabId;
					success = true;
				}
			}
		}
		return success;
	}
}
