/*
 * Gives a TextView the typeface that AppBase.instance.typeFace785() returns; each of the three
 * constructors applies it right after the TextView constructor.
 */
package com.dalrovel.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalrovel.alert.app.AppBase;

/** A title text in the title font (785). */
public class TitleTextView extends TextView {
	public TitleTextView(Context context) {
		super(context);
		init();
	}

	public TitleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TitleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	void init(){
		// Runs from the constructors that layout inflation uses too, so titles declared in XML get
		// the font.
		this.setTypeface(AppBase.instance.typeFace785());
	}
}
