// Stand-in for the WiEngine engine (not rebuilt): a button that runs its selector when clicked (click() is the test hook).
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.utils.TargetSelector;

/** Images are ids (0 for none) or state nodes (null for none); the normal state gives the size. */
public class Button extends Node {
	private final TargetSelector selector;

	private Button(Node normal, TargetSelector selector) {
		this.selector = selector;
		width = normal == null ? TEXTURE_SIZE : normal.width;
		height = normal == null ? TEXTURE_SIZE : normal.height;
	}

	public static Button make(int normal, int selected, Node target, String method) {
		return new Button(null, new TargetSelector(target, method, null));
	}

	public static Button make(int normal, int selected, int disabled, int focused, TargetSelector selector) {
		return new Button(null, selector);
	}

	public static Button make(int normal, int selected, int disabled, int focused, Node target, String method) {
		return new Button(null, new TargetSelector(target, method, null));
	}

	public static Button make(int normal, int selected, int disabled, int focused, TargetSelector selector, TargetSelector downSelector) {
		return new Button(null, selector);
	}

	public static Button make(int normal, int selected, int disabled, int focused) {
		return new Button(null, null);
	}

	public static Button make(Node normal, Node selected, Node disabled, Node focused, TargetSelector selector) {
		return new Button(normal, selector);
	}

	public static Button make(Node normal, Node selected, Node disabled, Node focused, Node target, String method) {
		return new Button(normal, new TargetSelector(target, method, null));
	}

	public static Button make(Node normal, Node selected, Node disabled, Node focused, TargetSelector selector, TargetSelector downSelector) {
		return new Button(normal, selector);
	}

	public static Button make(Node normal, Node selected, Node disabled, Node focused) {
		return new Button(normal, null);
	}

	/** Textures are not drawn; the button keeps its size. */
	public void setTexture(Texture2D normal, Texture2D selected, Texture2D disabled, Texture2D focused) {
	}

	public TargetSelector getSelector() {
		return selector;
	}

	/**
	 * A tap on the button: runs its selector unless the button or one of its ancestors is disabled
	 * or invisible. Returns whether the selector ran.
	 */
	public boolean click() {
		for (Node n = this; n != null; n = n.parent) {
			if (!n.visible || !n.enabled) {
				return false;
			}
		}
		if (selector == null) {
			return false;
		}
		selector.invoke();
		return true;
	}
}
