/*
 * Holds a level's attribute count and three lock slots, each with an icon id and a name.
 */
package com.dalrovel.alert.meta;

public class LevelLockVO {
	public int level;
	public int attrCount;
	public int lock1Icon;
	public String lock1Name;
	public int lock2Icon;
	public String lock2Name;
	public int lock3Icon;
	public String lock3Name;
}
