/*
 * Builds a scrollable, scalable view of another player's base and handles the actions the viewer
 * can take on that player's buildings. Building sprites and per-building action buttons are chosen
 * once, when the constructor calls addBackground, from each BuildItem's level and status and from
 * the player's relationShipType. harvest, recruit, bomb and repair each send one server request
 * through AppBaseApi. A per-action boolean flag blocks a second request until the delegate fails
 * or the success path completes. Success updates the shared AppBase.player counters, plays effects
 * and swaps sprites or removes buttons. processMission, newHandHarvest, newHandRecruit and
 * getNodeWorldPosition expose the harvest and recruit buttons to the tutorial guide.
 */
package com.dalrovel.alert.layer;

import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.MainActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.cache.MissionCacheManager;
import com.dalrovel.alert.http.api.BaseApiRequestDelegate;
import com.dalrovel.alert.http.api.CommonRequestDelete;
import com.dalrovel.alert.http.api.DataParserUtils;
import com.dalrovel.alert.meta.BuildItem;
import com.dalrovel.alert.meta.OtherPlayerVO;
import com.dalrovel.alert.meta.StoreBaseItem;
import com.dalrovel.alert.view.BaseView;
import com.dalrovel.alert.view.CommonBuyPropsView;
import com.dalrovel.common.util.LogUtils;
import com.dalrovel.common.util.UponAudio;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.util.WiEngineUtil;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.actions.Repeat;
import com.wiyun.engine.actions.Shake;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.TargetSelector;

import org.json.JSONObject;

/**
 * Relies on ScaleableLayer for background, minScale, mScaledWidth and mScaledHeight, and for
 * frameAt, getOperaBtn, translate and the owner scene; the buildType values 0, 1 and 2 mean
 * cellarA, cellarB and hotel in every action method here.
 */
public class OtherBackgroundLayer extends ScaleableLayer {
	
	/**
	 * Cell size passed to frameAt by operaFrameAt, so each opera atlas cell is requested as 60 by
	 * 60.
	 */
	static final int OPERA_ITME_SIZE = 60;
	static final int BTN_Z_ORDER = 1;

	/**
	 * Keys accepted by getNodeWorldPosition; any other tag makes it return null.
	 */
	public static final int CELLARA_HARVEST_BTN_TAG = 11;
	public static final int CELLARB_HARVEST_BTN_TAG = 12;
	public static final int HOTEL_RECRUIT_BTN_TAG = 13;

	static final int CELLARA_REPAIR_BTN_TAG = 14;
	static final int CELLARA_EXPLORE_BTN_TAG = 15;
	static final int CELLARB_REPAIR_BTN_TAG = 16;
	static final int CELLARB_EXPLORE_BTN_TAG = 17;
	static final int HOTEL_REPAIR_BTN_TAG = 18;
	static final int HOTEL_EXPLORE_BTN_TAG = 19;
	
	private static final String TAG = "OtherBackgroundLayer";

	/**
	 * Tag set on the lock sprite placed over the honour building when the visited player's level
	 * is below 10.
	 */
	private static final int LEGEND_LOCK_TAG = 222;
	Sprite boat;
	Sprite storage;
	Sprite honour;
	Sprite shipyard;
	Sprite hotel;
	Sprite cellarA;
	Sprite cellarB;
	
	/**
	 * Each button stays null unless addBackground created it for the matching building state, so
	 * code that uses one must expect null.
	 */
	Button cellarAHarvestBtn;
	Button cellarBHarvestBtn;
	Button hotelRecruitBtn;
	Button cellarARepairBtn;
	Button cellarAExploreBtn;
	Button cellarBRepairBtn;
	Button cellarBExploreBtn;
	Button hotelRepairBtn;
	Button hotelExploreBtn;
	
	
	/**
	 * Re-entry guards, one per action: set before the request is sent, cleared on failure or once
	 * the success path (or its animation) finishes, so repeated taps send only one request.
	 */
	boolean clickHarvestBtn = false;
	boolean clickRecruitBtn = false;
	boolean clickBombBtn = false;
	boolean clickedRepairBtn = false;

	/**
	 * Visited player's data; the three BuildItem fields below are copied from it and may be null
	 * when a building does not exist.
	 */
	OtherPlayerVO other;
	BuildItem buildHotel;
	BuildItem buildCellarA;
	BuildItem buildCellarB;
	Texture2D operaBtnAtlas;
	
