// Stand-in for the WiEngine engine (not rebuilt): a frame animation (frame durations only) and its callback.
package com.wiyun.engine.nodes;

import com.wiyun.engine.types.WYRect;

import java.util.ArrayList;
import java.util.List;

public class Animation {

	public interface IAnimationCallback {
		void onAnimationEnded(int animationId);

		void onAnimationFrameChanged(int animationId, int frameIndex);
	}

	private final int id;
	private final List<Float> frames = new ArrayList<Float>();
	private IAnimationCallback callback;

	public Animation(int id) {
		this.id = id;
	}

	public Animation(int id, float frameDuration, int[] frameResIds) {
		this(id);
		// Only the number of resource ids counts here: each id adds one frame of frameDuration,
		// and no frame image is loaded, unlike WiEngine, which shows those images.
		for (int i = 0; i < frameResIds.length; i++) {
			frames.add(frameDuration);
		}
	}

	public void addFrame(float frameDuration, WYRect... frameRects) {
		for (int i = 0; i < frameRects.length; i++) {
			frames.add(frameDuration);
		}
	}

	public void setCallback(IAnimationCallback callback) {
		this.callback = callback;
	}

	public Animation autoRelease() {
		return this;
	}

	// used by the Animate action

	public float getDuration() {
		float total = 0;
		for (float d : frames) {
			total += d;
		}
		return total;
	}

	/** The frame shown at a time from the start. */
	public int frameAt(float time) {
		float end = 0;
		for (int i = 0; i < frames.size(); i++) {
			end += frames.get(i);
			if (time < end) {
				return i;
			}
		}
		return Math.max(0, frames.size() - 1);
	}

	public void frameChanged(int frameIndex) {
		if (callback != null) {
			callback.onAnimationFrameChanged(id, frameIndex);
		}
	}

	public void ended() {
		if (callback != null) {
			callback.onAnimationEnded(id);
		}
	}
}
