/*
 * Shows one duel slot: a level range or a free-duel label, the total bonus, the entry fee with a
 * coin or gem icon, the guard's name and avatar, and the hold count. changeDuelInfo stores the
 * data and redraws it. Before it is first called, refreshData draws nothing. DuelBtnListener
 * checks locally for a self-duel, the level range and the balance before calling attackDuel.
 * PlayerAttackRequestDelegate handles the server's error codes and stores the new duel list in
 * AppBase. It then either redraws this slot from the server's copy, or stores the attack result
 * and dismisses the duel dialog.
 */
package com.dalrovel.alert.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.dialog.DuelDialogActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.http.api.BaseApiRequestDelegate;
import com.dalrovel.alert.http.api.DataParserUtils;
import com.dalrovel.alert.meta.AttackResult;
import com.dalrovel.alert.meta.DuelInfo;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;
import com.dalrovel.common.view.TitleTextView;

import java.util.ArrayList;

public class DuelItemView extends RelativeLayout {
	
	DuelInfo duelInfo;
	
	TitleTextView lvlRangeTxt ;
	TitleTextView bonusTitle ;
	TextView bonusCountTxt ;
	
	ImageView avatarImg ;
	TextView nameTxt ;
	
	TextView holdCountTxt ;
	
	Button duelImgBtn ;
	
	TextView priceCountTxt ;
	
	
	ImageView  bonusTypeImg ;
	ImageView priceTypeImg ;
	
