/*
 * Covers the two HUD alerts for fleeing sailors, icons 18 and 19 of the main scene, which appear
 * once the player's base data is edited with FLED. Each test opens FleeingSailorsDialogActiviy by
 * tapping an icon and presses its operate or ignore button. It then checks the request sent, the
 * player's coins and sailors, AppBase.fleeingData and, after an engine tick, that the icon is
 * gone. Catching your own sailors takes two presses in order: the first visits the captor's home
 * in OtherScene, and the second, made there, recalls them and returns to MainScene.
 */
package com.dalrovel.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dalrovel.alert.activity.dialog.FleeingSailorsDialogActiviy;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.scene.MainScene;
import com.dalrovel.alert.scene.OtherScene;
import com.dalrovel.alert.view.CommonBuyPropsView;
import com.wiyun.engine.nodes.Director;

import org.junit.Test;

/** Job 11: sailors that flee, yours to a friend (HUD icon 18) and a friend's to you (icon 19). */
public class FleeingSailorsTest extends GameTest {

	/** The header of the player's data says that sailors fled: yours (hasFlee) and a friend's (ref). */
	private static final String[] FLED = { "\"ref\": 0, \"black\": 0, \"hasFlee\": 0", "\"ref\": 1, \"black\": 0, \"hasFlee\": 1" };

	@Test
	public void catchingYourFleeingSailorsBackAtYourFriendsHome() {
		// base asserts that each original text is present before swapping it, so a change to the
		// data file fails loudly here.
		server.answer("/player/base", base(FLED));
		startMain();
		// The icons appear only after the base answer is handled, so they are awaited rather than
		// checked right after startMain.
		runUntil(() -> buttons("clickOperaBtn(int)[18]").size() == 1 && buttons("clickOperaBtn(int)[19]").size() == 1);
		// The icon's label shows the remaining countdown as hours, minutes and seconds.
		assertEquals("[01:00:00] ", labels(buttons("clickOperaBtn(int)[18]").get(0)));

		tap("clickOperaBtn(int)[18]");
		FleeingSailorsDialogActiviy seen = next(FleeingSailorsDialogActiviy.class);
		assertTrue(texts(seen.getWindow().getDecorView()).contains(
				"Your sailors are fleeing! Anne Bonny is trying to stop them.\n6\n150\nView\n"));
		// This first press, made at home, visits the friend holding the sailors and closes the
		// dialog rather than recalling them.
		click(seen, R.id.oper_btn);
		runUntil(() -> Director.getInstance().getRunningScene() instanceof OtherScene);
		assertEquals(1, server.requests("/friend/visit/1001/2002").size());
		assertEquals("Anne Bonny", AppBase.otherPlayerVO.name);
		assertTrue(seen.isFinishing());

		// Tapped again in OtherScene, the same icon opens the caught text and the recall action.
		tap("clickOperaBtn(int)[18]");
		FleeingSailorsDialogActiviy caught = next(FleeingSailorsDialogActiviy.class);
		assertTrue(texts(caught.getWindow().getDecorView()).contains("Anne Bonny caught your fleeing sailors.\n6\n150\n"));
		click(caught, R.id.oper_btn);
		runUntil(() -> Director.getInstance().getRunningScene() instanceof MainScene);
		assertEquals(1, server.requests("/player/recall/seaman/1001/77").size());
		// 5400 - 150 = 5250: the cost shown in the dialog is charged, and the HUD label checked
		// below reads [5250].
		assertEquals(5400 - 150, AppBase.player.coinCount);
		assertEquals(36 + 6, AppBase.player.seamanCount);
		assertNull(AppBase.fleeingData);
		// The icon is looked for only after one engine second has run.
		Director.getInstance().advance(1);
		assertTrue(buttons("clickOperaBtn(int)[18]").isEmpty());
		assertTrue(labels(Director.getInstance().getRunningScene()).contains("[5250]"));
	}

