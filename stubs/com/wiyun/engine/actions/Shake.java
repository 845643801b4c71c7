// Stand-in for the WiEngine engine (not rebuilt): a shake (the jitter is not drawn, so only its time passes).
package com.wiyun.engine.actions;

public class Shake extends IntervalAction {

	private Shake(float duration, float amplitude) {
		super(duration);
	}

	public static Shake make(float duration, float amplitude) {
		return new Shake(duration, amplitude);
	}
}
