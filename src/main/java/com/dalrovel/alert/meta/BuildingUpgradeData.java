/*
 * Describes a building upgrade from an old level to a new one, with the props and coins it needs,
 * and resolves drawable ids for display. BuildProps.getTotalPrice prices each missing prop. Two
 * static level-to-drawable maps are filled once at class load, and getOldIcnImgId and
 * getNewIcnImgId read them to pick the icon for each level.
 */
package com.dalrovel.alert.meta;

import com.dalrovel.alert.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BuildingUpgradeData {

	public int oldLevel;
	public int newLevel;
	public int leaseLevel;
	public ArrayList<BuildProps> buildPropsList;
	public int needCoinCount;
	public String oldValue;//如果是荣誉宫报名人数等值
	public String newValue;
	public int buildType;
	
	public static class BuildProps {
		public int propsId;
		public String propsName;
		public int needCount;
		public int hasCount;
		public int buyPrice;
		public int icnImgId;
		
		/**
		 * Charges only the shortfall: need 5, have 2 and price 10 gives (5-2)*10 = 30. Having as
		 * many as needed, or more, gives 0.
		 */
		public int getTotalPrice(){
			if(hasCount >= needCount) {
				return 0;
			} else {
				return (needCount - hasCount) * buyPrice ;
			}
		}
		
		/**
		 * Derives the icon from propsId alone, not from the icnImgId field: ids 4 and 7 give the
		 * wood icon, 5 and 8 give stone, 6 and 9 give iron, and any other id gives 0.
		 */
		public int getIcnImgId(){
			int resId = 0;
			switch(propsId){
			case 4:
			case 7:
				resId = R.drawable.wood_icn_20_20;
				break;
			case 5:
			case 8:
				resId = R.drawable.stone_icn_20_20;
				break;
			case 6:
			case 9:
				resId = R.drawable.iron_icn_20_20;
				break;
			}
			
			return resId;
		}
	}
	
	/**
	 * Maps levels 1 to 5 to a drawable, and all five share one image; the getters look up any
	 * level above 5 as 5, so these keys must stay present.
	 */
	public static HashMap<Integer,Integer> hotelIcnImgIdMap = new HashMap<Integer,Integer>();
	public static HashMap<Integer,Integer> cellarIcnImgIdMap = new HashMap<Integer,Integer>();
	
	static {
		hotelIcnImgIdMap.put(1, R.drawable.build_hotel1_85_85);
		hotelIcnImgIdMap.put(2, R.drawable.build_hotel1_85_85);
		hotelIcnImgIdMap.put(3, R.drawable.build_hotel1_85_85);
		hotelIcnImgIdMap.put(4, R.drawable.build_hotel1_85_85);
		hotelIcnImgIdMap.put(5, R.drawable.build_hotel1_85_85);
		
		cellarIcnImgIdMap.put(1, R.drawable.build_cellar1_85_85);
		cellarIcnImgIdMap.put(2, R.drawable.build_cellar1_85_85);
		cellarIcnImgIdMap.put(3, R.drawable.build_cellar1_85_85);
		cellarIcnImgIdMap.put(4, R.drawable.build_cellar1_85_85);
		cellarIcnImgIdMap.put(5, R.drawable.build_cellar1_85_85);
	}

	/**
	 * Level 0 gives the wasteland image. Both cellar types and the hotel clamp levels above 5 to
	 * 5, so oldLevel 7 on a cellar reads entry 5. Other building types give 0. A negative level
	 * has no map entry, and unboxing the null result throws NullPointerException.
	 */
	public int getOldIcnImgId() {
		int id;
		if(oldLevel == 0){
			id = R.drawable.build_wasteland_85_85;
		} else {
			switch(buildType){
			case BuildItem.BUILDING_TYPE_CELLAR_A:
			case BuildItem.BUILDING_TYPE_CELLAR_B:
				if(oldLevel <= 5){
					id = cellarIcnImgIdMap.get(oldLevel);
				} else {
					id = cellarIcnImgIdMap.get(5);
				}
				break;
			case BuildItem.BUILDING_TYPE_HOTEL:
				if(oldLevel <= 5){
					id = hotelIcnImgIdMap.get(oldLevel);
				} else {
					id = hotelIcnImgIdMap.get(5);
				}
				break;
			default:
				id = 0;//DEFAULT
			}
		}
		return id;
	}
	

	/**
	 * Mirrors getOldIcnImgId but reads newLevel; change both methods together when the
	 * level-to-icon rules change.
	 */
	public int getNewIcnImgId() {
		int id;
		if(newLevel == 0){
			id = R.drawable.build_wasteland_85_85;
		} else {
			switch(buildType){
			case BuildItem.BUILDING_TYPE_CELLAR_A:
			case BuildItem.BUILDING_TYPE_CELLAR_B:
				if(newLevel <= 5){
					id = cellarIcnImgIdMap.get(newLevel);
				} else {
					id = cellarIcnImgIdMap.get(5);
				}
				break;
			case BuildItem.BUILDING_TYPE_HOTEL:
				if(newLevel <= 5){
					id = hotelIcnImgIdMap.get(newLevel);
				} else {
					id = hotelIcnImgIdMap.get(5);
				}
				break;
			default:
				id = 0;//DEFAULT
			}
		}
		return id;
	}
}
