// Stand-in for the WiEngine engine (not rebuilt): a 2D point value.
package com.wiyun.engine.types;

public class WYPoint {
	public float x;
	public float y;

	private WYPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public static WYPoint make(float x, float y) {
		return new WYPoint(x, y);
	}

	public static WYPoint sub(WYPoint a, WYPoint b) {
		return new WYPoint(a.x - b.x, a.y - b.y);
	}

	public static float length(WYPoint p) {
		return (float) Math.sqrt(p.x * p.x + p.y * p.y);
	}
}
