/*
 * Hosts a full-screen OpenGL surface on which the WiEngine Director draws a scene showing another
 * player. onCreate sets up the window, the surface view and the screen density, and registers this
 * activity as a Director lifecycle listener. Once the surface exists, onSurfaceCreated builds an
 * OtherScene from AppBase.otherPlayerVO and pushes it. onDestroy clears the static START flag and
 * ends the Director.
 */
package com.dalrovel.alert.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.scene.OtherScene;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.opengl.WYGLSurfaceView;

public class OtherActivity extends BaseActivity implements Director.IDirectorLifecycleListener{
	public static boolean START = false;

	private OtherScene otherScene;

	// 用于渲染的Surface视图
	private WYGLSurfaceView mGLSurfaceView;
	/**
	 * Guards onSurfaceCreated so the scene is built and pushed only the first time the surface is
	 * created, not on later surface recreations.
	 */
	private boolean mStarted;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Android requires window features to be requested before setContentView, so this call
		// must stay ahead of setting the surface view as content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 创建渲染Surface 所有视图会渲染在这个视图上面
		mGLSurfaceView = new WYGLSurfaceView(this, false);
		setContentView(mGLSurfaceView);
		
		// Add a Director lifecycle listener
		Director.getInstance().addLifecycleListener(this);
		// 获取屏幕参数
		final DisplayMetrics m = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(m);
		Director.setDefaultInDensity(m.density);
	}

	/** 
	 * 在SurfaceView上开始游戏渲染.
	 * 所有视图渲染开启的开始钩子函数
	 */
	public void onSurfaceCreated() {
		if (!mStarted) {
			mStarted = true;
			otherScene = new OtherScene(AppBase.otherPlayerVO);
			AppBase.pushScene(otherScene);
		}
	}

	public void onSurfaceChanged(int w, int h) {
	}
	
	public void onDirectorResumed() {
	}

	public void onDirectorPaused() {
	}

	public void onDirectorEnded() {
	}

	public void onSurfaceDestroyed() {
		
	}

	public void onDirectorScreenCaptured(String path) {
	}

	@Override
	protected void doPause() {
		
	}

	@Override
	protected void doResume() {
		
	}

	@Override
	public void doClose() {
		
	}
	@Override
	protected void onDestroy() {
		START = false;
		// 结束所有渲染结束，所有渲染视图的回收
		Director.getInstance().end();
		super.onDestroy();
	}
}
