/*
 * Base class for the app's activities: it keeps a screen-dim wake lock while the activity is
 * resumed, sends Back to doClose, and offers shared helpers for starting activities, a waiting
 * overlay, quick-purchase dialogs and animated finger guide overlays. Each purchase flow follows
 * one pattern: use the props record cached in a static AppBase field, or else fetch it once by
 * props id through AppBaseApi, then show a CommonBuyPropsView. Its confirm callback shows the
 * waiting overlay, calls the buy API, updates AppBase.player locally and refreshes coins and gems
 * when the activity is a DialogActivity. Subclasses implement doPause, doResume and doClose, which
 * run after the wake lock is released or acquired.
 */
package com.dalrovel.alert.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import com.tapjoy.TapjoyConnect;
import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.dialog.DialogActivity;
import com.dalrovel.alert.activity.dialog.GemDialogActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.http.UponApiBase;
import com.dalrovel.alert.http.api.BaseApiRequestDelegate;
import com.dalrovel.alert.http.api.CommonRequestDelete;
import com.dalrovel.alert.http.api.DataParserUtils;
import com.dalrovel.alert.view.BaseView;
import com.dalrovel.alert.view.CommonBuyPropsView;
import com.dalrovel.alert.view.ConfirmUpgradeVipView;
import com.dalrovel.alert.view.ConfirmView1;
import com.dalrovel.common.util.DeviceUtils;
import com.dalrovel.common.util.LogUtils;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.ProcessingView;
import com.dalrovel.common.view.SoundEffectsClickListener;

/**
 * 所有Activity的基类
 * 
 */
public abstract class BaseActivity extends Activity {

	/** PowerManager.WakeLock */
	private PowerManager.WakeLock mWakeLock;

	/**
	 * Created lazily by the first showProcessView and reused by later calls; hidenProcessView does
	 * nothing until that first show.
	 */
	private ProcessingView processingView;
	
	/**
	 * One flag per props fetch. Each is set before its request and cleared in both procSucc and
	 * procFail, so repeated taps while a fetch is pending start no second request. The flags
	 * belong to the activity instance, while the fetched props are cached in static AppBase
	 * fields.
	 */
	boolean isGettingStoreRecomCoinProps = false;
	boolean isGettingStoreRecomVIPProps = false;
	boolean isGettingStoreSeamanProps = false;
	boolean isGettingStoreFoodProps = false;
	
	/**
	 * 在需要显示等待层的地方调用该方法
	 */
	public void showProcessView() {
		if (processingView == null) {
			processingView = new ProcessingView(this);
		}
		ViewUtils.showOverlay(processingView);
	}
	
