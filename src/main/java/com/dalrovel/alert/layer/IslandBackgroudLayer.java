/*
 * Builds a zoomable island map on which monster buttons and attacking-player boats sit at fixed
 * slots over a background image chosen by island id. Monsters are placed first and take their
 * slots out of pIdxList, so player boats only fill the slots left over. Tapping a monster or boat
 * shows a pulsing focus marker; after three pulses an attack button appears, and tapping either
 * one sends an attack request. The shared attacked flag blocks a second request until the delegate
 * answers, and a successful answer with attack sequences pushes a PvpScene.
 */
package com.dalrovel.alert.layer;

import android.view.MotionEvent;

import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.BaseActivity;
import com.dalrovel.alert.activity.MainActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.cache.MissionCacheManager;
import com.dalrovel.alert.http.api.BaseApiRequestDelegate;
import com.dalrovel.alert.http.api.DataParserUtils;
import com.dalrovel.alert.meta.AttackResult;
import com.dalrovel.alert.meta.IslandAtkPlayerItem;
import com.dalrovel.alert.meta.IslandData;
import com.dalrovel.alert.meta.IslandMonsterItem;
import com.dalrovel.alert.scene.PvpScene;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.MoveBy;
import com.wiyun.engine.actions.Repeat;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.actions.ScaleTo;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.NinePatchSprite;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.ResolutionIndependent;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Map nodes are children of background, so they move and scale with it.
 */
public class IslandBackgroudLayer extends ScaleableLayer {
	/**
	 * Put into bits 8 and up of every request code by getRequestCode.
	 */
	public static final int LAYER_CODE = 5;
	
	public static final int RECRUIT_SEAMAN = 1;
	/**
	 * Player button tags use the boat's list index, and monster tags use the monster id, so the
	 * two kinds are found by different keys.
	 */
	private static final int PLAYER_BTN_TAG_START = 1000;
	private static final int MONSTER_BTN_TAG_START = 100000;
	
	private static final int PLAYER_NAME_TAG_START = 10000;
	private static final int MONSTER_NAME_TAG_START = 200000;
	
	static final int ATTACK_TYPE_PLAYER = 1;
	static final int ATTACK_TYPE_MONSTER = 2;
	/**
	 * Each click handler removes the old focus and attack nodes before adding new ones, so at most
	 * one of each is on the map.
	 */
	static final int ATK_FOCUS_TAG = 22222;
	static final int ATK_BTN_TAG = 33333;
	
	/**
	 * Same value as the literal 10 used for monster and player nodes, so attack markers share
	 * their z-order.
	 */
	static final int BOAT_Z_ORDER = 10;
	
	/**
	 * Maps a player id to its slot point; key 0 is kept for the trainer boat, which refreshItems
	 * preserves.
	 */
	HashMap<Integer, WYPoint> playerLocMap = new HashMap<Integer, WYPoint>();
	/**
	 * Created lazily by addMonster, so it stays null when the island has no monsters.
	 */
	Map<Integer, IslandMonsterItem> monsterItemMap; 
	
	/**
	 * Starts as a copy of the slot list; addMonster removes the slots that monsters take.
	 */
	ArrayList<Integer> pIdxList = (ArrayList<Integer>) pointIdxList.clone();
	Texture2D nameTex;
	/**
	 * Seeded with the clock; supplies the random offsets for the boat shake.
	 */
	Random random = new Random(System.currentTimeMillis());
	
	IslandData islandData;
	
	int aktPlayerIndex;
	
	Button atkBtn;
	
	/**
	 * Reentrancy guard for both attack handlers; every delegate path and the seaman-shortage path
	 * reset it.
	 */
	boolean attacked = false;
	
	Button berdyBtn;
	
