/*
 * Tests missions through the real start-up path. startPlayer saves player 1001, runs
 * LoadingActivity and builds MainActivity from the intent it starts, waiting until the mission
 * list has loaded. Mission screens are opened by tapping HUD buttons found by their selector text.
 * open() pauses the main screen, and close() returns the screen's result and resumes it, which is
 * when rewards and new mission icons appear. The tests cover setting sail, the world map, the
 * mission list's caching, skipping with gems, rewards on return, level-ups and the donate, bless
 * and rate screens; the static helpers are shared with other tests.
 */
package com.dalrovel.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dalrovel.alert.activity.LoadingActivity;
import com.dalrovel.alert.activity.MainActivity;
import com.dalrovel.alert.activity.dialog.GemDialogActivity;
import com.dalrovel.alert.activity.dialog.MissionListDialogActivity;
import com.dalrovel.alert.activity.mission.CommonMissionActivity;
import com.dalrovel.alert.activity.mission.DonateCoinActivity;
import com.dalrovel.alert.activity.mission.FreeGemsActivity;
import com.dalrovel.alert.activity.mission.RateActivity;
import com.dalrovel.alert.activity.mission.ReceiveBlessActivity;
import com.dalrovel.alert.activity.mission.SetSailActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.view.CommonBuyPropsView;
import com.dalrovel.alert.view.ConfirmView1;
import com.dalrovel.alert.view.MissionRewardsView;
import com.dalrovel.alert.view.UpgradeLevelView;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Node;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Missions: the HUD mission icons, the mission list, the mission screens, rewards and new missions.
 * Its static helpers serve TutorialTest too.
 */
public class MissionTest extends GameTest {
	/**
	 * The running test's main-screen controller, set from startPlayer and passed to open and
	 * close.
	 */
	private ActivityController<MainActivity> main;

	@Test
	public void playerWithoutBoatSetsSailFromTheHudIcon() throws Exception {
		JSONObject login = new JSONObject(json("player/base"));
		// Without boatInfo the player has no ship, which lets startPlayer finish without waiting
		// for the mission list.
		login.getJSONObject("body").remove("boatInfo");
		main = startPlayer(login);
		int coins = AppBase.player.coinCount;
		// Taps the HUD icon whose selector carries mission id 1.
		tap("clickMissionOperaBtn(int,int)[12, 1]");
		SetSailActivity sail = open(main, SetSailActivity.class);
		runUntil(() -> shows(sail, "Set Sail"));
		assertEquals(1, server.requests("/mission/get/missionid/1001/1").size());
		// The screen reads, in order: the task, progress (0/1), the rewards and the Go button.
		assertTrue(shows(sail, "Take your first ship from the harbour master.\n(0/1)\nRewards:\nx100\nx10\nGo\n"));

		click(sail, R.id.go_btn);
		runUntil(sail::isFinishing);
		// Go asks the server for the present ship, after which the ship is in use and building 6's
		// button exists.
		assertEquals(1, server.requests("/mission/newhand/presentboat/1001/5001").size());
		assertEquals("Little Sloop", AppBase.player.usingBoat.name);
		assertEquals(1, buttons("clickBuilding(int)[6]").size());
		// The reward view shows only after close, when the main screen gets the result; coins grow
		// by the 100 shown.
		close(main, sail);
		MissionRewardsView rewards = overlay(main.get(), MissionRewardsView.class);
		assertEquals("Set Sail\nx100\nx10\nOK\n", texts(rewards));
		assertEquals(coins + 100, AppBase.player.coinCount);

		click(rewards, R.id.btn_ok);
		// Confirming moves the main mission on to 2, and the guide finger then points at that
		// mission's icon.
		assertEquals(2, AppBase.currMainMissionId);
		assertEquals("clickMissionOperaBtn(int,int)[12, 2]", guide());
	}

	@Test
	public void goingOnACommonMissionOpensTheWorldMap() {
		main = startPlayer(null);
		assertEquals(1, buttons("clickMissionOperaBtn(int,int)[12, 13]").size());
		assertEquals(1, buttons("clickMissionOperaBtn(int,int)[13, 402]").size());
		tap("clickMissionOperaBtn(int,int)[12, 101]");
		CommonMissionActivity mission = open(main, CommonMissionActivity.class);
		assertEquals("Raiders at Port Royal\n", texts(mission.findViewById(R.id.title)));
		assertTrue(shows(mission, "Raider(0/1)\nRewards:\nx200\nx10\nGo\nSkip for 3 gems\n"));

		// Go finishes the screen; on return mission 101 is current and the world map is open, as
		// its close button shows.
		click(mission, R.id.go_btn);
		assertTrue(mission.isFinishing());
		close(main, mission);
		assertEquals(101, AppBase.currMissionId);
		assertEquals(1, buttons("worldMapClose()[]").size());
	}

