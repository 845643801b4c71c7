/*
 * Plain pair of a reward name and its count.
 */
package com.dalrovel.alert.meta;

public class Reward {
	
	public int count;
	public String name;
}
