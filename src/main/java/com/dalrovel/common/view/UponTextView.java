/*
 * TextView that, from every constructor, applies the typeface returned by
 * AppBase.instance.typeFace858(), leaving gravity and sound settings untouched.
 */
package com.dalrovel.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalrovel.alert.app.AppBase;

public class UponTextView extends TextView {

    public UponTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public UponTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UponTextView(Context context) {
        super(context);
        init();
    }

    /**
     * AppBase.instance must already exist when this view is created.
     */
    void init() {
        Typeface typeFace = AppBase.instance.typeFace858();
        this.setTypeface(typeFace);
    }
}
