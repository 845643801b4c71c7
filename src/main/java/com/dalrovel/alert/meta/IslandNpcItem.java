/*
 * Holds an island NPC's id and name as public fields.
 */
package com.dalrovel.alert.meta;

public class IslandNpcItem {

	public int id;
	public String name;
	
}
