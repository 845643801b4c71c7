/*
 * Builds and runs the main-screen HUD layer of a WiEngine scene. It has a top bar with the
 * player's food, sailors, experience, level, name and avatar, plus coin and gem bars, a slide-down
 * menu, setting and go buttons, and a bottom bar and right-side buttons made by buildBottomBar and
 * addRightBtn. The construction step reads every value from AppBase.player, and refreshData and
 * the refresh* methods write them again later. Buttons name their handler methods by string, and
 * most handlers open a dialog activity only while that activity's static START flag is false. When
 * refreshData sees experience reach the upgrade threshold, it calls getLevelLockFromServer, which
 * raises the level and moves mission guidance on. processMission points the scene's guide layer at
 * whichever button the current mission step needs.
 */
package com.dalrovel.alert.layer;

import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.BaseActivity;
import com.dalrovel.alert.activity.MainActivity;
import com.dalrovel.alert.activity.dialog.ChangeAvatarDialogActivity;
import com.dalrovel.alert.activity.dialog.ChangeNameActivity;
import com.dalrovel.alert.activity.dialog.FleeingSailorsDialogActiviy;
import com.dalrovel.alert.activity.dialog.GemDialogActivity;
import com.dalrovel.alert.activity.dialog.MissionListDialogActivity;
import com.dalrovel.alert.activity.dialog.SettingDialogActivity;
import com.dalrovel.alert.activity.dialog.StatusDialogActivity;
import com.dalrovel.alert.activity.mission.MissionBaseActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.cache.MissionCacheManager;
import com.dalrovel.alert.http.api.BaseApiRequestDelegate;
import com.dalrovel.alert.http.api.DataParserUtils;
import com.dalrovel.alert.meta.LevelLockVO;
import com.dalrovel.alert.view.UpgradeLevelView;
import com.dalrovel.common.util.LogUtils;
import com.dalrovel.common.util.UponAudio;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.util.WiEngineUtil;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.actions.MoveBy;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.actions.ease.EaseBackInOut;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.INodeVirtualMethods;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.ProgressTimer;
import com.wiyun.engine.nodes.ScrollableLayer;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYColor3B;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.utils.TargetSelector;

/**
 * A SkeletonLayer subclass that also implements INodeVirtualMethods, whose four j* hooks are left
 * empty at the end of the class.
 */
public class MainSkeletonLayer extends SkeletonLayer implements INodeVirtualMethods {

    protected static final String TAG = "MainSkeletonLayer";

    /**
     * getNodeWorldPosition accepts these two tags to locate the food and sailor icons. Any other
     * tag gives null.
     */
    public static final int FOOD_BTN_TAG = 0x6f;
    public static final int SEAMAN_BTN_TAG = 0xde;
    /**
     * Tag of the flicker sprite attached to the avatar. flickerAvatar checks it so it never adds a
     * second sprite, and showStatus and refreshData remove the sprite by this tag.
     */
    private static final int FLICKER_TAG = 0x14d;
    /**
     * Goes into the high bits of every request code this layer builds (see getRequestCode).
     */
    public static final int LAYER_CODE = 2;

    Sprite handingBar;
    Label foodCountTxt, seamanCountTxt, lvTxt, nameTxt, coinCountTxt, gemCountTxt, expPercentTxt;
    Sprite foodBtn,seamanBtn;
    Button dropDownBtn, changeNameBtn, changeAvatarBtn, drawBackBtn, dropBackBtn, gemBar;
    ProgressTimer expProgressBar;
    Sprite dropDownBar;
    Label msgLabel, foodReduceTxt;
    ScrollableLayer msgLayer;
    Button avatar, settingBtn, goBtn;
    /**
     * True while go is handling a tap, so more taps during the island-list request send no second
     * request. Every path through go and its callbacks sets it back to false.
     */
    boolean clickedGoBtn = false;

    public MainSkeletonLayer() {
        initSkeletonLayer();
    }

