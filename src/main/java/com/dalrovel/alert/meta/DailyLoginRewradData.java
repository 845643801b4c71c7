/*
 * Holds daily login reward data: the login streak, per-day counts, a day-five prop, a VIP reward
 * name and a list of awards.
 */
package com.dalrovel.alert.meta;

import java.util.ArrayList;

public class DailyLoginRewradData {

	public int loginStreak;
	
	public ArrayList<Integer> dayCountList;
	public String day5PropsName;
	public int day5PropsResId;
	public String vipRewardName;
	
	public ArrayList<Award> awards;	
}
