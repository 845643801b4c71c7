/*
 * Tests what Android's Back key does on the main screen: it closes start-up overlays and the world
 * map, quits at once when nothing is undone, and otherwise shows the quit view listing undone
 * tasks, whose row buttons open the matching screens and whose Quit logs out. Each test waits for
 * the mission list first, because the voyages row and the quit-at-once case depend on it, then
 * closes the overlays before pressing Back. Helpers send a real key press and search the whole
 * view tree for QuitGameView, so tests can assert there is none or exactly one.
 */
package com.dalrovel.alert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalrovel.alert.activity.MainActivity;
import com.dalrovel.alert.activity.dialog.MissionListDialogActivity;
import com.dalrovel.alert.activity.dialog.ProduceGoodsActiviy;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.view.QuitGameView;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Node;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Job 12: quitting the game with Back, through the list of what is left undone, and logging out. */
public class QuitGameTest extends GameTest {

	@Test
	public void quittingFromTheListOfUndoneTasksLogsOut() {
		MainActivity main = startMain();
		// The mission list must be loaded before Back, or the quit view would lack its voyages
		// row.
		runUntil(() -> AppBase.missionIdList != null && !AppBase.missionIdList.isEmpty());
		closeOverlays(main);
		back(main);
		QuitGameView quit = quitView(main);
		// texts joins every text in the view with newlines: each task line with its button label,
		// then Quit and Back.
		assertEquals("You have 3 voyages under way.\nView\nYour cellars are not producing food.\nProduce\nQuit\nBack\n",
				texts(quit));

		click(main, R.id.quit_btn);
		runUntil(() -> server.requests("/player/logout/1001").size() == 1);
		// Quitting finishes the activity, clears the RUNNING flag and the static mission and event
		// data.
		assertTrue(main.isFinishing());
		assertFalse(MainActivity.RUNNING);
		assertNull(AppBase.missionIdList);
		assertNull(AppBase.huodong);
	}

	@Test
	public void backQuitsAtOnceWhenNothingIsLeftUndone() {
		// The base answer is changed so production is running, and the mission list is empty,
		// leaving nothing undone.
		server.answer("/player/base", base("\"produceStatus\": 0", "\"produceStatus\": 1"));
		server.answer("/mission/list", "{\"header\":{\"code\":200},\"body\":{\"mission_list\":[]}}");
		MainActivity main = startMain();
		// Only non-null here, as the list loaded is empty.
		runUntil(() -> AppBase.missionIdList != null);
		closeOverlays(main);
		back(main);
		// With nothing undone, one Back finishes the activity without showing a quit view, and the
		// island list is cleared.
		assertTrue(main.isFinishing());
		assertTrue(quitViews(main).isEmpty());
		assertNull(AppBase.islandList);
	}

	@Test
	public void backClosesTheWorldMapFirstAndEachTaskRowLeadsToItsScreen() {
		// The level 5 building of type 2 is made idle, which adds the sailor-recruiting row to the
		// quit view.
		server.answer("/player/base", base("\"level\": 5, \"buildType\": 2, \"status\": 0, \"produceStatus\": 1",
				"\"level\": 5, \"buildType\": 2, \"status\": 0, \"produceStatus\": 0"));
		MainActivity main = startMain();
		runUntil(() -> AppBase.missionIdList != null && !AppBase.missionIdList.isEmpty());
		closeOverlays(main);
		tap("go()[]");
		runUntil(() -> worldMap() != null);
		// With the world map open, the first Back closes only the map.
		back(main);
		assertNull(worldMap());
		assertTrue(quitViews(main).isEmpty());

		back(main);
		assertEquals(1, quitViews(main).size());
		assertEquals("You have 3 voyages under way.\nView\nYour tavern is not recruiting sailors.\nRecruit\n"
				+ "Your cellars are not producing food.\nProduce\nQuit\nBack\n", texts(quitView(main)));
		// The quit view's Back button closes it without quitting.
		click(main, R.id.back_btn);
		assertTrue(quitViews(main).isEmpty());

		back(main);
		// Row 2 is the cellars row: it opens the produce screen for building 0 for a result and
		// closes the quit view.
		rowButton(quitView(main), 2).performClick();
		Intent produce = nextStarted();
		assertEquals(ProduceGoodsActiviy.class.getName(), produce.getComponent().getClassName());
		assertArrayEquals(new String[] { "0" }, produce.getStringArrayExtra("params"));
		// The produce screen is started with request code 0x10B.
		assertEquals(0x10B, shadowOf(main).getNextStartedActivityForResult().requestCode);
		assertTrue(quitViews(main).isEmpty());

		// the produce screen is still open: the tavern's row waits
		back(main);
		rowButton(quitView(main), 1).performClick();
		assertNull(nextStarted());
		// Row 0 opens the mission list.
		rowButton(quitView(main), 0).performClick();
		assertEquals(MissionListDialogActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(quitViews(main).isEmpty());
	}

	/** The world map's layer (the scene's child with ScaleableScene.COLOR_LAYER_TAG). */
	private static Node worldMap() {
		// Returns null once the map layer has been removed from the running scene.
		return Director.getInstance().getRunningScene().getChild(11111);
	}

	/** Back closes, one a press, the overlays the game showed at start (each takes the focus). */
	private static void closeOverlays(Activity main) {
		// Keeps pressing Back while any view in the window holds the focus.
		while (main.getWindow().getDecorView().findFocus() != null) {
			back(main);
		}
	}

	/** The player presses Android's Back key. */
	private static void back(Activity main) {
		// Down and up together make one full key press.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// An always-true condition gives the game one runUntil pass to act on the press.
		runUntil(() -> true);
	}

	private static View rowButton(QuitGameView quit, int row) {
		// Each child of tasks_llayout is one task row; its oper_btn is the row's action button.
		return ((ViewGroup) quit.findViewById(R.id.tasks_llayout)).getChildAt(row).findViewById(R.id.oper_btn);
	}

	private static QuitGameView quitView(Activity main) {
		List<QuitGameView> views = quitViews(main);
		// Fails the test unless exactly one quit view is shown.
		assertEquals(1, views.size());
		return views.get(0);
	}

	private static List<QuitGameView> quitViews(Activity main) {
		List<QuitGameView> found = new ArrayList<QuitGameView>();
		find(main.getWindow().getDecorView(), found);
		return found;
	}

	/**
	 * Walks the tree depth first and collects every QuitGameView, including any nested inside
	 * another.
	 */
	private static void find(View v, List<QuitGameView> found) {
		if (v instanceof QuitGameView) {
			found.add((QuitGameView) v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				find(((ViewGroup) v).getChildAt(i), found);
			}
		}
	}
}
