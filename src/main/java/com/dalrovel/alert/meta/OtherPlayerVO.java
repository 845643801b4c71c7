/*
 * Plain data holder describing another player, with relation type, camp, fleeing sailor data and
 * three building entries.
 */
package com.dalrovel.alert.meta;

public class OtherPlayerVO {
	
    /**
     * Candidate values for relationShipType; nothing here enforces them.
     */
    public static final int SHIP_TYPE_FRIEND = 0;
    public static final int SHIP_TYPE_ENEMY = 1;
    public static final int SHIP_TYPE_OTHER = 2;
	
    public String name;
    public int level;
    public int playerId;
    public int avatarId;
    public int vipStatus;
    public int camp;
    public int boatId;
    public int relationShipType;
    public FleeingSailorsData fleeingSailorsData;
    public BuildItem buildHotel;
    public BuildItem buildCellarA;
    public BuildItem buildCellarB;
}
