/*
 * Bundles one attack response: a kind code and an error code, the opponent's profile, the ordered
 * hit sequence, and mission progress. It also holds four outcome objects, one each for a win, a
 * legend fight, a duel and a loss.
 */
package com.dalrovel.alert.meta;

import java.util.List;

public class AttackResult {
	
	public int atkType;//攻打结果的种类
	
	public int errorCode;//出错码
	
	public int otherId;
	public String otherName;//攻打对象  角色信息
	public int otherAvatarResId;
	public int otherLevel;
	public int otherHp;
	public int otherAtk;
	public int otherDef;
	public int otherCrit;
	public int otherHit;
	
	public List<AttackSeq> atkSeqs;
	public List<MissionProgress> missionProgresses;
	
	public AttackWinResult winResult;
	public AttackLegendResult legendResult;
	public AttackDuelResult duelResult;
	public AttackLostResult lostResult;
}
