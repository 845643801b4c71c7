/*
 * Shows the winning-side summary of a legend attack from an AttackLegendResult: both names, each
 * side's damage and miss figures, and the player's new order. The view and its widgets are cached
 * statically. getInstance inflates the layout on the first call and afterwards refills the fields,
 * while recycle clears the cache. Dismissing runs the callback and hides the overlay. While
 * LegendDialogActivity.START is unset, it also raises AppBase.isLegendRankUpdate and opens
 * LegendDialogActivity. Unlike the lost view, winning leaves curAtkCount unchanged.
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

public class AttackLegendWinView extends BaseView {
	private static AttackLegendWinView instance;

	static TextView myName;
	static TextView myCritHarm;
	static TextView myCommonHarm;
	static TextView myMissCount;
	static TextView otherName;
	static TextView otherCritHarm;
	static TextView otherCommonHarm;
	static TextView otherMissCount;
	static TextView newOrder;

	static Button okBtn;

	/**
	 * The context argument is still used on reuse to format the order string, even though the view
	 * itself keeps the Context it was built with. A reused view is hidden first and not shown
	 * again here.
	 */
	public static AttackLegendWinView getInstance(Context context,
			AttackLegendResult attackResult) {
		if (instance == null) {
			instance = new AttackLegendWinView(context);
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
		// Formats attackResult.myNewOrder into the confirm_attack_no string resource. Unlike the
		// player name, this is rewritten on every call.
		newOrder.setText(context.getString(R.string.confirm_attack_no, attackResult.myNewOrder));
		return instance;
	}

	/**
	 * Only this constructor assigns newOrder, so getInstance depends on it having run at least
	 * once since the last recycle.
	 */
	public AttackLegendWinView(Context context) {
		super(R.layout.attack_legend_win_view, context);
		myName = (TextView) findViewById(R.id.my_name);
		myCritHarm = (TextView) findViewById(R.id.my_crit_harm);
		myCommonHarm = (TextView) findViewById(R.id.my_common_harm);
		myMissCount = (TextView) findViewById(R.id.my_miss_count);
		otherName = (TextView) findViewById(R.id.other_name);
		otherCritHarm = (TextView) findViewById(R.id.other_crit_harm);
		otherCommonHarm = (TextView) findViewById(R.id.other_common_harm);
		otherMissCount = (TextView) findViewById(R.id.other_miss_count);
		newOrder = (TextView) findViewById(R.id.order);
		
		myName.setText(AppBase.player.name);
		okBtn = (Button) findViewById(R.id.btn_ok);
		okBtn.setOnClickListener(new SoundEffectsClickListener() {
			@Override
			public void click(View v) {
				dismiss();
			}
		});
	}

	public AttackLegendWinView setCallBack(CallBack newCallBack) {
		this.callBack = newCallBack;
		return this;
	}

	public void dismiss() {
		if (this.callBack != null)
			this.callBack.call();
		ViewUtils.hideOverlay(this);
		AppBase.currentAttackResult = null;
		
		// isLegendRankUpdate is set only on the first launch. After START is set, later dismisses
		// from either legend view just run the callback and hide the overlay.
		if(!LegendDialogActivity.START){
			AppBase.isLegendRankUpdate = true;
			((BaseActivity) getContext()).goActivityWithResult(
					LegendDialogActivity.class,
					278, null);
			LegendDialogActivity.START = true;
		}
	}
	
	/**
	 * Also clears newOrder, which the other result views do not have.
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
		newOrder = null;
		okBtn = null;
	}

}
