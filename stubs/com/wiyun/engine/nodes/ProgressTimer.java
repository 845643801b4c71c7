// Stand-in for the WiEngine engine (not rebuilt): a progress bar holding its percentage.
package com.wiyun.engine.nodes;

public class ProgressTimer extends Node {
	private float percentage;

	private ProgressTimer() {
		width = TEXTURE_SIZE;
		height = TEXTURE_SIZE;
	}

	public static ProgressTimer make(int resId) {
		return new ProgressTimer();
	}

	public void setStyle(int style) {
	}

	public void setPercentage(float percentage) {
		this.percentage = percentage;
	}

	public float getPercentage() {
		return percentage;
	}
}