	@Test
	public void relievingAFriendsSailorsOrIgnoringYoursTakesTheirIconsAway() {
		server.answer("/player/base", base(FLED));
		startMain();
		runUntil(() -> buttons("clickOperaBtn(int)[19]").size() == 1);

		tap("clickOperaBtn(int)[19]");
		FleeingSailorsDialogActiviy friends = next(FleeingSailorsDialogActiviy.class);
		assertTrue(texts(friends.getWindow().getDecorView()).contains("Sailors of Jack Rackham are fleeing. Help catch them!\n4\n"));
		// Relieving a friend's sailors costs nothing, so the cost row is invisible.
		assertEquals(View.INVISIBLE, friends.findViewById(R.id.cost_rlayout).getVisibility());
		click(friends, R.id.oper_btn);
		runUntil(friends::isFinishing);
		// Remand uses log id 78, while recall and ignore use 77.
		assertEquals(1, server.requests("/player/remand/seaman/1001/78").size());
		assertEquals("Done!", lastTip());
		Director.getInstance().advance(1);
		assertTrue(buttons("clickOperaBtn(int)[19]").isEmpty());

		tap("clickOperaBtn(int)[18]");
		FleeingSailorsDialogActiviy mine = next(FleeingSailorsDialogActiviy.class);
		click(mine, R.id.ignore_btn);
		runUntil(mine::isFinishing);
		assertEquals(1, server.requests("/player/ignore/seaman/1001/77").size());
		assertNull(AppBase.fleeingData);
		Director.getInstance().advance(1);
		assertTrue(buttons("clickOperaBtn(int)[18]").isEmpty());
		// Ignoring spends nothing, so coins stay at 5400.
		assertEquals(5400, AppBase.player.coinCount);
	}

	@Test
	public void catchingBackNeedsTheCaptorAndTheCoinsAndEndsWithTheCountdown() {
		server.answer("/player/base", base(FLED));
		// A coinCost of 9000 is above the player's 5400 coins, and countDown 5 lets the test run
		// the timer out later.
		server.answer("/player/flee/sailor/data", "{\"header\":{\"code\":200},\"body\":{\"result\":{\"coinCost\":9000,"
				+ "\"friendId\":2002,\"friendName\":\"Anne Bonny\",\"number\":6,\"seamanLogId\":77,\"countDown\":5}}}");
		// A visit answer with an empty body gives the server-error tip, and the dialog stays open.
		server.answer("/friend/visit/1001/2002", "{\"header\":{\"code\":200},\"body\":{}}");
		startMain();
		runUntil(() -> buttons("clickOperaBtn(int)[18]").size() == 1);
		tap("clickOperaBtn(int)[18]");
		FleeingSailorsDialogActiviy seen = next(FleeingSailorsDialogActiviy.class);
		click(seen, R.id.oper_btn);
		runUntil(() -> lastTip().equals(string(R.string.common_server_error)));
		assertFalse(seen.isFinishing());
		click(seen, R.id.close_img);

		// reset drops the answer overrides, so the next visit succeeds; the coin prompt below
		// shows that the 9000 cost is still in effect.
		server.reset();
		tap("clickOperaBtn(int)[18]");
		click(next(FleeingSailorsDialogActiviy.class), R.id.oper_btn);
		runUntil(() -> Director.getInstance().getRunningScene() instanceof OtherScene);
		tap("clickOperaBtn(int)[18]");
		FleeingSailorsDialogActiviy caught = next(FleeingSailorsDialogActiviy.class);
		click(caught, R.id.oper_btn);
		// Short of coins, the game offers a coin pack through CommonBuyPropsView instead of
		// sending a recall.
		runUntil(() -> !views(caught.getWindow().getDecorView(), CommonBuyPropsView.class).isEmpty());
		assertTrue(texts(views(caught.getWindow().getDecorView(), CommonBuyPropsView.class).get(0)).contains("Coin Pouch"));
		assertTrue(server.requests("/player/recall/seaman").isEmpty());
		click(caught, R.id.close_img);

		// back home, the sailors' time runs out
		tap("goHome()[]");
		// Five engine seconds match countDown 5; when it runs out, the icon goes and fleeingData
		// is cleared.
		Director.getInstance().advance(5);
		assertTrue(buttons("clickOperaBtn(int)[18]").isEmpty());
		assertNull(AppBase.fleeingData);
	}

	@Test
	public void caughtSailorsMayBeLost() {
		server.answer("/player/base", base(FLED));
		// errorCode 101 inside a 200 answer means the sailors were lost: a tip, no coins charged
		// and no sailors added.
		server.answer("/player/recall/seaman", "{\"header\":{\"code\":200},\"body\":{\"errorCode\":101}}");
		startMain();
		runUntil(() -> buttons("clickOperaBtn(int)[18]").size() == 1);
		tap("clickOperaBtn(int)[18]");
		click(next(FleeingSailorsDialogActiviy.class), R.id.oper_btn);
		runUntil(() -> Director.getInstance().getRunningScene() instanceof OtherScene);
		tap("clickOperaBtn(int)[18]");
		click(next(FleeingSailorsDialogActiviy.class), R.id.oper_btn);
		runUntil(() -> Director.getInstance().getRunningScene() instanceof MainScene);
		assertEquals(string(R.string.flee_sailor_died), lastTip());
		assertEquals(5400, AppBase.player.coinCount);
		assertEquals(36, AppBase.player.seamanCount);
		assertNull(AppBase.fleeingData);
	}
}
