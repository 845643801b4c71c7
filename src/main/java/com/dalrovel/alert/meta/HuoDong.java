/*
 * Holds an event's title, time, content, reward date and message, plus reward tiers that each list
 * prop icons with counts.
 */
package com.dalrovel.alert.meta;

import java.util.ArrayList;

public class HuoDong {
	public String title;
	public String time;
	public String content;
	public String rewardDate;
	public String msgContent;
	public ArrayList<RewardItem> rewardItems;
	
	//奖励项
	public static class  RewardItem {
		public String topLable;
		public ArrayList<PropItem> propItems;
	}
	
	//奖励项下的道具
	public static  class PropItem {
		public int icnId;
		public int count;
	}
}
