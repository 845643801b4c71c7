/*
 * Application singleton that holds the game's shared state: static fields cache player, store,
 * mission, social and ranking data for the current session, and instance methods persist settings
 * in a private SharedPreferences file. onCreate publishes the instance, opens the preferences,
 * loads the sound flags from them and empties the caches, so the other members need it to have run
 * first. Static helpers keep sceneStack in step with the engine Director's scene stack, switch
 * background music by scene type and check pending work before the game quits. clearAllCacheData
 * and clearCacheData reset the cached data, fully on game reset or partly.
 */
package com.dalrovel.alert.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.facebook.android.Facebook;
import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.dialog.GemDialogActivity;
import com.dalrovel.alert.cache.MissionCacheManager;
import com.dalrovel.alert.http.HttpClientPool;
import com.dalrovel.alert.meta.AttackResult;
import com.dalrovel.alert.meta.BoatItem;
import com.dalrovel.alert.meta.BuildItem;
import com.dalrovel.alert.meta.CommentItem;
import com.dalrovel.alert.meta.DailyLoginRewradData;
import com.dalrovel.alert.meta.DockEquipUseItem;
import com.dalrovel.alert.meta.DockEquipedItem;
import com.dalrovel.alert.meta.DuelInfo;
import com.dalrovel.alert.meta.EquipUpgradeData;
import com.dalrovel.alert.meta.FleeingSailorsData;
import com.dalrovel.alert.meta.GemItem;
import com.dalrovel.alert.meta.HuoDong;
import com.dalrovel.alert.meta.IslandData;
import com.dalrovel.alert.meta.IslandSimple;
import com.dalrovel.alert.meta.LegendData;
import com.dalrovel.alert.meta.MessageItem;
import com.dalrovel.alert.meta.MissionProgress;
import com.dalrovel.alert.meta.OtherPlayerVO;
import com.dalrovel.alert.meta.PackBaseItem;
import com.dalrovel.alert.meta.Player;
import com.dalrovel.alert.meta.RankVO;
import com.dalrovel.alert.meta.SimpleMission;
import com.dalrovel.alert.meta.SocialUserItem;
import com.dalrovel.alert.meta.StoreBaseItem;
import com.dalrovel.alert.scene.IslandScene;
import com.dalrovel.alert.scene.MainScene;
import com.dalrovel.alert.scene.OtherScene;
import com.dalrovel.alert.scene.PvpScene;
import com.dalrovel.alert.scene.ScaleableScene;
import com.dalrovel.common.util.Constants;
import com.dalrovel.common.util.DeviceInfo;
import com.dalrovel.common.util.DeviceUtils;
import com.dalrovel.common.util.LogUtils;
import com.dalrovel.common.util.StringUtils;
import com.dalrovel.common.util.UponAudio;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class AppBase extends Application{
	public static final String TAG="AppBase";
	public static HuoDong huodong;
	public static final String FACEBOOK_APP_ID="YOUR_FACEBOOK_APP_ID";
	public static long gameTime;
	public static int defaultCamp=1;
	public static String defaultLang;
	public static String defaultContry;
	public static boolean isCN=false;
	public static int apk_type=2;

	public static String PACKNAME="com.dalrovel.alert";
	public static Player player;
	public static RankVO honorRankVO;
	public static RankVO streakRankVO;
	public static RankVO lengendRankVO;
	public static Typeface typeface785;
	public static Typeface typeface858;
	public static String payUrl;
	public static boolean IS_CONNECT_SERVER=true;
	public static int gameVersionCode=1;
	public static ArrayList<Integer> newMissionIdList;
    private static Facebook mFacebook;
	static {  
		 // Loads the native libraries once, when the class is initialized, so they are present
		 // before any engine class is used.
		 System.loadLibrary("wiskia");  
		 System.loadLibrary("xml2");
         System.loadLibrary("wiengine");  
         System.loadLibrary("wiengine_binding");  
         
     }
	public static ArrayList<Integer> quitGameTaskTypeList;
	public static DailyLoginRewradData dailyLoginRewradData;/***每日登陆数据***/

	public static boolean isLegendRankUpdate=false;
	public static int ref=0;
	public static String tradeNoUpon;
	public static int hasFlee=0;
	public static FleeingSailorsData fleeingData;
	public static FleeingSailorsData friendsFleeingData;
	public static int hasNewMsg=0;
	/**
	 * These start as objects, and clearAllCacheData replaces them with fresh objects rather than
	 * nulling them, so readers such as checkQuitGameTaskTypeList normally find an instance.
	 */
	public static BuildItem buildCellarA=new BuildItem();
	public static BuildItem buildCellarB=new BuildItem();
	public static BuildItem buildHotel=new BuildItem();
	

	public static EquipUpgradeData dockEquipUpgradeData;
	public static int black=0;
	public static LegendData legendData;
	public static ArrayList<DuelInfo> duelInfos;
	public static AttackResult currentAttackResult;
	public static OtherPlayerVO otherPlayerVO;
	public static StoreBaseItem storeRecomCoinProps,storeRecomVipProps,storeLegendProps,storeFoodProps,storeSeamanProps,tempRecommProps;
	
	public static int currMissionId = 0;
	public static int currIslandId = 0;
	public static int currMainMissionId = 0;
	public static String xmppHost="chat-server.example";
	public static int xmppPort=6222;
	private int playerId = 0;
    public SharedPreferences preferences;  
    public static AppBase instance;  
	/**
	 * Mirrors the Director's scene stack: pushScene and popScene change both together, so the top
	 * here matches the running scene.
	 */
	public static Stack<ScaleableScene> sceneStack = new Stack<ScaleableScene>();
	public static GameConfig config;
	public static boolean soundEnable=true;
	public static boolean bkgMusicEnable=true;
	public static String GMAIL="gamesupport@mail.example";
	public static GemItem buyGemItem;
	public static String buyGemTip;
	private String notifyId;
	private DeviceInfo deviceInfo;
	
	public static ArrayList<Integer> missionIdList;//进行中任务列表
	public static ArrayList<SimpleMission> simpleMissionList;//完成任务列表
	
	public static ArrayList<MessageItem> noticeOtherMessageItems;/***通知消息列表***/
	public static ArrayList<MessageItem> attackMessageItems;/***进攻消息列表***/
	public static ArrayList<MessageItem> friendMessageItems;/***好友消息列表***/
	public static ArrayList<PackBaseItem> packWeapons;				//军械库-武器
	public static ArrayList<StoreBaseItem> storeWeapons;				//军械库-武器
	public static ArrayList<PackBaseItem>packPropsGoods;		//道具商店-商品
	public static ArrayList<StoreBaseItem> storePropsGoods,blackStoreItems;			//道具商店-商品
	public static ArrayList<PackBaseItem> packPropsFunctions;   		//道具商店-功能
	public static ArrayList<StoreBaseItem> storePropsFunctions;   	//道具商店-功能
	public static ArrayList<PackBaseItem> packPropsOthers;   		//道具商店-其他
	
	public static ArrayList<IslandSimple> islandList;
	public static ArrayList<BoatItem> boatItems;
	public static ArrayList<SocialUserItem> socialFrends,socialEnermies,socialRecomms;
	public static IslandData islandData;
	/**
	 * 构筑物和科研相关数据
	 */
	public static ArrayList<DockEquipedItem> dockShellsEquipedItems,dockSailsEquipedItems,dockArmorEquipedItems;
	public static ArrayList<DockEquipUseItem> dockEquipUseItems;
	public static ArrayList<GemItem> gemItems;
	/**
	 * 留言评论列表
	 */
	public static ArrayList<CommentItem> commentItems,otherCommentItems;
	public static HashMap<Integer,MissionProgress> missionProgressInfoCache;

	/**
	 * Zero means not loaded yet, so the stored id is read on first use; if the stored value is
	 * also 0, the preferences are read again on every call.
	 */
	public int getPlayerId()
	{
		if(playerId==0){
			playerId=preferences.getInt("player_id", 0);
		}
		return playerId;
	}
	//得到Facebook实例
	public static Facebook getFacebook() {
		if (mFacebook == null) {
			mFacebook = new Facebook(FACEBOOK_APP_ID);
		}
		return mFacebook;
	}
	public String getNotifyId(){
		// Looks in memory, then in preferences, then in the current player; a value taken from the
		// player is saved, so later calls return it without the player. Returns null when all
		// three are empty.
		if(notifyId==null){
			notifyId=preferences.getString("NOTIFY_ID", null);
			if(notifyId==null){
				if(player!=null){
					notifyId=player.notifyId;
					if(notifyId!=null){
						savaNotifyId(notifyId);
					}
				}
			}
		}
		return notifyId;
	}
	public String getXmppPwd(){
		return preferences.getString("XMPP_PASSWORD", "");
	}
	public void saveXmppPwd(String xmppPwd){
		SharedPreferences.Editor editor=preferences.edit();
		editor.putString("XMPP_PASSWORD", xmppPwd);
		editor.commit();
	}
	public void removeXmppPwd(){
		SharedPreferences.Editor editor=preferences.edit();
		editor.remove("XMPP_PASSWORD");
		editor.commit();
	}
	public void removeNotifyId(){
		SharedPreferences.Editor editor=preferences.edit();
		editor.remove("NOTIFY_ID");
		editor.commit();
	}
	public boolean isRegistered(){
		// Checks only that the key exists, not its value; only removeXmppPwd makes this false
		// again.
		return preferences.contains("XMPP_PASSWORD");
	}
	public void savaNotifyId(String newNotifyId){
		SharedPreferences.Editor editor=preferences.edit();
		editor.putString("NOTIFY_ID", newNotifyId);
		// The cached field is updated as well, so getNotifyId returns the new value without
		// reading preferences.
		notifyId=newNotifyId;
		editor.commit();
	}
	public void savePlayerId(int newPlayerId){
		SharedPreferences.Editor editor=preferences.edit();
		editor.putInt("player_id", newPlayerId);
		playerId=newPlayerId;
		editor.commit();
	}
	public void saveBasePlayerInfo(JSONObject jsonObj){
		SharedPreferences.Editor editor=preferences.edit();
		editor.putString("BasePlayerInfo", jsonObj.toString());
		editor.commit();
	}
	//read the stored personal info
	public JSONObject getBasePlayerInfo(){
		JSONObject obj=null;
		String temp=preferences.getString("BasePlayerInfo", "");
		// Returns null when nothing is stored or the stored text fails to parse as JSON.
		if(StringUtils.isNotBlank(temp)){
			try {
				obj=new JSONObject(temp);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}
	public boolean isTrigGame(){
		// Defaults to true when the key has never been saved; resetGame writes true back.
		return preferences.getBoolean("isTrigGame", true);
	}
	public void saveTrigGame(boolean isTrigName){
		SharedPreferences.Editor editor=preferences.edit();
		editor.putBoolean("isTrigGame", isTrigName);
		editor.commit();
	}
	public void saveSoundEnable(boolean newSoundEnable){
		soundEnable=newSoundEnable;
		SharedPreferences.Editor editor=preferences.edit();
		editor.putBoolean("soundEnable", newSoundEnable);
		editor.commit();
	}
	public boolean isSoundEnable(){
		// Reloads the static flag from preferences each time (true if unset), so callers that read
		// soundEnable directly see the stored value after this call.
		soundEnable=preferences.getBoolean("soundEnable", true);
		return soundEnable;
	}
	public void saveBkgMusicEnable(boolean newBkgMusicEnable){
		bkgMusicEnable=newBkgMusicEnable;
		SharedPreferences.Editor editor=preferences.edit();
		editor.putBoolean("bkgMusicEnable", newBkgMusicEnable);
		editor.commit();
	}
	public boolean isBkgMusicEnable(){
		bkgMusicEnable=preferences.getBoolean("bkgMusicEnable", true);
		return bkgMusicEnable;
	}
	public DeviceInfo getDeviceInfo(){
		// Built once and cached on this instance; later calls return the same object, even if the
		// device values change.
		if(deviceInfo==null){
			deviceInfo=new DeviceInfo();
			deviceInfo.deviceId=DeviceUtils.getDeviceId(this);
			deviceInfo.deviceRatio=DeviceUtils.getDeviceRatio(this);
			deviceInfo.playerLang=DeviceUtils.getDefaultLang();
			deviceInfo.osVersion=Build.VERSION.RELEASE;
			deviceInfo.gmail=DeviceUtils.getGmailInfo(AppBase.this);
		}
		return deviceInfo;
	}
	public void saveDefalutLang(String lang,String contry){
		SharedPreferences.Editor editor=preferences.edit();
	    editor.putString("lang", lang);
	    editor.putString("contry", contry);
	    editor.commit();
	    defaultLang=lang;
	    defaultContry=contry;
	}
	public void getDefalutLang(){
		Locale locale=Locale.getDefault();
		locale.getLanguage();
		// Saved values win; otherwise the device locale is used. A country of "HK" is stored as
		// "TW", for example language "zh" with country "HK" becomes "zh" and "TW".
		defaultLang=preferences.getString("lang",locale.getLanguage());
		defaultContry=preferences.getString("contry",locale.getCountry());
		if("HK".equals(defaultContry)){
			defaultContry="TW";
		}
	}
	public void resetGame(){
		// Clears the saved id and notify id, puts the trigger and sound flags back to true, then
		// drops all session caches so the next login starts empty.
		savePlayerId(0);
		playerId=0;
		removeNotifyId();
		notifyId=null;
		saveTrigGame(true);
		saveBkgMusicEnable(true);
		saveSoundEnable(true);
		AppBase.clearAllCacheData();
	}
	@Override   
	public void onCreate() {    
		super.onCreate();    
		LogUtils.e("TAG", "AppBase Oncreate");
        AppBase.instance = this;
    	// preferences must be assigned before isSoundEnable and isBkgMusicEnable run, since both
    	// read from it; instance is set first so that static helpers can reach this object.
    	preferences =  getSharedPreferences("PirateAppBase", MODE_PRIVATE);
    	//本地初始化缓存 
    	MissionCacheManager.initQuest();
    	isSoundEnable();
    	isBkgMusicEnable();
		clearAllCacheData();
	} 
	@Override
	public void onLowMemory(){
		super.onLowMemory();
		LogUtils.e("TAG", "AppBase onLowMemory");
	}

	public boolean isNetworkAlive(){
		ConnectivityManager connecttMan=
			 (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, getActiveNetworkInfo gives null and the result is false.
		NetworkInfo info=connecttMan.getActiveNetworkInfo();
        if(info!=null){
 		  return info.isConnected(); 
         }
         else{
        	 return false;
         }
	}
	/**
	 * Created during construction of the Application, so it is bound to the thread that built it,
	 * which runRunOnUiThread posts to.
	 */
	public Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

	};
	public void runOnUiThread(Runnable runnable)
	{
		// Posts through the handler of the static instance rather than this one, so onCreate must
		// have run.
		AppBase.instance.handler.post(runnable);
	}
	public static void clearAllCacheData(){
		// Drops every cached list and id for the session; callers must treat these as not loaded
		// and fetch again.
		dailyLoginRewradData=null;
		missionProgressInfoCache=null;
		missionIdList=null;
		newMissionIdList=null;
		storePropsGoods=null;
		storePropsFunctions=null;
		storeWeapons=null;
		packWeapons=null;
		packPropsGoods=null;
		packPropsFunctions=null;
		packPropsOthers=null;
		simpleMissionList=null;
		noticeOtherMessageItems=null;
		attackMessageItems=null;
		friendMessageItems=null;
		honorRankVO=null;
		streakRankVO=null;
		lengendRankVO=null;
		blackStoreItems=null;
		islandData=null;
		islandList=null;
		socialFrends=null;
		socialEnermies=null;
		socialRecomms=null;
		dockShellsEquipedItems=null;
		dockSailsEquipedItems=null;
		dockArmorEquipedItems=null;
		otherCommentItems=null;
		commentItems=null;
		buildCellarA=new BuildItem();
		buildCellarB=new BuildItem();
		buildHotel=new BuildItem();
		gemItems=null;
		legendData=null;
		duelInfos=null;
		storeRecomCoinProps=null;
		storeRecomVipProps=null;
		storeLegendProps=null;
		storeFoodProps=null;
		storeSeamanProps=null;
		tempRecommProps=null;
		currentAttackResult=null;
		huodong=null;
		currIslandId=0;
		currMainMissionId=0;
		currMissionId=0;
		fleeingData=null;
		friendsFleeingData=null;
		hasNewMsg=0;
		hasFlee=0;
		ref=0;
		otherPlayerVO=null;
    	// Also clears the pooled HTTP clients and resets the gem dialog start flag, so those start
    	// over with the new session.
    	HttpClientPool.clear();
    	GemDialogActivity.START = false;
	}
	public static void initLang(String defaltLang)
	{
		try {
			String lang=defaltLang;
			// A null or blank argument falls back to the device locale text, such as "en_US".
			if(lang==null||lang.trim().length()==0)
			{
				lang=Locale.getDefault().toString();
			}
			String[] langs=lang.split("_");
			defaultLang=langs[0];
			// Input with no "_", such as "en", throws here; the catch below then sets "en" and
			// "US".
			defaultContry=langs[1];
			if("HK".equalsIgnoreCase(defaultContry))
			{
				defaultContry="TW";
			}
			
			// A country not found in the table keeps index 0. Both language and country are then
			// taken from the tables at the matched index, so the input language is replaced. For
			// example "zh_HK" becomes country "TW", and the result is the table pair at TW's
			// index.
			int idx=0;
			for (int i = 0; i < Constants.countries.length; i++) {
				if(defaultContry.equalsIgnoreCase(Constants.countries[i]))
				{
					idx=i;
					break;
				}
			}
			defaultLang=Constants.langs[idx];
			defaultContry=Constants.countries[idx];
		} catch (Throwable e) {
			defaultLang="en";
			defaultContry="US";
		}
	}
	
	public static boolean checkQuitGameTaskTypeList()
	{
		// Rebuilds the list on each call: 0 for running missions, 1 for an idle hotel, then 2 or 3
		// for an idle cellar. Returns true when any entry was added.
		if(quitGameTaskTypeList==null){
			quitGameTaskTypeList=new ArrayList<Integer>();
		}else{
			quitGameTaskTypeList.clear();
		}
		if(getRunningMissionCount()>0) { quitGameTaskTypeList.add(0); }
		if(buildHotel!=null&&buildHotel.status==0&&buildHotel.produceStatus==0) { quitGameTaskTypeList.add(1); }
		// Cellar B is checked only when cellar A does not qualify, so at most one cellar code is
		// added.
		if(buildCellarA!=null&&buildCellarA.status==0&&buildCellarA.produceStatus==0) { quitGameTaskTypeList.add(2); } 
		else if(buildCellarB!=null&&buildCellarB.status==0&&buildCellarB.produceStatus==0) { quitGameTaskTypeList.add(3); }
		return quitGameTaskTypeList.size()>0;
	}
	
	public static int getRunningMissionCount()
	{
		// Prefers simpleMissionList when it is non-empty and otherwise falls back to
		// missionIdList; both null or empty gives 0.
		if(AppBase.simpleMissionList!=null&&
				AppBase.simpleMissionList.size()>0){
			return AppBase.simpleMissionList.size();
		}else if(AppBase.missionIdList!=null&&
				AppBase.missionIdList.size()>0){
			return AppBase.missionIdList.size();
		}
		return 0;
	}
	/**
	 * 场景堆栈管理的操作方法，共有3个方法，分别是推入一个场景，弹出一个场景以及获取最上端的场景
	 * @param scene
	 */
	public static void pushScene(ScaleableScene scene) {
		// With no running scene the engine has to be started with runWithScene; after that, scenes
		// are pushed over the current one.
		if(Director.getInstance().getRunningScene()==null){
			Director.getInstance().runWithScene((Scene) scene.autoRelease());
		}else{
			Director.getInstance().pushScene((Scene) scene.autoRelease());
		}
		// Pushed only after the Director call, so both stacks hold the new scene on top.
		AppBase.sceneStack.push(scene);
		//播放切换场景背景音乐
		if(scene instanceof PvpScene||scene instanceof IslandScene)
		{
			UponAudio.pauseAllBkgMusic();
			UponAudio.playBkgMusicAsync(Director.getInstance().getContext(), R.raw.battle_bkg);
		}
		else if(scene instanceof MainScene)
		{
			UponAudio.pauseAllBkgMusic();
			UponAudio.playBkgMusicAsync(Director.getInstance().getContext(), R.raw.main_bkg);
		}
	}

	public static void popScene() {
		// With one scene or none this does nothing, so the root scene is never popped.
		if(AppBase.sceneStack.size()>1){
			Director.getInstance().popScene();
			AppBase.sceneStack.pop();
			// The scene now on top is shown and refreshed, because its data may have changed while
			// it was covered. Music is switched only when returning to MainScene.
			ScaleableScene scene=AppBase.sceneStack.peek();
			scene.showSkeletonLayer();
			scene.refreshData();
			scene.refreshMission();
			if(scene instanceof MainScene)
			{
				UponAudio.pauseAllBkgMusic();
				UponAudio.playBkgMusicAsync(Director.getInstance().getContext(), R.raw.main_bkg);
			}
		}
	}
	public static ScaleableScene peekScene() {
		// Throws EmptyStackException when no scene has been pushed.
		return AppBase.sceneStack.peek();
	}
	/**
	 * 
	 * 描述：是否高清分辨率.<br />
	 * @return
	 */
	public static boolean isHightDensity() {
		// True only when the engine density is above 1.0; exactly 1.0 counts as not high.
		return Director.getDefaultInDensity() > 1.0;
	}
	/**
	 * 重置所有场景的任务引导步骤
	 */
	public static void resetAllSceneCurrMissionStep() {
		// Walks every stacked scene from bottom to top, not only the visible one.
		Iterator<ScaleableScene> iter = AppBase.sceneStack.iterator();
		while(iter.hasNext()) {
			iter.next().resetCurrMissionStep();
		}
	}
	/**
	 * 是否是新手引导任务（主线任务ID不超过12）
	 * @return
	 */
	public static boolean isNewHandMission() {
		// Also true for 0, the value left by clearAllCacheData.
		return currMainMissionId <= 12;
	}
	public Typeface typeFace785(){
		// Loaded from assets on first use and kept in a static field, so every caller shares one
		// Typeface.
		if(typeface785==null){
			typeface785=Typeface.createFromAsset(getAssets(), "font/785-CAI978.ttf");
		}
		return typeface785;
	}
	
	public Typeface typeFace858(){
		if(typeface858==null){
			typeface858=Typeface.createFromAsset(getAssets(), "font/858-CAI978.ttf");
		}
		return typeface858;
	}
	public static void resumeBkgMusic()
	{
		// Like pushScene, but OtherScene also gets main music; any other scene type leaves the
		// music as it is. Throws when the stack is empty.
		ScaleableScene scene=AppBase.sceneStack.peek();
		if(scene instanceof PvpScene||scene instanceof IslandScene)
		{
			UponAudio.pauseAllBkgMusic();
			UponAudio.playBkgMusicAsync(Director.getInstance().getContext(), R.raw.battle_bkg);
		}
		else if(scene instanceof MainScene
				||scene instanceof OtherScene)
		{
			UponAudio.pauseAllBkgMusic();
			UponAudio.playBkgMusicAsync(Director.getInstance().getContext(), R.raw.main_bkg);
		}
	}
	public static void clearCacheData()
	{
		// A narrower reset than clearAllCacheData: drops only weapons, rankings, legend, duel,
		// dock equipment and recommended-social data, leaving player, missions and messages in
		// place.
		storeWeapons=null;
		honorRankVO=null;
		streakRankVO=null;
		AppBase.lengendRankVO=null;
		legendData=null;
		duelInfos=null;
		dockShellsEquipedItems=null;
		dockSailsEquipedItems=null;
		dockArmorEquipedItems=null;
		socialRecomms=null;
	}
	
}
