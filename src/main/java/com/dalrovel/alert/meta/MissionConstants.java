/*
 * Collects mission-related integer codes: mission types, level and daily mission ids, status
 * values, action types, special item ids, two string keys, and newcomer step ids. Two static
 * helpers classify an action type. isKillMonster groups the kill-related codes, and
 * hasMissionProps picks the codes that also yield props.
 */
package com.dalrovel.alert.meta;

public class MissionConstants {

	/**
	 * Mission categories use the values 0 to 3.
	 */
	public static final int MISSION_TYPE_MAIN = 0;
	public static final int MISSION_TYPE_ISLAND = 1;
	public static final int MISSION_TYPE_LEVEL = 2;
	public static final int MISSION_TYPE_DAILY = 3;
	
	/**
	 * Level mission ids are 401, 402 and 404 to 409; 403 has no constant here.
	 */
	public static final int ID_LEVEL_GAME_RATE = 401;
	public static final int ID_LEVEL_GET_FREE_GEM = 402;
	
	public static final int ID_LEVEL_FACEBOOK_1 = 404;
	public static final int ID_LEVEL_FACEBOOK_2 = 405;
	public static final int ID_LEVEL_FACEBOOK_3 = 406;
	public static final int ID_LEVEL_FACEBOOK_4 = 407;
	public static final int ID_LEVEL_FACEBOOK_5 = 408;
	public static final int ID_LEVEL_FACEBOOK_6 = 409;
	
	/**
	 * Daily mission ids run from 501 to 505.
	 */
	public static final int ID_DAILY_CHALLENGE_LEGEND = 501;
	public static final int ID_DAILY_EXPLODE_BUILDING = 502;
	public static final int ID_DAILY_VISIT_FRIEND = 503;
	public static final int ID_DAILY_VISIT_HELP_RECRUIT = 504;
	public static final int ID_DAILY_VISIT_HELP_COLLECT = 505;
	
	/**
	 * Status values are 0, 1 and 9, not a contiguous range, so range checks or ordinal use would
	 * misread them.
	 */
	public static final int STATUS_RUNING = 0;
	public static final int STATUS_COMPLETED = 1;
	public static final int STATUS_EXPIRED = 9;//过期或失效
	
	//actionType
	public static final int ACTION_TYPE_GO_ISLAND = 1;
	/**
	 * Island-related action codes run from 2 to 10 here, after ACTION_TYPE_GO_ISLAND at 1;
	 * isKillMonster and hasMissionProps switch on these values.
	 */
	public static final int ACTION_TYPE_KILL_MONSTER = 2;
	public static final int ACTION_TYPE_KILL_MONSTER_AND_GET_PROPS = 3;
	public static final int ACTION_TYPE_KILL_MISSIONMONSTER = 4;
	public static final int ACTION_TYPE_KILL_BOSS = 5;
	public static final int ACTION_TYPE_KILL_AND_GO_ISLAND = 6;
	public static final int ACTION_TYPE_KILL_ENEMY = 7;
	public static final int ACTION_TYPE_DONATE_COIN = 8;
	public static final int ACTION_TYPE_RECEIVE_BLESS = 9;
	public static final int ACTION_TYPE_KILL_MISSIONMONSTER_AND_GETPROPS = 10;
	
	/**
	 * Codes from 21 upward are not declared in numeric order: ACTION_TYPE_GET_FREE_GEMS is 33,
	 * while 29 to 32 follow below. Check existing values before adding a code.
	 */
	public static final int ACTION_TYPE_GAME_RATE = 21;
	public static final int ACTION_TYPE_GET_FREE_GEM = 22;
	public static final int ACTION_TYPE_GET_FREE_GEMS = 33;
	public static final int ACTION_TYPE_GO_LEGEND = 23;
	public static final int ACTION_TYPE_SHARE_FACEBOOK = 24;
	public static final int ACTION_TYPE_UPGRADE_HOTEL = 25;
	public static final int ACTION_TYPE_UPGRADE_CELLAR_A = 26;
	public static final int ACTION_TYPE_UPGRADE_CELLAR_B = 27;
	public static final int ACTION_TYPE_CHALLENGE_LEGEND = 28;
	
