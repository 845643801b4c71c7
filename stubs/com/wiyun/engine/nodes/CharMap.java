// Stand-in for the WiEngine engine (not rebuilt): the glyph rects of an atlas font.
package com.wiyun.engine.nodes;

import com.wiyun.engine.types.WYRect;

import java.util.HashMap;
import java.util.Map;

public class CharMap {
	final Map<Character, WYRect> glyphs = new HashMap<Character, WYRect>();

	private CharMap() {
	}

	public static CharMap make() {
		return new CharMap();
	}

	public void mapChar(WYRect rect, char c) {
		glyphs.put(c, rect);
	}
}
