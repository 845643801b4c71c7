package com.dalrovel.alert.notification;

import com.dalrovel.common.util.LogUtils;

/**
 * Try to reconnect to the XMPP server. Increases the reconnection interval if
 * it couldn't get a connection.
 */
public class ReconnectionThread extends Thread {
	private static final String LOGTAG = "Notification_ReconnectionThread";
	private final XmppManager xmppManager;
	private int waiting;

	ReconnectionThread(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
		this.waiting = 0;
	}

	/**
	 * Sleeps 60 seconds before any attempt. An interrupt while sleeping ends the thread and
	 * reports the failure.
	 */
	public void run() {
		// Wait before starting the reconnection
		try {
			Thread.sleep(60000);
			// Enter the reconnection loop
			while (!isInterrupted() && !xmppManager.connected) {
				LogUtils.d(LOGTAG, "Trying to reconnect in " + waiting()
						+ " seconds");

				// This reads the same value as the log line, since waiting only changes after the
				// attempt. The first loop attempt runs about 90 seconds after start.
				Thread.sleep(waiting() * 1000L);
				xmppManager.clearTask();
				xmppManager.connect();
				xmppManager.runTask();
				// Change the timer
				waiting++;

			}
		} catch (final InterruptedException e) {
			// Posted so the listener runs on the handler's thread, not this one.
			xmppManager.getHandler().post(new Runnable() {
				public void run() {
					xmppManager.getConnectionListener()
							.reconnectionFailed(e);
				}
			});
		}
	}

	/**
	 * Puts the delay back to 30 seconds but does not skip the initial 60-second sleep.
	 */
	public void reset() {
		waiting = 0;
	}

	/**
	 * Attempts 0 to 6 wait 30 seconds, 7 to 12 wait 60, 13 to 30 wait 180, and later attempts wait
	 * 300.
	 */
	private int waiting() {
		if (waiting > 30) {
			return 300;
		}
		if (waiting > 12) {
			return 180;
		}
		if (waiting > 6) {
			return 60;
		}
		return 30;
	}
}
