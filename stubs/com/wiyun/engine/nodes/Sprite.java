// Stand-in for the WiEngine engine (not rebuilt): a sprite, sized by its texture rect or a fixed texture size.
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

public class Sprite extends Node {
	private Sprite(WYRect rect) {
		width = rect == null ? TEXTURE_SIZE : rect.size.width;
		height = rect == null ? TEXTURE_SIZE : rect.size.height;
	}

	public static Sprite make(int resId) {
		return new Sprite(null);
	}

	public static Sprite make(Texture2D texture) {
		return new Sprite(null);
	}

	public static Sprite make(Texture2D texture, WYRect rect) {
		return new Sprite(rect);
	}

	/** Nothing is drawn, so flipping changes nothing. */
	public void setFlipX(boolean flipX) {
	}
}
