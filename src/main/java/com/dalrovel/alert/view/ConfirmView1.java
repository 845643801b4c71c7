/*
 * Base confirmation popup that takes any layout. If the layout contains yes_btn, tapping it runs
 * the optional callback and removes the overlay. Subclasses such as ConfirmBlankCaptainView add
 * their own content on top of this.
 */
package com.dalrovel.alert.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.dalrovel.alert.R;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

public class ConfirmView1 extends BaseView {
	
	Button yesBtn = (Button) findViewById(R.id.yes_btn);

	public ConfirmView1(int layoutResId, Context context,CallBack paramCallBack) {
		super(layoutResId, context);
		callBack = paramCallBack;
		
		// A layout without yes_btn builds fine but has no confirming action.
		if(yesBtn != null){
			yesBtn.setOnClickListener(new SoundEffectsClickListener() {
				
				@Override
				public void click(View v) {
					if(callBack != null){
						callBack.call();
					}
					dismiss();
				}
			});
		}
		
	}

	@Override
	public void dismiss() {
		ViewUtils.hideOverlay(this);
	}

}
