/*
 * Holds an island monster's id, name, hit points, mission flag and type; the type takes one of the
 * four MONSTER_TYPE_* constants, 0 to 3.
 */
package com.dalrovel.alert.meta;

public class IslandMonsterItem {
	
	public static final int MONSTER_TYPE_PLAIN = 0;
	public static final int MONSTER_TYPE_MISSION = 1;
	public static final int MONSTER_TYPE_BOSS = 2;
	public static final int MONSTER_TYPE_ECLITE = 3;
 
	public int id;
	public boolean hasMission;
	public String name;
	public int hpValue;
	public int monsterType;
	
	/*
	 * 0：普通，1：有任务，2：BOSS，3：精英
	 */
}
