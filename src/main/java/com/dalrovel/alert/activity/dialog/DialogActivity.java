/*
 * Base class for the dialog screens. onCreate expects the subclass to have set its layout already.
 * It then looks up optional shared views (close button, content frame, coin and gem counters,
 * title), checks each one for null, and reads the string array extra "params" for subclasses.
 * showLoading and showResultTip swap reusable views into contentFlayout. The close button calls
 * the subclass's dissmiss, and the gem counter opens GemDialogActivity once. A background drawable
 * is cached in a static field shared by every dialog instance.
 */
package com.dalrovel.alert.activity.dialog;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.BaseActivity;
import com.dalrovel.alert.activity.MainActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.view.LoadingTipInView;
import com.dalrovel.alert.view.ResultTipInView;
import com.dalrovel.common.view.SoundEffectsClickListener;

import dalvik.system.VMRuntime;

public abstract class DialogActivity extends BaseActivity{
	private LoadingTipInView loadingTipInView;
	public FrameLayout contentFlayout;
	TextView  allCoinCount;
	TextView  allGemCount;
	TextView  title;
	private ResultTipInView resultTipInView;
	public ImageView closeImg;

	public String[] params;

	protected static  BitmapDrawable dialogCommonBkg1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//启动背景音乐
		AppBase.resumeBkgMusic();
		// Sets the Dalvik heap utilization target to 0.6.
		VMRuntime.getRuntime().setTargetHeapUtilization(0.6f);
		closeImg = (ImageView) findViewById(R.id.close_img);
		contentFlayout = (FrameLayout) findViewById(R.id.content_flayout);
		allCoinCount = (TextView) findViewById(R.id.all_coin_count);
		allGemCount = (TextView) findViewById(R.id.all_gem_count);
		title = (TextView) findViewById(R.id.title);
		BtnClickListener l = new BtnClickListener();
		// Each shared view is optional because a subclass layout may leave it out, so every use
		// checks for null.
		if(closeImg != null){
			closeImg.setOnClickListener(l);
		}
		if(allGemCount != null){
			allGemCount.setOnClickListener(l);
		}
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			// Subclasses read their arguments from this array; it stays null when the intent has
			// no extras.
			params = extras.getStringArray("params");
		}
		FlurryAgent.onPageView();
	}
	/**
	 * 获取背景
	 * */
	protected BitmapDrawable getDialogCommonBkg1(){
		// Loaded once from the application context and reused by every later dialog until recycle
		// clears it.
		if(dialogCommonBkg1 == null){
			dialogCommonBkg1 = (BitmapDrawable) getApplicationContext().getResources().getDrawable(R.drawable.dialog_common_bkg1);
		}
		return dialogCommonBkg1;
	}   
	protected void unBindDrawable(){
		if(dialogCommonBkg1 != null){
			// Dropping the callback detaches the shared drawable from the view that last used it.
			dialogCommonBkg1.setCallback(null);
		}
	}

	public void recycle() {
		if(dialogCommonBkg1 != null ){
			// The static field is cleared only when a bitmap was present and has been recycled;
			// afterwards getDialogCommonBkg1 loads a new one.
			if(dialogCommonBkg1.getBitmap() != null){
				dialogCommonBkg1.getBitmap().recycle();
				dialogCommonBkg1 = null;
			}
		}
	}
	public void showLoading(){
		if(contentFlayout != null ){
			if(loadingTipInView == null){
				loadingTipInView = new LoadingTipInView(this);
			}
			// The loading view is reused, and it replaces the frame's content only when it is not
			// already attached.
			if(loadingTipInView.getParent() == null){
				contentFlayout.removeAllViews();
				contentFlayout.addView(loadingTipInView);
			}
		}
	}
	public void showResultTip(int tipResId){
		if(contentFlayout != null ){
			if(resultTipInView == null){
				resultTipInView = new ResultTipInView(this, tipResId);
			}else{
				// A reused tip view just gets new text; if it is already in the frame, the frame
				// is left as is.
				resultTipInView.setTipContent(tipResId);
			}
			if(resultTipInView.getParent() == null){
				contentFlayout.removeAllViews();
				contentFlayout.addView(resultTipInView);
			}
		}
	}
	
	public void updateCoinAndGems() {
		if(allCoinCount != null){
			allCoinCount.setText(String.valueOf(AppBase.player.coinCount));
		}
		if(allGemCount != null){
			allGemCount.setText(String.valueOf(AppBase.player.gemCount));
		}
	}
	public void setDialogTitle(int titleResId) {
		if(title != null){
			title.setText(titleResId);
		}
	}
	public void setDialogTitle(String title) {
		// Both the argument and the title view are checked, so a null string leaves the current
		// title unchanged.
		if(title != null && this.title != null){
			this.title.setText(title);
		}
	}
	/**
	 * 关闭当前窗体
	 */
	public abstract void dissmiss();

	/**
	 * 关闭活动
	 * */
	@Override
	public void doClose() {
		// Clears MainActivity.sourceClass before closing.
		MainActivity.sourceClass = null;
		dissmiss();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		//更新配置信息
		updateConfiguration();
	}
    /**
     * Hands the error code back to the caller under the extra "errorCode" with RESULT_OK. The
     * calling screen must read that extra to tell an error from success.
     */
    public void returnWithErrorCode(int errorCode){
		Intent intent = new Intent();
		intent.putExtra("errorCode", errorCode);
		setResult(RESULT_OK, intent);
		hidenProcessView();
		dissmiss();
	}
	/**
	 * 按钮事件监听类
	 * */
	private class BtnClickListener extends SoundEffectsClickListener{
		@Override
		public void click(View v) {
			switch(v.getId()){
			case R.id.close_img:
				dissmiss();
				break;
			case R.id.all_gem_count:
				// The START flag keeps repeated taps from opening more than one gem dialog.
				if(!GemDialogActivity.START){
					goActivity(null, GemDialogActivity.class);
					GemDialogActivity.START = true;
				}
				break;
			}
		}
	}
}
