// Stand-in for the WiEngine engine (not rebuilt): moves a node by an offset.
package com.wiyun.engine.actions;

public class MoveBy extends IntervalAction {
	private final float dx;
	private final float dy;
	private float startX;
	private float startY;

	private MoveBy(float duration, float dx, float dy) {
		super(duration);
		this.dx = dx;
		this.dy = dy;
	}

	public static MoveBy make(float duration, float dx, float dy) {
		return new MoveBy(duration, dx, dy);
	}

	@Override
	public MoveBy copy() {
		return new MoveBy(getDuration(), dx, dy);
	}

	@Override
	public MoveBy reverse() {
		return new MoveBy(getDuration(), -dx, -dy);
	}

	@Override
	protected void begin() {
		startX = target.getPositionX();
		startY = target.getPositionY();
	}

	@Override
	protected void apply(float t) {
		target.setPosition(startX + dx * t, startY + dy * t);
	}
}
