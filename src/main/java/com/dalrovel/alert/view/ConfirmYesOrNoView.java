/*
 * Two-button popup that shows itself from its constructor. yes_btn calls yes() and close_img calls
 * no(). Every click hides the overlay afterwards, even when no callback was given.
 */
package com.dalrovel.alert.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.dalrovel.alert.R;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

public class ConfirmYesOrNoView extends BaseView {

	Button yesBtn = (Button) findViewById(R.id.yes_btn);
	Button noBtn = (Button) findViewById(R.id.close_img);

	YesOrNoCallBack yesOrNoCallBack;

	public ConfirmYesOrNoView(int layoutResourceId, Context context, YesOrNoCallBack paramYesOrNoCallBack) {
		super(layoutResourceId, context);
		YesNoBtnClick l = new YesNoBtnClick();
		yesBtn.setOnClickListener(l);
		noBtn.setOnClickListener(l);
		yesOrNoCallBack = paramYesOrNoCallBack;
		ViewUtils.showOverlay(this);
	}

	class YesNoBtnClick extends SoundEffectsClickListener {
		@Override
		public void click(View v) {
			if (yesOrNoCallBack != null) {
				int cliId = v.getId();
				if (cliId == R.id.yes_btn) {
					yesOrNoCallBack.yes();
				} else if (cliId == R.id.close_img) {
					yesOrNoCallBack.no();
				}
			}
			// This hide runs outside the null check, so a popup created without a callback still
			// closes on either button.
			ViewUtils.hideOverlay(ConfirmYesOrNoView.this);
		}
	}

	/**
	 * dismiss does nothing here, so code that calls dismiss on this view leaves it on screen; only
	 * the two buttons remove it.
	 */
	@Override
	public void dismiss() {

	}

	/**
	 * Callers implement both methods; exactly one runs per click, chosen by the button's id.
	 */
	public interface YesOrNoCallBack {
		public void yes();

		public void no();
	}

}
