/*
 * Turns JSON objects from server responses into the app's model objects, and several parsers also
 * write straight into static state on AppBase and into MissionCacheManager. Most object parsers
 * return null for null input; lenient ones use opt* reads so missing keys become 0, false, "" or
 * NaN, while strict ones use get* reads whose JSONException is caught and turns the whole result
 * into null. List parsers loop over a JSONArray, call the matching object parser and drop elements
 * that come back null. playerPaser is the broadest entry point: besides the Player it fills
 * AppBase buildings, config, island list, daily login data and the promotion. islandDataParser and
 * attackResultParser route mission progress into the cache through questProgressList, and
 * attackResultParser also refreshes AppBase legend, duel and island attacker data.
 */
package com.dalrovel.alert.http.api;

import com.dalrovel.alert.R;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.GameConfig;
import com.dalrovel.alert.cache.MissionCacheManager;
import com.dalrovel.alert.meta.AttackDuelResult;
import com.dalrovel.alert.meta.AttackLegendResult;
import com.dalrovel.alert.meta.AttackLostResult;
import com.dalrovel.alert.meta.AttackResult;
import com.dalrovel.alert.meta.AttackSeq;
import com.dalrovel.alert.meta.AttackWinResult;
import com.dalrovel.alert.meta.Award;
import com.dalrovel.alert.meta.BoatItem;
import com.dalrovel.alert.meta.BuildItem;
import com.dalrovel.alert.meta.BuildingUpgradeData;
import com.dalrovel.alert.meta.CommentItem;
import com.dalrovel.alert.meta.DailyLoginRewradData;
import com.dalrovel.alert.meta.DockEquipUseItem;
import com.dalrovel.alert.meta.DockEquipedItem;
import com.dalrovel.alert.meta.DuelInfo;
import com.dalrovel.alert.meta.EquipUpgradeData;
import com.dalrovel.alert.meta.FleeingSailorsData;
import com.dalrovel.alert.meta.GemItem;
import com.dalrovel.alert.meta.GossipItem;
import com.dalrovel.alert.meta.HuoDong;
import com.dalrovel.alert.meta.IslandAtkPlayerItem;
import com.dalrovel.alert.meta.IslandData;
import com.dalrovel.alert.meta.IslandMonsterItem;
import com.dalrovel.alert.meta.IslandSimple;
import com.dalrovel.alert.meta.LegendData;
import com.dalrovel.alert.meta.LegendUserItem;
import com.dalrovel.alert.meta.LevelLockVO;
import com.dalrovel.alert.meta.MessageItem;
import com.dalrovel.alert.meta.MissionProgress;
import com.dalrovel.alert.meta.OtherDockPlayerVO;
import com.dalrovel.alert.meta.OtherPlayerVO;
import com.dalrovel.alert.meta.PackBaseItem;
import com.dalrovel.alert.meta.PackWeaponItem;
import com.dalrovel.alert.meta.Player;
import com.dalrovel.alert.meta.PlayerProduceItem;
import com.dalrovel.alert.meta.ProduceAccelerateResult;
import com.dalrovel.alert.meta.ProduceItem;
import com.dalrovel.alert.meta.RankVO;
import com.dalrovel.alert.meta.Reward;
import com.dalrovel.alert.meta.SimpleMission;
import com.dalrovel.alert.meta.SocialUserItem;
import com.dalrovel.alert.meta.StoreBaseItem;
import com.dalrovel.alert.meta.StoreWeaponItem;
import com.dalrovel.common.util.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataParserUtils {

    /**
     * Log tag passed to LogUtils.e, which gameConfigParser uses when it receives no config object.
     */
    static String TAG = "DataParserUtils";

    /**
     * Updates the shared AppBase.player in place rather than building a new Player, so
     * AppBase.player must already be set. A null argument leaves every stat as it was. Missing
     * integer keys become 0 and missing rates become NaN, from optDouble cast to float. The keys
     * here are the short forms ("hp", "atk") while playerPaser reads "hpValue", "atkValue" and so
     * on from playerInfo.
     */
    public static void refreshPlayerFightProperties(JSONObject jsonObj) {
        if (jsonObj != null) {
            AppBase.player.hpValue = jsonObj.optInt("hp");
            AppBase.player.atkValue = jsonObj.optInt("atk");
            AppBase.player.defValue = jsonObj.optInt("def");
            AppBase.player.hitValue = jsonObj.optInt("hit");
            AppBase.player.critValue = jsonObj.optInt("crit");
            AppBase.player.attrValue = jsonObj.optInt("attr");
            AppBase.player.hitRate = (float) jsonObj.optDouble("hitRate");
            AppBase.player.critRate = (float) jsonObj.optDouble("critRate");
        }
    }

    /**
     * Both branches build a new GameConfig, so this method never returns null and a missing object
     * only logs an error. Keys given an explicit fallback keep that value when absent; for
     * example, a config without "playerMaxLevel" yields 60 and one without "maxFriendCount" yields
     * 400. Keys read without a fallback become 0, false or "".
     */
    public static GameConfig gameConfigParser(JSONObject jsonObj) {
        // a missing config still yields a default GameConfig
        GameConfig ret;
        if (jsonObj == null) {
            LogUtils.e(TAG, "jsonObj is null");
            ret = new GameConfig();
        } else {
            ret = new GameConfig();
            // The server key carries a "PerHour" suffix that the field name lacks; when the key is
            // absent the class constant defaultProduceQuickPrice is used instead of 0.
            ret.produceQuickPrice = jsonObj.optInt("produceQuickPricePerHour", GameConfig.defaultProduceQuickPrice);
            ret.npcPlayerId = jsonObj.optInt("npcPlayerId", GameConfig.defaultNpcPlayerId);
            ret.helpRecruitGetSeamCount = jsonObj.optInt("helpRecruitGetSeamCount");
            ret.helpReceiveGetFoodCount = jsonObj.optInt("helpReceiveGetFoodCount");
            ret.helpRepairGetExpValue = jsonObj.optInt("helpRepairGetExpValue");
            ret.gameForceUpgrade = jsonObj.optBoolean("gameForceUpgrade");
            ret.gameVersionCode = jsonObj.optInt("gameVersionCode");
            ret.gameUrl = jsonObj.optString("gameUrl");
            ret.playerMaxLevel = jsonObj.optInt("playerMaxLevel", 60);
            ret.maxFriendCount = jsonObj.optInt("maxFriendCount", 400);
            ret.gameCommentUrl = jsonObj.optString("gameCommentUrl", GameConfig.defaultGameCommentUrl);
            // These four flags fall back to true, so a config that leaves them out switches them
            // on rather than off.
            ret.tapjoyMain = jsonObj.optBoolean("tapjoyMain", true);
            ret.tapjoyFeature = jsonObj.optBoolean("tapjoyFeature", true);
            ret.tapjoyDialog = jsonObj.optBoolean("tapjoyDialog", true);
            ret.proloadPapal = jsonObj.optBoolean("proloadPapal", true);
            ret.legendCount = jsonObj.optInt("legendCount", 5);
            ret.legendVipCount = jsonObj.optInt("legendVipCount", 8);
            ret.turntable = jsonObj.optBoolean("turntable", true);
            // Kept as a display string such as "10%", not as a number, so no parsing or range
            // check happens here.
            ret.invitorReward = jsonObj.optString("invitorReward", "10%");
        }

        return ret;
    }

    /**
     * Expects the outer login object with a nested "playerInfo"; without it the method returns
     * null and none of the AppBase fields below are touched. When playerInfo is present, the
     * method fills the Player from it and then, in order, sets the language, the three AppBase
     * buildings, AppBase.config together with the saved base info, the island list, the daily
     * login data and the promotion data. Boat, buildings, config and the lists are read from the
     * outer object, not from playerInfo.
     */
    public static Player playerPaser(JSONObject jsonObj) {
        Player ret = null;
        if (jsonObj != null) {
            JSONObject playerVO = jsonObj.optJSONObject("playerInfo");
            if (playerVO != null) {
                ret = new Player();
                ret.isNewTrig = playerVO.optBoolean("isNewTrig");
                ret.id = playerVO.optInt("id");
                ret.name = playerVO.optString("name", "");
                ret.uponId = playerVO.optString("uponId", "");
                ret.gender = playerVO.optInt("sex");
                ret.avatarResId = playerVO.optInt("avatarId");
                // Only an id of exactly 0, which is also what optInt gives for a missing key, is
                // replaced with the default avatar drawable; otherPlayerVOParser also replaces
                // negative ids.
                if (ret.avatarResId == 0) {
                    ret.avatarResId = R.drawable.avatar_man1;
                }
                ret.vipStatus = playerVO.optInt("vipStatus");
                ret.vipRemainTime = playerVO.optInt("vipRemainTime");
                ret.level = playerVO.optInt("level");
                ret.lang = playerVO.optString("lang");
                // Runs as soon as the language string is read, before any of the later fields or
                // AppBase updates; an absent "lang" passes "".
                AppBase.initLang(ret.lang);
                ret.camp = playerVO.optInt("camp");
                ret.status = playerVO.optInt("status");
                ret.coinCount = playerVO.optInt("coinCount");
                ret.gemCount = playerVO.optInt("gemCount");
                // The honour value is read from the "ironCount" key; there is no "honorValue" key
                // in this payload.
                ret.honorValue = playerVO.optInt("ironCount");
                ret.expValue = playerVO.optInt("expValue");
                ret.seamanCount = playerVO.optInt("seamanCount");
                ret.foodCount = playerVO.optInt("foodCount");
                ret.friendCount = playerVO.optInt("friendCount");
                ret.attrValue = playerVO.optInt("attrValue");
                ret.atkValue = playerVO.optInt("atkValue");
                ret.defValue = playerVO.optInt("defValue");
                ret.hpValue = playerVO.optInt("hpValue");
                ret.hitValue = playerVO.optInt("hitValue");
                ret.critValue = playerVO.optInt("critValue");
                ret.hitRate = (float) playerVO.optDouble("hitRate");
                ret.critRate = (float) playerVO.optDouble("critRate");
                ret.notifyId = playerVO.optString("notifyId", "");
                ret.hasUseProps = playerVO.optInt("hasUseProps");
                // Taken from the outer object beside playerInfo; if "boatInfo" is missing,
                // usingBoat ends up null through boatItemPaser.
                JSONObject boatJsonObj = jsonObj.optJSONObject("boatInfo");

                ret.usingBoat = boatItemPaser(boatJsonObj);

                ret.upgradeExpValue = jsonObj.optInt("upgradeExpValue");
                JSONArray buildArray = jsonObj.optJSONArray("buildInfo");
                // Each building overwrites one AppBase slot according to its buildType. If the
                // array is missing or empty, the previous AppBase buildings stay unchanged; an
                // element that buildItemParse rejects is skipped and leaves its slot as it was.
                if (buildArray != null && buildArray.length() > 0) {

                    for (int i = 0; i < buildArray.length(); i++) {
                        BuildItem buildItem = buildItemParse(buildArray.optJSONObject(i));
                        if (buildItem != null) {
                            // Type 2 goes to the hotel, type 0 to cellar A, and every other value,
                            // including 1 or an unexpected 5, goes to cellar B. If two entries
                            // share a type, the later one in the array wins.
                            if (buildItem.buildType == 2) {
                                AppBase.buildHotel = buildItem;
                            } else if (buildItem.buildType == 0) {
                                AppBase.buildCellarA = buildItem;
                            } else
                                AppBase.buildCellarB = buildItem;
                        }
                    }
                }

                GameConfig gameConfig = gameConfigParser(jsonObj.optJSONObject("gameConfig"));
                // gameConfigParser never returns null, so this branch always runs: AppBase.config
                // is replaced on every successful login parse, with defaults when "gameConfig" is
                // absent, and the whole outer object is handed to saveBasePlayerInfo.
                if (gameConfig != null) {
                    AppBase.config = gameConfig;
                    AppBase.instance.saveBasePlayerInfo(jsonObj);
                }
                ArrayList<IslandSimple> islandList = islandSimpleListParser(jsonObj.optJSONArray("islandList"));
                // The island list is only replaced when the response has at least one island,
                // because islandSimpleListParser returns null for a missing or empty array;
                // otherwise the previous list is kept.
                if (islandList != null) {
                    AppBase.islandList = islandList;

                }

                // These two are assigned without a null check, so a response lacking
                // "dailyLoginData" or "huodong", or one the parser rejects, clears the previous
                // AppBase value to null.
                AppBase.dailyLoginRewradData = dailyLoginRewradDataParser(jsonObj.optJSONObject("dailyLoginData"));

                AppBase.huodong = huoDongParser(jsonObj.optJSONObject("huodong"));
            }

        }
        return ret;
    }

    /**
     * Fully lenient: every field uses opt*, so any non-null object yields a BoatItem, and missing
     * keys become 0 or "". Only a null object gives null.
     */
    public static BoatItem boatItemPaser(JSONObject jsonObj) {
        BoatItem ret;
        if (jsonObj == null) {
            return null;
        } else {
            ret = new BoatItem();
            ret.id = jsonObj.optInt("id");
            ret.name = jsonObj.optString("name");
            ret.boatId = jsonObj.optInt("boatId");
            ret.priceType = jsonObj.optInt("priceType");
            ret.priceCount = jsonObj.optInt("priceCount");
            ret.friendNeed = jsonObj.optInt("friendNeed");
            ret.minSeamanCount = jsonObj.optInt("minSeamanCount");
            ret.maxSeamanCount = jsonObj.optInt("maxSeamanCount");
            ret.shellsCount = jsonObj.optInt("shellsCount");
            ret.sailCount = jsonObj.optInt("sailCount");
            ret.armorCount = jsonObj.optInt("armorCount");
            ret.sellPrice = jsonObj.optInt("sellPrice");
            ret.leastPlayerLevel = jsonObj.optInt("leastPlayerLevel");
            ret.camp = jsonObj.optInt("camp");
        }

        return ret;
    }

    /**
     * Returns null, not an empty list, for a missing or empty array, so callers must check for
     * null. Elements that are not JSON objects reach boatItemPaser as null and are left out.
     */
    public static ArrayList<BoatItem> boatItemListParse(JSONArray jsonArray) {
        ArrayList<BoatItem> retList;
        if (jsonArray == null || jsonArray.length() == 0) {
            retList = null;
        } else {
            retList = new ArrayList<BoatItem>();
            for (int i = 0; i < jsonArray.length(); i++) {
                BoatItem boatItem = boatItemPaser(jsonArray.optJSONObject(i));
                if (boatItem != null) {
                    retList.add(boatItem);
                }
            }
        }
        return retList;
    }

    /**
     * Besides building the MissionProgress, this parser has side effects on shared state. A type 0
     * mission becomes AppBase.currMainMissionId, status 1 clears AppBase.simpleMissionList, and
     * every parsed mission's id is removed from the cache's new-mission set. progressItems stays
     * unset when "progressItems" is missing or empty. The goActionType field is filled from the
     * "actionType" key.
     */
    public static MissionProgress questProgressSingle(JSONObject questjsonObj) {
        MissionProgress ret;
        if (questjsonObj == null) {
            ret = null;
        } else {
            ret = new MissionProgress();
            ret.id = questjsonObj.optInt("id");
            ret.missionId = questjsonObj.optInt("missionId");
            ret.title = questjsonObj.optString("title");
            ret.desc = questjsonObj.optString("desc");
            ret.type = questjsonObj.optInt("type");
            ret.nextMissionId = questjsonObj.optInt("nextMissionId");
            ret.skipPrice = questjsonObj.optInt("skipPrice");
            ret.goRelateObjId = questjsonObj.optInt("goRelateObjId");
            ret.goActionType = questjsonObj.optInt("actionType");
            ret.rewardCoinCount = questjsonObj.optInt("rewardCoinCount");
            ret.rewardGemCount = questjsonObj.optInt("rewardGemCount");
            ret.rewardHonorCount = questjsonObj.optInt("rewardHonorCount");
            ret.rewardExpCount = questjsonObj.optInt("rewardExpCount");
            ret.rewardPropIcnId = questjsonObj.optInt("rewardPropIcnId");
            ret.rewardPropCount = questjsonObj.optInt("rewardPropCount");
            ret.rewardEqpIcnId = questjsonObj.optInt("rewardEqpIcnId");
            ret.rewardEqpCount = questjsonObj.optInt("rewardEqpCount");
            ret.status = questjsonObj.optInt("status");
            ret.hasNewProgress = questjsonObj.optBoolean("hasNewProgress");
            if (ret.type == 0) {// main mission: remember its id
                // If several main missions are parsed in one response, the last one processed
                // decides the stored id.
                AppBase.currMainMissionId = ret.missionId;
            }

            if (ret.status == 1) {// drop the cached simple mission list so it gets reloaded
                AppBase.simpleMissionList = null;
            }
            // clear the new-progress mark of this mission
            MissionCacheManager.removeNewMissionId(ret.missionId);
            // Each progress entry is copied field by field; desc falls back to "" explicitly, and
            // the other fields fall back to 0 through optInt.
            JSONArray jArray = questjsonObj.optJSONArray("progressItems");
            if (jArray != null && jArray.length() > 0) {
                ArrayList<MissionProgress.MissionProgressItem> progressItems = new ArrayList<MissionProgress.MissionProgressItem>();
                JSONObject jsonItem;
                MissionProgress.MissionProgressItem progressItem;
                for (int i = 0; i < jArray.length(); i++) {
                    jsonItem = jArray.optJSONObject(i);
                    progressItem = new MissionProgress.MissionProgressItem();
                    progressItem.id = jsonItem.optInt("id");
                    progressItem.judgeId = jsonItem.optInt("judgeId");
                    progressItem.currentCount = jsonItem.optInt("currentCount");
                    progressItem.count = jsonItem.optInt("count");
                    progressItem.desc = jsonItem.optString("desc", "");
                    progressItem.relateObjId = jsonItem.optInt("relateObjId");
                    progressItem.status = jsonItem.optInt("status");
                    progressItem.actionType = jsonItem.optInt("actionType");
                    progressItems.add(progressItem);
                }
                ret.progressItems = progressItems;
            }
        }
        return ret;
    }

    /**
     * Returns nothing; its effect is that each parsed mission is added to MissionCacheManager,
     * which also triggers the AppBase side effects of questProgressSingle. A null or empty array
     * does nothing. An element that is not an object reaches the cache as null.
     */
    public static void questProgressList(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {

        } else {
            for (int i = 0; i < jsonArray.length(); i++) {
                MissionCacheManager.addMissionProgressInCache(questProgressSingle(jsonArray.optJSONObject(i)));
            }
        }
    }

    /**
     * Expects the wrapper object holding "propsList"; returns null when the wrapper, or the array
     * in it, is missing or empty, and skips entries that are not objects.
     */
    public static ArrayList<StoreBaseItem> propsListParse(JSONObject jsonObj) {
        StoreBaseItem oItem;
        ArrayList<StoreBaseItem> retList = null;
        if (jsonObj != null) {
            JSONArray joArray = jsonObj.optJSONArray("propsList");
            if (joArray != null && joArray.length() != 0) {
                retList = new ArrayList<StoreBaseItem>();
                for (int i = 0; i < joArray.length(); i++) {
                    JSONObject obj = joArray.optJSONObject(i);
                    oItem = propsParser(obj);
                    if (oItem != null) {
                        retList.add(oItem);
                    }
                }
            }
        }
        return retList;
    }

    /**
     * Lenient parser for a store prop. The level comes from the "leastLevel" key and the image id
     * from "iconId". Only propsType 1 maps to storeCate 1; every other value maps to 2, so a
     * missing type, which reads as 0, or a type of 3 both give 2. packPropsItemParser maps types
     * differently.
     */
    public static StoreBaseItem propsParser(JSONObject jsonObj) {
        StoreBaseItem oItem;
        if (jsonObj == null) {
            oItem = null;
        } else {
            oItem = new StoreBaseItem();
            oItem.id = jsonObj.optInt("id");
            oItem.name = jsonObj.optString("name");
            oItem.desc = jsonObj.optString("desc");
            oItem.leaseLevel = jsonObj.optInt("leastLevel");
            oItem.priceType = jsonObj.optInt("priceType");
            oItem.priceCount = jsonObj.optInt("priceCount");
            int propsType = jsonObj.optInt("propsType");
            if (propsType == 1)
                oItem.storeCate = 1;
            else
                oItem.storeCate = 2;
            oItem.imgResId = jsonObj.optInt("iconId");
        }
        return oItem;
    }

    /**
     * Reads the same keys as boatItemPaser except leastPlayerLevel and camp, which stay at their
     * field defaults. Unlike the other parsers it is an instance method, so it needs a
     * DataParserUtils object to call.
     */
    public BoatItem boatItemSingle(JSONObject jsonObj) {
        BoatItem boatItem;
        if (jsonObj == null) {
            boatItem = null;
        } else {
            boatItem = new BoatItem();
            boatItem.id = jsonObj.optInt("id");
            boatItem.boatId = jsonObj.optInt("boatId");
            boatItem.name = jsonObj.optString("name");
            boatItem.priceType = jsonObj.optInt("priceType");
            boatItem.priceCount = jsonObj.optInt("priceCount");
            boatItem.friendNeed = jsonObj.optInt("friendNeed");
            boatItem.minSeamanCount = jsonObj.optInt("minSeamanCount");
            boatItem.maxSeamanCount = jsonObj.optInt("maxSeamanCount");
            boatItem.shellsCount = jsonObj.optInt("shellsCount");
            boatItem.sailCount = jsonObj.optInt("sailCount");
            boatItem.armorCount = jsonObj.optInt("armorCount");
            boatItem.sellPrice = jsonObj.optInt("sellPrice");
        }

        return boatItem;
    }

    /**
     * Strict parser: all five keys are read with getInt, so a missing or non-numeric key throws
     * JSONException. The exception is printed and null is returned, never a partly filled item.
     */
    public static PlayerProduceItem playerProduceItemParse(JSONObject jsonObj) {
        PlayerProduceItem ret = null;
        if (jsonObj == null) {

        } else {
            ret = new PlayerProduceItem();
            try {
                ret.id = jsonObj.getInt("id");
                ret.produceRemainTime = jsonObj.getInt("produceRemainTime");
                ret.quickCompletePrice = jsonObj.getInt("quickCompletePrice");
                ret.produceCount = jsonObj.getInt("produceCount");
                ret.status = jsonObj.getInt("status");
            } catch (JSONException e) {
                e.printStackTrace();
                ret = null;
            }
        }
        return ret;
    }

    /**
     * Strict like playerProduceItemParse: if any of the six keys is absent or not numeric, the
     * stack trace is printed and null is returned.
     */
    public static ProduceItem produceItemParse(JSONObject jsonObj) {
        ProduceItem ret = null;
        if (jsonObj == null) {

        } else {
            ret = new ProduceItem();
            try {
                ret.id = jsonObj.getInt("id");
                ret.timeNeed = jsonObj.getInt("timeNeed");
                ret.outputCount = jsonObj.getInt("outputCount");
                ret.costCount = jsonObj.getInt("costCount");
                ret.foodCount = jsonObj.getInt("foodCount");
                ret.produceType = jsonObj.getInt("produceType");
            } catch (JSONException e) {
                e.printStackTrace();
                ret = null;
            }
        }
        return ret;
    }

    /**
     * Lenient: any non-null object yields a result, with missing result and shortenTime as 0 and
     * tip as "".
     */
    public static ProduceAccelerateResult produceAccelerateResultParser(JSONObject jsonObj) {
        ProduceAccelerateResult result;
        if (jsonObj == null) {
            result = null;
        } else {
            result = new ProduceAccelerateResult();
            result.result = jsonObj.optInt("result");
            result.tip = jsonObj.optString("tip");
            result.shortenTime = jsonObj.optInt("shortenTime");
        }

        return result;
    }

    /**
     * The six header fields are required, and a missing one discards the whole building. The
     * nested parts are optional. The current production is read only when produceStatus is 1, and
     * if that nested object fails to parse it is left null without rejecting the building. The
     * production options list stays null when "produceVOList" is missing or empty, and invalid
     * entries are skipped.
     */
    public static BuildItem buildItemParse(JSONObject jsonObj) {
        BuildItem buildItem = null;
        if (jsonObj == null) {
        } else {
            buildItem = new BuildItem();
            try {
                buildItem.id = jsonObj.getInt("id");
                buildItem.buildId = jsonObj.getInt("buildId");
                buildItem.level = jsonObj.getInt("level");
                buildItem.buildType = jsonObj.getInt("buildType");
                buildItem.status = jsonObj.getInt("status");
                buildItem.produceStatus = jsonObj.getInt("produceStatus");
                // Any produceStatus other than 1, such as 0, leaves playerProduceItem null even if
                // "playerProduceVO" is present.
                if (buildItem.produceStatus == 1)
                    buildItem.playerProduceItem = playerProduceItemParse(jsonObj.optJSONObject("playerProduceVO"));
                JSONArray produceArray = jsonObj.optJSONArray("produceVOList");
                if (produceArray != null && produceArray.length() > 0) {
                    buildItem.produceItemList = new ArrayList<ProduceItem>();
                    ProduceItem produceItem;
                    for (int i = 0; i < produceArray.length(); i++) {
                        produceItem = produceItemParse(produceArray.optJSONObject(i));
                        if (produceItem != null) {
                            buildItem.produceItemList.add(produceItem);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                buildItem = null;
            }
        }
        return buildItem;
    }

    /**
     * The header fields are lenient, but "buildPropsList" is read with getJSONArray, so a response
     * without that array throws and the whole result becomes null. Inside the array every prop key
     * is required, and one malformed prop discards the entire upgrade data, not just that entry.
     */
    public static BuildingUpgradeData buildingUpgradeDataParse(JSONObject jsonObj) {
        BuildingUpgradeData ret = null;
        if (jsonObj == null) {
        } else {
            ret = new BuildingUpgradeData();
            try {
                ret.buildType = jsonObj.optInt("buildType");
                ret.oldLevel = jsonObj.optInt("oldLevel");
                ret.oldValue = jsonObj.optString("oldValue");
                ret.newLevel = jsonObj.optInt("newLevel");
                ret.newValue = jsonObj.optString("newValue");
                ret.leaseLevel = jsonObj.optInt("leaseLevel");
                ret.needCoinCount = jsonObj.optInt("needCoinCount");
                JSONArray jsonArray = jsonObj.getJSONArray("buildPropsList");
                // getJSONArray never returns null, so in practice only the length check decides;
                // an empty array leaves buildPropsList unset.
                if (jsonArray != null && jsonArray.length() > 0) {
                    ret.buildPropsList = new ArrayList<BuildingUpgradeData.BuildProps>();
                    BuildingUpgradeData.BuildProps buildProps;
                    JSONObject jsonProps;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        buildProps = new BuildingUpgradeData.BuildProps();
                        jsonProps = jsonArray.getJSONObject(i);
                        buildProps.propsId = jsonProps.getInt("propsId");
                        buildProps.propsName = jsonProps.getString("propsName");
                        buildProps.needCount = jsonProps.getInt("needCount");
                        buildProps.hasCount = jsonProps.getInt("hasCount");
                        buildProps.buyPrice = jsonProps.getInt("buyPrice");
                        ret.buildPropsList.add(buildProps);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ret = null;
            }

        }
        return ret;
    }

    /**
     * Requires id, name, startLevel, endLevel and missionProgressId; a missing one returns null.
     * Monsters and attacking players are optional. Mission progress is pushed into the cache as
     * the last step, so any exception earlier, for instance a non-object monster entry, means the
     * cache is not updated for this island.
     */
    public static IslandData islandDataParse(JSONObject jsonObj) {
        IslandData retData = null;
        if (jsonObj == null) {
        } else {
            retData = new IslandData();
            try {
                retData.id = jsonObj.getInt("id");
                retData.name = jsonObj.getString("name");
                retData.startLevel = jsonObj.getInt("startLevel");
                retData.endLevel = jsonObj.getInt("endLevel");
                retData.missionProgressId = jsonObj.getInt("missionProgressId");
                JSONArray monsterArray = jsonObj.optJSONArray("monsterList");
                if (monsterArray != null && monsterArray.length() > 0) {
                    retData.monsterList = new ArrayList<IslandMonsterItem>();
                    JSONObject monsterJsonObj;
                    IslandMonsterItem monsterItem;
                    for (int i = 0; i < monsterArray.length(); i++) {
                        // getJSONObject throws on an element that is not an object, which is
                        // caught below and discards the whole island rather than just that
                        // monster.
                        monsterJsonObj = monsterArray.getJSONObject(i);
                        monsterItem = new IslandMonsterItem();
                        monsterItem.id = monsterJsonObj.optInt("id");
                        monsterItem.name = monsterJsonObj.optString("name");
                        monsterItem.hpValue = monsterJsonObj.optInt("hpValue");
                        monsterItem.monsterType = monsterJsonObj.optInt("monsterType");
                        monsterItem.hasMission = monsterJsonObj.optBoolean("hasMission");
                        retData.monsterList.add(monsterItem);
                    }
                }

                ArrayList<IslandAtkPlayerItem> islandAtkPlayerItemList = islandAtkPlayerItemListParser(jsonObj.optJSONArray("atkPlayerList"));
                // atkPlayerList is only assigned when at least one attacker is present; otherwise
                // the field keeps its default.
                if (islandAtkPlayerItemList != null && islandAtkPlayerItemList.size() > 0) {
                    retData.atkPlayerList = islandAtkPlayerItemList;
                }
                // This side effect updates the shared mission cache, and so may change
                // AppBase.currMainMissionId and simpleMissionList; it does not touch retData.
                DataParserUtils.questProgressList(jsonObj.optJSONArray("missionProgressVOList"));
            } catch (JSONException e) {
                e.printStackTrace();
                retData = null;
            }

        }
        return retData;
    }

    /**
     * Shared by islandDataParser and attackResultParser. Returns null for a missing or empty
     * array, so both callers keep their previous attacker list in that case. All fields are
     * lenient.
     */
    public static ArrayList<IslandAtkPlayerItem> islandAtkPlayerItemListParser(JSONArray atkPlayerArray) {
        if (atkPlayerArray != null && atkPlayerArray.length() > 0) {
            ArrayList<IslandAtkPlayerItem> list = new ArrayList<IslandAtkPlayerItem>();
            IslandAtkPlayerItem atkPlayerItem;
            JSONObject atkPlayerJsonObj;
            for (int i = 0; i < atkPlayerArray.length(); i++) {
                atkPlayerJsonObj = atkPlayerArray.optJSONObject(i);
                atkPlayerItem = new IslandAtkPlayerItem();
                atkPlayerItem.id = atkPlayerJsonObj.optInt("id");
                atkPlayerItem.name = atkPlayerJsonObj.optString("name");
                atkPlayerItem.boatId = atkPlayerJsonObj.optInt("boatId");
                atkPlayerItem.level = atkPlayerJsonObj.optInt("level");
                atkPlayerItem.hasMission = atkPlayerJsonObj.optBoolean("hasMission");
                list.add(atkPlayerItem);
            }

            return list;
        }
        return null;
    }

    /**
     * Name, desc and vip are optional; every price, level and stat key is required, and a missing
     * one makes the whole item null. The image id comes from "iconId", and storeCate is fixed to 0
     * for every item built here.
     */
    public static StoreWeaponItem storeWeaponItemParser(JSONObject jsonObj) {
        StoreWeaponItem retItem;
        if (jsonObj == null) {
            retItem = null;
        } else {
            retItem = new StoreWeaponItem();
            try {
                retItem.id = jsonObj.getInt("id");
                retItem.name = jsonObj.optString("name");
                retItem.desc = jsonObj.optString("desc");
                retItem.priceCount = jsonObj.getInt("priceCount");
                retItem.priceType = jsonObj.getInt("priceType");
                retItem.leaseLevel = jsonObj.getInt("leaseLevel");
                retItem.friendNeed = jsonObj.getInt("friendNeed");
                retItem.type = jsonObj.getInt("type");
                retItem.grade = jsonObj.getInt("grade");
                retItem.hp = jsonObj.getInt("hp");
                retItem.atk = jsonObj.getInt("atk");
                retItem.def = jsonObj.getInt("def");
                retItem.crit = jsonObj.getInt("crit");
                retItem.hit = jsonObj.getInt("hit");
                retItem.imgResId = jsonObj.getInt("iconId");
                retItem.storeCate = 0;
                retItem.vip = jsonObj.optBoolean("vip");
            } catch (JSONException e) {
                e.printStackTrace();
                retItem = null;
            }

        }
        return retItem;
    }

    /**
     * "eqpList" is required: if it is absent, getJSONArray throws, the trace is printed and null
     * is returned. An empty array also gives null. Entries that storeWeaponItemParser rejects are
     * skipped, not fatal.
     */
    public static ArrayList<StoreBaseItem> storeWeaponItemListParser(JSONObject jsonObj) {
        ArrayList<StoreBaseItem> list = null;
        if (jsonObj == null) {
        } else {
            try {
                JSONArray jsonArray = jsonObj.getJSONArray("eqpList");
                if (jsonArray == null || jsonArray.length() == 0) {

                } else {
                    list = new ArrayList<StoreBaseItem>();
                    StoreWeaponItem weaponItem;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        weaponItem = storeWeaponItemParser(jsonArray.optJSONObject(i));
                        if (weaponItem != null) {
                            list.add(weaponItem);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                list = null;
            }

        }
        return list;

    }

    /**
     * Declared to return PackBaseItem but builds a PackWeaponItem, so callers may cast it back to
     * read weapon fields. storeCate is set before the try, yet the object is dropped anyway on any
     * exception. The image id comes from "imgResId" here, not "iconId", and the "eqpId" key is
     * stored as relObjId.
     */
    public static PackBaseItem packWeaponItemParser(JSONObject jsonObj) {
        PackWeaponItem retItem;
        if (jsonObj == null) {
            retItem = null;
        } else {
            retItem = new PackWeaponItem();
            retItem.storeCate = 0;
            try {
                retItem.id = jsonObj.getInt("id");
                retItem.imgResId = jsonObj.getInt("imgResId");
                retItem.name = jsonObj.optString("name");
                retItem.desc = jsonObj.optString("desc");
                retItem.leaseLevel = jsonObj.getInt("leaseLevel");
                retItem.count = jsonObj.getInt("count");
                retItem.type = jsonObj.getInt("type");
                retItem.grade = jsonObj.getInt("grade");
                retItem.buffLevel = jsonObj.getInt("buffLevel");
                retItem.hp = jsonObj.getInt("hp");
                retItem.atk = jsonObj.getInt("atk");
                retItem.def = jsonObj.getInt("def");
                retItem.crit = jsonObj.getInt("crit");
                retItem.hit = jsonObj.getInt("hit");
                retItem.friendNeed = jsonObj.getInt("friendNeed");
                retItem.relObjId = jsonObj.getInt("eqpId");
                retItem.vip = jsonObj.optBoolean("vip");
                retItem.sellPrice = jsonObj.getInt("sellPrice");
            } catch (JSONException e) {
                e.printStackTrace();
                retItem = null;
            }
        }
        return retItem;
    }

    /**
     * The list is created before the array is read, so a wrapper whose "eqpList" is present but
     * empty gives an empty list, while a missing "eqpList" throws and gives null. This differs
     * from storeWeaponItemListParser, which returns null in both cases.
     */
    public static ArrayList<PackBaseItem> packWeaponItemListParser(JSONObject jsonObj) {
        ArrayList<PackBaseItem> retList = null;
        if (jsonObj == null) {

        } else {
            retList = new ArrayList<PackBaseItem>();
            try {
                JSONArray jsonArray = jsonObj.getJSONArray("eqpList");
                PackBaseItem weaponItem;
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        weaponItem = packWeaponItemParser(jsonArray.optJSONObject(i));
                        if (weaponItem != null) {
                            retList.add(weaponItem);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                retList = null;
            }
        }
        return retList;
    }

    /**
     * Strict for every key except desc. propsType 0 maps to storeCate 2, 1 maps to 1, and anything
     * else maps to 3. This is not the mapping in propsParser: for example, a propsType of 2 gives
     * storeCate 3 here but 2 there.
     */
    public static PackBaseItem packPropsItemParser(JSONObject jsonObj) {
        PackBaseItem retItem;
        if (jsonObj == null) {
            retItem = null;
        } else {
            retItem = new PackBaseItem();
            try {
                retItem.id = jsonObj.getInt("id");
                retItem.relObjId = jsonObj.getInt("propsId");
                retItem.imgResId = jsonObj.getInt("imgResId");
                retItem.name = jsonObj.getString("name");
                retItem.desc = jsonObj.optString("desc");
                retItem.count = jsonObj.getInt("count");
                retItem.type = jsonObj.getInt("propsType");
                if (retItem.type == 0)
                    retItem.storeCate = 2;
                else if (retItem.type == 1)
                    retItem.storeCate = 1;
                else
                    retItem.storeCate = 3;
            } catch (JSONException e) {
                e.printStackTrace();
                retItem = null;
            }
        }
        return retItem;
    }

    /**
     * retList is not reset in the catch block, so a missing "propsList" yields an empty list. A
     * non-object element makes getJSONObject throw, which stops the loop and returns the items
     * parsed before it.
     */
    public static ArrayList<PackBaseItem> packPropsItemListParser(JSONObject jsonObj) {
        ArrayList<PackBaseItem> retList = null;
        if (jsonObj == null) {

        } else {
            retList = new ArrayList<PackBaseItem>();
            try {
                JSONArray jsonArray = jsonObj.getJSONArray("propsList");
                PackBaseItem baseItem;
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        baseItem = packPropsItemParser(jsonArray.getJSONObject(i));
                        if (baseItem != null) {
                            retList.add(baseItem);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return retList;
    }

    /**
     * All seven keys are required; if any is missing or non-numeric, the trace is printed and null
     * is returned.
     */
    public static DockEquipedItem dockEquipedItemParse(JSONObject jsonObj) {
        DockEquipedItem retItem;
        if (jsonObj == null) {
            retItem = null;
        } else {
            retItem = new DockEquipedItem();
            try {
                retItem.id = jsonObj.getInt("id");
                retItem.resIcnId = jsonObj.getInt("resIcnId");
                retItem.eqpId = jsonObj.getInt("eqpId");
                retItem.grade = jsonObj.getInt("grade");
                retItem.type = jsonObj.getInt("type");
                retItem.level = jsonObj.getInt("level");
                retItem.lockedLevel = jsonObj.getInt("lockedLevel");
            } catch (JSONException e) {
                e.printStackTrace();
                retItem = null;
            }
        }
        return retItem;
    }

    /**
     * Returns null for a missing or empty array; otherwise it keeps only the entries that
     * dockEquipedItemParse accepts.
     */
    public static ArrayList<DockEquipedItem> dockEquipedItemListParse(JSONArray jsonArray) {
        ArrayList<DockEquipedItem> retList;
        if (jsonArray == null || jsonArray.length() == 0) {
            retList = null;
        } else {
            retList = new ArrayList<DockEquipedItem>();
            for (int i = 0; i < jsonArray.length(); i++) {
                DockEquipedItem item = dockEquipedItemParse(jsonArray.optJSONObject(i));
                if (item != null)
                    retList.add(item);
            }
        }
        return retList;

    }

    /**
     * Name and every stat key are required, while desc, storeType and leaseLevel are optional and
     * default to "" or 0.
     */
    public static DockEquipUseItem dockEquipUseItemParser(JSONObject jsonObj) {
        DockEquipUseItem retItem;

        if (jsonObj == null) {
            retItem = null;
        } else {
            retItem = new DockEquipUseItem();
            try {
                retItem.id = jsonObj.getInt("id");
                retItem.relObjId = jsonObj.getInt("relObjId");
                retItem.imgResId = jsonObj.getInt("imgResId");
                retItem.name = jsonObj.getString("name");
                retItem.desc = jsonObj.optString("desc");
                retItem.grade = jsonObj.getInt("grade");
                retItem.buffLevel = jsonObj.getInt("buffLevel");
                retItem.hp = jsonObj.getInt("hp");
                retItem.atk = jsonObj.getInt("atk");
                retItem.def = jsonObj.getInt("def");
                retItem.crit = jsonObj.getInt("crit");
                retItem.hit = jsonObj.getInt("hit");
                retItem.type = jsonObj.getInt("type");
                retItem.storeType = jsonObj.optInt("storeType");
                retItem.leaseLevel = jsonObj.optInt("leaseLevel");
            } catch (JSONException e) {
                e.printStackTrace();
                retItem = null;
            }
        }

        return retItem;
    }

    /**
     * Only a null array yields null; an empty array yields an empty list, unlike
     * dockEquipedItemListParse.
     */
    public static ArrayList<DockEquipUseItem> dockEquipUseItemListParser(JSONArray jsonArray) {

        ArrayList<DockEquipUseItem> retList;
        if (jsonArray == null) {
            retList = null;
        } else {
            retList = new ArrayList<DockEquipUseItem>();
            DockEquipUseItem item;
            for (int i = 0; i < jsonArray.length(); i++) {
                item = dockEquipUseItemParser(jsonArray.optJSONObject(i));
                if (item != null)
                    retList.add(item);
            }

        }

        return retList;
    }

    /**
     * Almost every key is required, so the result exists only when the server sends the full set
     * of old and new stats and prop ids. The two nested prop objects are optional: propsParser
     * gives null when "needPropsVO" or "recommPropsVO" is absent. The success rate is kept as a
     * string.
     */
    public static EquipUpgradeData equipUpgradeDataParser(JSONObject jsonObj) {
        EquipUpgradeData retData;
        if (jsonObj == null) {
            retData = null;
        } else {
            retData = new EquipUpgradeData();
            try {
                retData.vipEqp = jsonObj.optBoolean("vipEqp");
                retData.usingEqpLogId = jsonObj.getInt("usingEqpLogId");
                retData.eqpId = jsonObj.getInt("eqpId");
                retData.eqpName = jsonObj.optString("eqpName");
                retData.grade = jsonObj.getInt("grade");
                retData.imgResId = jsonObj.getInt("imgResId");
                retData.type = jsonObj.getInt("type");
                retData.oldLevel = jsonObj.getInt("oldLevel");
                retData.oldHp = jsonObj.getInt("oldHp");
                retData.oldAtk = jsonObj.getInt("oldAtk");
                retData.oldDef = jsonObj.getInt("oldDef");
                retData.oldHit = jsonObj.getInt("oldHit");
                retData.oldCrit = jsonObj.getInt("oldCrit");
                retData.newLevel = jsonObj.getInt("newLevel");
                retData.newHp = jsonObj.getInt("newHp");
                retData.newAtk = jsonObj.getInt("newAtk");
                retData.newDef = jsonObj.getInt("newDef");
                retData.newHit = jsonObj.getInt("newHit");
                retData.newCrit = jsonObj.getInt("newCrit");
                retData.needProps = propsParser(jsonObj.optJSONObject("needPropsVO"));
                retData.hasPropsCount = jsonObj.getInt("hasPropsCount");
                retData.needPropsCount = jsonObj.getInt("needPropsCount");
                retData.useProps1Id = jsonObj.getInt("useProps1Id");
                retData.useProps2Id = jsonObj.getInt("useProps2Id");
                retData.useProps3Id = jsonObj.getInt("useProps3Id");
                retData.succRate = jsonObj.getString("succRate");
                retData.useProps1IcnId = jsonObj.getInt("useProps1IcnId");
                retData.useProps2IcnId = jsonObj.getInt("useProps2IcnId");
                retData.useProps3IcnId = jsonObj.getInt("useProps3IcnId");
                retData.upRateProps = propsParser(jsonObj.optJSONObject("recommPropsVO"));
            } catch (JSONException e) {
                e.printStackTrace();
                retData = null;
            }
        }
        return retData;

    }

    /**
     * Only "id" is required; the other fields are lenient, and version is read as a long with 0 as
     * its default.
     */
    public static DuelInfo duelInfoParser(JSONObject jsonObj) {
        DuelInfo duelInfo;
        if (jsonObj == null) {
            duelInfo = null;
        } else {
            duelInfo = new DuelInfo();
            try {
                duelInfo.id = jsonObj.getInt("id");
                duelInfo.avatarIcnId = jsonObj.optInt("avatarIcnId");
                duelInfo.duelType = jsonObj.optInt("duelType");
                duelInfo.entryFee = jsonObj.optInt("entryFee");
                duelInfo.feeType = jsonObj.optInt("feeType");
                duelInfo.guardCount = jsonObj.optInt("guardCount");
                duelInfo.guardName = jsonObj.optString("guardName");
                duelInfo.playerId = jsonObj.optInt("playerId");
                duelInfo.totalBonus = jsonObj.optInt("totalBonus");
                duelInfo.version = jsonObj.optLong("version");
                duelInfo.minLevel = jsonObj.optInt("minLevel");
                duelInfo.maxLevel = jsonObj.optInt("maxLevel");
            } catch (JSONException e) {
                e.printStackTrace();
                duelInfo = null;
            }
        }
        return duelInfo;
    }

    /**
     * All eight keys are required; an entry missing any of them is dropped by legendDataParser
     * rather than failing the whole legend data.
     */
    public static LegendUserItem legendUserItemParser(JSONObject jsonObj) {
        LegendUserItem retItem;
        if (jsonObj == null) {
            retItem = null;
        } else {
            retItem = new LegendUserItem();
            try {
                retItem.id = jsonObj.getInt("id");
                retItem.playerId = jsonObj.getInt("playerId");
                retItem.name = jsonObj.getString("name");
                retItem.vipStatus = jsonObj.getInt("vipStatus");
                retItem.level = jsonObj.getInt("level");
                retItem.order = jsonObj.getInt("order");
                retItem.mapOrder = jsonObj.getInt("mapOrder");
                retItem.avatarId = jsonObj.getInt("avatarId");
            } catch (JSONException e) {
                e.printStackTrace();
                retItem = null;
            }
        }

        return retItem;
    }

    /**
     * A missing "duelInfos" key throws inside getJSONArray and is swallowed silently, with no
     * trace printed, so the result is null. The jsonObj argument itself must not be null.
     */
    public static ArrayList<DuelInfo> parseDuelInfos(JSONObject jsonObj) {
        ArrayList<DuelInfo> list = null;
        try {
            JSONArray jsonArray = jsonObj.getJSONArray("duelInfos");
            list = parseDuelInfos(jsonArray);
        } catch (JSONException e1) {
        }
        return list;

    }

    /**
     * Returns null for a null or empty array. Elements that duelInfoParser rejects are skipped,
     * but an element that is not an object makes getJSONObject throw, and then the whole list
     * becomes null.
     */
    public static ArrayList<DuelInfo> parseDuelInfos(JSONArray jsonArray) {

        ArrayList<DuelInfo> list;
        if (jsonArray == null) {
            list = null;
        } else {
            try {

                if (jsonArray == null || jsonArray.length() <= 0) {
                    list = null;
                } else {
                    list = new ArrayList<DuelInfo>();
                    DuelInfo duelInfo;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        duelInfo = duelInfoParser(jsonArray.getJSONObject(i));
                        if (duelInfo != null) {
                            list.add(duelInfo);
                        }
                    }
                }
            } catch (JSONException e) {
                list = null;
            }
        }

        return list;
    }

    /**
     * Six counters are required and mapOrder is optional. The user list skips entries that
     * legendUserItemParser rejects, but a non-object element in either array throws and discards
     * the whole LegendData. Each list field is only set when its array is non-empty.
     */
    public static LegendData legendDataParser(JSONObject jsonObj) {
        LegendData legendData;
        if (jsonObj == null) {
            legendData = null;
        } else {
            legendData = new LegendData();
            try {
                legendData.id = jsonObj.getInt("id");
                legendData.type = jsonObj.getInt("type");
                legendData.maxAtkCount = jsonObj.getInt("maxAtkCount");
                legendData.curAtkCount = jsonObj.getInt("curAtkCount");
                legendData.order = jsonObj.getInt("order");
                legendData.streakWin = jsonObj.getInt("streakWin");
                legendData.mapOrder = jsonObj.optInt("mapOrder");
                JSONArray jsonArray = jsonObj.optJSONArray("playerLegendVOs");
                if (jsonArray != null && jsonArray.length() > 0) {
                    ArrayList<LegendUserItem> legendUserItems = new ArrayList<LegendUserItem>();
                    LegendUserItem item;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        item = legendUserItemParser(jsonArray.getJSONObject(i));
                        if (item != null) {
                            legendUserItems.add(item);
                        }
                    }
                    legendData.legendUserItems = legendUserItems;
                }
                JSONArray rewardsJson = jsonObj.optJSONArray("rewards");
                if (rewardsJson != null && rewardsJson.length() > 0) {
                    ArrayList<Reward> rewards = new ArrayList<Reward>();
                    Reward reward;
                    JSONObject obj;
                    for (int i = 0; i < rewardsJson.length(); i++) {
                        // Rewards are built inline with lenient name and count; like the user
                        // list, this array is read with getJSONObject, so a non-object element
                        // aborts the parse.
                        obj = rewardsJson.getJSONObject(i);
                        reward = new Reward();
                        reward.name = obj.optString("name");
                        reward.count = obj.optInt("count");
                        rewards.add(reward);
                    }
                    legendData.rewards = rewards;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                legendData = null;
            }

        }
        return legendData;
    }

    /**
     * Returns null for a missing or empty array, which playerPaser uses as its signal to keep the
     * previous island list. Each island keeps only id, name and startLevel.
     */
    public static ArrayList<IslandSimple> islandSimpleListParser(JSONArray jsonArray) {
        ArrayList<IslandSimple> retList = null;
        if (jsonArray == null || jsonArray.length() == 0) {
        } else if (jsonArray != null && jsonArray.length() > 0) {
            retList = new ArrayList<IslandSimple>();
            IslandSimple islandSimple;
            JSONObject oIsland;
            for (int i = 0; i < jsonArray.length(); i++) {
                oIsland = jsonArray.optJSONObject(i);
                islandSimple = new IslandSimple();
                islandSimple.id = oIsland.optInt("id");
                islandSimple.name = oIsland.optString("name");
                islandSimple.startLevel = oIsland.optInt("startLevel");
                retList.add(islandSimple);
            }
        }
        return retList;
    }

    /**
     * All six keys are required; socialUserItemList drops users that fail here.
     */
    public static SocialUserItem socialUserItemParser(JSONObject jsonObj) {
        SocialUserItem userItem;
        if (jsonObj == null) {
            userItem = null;
        } else {
            userItem = new SocialUserItem();
            try {
                userItem.id = jsonObj.getInt("id");
                userItem.name = jsonObj.getString("name");
                userItem.resId = jsonObj.getInt("resId");
                userItem.level = jsonObj.getInt("level");
                userItem.camp = jsonObj.getInt("camp");
                userItem.vipStatus = jsonObj.getInt("vipStatus");
            } catch (JSONException e) {
                e.printStackTrace();
                userItem = null;
            }
        }

        return userItem;
    }

    /**
     * A null array gives null, but an empty array gives an empty list, so callers can tell no data
     * from an empty friend list.
     */
    public static ArrayList<SocialUserItem> socialUserItemList(JSONArray jsonArray) {
        ArrayList<SocialUserItem> retList;
        SocialUserItem userItem;
        if (jsonArray == null) {
            retList = null;
        } else {
            retList = new ArrayList<SocialUserItem>();
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    userItem = socialUserItemParser(jsonArray.optJSONObject(i));
                    if (userItem != null) {
                        retList.add(userItem);
                    }
                }
            }
        }
        return retList;
    }

    /**
     * Both prices are doubles read with optDouble, so a missing price becomes NaN, not 0. A null
     * or empty array gives null.
     */
    public static ArrayList<GemItem> gemItemListParser(JSONArray jsonArray) {
        ArrayList<GemItem> retList;
        if (jsonArray == null || jsonArray.length() == 0) {
            retList = null;
        } else {
            retList = new ArrayList<GemItem>();

            GemItem gemItem;
            JSONObject obj;
            for (int i = 0; i < jsonArray.length(); i++) {
                obj = jsonArray.optJSONObject(i);
                gemItem = new GemItem();
                gemItem.id = obj.optInt("id");
                gemItem.price = obj.optDouble("price");
                gemItem.priceCn = obj.optDouble("priceCn");
                gemItem.gemCount = obj.optInt("gemCount");
                gemItem.discount = obj.optInt("discount");
                retList.add(gemItem);
            }
        }
        return retList;
    }

    /**
     * Every key is required. Unlike most strict parsers here, a failure returns null without
     * printing a stack trace.
     */
    public static CommentItem commentItemParser(JSONObject jsonObj) {
        CommentItem retItem;
        if (jsonObj == null) {
            retItem = null;
        } else {
            retItem = new CommentItem();
            try {
                retItem.id = jsonObj.getInt("id");
                retItem.senderId = jsonObj.getInt("senderId");
                retItem.senderName = jsonObj.getString("senderName");
                retItem.content = jsonObj.getString("content");
                retItem.senderVipStatus = jsonObj.getInt("senderVipStatus");
                retItem.type = jsonObj.getInt("type");

                retItem.receiverId = jsonObj.getInt("receiverId");
                retItem.time = jsonObj.getString("time");
            } catch (JSONException e) {
                retItem = null;
            }

        }
        return retItem;
    }

    /**
     * A null array gives null and an empty array gives an empty list; comments that fail to parse
     * are skipped.
     */
    public static ArrayList<CommentItem> commentItemListParser(JSONArray jsonArray) {
        ArrayList<CommentItem> retList;
        if (jsonArray == null) {
            retList = null;
        } else {
            retList = new ArrayList<CommentItem>();
            CommentItem item;
            for (int i = 0; i < jsonArray.length(); i++) {
                item = commentItemParser(jsonArray.optJSONObject(i));
                if (item != null) {
                    retList.add(item);
                }
            }
        }
        return retList;
    }

    /**
     * Returns null when "items" is missing or empty, even if mineValue and mineType are present.
     * The tabId argument is stamped into each item's type, so every item records which ranking tab
     * it belongs to; for tabId 2 all items get type 2.
     */
    public static RankVO rankVOParser(JSONObject jsonObj, int tabId) {
        RankVO retVO = null;
        if (jsonObj != null) {
            JSONArray jsonArray = jsonObj.optJSONArray("items");
            RankVO.Item itemVO;
            if (jsonArray == null || jsonArray.length() == 0) {

            } else {
                retVO = new RankVO();
                retVO.mineValue = jsonObj.optInt("mineValue");
                retVO.mineType = jsonObj.optInt("mineType");
                ArrayList<RankVO.Item> itemVOList = new ArrayList<RankVO.Item>();

                JSONObject oRank;
                for (int i = 0; i < jsonArray.length(); i++) {
                    oRank = jsonArray.optJSONObject(i);
                    itemVO = new RankVO.Item();
                    itemVO.playerOrder = oRank.optInt("playerOrder");
                    itemVO.isVip = oRank.optBoolean("isVip");
                    itemVO.playerLevel = oRank.optInt("playerLevel");
                    itemVO.value = oRank.optInt("value");
                    itemVO.name = oRank.optString("name");
                    itemVO.type = tabId;
                    itemVOList.add(itemVO);

                }
                retVO.items = itemVOList;

            }
        }

        return retVO;
    }

    /**
     * Lenient: any non-null object yields a message, with missing fields as 0 or "".
     */
    public static MessageItem messageItemParser(JSONObject jsonObj) {
        MessageItem retItem;
        if (jsonObj == null) {
            retItem = null;
        } else {
            retItem = new MessageItem();
            retItem.id = jsonObj.optInt("id");
            retItem.time = jsonObj.optString("time");
            retItem.content = jsonObj.optString("content");
            retItem.type = jsonObj.optInt("type");
            retItem.senderId = jsonObj.optInt("senderId");
        }
        return retItem;
    }

    /**
     * Null for a missing or empty array; entries that are not objects are skipped.
     */
    public static ArrayList<MessageItem> messageItemListParser(JSONArray jsonArray) {
        ArrayList<MessageItem> retList;
        if (jsonArray == null || jsonArray.length() == 0) {
            retList = null;
        } else {
            retList = new ArrayList<MessageItem>();
            MessageItem item;
            for (int i = 0; i < jsonArray.length(); i++) {
                item = messageItemParser(jsonArray.optJSONObject(i));
                if (item != null) {
                    retList.add(item);
                }
            }
        }
        return retList;
    }

    /**
     * The caller must pass a non-null object, because fields are read before any null check, and a
     * result is always returned. Attack sequences are read first and mission progress goes to the
     * cache; then the optional win, lost, legend and duel sections are read. Each section that is
     * present overwrites the shared other* fields on the result, so the last present section wins.
     * For example, if both winResult and duelResult are present, result.otherHp comes from
     * duelResult.
     */
    public static AttackResult attackResultParser(JSONObject jsonObj) {
        AttackResult result = new AttackResult();
        result.atkType = jsonObj.optInt("atkType");
        result.errorCode = jsonObj.optInt("errorCode");
        JSONArray seqs = jsonObj.optJSONArray("seqs");
        // atkSeqs stays at its default when "seqs" is missing or empty; null elements in the array
        // are skipped.
        if (seqs != null && seqs.length() > 0) {
            ArrayList<AttackSeq> atkSeqs = new ArrayList<AttackSeq>();
            result.atkSeqs = atkSeqs;
            AttackSeq seq;
            JSONObject obj;
            for (int i = 0; i < seqs.length(); i++) {
                obj = seqs.optJSONObject(i);
                if (obj != null) {
                    seq = new AttackSeq();
                    seq.atkType = obj.optInt("atkType");
                    seq.harm = obj.optInt("harm");
                    atkSeqs.add(seq);
                }
            }
        }
        JSONArray misprgl = jsonObj.optJSONArray("missionProgressList");
        // Runs before any result section is read, so the cache and the mission-related AppBase
        // fields are already updated when the caller inspects the result.
        DataParserUtils.questProgressList(misprgl);
        JSONObject winRes = jsonObj.optJSONObject("winResult");
        if (winRes != null) {
            AttackWinResult winResult = new AttackWinResult();
            result.winResult = winResult;
            winResult.coinCount = winRes.optInt("coinCount");
            winResult.eqpGrade = winRes.optInt("eqpGrade");
            winResult.eqpIcnId = winRes.optInt("eqpIcnId");
            winResult.eqpName = winRes.optString("eqpName");
            winResult.expCount = winRes.optInt("expCount");
            winResult.honorCount = winRes.optInt("honorCount");
            winResult.mPropsIcnId = winRes.optInt("mPropsIcnId");
            winResult.mPropsName = winRes.optString("mPropsName");
            winResult.myLostSeaman = winRes.optInt("myLostSeaman");
            winResult.myName = winRes.optString("myName");
            winResult.otherLostSeaman = winRes.optInt("otherLostSeaman");
            winResult.propsIcnId = winRes.optInt("propsIcnId");
            winResult.propsName = winRes.optString("propsName");
            // Each chained assignment stores the same value on the section object and on the
            // top-level result, so callers can read opponent stats without knowing which section
            // was sent.
            result.otherAtk = winResult.otherAtk = winRes.optInt("otherAtk");
            result.otherCrit = winResult.otherCrit = winRes.optInt("otherCrit");
            result.otherDef = winResult.otherDef = winRes.optInt("otherDef");
            result.otherHit = winResult.otherHit = winRes.optInt("otherHit");
            result.otherHp = winResult.otherHp = winRes.optInt("otherHp");
            result.otherName = winResult.otherName = winRes.optString("otherName");
            result.otherId = winResult.otherId = winRes.optInt("otherId");
            result.otherLevel = winResult.otherLevel = winRes.optInt("otherLevel");
            result.otherAvatarResId = winResult.otherAvatarResId = winRes.optInt("otherAvatarResId");

        }
        JSONObject lostRes = jsonObj.optJSONObject("lostResult");
        if (lostRes != null) {
            AttackLostResult lostResult = new AttackLostResult();
            result.lostResult = lostResult;
            lostResult.myCommonHarm = lostRes.optInt("myCommonHarm");
            lostResult.myCritHarm = lostRes.optInt("myCritHarm");
            lostResult.myLostSeaman = lostRes.optInt("myLostSeaman");
            lostResult.myMissCount = lostRes.optInt("myMissCount");
            lostResult.otherCommonHarm = lostRes.optInt("otherCommonHarm");
            lostResult.otherCritHarm = lostRes.optInt("otherCritHarm");
            lostResult.otherLostSeaman = lostRes.optInt("otherLostSeaman");
            lostResult.otherMissCount = lostRes.optInt("otherMissCount");
            result.otherHp = lostResult.otherHp = lostRes.optInt("otherHp");
            result.otherId = lostResult.otherId = lostRes.optInt("otherId");
            result.otherName = lostResult.otherName = lostRes.optString("otherName");
            result.otherAtk = lostResult.otherAtk = lostRes.optInt("otherAtk");
            result.otherCrit = lostResult.otherCrit = lostRes.optInt("otherCrit");
            result.otherHit = lostResult.otherHit = lostRes.optInt("otherHit");
            result.otherDef = lostResult.otherDef = lostRes.optInt("otherDef");
            result.otherLevel = lostResult.otherLevel = lostRes.optInt("otherLevel");
            result.otherAvatarResId = lostResult.otherAvatarResId = lostRes.optInt("otherAvatarResId");
        }

        JSONObject legendRes = jsonObj.optJSONObject("legendResult");
        if (legendRes != null) {
            AttackLegendResult legendResult = new AttackLegendResult();
            result.legendResult = legendResult;
            legendResult.myCommonHarm = legendRes.optInt("myCommonHarm");
            legendResult.myCritHarm = legendRes.optInt("myCritHarm");
            legendResult.myMissCount = legendRes.optInt("myMissCount");
            legendResult.otherCommonHarm = legendRes.optInt("otherCommonHarm");
            legendResult.otherCritHarm = legendRes.optInt("otherCritHarm");
            legendResult.otherMissCount = legendRes.optInt("otherMissCount");
            legendResult.myNewOrder = legendRes.optInt("myNewOrder");

            result.otherHp = legendResult.otherHp = legendRes.optInt("otherHp");
            result.otherId = legendResult.otherId = legendRes.optInt("otherId");
            result.otherName = legendResult.otherName = legendRes.optString("otherName");
            result.otherAtk = legendResult.otherAtk = legendRes.optInt("otherAtk");
            result.otherCrit = legendResult.otherCrit = legendRes.optInt("otherCrit");
            result.otherHit = legendResult.otherHit = legendRes.optInt("otherHit");
            result.otherDef = legendResult.otherDef = legendRes.optInt("otherDef");
            result.otherLevel = legendResult.otherLevel = legendRes.optInt("otherLevel");
            result.otherAvatarResId = legendResult.otherAvatarResId = legendRes.optInt("otherAvatarResId");
            // legendData
            JSONObject jsonLegendData = jsonObj.optJSONObject("legendData");
            LegendData newLegendData = DataParserUtils.legendDataParser(jsonLegendData);
            if (newLegendData != null) {
                AppBase.legendData = newLegendData;
            }
        }

        JSONObject duelRes = jsonObj.optJSONObject("duelResult");
        if (duelRes != null) {
            AttackDuelResult duelResult = new AttackDuelResult();
            result.duelResult = duelResult;

            duelResult.myCommonHarm = duelRes.optInt("myCommonHarm");
            duelResult.myCritHarm = duelRes.optInt("myCritHarm");
            duelResult.myMissCount = duelRes.optInt("myMissCount");
            duelResult.otherCommonHarm = duelRes.optInt("otherCommonHarm");
            duelResult.otherCritHarm = duelRes.optInt("otherCritHarm");
            duelResult.otherMissCount = duelRes.optInt("otherMissCount");

            result.otherHp = duelResult.otherHp = duelRes.optInt("otherHp");
            result.otherId = duelResult.otherId = duelRes.optInt("otherId");
            result.otherName = duelResult.otherName = duelRes.optString("otherName");
            result.otherAtk = duelResult.otherAtk = duelRes.optInt("otherAtk");
            result.otherCrit = duelResult.otherCrit = duelRes.optInt("otherCrit");
            result.otherHit = duelResult.otherHit = duelRes.optInt("otherHit");
            result.otherDef = duelResult.otherDef = duelRes.optInt("otherDef");
            result.otherLevel = duelResult.otherLevel = duelRes.optInt("otherLevel");
            result.otherAvatarResId = duelResult.otherAvatarResId = duelRes.optInt("otherAvatarResId");

            // Top-level duel info is only read when a duelResult is present; AppBase.duelInfos
            // changes only when parseDuelInfos returns a non-null list.
            JSONArray jsonDuelInfos = jsonObj.optJSONArray("duelInfos");
            ArrayList<DuelInfo> duelInfos = DataParserUtils.parseDuelInfos(jsonDuelInfos);
            if (duelInfos != null) {
                AppBase.duelInfos = duelInfos;
            }
        }

        // Attackers are refreshed only while an island is loaded in AppBase and the response lists
        // at least one; otherwise the island's previous list is kept.
        if (AppBase.islandData != null) {
            ArrayList<IslandAtkPlayerItem> islandAtkPlayerItemList = DataParserUtils.islandAtkPlayerItemListParser(jsonObj
                    .optJSONArray("atkPlayerList"));
            if (islandAtkPlayerItemList != null && islandAtkPlayerItemList.size() > 0) {
                AppBase.islandData.atkPlayerList = islandAtkPlayerItemList;
            }
        }

        return result;
    }

    /**
     * Returns null in three cases: no object, a loginStreak of 0 (including a missing key), or a
     * missing or empty "dayCountList". For example, a streak of 3 with five day counts yields a
     * full object. The awards list is read from the same object through parseAwardList.
     */
    public static DailyLoginRewradData dailyLoginRewradDataParser(JSONObject jsonObj) {
        DailyLoginRewradData retdata;
        if (jsonObj == null) {
            retdata = null;
        } else {
            retdata = new DailyLoginRewradData();
            retdata.loginStreak = jsonObj.optInt("loginStreak");
            if (retdata.loginStreak == 0) {
                retdata = null;
            } else {
                JSONArray jsonArray = jsonObj.optJSONArray("dayCountList");
                if (jsonArray == null || jsonArray.length() == 0) {
                    retdata = null;
                } else {
                    ArrayList<Integer> dayCountList = new ArrayList<Integer>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // optInt turns a non-numeric entry into 0 rather than dropping it, so the
                        // list always has the same length as the JSON array.
                        dayCountList.add(jsonArray.optInt(i));
                    }
                    retdata.dayCountList = dayCountList;
                    retdata.day5PropsResId = jsonObj.optInt("day5PropsResId");
                    retdata.day5PropsName = jsonObj.optString("day5PropsName");
                    // The explicit null fallback makes a missing VIP reward name null instead of
                    // "", so callers can test for its absence.
                    retdata.vipRewardName = jsonObj.optString("vipRewardName", null);
                    retdata.awards = parseAwardList(jsonObj);
                }

            }
        }
        return retdata;
    }

    /**
     * Lenient profile of another player. Buildings are assigned by the same buildType rule as
     * playerPaser (2 hotel, 0 cellar A, anything else cellar B), but into this object's fields, so
     * AppBase is not changed.
     */
    public static OtherPlayerVO otherPlayerVOParser(JSONObject jsonObj) {
        OtherPlayerVO retVO;
        if (jsonObj == null) {
            retVO = null;
        } else {
            retVO = new OtherPlayerVO();
            retVO.playerId = jsonObj.optInt("playerId");
            retVO.name = jsonObj.optString("name");
            retVO.avatarId = jsonObj.optInt("avatarId");
            // Replaces zero and negative avatar ids with the default drawable, a wider check than
            // the one in playerPaser.
            if (retVO.avatarId <= 0) {
                retVO.avatarId = R.drawable.avatar_man1;
            }
            retVO.level = jsonObj.optInt("level");
            retVO.vipStatus = jsonObj.optInt("vipStatus");
            retVO.relationShipType = jsonObj.optInt("relationShipType");
            retVO.boatId = jsonObj.optInt("boatId");
            retVO.camp = jsonObj.optInt("camp");
            JSONArray buildArray = jsonObj.optJSONArray("buildInfo");

            if (buildArray != null && buildArray.length() > 0) {

                for (int i = 0; i < buildArray.length(); i++) {
                    BuildItem buildItem = buildItemParse(buildArray.optJSONObject(i));
                    if (buildItem != null) {
                        if (buildItem.buildType == 2) {
                            retVO.buildHotel = buildItem;
                        } else if (buildItem.buildType == 0) {
                            retVO.buildCellarA = buildItem;
                        } else
                            retVO.buildCellarB = buildItem;
                    }
                }
            }
        }
        return retVO;
    }

    /**
     * Lenient: any non-null object yields data, with missing counts and ids as 0 and the friend
     * name as "".
     */
    public static FleeingSailorsData fleeingSailorsDataParser(JSONObject jsonObj) {
        FleeingSailorsData data;
        if (jsonObj == null) {
            data = null;
        } else {
            data = new FleeingSailorsData();
            data.coinCost = jsonObj.optInt("coinCost");
            data.friendId = jsonObj.optInt("friendId");
            data.friendName = jsonObj.optString("friendName");
            data.number = jsonObj.optInt("number");
            data.seamanLogId = jsonObj.optInt("seamanLogId");
            data.countDown = jsonObj.optInt("countDown");
        }
        return data;
    }

    /**
     * Lenient: fills the level and three icon and name pairs, defaulting missing values to 0 or
     * "".
     */
    public static LevelLockVO levelLockVOParser(JSONObject jsonObj) {
        LevelLockVO vo;
        if (jsonObj == null) {
            vo = null;
        } else {
            vo = new LevelLockVO();
            vo.level = jsonObj.optInt("level");
            vo.lock1Icon = jsonObj.optInt("lock1Icon");
            vo.lock1Name = jsonObj.optString("lock1Name");
            vo.lock2Icon = jsonObj.optInt("lock2Icon");
            vo.lock2Name = jsonObj.optString("lock2Name");
            vo.lock3Icon = jsonObj.optInt("lock3Icon");
            vo.lock3Name = jsonObj.optString("lock3Name");
            vo.attrCount = jsonObj.optInt("attrCount");
        }
        return vo;
    }

    /**
     * Expects the wrapper holding "simplelist" and returns null when that array is missing or
     * empty. Elements that are not objects are skipped.
     */
    public static ArrayList<SimpleMission> simpleMissionListParser(JSONObject jsonObj) {
        ArrayList<SimpleMission> retList = null;
        if (jsonObj == null) {

        } else {
            JSONArray jsonArray = jsonObj.optJSONArray("simplelist");
            if (jsonArray == null || jsonArray.length() == 0) {

            } else {
                retList = new ArrayList<SimpleMission>();
                SimpleMission mission;
                JSONObject obj;
                for (int i = 0; i < jsonArray.length(); i++) {
                    obj = jsonArray.optJSONObject(i);
                    if (obj != null) {
                        mission = new SimpleMission();
                        mission.desc = obj.optString("desc");
                        mission.title = obj.optString("title");
                        mission.missionId = obj.optInt("missionId");
                        mission.missionProgressId = obj.optInt("missionProgressId");
                        retList.add(mission);
                    }
                }
            }
        }
        return retList;
    }

    /**
     * Null for a missing or empty array; non-object entries are skipped, and each gossip keeps
     * only its content and time strings.
     */
    public static ArrayList<GossipItem> gossipItemListParser(JSONArray jsonArray) {
        ArrayList<GossipItem> retList;
        if (jsonArray == null || jsonArray.length() == 0) {
            retList = null;
        } else {
            retList = new ArrayList<GossipItem>();
            GossipItem gossipItem;
            JSONObject jsonObj;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObj = jsonArray.optJSONObject(i);
                if (jsonObj != null) {
                    gossipItem = new GossipItem();
                    gossipItem.content = jsonObj.optString("content");
                    gossipItem.time = jsonObj.optString("time");
                    retList.add(gossipItem);
                }
            }
        }
        return retList;
    }

    /**
     * Builds a promotion with nested reward groups, each holding optional prop items; a group's
     * propItems stays unset when its "propItems" array is missing or empty. Both array levels use
     * getJSONObject, so a non-object element throws. That, and any other Throwable, is caught and
     * turns the whole result into null.
     */
    public static HuoDong huoDongParser(JSONObject promotion) {
        HuoDong retHuoDong;
        if (promotion == null) {
            retHuoDong = null;
        } else {
            retHuoDong = new HuoDong();
            try {
                retHuoDong.title = promotion.optString("title");
                retHuoDong.content = promotion.optString("content");
                retHuoDong.rewardDate = promotion.optString("rewardDate");
                retHuoDong.time = promotion.optString("time");
                retHuoDong.msgContent = promotion.optString("msgContent");
                JSONArray rewards = promotion.optJSONArray("rewardItems");
                if (rewards != null && rewards.length() > 0) {
                    retHuoDong.rewardItems = new ArrayList<HuoDong.RewardItem>();
                    HuoDong.RewardItem rewardItem;
                    JSONObject joReward;
                    for (int i = 0; i < rewards.length(); i++) {
                        rewardItem = new HuoDong.RewardItem();
                        joReward = rewards.getJSONObject(i);
                        rewardItem.topLable = joReward.optString("topLable");
                        JSONArray rewardItems = joReward.optJSONArray("propItems");
                        if (rewardItems != null && rewardItems.length() > 0) {
                            rewardItem.propItems = new ArrayList<HuoDong.PropItem>();
                            HuoDong.PropItem propItem;
                            JSONObject joRewardItem;
                            for (int j = 0; j < rewardItems.length(); j++) {
                                joRewardItem = rewardItems.getJSONObject(j);
                                propItem = new HuoDong.PropItem();
                                propItem.count = joRewardItem.optInt("count");
                                propItem.icnId = joRewardItem.optInt("icnId");
                                rewardItem.propItems.add(propItem);
                            }
                        }
                        retHuoDong.rewardItems.add(rewardItem);
                    }
                }
            } catch (JSONException e) {
                retHuoDong = null;
            } catch (Throwable e) {
                retHuoDong = null;
            }
        }
        return retHuoDong;
    }

    /**
     * Lenient: rates use optDouble cast to float, so missing rates become NaN and missing integers
     * become 0.
     */
    public static OtherDockPlayerVO otherDockPlayerVOParser(JSONObject jsonObj) {
        OtherDockPlayerVO ret;
        if (jsonObj == null) {
            ret = null;
        } else {
            ret = new OtherDockPlayerVO();
            ret.hp = jsonObj.optInt("hp");
            ret.atk = jsonObj.optInt("atk");
            ret.def = jsonObj.optInt("def");
            ret.hit = jsonObj.optInt("hit");
            ret.crit = jsonObj.optInt("crit");
            ret.boatId = jsonObj.optInt("boatId");
            ret.maxLoad = jsonObj.optInt("maxLoad");
            ret.boatname = jsonObj.optString("boatname");
            ret.hitRate = (float) jsonObj.optDouble("hitRate");
            ret.critRate = (float) jsonObj.optDouble("critRate");
        }
        return ret;
    }

    /**
     * Reads "awards" from the given object; null when the object or array is missing or empty. The
     * count and type fields are filled from the "awardCount" and "awardType" keys, and non-object
     * entries are skipped.
     */
    public static ArrayList<Award> parseAwardList(JSONObject jsonObj) {
        ArrayList<Award> retList = null;
        if (jsonObj == null) {

        } else {
            JSONArray jsonArray = jsonObj.optJSONArray("awards");
            if (jsonArray == null || jsonArray.length() == 0) {

            } else {
                retList = new ArrayList<Award>();
                Award award;
                JSONObject obj;
                for (int i = 0; i < jsonArray.length(); i++) {
                    obj = jsonArray.optJSONObject(i);
                    if (obj != null) {
                        award = new Award();
                        award.count = obj.optInt("awardCount");
                        award.flag = obj.optInt("flag");
                        award.iconId = obj.optInt("iconId");
                        award.type = obj.optInt("awardType");
                        award.itemName = obj.optString("itemName");
                        retList.add(award);
                    }
                }
            }
        }
        return retList;
    }
}
