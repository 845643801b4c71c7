// Stand-in for the WiEngine engine (not rebuilt): a repeating timer that calls "method(float)" on its target.
package com.wiyun.engine.nodes;

import com.wiyun.engine.utils.TargetSelector;

public class Timer {
	final TargetSelector selector;
	final float interval;

	/** The method gets the interval as its float argument. */
	public Timer(Object target, String selector, float interval) {
		this.selector = new TargetSelector(target, selector, new Object[] { interval });
		this.interval = interval;
	}
}
