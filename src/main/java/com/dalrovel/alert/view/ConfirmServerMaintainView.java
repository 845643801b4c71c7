/*
 * Server-maintenance prompt. Yes runs the callback and only hides the overlay. Close hides the
 * overlay and also finishes the hosting activity, so the context must be an Activity.
 */
package com.dalrovel.alert.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.dalrovel.alert.R;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

public class ConfirmServerMaintainView extends BaseView{
	
	Button yesBtn=(Button) findViewById(R.id.yes_btn);
	Button noBtn=(Button) findViewById(R.id.close_img);
	
	CallBack callBack;
	
	public ConfirmServerMaintainView(Context context,CallBack newCallBack) {
		super(R.layout.confirm_server_maintain_view, context);
		BtnClick l=new BtnClick();
		this.callBack=newCallBack;
		// Both buttons are null-checked, so a layout missing either id still builds without error.
		if(yesBtn !=null)yesBtn.setOnClickListener(l);;
		if(noBtn !=null)noBtn.setOnClickListener(l);
	}
	
	class BtnClick extends SoundEffectsClickListener{
		@Override
		public void click(View v) {
			// When no callback was given, clicks on both buttons are ignored, including close.
			if(callBack!=null){
				int id=v.getId();
				if(id==R.id.yes_btn){
					if (callBack != null) {
						callBack.call();
					}
					ViewUtils.hideOverlay(ConfirmServerMaintainView.this);
				}else if(id==R.id.close_img){
					dismiss();
				}	
			}
		}
	}
	
	/**
	 * Closing here ends the whole activity, not just this overlay.
	 */
	public void dismiss(){
		ViewUtils.hideOverlay(this);
		((Activity) (getContext())).finish();
		System.gc();
	}

}
