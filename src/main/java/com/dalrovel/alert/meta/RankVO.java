/*
 * Holds a ranking list: a mineType and mineValue pair plus ranked Item entries, each with name,
 * level, order, value and VIP flag.
 */
package com.dalrovel.alert.meta;

import java.util.ArrayList;

public class RankVO {
	
	public int mineType;
	public int mineValue;

	public ArrayList<Item> items;
	
	
	public static class Item{
		
		public int type;
		public String name;
		public int playerLevel;
		public int playerOrder;
		public int value;		
		public boolean isVip;
		
	}

}
