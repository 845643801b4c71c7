/*
 * Holds a legend board: own order and map order, the listed users, rewards, current and maximum
 * attack counts, and the win streak.
 */
package com.dalrovel.alert.meta;

import java.util.ArrayList;

public class LegendData {

	public int id;
	public int type;
	public int order;//我在 legend中的当前排名
	public int mapOrder;
    public ArrayList<LegendUserItem> legendUserItems;
    public ArrayList<Reward> rewards;
    public int curAtkCount;
    public int maxAtkCount;
    public int streakWin;
	
}
