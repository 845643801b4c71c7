/*
 * Follows the tutorial's guide through main missions 1 to 12 with MissionTest's helpers: guide
 * returns the handler signature the guide points at, or null once it is over, and open and close
 * enter and leave each mission screen. The first test starts a boatless level-1 player at mission
 * 1; the second replays missions 3 to 12 through restart, which logs the player back in with a
 * mission list holding only mission m; the third skips the guide from the island of mission 10.
 * TARGETS holds the expected guide after each screen closes.
 */
package com.dalrovel.alert;

import static com.dalrovel.alert.MissionTest.close;
import static com.dalrovel.alert.MissionTest.guide;
import static com.dalrovel.alert.MissionTest.missions;
import static com.dalrovel.alert.MissionTest.open;
import static com.dalrovel.alert.MissionTest.startPlayer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalrovel.alert.activity.MainActivity;
import com.dalrovel.alert.activity.mission.CommonMissionActivity;
import com.dalrovel.alert.activity.mission.FightTrainingActivity;
import com.dalrovel.alert.activity.mission.MissionBaseActivity;
import com.dalrovel.alert.activity.mission.SetSailActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.scene.IslandScene;
import com.dalrovel.alert.scene.MainScene;
import com.dalrovel.alert.view.MissionRewardsView;
import com.dalrovel.alert.view.UpgradeLevelView;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.types.WYPoint;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The tutorial: main missions 1 to 12, the guide finger over each target, and skipping it. */
public class TutorialTest extends GameTest {
	/** Where the guide sends the player once the screen of main mission n (index) returns. */
	private static final String[] TARGETS = { null, null, "build(int)[2]", "simulateClickBuilding(int)[2]",
			"showStatus()[]", "build(int)[0]", "simulateClickBuilding(int)[0]", "showScoial()[]", "showStore()[]",
			"showShipyard()[]", "go()[]", null, "go()[]" };

	@Test
	public void newPlayerIsGuidedFromSetSailToTheTavern() throws Exception {
		// Without boatInfo in the login the player starts on main mission 1, and the guide points
		// at its set-sail button.
		ActivityController<MainActivity> main = startPlayer(player(1, false));
		assertEquals("clickMissionOperaBtn(int,int)[12, 1]", guide());
		assertFingerOver(buttons("clickMissionOperaBtn(int,int)[12, 1]").get(0));
		assertEquals(1, buttons("skipGuide()[]").size());
		// The HUD's store button refuses its click while the guide is up, unlike the mission
		// button after the skip at the end.
		assertFalse("the HUD waits for the guide", buttons("showStore()[]").get(0).click());

		tapFinger();
		SetSailActivity sail = open(main, SetSailActivity.class);
		runUntil(() -> MissionTest.shows(sail, "Set Sail"));
		click(sail, R.id.go_btn);
		runUntil(sail::isFinishing);
		close(main, sail);
		// Mission 1 ends with a rewards overlay, and only after its OK does the guide move to
		// mission 2.
		click(overlay(main.get(), MissionRewardsView.class), R.id.btn_ok);
		assertEquals("clickMissionOperaBtn(int,int)[12, 2]", guide());

		// The mission 2 answer is set before the finger is tapped, so the tavern screen opens on
		// Lesson 2.
		server.answer("/mission/get/missionid/1001/2", "{\"header\":{\"code\":200},\"body\":{\"single_mission\":"
				+ mission(2) + "}}");
		tapFinger();
		CommonMissionActivity tavern = open(main, CommonMissionActivity.class);
		runUntil(() -> MissionTest.shows(tavern, "Lesson 2"));
		click(tavern, R.id.go_btn);
		close(main, tavern);
		assertEquals(2, AppBase.currMissionId);
		assertEquals("build(int)[2]", guide());
	}

	@Test
	public void eachMainMissionGuidesToItsTarget() throws Exception {
		// Each round restarts the player on mission m; mission 11 has no mission button to press,
		// its guide starting at the shipyard.
		for (int m = 3; m <= 12; m++) {
			ActivityController<MainActivity> main = restart(m);
			if (m == 11) {
				// from the home port the guide goes straight to the shipyard
				assertEquals("showShipyard()[]", guide());
				continue;
			}
			assertEquals("clickMissionOperaBtn(int,int)[12, " + m + "]", guide());
			tapFinger();
			// Mission 10 opens the fight training screen, the others the common mission screen.
			Class<? extends MissionBaseActivity> cls = m == 10 ? FightTrainingActivity.class : CommonMissionActivity.class;
			MissionBaseActivity screen = open(main, cls);
			click(screen, R.id.go_btn);
			close(main, screen);
			assertEquals("mission " + m, TARGETS[m], guide());
			// For missions 10 and 12 the target is go, which opens the world map; the guide then
			// points at island 36 or island 1.
			if (m == 10 || m == 12) {
				tapFinger();
				runUntil(() -> buttons("worldMapClose()[]").size() == 1);
				assertEquals("goIsland(int)[" + (m == 10 ? 36 : 1) + "]", guide());
			}
		}
	}

