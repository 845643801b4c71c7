// Stand-in for the WiEngine engine (not rebuilt): runs an action a number of times.
package com.wiyun.engine.actions;

public class Repeat extends IntervalAction {
	private final IntervalAction inner;
	private final int times;
	private int count;
	private boolean started;

	private Repeat(IntervalAction inner, int times) {
		super(inner.getDuration() * times);
		this.inner = inner;
		this.times = times;
	}

	public static Repeat make(IntervalAction inner, int times) {
		return new Repeat(inner, times);
	}

	@Override
	protected void begin() {
		count = 0;
		started = false;
	}

	@Override
	protected void apply(float t) {
		if (count >= times) {
			return;
		}
		if (!started) {
			started = true;
			inner.start(target);
		}
		float position = t * times;
		while (count < times && position >= count + 1) {
			inner.update(1);
			inner.finish();
			count++;
			if (count < times) {
				inner.start(target);
			}
		}
		if (count < times) {
			inner.update(position - count);
		}
	}
}