	/**
	 * Rejects a null player, because addBackground reads its level, relationship and buildings
	 * immediately.
	 */
	public OtherBackgroundLayer (OtherPlayerVO other){
		if (other == null) {
			throw new IllegalArgumentException();
		}
		this.other = other;
		buildHotel = other.buildHotel;
		buildCellarA = other.buildCellarA;
		buildCellarB = other.buildCellarB;
		// Must run after the three build fields are set, because addBackground reads them; it also
		// creates background, which the size lines below depend on.
		addBackground();
		
		WYSize ws = Director.getInstance().getWindowSize();
		setContentSize(background.getWidth(), background.getHeight());
		// Takes the larger of the two window-to-background ratios so the smallest allowed scale
		// still covers the window on both axes; for a 800x480 window and a 1600x800 background the
		// ratios are 0.5 and 0.6, so minScale is 0.6.
		minScale = Math.max(ws.width / background.getWidth(),
				ws.height / background.getHeight());
		// The scaled size starts at the background's natural size, meaning scale 1.
		mScaledWidth = background.getWidth();
		mScaledHeight = background.getHeight();
		operaBtnAtlas = (Texture2D) Texture2D.makePNG(R.drawable.opera_btn_atlas)
				.autoRelease();
	}
	
	
	@Override
	protected void addBackground() {
		Texture2D bkg=Texture2D.makeJPG(R.drawable.main_bkg);
		background = Sprite.make(bkg);
		background.setAnchor(0, 0);
		background.setPosition(0, 0);
		addChild(background);
		
		storage = (Sprite) Sprite.make(R.drawable.rank).autoRelease();
		storage.setPosition(WiEngineUtil.dp(804), WiEngineUtil.dp(594));
		background.addChild(storage);
		
		honour = (Sprite) Sprite.make(R.drawable.honor).autoRelease();
		honour.setPosition(WiEngineUtil.dp(689), WiEngineUtil.dp(275));
		background.addChild(honour);
		
		// Below level 10 the honour building is covered by the first lock cell and disabled.
		if (other.level < 10) {
			Texture2D lockTex = (Texture2D) Texture2D
					.makePNG(R.drawable.building_lock).autoRelease();
			Sprite lock = (Sprite) Sprite.make(lockTex, lockFrameAt(0, 0))
					.autoRelease();
			lock.setPosition(honour.getPositionX(), honour.getPositionY());
			lock.setTag(LEGEND_LOCK_TAG);
			background.addChild(lock);
			honour.setEnabled(false);
		}
		
		
		shipyard = (Sprite) Sprite.make(R.drawable.shipyard).autoRelease();
		shipyard.setPosition(WiEngineUtil.dp(875), WiEngineUtil.dp(408));
		background.addChild(shipyard);
		
		// A missing or level-0 hotel is drawn as shambles and gets no button; otherwise a status
		// of 1 selects the bombed image.
		if (buildHotel == null || buildHotel.level == 0) {
			hotel = (Sprite) Sprite.make(R.drawable.shambles).autoRelease();
			hotel.setPosition(WiEngineUtil.dp(599), WiEngineUtil.dp(477));
			background.addChild(hotel);
		} else {
			if(other.buildHotel.status == 1){
				hotel = (Sprite) Sprite.make(R.drawable.hotel_bombed).autoRelease();
			} else {
				hotel = (Sprite) Sprite.make(R.drawable.hotel).autoRelease();
			}
			hotel.setPosition(WiEngineUtil.dp(599), WiEngineUtil.dp(477));
			background.addChild(hotel);
			
			//炮轰厂、 招募 修理按钮
			if (other.relationShipType == 1) {
				if(buildHotel.status == 0){
					// The first argument picks the action (4 explode, 3 repair, 2 recruit, 1
					// harvest) and the second is the building index, matching buildType elsewhere;
					// a null result simply skips placing the button.
					hotelExploreBtn = getOperaBtn(4, 2);
					if (hotelExploreBtn != null) {
						// Centres the button horizontally on the building and raises it by half
						// its own height.
						hotelExploreBtn.setPosition(hotel.getPositionX(),
								hotel.getPositionY() + hotelExploreBtn.getHeight() / 2f);
						background.addChild(hotelExploreBtn);
					}
				}
			} else if ((other.relationShipType == 0)) {
				if(buildHotel.status == 1){
					hotelRepairBtn = getOperaBtn(3, 2);
					if (hotelRepairBtn != null) {
						hotelRepairBtn.setPosition(hotel.getPositionX(),
								hotel.getPositionY() + hotelRepairBtn.getHeight() / 2f);
						background.addChild(hotelRepairBtn);
					}
				}else if (buildHotel.playerProduceItem != null
						&& buildHotel.playerProduceItem.status == 1) {
					hotelRecruitBtn = getOperaBtn(2, 2);
					if (hotelRecruitBtn != null) {
						hotelRecruitBtn.setPosition(hotel.getPositionX(),
								hotel.getPositionY()
										+ hotelRecruitBtn.getHeight() / 2f);
						background.addChild(hotelRecruitBtn);
					}
				}
			}
		}
		
		// Cellar A follows the same image and button rules as the hotel, with a harvest button in
		// place of recruit and building index 0.
		if (buildCellarA == null || buildCellarA.level == 0) {
			cellarA = (Sprite) Sprite.make(R.drawable.shambles).autoRelease();
			cellarA.setPosition(WiEngineUtil.dp(336), WiEngineUtil.dp(541));
			background.addChild(cellarA);
		} else {
			if(other.buildCellarA.status == 1){
				cellarA = (Sprite) Sprite.make(R.drawable.cellar_bombed).autoRelease();
			} else {
				cellarA = (Sprite) Sprite.make(R.drawable.cellar).autoRelease();
			}
			cellarA.setPosition(WiEngineUtil.dp(336), WiEngineUtil.dp(541));
			background.addChild(cellarA);
			
			//炮轰厂、 招募 修理按钮
			if (other.relationShipType == 1) {
				if(buildCellarA.status == 0){
					cellarAExploreBtn = getOperaBtn(4, 0);
					if (cellarAExploreBtn != null) {
						cellarAExploreBtn.setPosition(cellarA.getPositionX(),
								cellarA.getPositionY() + cellarAExploreBtn.getHeight() / 2f);
						background.addChild(cellarAExploreBtn);
					}
				}
			} else if ((other.relationShipType == 0)) {
				if(buildCellarA.status == 1){
					cellarARepairBtn = getOperaBtn(3, 0);
					if (cellarARepairBtn != null) {
						cellarARepairBtn.setPosition(cellarA.getPositionX(),
								cellarA.getPositionY() + cellarARepairBtn.getHeight() / 2f);
						background.addChild(cellarARepairBtn);
					}
				}else if (buildCellarA.playerProduceItem != null && buildCellarA.playerProduceItem.status == 1) {
					cellarAHarvestBtn = getOperaBtn(1, 0);
					if (cellarAHarvestBtn != null) {
						cellarAHarvestBtn.setPosition(cellarA.getPositionX(),
								cellarA.getPositionY() + cellarAHarvestBtn.getHeight() / 2f);
						background.addChild(cellarAHarvestBtn);
					}
				}
			}
		}
		
		// Cellar B repeats the cellar A rules at its own position with building index 1.
		if (buildCellarB == null || buildCellarB.level == 0) {
			cellarB = (Sprite) Sprite.make(R.drawable.shambles).autoRelease();
			cellarB.setPosition(WiEngineUtil.dp(395), WiEngineUtil.dp(328));
			background.addChild(cellarB);
		} else {
			if(other.buildCellarB.status == 1){
				cellarB = (Sprite) Sprite.make(R.drawable.cellar_bombed).autoRelease();
			} else {
				cellarB = (Sprite) Sprite.make(R.drawable.cellar).autoRelease();
			}
			cellarB.setPosition(WiEngineUtil.dp(395), WiEngineUtil.dp(328));
			background.addChild(cellarB);
	
			//炮轰厂、 招募 修理按钮
			if (other.relationShipType == 1) {
				if(buildCellarB.status == 0){
					cellarBExploreBtn = getOperaBtn(4, 1);
					if (cellarBExploreBtn != null) {
						cellarBExploreBtn.setPosition(cellarB.getPositionX(),
								cellarB.getPositionY() + cellarBExploreBtn.getHeight() / 2f);
						background.addChild(cellarBExploreBtn);
					}
				}
			} else if ((other.relationShipType == 0)) {
				if(buildCellarB.status == 1){
					cellarBRepairBtn = getOperaBtn(3, 1);
					if (cellarBRepairBtn != null) {
						cellarBRepairBtn.setPosition(cellarB.getPositionX(),
								cellarB.getPositionY() + cellarBRepairBtn.getHeight() / 2f);
						background.addChild(cellarBRepairBtn);
					}
				}else if (buildCellarB.playerProduceItem != null && buildCellarB.playerProduceItem.status == 1) {
					cellarBHarvestBtn = getOperaBtn(1, 1);
					if (cellarBHarvestBtn != null) {
						cellarBHarvestBtn.setPosition(cellarB.getPositionX(),
								cellarB.getPositionY() + cellarBHarvestBtn.getHeight() / 2f);
						background.addChild(cellarBHarvestBtn);
					}
				}
			}
		}
		
		// Runs last so the offset applies once every child is in place.
		translate();
	}
	
	
	/**
	 * Shifts the layer by half the window size minus the fixed point (716, 461); for an 800x480
	 * window this passes (-316, -221).
	 */
	protected void translate(){
		WYSize ws=Director.getInstance().getWindowSize();
		translate(ws.width/2f-716f, ws.height/2f-461f);
	}
	
