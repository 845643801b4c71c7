/*
 * Caches mission progress in shared AppBase state and answers the screen's questions about it.
 * missionProgressInfoCache maps mission id to progress, missionIdList keeps the order of running
 * missions, and newMissionIdList holds newly unlocked ids with the newest first. The add and
 * remove methods keep the map and the ordered list in step, and index lookups go through the list
 * and then the map. initQuest resets all three before a reload and destroy drops them. Slot
 * lookups put new ids before running ones.
 */
package com.dalrovel.alert.cache;

import com.dalrovel.alert.activity.mission.CommonMissionActivity;
import com.dalrovel.alert.activity.mission.DonateCoinActivity;
import com.dalrovel.alert.activity.mission.FightTrainingActivity;
import com.dalrovel.alert.activity.mission.FreeGemsActivity;
import com.dalrovel.alert.activity.mission.MissionBaseActivity;
import com.dalrovel.alert.activity.mission.RateActivity;
import com.dalrovel.alert.activity.mission.ReceiveBlessActivity;
import com.dalrovel.alert.activity.mission.SetSailActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.http.api.DataParserUtils;
import com.dalrovel.alert.meta.MissionConstants;
import com.dalrovel.alert.meta.MissionProgress;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class MissionCacheManager {

	/**
	 * Any mission id without an entry here falls back to CommonMissionActivity in
	 * getMissionActivityClass.
	 */
	public static HashMap<Integer, Class<? extends MissionBaseActivity>> missionActivityClassMaps = new HashMap<Integer, Class<? extends MissionBaseActivity>>();
	static{
		missionActivityClassMaps.put(1, SetSailActivity.class);
		missionActivityClassMaps.put(10, FightTrainingActivity.class);

		missionActivityClassMaps.put(401, RateActivity.class);
		missionActivityClassMaps.put(402, FreeGemsActivity.class);

		missionActivityClassMaps.put(99, DonateCoinActivity.class);

		missionActivityClassMaps.put(236, ReceiveBlessActivity.class);
	}
	
	public static Class<? extends MissionBaseActivity> getMissionActivityClass(int missionId){
		Class<? extends MissionBaseActivity> result = missionActivityClassMaps.get(missionId);
		if(result == null){
			result = CommonMissionActivity.class;
		}
		return result;
		
	}
	
	/**
	 * Reuses the existing collections by clearing them, so code that holds a reference to an old
	 * list sees it emptied rather than replaced.
	 */
	public static void initQuest() {
		if(AppBase.missionProgressInfoCache == null) {
			AppBase.missionProgressInfoCache = new HashMap<Integer, MissionProgress>();
			AppBase.missionIdList = new ArrayList<Integer>();
			AppBase.newMissionIdList = new ArrayList<Integer>() ;
		} else {
			AppBase.missionProgressInfoCache.clear();
			AppBase.missionIdList.clear();
			AppBase.newMissionIdList.clear();
		}
	}
	
	/**
	 * A repeated missionId replaces the stored progress but is not added to the ordered list a
	 * second time, so the list keeps its first position.
	 */
	public static void addMissionProgressInCache(MissionProgress missionProgress) {

		if (missionProgress == null)
			return;

		if (AppBase.missionProgressInfoCache == null) {
			AppBase.missionProgressInfoCache = new HashMap<Integer, MissionProgress>();
		}

		AppBase.missionProgressInfoCache.put(missionProgress.missionId,
				missionProgress);

		if (AppBase.missionIdList == null) {
			AppBase.missionIdList = new ArrayList<Integer>();
		}
		if(!AppBase.missionIdList.contains(missionProgress.missionId)){
			AppBase.missionIdList.add(missionProgress.missionId);
		}
	}

	/**
	 * Same as the method above, except that a new id is inserted at position idx. idx must be
	 * between 0 and the list size, or ArrayList.add throws.
	 */
	public static void addMissionProgressInCache(
			MissionProgress missionProgress, int idx) {

		if (missionProgress == null)
			return;

		if (AppBase.missionProgressInfoCache == null ||AppBase.missionIdList == null) {
			AppBase.missionProgressInfoCache = new HashMap<Integer, MissionProgress>();
		}

		AppBase.missionProgressInfoCache.put(missionProgress.missionId,
				missionProgress);

		if (AppBase.missionIdList == null) {
			AppBase.missionIdList = new ArrayList<Integer>();
		}
		if(!AppBase.missionIdList.contains(missionProgress.missionId)){
			AppBase.missionIdList.add(idx, missionProgress.missionId);
		}
	}
		
	public static void missionProgressParserAndAddInCache(JSONObject jsonObj) {
		MissionProgress missionProgress = DataParserUtils.questProgressSingle(jsonObj.optJSONObject("single_mission"));
		addMissionProgressInCache(missionProgress);
	}
	
	/**
	 * Counts map entries, not list entries; the two match while all changes go through this class.
	 * The result is 0 if either collection is null.
	 */
	public static int getRuningSize() {
		if(AppBase.missionProgressInfoCache == null || AppBase.missionIdList == null) {
			return 0;
		}else {
			return AppBase.missionProgressInfoCache.size();
		}
	}
	
	
	public static boolean isNewMissionId(int missionId) {
		if(AppBase.newMissionIdList == null) {
			return false;
		}else {
			return AppBase.newMissionIdList.contains(missionId);
		}
	}
	
	public static int getNewSize() {
		if(AppBase.newMissionIdList == null) {
			return 0;
		}else {
			return AppBase.newMissionIdList.size();
		}
	}
	
	/**
	 * Newest id goes to the front, so slot 0 in getMissionId shows the latest unlock. A duplicate
	 * id is ignored.
	 */
	public static void addNewMissionId(int newMissionId) {
		if(AppBase.newMissionIdList == null) {
			AppBase.newMissionIdList = new ArrayList<Integer>();
		}
		if(!AppBase.newMissionIdList.contains(new Integer(newMissionId))) {
			AppBase.newMissionIdList.add(0, newMissionId);
		}
	}
	
	public static void removeNewMissionId(int delMissionId) {
		if(AppBase.newMissionIdList != null) {
			// boxed so that the id is removed by value, not by index
			Integer removeId = delMissionId;
			if(AppBase.newMissionIdList.contains(removeId)) {
				AppBase.newMissionIdList.remove(removeId);
			}
		}
	}
	


	/**
	 * Maps a display position to progress: the list gives the id and the map gives the progress.
	 * An index outside the range 0 to size−1 gives null.
	 */
	public static MissionProgress getMissionInfoByIdx(int idx){
		if(idx >=0 && idx < getRuningSize()) {
			return AppBase.missionProgressInfoCache.get(AppBase.missionIdList.get(idx));
		}else {
			return null;
		}
	}

	public static MissionProgress getMissionInfoByMissionId(int questId) {
		if(AppBase.missionProgressInfoCache != null)
			return AppBase.missionProgressInfoCache.get(questId);
		else
			return null;
	}
	/**
	 * Gives 0 when the cache is null or the mission is not cached.
	 */
	public static int getMissionProgressIdByMissionId(int questId) {
		int questProgressId = 0;
		if(AppBase.missionProgressInfoCache != null){
			MissionProgress questProgress = AppBase.missionProgressInfoCache.get(questId);
			if(questProgress !=null){
				questProgressId = questProgress.id;
			}
		}
		return questProgressId;
	}
	
	/**
	 * Walks the running ids in list order and returns the first one whose status is 1, skipping
	 * mission 501. It gives null when nothing qualifies.
	 */
	public static MissionProgress getCompleteMissionProgress() {
		if(AppBase.missionProgressInfoCache == null || AppBase.missionProgressInfoCache.size() == 0 || AppBase.missionIdList== null){
			return null;
		}
		for(int missionKey: AppBase.missionIdList){
			if(501 == missionKey){
				continue;
			}
			MissionProgress missionProgress = AppBase.missionProgressInfoCache.get(missionKey);
			if(missionProgress!=null && missionProgress.status == 1){
				return missionProgress;
			}
		}
		return null;
	}
	
	public static void destroy(){
		if(AppBase.missionProgressInfoCache != null){
			AppBase.missionProgressInfoCache.clear();
			AppBase.missionProgressInfoCache = null;
		}
		if(AppBase.missionIdList != null){
			AppBase.missionIdList.clear();
			AppBase.missionIdList = null;
		}
		
		if(AppBase.newMissionIdList != null){
			AppBase.newMissionIdList.clear();
			AppBase.newMissionIdList = null;
		}
	}
	
	
	/**
	 * Removes the id from the list by value (boxed) and drops its progress. If that progress names
	 * a nextMissionId above 0, the next id is queued as new and becomes AppBase.currMainMissionId.
	 */
	public static void removeMissionProgressByMissionId(int missionId){
		if(getRuningSize() > 0){
			AppBase.missionIdList.remove(new Integer(missionId));
			
			MissionProgress mp = AppBase.missionProgressInfoCache.get(missionId);
			if(mp != null){
				AppBase.missionProgressInfoCache.remove(missionId);
				if(mp.nextMissionId > 0){
					MissionCacheManager.addNewMissionId(mp.nextMissionId);
					AppBase.currMainMissionId = mp.nextMissionId;
				}
			}
		}
	}
	
	
	/**
	 * The index is looked up before removal, so it refers to the list order at the time of the
	 * call.
	 */
	public static void removeMissionByIndex(int index) {
		if(index < 0 || index >=getRuningSize()){
			return;
		}
		MissionCacheManager.removeMissionProgressByMissionId(AppBase.missionIdList.get(index));
	}
	
	public static void updateMissionCompleteByIdx(int idx){
		if(idx < 0 || idx >=getRuningSize()){
			return;
		}

		MissionProgress missionProgress  = getMissionInfoByIdx(idx);
		if(missionProgress != null)
			missionProgress.status = 1;
	}
	
	/**
	 * Sets status 1, the value getCompleteMissionProgress looks for.
	 */
	public static void updateMissionCompleteByMissionId(int missionId) {
		MissionProgress missionProgress = AppBase.missionProgressInfoCache.get(missionId);
		if(missionProgress != null) {
			missionProgress.status = 1;
		}
	}
	
	
	/**
	 * return String array
	 * [0] running mission id, or -1 when a new mission is shown
	 * [1] new mission id, or 0
	 * 
	 * @param idx
	 * @return
	 */
	@Deprecated
	public static String[] getMissionActivityParams(int idx){
		// Handles only idx 0–2; any other idx returns both entries null.
		String[] strSingleMissionId = new String[2];
		if(idx ==0) {
			if(getNewSize() > 0) {
				strSingleMissionId[0] = String.valueOf(-1);
				strSingleMissionId[1] = String.valueOf(AppBase.newMissionIdList.get(0));
			}else {
				strSingleMissionId[0] = String.valueOf(AppBase.missionIdList.get(0));
				strSingleMissionId[1] = String.valueOf(0); // "0";
			}
			
		}else if(idx ==1) {
			if(getNewSize() > 1) {
				strSingleMissionId[0] = String.valueOf(-1);
				strSingleMissionId[1] = String.valueOf(AppBase.newMissionIdList.get(1));
			}else if(getNewSize() > 0) {
				strSingleMissionId[0] = String.valueOf(AppBase.missionIdList.get(0));
				strSingleMissionId[1] = String.valueOf(0);// "0";
			}else {
				strSingleMissionId[0] = String.valueOf(AppBase.missionIdList.get(1));
				strSingleMissionId[1] = String.valueOf(0);// "0";
			}
			
		}else if(idx ==2) {
			if(getNewSize() > 2) {
				strSingleMissionId[0] = String.valueOf(-1);
				strSingleMissionId[1] = String.valueOf(AppBase.newMissionIdList.get(2));
			}else if(getNewSize() > 1) {
				strSingleMissionId[0] = String.valueOf(AppBase.missionIdList.get(0));
				strSingleMissionId[1] = String.valueOf(0);// "0";
			}else if(getNewSize() > 0) {
				strSingleMissionId[0] = String.valueOf(AppBase.missionIdList.get(1));
				strSingleMissionId[1] = String.valueOf(0);// "0";
			}else {
				strSingleMissionId[0] = String.valueOf(AppBase.missionIdList.get(2));
				strSingleMissionId[1] = String.valueOf(0);// "0";
			}
		}
		
		return strSingleMissionId;
	}
	
	/**
	 * Up to three slots are shown, new ids first and then running ids. Example: with one new id
	 * and running ids [7, 8], slot 0 is the new id, slot 1 is 7 and slot 2 is 8. An empty slot or
	 * an idx outside 0–2 gives 0.
	 */
	public static int getMissionId(int idx){
		int missionId = 0;
		int newSize = getNewSize();
		int missionRuningSize = getRuningSize();
		if(idx ==0) {
			if(newSize > 0) {
				missionId = AppBase.newMissionIdList.get(0);
			}else if(missionRuningSize > 0) {
				missionId = AppBase.missionIdList.get(0);
			}
			
		}else if(idx ==1) {
			if(newSize > 1) {
				missionId = AppBase.newMissionIdList.get(1);
			}else if(newSize > 0) {
				if(missionRuningSize > 0){
					missionId = AppBase.missionIdList.get(0);
				}
			}else if(missionRuningSize > 1) {
				missionId = AppBase.missionIdList.get(1);
			}
			
		}else if(idx ==2) {
			if(newSize > 2) {
				missionId = AppBase.newMissionIdList.get(2);
			}else if(newSize > 1) {
				if(missionRuningSize > 0){
					missionId = AppBase.missionIdList.get(0);
				}
			}else if(newSize > 0) {
				// This needs at least two running ids, since the line below reads index 1.
				if(missionRuningSize > 1){
					missionId = AppBase.missionIdList.get(1);
				}
			}else if(missionRuningSize > 2) {
				missionId = AppBase.missionIdList.get(2);
			}
		}
		
		return missionId;
	}

	/**
	 * @param idx
	 * @return  whether shows a new progress animation
	 */
	public static boolean hasNewProgressByIdx(int idx) {
		// Reading the flag clears it, so a second call for the same mission returns false until
		// the flag is set again.
		boolean hasNewProgress = false;
		MissionProgress missionProgress = getMissionInfoByIdx(idx);
		if(missionProgress != null && missionProgress.hasNewProgress){
			missionProgress.hasNewProgress = false;
			hasNewProgress = true;
		}
		return hasNewProgress;
	}
	
	/**
	 * Works like hasNewProgressByIdx but looks the mission up by id; it also clears the flag.
	 */
	public static boolean hasNewProgressById(int missionId) {
		boolean hasNewProgress = false;
		MissionProgress missionProgress = getMissionInfoByMissionId(missionId);
		if(missionProgress != null && missionProgress.hasNewProgress){
			missionProgress.hasNewProgress = false;
			hasNewProgress = true;
		}
		return hasNewProgress;
	}

	/**
	 * Checks only unfinished missions tied to this island. It returns true for a type-1 mission
	 * with action 2, or for a type-0 kill mission that still has an unfinished item for this
	 * monster.
	 */
	public static boolean monsterHasMission(int monsterId, int islandId) {
		if(MissionCacheManager.getRuningSize() == 0){
			return false;
		}
		MissionProgress missionProgress;
		for(int missionId: AppBase.missionIdList){
			missionProgress = getMissionInfoByMissionId(missionId);
			if(missionProgress==null|| missionProgress.status == 1){
				continue;
			}
			
			if(missionProgress.goRelateObjId != islandId){
				continue;
			}
			// 登陆怪物
		    if(missionProgress.type == 1 
		    		&& missionProgress.goActionType == 2){
	    		return true;
	    	}
		    // 攻击怪物
		    if(missionProgress.type == 0
		    		&& MissionConstants.isKillMonster(missionProgress.goActionType)){
		    	if(missionProgress.progressItems != null){
		    		for(MissionProgress.MissionProgressItem item: missionProgress.progressItems){
		    			if(item.status!=1 && item.relateObjId == monsterId){
		    				return true;
		    			}
		    		}
		    	}
		    }
		    
		}
		return false;
	}



	/**
	 * 检查当前岛是否有袭击任务
	 * @param islandId
	 * @return
	 */
	public static boolean islandAtkPlayerHasMission(int islandId) {
		// Completed missions are not skipped here, unlike monsterHasMission; only type-1 missions
		// with action 7 on this island count.
		if(MissionCacheManager.getRuningSize() == 0){
			return false;
		}
		MissionProgress missionProgress;
		for(int missionId: AppBase.missionIdList){
			missionProgress = getMissionInfoByMissionId(missionId);
			if(missionProgress==null){
				continue;
			}
			if(missionProgress.goRelateObjId != islandId){
				continue;
			}
			if(missionProgress.type != 1){
				continue;
			}
			// 岛上挑战
	    	if(missionProgress.goActionType == 7){
	    		return true;
	    	}
		}
		return false;
	}
	

	/**
	 * New ids come first, then running ids, matching the slot order of getMissionId. It gives null
	 * when both lists are null.
	 */
	public static ArrayList<Integer> getAllMissionIdList() {
		ArrayList<Integer> missionList = null;
		if(AppBase.newMissionIdList != null || AppBase.missionIdList != null) {
			missionList = new ArrayList<Integer>();
		}
		if(AppBase.newMissionIdList != null) {
			missionList.addAll(AppBase.newMissionIdList);
		}
		
		if(AppBase.missionIdList != null) {
			missionList.addAll(AppBase.missionIdList);
		}
		return missionList;
	}


	
	/**
	 * 根据任务id拿到图标id
	 * @param mid
	 * @return
	 */
	public static int getMissionIconIdByMissionId(int mid) {
		// Ranges map to fixed codes: 250 gives 12, 450 gives 13, 700 gives 14 and 0 gives 15. Ids
		// from 300 to 400, from 500 to 600 and below 0 give 0.
		if(mid > 0 && mid < 300) {
			return 12;
		}else if(mid > 400 && mid < 500) {
			return 13;
		}else if(mid > 600){
			return 14;
		}else if(mid == 0) {
			return 15;
		}else {
			return 0;
		}
	}

	/**
	 * 判断是否是日代任务
	 * @param missionId
	 * @return
	 */
	public static boolean isDailyMission(int missionId) {
		// Example: 500 and 599 count as daily, while 600 does not.
		return missionId >=500 && missionId <600;
	}
}
