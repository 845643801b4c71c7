/*
 * Describes one production recipe, food or seaman by produceType, with its time, output, cost and
 * food amount.
 */
package com.dalrovel.alert.meta;

public class ProduceItem {
	
    public static final int PRODUCE_TYPE_FOOD = 0;	
    public static final int PRODUCE_TYPE_SEAMAN = 1;
	
    public int id;
    public int produceType;
    
    public int timeNeed;
    public int outputCount;    
    public int costCount;
    
    public int foodCount;
    
    
    public int getTime4Second(){
    	// Scales timeNeed by 60 into seconds, treating it as minutes; a timeNeed of 5 gives 300.
    	return timeNeed * 60;
    }
	
}
