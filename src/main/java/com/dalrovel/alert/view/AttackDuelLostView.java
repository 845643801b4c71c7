/*
 * Shows the losing-side summary of a duel from an AttackDuelResult: the player's name beside the
 * opponent's, with each side's critical damage, normal damage and miss count. One instance is kept
 * in a static field, and its widgets are kept in static fields too. getInstance inflates the
 * layout once and afterwards only refills the numbers; recycle drops both the instance and the
 * widgets so the next call builds a fresh view. Dismissing runs the callback, hides the overlay
 * and opens DuelDialogActivity, but only while DuelDialogActivity.START is unset.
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

public class AttackDuelLostView extends BaseView {
	private static AttackDuelLostView instance;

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
	 * The Context is used only when no instance exists, so a reused view keeps the Context it was
	 * built with, and the player name it set at construction is not refreshed. This method hides a
	 * reused overlay but never shows one.
	 */
	public static AttackDuelLostView getInstance(Context context,
			AttackDuelResult attackResult) {
		if (instance == null) {
			instance = new AttackDuelLostView(context);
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
	 * Constructing assigns the shared static widgets, so calling this constructor directly also
	 * changes which widgets getInstance fills.
	 */
	public AttackDuelLostView(Context context) {
		super(R.layout.attack_duel_lost_view, context);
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

		// curAtkCount drops by one only when a new instance is built, not when getInstance reuses
		// the cached one.
		if(AppBase.legendData != null){
			AppBase.legendData.curAtkCount--;
		}
	}

	public AttackDuelLostView setCallBack(CallBack newCallBack) {
		this.callBack = newCallBack;
		return this;
	}

	/**
	 * The callback runs before the overlay is hidden and before AppBase.currentAttackResult is
	 * cleared, so that result is still set while the callback runs. getContext() must be a
	 * BaseActivity or the cast throws.
	 */
	public void dismiss() {
		if (this.callBack != null)
			this.callBack.call();
		ViewUtils.hideOverlay(this);
		AppBase.currentAttackResult = null;
		
		if(!DuelDialogActivity.START){
			((BaseActivity) getContext()).goActivityWithResult(
					DuelDialogActivity.class,
					278, null);
			// Setting START stops later dismisses of this view, or of the win view that checks the
			// same flag, from launching DuelDialogActivity again.
			DuelDialogActivity.START = true;
		}
	}
	
	public static void recycle(){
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
