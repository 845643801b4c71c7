/*
 * Shows the losing-side summary of a legend attack from an AttackLegendResult, with both names and
 * each side's critical damage, normal damage and miss count. One cached instance and its widgets
 * are held in static fields. getInstance builds the view once, reuses it afterwards and refills
 * the numbers each time; recycle clears the cache. Every getInstance call also lowers
 * AppBase.legendData.curAtkCount by one when legendData exists. Dismissing runs the callback,
 * hides the overlay and opens LegendDialogActivity while LegendDialogActivity.START is unset.
 */
package com.dalrovel.alert.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.BaseActivity;
import com.dalrovel.alert.activity.dialog.LegendDialogActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.meta.AttackLegendResult;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

public class AttackLegendLostView extends BaseView {
	private static AttackLegendLostView instance;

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
	 * Between the constructor and the reuse branch, each call lowers curAtkCount by exactly one.
	 * For example, a count of 3 becomes 1 after two losses shown through this method. A reused
	 * view keeps its original Context and player name and is not shown here.
	 */
	public static AttackLegendLostView getInstance(Context context,
			AttackLegendResult attackResult) {
		if (instance == null) {
			instance = new AttackLegendLostView(context);
		} else {
			ViewUtils.hideOverlay(instance);
			if(AppBase.legendData != null){
				AppBase.legendData.curAtkCount--;
			}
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
	 * The constructor replaces the shared static widgets, so getInstance always writes into the
	 * most recently built view's layout.
	 */
	public AttackLegendLostView(Context context) {
		super(R.layout.attack_legend_lost_view, context);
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

		// Runs per construction; getInstance decrements curAtkCount itself when it reuses the
		// instance for another loss.
		if(AppBase.legendData != null){
			AppBase.legendData.curAtkCount--;
		}
	}

	public AttackLegendLostView setCallBack(CallBack newCallBack) {
		this.callBack = newCallBack;
		return this;
	}

	/**
	 * The callback runs before the overlay is hidden and before currentAttackResult is cleared.
	 * getContext() has to be a BaseActivity for the launch cast to succeed.
	 */
	public void dismiss() {
		if (this.callBack != null)
			this.callBack.call();
		ViewUtils.hideOverlay(this);
		AppBase.currentAttackResult = null;
		
		if(!LegendDialogActivity.START){
			((BaseActivity) getContext()).goActivityWithResult(
					LegendDialogActivity.class,
					278, null);
			// Setting START prevents this view and the legend win view, which checks the same
			// flag, from launching LegendDialogActivity a second time. This view does not touch
			// isLegendRankUpdate.
			LegendDialogActivity.START = true;
		}
	}
	
	/**
	 * Nulls the cached instance and every widget, so the next getInstance inflates again and,
	 * through the constructor, decrements curAtkCount.
	 */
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
