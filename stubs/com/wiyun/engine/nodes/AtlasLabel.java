// Stand-in for the WiEngine engine (not rebuilt): a label drawn from an atlas font, sized by its glyph rects.
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

public class AtlasLabel extends Node {

	private AtlasLabel(String text, CharMap map) {
		for (char c : text.toCharArray()) {
			WYRect glyph = map.glyphs.get(c);
			if (glyph != null) {
				width += glyph.size.width;
				height = Math.max(height, glyph.size.height);
			}
		}
		if (width == 0 || height == 0) {
			width = TEXTURE_SIZE;
			height = TEXTURE_SIZE;
		}
	}

	public static AtlasLabel make(String text, Texture2D atlas, CharMap map) {
		return new AtlasLabel(text, map);
	}
}
