// Stand-in for the WiEngine engine (not rebuilt): runs an action again and again until stopped.
package com.wiyun.engine.actions;

public class RepeatForever extends Action {
	private final IntervalAction inner;
	private boolean started;

	private RepeatForever(IntervalAction inner) {
		this.inner = inner;
	}

	public static RepeatForever make(IntervalAction inner) {
		return new RepeatForever(inner);
	}

	@Override
	protected void begin() {
		started = false;
	}

	@Override
	public boolean step(float dt) {
		if (!started) {
			started = true;
			inner.start(target);
		}
		if (inner.step(dt)) {
			inner.finish();
			inner.start(target);
		}
		return false;
	}
}
