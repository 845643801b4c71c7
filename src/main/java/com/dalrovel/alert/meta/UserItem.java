/*
 * Minimal user record: id, avatar resource, name and level.
 */
package com.dalrovel.alert.meta;

public class UserItem {
	
	public int id;
	public int avatarResId;
	public String name;
	public int level;
	
}
