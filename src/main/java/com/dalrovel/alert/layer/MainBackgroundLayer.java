/*
 * Draws the main map as a scrollable, scalable layer of tappable building buttons and keeps each
 * building's look in step with the shared AppBase model. addBackground builds every button and its
 * overlay from AppBase data: a name plate, a collect button, a countdown plate, an exclamation
 * mark or a repair button. Taps go through clickBuilding or build to a centring move and an
 * operation panel from buildOperator, whose icons call upgrade, produce, reduceOneHour and the
 * other handlers. Those handlers open dialog activities with request codes from getRequestCode.
 * Once-a-second Timers count production down and swap in a collect button when it ends, while
 * harvest, recruit and repair send server requests guarded by in-flight flags and post scene
 * changes with runOnGLThread. Dialog results and guide missions come back through replaceBuild,
 * showUpgradeAnim, showProduceTimeLabel, removeItem and processMission.
 */
package com.dalrovel.alert.layer;

import android.view.MotionEvent;

import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.MainActivity;
import com.dalrovel.alert.activity.dialog.BuildingUpgradeActivity;
import com.dalrovel.alert.activity.dialog.DockDialogActivity;
import com.dalrovel.alert.activity.dialog.DuelDialogActivity;
import com.dalrovel.alert.activity.dialog.GossipDialogActivity;
import com.dalrovel.alert.activity.dialog.LegendDialogActivity;
import com.dalrovel.alert.activity.dialog.ProduceGoodsActiviy;
import com.dalrovel.alert.activity.dialog.QuickConfirmActivity;
import com.dalrovel.alert.activity.dialog.RankDialogActivity;
import com.dalrovel.alert.activity.dialog.ShipDialogActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.http.api.BaseApiRequestDelegate;
import com.dalrovel.alert.http.api.CommonRequestDelete;
import com.dalrovel.alert.http.api.DataParserUtils;
import com.dalrovel.alert.meta.BuildItem;
import com.dalrovel.alert.meta.PlayerProduceItem;
import com.dalrovel.alert.meta.StoreBaseItem;
import com.dalrovel.alert.scene.MainScene;
import com.dalrovel.alert.view.BaseView;
import com.dalrovel.alert.view.CommonBuyPropsView;
import com.dalrovel.common.util.LogUtils;
import com.dalrovel.common.util.TimeUtils;
import com.dalrovel.common.util.UponAudio;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.util.WiEngineUtil;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.actions.MoveBy;
import com.wiyun.engine.actions.Repeat;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.actions.ScaleTo;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.actions.Shake;
import com.wiyun.engine.actions.Spawn;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Scheduler;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.nodes.Timer;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.TargetSelector;

import org.json.JSONObject;

public class MainBackgroundLayer extends ScaleableLayer {
	
	/**
	 * Tags set on the name plate of each building in addNameSprite, one value per building type.
	 */
	private static final int BOAT_NAME_SPRITE_TAG = 7777;
	private static final int DUEL_NAME_SPRITE_TAG = 2222;
	private static final int LEGEND_NAME_SPRITE_TAG = 8888;
	private static final int STORAGE_NAME_SPRITE_TAG = 9999;
	private static final int HOTEL_NAME_SPRITE_TAG = 4444;
	private static final int SHIPYARD_NAME_SPRITE_TAG = 3333;
	private static final int CELLARA_NAME_SPRITE_TAG = 5555;
	private static final int CELLARB_NAME_SPRITE_TAG = 6666;
	

	/** 居中缩放动作 */
	protected static final int CENTER_SCALE_ACTION_TAG = 1111;
	/**
	 * Tag of the operation panel sprite on background; wyTouchesBegan, clickBuilding, the panel
	 * handlers and processMission find or remove the panel by this tag.
	 */
	public static final int OPERA_SKEL_TAG = 111;
	
	private static final String TAG = "MainBackgroundLayer";
	

	/** 收获、招募按钮 **/
	public static final int HOTEL_RECRUIT_BTN_TAG = 333333;
	/**
	 * Tags that getNodeWorldPosition accepts in order to report where the matching collect button
	 * sits in world coordinates.
	 */
	public static final int CELLARB_HARVEST_BTN_TAG = 222222;
	public static final int CELLARA_HARVEST_BTN_TAG = 111111;
	

	/**层码*/
	public static final int LAYER_CODE = 1;
	
	/** action码 */
	public static final int BUILD_HOTEL = 2;
	/**
	 * Action codes; getRequestCode merges each with LAYER_CODE, so UPGRADE_HOTEL 3 becomes request
	 * code 259.
	 */
	public static final int UPGRADE_HOTEL = 3;
	
	public static final int BUILD_CELLAR_A = 5;
	public static final int UPGRADE_CELLAR_A = 6;
	public static final int HARVEST_CELLAR_A = 7;
	
	public static final int BUILD_CELLAR_B = 8;
	public static final int UPGRADE_CELLAR_B = 9;
	public static final int HARVEST_CELLAR_B = 10;
	
	public static final int PRODUCE_CELLAR_A = 11;
	public static final int PRODUCE_CELLAR_B = 12;
	
	public static final int HARVEST_A_IMMEDIATE_DONE = 15;
	public static final int HARVEST_A_REDUCE_ONE_HOUR = 16;
	
	public static final int HARVEST_B_IMMEDIATE_DONE = 17;
	public static final int HARVEST_B_REDUCE_ONE_HOUR = 18;
	
	public static final int RECRUIT_SEAMAN = 4;
	public static final int RECRUIT_IMMEDIATE_DONE = 13;
	public static final int RECRUIT_REDUCE_ONE_HOUR = 14;
	
	public static final int REPLACE_SHIP = 19;
	public static final int REPLACE_COMPONENT = 20;
	public static final int ATTACK_LEGEND = 22;
	public static final int BUILD_DUEL = 23;
	
	
	/**
	 * Building buttons on background, rebuilt by replaceBuild when a building changes look; the
	 * four *Opera fields hold the icons of the current panel from buildOperator.
	 */
	Button storage,honour,hotel,cellarA,cellarB,duel,shipyard,upOpera,leftOpera,rightOpera,downOpera,boat;
	/**
	 * operator is the live operation panel, or null when none is shown; the Exclam sprites pulse
	 * on idle buildings, and the NameSprite fields hold each production building's current plate
	 * so it can be swapped.
	 */
	Sprite cellarAExclam,cellarBExclam,hotelExclam,operator,hotelNameSprite,cellarANameSprite,cellarBNameSprite;
	
	/**
	 * Collect buttons placed above buildings whose production is ready; the harvest, recruit and
	 * error paths remove them and getNodeWorldPosition reads their position.
	 */
	Button hotelRecruitBtn,cellarAHarvestBtn,cellarBHarvestBtn;
	/**
	 * Repair buttons shown over bombed buildings; clickedBuilding is the building last tapped or
	 * targeted, re-enabled on the next tap and used as the anchor for the panel and the upgrade
	 * animation.
	 */
	Button cellarARepairBtn,hotelRepairBtn,cellarBRepairBtn,clickedBuilding,blanKLeft,blankMiddle,blankRight;
	
	Action spawn;
	/**
	 * Type of clickedBuilding (0 cellar A, 1 cellar B, 2 hotel, 3 shipyard, 6 boat), set at tap
	 * time and read later by buildOperator, upgrade, produce, reduceOneHour and immediateDone.
	 */
	int clickedBuildingType;
	/**
	 * produceStatus of the tapped building as it was at tap time; buildOperator picks its layout
	 * from it and reduceOneHour and immediateDone act only when it is 1.
	 */
	int clickedBuildingStatus;
	/**
	 * Half-second zoom from scale 0 to 1 that pops the operation panel in once centring has
	 * finished.
	 */
	ScaleTo scaleToNormal = ScaleTo.make(0.5f, 0f, 1f);
	
	/**
	 * Icon atlas that getOperaButton cuts every panel icon from with iconFrameAt.
	 */
	Texture2D operaIconAltas;
	
	/**
	 * True while an operation panel is meant to be on screen; the tap handlers check it together
	 * with operator before tearing the panel down.
	 */
	boolean showOperator;
	public static final int LEGEND_LOCK_TAG = 222;
	
	/**
	 * Text labels inside the name plates, stored so refreshBuildingName can rewrite them from
	 * string resources.
	 */
	Label boatName,cellarAName,cellarBName,hotelName,recordName,shipyardName,legendName,duelName;
	/**
	 * Countdown labels on the production plates, rewritten each second by the producing timers.
	 */
	Label cellarATimeLabel,cellarBTimeLabel,hotelTimeLabel;
	/**
	 * One-second timers calling cellarAProducing, cellarBProducing and recruiting; they are set to
	 * null after being unscheduled so the next order creates a fresh one.
	 */
	Timer cellarAProducingTimer,cellarBProducingTimer,hotelProducingTimer;
	/**
	 * In-flight flags that drop repeat taps while a collect request is pending; both procSucc and
	 * procFail reset them.
	 */
	boolean harvested = false,recruited = false;
	/**
	 * Same in-flight guard for repair requests, cleared on failure or when the repair animation
	 * ends.
	 */
	boolean clickedRepairBtn = false;
	
	/**
	 * Layer-side copies of each building's production status, set to 1 by showProduceTimeLabel and
	 * to 0 when a countdown ends; refreshData compares hotelStatus with the model.
	 */
	private int hotelStatus,cellarBStatus,cellarAStatus;

	public MainBackgroundLayer(){
		super();
		addBackground();
		// addBackground must run first, because background has to exist before its size can set
		// the content size and scale limits.
		WYSize ws = Director.getInstance().getWindowSize();
		setContentSize(background.getWidth(), background.getHeight());
		// minScale is the larger of the two fit ratios, so zooming out stops while the background
		// still covers the window; an 800x480 window over a 1600x1200 background gives max(0.5,
		// 0.4) = 0.5, which shows 800x600.
		minScale = Math.max(ws.width / background.getWidth(), ws.height / background.getHeight());
		// The tracked scaled size starts as the unscaled background, matching scale 1.
		mScaledWidth = background.getWidth();
		mScaledHeight = background.getHeight();
	}
	
	/**
	 * Opens the build dialog for an unbuilt plot (0 cellar A, 1 cellar B, 2 hotel) after centring
	 * on it; the static STARTED flag blocks a second dialog while one is open and is set only
	 * after the launch. The extras are the type and the current level as strings, such as {"2",
	 * "0"} for a hotel at level 0.
	 */
	public void build(int buildType){
		if(! BuildingUpgradeActivity.STARTED){
		switch(buildType){
		case 0:
			clickedBuilding = this.cellarA;
			clickedBuildingType = 0;
			clickedBuildingStatus = AppBase.buildCellarA.produceStatus;
			centerClickedBuilding();
			// The request code is BUILD_CELLAR_A (5) with LAYER_CODE in bit 8, that is 261, so the
			// result handler can tell which building and action came back.
			goActivityWithResult(BuildingUpgradeActivity.class, getRequestCode(BUILD_CELLAR_A), new String[]{"0",String.valueOf(AppBase.buildCellarA.level)});
			BuildingUpgradeActivity.STARTED = true;
			break;
		case 1:
			clickedBuilding = this.cellarB;
			clickedBuildingType = 1;
			clickedBuildingStatus = AppBase.buildCellarB.produceStatus;
			centerClickedBuilding();
			goActivityWithResult(BuildingUpgradeActivity.class, getRequestCode(BUILD_CELLAR_B), new String[]{"1",String.valueOf(AppBase.buildCellarB.level)});
			BuildingUpgradeActivity.STARTED = true;
			break;
		case 2:
			clickedBuilding = this.hotel;
			clickedBuildingType = 2;
			clickedBuildingStatus = AppBase.buildHotel.produceStatus;
			centerClickedBuilding();
			goActivityWithResult(BuildingUpgradeActivity.class, getRequestCode(BUILD_HOTEL), new String[]{"2",String.valueOf(AppBase.buildHotel.level)});
			BuildingUpgradeActivity.STARTED = true;
			break;
			}
		}
	}
	
	/**
	 * Handles taps on building buttons bound with a type argument: 0 cellar A, 1 cellar B, 2
	 * hotel, 3 shipyard, 4 ranking, 5 legend, 7 duel. Production buildings and the shipyard are
	 * disabled while selected and get a centring move plus an operation panel; the other buildings
	 * centre and open their dialog. The overlay sound plays for every call.
	 */
	public void clickBuilding(int buildingType){
		String time = null;
		// Re-enabling the previous building undoes the setEnabled(false) from its own tap.
		if(clickedBuilding != null)
			clickedBuilding.setEnabled(true);
		
		// Tearing the old panel down first keeps at most one OPERA_SKEL_TAG child on the
		// background.
		if(showOperator && operator != null){
			operator.stopAllActions();
			background.removeChild(OPERA_SKEL_TAG, true);
			operator = null;
			showOperator = false;
		}
		
		switch(buildingType){		
		case 0:
			cellarA.setEnabled(false);
			clickedBuilding = this.cellarA;
			clickedBuildingType = 0;
			clickedBuildingStatus = AppBase.buildCellarA.produceStatus;
			if(AppBase.buildCellarA != null) {
				// A ready item (status 1) gets no panel, because its collect button already covers
				// the building; with no item the time text stays null, otherwise the remaining
				// seconds are formatted for the panel's countdown icon.
				if(AppBase.buildCellarA.playerProduceItem == null || AppBase.buildCellarA.playerProduceItem.status != 1){
					centerClickedBuildingAndShowOperator(AppBase.buildCellarA.playerProduceItem != null ? TimeUtils.getStringFromSecond(AppBase.buildCellarA.playerProduceItem.produceRemainTime) : time);
				}
			}
			break;
		case 1:
			cellarB.setEnabled(false);
			clickedBuilding = this.cellarB;
			clickedBuildingType = 1;
			clickedBuildingStatus = AppBase.buildCellarB.produceStatus;
			if(AppBase.buildCellarB != null){
				if(AppBase.buildCellarB.playerProduceItem == null || AppBase.buildCellarB.playerProduceItem.status != 1){
					centerClickedBuildingAndShowOperator(AppBase.buildCellarB.playerProduceItem != null ? TimeUtils.getStringFromSecond(AppBase.buildCellarB.playerProduceItem.produceRemainTime) : time);
				}
			}
			break;
		case 2:
			hotel.setEnabled(false);
			clickedBuilding = this.hotel;
			clickedBuildingType = 2;
			clickedBuildingStatus = AppBase.buildHotel.produceStatus;
			
			if(AppBase.buildHotel != null) {
				if(AppBase.buildHotel.playerProduceItem == null || AppBase.buildHotel.playerProduceItem.status != 1){
					centerClickedBuildingAndShowOperator(AppBase.buildHotel.playerProduceItem != null ? TimeUtils.getStringFromSecond(AppBase.buildHotel.playerProduceItem.produceRemainTime) : time);
				}
			}
			break;
		case 3:
			shipyard.setEnabled(false);
			clickedBuilding = this.shipyard;
			clickedBuildingType = 3;
			// The shipyard panel has no countdown, so the time is null.
			centerClickedBuildingAndShowOperator(null);
			break;
		case 4:
			clickedBuilding = this.storage;
			centerClickedBuilding();
			showRankingList();
			break;
		case 5:
			clickedBuilding = this.honour;
			centerClickedBuilding();
			showLegend();
			break;
		case 7:
			clickedBuilding = this.duel;
			centerClickedBuilding();
			showDuel();
			break;
		default:
			break;
		}
		UponAudio.playEffect(Director.getInstance().getContext(), R.raw.overlay);
	}
	
