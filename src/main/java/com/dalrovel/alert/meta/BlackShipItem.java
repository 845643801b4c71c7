/*
 * Describes a ship offer with combat stats, a lease value, a price count and price type, a
 * description and an image resource id.
 */
package com.dalrovel.alert.meta;

public class BlackShipItem{

	public int id;
	public String name;
	public int hp;
	public int atk;
	public int def;
	public int hit;
	public int critical;
	public int lease;//int
	public int priceCount;//int
	public int priceType;//int
	public String desc;//String
	public int imgResId;//本地和资源对应图片
}
