/*
 * Base for modal panel views. A subclass passes its layout id, which is inflated into this layout,
 * and implements dismiss. Both the back key and any view with id close_img call dismiss. The panel
 * also requests focus and consumes every touch, so nothing beneath it reacts.
 */
package com.dalrovel.alert.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalrovel.alert.R;
import com.dalrovel.common.view.SoundEffectsClickListener;

public abstract class BaseView extends RelativeLayout{
	View closeBtn;
	
	public interface CallBack{
		public void call();
	}
	
	CallBack callBack;
	public BaseView(int layoutId,Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(layoutId, this, true);
		
		requestFocus();
		setFocusable(true);
		setFocusableInTouchMode(true);
		
		closeBtn = findViewById(R.id.close_img);
		if(closeBtn!=null){
			closeBtn.setOnClickListener(new SoundEffectsClickListener() {
				@Override
				public void click(View v) {
					dismiss();
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true marks back as handled, so it only closes the panel; other keys fall
		// through to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			dismiss();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes every touch, including those outside child views.
		return true;
	}
	
	public abstract void dismiss();
}
