/*
 * Describes an island with its level range, a mission progress id, and lists of its monsters and
 * attackable players.
 */
package com.dalrovel.alert.meta;

import java.util.ArrayList;

public class IslandData {

	public int id;
	public String name;
	public int startLevel;
	public int endLevel;
	public int missionProgressId;
	public ArrayList<IslandMonsterItem> monsterList;
	public ArrayList<IslandAtkPlayerItem> atkPlayerList;

	
}
