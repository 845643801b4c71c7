/*
 * Carries a legend-attack outcome as public fields: the player's new order after the fight, miss
 * counts for both sides, the opponent's profile and stats, and common and critical damage per
 * side.
 */
package com.dalrovel.alert.meta;

public class AttackLegendResult {

	public int myNewOrder;
	
	public int myMissCount;
	public int otherMissCount;
	
	public int otherId;
	public String otherName;
	public int otherAvatarResId;
	public int otherLevel;
	public int otherHp;
	public int otherAtk;
	public int otherDef;
	public int otherCrit;
	public int otherHit;
	
	public int myCommonHarm;
	public int otherCommonHarm;
	public int myCritHarm;
	public int otherCritHarm;
	
}
