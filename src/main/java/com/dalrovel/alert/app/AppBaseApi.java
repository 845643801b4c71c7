/*
 * Wraps each game-server endpoint for players, missions, stores, packs, buildings, boats, friends,
 * messages, attacks and payments as one method. Each method builds a path string, sometimes fills
 * a string-to-string parameter map, and passes both, with the caller's ApiRequestDelegate and the
 * verb "get" or "post", to the inherited asyncCallMethod. A single lazily created object from
 * instance() serves every caller and is built from the handler held by AppBase.instance. Most
 * paths embed the current player's id from AppBase.instance.getPlayerId(), and some also read
 * AppBase.player fields, so that state must be set before those calls. The request methods return
 * nothing; results reach the caller only through the delegate.
 */
package com.dalrovel.alert.app;

import com.dalrovel.alert.http.ApiRequestDelegate;
import com.dalrovel.alert.http.UponApiBase;
import com.dalrovel.common.util.DeviceInfo;

import java.util.HashMap;

/**
 * 统一控制基础数据API请求，如登陆、建筑、货物等
 */
public class AppBaseApi  extends UponApiBase {
    /**
     * The one shared object; it stays null until the first instance() call creates it.
     */
    private static AppBaseApi instance;
    /**
     * Private, so instance() is the only way to get an object. Construction dereferences
     * AppBase.instance, so calling instance() before AppBase.instance is assigned throws a
     * NullPointerException.
     */
    private AppBaseApi() {
        super(AppBase.instance.handler);
    }
    /**
     * Builds the object on the first call and hands back that same object on every later call.
     */
    public static AppBaseApi instance() {
        if (instance == null) {
            instance = new AppBaseApi();
        }
        return instance;
    }
    /**
     * Answers false for every path, so none of the endpoints in this class is reported as blocking
     * to the base class.
     */
    @Override
    protected boolean isBlockingCall(String path) {
        return false;
    }
    /**
     * 激活游戏，上报设备信息
     * @param delegate
     */
    public void activateGame(ApiRequestDelegate delegate) {
        // Device details are read fresh on each call and stored as-is; a null field becomes a null
        // map value, not the text "null".
        DeviceInfo deviceInfo = AppBase.instance.getDeviceInfo();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("playerLang", deviceInfo.playerLang);
        params.put("playerEmail", deviceInfo.gmail);
        params.put("androidVersion", deviceInfo.osVersion);
        params.put("deviceRatio", deviceInfo.deviceRatio);
        params.put("playerUuid", deviceInfo.deviceId);
        // String.valueOf turns apk_type into text whatever its type, e.g. a numeric 2 is sent as
        // "2".
        params.put("gameVersion", String.valueOf(AppBase.apk_type));
        params.put("notifyId", AppBase.instance.getNotifyId());
        // Unlike most calls here, the data travels in the map rather than the path, and the path
        // has no player id segment.
        asyncCallMethod("/player/base/addPlayer", params, delegate, "post");
    }
    /**
     * 获取玩家数据
     */
    public void getGameData(ApiRequestDelegate delegate) {
        // The id is appended straight after the last slash with no map, e.g. player 42 gives
        // "/player/base/42".
        asyncCallMethod("/player/base/" + AppBase.instance.getPlayerId(), null, delegate, "get");
    }
    /**
     * 更新玩家基础信息
     */
    public void updateBaseInfo(ApiRequestDelegate delegate) {
        HashMap<String, String> params = new HashMap<String, String>();
        // All values are read from AppBase.player at call time, so the local player object must
        // already hold the edited camp, gender, avatar and name before this is called.
        params.put("id", String.valueOf(AppBase.instance.getPlayerId()));
        // The camp value is sent under the key "playerComp", as the server path expects here.
        params.put("playerComp", String.valueOf(AppBase.player.camp));
        params.put("playerSex", String.valueOf(AppBase.player.gender));
        params.put("avatarId", String.valueOf(AppBase.player.avatarResId));
        params.put("name", String.valueOf(AppBase.player.name));
        asyncCallMethod("/player/base/updateInfo", params, delegate, "post");
    }
    /**
     * 属性加点
     * @param delegate
     */
    public void allotAttr(int hp, int atk, int def, int missionId, ApiRequestDelegate delegate) {
        // Values go into the path in a fixed order: player id, hp, atk, def, missionId. Player 42
        // with hp 3, atk 2, def 0 and missionId 7 gives "/player/base/allotAttr/42/3/2/0/7".
        // Swapping arguments changes which attribute gets the points with no error on this side.
        asyncCallMethod("/player/base/allotAttr/" + AppBase.instance.getPlayerId() + "/" + hp + "/" + atk + "/" + def
                +"/"+missionId, null, delegate, "post");
    }
    /**
     * 玩家改名
     */
    public void rename(String newName,ApiRequestDelegate delegate) {
        // The new name travels in the map rather than the path, so characters in it such as
        // slashes do not change the path's segments.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("playerId", String.valueOf(AppBase.instance.getPlayerId()));
        params.put("name", newName);
        asyncCallMethod("/player/base/rename", params, delegate, "post");
    }
    /**
     * 更换头像
     * @param newAvatarId
     * @param delegate
     */
    public void changeAvatar(int newAvatarId,ApiRequestDelegate delegate) {
        // Player id then avatar id, e.g. player 42 choosing avatar 5 gives
        // "/player/base/changeavatar/42/5".
        asyncCallMethod("/player/base/changeavatar/" + AppBase.instance.getPlayerId() + "/" + newAvatarId, null, delegate, "post");
    }
    /**
     * 切换语言
     */
    public void changeLang(String lang, ApiRequestDelegate delegate) {
        // Reads AppBase.player.usingBoat while building the path, so a null usingBoat throws a
        // NullPointerException before any request is made. The lang text is inserted raw, so a
        // null lang yields a "null" segment.
        asyncCallMethod("/player/base/changelang/" + AppBase.instance.getPlayerId()
                +"/"+lang+"/"+ AppBase.player.usingBoat.boatId, null, delegate, "post");
    }
    /**
     * 成为VIP
     */
    public void upgradeVIP(ApiRequestDelegate delegate) {
        // Sends only the player id in the path, with no map.
        asyncCallMethod("/player/base/upgradevip/" + AppBase.instance.getPlayerId(), null, delegate, "post");
    }
    /**
     * 玩家重生
     */
    public void reset(ApiRequestDelegate delegate) {
        // A post with only the player id in the path.
        asyncCallMethod("/player/base/reset/" + AppBase.instance.getPlayerId(), null, delegate, "post");
    }
    /**
     * 获取玩家传奇数据
     *
     */
    public void getLegendData(ApiRequestDelegate delegate){
        // A get whose path ends in the player id.
        asyncCallMethod("/player/legend/getdata/"+ AppBase.instance.getPlayerId(), null, delegate, "get");
    }
    /**
     * 获取岛屿列表
     *
     */
    public void getIslandList(ApiRequestDelegate delegate){
        // Same shape as getLegendData, under the island list path.
        asyncCallMethod("/player/island/list/"+ AppBase.instance.getPlayerId(), null, delegate, "get");
    }
    /**
     * 获取玩家所有任务数据
     */
    public void getMissionData(ApiRequestDelegate delegate) {
        // Full mission list; getSimpleMissionData hits a sibling path for the reduced form.
        asyncCallMethod("/mission/list/" + AppBase.instance.getPlayerId(), null, delegate, "get");
    }
    /**
     * 获取玩家所有任务简单数据
     */
    public void getSimpleMissionData(ApiRequestDelegate delegate) {
        // Differs from getMissionData only in the "simplelist" segment.
        asyncCallMethod("/mission/simplelist/" + AppBase.instance.getPlayerId(), null, delegate, "get");
    }
    /**
     * 跳过任务
     */
    public void skipMission(int missionProgressId, ApiRequestDelegate delegate){
        // Player id then progress id, e.g. "/mission/skip/42/11".
        asyncCallMethod("/mission/skip/" + AppBase.instance.getPlayerId() + "/" + missionProgressId, null, delegate, "post");
    }
    /**
     * 获取等级达到后 解锁的新任务
     */
    public void getNewMissionIds(ApiRequestDelegate delegate) {
        // The level is read at call time, so player 42 at level 10 gives
        // "/mission/newmissionids/42/10". Calling before the local level is raised asks about the
        // old level.
        asyncCallMethod("/mission/newmissionids/" + AppBase.instance.getPlayerId() + "/" + AppBase.player.level, null, delegate, "get");
    }
    /**
     * 新手任务奖励一艘船
     */
    public void presentPlayerFirstBoat(int missionProgressId, ApiRequestDelegate delegate){
        // A get request with player id then progress id as the last two segments.
        asyncCallMethod("/mission/newhand/presentboat/"+AppBase.instance.getPlayerId()+"/"+missionProgressId, null, delegate, "get");
    }
    /**
     * 根据任务Id获取任务进度数据
     */
    public void getMissionProgressByMissionId(int missionId,ApiRequestDelegate delegate) {
        // Looks up by mission id, not progress id, e.g. mission 3 for player 42 gives
        // "/mission/get/missionid/42/3".
        asyncCallMethod("/mission/get/missionid/" + AppBase.instance.getPlayerId() + "/" + missionId, null, delegate, "get");
    }
    /**
     * 获取某类商店道具数据
     * @param delegate
     */
    public void getStorePropsData(int propsType,ApiRequestDelegate delegate) {
        // The props type goes after the player id, e.g. type 2 gives "/store/props/list/42/2".
        asyncCallMethod("/store/props/list/" + AppBase.instance.getPlayerId()+"/"+propsType, null, delegate, "get");
    }
    /**
     * 获取商店武器数据
     */
    public void getStoreWeaponsData(ApiRequestDelegate delegate) {
        // Player id only, under the equipment store list path.
        asyncCallMethod("/store/eqp/list/" + AppBase.instance.getPlayerId(), null, delegate, "get");
    }
    /**
     * 获取黑市商店数据
     */
    public void getBlackStoreData(ApiRequestDelegate delegate) {
        // Same shape as getStoreWeaponsData, under the "blackeqp" segment.
        asyncCallMethod("/store/blackeqp/list/" + AppBase.instance.getPlayerId(), null, delegate, "get");
    }
    /**
     * 购买道具
     */
    public void buyProps(int propsId, int propsCount, ApiRequestDelegate delegate) {
        // Order is player id, props id, count, e.g. buying 3 of props 5 as player 42 gives
        // "/store/props/buy/42/5/3".
        asyncCallMethod("/store/props/buy/" + AppBase.instance.getPlayerId() + "/" + propsId+"/"+propsCount, null, delegate, "post");
    }
    /**
     * Both lists arrive as preformatted strings and are inserted raw as two segments. The caller
     * must format them, and a slash inside either string adds extra segments to the path.
     */
    public void buyListProps(String buyPropsIds, String propNums, ApiRequestDelegate delegate){
        asyncCallMethod("/store/props/buylist/" + AppBase.instance.getPlayerId()+"/"+buyPropsIds+"/" + propNums, null, delegate, "post");
    }
    /**
     * 购买普通武器
     */
    public void buyStoreWeapon(int eqpId,int missionId,ApiRequestDelegate delegate) {
        // A positive missionId adds a fourth segment; zero or negative drops it. With player 42
        // and eqpId 9, missionId 0 gives "/store/eqp/buy/42/9" and missionId 3 gives
        // "/store/eqp/buy/42/9/3".
        if(missionId>0)
            asyncCallMethod("/store/eqp/buy/" + AppBase.instance.getPlayerId() + "/" + eqpId+"/"+missionId, null, delegate, "post");
        else
            asyncCallMethod("/store/eqp/buy/" + AppBase.instance.getPlayerId() + "/" + eqpId, null, delegate, "post");
    }
    