	/**
	 * Frame of the opera atlas cell at column x, row y.
	 */
	WYRect operaFrameAt(int x, int y) {
		return this
				.frameAt(x, y, OPERA_ITME_SIZE, OPERA_ITME_SIZE);
	}

	/**
	 * Frame of one 200 by 200 explosion atlas cell, used both for the first explosion frame and
	 * for every frame in getExploreAnimate.
	 */
	WYRect exploreFrameAt(int x, int y) {
		return this
				.frameAt(x, y, 200, 200);
	}
	
	@Override
	public void harvest(final int buildType) {
		if (clickHarvestBtn) {
			return;
		}
		
		clickHarvestBtn = true;
		switch (buildType) {
			case 0:
				// Both ids are read when the request is built, so this path expects buildCellarA
				// and its playerProduceItem to be non-null, which holds when addBackground created
				// the harvest button.
				AppBaseApi.instance().collectProduce(buildCellarA.id, buildCellarA.playerProduceItem.id, new BaseApiRequestDelegate() {
					@Override
					public void procSucc() {
							// The reward is added to the local player count rather than read from
							// the response; with a configured count of 5, a foodCount of 100
							// becomes 105, and the tip shows 5.
							clickHarvestBtn = false;
							//增加鱼粮
							AppBase.player.foodCount += AppBase.config.helpReceiveGetFoodCount;
							ViewUtils.showSystemTip(MainActivity.instance.getResources().getString(R.string.friend_reward_food, AppBase.config.helpReceiveGetFoodCount), MainActivity.instance);
							UponAudio.playEffect(Director.getInstance().getContext(), R.raw.harvest_or_recruit);
							// The scene action and button removal are posted through runOnGLThread
							// instead of being done directly in this callback.
							Director.getInstance().runOnGLThread(new Runnable(){
										public void run() {
											getOwnerScene().runSceneAction(4444);
											background.removeChild(cellarAHarvestBtn, true);
										}
										});
							
							// Mission progress from the response is cached first, then the current
							// scene re-checks its mission status against that cache.
							MissionCacheManager.missionProgressParserAndAddInCache(resultDatas);
							AppBase.peekScene().checkMissionProgressStatus();
						}
						
					@Override
					public void procFail() {
							clickHarvestBtn = false;
							getOwnerScene().showToast(R.string.server_error);
							LogUtils.e(TAG, "harvest cellarA failed");
						}
				});
				break;
			case 1:
				// Same flow as cellar A, but using cellar B's ids, scene action 6666 and cellar
				// B's harvest button.
				AppBaseApi.instance().collectProduce(buildCellarB.id, buildCellarB.playerProduceItem.id, new BaseApiRequestDelegate() {
							@Override
							public void procSucc() {
								clickHarvestBtn = false;
								//增加鱼粮
								AppBase.player.foodCount += AppBase.config.helpReceiveGetFoodCount;
								ViewUtils.showSystemTip(MainActivity.instance.getResources().getString(R.string.friend_reward_food, AppBase.config.helpReceiveGetFoodCount), MainActivity.instance);
								
								UponAudio.playEffect(Director.getInstance().getContext(), R.raw.harvest_or_recruit);
								
								Director.getInstance().runOnGLThread(new Runnable(){
											public void run() {
												getOwnerScene().runSceneAction(6666);
												background.removeChild(cellarBHarvestBtn, true);
											}
										});
								
								MissionCacheManager.missionProgressParserAndAddInCache(resultDatas);
								AppBase.peekScene().checkMissionProgressStatus();
							}
							
							@Override
							public void procFail() {
								clickHarvestBtn = false;
								getOwnerScene().showToast(R.string.server_error);
								LogUtils.e(TAG, "harvest cellarB failed");
							}
						});
			break;
			
		}
	}

