/*
 * Updates a cached pack list after items are used up: it lowers an item's count and then either
 * writes the new count into the list or removes the item once none remain.
 */
package com.dalrovel.alert.cache;

import com.dalrovel.alert.meta.PackBaseItem;

import java.util.ArrayList;

public class PackageCacheManager {

	/**
	 * 武器没了的情况，修改武器列表缓存
	 * @param packBaseItemList
	 * @param packBaseItem
	 * @param delCount
	 */
	public static void decreasePackWeapon(ArrayList<PackBaseItem> packBaseItemList, PackBaseItem packBaseItem, int delCount) {
		
		// Returns before the count is touched, so the item's count is left unchanged for a null or
		// empty list.
		if(packBaseItemList == null || packBaseItemList.size() == 0){
			return;
		}
		
		// Changes the passed item in place, so the caller's object shows the new count even when
		// the list entry is a different object.
		packBaseItem.count -= delCount;
		
		// Example: count 5 minus 2 leaves 3, which is copied to the entry with the same id; minus
		// 5 leaves 0 and the item is removed by equals.
		if(packBaseItem.count > 0){
			
			for(int i=0; i<packBaseItemList.size(); i++){
				if(packBaseItemList.get(i).id == packBaseItem.id){
					packBaseItemList.get(i).count = packBaseItem.count;
					break;
				}
			}
		}else{
			packBaseItemList.remove(packBaseItem);
		}
	}
}
