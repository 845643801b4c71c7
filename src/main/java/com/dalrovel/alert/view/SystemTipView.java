/*
 * Wraps a single line of text in the system tip layout, taking the text either as a string
 * resource id or as a ready string; the two constructors differ only in which setText overload
 * they call.
 */
package com.dalrovel.alert.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrovel.alert.R;

public class SystemTipView extends LinearLayout {
	
	TextView tipContent;
	

	public SystemTipView(Context context, int tipResId) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.system_tip_view, this, true);
		tipContent = (TextView) this.findViewById(R.id.system_tip_content);
		tipContent.setText(tipResId);
	}
	
	public SystemTipView(Context context, String tipResTxt) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.system_tip_view, this, true);
		tipContent = (TextView) this.findViewById(R.id.system_tip_content);
		tipContent.setText(tipResTxt);
	}
}
