package com.dalrovel.common.util;

import android.content.Context;

public class DisplayUtils {

	/** Density-independent pixels to pixels, with the density of the context's display. */
	public static int dip2px(Context context, float dpValue) {
		return dip2px(context.getResources().getDisplayMetrics().density, dpValue);
	}

	public static int dip2px(float scale, float dpValue) {
		return (int) (dpValue * scale + 0.5f);
	}
}
