package com.dalrovel.alert.meta;

/**
 * One step of an attack sequence: its type and the harm dealt.
 */
public class AttackSeq {

	// 攻打实体
	public int atkType;//攻打类型
	public int harm;//伤害
}
