// Stand-in for the Tapjoy SDK (ads, not rebuilt): no network; the offer wall opens nothing, the featured app is this game.
package com.tapjoy;

import android.content.Context;

public class TapjoyConnect {

	private static TapjoyConnect instance;

	private final Context context;
	private String userId;
	// how many more times the featured app may be shown; negative means no limit
	private int featuredAppDisplaysLeft = -1;

	private TapjoyConnect(Context context) {
		this.context = context.getApplicationContext();
	}

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		instance = new TapjoyConnect(context);
	}

	/** Null until requestTapjoyConnect has run. */
	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void setUserID(String userId) {
		this.userId = userId;
	}

	/** The offer wall is Tapjoy's web page; nothing is opened. */
	public void showOffers() {
	}

	public void setFeaturedAppDisplayCount(int count) {
		featuredAppDisplaysLeft = count;
	}

	/** Answers on the caller's thread with a featured app that points at this game in the market. */
	public void getFeaturedApp(TapjoyFeaturedAppNotifier notifier) {
		if (featuredAppDisplaysLeft == 0) {
			notifier.getFeaturedAppResponseFailed("featured app display count reached for user " + userId);
			return;
		}
		if (featuredAppDisplaysLeft > 0) {
			featuredAppDisplaysLeft--;
		}
		TapjoyFeaturedAppObject app = new TapjoyFeaturedAppObject();
		app.name = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
		app.cost = "Free";
		app.amount = 10;
		// no icon without the network
		app.iconURL = "";
		app.redirectURL = "market://details?id=" + context.getPackageName();
		notifier.getFeaturedAppResponse(app);
	}
}