    /**
     * Run once from the constructor. Children of handingBar, coinBar, gemBar and dropDownBar are
     * placed in their parent's local coordinates, while the bars themselves are placed in screen
     * space using ws.
     */
    protected void initSkeletonLayer() {
        Texture2D playerAttrIconTex = (Texture2D) Texture2D.makePNG(R.drawable.player_icon_atlas);
        // Scale factors against an 800x480 layout. On a 1280x720 screen dx is 1.6, so the coin
        // bar's left edge lands at 260 * 1.6 = 416.
        float dx = ws.width / 800.0f;
        float dy = ws.height / 480.0f;
        handingBar = Sprite.make(R.drawable.handing_bar);

        // /食物
        foodCountTxt = Label.make(AppBase.player.foodCount + "", 11.0f, 0, "font/858-CAI978.ttf");
        foodCountTxt.setPosition(WiEngineUtil.dp(172), WiEngineUtil.dp(36));
        handingBar.addChild(foodCountTxt);
        foodBtn = Sprite.make(playerAttrIconTex, playerAttrFrameAt(2, 0));
        foodBtn.setPosition(WiEngineUtil.dp(110), WiEngineUtil.dp(36));
        handingBar.addChild(foodBtn);

        // 水手数量
        seamanCountTxt = Label.make(AppBase.player.seamanCount + "", 11f, 0, "font/858-CAI978.ttf");
        seamanCountTxt.setPosition(WiEngineUtil.dp(172), WiEngineUtil.dp(56));
        handingBar.addChild(seamanCountTxt);
        seamanBtn = Sprite.make(playerAttrIconTex, playerAttrFrameAt(1, 0));
        seamanBtn.setPosition(WiEngineUtil.dp(110), WiEngineUtil.dp(56));
        handingBar.addChild(seamanBtn);

        // A zero threshold shows 100 instead of dividing by zero. Otherwise the cast truncates: 50
        // of 200 gives 25, and 199 of 200 gives 99, not 100. refreshData and
        // getLevelLockFromServer repeat this same formula.
        int expPercent = 0;
        if (AppBase.player.upgradeExpValue == 0)
            expPercent = 100;
        else {
            expPercent = (int) ((1.0f * AppBase.player.expValue / AppBase.player.upgradeExpValue) * 100);
        }

        // 经验
        expProgressBar = ProgressTimer.make(R.drawable.exp_bar);
        expProgressBar.setStyle(3);
        expProgressBar.setPosition(WiEngineUtil.dp(172), WiEngineUtil.dp(76));
        // The progress bar and the percent label take the same value, so the label always reads
        // what the bar shows.
        expProgressBar.setPercentage(expPercent);
        handingBar.addChild(expProgressBar);
        expPercentTxt = Label.make(expPercent + "%", 11f, 0, "font/858-CAI978.ttf");
        expPercentTxt.setPosition(WiEngineUtil.dp(172), WiEngineUtil.dp(76));
        handingBar.addChild(expPercentTxt);
        Sprite expBtn = Sprite.make(playerAttrIconTex, playerAttrFrameAt(0, 0));
        expBtn.setPosition(WiEngineUtil.dp(110), WiEngineUtil.dp(76));
        handingBar.addChild(expBtn);

        // 铜币
        Sprite coinBar = Sprite.make(R.drawable.coin_bar);
        // Puts the bar's left edge at 260 scaled units from the left and its top edge 14 scaled
        // units below the screen top. The half-width and half-height terms are there because
        // setPosition places the center.
        coinBar.setPosition(coinBar.getWidth() / 2.0f + 260 * dx, ws.height - 14 * dy - coinBar.getHeight() / 2.0f);
        coinCountTxt = Label.make(AppBase.player.coinCount + "", 16f, 0, "font/858-CAI978.ttf");
        coinCountTxt.setPosition(WiEngineUtil.dp(104), WiEngineUtil.dp(24));
        coinBar.addChild(coinCountTxt);

        // 宝石
        gemBar = (Button) ((Button) Button.make(R.drawable.gem_bar, 0, this, "addGem")).autoRelease();
        gemBar.setPosition(gemBar.getWidth() / 2.0f + 445 * dx, ws.height - 14 * dy - gemBar.getHeight() / 2.0f);
        gemCountTxt = (Label) ((Label) Label.make(AppBase.player.gemCount + "", 16f, 0, "font/858-CAI978.ttf")).autoRelease();
        gemCountTxt.setPosition(WiEngineUtil.dp(94), WiEngineUtil.dp(24));
        gemBar.addChild(gemCountTxt);
        Sprite addGemSprite = (Sprite) Sprite.make(R.drawable.gem_add_btn).autoRelease();
        addGemSprite.setPosition(WiEngineUtil.dp(148), WiEngineUtil.dp(22));
        gemBar.addChild(addGemSprite);

        // 主角图片
        avatar = (Button) Button.make(AppBase.player.avatarResId, 0, this, "showStatus").autoRelease();
        avatar.setPosition(WiEngineUtil.dp(34), WiEngineUtil.dp(58));
        handingBar.addChild(avatar);

        // avatar lv
        lvTxt = Label.make(AppBase.player.level + "", 16f, 0, "font/785-CAI978.ttf");
        lvTxt.setColor(WYColor3B.make(255, 255, 255));
        lvTxt.setPosition(WiEngineUtil.dp(82), WiEngineUtil.dp(56));
        handingBar.addChild(lvTxt);

        // name
        nameTxt = Label.make(AppBase.player.name + "", 10f, 0, "font/785-CAI978.ttf");
        nameTxt.setColor(WYColor3B.make(255, 255, 255));
        nameTxt.setPosition(WiEngineUtil.dp(50), WiEngineUtil.dp(24));

        // dropDownBtn
        dropDownBtn = Button.make(R.drawable.drop_down_btn, 0, this, "dropDown");
        dropDownBtn.setPosition(WiEngineUtil.dp(182), 0);

        handingBar.addChild(nameTxt);
        handingBar.addChild(dropDownBtn);
        // Centers the bar half its height above the top edge, which puts it fully off screen. The
        // MoveBy below then slides it down by dp(90) over two seconds with an overshooting ease.
        handingBar.setPosition(handingBar.getWidth() / 2.0f, ws.height + handingBar.getHeight() / 2.0f);

        MoveBy moveBy = (MoveBy) MoveBy.make(2.0f, 0, -WiEngineUtil.dp(90)).autoRelease();
        handingBar.runAction(EaseBackInOut.make(moveBy));

        // settingBtn
        settingBtn = Button.make(R.drawable.setting_btn, 0, this, "setting");
        // Top-right corner, placed with the same half-size offsets as the other bars.
        settingBtn.setPosition(ws.width - settingBtn.getWidth() / 2.0f, ws.height - settingBtn.getHeight() / 2.0f);

        // BottomBar
        Node bottomBar = buildBottomBar();
        // A zero anchor makes the position the node's bottom-left corner, so the bottom bar starts
        // at the screen origin.
        bottomBar.setAnchor(0, 0);
        bottomBar.setPosition(0, 0);
        addChild(bottomBar);

        // goBtn must exist before processMission runs for missions 10 and 12, because step 1 of
        // those missions reads its position.
        addGoBtn();

        // dropDownBar
        dropDownBar = Sprite.make(R.drawable.drop_down_bar);
        changeNameBtn = Button.make(R.drawable.drop_down_in_btn, 0, this, "changeName");
        Label changeNameTxt = Label.make(Director.getInstance().getContext().getResources().getString(R.string.btn_changeName),
                16f, 0, "font/858-CAI978.ttf");
        changeNameTxt.setPosition(WiEngineUtil.dp(105), WiEngineUtil.dp(22));
        changeNameBtn.addChild(changeNameTxt);
        changeNameBtn.setPosition(WiEngineUtil.dp(118), WiEngineUtil.dp(120));
        changeAvatarBtn = Button.make(R.drawable.drop_down_in_btn, 0, this, "changeAvatar");
        Label changeAlatarTxt = Label.make(Director.getInstance().getContext().getResources().getString(R.string.btn_changeAvatar), 16f, 0, "font/858-CAI978.ttf");
        changeAlatarTxt.setPosition(WiEngineUtil.dp(105), WiEngineUtil.dp(22));
        changeAvatarBtn.addChild(changeAlatarTxt);
        changeAvatarBtn.setPosition(WiEngineUtil.dp(118), WiEngineUtil.dp(60));

        drawBackBtn = Button.make(R.drawable.draw_back_btn, 0, this, "drawBack");
        drawBackBtn.setPosition(WiEngineUtil.dp(118), WiEngineUtil.dp(14));

        dropDownBar.addChild(changeNameBtn);
        dropDownBar.addChild(changeAvatarBtn);
        dropDownBar.addChild(drawBackBtn);
        dropDownBar.setPosition(dropDownBar.getWidth() / 2.0f, ws.height + dropDownBar.getHeight() / 2.0f);

        addChild(coinBar);
        addChild(gemBar);
        // Z-order 4 keeps the drop-down bar behind handingBar at 5, so it appears to slide out
        // from under the top bar.
        addChild(dropDownBar, 4);
        addChild(handingBar, 5);
        addChild(settingBtn);


        // Each tag passed to addRightBtn here (23, 24, 18, 19) matches a case in clickOperaBtn.
        // The fleeing buttons are only added when their data was already loaded.
        if(AppBase.config.tapjoyMain){
            addRightBtn(23);
        }
        if (AppBase.config.turntable) {
        	addRightBtn(24);
		}

        if(AppBase.fleeingData != null){
            addRightBtn(18);
        }
        if(AppBase.friendsFleeingData != null){
            addRightBtn(19);
        }

    }

