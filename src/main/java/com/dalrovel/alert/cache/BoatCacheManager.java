/*
 * Keeps app-wide lookups and edits for boat and dock-equipment data: a static table maps a boat id
 * to its 85×85 avatar drawable, and two helpers change the shared lists held in AppBase in place.
 * The table is filled once when the class loads. Ids 12–22 reuse the drawables of ids 1–11, and
 * ids 31–34 have their own.
 */
package com.dalrovel.alert.cache;

import com.dalrovel.alert.R;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.meta.BoatItem;
import com.dalrovel.alert.meta.DockEquipUseItem;
import com.dalrovel.common.util.LogUtils;

import java.util.HashMap;

public class BoatCacheManager {
	
	static String TAG = BoatCacheManager.class.getSimpleName();

	/*
	 * 返回船图标ID
	 * @params int boatId
	 */
	public static int getBoatAvatarResId(int boatId){
		return boatAvatar85_85Map.get(boatId);
	}
	
	/**
	 * Copies only the id field from the given item onto the first cached boat with the same
	 * boatId. Nothing happens when the cache is null or empty or when no boatId matches.
	 */
	public static void updateBoatItemInCache(BoatItem boatItem){
		if(AppBase.boatItems == null || AppBase.boatItems.size()==0){
			return ;
		}
		// The loop stops at the first match, so later entries with a repeated boatId keep their
		// old id.
		for(int i=0; i<AppBase.boatItems.size(); i++){
			if(AppBase.boatItems.get(i).boatId == boatItem.boatId){
				AppBase.boatItems.get(i).id = boatItem.id;
				break;
			}
		}
	}
	
	/**
	 * Removes by the list's equals check, so the argument must match a cached element. The log
	 * line records whether anything was removed.
	 */
	public static void removeDockEquipUseItemInCache(DockEquipUseItem dockEquipUseItem) {
		
		if(AppBase.dockEquipUseItems == null || AppBase.dockEquipUseItems.size() <= 0) {
			return;
		}
		
		if(AppBase.dockEquipUseItems.remove(dockEquipUseItem)){
			LogUtils.i("TAG", " removeDockEquipUseItemInCache succ");
			
		}else {
			LogUtils.e("TAG", " removeDockEquipUseItemInCache fail");
		}
	}
	
	/**
	 * Key is the boat id and value is a drawable resource id. The map is public and mutable, so
	 * any caller can add or replace entries after the static block has run.
	 */
	public static HashMap<Integer,Integer> boatAvatar85_85Map = new HashMap<Integer, Integer>();
	
	
	static{
		
		boatAvatar85_85Map.put(1, R.drawable.boat_85_85_1);
		boatAvatar85_85Map.put(2, R.drawable.boat_85_85_2);
		boatAvatar85_85Map.put(3, R.drawable.boat_85_85_3);
		boatAvatar85_85Map.put(4, R.drawable.boat_85_85_4);
		boatAvatar85_85Map.put(5, R.drawable.boat_85_85_5);
		boatAvatar85_85Map.put(6, R.drawable.boat_85_85_6);
		boatAvatar85_85Map.put(7, R.drawable.boat_85_85_7);
		boatAvatar85_85Map.put(8, R.drawable.boat_85_85_8);
		boatAvatar85_85Map.put(9, R.drawable.boat_85_85_9);
		boatAvatar85_85Map.put(10, R.drawable.boat_85_85_10);
		boatAvatar85_85Map.put(11, R.drawable.boat_85_85_11);
		
		boatAvatar85_85Map.put(12, R.drawable.boat_85_85_1);
		boatAvatar85_85Map.put(13, R.drawable.boat_85_85_2);
		boatAvatar85_85Map.put(14, R.drawable.boat_85_85_3);
		boatAvatar85_85Map.put(15, R.drawable.boat_85_85_4);
		boatAvatar85_85Map.put(16, R.drawable.boat_85_85_5);
		boatAvatar85_85Map.put(17, R.drawable.boat_85_85_6);
		boatAvatar85_85Map.put(18, R.drawable.boat_85_85_7);
		boatAvatar85_85Map.put(19, R.drawable.boat_85_85_8);
		boatAvatar85_85Map.put(20, R.drawable.boat_85_85_9);
		boatAvatar85_85Map.put(21, R.drawable.boat_85_85_10);
		boatAvatar85_85Map.put(22, R.drawable.boat_85_85_11);
		
		
		boatAvatar85_85Map.put(31, R.drawable.boat_85_85_31);
		boatAvatar85_85Map.put(32, R.drawable.boat_85_85_32);
		boatAvatar85_85Map.put(33, R.drawable.boat_85_85_33);
		boatAvatar85_85Map.put(34, R.drawable.boat_85_85_34);
	}
}
