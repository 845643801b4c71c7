// Stand-in for the WiEngine engine (not rebuilt): a coloured layer (the colour is not drawn).
package com.wiyun.engine.nodes;

import com.wiyun.engine.types.WYColor4B;

public class ColorLayer extends Layer {

	ColorLayer() {
	}

	public static ColorLayer make(WYColor4B color) {
		return new ColorLayer();
	}

	public static ColorLayer make_2() {
		return new ColorLayer();
	}
}
