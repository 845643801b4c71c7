/*
 * Dialog screen where the user may enter an inviter's ID before going on to camp selection.
 * onCreate shows two tips with a yellow highlight over fixed character ranges, the second filled
 * with the configured inviter reward. The next button either sends the trimmed ID through
 * AppBaseApi.addInvitorId or, with an empty field, skips straight on. A successful add and a skip
 * both open ChooseCampDialogActivity, finish this screen and clear START.
 */
package com.dalrovel.alert.activity.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.BaseActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.http.api.BaseApiRequestDelegate;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

public class AddInvitorActivity extends BaseActivity{
	String TAG = "AddInvitorActivity";
	TextView tip1;
	TextView tip2;
	EditText idText;
	Button nextStepBtn;
	public static boolean START = false;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_invitor_view);
		idText = (EditText) findViewById(R.id.invitor_id_edit);
		idText.requestFocus();
		idText.setKeepScreenOn(true);
		nextStepBtn = (Button) findViewById(R.id.next_step_btn);
		nextStepBtn.setOnClickListener(new BtnListener());
		tip1 = (TextView) findViewById(R.id.tip_1);
		tip2 = (TextView) findViewById(R.id.tip_2);
		ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor("#ffea00"));
		SpannableString spanableInfo1 = new SpannableString(getResources().getString(R.string.invitor_tip_1));
		// Offsets 13 to 17 are fixed character positions, so the loaded string must be at least 17
		// characters long or setSpan throws an IndexOutOfBoundsException.
		spanableInfo1.setSpan(yellowSpan, 13, 17,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		SpannableString spanableInfo2 = new SpannableString(getResources().getString(
				R.string.invitor_tip_2,
				AppBase.config.invitorReward));
		// The formatted string, after invitorReward is inserted, must reach at least 41 characters
		// for this range to apply.
		spanableInfo2.setSpan(yellowSpan, 38, 41,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		tip1.setText(spanableInfo1);
		tip2.setText(spanableInfo2);
	}

	@Override
	protected void doPause()
	{
		
	}

	@Override
	protected void doResume()
	{
		
	}

	@Override
	public void doClose()
	{
	}
	
	class BtnListener extends SoundEffectsClickListener
	{
		@Override
		public void click(View v)
		{
			// Trimming means input of only spaces counts as empty and takes the skip path below.
			String uponId = idText.getText().toString().trim();
			if (uponId!=null && !"".equals(uponId)) {
				showProcessView();
				AppBaseApi.instance().addInvitorId(new BaseApiRequestDelegate(){

					@Override
					public void procSucc()
					{
						hidenProcessView();
						// An absent errorCode defaults to 0 and counts as success; any positive
						// code means no player matched the ID, and the screen stays open for
						// another try.
						int errorCode = resultDatas.optInt("errorCode",0);
						if (errorCode>0) {
							ViewUtils.showSystemTip(getString(R.string.no_data_with_uponid), AddInvitorActivity.this);
						}
						else {
							ViewUtils.showSystemTip(getString(R.string.add_invitor_success), AddInvitorActivity.this);
							goActivity(null, ChooseCampDialogActivity.class);
							finish();
							START = false;
							System.gc();
						}
					}

					@Override
					public void procFail() {
						// On failure only the progress view is hidden and the user stays on this
						// screen.
						hidenProcessView();
					}
					
				}, uponId);
			}
			else {
				goActivity(null, ChooseCampDialogActivity.class);
				finish();
				START = false;
				System.gc();
			}
		}
	}
}