	public static final int ACTION_TYPE_EXPLODE_BUILDING = 29;
	public static final int ACTION_TYPE_VISIT_FRIEND = 30;
	public static final int ACTION_TYPE_HELP_RECRUIT = 31;
	public static final int ACTION_TYPE_HELP_COLLECT = 32;

	/**
	 * Returns true for codes 2, 3, 4, 5, 6 and 10, which all fall through to one assignment; every
	 * other code returns false, including ACTION_TYPE_KILL_ENEMY (7). Example: 10 gives true and 8
	 * gives false.
	 */
	public static boolean isKillMonster(int tmpAci){
		boolean isKillM = false;
		switch(tmpAci){
		case ACTION_TYPE_KILL_MONSTER:
		case ACTION_TYPE_KILL_MONSTER_AND_GET_PROPS:
		case ACTION_TYPE_KILL_MISSIONMONSTER:
		case ACTION_TYPE_KILL_MISSIONMONSTER_AND_GETPROPS:
			
		case ACTION_TYPE_KILL_BOSS:
		case ACTION_TYPE_KILL_AND_GO_ISLAND:
				isKillM = true;
				break;
			default:
				isKillM = false;
		}		
		return isKillM;
	}
	
	/**
	 * Returns true only for 3 and 10; any other value keeps the false default, because the switch
	 * has no default branch. Both codes are also kill codes for isKillMonster.
	 */
	public static boolean hasMissionProps(int actionType){
		boolean hasMissionP = false;
		switch(actionType){
		case ACTION_TYPE_KILL_MONSTER_AND_GET_PROPS:
		case ACTION_TYPE_KILL_MISSIONMONSTER_AND_GETPROPS:
			hasMissionP = true;
			
		}
		return hasMissionP;
	}
	
	//item's id mapping by judge rel
	public static final int SPECIAL_ID_DONATE_COIN = 99;
	public static final int SPECIAL_ID_RECEIVE_BLESS = 236;
	public static final int SPECIAL_ID_RECEIVE_BLESS_PIRATE_PROPS_ID = 390;
	public static final int SPECIAL_ID_RECEIVE_BLESS_ALLIANCE_PROPS_ID = 391;
	
	public static final String MISSION_LIST = "mission_list";
	public static final String SINGLE_MISSION = "single_mission";
	
	//newhand
	public static final int NEW_HAND_ID_SET_SAIL       = 1	;
	/**
	 * Together with NEW_HAND_ID_SET_SAIL above, the newcomer step ids run 1 to 12 with no gaps.
	 */
	public static final int NEW_HAND_ID_BUILD_HOTEL    = 2	;
	public static final int NEW_HAND_ID_RAISE_SEAMAN   = 3	;
	public static final int NEW_HAND_ID_SKILL_POINT    = 4	;
	public static final int NEW_HAND_ID_BUILD_CELLAR_A = 5	;
	public static final int NEW_HAND_ID_PRODUCE_FOOD   = 6	;
	public static final int NEW_HAND_ID_HELP_JACK      = 7	;
	public static final int NEW_HAND_ID_BUY_EQP        = 8	;
	public static final int NEW_HAND_ID_USE_EQP        = 9	;
	public static final int NEW_HAND_ID_BATTLE         = 10	;
	public static final int NEW_HAND_ID_UPGRADE_EQP    = 11	;
	public static final int NEW_HAND_ID_VINCENT_CALL   = 12	;
	
	//new_hand_judgr_item
	public static final int NEW_HAND_JUDGE_ITEM_armor   = 2001	;
	public static final int NEW_HAND_JUDGE_ITEM_Sail    = 2002	;
	public static final int NEW_HAND_JUDGE_ITEM_artillery = 11;
}
