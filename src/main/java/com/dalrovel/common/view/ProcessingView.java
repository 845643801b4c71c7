/*
 * A blocking overlay: the constructor inflates processing_view into this frame and makes it
 * focusable, onTouchEvent consumes every touch, and onKeyDown swallows the back key while passing
 * other keys to FrameLayout.
 */
package com.dalrovel.common.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.dalrovel.alert.R;

public class ProcessingView extends FrameLayout {
	public ProcessingView(Context context) {
		super(context);

		LayoutInflater lif = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        lif.inflate( R.layout.processing_view, this, true );
        this.requestFocus();
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
	}

	@Override
	public boolean onTouchEvent( MotionEvent event ) {
		return true;
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		boolean result = true;
		// Back returns true without reaching super, so the press stops here.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
