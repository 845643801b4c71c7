/*
 * Builds the heads-up controls shared by the game layers: a bottom bar of four dialog buttons, a
 * right-hand column of operation buttons keyed by icon id, and a left-hand column of mission
 * buttons. Right-column ids are kept in rightBtnList and double as child tags. Mission ids map to
 * child tags from MISSION_ICON_START through mId2Tag, which newProgress and getMissionBtnTag read.
 * getOperaBtn and getMissionOperaBtn cut each button from an atlas cell, and taps reach layer
 * methods by name through selectors. Ids 18 and 19 also start one-second timers that count down
 * shared AppBase data and remove their button when it reaches zero.
 */
package com.dalrovel.alert.layer;

import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.dialog.MessageDialogActivity;
import com.dalrovel.alert.activity.dialog.PackageDialogActivity;
import com.dalrovel.alert.activity.dialog.SocialDialogActivity;
import com.dalrovel.alert.activity.dialog.StoreActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.cache.MissionCacheManager;
import com.dalrovel.alert.http.api.BaseApiRequestDelegate;
import com.dalrovel.common.util.LogUtils;
import com.dalrovel.common.util.TimeUtils;
import com.dalrovel.common.util.UponAudio;
import com.dalrovel.common.util.WiEngineUtil;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.actions.FadeIn;
import com.wiyun.engine.actions.MoveBy;
import com.wiyun.engine.actions.Repeat;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.actions.ScaleTo;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Scheduler;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.nodes.TiledSprite;
import com.wiyun.engine.nodes.Timer;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 公共操作类
 */
public abstract class SkeletonLayer extends BaseLayer{
    
    protected static final String TAG = "SkeletonLayer";
    
    /**
     * 新闻
     */
    public static final int SHOW_NEWS = 90;
    
    /**
     * 礼包
     */
    public static final int SHOW_PACKAGE = 2;

    /**
     * 社交
     */
    public static final int SHOW_SOCIAL = 7;
    
    
    /**
     * 转盘操作Tag
     */
    protected static final int TURNPLATE_ACTION_TAG = 5555;
    
    /**
     * 新任务Icon标识
     */
    protected static final int NEW_MISSION_ICON_TAG = 111; 
    
    /**
     * 新闻按钮角标标识
     */
    private static final int NEWS_NEW_TAG = 2333;
    
    /**
     * 左侧任务ICON开始操作ＩＤ标识
     */
    protected static final int MISSION_ICON_START = 4444;
    
    /**
     * Z-order used by initLeftBtn; addLeftBtn and addRightBtn pass the literal 3, which has the
     * same value.
     */
    protected static final int MISSION_ICON_Z_ORDER = 3;
    
    /**
     * Set by buildBottomBar; showNews and showNewNews use it, so the bar must be built before
     * either runs.
     */
    protected Button newsBtn;
    
    protected Button storeBtn;
    
    protected Button rewardBtn;
    
    protected Button socialBtn;
   
    

    /**
     * Mission ID  ->  Tag Start From MISSION_ICON_START 
     */
    protected HashMap<Integer, Integer> mId2Tag = new HashMap<Integer, Integer>();

    /**
     * 右边自助操作ICON 
     */
    protected List<Integer> rightBtnList;
    
    protected Label gameTimeTxt;
    
    /**
     * Atlas of operation icons; operaFrameAt picks 70 by 70 cells from it, with row 2 holding
     * mission icons and row 3 holding right-column icons.
     */
    protected Texture2D operaIconAltas = Texture2D.makePNG(R.drawable.icon_atlas);

    // 转盘按钮图集
    protected Texture2D btnTex = Texture2D.makePNG(R.drawable.turnplate_btn_atlas);
    
    /**
     * Read once when the layer is created; removeRightBtn lays buttons out from this value, while
     * initRightBtn and addRightBtn read the window size again.
     */
    protected WYSize ws = Director.getInstance().getWindowSize();
    
    /**
     * Countdown label on the id 18 button; getOperaBtn creates it and updateFleeTime clears it,
     * and while it is null the timer tick does nothing.
     */
    protected Label fleeTime;
    
    protected Label begTime;
    
    /**
     * Calls updateFleeTime once per second after getOperaBtn schedules it for id 18; begTimer does
     * the same for id 19.
     */
    protected Timer fleeTimer = new Timer(this, "updateFleeTime(float)", 1.0f);
    
    protected Timer begTimer = new Timer(this, "updateBegTime(float)", 1.0f);
    
