/*
 * Fixed 60dp square cell that shows a BlackShipItem's picture stretched to fill the square.
 */
package com.dalrovel.alert.view.pageitem;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrovel.alert.meta.BlackShipItem;
import com.dalrovel.common.util.DisplayUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

public class BlackShipItemView extends ImageView {
	BlackShipItem blackShipItem;
	public BlackShipItemView(Context context) {
		super(context);
		int blackShipItemWH = DisplayUtils.dip2px(context, 60);
		setLayoutParams(new ViewGroup.LayoutParams(blackShipItemWH,blackShipItemWH));
		setScaleType(ScaleType.FIT_XY);
		// Turns off the platform's built-in click sound for this view.
		setSoundEffectsEnabled(false);
		setOnClickListener(new SoundEffectsClickListener() {
			@Override
			public void click(View v) {
			}
		});
	}
	/**
	 * Expects a non-null item, because the image is read straight from its imgResId.
	 */
	public void changeBlackShipItem(BlackShipItem blackShipItem){
		this.blackShipItem = blackShipItem;
		setImageResource(this.blackShipItem.imgResId);
	}
}
