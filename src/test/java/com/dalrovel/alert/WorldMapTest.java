package com.dalrovel.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.scene.IslandScene;
import com.dalrovel.alert.scene.MainScene;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;

import org.junit.Test;

/** Job 3: the world map from the GO button, sailing to an island, locked islands, going home. */
public class WorldMapTest extends GameTest {
	private static final String FAIL = "{\"header\":{\"code\":402},\"body\":{}}";
	/** ScaleableScene's tags of the world map and of the sailing screen. */
	private static final int MAP_TAG = 11111, SAILING_TAG = 22222;

	@Test
	public void sailToAnIslandAndGoHome() {
		startMain();
		AppBase.islandData = null;
		tap("go()[]");
		assertTrue(labels(scene()).contains("[Turtle Cove]"));
		tap("goIsland(int)[1]");
		assertTrue(labels(scene()).contains("[To Turtle Cove]"));
		// the island arrives while the bar runs to 90 %; the last 10 % then leads to the island
		runUntil(() -> AppBase.islandData != null);
		assertTrue(scene() instanceof MainScene);
		Director.getInstance().advance(1.2f);
		assertTrue(scene() instanceof IslandScene);
		assertEquals(1, server.requests("/player/island/getdata/1001/1/0").size());
		String island = labels(scene());
		assertTrue(island, island.contains("[Reef Eel]") && island.contains("[Giant Squid]") && island.contains("[Calico Jack]"));
		assertEquals(1, buttons("playerClick(int,boolean)[3004, false]").size());

		tap("go()[]");
		assertTrue(scene() instanceof MainScene);
		assertEquals(1, AppBase.sceneStack.size());
		assertNull(scene().getChild(MAP_TAG));
		assertEquals(1, buttons("go()[]").size());
	}

	@Test
	public void lockedIslandsShowTheirLevelAndCannotBeSailedTo() {
		startMain();
		tap("go()[]");
		String map = labels(scene());
		for (int id = 31; id <= 35; id++) {
			assertTrue(buttons("goIsland(int)[" + id + "]").isEmpty());
		}
		assertTrue(map, map.contains("[LV.11]") && map.contains("[LV.12]") && map.contains("[World's End]"));
		assertEquals(1, buttons("goIsland(int)[30]").size());
		assertFalse("the home map is covered", buttons("clickBuilding(int)[7]").get(0).click());

		// closing the map and levelling up unlocks them
		tap("worldMapClose()[]");
		assertTrue(buttons("goIsland(int)[30]").isEmpty());
		AppBase.player.level = 12;
		tap("go()[]");
		assertEquals(1, buttons("goIsland(int)[35]").size());
		assertFalse(labels(scene()).contains("[LV.12]"));
	}

	@Test
	public void failedLoadsLeaveThePlayerWhereHeWas() {
		startMain();
		// the island list, when not cached: a failure says so and the map stays shut; the next tap asks again
		AppBase.islandList = null;
		server.answer("/player/island/list", FAIL);
		tap("go()[]");
		runUntil(() -> string(R.string.server_error).equals(lastTip()));
		assertNull(scene().getChild(MAP_TAG));
		// an answer without islands: the map stays shut too, and GO still works
		server.answer("/player/island/list", "{\"header\":{\"code\":200},\"body\":{\"islandList\":[]}}");
		tap("go()[]");
		settle();
		assertNull(scene().getChild(MAP_TAG));
		server.reset();
		tap("go()[]");
		runUntil(() -> scene().getChild(MAP_TAG) != null);
		assertEquals(1, server.requests("/player/island/list").size());

		// a failed island: the sailing screen goes and the map can be used again
		server.answer("/player/island/getdata", FAIL);
		tap("goIsland(int)[2]");
		runUntil(() -> scene().getChild(SAILING_TAG) == null);
		Director.getInstance().advance(1.2f);
		assertTrue(scene() instanceof MainScene);

		// an answer without an island does the same
		server.answer("/player/island/getdata", "{\"header\":{\"code\":200},\"body\":{}}");
		tap("goIsland(int)[3]");
		Director.getInstance().advance(1.2f);
		runUntil(() -> scene().getChild(SAILING_TAG) == null);
		assertNull(AppBase.islandData);
		Director.getInstance().advance(1.2f);
		assertTrue(scene() instanceof MainScene);
		assertEquals(1, AppBase.sceneStack.size());
		assertEquals(1, buttons("goIsland(int)[3]").size());
	}

	private static Scene scene() {
		return Director.getInstance().getRunningScene();
	}
}
