/*
 * Upgrade prompt that inflates its own layout into a RelativeLayout instead of extending BaseView,
 * and shows itself as an overlay from the constructor. When config.gameForceUpgrade is set, the
 * "next time" button is hidden and the back key finishes the activity, so the only way on is
 * upgrading. Otherwise both buttons work and back just hides the overlay. Upgrading opens
 * config.gameUrl with ACTION_VIEW, then hides the overlay and finishes the activity.
 */
package com.dalrovel.alert.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dalrovel.alert.R;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

public class ConfirmUpgradeGameView extends RelativeLayout {

	Button updateBtn;
	Button nexttimeBtn;

	public ConfirmUpgradeGameView(Context context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.confirm_upgrade_game_view, this, true);
		updateBtn = (Button) (findViewById(R.id.yes_btn));
		nexttimeBtn = (Button) (findViewById(R.id.close_img));
		BtnClick l=new BtnClick();
		// Forced mode wires only the update button. The hidden "next time" button gets no
		// listener.
		if(AppBase.config.gameForceUpgrade){
			updateBtn.setOnClickListener(l);
			nexttimeBtn.setVisibility(View.GONE);
		}else{
			updateBtn.setOnClickListener(l);
			nexttimeBtn.setOnClickListener(l);
			nexttimeBtn.setVisibility(View.VISIBLE);
		}
		// These focus calls let the view receive key events, which the back-key handling in
		// onKeyDown depends on.
		this.requestFocus();
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		ViewUtils.showOverlay(this);

	}

	class BtnClick extends SoundEffectsClickListener{
		@Override
		public void click(View v) {
			// Any click that is not yes_btn closes the overlay, which in practice is only the
			// "next time" button.
			if (v.getId() == R.id.yes_btn) {
				upgradeGameVersion();
			} else {
				ViewUtils.hideOverlay(ConfirmUpgradeGameView.this);
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int key, KeyEvent msg) {
		boolean result = false;
		// Back is always consumed (returns true), whether it finishes the activity or only hides
		// the overlay.
		if (key == KeyEvent.KEYCODE_BACK) {
			if(AppBase.config.gameForceUpgrade){
				((Activity) (getContext())).finish();
				System.gc();
			}else{
				ViewUtils.hideOverlay(this);
			}
			result = true;
		} else {
			result = super.onKeyDown(key, msg);
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		// Returning true consumes every touch, so views beneath the overlay never receive taps
		// while it is shown.
		return true;
	}

	private void upgradeGameVersion() {
		Uri uri = Uri.parse(AppBase.config.gameUrl);
		Activity activity = ((Activity) getContext());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// The browser intent is started before the activity finishes, so the URL opens even though
		// this screen closes.
		activity.startActivity(intent);
		ViewUtils.hideOverlay(this);
		activity.finish();
		System.gc();
	}
}
