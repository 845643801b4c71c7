// Stand-in for the WiEngine engine (not rebuilt): a rectangle value (origin at its bottom-left corner).
package com.wiyun.engine.types;

public class WYRect {
	public WYPoint origin;
	public WYSize size;

	private WYRect(float x, float y, float width, float height) {
		origin = WYPoint.make(x, y);
		size = WYSize.make(width, height);
	}

	public static WYRect make(float x, float y, float width, float height) {
		return new WYRect(x, y, width, height);
	}

	public boolean containsPoint(WYPoint p) {
		return p.x >= origin.x && p.x <= origin.x + size.width && p.y >= origin.y && p.y <= origin.y + size.height;
	}
}
