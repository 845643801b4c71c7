/*
 * Defines message type codes and a message record. At class load it fills shared static
 * collections with eleven messages: id 555 of type 2, five attack messages with ids 1 to 5, and
 * five messages of type 9 with ids 6 to 10. The map is keyed by id, and the three id lists keep
 * insertion order so callers can list all messages or one category.
 */
package com.dalrovel.alert.meta;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageItem {

	public final static int MESSAGE_TYPE_NOTICE = 1;
	public final static int MESSAGE_TYPE_NOTICE_VIEW = 2;
	public final static int MESSAGE_TYPE_ATTACK = 3;
	public final static int MESSAGE_TYPE_FRIEND = 4;
	public final static int MESSAGE_TYPE_FRIEND_INVITE = 5;
	public final static int MESSAGE_TYPE_FRIEND_INVITE_CONFIRM = 6;
	public final static int MESSAGE_TYPE_COMMENT = 7;	
	public final static int MESSAGE_TYPE_OTHER = 9;
	
	public int id;
	public String content;
	public int type;
	public int senderId;
	public String time;
	
	/**
	 * Keyed by message id, so a duplicate id would replace the earlier entry; all ids built below
	 * are distinct.
	 */
	public static HashMap<Integer,MessageItem> testAllMessageMap = new HashMap<Integer, MessageItem>();
	
	/**
	 * Holds every built id in insertion order, 555 first and then 1 through 10; attackIds holds 1
	 * to 5 and commentIds holds 6 to 10.
	 */
	public static ArrayList<Integer> allIds = new ArrayList<Integer>();
	public static ArrayList<Integer> attackIds = new ArrayList<Integer>();
	public static ArrayList<Integer> commentIds = new ArrayList<Integer>();
	
	static{
		MessageItem dd = new MessageItem();
		dd.id = 555;
		dd.content = "SYSTEM sdfasdfas fsdfa s dfsdf as fdsd fsdf f ds df sdfasdfas fsdfa s dfsdf as fdsd fsdf f ds dfsdfasdfas fsdfa s dfsdf as fdsd fsdf f ds dfsdfasdfas fsdfa s dfsdf as fdsd fsdf f ds df";
		dd.time = "2011-11-07 11:58:07";
		dd.type = 2;
		allIds.add(dd.id);
		testAllMessageMap.put(dd.id, dd);
		// Ids are i+1, so i from 0 to 4 gives ids 1 to 5. Each one goes into the map, allIds and
		// attackIds.
		for (int i = 0; i < 5; i++) {
			MessageItem cc = new MessageItem();
			cc.id = i+1;
			cc.content = "ATTACK sdfasdfas fsdfa s dfsdf as fdsd fsdf f ds df" + i;
			cc.time = "2011-11-07 11:58:07";
			cc.type = 3;
			testAllMessageMap.put(cc.id,cc);
			allIds.add(cc.id);
			attackIds.add(cc.id);
		}
		
		// Starts at i = 5 so the ids continue at 6 through 10 and don't collide with the attack
		// ids 1 to 5.
		for (int i = 5; i < 10; i++) {
			MessageItem cc = new MessageItem();
			cc.id = i+1;
			cc.content = "COMMENT sdfasdfas fsdfa s dfsdf as fdsd fsdf f ds df"+" " + i;
			cc.time = "2011-11-07 11:58:07";
			cc.type = 9;
			testAllMessageMap.put(cc.id,cc);
			allIds.add(cc.id);
			commentIds.add(cc.id);
		}
	
		
		
	}
	

}
