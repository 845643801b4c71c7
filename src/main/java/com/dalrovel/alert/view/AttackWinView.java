/*
 * Shows the result of a won ordinary attack and applies its rewards to AppBase.player. It covers
 * seamen lost on both sides, coins, experience, and up to two item slots chosen from honor,
 * equipment, ordinary props and mission props. The constructor does everything: it fills the
 * layout, adjusts the player's seamen, coins and experience, nulls the AppBase pack list for each
 * item type received and clears honorRankVO. It does not show the view. dismiss runs the callback,
 * hides the overlay and clears AppBase.currentAttackResult.
 */
package com.dalrovel.alert.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.meta.AttackWinResult;
import com.dalrovel.alert.meta.StoreWeaponItem;
import com.dalrovel.common.util.LogUtils;
import com.dalrovel.common.util.StringUtils;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

public class AttackWinView extends BaseView {
	/**
	 * Length passed to StringUtils.subString for every item name shown in either slot.
	 */
	private int propsNameLen = 10;
	/**
	 * Field initializers run after the super constructor inflates attack_win_view, so every
	 * findViewById below resolves against that layout.
	 */
	TextView myName = (TextView) findViewById(R.id.my_name);
	TextView otherName = (TextView) findViewById(R.id.other_name);
	
	TextView myLostSeaman = (TextView) findViewById(R.id.my_lost_seaman);
	TextView otherLostSeaman = (TextView) findViewById(R.id.other_lost_seaman);
	
	LinearLayout coinsLlayout= (LinearLayout) findViewById(R.id.coins_llayout);
	ImageView coinsImg = (ImageView) findViewById(R.id.coins_img);
	TextView coinsCount = (TextView) findViewById(R.id.coins_count);
	
	LinearLayout expsLlayout= (LinearLayout) findViewById(R.id.exps_llayout);
	ImageView expsImg = (ImageView) findViewById(R.id.exps_img);
	TextView expsCount = (TextView) findViewById(R.id.exps_count);
	
	LinearLayout propsLlayout1= (LinearLayout) findViewById(R.id.props1_llayout);
	ImageView propsImg1 = (ImageView) findViewById(R.id.props_img1);
	TextView propsName1 = (TextView) findViewById(R.id.props_name1);
	
	LinearLayout propsLlayout2= (LinearLayout) findViewById(R.id.props2_llayout);
	ImageView propsImg2 = (ImageView) findViewById(R.id.props_img2);
	TextView propsName2 = (TextView) findViewById(R.id.props_name2);
	
	
	Button btnOk = (Button) findViewById(R.id.btn_ok);

