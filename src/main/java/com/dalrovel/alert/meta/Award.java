package com.dalrovel.alert.meta;

/**
 * One reward entry. The ints default to 0 and itemName to null.
 */
public class Award {
	
	public int flag;//奖励阵营
	public int type;//奖励类型
	public String itemName;//物品名字
	public int iconId;//物品图片
	public int count;//物品数量
}
