/*
 * Gives a lightweight island entry: id, name and the level the island starts at.
 */
package com.dalrovel.alert.meta;

public class IslandSimple {

	public int id;
	public String name;
	public int startLevel;//冒险岛开启的等级
	
	
}