	@Override
	public void recruit() {
		if(clickRecruitBtn)  return;
		
		clickRecruitBtn = true;
		// Reads buildHotel.playerProduceItem, which addBackground checked for null before offering
		// the recruit button.
		AppBaseApi.instance().collectProduce(buildHotel.id, buildHotel.playerProduceItem.id, new BaseApiRequestDelegate(){
						@Override
						public void procSucc() {
								clickRecruitBtn = false;
								//增加水手
								AppBase.player.seamanCount += AppBase.config.helpRecruitGetSeamCount;
								ViewUtils.showSystemTip(MainActivity.instance.getResources().getString(R.string.friend_reward_seaman, AppBase.config.helpRecruitGetSeamCount), MainActivity.instance);
								
								UponAudio.playEffect(Director.getInstance().getContext(), R.raw.harvest_or_recruit);
								
								Director.getInstance().runOnGLThread(new Runnable(){
										public void run() {
											getOwnerScene().runSceneAction(5555);
											LogUtils.e(TAG, "recruit remove hotelRecruitBtn");
											background.removeChild(hotelRecruitBtn, true);
										}
								});
								
								MissionCacheManager.missionProgressParserAndAddInCache(resultDatas);
								AppBase.peekScene().checkMissionProgressStatus();
							}
							@Override
							public void procFail() {
								clickRecruitBtn = false;
								getOwnerScene().showToast(R.string.server_error);
								LogUtils.e(TAG, "hotel recruit failed");
							}
					});
	}

