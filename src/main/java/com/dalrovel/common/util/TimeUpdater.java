/*
 * Keeps a single engine node that runs every registered Runnable once per second on the engine's
 * own scheduler, while callers on any thread add or remove tasks through a synchronized list.
 */
package com.dalrovel.common.util;

import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.utils.TargetSelector;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TimeUpdater extends Node {
	private List<Runnable> taskList = Collections
			.synchronizedList(new LinkedList<Runnable>());

	private static TimeUpdater instance;
	private TargetSelector selector;

	private TimeUpdater() {
		selector = new TargetSelector(this, "runTask(float)",
				new Object[] { 0.f });
		schedule(selector, 1.f);
	}

	public static synchronized TimeUpdater getInstance() {
		if (instance == null) {
			instance = new TimeUpdater();
		}
		return instance;
	}

	public void removeTask(Runnable task) {
		if (task != null && !taskList.isEmpty()) {
			taskList.remove(task);
		}
	}

	public void addTask(Runnable task) {
		if (task != null)
			taskList.add(task);
	}

	public void runTask(float dt) {
		// Iterating over an array copy lets a task call addTask or removeTask during the pass
		// without disturbing the loop; a task added mid-pass first runs on the next tick.
		for (Runnable task : taskList.toArray(new Runnable[0])) {
			task.run();
		}
	}

}
