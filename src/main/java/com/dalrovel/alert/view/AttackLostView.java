/*
 * Shows the result of a lost ordinary attack: each side's seamen lost, critical damage, normal
 * damage and miss count. It also subtracts the player's lost seamen. Unlike the duel and legend
 * views, nothing is cached. Each construction builds a new view, applies the loss and shows itself
 * at once, and dismiss runs the callback, hides it and clears the current attack result.
 */
package com.dalrovel.alert.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.meta.AttackLostResult;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

public class AttackLostView extends BaseView {
	/**
	 * Field initializers run after the super constructor inflates attack_lost_view, so these
	 * lookups resolve against that layout.
	 */
	TextView myName = (TextView) findViewById(R.id.my_name);
	TextView mySeamanLost = (TextView) findViewById(R.id.my_seaman_lost);
	TextView myCritHarm = (TextView) findViewById(R.id.my_crit_harm);
	TextView myCommonHarm = (TextView) findViewById(R.id.my_common_harm);
	TextView myMissCount = (TextView) findViewById(R.id.my_miss_count);
	TextView otherName = (TextView) findViewById(R.id.other_name);
	TextView otherSeamanLost = (TextView) findViewById(R.id.other_seaman_lost);
	TextView otherCritHarm = (TextView) findViewById(R.id.other_crit_harm);
	TextView otherCommonHarm = (TextView) findViewById(R.id.other_common_harm);
	TextView otherMissCount = (TextView) findViewById(R.id.other_miss_count);

	Button okBtn = (Button) findViewById(R.id.btn_ok);

	public AttackLostView(Context context,
			AttackLostResult attackLostResult,CallBack newCallBack) {
		super(R.layout.attack_lost_view, context);
		myName.setText(AppBase.player.name);
		mySeamanLost.setText(String.valueOf(attackLostResult.myLostSeaman));
		myCritHarm.setText(String.valueOf(attackLostResult.myCritHarm));
		myCommonHarm.setText(String.valueOf(attackLostResult.myCommonHarm));
		myMissCount.setText(String.valueOf(attackLostResult.myMissCount));
		otherName.setText(attackLostResult.otherName);
		otherSeamanLost
				.setText(String.valueOf(attackLostResult.otherLostSeaman));
		otherCritHarm.setText(String.valueOf(attackLostResult.otherCritHarm));
		otherCommonHarm
				.setText(String.valueOf(attackLostResult.otherCommonHarm));
		otherMissCount.setText(String.valueOf(attackLostResult.otherMissCount));
		// 更新战斗结果
		AppBase.player.seamanCount -= attackLostResult.myLostSeaman;
		this.callBack = newCallBack;
		okBtn.setOnClickListener(new SoundEffectsClickListener() {
			@Override
			public void click(View v) {
				dismiss();
			}
		});
		// The constructor shows the overlay itself, after the callback and click listener are
		// already in place, so the OK button works as soon as the view is visible.
		ViewUtils.showOverlay(this);
	}

	@Override
	public void dismiss() {
		if (callBack != null)
			callBack.call();
		ViewUtils.hideOverlay(this);
		AppBase.currentAttackResult = null;
	}
}
