// Stand-in for the WiEngine engine (not rebuilt): plays an Animation's frames and calls its callback.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Animation;

public class Animate extends IntervalAction {
	private final Animation animation;
	private int frame;

	private Animate(Animation animation) {
		super(animation.getDuration());
		this.animation = animation;
	}

	public static Animate make(Animation animation) {
		return new Animate(animation);
	}

	@Override
	protected void begin() {
		frame = -1;
	}

	@Override
	protected void apply(float t) {
		int index = animation.frameAt(t * getDuration());
		if (index != frame) {
			frame = index;
			animation.frameChanged(index);
		}
	}

	/** The animation's onAnimationEnded, then the action's onStop. */
	@Override
	public void finish() {
		animation.ended();
		super.finish();
	}
}
