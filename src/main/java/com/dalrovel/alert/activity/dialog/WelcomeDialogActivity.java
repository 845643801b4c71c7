/*
 * Shows the welcome layout, whose follow button starts MainActivity at most once per
 * MainActivity.STARTED flag. When the flag is already set, a click only logs an error; otherwise
 * it launches MainActivity with this activity's name as its parameter, finishes itself and sets
 * the flag.
 */
package com.dalrovel.alert.activity.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.BaseActivity;
import com.dalrovel.alert.activity.MainActivity;
import com.dalrovel.common.util.LogUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

public class WelcomeDialogActivity extends BaseActivity{

	Button followBtn;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_view);

		
		followBtn = (Button)findViewById(R.id.follow_btn);
		followBtn.setOnClickListener(new SoundEffectsClickListener() {
			@Override
			public void click(View v) {
				if(MainActivity.STARTED){
					LogUtils.e("WelcomeDialogActivity", "MainActivity has start");
				}else{
					// The flag is set right after launching, so a second click before this
					// activity is torn down only logs.
					goActivity(new String[]{"WelcomeDialogActivity"},MainActivity.class);
					finish();
					MainActivity.STARTED = true;
					System.gc();
				}
				
			}
		});
		
	}
	@Override
	protected void doPause() {
	}

	@Override
	protected void doResume() {
	}

	@Override
	public void doClose() {
	}

	
}
