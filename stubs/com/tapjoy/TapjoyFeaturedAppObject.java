// Stand-in for the Tapjoy SDK (ads, not rebuilt): the featured app's fields that TapjoyGuanggaoView reads.
package com.tapjoy;

public class TapjoyFeaturedAppObject {
	public String name;
	public String cost;
	// the reward for installing the app
	public int amount;
	public String iconURL;
	public String redirectURL;
}