	@Override
	public void bomb(final int buildType) {
		if(clickBombBtn) return;
		
		clickBombBtn = true;
		switch (buildType) {
		case 0:
			AppBaseApi.instance().explodeBuild(other.playerId, buildCellarA.id, new BaseApiRequestDelegate() {
						@Override
						public void procSucc() {
								// Any return code the helper handles (102 or 103) ends the action
								// here with no animation, releasing the guard at once.
								if(!preProceesReturnCode(resultDatas)){
									clickBombBtn = false;
									return;
								}
								
								Texture2D exploreTex = (Texture2D) Texture2D.makePNG(R.drawable.bomb_atlas).autoRelease();
								// The explosion sprite starts on the first atlas cell and is
								// centred on the cellar.
								final Sprite sprite = (Sprite) Sprite.make(exploreTex, exploreFrameAt(0, 0)).autoRelease();
								sprite.setPosition(cellarA.getPositionX(), cellarA.getPositionY());
								background.addChild(sprite);
								
								// Ten frames at 0.15 s each give a 1.5 s explosion.
								Animate exploreAnimate = getExploreAnimate();
								// The guard stays set until onStop, so another bomb cannot start
								// while this explosion is still playing.
								exploreAnimate.setCallback(new Action.Callback() {
											boolean removed = false;
											@Override
											public void onUpdate(int arg0, float t) {
												// t is the animation's progress; the removed flag
												// makes the swap happen once, on the first update
												// past 0.7, which is about 1.05 s into 1.5 s. The
												// reassignment keeps cellarA pointing at the sprite
												// now on screen, so later position reads and
												// replaceBuild use the bombed sprite.
												if(t > 0.7f && !removed){
													Sprite shambles = (Sprite) Sprite.make(R.drawable.cellar_bombed).autoRelease();
													shambles.setPosition(cellarA.getPositionX(), cellarA.getPositionY());
													background.addChild(shambles);
													background.removeChild(cellarA, true);
													cellarA = shambles;
													removed = true;
												}
											}
											@Override
											public void onStop(int arg0) {
													// The explosion sprite is removed only once the
													// animation stops.
													background.removeChild(sprite, true);		
													clickBombBtn = false;
											}
											@Override
											public void onStart(int arg0) {
													// The explode button disappears as soon as the
													// animation begins.
													background.removeChild(cellarAExploreBtn, true);
											}
										});
								sprite.runAction(exploreAnimate);
								
								// Shakes the whole layer for 0.8 s with strength 5 while the
								// explosion plays.
								runAction((Shake) Shake.make(0.8f, 5.0f).autoRelease());
								UponAudio.playEffect(Director.getInstance().getContext(), R.raw.bomb);
								
								MissionCacheManager.missionProgressParserAndAddInCache(resultDatas);
								AppBase.peekScene().checkMissionProgressStatus();
								
								// Clears the shared cache of pack props by setting it to null.
								AppBase.packPropsFunctions = null;
							}
						@Override
						public void procFail() {
								clickBombBtn = false;
								getOwnerScene().showToast(R.string.server_error);
							}
					});
			break;
		case 1:
			// Same as case 0, applied to cellar B and its explode button.
			AppBaseApi.instance().explodeBuild(other.playerId, buildCellarB.id, new BaseApiRequestDelegate() {
						@Override
						public void procSucc() {
								if(!preProceesReturnCode(resultDatas)){
									clickBombBtn = false;
									return;
								}
							
								Texture2D exploreTex = (Texture2D) Texture2D.makePNG(R.drawable.bomb_atlas).autoRelease();
								final Sprite sprite = (Sprite) Sprite.make(exploreTex, exploreFrameAt(0, 0)).autoRelease();
								sprite.setPosition(cellarB.getPositionX(), cellarB.getPositionY());
								background.addChild(sprite);
								
								Animate exploreAnimate = getExploreAnimate();
								exploreAnimate.setCallback(new Action.Callback() {
											boolean removed = false;
											@Override
											public void onUpdate(int arg0, float t) {
												if(t > 0.7f && !removed){
													Sprite shambles = (Sprite) Sprite.make(R.drawable.cellar_bombed).autoRelease();
													shambles.setPosition(cellarB.getPositionX(), cellarB.getPositionY());
													background.addChild(shambles);
													background.removeChild(cellarB, true);
													cellarB = shambles;
													removed = true;
												}
											}
											@Override
											public void onStop(int arg0) {
												background.removeChild(sprite, true);		
												clickBombBtn = false;
										}
										@Override
										public void onStart(int arg0) {
												background.removeChild(cellarBExploreBtn, true);
										}
								});
								sprite.runAction(exploreAnimate);
								
								runAction((Shake) Shake.make(0.8f, 5.0f).autoRelease());
								UponAudio.playEffect(Director.getInstance().getContext(), R.raw.bomb);
								
								MissionCacheManager.missionProgressParserAndAddInCache(resultDatas);
								AppBase.peekScene().checkMissionProgressStatus();
								AppBase.packPropsFunctions = null;
							}
						@Override
						public void procFail() {
								clickBombBtn = false;
								getOwnerScene().showToast(R.string.server_error);
							}
					});
			break;
		case 2:
			// Same as the cellar cases, but the hotel swaps to the hotel_bombed image and its
			// explode button is removed.
			AppBaseApi.instance().explodeBuild(other.playerId, buildHotel.id, new BaseApiRequestDelegate() {
						@Override
						public void procSucc() {
								if(!preProceesReturnCode(resultDatas)){
									clickBombBtn = false;
									return;
								}
								
								Texture2D exploreTex = (Texture2D) Texture2D.makePNG(R.drawable.bomb_atlas).autoRelease();
								final Sprite sprite = (Sprite) Sprite.make(exploreTex, exploreFrameAt(0, 0)).autoRelease();
								sprite.setPosition(hotel.getPositionX(), hotel.getPositionY());
								background.addChild(sprite);
								
								Animate exploreAnimate = (Animate) getExploreAnimate().autoRelease();
								exploreAnimate.setCallback(new Action.Callback() {
											boolean removed = false;
											@Override
											public void onUpdate(int arg0, float t) {
												if(t > 0.7f && !removed){
													Sprite shambles = (Sprite) Sprite.make(R.drawable.hotel_bombed).autoRelease();
													shambles.setPosition(hotel.getPositionX(), hotel.getPositionY());
													background.addChild(shambles);
													background.removeChild(hotel, true);
													hotel = shambles;
													removed = true;
												}
											}
											@Override
											public void onStop(int arg0) {
												background.removeChild(sprite, true);		
												clickBombBtn = false;
										}
										@Override
										public void onStart(int arg0) {
												background.removeChild(hotelExploreBtn, true);
										}
								});
								
								sprite.runAction(exploreAnimate);
								
								runAction((Shake) Shake.make(0.8f, 5.0f).autoRelease());
								UponAudio.playEffect(Director.getInstance().getContext(), R.raw.bomb);
								
								MissionCacheManager.missionProgressParserAndAddInCache(resultDatas);
								AppBase.peekScene().checkMissionProgressStatus();
								AppBase.packPropsFunctions = null;
							}
						@Override
						public void procFail() {
								ViewUtils.showSystemTip(R.string.server_error, Director.getInstance().getContext());
								
								clickBombBtn = false;
								getOwnerScene().showToast(R.string.server_error);
							}
					});
			break;
		}
	}

