// Stand-in for the WiEngine engine (not rebuilt): base of the actions the Director's clock steps on a node.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

/**
 * onStart is called when the action is run on a node, onUpdate with the progress (0 to 1) on each
 * step, onStop once when it completes. An action that is stopped or cleaned up gets no onStop.
 */
public class Action {

	public interface Callback {
		void onStart(int tag);

		void onStop(int tag);

		void onUpdate(int tag, float t);
	}

	protected Node target;
	private Callback callback;
	private int tag = -1;

	public Action autoRelease() {
		return this;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getTag() {
		return tag;
	}

	/** An independent action of the same class with the same parameters (no callback). */
	public Action copy() {
		throw new UnsupportedOperationException(getClass().getSimpleName() + ".copy()");
	}

	// driven by the Director and by enclosing actions

	/** Starts (or restarts) the action on the node. */
	public void start(Node target) {
		this.target = target;
		begin();
		if (callback != null) {
			callback.onStart(tag);
		}
	}

	/** Resets the state for a new run. */
	protected void begin() {
	}

	/** Moves the action on by dt seconds; true once it has completed. */
	public boolean step(float dt) {
		return true;
	}

	/** Completion: called once, after the last step. */
	public void finish() {
		if (callback != null) {
			callback.onStop(tag);
		}
	}

	protected void updated(float t) {
		if (callback != null) {
			callback.onUpdate(tag, t);
		}
	}
}
