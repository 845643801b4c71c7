// Stand-in for the WiEngine engine (not rebuilt): moves a node from one point to another.
package com.wiyun.engine.actions;

public class MoveTo extends IntervalAction {
	private final float fromX;
	private final float fromY;
	private final float toX;
	private final float toY;

	private MoveTo(float duration, float fromX, float fromY, float toX, float toY) {
		super(duration);
		this.fromX = fromX;
		this.fromY = fromY;
		this.toX = toX;
		this.toY = toY;
	}

	public static MoveTo make(float duration, float fromX, float fromY, float toX, float toY) {
		return new MoveTo(duration, fromX, fromY, toX, toY);
	}

	@Override
	protected void apply(float t) {
		target.setPosition(fromX + (toX - fromX) * t, fromY + (toY - fromY) * t);
	}
}
