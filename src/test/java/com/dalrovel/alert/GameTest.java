package com.dalrovel.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrovel.alert.activity.LoadingActivity;
import com.dalrovel.alert.activity.MainActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.http.UponApiBase;
import com.dalrovel.common.util.UponAudio;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Node;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;

/**
 * Runs the game as Android would under Robolectric, against the game server stand-in: a fresh
 * player state, screens started from the intents the game sends, the looper and engine clock run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	protected static GameServer server;
	private static List<Class<?>> gameClasses;

	@Before
	public void startGame() throws Exception {
		if (server == null) {
			server = GameServer.start();
		}
		server.reset();
		UponApiBase.serverUrl = UponApiBase.en_serverUrl = UponApiBase.cn_serverUrl = server.url();
		Director.getInstance().end();
		// Robolectric's media player plays any sound it is given (a short silent one).
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		AppBase.player = null;
		AppBase.sceneStack.clear();
		AppBase.currMissionId = 0;
		resetStartFlags();
	}

	/**
	 * Answers still on their way are handled before the next test clears the player; the game's
	 * sounds are static, so they are let go while their players are still valid.
	 */
	@After
	public void endGame() {
		settle();
		UponAudio.release();
	}

	/** Lets the answers still on their way arrive and be handled. */
	protected static void settle() {
		runUntil(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.isAlive() && t.getClass().getName().endsWith("UponApiBase$AsynchThread")));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The game's "already open" flags (START, STARTED, RUNNING) are static: each test starts with them down. */
	private static void resetStartFlags() throws Exception {
		if (gameClasses == null) {
			Path root = Paths.get("target/classes");
			try (Stream<Path> files = Files.walk(root.resolve("com/dalrovel"))) {
				gameClasses = files.map(p -> root.relativize(p).toString())
						.filter(n -> n.endsWith(".class") && !n.contains("$"))
						.map(n -> load(n.substring(0, n.length() - 6).replace(File.separatorChar, '.')))
						.collect(Collectors.toList());
			}
		}
		for (Class<?> c : gameClasses) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (f.getType() == boolean.class && Modifier.isStatic(m) && !Modifier.isFinal(m)
						&& f.getName().matches("START|STARTED|RUNNING")) {
					f.setAccessible(true);
					f.setBoolean(null, false);
				}
			}
		}
	}

	private static Class<?> load(String name) {
		try {
			return Class.forName(name, false, GameTest.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper, where the server's answers arrive, until done holds (10 s at most). */
	protected static void runUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the game");
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The intent of the next screen the game started, or null. */
	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for the game to start the screen cls, and shows it as Android would. */
	protected static <T extends Activity> T next(Class<T> cls) {
		Intent[] intent = new Intent[1];
		runUntil(() -> (intent[0] = nextStarted()) != null);
		assertEquals(cls.getName(), intent[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent[0]).setup().get();
	}

	/** Starts the returning player of the server stand-in from the launcher, up to the main scene. */
	protected static MainActivity startMain() {
		AppBase.instance.savePlayerId(1001);
		AppBase.instance.saveTrigGame(false);
		Robolectric.buildActivity(LoadingActivity.class).setup();
		return next(MainActivity.class);
	}

	/** The engine buttons of the running scene whose selector reads as given, e.g. "clickOperaBtn(int)[18]". */
	protected static List<Button> buttons(String selector) {
		List<Button> found = new ArrayList<Button>();
		collect(Director.getInstance().getRunningScene(), selector, found);
		return found;
	}

	private static void collect(Node node, String selector, List<Button> found) {
		if (node instanceof Button && String.valueOf(((Button) node).getSelector()).equals(selector)) {
			found.add((Button) node);
		}
		for (Node child : node.getChildren()) {
			collect(child, selector, found);
		}
	}

	/** Taps the one engine button that does what selector says, then runs the looper. */
	protected static void tap(String selector) {
		List<Button> found = buttons(selector);
		assertEquals(selector, 1, found.size());
		assertTrue(selector + " is disabled or hidden", found.get(0).click());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A data file of the server stand-in, e.g. "mission/list". */
	protected static String json(String path) {
		try (InputStream in = GameServer.class.getResourceAsStream("/standin/data/" + path + ".json")) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The returning player's data (player/base) with each pair of strings swapped; each must be there. */
	protected static String base(String... swaps) {
		String json = json("player/base");
		for (int i = 0; i < swaps.length; i += 2) {
			assertTrue(swaps[i], json.contains(swaps[i]));
			json = json.replace(swaps[i], swaps[i + 1]);
		}
		return json;
	}

	/** The texts a view shows, one a line. */
	protected static String texts(View v) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder s = new StringBuilder();
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			s.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				s.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return s.toString();
	}

	/** Every view of that type under v, v included. */
	protected static <T extends View> List<T> views(View v, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(v)) {
			found.add(type.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) v).getChildAt(i), type));
			}
		}
		return found;
	}

	/** The first view of that type under v, or null. */
	protected static <T extends View> T find(View v, Class<T> type) {
		List<T> found = views(v, type);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The first view of that type on the screen, overlays included, or null. */
	protected static <T extends View> T overlay(Activity activity, Class<T> type) {
		return find(activity.getWindow().getDecorView(), type);
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The texts of the engine labels under node, each in brackets. */
	protected static String labels(Node node) {
		StringBuilder s = new StringBuilder();
		if (node instanceof Label) {
			s.append('[').append(((Label) node).getText()).append("] ");
		}
		for (Node child : node.getChildren()) {
			s.append(labels(child));
		}
		return s.toString();
	}

	/** The text of the last tip the game showed (its tips are toasts with a view). */
	protected static String lastTip() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? "" : texts(toast.getView()).trim();
	}

	protected static String string(int id, Object... args) {
		return RuntimeEnvironment.getApplication().getString(id, args);
	}

	/** Clicks a view of the screen by id, then runs the looper. */
	protected static void click(Activity activity, int id) {
		click(activity.getWindow().getDecorView(), id);
	}

	/** Clicks a view under parent (an overlay, a row) by id, then runs the looper. */
	protected static void click(View parent, int id) {
		parent.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands the result that dialog finished with back to the screen that opened it. */
	protected static void returnResult(Activity dialog, Activity opener) {
		shadowOf(opener).receiveResult(dialog.getIntent(), shadowOf(dialog).getResultCode(),
				shadowOf(dialog).getResultIntent());
	}
}
