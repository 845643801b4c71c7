/*
 * Confirmation popup that reuses ConfirmView1's yes handling with its own layout and writes the
 * given time string into the tip text.
 */
package com.dalrovel.alert.view;

import android.content.Context;
import android.widget.TextView;

import com.dalrovel.alert.R;

public class ConfirmBlankCaptainView extends ConfirmView1 {
	
	TextView tipView=(TextView) findViewById(R.id.tip);
	
	public ConfirmBlankCaptainView(Context context,CallBack paramCallBack,String time) {
		super(R.layout.confirm_blank_capin_view, context,paramCallBack);
		tipView.setText(getContext().getString(R.string.confirm_black_captain_tip, time));
	}
}
