/*
 * Shows a confirm dialog that spends gems either to finish a building's current production at once
 * or to cut an hour off it. onCreate reads the building type and the operation from params and
 * looks up that building's shared production item in AppBase. It then shows the price and the
 * remaining time. The shared click listener checks the player's gems and sends the matching
 * request. OperRequestDelegate then updates the item's remaining time and status and the player's
 * gems, and dissmiss reports RESULT_OK to the caller only after such a success.
 */
package com.dalrovel.alert.activity.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.http.api.BaseApiRequestDelegate;
import com.dalrovel.alert.meta.PlayerProduceItem;
import com.dalrovel.common.util.LogUtils;
import com.dalrovel.common.util.TimeUtils;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

public class QuickConfirmActivity extends DialogActivity {
	static String TAG = "QuickConfirmActivity";
	public static boolean START = false;
	/**
	 * These are the values of the second param; any value other than OPER_TYPE_QUICK_COMPLETE is
	 * handled as the one-hour shortening.
	 */
	public static final int OPER_TYPE_QUICK_COMPLETE = 1;
	public static final int OPER_TYPE_SHOTEN_HOUR = 2;

	TextView comsumGemLabel;
	TextView remainTime;
	Button yesBtn;
	Button closeBtn;
	
	int paramBuildType;// 0: cellar A, 1: cellar B, 2: hotel
	int paramOperType;

	PlayerProduceItem playerProduceItem;
	/**
	 * The gem cost is computed once in onCreate, and that same figure is checked against the
	 * player's gems and subtracted on success.
	 */
	int priceCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 1,View
		setContentView(R.layout.quick_confirm_view);
		super.onCreate(savedInstanceState);

