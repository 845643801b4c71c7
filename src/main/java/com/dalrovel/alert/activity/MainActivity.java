/*
 * Hosts the game's OpenGL surface and its main scene, and sends the results of dialog activities
 * back into the scenes. onCreate builds the surface, starts the notification service, loads or
 * resets mission progress and shows the one-time popups (upgrade prompt or event view, featured
 * app, daily bonus), and schedules the delayed PayPal setup. The doResume hook runs the MainScene
 * once, rebuilds the player if the static copy is gone, and fires background requests whose
 * results land in shared AppBase statics. onActivityResult splits each request code into a layer
 * byte and an action byte and picks the matching scene refresh. The static instance, STARTED and
 * RUNNING fields and many AppBase statics are the state shared with the rest of the game.
 */
package com.dalrovel.alert.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.flurry.android.FlurryAgent;
import com.paypal.android.MECL.PayPal;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyFeaturedAppNotifier;
import com.tapjoy.TapjoyFeaturedAppObject;
import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.dialog.GemDialogActivity;
import com.dalrovel.alert.activity.dialog.LegendDialogActivity;
import com.dalrovel.alert.activity.dialog.PaypalResultDelegate;
import com.dalrovel.alert.activity.dialog.ProduceGoodsActiviy;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.cache.MissionCacheManager;
import com.dalrovel.alert.http.UponApiBase;
import com.dalrovel.alert.http.api.BaseApiRequestDelegate;
import com.dalrovel.alert.http.api.DataParserUtils;
import com.dalrovel.alert.layer.MainBackgroundLayer;
import com.dalrovel.alert.meta.DailyLoginRewradData;
import com.dalrovel.alert.meta.IslandSimple;
import com.dalrovel.alert.meta.Player;
import com.dalrovel.alert.notification.NotificationService;
import com.dalrovel.alert.scene.MainScene;
import com.dalrovel.alert.scene.OtherScene;
import com.dalrovel.alert.scene.PvpScene;
import com.dalrovel.alert.view.AttackDuelLostView;
import com.dalrovel.alert.view.AttackDuelWinView;
import com.dalrovel.alert.view.AttackLegendLostView;
import com.dalrovel.alert.view.AttackLegendWinView;
import com.dalrovel.alert.view.ConfirmUpgradeGameView;
import com.dalrovel.alert.view.DailyLoginBonusView;
import com.dalrovel.alert.view.HuoDongView;
import com.dalrovel.alert.view.TapjoyGuanggaoView;
import com.dalrovel.common.util.DeviceUtils;
import com.dalrovel.common.util.LogUtils;
import com.dalrovel.common.util.StringUtils;
import com.dalrovel.common.util.UponAudio;
import com.dalrovel.common.util.ViewUtils;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.opengl.WYGLSurfaceView;

import dalvik.system.VMRuntime;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * game main activity
 *
 */
public class MainActivity extends BaseActivity implements Director.IDirectorLifecycleListener {
	
	/**
	 * Set in onCreate to the most recently created activity, so other classes can reach it without
	 * holding a reference.
	 */
	public static MainActivity instance;
	
	/**
	 * This class never sets it to true; it only clears it during logout in onActivityResult.
	 */
	public static boolean STARTED = false;
	/**
	 * Set true in onCreate, onStart and doResume, and set false in onStop and during logout.
	 */
	public static boolean RUNNING = false;
	
	private WYGLSurfaceView mGLSurfaceView;

	public static Class<?extends BaseActivity> sourceClass;
	
	/**
	 * Assigned only the first time doResume runs, and then reused. Server callbacks and
	 * onActivityResult use it directly, so they depend on doResume having already run.
	 */
	public MainScene mScene;

	/**
	 * Guards doResume so the MainScene is created, run and pushed onto the scene stack once per
	 * activity instance.
	 */
	public boolean mStarted;
	
	String TAG = "MainActivity";
	
