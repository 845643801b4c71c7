/*
 * Shows the winning-side summary of a duel from an AttackDuelResult, with both names and each
 * side's critical damage, normal damage and miss count. The view and its widgets live in static
 * fields. getInstance inflates the layout once and then only refreshes the numbers, and recycle
 * clears everything so the next call inflates again. Dismissing runs the callback and hides the
 * overlay. If DuelDialogActivity.START is unset, it also raises AppBase.isLegendRankUpdate and
 * opens DuelDialogActivity; this view leaves curAtkCount unchanged.
 */
package com.dalrovel.alert.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.BaseActivity;
import com.dalrovel.alert.activity.dialog.DuelDialogActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.meta.AttackDuelResult;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

public class AttackDuelWinView extends BaseView {
	private static AttackDuelWinView instance;

	static TextView myName;
	static TextView myCritHarm;
	static TextView myCommonHarm;
	static TextView myMissCount;
	static TextView otherName;
	static TextView otherCritHarm;
	static TextView otherCommonHarm;
	static TextView otherMissCount;

	static Button okBtn;

	/**
	 * A reused view has its overlay hidden first and keeps the Context and player name from its
	 * construction. The returned view is not shown here.
	 */
	public static AttackDuelWinView getInstance(Context context,
			AttackDuelResult attackResult) {
		if (instance == null) {
			instance = new AttackDuelWinView(context);
		} else {
			ViewUtils.hideOverlay(instance);
		}
		myCritHarm.setText(String.valueOf(attackResult.myCritHarm));
		myCommonHarm.setText(String.valueOf(attackResult.myCommonHarm));
		myMissCount.setText(String.valueOf(attackResult.myMissCount));
		otherName.setText(attackResult.otherName);
		otherCritHarm.setText(String.valueOf(attackResult.otherCritHarm));
		otherCommonHarm.setText(String.valueOf(attackResult.otherCommonHarm));
		otherMissCount.setText(String.valueOf(attackResult.otherMissCount));
		return instance;
	}

	/**
	 * Writes the shared static widget fields, so any later getInstance call fills the widgets of
	 * the most recently constructed view.
	 */
	public AttackDuelWinView(Context context) {
		super(R.layout.attack_duel_win_view, context);
		myName = (TextView) findViewById(R.id.my_name);
		myCritHarm = (TextView) findViewById(R.id.my_crit_harm);
		myCommonHarm = (TextView) findViewById(R.id.my_common_harm);
		myMissCount = (TextView) findViewById(R.id.my_miss_count);
		otherName = (TextView) findViewById(R.id.other_name);
		otherCritHarm = (TextView) findViewById(R.id.other_crit_harm);
		otherCommonHarm = (TextView) findViewById(R.id.other_common_harm);
		otherMissCount = (TextView) findViewById(R.id.other_miss_count);

		myName.setText(AppBase.player.name);

		okBtn = (Button) findViewById(R.id.btn_ok);
		okBtn.setOnClickListener(new SoundEffectsClickListener() {
			@Override
			public void click(View v) {
				dismiss();
			}
		});
	}

	public AttackDuelWinView setCallBack(CallBack newCallBack) {
		this.callBack = newCallBack;
		return this;
	}

	public void dismiss() {
		if (this.callBack != null)
			this.callBack.call();
		ViewUtils.hideOverlay(this);
		AppBase.currentAttackResult = null;

		
		// isLegendRankUpdate is raised only together with the launch. Once START is set, neither
		// this view nor the lost view sets the flag or opens the activity again. The code 279
		// differs from the 278 the lost view passes.
		if (!DuelDialogActivity.START) {
			AppBase.isLegendRankUpdate = true;
			((BaseActivity) getContext()).goActivityWithResult(
					DuelDialogActivity.class,
					279, null);
			DuelDialogActivity.START = true;
		}
	}

	/**
	 * After this, every static widget is null until the next getInstance constructs a new view.
	 * Until then, only getInstance is a safe entry point.
	 */
	public static void recycle() {
		if (instance != null) {
			ViewUtils.hideOverlay(instance);
			instance = null;
		}
		myName = null;
		myCritHarm = null;
		myCommonHarm = null;
		myMissCount = null;
		otherName = null;
		otherCritHarm = null;
		otherCommonHarm = null;
		otherMissCount = null;
		okBtn = null;
	}

}
