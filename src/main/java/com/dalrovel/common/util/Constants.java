/*
 * Shared constants: billing intent actions and extra keys, integer code sets for items, equipment,
 * buildings, errors, icons and directions, locale tables and preference keys. Fields declared
 * without modifiers are still public static final, as all interface fields are. The two enums add
 * an int lookup that picks a constant by its declaration position and never throws on an
 * out-of-range code.
 */
package com.dalrovel.common.util;

public interface Constants {
	public static final long	BILLING_RESPONSE_INVALID_REQUEST_ID = -1;
    /**
     * Declaration order is the numeric state: PURCHASED 0, CANCELED 1, REFUNDED 2, so reordering
     * changes what valueOf(int) returns.
     */
    public enum PurchaseState {
        PURCHASED,  // User was charged for the order.
        CANCELED,   // The charge failed on the server.
        REFUNDED;   // User received a refund for the order.
        
        /**
         * Overloads the generated valueOf(String) with a lookup by position, e.g. 2 gives
         * REFUNDED, while -1 or 3 fall back to CANCELED instead of throwing.
         */
        public static PurchaseState valueOf(int index) {
        	PurchaseState[] values = values();
        	return (index >= 0 && index < values.length) ? values[index] : CANCELED;
        }
    }

    /** This enumeration represents an IAB error. */
    public enum ResponseCode {
        /**
         * Position fixes the code, from RESULT_OK at 0 to RESULT_ERROR at 6, so a new constant
         * must go where its number belongs.
         */
        RESULT_OK,              // Success
        RESULT_USER_CANCELED,   // User pressed back or canceled a dialog
        RESULT_SERVICE_UNAVAILABLE,  // Network connection is down
        RESULT_BILLING_UNAVAILABLE, // Billing API version is not supported for the type requested
        RESULT_ITEM_UNAVAILABLE,    // Requested product is not available for purchase
        RESULT_DEVELOPER_ERROR,     // Invalid arguments provided to the API
        RESULT_ERROR;                // Fatal error during the API action
        
        /**
         * Same position lookup as PurchaseState, e.g. 4 gives RESULT_ITEM_UNAVAILABLE, while 7 or
         * any negative code gives RESULT_ERROR.
         */
        public static ResponseCode valueOf(int index) {
        	ResponseCode[] values = values();
        	return (index >= 0 && index < values.length) ? values[index] : RESULT_ERROR;
        }
    }
    
    
    String SCENE_ID = "scene_id";
    String REQUEST_CODE = "requestCode";
    String CHECKOUT_NOTIFICATION_ID = "notification_id";
    	
    /**
     * Action strings of the Market billing service; they must match the platform's spelling
     * exactly for the bind and its broadcasts to match.
     */
    final String	MARKET_BILLING_SERVICE_ACTION	= "com.android.vending.billing.MarketBillingService.BIND";
    final String	ACTION_PURCHASE_STATE_CHANGED	= "com.android.vending.billing.PURCHASE_STATE_CHANGED";
    final String	ACTION_NOTIFY					= "com.android.vending.billing.IN_APP_NOTIFY";
    final String	ACTION_RESPONSE_CODE			= "com.android.vending.billing.RESPONSE_CODE";
    
    /**
     * Extra names for billing data; as with the actions, only the exact string counts.
     */
    final String	INAPP_SIGNED_DATA				= "inapp_signed_data";
    final String	INAPP_SIGNATURE					= "inapp_signature";
    final String	INAPP_REQUEST_ID				= "request_id";
    final String	INAPP_RESPONSE_CODE				= "response_code";
    
    /////////////////////////////////////////////
    final String    PIRATE_PREFERENCE             =  "PiratePrefrences"; 
    
