/*
 * Fixed square image view, 60 dp converted to pixels on each side, that shows a BlackShipItem.
 * changeBlackShipItem stores the item and sets its imgResId as the picture.
 */
package com.dalrovel.alert.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrovel.alert.meta.BlackShipItem;
import com.dalrovel.common.util.DisplayUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

public class BlackShipItemView extends ImageView{
	BlackShipItem blackShipItem;
	public BlackShipItemView(Context context) {
		super(context);
		
		int itemSize = DisplayUtils.dip2px(context, 60);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(itemSize,itemSize);
		this.setLayoutParams(layoutParams);
		setScaleType(ScaleType.FIT_XY);
		// The platform click sound is turned off, and a SoundEffectsClickListener with an empty
		// click body is attached, so taps make the view clickable but trigger no further action.
		this.setSoundEffectsEnabled(false);
		
		setOnClickListener(new SoundEffectsClickListener() {
			@Override
			public void click(View v) {
			}
		});
	}
	
	public void changeBlackShipItem(BlackShipItem blackShipItem){
		this.blackShipItem = blackShipItem;
		setImageResource(this.blackShipItem.imgResId);
	}
	
}