	/**
	 * addBackground runs first because the size and scale below are read from the background
	 * sprite.
	 */
	public IslandBackgroudLayer(IslandData data) {
		super();
		
		this.islandData = data;
		this.nameTex = Texture2D.makePNG(R.drawable.island_item_name_bkg);
		addBackground();
		
		WYSize ws = Director.getInstance().getWindowSize();
		setContentSize(background.getWidth(), background.getHeight());
		// Takes the larger ratio so the scaled background covers the window on both axes; e.g.
		// window 800x480 and background 1000x800 give 0.8 and 0.6, so 0.8, which makes the image
		// 800x640.
		minScale = Math.max(ws.width / background.getWidth(), ws.height / background.getHeight());
		
		mScaledWidth = background.getWidth();
		mScaledHeight = background.getHeight();
		
		setMaxScale(1.2f);
		
		// Starts at the smallest scale, showing as much of the island as possible without
		// uncovered edges.
		setScale(Math.max(ws.width / background.getWidth(), ws.height / background.getHeight()));
	}
	
	@Override
	protected void addBackground() {
		WYSize ws = Director.getInstance().getWindowSize();
		
		background = (Sprite) Sprite.make(Texture2D.makeJPG(getBkgResId(islandData.id))).autoRelease();
		background.setAnchor(0, 0);
		background.setPosition(0, 0);
		
		addChild(background);
		
		// Monsters must come before players, because addMonster removes the slots that addPlayer
		// would otherwise reuse.
		addMonster(islandData.monsterList);
		addPlayer(islandData.atkPlayerList);
		
		// Centers the background; with a 1000-wide image in an 800-wide window the x offset is
		// (800 - 1000) / 2 = -100.
		translate((ws.width - background.getWidth()) / 2, (ws.height - background.getHeight()) / 2);
	}
	
	/**
	 * The focus marker and the later attack button both call monsterAtkBtnClick with the same
	 * arguments, so tapping either attacks.
	 */
	public void monsterClick(final int monsterId, final boolean forMission) {
		background.removeChild(ATK_FOCUS_TAG, true);
		background.removeChild(ATK_BTN_TAG, true);
		
		final WYPoint point = getMonsterLoc(monsterId);
		if(point != null) {
			Button focusBtn = (Button) Button.make(R.drawable.attack_focus, 0, 0, 0, new TargetSelector(this, "monsterAtkBtnClick(int,boolean)", new Object[]{monsterId, forMission})).autoRelease();
			// Scales from 1.0 to 0.8 in 0.2 s; with its reverse and three repeats the pulse lasts
			// about 1.2 s before onStop adds the attack button.
			ScaleTo scaleSmall = (ScaleTo) ScaleTo.make(0.2f, 1.0f, 0.8f).autoRelease();
			ScaleTo scaleNormal = (ScaleTo) scaleSmall.reverse().autoRelease();
			Repeat rep = (Repeat) Repeat.make((Sequence) Sequence.make(scaleSmall, scaleNormal).autoRelease(), 3).autoRelease();
			
			rep.setCallback(new Action.Callback() {
				@Override
				public void onUpdate(int arg0, float arg1) {
				}
				@Override
				public void onStop(int arg0) {
					Texture2D atkTex = (Texture2D) Texture2D.makePNG(R.drawable.attack_btn_bkg).autoRelease();
					Label name = (Label) Label.make(Director.getInstance().getContext().getResources().getString(R.string.btn_attack), 10).autoRelease();
					NinePatchSprite normal = (NinePatchSprite) NinePatchSprite.make(atkTex, ResolutionIndependent.resolve(WYRect.make(4, 4, 2, 2))).autoRelease();
					normal.setContentSize(name.getWidth() + 10, name.getHeight() + 8);
					normal.setPosition(ResolutionIndependent.resolveDp(point.x), ResolutionIndependent.resolveDp(point.y) - 32);
					
					atkBtn = getButton(normal, null, null, null, new TargetSelector(IslandBackgroudLayer.this, "monsterAtkBtnClick(int,boolean)", new Object[]{monsterId, forMission}));
					name.setPosition(atkBtn.getWidth() / 2, atkBtn.getHeight() / 2);
					atkBtn.addChild(name);
					// This position on the background replaces the one given to the nine-patch,
					// putting the button 52 units above the monster.
					atkBtn.setPosition(point.x, point.y + 52);
					
					background.addChild(atkBtn, BOAT_Z_ORDER, ATK_BTN_TAG);
				}
				@Override
				public void onStart(int arg0) {
				}
			});
			
			focusBtn.setPosition(point);
			background.addChild(focusBtn, BOAT_Z_ORDER, ATK_FOCUS_TAG);
			focusBtn.runAction(rep);
		}
	}
	
