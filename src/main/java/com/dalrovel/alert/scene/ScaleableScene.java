/*
 * Base scene for the map-style game screens: it pans and pinch-zooms a background layer under a
 * skeleton (HUD) layer, and stacks modal overlays above both. The world map overlay lets the
 * player pick an unlocked island, which starts the sailing loading bar in goIsland. That bar, the
 * island-data request and runRestProgress meet and then push an IslandScene through gotoIsland.
 * Guide, data-loading and world-map overlays each disable the two base layers while shown and
 * enable them again when removed, so subclasses must set backgroundLayer and skeletonLayer before
 * any of these run. Mission buttons and refreshes go through the skeleton layer and
 * MissionCacheManager.
 */
package com.dalrovel.alert.scene;

import android.app.Activity;
import android.content.res.Resources;
import android.view.MotionEvent;

import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.MainActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.cache.MissionCacheManager;
import com.dalrovel.alert.http.api.BaseApiRequestDelegate;
import com.dalrovel.alert.http.api.DataParserUtils;
import com.dalrovel.alert.layer.MainBackgroundLayer;
import com.dalrovel.alert.layer.MainSkeletonLayer;
import com.dalrovel.alert.layer.ScaleableLayer;
import com.dalrovel.alert.layer.SkeletonLayer;
import com.dalrovel.alert.meta.IslandSimple;
import com.dalrovel.alert.meta.LevelLockVO;
import com.dalrovel.alert.meta.MissionProgress;
import com.dalrovel.alert.meta.Player;
import com.dalrovel.alert.view.BaseView;
import com.dalrovel.alert.view.MissionRewardsView;
import com.dalrovel.alert.view.UpgradeLevelView;
import com.dalrovel.common.util.UponAudio;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.util.WiEngineUtil;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.actions.ProgressTo;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.actions.RotateBy;
import com.wiyun.engine.actions.RotateTo;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.ColorLayer;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.NinePatchSprite;
import com.wiyun.engine.nodes.ProgressTimer;
import com.wiyun.engine.nodes.ScrollableLayer;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYColor4B;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.ResolutionIndependent;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ScaleableScene extends BaseScene{
	/**
	 * Log tag; it is not read anywhere in this class.
	 */
	String TAG = "ScaleableScene";
	
	/**
	 * Pan and zoom target for the touch handlers; subclasses assign it in addBackgroundLayer.
	 */
	protected ScaleableLayer backgroundLayer ;
	protected SkeletonLayer skeletonLayer;
	/**
	 * Guard that keeps showWorldMap from stacking a second map; cleared by worldMapClose and
	 * gotoIsland.
	 */
	protected boolean worldMapHasShowed;
	/**
	 * Set at the start of goIsland and cleared when the loading layer is removed or the island
	 * scene is pushed.
	 */
	protected boolean sailing;
	ColorLayer worldMapLayer;
	ColorLayer loadingLayer;
	/**
	 * Island id to display name, rebuilt on each showWorldMap call; goIsland reads it for its
	 * loading text, so a map must have been shown first.
	 */
	Map<Integer,String> islandNameMap;
	ProgressTimer loadingProgress;
	Action progressAction;
	Button mainCityBtn;
	Button firstIslandBtn;
	/**
	 * Count of guide clicks completed in the current mission; clickFinger increments it before
	 * running the guided action.
	 */
	protected int currMissionStep;
	ColorLayer dataLoadingLayer;
	
	/**
	 * Child tags used with getChild/removeChild to find the overlays again; each tag marks one
	 * overlay kind.
	 */
	protected static int COLOR_LAYER_TAG = 11111;
	protected static int PROGRESS_LAYER_TAG = 22222;
	protected static int PROGRESS_BAR_TAG = 33333;
	protected static int DATA_LOADING_LAYER_TAG = 44444;
	
	/**
	 * 采集--a
	 */
	public static final int CELLARA_HARVEST_ACTION_TAG = 4444;
	
	/**
	 * 采集--b
	 */
	public static final int CELLARB_HARVEST_ACTION_TAG = 6666;
	
	/**
	 *	招兵
	 */
	public static final int RECRUIT_ACTION_TAG = 5555;
	
	
	/**
	 * Island icon button ids referred to by the flickerMissionIcon documentation.
	 */
	static List<Integer> allIconIds = Arrays.asList(12, 13, 14, 15);
	
	/**
	 * 引导界面图层TAG
	 */
	protected static final int GUIDE_LAYER_TAG = 111;
	
	/** 数据加载图层z轴编号  */
	private static final int DATA_LOADING_LAYER_Z_ORDER = 11111111;
	
	/**
	 * Default constructor: turns on touch and gesture input and enables pan/zoom handling.
	 */
	public ScaleableScene(){
		setTouchEnabled(true);
	    setGestureEnabled(true);
	    this.autoRelease(true);
	    setScaleable(true);
	}
	
	/**
	 * Passes the pointer straight to BaseScene; unlike the default constructor it sets no touch,
	 * gesture or scale flags.
	 */
	protected ScaleableScene(int pointer){
		super(pointer);
	}
	
	/**
	 * Subclasses must create backgroundLayer here.
	 */
	public abstract void addBackgroundLayer();
	
	/**
	 * Subclasses must create skeletonLayer here.
	 */
	public abstract void addSkeletonLayer();
	
	/**
	 * Builds the world map overlay: a dimmed full-screen layer holding a horizontal scroll view
	 * over two joined map images, with a name plate for each island. Unlocked islands get a button
	 * that calls goIsland with the island id; locked ones show a lock with the required level and
	 * a plate that cannot be clicked.
	 */
	public void showWorldMap(){
		if(!worldMapHasShowed){
			//显示世界地图
			worldMapHasShowed  = true;
			
			WYSize ws = Director.getInstance().getWindowSize();
			
			//置灰图层
			worldMapLayer = (ColorLayer) ColorLayer.make(WYColor4B.make(0, 0, 0, 102)).autoRelease();
			worldMapLayer.setContentSize(ws.width, ws.height);
			worldMapLayer.setPosition(0, 0);
			worldMapLayer.setTag(COLOR_LAYER_TAG);
			this.addChild(worldMapLayer);
			
			//滑动图层
			ScrollableLayer scrollableLayer = (ScrollableLayer) ScrollableLayer.make().autoRelease();
			scrollableLayer.setRelativeAnchorPoint(true);
			// Viewport of 440 by 275 dp, centred on screen because the anchor is relative.
			scrollableLayer.setContentSize(ResolutionIndependent.resolveDp(480-40),ResolutionIndependent.resolveDp(287-12));
			scrollableLayer.setHorizontal(true);
			scrollableLayer.setPosition(ws.width/2,ws.height/2);
			
			//世界地图1
			Texture2D worldmapTex1 = (Texture2D) Texture2D.makeJPG(R.drawable.world_map_1).autoRelease();
			Sprite worldmap1 = (Sprite) Sprite.make(worldmapTex1).autoRelease();
			worldmap1.setPosition(worldmap1.getWidth()/2, worldmap1.getHeight()/2);
			
			//世界地图2
			Texture2D worldmapTex2 = (Texture2D) Texture2D.makeJPG(R.drawable.world_map_2).autoRelease();
			Sprite worldmap2 = (Sprite) Sprite.make(worldmapTex2).autoRelease();
			// The second half sits right of the first with a 2 pixel overlap, so no seam shows
			// between the two JPGs; for example a 1000 pixel first half puts the second half's
			// left edge at 998.
			worldmap2.setPosition(worldmap1.getWidth() + worldmap2.getWidth()/2 - 2, worldmap2.getHeight()/2);
			
			//全部岛屿
			ColorLayer worldmap = (ColorLayer) ColorLayer.make_2().autoRelease();
			// Container sized to both halves together, so the scroll view can scroll across the
			// full width.
			worldmap.setContentSize(worldmap1.getWidth() + worldmap2.getWidth(), worldmap1.getHeight());
			worldmap.setAnchor(0, 0);
			worldmap.addChild(worldmap1);
			worldmap.addChild(worldmap2);
			
			//岛屿名称背景
			Texture2D islandNameTex = (Texture2D) Texture2D.makePNG(R.drawable.world_map_island_name_bkg).autoRelease();
			Texture2D lockedIslandNameTex = (Texture2D) Texture2D.makePNG(R.drawable.world_map_locked_island_name_bkg).autoRelease();
			
			// The map is reused and refilled on each opening so names follow the current
			// AppBase.islandList.
			if(islandNameMap == null){
				islandNameMap = new HashMap<Integer,String>();
			} else {
				islandNameMap.clear();
			}
			
			for(IslandSimple island : AppBase.islandList){
				islandNameMap.put(island.id, island.name);
				// Locked when the player's level is below the island's start level; e.g. level 8
				// against startLevel 10 shows a lock marked LV.10.
				if(AppBase.player.level < island.startLevel){
					Label label = (Label) Label.make("LV." + island.startLevel, 10f,0,"font/858-CAI978.ttf").autoRelease();
					label.setPosition(38, 11);
					
					Sprite lock = (Sprite) Sprite.make(R.drawable.world_map_lock).autoRelease();
					lock.addChild(label);
					
					// Lock positions come from lockPointMap, which has entries for ids 1 through
					// 35.
					WYPoint point = lockPointMap.get(island.id);
					lock.setPosition(ResolutionIndependent.resolveDp(point.x), ResolutionIndependent.resolveDp(point.y));
					worldmap.addChild(lock);
					
					Label nameLabel = (Label) Label.make(island.name, 10f, 0, "font/858-CAI978.ttf").autoRelease();
					NinePatchSprite normal = 
						(NinePatchSprite)NinePatchSprite.make
							(lockedIslandNameTex,
							ResolutionIndependent.resolve(WYRect.make(33,23,4,14)))
							.autoRelease();
					// Plate width follows the name label plus 80 of padding; height is 60 dp.
					normal.setContentSize(ResolutionIndependent.resolveDp(nameLabel.getWidth()) + 80,ResolutionIndependent.resolveDp(60));
					
					nameLabel.setPosition(normal.getWidth()/2,normal.getHeight()/2);
					normal.addChild(nameLabel);
					
					normal.setPosition
					(ResolutionIndependent.resolveDp(point.x), 
							ResolutionIndependent.resolveDp(point.y) - normal.getHeight()/2 + 10);
					worldmap.addChild(normal);
					// Skips the button path so a locked island cannot start a voyage.
					continue;
				}
				WYPoint point = islandNameLocMap.get(island.id);
				
				Label label = (Label) Label.make(island.name, 10f,0,"font/858-CAI978.ttf").autoRelease();
				
				NinePatchSprite normal = 
					(NinePatchSprite)NinePatchSprite.make
						(islandNameTex,
						ResolutionIndependent.resolve(WYRect.make(33,23,4,14)))
						.autoRelease();
				
				normal.setContentSize(ResolutionIndependent.resolveDp(label.getWidth()) + 80,ResolutionIndependent.resolveDp(60));
				// The plate is the button's normal image; a click invokes goIsland(int) by
				// reflection with this island's id.
				Button btn = (Button) Button.make(normal,null,null,null,new TargetSelector(this, "goIsland(int)",new Object[]{island.id})).autoRelease();
				
				WYPoint loc = WYPoint.make(ResolutionIndependent.resolveDp(point.x),ResolutionIndependent.resolveDp(point.y));
				label.setPosition(loc);
				btn.setPosition(loc);
				
				worldmap.addChild(btn);
				worldmap.addChild(label);
				
				// Keeps the buttons for island 36 and island 1 in fields so other code can reach
				// them.
				if(island.id == 36){
					mainCityBtn = btn;
				} else if(island.id == 1){
					firstIslandBtn = btn;
				}
				
			}
			
			// Islands scroll inside the viewport, while the frame image added next stays fixed
			// above them.
			scrollableLayer.addScrollableChild(worldmap);
			worldMapLayer.addChild(scrollableLayer);
			
			//地图背景
			Sprite worldmapBkg = (Sprite) Sprite.make(R.drawable.world_map_bkg).autoRelease();
			worldmapBkg.setPosition(ws.width/2, ws.height/2);
			worldMapLayer.addChild(worldmapBkg);
			
			//地图关闭按钮
			Button closeBtn = (Button) Button.make(R.drawable.world_map_close_btn, 0, 0, 0, new TargetSelector(this, "worldMapClose", null)).autoRelease();
			// Puts the close button in the frame's top right corner.
			closeBtn.setPosition(worldmapBkg.getWidth() - closeBtn.getWidth()/2,worldmapBkg.getHeight() - closeBtn.getHeight()/2);
			worldmapBkg.addChild(closeBtn);
			
			//禁用触摸事件
			this.getBackgroundLayer().setEnabled(false);
			this.getSkeletonLayer().setEnabled(false);
			UponAudio.playEffect(Director.getInstance().getContext(), R.raw.open_map);
		}
	}
	
	/**
	 * 乘船去指定岛屿
	 * @param islandId 岛屿ID
	 */
	public void goIsland(final int islandId){
		// Shows the sailing screen and, at the same time, fetches the chosen island's data. A 1
		// second bar runs to 90 percent while the request is in flight; only after both the bar
		// has stopped and the data has arrived does runRestProgress finish the bar and enter the
		// island. A failed request removes the loading layer and leaves the world map open.
		sailing = true;
		WYSize ws = Director.getInstance().getWindowSize();
		//Loading图层
		loadingLayer = (ColorLayer) ColorLayer.make(new WYColor4B(0, 0, 0, 0)).autoRelease();
		loadingLayer.setContentSize(ws.width, ws.height);
		loadingLayer.setPosition(0, 0);
		loadingLayer.setTag(PROGRESS_LAYER_TAG);
		this.addChild(loadingLayer);
		
		//背景
		Sprite bkg = (Sprite) Sprite.make(R.drawable.go_island_loading_bkg).autoRelease();
		bkg.setPosition(ws.width/2, ws.height/2);
		
		loadingLayer.addChild(bkg);
		
		//船
		Sprite boat = (Sprite) Sprite.make(R.drawable.go_island_loading_boat).autoRelease();
		boat.setPosition(bkg.getWidth()/2,
						WiEngineUtil.dp(140));
		// Boat rocks between 0 and 5 degrees every 0.2 seconds, forever, until the layer is
		// removed.
		RotateTo rotate = (RotateTo) RotateTo.make(0.2f, 0, 5).autoRelease();
		RotateTo rotateBack = (RotateTo) rotate.reverse().autoRelease();
		Sequence seq = (Sequence) Sequence.make(rotate,rotateBack).autoRelease();
		
		RepeatForever repeatForever = (RepeatForever) RepeatForever.make(seq).autoRelease();
		boat.runAction(repeatForever);
		bkg.addChild(boat);
		
		//提示栏背景
		Sprite contentBar = (Sprite) Sprite.make(R.drawable.go_island_content_bkg).autoRelease();
		contentBar.setPosition(bkg.getWidth()/2,WiEngineUtil.dp(30));
		bkg.addChild(contentBar);
		
		//加载< xxx岛> 文本
		Label label = (Label) Label.make(
					Director.getInstance().getContext().getResources().getString(R.string.common_to_island, islandNameMap.get(islandId))
				, 10f, 0, "font/858-CAI978.ttf").autoRelease();
		label.setPosition(contentBar.getWidth()/2, WiEngineUtil.dp(52));
		contentBar.addChild(label);
		
		//进度条背景
		Sprite progressBkg = (Sprite)Sprite.make(R.drawable.go_island_pbar_bkg).autoRelease();
		progressBkg.setPosition(contentBar.getWidth()/2,WiEngineUtil.dp(28));
		contentBar.addChild(progressBkg);
		
		loadingProgress = (ProgressTimer) ProgressTimer.make(R.drawable.go_island_pbar).autoRelease();
		loadingProgress.setStyle(3);
		loadingProgress.setPosition(contentBar.getWidth()/2,WiEngineUtil.dp(28));
		contentBar.addChild(loadingProgress);
		
		// Runs from 0 to 90 percent in 1 second; the last 10 percent waits for the server data.
		progressAction = (Action) ProgressTo.make(1f, 0f, 90).autoRelease();
		
		if(worldMapLayer != null){
			// Keeps island buttons from starting a second voyage while this one loads.
			worldMapLayer.setEnabled(false);
		}
		
		// The bar's callbacks and the request callbacks share the two flags below under one lock.
		progressAction.setCallback(new Action.Callback() {
			
			//是否得到岛屿详细数据
			boolean hasGetData;
			
			boolean firstStopped;
			
			final Object lock = new Object();
			
			@Override
			public void onUpdate(int tag, float dt) {
				
			}
			
			@Override
			public void onStop(int tag) {
				boolean dataReady;
				// Records that the bar has stopped and reads whether data is in under the same
				// lock as procSucc. Whichever of the two runs second sees both flags set, so
				// runRestProgress is called exactly once when both happen.
				synchronized(lock){
					firstStopped = true;
					//如果有岛屿数据了  那么 快速走完剩余进度
					firstStopped = true;
					dataReady = hasGetData;
				}
				if(dataReady){
					runRestProgress();
				}
			}
			
			@Override
			public void onStart(int tag) {
				// The request is sent when the bar starts, so network time overlaps the animation.
				AppBaseApi.instance().getIslandData(islandId, 0, new BaseApiRequestDelegate(){
					@Override
					public void procSucc() {
						boolean stopped;
						synchronized(lock){
							hasGetData = true;
							// Parsed island data is stored globally; runRestProgress and
							// gotoIsland read it from there.
							AppBase.islandData = DataParserUtils.islandDataParse(resultDatas.optJSONObject("islandInfo"));
							stopped = firstStopped;
						}
						if(stopped){
							runRestProgress();
						}
					}
					@Override
					public void procFail() {
						// On failure the loading layer is removed and the world map becomes usable
						// again.
						hasGetData = false;
						removeLoadingLayer();
					}
				});
			}
		});
		
		UponAudio.playBkgMusicSync(Director.getInstance().getContext(),R.raw.go_island);
		loadingProgress.runAction(progressAction);
		
	}
	
	/**
	 * 	剩余的进度条演示
	 */
	private void runRestProgress(){
		if(AppBase.islandData != null){
			// Callbacks may come from a network thread, so node changes are posted to the GL
			// thread.
			Director.getInstance().runOnGLThread(new Runnable() {
				@Override
				public void run() {
					loadingProgress.stopAction(progressAction);
					//剩下的进度快速走完
					ProgressTo progressTo = (ProgressTo) ProgressTo.make(0.1f, loadingProgress.getPercentage(), 100).autoRelease();
					progressTo.setCallback(new Action.Callback(){
						@Override
						public void onUpdate(int tag, float dt) {
						}
						@Override
						public void onStart(int tag) {			
						}
						@Override
						public void onStop(int tag) {
							removeLoadingLayer();
							gotoIsland();
						}
					});
					loadingProgress.runAction(progressTo);
					
				}
			});
		} else {
			removeLoadingLayer();
		}
	}
	
	
	/**
	 * Clears the sailing state, pauses the voyage music and, on the GL thread, enables the world
	 * map again and removes the loading layer. It is used both after a failed request and after a
	 * successful voyage.
	 */
	private void removeLoadingLayer(){
		sailing = false;
		UponAudio.pauseBkgMusic(R.raw.go_island);
		Director.getInstance().runOnGLThread(new Runnable(){
			@Override
			public void run() {
				if(worldMapLayer != null){
					worldMapLayer.setEnabled(true);
				}
				if(loadingLayer != null){
					removeChild(loadingLayer, true);
					progressAction = null;
				}
			}
		});
	}
	
	
	/**
	 * 去某个岛屿啦
	 */
	private void gotoIsland(){
		this.removeChild(COLOR_LAYER_TAG, true);
		this.getBackgroundLayer().setEnabled(true);
		this.getSkeletonLayer().setEnabled(true);
		worldMapHasShowed = false;
		//进入岛屿
		IslandScene iScene = new IslandScene(AppBase.islandData);
		iScene.checkMissionProgressStatus();
		AppBase.pushScene(iScene);
		sailing = false;
		//刷新岛屿场景按钮
		if(AppBase.isNewHandMission()){
			AppBase.peekScene().processMission(AppBase.currMainMissionId);
		}
	}
	
	/**
	 * Close button target: removes the map overlay and gives input back to the scene.
	 */
	public void worldMapClose(){
		this.removeChild(COLOR_LAYER_TAG, true);
		this.getBackgroundLayer().setEnabled(true);
		this.getSkeletonLayer().setEnabled(true);
		worldMapHasShowed = false;
	}
	
	/**
	 * When false, all four touch handlers ignore input but still consume it.
	 */
	protected void setScaleable(boolean scaleable){
		this.scaleable =scaleable;
	}
	
	public void hideSkeletonLayer(){
		if(skeletonLayer != null && skeletonLayer.isVisible()){
			skeletonLayer.setVisible(false);
		}
	};
	
	public void showSkeletonLayer(){
		if(skeletonLayer != null && !skeletonLayer.isVisible()){
			skeletonLayer.setVisible(true);
		}
	};
	
	/**
	 *  普通 引导点击 页面
	 * @param clickPoint
	 * @param selector
	 */
	public void showGuideLayer(WYPoint clickPoint, TargetSelector selector){
		if(getChild(GUIDE_LAYER_TAG) == null){
			backgroundLayer.setEnabled(false);
			skeletonLayer.setEnabled(false);
			
			WYSize ws = Director.getInstance().getWindowSize();
			
			//置灰图层
			ColorLayer guideLayer = (ColorLayer) ColorLayer.make(WYColor4B.make(0, 0, 0, 102)).autoRelease();
			guideLayer.setTag(GUIDE_LAYER_TAG);
			guideLayer.setContentSize(ws.width, ws.height);
			guideLayer.setPosition(0, 0);
			
			//手指
			Sprite finger = (Sprite) Sprite.make(R.drawable.finger_1).autoRelease();
			// Cycles three finger frames at 0.2 seconds each to suggest a tap.
			Animation animation =  (Animation) new Animation(0,0.2f,new int[]{R.drawable.finger_2,R.drawable.finger_3,R.drawable.finger_1}).autoRelease();
			RepeatForever repeatForever = (RepeatForever) RepeatForever.make((Animate) Animate.make(animation).autoRelease()).autoRelease();
			
			finger.runAction(repeatForever);
			Button fingerBtn = Button.make(finger, null, null, null, 
					new TargetSelector(this, "clickFinger(com.wiyun.engine.utils.TargetSelector)", new Object[]{selector}));
			fingerBtn.setPosition(clickPoint);
			guideLayer.addChild(fingerBtn);
			
			//非战斗场景下  才有
			if(!(AppBase.peekScene() instanceof PvpScene)){
				Button skipGuideBtn 
					= (Button) Button.make(R.drawable.skip_guide_btn_bkg, 
											0, 
											0, 
											0, 
											new TargetSelector(this, "skipGuide", null)).autoRelease();
				
				Label skipBtnTxt = (Label) Label.make(Director.getInstance().getContext()
												.getResources().getString(
												R.string.skip_guide), 
												14, 
												0, 
												"font/858-CAI978.ttf")
										.autoRelease();
				skipBtnTxt.setPosition(skipGuideBtn.getWidth()/2, skipGuideBtn.getHeight()/2);
				
				skipGuideBtn.addChild(skipBtnTxt);
				// Bottom centre, raised 75 dp above the screen edge.
				skipGuideBtn.setPosition(ws.width/2,  skipGuideBtn.getHeight()/2 + WiEngineUtil.dp(75));
				guideLayer.addChild(skipGuideBtn);
			}
			
			this.addChild(guideLayer);
		}
	}
	
	/**
	 * 	跳过引导
	 */
	public void skipGuide(){
		showDataLoadingLayer();
		AppBaseApi.instance().skipGuide(new BaseApiRequestDelegate() {
			
			@Override
			public void procSucc() {
				//移除图层
				removeDataLoadingLayer();
				Director.getInstance().runOnGLThread(new Runnable() {
					
					@Override
					public void run() {
						removeChild(GUIDE_LAYER_TAG, true);
					}
				});
				//返回数据
				Player player = DataParserUtils.playerPaser(resultDatas);
				if(player != null){
					AppBase.player = player;
					//激活主场景
					//判断场景返回的上层场景是不是主场景,如果不是就返回
					while(!(AppBase.peekScene() instanceof MainScene)){
						Director.getInstance().popScene();
						AppBase.sceneStack.pop();
					}
					UponAudio.pauseAllBkgMusic();
					UponAudio.playBkgMusicAsync(Director.getInstance().getContext(),R.raw.main_bkg);
					MainActivity.instance.mScene.refreshDataForSkipGuide();
					MainActivity.instance.getMissionDataFromServer();
					AppBase.currMainMissionId = 13;
					AppBase.currMissionId = 13;
					AppBase.currIslandId = 0;
				}
				
				LevelLockVO levelLockVO = DataParserUtils.levelLockVOParser(resultDatas.optJSONObject("lockInfo"));
				//角色升级
				if (levelLockVO != null) {
					//清除数据缓存
					AppBase.clearCacheData();
					UponAudio.playEffect(Director.getInstance().getContext(), R.raw.role_upgrade);
					ViewUtils.showOverlay(new UpgradeLevelView(Director.getInstance().getContext(), levelLockVO));
					
					//重新获取新任务列表
					MainActivity.instance.mScene.skeletonLayer.getNewMissionIdListFromServer();
				}
				
			}
			
			// On failure the overlay is removed and the server error toast is shown; nothing else
			// changes.
			@Override
			public void procFail() {
				//移除图层
				removeDataLoadingLayer();
				showToast(Director.getInstance().getContext().getResources().getString(R.string.server_error));
			}
		});
	}
	
	/**
	 * 点击了 手指动作
	 * @param selector 要执行的事件
	 */
	public void clickFinger(TargetSelector selector){
		backgroundLayer.setEnabled(true);
		skeletonLayer.setEnabled(true);
		removeChild(GUIDE_LAYER_TAG, true);
		currMissionStep ++;
		selector.invoke();
	}
	
	/**
	 * Pinch state: mScaling is true while two pointers are down, mInitScale and mInitDistance are
	 * captured when the second pointer lands, and mLastX/mLastY hold the last single-finger point
	 * in GL coordinates.
	 */
	protected boolean mScaling;
	protected float mLastX;
	protected float mLastY;
	protected float mInitScale;
	protected float mInitDistance;
	protected boolean scaleable;
	
	@Override
	public boolean wyTouchesBegan(MotionEvent ev) {
		if(scaleable){
			WYPoint loc = Director.getInstance().convertToGL(ev.getX(), ev.getY());
			backgroundLayer.stopFling();
			mLastX = loc.x;
			mLastY = loc.y;
		}
		return true;
	}
	
	@Override
	public boolean wyTouchesMoved(MotionEvent ev) {
		if(scaleable){
			WYPoint loc1 = Director.getInstance().convertToGL(ev.getX(), ev.getY());
			float dx = loc1.x - mLastX;
			float dy = loc1.y - mLastY;
			mLastX = loc1.x;
			mLastY = loc1.y;
			
			if (mScaling && backgroundLayer.isEnabled()) {
				WYPoint loc2 = Director.getInstance().convertToGL(ev.getX(1), ev.getY(1));
				float distance = WYPoint.length(WYPoint.sub(loc1, loc2));
				backgroundLayer.setScale(mInitScale * distance / mInitDistance);
			} else if(backgroundLayer.isEnabled()) {
				backgroundLayer.moveBy(dx, dy);
			}
		}
	    return true;
	}
	
	@Override
	public boolean wyTouchesPointerBegan(MotionEvent ev) {
		if(scaleable){
			if (ev.getPointerCount() == 2) {
				mScaling = true;
				mInitScale = backgroundLayer.getScale();
		
				WYPoint loc1 = Director.getInstance().convertToGL(ev.getX(0), ev.getY(0));
				WYPoint loc2 = Director.getInstance().convertToGL(ev.getX(1), ev.getY(1));
				mInitDistance = WYPoint.length(WYPoint.sub(loc1, loc2));
			} else {
				mScaling = false;
			}
		}
	    return true;
	}
	
	@Override
	public boolean wyTouchesPointerEnded(MotionEvent ev) {
		if(scaleable){
			mScaling = ev.getPointerCount() == 3;
			if (ev.getPointerCount() == 2) {
				WYSize ws = Director.getInstance().getWindowSize();
		
				// Gets the lifted pointer's index from the action bits and converts it to a
				// pointer id.
				int pid = ev.getPointerId((ev.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT);
				for (int i = 0; i < 2; ++i) {
					if (ev.getPointerId(i) != pid) {
						mLastX = ev.getX(i);
						// Flips y by hand to match the GL coordinates used by convertToGL in the
						// other handlers.
						mLastY = ws.height - ev.getY(i);
						break;
					}
				}
			}
		}
		return true;
	}
	
	
	
	/**
	 * 返回地图层
	 * @return
	 */
	public ScaleableLayer getBackgroundLayer() {
		return this.backgroundLayer;
	}

	public SkeletonLayer getSkeletonLayer() {
		return this.skeletonLayer;
	}
	
	
	public int getCurrMissionStep() {
		return currMissionStep;
	}

	public void setCurrMissionStep(int currMissionStep) {
		this.currMissionStep = currMissionStep;
	}
	
	public void addCurrMissionStep(){
		this.currMissionStep++;
	}
	
	public void resetCurrMissionStep(){
		this.currMissionStep = 0;
	}

	public abstract void processMission(int missionId);
	
	/**
	 * 界面上添加新的任务按钮
	 * @param missionIds
	 */
	public void addMissionIcon(List<Integer> missionIds) {
		
		skeletonLayer.addLeftBtn(missionIds);
		//闪烁有新进度的任务按钮
		if(missionIds != null && missionIds.size() > 0){
			List<Integer> hasNewProgressMissionIds = new ArrayList<Integer>();
			for (int i = 0; i < 3 && i < missionIds.size(); i++) {
				int missionId = missionIds.get(i);
				if (MissionCacheManager.hasNewProgressById(missionId)) {
					hasNewProgressMissionIds.add(missionId);
				}
			}
			if(hasNewProgressMissionIds.size() > 0){
				newProgress(hasNewProgressMissionIds);
			}
		}
	}
	
	public void removeMissionIcon(List<Integer> iconIds){
		
	}
	
	/**
	 * 使某个按钮闪烁
	 * @param iconIds 岛屿对应icon按钮id 见{@link ScaleableScene#allIconIds}
	 */
	public void flickerMissionIcon(List<Integer> iconIds){
		skeletonLayer.flickerMissionBtn(iconIds);
	}
	
	public void flickerAvatar(){
		skeletonLayer.flickerAvatar();
	}
	
	public void newProgress(List<Integer> missiondIds){
		skeletonLayer.newProgress(missiondIds);
	}
	
	public void refreshMission(){
		// Rebuilds the left mission buttons from the cache. It takes up to three non-daily ids in
		// cache order; e.g. [7, daily 9, 11, 12, 15] gives [7, 11, 12]. Below level 5 those are
		// shown as they are, and a single new-player mission is processed at once. From level 5
		// up, id 0 is added if absent, giving [7, 11, 12, 0].
		ArrayList<Integer> missionIdList = MissionCacheManager.getAllMissionIdList();
		if (missionIdList == null || missionIdList.size() == 0) { // 无任务
			skeletonLayer.removeLeftBtn();
		} else { // 有任务
			ArrayList<Integer> missionIds = new ArrayList<Integer>();
			for (int i = 0; i < missionIdList.size() && missionIds.size() < 3; i++) {
				int id = missionIdList.get(i);
				if(!MissionCacheManager.isDailyMission(id)){
					missionIds.add(id);
				}
			}
			// 开始主线任务前
			if(AppBase.player.level < 5){
				skeletonLayer.addLeftBtn(missionIds);
				if(missionIds.size() == 1 && AppBase.isNewHandMission()){
					AppBase.peekScene().processMission(AppBase.currMainMissionId);
				}
			} else{
				if(!missionIds.contains(0)){
					missionIds.add(0);
				}
				skeletonLayer.addLeftBtn(missionIds);
			}
		}
	}
	
	@Override
	public void refreshData(){
		// Either layer may be null before the subclass has created it, so each is checked.
		if(backgroundLayer != null){
			backgroundLayer.refreshData();
		}
		if(skeletonLayer != null){
			skeletonLayer.refreshData();
		}
	}
	
	/**
	 * 刷新主角人物数据
	 */
	public void refreshAvatarData(){
		// Only the main scene's HUD has avatar data to refresh; other layer types are left alone.
		if(skeletonLayer != null && skeletonLayer instanceof MainSkeletonLayer){
			((MainSkeletonLayer) skeletonLayer).refreshAvatarData();
		}
	}
	
	/**
	 * 刷新兵营和兵工厂的名字
	 */
	public void refreshBuildingName(){
		// Only the main background layer has building names; other layer types are left alone.
		if(backgroundLayer != null && backgroundLayer instanceof MainBackgroundLayer){
			((MainBackgroundLayer)backgroundLayer).refreshBuildingName();
		}
	}
	
	/** 岛屿名称显示位置 */
	protected static Map<Integer,WYPoint> islandNameLocMap;
	
	/** 未解锁岛屿的锁图标位置 */
	protected static Map<Integer,WYPoint> lockPointMap;
	
	static{
		
		/** 岛屿名称显示位置 */
		islandNameLocMap = new HashMap<Integer, WYPoint>();
		// Island name plate centres in dp on the full two-part world map, keyed by island id 1
		// through 36.
		islandNameLocMap.put(Integer.valueOf(1), WYPoint.make(92,98));
		islandNameLocMap.put(Integer.valueOf(2), WYPoint.make(73,206));
		islandNameLocMap.put(Integer.valueOf(3), WYPoint.make(186,201));
		islandNameLocMap.put(Integer.valueOf(4), WYPoint.make(258,141));
		islandNameLocMap.put(Integer.valueOf(5), WYPoint.make(184,27));
		islandNameLocMap.put(Integer.valueOf(6), WYPoint.make(280,75));
		islandNameLocMap.put(Integer.valueOf(7), WYPoint.make(377,35));
		islandNameLocMap.put(Integer.valueOf(8), WYPoint.make(379,99));
		islandNameLocMap.put(Integer.valueOf(9), WYPoint.make(324,216));
		islandNameLocMap.put(Integer.valueOf(10), WYPoint.make(531,233));
		islandNameLocMap.put(Integer.valueOf(11), WYPoint.make(498,54));
		islandNameLocMap.put(Integer.valueOf(12), WYPoint.make(568,124));
		islandNameLocMap.put(Integer.valueOf(13), WYPoint.make(658,175));
		islandNameLocMap.put(Integer.valueOf(14), WYPoint.make(766,203));
		islandNameLocMap.put(Integer.valueOf(15), WYPoint.make(684,91));
		islandNameLocMap.put(Integer.valueOf(16), WYPoint.make(598,24));
		islandNameLocMap.put(Integer.valueOf(17), WYPoint.make(805,32));
		islandNameLocMap.put(Integer.valueOf(18), WYPoint.make(963,223));
		islandNameLocMap.put(Integer.valueOf(19), WYPoint.make(1079,197));
		islandNameLocMap.put(Integer.valueOf(20), WYPoint.make(992,144));
		islandNameLocMap.put(Integer.valueOf(21), WYPoint.make(944,36));
		islandNameLocMap.put(Integer.valueOf(22), WYPoint.make(1087,29));
		islandNameLocMap.put(Integer.valueOf(23), WYPoint.make(1080,103));
		islandNameLocMap.put(Integer.valueOf(24), WYPoint.make(1196,130));
		islandNameLocMap.put(Integer.valueOf(25), WYPoint.make(1248,33));
		islandNameLocMap.put(Integer.valueOf(26), WYPoint.make(1239,235));
		islandNameLocMap.put(Integer.valueOf(27), WYPoint.make(1477,164));
		islandNameLocMap.put(Integer.valueOf(28), WYPoint.make(1417,122));
		islandNameLocMap.put(Integer.valueOf(29), WYPoint.make(1434,23));
		islandNameLocMap.put(Integer.valueOf(30), WYPoint.make(1490,65));
		islandNameLocMap.put(Integer.valueOf(31), WYPoint.make(1602,83));
		islandNameLocMap.put(Integer.valueOf(32), WYPoint.make(1602,169));
		islandNameLocMap.put(Integer.valueOf(33), WYPoint.make(1680,221));
		islandNameLocMap.put(Integer.valueOf(34), WYPoint.make(1675,121));
		islandNameLocMap.put(Integer.valueOf(35), WYPoint.make(1614,18));
		islandNameLocMap.put(Integer.valueOf(36), WYPoint.make(47, 33));
		
		
		lockPointMap = new HashMap<Integer, WYPoint>();
		// Lock icon centres in dp for locked islands, keyed by island id 1 through 35.
		lockPointMap.put(Integer.valueOf(1), WYPoint.make(107,122));
		lockPointMap.put(Integer.valueOf(2), WYPoint.make(68,252));
		lockPointMap.put(Integer.valueOf(3), WYPoint.make(201,226));
		lockPointMap.put(Integer.valueOf(4), WYPoint.make(278,165));
		lockPointMap.put(Integer.valueOf(5), WYPoint.make(203,52));
		lockPointMap.put(Integer.valueOf(6), WYPoint.make(304,93));
		lockPointMap.put(Integer.valueOf(7), WYPoint.make(389,50));
		lockPointMap.put(Integer.valueOf(8), WYPoint.make(378,136));
		lockPointMap.put(Integer.valueOf(9), WYPoint.make(355,237));
		lockPointMap.put(Integer.valueOf(10), WYPoint.make(513,242));
		lockPointMap.put(Integer.valueOf(11), WYPoint.make(512,78));
		lockPointMap.put(Integer.valueOf(12), WYPoint.make(562,149));
		lockPointMap.put(Integer.valueOf(13), WYPoint.make(657,194));
		lockPointMap.put(Integer.valueOf(14), WYPoint.make(760,245));
		lockPointMap.put(Integer.valueOf(15), WYPoint.make(696,112));
		lockPointMap.put(Integer.valueOf(16), WYPoint.make(616,48));
		lockPointMap.put(Integer.valueOf(17), WYPoint.make(808,63));
		lockPointMap.put(Integer.valueOf(18), WYPoint.make(953,248));
		lockPointMap.put(Integer.valueOf(19), WYPoint.make(1071,221));
		lockPointMap.put(Integer.valueOf(20), WYPoint.make(982,166));
		lockPointMap.put(Integer.valueOf(21), WYPoint.make(937,76));
		lockPointMap.put(Integer.valueOf(22), WYPoint.make(1098,52));
		lockPointMap.put(Integer.valueOf(23), WYPoint.make(1088,130));
		lockPointMap.put(Integer.valueOf(24), WYPoint.make(1193,171));
		lockPointMap.put(Integer.valueOf(25), WYPoint.make(1251,54));
		lockPointMap.put(Integer.valueOf(26), WYPoint.make(1276,242));
		lockPointMap.put(Integer.valueOf(27), WYPoint.make(1476,194));
		lockPointMap.put(Integer.valueOf(28), WYPoint.make(1397,131));
		lockPointMap.put(Integer.valueOf(29), WYPoint.make(1410,55));
		lockPointMap.put(Integer.valueOf(30), WYPoint.make(1491,97));
		lockPointMap.put(Integer.valueOf(31), WYPoint.make(1617,116));
		lockPointMap.put(Integer.valueOf(32), WYPoint.make(1595,190));
		lockPointMap.put(Integer.valueOf(33), WYPoint.make(1649,244));
		lockPointMap.put(Integer.valueOf(34), WYPoint.make(1708,139));
		lockPointMap.put(Integer.valueOf(35), WYPoint.make(1663,45));
	}
	
	public void showNewNews(){
		skeletonLayer.showNewNews();
	}
	
	
	public void showToast(final int strId, final Object...formatArgs){
		((Activity)Director.getInstance().getContext()).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Resources res = Director.getInstance().getContext().getResources();
				ViewUtils.showSystemTip(res.getString(strId, formatArgs), Director.getInstance().getContext());
			}
		});
	}
	
	public void showToast(final String msg){
		((Activity)Director.getInstance().getContext()).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ViewUtils.showSystemTip(msg, Director.getInstance().getContext());
			}
		});
	}
	
	/**
	 * 计算Activtiy返回码
	 * @param layerCode 
	 * @param actionCode 
	 * @return
	 */
	public int getRequestCode(int layerCode,int actionCode){
		// Packs the layer code into bits 8 and up and the action into the low 8 bits; e.g. layer
		// 3, action 5 gives 773. The two parts can only be told apart again when actionCode is 0
		// to 255.
		return (layerCode << 8) | actionCode;
	}
	
	
	public void showDataLoadingLayer(){
		// The tag check keeps repeated calls from stacking spinners while one request is already
		// pending.
		if(getChild(DATA_LOADING_LAYER_TAG) == null){
			//数据加载图层
			WYSize ws = Director.getInstance().getWindowSize();
			dataLoadingLayer = (ColorLayer) ColorLayer.make(WYColor4B.make(0, 0, 0, 102)).autoRelease();
			dataLoadingLayer.setContentSize(ws.width, ws.height);
			dataLoadingLayer.setPosition(0, 0);
			
			Sprite loadingSprite = (Sprite) Sprite.make(R.drawable.loading2).autoRelease();
			Sprite loadingBoat = (Sprite) Sprite.make(R.drawable.loading1).autoRelease();
			
			// One full turn per second, repeated until the layer is removed.
			RotateBy rotateBy = (RotateBy) RotateBy.make(1, 360f).autoRelease();
			RepeatForever repeatForever = (RepeatForever) RepeatForever.make(rotateBy).autoRelease(); 
			
			loadingSprite.setPosition(ws.width/2, ws.height/2);
			loadingBoat.setPosition(ws.width/2, ws.height/2);
			
			dataLoadingLayer.addChild(loadingSprite);
			dataLoadingLayer.addChild(loadingBoat);
			
			loadingSprite.runAction(repeatForever);
			// Added with the high z order and its tag so removeDataLoadingLayer can find it.
			this.addChild(dataLoadingLayer,DATA_LOADING_LAYER_Z_ORDER,DATA_LOADING_LAYER_TAG);
			
			//禁用触摸事件
			this.getBackgroundLayer().setEnabled(false);
			this.getSkeletonLayer().setEnabled(false);
		}
	}
	
	public void removeDataLoadingLayer(){
		// Posted to the GL thread because callers are usually network callbacks; it enables input
		// again and drops the overlay.
		Director.getInstance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				//解除禁用触摸事件
				ScaleableScene.this.getBackgroundLayer().setEnabled(true);
				ScaleableScene.this.getSkeletonLayer().setEnabled(true);
				ScaleableScene.this.removeChild(DATA_LOADING_LAYER_TAG, true);
				dataLoadingLayer = null;
			}
		});
	}
	
	/**
	 * 获取HUD中属性区域的映射
	 * @param x
	 * @param y
	 * @return
	 */
	protected WYRect playerAttrFrameAt(int x,int y){
		// Square hit area at (x, y): 27 dp on high-density screens, else 17 pixels.
		return AppBase.isHightDensity() ? WiEngineUtil.frameAt(x, y, (int)WiEngineUtil.dp(27), (int)WiEngineUtil.dp(27)) : WiEngineUtil.frameAt(x, y, 17, 17);
	}
	
	public void checkMissionProgressStatus(){
		//每次读取完数据都检查是否有已完成的任务 如果有改则改 有动画则加 动画!
		final MissionProgress missionProgres = MissionCacheManager.getCompleteMissionProgress();
		if(missionProgres != null){
			final MainActivity mainActivity = (MainActivity)Director.getInstance().getContext();
			//显示任务完成动画(根据结果刷新整个界面)
			mainActivity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					new MissionRewardsView(mainActivity, missionProgres, new BaseView.CallBack() {
						
						@Override
						public void call() {
							// Below mission 12, when experience has reached the upgrade threshold,
							// only data is refreshed and the mission buttons are not rebuilt;
							// every other case refreshes both.
							if(AppBase.currMissionId < 12){
								if(AppBase.player.expValue >= AppBase.player.upgradeExpValue){
									refreshData();
								} else {
									refreshData();
									refreshMission();
								}
							} else {
								refreshData();
								refreshMission();
							}
						}
					});
				}
			});
		} else {
			refreshData();
			refreshMission();
		}
	}
	
}
