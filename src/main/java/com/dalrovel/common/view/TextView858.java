/*
 * A TextView that sets the typeFace858 face from AppBase.instance in every constructor, so
 * instances built in code and instances inflated from XML both get it.
 */
package com.dalrovel.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalrovel.alert.app.AppBase;

public class TextView858 extends TextView {
	public TextView858(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TextView858(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TextView858(Context context) {
		super(context);
		init();
	}
	
	void init(){
		this.setTypeface(AppBase.instance.typeFace858());
	}
}