	/**
	 * Builds the map: loads the icon atlas and adds the JPG background anchored at its lower-left
	 * corner, then adds each building button at a fixed dp position with its name plate. Each
	 * production building picks its button from AppBase: no model or level 0 shows rubble bound to
	 * build(int), status 1 shows a bombed image bound to doNothing, and anything else shows the
	 * normal image bound to clickBuilding(int).
	 */
	@Override
	protected void addBackground() {
		
		// The atlas must be loaded before any panel is built, since getOperaButton cuts every icon
		// from it.
		operaIconAltas = (Texture2D) Texture2D.makePNG(R.drawable.icon_atlas);
		
		Texture2D bkg = (Texture2D) Texture2D.makeJPG(R.drawable.main_bkg);
		background = (Sprite) Sprite.make(bkg);
		background.setAnchor(0, 0);
		background.setPosition(0, 0);
		addChild(background);
		
		storage = (Button) getButton(R.drawable.rank, 0, 0, 0, new TargetSelector(this,
			"clickBuilding(int)",
			new Object[]{4})).autoRelease();
		storage.setPosition(WiEngineUtil.dp(804), WiEngineUtil.dp(594));
		// The plate is attached to the button before the button joins background; addNameSprite
		// positions it against the button's own size.
		addNameSprite(4, R.string.build_record);
		// 战绩榜
		background.addChild(storage);
		
		honour = (Button) getButton(R.drawable.honor, 0, 0, 0, new TargetSelector(this,
			"clickBuilding(int)",
			new Object[]{5})).autoRelease();
		honour.setPosition(WiEngineUtil.dp(689), WiEngineUtil.dp(275));
		addNameSprite(5, R.string.build_legend);
		background.addChild(honour);
		
		// Below player level 10, the legend building is covered by a lock sprite tagged
		// LEGEND_LOCK_TAG and disabled; removeItem later animates the lock away and enables the
		// building.
		if(AppBase.player.level < 10) {
			Texture2D lockTex = (Texture2D) Texture2D.makePNG(R.drawable.building_lock).autoRelease();
			Sprite lock = (Sprite) Sprite.make(lockTex, lockFrameAt(0, 0)).autoRelease();
			lock.setPosition(honour.getPositionX(), honour.getPositionY());
			lock.setTag(LEGEND_LOCK_TAG);
			background.addChild(lock);
			honour.setEnabled(false);
		}
		
		shipyard = (Button) getButton(R.drawable.shipyard, 0, 0, 0, new TargetSelector(this,
				"clickBuilding(int)",
				new Object[]{3})).autoRelease();
		shipyard.setPosition(WiEngineUtil.dp(875), WiEngineUtil.dp(408));
		addNameSprite(3, R.string.build_dock);
		background.addChild(shipyard);
		
		// A missing model or level 0 means nothing is built yet, so tapping the rubble opens the
		// build dialog for type 2.
		if(AppBase.buildHotel == null || AppBase.buildHotel.level==0) {
			hotel = (Button) getButton(R.drawable.shambles, 0, 0, 0, new TargetSelector(this,
			"build(int)",
			new Object[]{2})).autoRelease();
			hotel.setPosition(WiEngineUtil.dp(599), WiEngineUtil.dp(477));
		}
		else {
			if(AppBase.buildHotel.status == 1) {
				hotel = (Button) getButton(R.drawable.hotel_bombed, 0, 0, 0, new TargetSelector(this,
					"doNothing",null)).autoRelease();
				hotel.setPosition(WiEngineUtil.dp(599), WiEngineUtil.dp(477));
			}
			else {
				hotel = (Button) getButton(R.drawable.hotel, 0, 0, 0, new TargetSelector(this,
					"clickBuilding(int)",
					new Object[]{2})).autoRelease();
				hotel.setPosition(WiEngineUtil.dp(599), WiEngineUtil.dp(477));
			}
		}
		
		// Built hotels get a plate with name and level, such as "LV.4"; unbuilt ones get a plate
		// with the name only.
		if(AppBase.buildHotel.level > 0) {
			addNameLevelSprite(2, R.string.build_hotel, AppBase.buildHotel.level);
		}
		else {
			addNameSprite(2, R.string.build_hotel);
		}
		
		background.addChild(hotel);
		
		// Overlay choice: a bombed hotel gets a repair button; an item with status 1 gets the
		// recruit button and status 0 the countdown plate. No item, or a status 2 item, gets the
		// pulsing exclamation mark; any other item status leaves the hotel without an overlay.
		if(AppBase.buildHotel != null){
			if(AppBase.buildHotel.status == 1) {
				addRepairButton(2);
			}
			else if(AppBase.buildHotel.playerProduceItem != null && (AppBase.buildHotel.playerProduceItem.status != 2 || AppBase.buildHotel.status == 1)){ 
				if(AppBase.buildHotel.playerProduceItem.status == 1)
					addHarvestOrRecruitButton(2);
				else if(AppBase.buildHotel.playerProduceItem.status == 0)
					addHotelProducingTimeLabel();
			}
			else{
				addExcalmation(2);
			}
		}
		
		// Cellar A uses the same three-way button choice at its own position, with type 0.
		if(AppBase.buildCellarA == null || AppBase.buildCellarA.level==0) {
			cellarA = (Button) getButton(R.drawable.shambles, 0, 0, 0, new TargetSelector(this,
				"build(int)",
				new Object[]{0})).autoRelease();
				cellarA.setPosition(WiEngineUtil.dp(336), WiEngineUtil.dp(541));
		}
		else {
			if(AppBase.buildCellarA.status == 1) {
				cellarA = (Button) getButton(R.drawable.cellar_bombed, 0, 0, 0, new TargetSelector(this,
					"doNothing", null)).autoRelease();
					cellarA.setPosition(WiEngineUtil.dp(336), WiEngineUtil.dp(541));
			}
			else {
				cellarA = (Button) getButton(R.drawable.cellar, 0, 0, 0, new TargetSelector(this,
					"clickBuilding(int)",
					new Object[]{0})).autoRelease();
					cellarA.setPosition(WiEngineUtil.dp(336), WiEngineUtil.dp(541));
			}
		}
		
		if(AppBase.buildCellarA.level > 0) {
			addNameLevelSprite(0, R.string.build_north_cellar, AppBase.buildCellarA.level);
		}
		else {
			addNameSprite(0, R.string.build_north_cellar);
		}
		background.addChild(cellarA);
		
		// Same overlays as the hotel, except that every item status other than 1 and 2 gets the
		// countdown plate.
		if(AppBase.buildCellarA != null){
			if(AppBase.buildCellarA.status == 1) {
				addRepairButton(0);
			}
			else if(AppBase.buildCellarA.playerProduceItem != null && (AppBase.buildCellarA.playerProduceItem.status != 2 || AppBase.buildCellarA.status == 1)){
				if(AppBase.buildCellarA.playerProduceItem.status == 1)
					addHarvestOrRecruitButton(0);
				else
					addCellarAProducingTimeLabel();
			}
			else{
				addExcalmation(0);
			}
		}
		
		// Cellar B repeats the cellar A logic with type 1 at its own position.
		if(AppBase.buildCellarB == null || AppBase.buildCellarB.level==0) {
			cellarB = (Button) getButton(R.drawable.shambles, 0, 0, 0, new TargetSelector(this,
				"build(int)",
				new Object[]{1})).autoRelease();
				cellarB.setPosition(WiEngineUtil.dp(395), WiEngineUtil.dp(328));
		}
		else {
			if(AppBase.buildCellarB.status == 1) {
				cellarB = (Button) getButton(R.drawable.cellar_bombed, 0, 0, 0, new TargetSelector(this,
					"doNothing",null)).autoRelease();
					cellarB.setPosition(WiEngineUtil.dp(395), WiEngineUtil.dp(328));
			}
			else {
				cellarB = (Button) getButton(R.drawable.cellar, 0, 0, 0, new TargetSelector(this,
					"clickBuilding(int)",
					new Object[]{1})).autoRelease();
					cellarB.setPosition(WiEngineUtil.dp(395), WiEngineUtil.dp(328));
			}
		}
		
		if(AppBase.buildCellarB.level > 0) {
			addNameLevelSprite(1, R.string.build_south_cellar, AppBase.buildCellarB.level);
		}
		else {
			addNameSprite(1, R.string.build_south_cellar);
		}
		background.addChild(cellarB);
		
		if(AppBase.buildCellarB != null){
			if(AppBase.buildCellarB.status == 1) {
				addRepairButton(1);
			}
			else if(AppBase.buildCellarB.playerProduceItem != null && (AppBase.buildCellarB.playerProduceItem.status != 2 || AppBase.buildCellarB.status == 1)){
				if(AppBase.buildCellarB.playerProduceItem.status == 1)
					addHarvestOrRecruitButton(1);
				else
					addCellarBProducingTimeLabel();
			}
			else {
				addExcalmation(1);
			}
		}
		
		// The duel building has no model-dependent state and is always tappable.
		duel = (Button) getButton(R.drawable.duel, 0, 0, 0, 
				new TargetSelector(this,
				"clickBuilding(int)",
				new Object[]{7})).autoRelease();
		duel.setPosition(WiEngineUtil.dp(1119),WiEngineUtil.dp(579));
		addNameSprite(7, R.string.build_duel);
		background.addChild(duel);
		
		// Moves the layer to its starting view only after every child is in place.
		translate();
	}

	/**
	 * Shifts the layer by half the window minus a fixed background point, which is (400 - 716, 240
	 * - 461) = (-316, -221) on an 800x480 window.
	 */
	protected void translate() {
		WYSize ws = Director.getInstance().getWindowSize();
		translate(ws.width/2 - 716, ws.height/2 - 461); 
	}
	
	/**
	 * Adds the player's current boat as a tappable button at 1.5x scale, with its image from
	 * boatResIdCache by boat id and a plate showing the boat's name; nothing is added when no boat
	 * is in use.
	 */
	public void addBoat(){
		if(AppBase.player.usingBoat != null) {
			boat = (Button) getButton(boatResIdCache.get(AppBase.player.usingBoat.boatId), 0, 0, 0, new TargetSelector(this,
					"clickBuilding(int)",
			new Object[]{6})).autoRelease();
			boat.setScale(1.5f);
			boat.setPosition(WiEngineUtil.dp(999), WiEngineUtil.dp(309));
			addNameSprite(6, AppBase.player.usingBoat.name);
			background.addChild(boat);
		}
	}
	
	/**
	 * Places a repair button (getOperaBtn kind 3) above the building, raised by half its own
	 * height, and keeps it in a field so repair's start callback can remove it; a null button is
	 * skipped.
	 */
	private void addRepairButton(int buildType){
		switch (buildType) {
		case 0:
			cellarARepairBtn = getOperaBtn(3, 0);
			if(cellarARepairBtn != null) {
				cellarARepairBtn.setPosition(cellarA.getPositionX(), cellarA.getPositionY() + cellarARepairBtn.getHeight()/2);
				background.addChild(cellarARepairBtn);
			}
			break;
		case 1:
			cellarBRepairBtn = getOperaBtn(3, 1);
			if(cellarBRepairBtn != null) {
				cellarBRepairBtn.setPosition(cellarB.getPositionX(), cellarB.getPositionY() + cellarBRepairBtn.getHeight()/2);
				background.addChild(cellarBRepairBtn);
			}
			break;
		case 2:
			hotelRepairBtn = getOperaBtn(3, 2);
			if(hotelRepairBtn != null) {
				hotelRepairBtn.setPosition(hotel.getPositionX() , hotel.getPositionY() + hotelRepairBtn.getHeight()/2);
				background.addChild(hotelRepairBtn);
			}
			break;
		}
	}
	
	/**
	 * Puts a collect button (kind 1 for cellars, kind 2 for the hotel) above the building and
	 * disables the building, so taps reach the button instead of opening a panel.
	 */
	private void addHarvestOrRecruitButton(int buildType){
		switch(buildType){
		case 0:
			cellarAHarvestBtn = (Button) getOperaBtn(1, 0).autoRelease();
			cellarAHarvestBtn.setPosition(cellarA.getPositionX(), cellarA.getPositionY() + cellarAHarvestBtn.getHeight()/2);
			background.addChild(cellarAHarvestBtn);
			cellarA.setEnabled(false);
			break;
		case 1:
			cellarBHarvestBtn = (Button) getOperaBtn(1, 1).autoRelease();
			cellarBHarvestBtn.setPosition(cellarB.getPositionX(), cellarB.getPositionY() + cellarBHarvestBtn.getHeight()/2);
			background.addChild(cellarBHarvestBtn);
			cellarB.setEnabled(false);
			break;
		case 2:
			hotelRecruitBtn = (Button) getOperaBtn(2, 2).autoRelease();
			hotelRecruitBtn.setPosition(hotel.getPositionX() , hotel.getPositionY() + hotelRecruitBtn.getHeight()/2);
			background.addChild(hotelRecruitBtn);
			hotel.setEnabled(false);
			break;
		}
	}
	
	/**
	 * Pulse for exclamation marks: 0.2 s from scale 1 up to 1.2, then the reverse back down,
	 * repeated forever, so one cycle takes 0.4 s.
	 */
	private Action getExcalmationAction(){
		ScaleTo scaleTo = (ScaleTo) ScaleTo.make(0.2f, 1f, 1.2f).autoRelease();
		ScaleTo sclaeBack = (ScaleTo) scaleTo.reverse().autoRelease();
		Sequence seq = (Sequence) Sequence.make(scaleTo, sclaeBack).autoRelease();
		return RepeatForever.make(seq);
	}
	
	/**
	 * Adds a pulsing exclamation sprite as a child of the building button, centred on it, and
	 * keeps it in a field so removeExclamation can take it off.
	 */
	private void addExcalmation(int buildType){
		switch(buildType){
		case 0:
			cellarAExclam = (Sprite) Sprite.make(R.drawable.exclamation).autoRelease();
			cellarAExclam.setPosition((cellarA.getWidth()/2), (cellarA.getHeight()/2));
			cellarA.addChild(cellarAExclam);
			cellarAExclam.runAction((Action)getExcalmationAction().autoRelease());
			break;
		case 1:
			cellarBExclam = (Sprite) Sprite.make(R.drawable.exclamation).autoRelease();
			cellarBExclam.setPosition((cellarB.getWidth()/2), (cellarB.getHeight()/2));
			cellarB.addChild(cellarBExclam);
			cellarBExclam.runAction((Action)getExcalmationAction().autoRelease());
			break;
		case 2:
			hotelExclam = (Sprite) Sprite.make(R.drawable.exclamation).autoRelease();
			hotelExclam.setPosition((hotel.getWidth()/2), (hotel.getHeight()/2));
			hotel.addChild(hotelExclam);
			hotelExclam.runAction((Action)getExcalmationAction().autoRelease());
			break;
		default:
			break;
		}
	}
	

