// Stand-in for the WiEngine engine (not rebuilt): a stretchable sprite, sized by setContentSize.
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

public class NinePatchSprite extends Node {

	private NinePatchSprite() {
		width = TEXTURE_SIZE;
		height = TEXTURE_SIZE;
	}

	public static NinePatchSprite make(Texture2D texture, WYRect patchRect) {
		return new NinePatchSprite();
	}
}
