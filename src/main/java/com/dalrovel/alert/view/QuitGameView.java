/*
 * A quit-confirmation overlay that lists reminder rows above a quit button and a back button, with
 * one row per entry in AppBase.quitGameTaskTypeList. Back only dismisses, which clears that list
 * and the static START flag. Quit tears the game down locally and then logs out. The list must be
 * filled again before another instance is built, because dismiss sets it to null and init iterates
 * over it.
 */
package com.dalrovel.alert.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.MainActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.common.util.DisplayUtils;
import com.dalrovel.common.util.UponAudio;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

public class QuitGameView extends BaseView {

	/**
	 * Static flag that both dismiss and quitGame reset to false.
	 */
	public static boolean START;
	
	LinearLayout tasksLlayout = (LinearLayout) findViewById(R.id.tasks_llayout);
	Button quitBtn = (Button) findViewById(R.id.quit_btn);
	Button backBtn = (Button) findViewById(R.id.back_btn);
	
	public QuitGameView(Context context) {
		super(R.layout.quit_game_view, context);
		BtnListener l = new BtnListener();
		quitBtn.setOnClickListener(l);
		backBtn.setOnClickListener(l);
		
		init();
	}

	public void init() {
		int mt = DisplayUtils.dip2px(getContext(), 16);
		
		// -2 is WRAP_CONTENT for width and height; every row shares this one params object with
		// its 16dp top margin.
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(-2, -2);
		llParams.topMargin = mt;
		
		for (int quitGameTaskType : AppBase.quitGameTaskTypeList) {
			tasksLlayout.addView(new QuitGameTaskItemView(getContext(), this, quitGameTaskType), llParams);
		}
	}
	
	class BtnListener extends SoundEffectsClickListener {
		@Override
		public void click(View v) {
			if (v.getId() == R.id.back_btn) {
				dismiss();
			} else if (v.getId() == R.id.quit_btn) {
				// Local teardown runs first, then the logout request is sent with a null argument.
				quitGame();
				AppBaseApi.instance().logout(null);
			}
		}
	}

	private void quitGame() {
		// Clears cached data and releases audio before finishing MainActivity, then resets the
		// static running flags so a later start does not see stale state.
		AppBase.clearAllCacheData();

		UponAudio.release();
		MainActivity.instance.finish();
		MainActivity.STARTED = false;
		MainActivity.RUNNING = false;
		START = false;

		System.gc();
	}
	
	@Override
	public void dismiss() {
		ViewUtils.hideOverlay(this);
		AppBase.quitGameTaskTypeList = null;
		START = false;
	}
}
