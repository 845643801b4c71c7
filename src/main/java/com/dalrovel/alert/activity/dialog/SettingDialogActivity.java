/*
 * Runs the settings dialog: toggles for sound effects and background music, a game reset, help, a
 * mail to GM, a store rating link and a language change. Every button goes through one shared
 * click listener that dispatches by view id. The toggles flip flags in AppBase, persist them
 * through AppBase.instance and refresh their icon and label. Reset and language change each ask
 * the server first. On success they update local state and close through dissmissByActionType,
 * which returns RESULT_OK with an ACTION_TYPE extra so the caller can tell which of the two
 * happened.
 */
package com.dalrovel.alert.activity.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.http.api.BaseApiRequestDelegate;
import com.dalrovel.alert.http.api.CommonRequestDelete;
import com.dalrovel.alert.view.BaseView;
import com.dalrovel.alert.view.ConfirmView1;
import com.dalrovel.common.util.Constants;
import com.dalrovel.common.util.StringUtils;
import com.dalrovel.common.util.UponAudio;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

import java.util.Locale;

public class SettingDialogActivity extends DialogActivity {
	public static boolean START = false;
	/**
	 * This is set on a successful reset or language change; dissmiss returns RESULT_OK only when
	 * it is true.
	 */
	private boolean isReturnOK = false;
	/**
	 * This is the intent extra key that carries ACTION_TYPE_RESET_GAME or ACTION_TYPE_CHANGE_LANG
	 * in the result set by dissmissByActionType.
	 */
	public static final String ACTION_TYPE = "actionType";
	public static final int ACTION_TYPE_RESET_GAME = 1;
	public static final int ACTION_TYPE_CHANGE_LANG = 2;
	
	ImageView soundIcn;
	Button soundBtn;
	
	ImageView bkgmusicIcn;
	Button bkgmusicBtn;
	
	TextView resetgameUponId;
	Button resetgameBtn;
	
	Button helpBtn;
	
	Button gmBtn;
	
	Button rateBtn;
	
	Button langBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 1,View
		setContentView(R.layout.setting_dialog_view);
		super.onCreate(savedInstanceState);

		// 2,Label
		soundIcn = (ImageView) findViewById(R.id.sound_icn);
		soundBtn = (Button) findViewById(R.id.sound_btn);
		
		bkgmusicIcn = (ImageView) findViewById(R.id.bkgmusic_icn);
		bkgmusicBtn = (Button) findViewById(R.id.bkgmusic_btn);
		
		resetgameUponId = (TextView) findViewById(R.id.resetgame);
		// The reset row shows the player's uponId as a format argument of the string.
		resetgameUponId.setText(getString(R.string.setting_reset, AppBase.player.uponId));
		resetgameBtn = (Button) findViewById(R.id.resetgame_btn);
		
		helpBtn = (Button) findViewById(R.id.help_btn);

		gmBtn = (Button) findViewById(R.id.gm_btn);
		
		rateBtn = (Button) findViewById(R.id.rate_btn);
		
		langBtn = (Button) findViewById(R.id.lang_btn);
		
		// 3,Listener
		BtnsClickListener clickListener = new BtnsClickListener();
		soundBtn.setOnClickListener(clickListener);
		bkgmusicBtn.setOnClickListener(clickListener);
		resetgameBtn.setOnClickListener(clickListener);
		gmBtn.setOnClickListener(clickListener);
		helpBtn.setOnClickListener(clickListener);
		rateBtn.setOnClickListener(clickListener);
		langBtn.setOnClickListener(clickListener);
		
