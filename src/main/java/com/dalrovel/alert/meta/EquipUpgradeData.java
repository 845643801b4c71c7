/*
 * Gathers what an equipment upgrade needs: the item, the props required and held, an optional
 * success-rate prop, the success rate, stats before and after, and three prop slots. getTotalPrice
 * prices the props still missing.
 */
package com.dalrovel.alert.meta;

public class EquipUpgradeData {

	public int eqpId;
	public int usingEqpLogId;//该装备的实例id
	public String eqpName;
	public int imgResId;
	public int grade;
	public int needPropsCount;//所需道具个数
	public int hasPropsCount;//用户拥有个数
	public StoreBaseItem needProps;//升级使用的道具
	public StoreBaseItem upRateProps;//提升成功率使用的道具
	public String succRate;//成功率
	public int oldLevel;
	public int oldAtk;
	public int oldHp;
	public int oldDef;
	public int oldHit;
	public int oldCrit;
	public int newLevel;
	public int newAtk;
	public int newHp;
	public int newDef;
	public int newHit;
	public int newCrit;
	public int type;
	public boolean vipEqp;
	
	public int useProps1IcnId;
	public int useProps2IcnId;
	public int useProps3IcnId;
	public int useProps1Id;
	public int useProps2Id;
	public int useProps3Id;
	
	/**
	 * Multiplies the shortfall by needProps.priceCount, so need 3, have 1 and price 20 gives 40.
	 * When enough props are held it returns 0 without reading needProps; otherwise needProps must
	 * be set.
	 */
	public int getTotalPrice(){
		if(hasPropsCount >= needPropsCount) {
			return 0;
		} else {
			return (needPropsCount - hasPropsCount) * needProps.priceCount ;
		}
	}
}