	/**
	 * Built while the activity is being constructed, so the runnables posted to it (the
	 * featured-app popup and the delayed PayPal setup) run on the thread that created the
	 * activity.
	 */
	public Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RUNNING = true;
		mGLSurfaceView = new WYGLSurfaceView(this, false);
		setContentView(mGLSurfaceView);
		// Registers for director lifecycle callbacks. Every listener method below is empty, so the
		// registration has no effect here.
		Director.getInstance().addLifecycleListener(this);
		LogUtils.i("MainActivityDEBUG", " onCreate "+System.currentTimeMillis());
		{
			// Hands the screen density to the engine before any scene is created.
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			Director.setDefaultInDensity(dm.density);
		}
		instance = this;
		// The service is started only when its static flag says it is not already running, and the
		// start call is made off the UI thread.
		if(!NotificationService.STARTED) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Intent serviceIntent = NotificationService.getIntent();
					startService(serviceIntent);
				}
			}).start();
		}
		
		// A player with no boat restarts the beginner mission chain at mission 1 locally.
		// Otherwise progress is fetched from the server, whose success handler uses mScene, which
		// doResume assigns.
		if(AppBase.player !=null) {
			//没有船表示新手任务从头开始
			if(AppBase.player.usingBoat == null) {
				AppBase.currMainMissionId = 1;
				MissionCacheManager.addNewMissionId(1);
			}else {
				getMissionDataFromServer();
			}
		}
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		//检测版本更新
		try {
			// The upgrade prompt needs a known local version (nonzero) that is lower than the
			// server's, plus a nonblank download URL. For example, local 12 against config 13
			// shows the prompt. The upgrade prompt and the event view never appear together.
			if(AppBase.config !=null && AppBase.gameVersionCode!=0 && AppBase.gameVersionCode < AppBase.config.gameVersionCode &&
				AppBase.config.gameUrl !=null && StringUtils.isNotBlank(AppBase.config.gameUrl)) {
				// The view object is not kept; only its construction happens here.
				runOnUiThread(new Runnable() {
					public void run() {
						ConfirmUpgradeGameView view = new ConfirmUpgradeGameView(MainActivity.this);
					}
				});
			}else {
			    //有活动
				if(AppBase.huodong!=null && AppBase.player!=null && AppBase.player.level >=5) {
					new HuoDongView(this,AppBase.huodong,null);
				}
			}
			// The featured-app popup is requested only for players at level 5 or higher, and only
			// when the config enables it.
			if(AppBase.player.level >= 5 && AppBase.config.tapjoyFeature) {
				tapjoyFeature();
			}
			
			//处理Paypal初始化问题
			if(!AppBase.isCN && AppBase.player.level >= 5 && AppBase.config.proloadPapal) {
				if(PayPal.getInstance() ==null || !PayPal.getInstance().isLibraryInitialized() || StringUtils.isBlank(GemDialogActivity._deviceReferenceToken) ) {
					handler.postDelayed(initPaypalLibraryRunnable, 10000);
				}
			}
		}catch(Throwable e) {}
		
		// Shows the daily reward that was loaded before this activity started, if one exists.
		if(AppBase.dailyLoginRewradData !=null) {
			new DailyLoginBonusView(this,AppBase.dailyLoginRewradData);
		}
		
		// Hints to the VM to aim for 60% heap use after a collection.
		VMRuntime.getRuntime().setTargetHeapUtilization(0.6f);
	}

	protected void onStart() {
		super.onStart();
		RUNNING = true;
		updateConfiguration();
		// Opens the Flurry analytics session. onStop closes it, so each start is paired with one
		// stop.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	protected void onDestroy() {
		// Stops the engine before the activity is torn down.
		Director.getInstance().end();
		super.onDestroy();
	}

	/**
	 * Callbacks required by Director.IDirectorLifecycleListener. None of them do anything.
	 */
	public void onDirectorPaused() {
	}

	public void onDirectorResumed() {
	}

	public void onDirectorScreenCaptured(String arg0) {
	}

	public void onSurfaceChanged(int w, int h) {
	}

	public void onSurfaceCreated() {
	}

	public void onSurfaceDestroyed() {
	}

	@Override
	public void onDirectorEnded() {
	}

	@Override
	protected void doPause() {
		// Hides the top scene's skeleton layer and pauses background music. doResume undoes both
		// at its end.
		AppBase.peekScene().hideSkeletonLayer();
		UponAudio.pauseAllBkgMusic();
	}

	@Override
	protected void doResume() {
		RUNNING = true;
		Director.getInstance().resume();
		// If the static player was lost, it is rebuilt from locally stored base info, and the
		// server URL is picked by region. The player is then refreshed from the server together
		// with the missions.
		if(AppBase.player == null) {
			LogUtils.e(TAG, "AppBase.player is null ");
			AppBase.player =  DataParserUtils.playerPaser(AppBase.instance.getBasePlayerInfo());
			AppBase.isCN = DeviceUtils.isCN(MainActivity.this);
			if (AppBase.isCN) {
				UponApiBase.serverUrl = UponApiBase.cn_serverUrl;
			}else {
				UponApiBase.serverUrl = UponApiBase.en_serverUrl;
			}
			if (AppBase.player == null) {
				LogUtils.e(TAG, "AppBase.player is null TOO");
			}
			getPlayerDataFromServer();
			getMissionDataFromServer();
		}
		// Only the first resume creates the scene. Pushing it onto AppBase.sceneStack makes
		// peekScene return it whenever no other scene is on top.
		if (!mStarted) {
			mStarted = true;
			mScene = new MainScene();
			Director.getInstance().runWithScene(mScene);
			AppBase.sceneStack.push(mScene);
		}
		
		// Friends' fleeing sailors are fetched only when flagged and not yet loaded. The flag is
		// reset to 0 before the request, so later resumes do not request again even if this one
		// fails. On success, the right-side button 19 is added.
		if(AppBase.ref > 0 && AppBase.friendsFleeingData == null) {
			AppBase.ref = 0;
			AppBaseApi.instance().friendSeaman(new BaseApiRequestDelegate() {
				public void procFail() {
					LogUtils.e("MainActivity","get friend seaman error");
				}

				@Override
				public void procSucc() {
					JSONObject result = resultDatas.optJSONObject("result");
					if(result !=null) {
						AppBase.friendsFleeingData = DataParserUtils.fleeingSailorsDataParser(result);
						mScene.getSkeletonLayer().addRightBtn(19);
					}
				}
			});
		}
		
		// Works the same way as the friends request above, for the player's own fleeing sailors,
		// and adds button 18 on success.
		if(AppBase.hasFlee > 0 && AppBase.fleeingData == null) {
			AppBase.hasFlee = 0;
			AppBaseApi.instance().fleeSeaman(new BaseApiRequestDelegate() {
				public void procFail() {
					LogUtils.e("MainActivity","get flee seaman error");
				}

				@Override
				public void procSucc() {
					JSONObject result = resultDatas.optJSONObject("result");
					if(result !=null) {
						AppBase.fleeingData = DataParserUtils.fleeingSailorsDataParser(result);
						mScene.getSkeletonLayer().addRightBtn(18);
					}
				}
			});
		}
		
		// When hasNewMsg is 3, the seaman count is refreshed. The default of -1 means a missing
		// field leaves the count unchanged.
		if(AppBase.hasNewMsg == 3) {
			AppBaseApi.instance().getSeamanCount(new BaseApiRequestDelegate() {
				public void procFail() {
				}
				
				@Override
				public void procSucc() {
					int sailorCount = resultDatas.optInt("seamanCount", -1);
					if (sailorCount >= 0 && AppBase.player !=null) {
						AppBase.player.seamanCount = sailorCount;
					}
				}
			});
		}
		
		// The avatar flickers while attrValue is positive.
		if(AppBase.player != null && AppBase.player.attrValue > 0) {
			AppBase.peekScene().flickerAvatar();
		}
		
		// The mission progress check is skipped while the main mission id is 7 or 10.
		if(AppBase.currMainMissionId !=7 && AppBase.currMainMissionId != 10) {
			mScene.checkMissionProgressStatus();
		}
		AppBase.peekScene().showSkeletonLayer();
		AppBase.resumeBkgMusic();
	}

	@Override
	public void doClose() {
		// The back button is handled by the main scene.
		mScene.onBackButton();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Releases audio and drops the cached battle result views and legend dialog resources.
		// onLowMemory frees the same set.
		UponAudio.release();
		RUNNING = false;
		FlurryAgent.onEndSession(this);
		if(LegendDialogActivity.instance!=null) {
			LegendDialogActivity.instance.recycle();
		}
		AttackLegendLostView.recycle();
		AttackLegendWinView.recycle();
		AttackDuelWinView.recycle();
		AttackDuelLostView.recycle();
	}
	
	public void getMissionDataFromServer() {
		// On success, resets the quest cache, parses mission_list into it and redraws the scene's
		// missions. A failure leaves the cache untouched.
		AppBaseApi.instance().getMissionData(new BaseApiRequestDelegate(this) {
			@Override
			public void procFail() {}
			
			@Override
			public void procSucc() {
				MissionCacheManager.initQuest();
				DataParserUtils.questProgressList(resultDatas.optJSONArray("mission_list"));
			    mScene.refreshMission();
			}
		});
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; cancelled dialogs are ignored.
		if(resultCode == RESULT_OK) {
			// The request code packs two bytes: the low byte is the action and the next byte is
			// the layer, and any higher bits are ignored. For example, 260 is 0x104, which gives
			// layer 1 and action 4.
			int actionCode = requestCode & 0xFF;
			int layerCode = (requestCode >> 8) & 0xFF;
			// Layer 1 is the home screen, layer 2 the island, layer 3 the arena and layer 5 a
			// battle result.
			switch (layerCode) {
				//主页
				case 1:
					switch (actionCode) {
	                // A positive errorCode extra goes to the hotel error handler. Otherwise
	                // upgrade animation 2 is played.
	                case 2:
	                case 3:
						if (data != null && data.getIntExtra("errorCode", 0) > 0) {
							((MainBackgroundLayer) mScene.getBackgroundLayer()).processHotelError(data.getIntExtra("errorCode", 0), AppBase.buildHotel);
						}else {
							((MainBackgroundLayer) mScene.getBackgroundLayer()).showUpgradeAnim(2);
						}
					break;
	                case 4:
	                	// When flag is positive, production starts in the first idle cellar, A
	                	// before B. ProduceGoodsActiviy.START blocks a second launch, and its
	                	// break exits the inner switch. If both cellars are busy, a tip is shown
	                	// instead.
	                	if(data !=null && data.getIntExtra("flag", 0) > 0 ) {
	                		if(AppBase.buildCellarA !=null && AppBase.buildCellarA.produceStatus == 0) {
	                			if(ProduceGoodsActiviy.START) {
	                				LogUtils.i(TAG, "ProduceGoodsActiviy start " + ProduceGoodsActiviy.START);
	                				break;
	                			}else {
	                				this.goActivityWithResult(ProduceGoodsActiviy.class, mScene.getBackgroundLayer().getRequestCode(11), "0");
	                				ProduceGoodsActiviy.START = true;
	                			}
	                		}else if(AppBase.buildCellarB !=null && AppBase.buildCellarB.produceStatus == 0) {
	                			if(ProduceGoodsActiviy.START) {
	                				LogUtils.i(TAG, "ProduceGoodsActiviy start " + ProduceGoodsActiviy.START);
	                				break;
	                			}else {
	                				this.goActivityWithResult(ProduceGoodsActiviy.class, mScene.getBackgroundLayer().getRequestCode(12), "1");
	                				ProduceGoodsActiviy.START = true;
	                			}
	                		}else {
	                			ViewUtils.showSystemTip(R.string.common_both_cellars_producing, this);
	                		}
	                	}else {
	                		if (data != null && data.getIntExtra("errorCode", 0) > 0) {
	    						((MainBackgroundLayer) mScene.getBackgroundLayer()).processHotelError(data.getIntExtra("errorCode", 0), AppBase.buildHotel);
	    					}else {
	    						((MainBackgroundLayer) mScene.getBackgroundLayer()).showProduceTimeLabel(2);
	    					}
	                	}
					break;
	                // Actions 5 and 6 report cellar A upgrades, and actions 8 and 9 report cellar
	                // B upgrades, each with its own error handler.
	                case 5:
					case 6:
						if (data != null && data.getIntExtra("errorCode", 0) > 0) {
							((MainBackgroundLayer) mScene.getBackgroundLayer()).processCellarAError(data.getIntExtra("errorCode", 0), AppBase.buildCellarA);
						}else {
							((MainBackgroundLayer) mScene.getBackgroundLayer()).showUpgradeAnim(0);
						}
					break;
	                case 8:
					case 9:
						if (data != null && data.getIntExtra("errorCode", 0) > 0) {
							((MainBackgroundLayer) mScene.getBackgroundLayer()).processCellarBError(data.getIntExtra("errorCode", 0), AppBase.buildCellarB);
						}else {
							((MainBackgroundLayer) mScene.getBackgroundLayer()).showUpgradeAnim(1);
						}
					break;
	                // Actions 11 and 12 finish production in cellar A and cellar B, showing
	                // production label 0 or 1 respectively.
	                case 11:
	                	if (data != null && data.getIntExtra("errorCode", 0) > 0) {
							((MainBackgroundLayer) mScene.getBackgroundLayer()).processCellarAError(data.getIntExtra("errorCode", 0), AppBase.buildCellarA);
						}else {
							//完成生产啤酒
							((MainBackgroundLayer) mScene.getBackgroundLayer()).showProduceTimeLabel(0);
						}
	                	break;
	                case 12:
	                	
	                	if (data != null && data.getIntExtra("errorCode", 0) > 0) {
							((MainBackgroundLayer) mScene.getBackgroundLayer()).processCellarBError(data.getIntExtra("errorCode", 0), AppBase.buildCellarB);
						}else {
							((MainBackgroundLayer) mScene.getBackgroundLayer()).showProduceTimeLabel(1);
						}
	                	break;
	                // Actions 19 and 20 both redraw building 6.
	                case 19:
	                case 20:
	                	((MainBackgroundLayer) mScene.getBackgroundLayer()).replaceBuild(6);
	                	break;
	                // All of these actions only need the scene data redrawn.
	                case 7:
					case 10:
					case 13:
					case 15:
					case 17:
						mScene.refreshData();
						break;
					// Actions 22 and 23 refresh the gem count. The battle scene is pushed only
					// when the stored attack result has at least one attack sequence. Only action
					// 22 also clears packPropsFunctions.
					case 22:
						//确定挑战BOSS
						mScene.getSkeletonLayer().refreshGem();
						AppBase.packPropsFunctions = null;
						if(AppBase.currentAttackResult !=null && AppBase.currentAttackResult.atkSeqs !=null && AppBase.currentAttackResult.atkSeqs.size() > 0) {
							AppBase.pushScene(new PvpScene(AppBase.currentAttackResult));
						}
						break;
					case 23:
						//确定挑战玩家
						mScene.getSkeletonLayer().refreshGem();
						if(AppBase.currentAttackResult !=null && AppBase.currentAttackResult.atkSeqs !=null && AppBase.currentAttackResult.atkSeqs.size() > 0) {
							AppBase.pushScene(new PvpScene(AppBase.currentAttackResult));
						}
				}
				
					break;
				//岛
				case 2:
					switch (actionCode) {
					// A mission id of 0 only refreshes the mission display. Otherwise, when the
					// main mission is 11 the top scene is popped first, and the mission is then
					// processed on whatever scene is now on top. After either path, the world map
					// opens once beginner missions are over and an island is selected.
					case 5:
						if(AppBase.currMissionId == 0) {
							AppBase.peekScene().refreshMission();
						}else {
							if(AppBase.currMainMissionId == 11) {
								AppBase.popScene();
							}
							AppBase.peekScene().processMission(AppBase.currMissionId);
						}
						if(!AppBase.isNewHandMission() && AppBase.currIslandId > 0) {
							AppBase.peekScene().showWorldMap();
						}
						break;
					// Opens the other player's scene if one was chosen. During main mission 7 it
					// also advances that mission.
					case 7:
						if(AppBase.otherPlayerVO!=null) {
							AppBase.pushScene(new OtherScene(AppBase.otherPlayerVO));
							if(AppBase.currMainMissionId == 7) {
								AppBase.peekScene().processMission(AppBase.currMainMissionId);
							}
						} 
						break;						
					// actionType 2 reloads the configuration, building names, island list and
					// missions. actionType 1 logs out: it clears cached data, resets both static
					// flags and finishes the activity.
					case 12:
						if(data !=null) {
							int actionType = data.getIntExtra("actionType", 0);
							if(actionType == 2) {
								updateConfiguration();
								mScene.refreshBuildingName();
								getIslandListFromServer();
								getMissionDataFromServer();
							}else if(actionType ==1) {
								//注销
								AppBase.clearAllCacheData();
								UponAudio.release();
								STARTED = false;
								RUNNING = false;
								this.finish();
								System.gc();
							}
						}
						break;
					case 1:
					case 2:
					case 11:
						mScene.refreshAvatarData();
						break;
					// actionType 2 starts a battle and 1 visits a player. 3 launches production
					// with code 260, which decodes to layer 1, action 4, so its result comes back
					// to the cellar case above.
					case 90:
						if(data !=null) {
							int actionType = data.getIntExtra("actionType", 0);
							if(actionType == 2) {
								if(AppBase.currentAttackResult !=null && AppBase.currentAttackResult.atkSeqs !=null && AppBase.currentAttackResult.atkSeqs.size() > 0) {
									AppBase.pushScene(new PvpScene(AppBase.currentAttackResult));
								}
							}else if(actionType==1) {
								if(AppBase.otherPlayerVO!=null) {
									AppBase.pushScene(new OtherScene(AppBase.otherPlayerVO));
								} 
							}else if(actionType == 3) {
								if(ProduceGoodsActiviy.START) {
		                			LogUtils.i(TAG, "ProduceGoodsActiviy start " + ProduceGoodsActiviy.START);
		                			break;
		                		}else {
									this.goActivityWithResult(ProduceGoodsActiviy.class, 260, "2");
									ProduceGoodsActiviy.START = true;
		                		}
							}
						}
						break;
					}
					break;
				//演武场
				case 3:
					// Arena results mirror the island cases 7 and 90. Action 1 only redraws the
					// scene data.
					switch (actionCode) {
					case 1:
						mScene.refreshData();
						break;
					case 7:
						if(AppBase.otherPlayerVO!=null) {
							AppBase.pushScene(new OtherScene(AppBase.otherPlayerVO));
						}
						break;
					case 90:
						if(data !=null) {
							int actionType = data.getIntExtra("actionType", 0);
							if(actionType == 2) {
								if(AppBase.currentAttackResult !=null && AppBase.currentAttackResult.atkSeqs !=null && AppBase.currentAttackResult.atkSeqs.size() > 0) {
									AppBase.pushScene(new PvpScene(AppBase.currentAttackResult));
								} 
							}else if(actionType==1) {
								if(AppBase.otherPlayerVO!=null) {
									AppBase.pushScene(new OtherScene(AppBase.otherPlayerVO));
								} 
							}else if(actionType == 3){
								if(ProduceGoodsActiviy.START) {
		                			LogUtils.i(TAG, "ProduceGoodsActiviy start " + ProduceGoodsActiviy.START);
		                			break;
		                		}else {
									this.goActivityWithResult(ProduceGoodsActiviy.class, 260, "2");
									ProduceGoodsActiviy.START = true;
								}
							}
						}
						break;
					}
					break;
				//胜利或失败
				case 5:
					switch(actionCode) {
					}
					break;
			}
		}
		
	}

	/**
	 * Logs in again and shows the daily bonus only if the response has parseable dailyLoginData.
	 */
	public void login() {
		AppBaseApi.instance().login(new BaseApiRequestDelegate() {
			public void procFail() {}
			
			@Override
			public void procSucc() {
				DailyLoginRewradData rewradData = DataParserUtils.dailyLoginRewradDataParser(resultDatas.optJSONObject("dailyLoginData"));
				if(rewradData !=null) {
					new DailyLoginBonusView(MainActivity.this,rewradData);
				}
			}
		
		});
		
		
	}
	
	/**
	 * The player is replaced only when parsing succeeds. Buildings 2, 0 and 1 are then redrawn and
	 * the scene data refreshed; a failure is only logged.
	 */
	public void getPlayerDataFromServer() {
		AppBaseApi.instance().getGameData(new BaseApiRequestDelegate() {
			public void procFail() {
				LogUtils.e(MainActivity.this.TAG, "getPlayerDataFromServer procFail");
			}

			@Override
			public void procSucc() {
				Player player = DataParserUtils.playerPaser(resultDatas);
				if (player != null) {
					AppBase.player =  player;
					((MainBackgroundLayer) mScene.getBackgroundLayer()).replaceBuild(2);
					((MainBackgroundLayer) mScene.getBackgroundLayer()).replaceBuild(0);
					((MainBackgroundLayer) mScene.getBackgroundLayer()).replaceBuild(1);
					(mScene).refreshData();
				}
			}
		});
	}
	
	/**
	 * The island list is replaced only by a nonempty parsed list, so an empty or failed response
	 * keeps the previous list.
	 */
	public void getIslandListFromServer() {
		AppBaseApi.instance().getIslandList(new BaseApiRequestDelegate() {
					public void procFail() { 
					}

					@Override
					public void procSucc() {
						ArrayList<IslandSimple> islandSimpleList = DataParserUtils.islandSimpleListParser(resultDatas.optJSONArray("islandList"));
						if (islandSimpleList != null && islandSimpleList.size() > 0) {
							AppBase.islandList = islandSimpleList;
						}
					}
				});
	}
	
	/**
	 * Lets code running on the GL thread post work to the UI thread of the activity that owns the
	 * director.
	 */
	public void runOnUiThreadCalledInGL(Runnable runnable) {
		((Activity) Director.getInstance().getContext()).runOnUiThread(runnable);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	//tapjoy功能
	class TapjoyGuangGaoRunnable implements Runnable{
		/**
		 * Carries the featured-app response into a runnable so the popup view is built on the
		 * handler's thread.
		 */
		TapjoyFeaturedAppObject featuredAppObject; 
		public void run() {
			new TapjoyGuanggaoView(MainActivity.this,featuredAppObject);
		}
		public TapjoyGuangGaoRunnable(TapjoyFeaturedAppObject featuredAppObject) {
			this.featuredAppObject = featuredAppObject;
		}
		
	}
	
	/**
	 * The connection is made only when no instance exists yet; later calls reuse it.
	 */
	private void tapjoyFeature() {
		    if (TapjoyConnect.getTapjoyConnectInstance() == null) {
		        TapjoyConnect.requestTapjoyConnect(this, "YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY");
		    }
	       // Sets the number of times the featured app popup should display per session.
	        TapjoyConnect.getTapjoyConnectInstance().setFeaturedAppDisplayCount(6);
	        
	        TapjoyConnect.getTapjoyConnectInstance().getFeaturedApp(new TapjoyFeaturedAppNotifier() {
	        		    
	            @Override
	            public void getFeaturedAppResponseFailed(String error) {
	            	 LogUtils.e(TAG, " getFeaturedAppResponseFailed" + error);
	            }
	        		    
				@Override
				public void getFeaturedAppResponse(
						TapjoyFeaturedAppObject featuredAppObject) {
					// Posts the popup to handler instead of building it inside the callback.
					handler.post(new TapjoyGuangGaoRunnable(featuredAppObject));
				}
	        });
	    
	}
	
	/**
	 * Scheduled by onCreate with a 10-second delay.
	 */
	Runnable initPaypalLibraryRunnable = new Runnable() {
		@Override
		public void run() {
			initPaypalLibrary();
		}
	}; 
	
	private void initPaypalLibrary(){
		// The device token result goes to PaypalResultDelegate. The language is then set on the
		// shared PayPal instance.
		PayPal.fetchDeviceReferenceTokenWithAppID(MainActivity.this, "YOUR_PAYPAL_APP_ID",1, new PaypalResultDelegate());
		PayPal.getInstance().setLanguage("en_US");
	}
	
	@Override
	public void onLowMemory() {
		// Frees the same cached result views and legend dialog resources as onStop.
		super.onLowMemory();
		AttackLegendLostView.recycle();
		AttackLegendWinView.recycle();
		AttackDuelWinView.recycle();
		AttackDuelLostView.recycle();
		if(LegendDialogActivity.instance!=null) {
			LegendDialogActivity.instance.recycle();
		}
	}
	
}
