// Stand-in for the WiEngine engine (not rebuilt): a layer whose scrollable children move by an offset.
package com.wiyun.engine.nodes;

import com.wiyun.engine.types.WYColor4B;

public class ScrollableLayer extends ColorLayer {
	private float contentHeight;
	private float offsetY;

	private ScrollableLayer() {
	}

	public static ScrollableLayer make() {
		return new ScrollableLayer();
	}

	public static ScrollableLayer make_3(WYColor4B color) {
		return new ScrollableLayer();
	}

	public void setVertical(boolean vertical) {
	}

	public void setHorizontal(boolean horizontal) {
	}

	public void addScrollableChild(Node child) {
		addChild(child);
		contentHeight += child.height;
	}

	/** True once the offset has scrolled the whole content through the layer. */
	public boolean isAtYEnd() {
		return offsetY >= contentHeight - height;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}
}
