/*
 * Holds one comment: sender and receiver ids, content, time, sender name and VIP status, and a
 * type that is COMMENT_TYPE_MAIN or COMMENT_TYPE_REPLY.
 */
package com.dalrovel.alert.meta;

public class CommentItem {

	public final static  int COMMENT_CONTENT_MAX_LENTH = 150;
	public final static int COMMENT_TYPE_MAIN = 0;
	public final static int COMMENT_TYPE_REPLY = 1;
	
	public int id;
	public int receiverId;
	public int senderId;
	public int senderVipStatus;
	public int type;
	public String content;
	public String time;
	public String senderName;
}
