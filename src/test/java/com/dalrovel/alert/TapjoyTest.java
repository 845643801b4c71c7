/*
 * Covers the featured-app popup shown when the main screen starts and the HUD icon that connects
 * Tapjoy. The connection is a static in TapjoyConnect, cleared by reflection before each test, so
 * getTapjoyConnectInstance returns null until something connects. Two tests rewrite the login
 * answer by text replacement, dropping the level to 4 or turning the tapjoyMain flag off, then
 * check which of the popup and the icon appear.
 */
package com.dalrovel.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalrovel.alert.activity.MainActivity;
import com.dalrovel.alert.view.TapjoyGuanggaoView;
import com.tapjoy.TapjoyConnect;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** Job J37: Tapjoy's offer wall from the HUD and its featured-app popup at the start. */
public class TapjoyTest extends GameTest {

	/** Tapjoy's stand-in keeps its connection in a static: each test starts unconnected, as a new process. */
	@Before
	public void unconnected() throws Exception {
		// The field is private and static, so it is opened with setAccessible and set on a null
		// target.
		Field instance = TapjoyConnect.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@Test
	public void featuredAppPopsUpAtTheStartAndOpensItsPage() {
		MainActivity main = startMain();
		runUntil(() -> popups(main).size() == 1);
		TapjoyGuanggaoView popup = popups(main).get(0);
		// The popup lists the app name, Free and 10, one per line.
		assertEquals(string(R.string.app_name) + "\nFree\n10\n", texts(popup));
		// The go button opens the app's store page as an ACTION_VIEW intent and dismisses the
		// popup.
		popup.findViewById(R.id.go_btn).performClick();
		Intent page = nextStarted();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("market://details?id=com.dalrovel.alert", page.getDataString());
		assertTrue(popups(main).isEmpty());
	}

	@Test
	public void belowLevelFiveNoPopupButTheHudIconConnectsTapjoyForThePlayer() throws Exception {
		// The replacement relies on the login text holding exactly this level entry; if it does
		// not match, the player stays at level 10.
		server.answer("/player/base", json("player/base").replace("\"level\": 10,", "\"level\": 4,"));
		MainActivity main = startMain();
		runUntil(() -> true);
		assertTrue(popups(main).isEmpty());
		assertNull(TapjoyConnect.getTapjoyConnectInstance());

		// Tapping the icon connects Tapjoy even below level 5, and the connection carries the
		// player id as a string.
		tap("clickOperaBtn(int)[23]");
		runUntil(() -> TapjoyConnect.getTapjoyConnectInstance() != null);
		Field user = TapjoyConnect.class.getDeclaredField("userId");
		user.setAccessible(true);
		assertEquals("1001", user.get(TapjoyConnect.getTapjoyConnectInstance()));
	}

	@Test
	public void serverTurnsTheHudIconOffAndThePopupCloses() {
		server.answer("/player/base", json("player/base").replace("\"tapjoyMain\": true", "\"tapjoyMain\": false"));
		MainActivity main = startMain();
		runUntil(() -> popups(main).size() == 1);
		// With tapjoyMain false the icon is gone but the popup still shows, and closing it starts
		// nothing.
		assertTrue(buttons("clickOperaBtn(int)[23]").isEmpty());
		popups(main).get(0).findViewById(R.id.close_btn).performClick();
		assertTrue(popups(main).isEmpty());
		assertNull(nextStarted());
	}

	private static List<TapjoyGuanggaoView> popups(MainActivity main) {
		return views(main.getWindow().getDecorView(), TapjoyGuanggaoView.class);
	}
}
