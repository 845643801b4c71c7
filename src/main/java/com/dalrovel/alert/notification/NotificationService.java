package com.dalrovel.alert.notification;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.dalrovel.alert.app.AppBase;
import com.dalrovel.common.util.LogUtils;

/**
 * Keeps the push connection (XmppManager) for as long as it runs: connects when created, off the
 * main thread, and disconnects when destroyed. Notifications are posted on the main thread.
 */
public class NotificationService extends Service {
	private static final String LOGTAG = "Notification_NotificationService";
	public static boolean STARTED = false;
	XmppManager xmppManager;

	public static Intent getIntent() {
		return new Intent(AppBase.instance, NotificationService.class);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.d(LOGTAG, "onCreate()...");
		STARTED = true;
		xmppManager = new XmppManager(this, new Handler(Looper.getMainLooper()));
		new Thread(new Runnable() {
			public void run() {
				xmppManager.clearTask();
				xmppManager.connect();
				xmppManager.runTask();
			}
		}).start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		LogUtils.d(LOGTAG, "onDestroy()...");
		STARTED = false;
		xmppManager.disconnect();
		super.onDestroy();
	}
}