    /**
     * Each of these small code sets is numbered from 0, so 0 is a real value, such as the first
     * camp or gender, rather than an unset marker.
     */
    final int       camp_black_pirate = 0;
    final int       camp_light_power = 1;
    final int       gender_man = 0;
    final int       gender_female = 1;
    /**
     * Price types 0 to 2; the gem and coin codes match MONEY_TYPE_GEM and MONEY_TYPE_COIN below.
     */
    final int       price_type_gem = 0;
    final int       price_type_coin = 1;
    final int       price_type_honor = 2;
    final int       store_cate_weapon = 0;    
    final int       store_cate_goods = 1;
    final int       store_cate_function = 2;
    final int       store_cate_others = 3;
    /**
     * Weapon grades numbered 0 to 3 in declaration order.
     */
    final int		weapon_grade_putong = 0;
    final int		weapon_grade_lianghao = 1;
    final int		weapon_grade_youxiu = 2;
    final int		weapon_grade_shishi = 3;
    
	/**
	 * Name length limits: 4 at the low end and 15 at the high end.
	 */
	final int		name_min_len = 4;
	final int		name_max_len = 15;
	
	final int		PROPS_STATUS_USING = 0;  
	final int		PROPS_STATUS_EXPIRED = 1;    
	
	final int       PROPS_TYPE_FUNCTION = 0; //可以使用物品
	final int       PROPS_TYPE_MATERIAL = 1; //可以和英雄合成
	final int       PROPS_TYPE_OTHERS = 2; 
	
	/**
	 * Item ids are not contiguous: SEAMAN and FOOD use 201 and 202, the rest run from 3 to 35, and
	 * 32 and 33 are separate ids alongside them.
	 */
	final int       PROPS_ID_SEAMAN = 201;
	final int       PROPS_ID_FOOD = 202;
	final int       PROPS_ID_RESET_POINTS = 3;
	final int       PROPS_ID_WOOD = 4;
	final int       PROPS_ID_STONE = 5;
	final int       PROPS_ID_IRON = 6;
	final int       PROPS_ID_HIGHWOOD = 7;
	final int       PROPS_ID_HIGHSTONE = 8;
	final int       PROPS_ID_HIGHIRON = 9;
	final int       PROPS_ID_EQUIPMENT_CRYSTAL = 10;
	final int       PROPS_ID_COMMON_ENHANCE_AGENT = 11;
	final int       PROPS_ID_MIDDLE_ENHANCE_AGENT = 12;
	final int       PROPS_ID_HIGHT_ENHANCE_AGENT = 13;
	final int       PROPS_ID_PROTECTIVE_AGENT = 14;
	final int       PROPS_ID_HIGH_PROTECTIVE_AGENT = 15;
	final int       PROPS_ID_COMMON_ATK_SUM = 16;
	final int       PROPS_ID_COMMON_DEF_SUM = 17;
	final int       PROPS_ID_COMMON_HP_SUM = 18;
	final int       PROPS_ID_HIGN_ATK_SUM = 19;
	final int       PROPS_ID_HIGN_DEF_SUM = 20;
	final int       PROPS_ID_HIGN_HP_SUM = 21;
	final int       PROPS_ID_COMMON_HIT_SUM	= 22;						// 一般命中碎片
	final int       PROPS_ID_COMMON_CRIT_SUM = 23;						// 一般暴击碎片
	final int       PROPS_ID_HIGN_HIT_SUM = 24;						// 高级命中碎片
	final int       PROPS_ID_HIGN_CRIT_SUM = 25;						// 高级暴击碎片
	final int       PROPS_ID_VIP = 26; 
	final int       PROPS_ID_LEGEN_ATK_COINT = 27;
	final int       PROPS_ID_COIN_SMALL = 28;
	final int       PROPS_ID_COIN_LARGE = 29;
	final int       PROPS_ID_VIPEQUIPMENT_CRYSTAL = 30;
	final int       PROPS_ID_EXT_POINTS = 31; 
	final int       PROPS_ID_SEAMAN_32 = 32; 
	final int       PROPS_ID_FOOD_33 = 33; 
	final int       PROPS_ID_BOMB = 34; 
	final int       PROPS_ID_REPAIR = 35;
	