	/**
	 * Two-step lookup from monster id to slot index to point; monsterClick draws nothing when this
	 * yields null.
	 */
	WYPoint getMonsterLoc(int monsterId) {
		Integer pointIdx = monsterId2PointIdx.get(monsterId);
		return pointIdx2Point.get(pointIdx);
	}
	
	/**
	 * The flag is set before any network work, so double taps during the request are ignored.
	 */
	public void monsterAtkBtnClick(final int monsterId, final boolean forMission) {
		if(!attacked){
			attacked = true;
		} else {
			return;
		}
		// Without enough seamen no request is sent; the flag is cleared at once so the player can
		// try again after buying.
		if(!AppBase.player.canSail()) {
			showSeamanLessView();
			attacked = false;
		} else {
			getOwnerScene().showToast(R.string.begin_battle);
			getOwnerScene().showDataLoadingLayer();
			
			BaseApiRequestDelegate delegate = new BaseApiRequestDelegate() {
				@Override
				public void procSucc() {
					final AttackResult result = DataParserUtils.attackResultParser(resultDatas);
					getOwnerScene().removeDataLoadingLayer();
					if(result.errorCode > 0) {
						switch (result.errorCode) {
						case 101:
							// Default -1 marks a missing field, so the local seaman count changes
							// only when the server sends one.
							int seamCount = resultDatas.optInt("seamanCount", -1);
							if(seamCount >= 0) {
								AppBase.player.seamanCount = seamCount;
							}
							// Positive error codes other than 101 are dropped without any message.
							showSeamanLessView();
							break;
						}
					} else {
						// A success with no attack sequences leaves the markers in place and opens
						// no battle.
						if(result.atkSeqs != null && result.atkSeqs.size() > 0) {

							background.removeChild(ATK_FOCUS_TAG, true);
							background.removeChild(ATK_BTN_TAG, true);
							PvpScene pvpScene = new PvpScene(result);
							AppBase.pushScene(pvpScene);
						}
				
					}
					
					attacked = false;
				}
				
				@Override
				public void procFail() {
					getOwnerScene().removeDataLoadingLayer();
					background.removeChild(ATK_FOCUS_TAG, true);
					background.removeChild(ATK_BTN_TAG, true);
					getOwnerScene().showToast(R.string.server_error);
					attacked = false;
				}
			};

			// The mission variant is used when the button was built with the mission flag or when
			// the mission cache reports one for this monster on this island.
			if(forMission || MissionCacheManager.monsterHasMission(monsterId, islandData.id)) 
				AppBaseApi.instance().attackMonsterWithMisson(monsterId, delegate);
			else
				AppBaseApi.instance().attackMonster(monsterId, delegate);
		}
	}
	
	@Override
	public boolean wyTouchesBegan(MotionEvent event) {
		background.removeChild(ATK_FOCUS_TAG, true);
		background.removeChild(ATK_BTN_TAG, true);
		
		return super.wyTouchesBegan(event);
	}
	
	private Action getShakeAction() {
		// nextInt() can be negative, so each offset is in -4..4; e.g. -13 % 5 gives -3.
		MoveBy moveBy = (MoveBy) MoveBy.make(0.4f, random.nextInt() % 5, random.nextInt() % 5).autoRelease();
		MoveBy back = (MoveBy) moveBy.reverse().autoRelease();
		Sequence seq = (Sequence) Sequence.make(moveBy, back).autoRelease();
		
		// Moves out and back forever, so the boat jiggles around its slot and never drifts away.
		return RepeatForever.make(seq);
	}
	
