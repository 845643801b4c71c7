/*
 * Settings object whose defaults the fields supply; the constructor copies the static defaults for
 * quick price and NPC id, so changing those statics affects only objects built afterward.
 */
package com.dalrovel.alert.app;

public class GameConfig {
	public static int defaultProduceQuickPrice=5;
	public static int defaultNpcPlayerId=1;
	public static String defaultGameCommentUrl="https://market.android.com/details?id=com.dalrovel.piratecove";
	public String gameUrl;
	public Boolean gameForceUpgrade;
	public Integer gameVersionCode;
	/**
	 * The initializer value is overwritten in the constructor by defaultProduceQuickPrice.
	 */
	public int produceQuickPrice=5;
	public int npcPlayerId=1;
	public int helpRecruitGetSeamCount=1;
	public int helpReceiveGetFoodCount=1;
	public int helpRepairGetExpValue=10;
	public String invitorReward;
	public String gameCommentUrl="https://market.android.com/details?id=com.dalrovel.piratecove";
	public Integer playerMaxLevel=60;
	public Integer maxFriendCount=400;
	public int legendCount;
	public int legendVipCount;
	
	public boolean tapjoyFeature=true;
	public boolean tapjoyMain=true;
	public boolean tapjoyDialog=true;
	public boolean proloadPapal=true;
	public boolean turntable=true;
	public GameConfig(){
		produceQuickPrice=defaultProduceQuickPrice;
		npcPlayerId=defaultNpcPlayerId;
	}
}
