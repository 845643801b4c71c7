package com.dalrovel.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrovel.alert.activity.LoadingActivity;
import com.dalrovel.alert.activity.MainActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.scene.MainScene;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Node;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start, as the README runs it: each screen is printed as the player reaches it. */
public class StartTest extends GameTest {

	@Test
	public void returningPlayerReachesTheMainScene() {
		AppBase.instance.savePlayerId(1001);
		AppBase.instance.saveTrigGame(false);
		show(Robolectric.buildActivity(LoadingActivity.class).setup().get());
		MainActivity main = show(next(MainActivity.class));
		assertTrue(Director.getInstance().getRunningScene() instanceof MainScene);
		assertEquals(1001, AppBase.player.id);
		assertTrue(labels(Director.getInstance().getRunningScene()).contains(String.valueOf(AppBase.player.coinCount)));
	}

	/** Prints what a screen shows: its texts, and for the main screen the scene's labels and buildings. */
	static <T extends Activity> T show(T activity) {
		runUntil(() -> true);
		StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
		texts(activity.getWindow().getDecorView(), out);
		if (activity instanceof MainActivity && Director.getInstance().getRunningScene() != null) {
			out.append("scene ").append(Director.getInstance().getRunningScene().getClass().getSimpleName())
					.append(": ").append(labels(Director.getInstance().getRunningScene())).append('\n');
			out.append("buildings: cellar A lv ").append(AppBase.buildCellarA.level).append(", cellar B lv ")
					.append(AppBase.buildCellarB.level).append(", hotel lv ").append(AppBase.buildHotel.level).append('\n');
		}
		System.out.print(out);
		return activity;
	}

	private static void texts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append("  ").append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	static String labels(Node node) {
		StringBuilder s = new StringBuilder();
		if (node instanceof Label) {
			s.append('[').append(((Label) node).getText()).append("] ");
		}
		for (Node child : node.getChildren()) {
			s.append(labels(child));
		}
		return s.toString();
	}
}
