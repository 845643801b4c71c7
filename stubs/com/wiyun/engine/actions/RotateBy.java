// Stand-in for the WiEngine engine (not rebuilt): rotates a node by an angle.
package com.wiyun.engine.actions;

public class RotateBy extends IntervalAction {
	private final float delta;
	private float start;

	private RotateBy(float duration, float delta) {
		super(duration);
		this.delta = delta;
	}

	public static RotateBy make(float duration, float delta) {
		return new RotateBy(duration, delta);
	}

	@Override
	protected void begin() {
		start = target.getRotation();
	}

	@Override
	protected void apply(float t) {
		target.setRotation(start + delta * t);
	}
}
