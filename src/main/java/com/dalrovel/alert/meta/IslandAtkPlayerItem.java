/*
 * Describes a player listed on an island: id, name, level, boat id and mission flag.
 */
package com.dalrovel.alert.meta;

public class IslandAtkPlayerItem {

	public int id;
	public String name;
	public int level;
	public int boatId;
	public boolean hasMission;//是否有任务
	
}