    /**
     * 购买黑市物品
     */
    public void buyBlackStoreItem(int eqpId,int type,ApiRequestDelegate delegate) {
        // The type is always appended, e.g. "/store/blackeqp/buy/42/9/1" for eqpId 9 and type 1.
        asyncCallMethod("/store/blackeqp/buy/" + AppBase.instance.getPlayerId() + "/" + eqpId+"/"+type, null, delegate, "post");
    }
    /**
     * 购买VIP特权物品
     */
    public void buyVipSpecialProps(int propsId,int count,ApiRequestDelegate delegate) {
        // Player id, props id, count, in that order.
        asyncCallMethod("/store/vipprops/buy/" + AppBase.instance.getPlayerId() + "/" + propsId+"/"+count, null, delegate, "post");
    }
    /**
     * 获取拥有武器列表
     */
    public void getPackEqpList(ApiRequestDelegate delegate) {
        // Player id only; lists owned equipment.
        asyncCallMethod("/pack/eqp/list/" + AppBase.instance.getPlayerId(), null, delegate, "get");
    }
    /**
     * 售卖武器
     */
    public void sellEqp(int playerEqpId, ApiRequestDelegate delegate) {
        // Identifies the piece by the player's equipment record id, not the store eqpId.
        asyncCallMethod("/pack/eqp/sell/" + AppBase.instance.getPlayerId()+"/"+playerEqpId, null, delegate, "post");
    }
    /**
     * 弃用VIP武器
     */
    public void dropVipEqp(int playerEqpId, ApiRequestDelegate delegate) {
        // Same shape as sellEqp, under the path segment the server uses for this action.
        asyncCallMethod("/pack/eqp/dripvip/" + AppBase.instance.getPlayerId()+"/"+playerEqpId, null, delegate, "post");
    }
    /**
     * 使用道具
     */
    public void useProps(int playerPropsId,ApiRequestDelegate delegate) {
        // Takes the player's own props record id as the last segment.
        asyncCallMethod("/pack/props/use/" + AppBase.instance.getPlayerId()+"/"+playerPropsId, null, delegate, "post");
    }
    /**
     * Pack counterpart of getStorePropsData; it filters by props type in the same path position.
     */
    public void getPackPropsList(int propsType, ApiRequestDelegate delegate ){
        asyncCallMethod("/pack/props/list/" + AppBase.instance.getPlayerId()+"/"+propsType, null, delegate, "get");
    }
    /**
     * 获取某种建筑升级需要的数据
     * @param buildType
     */
    public void getBuildingUpgradeData(int buildType,int buildLevel, ApiRequestDelegate delegate ){
        // Shares its segment order with upgradeBuild: player id, build type, build level. Only the
        // "getdata" segment and the get verb differ.
        asyncCallMethod("/build/upgrade/getdata/" + AppBase.instance.getPlayerId() + "/" + buildType+"/"+buildLevel, null, delegate, "get");
    }
    /**
     * 升级建筑
     */
    public void upgradeBuild(int buildType, int buildLevel, ApiRequestDelegate delegate){
        // Player id, build type, level, e.g. "/build/upgrade/42/1/3" for type 1 at level 3.
        asyncCallMethod("/build/upgrade/" + AppBase.instance.getPlayerId() + "/" + buildType+"/"+buildLevel, null, delegate, "post");
    }
    /**
     * 炸毁建筑
     */
    public void explodeBuild(int buildHostPlayerId,int playerBuildId, ApiRequestDelegate delegate){
        // The passed buildHostPlayerId comes first and the current player's id second, the reverse
        // of most paths here, e.g. host 7, player 42 and building 15 give
        // "/build/explode/7/42/15".
        asyncCallMethod("/build/explode/" + buildHostPlayerId + "/" + AppBase.instance.getPlayerId()+"/"+ playerBuildId, null, delegate, "post");
    }
    /**
     * 建筑修复
     */
    public void replairBuild(int buildHostPlayerId,int playerBuildId, ApiRequestDelegate delegate){
        // Same id order as explodeBuild: host id, current player id, building record id.
        asyncCallMethod("/build/repair/" + buildHostPlayerId + "/" + AppBase.instance.getPlayerId()+"/"+ playerBuildId, null, delegate, "post");
    }
    /**
     * 开始生产
     */
    public void addProduce(int playerBuildId,int produceId,int missionProgressId,ApiRequestDelegate delegate){
        // Same rule as buyStoreWeapon: the progress id is appended only when it is above zero,
        // otherwise the path ends at produceId.
        if(missionProgressId>0)
            asyncCallMethod("/build/produce/add/" + AppBase.instance.getPlayerId() + "/" +playerBuildId +"/"+produceId+"/"+missionProgressId, null, delegate, "post");
        else
            asyncCallMethod("/build/produce/add/" + AppBase.instance.getPlayerId() + "/" +playerBuildId +"/"+produceId, null, delegate, "post");
    }
    /**
     * 快速完成生产
     */
    public void quickProduce(int playerProduceId,ApiRequestDelegate delegate){
        // Player id then the produce record id.
        asyncCallMethod("/build/produce/quick/"+AppBase.instance.getPlayerId()+"/"+playerProduceId, null, delegate, "post");
    }
    /**
     * 加速生产过程
     */
    public void accelerateProduce(int playerProduceId,ApiRequestDelegate delegate){
        // Same shape as quickProduce under the "accelerate" segment.
        asyncCallMethod("/build/produce/accelerate/"+AppBase.instance.getPlayerId()+"/"+playerProduceId, null, delegate, "post");
    }
    /**
     * 领取生产完成 的物品
     */
    public void collectProduce(int playerBuildId, int playerProduceId,ApiRequestDelegate delegate){
        // Needs both the building record id and the produce record id, in that order after the
        // player id.
        asyncCallMethod("/build/produce/collect/"+AppBase.instance.getPlayerId()+"/"+playerBuildId+"/"+playerProduceId, null, delegate, "post");
    }
    /**
     * 获取岛屿数据
     *
     */
    public void getIslandData(int islandId,int missionProgressId,ApiRequestDelegate delegate){
        // The progress id is always appended, even when it is zero, unlike addProduce, which drops
        // a non-positive one.
        asyncCallMethod("/player/island/getdata/"+ AppBase.instance.getPlayerId()+"/"+islandId+"/"+missionProgressId, null, delegate, "get");
    }
    /**
     * 获取船坞初始数据
     */
    public void getDockData(ApiRequestDelegate delegate){
        // Player id only, under the dock data path.
        asyncCallMethod("/boat/dock/getdata/"+AppBase.instance.getPlayerId(), null, delegate, "get");
    }
    