	/**
	 * Returns true when the caller should go on with its success handling. Code 103 offers the
	 * recommended props from the "props" object when they parse, code 102 is ignored quietly, and
	 * both return false.
	 */
	private boolean preProceesReturnCode(JSONObject resultDatas){
		// optInt yields 0 when "returnCode" is absent, so a response without a code counts as
		// success.
		int returnCode = resultDatas.optInt("returnCode");
		if(returnCode == 103){
			StoreBaseItem tempRecommProps = DataParserUtils.propsParser(resultDatas.optJSONObject("props"));
			if(tempRecommProps != null){
				showBuyRecommBuyProps(tempRecommProps);
			}
		} else if(returnCode == 102){
			//这里建议就不需要了
		} else {
			return true;
		}
		return false;
	}
	
	/**
	 * Shows a purchase overlay for the suggested item; confirming buys one unit and, on success,
	 * charges its price to the local gem count.
	 */
	private void showBuyRecommBuyProps(final StoreBaseItem storeBaseItem) {
		ViewUtils.showOverlay(new CommonBuyPropsView(MainActivity.instance, storeBaseItem, new BaseView.CallBack(){

			@Override
			public void call() {
				// The progress view is hidden only in procSucc; on failure, hiding it is left to
				// the behaviour of CommonRequestDelete.
				MainActivity.instance.showProcessView();
				AppBaseApi.instance().buyProps(storeBaseItem.id, 1, new CommonRequestDelete(MainActivity.instance, 0) {
					@Override
					public void procSucc() {
						MainActivity.instance.hidenProcessView();
						
						// The gem balance is changed locally by priceCount instead of being
						// reloaded from the server.
						AppBase.player.gemCount -= storeBaseItem.priceCount;
						
						ViewUtils.showSystemTip(R.string.common_success, MainActivity.instance);
						// clean pack Props Memory cache
						AppBase.packPropsFunctions = null;
					}
				});
			}
			
		}));
	}
	
	/**
	 * Builds a fresh explosion Animate on each call, so each explosion gets its own action with
	 * its own callback.
	 */
	private Animate getExploreAnimate (){
		final Animation anim = new Animation(0);
		// Uses cells 0 to 9 of row 0, each shown for 0.15 s.
		anim.addFrame(0.15f, exploreFrameAt(0, 0),
				exploreFrameAt(1, 0), 
				exploreFrameAt(2, 0), 
				exploreFrameAt(3, 0),
				exploreFrameAt(4, 0), 
				exploreFrameAt(5, 0),
				exploreFrameAt(6, 0), 
				exploreFrameAt(7, 0), 
				exploreFrameAt(8, 0), 
				exploreFrameAt(9, 0) );			
		return Animate.make(anim);
	}
	
