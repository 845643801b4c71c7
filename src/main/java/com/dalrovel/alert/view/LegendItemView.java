/*
 * Shows one row of a ranking list for a LegendUserItem and compares that row's order with the
 * player's own order in AppBase.legendData. That comparison picks the background and decides
 * whether a tap may start a challenge. The constructor inflates the layout, keeps the child views
 * and binds the data through refreshData, which changeLegentItem reuses to point the same row at
 * another user. A tap on a challengeable row runs ChanllengeClickListener, which checks rank rules
 * and remaining attacks in turn, then sends the attack request and passes the outcome to the
 * LegendDialogActivity singleton.
 */
package com.dalrovel.alert.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.dialog.LegendDialogActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.http.api.BaseApiRequestDelegate;
import com.dalrovel.alert.http.api.DataParserUtils;
import com.dalrovel.alert.meta.AttackResult;
import com.dalrovel.alert.meta.LegendUserItem;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

public class LegendItemView extends RelativeLayout {
	
	ImageView bkgImg; // 背景图片
	ImageView avatarImg; // 化身Img
	TextView orderTxt; // 当前名次
	TextView nameTxt; // 玩家名字
	TextView levelTxt; // 等级
	
	LegendUserItem userItem;
	
	public LegendItemView(Context context, LegendUserItem user) {
		super(context);
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.legend_item_view, this, true);
		
		bkgImg = (ImageView) findViewById(R.id.legend_item_bkg_img);
		avatarImg = (ImageView) findViewById(R.id.avatar_img);
		orderTxt = (TextView) findViewById(R.id.order_txt);
		nameTxt = (TextView) findViewById(R.id.name_txt);
		levelTxt = (TextView) findViewById(R.id.lv_val_txt);
		
		userItem = user;
		refreshData();
	}
	
	/**
	 * Recycles the bitmap behind a drawable; a null drawable or one without a bitmap is left
	 * untouched.
	 */
	static void recycle(BitmapDrawable drawable) {	
		
		if(drawable != null && drawable.getBitmap() != null)
			drawable.getBitmap().recycle();
	}
	
	public void refreshData() {
		
		avatarImg.setBackgroundResource(userItem.avatarId);
		orderTxt.setText("NO." + userItem.order);
		nameTxt.setText(userItem.name);
		levelTxt.setText(String.valueOf(userItem.level));
		
		// Lower numbers are better ranks: with own order 5, a row with order 8 gets the
		// unclickable background, order 5 is the player's own row, and order 3 gets the challenge
		// listener and selector background.
		if(userItem.order > AppBase.legendData.order) { // 排名比自己低名次的
			bkgImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.legend_item_unclickable_bkg));
			bkgImg.setClickable(false);
		} else if(userItem.order == AppBase.legendData.order) { // 自己
			bkgImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.legend_item_curr_bkg));
			bkgImg.setClickable(false);
		} else if(userItem.order < AppBase.legendData.order) {
			bkgImg.setOnClickListener(new ChanllengeClickListener());
			bkgImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.legend_item_selector));
		}
	}
	
	public void changeLegentItem(LegendUserItem user) {
		userItem = user;
		refreshData();
	}
	
	/**
	 * Each check below shows a tip or dialog and returns on failure, so the attack request is sent
	 * only after every check has passed.
	 */
	class ChanllengeClickListener extends SoundEffectsClickListener {

		@Override
        public void click(View v) {
	        
			// Repeats the rank test from refreshData, so the click itself also rejects users at or
			// below the player's own order.
			if(userItem.order >= AppBase.legendData.order) {
				ViewUtils.showSystemTip(R.string.cannot_challange_after, getContext());
				return;
			}
			
			if(AppBase.legendData.mapOrder == 1) { // 当前地图名次是1，则只能打传奇海域最后一名
				
				if(userItem.mapOrder != 20) {
					ViewUtils.showSystemTip(R.string.cannot_challange_before, getContext());
					return;
				}
			} else { // 当前地图非1,则只能打自己地图名次上一名
				// With own mapOrder 4, only a row whose mapOrder is 3 passes; any other shows the
				// cannot_challange_before tip.
				if(userItem.mapOrder != (AppBase.legendData.mapOrder - 1)) {
					ViewUtils.showSystemTip(R.string.cannot_challange_before, getContext());
					return;
				}
			}
			
			if(AppBase.legendData.curAtkCount <= 0) { // 出击次数不够
				// No request is sent here; the dialog shows its props confirm view instead.
				LegendDialogActivity.instance.showLegendPropsConfirmView();
				return;
			}
			
			// The process view shown here is hidden again in both procSucc and procFail.
			LegendDialogActivity.instance.showProcessView();
			AppBaseApi.instance().attackLegend(AppBase.legendData.id, userItem.id, userItem.playerId, new BaseApiRequestDelegate(){

				@Override
                public void procSucc() {
	
					LegendDialogActivity.instance.hidenProcessView();
					AttackResult result = DataParserUtils.attackResultParser(resultDatas);
					// A result with at least one attack sequence is stored in
					// AppBase.currentAttackResult and the dialog closes with true; a null or empty
					// list shows the legend_been_atked tip and reloads ranking data from the
					// server.
					if(result.atkSeqs != null && result.atkSeqs.size() > 0) {
						AppBase.currentAttackResult = result;
						LegendDialogActivity.instance.dissmiss(true);
					} else {
						ViewUtils.showSystemTip(R.string.legend_been_atked, getContext());
						LegendDialogActivity.instance.getLegendDataFromServer();
					}
		
                }

				@Override
                public void procFail() {

					// Failure takes the same tip-and-reload path as an empty attack result.
					ViewUtils.showSystemTip(R.string.legend_been_atked, getContext());
					LegendDialogActivity.instance.hidenProcessView();
					LegendDialogActivity.instance.getLegendDataFromServer();
                }
			});
		}
	}
}
