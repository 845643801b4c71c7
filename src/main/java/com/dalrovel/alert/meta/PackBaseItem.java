/*
 * Extends BaseItem with a type, a leaseLevel and a stack count, with no behaviour.
 */
package com.dalrovel.alert.meta;

public class PackBaseItem extends BaseItem {

	public int type;
	public int leaseLevel;
	public int count;
	
}
