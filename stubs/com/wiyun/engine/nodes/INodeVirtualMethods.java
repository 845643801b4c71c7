// Stand-in for the WiEngine engine (not rebuilt): node hooks a game class may implement (never called here).
package com.wiyun.engine.nodes;

public interface INodeVirtualMethods {
	void jDraw();

	void jOnEnter();

	void jOnEnterTransitionDidFinish();

	void jOnExit();
}
