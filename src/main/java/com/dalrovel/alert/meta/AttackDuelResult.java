/*
 * Holds a duel's outcome as plain public fields: the opponent's identity and combat stats, miss
 * counts for both sides, and each side's common and critical damage totals.
 */
package com.dalrovel.alert.meta;

public class AttackDuelResult {
	
	public int otherId;
	public String otherName;
	public int otherAvatarResId;
	public int otherLevel;
	public int otherHp;
	public int otherAtk;
	public int otherDef;
	public int otherCrit;
	public int otherHit;
	
	public int myMissCount;
	public int otherMissCount;
	
	public int myCommonHarm;
	public int otherCommonHarm;
	public int myCritHarm;
	public int otherCritHarm;

	
}
