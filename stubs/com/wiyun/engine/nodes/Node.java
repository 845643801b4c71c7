// Stand-in for the WiEngine engine (not rebuilt): a headless scene-graph node (children, transform, state, actions, schedules).
package com.wiyun.engine.nodes;

import android.view.MotionEvent;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Node {
	/** Size given to nodes made from a texture: images are not loaded here. */
	static final float TEXTURE_SIZE = 64;

	private static final Map<Integer, Node> pointers = new HashMap<Integer, Node>();

	Node parent;
	final List<Node> children = new ArrayList<Node>();
	int z;
	int tag = -1;
	float x;
	float y;
	float anchorX = 0.5f;
	float anchorY = 0.5f;
	/** False for layers: their position is their bottom-left corner, whatever the anchor. */
	boolean relativeAnchor = true;
	float scaleX = 1;
	float scaleY = 1;
	float rotation;
	float width;
	float height;
	boolean visible = true;
	boolean enabled = true;
	private int pointer;

	public Node() {
	}

	public Node autoRelease() {
		return this;
	}

	public Node autoRelease(boolean release) {
		return this;
	}

	// children

	public void addChild(Node child) {
		addChild(child, child.z, child.tag);
	}

	public void addChild(Node child, int z) {
		addChild(child, z, child.tag);
	}

	/** Children are kept in z order, and in insertion order among equal z. */
	public void addChild(Node child, int z, int tag) {
		if (child.parent != null) {
			child.parent.removeChild(child, false);
		}
		child.z = z;
		child.tag = tag;
		child.parent = this;
		int i = children.size();
		while (i > 0 && children.get(i - 1).z > z) {
			i--;
		}
		children.add(i, child);
	}

	/** A null node or a node that is not a child is ignored. Cleanup stops the subtree's actions and schedules. */
	public void removeChild(Node child, boolean cleanup) {
		if (child == null || child.parent != this) {
			return;
		}
		if (cleanup) {
			Director.getInstance().cleanup(child);
		}
		children.remove(child);
		child.parent = null;
	}

	/** Removes the first child with the tag, if any. */
	public void removeChild(int tag, boolean cleanup) {
		removeChild(getChild(tag), cleanup);
	}

	/** The first direct child with the tag, or null. */
	public Node getChild(int tag) {
		for (Node child : children) {
			if (child.tag == tag) {
				return child;
			}
		}
		return null;
	}

	public List<Node> getChildren() {
		return new ArrayList<Node>(children);
	}

	/** A handle for the child with the tag (0 if none); Label.from_3 gives the same node back. */
	public int getChildPointer(int tag) {
		Node child = getChild(tag);
		if (child == null) {
			return 0;
		}
		if (child.pointer == 0) {
			child.pointer = pointers.size() + 1;
			pointers.put(child.pointer, child);
		}
		return child.pointer;
	}

	static Node fromPointer(int pointer) {
		return pointers.get(pointer);
	}

	public Node getParent() {
		return parent;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	// geometry

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setPosition(WYPoint p) {
		setPosition(p.x, p.y);
	}

	public float getPositionX() {
		return x;
	}

	public float getPositionY() {
		return y;
	}

	public void translate(float dx, float dy) {
		x += dx;
		y += dy;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void setContentSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public void setAnchor(float x, float y) {
		anchorX = x;
		anchorY = y;
	}

	public void setRelativeAnchorPoint(boolean relative) {
		relativeAnchor = relative;
	}

	public void setScale(float scale) {
		scaleX = scale;
		scaleY = scale;
	}

	public void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public float getScale() {
		return scaleX;
	}

	/** Degrees, clockwise. */
	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public float getRotation() {
		return rotation;
	}

	/** A point in this node's space, in world (window) coordinates. */
	public WYPoint convertToWorldSpace(float x, float y) {
		float[] p = { x, y };
		for (Node n = this; n != null; n = n.parent) {
			n.toParentSpace(p);
		}
		return WYPoint.make(p[0], p[1]);
	}

	public WYRect getBoundingBoxRelativeToWorld() {
		float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		for (int corner = 0; corner < 4; corner++) {
			WYPoint p = convertToWorldSpace(corner % 2 == 0 ? 0 : width, corner < 2 ? 0 : height);
			minX = Math.min(minX, p.x);
			minY = Math.min(minY, p.y);
			maxX = Math.max(maxX, p.x);
			maxY = Math.max(maxY, p.y);
		}
		return WYRect.make(minX, minY, maxX - minX, maxY - minY);
	}

	private void toParentSpace(float[] p) {
		float ax = anchorX * width;
		float ay = anchorY * height;
		float lx = (p[0] - ax) * scaleX;
		float ly = (p[1] - ay) * scaleY;
		double r = Math.toRadians(rotation);
		float cos = (float) Math.cos(r);
		float sin = (float) Math.sin(r);
		p[0] = x + lx * cos + ly * sin + (relativeAnchor ? 0 : ax);
		p[1] = y - lx * sin + ly * cos + (relativeAnchor ? 0 : ay);
	}

	// state

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	// input: nothing dispatches touches, keys or gestures here

	public void setTouchEnabled(boolean enabled) {
	}

	public void setKeyEnabled(boolean enabled) {
	}

	public void setGestureEnabled(boolean enabled) {
	}

	public boolean wyTouchesBegan(MotionEvent event) {
		return false;
	}

	public boolean wyTouchesMoved(MotionEvent event) {
		return false;
	}

	public boolean wyTouchesEnded(MotionEvent event) {
		return false;
	}

	public boolean wyTouchesCancelled(MotionEvent event) {
		return false;
	}

	public boolean wyTouchesPointerBegan(MotionEvent event) {
		return false;
	}

	public boolean wyTouchesPointerEnded(MotionEvent event) {
		return false;
	}

	// actions and schedules, run by the Director's clock while this node is in the running scene

	public void runAction(Action action) {
		Director.getInstance().runAction(this, action);
	}

	public void stopAction(Action action) {
		Director.getInstance().stopActions(this, action, 0, false);
	}

	public void stopAction(int tag) {
		Director.getInstance().stopActions(this, null, tag, false);
	}

	public void stopAllActions() {
		Director.getInstance().stopActions(this, null, 0, true);
	}

	public void stopAllActions(boolean includeChildren) {
		stopAllActions();
		if (includeChildren) {
			for (Node child : new ArrayList<Node>(children)) {
				child.stopAllActions(true);
			}
		}
	}

	public void pauseAction(int tag) {
		Director.getInstance().pauseAction(this, tag, true);
	}

	public void resumeAction(int tag) {
		Director.getInstance().pauseAction(this, tag, false);
	}

	/** Paused actions count as running. */
	public boolean hasRunningAction() {
		return Director.getInstance().hasAction(this);
	}

	/** Every frame. */
	public void schedule(TargetSelector selector) {
		Director.getInstance().schedule(this, selector, selector, 0, false);
	}

	public void schedule(TargetSelector selector, float interval) {
		Director.getInstance().schedule(this, selector, selector, interval, false);
	}

	public void scheduleOnce(TargetSelector selector, float delay) {
		Director.getInstance().schedule(this, selector, selector, delay, true);
	}

	public void unschedule(TargetSelector selector) {
		Director.getInstance().unschedule(this, selector);
	}
}