	@Test
	public void missionListShowsEveryMissionAndOpensItsScreen() {
		main = startPlayer(null);
		// An empty list is stubbed first to check the no-data text.
		server.answer("/mission/simplelist/1001", "{\"header\":{\"code\":200},\"body\":{\"simplelist\":[]}}");
		tap("clickMissionOperaBtn(int,int)[15, 0]");
		MissionListDialogActivity list = open(main, MissionListDialogActivity.class);
		runUntil(() -> shows(list, string(R.string.common_no_data_quest)));
		click(list, R.id.close_img);
		close(main, list);

		// an empty list is asked for again, a full one is kept
		server.answer("/mission/simplelist/1001", json("mission/simplelist"));
		tap("clickMissionOperaBtn(int,int)[15, 0]");
		MissionListDialogActivity list2 = open(main, MissionListDialogActivity.class);
		runUntil(() -> shows(list2, "Good Neighbour"));
		assertTrue(shows(list2, "Clear the Reef\nSink three Sea Crabs at Turtle Cove.\nView\nRaiders at Port Royal\n"));
		// Two list requests: the empty list was asked for again, while list3 below reuses the full
		// one without a third request.
		assertEquals(2, server.requests("/mission/simplelist/1001").size());
		// Row 2 opens the free-gems screen, which takes the list's place, so the list finishes.
		viewRow(list2, 2);
		assertTrue(list2.isFinishing());
		FreeGemsActivity freeGems = next(FreeGemsActivity.class);
		assertTrue(shows(freeGems, "Complete an offer to earn free gems."));
		click(freeGems, R.id.go_btn);
		assertTrue(freeGems.isFinishing());
		// Go on the free-gems screen finishes it with RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(freeGems).getResultCode());
		close(main, freeGems);

		tap("clickMissionOperaBtn(int,int)[15, 0]");
		MissionListDialogActivity list3 = open(main, MissionListDialogActivity.class);
		assertTrue(shows(list3, "Good Neighbour"));
		assertEquals(2, server.requests("/mission/simplelist/1001").size());
		// the daily mission is not among the player's missions: its screen asks for it
		viewRow(list3, 3);
		CommonMissionActivity daily = next(CommonMissionActivity.class);
		runUntil(() -> shows(daily, "Visit a friend's port today.\nFriend's port(0/1)\n"));
		// The row's mission is fetched by id 503 when its screen opens.
		assertEquals(1, server.requests("/mission/get/missionid/1001/503").size());
	}

	@Test
	public void skippingAMissionCostsGemsAndBringsTheNextOne() {
		main = startPlayer(null);
		tap("clickMissionOperaBtn(int,int)[12, 13]");
		CommonMissionActivity mission = open(main, CommonMissionActivity.class);
		// 4 gems is below the 5 this skip costs (85 drops to 80 later), so a confirm view offers
		// the gem store and nothing is sent.
		AppBase.player.gemCount = 4;
		click(mission, R.id.skip_btn);
		ConfirmView1 gemLess = overlay(mission, ConfirmView1.class);
		assertTrue(server.requests("/mission/skip").isEmpty());
		click(gemLess, R.id.yes_btn);
		assertEquals(GemDialogActivity.class.getName(), nextStarted().getComponent().getClassName());

		AppBase.player.gemCount = 85;
		// A code-500 skip answer leaves the gems at 85 and the screen open; the wait ends when a
		// confirm view shows.
		server.answer("/mission/skip/1001/5013", "{\"header\":{\"code\":500},\"body\":{}}");
		click(mission, R.id.skip_btn);
		runUntil(() -> overlay(mission, ConfirmView1.class) != null);
		assertEquals(85, AppBase.player.gemCount);
		assertFalse(mission.isFinishing());

		server.answer("/mission/skip/1001/5013", json("mission/skip"));
		int coins = AppBase.player.coinCount;
		click(mission, R.id.skip_btn);
		runUntil(mission::isFinishing);
		// Two skip requests for mission 13: the failed one and this one.
		assertEquals(2, server.requests("/mission/skip/1001/5013").size());
		assertEquals(80, AppBase.player.gemCount);
		close(main, mission);
		// After a skip no mission is current.
		assertEquals(0, AppBase.currMissionId);
		MissionRewardsView rewards = overlay(main.get(), MissionRewardsView.class);
		assertEquals("Clear the Reef\nx300\nx120\nOK\n", texts(rewards));
		// The reward's 300 coins are added, as shown.
		assertEquals(coins + 300, AppBase.player.coinCount);
		click(rewards, R.id.btn_ok);
		// The next mission, 14, is marked new, and its icon replaces mission 13's.
		assertTrue(AppBase.newMissionIdList.contains(14));
		assertEquals(1, buttons("clickMissionOperaBtn(int,int)[12, 14]").size());
		assertTrue(buttons("clickMissionOperaBtn(int,int)[12, 13]").isEmpty());
	}

