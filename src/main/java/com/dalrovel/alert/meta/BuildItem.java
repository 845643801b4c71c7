/*
 * Models one building with constants for running state, intact or exploded status, and eight
 * building types. An instance holds its type, ids, level, production state and produce data.
 * BuildingUpgradeData switches on the type constants to pick icons.
 */
package com.dalrovel.alert.meta;

import java.util.ArrayList;

public class BuildItem {
	
	public static final int BUILDING_NORMAL = 0;
	public static final int BUILDING_RUNNING = 1;
	
	public static final int BUILDING_STATUS_NORMAL = 0;
	public static final int BUILDING_STATUS_EXPLODE = 1;
	
	public static final int BUILDING_TYPE_CELLAR_A = 0;
	public static final int BUILDING_TYPE_CELLAR_B = 1;
	public static final int BUILDING_TYPE_HOTEL = 2;
	public static final int BUILDING_TYPE_SHIPYARD = 3;
	public static final int BUILDING_TYPE_STORAGE = 4;
	public static final int BUILDING_TYPE_HONOUR = 5;
	public static final int BUILDING_TYPE_BOAT = 6;
	public static final int BUILDING_TYPE_DUEL = 7;
	
	/**
	 * Holds a BUILDING_TYPE_* value from 0 to 7; BuildingUpgradeData's icon lookups give cellar
	 * icons for 0 and 1, the hotel icon for 2, and 0 for every other type.
	 */
	public int buildType;
	public int id;
	public int status;//0普通 1建筑爆炸
	public int produceStatus;//生产状态
	public int buildId;
	public int level;
	public ArrayList<ProduceItem> produceItemList; 
	public PlayerProduceItem playerProduceItem;
	
	
	
}
