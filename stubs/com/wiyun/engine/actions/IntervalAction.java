// Stand-in for the WiEngine engine (not rebuilt): an action that runs for a fixed duration.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class IntervalAction extends Action {
	private final float duration;
	private float elapsed;

	protected IntervalAction(float duration) {
		this.duration = duration;
	}

	public float getDuration() {
		return duration;
	}

	/** The opposite action, of the same class. */
	public IntervalAction reverse() {
		throw new UnsupportedOperationException(getClass().getSimpleName() + ".reverse()");
	}

	@Override
	public void start(Node target) {
		elapsed = 0;
		super.start(target);
	}

	@Override
	public boolean step(float dt) {
		elapsed += dt;
		float t = duration > 0 ? Math.min(1f, elapsed / duration) : 1f;
		update(t);
		return t >= 1f;
	}

	/** Shows the state at progress t (0 to 1). */
	public void update(float t) {
		apply(t);
		updated(t);
	}

	protected void apply(float t) {
	}
}