	private void addMonster(final List<IslandMonsterItem> monsterList) {
		// A null or empty list leaves monsterItemMap as it was, which may be null.
		if(monsterList != null && monsterList.size() > 0) {
			if(monsterItemMap == null) {
				monsterItemMap = new HashMap<Integer, IslandMonsterItem>();
			} else {
				monsterItemMap.clear();
			}
			
			for(IslandMonsterItem monster : monsterList) {
				Button monsterBtn = (Button) getButton(R.drawable.monster, 0, 0, 0, new TargetSelector(this, "monsterClick(int,boolean)", new Object[]{monster.id, monster.hasMission})).autoRelease();
				Integer pointIdx = monsterId2PointIdx.get(monster.id);
				// pointIdx is an Integer, so this is remove(Object) and takes that slot value out
				// of the list, not an element at that position.
				pIdxList.remove(pointIdx);
				
				WYPoint point = pointIdx2Point.get(pointIdx);
				monsterBtn.setPosition(point);
				// On lower-density screens the monster button is enlarged by half.
				if(!AppBase.isHightDensity())
					monsterBtn.setScale(1.5f);
				background.addChild(monsterBtn, 10, MONSTER_BTN_TAG_START + monster.id);
				
				// Type 1 monsters get a pulsing exclamation mark at the top centre of their
				// button.
				if(monster.monsterType == 1) {
					Sprite mark = (Sprite) Sprite.make(R.drawable.exclamation).autoRelease();
					ScaleTo scale = (ScaleTo) ScaleTo.make(0.2f, 1.0f, 1.2f).autoRelease();
					ScaleTo back = (ScaleTo) scale.reverse().autoRelease();
					Sequence seq = (Sequence) Sequence.make(scale, back).autoRelease();
					RepeatForever forever = (RepeatForever) RepeatForever.make(seq).autoRelease();
					
					mark.setPosition(monsterBtn.getWidth() / 2, monsterBtn.getHeight() - mark.getHeight() / 2);
					
					monsterBtn.addChild(mark);
					mark.runAction(forever);
				}
				monsterItemMap.put(monster.id, monster);
				
				Label name = (Label) Label.make(monster.name, 10).autoRelease();
				NinePatchSprite normal = (NinePatchSprite) NinePatchSprite.make(nameTex, ResolutionIndependent.resolve(WYRect.make(4, 4, 2, 2))).autoRelease();
				normal.setContentSize(name.getWidth() + 10, name.getHeight() + 6);
				// Name plate sits 32 units below the monster; its tag uses the monster id so
				// removeItem can find it.
				normal.setPosition(point.x, point.y - 32);
				name.setPosition(normal.getWidth() / 2, normal.getHeight() / 2);
				normal.addChild(name);
				
				background.addChild(normal, 10, MONSTER_NAME_TAG_START + monster.id);
			}
		}
	}
	
	private void addPlayer(final List<IslandAtkPlayerItem> playerList) {
		if(playerList != null && playerList.size() > 0) {
			int size = playerList.size();
			// Works on a copy so pIdxList keeps every free slot for refreshItems to reuse.
			ArrayList<Integer> ppIdxList = (ArrayList<Integer>) pIdxList.clone();
			
			for(int i = 0; i < size; i++) {
				// Players beyond the number of free slots are not drawn.
				if(ppIdxList.size() > 0) {
					Integer pIdx = ppIdxList.remove(0);
					WYPoint point = pointIdx2Point.get(pIdx);
					
					addPlayer(playerList.get(i), point, i);
				}
			}
		}
		
		// Only during main mission 10 on island 36 is a trainer boat added, with id 0, at a fixed
		// point.
		if(AppBase.currMainMissionId == 10 && islandData.id == 36) {
			// The boat image depends on the player's camp: camp 0 uses cache key 12, any other
			// camp key 1.
			berdyBtn = (Button) getButton((AppBase.player.camp == 0) ? boatResIdCache.get(12) : boatResIdCache.get(1), 0, 0, 0, new TargetSelector(this, "playerClick(int,boolean)", new Object[]{0, true})).autoRelease();
			WYPoint point = WYPoint.make(236, 177);
			playerLocMap.put(0, point);
			berdyBtn.setPosition(point);
			background.addChild(berdyBtn, 10);
			berdyBtn.runAction((Action) getShakeAction().autoRelease());
			
			Label name = (Label) Label.make(Director.getInstance().getContext().getResources().getString(R.string.trainer_name), 10).autoRelease();
			// Trainer name is a plain label with no tag, so refreshItems leaves it alone.
			name.setPosition(point.x, point.y - 42);
			background.addChild(name, 10);
		}
	}
	