    public void getOtherDockData(int otherPlayerId, ApiRequestDelegate delegate){
        // The current player's id comes first and the visited player's id second.
        asyncCallMethod("/boat/otherdock/getdata/"+AppBase.instance.getPlayerId()+"/"+otherPlayerId, null, delegate, "get");
    }
    /**
     * 获取拥有船只数据
     */
    public void getBoatData(ApiRequestDelegate delegate){
        // Player id only; lists owned boats.
        asyncCallMethod("/boat/ship/getdata/"+AppBase.instance.getPlayerId(), null, delegate, "get");
    }
    
    public void getOtherDockEquipUseItem(int usingEqpLogId,ApiRequestDelegate delegate){
        // Player id then the equipment-use log id.
        asyncCallMethod("/boat/otherdock/getEqpUseItem/" + AppBase.instance.getPlayerId()+"/"+usingEqpLogId, null, delegate, "get");
    }
    public void getBoatDataWithEquiped(ApiRequestDelegate delegate) {
        // Sibling of getBoatData that hits the "getdatawithequiped" path.
        asyncCallMethod("/boat/ship/getdatawithequiped/"+AppBase.instance.getPlayerId(), null, delegate, "get");
    }
    /**
     * 购买船只
     */
    public void buyBoat(int boatId, ApiRequestDelegate delegate){
        // Sent with the "get" verb, with player id then boat id in the path.
        asyncCallMethod("/boat/ship/buy/"+AppBase.instance.getPlayerId()+"/"+boatId, null, delegate, "get");
    }
    /**
     * 售卖船只
     */
    public void sellBoat(int playerBoatId, ApiRequestDelegate delegate){
        // Uses the player's boat record id, not the catalog boat id that buyBoat takes.
        asyncCallMethod("/boat/ship/sell/"+AppBase.instance.getPlayerId()+"/"+playerBoatId, null, delegate, "post");
    }
    /**
     * 停靠船只
     */
    public void replaceBoat(int playerBoatId, ApiRequestDelegate delegate){
        // Player id then the boat record id to switch to.
        asyncCallMethod("/boat/ship/replace/"+AppBase.instance.getPlayerId()+"/"+playerBoatId, null, delegate, "post");
    }
    /**
     * 获取可用武器数据
     */
    public void getDockUseEquipData(int eqpType,ApiRequestDelegate delegate){
        // The equipment type filters the list and goes after the player id.
        asyncCallMethod("/boat/eqp/use/getdata/"+AppBase.instance.getPlayerId()+"/"+eqpType, null, delegate, "get");
    }
    /**
     * 使用武器
     */
    public void useEquip(int playerEqpId,ApiRequestDelegate delegate){
        // The two-segment form of the "/boat/eqp/use/" path; useEquipWithMissionId hits the same
        // prefix with three more segments.
        asyncCallMethod("/boat/eqp/use/"+AppBase.instance.getPlayerId()+"/"+playerEqpId, null, delegate, "post");
    }
    /**
     * 使用武器
     */
    public void useEquipWithMissionId(int playerEqpId, int missionId,int eqpType, ApiRequestDelegate delegate){
        // Always appends mission id and equipment type, e.g. "/boat/eqp/use/42/8/3/1", even when
        // missionId is zero.
        asyncCallMethod("/boat/eqp/use/"+AppBase.instance.getPlayerId()+"/"+playerEqpId+"/"+missionId+"/"+eqpType, null, delegate, "post");
    }
    /**
     * 获取替换武器数据
     */
    public void getDockReplaceEquipData(int usingEqpLogId,int eqpType,ApiRequestDelegate delegate){
        // Player id, equipment-use log id, equipment type.
        asyncCallMethod("/boat/eqp/replace/getdata/"+AppBase.instance.getPlayerId()+"/"+usingEqpLogId+"/"+eqpType, null, delegate, "get");
    }
    /**
     * 替换武器
     */
    public void replaceEquip(int usingEqpLogId,int playerEqpId,ApiRequestDelegate delegate){
        // The slot's log id comes before the player equipment id that replaces it.
        asyncCallMethod("/boat/eqp/replace/"+AppBase.instance.getPlayerId()+"/"+usingEqpLogId+"/"+playerEqpId, null, delegate, "post");
    }
    /**
     * 丢弃武器
     */
    public void dropEquip(int usingEqpLogId, ApiRequestDelegate delegate){
        // Player id then the log id of the equipment to drop.
        asyncCallMethod("/boat/eqp/drop/"+ AppBase.instance.getPlayerId()+"/"+usingEqpLogId, null, delegate, "post");
    }
    /**
     * 获取可升级武器数据
     */
    public void getDockUpgradeEquipData(int usingEqpLogId, ApiRequestDelegate delegate){
        // Player id then the equipment-use log id.
        asyncCallMethod("/boat/eqp/upgrade/getdata/"+ AppBase.instance.getPlayerId()+"/"+usingEqpLogId, null, delegate, "get");
    }
    /**
     * 升级武器
     */
    public void upgradeEquip(int usingEqpLogId,int missionId,ApiRequestDelegate delegate){
        // Same positive-only rule as buyStoreWeapon: a missionId of zero or less leaves the path
        // ending at usingEqpLogId.
        if(missionId>0)
            asyncCallMethod("/boat/eqp/upgrade/"+ AppBase.instance.getPlayerId()+"/"+usingEqpLogId+"/"+missionId, null, delegate, "post");
        else
            asyncCallMethod("/boat/eqp/upgrade/"+ AppBase.instance.getPlayerId()+"/"+usingEqpLogId, null, delegate, "post");
    }
    /****************************好友相关************************/
    /**
     * 获取好友数据
     */
    public void getFriendList(ApiRequestDelegate delegate){
        // Player id only, under the friend list path.
        asyncCallMethod("/friend/list/"+AppBase.instance.getPlayerId(), null, delegate, "get");
    }
    /**
     * 加好友
     */
    public void addFriend(String friendUponId,ApiRequestDelegate delegate){
        // The friend id is a String inserted raw, so its text becomes the last segment exactly as
        // given.
        asyncCallMethod("/friend/add/"+AppBase.instance.getPlayerId()+"/"+friendUponId, null, delegate, "post");
    }
    /**
     * 删除好友
     */
    public void deleteFriend(int friendId,ApiRequestDelegate delegate){
        // Player id then the friend's numeric id.
        asyncCallMethod("/friend/delete/"+AppBase.instance.getPlayerId()+"/"+friendId, null, delegate, "post");
    }
    /**
     * 接受好友
     */
    public void acceptFriend(int senderId,int messageId,ApiRequestDelegate delegate){
        // Sender id then message id, under the "comfirm" segment as the server path is spelled.
        asyncCallMethod("/friend/comfirm/"+AppBase.instance.getPlayerId()+"/"+senderId+"/"+messageId, null, delegate, "post");
    }
    /**
     * 拒绝好友
     */
    public void refuseFriend(int friendId,int messageId,ApiRequestDelegate delegate){
        // Same segment order as acceptFriend, under "refuse".
        asyncCallMethod("/friend/refuse/"+AppBase.instance.getPlayerId()+"/"+friendId+"/"+messageId, null, delegate, "post");
    }
    /****************************仇恨列表相关************************/
    public void getEnemyList(ApiRequestDelegate delegate){
        // Player id only, under the enemy list path.
        asyncCallMethod("/player/enemy/list/"+AppBase.instance.getPlayerId(), null, delegate, "get");
    }
    public void deleteEnemy(int enemyId,ApiRequestDelegate delegate){
        // Player id then the enemy's id.
        asyncCallMethod("/player/enemy/delete/"+AppBase.instance.getPlayerId()+"/"+enemyId, null, delegate, "post");
    }

