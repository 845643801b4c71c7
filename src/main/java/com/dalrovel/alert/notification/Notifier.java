/*
 * Shows a system notification that, when tapped, opens LoadingActivity carrying the id, title,
 * message and uri as extras. The constructor fetches the NotificationManager once; each notify
 * call builds a new Notification and PendingIntent under a random id, so repeated calls add
 * separate entries.
 */
package com.dalrovel.alert.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.LoadingActivity;
import com.dalrovel.common.util.LogUtils;

import java.util.Random;

public class Notifier {
	private static final String LOGTAG = "Notification_Notifier";
	private static final Random random = new Random(System.currentTimeMillis());
	private Context context;
	private NotificationManager notificationManager;

	public Notifier(Context context) {
		this.context = context;
		this.notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void notify(String notificationId, String title,
			String message, String uri) {
		
		LogUtils.d(LOGTAG, "notify()...");
        
        Notification notification = new Notification();

        notification.icon = R.drawable.notification;
        
        // Assigned with = first so the later |= adds vibration on top of lights instead of
        // dropping it.
        notification.defaults = Notification.DEFAULT_LIGHTS;
        
        // Auto-cancel removes the entry from the status bar once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        
        notification.defaults |= Notification.DEFAULT_VIBRATE; 
        
        notification.when = System.currentTimeMillis();
        notification.tickerText = message;
        
        final Intent launchIntent = new Intent(context, LoadingActivity.class);
        
        launchIntent.putExtra("NOTIFICATION_ID", notificationId);
        launchIntent.putExtra("NOTIFICATION_TITLE", title);
        launchIntent.putExtra("NOTIFICATION_MESSAGE", message);
        launchIntent.putExtra("NOTIFICATION_URI", uri);
        
        // NEW_TASK lets the launch work from a non-activity context; SINGLE_TOP with CLEAR_TOP
        // reuses an existing LoadingActivity instead of stacking another.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	
        // The notification id doubles as the request code, so each notification keeps its
        // own PendingIntent and its own extras.
        int notifyId = random.nextInt();
        // FLAG_UPDATE_CURRENT replaces the extras if a PendingIntent with the same request code
        // already exists.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notifyId, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setLatestEventInfo(context, title, message, contentIntent);
        
        notificationManager.notify(notifyId, notification);
	}
}