    /**
     * Pins the go button to the bottom-right corner and adds it straight to this layer.
     */
    public void addGoBtn() {
        goBtn = Button.make(R.drawable.go_btn, 0, this, "go");
        goBtn.setPosition(ws.width - goBtn.getWidth() / 2.0f, goBtn.getHeight() / 2.0f);
        addChild(goBtn);
    }

    /**
     * Opens the world map. The island list is fetched from the server only while
     * AppBase.islandList is null, and after that the cached list is reused.
     */
    public void go() {
        if (!clickedGoBtn) {
            clickedGoBtn = true;

            if (AppBase.islandList == null) {
                AppBaseApi.instance().getIslandList(new BaseApiRequestDelegate() {
                    @Override
                    public void procSucc() {
                        UponAudio.playEffect(Director.getInstance().getContext(), R.raw.open_map);
                        // If parsing returns null, the map stays closed and only the tap guard is
                        // released, so the next tap tries the request again.
                        AppBase.islandList = DataParserUtils.islandSimpleListParser(resultDatas.optJSONArray("islandList"));
                        if (AppBase.islandList != null) {
                            MainSkeletonLayer.this.getOwnerScene().showWorldMap();
                            clickedGoBtn = false;

                            // Missions 10 and 12 are the ones whose guide step in processMission
                            // targets the go button, so after the map opens they are handed back
                            // to the scene's processMission.
                            if (AppBase.currMainMissionId == 10 || AppBase.currMainMissionId == 12) {
                                MainSkeletonLayer.this.getOwnerScene().processMission(AppBase.currMainMissionId);
                            }
                        } else {
                            clickedGoBtn = false;
                        }
                    }

                    @Override
                    public void procFail() {
                        // A failed request shows the server-error tip and frees the button for
                        // another try.
                        ViewUtils.showSystemTip(R.string.server_error, Director.getInstance().getContext());
                        clickedGoBtn = false;

                    }

                });
            } else {
                getOwnerScene().showWorldMap();
                clickedGoBtn = false;

                if (AppBase.currMainMissionId == 10 || AppBase.currMainMissionId == 12) {
                    getOwnerScene().processMission(AppBase.currMainMissionId);
                }
            }

        }

    }