	/**
	 * 隐藏等待层
	 */
	public void hidenProcessView() {
		if (processingView != null) {
			ViewUtils.hideOverlay(processingView);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 释放唤醒锁
	 */
	private void releaseWakeLock() {
		// A lock is reference-counted by default, and releasing one that is not held throws. That
		// can happen here when acquire failed for lack of permission.
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The lock is released before the subclass hook runs.
		releaseWakeLock();
		doPause();
	}

	/**
	 * 界面pause的钩子
	 */
	protected abstract void doPause();

	@Override
	protected void onResume() {
		super.onResume();
		// acquireWakeLock builds a fresh lock on every resume, replacing the previous reference.
		// Paired with the release in onPause, this keeps the screen on only while this activity is
		// in the foreground.
		acquireWakeLock();
		doResume();
	}

	/**
	 * 获取唤醒锁
	 */
	private void acquireWakeLock() {
		// 获取PowerManager.WakeLock
		mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
				.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
						"BaseActivity");
		// Without the WAKE_LOCK permission, acquire throws SecurityException. The error is logged
		// and the activity carries on without keeping the screen on.
		try {
			mWakeLock.acquire();
		} catch (SecurityException e) {
			LogUtils
					.e("BaseActivity",
							"You have to add\n\t<uses-permission android:name=\"android.permission.WAKE_LOCK\"/>\nto your AndroidManifest.xml ");
		}
	}

	/**
	 * 界面resume的钩子
	 */
	protected abstract void doResume();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on ACTION_DOWN is consumed (true is returned) and handed to doClose, so the
		// activity closes only if doClose does it. Every other key goes to the superclass.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// 点击了back键
			doClose();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 关闭界面时的操作
	 */
	public abstract void doClose();

	/**
	 * 切换界面
	 * 
	 * @param params
	 * @param activityClazz
	 */
	public void goActivity(String[] params,
			Class<? extends Activity> activityClazz) {
		Intent intent = new Intent();
		intent.setClass(this, activityClazz);
		// The target reads its arguments from the String array extra "params"; with null, no extra
		// is added.
		if (params != null) {
			intent.putExtra("params", params);
		}
		startActivity(intent);
	}	

	public void goActivityWithResult(Class<? extends Activity> activityClazz, int requestCode, String...params) {
		Intent intent = new Intent();
		intent.setClass(this, activityClazz);
		// With varargs, calling with no params passes an empty array rather than null, so the
		// extra is still added. It is skipped only when null is passed explicitly.
		if (params != null) {
			intent.putExtra("params", params);
		}
		startActivityForResult(intent, requestCode);
	}
	

	public void showGemLessConfirmView() {
		ViewUtils.showOverlay(new ConfirmView1(R.layout.confirm_gemless_view, this, new BaseView.CallBack() {
			@Override
			public void call() {
				// The static START flag prevents launching a second GemDialogActivity while one is
				// marked as started. It is set right after startActivity.
				if (!GemDialogActivity.START) {
					goActivity(null, GemDialogActivity.class);
					GemDialogActivity.START = true;
				}
			}
		}));
	}

	public void showCoinLessConfirmView() {
		// A cached record is shown at once. Otherwise props id 28 is fetched, and the same id is
		// used for the purchase in showRecommCoinPropsView.
		if (AppBase.storeRecomCoinProps != null ) {
			showRecommCoinPropsView();
		} else {
			if (!isGettingStoreRecomCoinProps) {
				isGettingStoreRecomCoinProps = true;
				AppBaseApi.instance().getPropsVOByPropsId(28, new BaseApiRequestDelegate() {
					@Override
					public void procSucc() {
						isGettingStoreRecomCoinProps = false;
						// Caching the parsed record lets later calls skip the request. If parsing
						// yields null, nothing is shown and the next call fetches again.
						AppBase.storeRecomCoinProps = DataParserUtils.propsParser(resultDatas.optJSONObject("props"));
						if (AppBase.storeRecomCoinProps != null) {
							showRecommCoinPropsView();
						}
					}
					
					@Override
					public void procFail() {
						// Clearing the flag on failure lets the next tap retry the fetch.
						isGettingStoreRecomCoinProps = false;
					}
				});
			}
		}
	}
	
	private void showRecommCoinPropsView() {
		ViewUtils.showOverlay(new CommonBuyPropsView(this, AppBase.storeRecomCoinProps, new BaseView.CallBack() {
			@Override
			public void call() {
				showProcessView();
				AppBaseApi.instance().buyAndUseCoinSmall(28, new CommonRequestDelete(BaseActivity.this, 0) {
					@Override
					public void procSucc() {
						// Counts are updated locally from the response. Coins rise by addCoinCount
						// and gems drop by the cached priceCount. For example, with 100 gems,
						// addCoinCount 500 and priceCount 10, the player ends with 500 more coins
						// and 90 gems.
						int coinCount = resultDatas.optInt("addCoinCount");
						AppBase.player.coinCount += coinCount;
						AppBase.player.gemCount -= AppBase.storeRecomCoinProps.priceCount;
						// Only a DialogActivity gets its coin and gem display refreshed here.
						if (BaseActivity.this instanceof DialogActivity) {
							((DialogActivity) BaseActivity.this).updateCoinAndGems();
						}
						hidenProcessView();
					}
				});
			}
		}));
	}
	
	@Deprecated
	public void showUpgradeVipConfirmViewOld() {
		ViewUtils.showOverlay(new ConfirmUpgradeVipView(this, R.string.confirm_upgrade_vip_title_common, new BaseView.CallBack() {
			@Override
			public void call() {
				// This flow uses a fixed price of 1700 gems, checked locally. With 1699 gems, the
				// gem-shortage dialog opens and no request is made. With exactly 1700, the upgrade
				// proceeds and leaves 0 gems.
				if (AppBase.player.gemCount < 1700) {
					showGemLessConfirmView();
				} else {
					showProcessView();
					AppBaseApi.instance().upgradeVIP(new CommonRequestDelete(BaseActivity.this, 0) {
						@Override
						public void procSucc() {
							AppBase.player.vipStatus = 1;
							ViewUtils.showSystemTip(R.string.confirm_upgrade_vip_success, BaseActivity.this);
							AppBase.player.gemCount -= 1700;
							if (BaseActivity.this instanceof DialogActivity) {
								((DialogActivity) BaseActivity.this).updateCoinAndGems();
							}
							hidenProcessView();
						}
					});
				}
			}
		}));
	}
	
	public void showUpgradeVipConfirmView() {
		// Same cache-or-fetch pattern as the coin flow, using props id 26 for both the fetch and
		// the purchase.
		if (AppBase.storeRecomVipProps != null ) {
			showRecommVIPPropsView();
		} else {
			if (!isGettingStoreRecomVIPProps) {
				isGettingStoreRecomVIPProps = true;
				AppBaseApi.instance().getPropsVOByPropsId(26, new BaseApiRequestDelegate() {
					@Override
					public void procSucc() {
						isGettingStoreRecomVIPProps = false;
						AppBase.storeRecomVipProps = DataParserUtils.propsParser(resultDatas.optJSONObject("props"));
						if (AppBase.storeRecomVipProps != null) {
							showRecommVIPPropsView();
						}
					}
					
					@Override
					public void procFail() {
						isGettingStoreRecomVIPProps = false;
					}
				});
			}
		}		
	}
	
	private void showRecommVIPPropsView() {
		ViewUtils.showOverlay(new CommonBuyPropsView(this, AppBase.storeRecomVipProps, new BaseView.CallBack() {
			@Override
			public void call() {
				showProcessView();
				AppBaseApi.instance().buyAndUseVipProps(26, new CommonRequestDelete(BaseActivity.this, 0) {
					@Override
					public void procSucc() {
						// VIP is set locally. The remaining time is set to the fixed 86400 rather
						// than read from the response.
						AppBase.player.vipStatus = 1;
						AppBase.player.vipRemainTime = 86400;
						ViewUtils.showSystemTip(R.string.confirm_upgrade_vip_success, BaseActivity.this);
						AppBase.player.gemCount -= AppBase.storeRecomVipProps.priceCount;
						if (BaseActivity.this instanceof DialogActivity) {
							((DialogActivity) BaseActivity.this).updateCoinAndGems();
						}
						hidenProcessView();
					}
				});
			}
		}));
	}
	
	public void showSeamanPropsConfirmView(final QuickBuyCallback quickBuyCallback) {
		// Same cache-or-fetch pattern with props id 32. quickBuyCallback is passed through
		// unchanged and runs only after a successful purchase.
		if (AppBase.storeSeamanProps != null ) {
			showReccomSeamanPropsView(quickBuyCallback);
		} else {
			if (!isGettingStoreSeamanProps) {
				isGettingStoreSeamanProps = true;
				AppBaseApi.instance().getPropsVOByPropsId(32, new BaseApiRequestDelegate() {
					@Override
					public void procSucc() {
						isGettingStoreSeamanProps = false;
						AppBase.storeSeamanProps = DataParserUtils.propsParser(resultDatas.optJSONObject("props"));
						if (AppBase.storeSeamanProps != null) {
							showReccomSeamanPropsView(quickBuyCallback);
						}
					}
					
					@Override
					public void procFail() {
						isGettingStoreSeamanProps = false;
					}
				});
			}
		}
	}
	
	private void showReccomSeamanPropsView(final QuickBuyCallback quickBuyCallback) {
		ViewUtils.showOverlay(new CommonBuyPropsView(this, AppBase.storeSeamanProps, new BaseView.CallBack() {
			@Override
			public void call() {
				showProcessView();
				AppBaseApi.instance().buyAndUseSeamanProps(32, new CommonRequestDelete(BaseActivity.this, 0) {
					@Override
					public void procSucc() {
						hidenProcessView();
						// seamanCount is replaced with the server's total rather than increased,
						// unlike the coin flow.
						AppBase.player.seamanCount = resultDatas.optInt("seamanCount");
						ViewUtils.showSystemTip(R.string.common_success, BaseActivity.this);
						AppBase.player.gemCount -= AppBase.storeSeamanProps.priceCount;
						if (BaseActivity.this instanceof DialogActivity) {
							((DialogActivity) BaseActivity.this).updateCoinAndGems();
						}
						// Runs last, after the counts and the display are updated, so the callback
						// sees the new seamanCount.
						if (quickBuyCallback != null) {
							quickBuyCallback.callback();
						}
					}
				});
			}
		}));
	}
	
	public void showFoodPropsConfirmView(final QuickBuyCallback quickBuyCallback) {
		// Same cache-or-fetch pattern with props id 33, carrying quickBuyCallback through to the
		// purchase.
		if (AppBase.storeFoodProps != null ) {
			showReccomFoodPropsView(quickBuyCallback);
		} else {
			if (!isGettingStoreFoodProps) {
				isGettingStoreFoodProps = true;
				AppBaseApi.instance().getPropsVOByPropsId(33, new BaseApiRequestDelegate() {
					@Override
					public void procSucc() {
						isGettingStoreFoodProps = false;
						AppBase.storeFoodProps = DataParserUtils.propsParser(resultDatas.optJSONObject("props"));
						if (AppBase.storeFoodProps != null) {
							showReccomFoodPropsView(quickBuyCallback);
						}
					}
					
					@Override
					public void procFail() {
						isGettingStoreFoodProps = false;
					}
				});
			}
		}
	}
	
	private void showReccomFoodPropsView(final QuickBuyCallback quickBuyCallback) {
		ViewUtils.showOverlay(new CommonBuyPropsView(this, AppBase.storeFoodProps, new BaseView.CallBack() {
			@Override
			public void call() {
				showProcessView();
				AppBaseApi.instance().buyAndUseFoodProps(33, new CommonRequestDelete(BaseActivity.this, 0) {
					@Override
					public void procSucc() {
						hidenProcessView();
						// foodCount is overwritten with the server's total, and the optional
						// callback runs after the gem deduction.
						AppBase.player.foodCount = resultDatas.optInt("foodCount");
						ViewUtils.showSystemTip(R.string.common_success, BaseActivity.this);
						AppBase.player.gemCount -= AppBase.storeFoodProps.priceCount;
						if (BaseActivity.this instanceof DialogActivity) {
							((DialogActivity) BaseActivity.this).updateCoinAndGems();
						}
						if (quickBuyCallback != null) {
							quickBuyCallback.callback();
						}
					}
				});
			}
		}));
	}
	
	/**
	 * Invoked once after a successful seaman or food purchase; callers may pass null to skip it.
	 */
	public interface QuickBuyCallback {
		void callback();
	}
	
	/**
	 * position needs at least two elements: [0] is the screen x and [1] is the screen y of the
	 * finger button. The clickable layer absorbs touches outside the button. This overload never
	 * hides the layer, so the listener must do it.
	 */
	public void showGuideLayer(int[] position, View.OnClickListener listener) {
		LogUtils.i("BaseActivity", position[0] + " " + position[1]);
		final AbsoluteLayout asl = new AbsoluteLayout(this);
		final Button btn = new Button(this);
		// Posting defers setting the background and calling start() until the button is attached
		// to a window. An AnimationDrawable started before that may not animate.
		btn.post(new Runnable() {
			@Override
			public void run() {
				btn.setBackgroundResource(R.drawable.finger);
				// The cast needs R.drawable.finger to be an animation drawable; any other drawable
				// type throws ClassCastException.
				AnimationDrawable ad = (AnimationDrawable)btn.getBackground();
				ad.start();
			}
		});
		btn.setOnClickListener(listener);
		asl.addView(btn, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, position[0], position[1]));
		asl.setClickable(true);
		asl.requestFocus();
        asl.setFocusable(true);
        asl.setFocusableInTouchMode(true);
		ViewUtils.showOverlay(asl);
	}
	
