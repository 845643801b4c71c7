/*
 * Plain record for one user in a social list: id, type code, camp, resource id, name, level and
 * VIP status.
 */
package com.dalrovel.alert.meta;

public class SocialUserItem {
	
	/**
	 * Candidate values for useType; nothing here enforces them.
	 */
	public static final int USER_TYPE_FRIEND = 0;
	public static final int USER_TYPE_ENERMY = 1;
	public static final int USER_TYPE_RECOMM = 2;
	
	public int id;
	public int useType;
	
	public int camp;
	public int resId;
	public String name;
	public int level;
	public int vipStatus;
}