	@Test
	public void skippingTheGuideSailsHomeAndEndsTheTutorial() throws Exception {
		ActivityController<MainActivity> main = restart(10);
		tapFinger();
		FightTrainingActivity training = open(main, FightTrainingActivity.class);
		click(training, R.id.go_btn);
		close(main, training);
		tapFinger();
		runUntil(() -> "goIsland(int)[36]".equals(guide()));
		tapFinger();
		// The scene change runs over time, so the director is advanced half a second per check
		// until the island scene is on top.
		runUntil(() -> {
			Director.getInstance().advance(0.5f);
			return AppBase.peekScene() instanceof IslandScene;
		});
		assertEquals("playerClick(int,boolean)[0, true]", guide());

		// A failed skip shows the server-error tip and leaves the guide and the main mission where
		// they were.
		server.answer("/player/skip/guide/1001", "{\"header\":{\"code\":500},\"body\":{}}");
		tap("skipGuide()[]");
		runUntil(() -> string(R.string.server_error).equals(lastTip()));
		assertEquals("playerClick(int,boolean)[0, true]", guide());
		assertEquals(10, AppBase.currMainMissionId);

		server.answer("/player/skip/guide/1001", json("player/skip/guide"));
		server.answer("/mission/list/1001", json("mission/list"));
		// A successful skip sails home to MainScene, ends the guide, moves the main mission to 13
		// and takes in the player's name and boat.
		tap("skipGuide()[]");
		runUntil(() -> AppBase.currMainMissionId == 13 && server.requests("/mission/newmissionids/1001/5").size() == 1);
		assertTrue(AppBase.peekScene() instanceof MainScene);
		assertEquals(AppBase.peekScene(), Director.getInstance().getRunningScene());
		assertNull(guide());
		assertEquals("Captain Reed", AppBase.player.name);
		assertEquals("Sea Hawk", AppBase.player.usingBoat.name);
		assertEquals(2, server.requests("/mission/list/1001").size());
		assertNotNull(overlay(main.get(), UpgradeLevelView.class));
		runUntil(() -> buttons("clickMissionOperaBtn(int,int)[12, 13]").size() == 1);
		// The mission 13 button now accepts its click.
		assertTrue(buttons("clickMissionOperaBtn(int,int)[12, 13]").get(0).click());
	}

	/** The guide finger sits over the target node. */
	private static void assertFingerOver(Button target) {
		// The target's position is in its parent's space, so it is converted to world space before
		// being compared with the finger, to within 0.01.
		WYPoint at = target.getParent().convertToWorldSpace(target.getPositionX(), target.getPositionY());
		Button finger = MissionTest.finger(Director.getInstance().getRunningScene());
		assertEquals(at.x, finger.getPositionX(), 0.01f);
		assertEquals(at.y, finger.getPositionY(), 0.01f);
	}

	private static void tapFinger() {
		Button finger = MissionTest.finger(Director.getInstance().getRunningScene());
		// The finger must accept the click, and queued work then gets a pass.
		assertTrue(finger.click());
		runUntil(() -> true);
	}

	/** A player come back in the middle of the tutorial, on main mission m, as after quitting the game. */
	private ActivityController<MainActivity> restart(int m) throws Exception {
		// Clears AppBase's cached data and starts again, then answers the mission list with
		// mission m alone before logging in a level-1 player who owns a boat.
		AppBase.clearAllCacheData();
		startGame();
		server.answer("/mission/list/1001", missions(mission(m)));
		return startPlayer(player(1, true));
	}

	/** The login of player 1001 at a level, with or without a boat. */
	private static JSONObject player(int level, boolean boat) throws Exception {
		JSONObject login = new JSONObject(json("player/base"));
		JSONObject body = login.getJSONObject("body");
		// Sets the level and zeroes the experience in playerInfo; dropping boatInfo gives a player
		// without a boat, who starts at setting sail.
		body.getJSONObject("playerInfo").put("level", level).put("expValue", 0);
		if (!boat) {
			body.remove("boatInfo");
		}
		return login;
	}

	private static String mission(int m) {
		// For m = 2 this gives id 5002, missionId 2, the title Lesson 2 the tavern test waits for,
		// and nextMissionId 3.
		return "{\"id\":" + (5000 + m) + ",\"missionId\":" + m + ",\"title\":\"Lesson " + m + "\",\"type\":0,"
				+ "\"nextMissionId\":" + (m + 1) + ",\"goRelateObjId\":1,\"rewardExpCount\":10,\"status\":0}";
	}
}