	private void addPlayer(final IslandAtkPlayerItem playerItem, WYPoint point, int i) {
		// Click arguments carry the player's own mission flag into playerClick and then the attack
		// handler.
		Button playerBtn = (Button) getButton(boatResIdCache.get(playerItem.boatId), 0, 0, 0, new TargetSelector(this, "playerClick(int,boolean)", new Object[]{playerItem.id, playerItem.hasMission})).autoRelease();
		playerBtn.setPosition(point);
		
		playerLocMap.put(playerItem.id, point);
		// Tag uses list index i, which lets refreshItems remove boats by index without knowing
		// their ids.
		background.addChild(playerBtn, 10, PLAYER_BTN_TAG_START + i);
		
		Label name = (Label) Label.make(playerItem.name, 10).autoRelease();
		NinePatchSprite normal = (NinePatchSprite) NinePatchSprite.make(nameTex, ResolutionIndependent.resolve(WYRect.make(4, 4, 2, 2))).autoRelease();
		normal.setContentSize(name.getWidth() + 10, name.getHeight() + 6);
		normal.setPosition(point.x, point.y - 60);
		name.setPosition(normal.getWidth() / 2, normal.getHeight() / 2);
		normal.addChild(name);
		
		background.addChild(normal, 10, PLAYER_NAME_TAG_START + i);
	}
	
	public void playerAtkBtnClick(final int playerId, final boolean hasMission) {
		if(!attacked){
			attacked = true;
		} else {
			return;
		}
		if(!AppBase.player.canSail()) {
			showSeamanLessView();
			attacked = false;
		} else {
			getOwnerScene().showDataLoadingLayer();
			
			BaseApiRequestDelegate delegate = new BaseApiRequestDelegate() {
				@Override
				public void procSucc() {
					final AttackResult result = DataParserUtils.attackResultParser(resultDatas);
					getOwnerScene().removeDataLoadingLayer();
					// Unlike the monster handler, any positive error code here clears the markers
					// first.
					if(result.errorCode > 0) {
						background.removeChild(ATK_FOCUS_TAG, true);
						background.removeChild(ATK_BTN_TAG, true);
						switch (result.errorCode) {
						case 101:
							int seamCount = resultDatas.optInt("seamanCount", -1);
							if(seamCount >= 0) {
								AppBase.player.seamanCount = seamCount;
							}
							showSeamanLessView();
							break;
						// 102 shows a toast telling the user the other ship has sunk.
						case 102:
							getOwnerScene().showToast(R.string.other_sunk);
							break;
						}
					} else {
						if(result.atkSeqs != null && result.atkSeqs.size() > 0) {
							PvpScene pvpScene = new PvpScene(result);
							AppBase.pushScene(pvpScene);
							// Right after the push, peekScene's result is asked to process the
							// current main mission so the tutorial goes on inside the battle.
							if(AppBase.isNewHandMission()) {
								AppBase.peekScene().processMission(AppBase.currMainMissionId);
							}
						}
					}
					
					attacked = false;
				}
				
				@Override
				public void procFail() {
					getOwnerScene().removeDataLoadingLayer();
					background.removeChild(ATK_FOCUS_TAG, true);
					background.removeChild(ATK_BTN_TAG, true);
					getOwnerScene().showToast(R.string.server_error);
					attacked = false;
				}
			};
			
			// The trainer boat is always clicked with hasMission true, so id 0 reaches this
			// branch.
			if(hasMission || MissionCacheManager.islandAtkPlayerHasMission(islandData.id)) {
				// player id 0 is the trainer boat
				if(playerId == 0)
					AppBaseApi.instance().attackTrainer(delegate);
				else
					AppBaseApi.instance().attackPlayerWithMission(playerId, islandData.id, delegate);
			} else
				AppBaseApi.instance().attackPlayer(playerId, delegate);
		}
	}
	