	@Override
	public void replaceBuild(final int buildType) {
		switch (buildType) {
			case 0:
					Sprite newCellarA = (Sprite) Sprite.make(R.drawable.cellar).autoRelease();
					newCellarA.setPosition(cellarA.getPositionX(), cellarA.getPositionY());
					// The new sprite is added before the old one is removed, and the field is then
					// pointed at the new sprite so later actions find the current node.
					background.addChild(newCellarA);
					background.removeChild(cellarA, true);
					cellarA = newCellarA;
					break;
			case 1:
					Sprite newCellarB = (Sprite) Sprite.make(R.drawable.cellar).autoRelease();
					newCellarB.setPosition(cellarB.getPositionX(), cellarB.getPositionY());
					background.addChild(newCellarB);
					background.removeChild(cellarB, true);
					cellarB = newCellarB;
					break;
			case 2:
					Sprite newHotel = (Sprite) Sprite.make(R.drawable.hotel).autoRelease();
					newHotel.setPosition(hotel.getPositionX(), hotel.getPositionY());
					background.addChild(newHotel);
					background.removeChild(hotel, true);
					hotel = newHotel;
					break;
			}
	}

	@Override
	public void repair(final int buildType) {
		if(clickedRepairBtn) return;
		
		clickedRepairBtn = true;
		
		switch (buildType) {
		case 0:
			// The API method name is spelled replairBuild, and this class calls it by that
			// spelling.
			AppBaseApi.instance().replairBuild(other.playerId, buildCellarA.id, new BaseApiRequestDelegate() {
				
						@Override
						public void procSucc() {
								if(!preProceesReturnCode(resultDatas)){
									clickedRepairBtn = false;
									return;
								}
							
								// The overlay sprite starts on the first cell of the repair atlas.
								Texture2D repairTex = (Texture2D) Texture2D.makePNG(R.drawable.repair_atlas).autoRelease();
								final Sprite sprite = (Sprite) Sprite.make(repairTex, repairFrameAt(0, 0)).autoRelease();
								sprite.setPosition(cellarA.getPositionX(), cellarA.getPositionY());
								background.addChild(sprite);
								
								// The guard stays set until the repeat stops, so a second repair
								// cannot start during the animation.
								Repeat repeat = (Repeat) getRepairAction().autoRelease();
								repeat.setCallback(new Action.Callback() {
											@Override
											public void onUpdate(int arg0, float arg1) {}
											// When the animation ends, the overlay is removed,
											// replaceBuild(0) restores the intact cellar, and only
											// then is experience added and the guard cleared.
											@Override
											public void onStop(int arg0) {
												background.removeChild(sprite, true);
												replaceBuild(0);
												
												// The experience reward comes from config and is
												// added locally, not read from the response.
												AppBase.player.expValue += AppBase.config.helpRepairGetExpValue;
												
												clickedRepairBtn = false;
										}
										@Override
										public void onStart(int arg0) {
												background.removeChild(cellarARepairBtn, true);
										}
									});
								
								// Unlike bomb, the repair success path does not parse mission
								// progress from the response.
								sprite.runAction(repeat);
								
								UponAudio.playEffect(Director.getInstance().getContext(), R.raw.clicked);
								
								AppBase.packPropsFunctions = null;
							}
						
						@Override
						public void procFail() {
								clickedRepairBtn = false;
								getOwnerScene().showToast(R.string.server_error);
							}
				});
			
			break;
		case 1:
			// Same as case 0, for cellar B and replaceBuild(1).
			AppBaseApi.instance().replairBuild(other.playerId, buildCellarB.id, new BaseApiRequestDelegate() {
				
						@Override
						public void procSucc() {
								if(!preProceesReturnCode(resultDatas)){
									clickedRepairBtn = false;
									return;
								}
								
								Texture2D repairTex = (Texture2D) Texture2D.makePNG(R.drawable.repair_atlas).autoRelease();
								final Sprite sprite = (Sprite) Sprite.make(repairTex, repairFrameAt(0, 0)).autoRelease();
								sprite.setPosition(cellarB.getPositionX(), cellarB.getPositionY());
								background.addChild(sprite);
								
								Repeat repeat = (Repeat) getRepairAction().autoRelease();
								repeat.setCallback(new Action.Callback() {
											@Override
											public void onUpdate(int arg0, float arg1) {}
											@Override
											public void onStop(int arg0) {
												background.removeChild(sprite, true);
												replaceBuild(1);
												
												AppBase.player.expValue += AppBase.config.helpRepairGetExpValue;
												
												clickedRepairBtn = false;
										}
										@Override
										public void onStart(int arg0) {
												background.removeChild(cellarBRepairBtn, true);
										}
									});
								sprite.runAction(repeat);
								
								UponAudio.playEffect(Director.getInstance().getContext(), R.raw.clicked);
								
								AppBase.packPropsFunctions = null;
							}
						
						@Override
						public void procFail() {
								clickedRepairBtn = false;
								getOwnerScene().showToast(R.string.server_error); 
							}
				});
			break;
			
		case 2:
			// Same flow for the hotel, using replaceBuild(2) and the hotel repair button.
			AppBaseApi.instance().replairBuild(other.playerId, buildHotel.id, new BaseApiRequestDelegate() {
				
						@Override
						public void procSucc() {
								if(!preProceesReturnCode(resultDatas)){
									clickedRepairBtn = false;
									return;
								}
						
								Texture2D repairTex = (Texture2D) Texture2D.makePNG(R.drawable.repair_atlas).autoRelease();
								final Sprite sprite = (Sprite) Sprite.make(repairTex, repairFrameAt(0, 0)).autoRelease();
								sprite.setPosition(hotel.getPositionX(), hotel.getPositionY());
								background.addChild(sprite);
								
								Repeat repeat = (Repeat) getRepairAction().autoRelease();
								repeat.setCallback(new Action.Callback() {
											@Override
											public void onUpdate(int arg0, float arg1) {}
											@Override
											public void onStop(int arg0) {
												background.removeChild(sprite, true);
												replaceBuild(2);
												
												AppBase.player.expValue += AppBase.config.helpRepairGetExpValue;
												
												background.removeChild(hotelRepairBtn, true);
												clickedRepairBtn = false;
										}
										@Override
										public void onStart(int arg0) {
												background.removeChild(hotelRepairBtn, true);
										}
									});
								sprite.runAction(repeat);
								
								UponAudio.playEffect(Director.getInstance().getContext(), R.raw.clicked);
								
								AppBase.packPropsFunctions = null;
							}
						
						@Override
						public void procFail() {
								clickedRepairBtn = false;
								getOwnerScene().showToast(R.string.server_error);
							}
				});
			break;
		}
	}