	@Test
	public void completedMissionsGiveTheirRewardsWhenThePlayerComesBack() {
		// Three entries: 501 with status 1, 102 with status 1 and several rewards, and 104 with
		// new progress.
		server.answer("/mission/list/1001", missions(
				"{\"id\":5501,\"missionId\":501,\"title\":\"Legend Climb\",\"type\":3,\"rewardCoinCount\":50,\"status\":1}",
				"{\"id\":5102,\"missionId\":102,\"title\":\"Supply Run\",\"type\":1,\"rewardGemCount\":4,"
						+ "\"rewardCoinCount\":900,\"rewardHonorCount\":15,\"rewardPropIcnId\":\"@drawable/props_food\","
						+ "\"rewardPropCount\":50,\"status\":1}",
				"{\"id\":5104,\"missionId\":104,\"title\":\"Fresh Water\",\"type\":1,\"hasNewProgress\":true}"));
		main = startPlayer(null);
		// The new-progress label shows at start and is gone after 2.1 s of scene time.
		assertTrue(labels(AppBase.peekScene()).contains("[" + string(R.string.new_Process) + "]"));
		Director.getInstance().advance(2.1f);
		assertFalse(labels(AppBase.peekScene()).contains("[" + string(R.string.new_Process) + "]"));
		int coins = AppBase.player.coinCount, gems = AppBase.player.gemCount;
		int honour = AppBase.player.honorValue, food = AppBase.player.foodCount;
		// Pausing and resuming the main screen brings up the completed mission's reward.
		main.pause();
		main.resume();
		MissionRewardsView rewards = overlay(main.get(), MissionRewardsView.class);
		// The view shows the gem, honour and food rewards; those are added while coins stay as
		// they were, even though the entry lists 900.
		assertEquals("Supply Run\nx4\nx15\nx50\nOK\n", texts(rewards));
		assertEquals(gems + 4, AppBase.player.gemCount);
		assertEquals(coins, AppBase.player.coinCount);
		assertEquals(honour + 15, AppBase.player.honorValue);
		assertEquals(food + 50, AppBase.player.foodCount);
		click(rewards, R.id.btn_ok);
		// Mission 501, also at status 1, stays in the list while 102 is removed.
		assertTrue(AppBase.missionIdList.contains(501));
		assertFalse(AppBase.missionIdList.contains(102));
	}

	@Test
	public void aMissionWithoutAnIconLeavesTheOtherMissionButtons() {
		server.answer("/mission/list/1001", missions(
				"{\"id\":5350,\"missionId\":350,\"title\":\"Odd Job\",\"type\":1,\"status\":0}",
				"{\"id\":5101,\"missionId\":101,\"title\":\"Raiders at Port Royal\",\"type\":1,\"status\":0}"));
		main = startPlayer(null);
		Director.getInstance().advance(1);
		// Mission 350 gets no HUD icon but stays in missionIdList, and the other mission buttons
		// are still made.
		assertTrue(AppBase.missionIdList.contains(350));
		assertEquals(1, buttons("clickMissionOperaBtn(int,int)[12, 101]").size());
		assertEquals(1, buttons("clickMissionOperaBtn(int,int)[15, 0]").size());
	}