	final int 		MONEY_TYPE_GEM = 0; //块
	final int 		MONEY_TYPE_COIN = 1; //金币
	
	final int 		BULIDING_HOTEL_MAX_LEVEL = 22;
	final int 		BULIDING_CELLAR_MAX_LEVEL = 18;
	
	/**
	 * Award types are bytes starting at 1, so 0 matches none of them.
	 */
	final byte      AWARD_TYPE_EQP 		= 1;
	final byte      AWARD_TYPE_FOOD 	= 2;
	final byte      AWARD_TYPE_SEAMAN 	= 3;
	final byte      AWARD_TYPE_COIN 	= 4;
	final byte      AWARD_TYPE_GEM 		= 5;
	
	
	/**
	 * Store types jump from 1 to 9 for NOTSELL; 9 is also EQP_TYPE_OTHER below, so the two sets
	 * share the value but not the meaning.
	 */
	final int       EQP_STORE_TYPE_NORMAL = 0;
	final int       EQP_STORE_TYPE_BLACK_STORE = 1;
	final int       EQP_STORE_TYPE_NOTSELL = 9;
	
	final int       EQP_TYPE_SHELLS	= 0;
	final int       EQP_TYPE_SAIL	= 1;
	final int       EQP_TYPE_ARMOR	= 2;
	final int       EQP_TYPE_OTHER	= 9;
	
	final int       EQP_MAX_COUNT	= 10;
	
	final int       EQP_UPGRADE_RESULT_SUCC	= 0;					// 升级成功
	final int       EQP_UPGRADE_RESULT_FAIL	= 1;					// 升级失败,材料保留
	final int       EQP_UPGRADE_RESULT_FAIL_DOWN	= 2;			// 降级,加成清零
	final int       EQP_UPGRADE_RESULT_FAIL_ZERO	= 3;			// 等级清零,加成清零
	
	final int       QUIT_GAME_TASK_HAS_MISSION	= 0;				// 任务中
	final int       QUIT_GAME_TASK_HOTEL_IDLE	= 1;				// 饭店中发呆
	final int       QUIT_GAME_TASK_CELLAR_NORTH_IDLE	= 2;		// 北面地窖中发呆
	final int       QUIT_GAME_TASK_CELLAR_SOUTH_IDLE	= 3;		// 南面地窖中发呆
	
	
	final int 		EQP_MAX_UPGRADE_LEVEL	= 12;
	
	final int 		MISSION_ALL_MISSION_ID =0;//从主界面跳入任务栏时，指定所有任务标签为选中状态
	final int 		MAIN_CITY_ID = 36;//主城场景的ID,主界面跳入任务栏且任务表现层跳回主界面时，主界面指定在主城
	/////////////////////////////////////////////
	
	// 帐号、用户状态
	// 新建
	final int PLAYER_STATUS_NORMAL = 0;
	// 删除
	final int PLAYER_STATUS_DELETED = 1;
	// 已被绑定
	final int PLAYER_STATUS_HOOKED = 2;
	// 角色已重置（已返回欢迎界面，未调用过悬挂接口）
	final int PLAYER_STATUS_RESETED = 3;
	
	// 装备用户是否有VIP status
	final int VIP_STATUS_NO = 0;
	final int VIP_STATUS_YES = 1;
	
	/** 装备用户是否需要提示节日道具 **/
	
	final byte HAS_USE_PROPS_STATUS_NO = 0;
	final byte HAS_USE_PROPS_STATUS_YES = 1;
	
	/** 伝奇图鑑**/
	final int LEGEND_TYPE_PRIMARY = 1;
	/**
	 * Continues the legend types that start at 1 with LEGEND_TYPE_PRIMARY, so 0 is not a legend
	 * type.
	 */
	final int LEGEND_TYPE_INTERMEDIATE = 2;
	final int LEGEND_TYPE_ADVANCED = 3;
	
