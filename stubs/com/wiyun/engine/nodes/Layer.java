// Stand-in for the WiEngine engine (not rebuilt): a layer, window-sized and placed by its bottom-left corner.
package com.wiyun.engine.nodes;

import com.wiyun.engine.types.WYSize;

public class Layer extends Node {

	public Layer() {
		relativeAnchor = false;
		WYSize ws = Director.getInstance().getWindowSize();
		width = ws.width;
		height = ws.height;
	}
}