	@Test
	public void levellingUpFromARewardBringsNewMissions() {
		server.answer("/mission/list/1001", missions(
				"{\"id\":5103,\"missionId\":103,\"title\":\"Long Voyage\",\"type\":1,\"rewardExpCount\":600,\"status\":1}"));
		main = startPlayer(null);
		main.pause();
		main.resume();
		click(overlay(main.get(), MissionRewardsView.class), R.id.btn_ok);
		// Confirming the 600-exp reward raises the level to 11; mission ids for level 11 are then
		// fetched, and 404 is among them.
		runUntil(() -> AppBase.newMissionIdList.contains(404));
		assertEquals(11, AppBase.player.level);
		assertNotNull(overlay(main.get(), UpgradeLevelView.class));
		assertEquals(1, server.requests("/mission/newmissionids/1001/11").size());
		Button fresh = buttons("clickMissionOperaBtn(int,int)[13, 404]").get(0);
		// Child tag 111 on the new icon is its flash.
		assertNotNull("new missions flash", fresh.getChild(111));

		tap("clickMissionOperaBtn(int,int)[13, 404]");
		// Tapping the icon removes the flash, and once the screen opens, 404 leaves the new list.
		assertNull(fresh.getChild(111));
		CommonMissionActivity mission = open(main, CommonMissionActivity.class);
		runUntil(() -> shows(mission, "Share your new level on Facebook."));
		assertFalse(AppBase.newMissionIdList.contains(404));
	}

	@Test
	public void donateBlessAndRateMissionsEndOnTheirScreen() {
		// Mission 99 needs 1200 coins and has 200 so far, so 1000 are still missing.
		server.answer("/mission/list/1001", missions(
				"{\"id\":5099,\"missionId\":99,\"title\":\"Church Roof\",\"type\":1,\"rewardExpCount\":20,\"status\":0,"
						+ "\"progressItems\":[{\"id\":9,\"desc\":\"Coins\",\"currentCount\":200,\"count\":1200,\"status\":0}]}",
				"{\"id\":5236,\"missionId\":236,\"title\":\"Blessing\",\"type\":1,\"rewardExpCount\":20,\"status\":0}",
				"{\"id\":5401,\"missionId\":401,\"title\":\"Rate Us\",\"type\":2,\"rewardGemCount\":2,\"status\":0}"));
		main = startPlayer(null);
		tap("clickMissionOperaBtn(int,int)[12, 99]");
		DonateCoinActivity donate = open(main, DonateCoinActivity.class);
		AppBase.player.coinCount = 999;
		// 999 coins is below the 1000 missing, so a purchase card shows and nothing is sent.
		click(donate, R.id.go_btn);
		runUntil(() -> overlay(donate, CommonBuyPropsView.class) != null);
		assertTrue(server.requests("/mission/donate").isEmpty());
		AppBase.player.coinCount = 5000;
		click(donate, R.id.go_btn);
		runUntil(donate::isFinishing);
		assertEquals(1, server.requests("/mission/donate/1001/99").size());
		// 5000 coins minus the 1000 donated leaves 4000.
		assertEquals(4000, AppBase.player.coinCount);
		close(main, donate);
		click(overlay(main.get(), MissionRewardsView.class), R.id.btn_ok);

		tap("clickMissionOperaBtn(int,int)[12, 236]");
		ReceiveBlessActivity bless = open(main, ReceiveBlessActivity.class);
		click(bless, R.id.go_btn);
		runUntil(bless::isFinishing);
		assertEquals(1, server.requests("/mission/receivebless/1001/236").size());
		close(main, bless);
		// The view shows x0 and x20, the latter matching rewardExpCount 20.
		assertEquals("Blessing\nx0\nx20\nOK\n", texts(overlay(main.get(), MissionRewardsView.class)));
		click(overlay(main.get(), MissionRewardsView.class), R.id.btn_ok);

		tap("clickMissionOperaBtn(int,int)[13, 401]");
		RateActivity rate = open(main, RateActivity.class);
		click(rate, R.id.go_btn);
		// Rate opens the market page for the app's own package before the rate request is sent.
		Intent market = nextStarted();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=" + rate.getPackageName(), market.getDataString());
		runUntil(rate::isFinishing);
		assertEquals(1, server.requests("/mission/rate/1001").size());
	}