    /**
     * The static START flag blocks a second launch while it is true. The sound plays only when the
     * dialog actually opens.
     */
    public void addGem() {
        if (!GemDialogActivity.START) {
            goActivity(GemDialogActivity.class, null);
            GemDialogActivity.START = true;
            UponAudio.playEffect(Director.getInstance().getContext(), R.raw.overlay);
        }

    }

    /**
     * Hides the drop-down button so the bar can't be lowered twice. drawBack's onStop callback
     * shows it again once the bar is back up.
     */
    public void dropDown() {

        MoveBy moveOut = (MoveBy) MoveBy.make(1.0f, 0, -WiEngineUtil.dp(244)).autoRelease();
        dropDownBtn.setVisible(false);
        dropDownBar.runAction((IntervalAction)EaseBackInOut.make(moveOut).autoRelease());

    }

    public void setting() {
        if (!SettingDialogActivity.START) {
            // With SETTING = 12 the request code is (2 << 8) | 12 = 524, which lets the result
            // handler tell this dialog apart from others.
            goActivityWithResult(SettingDialogActivity.class, getRequestCode(SETTING), null);
            SettingDialogActivity.START = true;
            UponAudio.playEffect(Director.getInstance().getContext(), R.raw.overlay);
        }
    }

    /**
     * Stops the avatar's actions and removes its flicker sprite before opening the status dialog,
     * so the flicker ends once the player has looked. The string "0" is passed on as the activity
     * argument.
     */
    public void showStatus() {
        if (!StatusDialogActivity.START) {
            if (avatar != null) {
                avatar.stopAllActions(true);
                avatar.removeChild(FLICKER_TAG, true);
            }
            goActivity(StatusDialogActivity.class, new String[]{String.valueOf(0)});
            StatusDialogActivity.START = true;
            UponAudio.playEffect(Director.getInstance().getContext(), R.raw.overlay);
        }
    }

