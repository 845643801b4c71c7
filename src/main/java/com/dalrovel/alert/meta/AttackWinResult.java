/*
 * Holds a won attack's details in public fields: the opponent's identity and stats, both names,
 * and seamen lost on each side. It also holds the experience, honor and coin gained, and the
 * equipment and props rewards with their icon ids.
 */
package com.dalrovel.alert.meta;

public class AttackWinResult {

	public int otherId;
	public String otherName;
	public int otherAvatarResId;
	public int otherLevel;
	public int otherHp;
	public int otherAtk;
	public int otherDef;
	public int otherCrit;
	public int otherHit;
	
	public String myName;
	public String propsName;
	public int otherLostSeaman;
	public int myLostSeaman;
	public int expCount;
	public int honorCount;
	public int coinCount;
	
	public int eqpIcnId;
	public String eqpName ;
	public int eqpGrade;
	public int mPropsIcnId;
	public String mPropsName;
	public int propsIcnId;
	
	
}