    /**
     * Each tick lowers the shared AppBase.fleeingData countdown by one and shows the new value. At
     * zero it drops button 18 and clears both the label and the data.
     */
    public void updateFleeTime(float dt) {
	if (fleeTime != null) {
	    if(AppBase.fleeingData != null) {
		if(AppBase.fleeingData.countDown > 0) {
		    // Pre-decrement: a countdown of 3 shows 2, then 1, then 0 on successive ticks, and the
		    // fourth tick takes the removal branch.
		    fleeTime.setText(TimeUtils.getTimeStr(--AppBase.fleeingData.countDown));
		} else {
		    removeRightBtn(18);
		    fleeTime = null;
		    AppBase.fleeingData = null;
		}
    	    } else {
    		// With the data gone the timer is unscheduled and nulled as well as the button
    		// removed.
    		if (fleeTimer != null) {
    		    Scheduler.getInstance().unschedule(fleeTimer);
    		    fleeTimer = null;
    		}
    		removeRightBtn(18);
    		fleeTime = null;
    	    }
	}
    }
     
    /**
     * Same countdown as updateFleeTime, but for AppBase.friendsFleeingData, the begTime label and
     * right-column id 19.
     */
    public void updateBegTime(float dt) {
	if (begTime != null) {
	    if(AppBase.friendsFleeingData != null) {
		if(AppBase.friendsFleeingData.countDown > 0) {
		    begTime.setText(TimeUtils.getTimeStr(--AppBase.friendsFleeingData.countDown));
		} else {
		    removeRightBtn(19);
		    begTime = null;
		    AppBase.friendsFleeingData = null;
		}
    	    } else {
    		if (begTimer != null) {
    		    Scheduler.getInstance().unschedule(begTimer);
    		    begTimer = null;
    		}
    		removeRightBtn(19);
    		begTime = null;
    	    }
	}
    }
    
    
    /**
     * Adds a pulsing badge to the news button. The work is posted to the GL thread because it
     * changes the scene graph.
     */
    public void showNewNews (){
    	if(newsBtn!=null){
    		Director.getInstance().runOnGLThread(new Runnable() {
    			@Override
    			public void run() {
    				// The tag check makes repeated calls add only one badge; showNews removes it
    				// by the same tag.
    				if (newsBtn.getChild(NEWS_NEW_TAG) == null) {
    					Sprite flash = (Sprite) Sprite.make(
    							R.drawable.new_mission_icon).autoRelease();
    					flash.setTag(NEWS_NEW_TAG);
    	
    					// Scales from 1.0 to 1.2 over 0.2 s, then the reversed step back, looped
    					// forever.
    					ScaleTo scaleTo = (ScaleTo) ScaleTo.make(0.2f, 1.0f, 1.2f)
    							.autoRelease();
    					ScaleTo back = (ScaleTo) scaleTo.reverse().autoRelease();
    					Sequence seq = (Sequence) Sequence.make(scaleTo, back).autoRelease();
    					RepeatForever action = (RepeatForever) RepeatForever.make(seq).autoRelease();
    	
    					// Keeps the button's x and sets y to the button height minus the badge
    					// height, so the badge sits at the top edge.
    					flash.setPosition(newsBtn.getPositionX(), newsBtn
    							.getHeight()
    							- flash.getHeight());
    					newsBtn.addChild(flash);
    					flash.runAction(action);
    				}
    			}
    		});
    		
    	}
    }
    /**
     * 底部切换条
     */
    public Node buildBottomBar () {
        
        // Bar texture tiled horizontally only, stretched to the full window width and 50 dp high;
        // the buttons are its children.
        TiledSprite ts = (TiledSprite) TiledSprite.make(
                Texture2D.makePNG(R.drawable.bottom_fill_bar)).autoRelease();
        ts.setTileDirection(true, false);
        ts.setSpacing(0, 0);
        ts.setContentSize(ws.width, WiEngineUtil.dp(50));
                
        // 新闻
        newsBtn = (Button) Button.make(R.drawable.news_btn, 0, this, "showNews").autoRelease();
        // ptw maps the 800-wide design layout onto the window: on a 480-wide window, 78 becomes
        // 46.8.
        newsBtn.setPosition(ptw(78), WiEngineUtil.dp(42));
        
        // 商店
        storeBtn = (Button) Button.make(R.drawable.store_btn, 0, this, "showStore").autoRelease();
        storeBtn.setPosition(ptw(180), WiEngineUtil.dp(42));
        
        // Selector strings name the layer method a tap calls: showPackage here and showScoial for
        // the social button.
        rewardBtn = (Button) Button.make(R.drawable.package_btn, 0, this, "showPackage").autoRelease();
        rewardBtn.setPosition(ptw(288), WiEngineUtil.dp(42));
        
        socialBtn = (Button) Button.make(R.drawable.social_btn, 0, this, "showScoial").autoRelease();
        socialBtn.setPosition(ptw(396), WiEngineUtil.dp(42));
        
        Sprite gameNameLabel = (Sprite) Sprite.make(R.drawable.game_name_label).autoRelease();
        gameNameLabel.setPosition(ptw(524), WiEngineUtil.dp(22));
        
        ts.addChild(newsBtn);
        ts.addChild(storeBtn);
        ts.addChild(rewardBtn);
        ts.addChild(socialBtn);
        ts.addChild(gameNameLabel);
        
        return ts;
    }
    
