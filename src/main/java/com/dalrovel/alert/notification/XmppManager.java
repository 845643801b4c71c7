/*
 * Keeps one player's XMPP push session alive and turns each incoming chat or normal message with a
 * body into a notification. Setup steps are queued by connect() and drained in order by runTask(),
 * and each step skips itself when its work is already done. A failed step, or a connection lost on
 * error, hands recovery to a single ReconnectionThread until disconnect() sets stopped.
 */
package com.dalrovel.alert.notification;

import android.content.Context;
import android.os.Handler;

import com.dalrovel.alert.app.AppBase;
import com.dalrovel.common.util.LogUtils;
import com.dalrovel.common.util.StringUtils;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.MessageWithBodiesFilter;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.LinkedList;

/**
 * Keeps the player's XMPP connection to the push server (AppBase.xmppHost/xmppPort), logged in
 * as the player's notify id, and hands each message that arrives to the Notifier on the handler's
 * thread. Work runs as a small task queue: connect() queues connect, register (first time only)
 * and login; runTask() runs them on the calling thread.
 */
public class XmppManager {
	private static final String LOGTAG = "Notification_XmppManager";
	/** Message property that carries the notification's uri. */
	static final String PROPERTY_URI = "uri";

	/**
	 * A step of the queue; any exception it throws makes runTask drop the remaining steps.
	 */
	private interface Task {
		void run() throws Exception;
	}

	private final Context context;
	private final Handler handler;
	private final LinkedList<Task> taskList = new LinkedList<Task>();
	/**
	 * Volatile because disconnect() can close it from a thread other than the one running the
	 * tasks; null once closed.
	 */
	private volatile XMPPTCPConnection connection;
	/**
	 * Guards stopped and reconnectionThread, apart from the object monitor that runTask holds
	 * while a task blocks on the network, so disconnect() is not stuck behind it.
	 */
	private final Object reconnectionLock = new Object();
	private ReconnectionThread reconnectionThread;
	private boolean stopped;
	private String username;
	volatile boolean connected;

