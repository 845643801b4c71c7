/*
 * Describes one legend board entry: record id, player id, order, level, avatar, name, VIP status
 * and map order.
 */
package com.dalrovel.alert.meta;

public class LegendUserItem {
	
	public int id;
	public int playerId;
	public int order;
    public int level;
    public int avatarId;
    public String name;
    public int vipStatus;
    public int mapOrder;

	
	
	
	
}
