// Stand-in for the WiEngine engine (not rebuilt): runs two actions one after the other.
package com.wiyun.engine.actions;

public class Sequence extends IntervalAction {
	private final IntervalAction one;
	private final IntervalAction two;
	/** 0: nothing started, 1: one running, 2: two running, 3: both done. */
	private int current;

	private Sequence(IntervalAction one, IntervalAction two) {
		super(one.getDuration() + two.getDuration());
		this.one = one;
		this.two = two;
	}

	public static Sequence make(IntervalAction one, IntervalAction two) {
		return new Sequence(one, two);
	}

	@Override
	protected void begin() {
		current = 0;
	}

	@Override
	protected void apply(float t) {
		float split = getDuration() > 0 ? one.getDuration() / getDuration() : 0;
		if (current == 0) {
			one.start(target);
			current = 1;
		}
		if (current == 1) {
			if (t < split) {
				one.update(t / split);
				return;
			}
			one.update(1);
			one.finish();
			two.start(target);
			current = 2;
		}
		if (current == 2) {
			two.update(split < 1 ? Math.min(1f, (t - split) / (1 - split)) : 1);
			if (t >= 1) {
				two.finish();
				current = 3;
			}
		}
	}
}
