/*
 * Lightweight mission summary tying a mission id and a progress id to a title and description.
 */
package com.dalrovel.alert.meta;

public class SimpleMission {
	
	public int missionId;
	public int missionProgressId;
	public String title;
	public String desc;
	
	
}
