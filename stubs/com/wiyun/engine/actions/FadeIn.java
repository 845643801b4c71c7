// Stand-in for the WiEngine engine (not rebuilt): a fade-in (opacity is not drawn, so only its time passes).
package com.wiyun.engine.actions;

public class FadeIn extends IntervalAction {

	private FadeIn(float duration) {
		super(duration);
	}

	public static FadeIn make(float duration) {
		return new FadeIn(duration);
	}
}