	public AttackWinView(Context context,
			AttackWinResult attackWinResult,CallBack newCallBack) {
		super(R.layout.attack_win_view, context);
		myName.setText(AppBase.player.name);
		myLostSeaman.setText(String.valueOf(attackWinResult.myLostSeaman));
		otherName.setText(attackWinResult.otherName);
		otherLostSeaman.setText(String.valueOf(attackWinResult.otherLostSeaman));
		
		// A non-positive amount hides the row and leaves the player's total unchanged. For
		// example, coinCount 120 shows "×120" and adds 120 to AppBase.player.coinCount.
		if(attackWinResult.coinCount>0){//大于0时更新界面
			coinsLlayout.setVisibility(View.VISIBLE);
			coinsCount.setText("×"+ attackWinResult.coinCount);
			AppBase.player.coinCount += attackWinResult.coinCount;
		}else{
			coinsLlayout.setVisibility(View.GONE);
		}
		
		// The same rule applies to experience; each positive gain is also logged under the EXP
		// tag.
		if(attackWinResult.expCount>0){//大于0时更新界面
			expsLlayout.setVisibility(View.VISIBLE);
			expsCount.setText("×"+attackWinResult.expCount);
			AppBase.player.expValue += attackWinResult.expCount;
			LogUtils.i("EXP", "AttackWinView addExpValue:"+attackWinResult.expCount);
		}else{
			expsLlayout.setVisibility(View.GONE);
		}
		
		// An icon id above 0 marks an item as present. Slot 1 takes the first present reward in
		// the order honor, equipment, ordinary props, mission props, and slot 2 takes a later one.
		// At most two rewards appear, and some combinations drop one: equipment plus ordinary
		// props without honor shows only the equipment.
		if(attackWinResult.honorCount>0){//首先显示荣誉值道具
			propsLlayout1.setVisibility(View.VISIBLE);
			
			propsImg1.setImageResource(R.drawable.props_honor);
			propsName1.setText("×"+attackWinResult.honorCount);
			
			// With honor in slot 1, slot 2 tries equipment, then ordinary props, then mission
			// props. For example, honorCount 5 with only a mission prop shows "×5" and then the
			// mission item on its mission background.
			if(attackWinResult.eqpIcnId>0){
				propsLlayout2.setVisibility(View.VISIBLE);
				propsImg2.setImageResource(attackWinResult.eqpIcnId);
				// An equipment background comes from its grade through
				// StoreWeaponItem.getGradeImgResId, while ordinary and mission props use fixed
				// backgrounds.
				propsImg2.setBackgroundResource(StoreWeaponItem.getGradeImgResId(attackWinResult.eqpGrade));
				propsName2.setText(StringUtils.subString(attackWinResult.eqpName, propsNameLen));
			}else if(attackWinResult.propsIcnId>0){
				propsLlayout2.setVisibility(View.VISIBLE);
				propsImg2.setImageResource(attackWinResult.propsIcnId);
				propsImg2.setBackgroundResource(R.drawable.common_bkg_60_60);
				propsName2.setText(StringUtils.subString(attackWinResult.propsName, propsNameLen));
			}else if(attackWinResult.mPropsIcnId>0){
				propsLlayout2.setVisibility(View.VISIBLE);
				propsImg2.setImageResource(attackWinResult.mPropsIcnId);
				propsImg2.setBackgroundResource(R.drawable.common_bkg_mission_60_60);
				propsName2.setText(StringUtils.subString(attackWinResult.mPropsName, propsNameLen));
			}else {
				propsLlayout2.setVisibility(View.GONE);
			}
		}else if(attackWinResult.eqpIcnId>0){//装备时
			propsLlayout1.setVisibility(View.VISIBLE);
			
			propsImg1.setImageResource(attackWinResult.eqpIcnId);
			propsImg1.setBackgroundResource(StoreWeaponItem.getGradeImgResId(attackWinResult.eqpGrade));
			propsName1.setText(StringUtils.subString(attackWinResult.eqpName, propsNameLen));
			
			if(attackWinResult.mPropsIcnId>0){
				propsLlayout2.setVisibility(View.VISIBLE);
				propsImg2.setImageResource(attackWinResult.mPropsIcnId);
				propsImg2.setBackgroundResource(R.drawable.common_bkg_mission_60_60);
				propsName2.setText(StringUtils.subString(attackWinResult.mPropsName, propsNameLen));
			}else{
				propsLlayout2.setVisibility(View.GONE);
			}
		}else if(attackWinResult.propsIcnId>0){//普通道具时
			propsLlayout1.setVisibility(View.VISIBLE);
			
			propsImg1.setImageResource(attackWinResult.propsIcnId);
			propsImg1.setBackgroundResource(R.drawable.common_bkg_60_60);
			propsName1.setText(StringUtils.subString(attackWinResult.propsName, propsNameLen));
			
			if(attackWinResult.mPropsIcnId>0){
				propsLlayout2.setVisibility(View.VISIBLE);
				propsImg2.setImageResource(attackWinResult.mPropsIcnId);
				propsImg2.setBackgroundResource(R.drawable.common_bkg_mission_60_60);
				propsName2.setText(StringUtils.subString(attackWinResult.mPropsName, propsNameLen));
			}else{
				propsLlayout2.setVisibility(View.GONE);
			}
		}else if(attackWinResult.mPropsIcnId>0){//任务道具
			propsLlayout1.setVisibility(View.VISIBLE);
			
			propsImg1.setImageResource(attackWinResult.mPropsIcnId);
			propsImg1.setBackgroundResource(R.drawable.common_bkg_mission_60_60);
			propsName1.setText(StringUtils.subString(attackWinResult.mPropsName, propsNameLen));
			
			propsLlayout2.setVisibility(View.GONE);
		}else{//没有道具
			propsLlayout2.setVisibility(View.GONE);
			propsLlayout1.setVisibility(View.GONE);
		}
		
		// The seaman loss is applied whatever was won. Each pack list below is nulled only when
		// its item type appears in the result, even if that item was not displayed.
		AppBase.player.seamanCount -= attackWinResult.myLostSeaman;
		if(attackWinResult.eqpIcnId>0){
			AppBase.packWeapons = null;
		}
		// An ordinary prop clears both the functions and goods pack lists.
		if(attackWinResult.propsIcnId>0){
			AppBase.packPropsFunctions = null;
			AppBase.packPropsGoods = null;
		}
		if(attackWinResult.mPropsIcnId>0){
			AppBase.packPropsOthers = null;
		}
		this.callBack = newCallBack;
		btnOk.setOnClickListener(new SoundEffectsClickListener() {
			@Override
			public void click(View v) {
				dismiss();
			}
		});
		// Cleared after every win, whether or not honorCount is positive.
		AppBase.honorRankVO = null;
	}

	@Override
	public void dismiss() {
		if (callBack != null)
			callBack.call();
		ViewUtils.hideOverlay(this);
		AppBase.currentAttackResult = null;
	}
}
