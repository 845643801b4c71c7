/*
 * Lays social users out in rows of three: getLineCount gives the number of rows and
 * subListByLineIdx gives the users in one row.
 */
package com.dalrovel.alert.cache;

import com.dalrovel.alert.meta.SocialUserItem;

import java.util.ArrayList;
import java.util.List;

public class SocialCacheManager {

	/**
	 * Returns a view backed by the list, not a copy. lineIdx must be below getLineCount, or
	 * subList throws. Example: 7 users and lineIdx 2 give items 6 to 7, a single user.
	 */
	public static List<SocialUserItem> subListByLineIdx(int lineIdx,
			ArrayList<SocialUserItem> socialUserItemList) {
		if(socialUserItemList == null){
			return null;
		}
		int statIdx = lineIdx * 3;
		int endIdx = (lineIdx+1) * 3;
		if(socialUserItemList.size() < endIdx){
			return socialUserItemList.subList(statIdx, socialUserItemList.size());
		}else{
			return socialUserItemList.subList(statIdx, endIdx);
		}
		
	}
	
	public static void removeSocialUserItemInCache(ArrayList<SocialUserItem> socialUserItemList, SocialUserItem socialUserItem) {
		if(socialUserItemList!=null && socialUserItemList.size()>0){
			
			socialUserItemList.remove(socialUserItem);
		}
	}

	/**
	 * Rounds up: 7 users give 2 full rows plus remainder 1, so 3 rows; 0 users give 0 rows.
	 */
	public static int getLineCount(int mSUserListCount) {
		int lineCount = mSUserListCount/3;
		
		int dd = mSUserListCount%3;
		if(dd>0){
			lineCount++;
		}
		return lineCount;
	}

}
