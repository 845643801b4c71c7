// Stand-in for the WiEngine engine (not rebuilt): a scene, the root of a node tree on the Director's stack.
package com.wiyun.engine.nodes;

public class Scene extends Layer {

	public Scene() {
	}

	/** The handle of a native scene does not exist here. */
	protected Scene(int pointer) {
		this();
	}
}
