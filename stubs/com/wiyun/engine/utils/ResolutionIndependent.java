// Stand-in for the WiEngine engine (not rebuilt): dp to pixel conversion by the Director's density.
package com.wiyun.engine.utils;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.types.WYRect;

public class ResolutionIndependent {

	public static float resolveDp(float dp) {
		return dp * Director.getDefaultInDensity();
	}

	public static WYRect resolve(WYRect r) {
		return WYRect.make(resolveDp(r.origin.x), resolveDp(r.origin.y), resolveDp(r.size.width), resolveDp(r.size.height));
	}
}
