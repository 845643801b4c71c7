/*
 * Message popup that shows itself as soon as it is constructed, so callers only pass a context and
 * a string resource id. The OK button removes the overlay.
 */
package com.dalrovel.alert.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

public class ConfirmOkView extends BaseView {
	
	TextView tipContent=(TextView) findViewById(R.id.tip_content);
	Button okBtn=(Button) findViewById(R.id.ok_btn);
	
	public ConfirmOkView(Context context,int tipResId) {
		super(R.layout.confirm_ok_view, context);
		okBtn.setOnClickListener(new SoundEffectsClickListener() {
			
			@Override
			public void click(View v) {
				dismiss();
			}
		});
		// tipResId is treated as a string resource id, not as literal text.
		tipContent.setText(tipResId);
		ViewUtils.showOverlay(this);
	}

	@Override
	public void dismiss() {
		ViewUtils.hideOverlay(this);
	}

}
