/*
 * A click listener base that plays the clicked raw sound using the view's context, then passes the
 * view to the subclass's click.
 */
package com.dalrovel.common.view;

import android.view.View;

import com.dalrovel.alert.R;
import com.dalrovel.common.util.UponAudio;

public abstract class SoundEffectsClickListener implements View.OnClickListener {

	public boolean clickable = true;
	
	@Override
	public void onClick(View clickedView) {
		UponAudio.playEffect(clickedView.getContext(), R.raw.clicked);
		click(clickedView);
	}
	
	public abstract void click(View v);

}