    /****************************推荐列表相关************************/
    public void getRecommList(ApiRequestDelegate delegate){
        // Player id only, under the recommended list path.
        asyncCallMethod("/player/recomm/list/"+AppBase.instance.getPlayerId(), null, delegate, "get");
    }

    /************************************充值相关API**************************************/
    public void getAllGemItems(ApiRequestDelegate delegate){
        // Player id only, under the recharge list path.
        asyncCallMethod("/recharge/list/"+AppBase.instance.getPlayerId(), null, delegate, "get");
    }

    /************************************评论相关API**************************************/
    public void getComments(int receiveId,ApiRequestDelegate delegate){
        // The path carries only receiveId, not the current player's id.
        asyncCallMethod("/get/comment/"+receiveId, null, delegate, "get");
    }
    public void addComment(int receiveId,String content,ApiRequestDelegate delegate){
        // Sender, receiver and text travel in the map; the path is fixed.
        HashMap<String , String > map = new HashMap<String, String>();
        map.put("senderId", String.valueOf(AppBase.instance.getPlayerId()));
        map.put("receiverId", String.valueOf(receiveId));
        map.put("comment", content);
        asyncCallMethod("/add/comment", map, delegate, "post");
    }
    public void replayComment(int beReplyPlayerId ,String content ,ApiRequestDelegate delegate){
        // Uses different keys from addComment ("playerId", "beReplyPlayerId", "content"), so the
        // two maps are not interchangeable.
        HashMap<String , String > map = new HashMap<String, String>();
        map.put("playerId", String.valueOf(AppBase.instance.getPlayerId()));
        map.put("beReplyPlayerId", String.valueOf(beReplyPlayerId));
        map.put("content", content);
        asyncCallMethod("/reply/comment", map, delegate, "post");
    }
    /************************************排行榜相关API**************************************/
    public void getHonorRankVO(ApiRequestDelegate delegate){
        // Each rank getter takes only the player id and differs only in the rank path.
        asyncCallMethod("/player/honour/rank/"+ AppBase.instance.getPlayerId(), null, delegate, "get");
    }
    public void getStreakRankVO(ApiRequestDelegate delegate){
        // Same shape as getHonorRankVO, under the "streak" segment.
        asyncCallMethod("/player/streak/rank/"+ AppBase.instance.getPlayerId(), null, delegate, "get");
    }
    public void getLegendRankVO(ApiRequestDelegate delegate){
        // Same shape as getHonorRankVO, under the "legend" segment.
        asyncCallMethod("/player/legend/rank/"+ AppBase.instance.getPlayerId(), null, delegate, "get");
    }
    /************************************系统信息API**************************************/
    public void getNoticeAndFriendAndOther(ApiRequestDelegate delegate){
        // One combined message list; the two getters after it fetch single categories.
        asyncCallMethod("/message/notice/friend/other/list/"+ AppBase.instance.getPlayerId(), null, delegate, "get");
    }
    public void getAttackMessages(ApiRequestDelegate delegate){
        // Attack messages only, under the player id.
        asyncCallMethod("/message/attack/list/"+ AppBase.instance.getPlayerId(), null, delegate, "get");
    }
    public void getFriendMessages(ApiRequestDelegate delegate){
        // Friend messages only, under the player id.
        asyncCallMethod("/message/friend/list/"+ AppBase.instance.getPlayerId(), null, delegate, "get");
    }
    public void clearAllSystemMessage(ApiRequestDelegate delegate){
        // A post with only the player id in the path.
        asyncCallMethod("/message/clearall/"+ AppBase.instance.getPlayerId(), null, delegate, "post");
    }