    /**
     * Non-VIP players get the upgrade-VIP prompt, posted to the Android UI thread because it
     * belongs to the activity, and the method returns without opening the dialog.
     */
    public void changeName() {

        if (!AppBase.player.isVIP()) {
            MainActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) Director.getInstance().getContext()).showUpgradeVipConfirmView();
                }
            });

            return;
        }

        if (!ChangeNameActivity.START) {
            // Request code (2 << 8) | 1 = 513.
            goActivityWithResult(ChangeNameActivity.class, getRequestCode(CHANGE_NAME), null);
            ChangeNameActivity.START = true;
            UponAudio.playEffect(Director.getInstance().getContext(), R.raw.overlay);
        }
    }

    public void changeAvatar() {
        if (!AppBase.player.isVIP()) {
            MainActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) Director.getInstance().getContext()).showUpgradeVipConfirmView();
                }
            });
            return;
        }
        if (!ChangeAvatarDialogActivity.START) {
            // Same VIP gate as changeName. The request code here is (2 << 8) | 11 = 523.
            goActivityWithResult(ChangeAvatarDialogActivity.class, getRequestCode(CHANGE_AVATAR), null);
            ChangeAvatarDialogActivity.START = true;
            UponAudio.playEffect(Director.getInstance().getContext(), R.raw.overlay);
        }

    }

    public void drawBack() {

        // Moves the bar up by the same dp(244) that dropDown moved it down. The callback makes the
        // drop-down button visible only once the move has stopped.
        MoveBy moveBack = (MoveBy) MoveBy.make(1.0f, 0, WiEngineUtil.dp(244)).autoRelease();
        moveBack.setCallback(new Action.Callback() {

            @Override
            public void onStop(int tag) {
                dropDownBtn.setVisible(true);
            }

            @Override
            public void onUpdate(int tag, float t) {
            }

            @Override
            public void onStart(int tag) {
            }
        });
        dropDownBar.runAction(moveBack);
    }

    /**
     * Tags 12, 13 and 14 behave the same way and differ only in their log text: each rejects a
     * mission id of 0, and all three refuse while MissionBaseActivity.START is set. Tag 15 opens
     * the full mission list. Any other tag does nothing.
     */
    public void clickMissionOperaBtn(int tag, int missionId) {
        switch (tag) {

            case 12:
                if (MissionBaseActivity.START) {
                    LogUtils.d(TAG, " idx 0 error, MissionBaseActivity is started ");
                } else if (missionId == 0) {
                    LogUtils.d(TAG, " idx 0 error, missionId =0 ");

                } else {
                    // Removes the child tagged 111 from that mission's button before the activity
                    // opens. The activity class is looked up per mission id, and the id is passed
                    // to it as a string.
                    getChild(getMissionBtnTag(missionId)).removeChild(111, true);
                    goActivityWithResult(MissionCacheManager.getMissionActivityClass(missionId), getRequestCode(SINGLE_MISSION), missionId + "");
                    // MissionBaseActivity.START is one flag shared by every mission activity, so
                    // only one mission screen can be open at a time, whichever tag was used.
                    MissionBaseActivity.START = true;
                    UponAudio.playEffect(Director.getInstance().getContext(), R.raw.overlay);
                }

                break;
            case 13:
                if (MissionBaseActivity.START) {
                    LogUtils.d(TAG, " idx 1 error, MissionBaseActivity is started ");

                } else if (missionId == 0) {
                    LogUtils.d(TAG, " idx 0 error, missionId =0 ");

                } else {
                    getChild(getMissionBtnTag(missionId)).removeChild(111, true);
                    goActivityWithResult(MissionCacheManager.getMissionActivityClass(missionId), getRequestCode(SINGLE_MISSION), missionId + "");
                    MissionBaseActivity.START = true;
                    UponAudio.playEffect(Director.getInstance().getContext(), R.raw.overlay);
                }

                break;
            case 14:
                if (MissionBaseActivity.START) {
                    LogUtils.d(TAG, " idx 2 error, MissionBaseActivity is started ");

                } else if (missionId == 0) {
                    LogUtils.d(TAG, " idx 2 error, missionId =0 ");

                } else {
                    getChild(getMissionBtnTag(missionId)).removeChild(111, true);
                    goActivityWithResult(MissionCacheManager.getMissionActivityClass(missionId), getRequestCode(SINGLE_MISSION), missionId + "");
                    MissionBaseActivity.START = true;
                    UponAudio.playEffect(Director.getInstance().getContext(), R.raw.overlay);
                }

                break;
            case 15:
                if (!MissionListDialogActivity.START) {
                    getChild(getMissionBtnTag(missionId)).removeChild(111, true);
                    // Request code (2 << 8) | 6 = 518. Unlike the single-mission cases, this one
                    // plays no sound.
                    goActivityWithResult(MissionListDialogActivity.class, getRequestCode(ALL_MISSION), null);
                    MissionListDialogActivity.START = true;
                }

                break;
        }
    }

    /**
     * Handles the right-side buttons added in initSkeletonLayer. Tags 18 and 19 open the same
     * fleeing-sailors dialog with argument "0" or "1", and both share its one START flag.
     */
    public void clickOperaBtn(int tag) {

        switch (tag) {
            case 18:
                if (!FleeingSailorsDialogActiviy.START) {
                    goActivity(FleeingSailorsDialogActiviy.class, new String[]{"0"});
                    FleeingSailorsDialogActiviy.START = true;
                    UponAudio.playEffect(Director.getInstance().getContext(), R.raw.overlay);
                }
                break;
            case 19:
                if (!FleeingSailorsDialogActiviy.START) {
                    goActivity(FleeingSailorsDialogActiviy.class, new String[]{"1"});
                    FleeingSailorsDialogActiviy.START = true;
                    UponAudio.playEffect(Director.getInstance().getContext(), R.raw.overlay);
                }
                break;
            case 24:

            	// Removes any earlier wheel layer first, so repeated taps keep only one on
            	// the scene.
            	getOwnerScene().removeChild(PlatLayer.LAYER_TAG, true);
            	// The new layer gets a reference to the owner scene, and LAYER_TAG is what the
            	// removal above looks up.
            	getOwnerScene().addChild(new PlatLayer(getOwnerScene()), 111, PlatLayer.LAYER_TAG);
			break;

            case 23:
                // The offer wall belongs to the activity, so it is shown through runOnUiThread.
                MainActivity.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.instance.showOffers();
                    }
                });

                break;

        }

    }

    /**
     * Picks a 27x27 cell from the player attribute icon atlas by its x and y index.
     */
    protected WYRect playerAttrFrameAt(int x, int y) {
        return WiEngineUtil.frameAt(x, y, 27, 27);
    }

    /**
     * Posts all label updates to the GL thread, so it can be called from the UI thread or from
     * network callbacks.
     */
    @Override
    public void refreshData() {
        Director.getInstance().runOnGLThread(new Runnable() {

            public void run() {
                coinCountTxt.setText(AppBase.player.coinCount+"");
                lvTxt.setText(AppBase.player.level + "");
                foodCountTxt.setText(AppBase.player.foodCount + "");
                seamanCountTxt.setText(AppBase.player.seamanCount + "");
                // 这里要注意，是否升级了
                if (AppBase.player.expValue >= AppBase.player.upgradeExpValue && AppBase.player.level < AppBase.config.playerMaxLevel.intValue()) {
                    if (!isGettingLevelLockFromServer) {
                        getLevelLockFromServer();
                    } else {
                        LogUtils.e(TAG, "isGettingLevelLockFromServer...");
                    }
                } else {
                    int expPercent = 0;
                    if (AppBase.player.upgradeExpValue == 0)
                        expPercent = 100;
                    else {
                        expPercent = (int) ((1.0f * AppBase.player.expValue / AppBase.player.upgradeExpValue) * 100);
                    }
                    expPercentTxt.setText(expPercent + "%");
                    expProgressBar.setPercentage(expPercent);
                }
                gemCountTxt.setText(AppBase.player.gemCount+"");
                nameTxt.setText(AppBase.player.name+"");

                // Removes the avatar's flicker sprite whenever the player's atkValue is zero or
                // below.
                if (AppBase.player.atkValue <= 0 && avatar != null && avatar.getChild(FLICKER_TAG) != null) {
                    avatar.removeChild(FLICKER_TAG, true);
                }
            }
        });
    }

    /**
     * Replaces only the texture, so the avatar keeps its position, its selector and any flicker
     * child.
     */
    public void refreshAvatarData() {
        avatar.setTexture(Texture2D.makePNG(AppBase.player.avatarResId), null, null, null);
    }

    @Override
    public void jDraw() {
    }

    @Override
    public void jOnEnter() {
    }

    @Override
    public void jOnEnterTransitionDidFinish() {
    }

    @Override
    public void jOnExit() {
    }

    /**
     * Action codes that getRequestCode combines with LAYER_CODE. They must stay below 256 to fit
     * in the low byte.
     */
    public static final int CHANGE_NAME = 1;
    public static final int BEG_PROCESS = 3;
    public static final int CATCH_PROCESS = 4;
    public static final int SINGLE_MISSION = 5;
    public static final int ALL_MISSION = 6;
    public static final int CHANGE_AVATAR = 11;
    public static final int SETTING = 12;

    /**
     * Puts the layer code above the low eight bits and the action code in them. For example,
     * SINGLE_MISSION becomes (2 << 8) | 5 = 517, and a handler can recover the parts as code >> 8
     * and code & 0xff.
     */
    @Override
    public int getRequestCode(int actionCode) {
        return (LAYER_CODE << 8) | actionCode;
    }

    /**
     * Set while a level-up request is in flight. It is cleared on failure, on a repeated reply, or
     * after the GL-thread update at the end of a successful level-up.
     */
    boolean isGettingLevelLockFromServer = false;

    public void getLevelLockFromServer() {
        isGettingLevelLockFromServer = true;
        AppBaseApi.instance().getLevelLock(new BaseApiRequestDelegate() {
            @Override
            public void procSucc() {
                LevelLockVO levelLockVO = DataParserUtils.levelLockVOParser(resultDatas.optJSONObject("lockInfo"));

                // If the threshold that comes back equals the current one, the level-up was
                // already applied, so the reply is logged and dropped. This keeps one threshold
                // crossing from raising the level twice.
                final int newUpgradeExpValue = resultDatas.optInt("upgradeExpValue");

                if (newUpgradeExpValue == AppBase.player.upgradeExpValue) {
                    isGettingLevelLockFromServer = false;
                    LogUtils.e(TAG, "repeat refresh。。" + newUpgradeExpValue);

                    return;
                }

                // Carries the extra experience into the new level. Exp 230 against threshold 200,
                // with a new threshold of 300, leaves exp 30 at the next level, and the bar reads
                // 10%.
                AppBase.player.expValue -= AppBase.player.upgradeExpValue;
                AppBase.player.upgradeExpValue = newUpgradeExpValue;
                AppBase.player.level++;

                // The upgrade sound and overlay appear only when the reply held lock info. The
                // level is raised either way.
                if (levelLockVO != null) {// 有锁
                    UponAudio.playEffect(Director.getInstance().getContext(), R.raw.role_upgrade);
                    ViewUtils.showOverlay(new UpgradeLevelView(Director.getInstance().getContext(), levelLockVO));
                }

                AppBase.clearCacheData();

                // From level 5 up, new mission ids are requested from the server. Below that, the
                // top scene refreshes its missions and reprocesses the current main mission right
                // away.
                if (AppBase.player.level >= 5) {
                    getNewMissionIdListFromServer();
                } else {
                    AppBase.peekScene().refreshMission();
                    AppBase.peekScene().processMission(AppBase.currMainMissionId);
                }

                // The bar, the percent label and the level label are updated on the GL thread. The
                // request flag is cleared only after that, so refreshData can't start a new
                // request before the labels show the new level.
                Director.getInstance().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        int expPercent = 0;
                        if (AppBase.player.upgradeExpValue == 0)
                            expPercent = 100;
                        else {
                            expPercent = (int) ((1.0f * AppBase.player.expValue / AppBase.player.upgradeExpValue) * 100);
                        }
                        expPercentTxt.setText(expPercent + "%");
                        expProgressBar.setPercentage(expPercent);

                        lvTxt.setText(AppBase.player.level + "");

                        isGettingLevelLockFromServer = false;
                    }
                });
            }

            @Override
            public void procFail() {
                // Clearing the flag on failure lets the next refreshData try the level-up again.
                isGettingLevelLockFromServer = false;
            }
        });
    }

    /**
     * Shows the scene's guide layer over one button, depending on the mission id and the scene's
     * current step. At step 0 it usually points at the mission's own button, and a tap there runs
     * clickMissionOperaBtn(12, missionId). At step 1 it points at the feature the mission is
     * about. Ids not listed here show nothing.
     */
    @Override
    public void processMission(int missionId) {
        switch (missionId) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 9:
                if (getOwnerScene().getCurrMissionStep() == 0) {
                    Node missionNode = getChild(getMissionBtnTag(missionId));
                    // Converting through the parent turns the button's local position into the
                    // screen point the guide layer needs.
                    getOwnerScene().showGuideLayer(missionNode.getParent().convertToWorldSpace(missionNode.getPositionX(), missionNode.getPositionY()), new TargetSelector(this, "clickMissionOperaBtn(int,int)", new Object[]{12, missionId}));
                }
                break;
            case 4:
                // Mission 4 guides only while the avatar exists. Step 1 targets the avatar, whose
                // tap runs showStatus.
                if (avatar != null) {
                    if (getOwnerScene().getCurrMissionStep() == 1) {
                        getOwnerScene().showGuideLayer(avatar.getParent().convertToWorldSpace(avatar.getPositionX(), avatar.getPositionY()), new TargetSelector(this, "showStatus", null));
                    } else if (getOwnerScene().getCurrMissionStep() == 0) {

                        Node missionNode = getChild(getMissionBtnTag(missionId));
                        getOwnerScene().showGuideLayer(missionNode.getParent().convertToWorldSpace(missionNode.getPositionX(), missionNode.getPositionY()), new TargetSelector(this, "clickMissionOperaBtn(int,int)", new Object[]{12, missionId}));

                    }
                }
                break;
            case 7:
                if (getOwnerScene().getCurrMissionStep() == 1) {
                    // Step 1 of mission 7 targets socialBtn, and a tap there runs showScoial.
                    getOwnerScene().showGuideLayer(socialBtn.getParent().convertToWorldSpace(socialBtn.getPositionX(), socialBtn.getPositionY()), new TargetSelector(this, "showScoial", null));
                } else if (getOwnerScene().getCurrMissionStep() == 0) {
                    Node missionNode = getChild(getMissionBtnTag(missionId));
                    getOwnerScene().showGuideLayer(missionNode.getParent().convertToWorldSpace(missionNode.getPositionX(), missionNode.getPositionY()), new TargetSelector(this, "clickMissionOperaBtn(int,int)", new Object[]{12, missionId}));
                }
                break;
            case 8:

                // Mission 8 targets storeBtn only at step 1. Any other step, not just 0, falls
                // back to the mission button.
                if (getOwnerScene().getCurrMissionStep() == 1) {
                    getOwnerScene().showGuideLayer(storeBtn.getParent().convertToWorldSpace(storeBtn.getPositionX(), storeBtn.getPositionY()), new TargetSelector(this, "showStore", null));
                } else {
                    Node missionNode = getChild(getMissionBtnTag(missionId));
                    getOwnerScene().showGuideLayer(missionNode.getParent().convertToWorldSpace(missionNode.getPositionX(), missionNode.getPositionY()), new TargetSelector(this, "clickMissionOperaBtn(int,int)", new Object[]{12, missionId}));

                }

                break;
            case 10:
            case 12:
                if (getOwnerScene().getCurrMissionStep() == 0) {
                    Node missionNode = getChild(getMissionBtnTag(missionId));
                    getOwnerScene().showGuideLayer(missionNode.getParent().convertToWorldSpace(missionNode.getPositionX(), missionNode.getPositionY()), new TargetSelector(this, "clickMissionOperaBtn(int,int)", new Object[]{12, missionId}));
                } else if (getOwnerScene().getCurrMissionStep() == 1) {
                    // Step 1 of missions 10 and 12 targets the go button, which links this guide
                    // to the processMission call in go.
                    getOwnerScene().showGuideLayer(goBtn.getParent().convertToWorldSpace(goBtn.getPositionX(), goBtn.getPositionY()), new TargetSelector(this, "go", null));
                }
                break;


        }
    }

    @Override
    public WYPoint getNodeWorldPosition(int tag) {
        WYPoint position = null;
        switch (tag) {
            case FOOD_BTN_TAG:
                position = foodBtn.getParent().convertToWorldSpace(foodBtn.getPositionX(), foodBtn.getPositionY());
                break;

            case SEAMAN_BTN_TAG:
                position = seamanBtn.getParent().convertToWorldSpace(seamanBtn.getPositionX(), seamanBtn.getPositionY());
                break;

        }

        return position;
    }

    @Override
    public void flickerAvatar() {
        if (avatar != null && avatar.getChild(FLICKER_TAG) == null) {

            Texture2D flikerTex = (Texture2D) Texture2D.makePNG(R.drawable.avatar_flicker_atlas).autoRelease();
            Sprite flicker = ((Sprite) Sprite.make(flikerTex, avatarFlickerFrameAt(0, 0)).autoRelease());
            flicker.setTag(FLICKER_TAG);
            Animation anim = new Animation(0);
            // Two atlas cells alternate, with 0.2 as the frame duration argument, and
            // RepeatForever loops them until showStatus or refreshData removes the sprite.
            anim.addFrame(0.2f, avatarFlickerFrameAt(1, 0), avatarFlickerFrameAt(0, 0));
            // Centered in the avatar's local coordinates, so the flicker covers the avatar's
            // middle.
            flicker.setPosition(avatar.getWidth() / 2.0f, avatar.getHeight() / 2.0f);
            avatar.addChild(flicker);
            RepeatForever repeatForever = (RepeatForever) RepeatForever.make((Animate) Animate.make(anim).autoRelease()).autoRelease();
            flicker.runAction(repeatForever);
        }

    }

	@Override
	public void refreshSeaman() {
		seamanCountTxt.setText(AppBase.player.seamanCount+"");
	}

	@Override
	public void refreshFood() {
		foodCountTxt.setText(AppBase.player.foodCount+"");
	}

	@Override
	public void refreshGem() {
		gemCountTxt.setText(AppBase.player.gemCount+"");
		
	}

	@Override
	public void refreshCoin() {
		coinCountTxt.setText(AppBase.player.coinCount+"");
	}

}
