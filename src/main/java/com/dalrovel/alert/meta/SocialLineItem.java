/*
 * Wraps a list of SocialUserItem entries as one group, with no behaviour.
 */
package com.dalrovel.alert.meta;

import java.util.ArrayList;

public class SocialLineItem {
	
	public ArrayList<SocialUserItem> socialUserItems;

}
