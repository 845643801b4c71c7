/*
 * Holds the player's profile, resources, combat stats and current boat, plus two checks on those
 * values.
 */
package com.dalrovel.alert.meta;

public class Player {
	
    public String uponId;
    public int id;    

    public String lang;	
	public String name;
	public int gender;	
	public String notifyId;
	public int avatarResId;
	public int vipStatus;
	public int vipRemainTime;
	public int level;
	public int expValue;
	public int upgradeExpValue;
	
	public int status;
	public int camp;
	
    public int friendCount;
    public int gemCount;
    public int coinCount;    
    
    public int honorValue;   
    
    public int hpValue; //血量
    public int atkValue;  //攻击力
    public int defValue;  //防御力
    
    public float hitRate;  //命中率
    public int hitValue;  //命中
    
    public float critRate;  //暴击率
    public int critValue; //暴击
    
    public int foodCount;    
    public int seamanCount; 
    
    public int hasUseProps;
    
	public int attrValue;

	
	public BoatItem usingBoat;
	
	public boolean isNewTrig = false;
	
	public boolean isVIP(){
		// Only a vipStatus of exactly 1 counts as VIP; any other value returns false.
		return vipStatus == 1;
	}
	
	public boolean canSail(){
		// usingBoat must be set, since its minSeamanCount is read directly; an equal seaman count
		// is enough to sail.
		return seamanCount >= usingBoat.minSeamanCount;
	}

}