	/**
	 * Reassigned by each call to the GuideCallback overload. Its posted runnable reads this field
	 * when it runs, not when it was posted.
	 */
	int[] fingerPosition;
	
	public void showGuideLayer(final View sourceView, final int left, final View.OnClickListener listener) {
		// Posting waits until sourceView is laid out, so getLocationOnScreen returns real
		// coordinates. left shifts only x: a view at (120, 300) with left 40 puts the finger at
		// (160, 300).
		sourceView.post(new Runnable() {
			@Override
			public void run() {
				int[] position = new int[2];
				sourceView.getLocationOnScreen(position);
				position[0] += left;
				showGuideLayer(position, listener);
			}
		});
		
	}

	/**
	 * Like the listener overload, but it adds both offsets: a view at (120, 300) with left 40 and
	 * top 20 puts the finger at (160, 320). Tapping the finger hides the layer itself.
	 */
	public void showGuideLayer(final View sourceView, final int left, final int top, final GuideCallback guideCallback) {
		fingerPosition = new int[2];
		sourceView.post(new Runnable() {
			@Override
			public void run() {
				sourceView.getLocationOnScreen(fingerPosition);
				fingerPosition[0] += left;
				fingerPosition[1] += top;
				final AbsoluteLayout asl = new AbsoluteLayout(BaseActivity.this);
				final Button btn = new Button(BaseActivity.this);
				btn.post(new Runnable() {
					@Override
					public void run() {
						btn.setBackgroundResource(R.drawable.finger);
						AnimationDrawable ad = (AnimationDrawable)btn.getBackground();
						ad.start();
					}
				});
				btn.setOnClickListener(new SoundEffectsClickListener() {
					@Override
					public void click(View v) {
						// The layer is removed before guideCallback runs, so the callback can show
						// the next guide without stacking layers.
						ViewUtils.hideOverlay(asl);
						if (guideCallback != null) {
							guideCallback.callback();
						}
					}
				});
				asl.addView(btn, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, fingerPosition[0], fingerPosition[1]));
				asl.setClickable(true);
				asl.requestFocus();
		        asl.setFocusable(true);
		        asl.setFocusableInTouchMode(true);
				ViewUtils.showOverlay(asl);
			}
		});
		
	}
	
	public interface GuideCallback {
		void callback();
	}
	
	public void showOffers() {
		// Tapjoy is connected only when no instance exists yet. The player ID is set as the user
		// ID on every call, before the offer wall is shown.
		if (TapjoyConnect.getTapjoyConnectInstance() == null) {
			//初始化tapjoy
			TapjoyConnect.requestTapjoyConnect(this, "YOUR_TAPJOY_APP_ID",
				"YOUR_TAPJOY_SECRET_KEY");
		}
		TapjoyConnect.getTapjoyConnectInstance().setUserID(String.valueOf(AppBase.instance.getPlayerId()));
		TapjoyConnect.getTapjoyConnectInstance().showOffers();
	}
	
	public void updateConfiguration() {
		
	}
	
	/**
	 * 检查是否是中文地区，据此切换服务器地址
	 */
	public void checkIsCN() {
		// The server is chosen from DeviceUtils.isCN. The result is written to the static
		// UponApiBase.serverUrl, so requests issued before this runs use whatever URL was set
		// then.
		AppBase.isCN = DeviceUtils.isCN(this);
		if (AppBase.isCN) {
			UponApiBase.serverUrl = UponApiBase.cn_serverUrl;
		} else {
			UponApiBase.serverUrl = UponApiBase.en_serverUrl;
		}
	}
}
