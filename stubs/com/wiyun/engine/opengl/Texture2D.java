// Stand-in for the WiEngine engine (not rebuilt): a texture that only holds its drawable id (nothing is loaded or drawn).
package com.wiyun.engine.opengl;

public class Texture2D {
	private final int resId;

	private Texture2D(int resId) {
		this.resId = resId;
	}

	public static Texture2D makePNG(int resId) {
		return new Texture2D(resId);
	}

	public static Texture2D makeJPG(int resId) {
		return new Texture2D(resId);
	}

	public Texture2D autoRelease() {
		return this;
	}
}
