package com.dalrovel.alert.meta;

/**
 * 使用道具
 *
 */
public class DockEquipUseItem extends BaseItem {


	/**
	 * Equipment stats added on top of the BaseItem fields.
	 */
	public int type;  /*装备类型*/
	public int grade; /*装备等级*/
	public int atk;   /*攻击力*/
	public int hp;    /*生命*/
	public int def;   /*防御*/
	public int hit;
	public int crit;
	public int buffLevel;
	public int leaseLevel;//银币出租
	public int storeType;


}
