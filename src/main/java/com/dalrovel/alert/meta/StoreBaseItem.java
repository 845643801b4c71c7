/*
 * Common fields for a shop entry: category, name, description, level, image and price type with
 * amount.
 */
package com.dalrovel.alert.meta;

public class StoreBaseItem {
	
	public int id;
	public int storeCate;
	public String name;
	public String desc;
	public int leaseLevel;
	public int imgResId;
	
	public int priceType;
	public int priceCount;
	
}