	public DuelItemView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.duel_item_view, this, true);
		
		lvlRangeTxt = (TitleTextView) findViewById(R.id.lv_range_txt) ;
		bonusTitle = (TitleTextView) findViewById(R.id.bonus_title) ;
		bonusCountTxt = (TextView) findViewById(R.id.bonus_count_txt);
		
		
		avatarImg = (ImageView) findViewById(R.id.duel_avatar_img) ;
		nameTxt = (TextView) findViewById(R.id.name_txt);
		
		holdCountTxt = (TextView)findViewById(R.id.hold_count_txt) ;
		
		duelImgBtn = (Button) findViewById(R.id.duel_img_btn) ;
		// Attached once here; the listener reads duelInfo only when tapped, so it always sees the
		// latest value set by changeDuelInfo.
		duelImgBtn.setOnClickListener(new DuelBtnListener()) ;
		
		priceCountTxt = (TextView) findViewById(R.id.price_count_txt) ;
		
		bonusTypeImg = (ImageView) findViewById(R.id.bonus_type_img) ;
		priceTypeImg = (ImageView) findViewById(R.id.price_type_img) ;
		
	}
	
	public void changeDuelInfo(DuelInfo duelInfo) {
		this.duelInfo = duelInfo;
		refreshData();
	}
	
	public void refreshData() {
		
		if (duelInfo != null) {
			bonusCountTxt.setText(String.valueOf(duelInfo.totalBonus)) ;
			
				
			// A duelType of 4 or more shows the free_duel_item label, and the click listener also
			// skips the level checks for it. Otherwise, min 10 and max 20 show "LV:10-20".
			if (duelInfo.duelType >= 4) {
				lvlRangeTxt.setText(R.string.free_duel_item);
			}
			else {
				lvlRangeTxt.setText("LV:" + duelInfo.minLevel + "-" + duelInfo.maxLevel) ;
			}
			holdCountTxt.setText("Hold " + duelInfo.guardCount+ " times") ;
		
			// One feeType sets both icons: 1 gives coin icons, and any other value gives gem
			// icons.
			if (duelInfo.feeType == 1) {
				//金币
				bonusTypeImg.setImageResource(R.drawable.coin_icn_20_20) ;
				priceTypeImg.setImageResource(R.drawable.coin_icn_20_20) ;
			}
			else {
				//钻石
				bonusTypeImg.setImageResource(R.drawable.gem_icn_20_20) ;
				priceTypeImg.setImageResource(R.drawable.gem_icn_20_20) ;
				
				
			}

			priceCountTxt.setText(String.valueOf(duelInfo.entryFee)) ;
			
			// A playerId above zero means a guard holds the slot. An avatarIcnId of 0 or less
			// falls back to avatar_man1. With no guard, the avatar is INVISIBLE, so the name row
			// keeps its layout.
			if (duelInfo.playerId > 0) {
				nameTxt.setText(duelInfo.guardName) ;
				if (duelInfo.avatarIcnId > 0) {
					avatarImg.setImageResource(duelInfo.avatarIcnId);
				}
				else {
					avatarImg.setImageResource(R.drawable.avatar_man1) ;
				}
				avatarImg.setVisibility(View.VISIBLE) ;
			}
			else {
				nameTxt.setText("nobody") ;
				avatarImg.setVisibility(View.INVISIBLE);
			}
			
		}
	}
	
	class DuelBtnListener extends SoundEffectsClickListener {

		@Override
		public void click(View v) {
			
			// Every rejecting branch sets the inherited clickable flag to false; only the branch
			// that sends the request sets it to true.
			if (duelInfo.playerId == AppBase.instance.getPlayerId()) {
				 ViewUtils.showSystemTip(R.string.stip_not_duel_self, getContext()) ;
				 clickable = false ;
			}
			else {
				if (duelInfo.duelType <4) {
					if (AppBase.player.level < duelInfo.minLevel) {
						 ViewUtils.showSystemTip(R.string.stip_level_is_to_low, getContext()) ;
						 clickable = false ;
						 return ;
					}
					
					if (AppBase.player.level > duelInfo.maxLevel) {
						ViewUtils.showSystemTip(R.string.stip_level_is_to_high, getContext()) ;
						clickable = false ;
						return ;
					}
				}
				
				// For example, an entry fee of 50 coins with 30 coins held shows the coin tip. A
				// feeType other than 0 or 1 skips the balance check.
				if (duelInfo.feeType == 1 && AppBase.player.coinCount < duelInfo.entryFee){
					ViewUtils.showSystemTip(R.string.stip_coin_less_for_duel, getContext()) ;
					clickable = false ;
				}
				else if (duelInfo.feeType == 0 && AppBase.player.gemCount < duelInfo.entryFee) {
					ViewUtils.showSystemTip(R.string.stip_gem_less_for_duel, getContext()) ;
					clickable = false ;
				}
				else {
					clickable = true ;
					DuelDialogActivity.instance.showProcessView() ;
					// Sends the slot's version along with its id.
					AppBaseApi.instance().attackDuel(duelInfo.id, duelInfo.version, new PlayerAttackRequestDelegate()) ;
				
				}
			}
			
		}
		
		
		
	}
	
	class PlayerAttackRequestDelegate extends BaseApiRequestDelegate {

		@Override
		public void procSucc() {
			
			if (resultDatas != null) {
				
				boolean isError = false ;
				
				// optInt returns 0 when errorCode is missing, which matches no case, so the
				// response is treated as success.
				int errorCode = resultDatas.optInt("errorCode") ;
				
				switch (errorCode) {
				case 101:
					 ViewUtils.showSystemTip(R.string.stip_level_is_to_low, getContext()) ;
					 isError = true ;
					 break;
					 
				case 102:
					if (duelInfo.feeType == 1) {
						ViewUtils.showSystemTip(R.string.stip_coin_less_for_duel, getContext()) ;
					}
					else {
					    ViewUtils.showSystemTip(R.string.stip_gem_less_for_duel, getContext()) ;
				    }
					isError = true ;
					
					break;
					 
				case 103:
					 ViewUtils.showSystemTip(R.string.common_server_error, getContext()) ;
					 isError = true ;
					 break;	 
					 
				case 104:
					 ViewUtils.showSystemTip(R.string.stip_duel_time_error, getContext()) ;
					 isError = true ;
					 break;	 
				case 105:
					// Code 105 leaves at once, without parsing the duel list or changing any
					// state.
					return ;
				}
				
				// The duel list is parsed and stored in AppBase on both the error path and the
				// success path.
				ArrayList<DuelInfo> duelInfos = DataParserUtils.parseDuelInfos(resultDatas) ;
				AppBase.duelInfos = duelInfos;
				if (isError) {
					DuelDialogActivity.instance.hidenProcessView() ;
					// On error, the slot is redrawn from the server copy with the same id, so
					// changes on the server, such as a new guard or level range, show at once.
					if (duelInfos != null && duelInfos.size() >0) {
						for (DuelInfo tmp : duelInfos) {
							if (tmp.id == duelInfo.id) {
								changeDuelInfo(tmp) ;
							}
						}
					}
				}
				else {
					
					// delta is added as given to the balance that matches feeType, so a negative
					// value lowers it.
					int delta = resultDatas.optInt("delta") ;
					
					if (duelInfo.feeType == 1) {	
						AppBase.player.coinCount += delta ;
					}
					else if (duelInfo.feeType == 0) {
						AppBase.player.gemCount += delta ;
					}
					
					DuelDialogActivity.instance.hidenProcessView() ;
					AttackResult attackResult = DataParserUtils.attackResultParser(resultDatas) ;
					
					// With no attack sequence there is no fight to show, so the slot is only
					// redrawn. Otherwise the result is stored in AppBase.currentAttackResult and
					// the dialog is dismissed with true.
					if (attackResult.atkSeqs == null || attackResult.atkSeqs.size() <= 0) {
						if (duelInfos != null && duelInfos.size() >0) {
							for (DuelInfo tmp : duelInfos) {
								if (tmp.id == duelInfo.id) {
									changeDuelInfo(tmp) ;
								}
							}
						}
					}
					else {
						ViewUtils.showSystemTip(R.string.stip_succ_duel, getContext()) ;
						AppBase.currentAttackResult = attackResult ;
						DuelDialogActivity.instance.dissmiss(true) ;
					}
					
					
				}
				
			}
			
		
			
		}

		@Override
		public void procFail() {
			// Redraws from the current duelInfo and hides the progress view, leaving the slot
			// ready to tap again.
			ViewUtils.showSystemTip(R.string.common_server_error, getContext()) ;
			refreshData()  ;
			DuelDialogActivity.instance.hidenProcessView() ;
		}
	}

}
