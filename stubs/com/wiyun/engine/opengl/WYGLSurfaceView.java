// Stand-in for the WiEngine engine (not rebuilt): a plain View in place of the GL surface; it gives the Director its context and the surface lifecycle.
package com.wiyun.engine.opengl;

import android.content.Context;
import android.view.View;

import com.wiyun.engine.nodes.Director;

public class WYGLSurfaceView extends View {

	public WYGLSurfaceView(Context context, boolean translucent) {
		super(context);
		Director.getInstance().setContext(context);
	}

	/** The surface exists once the view is in a window. */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Director.getInstance().surfaceCreated();
	}

	@Override
	protected void onDetachedFromWindow() {
		Director.getInstance().surfaceDestroyed();
		super.onDetachedFromWindow();
	}
}
