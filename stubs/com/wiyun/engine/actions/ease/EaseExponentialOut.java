// Stand-in for the WiEngine engine (not rebuilt): runs an action fast at first, slowing exponentially.
package com.wiyun.engine.actions.ease;

import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.nodes.Node;

public class EaseExponentialOut extends IntervalAction {
	private final IntervalAction inner;

	private EaseExponentialOut(IntervalAction inner) {
		super(inner.getDuration());
		this.inner = inner;
	}

	public static EaseExponentialOut make(IntervalAction inner) {
		return new EaseExponentialOut(inner);
	}

	@Override
	public void start(Node target) {
		super.start(target);
		inner.start(target);
	}

	@Override
	protected void apply(float t) {
		inner.update(t >= 1 ? 1 : 1 - (float) Math.pow(2, -10 * t));
	}

	@Override
	public void finish() {
		inner.finish();
		super.finish();
	}
}