    /**
     * Places the given ids down the right edge, using each id's list index as its slot. Ids that
     * getOperaBtn does not know are skipped, but their slot stays empty.
     */
    public void initRightBtn (List<Integer> btnIdArr) {
        
        if (btnIdArr == null || btnIdArr.size() == 0) {
            return;
        }
        
        WYSize ws = Director.getInstance().getWindowSize();
        
        rightBtnList = rightBtnList == null ? new LinkedList<Integer>() : rightBtnList;
        
        // The loop runs backwards, so rightBtnList receives the ids in reverse input order.
        for (int i=btnIdArr.size()-1; i >=0; i--) {
            Button btn = getOperaBtn(btnIdArr.get(i));
            
            if(btn == null) {
        	continue;
            }
            
            // Index 0 sits at y 368 and each later index is 80 scaled units lower; on a 960-high
            // window index 1 lands at 368 - 160 = 208.
            btn.setPosition(ws.width - 50.f, 368.0f - i * 80 * ws.height / 480.f);
            // The child tag is the icon id itself, so getChild and removeChild can find the button
            // by id.
            addChild(btn, 10, btnIdArr.get(i));
            
            rightBtnList.add(btnIdArr.get(i));
            
            if (btnIdArr.get(i) == 23) {
        	btn.runAction((RepeatForever)getFreeGemBtnAction().autoRelease());
            }
        }
            
    }
    
    /**
     * Pulses the free-gem button between scale 1.0 and 0.8, 0.4 s each way, forever. The result is
     * returned without autoRelease, and callers call it.
     */
    protected RepeatForever getFreeGemBtnAction () {
        ScaleTo scaleTo = (ScaleTo) ScaleTo.make(0.4f, 1.0f, 0.8f).autoRelease();
        ScaleTo back = (ScaleTo) scaleTo.reverse().autoRelease();
        Sequence seq = (Sequence) Sequence.make(scaleTo, back).autoRelease();
        return RepeatForever.make(seq);
    }
    
    /**
     * Flips the turnplate button between atlas cells (1,0) and (0,0) of btnTex, looping forever.
     */
    protected RepeatForever getTurnplateBtnAction() {
		Animation anim = new Animation(TURNPLATE_ACTION_TAG);
		anim.addFrame(0.4f, turnplatBtnFrameAt(1, 0), turnplatBtnFrameAt(0, 0));
		return RepeatForever.make((Animate) Animate.make(anim).autoRelease());
	}
    
    /**
     * Appends one id at the bottom of the right column; an id already present is ignored, except
     * on the very first call.
     */
    public void addRightBtn (int btnIconId) {
        
        WYSize ws = Director.getInstance().getWindowSize();
        if (rightBtnList == null) {
            rightBtnList = new LinkedList<Integer>();
            Button btn = getOperaBtn(btnIconId);
            if(btn != null) {
                btn = (Button) btn.autoRelease();
                // The first button goes to y 368 scaled to window height: 368 on a 480-high
                // window, 736 on 960.
                btn.setPosition(ws.width - 50.f, 368.0f * ws.height / 480.f );
                addChild(btn, 3, btnIconId);
                rightBtnList.add(btnIconId);
                
                if (btnIconId == 23) {
            	    btn.runAction((RepeatForever)getFreeGemBtnAction().autoRelease());
                } else if(btnIconId == 24) {
                    // 转盘按钮自带动画
                } else {
                    btn.runAction((FadeIn)FadeIn.make(0.3f).autoRelease());
                }
                
            }
        } else {
            // Finds the lowest existing button and places the new one one step below it. If no
            // listed tag has a child, the search keeps its 10000 start value.
            if (!rightBtnList.contains(btnIconId)) {
                float minPositionY = 10000;
                for (Integer tag : rightBtnList) {
                    Node child = getChild(tag);
                    if (child != null && child.getPositionY() < minPositionY) {
                        minPositionY = child.getPositionY();
                    }
                }
                Button btn = getOperaBtn(btnIconId);
                if(btn != null) {
                    btn = (Button) btn.autoRelease();
                    // Example on a 480-high window: buttons at 368 and 288 give a new y of 288 -
                    // 80 = 208.
                    btn.setPosition(ws.width - 50.f, minPositionY - 80.f*(ws.height / 480.f));
                    addChild(btn, 3, btnIconId);
                    rightBtnList.add(btnIconId);
                    if (btnIconId == 23) {
                	btn.runAction((RepeatForever)getFreeGemBtnAction().autoRelease());
                    } else if(btnIconId == 24) {
                        // 转盘按钮自带动画
                    } else {
                        btn.runAction((FadeIn)FadeIn.make(0.3f).autoRelease());
                    }
                }
            }
        }
    }
    