		// 5,Refresh & Data
		refreshSoundLable();
		refreshBkgMusicLable();
	}
	
	public void refreshSoundLable(){
		// The button names the action it would take: it reads close while the feature is on and
		// open while it is off.
		if(AppBase.soundEnable){
			soundIcn.setImageResource(R.drawable.setting_sound_enable_icn);
			soundBtn.setText(R.string.btn_close);
		}else{
			soundIcn.setImageResource(R.drawable.setting_sound_disable_icn);
			soundBtn.setText(R.string.btn_open);
		}
	}
	
	public void refreshBkgMusicLable(){
		if(AppBase.bkgMusicEnable){
			bkgmusicIcn.setImageResource(R.drawable.setting_music_enable_icn);
			bkgmusicBtn.setText(R.string.btn_close);
		}else{
			bkgmusicIcn.setImageResource(R.drawable.setting_music_disable_icn);
			bkgmusicBtn.setText(R.string.btn_open);
		}
	}
	
	class BtnsClickListener extends SoundEffectsClickListener {
		public void click(View v) {
			switch (v.getId()) {
			case R.id.sound_btn: 
				// The flag is flipped and saved, then the row is redrawn so the label matches the
				// stored value.
				AppBase.soundEnable = !AppBase.soundEnable ? true : false;
				AppBase.instance.saveSoundEnable(AppBase.soundEnable);
				refreshSoundLable();
				break;
			case R.id.bkgmusic_btn:
				AppBase.bkgMusicEnable = !AppBase.bkgMusicEnable ? true : false;
				AppBase.instance.saveBkgMusicEnable(AppBase.bkgMusicEnable);
				refreshBkgMusicLable();
				// Music also starts or pauses at once, since saving the flag alone does not change
				// what is playing.
				if(AppBase.bkgMusicEnable){
					UponAudio.playAllBkgMusic();
				}else{
					UponAudio.pauseAllBkgMusic();
				}
				break;
			case R.id.resetgame_btn: {
				// Reset game
				resetGame();
				break;
			}
			case R.id.help_btn: {
				// How to Play
				if(!HelpDialogActivity.START){
					goActivity(null, HelpDialogActivity.class);
					HelpDialogActivity.START = true;
				}
				
				break;
			}
			case R.id.gm_btn: {
				// GM
				gm();
				break;
			}
			case R.id.rate_btn: {
				// Rate us
				rate();
				break;
			}
			case R.id.lang_btn: {
				chooseLang();
				break;
			}
			}
		}
	}
	
	public void rate() {
		// This first opens the store app page for this package; if starting that intent throws,
		// for instance when no app handles the scheme, the same page is opened as a web address
		// instead.
		try{//Market Url
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}catch(Throwable e){//Web Url
			Uri uri = Uri.parse("https://market.android.com/details?id=" + getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	public void gm() {
		// 1,Send GMail
		Intent email = new Intent(Intent.ACTION_SEND);
		email.setType("plain/text");
		email.putExtra(Intent.EXTRA_EMAIL, new String[] { AppBase.GMAIL });
		email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " GM " + AppBase.player.uponId);
		startActivity(email);
	}
	
	public void chooseLang(){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle(R.string.chooselanguage);
		// The -1 preselects no entry; picking the current country does nothing and leaves the
		// chooser open, while any other choice closes it and sends the request.
		builder.setSingleChoiceItems(Constants.langTxts, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, final int which) {
				// The check uses endsWith against AppBase.defaultContry, so a country code that
				// ends in the stored value counts as unchanged.
				if(!Constants.countries[which].endsWith(AppBase.defaultContry)){
					showProcessView();
					dialog.dismiss();
					// The server receives the language and the country joined by an underscore;
					// for example, en and US give en_US.
					AppBaseApi.instance().changeLang(Constants.langs[which]+"_"+Constants.countries[which], new BaseApiRequestDelegate() {
						public void procSucc() {
							// The locale is applied only after the server accepts it: it becomes
							// the process default and updates the resources configuration, so
							// later getString calls use the new language.
							Locale myLocale = new Locale(Constants.langs[which], Constants.countries[which]);
					        Locale.setDefault(myLocale);
					        Configuration config = new Configuration();
					        config.locale = myLocale;
					        getResources().updateConfiguration(config, null); 
					        hidenProcessView();
					        ViewUtils.showSystemTip(R.string.changelanguage_succs, SettingDialogActivity.this);
					        // The server may return the boat name in the new language; a blank
					        // value keeps the current name.
					        String boatName = resultDatas.optString("boatName");
					        if(StringUtils.isNotBlank(boatName)){
					        	AppBase.player.usingBoat.name = boatName;
					        }
					        AppBase.instance.saveDefalutLang(Constants.langs[which], Constants.countries[which]);
					        // Cached lists are cleared after the language is saved, so screens
					        // opened later do not show entries held from before the change.
					        clearCacheData();
					        dissmissByActionType(ACTION_TYPE_CHANGE_LANG);
						}
						public void procFail() {
							hidenProcessView(); 
							ViewUtils.showSystemTip(R.string.common_server_error, SettingDialogActivity.this);
						}
					});
				}
			}
		});
		builder.show();
	}

	public void resetGame() {
		// Nothing is sent until the player confirms in the overlay; the callback then shows the
		// spinner and sends the reset.
		ViewUtils.showOverlay(new ConfirmView1( R.layout.confirm_reset_game_view, SettingDialogActivity.this, new BaseView.CallBack(){
				public void call() {
					showProcessView();
					AppBaseApi.instance().reset(new CommonRequestDelete(SettingDialogActivity.this, 0) {
						@Override
						public void procSucc() { // 服务器重置成功
							ViewUtils.showSystemTip(R.string.confirm_reset_game_success_tip, SettingDialogActivity.this);
							hidenProcessView();
							// isReturnOK is set and local data is reset only after the server
							// confirms; the caller then receives ACTION_TYPE_RESET_GAME.
							isReturnOK = true;
							AppBase.instance.resetGame();
							dissmissByActionType(ACTION_TYPE_RESET_GAME);
						}
					});
				}
		}));
	}

	@Override
	protected void doPause() {

	}

	@Override
	protected void doResume() {

	}
	
	@Override
	public void dissmiss() {
		START = false;
		// Without a prior reset or language change, this closes without setting any result.
		if(isReturnOK){
			setResult(Activity.RESULT_OK);
		}
		super.finish();
		System.gc();
	}
	
	/**
	 * Closes the dialog and returns the action type to the caller.
	 */
	public void dissmissByActionType(int actionType){
		// Unlike dissmiss, this always returns RESULT_OK, with the action type in the result
		// intent under ACTION_TYPE.
		isReturnOK = true;
		Intent intent = new Intent();
		intent.putExtra(ACTION_TYPE, actionType);
		setResult(Activity.RESULT_OK, intent);
		
		super.finish();
		START = false;
		System.gc();
		
	}
	
	private void clearCacheData(){
		// This drops the store, pack and mission lists and the message and comment lists held in
		// AppBase by setting them to null.
		AppBase.storePropsGoods = null;
		AppBase.storePropsFunctions = null;
		AppBase.storeWeapons = null; 
		AppBase.packWeapons = null;
		AppBase.packPropsGoods = null; 
		AppBase.packPropsFunctions = null;  
		AppBase.packPropsOthers = null;
		AppBase.simpleMissionList = null;
		
		AppBase.noticeOtherMessageItems = null;
		AppBase.attackMessageItems = null;
		AppBase.friendMessageItems = null;
		AppBase.commentItems = null;
	}
}
