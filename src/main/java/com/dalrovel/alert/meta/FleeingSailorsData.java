package com.dalrovel.alert.meta;

public class FleeingSailorsData {

	public int seamanLogId;
	public int friendId;//逃跑船员的所有者id
	public String friendName;//逃跑船员所有者姓名
	public int number;//逃跑船员数量
	public int coinCost;//花费的金币
	/**
	 * Unix time kept in an int, while DuelInfo.version is a long.
	 */
	public int countDown;//倒计时    unix-time
	
}
