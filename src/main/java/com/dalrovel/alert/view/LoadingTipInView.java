package com.dalrovel.alert.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.dalrovel.alert.R;

/**
 * The "loading" tip that a dialog shows in its content area while its data comes from the server.
 */
public class LoadingTipInView extends RelativeLayout {

	public LoadingTipInView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.loading_tip_in_view, this, true);
	}
}
