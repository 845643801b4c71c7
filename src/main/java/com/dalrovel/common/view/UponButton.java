/*
 * Button that, from every constructor, applies the typeface returned by
 * AppBase.instance.typeFace858(), centres its text and turns off click sounds.
 */
package com.dalrovel.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import com.dalrovel.alert.app.AppBase;

public class UponButton extends Button {

    public UponButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UponButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public UponButton(Context context) {
        super(context);
        init();
    }

    /**
     * AppBase.instance must already be set when any of these buttons is constructed or inflated.
     */
    void init() {
        Typeface typeFace = AppBase.instance.typeFace858();
        this.setTypeface(typeFace);
        this.setGravity(Gravity.CENTER);
        this.setSoundEffectsEnabled(false);
    }
}