	/**
	 * Any touch on the layer cancels an unfinished centring action, re-enables the last tapped
	 * building and closes the panel before the event goes on to ScaleableLayer.
	 */
	@Override
	public boolean wyTouchesBegan (MotionEvent event) {
		stopAction(CENTER_SCALE_ACTION_TAG);
		if(clickedBuilding != null)
			clickedBuilding.setEnabled(true);
		if(showOperator && operator != null){
			operator.stopAllActions();
			background.removeChild(OPERA_SKEL_TAG, true);
			operator = null;
			showOperator = false;
		}
		return super.wyTouchesBegan(event);
	}
	
	/**
	 * Collects finished production from cellar 0 or 1. On success with errorCode 0 it adds
	 * produceCount to the player's food, sets produceStatus to 0 and shows a toast. On the GL
	 * thread it then re-enables the building, runs a scene action, removes the collect button and
	 * adds the exclamation mark. A positive errorCode goes to processCellarAError or
	 * processCellarBError with the building data from the reply.
	 */
	@Override
	public void harvest(int buildType) {
		if(!harvested) {
			harvested = true;
			UponAudio.playEffect(Director.getInstance().getContext(), R.raw.harvest_or_recruit);
			switch(buildType){
			case 0:
				AppBaseApi.instance().collectProduce(AppBase.buildCellarA.id, AppBase.buildCellarA.playerProduceItem.id, 
						new BaseApiRequestDelegate() {
							@Override
							public void procSucc() {
								MainBackgroundLayer.this.harvested = false;
								
								// optInt falls back to 0, so a reply without errorCode counts as
								// success.
								int errorCode = resultDatas.optInt("errorCode", 0);
								if(errorCode > 0) {
									BuildItem cellarAData = DataParserUtils.buildItemParse(resultDatas.optJSONObject("playerBuildVO"));
									processCellarAError(errorCode, cellarAData);
								}
								else {
									// produceCount is read for the food total and the toast before
									// the item is cleared further down, so this order has to stay.
									AppBase.player.foodCount += AppBase.buildCellarA.playerProduceItem.produceCount;
									AppBase.buildCellarA.produceStatus = 0;
									getOwnerScene().showToast(R.string.add_food, AppBase.buildCellarA.playerProduceItem.produceCount);
									// Scene-graph changes go through runOnGLThread, while the
									// model item is cleared right away on this thread.
									Director.getInstance().runOnGLThread(new Runnable(){
										@Override
										public void run() {
											MainBackgroundLayer.this.cellarA.setEnabled(true);
											getOwnerScene().runSceneAction(4444);
											background.removeChild(cellarAHarvestBtn, true);
											addExcalmation(0);
										}
									});
									AppBase.buildCellarA.playerProduceItem = null;
								}
							}
							
							@Override
							public void procFail() {
								MainBackgroundLayer.this.harvested = false;
								getOwnerScene().showToast(R.string.server_error);
							}
				});
				break;
			case 1:
				// Same flow for cellar B, using its own item, collect button and error handler.
				AppBaseApi.instance().collectProduce(AppBase.buildCellarB.id, AppBase.buildCellarB.playerProduceItem.id, new BaseApiRequestDelegate() {
									
					@Override
					public void procSucc() {
						MainBackgroundLayer.this.harvested = false;
						
						int errorCode = resultDatas.optInt("errorCode", 0);
						if(errorCode > 0) {
							BuildItem cellarBData = DataParserUtils.buildItemParse(resultDatas.optJSONObject("playerBuildVO"));
							processCellarBError(errorCode, cellarBData);
						}
						else {
							AppBase.player.foodCount += AppBase.buildCellarB.playerProduceItem.produceCount;
							AppBase.buildCellarB.produceStatus = 0;
							getOwnerScene().showToast(R.string.add_food,AppBase.buildCellarB.playerProduceItem.produceCount);
							Director.getInstance().runOnGLThread(new Runnable(){
								@Override
								public void run() {
									MainBackgroundLayer.this.cellarB.setEnabled(true);
									getOwnerScene().runSceneAction(CELLARB_NAME_SPRITE_TAG);
									background.removeChild(cellarBHarvestBtn, true);
									addExcalmation(1);
								}
							});
							AppBase.buildCellarB.playerProduceItem = null;
						}
							
					}
							
					@Override
					public void procFail() {
						MainBackgroundLayer.this.harvested = false;
						getOwnerScene().showToast(R.string.server_error);
					}
				});
				break;
			}
		}
	}
	
	/**
	 * Handles a failed recruit. Code 101 shows a toast, adopts the server's BuildItem when one
	 * came back, re-enables the hotel, drops its recruit button and adds the exclamation mark.
	 * Code 103 shows the building_bombed toast, adopts the item, drops the recruit button, forgets
	 * the exclamation sprite, makes the hotel clickedBuilding and adds a repair button. Other
	 * codes do nothing.
	 */
	public void processHotelError(int errorCode, final BuildItem buildItem) {
		switch(errorCode) {
		case 101:
			getOwnerScene().showToast(R.string.friend_recruit_sailor, MainActivity.instance);
			if(buildItem != null) {
				AppBase.buildHotel = buildItem;
			}
			Director.getInstance().runOnGLThread(new Runnable(){

				@Override
				public void run() {
					MainBackgroundLayer.this.hotel.setEnabled(true);
					if(hotelRecruitBtn != null) {
						background.removeChild(hotelRecruitBtn, true);
						hotelRecruitBtn = null;
					}
					addExcalmation(2);
				}
			});
			break;
		case 103:
			getOwnerScene().showToast(R.string.building_bombed, MainActivity.instance);
			if(buildItem != null) {
				AppBase.buildHotel = buildItem;
			}
			Director.getInstance().runOnGLThread(new Runnable() {
				@Override
				public void run() {
					if(hotelRecruitBtn != null) {
						background.removeChild(hotelRecruitBtn, true);
						hotelRecruitBtn = null;
					}
					hotelExclam = null;
					clickedBuilding = hotel;
					addRepairButton(2);
				}
			});
			break;
		}
	}
	
	/**
	 * Same two error paths as processHotelError, applied to cellar B and its harvest button.
	 */
	public void processCellarBError(int errorCode, final BuildItem buildItem) {
		switch(errorCode) {
		case 101:
			getOwnerScene().showToast(R.string.friend_harvest_food, MainActivity.instance);
			if(buildItem != null) {
				AppBase.buildCellarB = buildItem;
			}
			Director.getInstance().runOnGLThread(new Runnable(){

				@Override
				public void run() {
					MainBackgroundLayer.this.cellarB.setEnabled(true);
					if(cellarBHarvestBtn != null) {
						background.removeChild(cellarBHarvestBtn, true);
						cellarBHarvestBtn = null;
					}
					addExcalmation(1);
				}			
			});
			break;
		case 103:
			getOwnerScene().showToast(R.string.building_bombed, MainActivity.instance);
			if(buildItem != null) {
				AppBase.buildCellarB = buildItem;
			}
			Director.getInstance().runOnGLThread(new Runnable() {
				@Override
				public void run() {
					if(cellarBHarvestBtn != null) {
						background.removeChild(cellarBHarvestBtn, true);
						cellarBHarvestBtn = null;
					}
					cellarBExclam = null;
					clickedBuilding = cellarB;
					addRepairButton(1);
				}
			});
			break;
		}
	}
	
	/**
	 * Same two error paths as processHotelError, applied to cellar A and its harvest button.
	 */
	public void processCellarAError(int errorCode, final BuildItem buildItem) {
		switch(errorCode) {
		case 101:
			getOwnerScene().showToast(R.string.friend_harvest_food, MainActivity.instance);
			if(buildItem != null) {
				AppBase.buildCellarA = buildItem;
			}
			Director.getInstance().runOnGLThread(new Runnable(){

				@Override
				public void run() {
					MainBackgroundLayer.this.cellarA.setEnabled(true);
					if(cellarAHarvestBtn != null) {
						background.removeChild(cellarAHarvestBtn, true);
						cellarAHarvestBtn = null;
					}
					addExcalmation(0);
				}
			});
			break;
		case 103:
			getOwnerScene().showToast(R.string.building_bombed, MainActivity.instance);
			if(buildItem != null) {
				AppBase.buildCellarA = buildItem;
			}
			Director.getInstance().runOnGLThread(new Runnable() {
				@Override
				public void run() {
					if(cellarAHarvestBtn != null) {
						background.removeChild(cellarAHarvestBtn, true);
						cellarAHarvestBtn = null;
					}
					cellarAExclam = null;
					clickedBuilding = cellarA;
					addRepairButton(0);
				}
			});
			break;
		}
	}
	
	/**
	 * Collects sailors from the hotel. It refuses with a toast when seamanCount has reached the
	 * boat's maxSeamanCount, 30 of 30 for instance. Otherwise collectProduce runs, and on success
	 * collectCount is added to seamanCount. A returned item with status 2 resets the hotel the way
	 * a harvest resets a cellar; any other status keeps the returned item as the hotel's current
	 * one.
	 */
	@Override
	public void recruit() {
		if(!recruited) {
			recruited = true;
				if(AppBase.buildHotel != null && AppBase.buildHotel.playerProduceItem != null){
					if(AppBase.player.usingBoat != null && AppBase.player.seamanCount >= AppBase.player.usingBoat.maxSeamanCount) {
						getOwnerScene().showToast(R.string.common_enough_sailor_2);
						recruited = false;
					}
					else {
						UponAudio.playEffect(Director.getInstance().getContext(), R.raw.harvest_or_recruit);
						AppBaseApi.instance().collectProduce(AppBase.buildHotel.id, AppBase.buildHotel.playerProduceItem.id,
									new BaseApiRequestDelegate() {
								
								@Override
								public void procSucc() {
									MainBackgroundLayer.this.recruited = false;
									
									int errorCode = resultDatas.optInt("errorCode", 0);
									// The reply's produce item is parsed before errorCode is
									// checked; on a success reply, a null item is reported as a
									// server error and no sailors are added.
									PlayerProduceItem playerProduceItem = DataParserUtils.playerProduceItemParse(resultDatas.optJSONObject("playerProduceVO"));
									if(errorCode > 0) {
										BuildItem hotelData = DataParserUtils.buildItemParse(resultDatas.optJSONObject("playerBuildVO"));
										processHotelError(errorCode, hotelData);
									}
									else {
										// optInt falls back to 0, so a reply without collectCount
										// adds no sailors.
										int recruitCount = resultDatas.optInt("collectCount");
										
										if (playerProduceItem == null) {
											getOwnerScene().showToast(R.string.server_error);
										}
										else {
											getOwnerScene().showToast(R.string.add_sailor,recruitCount);
											AppBase.player.seamanCount += recruitCount;
											if(playerProduceItem.status == 2) {
												AppBase.buildHotel.produceStatus = 0;
												Director.getInstance().runOnGLThread(new Runnable() {
													
													@Override
													public void run() {
														MainBackgroundLayer.this.hotel.setEnabled(true);
														getOwnerScene().runSceneAction(5555);
														background.removeChild(hotelRecruitBtn, true);
														addExcalmation(2);
													}
												});
												AppBase.buildHotel.playerProduceItem = null;
											}
											else {
												Director.getInstance().runOnGLThread(new Runnable() {
													
													@Override
													public void run() {
														getOwnerScene().runSceneAction(5555);
													}	
												});
												AppBase.buildHotel.playerProduceItem = playerProduceItem;
											}
										}
									}
								}
								
								@Override
								public void procFail() {
									MainBackgroundLayer.this.recruited = false;
									getOwnerScene().showToast(R.string.server_error);
								}
							});
					}
				}
			}
	}
	
	/**************************************************
	 * 缩放并将点移动到屏幕中心
	 * 
	 * @param dx 
	 * @param dy 
	 */
	private IntervalAction getScaleAndCenterAction(float dx, float dy) {
		// Builds a 0.2 s Spawn that zooms to scale 1 while moving by (dx, dy), with the move
		// clamped so the background edges never come inside the window. Layer x -200, window width
		// 800 and scaled width 1600 allow dx from -600 to 200, so a requested 500 becomes 200.
		// Callers reset mScaledWidth and mScaledHeight to the unscaled size first, so the clamp
		// uses the size after the zoom.
		final WYSize ws = Director.getInstance().getWindowSize();
		// 限制移动距离，不越出背景边界
		final float toRightMaxDx = - getPositionX();
		final float toLeftMaxDx = ws.width - (mScaledWidth + getPositionX());
		dx = Math.min(toRightMaxDx, Math.max(toLeftMaxDx, dx));

		final float toUpMaxDy = - getPositionY();
		final float toDownMaxDy = ws.height - (mScaledHeight + getPositionY());
		dy = Math.min(toUpMaxDy, Math.max(toDownMaxDy, dy));

		ScaleTo scale = (ScaleTo) ScaleTo.make(0.2f, getScale(), 1f).autoRelease();
		MoveBy move = (MoveBy) MoveBy.make(0.2f, dx, dy).autoRelease();
		Spawn centerAndScale = Spawn.make(scale, move);
		
		return centerAndScale;
	}

	/**
	 * Starts the tagged centring action towards clickedBuilding; the tag lets wyTouchesBegan stop
	 * it. A building at x 900 on a layer at -100 shows at 800, so on an 800-wide window dx = 400 -
	 * 800 = -400.
	 */
	private void centerClickedBuilding() {
		mScaledWidth = background.getWidth();
		mScaledHeight = background.getHeight();
		
		WYSize ws = Director.getInstance().getWindowSize();
		float dx = ws.width / 2 - (clickedBuilding.getPositionX() + getPositionX());
		float dy = ws.height / 2 - (clickedBuilding.getPositionY() + getPositionY());
		IntervalAction action = (IntervalAction) getScaleAndCenterAction(dx, dy).autoRelease();
		action.setTag(CENTER_SCALE_ACTION_TAG);
		runAction(action);
	}
	
