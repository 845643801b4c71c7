// Stand-in for the WiEngine engine (not rebuilt): a sprite tiling its texture, sized by setContentSize.
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;

public class TiledSprite extends Node {

	private TiledSprite() {
		width = TEXTURE_SIZE;
		height = TEXTURE_SIZE;
	}

	public static TiledSprite make(Texture2D texture) {
		return new TiledSprite();
	}

	public void setTileDirection(boolean horizontal, boolean vertical) {
	}

	public void setSpacing(float x, float y) {
	}
}