	/**
	 * Error code families reuse 101 to 106, so a code means something only next to the request it
	 * answers. For example, 103 is LESS_PROPS for a building status update, BOMBED for produce,
	 * collect and build upgrade, and a bad parameter for a duel.
	 */
	final int UPDATE_BUILDING_STAUTS_RETURN_CODE_SUCC = 101;
	final int UPDATE_BUILDING_STAUTS_RETURN_CODE_FAIL = 102;
	final int UPDATE_BUILDING_STAUTS_RETURN_CODE_LESS_PROPS = 103;
	
	/**
	 * Produce errors start at 102; no 101 is defined for this family here.
	 */
	final int ADD_PRODUCE_ERROR_CODE_PRODUCING = 102;
	final int ADD_PRODUCE_ERROR_CODE_BOMBED = 103;

	final int COLLECT_ERROR_CODE_COLLECTED_BY_OTHER = 101;
	final int COLLECT_ERROR_CODE_NOT_COMPLETE = 102;
	final int COLLECT_ERROR_CODE_BOMBED = 103;
	
	/**
	 * Duel codes 101 to 106 include ERROR_CODE_FIRST_SUCCESS at 105, which lacks the DUEL_ prefix
	 * but sits in the same range.
	 */
	final int DUEL_ERROR_CODE_LEVEL_NOT_ENOUGH =  101;
    final int DUEL_ERROR_CODE_NOT_ENOUGH  = 102;
    final int DUEL_ERROR_CODE_PARAMETER = 103;
    final int DUEL_ERROR_CODE_WRESTLING_EXPIRED = 104;
    final int ERROR_CODE_FIRST_SUCCESS = 105;
    final int DUEL_ERROR_CODE_NOT_SELF = 106;
	
	final int UPGRADE_BUILD_ERROR_CODE_BOMBED = 103;
	
	/**
	 * Directions 0 to 3 in the order up, down, left, right.
	 */
	final int DIRECTION_UP =  0;
	final int DIRECTION_DOWN  = 1;
	final int DIRECTION_LEFT = 2;
	final int DIRECTION_RIGHT = 3;
	
	final int MAP_BUTTON_TYPE_CAN = 0;
	final int MAP_BUTTON_TYPE_NOT = 1;
	
	/**
	 * Icon ids are not declared in numeric order, e.g. ICON_EQUIP_ID 17 comes before
	 * ICON_MISSION_ALL_ID 15, so check the whole list before picking a new id.
	 */
	final int ICON_BUILDING_UPGRADE_ID =  1;  // 可建造
	final int ICON_BUILDING_NOT_UPGRADE_ID =  24;  // 不可建造
	final int ICON_SEAMAN_RECRUIT_ID  = 2;
	final int ICON_FOOD_PRODUCE_ID = 3;
	final int ICON_REDUCE_ONE_HOUR_ID = 4;
	final int ICON_IMMEDIATE_DONE_ID = 5;
	final int ICON_REPAIR_ID = 6;     	   // 各个建筑维修图标id
	final int ICON_BOAT_ID = 7;     	   // 小船ID
	final int ICON_MSG_ID = 8;     	   // 消息ID
	final int ICON_BUILDING_UPGRADING_ID = 9;    // 升级中
	final int ICON_SEAMAN_RECRUITING_ID = 10;    // 各个建筑招兵图标ID
	final int ICON_FOOD_PRODUCING_ID = 11;  // 各个建筑生产粮草图标ID
	final int ICON_MISSION_MAIN_ID =  12;     //负责界面上，      “主线”
	final int ICON_MISSION_LEVEL_ID =13;     //         “等级”
	final int ICON_MISSION_ISLAND_ID =  14;     //         “岛屿”
	final int ICON_EQUIP_ID =  17;     //        “船员”
	final int ICON_MISSION_ALL_ID =  15;     //         “全部”
	final int ICON_SHIPYARD_ID =  16;     //     动态 “船只”与“建造”
	final int ICON_FLEE_ID =  18;
	final int ICON_BEG_ID =  19;  // 繁殖
 	final int ICON_COMMENT_ID =  20;  //打评论
 	final int ICON_NPC1_ID =  21;  //npc1
	final int ICON_NPC2_ID =  22;  //npc2
	final int ICON_FREE_GEM_ID =  23;  //免费抽块
	final int ICON_TURNPLATE_ID =  24; // 转盘
// icon ids set ended -----
	