	/**
	 * Guide-driven form of clickBuilding that jumps at once with translate instead of animating,
	 * so the guide can point at the panel straight away. Types 0 to 2 match clickBuilding; 3, 4
	 * and 5 only centre, and 6 centres on the boat and opens the ship dialog.
	 */
	public void simulateClickBuilding(int buildingType){
		String time = null;
		if(clickedBuilding != null)
			clickedBuilding.setEnabled(true);
		if(showOperator && operator != null){
			operator.stopAllActions();
			background.removeChild(OPERA_SKEL_TAG, true);
			operator = null;
			showOperator = false;
		}
		
		switch(buildingType){
		case 0:
			cellarA.setEnabled(false);
			clickedBuilding = this.cellarA;
			clickedBuildingType = 0;
			clickedBuildingStatus = AppBase.buildCellarA.produceStatus;
			if(AppBase.buildCellarA != null) {
				if(AppBase.buildCellarA.playerProduceItem == null || AppBase.buildCellarA.playerProduceItem.status != 1){
					centerClickedBuildingAndShowOperatorWithoutAction(AppBase.buildCellarA.playerProduceItem != null ? TimeUtils.getStringFromSecond(AppBase.buildCellarA.playerProduceItem.produceRemainTime) : time);
				}
			}
			break;
		case 1:
			cellarB.setEnabled(false);
			clickedBuilding = this.cellarB;
			clickedBuildingType = 1;
			clickedBuildingStatus = AppBase.buildCellarB.produceStatus;
			if(AppBase.buildCellarB != null){
				if(AppBase.buildCellarB.playerProduceItem == null || AppBase.buildCellarB.playerProduceItem.status != 1){
					centerClickedBuildingAndShowOperatorWithoutAction(AppBase.buildCellarB.playerProduceItem != null ? TimeUtils.getStringFromSecond(AppBase.buildCellarB.playerProduceItem.produceRemainTime) : time);
				}
			}
			break;
		case 2:
			hotel.setEnabled(false);
			clickedBuilding = this.hotel;
			clickedBuildingType = 2;
			clickedBuildingStatus = AppBase.buildHotel.produceStatus;
			if(AppBase.buildHotel != null) {
				if(AppBase.buildHotel.playerProduceItem == null || AppBase.buildHotel.playerProduceItem.status != 1){
					centerClickedBuildingAndShowOperatorWithoutAction(AppBase.buildHotel.playerProduceItem != null ? TimeUtils.getStringFromSecond(AppBase.buildHotel.playerProduceItem.produceRemainTime) : time);
				}
			}
			break;
		case 3:
			shipyard.setEnabled(false);
			clickedBuilding = this.shipyard;
			centerClickedBuildingWithoutAction();
			break;
		case 4:
			clickedBuilding = this.storage;
			centerClickedBuildingWithoutAction();
			break;
		case 5:
			clickedBuilding = this.honour;
			centerClickedBuildingWithoutAction();
			break;
		case 6:
			boat.setEnabled(false);
			clickedBuilding = this.boat;
			clickedBuildingType = 6;
			centerClickedBuildingWithoutAction();
			showBoat();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Same clamped centring as getScaleAndCenterAction, applied at once with translate and without
	 * a zoom.
	 */
	private void centerClickedBuildingWithoutAction() {
		mScaledWidth = background.getWidth();		
		mScaledHeight = background.getHeight();
		
		WYSize ws = Director.getInstance().getWindowSize();
		float dx = ws.width / 2 - (clickedBuilding.getPositionX() + getPositionX());
		float dy = ws.height / 2 - (clickedBuilding.getPositionY() + getPositionY());
		
		final float toRightMaxDx = - getPositionX();
		final float toLeftMaxDx = ws.width - (mScaledWidth + getPositionX());
		dx = Math.min(toRightMaxDx, Math.max(toLeftMaxDx, dx));

		final float toUpMaxDy = - getPositionY();
		final float toDownMaxDy = ws.height - (mScaledHeight + getPositionY());
		dy = Math.min(toUpMaxDy, Math.max(toDownMaxDy, dy));
		translate(dx, dy);
	}
	
	/**
	 * Instant form of centerClickedBuildingAndShowOperator: it moves at once, then builds the
	 * panel for clickedBuildingType and clickedBuildingStatus without the pop-in zoom, so callers
	 * must set those fields first. For main mission 3 on the hotel or mission 6 on cellar A, it
	 * then passes the mission id to the top scene's processMission.
	 */
	private void centerClickedBuildingAndShowOperatorWithoutAction(final String time) {
		showOperator = true;
		
		WYSize ws = Director.getInstance().getWindowSize();
		float dx = ws.width / 2 - (clickedBuilding.getPositionX() + getPositionX());
		float dy = ws.height / 2 - (clickedBuilding.getPositionY() + getPositionY());
		
		final float toRightMaxDx = - getPositionX();
		final float toLeftMaxDx = ws.width - (mScaledWidth + getPositionX());
		dx = Math.min(toRightMaxDx, Math.max(toLeftMaxDx, dx));

		final float toUpMaxDy = - getPositionY();
		final float toDownMaxDy = ws.height - (mScaledHeight + getPositionY());
		dy = Math.min(toUpMaxDy, Math.max(toDownMaxDy, dy));
		translate(dx, dy);
		
		operator = (Sprite) buildOperator(clickedBuildingType, clickedBuildingStatus, time).autoRelease(true);
		operator.setPosition(clickedBuilding.getPositionX() , clickedBuilding.getPositionY() );
		operator.setTag(OPERA_SKEL_TAG);
		background.addChild(operator);
		
		// 新手任务
		if((AppBase.currMainMissionId == 3 && clickedBuilding == hotel) || (AppBase.currMainMissionId == 6 && clickedBuilding == cellarA))
			AppBase.peekScene().processMission(AppBase.currMainMissionId);
	}

	/**
	 * <p><b> 描述：</b> <p>
	 * 居中并显示操作面板，清除之前的操作
	 */
	private void centerClickedBuildingAndShowOperator(final String time) {
		// The panel is built in the action's onStop, so it shows up only after the 0.2 s move and
		// zoom, and then pops in from scale 0 through scaleToNormal.
		showOperator = true;
		
		mScaledWidth = background.getWidth();		
		mScaledHeight = background.getHeight();
		
		WYSize ws = Director.getInstance().getWindowSize();
		float dx = ws.width / 2 - (clickedBuilding.getPositionX() + getPositionX());
		float dy = ws.height / 2 - (clickedBuilding.getPositionY() + getPositionY());
		IntervalAction action = (IntervalAction) getScaleAndCenterAction(dx, dy).autoRelease();
		// The tag lets a new touch stop this action through wyTouchesBegan.
		action.setTag(CENTER_SCALE_ACTION_TAG);
		action.setCallback(new Action.Callback() {
			
			@Override
			public void onUpdate(int arg0, float arg1) {
			}
			
			@Override
			public void onStop(int arg0) {
				MainBackgroundLayer.this.operator = (Sprite) buildOperator(clickedBuildingType, clickedBuildingStatus, time).autoRelease(true);

				operator.setPosition(clickedBuilding.getPositionX() , clickedBuilding.getPositionY() );
				operator.setTag(OPERA_SKEL_TAG);
				operator.setScale(0);
				operator.runAction(scaleToNormal);
				background.addChild(operator);
			}
			
			@Override
			public void onStart(int arg0) {
			}
		});
		runAction(action);
	}
	/**
	 * Closes the panel and opens the dock dialog with request code REPLACE_COMPONENT (276) and
	 * extra "2"; the static START flag blocks a second launch.
	 */
	public void showShipyard() {
		background.removeChild(OPERA_SKEL_TAG, true);
		showOperator = false;
		clickedBuilding.setEnabled(true);
		if(! DockDialogActivity.START) {
			goActivityWithResult(DockDialogActivity.class, getRequestCode(REPLACE_COMPONENT), String.valueOf(2));
			DockDialogActivity.START = true;
			UponAudio.playEffect(Director.getInstance().getContext(), R.raw.overlay);
		}
	}
	
	/**
	 * Opens the ship dialog. If AppBase holds a non-empty boat list and all three equipped-item
	 * lists, it opens at once; otherwise it fetches and caches all four and opens only if the
	 * fresh data passes the same check, showing a server-error toast if not. START is set only
	 * when the dialog really opens.
	 */
	public void showBoat() {
		background.removeChild(OPERA_SKEL_TAG, true);
		showOperator = false;
		clickedBuilding.setEnabled(true);
		if(! ShipDialogActivity.START) {
			if(AppBase.boatItems != null && AppBase.boatItems.size() > 0 && AppBase.dockArmorEquipedItems != null && AppBase.dockSailsEquipedItems != null 
					&& AppBase.dockShellsEquipedItems != null) {
				goActivityWithResult(ShipDialogActivity.class, getRequestCode(REPLACE_SHIP), null);
				ShipDialogActivity.START = true;
			}
			else {
				AppBaseApi.instance().getBoatDataWithEquiped(new BaseApiRequestDelegate() {
					@Override
					public void procSucc() {
						AppBase.boatItems = DataParserUtils.boatItemListParse(resultDatas.optJSONArray("boatList"));
						AppBase.dockArmorEquipedItems = DataParserUtils.dockEquipedItemListParse(resultDatas.optJSONArray("equipedArmors"));
						AppBase.dockSailsEquipedItems = DataParserUtils.dockEquipedItemListParse(resultDatas.optJSONArray("equipedSails"));
						AppBase.dockShellsEquipedItems = DataParserUtils.dockEquipedItemListParse(resultDatas.optJSONArray("equipedShells"));
						if(AppBase.boatItems != null && AppBase.boatItems.size() > 0 && AppBase.dockArmorEquipedItems != null && AppBase.dockSailsEquipedItems != null 
								&& AppBase.dockShellsEquipedItems != null) {
							goActivityWithResult(ShipDialogActivity.class, getRequestCode(REPLACE_SHIP), null);
							ShipDialogActivity.START = true;
						}
						else {
							getOwnerScene().showToast(R.string.server_error);
						}
					}
					
					@Override
					public void procFail() {
						getOwnerScene().showToast(R.string.server_error);
					}
				});
				// The overlay sound plays only on the fetch path; the cached path opens without
				// it.
				UponAudio.playEffect(Director.getInstance().getContext(), R.raw.overlay);
			}
		}
	}
	
	/**
	 * Opens the legend dialog with request code ATTACK_LEGEND (278) unless one is already open.
	 */
	public void showLegend() {
		if(! LegendDialogActivity.START){
			goActivityWithResult(LegendDialogActivity.class, getRequestCode(ATTACK_LEGEND), null);
			LegendDialogActivity.START = true;
			UponAudio.playEffect(Director.getInstance().getContext(), R.raw.overlay);
		}
	}
	
	/**
	 * Opens the duel dialog with request code BUILD_DUEL (279); a second launch is only logged.
	 */
	public void showDuel() {
		if(DuelDialogActivity.START) {
			LogUtils.e(TAG, "DuelDialogActivity has already started");
		}
		else {
			goActivityWithResult(DuelDialogActivity.class, getRequestCode(BUILD_DUEL), null);
			DuelDialogActivity.START = true;
			UponAudio.playEffect(Director.getInstance().getContext(), R.raw.overlay);
		}
	}
	
	/**
	 * Opens the ranking dialog without a result code; a second launch is only logged.
	 */
	public void showRankingList() {
		if(RankDialogActivity.START) {
			LogUtils.e(TAG, " RankDialogActivity has start");
		}
		else {
			goActivity(RankDialogActivity.class, null);
			RankDialogActivity.START = true;
			UponAudio.playEffect(Director.getInstance().getContext(), R.raw.overlay);
		}
	}
	
	/**
	 * Five-frame level-up animation at 0.1 s per frame, 0.5 s in all, cut from row 0 of the
	 * level-up atlas.
	 */
	private IntervalAction getUpgradeAction(){
		Animation anim = new Animation(0);
		anim.addFrame(0.1f, upgradeFrameAt(0, 0), upgradeFrameAt(1, 0),
				upgradeFrameAt(2, 0), upgradeFrameAt(3, 0),upgradeFrameAt(4, 0));
		Animate animate = (Animate) Animate.make(anim).autoRelease();
		return animate;
	}
	
	/**
	 * Plays the level-up animation over clickedBuilding. In onStop it removes the sprite and calls
	 * replaceBuild for the type so the upgraded button and its overlays appear; replaceBuild's own
	 * GL-thread runnable later points clickedBuilding at the new button.
	 */
	public void showUpgradeAnim(final int buildType){
		Texture2D tex = (Texture2D) Texture2D.makePNG(R.drawable.level_up_atlas).autoRelease();
		final Sprite sprite = (Sprite) Sprite.make(tex, upgradeFrameAt(0, 0)).autoRelease();
		sprite.setPosition(clickedBuilding.getPositionX(), clickedBuilding.getPositionY());
		background.addChild(sprite);
		IntervalAction action = (IntervalAction) getUpgradeAction().autoRelease(); 
		action.setCallback(new Action.Callback() {
			
			@Override
			public void onUpdate(int arg0, float arg1) {
			}
			
			@Override
			public void onStop(int arg0) {
				background.removeChild(sprite, true);
				switch(buildType){
				case 0:
					replaceBuild(0);
					clickedBuilding = cellarA;
					break;
				case 1:
					replaceBuild(1);
					clickedBuilding = cellarB;
					break;
				case 2:
					replaceBuild(2);
					clickedBuilding = hotel;
					break;
				}
			}
			
			@Override
			public void onStart(int arg0) {
			}
		});
		sprite.runAction(action);
	}
	
	/**
	 * Closes the panel and opens the produce dialog with extra "2" and request code RECRUIT_SEAMAN
	 * (260); START blocks duplicates.
	 */
	public void recruitSeaman() {
		background.removeChild(OPERA_SKEL_TAG, true);
		showOperator = false;
		clickedBuilding.setEnabled(true);
		if(ProduceGoodsActiviy.START) {
			LogUtils.i(TAG, "ProduceGoodsActiviy start " + ProduceGoodsActiviy.START);
		}
		else {
			goActivityWithResult(ProduceGoodsActiviy.class, getRequestCode(RECRUIT_SEAMAN), "2");
			ProduceGoodsActiviy.START = true;
		}
	}
	
	/**
	 * Timer callback, run once a second while the hotel produces (produceStatus 1 with an item).
	 * It pre-decrements produceRemainTime and shows the new value, so from 2 the label reads 1,
	 * then 0. On the third tick, with 0 left, it adds the recruit button, unschedules the timer,
	 * swaps the countdown plate for a name plate, disables the hotel and sets both status copies
	 * to 0.
	 */
	public void recruiting(float dt) {
		if( AppBase.buildHotel != null && AppBase.buildHotel.produceStatus == 1 && AppBase.buildHotel.playerProduceItem != null){
			if(AppBase.buildHotel.playerProduceItem.produceRemainTime > 0){
				hotelTimeLabel.setText(TimeUtils.getTimeStr(--AppBase.buildHotel.playerProduceItem.produceRemainTime));
			}
			else {				
				hotelRecruitBtn = (Button) getOperaBtn(2,2).autoRelease();
				hotelRecruitBtn.setPosition(hotel.getPositionX(), hotel.getPositionY() + hotelRecruitBtn.getHeight()/2);
				background.addChild(hotelRecruitBtn);
				// Unscheduling stops further ticks, and nulling the field lets
				// addHotelProducingTimeLabel create a new timer for the next order.
				Scheduler.getInstance().unschedule(hotelProducingTimer);
				hotelProducingTimer=null;
				Sprite sprite;
				if(AppBase.buildHotel.level > 0) {
					sprite = (Sprite) getNameLevelSprite(2,
							R.string.build_hotel, AppBase.buildHotel.level).autoRelease();
				}
				else {
					sprite = getNameSprite(2, R.string.build_hotel);
				}
				sprite.setPosition(hotel.getWidth()/2,sprite.getHeight()/2);
				hotel.removeChild(hotelNameSprite, true);
				hotel.addChild(sprite);
				hotelNameSprite = sprite;
				hotel.setEnabled(false);
				AppBase.buildHotel.produceStatus = 0;
				hotelStatus = 0;
			}
		}
	}
	
	/**
	 * Removes the panel by reference, re-enables the hotel and opens the gossip dialog without a
	 * result code; START blocks duplicates.
	 */
	public void askGrapevine(){
		background.removeChild(operator, true);
		showOperator = false;
		clickedBuilding.setEnabled(true);
		if(! GossipDialogActivity.START){
			goActivity(GossipDialogActivity.class, null);
			GossipDialogActivity.START = true;
			UponAudio.playEffect(Director.getInstance().getContext(), R.raw.overlay);
		}
	}
	
	/**
	 * Handler for panel icon 1: it closes the panel and opens the upgrade dialog for
	 * clickedBuildingType, passing the current level as the second extra and that building's
	 * UPGRADE_* request code; other types only close the panel.
	 */
	public void upgrade(){
		background.removeChild(OPERA_SKEL_TAG, true);
		showOperator = false;
		clickedBuilding.setEnabled(true);
		switch(clickedBuildingType){
		case 0:
			goActivityWithResult(BuildingUpgradeActivity.class, getRequestCode(UPGRADE_CELLAR_A), new String[]{"0",String.valueOf(AppBase.buildCellarA.level)});
			break;
		case 1:
			goActivityWithResult(BuildingUpgradeActivity.class, getRequestCode(UPGRADE_CELLAR_B), new String[]{"1",String.valueOf(AppBase.buildCellarB.level)});
			break;
		case 2:
			goActivityWithResult(BuildingUpgradeActivity.class, getRequestCode(UPGRADE_HOTEL), new String[]{"2",String.valueOf(AppBase.buildHotel.level)});
			break;
		}
	}
	
	/**
	 * Once-a-second countdown for cellar A that works like recruiting and ends by adding a harvest
	 * button and a plain name plate.
	 */
	public void cellarAProducing(float dt){
		if( AppBase.buildCellarA != null && AppBase.buildCellarA.produceStatus == 1 && AppBase.buildCellarA.playerProduceItem != null){
			if(AppBase.buildCellarA.playerProduceItem.produceRemainTime > 0){
				cellarATimeLabel.setText(TimeUtils.getTimeStr(--AppBase.buildCellarA.playerProduceItem.produceRemainTime));
			}
			else {				
				cellarAHarvestBtn = (Button) getOperaBtn(1,0).autoRelease();
				cellarAHarvestBtn.setPosition(cellarA.getPositionX(), cellarA.getPositionY() + cellarAHarvestBtn.getHeight()/2);
				background.addChild(cellarAHarvestBtn);
				Scheduler.getInstance().unschedule(cellarAProducingTimer);
				cellarAProducingTimer=null;
				Sprite sprite;
				if(AppBase.buildCellarA.level > 0) {
					sprite = (Sprite) getNameLevelSprite(0,
							R.string.build_north_cellar, AppBase.buildCellarA.level).autoRelease();
				}
				else {
					sprite = getNameSprite(0, R.string.build_north_cellar);
				}
				sprite.setPosition(cellarA.getWidth()/2,sprite.getHeight()/2);
				cellarA.removeChild(cellarANameSprite, true);
				cellarA.addChild(sprite);
				cellarANameSprite = sprite;
				cellarA.setEnabled(false);
				AppBase.buildCellarA.produceStatus = 0;
				cellarAStatus = 0;
			}
		}
	}

	/**
	 * Once-a-second countdown for cellar B that works like recruiting and ends by adding a harvest
	 * button and a plain name plate.
	 */
	public void cellarBProducing(float dt){
		if( AppBase.buildCellarB != null && AppBase.buildCellarB.produceStatus == 1 && AppBase.buildCellarB.playerProduceItem != null){
			if(AppBase.buildCellarB.playerProduceItem.produceRemainTime > 0){
				cellarBTimeLabel.setText(TimeUtils.getTimeStr(--AppBase.buildCellarB.playerProduceItem.produceRemainTime));
			}
			else {				
				cellarBHarvestBtn = (Button) getOperaBtn(1,1).autoRelease();
				cellarBHarvestBtn.setPosition(cellarB.getPositionX(), cellarB.getPositionY() + cellarBHarvestBtn.getHeight()/2);
				background.addChild(cellarBHarvestBtn);
				Scheduler.getInstance().unschedule(cellarBProducingTimer);
				cellarBProducingTimer=null;
				Sprite sprite;
				if(AppBase.buildCellarB.level > 0) {
					sprite = (Sprite) getNameLevelSprite(1,
							R.string.build_south_cellar, AppBase.buildCellarB.level).autoRelease();
				}
				else {
					sprite = getNameSprite(1, R.string.build_south_cellar);
				}
				sprite.setPosition(cellarB.getWidth()/2,sprite.getHeight()/2);
				cellarB.removeChild(cellarBNameSprite, true);
				cellarB.addChild(sprite);
				cellarBNameSprite = sprite;
				cellarB.setEnabled(false);
				AppBase.buildCellarB.produceStatus = 0;
				cellarBStatus = 0;
			}
		}
	}
	
	/**
	 * Builds the production plate (build_name_3) with the remaining time, the cellar name and
	 * "LV." plus the level, "LV.3" for instance, and schedules the once-a-second cellarAProducing
	 * timer, reusing any existing Timer object.
	 */
	private void addCellarAProducingTimeLabel(){
		final Sprite newCellarANameSprite = (Sprite)Sprite.make(R.drawable.build_name_3).autoRelease();
		cellarATimeLabel = (Label) Label.make(TimeUtils.getStringFromSecond(AppBase.buildCellarA.playerProduceItem.produceRemainTime), 11,
				0,"font/858-CAI978.ttf").autoRelease();
		cellarATimeLabel.setPosition(WiEngineUtil.dp(88),WiEngineUtil.dp(30));
		newCellarANameSprite.addChild(cellarATimeLabel);
		if(cellarAProducingTimer == null)
			cellarAProducingTimer = new Timer(this, "cellarAProducing(float)", 1.0f);
		Scheduler.getInstance().schedule(cellarAProducingTimer);
		cellarAName = (Label) Label.make(Director.getInstance().getContext().getResources().getString(R.string.build_north_cellar), 9, 0,"font/858-CAI978.ttf").autoRelease();
		cellarAName.setPosition(WiEngineUtil.dp(66),WiEngineUtil.dp(11));
		newCellarANameSprite.addChild(cellarAName);
		Label lvLabel = (Label) Label.make("LV." + AppBase.buildCellarA.level, 9, 0,"font/858-CAI978.ttf").autoRelease();
		lvLabel.setPosition(WiEngineUtil.dp(142),WiEngineUtil.dp(11));
		newCellarANameSprite.addChild(lvLabel);
		newCellarANameSprite.setPosition(cellarA.getWidth()/2, newCellarANameSprite.getHeight()/2);
		// The plate swap runs on the GL thread: the old plate is removed and the new one becomes
		// cellarANameSprite for the next swap.
		Director.getInstance().runOnGLThread(new Runnable(){
			@Override
			public void run() {
				if(cellarANameSprite != null)
					cellarA.removeChild(cellarANameSprite, true);
				cellarA.addChild(newCellarANameSprite);
				cellarANameSprite = newCellarANameSprite;
			}
		});
	}
	
	/**
	 * Cellar B version of the production plate, driving cellarBProducing.
	 */
	private void addCellarBProducingTimeLabel(){
		final Sprite newCellarBNameSprite = (Sprite)Sprite.make(R.drawable.build_name_3).autoRelease();
		cellarBTimeLabel = (Label) Label.make(TimeUtils.getStringFromSecond(AppBase.buildCellarB.playerProduceItem.produceRemainTime), 11,
				0,"font/858-CAI978.ttf").autoRelease();
		cellarBTimeLabel.setPosition(WiEngineUtil.dp(88),WiEngineUtil.dp(30));
		newCellarBNameSprite.addChild(cellarBTimeLabel);
		if(cellarBProducingTimer == null)
			cellarBProducingTimer = new Timer(this, "cellarBProducing(float)", 1.0f);
		Scheduler.getInstance().schedule(cellarBProducingTimer);
		cellarBName = (Label) Label.make(Director.getInstance().getContext().getResources().getString(R.string.build_south_cellar), 9, 0,"font/858-CAI978.ttf").autoRelease();
		cellarBName.setPosition(WiEngineUtil.dp(66),WiEngineUtil.dp(11));
		newCellarBNameSprite.addChild(cellarBName);
		Label lvLabel = (Label) Label.make("LV." + AppBase.buildCellarB.level, 9, 0,"font/858-CAI978.ttf").autoRelease();
		lvLabel.setPosition(WiEngineUtil.dp(142),WiEngineUtil.dp(11));
		newCellarBNameSprite.addChild(lvLabel);
		newCellarBNameSprite.setPosition(cellarB.getWidth()/2, newCellarBNameSprite.getHeight()/2);
		Director.getInstance().runOnGLThread(new Runnable(){
			@Override
			public void run() {
				if(cellarBNameSprite != null)
					cellarB.removeChild(cellarBNameSprite, true);
				cellarB.addChild(newCellarBNameSprite);
				cellarBNameSprite = newCellarBNameSprite;
			}
		});
	}
	
	/**
	 * Same placement as addHarvestOrRecruitButton but leaves the building enabled; replaceBuild
	 * uses it right after swapping in a new button.
	 */
	private void addCollectBtn(int buildType){
		switch(buildType){
		case 0:
			cellarAHarvestBtn = (Button) getOperaBtn(1,0).autoRelease();
			cellarAHarvestBtn.setPosition(cellarA.getPositionX(), cellarA.getPositionY() + cellarAHarvestBtn.getHeight()/2);
			background.addChild(cellarAHarvestBtn);
			break;
		case 1:
			cellarBHarvestBtn = (Button) getOperaBtn(1,1).autoRelease();
			cellarBHarvestBtn.setPosition(cellarB.getPositionX(), cellarB.getPositionY() + cellarBHarvestBtn.getHeight()/2);
			background.addChild(cellarBHarvestBtn);
			break;
		case 2:
			hotelRecruitBtn = (Button) getOperaBtn(2,2).autoRelease();
			hotelRecruitBtn.setPosition(hotel.getPositionX(), hotel.getPositionY() + hotelRecruitBtn.getHeight()/2);
			background.addChild(hotelRecruitBtn);
			break;
		}
	}

	/**
	 * Hotel version of the production plate; its timer calls recruiting each second.
	 */
	private void addHotelProducingTimeLabel(){
		final Sprite newHotelNameSprite = (Sprite)Sprite.make(R.drawable.build_name_3).autoRelease();
		hotelTimeLabel = (Label) Label.make(TimeUtils.getStringFromSecond(AppBase.buildHotel.playerProduceItem.produceRemainTime), 11,
				0,"font/858-CAI978.ttf").autoRelease();
		hotelTimeLabel.setPosition(WiEngineUtil.dp(88),WiEngineUtil.dp(30));
		newHotelNameSprite.addChild(hotelTimeLabel);
		if(hotelProducingTimer == null)
			hotelProducingTimer = new Timer(this, "recruiting(float)", 1.0f);
		Scheduler.getInstance().schedule(hotelProducingTimer);
		hotelName = (Label) Label.make(Director.getInstance().getContext().getResources().getString(R.string.build_hotel), 9, 0,"font/858-CAI978.ttf").autoRelease();
		hotelName.setPosition(WiEngineUtil.dp(66),WiEngineUtil.dp(11));
		newHotelNameSprite.addChild(hotelName);
		Label lvLabel = (Label) Label.make("LV." + AppBase.buildHotel.level, 9, 0,"font/858-CAI978.ttf").autoRelease();
		lvLabel.setPosition(WiEngineUtil.dp(142),WiEngineUtil.dp(11));
		newHotelNameSprite.addChild(lvLabel);
		newHotelNameSprite.setPosition(hotel.getWidth()/2, newHotelNameSprite.getHeight()/2);
		Director.getInstance().runOnGLThread(new Runnable(){
			@Override
			public void run() {
				if(hotelNameSprite != null)
					hotel.removeChild(hotelNameSprite, true);
				hotel.addChild(newHotelNameSprite);
				hotelNameSprite = newHotelNameSprite;
			}
		});
	}
	
	/**
	 * Overloads that build a plate from a string resource, a literal string, or a resource plus a
	 * level, and hand it to addNameSprite(int, Sprite).
	 */
	private void addNameSprite(int buildType, int nameId) {
		Sprite nameSprite = (Sprite) getNameSprite(buildType, nameId).autoRelease();
		addNameSprite(buildType, nameSprite);
	}
	
	private void addNameSprite(int buildType, String name) {
		Sprite nameSprite = (Sprite) getNameSprite(buildType, name).autoRelease();
		addNameSprite(buildType, nameSprite);
	}
	
	private void addNameLevelSprite(int buildType, int nameId, int level) {
		Sprite nameSprite = (Sprite) getNameLevelSprite(buildType, nameId, level).autoRelease();
		addNameSprite(buildType, nameSprite);
	}
	
	/**
	 * Attaches the plate to the building's button, centred horizontally with its bottom on the
	 * button's bottom edge; the boat's plate uses minus half its height, so it hangs below. Only
	 * the three production buildings keep a reference, because only their plates are swapped
	 * later.
	 */
	private void addNameSprite(int buildType, Sprite nameSprite) {
		switch(buildType) {
		case 0:
			nameSprite.setPosition(cellarA.getWidth()/2,nameSprite.getHeight()/2);
			nameSprite.setTag(CELLARA_NAME_SPRITE_TAG);
			cellarA.addChild(nameSprite);
			cellarANameSprite = nameSprite;
			break;
		case 1:
			nameSprite.setPosition(cellarB.getWidth()/2,nameSprite.getHeight()/2);
			nameSprite.setTag(CELLARB_NAME_SPRITE_TAG);
			cellarB.addChild(nameSprite);
			cellarBNameSprite = nameSprite;
			break;
		case 2:
			nameSprite.setPosition(hotel.getWidth()/2,nameSprite.getHeight()/2);
			nameSprite.setTag(HOTEL_NAME_SPRITE_TAG);
			hotel.addChild(nameSprite);
			hotelNameSprite = nameSprite;
			break;
		case 3:
			nameSprite.setPosition(shipyard.getWidth()/2,nameSprite.getHeight()/2);
			nameSprite.setTag(SHIPYARD_NAME_SPRITE_TAG);
			shipyard.addChild(nameSprite);
			break;
		case 4:
			nameSprite.setPosition(storage.getWidth()/2,nameSprite.getHeight()/2);
			nameSprite.setTag(STORAGE_NAME_SPRITE_TAG);
			storage.addChild(nameSprite);
			break;
		case 5:
			nameSprite.setPosition(honour.getWidth()/2,nameSprite.getHeight()/2);
			nameSprite.setTag(LEGEND_NAME_SPRITE_TAG);
			honour.addChild(nameSprite);
			break;
		case 6:
			nameSprite.setPosition(boat.getWidth()/2, -nameSprite.getHeight()/2);
			nameSprite.setTag(BOAT_NAME_SPRITE_TAG);
			boat.addChild(nameSprite);
			break;
		case 7:
			nameSprite.setPosition(duel.getWidth()/2, (nameSprite.getHeight()/2));
			nameSprite.setTag(DUEL_NAME_SPRITE_TAG);
			duel.addChild(nameSprite);
			break;
		}
	}
	
	/**
	 * Builds a name-only plate (build_name_1) with a size 9 label at dp(60), dp(11), storing the
	 * label in the building's name field for refreshBuildingName; unknown types return null.
	 */
	private Sprite getNameSprite(int buildType, int nameId) {
		Sprite nameSprite = null;
		
		switch(buildType) {
		case 0:
			cellarAName = (Label) Label.make(Director.getInstance().getContext().getResources().getString(nameId), 9, 0,"font/858-CAI978.ttf").autoRelease();
			cellarAName.setPosition(WiEngineUtil.dp(60),WiEngineUtil.dp(11));
			nameSprite = (Sprite) Sprite.make(R.drawable.build_name_1);
			nameSprite.addChild(cellarAName);
			break;
		case 1:
			cellarBName = (Label) Label.make(Director.getInstance().getContext().getResources().getString(nameId), 9, 0,"font/858-CAI978.ttf").autoRelease();
			cellarBName.setPosition(WiEngineUtil.dp(60),WiEngineUtil.dp(11));
			nameSprite = (Sprite) Sprite.make(R.drawable.build_name_1);
			nameSprite.addChild(cellarBName);
			break;
		case 2:
			hotelName = (Label) Label.make(Director.getInstance().getContext().getResources().getString(nameId), 9, 0,"font/858-CAI978.ttf").autoRelease();
			hotelName.setPosition(WiEngineUtil.dp(60),WiEngineUtil.dp(11));
			nameSprite = (Sprite) Sprite.make(R.drawable.build_name_1);
			nameSprite.addChild(hotelName);
			break;
		case 3:
			shipyardName = (Label) Label.make(Director.getInstance().getContext().getResources().getString(nameId), 9, 0,"font/858-CAI978.ttf").autoRelease();
			shipyardName.setPosition(WiEngineUtil.dp(60),WiEngineUtil.dp(11));
			nameSprite = (Sprite) Sprite.make(R.drawable.build_name_1);
			nameSprite.addChild(shipyardName);
			break;
		case 4:
			recordName = (Label) Label.make(Director.getInstance().getContext().getResources().getString(nameId), 9, 0,"font/858-CAI978.ttf").autoRelease();
			recordName.setPosition(WiEngineUtil.dp(60),WiEngineUtil.dp(11));
			nameSprite = (Sprite) Sprite.make(R.drawable.build_name_1);
			nameSprite.addChild(recordName);
			break;
		case 5:
			legendName = (Label) Label.make(Director.getInstance().getContext().getResources().getString(nameId), 9, 0,"font/858-CAI978.ttf").autoRelease();
			legendName.setPosition(WiEngineUtil.dp(60),WiEngineUtil.dp(11));
			nameSprite = (Sprite) Sprite.make(R.drawable.build_name_1);
			nameSprite.addChild(legendName);
			break;
		case 6:
			boatName = (Label) Label.make(Director.getInstance().getContext().getResources().getString(nameId), 9, 0,"font/858-CAI978.ttf").autoRelease();
			boatName.setPosition(WiEngineUtil.dp(60),WiEngineUtil.dp(11));
			nameSprite = (Sprite) Sprite.make(R.drawable.build_name_1);
			nameSprite.addChild(boatName);
			break;
		case 7:
			duelName = (Label) Label.make(Director.getInstance().getContext().getResources().getString(nameId), 9, 0,"font/858-CAI978.ttf").autoRelease();
			duelName.setPosition(WiEngineUtil.dp(60),WiEngineUtil.dp(11));
			nameSprite = (Sprite) Sprite.make(R.drawable.build_name_1);
			nameSprite.addChild(duelName);
			break;
		}
		
		return nameSprite;
	}
	
	/**
	 * Same plate built from a literal string, used for the boat name; only types 0 to 6 are
	 * handled, and any other type returns null.
	 */
	private Sprite getNameSprite(int buildType, String name) {
		Sprite nameSprite = null;
		
		switch(buildType) {
		case 0:
			cellarAName = (Label) Label.make(name, 9, 0,"font/858-CAI978.ttf").autoRelease();
			cellarAName.setPosition(WiEngineUtil.dp(60),WiEngineUtil.dp(11));
			nameSprite = (Sprite) Sprite.make(R.drawable.build_name_1);
			nameSprite.addChild(cellarAName);
			break;
		case 1:
			cellarBName = (Label) Label.make(name, 9, 0,"font/858-CAI978.ttf").autoRelease();
			cellarBName.setPosition(WiEngineUtil.dp(60),WiEngineUtil.dp(11));
			nameSprite = (Sprite) Sprite.make(R.drawable.build_name_1);
			nameSprite.addChild(cellarBName);
			break;
		case 2:
			hotelName = (Label) Label.make(name, 9, 0,"font/858-CAI978.ttf").autoRelease();
			hotelName.setPosition(WiEngineUtil.dp(60),WiEngineUtil.dp(11));
			nameSprite = (Sprite) Sprite.make(R.drawable.build_name_1);
			nameSprite.addChild(hotelName);
			break;
		case 3:
			shipyardName = (Label) Label.make(name, 9, 0,"font/858-CAI978.ttf").autoRelease();
			shipyardName.setPosition(WiEngineUtil.dp(60),WiEngineUtil.dp(11));
			nameSprite = (Sprite) Sprite.make(R.drawable.build_name_1);
			nameSprite.addChild(shipyardName);
			break;
		case 4:
			recordName = (Label) Label.make(name, 9, 0,"font/858-CAI978.ttf").autoRelease();
			recordName.setPosition(WiEngineUtil.dp(60),WiEngineUtil.dp(11));
			nameSprite = (Sprite) Sprite.make(R.drawable.build_name_1);
			nameSprite.addChild(recordName);
			break;
		case 5:
			legendName = (Label) Label.make(name, 9, 0,"font/858-CAI978.ttf").autoRelease();
			legendName.setPosition(WiEngineUtil.dp(60),WiEngineUtil.dp(11));
			nameSprite = (Sprite) Sprite.make(R.drawable.build_name_1);
			nameSprite.addChild(legendName);
			break;
		case 6:
			boatName = (Label) Label.make(name, 9, 0,"font/858-CAI978.ttf").autoRelease();
			boatName.setPosition(WiEngineUtil.dp(60),WiEngineUtil.dp(11));
			nameSprite = (Sprite) Sprite.make(R.drawable.build_name_1);
			nameSprite.addChild(boatName);
			break;
		}
		
		return nameSprite;
	}
	
	/**
	 * Builds a build_name_2 plate with the name at dp(66) and "LV." plus the level at dp(138);
	 * only types 0 to 2 are handled, and others return null.
	 */
	private Sprite getNameLevelSprite(int buildType, int nameId, int level) {
		Sprite nameSprite = null;
		
		switch(buildType) {
		case 0:
			cellarAName = (Label) Label.make(Director.getInstance().getContext().getResources().getString(nameId), 9, 0,"font/858-CAI978.ttf").autoRelease();
			cellarAName.setPosition(WiEngineUtil.dp(66),WiEngineUtil.dp(11));
			Label lvLabel = (Label) Label.make("LV." + level, 9, 0,"font/858-CAI978.ttf").autoRelease();
			lvLabel.setPosition(WiEngineUtil.dp(138),WiEngineUtil.dp(11));
			nameSprite = (Sprite) Sprite.make(R.drawable.build_name_2);
			nameSprite.addChild(cellarAName);
			nameSprite.addChild(lvLabel);
			break;
		case 1:
			cellarBName = (Label) Label.make(Director.getInstance().getContext().getResources().getString(nameId), 9, 0,"font/858-CAI978.ttf").autoRelease();
			cellarBName.setPosition(WiEngineUtil.dp(66),WiEngineUtil.dp(11));
			lvLabel = (Label) Label.make("LV." + level, 9, 0,"font/858-CAI978.ttf").autoRelease();
			lvLabel.setPosition(WiEngineUtil.dp(138),WiEngineUtil.dp(11));
			nameSprite = (Sprite) Sprite.make(R.drawable.build_name_2);
			nameSprite.addChild(cellarBName);
			nameSprite.addChild(lvLabel);
			break;
		case 2:
			hotelName = (Label) Label.make(Director.getInstance().getContext().getResources().getString(nameId), 9, 0,"font/858-CAI978.ttf").autoRelease();
			hotelName.setPosition(WiEngineUtil.dp(66),WiEngineUtil.dp(11));
			lvLabel = (Label) Label.make("LV." + level, 9, 0,"font/858-CAI978.ttf").autoRelease();
			lvLabel.setPosition(WiEngineUtil.dp(138),WiEngineUtil.dp(11));
			nameSprite = (Sprite) Sprite.make(R.drawable.build_name_2);
			nameSprite.addChild(hotelName);
			nameSprite.addChild(lvLabel);
			break;
		}
		
		return nameSprite;
	}
	
	/**
	 * On the GL thread, removes the building's exclamation sprite and clears the field; a missing
	 * button or sprite is skipped, so a repeated call does nothing.
	 */
	private void removeExclamation(final int buildType) {
		Director.getInstance().runOnGLThread(new Runnable(){

			@Override
			public void run() {
				switch(buildType){
				case 0:
					if(MainBackgroundLayer.this.cellarA != null && MainBackgroundLayer.this.cellarAExclam != null){
						MainBackgroundLayer.this.cellarA.removeChild(cellarAExclam, true);
						MainBackgroundLayer.this.cellarAExclam = null;
					}
					break;
				case 1:
					if(MainBackgroundLayer.this.cellarB != null && MainBackgroundLayer.this.cellarBExclam != null){
						MainBackgroundLayer.this.cellarB.removeChild(cellarBExclam, true);
						MainBackgroundLayer.this.cellarBExclam = null;
					}
					break;
				case 2:
					if(MainBackgroundLayer.this.hotel != null && MainBackgroundLayer.this.hotelExclam != null){
						MainBackgroundLayer.this.hotel.removeChild(hotelExclam, true);
						MainBackgroundLayer.this.hotelExclam = null;
					}
					break;
				}
			}
			
		});
	}
	
	/**
	 * Called when an order starts: it marks the layer status 1, removes the exclamation mark and
	 * adds the countdown plate with its timer.
	 */
	public void showProduceTimeLabel(int buildType){
		switch(buildType){
		case 0:
			cellarAStatus = 1;
			removeExclamation(0);
			addCellarAProducingTimeLabel();
			break;
		case 1:
			cellarBStatus = 1;
			removeExclamation(1);
			addCellarBProducingTimeLabel();
			break;
		case 2:
			hotelStatus = 1;
			removeExclamation(2);
			addHotelProducingTimeLabel();
			break;
		}
	}
	
	/**
	 * Handler for panel icon 3 on cellars: it opens the produce dialog with the cellar type "0" or
	 * "1" and request code PRODUCE_CELLAR_A (267) or PRODUCE_CELLAR_B (268).
	 */
	public void produce() {
		background.removeChild(operator, true);
		showOperator = false;
		clickedBuilding.setEnabled(true);
		switch(clickedBuildingType){
		case 0:
			if(ProduceGoodsActiviy.START) {
				LogUtils.i(TAG, "ProduceGoodsActiviy start "+ProduceGoodsActiviy.START);
			}
			else {
				goActivityWithResult(ProduceGoodsActiviy.class, getRequestCode(PRODUCE_CELLAR_A), new String[]{"0"});
				ProduceGoodsActiviy.START = true;
			}
			break;
		case 1:
			if(ProduceGoodsActiviy.START) {
				LogUtils.i(TAG, "ProduceGoodsActiviy start "+ProduceGoodsActiviy.START);
			}
			else {
				goActivityWithResult(ProduceGoodsActiviy.class, getRequestCode(PRODUCE_CELLAR_B), new String[]{"1"});
				ProduceGoodsActiviy.START = true;
			}
			break;
		}
	}
	
	/**
	 * Handler for panel icon 4: it opens the quick-confirm dialog only if the building was
	 * producing when tapped (status 1) and still has time left. The extras are the building type
	 * and "2", while immediateDone sends "1" to the same dialog. Every other status does nothing.
	 */
	public void reduceOneHour(){
		background.removeChild(operator, true);
		showOperator = false;
		clickedBuilding.setEnabled(true);
		switch(clickedBuildingType){
		case 0:
			switch(clickedBuildingStatus){
			case 1:
				if(AppBase.buildCellarA != null && AppBase.buildCellarA.playerProduceItem != null 
						&& AppBase.buildCellarA.playerProduceItem.produceRemainTime > 0){
					if(! QuickConfirmActivity.START){
						goActivityWithResult(QuickConfirmActivity.class, getRequestCode(HARVEST_A_REDUCE_ONE_HOUR),new String[]{"0","2"});
						QuickConfirmActivity.START = true;
					}
				}
			}
			break;
		case 1:
			switch(clickedBuildingStatus){
			case 1:
				if(AppBase.buildCellarB != null && AppBase.buildCellarB.playerProduceItem != null 
						&& AppBase.buildCellarB.playerProduceItem.produceRemainTime > 0){
					if(! QuickConfirmActivity.START){
						goActivityWithResult(QuickConfirmActivity.class, getRequestCode(HARVEST_B_REDUCE_ONE_HOUR), new String[]{"1","2"});
						QuickConfirmActivity.START = true;
					}
				}
			}
			break;
		case 2:
			switch(clickedBuildingStatus){
			case 1:
				if(AppBase.buildHotel != null && AppBase.buildHotel.playerProduceItem != null 
						&& AppBase.buildHotel.playerProduceItem.produceRemainTime > 0){
					if(! QuickConfirmActivity.START){
						goActivityWithResult(QuickConfirmActivity.class, getRequestCode(RECRUIT_REDUCE_ONE_HOUR), new String[]{"2","2"});
						QuickConfirmActivity.START = true;
					}
				}
			}
			break;
		}
	}
	
	/**
	 * Handler for panel icon 5, with the same checks as reduceOneHour; it opens the quick-confirm
	 * dialog with "1" as the second extra and the IMMEDIATE_DONE request code of the building.
	 */
	public void immediateDone(){
		background.removeChild(operator, true);	

		showOperator = false;
		clickedBuilding.setEnabled(true);
		switch(clickedBuildingType){
		case 0:
			switch(clickedBuildingStatus){
			case 1:				
				if(AppBase.buildCellarA != null && AppBase.buildCellarA.playerProduceItem != null 
				&& AppBase.buildCellarA.playerProduceItem.produceRemainTime > 0){
					if(! QuickConfirmActivity.START){
						goActivityWithResult(QuickConfirmActivity.class, getRequestCode(HARVEST_A_IMMEDIATE_DONE), new String[]{"0","1"});
						QuickConfirmActivity.START = true;
					}
				}
			}
			break;
		case 1:
			switch(clickedBuildingStatus){
			case 1:
				if(AppBase.buildCellarB != null && AppBase.buildCellarB.playerProduceItem != null 
				&& AppBase.buildCellarB.playerProduceItem.produceRemainTime > 0){
					if(! QuickConfirmActivity.START){
						goActivityWithResult(QuickConfirmActivity.class, getRequestCode(HARVEST_B_IMMEDIATE_DONE), new String[]{"1","1"});
						QuickConfirmActivity.START = true;
					}
				}
			}
			break;
		case 2:
			switch(clickedBuildingStatus){
			case 1:
				if(AppBase.buildHotel != null && AppBase.buildHotel.playerProduceItem != null 
				&& AppBase.buildHotel.playerProduceItem.produceRemainTime > 0){
					if(! QuickConfirmActivity.START){
						goActivityWithResult(QuickConfirmActivity.class, getRequestCode(RECRUIT_IMMEDIATE_DONE), new String[]{"2","1"});
						QuickConfirmActivity.START = true;
					}
				}
			}
			break;
		}
	}
	
	/**
	 * Builds the operation panel for a building type and status. Idle cellars get upgrade and
	 * produce icons. Producing buildings get upgrade, reduceOneHour and immediateDone icons plus a
	 * bottom icon carrying the time text. An idle hotel gets upgrade, recruit and gossip. Cellar B
	 * or the hotel with another status, and unknown types, return null.
	 */
	public Sprite buildOperator(int buildType, int buildStatus, String time){
		Sprite operaSkl = (Sprite) Sprite.make(R.drawable.opera_skl).autoRelease();
		switch(buildType){
		case 0:
			switch(buildStatus) {
			case 0:
				// 提升
				if(AppBase.buildCellarA.level >= 18) {
					leftOpera = getOperaButton(24, WiEngineUtil.dp(12), WiEngineUtil.dp(70));
				}
				else {
					leftOpera = getOperaButton(1,WiEngineUtil.dp(12),WiEngineUtil.dp(70));
				}

				// 生产
				rightOpera = getOperaButton(3,WiEngineUtil.dp(128),WiEngineUtil.dp(70));
				operaSkl.addChild(leftOpera);
				operaSkl.addChild(rightOpera);
				break;
			case 1:
				// 升级
				if(AppBase.buildCellarA.level >= 18) {
					upOpera = getOperaButton(24, WiEngineUtil.dp(70),WiEngineUtil.dp(128));
				}
				else {
					upOpera = getOperaButton(1, WiEngineUtil.dp(70),WiEngineUtil.dp(128)); 

				}
				leftOpera = getOperaButton(4, WiEngineUtil.dp(12), WiEngineUtil.dp(70));
				rightOpera = getOperaButton(5, WiEngineUtil.dp(128), WiEngineUtil.dp(70));
				downOpera = getOperaButton(11, WiEngineUtil.dp(70),WiEngineUtil.dp(12));
				// The time text is a child of the bottom icon, so it moves and scales with it.
				Label timeTxt = Label.make(time, 9, 0,"font/858-CAI978.ttf");
				timeTxt.setPosition(WiEngineUtil.dp(35),WiEngineUtil.dp(8));
				downOpera.addChild(timeTxt);
				operaSkl.addChild(downOpera);
				operaSkl.addChild(upOpera);
				operaSkl.addChild(leftOpera);
				operaSkl.addChild(rightOpera);
				break;
			default:
				// 其他状态使用船坞的操作按钮
				leftOpera = getOperaButton(16,WiEngineUtil.dp(12),WiEngineUtil.dp(70));
				rightOpera = getOperaButton(7,WiEngineUtil.dp(128),WiEngineUtil.dp(70));
				operaSkl.addChild(leftOpera);
				operaSkl.addChild(rightOpera);
				break;
			}
			break;
		case 1:
			switch(buildStatus) {
			case 0:
				// 提升
				if(AppBase.buildCellarB.level >= 18) {
					leftOpera = getOperaButton(24, WiEngineUtil.dp(12), WiEngineUtil.dp(70));
				}
				else {
					leftOpera = getOperaButton(1, WiEngineUtil.dp(12), WiEngineUtil.dp(70));

				}

				rightOpera = getOperaButton(3, WiEngineUtil.dp(128), WiEngineUtil.dp(70));
				operaSkl.addChild(leftOpera);
				operaSkl.addChild(rightOpera);
				break;
			case 1:
				if(AppBase.buildCellarB.level >= 18) {
					upOpera = getOperaButton(24, WiEngineUtil.dp(70) ,WiEngineUtil.dp(128));
				}
				else {
					upOpera = getOperaButton(1,WiEngineUtil.dp(70) ,WiEngineUtil.dp(128));

				}
				leftOpera = getOperaButton(4, WiEngineUtil.dp(12), WiEngineUtil.dp(70));
				rightOpera = getOperaButton(5, WiEngineUtil.dp(128), WiEngineUtil.dp(70));
				downOpera = getOperaButton(11,WiEngineUtil.dp(70),WiEngineUtil.dp(12));
				Label timeTxt = Label.make(time, 9, 0,"font/858-CAI978.ttf");
				timeTxt.setPosition(WiEngineUtil.dp(35),WiEngineUtil.dp(8));
				downOpera.addChild(timeTxt);
				operaSkl.addChild(downOpera);
				operaSkl.addChild(upOpera);
				operaSkl.addChild(leftOpera);
				operaSkl.addChild(rightOpera);
				break;
			default:
				return null;
			}
			break;
		case 2:
			switch(buildStatus) {
			case 0:
				// The hotel's threshold for swapping in icon 24 is level 22.
				if(AppBase.buildHotel.level >= 22) {
					upOpera = getOperaButton(24, WiEngineUtil.dp(70), WiEngineUtil.dp(128));
				}
				else {
					upOpera = getOperaButton(1, WiEngineUtil.dp(70), WiEngineUtil.dp(128));
				}

				leftOpera = getOperaButton(2, WiEngineUtil.dp(20), WiEngineUtil.dp(42));
				rightOpera = getOperaButton(8,WiEngineUtil.dp(118), WiEngineUtil.dp(42));
				operaSkl.addChild(upOpera);
				operaSkl.addChild(leftOpera);
				operaSkl.addChild(rightOpera);
				break;
			case 1:
				if(AppBase.buildHotel.level >= 22) {
					upOpera = getOperaButton(24, WiEngineUtil.dp(70),WiEngineUtil.dp(128));
				}
				else {
					upOpera = getOperaButton(1,WiEngineUtil.dp(70),WiEngineUtil.dp(128));
				}

				leftOpera = getOperaButton(4,WiEngineUtil.dp(12) , WiEngineUtil.dp(70));
				rightOpera = getOperaButton(5,WiEngineUtil.dp(128), WiEngineUtil.dp(70));
				downOpera = getOperaButton(10,WiEngineUtil.dp(70),WiEngineUtil.dp(12));
				Label timeTxt = Label.make(time, 9, 0,"font/858-CAI978.ttf");
				timeTxt.setPosition(WiEngineUtil.dp(35),WiEngineUtil.dp(8));
				downOpera.addChild(timeTxt);
				operaSkl.addChild(upOpera);
				operaSkl.addChild(leftOpera);
				operaSkl.addChild(rightOpera);
				operaSkl.addChild(downOpera);
				break;
			default:
				return null;
			}
			break;
		// The shipyard panel pairs the showShipyard and showBoat icons.
		case 3:
			leftOpera = getOperaButton(16,WiEngineUtil.dp(12),WiEngineUtil.dp(70));
			rightOpera = getOperaButton(7,WiEngineUtil.dp(128),WiEngineUtil.dp(70));
			operaSkl.addChild(leftOpera);
			operaSkl.addChild(rightOpera);
				break;
		default:
			return null;
		}
		return operaSkl;
	}
	
	/**
	 * Maps a panel icon id to an atlas frame and a handler. The id also becomes the button's tag,
	 * which processMission uses to find icon 2 (recruit) and icon 3 (produce) in the panel. Ids 9
	 * to 11 get an image but no handler, and unknown ids return null.
	 */
	public Button getOperaButton(int iconId, float px,float py){
		Button button = null;
		Sprite surface = null;
		TargetSelector selector = null;
		switch(iconId){
		case 1:
			surface = Sprite.make(operaIconAltas, iconFrameAt(1, 0));
			selector = new TargetSelector(this,
					"upgrade", null);
			break;
		case 2:
			surface = Sprite.make(operaIconAltas, iconFrameAt(2, 0));
			selector = new TargetSelector(this,
					"recruitSeaman", null);
			break;
		case 3:
			surface = Sprite.make(operaIconAltas, iconFrameAt(3, 0));
			selector = new TargetSelector(this, "produce", null);
			break;
		case 4:
			surface = Sprite.make(operaIconAltas, iconFrameAt(4, 0));
			selector = new TargetSelector(this, "reduceOneHour", null);
			break;
		case 5:
			surface = Sprite.make(operaIconAltas, iconFrameAt(5, 0));
			selector = new TargetSelector(this, "immediateDone", null);
			break;
		case 7:
			surface = Sprite.make(operaIconAltas, iconFrameAt(3, 3));
			selector = new TargetSelector(this,"showBoat", null);
			break;
		case 8:
			surface = Sprite.make(operaIconAltas, iconFrameAt(2, 1));
			selector = new TargetSelector(this, 
					"askGrapevine", null);
			break;
		case 9:
			surface = Sprite.make(operaIconAltas, iconFrameAt(3, 1));
			break;
		case 10:
			surface = Sprite.make(operaIconAltas, iconFrameAt(4, 1));
			break;
		case 11:
			surface = Sprite.make(operaIconAltas, iconFrameAt(5, 1));
			break;
		case 16:
			surface = Sprite.make(operaIconAltas, iconFrameAt(4, 2));
			selector = new TargetSelector(this,
					"showShipyard", null);
			break;
		case 24:
			surface = Sprite.make(operaIconAltas, iconFrameAt(5, 3));
			selector = new TargetSelector(this, "doNothing", null);
			break;
		}
		if(surface != null){
			button = (Button) getButton(surface, null, null, null, selector);
			button.setTag(iconId);
			button.setPosition(px, py);
		}
		return button;
	}
	
	/**
	 * Frames of the level-up atlas are 90x70 dp cells.
	 */
	protected WYRect upgradeFrameAt(int x, int y) {
		return frameAt(x, y, (int)WiEngineUtil.dp(90), (int)WiEngineUtil.dp(70));
	}
	
	/**
	 * Icon cell size is 70x70 dp on high-density screens and a fixed 45x45 otherwise.
	 */
	protected WYRect iconFrameAt(int x, int y) {
		if(AppBase.isHightDensity()) {
			return frameAt(x, y, (int)WiEngineUtil.dp(70), (int)WiEngineUtil.dp(70));
		}
		else {
			return frameAt(x, y, 45, 45);
		}
	}
	
	/**
	 * << binds tighter than |, so this is actionCode | 256, and HARVEST_CELLAR_A 7 becomes 263.
	 * Every action code here is below 256, so the low byte holds the action and the next bit the
	 * layer.
	 */
	@Override
	public int getRequestCode(int actionCode) {
		return actionCode | MainBackgroundLayer.LAYER_CODE << 8;
	}

	/**
	 * Handles only LEGEND_LOCK_TAG, and only once the player has reached level 10 while the lock
	 * is still there. With MainScene on top, the lock plays eight frames at 0.2 s each (1.6 s)
	 * alongside a 1.6 s shake, then is removed and the legend building enabled; under any other
	 * scene it is removed at once.
	 */
	@Override
	public void removeItem(int id) {
		switch(id){
		case LEGEND_LOCK_TAG:
			if(AppBase.player.level >= 10 && background.getChild(id) != null){
				Director.getInstance().runOnGLThread(new Runnable(){
					@Override
					public void run() {
						if(AppBase.peekScene() instanceof MainScene){
							Animation anim = new Animation(0);
							anim.addFrame(0.2f, lockFrameAt(0, 0), lockFrameAt(0, 0),lockFrameAt(0, 0),
									lockFrameAt(0, 0), lockFrameAt(0, 0),
									lockFrameAt(1, 0),lockFrameAt(1, 0),lockFrameAt(1, 0));
							Animate animate = (Animate) Animate.make(anim).autoRelease();
							Shake shake = (Shake) Shake.make(1.6f,5).autoRelease();
							Spawn spawnAction = (Spawn) Spawn.make(animate, shake).autoRelease();
							spawnAction.setCallback(new Action.Callback(){
								@Override
								public void onUpdate(int arg0, float arg1) {
								}
								
								@Override
								public void onStop(int arg0) {
									background.removeChild(LEGEND_LOCK_TAG, true);
									honour.setEnabled(true);
								}
								
								@Override
								public void onStart(int arg0) {
								}
							});
							background.getChild(LEGEND_LOCK_TAG).runAction(spawnAction);
						}
						else {
							LogUtils.e(TAG, "run remove item");
							background.removeChild(LEGEND_LOCK_TAG, true);
							honour.setEnabled(true);
						}
						
					}
				});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Refreshes only the hotel: when its item is producing (status 0) and hotelStatus differs from
	 * the model's produceStatus, the countdown plate is added, and showProduceTimeLabel then sets
	 * hotelStatus to 1.
	 */
	@Override
	public void refreshData() {
		Director.getInstance().runOnGLThread(new Runnable(){

			@Override
			public void run() {
				if(AppBase.buildHotel.playerProduceItem != null && AppBase.buildHotel.playerProduceItem.status == 0) {// 生产中
					if(hotelStatus != AppBase.buildHotel.produceStatus) {// 状态改变
						showProduceTimeLabel(2);
					}
				}
			}
			
		});
	}

	
	
	/**
	 * Drives the guide by showing the guide layer over a building or panel button, converted to
	 * world coordinates, with the selector the guide should fire. Missions 3 and 6 at step 2 find
	 * the panel by OPERA_SKEL_TAG and the button by its icon-id tag; missions 9 and 11 first
	 * centre on the shipyard with simulateClickBuilding(3).
	 */
	@Override
	public void processMission(int missionId) {
		switch (missionId) {
		case 1:
			getOwnerScene().getCurrMissionStep();
			break;
		case 2:
			if (getOwnerScene().getCurrMissionStep() == 1) {
				getOwnerScene().showGuideLayer(hotel.getParent().convertToWorldSpace(hotel.getPositionX(), hotel.getPositionY()),
						new TargetSelector(this, "build(int)", new Object[]{2}));
			}
			break;
		case 3:
			if (getOwnerScene().getCurrMissionStep() == 1) {
				getOwnerScene().showGuideLayer(hotel.getParent().convertToWorldSpace(hotel.getPositionX(), hotel.getPositionY()),
						new TargetSelector(this, "simulateClickBuilding(int)", new Object[]{2}));
			} else if (getOwnerScene().getCurrMissionStep() == 2) {
				Node opera = background.getChild(OPERA_SKEL_TAG);
				if (opera != null) {
					Node buildbtn = opera.getChild(2);
					if (buildbtn != null) {
						getOwnerScene().showGuideLayer(opera.convertToWorldSpace(buildbtn.getPositionX(), buildbtn.getPositionY()), 
								new TargetSelector(this, "recruitSeaman", null));
					}
				}
			}
			break;
		case 5:
			if (getOwnerScene().getCurrMissionStep() == 1) {
				getOwnerScene().showGuideLayer(cellarA.getParent().convertToWorldSpace(cellarA.getPositionX(), cellarA.getPositionY()),
						new TargetSelector(this, "build(int)", new Object[]{0}));
			}
			break;
		case 6:
			if (getOwnerScene().getCurrMissionStep() == 1) {
				getOwnerScene().showGuideLayer(cellarA.getParent().convertToWorldSpace(cellarA.getPositionX(), cellarA.getPositionY()),
						new TargetSelector(this, "simulateClickBuilding(int)", new Object[]{0}));
			} else if (getOwnerScene().getCurrMissionStep() == 2) {
				Node opera = background.getChild(OPERA_SKEL_TAG);
				if (opera != null) {
					Node buildbtn = opera.getChild(3);
					if (buildbtn != null) {
						getOwnerScene().showGuideLayer(opera.convertToWorldSpace(buildbtn.getPositionX(), buildbtn.getPositionY()), 
								new TargetSelector(this, "produce", null));
					}
				}
			}
			break;
		case 9:
			if (getOwnerScene().getCurrMissionStep() == 1) {
				simulateClickBuilding(3);
				getOwnerScene().showGuideLayer(shipyard.getParent().convertToWorldSpace(shipyard.getPositionX(), shipyard.getPositionY()),
						new TargetSelector(this, "showShipyard", null));
			}
			break;
		case 11:
			if (getOwnerScene().getCurrMissionStep() == 0) {
				simulateClickBuilding(3);
				getOwnerScene().showGuideLayer(shipyard.getParent().convertToWorldSpace(shipyard.getPositionX(), shipyard.getPositionY()),
						new TargetSelector(this, "showShipyard", null));
			}
			break;

		}
	}

	/**
	 * Returns the world position of the collect button named by one of the three *_BTN_TAG values,
	 * converted from its parent; other tags return null.
	 */
	@Override
	public WYPoint getNodeWorldPosition(int tag) {
		WYPoint point = null;
		switch(tag) {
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

	/**
	 * After an upgrade or repair, swaps a production building's button for a fresh normal one
	 * bound to clickBuilding. On the GL thread the old button goes, and the field and
	 * clickedBuilding point at the new one. Overlays are rebuilt from AppBase: an exclamation mark
	 * when produceStatus is 0, then a countdown plate for item status 0, a collect button and
	 * level plate for status 1, or only the level plate when there is no item.
	 */
	@Override
	public void replaceBuild(int buildType) {
		switch(buildType){
		case 0:
			if(AppBase.buildCellarA != null){
				final Button newCellarA = (Button) getButton(R.drawable.cellar,0,0,0,new TargetSelector(this,
						"clickBuilding(int)",
						new Object[]{0})).autoRelease();
				newCellarA.setPosition(WiEngineUtil.dp(336), WiEngineUtil.dp(541));
				Director.getInstance().runOnGLThread(new Runnable(){

					@Override
					public void run() {
						// The field is reassigned before the overlay helpers run, because they
						// position against cellarA.
						background.addChild(newCellarA);
						background.removeChild(cellarA, true);					
						clickedBuilding = cellarA = newCellarA;
						if(AppBase.buildCellarA.produceStatus == 0){
							addExcalmation(0);
						}
						if(AppBase.buildCellarA.playerProduceItem != null){
							if(AppBase.buildCellarA.playerProduceItem.status == 0){
								addCellarAProducingTimeLabel();
							}
							else if(AppBase.buildCellarA.playerProduceItem.status == 1){
								addCollectBtn(0);
								addNameLevelSprite(0, R.string.build_north_cellar, AppBase.buildCellarA.level);
							}
						}
						else {
							addNameLevelSprite(0, R.string.build_north_cellar,
									AppBase.buildCellarA.level);
						}
					}
				});
			}
			break;
		case 1:
			if(AppBase.buildCellarB != null){
				final Button newCellarB = (Button) getButton(R.drawable.cellar,0,0,0,new TargetSelector(this,
						"clickBuilding(int)",
						new Object[]{1})).autoRelease();
				newCellarB.setPosition(WiEngineUtil.dp(395), WiEngineUtil.dp(328));
				Director.getInstance().runOnGLThread(new Runnable(){

					@Override
					public void run() {
						background.addChild(newCellarB);
						background.removeChild(cellarB, true);					
						clickedBuilding = cellarB = newCellarB;
						if(AppBase.buildCellarB.produceStatus == 0){
							addExcalmation(1);
						}
						if(AppBase.buildCellarB.playerProduceItem != null){
							if(AppBase.buildCellarB.playerProduceItem.status == 0){
								addCellarBProducingTimeLabel();
							}
							else if(AppBase.buildCellarB.playerProduceItem.status == 1){
								addCollectBtn(1);
								addNameLevelSprite(1, R.string.build_south_cellar, AppBase.buildCellarB.level);
							}
						}
						else {
							addNameLevelSprite(1, R.string.build_south_cellar,
									AppBase.buildCellarB.level);
						}
					}
				});
			}
			break;
		case 2:
			if(AppBase.buildHotel != null){
				final Button newHotel = (Button) getButton(R.drawable.hotel,0,0,0,new TargetSelector(this,
						"clickBuilding(int)",
						new Object[]{2})).autoRelease();
				newHotel.setPosition(WiEngineUtil.dp(599), WiEngineUtil.dp(477));
				Director.getInstance().runOnGLThread(new Runnable(){

					@Override
					public void run() {
						background.addChild(newHotel);
						background.removeChild(hotel, true);					
						clickedBuilding = hotel = newHotel;
						if(AppBase.buildHotel.produceStatus == 0){
							addExcalmation(2);
						}
						if(AppBase.buildHotel.playerProduceItem != null){
							if(AppBase.buildHotel.playerProduceItem.status == 0){
								addHotelProducingTimeLabel();
							}
							else if(AppBase.buildHotel.playerProduceItem.status == 1){
								addCollectBtn(2);
								addNameLevelSprite(2, R.string.build_hotel, AppBase.buildHotel.level);
							}
						}
						else {
							addNameLevelSprite(2, R.string.build_hotel,
									AppBase.buildHotel.level);
						}
					}
				});
			}
			break;
		}
	}
	
	/**
	 * Sends a repair request for a bombed building; clickedRepairBtn blocks repeats until the
	 * request fails or the animation ends. On a passing reply the model status becomes 0 and a
	 * repair animation plays at the building: its start removes the repair button, and its end
	 * removes the sprite, rebuilds the button with replaceBuild and clears the flag.
	 */
	@Override
	public void repair(int buildType) {
		if(!clickedRepairBtn) {
			clickedRepairBtn = true;
			switch(buildType){
			case 0:
				AppBaseApi.instance().replairBuild(AppBase.player.id, AppBase.buildCellarA.id, new BaseApiRequestDelegate() {					
					@Override
					public void procSucc() {
						// A failing return code only clears the flag; preProceesReturnCode may
						// already have offered props to buy.
						if(! preProceesReturnCode(resultDatas)) {
							clickedRepairBtn = false;
						}
						else {
							AppBase.buildCellarA.status = 0;
							Texture2D repairTex = (Texture2D) Texture2D.makePNG(R.drawable.repair_atlas).autoRelease();
							final Sprite sprite = (Sprite) Sprite.make(repairTex, repairFrameAt(0, 0)).autoRelease();
							sprite.setPosition(cellarA.getPositionX(), cellarA.getPositionY());
							background.addChild(sprite);
							Repeat repeat = (Repeat) getRepairAction().autoRelease();
							repeat.setCallback(new Action.Callback() {
								
								@Override
								public void onUpdate(int arg0, float arg1) {
								}
								
								@Override
								public void onStop(int arg0) {
									background.removeChild(sprite, true);
									replaceBuild(0);
									clickedRepairBtn = false;
								}
								
								@Override
								public void onStart(int arg0) {
									background.removeChild(cellarARepairBtn, true);
								}
							});
							sprite.runAction(repeat);
							UponAudio.playEffect(Director.getInstance().getContext(), R.raw.clicked);
							// 使店铺礼包功能失效
							AppBase.packPropsFunctions = null;
						}
					}
					
					@Override
					public void procFail() {
						getOwnerScene().showToast(R.string.server_error);
						clickedRepairBtn = false;
					}
				});
				break;
			case 1:
				AppBaseApi.instance().replairBuild(AppBase.player.id, AppBase.buildCellarB.id, new BaseApiRequestDelegate() {					
					@Override
					public void procSucc() {
						if(! preProceesReturnCode(resultDatas)) {
							clickedRepairBtn = false;
						}
						else {
							AppBase.buildCellarB.status = 0;
							Texture2D repairTex = (Texture2D) Texture2D.makePNG(R.drawable.repair_atlas).autoRelease();
							final Sprite sprite = (Sprite) Sprite.make(repairTex, repairFrameAt(0, 0)).autoRelease();
							sprite.setPosition(cellarB.getPositionX(), cellarB.getPositionY());
							background.addChild(sprite);
							Repeat repeat = (Repeat) getRepairAction().autoRelease();
							repeat.setCallback(new Action.Callback() {
								
								@Override
								public void onUpdate(int arg0, float arg1) {
								}
								
								@Override
								public void onStop(int arg0) {
									background.removeChild(sprite, true);
									replaceBuild(1);
									clickedRepairBtn = false;
								}
								
								@Override
								public void onStart(int arg0) {
									background.removeChild(cellarBRepairBtn, true);
								}
							});
							sprite.runAction(repeat);
							UponAudio.playEffect(Director.getInstance().getContext(), R.raw.clicked);
							// 使店铺礼包功能失效
							AppBase.packPropsFunctions = null;
						}
					}
					
					@Override
					public void procFail() {
						getOwnerScene().showToast(R.string.server_error);
						clickedRepairBtn = false;
					}
				});
				break;
			case 2:
				AppBaseApi.instance().replairBuild(AppBase.player.id, AppBase.buildHotel.id, new BaseApiRequestDelegate() {					
					@Override
					public void procSucc() {
						if(! preProceesReturnCode(resultDatas)) {
							clickedRepairBtn = false;
						}
						else {
							AppBase.buildHotel.status = 0;
							Texture2D repairTex = (Texture2D) Texture2D.makePNG(R.drawable.repair_atlas).autoRelease();
							final Sprite sprite = (Sprite) Sprite.make(repairTex, repairFrameAt(0, 0)).autoRelease();
							sprite.setPosition(hotel.getPositionX(), hotel.getPositionY());
							background.addChild(sprite);
							Repeat repeat = (Repeat) getRepairAction().autoRelease();
							repeat.setCallback(new Action.Callback() {
								
								@Override
								public void onUpdate(int arg0, float arg1) {
								}
								
								@Override
								public void onStop(int arg0) {
									background.removeChild(sprite, true);
									replaceBuild(2);
									clickedRepairBtn = false;
								}
								
								@Override
								public void onStart(int arg0) {
									background.removeChild(hotelRepairBtn, true);
								}
							});
							sprite.runAction(repeat);
							UponAudio.playEffect(Director.getInstance().getContext(), R.raw.clicked);
							// 使店铺礼包功能失效
							AppBase.packPropsFunctions = null;
						}
					}
					
					@Override
					public void procFail() {
						getOwnerScene().showToast(R.string.server_error);
						clickedRepairBtn = false;
					}
				});
				break;
			}
		}
	}
	
	/**
	 * Decides whether a repair reply may go ahead. 103 parses the offered props, shows the buy
	 * view if any came back, and fails; 102 fails; any other value passes, including a missing
	 * returnCode, which optInt reads as 0.
	 */
	private boolean preProceesReturnCode(JSONObject resultDatas) {
		boolean passed = false;
		int returnCode = resultDatas.optInt("returnCode");
		if(returnCode == 103) {
			StoreBaseItem tempRecommProps = DataParserUtils.propsParser(resultDatas.optJSONObject("props"));
			if(tempRecommProps != null) {
				showBuyRecommBuyProps(tempRecommProps);
			}
		}
		else if(returnCode != 102) {
			passed = true;
		}
		return passed;
	}
	
	/**
	 * Shows a buy view for the offered props. On confirm it buys one item while a progress view
	 * shows, then on success lowers the local gem count by the price, clears packPropsFunctions
	 * and refreshes the gem display on the GL thread.
	 */
	private void showBuyRecommBuyProps(final StoreBaseItem storeBaseItem) {
		CommonBuyPropsView commonBuyPropsView = new CommonBuyPropsView(MainActivity.instance,
				storeBaseItem, new BaseView.CallBack() {
			@Override
			public void call() {
				MainActivity.instance.showProcessView();
				AppBaseApi.instance().buyProps(storeBaseItem.id, 1, new CommonRequestDelete(MainActivity.instance, 0) {
					@Override
					public void procSucc() {
						MainActivity.instance.hidenProcessView();
						AppBase.player.gemCount -= storeBaseItem.priceCount;
						ViewUtils.showSystemTip(R.string.common_success, MainActivity.instance);
						AppBase.packPropsFunctions = null;
						Director.getInstance().runOnGLThread(new Runnable() {
							@Override
							public void run() {
								AppBase.peekScene().getSkeletonLayer().refreshGem();
							}
						});
					}
				});
			}
		});
		ViewUtils.showOverlay(commonBuyPropsView);
	}
	
	/**
	 * refreshBuildingName:重新读取建筑名称文本.<br/>
	 */
	public void refreshBuildingName() {
		// Resets each existing plate label to its string resource and leaves null labels alone;
		// the boat label takes the current boat's name.
		if(recordName != null)
			recordName.setText(Director.getInstance().getContext().getResources().getString(R.string.build_record));
		if(cellarAName != null)
			cellarAName.setText(Director.getInstance().getContext().getResources().getString(R.string.build_north_cellar));
		if(cellarBName != null)
			cellarBName.setText(Director.getInstance().getContext().getResources().getString(R.string.build_south_cellar));
		if(hotelName != null)
			hotelName.setText(Director.getInstance().getContext().getResources().getString(R.string.build_hotel));
		if(legendName != null)
			legendName.setText(Director.getInstance().getContext().getResources().getString(R.string.build_legend));
		if(recordName != null)
			recordName.setText(Director.getInstance().getContext().getResources().getString(R.string.build_record));
		if(shipyardName != null)
			shipyardName.setText(Director.getInstance().getContext().getResources().getString(R.string.build_dock));
		if(duelName != null)
			duelName.setText(Director.getInstance().getContext().getResources().getString(R.string.build_duel));
		if(boatName != null)
			boatName.setText(AppBase.player.usingBoat.name);
	}
	
	/**
	 * Target for buttons that must ignore taps, such as bombed buildings and icon 24.
	 */
	public void doNothing(){}
}
