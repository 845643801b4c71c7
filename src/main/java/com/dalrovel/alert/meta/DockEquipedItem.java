/*
 * Holds one equipped item's instance id, equipment id, type, level, grade, icon id and locked
 * level.
 */
package com.dalrovel.alert.meta;

/*动态数据*/
public class DockEquipedItem {
	
	public int type;  /*装备类型*/
	public int id;
	public int eqpId;
	public int level;
	public int grade; /*装备等级*/
	public int resIcnId;
	public int lockedLevel;
	
}