	public XmppManager(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public Handler getHandler() {
		return handler;
	}

	public ConnectionListener getConnectionListener() {
		return connectionListener;
	}

	/** Queues connect, register and login; without a notify id nothing is queued. */
	public synchronized void connect() {
		// Read on every call, so a notify id saved after an earlier empty attempt is picked up by
		// the next connect().
		username = AppBase.instance.getNotifyId();
		if (StringUtils.isBlank(username)) {
			LogUtils.i(LOGTAG, "no notify id yet, not logging in");
			return;
		}
		taskList.add(connectTask);
		taskList.add(registerTask);
		taskList.add(loginTask);
	}

	public synchronized void clearTask() {
		taskList.clear();
	}

	/**
	 * Runs the queued tasks in order. A failing task drops the rest, closes the connection and
	 * starts the reconnection thread.
	 */
	public synchronized void runTask() {
		Task task;
		while ((task = taskList.poll()) != null) {
			try {
				task.run();
			} catch (Exception e) {
				LogUtils.e(LOGTAG, "task failed: " + e, e);
				// The later steps depend on this one, so they are dropped rather than run against
				// a broken connection.
				taskList.clear();
				// Closing first leaves connection null, so a later connectTask builds a fresh
				// connection instead of reusing the failed one.
				close();
				startReconnectionThread();
			}
		}
	}

	/** Logs out for good: no reconnection afterwards. */
	public void disconnect() {
		// stopped is set under the same lock startReconnectionThread checks, so no new thread
		// starts once this block has run.
		synchronized (reconnectionLock) {
			stopped = true;
			if (reconnectionThread != null) {
				reconnectionThread.interrupt();
			}
		}
		close();
	}

	private void close() {
		XMPPTCPConnection conn = connection;
		connection = null;
		connected = false;
		if (conn != null) {
			// Removing the listener first keeps this deliberate close from reaching
			// connectionClosedOnError, so it never schedules a reconnection.
			conn.removeConnectionListener(connectionListener);
			conn.disconnect();
		}
	}

	private void startReconnectionThread() {
		synchronized (reconnectionLock) {
			if (stopped) {
				return;
			}
			// At most one reconnection thread runs; a request while one is alive is ignored.
			if (reconnectionThread == null || !reconnectionThread.isAlive()) {
				reconnectionThread = new ReconnectionThread(this);
				reconnectionThread.start();
			}
		}
	}

	private final Task connectTask = new Task() {
		public void run() throws Exception {
			// Lets the task be queued again without opening a second connection.
			if (connection != null && connection.isConnected()) {
				return;
			}
			XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
					.setHost(AppBase.xmppHost).setPort(AppBase.xmppPort)
					.setServiceName(AppBase.xmppHost)
					.setSecurityMode(SecurityMode.required).build();
			XMPPTCPConnection conn = new XMPPTCPConnection(config);
			conn.addConnectionListener(connectionListener);
			// Listeners are attached before connect() so nothing arriving while connecting is
			// missed; the filter passes only chat or normal messages that carry a body.
			conn.addAsyncStanzaListener(notificationListener, new AndFilter(
					new OrFilter(MessageTypeFilter.CHAT, MessageTypeFilter.NORMAL),
					MessageWithBodiesFilter.INSTANCE));
			// Stored before connect() so that, if connecting throws, the close() in runTask still
			// disconnects this object.
			connection = conn;
			conn.connect();
			LogUtils.i(LOGTAG, "connected to " + AppBase.xmppHost + ":" + AppBase.xmppPort);
		}
	};

	private final Task registerTask = new Task() {
		public void run() throws Exception {
			if (AppBase.instance.isRegistered()) {
				return;
			}
			// 130 random bits written in base 32, at most 26 characters.
			String password = new BigInteger(130, new SecureRandom()).toString(32);
			AccountManager accountManager = AccountManager.getInstance(connection);
			accountManager.createAccount(username, password);
			// Saved only after the server accepted the account, so a failed registration stores no
			// password.
			AppBase.instance.saveXmppPwd(password);
			LogUtils.i(LOGTAG, "registered " + username);
		}
	};

	private final Task loginTask = new Task() {
		public void run() throws Exception {
			if (connection.isAuthenticated()) {
				return;
			}
			try {
				connection.login(username, AppBase.instance.getXmppPwd());
			} catch (SASLErrorException e) {
				// The stored password is no good: the next pass registers again.
				AppBase.instance.removeXmppPwd();
				throw e;
			}
			connected = true;
			LogUtils.i(LOGTAG, "logged in as " + username);
			synchronized (reconnectionLock) {
				if (reconnectionThread != null) {
					reconnectionThread.reset();
				}
			}
		}
	};

	private final StanzaListener notificationListener = new StanzaListener() {
		public void processPacket(Stanza stanza) {
			Message message = (Message) stanza;
			final String id = message.getStanzaId();
			final String title = message.getSubject();
			final String body = message.getBody();
			Object uri = JivePropertiesManager.getProperty(message, PROPERTY_URI);
			// A message without the uri property gives an empty string, never null.
			final String uriText = uri == null ? "" : uri.toString();
			LogUtils.d(LOGTAG, "notification " + id + " from " + message.getFrom());
			// The stanza listener runs on a Smack thread; the values are copied into finals and
			// the Notifier runs on the handler's thread.
			handler.post(new Runnable() {
				public void run() {
					new Notifier(context).notify(id, title, body, uriText);
				}
			});
		}
	};

	private final ConnectionListener connectionListener = new ConnectionListener() {
		public void connected(XMPPConnection conn) {
		}

		public void authenticated(XMPPConnection conn, boolean resumed) {
		}

		public void connectionClosed() {
			LogUtils.i(LOGTAG, "connection closed");
			// A normal close only clears the flag; unlike an error it starts no reconnection.
			connected = false;
		}

		public void connectionClosedOnError(Exception e) {
			LogUtils.e(LOGTAG, "connection lost: " + e);
			connected = false;
			startReconnectionThread();
		}

		public void reconnectionSuccessful() {
		}

		public void reconnectingIn(int seconds) {
		}

		public void reconnectionFailed(Exception e) {
			LogUtils.e(LOGTAG, "reconnection failed: " + e);
		}
	};
}
