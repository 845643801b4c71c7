/*
 * Shows a fixed help layout as a dialog with no data loading; dismissing clears the static START
 * flag and finishes the activity.
 */
package com.dalrovel.alert.activity.dialog;

import android.os.Bundle;

import com.dalrovel.alert.R;

public class HelpDialogActivity extends DialogActivity {
	
	public static boolean START=false;

 @Override
 public void onCreate(Bundle savedInstanceState) {
	this.setContentView(R.layout.help_dialog_view);
	super.onCreate(savedInstanceState);
}

@Override
public void dissmiss() {
	START=false;
	this.finish();
	System.gc();
}
@Override
protected void doResume() {
}

@Override
protected void doPause() {
}
}
