/*
 * Runs the app from LoadingActivity to the main scene and prints each screen reached through show,
 * so the run's output reads as a walk through the start. The path loading takes depends on the
 * player id and trig flag saved in AppBase.instance: a saved id with the flag off leads straight
 * to MainActivity, while a run that saves neither passes through the invitor, camp, sail and
 * welcome dialogs, where the captain's name is checked before anything is sent. A third case
 * answers the player request with code 500 and retries from the dialog that loading then shows.
 */
package com.dalrovel.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.dalrovel.alert.activity.LoadingActivity;
import com.dalrovel.alert.activity.MainActivity;
import com.dalrovel.alert.activity.dialog.AddInvitorActivity;
import com.dalrovel.alert.activity.dialog.ChooseCampDialogActivity;
import com.dalrovel.alert.activity.dialog.StartSailDialogActivity;
import com.dalrovel.alert.activity.dialog.WelcomeDialogActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.scene.MainScene;
import com.wiyun.engine.nodes.Director;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start, as the README runs it: each screen is printed as the player reaches it. */
public class StartTest extends GameTest {

	@Test
	public void returningPlayerReachesTheMainScene() {
		// Player 1001 with the trig flag off is what makes loading skip the first-run dialogs.
		AppBase.instance.savePlayerId(1001);
		AppBase.instance.saveTrigGame(false);
		show(Robolectric.buildActivity(LoadingActivity.class).setup().get());
		show(next(MainActivity.class));
		assertTrue(Director.getInstance().getRunningScene() instanceof MainScene);
		assertEquals(1001, AppBase.player.id);
		// The HUD shows the player's coin count among the scene's labels.
		assertTrue(labels(Director.getInstance().getRunningScene()).contains(String.valueOf(AppBase.player.coinCount)));
	}

	@Test
	public void newPlayerGoesThroughTheFirstRunScreens() {
		show(Robolectric.buildActivity(LoadingActivity.class).setup().get());
		AddInvitorActivity invitor = show(next(AddInvitorActivity.class));
		// By the invitor screen the id 1001 is already stored.
		assertEquals(1001, AppBase.instance.getPlayerId());
		click(invitor, R.id.next_step_btn);
		click(show(next(ChooseCampDialogActivity.class)), R.id.choose_btn1);
		StartSailDialogActivity sail = show(next(StartSailDialogActivity.class));
		click(sail, R.id.gender_man_img);
		click(sail, 1);
		// An empty name, three letters and twenty-six characters are each refused with the same
		// length tip and no new activity, while the four-letter Kidd below is accepted, so the
		// allowed length takes in 4 but neither 3 nor 26.
		for (String name : new String[] { "", "abc", "A captain with a long name" }) {
			((EditText) sail.findViewById(R.id.name_edit)).setText(name);
			click(sail, R.id.apply_btn);
			assertEquals(string(R.string.label_name_length_tip), lastTip());
			assertNull(nextStarted());
		}
		((EditText) sail.findViewById(R.id.name_edit)).setText("Kidd");
		click(sail, R.id.apply_btn);
		click(show(next(WelcomeDialogActivity.class)), R.id.follow_btn);
		show(next(MainActivity.class));
		// Only the accepted name reaches the server, as the name field of the first updateInfo
		// request.
		assertEquals("Kidd", server.requests("/player/base/updateInfo").get(0).get("name"));
		// Finishing the first run clears the trig flag, which is what the returning path needs.
		assertFalse(AppBase.instance.isTrigGame());
		assertTrue(Director.getInstance().getRunningScene() instanceof MainScene);
	}

	@Test
	public void serverInMaintenanceOffersARetry() {
		AppBase.instance.savePlayerId(1001);
		AppBase.instance.saveTrigGame(false);
		server.answer("/player/base/1001", "{\"header\":{\"code\":500},\"body\":{}}");
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// The retry dialog is recognised by a yes button appearing in the loading window, and no
		// activity is started meanwhile.
		runUntil(() -> loading.getWindow().getDecorView().findViewById(R.id.yes_btn) != null);
		assertNull(nextStarted());
		// Resetting drops the 500 answer and the recorded requests, so the single request counted
		// at the end is the retry itself.
		server.reset();
		loading.getWindow().getDecorView().findViewById(R.id.yes_btn).performClick();
		show(next(MainActivity.class));
		assertEquals(1, server.requests("/player/base/1001").size());
	}

	/** Prints what a screen shows: its texts, and for the main screen the scene's labels and buildings. */
	static <T extends Activity> T show(T activity) {
		// A condition that is already true, used to let queued work run before the screen is read.
		runUntil(() -> true);
		StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
		out.append(texts(activity.getWindow().getDecorView()));
		// Only the main screen with a running scene adds the scene's class, its labels and the
		// levels of the two cellars and the hotel.
		if (activity instanceof MainActivity && Director.getInstance().getRunningScene() != null) {
			out.append("scene ").append(Director.getInstance().getRunningScene().getClass().getSimpleName())
					.append(": ").append(labels(Director.getInstance().getRunningScene())).append('\n');
			out.append("buildings: cellar A lv ").append(AppBase.buildCellarA.level).append(", cellar B lv ")
					.append(AppBase.buildCellarB.level).append(", hotel lv ").append(AppBase.buildHotel.level).append('\n');
		}
		// Printed rather than asserted, so the output lists the screens in the order reached.
		System.out.print(out);
		return activity;
	}
}
