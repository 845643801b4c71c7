// Stand-in for the WiEngine engine (not rebuilt): a text label (nothing is rendered; its size follows the text).
package com.wiyun.engine.nodes;

import com.wiyun.engine.types.WYColor3B;

public class Label extends Node {
	private String text;
	private final float fontSize;

	private Label(String text, float fontSize) {
		this.fontSize = fontSize;
		setText(text);
	}

	public static Label make(String text, float fontSize) {
		return new Label(text, fontSize);
	}

	public static Label make(String text, float fontSize, int style, String fontPath) {
		return new Label(text, fontSize);
	}

	/** The label that Node.getChildPointer gave the handle of. */
	public static Label from_3(int pointer) {
		return (Label) Node.fromPointer(pointer);
	}

	/** The size is estimated from the text: no font is loaded. */
	public void setText(String text) {
		this.text = text;
		int length = text == null ? 0 : text.length();
		width = Math.max(1, length) * fontSize * 0.6f;
		height = fontSize * 1.2f;
	}

	public String getText() {
		return text;
	}

	public void setColor(WYColor3B color) {
	}

	public void setLineWidth(float lineWidth) {
	}
}
