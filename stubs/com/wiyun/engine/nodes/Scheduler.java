// Stand-in for the WiEngine engine (not rebuilt): the global scheduler of Timers, run by the Director's clock.
package com.wiyun.engine.nodes;

public class Scheduler {
	private static final Scheduler instance = new Scheduler();

	private Scheduler() {
	}

	public static Scheduler getInstance() {
		return instance;
	}

	/** A null timer, or one already scheduled, is ignored. */
	public void schedule(Timer timer) {
		Director director = Director.getInstance();
		if (timer != null && !director.isScheduled(timer)) {
			director.schedule(null, timer, timer.selector, timer.interval, false);
		}
	}

	public void unschedule(Timer timer) {
		Director.getInstance().unschedule(null, timer);
	}
}