	final float DENISTY_RATE =  1.5F;//1.5F -for nexus   1.0 -nexus s
	
	
	/**
	 * ANDing with it keeps the low 8 bits, e.g. a byte of -1 ANDed with MASK gives 255.
	 */
	final int MASK = 0xFF;
	
	
	/**
	 * langTxts, langs and countries are parallel arrays: one index gives a display name, a
	 * language and a country, e.g. index 4 is 中文(繁體) with zh and TW.
	 */
	String[] langTxts = new String[] {
	  "English"
	  ,"한국의"
	  ,"日本語"
	  ,"中文(简体)"
	  ,"中文(繁體)"};
	
	/**
	 * zh appears twice, so only the country code tells indexes 3 and 4 apart.
	 */
	String[] langs = new String[] {"en", "ko", "ja", "zh", "zh"};
	String[] countries = new String[] {"US","KR", "JP", "CN", "TW"};

	/**
	 * Preference key under which DeviceUtils.getDeviceId keeps its generated id, so later calls
	 * return the same value.
	 */
	final String PREF_EMULATOR_DEVICE_ID = "emulatorDeviceId";

	/** sp **/
	final String NOTIFICATION_API_KEY = "NOTIFICATION_API_KEY";
	final String XMPP_PASSWORD = "XMPP_PASSWORD";
	final String NOTIFICATION_ID = "NOTIFICATION_ID";
	final String NOTIFICATION_TITLE = "NOTIFICATION_TITLE";
	final String NOTIFICATION_MESSAGE = "NOTIFICATION_MESSAGE";
	final String NOTIFICATION_URI = "NOTIFICATION_URI";
	final String NOTIFY_ID = "NOTIFY_ID";
// new billing	
	
	// BILLING
	final String ACTION_CONFIRM_NOTIFICATION = "com.dalrovel.alert.CONFIRM_NOTIFICATION";
	/**
	 * Intent actions in the app's own package namespace, distinct from the platform billing
	 * actions above.
	 */
	final String ACTION_GET_PURCHASE_INFORMATION = "com.dalrovel.alert.GET_PURCHASE_INFORMATION";
	final String ACTION_NOTIFICATION_CLEARED = "com.dalrovel.alert.NOTIFICATION_CLEARED";
	final String ACTION_NOTIFICATION_CLICKED = "com.dalrovel.alert.NOTIFICATION_CLICKED";
	final String ACTION_RESTORE_TRANSACTIONS = "com.dalrovel.alert.RESTORE_TRANSACTIONS";
	final String ACTION_SHOW_NOTIFICATION = "com.dalrovel.alert.SHOW_NOTIFICATION";
	/**
	 * Bundle keys for billing requests and responses; they are matched by exact string.
	 */
	final String BILLING_REQUEST_API_VERSION = "API_VERSION";
	final String BILLING_REQUEST_DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";
	final String BILLING_REQUEST_ITEM_ID = "ITEM_ID";
	final String BILLING_REQUEST_METHOD = "BILLING_REQUEST";
	final String BILLING_REQUEST_NONCE = "NONCE";
	final String BILLING_REQUEST_NOTIFY_IDS = "NOTIFY_IDS";
	final String BILLING_REQUEST_PACKAGE_NAME = "PACKAGE_NAME";
	final String BILLING_RESPONSE_PURCHASE_INTENT = "PURCHASE_INTENT";
	final String BILLING_RESPONSE_REQUEST_ID = "REQUEST_ID";
	final String BILLING_RESPONSE_RESPONSE_CODE = "RESPONSE_CODE";
	final String INNER_MESSAGE_TITLE = "inner";

}