		// 2,Data
		if (params != null && params.length > 1) {
			// params[0] is the building type and params[1] the operation; parseInt throws on a
			// non-numeric value, and with fewer than two entries the else branch closes the dialog
			// instead.
			paramBuildType = Integer.parseInt(params[0]);
			paramOperType = Integer.parseInt(params[1]);
			
			switch (paramBuildType) {
			case 0:
				if(AppBase.buildCellarA != null)
					playerProduceItem = AppBase.buildCellarA.playerProduceItem;
				break;
			case 1:
				if(AppBase.buildCellarB != null)
					playerProduceItem = AppBase.buildCellarB.playerProduceItem;
				break;
			case 2:
				if(AppBase.buildHotel != null)
				playerProduceItem = AppBase.buildHotel.playerProduceItem;
				break;
			default:
				break;
			}
			// This covers an unknown building type as well as a missing building, since both leave
			// the item null; the dialog closes before any view is wired, so no listener is
			// attached.
			if (playerProduceItem == null) {
				LogUtils.e(TAG, "playerProduceItem is null");
				START = false;
				QuickConfirmActivity.this.finish();
				return ;
			}

			// 3,Label
			comsumGemLabel = (TextView) findViewById(R.id.comsum_gem_label);
			remainTime = (TextView) findViewById(R.id.remain_time);
			yesBtn = (Button) findViewById(R.id.yes_btn);
			closeBtn = (Button) findViewById(R.id.cancel_img);

			// 4,Listener
			OperClickListener clickListener = new OperClickListener();
			yesBtn.setOnClickListener(clickListener);
			closeBtn.setOnClickListener(clickListener);

			// 5,Refresh
			if (paramOperType == OPER_TYPE_QUICK_COMPLETE) {
				// Full completion is priced per hour of remaining time: if getHourCount returns 3
				// and produceQuickPrice is 5, the price is 15 gems.
				priceCount = TimeUtils. getHourCount(playerProduceItem. produceRemainTime ) * AppBase.config.produceQuickPrice;
				comsumGemLabel.setText(getString(R.string.produce_quick_complete_lable, priceCount));
			} else {
				// Shortening costs one produceQuickPrice, whatever the remaining time is.
				priceCount = AppBase.config.produceQuickPrice;
				comsumGemLabel.setText(getString(R.string.produce_shorten_lable, priceCount));
			}
			yesBtn.setText(String.valueOf(priceCount));
			remainTime.setText(getString(R.string.produce_quick_complete_time, TimeUtils.getStringFromSecond(playerProduceItem.produceRemainTime)));
			
		} else {
			LogUtils.e(TAG, "params is null");
			QuickConfirmActivity.this.finish();
		}
	}

	@Override
	protected void doPause() {

	}

	@Override
	protected void doResume() {

	}
	
	//共用一个按钮事件Listener
	class OperClickListener extends SoundEffectsClickListener {
		public void click(View v) {
			if (v.getId() == R.id.yes_btn) {
				// 1,Gem Check
				if (AppBase.player.gemCount < priceCount ) {
					showGemLessConfirmView();
					return;
				}

				// 2,Server Check
				if (paramOperType == OPER_TYPE_QUICK_COMPLETE) {
					// The spinner shown here is hidden again in OperRequestDelegate, in both
					// procSucc and procFail.
					showProcessView();
					AppBaseApi.instance().quickProduce(playerProduceItem.id, new OperRequestDelegate());
				} else {
					showProcessView();
					AppBaseApi.instance().accelerateProduce(playerProduceItem.id, new OperRequestDelegate());
				}
				
			} else {
				// Any other view, here the close image, just closes the dialog without setting a
				// result.
				dissmiss();
			}
		}
	}
	
	//Server返回操作结果处理
	class OperRequestDelegate extends BaseApiRequestDelegate {
		@Override
		public void procSucc() { // 操作成功
			// 1, change buildItem produce data
			if (paramOperType == OPER_TYPE_QUICK_COMPLETE) {
				// Full completion zeroes the remaining time and sets status to 1 on the item of
				// the building chosen in onCreate.
				switch (paramBuildType) {
				case 0:
					AppBase.buildCellarA.playerProduceItem.status = 1;
					AppBase.buildCellarA.playerProduceItem.produceRemainTime = 0;
					break;
				case 1:
					AppBase.buildCellarB.playerProduceItem.status = 1;
					AppBase.buildCellarB.playerProduceItem.produceRemainTime = 0;
					break;
				case 2:
					AppBase.buildHotel.playerProduceItem.status = 1;
					AppBase.buildHotel.playerProduceItem.produceRemainTime = 0;
					break;
				default:
					break;
				}
			} else {
				// Shortening subtracts 3600 seconds and clamps at zero: with 2000 seconds left the
				// value becomes -1600, so it is set to 0 and status to 1, the same end state as
				// full completion.
				final int hour = 3600;
				switch (paramBuildType) {
				case 0:
					AppBase.buildCellarA.playerProduceItem.produceRemainTime = AppBase.buildCellarA.playerProduceItem.produceRemainTime - hour;
					if(AppBase.buildCellarA.playerProduceItem.produceRemainTime <= 0){
						AppBase.buildCellarA.playerProduceItem.produceRemainTime = 0;
						AppBase.buildCellarA.playerProduceItem.status = 1;
					}
					break;
				case 1:
					AppBase.buildCellarB.playerProduceItem.produceRemainTime = AppBase.buildCellarB.playerProduceItem.produceRemainTime - hour;
					if(AppBase.buildCellarB.playerProduceItem.produceRemainTime <= 0){
						AppBase.buildCellarB.playerProduceItem.produceRemainTime = 0;
						AppBase.buildCellarB.playerProduceItem.status = 1;
					}
					break;
				case 2:
					AppBase.buildHotel.playerProduceItem.produceRemainTime = AppBase.buildHotel.playerProduceItem.produceRemainTime - hour;
					if(AppBase.buildHotel.playerProduceItem.produceRemainTime <= 0){
						AppBase.buildHotel.playerProduceItem.produceRemainTime = 0;
						AppBase.buildHotel.playerProduceItem.status = 1;
					}
					break;
				default:
					break;
				}
			}
		
			// 2, change player gem
			isReturnOk = true;
			AppBase.player.gemCount -= priceCount;
			
			// 3, result tip
			hidenProcessView();
			ViewUtils.showSystemTip(R.string.common_success, QuickConfirmActivity.this);
			dissmiss();
		}

		@Override
		public void procFail() {
			// The dialog stays open after a failure, so the player can retry or close it.
			ViewUtils.showSystemTip(R.string.common_server_error, QuickConfirmActivity.this);
			hidenProcessView();
		}
	}
	
	/**
	 * Only a successful server reply sets this; dissmiss reads it to decide whether to set a
	 * result.
	 */
	boolean isReturnOk = false;
	@Override
	public void dissmiss() {
		if (isReturnOk) {
			setResult(Activity.RESULT_OK);
		}
		// Clearing START lets code that checks it open this dialog again.
		START = false;
		this.finish();
		System.gc();
	}
}