    /**
     * 服务器通信接口
     */
    public void login(ApiRequestDelegate delegate){
        // A get request; the player id is the only input.
        asyncCallMethod("/player/login/"+ AppBase.instance.getPlayerId(), null, delegate, "get");
    }
    public void logout(ApiRequestDelegate delegate){
        // A post request; the player id is the only input.
        asyncCallMethod("/player/logout/"+ AppBase.instance.getPlayerId(), null, delegate, "post");
    }
    public void visitPlayerHome(int beVisitedId,ApiRequestDelegate delegate){
        // Visitor id first, visited player's id second.
        asyncCallMethod("/friend/visit/"+ AppBase.instance.getPlayerId()+"/"+beVisitedId, null, delegate, "get");
    }
    public void visitBerdyPlayerHome(int missionProgressId,ApiRequestDelegate delegate){
        // Player id then progress id.
        asyncCallMethod("/friend/visit/berdy/"+ AppBase.instance.getPlayerId()+"/"+missionProgressId, null, delegate, "get");
    }
    public void helpBerdyCollect(int buildType,int missionProgressId, ApiRequestDelegate delegate){
        // Player id, build type, progress id, in that order.
        asyncCallMethod("/friend/help/collect/"+ AppBase.instance.getPlayerId() + "/"+buildType+"/"+missionProgressId, null, delegate, "post");
    }
    /**
     * 召回海员
     */
    public void recallSeaman(int logId,ApiRequestDelegate delegate){
        // The log id picks which seaman record the action applies to.
        asyncCallMethod("/player/recall/seaman/"+ AppBase.instance.getPlayerId()+"/"+logId, null, delegate, "post");
    }
    /**
     * 放归海员
     * @param logId
     * @param delegate
     */
    public void remandSeaman(int logId,ApiRequestDelegate delegate){
        // Same shape as recallSeaman, under "remand".
        asyncCallMethod("/player/remand/seaman/"+ AppBase.instance.getPlayerId()+"/"+logId, null, delegate, "post");
    }
    /**
     * 忽略海员
     */
    public void ignoreSeaman(int logId,ApiRequestDelegate delegate){
        // Same shape as recallSeaman, under "ignore".
        asyncCallMethod("/player/ignore/seaman/"+ AppBase.instance.getPlayerId()+"/"+logId, null, delegate, "post");
    }
    /**
     * 收编海员
     */
    public void  friendSeaman(ApiRequestDelegate delegate){
        // Player id only, with no log id, unlike the three seaman calls above.
        asyncCallMethod("/player/friend/seaman/"+ AppBase.instance.getPlayerId(), null, delegate, "post");
    }
    /**
     * 海员逃跑
     */
    public void fleeSeaman(ApiRequestDelegate delegate){
        // The path uses the "sailor/data" segments and carries only the player id.
        asyncCallMethod("/player/flee/sailor/data/"+ AppBase.instance.getPlayerId(), null, delegate, "post");
    }
    /**
     * 获取黑市船只数据
     */
    public void blackShip(ApiRequestDelegate delegate){
        // A get with only the player id.
        asyncCallMethod("/player/blackship/"+ AppBase.instance.getPlayerId(), null, delegate, "get");
    }
    /**
     * 带任务攻击怪兽
     */
    public void attackMonsterWithMisson(int monsterId,ApiRequestDelegate delegate){
        // Differs from attackMonster only in the trailing literal 1, e.g. monster 8 for player 42
        // gives "/attack/monster/42/8/1".
        asyncCallMethod("/attack/monster/"+ AppBase.instance.getPlayerId()+"/"+monsterId+"/"+1, null, delegate, "post");
    }
    /**
     * 正常攻击怪兽
     */
    public void attackMonster(int monsterId,ApiRequestDelegate delegate){
        // The trailing literal 0 marks the plain attack; the same call through
        // attackMonsterWithMisson ends in 1.
        asyncCallMethod("/attack/monster/"+ AppBase.instance.getPlayerId()+"/" +monsterId+"/"+0, null, delegate, "post");
    }
    /**
     *  正常攻击某个玩家
     */
    public void attackPlayer(int atkedPlayerId,ApiRequestDelegate delegate){
        // Two ids only; attackPlayerWithMission adds a third segment for the island.
        asyncCallMethod("/attack/player/"+ AppBase.instance.getPlayerId()+"/" +atkedPlayerId, null, delegate, "post");
    }
    /**
     *  有任务的攻击某个玩家
     */
    public void attackPlayerWithMission(int atkedPlayerId,int islandId,ApiRequestDelegate delegate){
        // Island id is the third segment after attacker and target.
        asyncCallMethod("/attack/player/"+ AppBase.instance.getPlayerId()+"/" +atkedPlayerId+"/"+islandId, null, delegate, "post");
    }
    /**
     *攻击训练师
     */
    public void attackTrainer(ApiRequestDelegate delegate){
        // Player id only.
        asyncCallMethod("/attack/trainer/"+ AppBase.instance.getPlayerId(), null, delegate, "post");
    }
    /**
     *攻击决斗
     */
    public void attackDuel(Integer duelId,Long version,ApiRequestDelegate delegate){
        // The boxed Integer and Long are concatenated as text, so a null duelId or version becomes
        // a "null" segment. Duel 3 at version 17 for player 42 gives "/duel/attack/42/3/17".
        asyncCallMethod("/duel/attack/"+ AppBase.instance.getPlayerId()+"/" +duelId+"/"+version, null, delegate, "post");
    }
    /**
     *攻击传奇海人物
     */
    public void attackLegend(int legendId,int atkedLegendId,int atkedPlayerId,ApiRequestDelegate delegate){
        // The current player's id is the third segment, after the two legend ids and before the
        // attacked player's id.
        asyncCallMethod("/attack/new/legend/"+ legendId+"/" +atkedLegendId+"/"+ AppBase.instance.getPlayerId()+"/"+atkedPlayerId, null, delegate, "post");
    }
    /********** 获取等级锁数据*********/
    public void getLevelLock(ApiRequestDelegate delegate){
        // Reads the local level at call time, like getNewMissionIds.
        asyncCallMethod("/player/levellock/"+ AppBase.instance.getPlayerId()+"/"+ AppBase.player.level, null, delegate, "get");
    }
    /********重置属性点*************/
    public void resetAttr(ApiRequestDelegate delegate){
        // A post with only the player id in the path.
        asyncCallMethod("/player/base/resetattr/"+ AppBase.instance.getPlayerId(), null, delegate, "post");
    }
    /********重置属性点卡*************/
    public void buyAndUseResetAttrProps(ApiRequestDelegate delegate){
        // Player id only; no props id is passed.
        asyncCallMethod("/store/props/buyanduse/resetattr/"+ AppBase.instance.getPlayerId(), null, delegate, "post");
    }
    /********购买并使用 经验点卡*************/
    public void buyAndUseExpPointsProps(int propsId,ApiRequestDelegate delegate){
        // Path segment is "extpoints" as the server path is spelled.
        asyncCallMethod("/store/props/buyanduse/extpoints/"+ AppBase.instance.getPlayerId()+"/"+propsId, null, delegate, "post");
    }
    /*********************购买并使用  铜元卡（小）*/
    public void buyAndUseCoinSmall(int propsId,ApiRequestDelegate delegate){
        // Player id then props id.
        asyncCallMethod("/store/props/buyanduse/coinsmall/"+ AppBase.instance.getPlayerId()+"/"+propsId, null, delegate, "post");
    }
    /*****VIP****************购买并使用VIP道具*/
    public void buyAndUseVipProps(int propsId,ApiRequestDelegate delegate){
        // Player id then props id.
        asyncCallMethod("/store/props/buyanduse/vip/"+ AppBase.instance.getPlayerId()+"/"+propsId, null, delegate, "post");
    }
    /**传奇海购买并使用*********/
    public void buyAndUseLegendProps(int propsId,ApiRequestDelegate delegate){
        // Player id then props id.
        asyncCallMethod("/store/props/buyanduse/legend/"+ AppBase.instance.getPlayerId()+"/"+propsId, null, delegate, "post");
    }
    /**购买并使用装备升级成功率提升道具*********/
    public void buyAndUseEqpUpgradeProps(int usingEqpLogId,int propsId,int newEqpLevel,ApiRequestDelegate delegate){
        // Order is player id, equipment-use log id, props id, new equipment level, e.g.
        // "/store/props/buyanduse/eqpupgradeuprate/42/6/20/4".
        asyncCallMethod("/store/props/buyanduse/eqpupgradeuprate/"+ AppBase.instance.getPlayerId()+"/"+usingEqpLogId+"/"+propsId+"/"+newEqpLevel, null, delegate, "post");
    }
    /**购买并使用 召回卡*********/
    public void buyAndUseSeamanProps(int propsId,ApiRequestDelegate delegate){
        // Player id then props id.
        asyncCallMethod("/store/props/buyanduse/seaman/"+ AppBase.instance.getPlayerId()+"/"+propsId, null, delegate, "post");
    }
    /**购买并使用 食物*********/
    public void buyAndUseFoodProps(int propsId,ApiRequestDelegate delegate){
        // Player id then props id.
        asyncCallMethod("/store/props/buyanduse/food/"+ AppBase.instance.getPlayerId()+"/"+propsId, null, delegate, "post");
    }
    /*****获取道具信息**********/
    public void getPropsVOByPropsId(int propsId,ApiRequestDelegate delegate){
        // A get returning one props record by id.
        asyncCallMethod("/store/props/get/"+ AppBase.instance.getPlayerId()+"/"+propsId, null, delegate, "get");
    }
    /***************VIP相关***********************/
    public void getVipRemainTime(ApiRequestDelegate delegate){
        // Player id only.
        asyncCallMethod("/player/base/getviptime/"+ AppBase.instance.getPlayerId(), null, delegate, "get");
    }

