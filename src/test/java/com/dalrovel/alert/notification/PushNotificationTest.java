/*
 * Robolectric tests of the push notification path against a real XMPP server. Each test starts a
 * PushServer and points AppBase's XMPP host and port at it; the server is stopped after the test.
 * The first test starts NotificationService, waits for its XmppManager to connect and register,
 * then a second Smack client registers its own account and sends a message to the player's
 * address. It checks that the posted notification's intent carries the message's id, subject, body
 * and URI to LoadingActivity. The second test drives XmppManager by hand through a blank notify
 * id, a wrong saved password and a new pass after clearing its tasks.
 */
package com.dalrovel.alert.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalrovel.alert.activity.LoadingActivity;
import com.dalrovel.alert.app.AppBase;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
// The JDK's TLS reads the trust store that PushServer sets; Conscrypt keeps the first one that it read.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PushNotificationTest {
	private PushServer server;

	@Before
	public void startServer() throws Exception {
		// A new server, on its own port, is started for each test. Host and port are set before
		// any service or manager is built, so that they connect there.
		server = new PushServer();
		AppBase.xmppHost = "127.0.0.1";
		AppBase.xmppPort = server.port;
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
	}

	@Test
	public void messageToPlayerShowsNotificationOpeningLoadingActivity() throws Exception {
		// player1 is the local part of the address that the sender writes to at 127.0.0.1.
		AppBase.instance.savaNotifyId("player1");
		ServiceController<NotificationService> controller = Robolectric.buildService(NotificationService.class).create();
		final NotificationService service = controller.get();
		assertTrue(NotificationService.STARTED);
		// The service connects while the test thread waits, so its connected flag is polled.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return service.xmppManager.connected;
			}
		});
		assertTrue(AppBase.instance.isRegistered());

		// TLS is required, which works because PushServer's certificate is in the JVM trust store
		// and Conscrypt is off.
		XMPPTCPConnection sender = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
				.setHost("127.0.0.1").setPort(server.port).setServiceName("127.0.0.1")
				.setSecurityMode(SecurityMode.required).build());
		sender.connect();
		// The sender makes its own account on the server before logging in.
		AccountManager.getInstance(sender).createAccount("sender", "secret");
		sender.login("sender", "secret");
		Message message = new Message("player1@127.0.0.1", "Your ship is back in port");
		message.setSubject("Port news");
		// The URI travels as a Jive property under XmppManager's key and comes out as
		// NOTIFICATION_URI.
		JivePropertiesManager.addProperty(message, XmppManager.PROPERTY_URI, "game://messages");
		sender.sendStanza(message);

		final NotificationManager manager = (NotificationManager) AppBase.instance.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll idles the main looper, so work posted to it runs before the
				// notifications are read.
				shadowOf(Looper.getMainLooper()).idle();
				return !shadowOf(manager).getAllNotifications().isEmpty();
			}
		});
		List<Notification> notifications = shadowOf(manager).getAllNotifications();
		assertEquals(1, notifications.size());
		Intent intent = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
		assertEquals(LoadingActivity.class.getName(), intent.getComponent().getClassName());
		// The notification id is the sent stanza's id.
		assertEquals(message.getStanzaId(), intent.getStringExtra("NOTIFICATION_ID"));
		assertEquals("Port news", intent.getStringExtra("NOTIFICATION_TITLE"));
		assertEquals("Your ship is back in port", intent.getStringExtra("NOTIFICATION_MESSAGE"));
		assertEquals("game://messages", intent.getStringExtra("NOTIFICATION_URI"));

		sender.disconnect();
		// Destroying the service clears STARTED and disconnects its manager.
		controller.destroy();
		assertFalse(NotificationService.STARTED);
		assertFalse(service.xmppManager.connected);
	}

	@Test
	public void blankNotifyIdQueuesNothingAndFailedLoginRemovesPasswordSoNextPassRegisters() throws Exception {
		// With a blank notify id, a connect and task run must log no error under the manager's
		// tag.
		AppBase.instance.savaNotifyId("");
		XmppManager xmppManager = new XmppManager(AppBase.instance, new Handler(Looper.getMainLooper()));
		xmppManager.connect();
		xmppManager.runTask();
		assertTrue(ShadowLog.getLogsForTag("Notification_XmppManager").stream().noneMatch(log -> log.type == Log.ERROR));

		AppBase.instance.savaNotifyId("player2");
		// A saved password the server does not accept makes the login fail, leaving the manager
		// unconnected and not registered.
		AppBase.instance.saveXmppPwd("not-the-password");
		xmppManager.connect();
		xmppManager.runTask();
		assertFalse(xmppManager.connected);
		assertFalse(AppBase.instance.isRegistered());

		// The tasks are cleared before the next pass, which then registers afresh and connects.
		xmppManager.clearTask();
		xmppManager.connect();
		xmppManager.runTask();
		assertTrue(xmppManager.connected);
		assertTrue(AppBase.instance.isRegistered());
		// No service owns this manager, so the test disconnects it itself.
		xmppManager.disconnect();
	}

	/**
	 * Polls the condition every 50 ms and fails with "timed out" once 15000 ms have passed. A
	 * condition that is already true returns at once, without sleeping.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}
}
