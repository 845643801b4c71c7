// Stand-in for the WiEngine engine (not rebuilt): runs an action that overshoots a little at both ends.
package com.wiyun.engine.actions.ease;

import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.nodes.Node;

public class EaseBackInOut extends IntervalAction {
	private static final float OVERSHOOT = 1.70158f * 1.525f;
	private final IntervalAction inner;

	private EaseBackInOut(IntervalAction inner) {
		super(inner.getDuration());
		this.inner = inner;
	}

	public static EaseBackInOut make(IntervalAction inner) {
		return new EaseBackInOut(inner);
	}

	@Override
	public void start(Node target) {
		super.start(target);
		inner.start(target);
	}

	@Override
	protected void apply(float t) {
		float eased;
		if (t >= 1) {
			eased = 1;
		} else if (t < 0.5f) {
			float u = t * 2;
			eased = u * u * ((OVERSHOOT + 1) * u - OVERSHOOT) / 2;
		} else {
			float u = t * 2 - 2;
			eased = (u * u * ((OVERSHOOT + 1) * u + OVERSHOOT) + 2) / 2;
		}
		inner.update(eased);
	}

	@Override
	public void finish() {
		inner.finish();
		super.finish();
	}
}