    /********任务相关API*****************************/
    public void rateGame(ApiRequestDelegate delegate){
        // A post with only the player id in the path.
        asyncCallMethod("/mission/rate/"+AppBase.instance.getPlayerId(), null, delegate, "post");
    }
    /*************PayPal Payment API**********************************/
    public void addPaypalOrder(int gemId,ApiRequestDelegate delegate){
        // Player id then the gem item id.
        asyncCallMethod("/paypal/order/set/"+AppBase.instance.getPlayerId()+"/"+gemId, null, delegate, "post");
    }

    /*************获取小道消息**********************************/
    public void getGossipItemList(ApiRequestDelegate delegate){
        // Player id only.
        asyncCallMethod( "/player/hearsay/list/"+ AppBase.instance.getPlayerId(), null, delegate, "get");
    }

    /************捐赠************************************/
    public void donateCoin(int missionId,ApiRequestDelegate delegate){
        // Player id then mission id.
        asyncCallMethod("/mission/donate/"+AppBase.instance.getPlayerId()+"/"+missionId, null, delegate, "post");
    }
    /************接受祝福************************************/
    public void receiveBless(int missionId, ApiRequestDelegate delegate){
        // Same shape as donateCoin, under "receivebless".
        asyncCallMethod("/mission/receivebless/"+AppBase.instance.getPlayerId()+"/"+missionId, null, delegate, "post");
    }
    /***************************AliPay接口***********************************/
    public void addAliPayOrder(int groupId, ApiRequestDelegate apiRequestDelegate) {
        // Player id then the group id.
        asyncCallMethod("/alipayorder/add/"+ AppBase.instance.getPlayerId()+"/"+groupId, null, apiRequestDelegate, "post");
    }
    public void comfirmAliPayOrder(String aliPayOrderId,int status, ApiRequestDelegate apiRequestDelegate) {
        // The order id is a String inserted raw as a segment, followed by the numeric status.
        asyncCallMethod("/alipayorder/comfirm/"+ AppBase.instance.getPlayerId()+"/"+aliPayOrderId+"/"+status, null,apiRequestDelegate, "post");
    }