	/**
	 * Nothing is reloaded; the layer's content comes only from the OtherPlayerVO given to the
	 * constructor.
	 */
	@Override
	public void refreshData() {
	}
	
	@Override
	public int getRequestCode(int actionCode) {
		return 0;
	}

	/**
	 * Tutorial version of the cellar A harvest: it gives the same food reward, runs the same scene
	 * action and removes the same button, but sends no request. It then advances the tutorial
	 * through processMission. processMission passes its name as a string to TargetSelector, so
	 * renaming it breaks the guide.
	 */
	public void newHandHarvest(){
		getOwnerScene().runSceneAction(4444);
		background.removeChild(cellarAHarvestBtn, true);
		
		//增加鱼粮
		AppBase.player.foodCount += AppBase.config.helpReceiveGetFoodCount;
		
		UponAudio.playEffect(Director.getInstance().getContext(), R.raw.harvest_or_recruit);
		// Hands the current mission back to the scene so the tutorial can move to its next step.
		getOwnerScene().processMission(AppBase.currMissionId);
	}
	
	/**
	 * Tutorial version of the hotel recruit, with no request; processMission also names it by
	 * string through TargetSelector.
	 */
	public void newHandRecruit(){
		getOwnerScene().runSceneAction(5555);
		background.removeChild(hotelRecruitBtn, true);
		AppBase.player.seamanCount += AppBase.config.helpRecruitGetSeamCount;
		UponAudio.playEffect(Director.getInstance().getContext(), R.raw.harvest_or_recruit);
		
		getOwnerScene().processMission(AppBase.currMissionId);
	}
	
	/**
	 * Only mission 7 is handled. At step 1 the guide points at the cellar A harvest button, and at
	 * step 0 at the hotel recruit button, each only if that button was created. Other missions or
	 * steps show nothing.
	 */
	@Override
	public void processMission(int missionId) {
		switch (missionId) {
			case 7:
				//引导收获、招募
				if(cellarAHarvestBtn != null &&  getOwnerScene().getCurrMissionStep() == 1){
					// Buttons are children of the translated and scaled background, so their
					// positions are converted to world space through the parent before the guide
					// layer uses them.
					getOwnerScene().showGuideLayer(cellarAHarvestBtn.getParent().convertToWorldSpace(cellarAHarvestBtn.getPositionX(), cellarAHarvestBtn.getPositionY()),
							new TargetSelector(this, "newHandHarvest", null));	
				} else if (hotelRecruitBtn != null && getOwnerScene().getCurrMissionStep() == 0){
					getOwnerScene().showGuideLayer(hotelRecruitBtn.getParent().convertToWorldSpace(hotelRecruitBtn.getPositionX(), hotelRecruitBtn.getPositionY()),
							new TargetSelector(this, "newHandRecruit", null));	
				} 
				break;
			default:
				break;
		}
	}
	
	/**
	 * Returns the world position of the button for one of the three public tags, converted through
	 * its parent as in processMission.
	 */
	@Override
	public WYPoint getNodeWorldPosition(int tag){
		// Stays null for any tag not listed below.
		WYPoint point = null;
		switch (tag) {
		case CELLARA_HARVEST_BTN_TAG:
			point = cellarAHarvestBtn.getParent().convertToWorldSpace(cellarAHarvestBtn.getPositionX(), cellarAHarvestBtn.getPositionY());
			break;
		case CELLARB_HARVEST_BTN_TAG:
			point = cellarBHarvestBtn.getParent().convertToWorldSpace(cellarBHarvestBtn.getPositionX(), cellarBHarvestBtn.getPositionY());
			break;
		case HOTEL_RECRUIT_BTN_TAG:
			point = hotelRecruitBtn.getParent().convertToWorldSpace(hotelRecruitBtn.getPositionX(), hotelRecruitBtn.getPositionY());
			break;
		}
		return point; 
	}
	
}