    /**
     * Removes one id from the right column and closes the gap by rebuilding all the remaining
     * buttons. The contains check runs on the caller's thread, while the list and children change
     * on the GL thread.
     */
    public void removeRightBtn(Integer btnTag) {
        if(rightBtnList != null && rightBtnList.size() != 0) {
            if (rightBtnList.contains(btnTag)) {
    		// Child removal and re-creation are both posted to the GL thread.
    		final Integer removedTag = btnTag;
    		Director.getInstance().runOnGLThread(new Runnable() {
    	            @Override
    	            public void run() {
    	                // Every listed button is removed first, and then all the survivors are
    	                // rebuilt, so positions always follow list order.
    	                for (Integer btnTag : rightBtnList) {
    	                    removeChild(btnTag, true);
    	                }
                    // rightBtnList holds Integer and removedTag is an Integer, so this calls
                    // remove(Object) and drops the matching id. An int argument would select
                    // remove(int) and drop by index instead.
                    rightBtnList.remove(removedTag);
                
                    // Rebuilding goes through getOperaBtn, so a surviving 18 or 19 gets a new
                    // label and its timer is scheduled again; only id 23 gets its pulse back, and
                    // the others get no fade-in.
                    if (rightBtnList.size() > 0) {
                        int size = rightBtnList.size();
                        for (int i = 0; i < size; i++) {
                    	int btnIconId = rightBtnList.get(i);
                    	Button btn = getOperaBtn(rightBtnList.get(i));
                    	btn = (Button)btn.autoRelease();
                    	// Slots are recomputed from the index: on a 480-high window, a list [18,
                    	// 20, 23] with 20 removed puts 18 at 368 and 23 at 288.
                    	btn.setPosition(ws.width - 50.f, (368-i*80) * ws.height / 480.f );
                    	addChild(btn, 3, btnIconId);
                    	if (btnIconId == 23) {
                    	    btn.runAction((RepeatForever)getFreeGemBtnAction().autoRelease());
                    	}
                        }
                    }
    	            }
    	        });
            }
        }
    }
    
    /**
     * Lays mission buttons down the left edge and records each mission id's child tag in mId2Tag.
     * Existing entries are not cleared first.
     */
    public void initLeftBtn (List<Integer> missionIds) {
        
        if (missionIds == null || missionIds.size() == 0) {
            return;
        }
        
        WYSize ws = Director.getInstance().getWindowSize();
        
        mId2Tag = mId2Tag == null ? new HashMap<Integer, Integer>() : mId2Tag;
        
        int i=0;
        for (Integer missionId : missionIds) {
            // The tag advances for every id, even when no button is made, so tags can skip
            // numbers. The post-increment also makes i one ahead when the position is computed.
            int btnTag = MISSION_ICON_START + i++;
            Button btn = getMissionOperaBtn(MissionCacheManager.getMissionIconIdByMissionId(missionId), missionId);
            
            if(btn != null) {
                btn = (Button) btn.autoRelease();
                // Because i is already 1, the first button sits at (334 - 70) / 480 of the height,
                // which is 264 on a 480-high window.
                btn.setPosition(50.f, (334 - 70 * i) / 480.f*ws.height );
                addChild(btn, MISSION_ICON_Z_ORDER, btnTag);
                mId2Tag.put(missionId, btnTag);
                
            }
        }
        
    }
    
    /**
     * Removes each mapped mission button by its tag and empties the map, so mId2Tag and the
     * children stay in step.
     */
    public void removeLeftBtn () {
        if (mId2Tag != null && mId2Tag.size() != 0) {
            for (Map.Entry<Integer, Integer> entry : mId2Tag.entrySet()) {
                removeChild(entry.getValue(), true);
            }
            mId2Tag.clear();
        }
    }
    
