/*
 * A dialog that shows up to four duel entries from AppBase.duelInfos, with a help panel that can
 * be toggled. onCreate draws cached entries at once when they exist and always asks the server for
 * fresh ones. On success the shared list is replaced and refreshData runs again; it builds four
 * DuelItemView slots on first use, fills them in order and hides the unused ones. The static
 * instance points at the live dialog and is cleared in onDestroy only while it still refers to
 * this one.
 */
package com.dalrovel.alert.activity.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.http.api.BaseApiRequestDelegate;
import com.dalrovel.alert.http.api.DataParserUtils;
import com.dalrovel.alert.view.AttackDuelLostView;
import com.dalrovel.alert.view.AttackDuelWinView;
import com.dalrovel.alert.view.DuelItemView;
import com.dalrovel.common.util.DisplayUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

public class DuelDialogActivity extends DialogActivity {

	LinearLayout contentLlayout;
	FrameLayout contentFlayout;

	RelativeLayout dialogContentLayout;
	ImageView qustionMark;
	Button pickupBtn;

	RelativeLayout helpRlayout;
	ImageView helpCampIcn;
	TextView helpDesc;
	/**
	 * Exactly four slots, created on the first refreshData call that has data.
	 */
	DuelItemView duelItemViews[];

	/**
	 * dissmiss(boolean) sets this before closing; RESULT_OK is reported only when it is true.
	 */
	public boolean isReturnOK = false;

	public static boolean START = false;

	/**
	 * Assigned in onCreate.
	 */
	public static DuelDialogActivity instance; 
	
	public final static String TAG = "DuelDialogActivity";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.duel_dialog_view);
		super.onCreate(savedInstanceState);

		contentLlayout = (LinearLayout) findViewById(R.id.content_llayout);
		contentFlayout = (FrameLayout) findViewById(R.id.content_flayout);
		dialogContentLayout = (RelativeLayout) findViewById(R.id.dialog_content_layout);
		dialogContentLayout.setBackgroundDrawable(this.getDialogCommonBkg1());

		qustionMark = (ImageView) findViewById(R.id.qustion_mark);
		pickupBtn = (Button) findViewById(R.id.pickup_btn);

		// One listener serves both views: the question mark opens the help panel and the pickup
		// button closes it.
		View.OnClickListener listener = new SoundEffectsClickListener() {
			@Override
			public void click(View v) {
				switch (v.getId()) {
				case R.id.qustion_mark:
					helpRlayout.setVisibility(RelativeLayout.VISIBLE);
					break;
				case R.id.pickup_btn:
					helpRlayout.setVisibility(RelativeLayout.GONE);
					break;
				}
			}
		};
		qustionMark.setOnClickListener(listener);
		pickupBtn.setOnClickListener(listener);

		// help view
		helpRlayout = (RelativeLayout) findViewById(R.id.help_rlayout);
		helpCampIcn = (ImageView) findViewById(R.id.camp_icn);
		helpRlayout.setVisibility(RelativeLayout.GONE);
		helpDesc = (TextView) findViewById(R.id.help_desc);
		helpDesc.setText(getResources().getString(R.string.duel_help_desc));

		// 显示支付芽币和神谕
		updateCoinAndGems();
		instance = this;
		
		// Without cached data a loading view is shown; otherwise the cached entries are drawn now
		// and replaced when the response arrives.
		if (AppBase.duelInfos == null) {
			showLoading();
			getDuelDataFromServer();
		} else {
			refreshData();
			getDuelDataFromServer();
		}
	}

	public void getDuelDataFromServer() {
		// 发送请求
		AppBaseApi.instance().getDuelInfos(new BaseApiRequestDelegate() {
			@Override
			public void procSucc() {
				AppBase.duelInfos = DataParserUtils.parseDuelInfos(resultDatas.optJSONArray("duelInfos"));
				refreshData();
			}

			@Override
			public void procFail() {
				// The error tip appears only when nothing is cached; with cached entries a failed
				// refresh is silent.
				if (AppBase.duelInfos == null) {
					// 第一次进入页面时出错
					DuelDialogActivity.this.showResultTip(R.string.common_server_error);
				}
			}
		});
	}

	public void refreshData() {
		// A null or empty list shows the server error tip and leaves the slots untouched.
		if (AppBase.duelInfos == null || AppBase.duelInfos.size() == 0) {
			this.showResultTip(R.string.common_server_error);
		} else {

			if (duelItemViews == null) {
				duelItemViews = new DuelItemView[4];
				duelItemViews[0] = new DuelItemView(this);
				duelItemViews[1] = new DuelItemView(this);
				duelItemViews[2] = new DuelItemView(this);
				duelItemViews[3] = new DuelItemView(this);
				// The first slot has no margin; the other three get a 3dp left margin.
				contentLlayout.addView(duelItemViews[0]);

				LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				ll.leftMargin = DisplayUtils.dip2px(this, 3);
				contentLlayout.addView(duelItemViews[1], ll);
				contentLlayout.addView(duelItemViews[2], ll);
				contentLlayout.addView(duelItemViews[3], ll);
			}

			int len = AppBase.duelInfos.size();
			int count = 0;
			// Entries past the fourth are ignored.
			for (int i = 0; i < len; i++) {
				if (i < 4) {
					duelItemViews[i].changeDuelInfo(AppBase.duelInfos.get(i));
					duelItemViews[i].setVisibility(View.VISIBLE);
					count++;
				}
			}
			// Hides slots from index 3 down to count; e.g. with 2 entries, slots 3 and 2 become
			// INVISIBLE and keep their layout space.
			if (count != 4) {
				// 隐藏没有数据的项
				for (int i = 3; i > (count - 1); i--) {
					duelItemViews[i].setVisibility(View.INVISIBLE);
				}
			}
		}

		// The list layout is moved into the frame only while it has no parent, which also happens
		// on the error path.
		if (contentLlayout.getParent() == null) {
			contentFlayout.removeAllViews();
			contentFlayout.addView(contentLlayout);
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// On low memory, the win and loss views release their resources.
		AttackDuelWinView.recycle();
		AttackDuelLostView.recycle();
	}

	@Override
	public void dissmiss() {		
		START = false;
		// 释放drawable
		unBindDrawable();

		if (isReturnOK) {
			setResult(RESULT_OK);
		}
		finish();
		System.gc();
	}

	public void dissmiss(boolean isReturnOK) {
		this.isReturnOK = isReturnOK;
		dissmiss();
	}

	@Override
	protected void doPause() {

	}

	@Override
	protected void doResume() {

	}
	
	@Override
	public void doClose() {
		super.doClose();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The check keeps a newer dialog's reference from being cleared by an older one's
		// teardown.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
