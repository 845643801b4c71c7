// Stand-in for the WiEngine engine (not rebuilt): runs two actions together; it lasts as long as the longer one.
package com.wiyun.engine.actions;

public class Spawn extends IntervalAction {
	private final IntervalAction[] actions;
	private final boolean[] done = new boolean[2];
	private boolean started;

	private Spawn(IntervalAction one, IntervalAction two) {
		super(Math.max(one.getDuration(), two.getDuration()));
		actions = new IntervalAction[] { one, two };
	}

	public static Spawn make(IntervalAction one, IntervalAction two) {
		return new Spawn(one, two);
	}

	@Override
	protected void begin() {
		started = false;
		done[0] = false;
		done[1] = false;
	}

	@Override
	protected void apply(float t) {
		if (!started) {
			started = true;
			for (IntervalAction a : actions) {
				a.start(target);
			}
		}
		for (int i = 0; i < actions.length; i++) {
			if (done[i]) {
				continue;
			}
			float d = actions[i].getDuration();
			float local = d > 0 ? Math.min(1f, t * getDuration() / d) : 1f;
			actions[i].update(local);
			if (local >= 1) {
				done[i] = true;
				actions[i].finish();
			}
		}
	}
}