    public void getFightProperties(ApiRequestDelegate delegate){
        // Player id only.
        asyncCallMethod("/player/base/fightProperties/"+AppBase.instance.getPlayerId(), null, delegate, "get");
    }
    /******************决斗**********************/
    public void getDuelInfos(ApiRequestDelegate delegate){
        // A post with no map and no player id in the path.
        asyncCallMethod("/duel/info", null, delegate, "post");
    }
    /********获取海员的数量的***************/
    public void getSeamanCount(ApiRequestDelegate delegate) {
        // Player id only.
        asyncCallMethod("/player/base/getSeamanCount/"+AppBase.instance.getPlayerId(), null, delegate, "get");
    }
    /********facebookTask***************/
    public void updateFacebookMission(ApiRequestDelegate delegate) {
        // A post with only the player id.
        asyncCallMethod("/mission/updatefacebook/"+AppBase.instance.getPlayerId(), null, delegate, "post");
    }

    public void skipGuide(ApiRequestDelegate delegate) {
        // A get with only the player id.
        asyncCallMethod("/player/skip/guide/"+AppBase.instance.getPlayerId(), null, delegate, "get");
    }
    public void turnPlat(ApiRequestDelegate delegate) {
        // A get with only the player id, under the "turnplate/award" path.
        asyncCallMethod("/player/turnplate/award/"+AppBase.instance.getPlayerId(), null, delegate, "get");
    }

    public void addInvitorId(ApiRequestDelegate delegate,String invitorId){
        // Delegate comes first in this signature, unlike every other method. The inviter id string
        // is inserted raw as the last segment.
        asyncCallMethod("/player/add/invitorid/"+AppBase.instance.getPlayerId()+"/"+invitorId, null, delegate, "get");        
    }
}
