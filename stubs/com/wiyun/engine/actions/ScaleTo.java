// Stand-in for the WiEngine engine (not rebuilt): scales a node from one scale to another.
package com.wiyun.engine.actions;

public class ScaleTo extends IntervalAction {
	private final float from;
	private final float to;

	private ScaleTo(float duration, float from, float to) {
		super(duration);
		this.from = from;
		this.to = to;
	}

	public static ScaleTo make(float duration, float from, float to) {
		return new ScaleTo(duration, from, to);
	}

	@Override
	public ScaleTo reverse() {
		return new ScaleTo(getDuration(), to, from);
	}

	/** Sets both axes through setScale(float, float): layers of the game override setScale(float). */
	@Override
	protected void apply(float t) {
		float scale = from + (to - from) * t;
		target.setScale(scale, scale);
	}
}