	@Test
	public void missionScreenErrorsAndClosingChangeNothing() {
		main = startPlayer(null);
		tap("clickMissionOperaBtn(int,int)[12, 101]");
		tap("clickMissionOperaBtn(int,int)[12, 101]");
		CommonMissionActivity mission = open(main, CommonMissionActivity.class);
		// The second tap, made before the screen opened, started nothing more.
		assertNull(nextStarted());
		click(mission, R.id.close_img);
		close(main, mission);
		// Closing without Go leaves no mission current and no world map.
		assertEquals(0, AppBase.currMissionId);
		assertTrue(buttons("worldMapClose()[]").isEmpty());

		// the list's daily mission, which the server doesn't send
		server.answer("/mission/get/missionid/1001/503", "{\"header\":{\"code\":200},\"body\":{}}");
		tap("clickMissionOperaBtn(int,int)[15, 0]");
		MissionListDialogActivity list = open(main, MissionListDialogActivity.class);
		runUntil(() -> shows(list, "Good Neighbour"));
		viewRow(list, 3);
		CommonMissionActivity daily = next(CommonMissionActivity.class);
		runUntil(() -> shows(daily, string(R.string.common_server_error)));
		assertFalse(daily.isFinishing());
	}

	/** Taps "view" on row i of the mission list. */
	private static void viewRow(Activity list, int i) {
		((ViewGroup) list.findViewById(R.id.mission_listview)).getChildAt(i).findViewById(R.id.view_btn).performClick();
	}

	/** What the guide finger sends the player to (its target's selector), or null without a guide. */
	static String guide() {
		Button finger = finger(Director.getInstance().getRunningScene());
		if (finger == null) {
			return null;
		}
		String s = finger.getSelector().toString();
		// Keeps the text between the first ")[" and the final character, so a selector like
		// clickFinger(…)[X] yields X, the target's own selector text.
		return s.substring(s.indexOf(")[") + 2, s.length() - 1);
	}

	/** The guide's finger button under node, or null. */
	static Button finger(Node node) {
		// String.valueOf turns a missing selector into "null" instead of throwing.
		if (node instanceof Button && String.valueOf(((Button) node).getSelector()).startsWith("clickFinger(")) {
			return (Button) node;
		}
		// Depth-first search; the first finger found is returned.
		for (Node child : node.getChildren()) {
			Button b = finger(child);
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	/** Whether the screen shows text, once laid out (a list makes its rows then). */
	static boolean shows(Activity activity, String text) {
		View screen = activity.getWindow().getDecorView();
		// Measuring and laying out at 800×1280 makes lists create their rows before texts() reads
		// them.
		screen.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 800, 1280);
		return texts(screen).contains(text);
	}

	/** A mission list envelope holding the given progress entries. */
	static String missions(String... missions) {
		// String.join puts commas between entries; with no entries the list is empty.
		return "{\"header\":{\"code\":200},\"body\":{\"mission_list\":[" + String.join(",", missions) + "]}}";
	}

	/** Starts player 1001 up to the main scene, logging in with the given envelope (null: the default one). */
	static ActivityController<MainActivity> startPlayer(JSONObject login) {
		// Only a given envelope replaces the stubbed login of player 1001.
		if (login != null) {
			server.answer("/player/base/1001", login.toString());
		}
		// Set before the loading screen is built, so it starts for player 1001.
		AppBase.instance.savePlayerId(1001);
		AppBase.instance.saveTrigGame(false);
		Robolectric.buildActivity(LoadingActivity.class).setup();
		// A one-element array carries the intent out of the lambda, which can only use effectively
		// final locals.
		Intent[] intent = new Intent[1];
		runUntil(() -> (intent[0] = nextStarted()) != null);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent[0]).setup();
		// && binds tighter than ||: a player without a ship is done at once, or else the wait
		// needs one mission-list request and a filled missionIdList.
		runUntil(() -> AppBase.player.usingBoat == null || server.requests("/mission/list").size() == 1
				&& AppBase.missionIdList != null);
		return main;
	}

	/** The main screen goes to the back while the screen the game started shows. */
	static <T extends Activity> T open(ActivityController<MainActivity> main, Class<T> cls) {
		// The main screen is paused before the started screen is taken, in the order Android
		// pauses a caller.
		main.pause();
		T dialog = next(cls);
		runUntil(() -> true);
		return dialog;
	}

	/** The dialog is gone: its result goes back to the main screen, which comes to the front. */
	static void close(ActivityController<MainActivity> main, Activity dialog) {
		// The result is returned before resume, since Android delivers onActivityResult before
		// onResume.
		returnResult(dialog, main.get());
		main.resume();
		runUntil(() -> true);
	}
}