	/**
	 * Mirrors monsterClick but reads the point from playerLocMap, so only boats that were placed,
	 * including the trainer, react.
	 */
	public void playerClick(final int playerId, final boolean hasMission) {
		background.removeChild(ATK_FOCUS_TAG, true);
		background.removeChild(ATK_BTN_TAG, true);
		
		final WYPoint point = playerLocMap.get(playerId);
		if(point != null) {
			Button focusBtn = (Button) Button.make(R.drawable.attack_focus, 0, 0, 0, new TargetSelector(this, "playerAtkBtnClick(int,boolean)", new Object[]{playerId, hasMission})).autoRelease();
			ScaleTo scaleSmall = (ScaleTo) ScaleTo.make(0.2f, 1.0f, 0.8f).autoRelease();
			ScaleTo scaleNormal = (ScaleTo) scaleSmall.reverse().autoRelease();
			Repeat rep = (Repeat) Repeat.make((Sequence) Sequence.make(scaleSmall, scaleNormal).autoRelease(), 3).autoRelease();
			
			rep.setCallback(new Action.Callback() {
				@Override
				public void onUpdate(int arg0, float arg1) {
				}
				@Override
				public void onStop(int arg0) {
					Texture2D atkTex = (Texture2D) Texture2D.makePNG(R.drawable.attack_btn_bkg).autoRelease();
					Label name = (Label) Label.make(Director.getInstance().getContext().getResources().getString(R.string.btn_attack), 10).autoRelease();
					NinePatchSprite normal = (NinePatchSprite) NinePatchSprite.make(atkTex, ResolutionIndependent.resolve(WYRect.make(4, 4, 2, 2))).autoRelease();
					// Height padding is 6 here against 8 in monsterClick, so the two attack
					// buttons differ slightly in size.
					normal.setContentSize(name.getWidth() + 10, name.getHeight() + 6);
					normal.setPosition(ResolutionIndependent.resolveDp(point.x), ResolutionIndependent.resolveDp(point.y) - 32);
					
					atkBtn = getButton(normal, null, null, null, new TargetSelector(IslandBackgroudLayer.this, "playerAtkBtnClick(int,boolean)", new Object[]{playerId, hasMission}));
					name.setPosition(atkBtn.getWidth() / 2, atkBtn.getHeight() / 2);
					atkBtn.addChild(name);
					atkBtn.setPosition(point.x, point.y + 52);
					
					background.addChild(atkBtn, BOAT_Z_ORDER, ATK_BTN_TAG);
				}
				@Override
				public void onStart(int arg0) {
				}
			});
			
			focusBtn.setPosition(point);
			background.addChild(focusBtn, BOAT_Z_ORDER, ATK_FOCUS_TAG);
			focusBtn.runAction(rep);
			
		}
	}
	
	@Override
	public int getRequestCode(int actionCode) {
		// E.g. action code 3 gives 3 | (5 << 8) = 1283; action codes above 255 would run into the
		// layer bits.
		return actionCode | (LAYER_CODE << 8);
	}
	
	@Override
	public void refreshData() {
		
	}
	
	@Override
	public void refreshItems() {
		// Reads the global island data, not this.islandData; when that list is null or empty
		// nothing is redrawn and the old boats stay.
		if(AppBase.islandData.atkPlayerList != null && AppBase.islandData.atkPlayerList.size() > 0) {
			Director.getInstance().runOnGLThread(new Runnable() {
				public void run() {
					// Clears player button and name tags for indices 0 to 9 only.
					for(int i = 0; i < 10; i++) {
						background.removeChild(PLAYER_BTN_TAG_START + i, true);
						background.removeChild(PLAYER_NAME_TAG_START + i, true);
					}
					
					// The trainer's location is kept across the clear, so its focus marker still
					// works after a refresh.
					WYPoint trainerLoc = playerLocMap.get(0);
					playerLocMap.clear();
					if(trainerLoc != null)
						playerLocMap.put(0, trainerLoc);
					int size = AppBase.islandData.atkPlayerList.size();
					// Slots are handed out from a fresh copy in the same order as addPlayer, so
					// players keep their positions when the list order is unchanged.
					ArrayList<Integer> ppIdxList = (ArrayList<Integer>) pIdxList.clone();
					
					for(int i = 0; i < size; i++) {
						if(ppIdxList.size() > 0) {
							Integer pIdx = ppIdxList.remove(0);
							WYPoint point = pointIdx2Point.get(pIdx);
							
							addPlayer(AppBase.islandData.atkPlayerList.get(i), point, i);
						}
					}
					
					// Old markers may point at a boat that has just moved, so they are removed.
					background.removeChild(ATK_FOCUS_TAG, true);
					background.removeChild(ATK_BTN_TAG, true);
				}
			});
		}
	}
	
