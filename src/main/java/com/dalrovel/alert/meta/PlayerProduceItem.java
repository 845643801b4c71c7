/*
 * Plain data holder for one production job: count, remaining time, instant-finish price and a
 * status.
 */
package com.dalrovel.alert.meta;

public class PlayerProduceItem {
	

	/**
	 * Codes for the status field, running from new through waiting for collection to completed.
	 */
	public static final int PRODUCE_STATUS_NEW = 0;
	public static final int PRODUCE_STATUS_WAIT_COLLECT = 1;
	public static final int PRODUCE_STATUS_COMPLETED = 2;
	
    public int id;
    
    public int produceCount;
    public int produceRemainTime;
    
    public int quickCompletePrice;   
    
    public int status;
    
}
