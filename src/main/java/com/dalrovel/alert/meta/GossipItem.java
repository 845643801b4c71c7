/*
 * Holds one gossip entry as a time string and its content text.
 */
package com.dalrovel.alert.meta;

public class GossipItem {

	public String time;
	public String content;
}