    /**
     * Replaces all left-column buttons with the given missions. It then marks each one as new (a
     * badge) or with new progress (a shaking bar), checking new first.
     */
    public void addLeftBtn (List<Integer> missionIds) {
        if (missionIds == null || missionIds.size() == 0) {
            return;
        }
        
        WYSize ws = Director.getInstance().getWindowSize();
        
        // Clears the old buttons and tags first, so tags restart at MISSION_ICON_START.
        removeLeftBtn();
        
        int i=0;
        for (Integer missionId : missionIds) {
            Button btn = getMissionOperaBtn(MissionCacheManager.getMissionIconIdByMissionId(missionId), missionId);
            
            if(btn != null) {
                btn = (Button) btn.autoRelease();
                // Here i is only advanced after a button is made, so the first button is at 334 /
                // 480 of the height and tags stay contiguous, unlike initLeftBtn.
                btn.setPosition(50.f, (334 - 70 * i) / 480.f*ws.height );
                int btnTag = MISSION_ICON_START + i++;
                addChild(btn, 3, btnTag);
                mId2Tag.put(missionId, btnTag);
                // A new mission only gets the badge; the progress bar is shown only for missions
                // that are not new.
                if (MissionCacheManager.isNewMissionId(missionId)) {
		    flickerMissionBtn(btn);
		} else {
		    if(MissionCacheManager.hasNewProgressById(missionId)) {
			newProgress(btn);
		    }
		}
            }
        }
    }
    
    /**
     * Adds the same pulsing badge as showNewNews, tagged NEW_MISSION_ICON_TAG, on top of the given
     * mission button.
     */
    public void flickerMissionBtn (Button btn) {
    	if(btn!=null){
    		Sprite flash = (Sprite) Sprite.make(R.drawable.new_mission_icon).autoRelease();
        	flash.setTag(NEW_MISSION_ICON_TAG);
        	
        	ScaleTo scaleTo = (ScaleTo) ScaleTo.make(0.2f, 1.0f, 1.2f).autoRelease();
        	ScaleTo back = (ScaleTo) scaleTo.reverse().autoRelease();
        	Sequence seq = (Sequence) Sequence.make(scaleTo, back).autoRelease();
        	RepeatForever action = (RepeatForever) RepeatForever.make(seq).autoRelease();
        	
        	flash.setPosition(btn.getPositionX(), btn.getHeight() - flash.getHeight());
        	btn.addChild(flash);
        	flash.runAction(action);
    	}
    }
    
    /**
     * Asks the server for new mission ids and records the positive ones in MissionCacheManager.
     * When at least one entry comes back, the owner scene rebuilds its missions. Failure is
     * ignored.
     */
    public void getNewMissionIdListFromServer() {
	AppBaseApi.instance().getNewMissionIds(new BaseApiRequestDelegate() {

	    @Override
	    public void procSucc() {
		// The cached simple mission list is set to null on any success, even when no ids come
		// back.
		AppBase.simpleMissionList = null;
		JSONArray jsonArray = resultDatas.optJSONArray("newMissionIds");
		if (jsonArray != null && jsonArray.length() > 0) {
		    int newMissionId;
		    for (int i = 0; i < jsonArray.length(); i++) {
			newMissionId = jsonArray.optInt(i);
			if (newMissionId > 0){
			    MissionCacheManager.addNewMissionId(newMissionId);
			}
		    }
		    // Runs only when the array had entries; ids that are zero, negative or not numbers are
		    // skipped but still count toward that.
		    getOwnerScene().refreshMission();
		}
	    }

	    @Override
	    public void procFail() {

	    }
	});
    }
    
    
    /**
     * Badges mission buttons found by child tag, not by mission id; tags with no child are
     * skipped.
     */
    public void flickerMissionBtn (List<Integer> missionTags) {
        if (missionTags == null || missionTags.size() == 0) {
            return;
        }

        for (Integer btnTag : missionTags) {
    	Node node = getChild(btnTag);
    	if (node != null) {
    	    Sprite flash = (Sprite) Sprite.make(R.drawable.new_mission_icon).autoRelease();
    	    flash.setTag(NEW_MISSION_ICON_TAG);
    	    
    	    ScaleTo scaleTo = (ScaleTo) ScaleTo.make(0.2f, 1.0f, 1.2f).autoRelease();
    	    ScaleTo back = (ScaleTo) scaleTo.reverse().autoRelease();
    	    Sequence seq = (Sequence) Sequence.make(scaleTo, back).autoRelease();
    	    RepeatForever action = (RepeatForever) RepeatForever.make(seq).autoRelease();
    	    
    	    flash.setPosition(node.getPositionX(), node.getHeight() - flash.getHeight());
    	    node.addChild(flash);
    	    flash.runAction(action);
    	}
        }
    }
    
