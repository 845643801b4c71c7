/*
 * Lets the player type a new name and sends it to the server. A trimmed name whose length from
 * StringUtils.getByteLength is between 4 and 15 has its invalid characters replaced and is then
 * checked. A valid name is sent with a progress view shown. On success the player's name is
 * updated and the dialog closes with RESULT_OK; on failure an error tip is shown and the dialog
 * stays open.
 */
package com.dalrovel.alert.activity.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.http.api.BaseApiRequestDelegate;
import com.dalrovel.common.util.StringUtils;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

/**
 * 修改名称
 * */
public class ChangeNameActivity extends DialogActivity {
	public static boolean START = false;
	EditText nameEdit;
	Button enterBtn;
	ImageView closeImg;
	private boolean isReturnOK = false;
	//新的名称
	String newName;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so DialogActivity finds the shared views in this layout.
		setContentView(R.layout.change_name_dialog_view);
		super.onCreate(savedInstanceState);
		nameEdit = (EditText) findViewById(R.id.name_edit);
		enterBtn = (Button)findViewById(R.id.enter_btn);
		closeImg = (ImageView) findViewById(R.id.close_img);

		nameEdit.requestFocus();
		nameEdit.setKeepScreenOn(true);
		enterBtn.setOnClickListener(new SoundEffectsClickListener() {

			@Override
			public void click(View v) {
				newName = nameEdit.getText().toString().trim();
				int len = StringUtils.getByteLength(newName);
				// Bounds are inclusive: a length of 4 or of 15 is accepted, while 3 or 16 shows
				// the length tip.
				if( len >= 4 && len <= 15){
					newName = StringUtils.replaceInValidChar(newName);
					if(!StringUtils.checkValidName(newName)){
						ViewUtils.showSystemTip(R.string.label_name_contain_invalid, ChangeNameActivity.this);
					}else{
						showProcessView();
						AppBaseApi.instance().rename(newName, new BaseApiRequestDelegate() {
							@Override
							public void procSucc() {
								// The local player name changes only after the server confirms
								// success.
								AppBase.player.name = newName;
								hidenProcessView();
								ViewUtils.showSystemTip(R.string.common_success, ChangeNameActivity.this);
								setResult(RESULT_OK);
								dissmiss();
							}

							@Override
							public void procFail() {
								// The dialog stays open so the player can retry or edit the name.
								ViewUtils.showSystemTip(R.string.common_server_error, ChangeNameActivity.this);
								hidenProcessView();
							}
						});
					}
				}else{
					// On a bad length no request is sent, and focus returns to the input field.
					clickable = false;
					ViewUtils.showSystemTip(R.string.label_name_length_tip, ChangeNameActivity.this);
					nameEdit.requestFocus();
					nameEdit.setKeepScreenOn(true);
				}
			}
		});
	}
	/**
	 * 关闭当前窗体
	 * */
	@Override
	public void dissmiss() {
		START = false;
		if(isReturnOK){
			setResult(RESULT_OK);
		}
		finish();
		System.gc();
	}
	@Override
	protected void doPause() {
	}
	@Override
	protected void doResume() {	
	}
}
