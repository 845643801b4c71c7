// Stand-in for the WiEngine engine (not rebuilt): the Director, with its scene stack, the surface lifecycle and the one engine clock.
package com.wiyun.engine.nodes;

import android.content.Context;
import android.os.Looper;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing is drawn. Time only passes through {@link #advance(float)}: each frame runs the due
 * timers and schedules, then steps the running actions, both in the order they were added. What is
 * added during a frame starts on the next one. Node schedules and actions run only while their
 * node is in the running scene.
 */
public class Director {

	public interface IDirectorLifecycleListener {
		void onDirectorPaused();

		void onDirectorResumed();

		void onDirectorEnded();

		void onDirectorScreenCaptured(String path);

		void onSurfaceChanged(int width, int height);

		void onSurfaceCreated();

		void onSurfaceDestroyed();
	}

	/** The game is laid out for a landscape 800x480 window. */
	private static final int WINDOW_WIDTH = 800;
	private static final int WINDOW_HEIGHT = 480;
	private static final float FRAME = 1f / 30;

	private static final Director instance = new Director();
	private static float density = 1f;

	private Context context;
	private final List<Scene> scenes = new ArrayList<Scene>();
	private final List<IDirectorLifecycleListener> listeners = new ArrayList<IDirectorLifecycleListener>();
	private final List<Runnable> posted = new ArrayList<Runnable>();
	private final List<Schedule> schedules = new ArrayList<Schedule>();
	private final List<Running> actions = new ArrayList<Running>();

	private static class Schedule {
		final Node node;
		final Object key;
		final TargetSelector selector;
		float interval;
		boolean once;
		float elapsed;
		boolean removed;

		Schedule(Node node, Object key, TargetSelector selector) {
			this.node = node;
			this.key = key;
			this.selector = selector;
		}
	}

	private static class Running {
		final Node node;
		final Action action;
		boolean paused;
		boolean removed;

		Running(Node node, Action action) {
			this.node = node;
			this.action = action;
		}
	}

	private Director() {
	}

	public static Director getInstance() {
		return instance;
	}

	public static void setDefaultInDensity(float value) {
		density = value;
	}

	public static float getDefaultInDensity() {
		return density;
	}

	public Context getContext() {
		return context;
	}

	/** Set by the WYGLSurfaceView made in an Activity. */
	public void setContext(Context context) {
		this.context = context;
	}

	public WYSize getWindowSize() {
		return WYSize.make(WINDOW_WIDTH, WINDOW_HEIGHT);
	}

	/** From view coordinates (y down) to GL coordinates (y up). */
	public WYPoint convertToGL(float x, float y) {
		return WYPoint.make(x, WINDOW_HEIGHT - y);
	}

	// surface lifecycle

	public void addLifecycleListener(IDirectorLifecycleListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** Called when the WYGLSurfaceView is attached to its window. */
	public void surfaceCreated() {
		for (IDirectorLifecycleListener l : new ArrayList<IDirectorLifecycleListener>(listeners)) {
			l.onSurfaceCreated();
			l.onSurfaceChanged(WINDOW_WIDTH, WINDOW_HEIGHT);
		}
	}

	/** Called when the WYGLSurfaceView leaves its window. */
	public void surfaceDestroyed() {
		for (IDirectorLifecycleListener l : new ArrayList<IDirectorLifecycleListener>(listeners)) {
			l.onSurfaceDestroyed();
		}
	}

	/** The director is never paused here (the game does not call pause()), so there is nothing to resume. */
	public void resume() {
	}

	/** Tells the listeners, then drops every scene, timer, action, posted runnable and listener. */
	public void end() {
		for (IDirectorLifecycleListener l : new ArrayList<IDirectorLifecycleListener>(listeners)) {
			l.onDirectorEnded();
		}
		listeners.clear();
		scenes.clear();
		for (Schedule s : schedules) {
			s.removed = true;
		}
		schedules.clear();
		for (Running r : actions) {
			r.removed = true;
		}
		actions.clear();
		synchronized (posted) {
			posted.clear();
		}
	}

	// scene stack

	public void runWithScene(Scene scene) {
		while (!scenes.isEmpty()) {
			cleanup(scenes.remove(scenes.size() - 1));
		}
		scenes.add(scene);
	}

	/** The covered scene keeps its nodes; its actions and schedules wait until it is on top again. */
	public void pushScene(Scene scene) {
		scenes.add(scene);
	}

	/** Pops one scene and stops its actions and schedules. */
	public void popScene() {
		if (!scenes.isEmpty()) {
			cleanup(scenes.remove(scenes.size() - 1));
		}
	}

	public Scene getRunningScene() {
		return scenes.isEmpty() ? null : scenes.get(scenes.size() - 1);
	}

	// threads

	/**
	 * On the main thread (the engine's thread here) the runnable runs at once; from another thread it
	 * is queued and runs at the start of the next frame.
	 */
	public void runOnGLThread(Runnable runnable) {
		Looper main = Looper.getMainLooper();
		if (main == null || main.isCurrentThread()) {
			runnable.run();
		} else {
			synchronized (posted) {
				posted.add(runnable);
			}
		}
	}

	// the clock

	/** Moves the engine clock on by the given time, in frames of at most 1/30 s. */
	public void advance(float seconds) {
		if (seconds <= 0) {
			return;
		}
		int frames = (int) Math.ceil(seconds / FRAME - 1e-3);
		frames = Math.max(frames, 1);
		float dt = seconds / frames;
		for (int i = 0; i < frames; i++) {
			frame(dt);
		}
	}

	private void frame(float dt) {
		List<Runnable> runnables;
		synchronized (posted) {
			runnables = new ArrayList<Runnable>(posted);
			posted.clear();
		}
		for (Runnable r : runnables) {
			r.run();
		}
		for (Schedule s : new ArrayList<Schedule>(schedules)) {
			if (s.removed || (s.node != null && !isRunning(s.node))) {
				continue;
			}
			s.elapsed += dt;
			if (s.elapsed + 1e-4f < s.interval) {
				continue;
			}
			s.elapsed = s.interval > 0 ? Math.max(0, s.elapsed - s.interval) : 0;
			if (s.once) {
				remove(s);
			}
			s.selector.invoke();
		}
		for (Running r : new ArrayList<Running>(actions)) {
			if (r.removed || r.paused || !isRunning(r.node)) {
				continue;
			}
			if (r.action.step(dt) && !r.removed) {
				remove(r);
				r.action.finish();
			}
		}
	}

	/** In the running scene. */
	private boolean isRunning(Node node) {
		Node root = node;
		while (root.parent != null) {
			root = root.parent;
		}
		return root == getRunningScene();
	}

	private static boolean isInSubtree(Node node, Node root) {
		for (Node n = node; n != null; n = n.parent) {
			if (n == root) {
				return true;
			}
		}
		return false;
	}

	/** Stops the actions and schedules of a subtree, without callbacks. */
	void cleanup(Node root) {
		for (Running r : new ArrayList<Running>(actions)) {
			if (isInSubtree(r.node, root)) {
				remove(r);
			}
		}
		for (Schedule s : new ArrayList<Schedule>(schedules)) {
			if (s.node != null && isInSubtree(s.node, root)) {
				remove(s);
			}
		}
	}

	// schedules (node selectors and Scheduler timers)

	void schedule(Node node, Object key, TargetSelector selector, float interval, boolean once) {
		if (key == null) {
			return;
		}
		unschedule(node, key);
		Schedule s = new Schedule(node, key, selector);
		s.interval = interval;
		s.once = once;
		schedules.add(s);
	}

	boolean isScheduled(Object key) {
		for (Schedule s : schedules) {
			if (s.key == key) {
				return true;
			}
		}
		return false;
	}

	void unschedule(Node node, Object key) {
		for (Schedule s : new ArrayList<Schedule>(schedules)) {
			if (s.node == node && s.key == key) {
				remove(s);
			}
		}
	}

	private void remove(Schedule s) {
		s.removed = true;
		schedules.remove(s);
	}

	// actions

	/** A re-run action starts again from its beginning. onStart is called at once. */
	void runAction(Node node, Action action) {
		for (Running r : new ArrayList<Running>(actions)) {
			if (r.action == action) {
				remove(r);
			}
		}
		actions.add(new Running(node, action));
		action.start(node);
	}

	/** Stops, without callbacks, the given action, or all of the node's actions, or the first one with the tag. */
	void stopActions(Node node, Action action, int tag, boolean all) {
		for (Running r : new ArrayList<Running>(actions)) {
			if (r.node != node) {
				continue;
			}
			if (all || r.action == action) {
				remove(r);
			} else if (action == null && r.action.getTag() == tag) {
				remove(r);
				return;
			}
		}
	}

	void pauseAction(Node node, int tag, boolean paused) {
		for (Running r : actions) {
			if (r.node == node && r.action.getTag() == tag) {
				r.paused = paused;
				return;
			}
		}
	}

	boolean hasAction(Node node) {
		for (Running r : actions) {
			if (r.node == node) {
				return true;
			}
		}
		return false;
	}

	private void remove(Running r) {
		r.removed = true;
		actions.remove(r);
	}
}