    /**
     * Shows a "new progress" bar beside the button that shakes 5 px right and back five times, 0.4
     * s a round or about 2 s in all, and then removes itself.
     */
    public void newProgress(Button btn) {
	if(btn !=null) {
	    Sprite newProgressBar = (Sprite) Sprite.make(R.drawable.new_progress_bar).autoRelease();
	    Label label = (Label) Label.make(Director.getInstance().getContext().getResources().getString(R.string.new_Process), 10, 0, "font/858-CAI978.ttf").autoRelease();
	    label.setPosition(WiEngineUtil.dp(90), WiEngineUtil.dp(19));
	    newProgressBar.addChild(label);
	    
	    MoveBy moveBy = (MoveBy) MoveBy.make(0.2f, 5.0f, 0).autoRelease();
	    MoveBy back = (MoveBy) moveBy.reverse().autoRelease();
	    Sequence seq = (Sequence) Sequence.make(moveBy, back).autoRelease();
	    // onStop removes the bar from this layer when the five repeats end; the bar is a child of
	    // the layer, not of the button.
	    Repeat action = (Repeat) Repeat.make(seq, 5).autoRelease();
	    
	    action.setCallback(new Action.Callback() {
		@Override
		public void onUpdate(int which, float t) {
		}
		
		@Override
		public void onStop(int which) {
		    removeChild(newProgressBar, true);
		}
		
		@Override
		public void onStart(int which) {
		}
	    });
	    // x = button x + half of the button and bar widths + 10; a button at 50 that is 70 wide,
	    // with a 120-wide bar, gives 50 + 95 + 10 = 155.
	    newProgressBar.setPosition(btn.getPositionX() + ((btn.getWidth()+newProgressBar.getWidth()) / 2) + 10, btn.getPositionY());
	    addChild(newProgressBar);
	    newProgressBar.runAction(action);
	}
	
    }
    
    /**
     * Same bar as newProgress(Button) but for mission ids, which are turned into child tags
     * through mId2Tag; ids without a tag or child are skipped.
     */
    public void newProgress(List<Integer> missionId) {
	if(missionId == null || missionId.size() == 0) {
	    return;
	}
	
	List<Integer> missionBtnTag = null;
	
	for(Integer mId : missionId) {
	    if(mId2Tag.containsKey(mId)) {
		if(missionBtnTag == null) {
		    missionBtnTag = new ArrayList<Integer>();
		}
		missionBtnTag.add(mId2Tag.get(mId));
	    }
	}
	
	if(missionBtnTag != null) {
	    for(Integer btnTag : missionBtnTag) {
		Node node = getChild(btnTag);
		if (node != null) {
		    Sprite newProgressBar = (Sprite) Sprite.make(R.drawable.new_progress_bar).autoRelease();
		    Label label = (Label) Label.make(Director.getInstance().getContext().getResources().getString(R.string.new_Process), 10, 0, "font/858-CAI978.ttf").autoRelease();
		    label.setPosition(WiEngineUtil.dp(90), WiEngineUtil.dp(19));
		    newProgressBar.addChild(label);
		    
		    MoveBy moveBy = (MoveBy) MoveBy.make(0.2f, 5.0f, 0).autoRelease();
		    MoveBy back = (MoveBy) moveBy.reverse().autoRelease();
		    Sequence seq = (Sequence) Sequence.make(moveBy, back).autoRelease();
		    Repeat action = (Repeat) Repeat.make(seq, 5).autoRelease();
		    
		    action.setCallback(new Action.Callback() {
			@Override
			public void onUpdate(int which, float t) {
			}
			
			@Override
			public void onStop(int which) {
			    removeChild(newProgressBar, true);
			}
			
			@Override
			public void onStart(int which) {
			}
		    });
		    // The gap here is dp(10), whereas the single-button version adds a plain 10.
		    newProgressBar.setPosition(node.getPositionX() + ((node.getWidth() + newProgressBar.getWidth()) / 2) + WiEngineUtil.dp(10), node.getPositionY());
		    addChild(newProgressBar);
			newProgressBar.runAction(action);
		    }
	    }
	}
    }
    
    /**
     * Makes a mission button for icon ids 12 to 15 from atlas row 2, columns 0 to 3. A tap calls
     * clickMissionOperaBtn with the icon id and the mission id. Any other id returns null, and
     * callers call autoRelease.
     */
    public Button getMissionOperaBtn (int iconId, int missionId) {
	Sprite surface;
	Button b = null;
	switch (iconId) {
	    case 12:
	        surface = Sprite.make(operaIconAltas, operaFrameAt(0, 2));
	        b = Button.make(surface, null, null, null, new TargetSelector(this, "clickMissionOperaBtn(int,int)", new Object[] {
	        	12,
	        	missionId}));
	        break;
	    case 13:
	        surface = Sprite.make(operaIconAltas, operaFrameAt(1, 2));
	        b = Button.make(surface, null, null, null, new TargetSelector(this, "clickMissionOperaBtn(int,int)", new Object[] {
        	13,
        	missionId}));
	        break;
	    case 14:
	        surface = Sprite.make(operaIconAltas, operaFrameAt(2, 2));
	        b = Button.make(surface, null, null, null, new TargetSelector(this, "clickMissionOperaBtn(int,int)", new Object[] {
        	14,
        	missionId}));
	        break;
	    case 15:
	        surface = Sprite.make(operaIconAltas, operaFrameAt(3, 2));
	        b = Button.make(surface, null, null, null, new TargetSelector(this, "clickMissionOperaBtn(int,int)", new Object[] {
        	15,
        	missionId}));
	        break;
	    default:
	        break;
	}
	
	return b;
    }
    