	@Override
	public void processMission(int missionId) {
		switch (missionId) {
		case 10:
			// Only at step 0 of mission 10, and only when the trainer boat exists, does the guide
			// point at it and route the tap to playerClick.
			if(getOwnerScene().getCurrMissionStep() == 0) {
				if(berdyBtn != null) {
					getOwnerScene().showGuideLayer(berdyBtn.getParent().convertToWorldSpace(berdyBtn.getPositionX(), berdyBtn.getPositionY()), new TargetSelector(this, "playerClick(int,boolean)", new Object[]{0, true}));
				}
			}
			break;
		}
	}
	
	@Override
	public WYPoint getNodeWorldPosition(int tag) {
		// Looks up the tag among this layer's direct children, not the background's, and returns
		// null when nothing has that tag.
		Node node = getChild(tag);
		if(node != null) {
			return node.getParent().convertToWorldSpace(node.getPositionX(), node.getPositionY());
		}
		
		return null;
	}
	private void showSeamanLessView() {
		// The confirm dialog is an Android view, so it is shown on the UI thread.
		MainActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MainActivity.instance.showSeamanPropsConfirmView(new BaseActivity.QuickBuyCallback() {
					@Override
					public void callback() {
						
						// After a purchase, control hops back to the GL thread to refresh the
						// seaman display of the scene returned by peekScene.
						Director.getInstance().runOnGLThread(new Runnable() {
							@Override
							public void run() {
								AppBase.peekScene().getSkeletonLayer().refreshSeaman();
							}
						});
						
					}
				});
			}
		});
	}
	
	@Override
	public void removeItem(final int id) {
		if(monsterItemMap.containsKey(id)) {
			final IslandMonsterItem monster = monsterItemMap.get(id);
			// Only monster types 1 and 2 are removed; others stay on the map.
			if(monster.monsterType == 1 || monster.monsterType == 2) {
				Director.getInstance().runOnGLThread(new Runnable() {
					@Override
					public void run() {
						background.removeChild(MONSTER_BTN_TAG_START + id, true);
						background.removeChild(MONSTER_NAME_TAG_START + id, true);
						// Map entry and nodes are removed together on the GL thread, so the map
						// matches what is drawn.
						monsterItemMap.remove(id);
					}
				});
			}
		}
	}
	
	/**
	 * Island 36 uses the home image; other ids pick by id % 9, e.g. 20 % 9 = 2 gives island_3, and
	 * a remainder of 0 or a negative id keeps island_1.
	 */
	int getBkgResId(int islandId) {
		int imgRes = R.drawable.island_1;
		if(islandId == 36) {
			imgRes = R.drawable.island_home;
		} else {
			int index = islandId % 9;
			switch (index) {
			case 1:
				imgRes = R.drawable.island_2;
				break;
			case 2:
				imgRes = R.drawable.island_3;
				break;
			case 3:
				imgRes = R.drawable.island_4;
				break;
			case 4:
				imgRes = R.drawable.island_5;
				break;
			case 5:
				imgRes = R.drawable.island_6;
				break;
			case 6:
				imgRes = R.drawable.island_7;
				break;
			case 7:
				imgRes = R.drawable.island_8;
				break;
			case 8:
				imgRes = R.drawable.island_9;
				break;
			
			case 0: default:
				break;
			}
		}
		
		return imgRes;
	}
}
