package com.dalrovel.alert.meta;

public class DuelInfo {

	public int playerId;
	public int guardCount;//守卫次数
	public long version;//版本号
	public int duelType;//决斗种类
	/**
	 * minLevel and maxLevel give the level range for this duel.
	 */
	public int minLevel;//最小等级
	public int maxLevel;
	public String guardName;//守卫名字
	public int avatarIcnId;
	public int id;
	public int totalBonus;
	public int entryFee;//入场券
	public int feeType;//入场费类型
	
	
}
