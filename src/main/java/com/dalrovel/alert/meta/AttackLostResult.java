/*
 * Describes a lost attack with public fields: miss counts and lost seamen for both sides, the
 * opponent's identity and stats, and common and critical damage totals per side.
 */
package com.dalrovel.alert.meta;

public class AttackLostResult {

	public int myMissCount;
	public int otherMissCount;
	
	public int myLostSeaman;
	public int otherLostSeaman;
	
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
