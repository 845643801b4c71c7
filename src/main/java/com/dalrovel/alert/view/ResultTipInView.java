/*
 * A small result tip that inflates result_tip_in_view and puts one message into it, given either
 * as a string resource id or as ready text. Both constructors do the same inflation and lookup and
 * differ only in how the text is set. setTipContent replaces the text later but accepts only a
 * resource id.
 */
package com.dalrovel.alert.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrovel.alert.R;

public class ResultTipInView extends RelativeLayout {

	TextView tipContent;

	public ResultTipInView(Context context, int tipResId) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.result_tip_in_view, this, true);
        
        tipContent = (TextView) findViewById(R.id.tip_content);
        tipContent.setText(tipResId);
	}
	
	public void setTipContent(int tipResId) {
		tipContent.setText(tipResId);
	}
	
	public ResultTipInView(Context context, String tipResString) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.result_tip_in_view, this, true);
        
        tipContent = (TextView) findViewById(R.id.tip_content);
        tipContent.setText(tipResString);
	}
}