    /**
     * Makes a right-column button for icon ids 18, 19, 20, 23 and 24; any other id returns null.
     */
    public Button getOperaBtn (int iconId) {
        
        Button btn = null;
        Sprite surface;
        switch (iconId) {
	    case 20:
		surface = Sprite.make(operaIconAltas,
			operaFrameAt(0, 3));
		btn = Button.make(surface, null, null, null,
			new TargetSelector(this, "clickOperaBtn(int)",
				new Object[] { 20 }));
		break;
            case 18:
                surface = Sprite.make(operaIconAltas, operaFrameAt(1, 3));
                // Id 18 reads AppBase.fleeingData.countDown, so that data must be set before this
                // button is built; id 19 needs AppBase.friendsFleeingData in the same way.
                fleeTime = Label.make(TimeUtils.getTimeStr(AppBase.fleeingData.countDown), 9, 0, "font/858-CAI978.ttf");
                fleeTime.setPosition(WiEngineUtil.dp(35), WiEngineUtil.dp(9));
                btn = Button.make(surface, null, null, null,
                        new TargetSelector(this, "clickOperaBtn(int)", new Object[] { 18 }));
                btn.addChild(fleeTime);
                // Starts the one-second countdown that updates the label just attached.
                Scheduler.getInstance().schedule(fleeTimer);
                break;
            case 19:
                surface = Sprite.make(operaIconAltas,
                        operaFrameAt(2, 3));
                begTime = Label.make(TimeUtils.getTimeStr(AppBase.friendsFleeingData.countDown), 9, 0, "font/858-CAI978.ttf");
                begTime.setPosition(WiEngineUtil.dp(35), WiEngineUtil.dp(9));
                btn = Button.make(surface, null, null, null,
                        new TargetSelector(this, "clickOperaBtn(int)", new Object[] { 19 }));
                btn.addChild(begTime);
                Scheduler.getInstance().schedule(begTimer);
                break;
            case 23:
                surface = Sprite.make(operaIconAltas,
                        operaFrameAt(4, 3));
                btn = Button.make(surface, null, null, null,
                        new TargetSelector(this, "clickOperaBtn(int)", new Object[] { 23 }));
                break;
            // The turnplate button uses its own atlas and an animated surface, which is why the
            // add paths give id 24 no extra action.
            case 24:
                Sprite bkg = (Sprite)Sprite.make(btnTex, turnplatBtnFrameAt(0, 0)).autoRelease();
                bkg.runAction((RepeatForever)getTurnplateBtnAction().autoRelease());
                btn = Button.make(bkg, null, null, null,
                        new TargetSelector(this, "clickOperaBtn(int)", new Object[] { 24 }));
                break;
            default:
                break;
        }
        
        return btn;
    }
    
    /**
     * Atlas cell lookup with a fixed 70 by 70 cell size; x selects the column and y the row.
     */
    protected WYRect operaFrameAt (int x, int y) {
        return WiEngineUtil.frameAt(x, y, 70, 70);
    }
    
    /**
     * Turnplate cells are 64 dp square, truncated to int before lookup.
     */
    protected WYRect turnplatBtnFrameAt (int x, int y) {
        return WiEngineUtil.frameAt(x, y, (int)WiEngineUtil.dp(64), (int)WiEngineUtil.dp(64));
    }
    
    /**
     * Scales a coordinate from an 800-wide layout to the window width: 400 on a 1280-wide window
     * gives 640.
     */
    protected float ptw (float value) {
        WYSize ws = Director.getInstance().getWindowSize();
        return value/800.0f * ws.width;
    }
    
    /**
     * Has only a default case, so every tag is ignored here.
     */
    public void clickNpc(int tag) {
	switch (tag) {
	    default:
		break;
	}
    }
    
