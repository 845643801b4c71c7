/*
 * Carries the outcome of a production speed-up: a result code compared against the constants
 * below, a tip text and the time cut.
 */
package com.dalrovel.alert.meta;

public class ProduceAccelerateResult {
	
	public static final int RESULT_SUCC = 1;	
	public static final int RESULT_SUCC_COMPLETE = 2;	
	public static final int RESULT_FAIL_FOR_NO_PROPS = 3;
	public static final int RESULT_FAIL_FOR_OTHER = 4;
	
	
	public int result;
	public String tip;
	
	public int shortenTime;  //加速后缩短的时间
}
