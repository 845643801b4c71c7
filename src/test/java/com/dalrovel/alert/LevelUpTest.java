package com.dalrovel.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;

import com.dalrovel.alert.activity.MainActivity;
import com.dalrovel.alert.activity.dialog.LegendDialogActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.view.MissionRewardsView;
import com.dalrovel.alert.view.UpgradeLevelView;
import com.wiyun.engine.nodes.Director;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** Job 7: the level-up (unlocks, attribute points, the legend lock) and its Facebook share. */
public class LevelUpTest extends GameTest {

	/** A level-9 player, 2050 exp against 2000: the level-up is due as soon as the HUD is drawn. */
	private static final String DUE = "\"expValue\": 2050";

	/** The level-lock answer at level 9: the legend sea and a cannon unlocked, 3 points. */
	private static final String TO_10 = "{\"header\":{\"code\":200},\"body\":{\"upgradeExpValue\":2600,\"lockInfo\":{"
			+ "\"level\":10,\"lock1Icon\":\"@drawable/honor\",\"lock1Name\":\"Legend Sea\","
			+ "\"lock2Icon\":\"@drawable/ship_shell_icn\",\"lock2Name\":\"Iron Cannon\",\"attrCount\":3}}}";

	/** Each test starts signed out of Facebook, as a new process does (the session is kept only in memory). */
	@Before
	public void signOutOfFacebook() throws Exception {
		Field f = AppBase.class.getDeclaredField("mFacebook");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Test
	public void levellingUpShowsTheUnlocksAndOpensTheLegendSea() {
		server.answer("/player/base", base("\"level\": 10", "\"level\": 9", "\"expValue\": 1450", DUE));
		server.answer("/player/levellock/1001/9", TO_10);
		MainActivity main = startMain();
		UpgradeLevelView view = waitFor(main, UpgradeLevelView.class, 1).get(0);

		assertEquals("10\nLegend Sea\nIron Cannon\nShare\nOK\n", texts(view));
		// the new level's missions are asked for
		runUntil(() -> server.requests("/mission/newmissionids/1001/10").size() == 1);
		assertEquals(10, AppBase.player.level);
		assertEquals(2 + 3, AppBase.player.attrValue);
		assertEquals(50, AppBase.player.expValue);
		assertEquals(2600, AppBase.player.upgradeExpValue);
		assertTrue(labels(Director.getInstance().getRunningScene()).contains("[1%]"));
		assertTrue(labels(Director.getInstance().getRunningScene()).contains("[10]"));

		// the legend sea's lock shakes off (1.6 s) before its building can be tapped
		click(main, R.id.ok_btn);
		assertNull(view.getParent());
		assertFalse(buttons("clickBuilding(int)[5]").get(0).click());
		Director.getInstance().advance(2);
		tap("clickBuilding(int)[5]");
		assertEquals(LegendDialogActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void aLevelUpWithNothingUnlockedStillRaisesTheLevel() {
		server.answer("/player/base", base("\"level\": 10", "\"level\": 9", "\"expValue\": 1450", DUE));
		server.answer("/player/levellock/1001/9", "{\"header\":{\"code\":200},\"body\":{\"upgradeExpValue\":2600}}");
		startMain();
		runUntil(() -> labels(Director.getInstance().getRunningScene()).contains("[1%]"));
		assertEquals(10, AppBase.player.level);
		assertTrue(labels(Director.getInstance().getRunningScene()).contains("[10]"));
		runUntil(() -> server.requests("/mission/newmissionids/1001/10").size() == 1);
	}

	@Test
	public void sharingOnFacebookSignsInFirstThenPostsAndUpdatesTheMission() {
		server.answer("/player/base", base("\"level\": 10", "\"level\": 9", "\"expValue\": 1450", "\"expValue\": 4700"));
		server.answer("/player/levellock/1001/9", TO_10);
		server.answer("/player/levellock/1001/10", "{\"header\":{\"code\":200},\"body\":{\"upgradeExpValue\":3000,"
				+ "\"lockInfo\":{\"level\":11,\"attrCount\":2}}}");
		MainActivity main = startMain();
		UpgradeLevelView first = waitFor(main, UpgradeLevelView.class, 1).get(0);

		first.findViewById(R.id.facebook_btn).performClick();
		assertNull(first.getParent());
		assertTrue(AppBase.getFacebook().isSessionValid());
		assertEquals(AppBase.getFacebook().getAccessToken(),
				main.getSharedPreferences("facebook-session", 0).getString("access_token", null));
		assertTrue(server.requests("/mission/updatefacebook").isEmpty());

		// nothing was posted; the next level-up (due when the player comes back) is shared
		comeBack(main);
		UpgradeLevelView second = waitFor(main, UpgradeLevelView.class, 1).get(0);
		assertEquals(11, AppBase.player.level);
		second.findViewById(R.id.facebook_btn).performClick();
		MissionRewardsView reward = waitFor(main, MissionRewardsView.class, 1).get(0);
		assertEquals(1, server.requests("/mission/updatefacebook/1001").size());
		assertTrue(texts(reward).startsWith("Tell Your Friends\n"));
		assertEquals(85 + 3, AppBase.player.gemCount);
	}

	@Test
	public void aFailedLevelUpAnswerIsAskedAgain() {
		askTwice("{\"header\":{\"code\":500},\"body\":{}}");
	}

	@Test
	public void aRepeatedLevelUpAnswerChangesNothing() {
		askTwice("{\"header\":{\"code\":200},\"body\":{\"upgradeExpValue\":2000,\"lockInfo\":{\"level\":10,\"attrCount\":3}}}");
	}

	/** With the level-lock answer given, the level-up is asked for again on the player's return, and nothing changes. */
	private static void askTwice(String answer) {
		server.answer("/player/base", base("\"level\": 10", "\"level\": 9", "\"expValue\": 1450", DUE));
		server.answer("/player/levellock/1001/9", answer);
		MainActivity main = startMain();
		// the player leaves and comes back until the game asks again (it can't while an answer is awaited)
		runUntil(() -> {
			comeBack(main);
			return server.requests("/player/levellock/1001/9").size() >= 2;
		});
		assertEquals(9, AppBase.player.level);
		assertEquals(2050, AppBase.player.expValue);
		assertEquals(2000, AppBase.player.upgradeExpValue);
		assertEquals(2, AppBase.player.attrValue);
		assertTrue(waitFor(main, UpgradeLevelView.class, 0).isEmpty());
	}

	/** The player leaves the game and comes back to it. */
	private static void comeBack(Activity main) {
		new Instrumentation().callActivityOnPause(main);
		new Instrumentation().callActivityOnResume(main);
	}

	/** Waits until the screen shows count overlays of the class, and returns them. */
	private static <T extends View> List<T> waitFor(Activity activity, Class<T> cls, int count) {
		List<T> found = new ArrayList<T>();
		runUntil(() -> {
			found.clear();
			found.addAll(views(activity.getWindow().getDecorView(), cls));
			return found.size() == count;
		});
		return found;
	}
}