    /**
     * 显示资讯
     */
    public void showNews() {
    	// Logs the calling thread, since the badge removal below changes the scene graph.
    	LogUtils.e(TAG, "showNews curr thread : " + Thread.currentThread().getName());
    	//删除新增 角标
		newsBtn.removeChild(NEWS_NEW_TAG, true);
		//记录页码
		int tabPage = 1;
		// START blocks a second message dialog while one is marked open; it is set right after
		// launch.
		if (!MessageDialogActivity.START) {
			// The hasNewMsg code picks the starting tab and sets the matching AppBase message
			// caches to null; codes 1, 2 and 9 fall through to tab 2, and codes outside the cases
			// keep tab 1.
			if(AppBase.hasNewMsg > 0){
				switch (AppBase.hasNewMsg) {
				case 1:
				case 2:
				case 9:
					AppBase.friendMessageItems = null;
					AppBase.noticeOtherMessageItems = null;
					AppBase.socialEnermies = null;
					// 继续执行下一分支
				case 3:
					tabPage = 2;
					AppBase.attackMessageItems = null;
					//刷新水手
					AppBaseApi.instance().getSeamanCount(new BaseApiRequestDelegate() {
						
						@Override
						public void procSucc() {
							// A missing seamanCount gives -1, which the check skips, so only valid
							// counts replace the player's value.
							int count = resultDatas.optInt("seamanCount", -1);
							if(count >= 0 && AppBase.player != null){
									AppBase.player.seamanCount = count;
							}
						}
						
						@Override
						public void procFail() {
							
						}
					});
					break;
				case 4:
				case 5:
					tabPage = 4;
					AppBase.friendMessageItems = null;
					AppBase.noticeOtherMessageItems = null;
					break;
				case 6:
					tabPage = 4;
					AppBase.friendMessageItems = null;
					AppBase.noticeOtherMessageItems = null;
					AppBase.socialFrends = null;
					break;
				case 7:
					tabPage = 3;
					AppBase.commentItems = null;
					break;
				default:
					break;
				}
			}
			// Reset before launch, so the same code does not choose the tab again next time.
			AppBase.hasNewMsg = 0;
		    // The tab page goes to the dialog as a string, with a request code derived from
		    // SHOW_NEWS.
		    goActivityWithResult(MessageDialogActivity.class, getRequestCode(SHOW_NEWS), String.valueOf(tabPage));
		    MessageDialogActivity.START = true;
		    UponAudio.playEffect(Director.getInstance().getContext(), R.raw.overlay);
		}
    }
    
    /**
     * 显示商店
     */
    public void showStore() {
		if (!StoreActivity.START) {
		    // Launches the store without a result, passing the two values as strings.
		    goActivity(StoreActivity.class, new String[]{String.valueOf(1), String.valueOf(78)});
		    StoreActivity.START = true;
		    UponAudio.playEffect(Director.getInstance().getContext(), R.raw.overlay);
		}
    }
    
    /**
     * 显示礼包
     */
    public void showPackage() {
    	// Opens the package dialog for a result under SHOW_PACKAGE's request code; the START flag
    	// keeps it from opening twice.
    	if(!PackageDialogActivity.START){
    		goActivityWithResult(PackageDialogActivity.class, getRequestCode(SHOW_PACKAGE), null);
    		PackageDialogActivity.START = true;
    		UponAudio.playEffect(Director.getInstance().getContext(), R.raw.overlay);
    	}
    }
    
    /**
     * Same pattern as showPackage, using SHOW_SOCIAL; the bottom bar's selector calls it by this
     * name.
     */
    public void showScoial() {
    	if(!SocialDialogActivity.START){
    		goActivityWithResult(SocialDialogActivity.class, getRequestCode(SHOW_SOCIAL), null);
    		SocialDialogActivity.START = true;
    		UponAudio.playEffect(Director.getInstance().getContext(), R.raw.overlay);
    	}
    }
    
    /**
     * Empty here, as are refreshCoin and refreshFood.
     */
    public void refreshGem(){
    	
    }
    
    public void refreshCoin(){
    	
    }
    
    public void refreshFood(){
    	
    }
    
    protected int getMissionBtnTag (int missionId) {
        
        // Returns 0 for an unknown mission or a null map; real tags start at MISSION_ICON_START,
        // so 0 never names a mission button.
        return mId2Tag != null && mId2Tag.containsKey(missionId) ? mId2Tag.get(missionId) : 0;
    }

    
    /**
     * Cell lookup with a fixed 50 by 50 cell size.
     */
    protected WYRect avatarFlickerFrameAt(int px, int py) {
		return WiEngineUtil.frameAt(px, py, 50, 50);
    }
    
    /**
     * Empty here, as is flickerAvatar.
     */
    public void refreshSeaman(){}
    
    
    public void flickerAvatar(){
    	
    }
    
    
}
