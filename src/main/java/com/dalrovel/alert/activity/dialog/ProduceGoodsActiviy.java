/*
 * Lets the player pick one of up to three production options for a building chosen by params[0] (0
 * and 1 are the two cellars, 2 is the hotel) and start production. The options come from the
 * matching building in AppBase, and selecting one updates the time, coin and, for the hotel, food
 * labels. Start checks coins first and then food, calls addProduce, and on success writes the
 * result back into the AppBase building and player and closes with RESULT_OK. While a guided
 * mission step is active, the dialog cannot be dismissed until production succeeds.
 */
package com.dalrovel.alert.activity.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.cache.MissionCacheManager;
import com.dalrovel.alert.http.api.BaseApiRequestDelegate;
import com.dalrovel.alert.http.api.DataParserUtils;
import com.dalrovel.alert.meta.BuildItem;
import com.dalrovel.alert.meta.PlayerProduceItem;
import com.dalrovel.alert.meta.ProduceItem;
import com.dalrovel.alert.view.ProduceGoodsItemView;
import com.dalrovel.common.util.DisplayUtils;
import com.dalrovel.common.util.LogUtils;
import com.dalrovel.common.util.TimeUtils;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

import java.util.ArrayList;

/**
 * 生产商品
 * 
 *
 */
public class ProduceGoodsActiviy extends DialogActivity {

	static String TAG = "ProduceGoodsActiviy";
	/**
	 * Cleared whenever the dialog closes or fails to load; this class never sets it to true.
	 */
	public static boolean START = false;// 是否开启

	ArrayList<ProduceItem> produceItems;

	protected void doPause() {

	}

	protected void doResume() {

	}

	LinearLayout goodsLlayout;

	TextView timeTxt;// 时间
	TextView coinTxt;// 金币
	RelativeLayout seamanRlayout;// 消耗的sesman
	TextView seamanTxt;// 消耗的sesman
	Button startBtn;

	ProduceGoodsItemView[] produceItemViews;

	/**
	 * 0 and 1 select cellar A or B and 2 selects the hotel; any other value leaves produceItems
	 * null, so the dialog finishes.
	 */
	int paramBuildType;

	int playerBuildId;

	/**
	 * Set only after a successful production, so dissmiss reports RESULT_OK just in that case.
	 */
	private boolean isReturnOK = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.produce_goods_dialog_view);
		super.onCreate(savedInstanceState);
		seamanRlayout = (RelativeLayout) this.findViewById(R.id.seaman_rlayout);
		seamanTxt = (TextView) this.findViewById(R.id.seaman_value);

		if (params != null && params.length > 0) {

			// params[0] must be a decimal integer; otherwise parseInt throws
			// NumberFormatException.
			paramBuildType = Integer.parseInt(params[0]);
			switch (paramBuildType) {
			case 0:
				if (AppBase.buildCellarA != null) {
					produceItems = AppBase.buildCellarA.produceItemList;
					playerBuildId = AppBase.buildCellarA.id;
				}
				this.setDialogTitle(R.string.title_cellar_food);
				// Cellars hide the seaman cost row; only the hotel shows it.
				seamanRlayout.setVisibility(View.GONE);
				break;
			case 1:
				if (AppBase.buildCellarB != null) {
					produceItems = AppBase.buildCellarB.produceItemList;
					playerBuildId = AppBase.buildCellarB.id;
				}
				this.setDialogTitle(R.string.title_cellar_food);
				seamanRlayout.setVisibility(View.GONE);
				break;
			case 2:// 旅馆
				if (AppBase.buildHotel != null) {
					produceItems = AppBase.buildHotel.produceItemList;
					playerBuildId = AppBase.buildHotel.id;
				}
				this.setDialogTitle(R.string.title_hotel_sailor);
				// 显示耗费的sailor
				seamanRlayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}

			// If the building is missing or has no options, START is cleared and the dialog closes
			// without a result.
			if (produceItems == null || produceItems.size() == 0) {
				LogUtils.e(TAG, "produceItems is null");
				START = false;
				finish();
				return;
			}

			goodsLlayout = (LinearLayout) this
					.findViewById(R.id.goods_llayout);
			timeTxt = (TextView) this.findViewById(R.id.time_value);
			coinTxt = (TextView) this.findViewById(R.id.coin_value);

			startBtn = (Button) this.findViewById(R.id.upgrade_btn);
			startBtn.setOnClickListener(new OperClickListener());

			// Sized to three because init shows at most three options.
			produceItemViews = new ProduceGoodsItemView[3];
			// Missions 3 and 6 are guided: a progress id above zero selects the first option, adds
			// a guide layer on the start button and blocks dissmiss.
			if (AppBase.currMissionId == 3 || AppBase.currMissionId == 6) {
				paramMissionProgressId = MissionCacheManager
						.getMissionProgressIdByMissionId(AppBase.currMissionId);
			}
			init();
			if (paramMissionProgressId > 0) {
				showGuideLayer(startBtn, Gravity.BOTTOM,
						new OperClickListener());
			}

		} else {
			LogUtils.e(TAG, "params is null");
			dissmiss();
		}

	}

	int paramMissionProgressId = 0;

	/**
	 * 初始化
	 */
	public void init() {
		// Options are separated by a 24 dp gap, with none before the first.
		int ml = DisplayUtils.dip2px(this, 24);
		for (int i = 0; i < produceItems.size() && i < 3; i++) {
			ProduceGoodsItemView itemView = new ProduceGoodsItemView(this,
					produceItems.get(i), i);
			LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			if (i > 0) {
				llParams.leftMargin = ml;
			}
			goodsLlayout.addView(itemView, llParams);
			itemView.setClickCallback(new ProduceItemClickCallback(i));
			produceItemViews[i] = itemView;
		}

		// The default selection is the middle option, capped at index 2: 1 option gives 0, 2 or 3
		// options give 1, and 5 options give 2.
		if (paramMissionProgressId > 0) {
			selectedIdx = 0;
		} else {
			selectedIdx = Math.min(produceItems.size() / 2, 2);
		}

		produceItemViews[selectedIdx].setBeSelected(true);
		timeTxt.setText(TimeUtils.getStringFromSecond(produceItems
				.get(selectedIdx).getTime4Second()));
		coinTxt.setText(String.valueOf(produceItems.get(selectedIdx).costCount));
		// For the hotel, the seaman label shows the option's foodCount.
		if (paramBuildType == 2) {// 旅馆显示耗费sailor
			seamanTxt
					.setText(String.valueOf(produceItems.get(selectedIdx).foodCount));
		}

	}

	/**
	 * Selection handler for option idx: marks only that view as selected, stores it as selectedIdx
	 * and refreshes the cost labels.
	 */
	class ProduceItemClickCallback implements ProduceGoodsItemView.Callback {

		public ProduceItemClickCallback(int idx) {
			this.idx = idx;
		}

		public int idx = 0;

		@Override
		public void call() {
			for (int i = 0; i < produceItems.size() && i < 3; i++) {
				if (i == idx) {
					produceItemViews[i].setBeSelected(true);

				} else {
					produceItemViews[i].setBeSelected(false);
				}
			}

			selectedIdx = idx;

			timeTxt.setText(TimeUtils.getStringFromSecond(produceItems.get(
					selectedIdx).getTime4Second()));
			coinTxt.setText(String.valueOf(produceItems.get(selectedIdx).costCount));

			if (paramBuildType == 2) {// 旅馆显示耗费sailor
				seamanTxt
						.setText(String.valueOf(produceItems.get(selectedIdx).foodCount));
			}
		}

	}

	@Override
	public void dissmiss() {// 关闭窗口
		// Does nothing while a mission progress id is set; procSucc resets that id to 0 before
		// calling this, which is what lets the guided dialog close.
		if (paramMissionProgressId <= 0) {
			START = false;
			if (isReturnOK) {
				setResult(RESULT_OK);
			}
			finish();
			System.gc();
		}
	}

	/**
	 * Initial value only; init overwrites it before any click can happen.
	 */
	int selectedIdx = 1;

	class OperClickListener extends SoundEffectsClickListener {

		public void click(View v) {

			// Coins are checked before food, so a player short of both sees only the coin prompt.
			if (AppBase.player.coinCount < produceItems.get(selectedIdx).costCount) {

				// 金币不够
				showCoinLessConfirmView();

			} else if (AppBase.player.foodCount < produceItems.get(selectedIdx).foodCount) {
				// 食物不够
				showFoodPropsConfirmView(null);
			} else {
				// 生产
				showProcessView();
				// Sends the building id, the option id and the mission progress id, which is 0
				// when not guided.
				AppBaseApi.instance().addProduce(playerBuildId,
						produceItems.get(selectedIdx).id,
						paramMissionProgressId, new BaseApiRequestDelegate() {

							@Override
							public void procSucc() {
								PlayerProduceItem playerProduceItem = null;
								BuildItem buildItem = null;

								// A positive errorCode means the server returned the building
								// instead of a new production, and a missing errorCode counts as
								// 0. In that case the building replaces the cached one,
								// returnWithErrorCode is called and no coins or food are deducted.
								int errorCode = resultDatas.optInt("errorCode",
										0);
								if (errorCode > 0) {
									buildItem = DataParserUtils
											.buildItemParse(resultDatas
													.optJSONObject("playerBuildingVO"));
									// A missing object in the reply is handled as a failure: an
									// error tip is shown and the dialog stays open.
									if (buildItem == null) {
										LogUtils.e(ProduceGoodsActiviy.TAG,
												" return buildItem is null");
										procFail();
										return;
									}

								} else {
									playerProduceItem = DataParserUtils
											.playerProduceItemParse(resultDatas
													.optJSONObject("playerProduceVO"));
									if (playerProduceItem == null) {
										LogUtils.e(ProduceGoodsActiviy.TAG, " return data is null");
										procFail();
										return;
									}
								}

								switch (paramBuildType) {
								case 0:
									if (errorCode > 0) {
										AppBase.buildCellarA = buildItem;
										returnWithErrorCode(errorCode);
										return;
									} else {
										// Attaches the new production record and marks the
										// building as producing.
										AppBase.buildCellarA.playerProduceItem = playerProduceItem;
										AppBase.buildCellarA.produceStatus = 1;
									}

									break;
								case 1:
									if (errorCode > 0) {
										AppBase.buildCellarB = buildItem;
										returnWithErrorCode(errorCode);
										return;
									} else {
										AppBase.buildCellarB.playerProduceItem = playerProduceItem;
										AppBase.buildCellarB.produceStatus = 1;
									}

									break;
								case 2:// hotel
									if (errorCode > 0) {
										AppBase.buildHotel = buildItem;
										returnWithErrorCode(errorCode);
										return;
									} else {
										AppBase.buildHotel.playerProduceItem = playerProduceItem;
										AppBase.buildHotel.produceStatus = 1;
									}

									break;
								default:
									break;
								}

								// The local coin and food counts are reduced by the option's costs
								// to mirror the server; food is deducted for cellars as well.
								AppBase.player.coinCount -= produceItems
										.get(selectedIdx).costCount;
								AppBase.player.foodCount -= produceItems
										.get(selectedIdx).foodCount;

								isReturnOK = true;

								ViewUtils.showSystemTip(R.string.common_success,
										ProduceGoodsActiviy.this);

								if (paramMissionProgressId > 0) {
									// Guided mission progress from the reply is cached, then the
									// id is cleared so the dissmiss that follows can close the
									// dialog.
									MissionCacheManager.missionProgressParserAndAddInCache(resultDatas);
									isReturnOK = true;
									paramMissionProgressId = 0;
								}

								hidenProcessView();
								dissmiss();
							}

							@Override
							public void procFail() {
								// On failure, an error tip is shown and the progress view is
								// hidden, but the dialog stays open for another try.
								ViewUtils.showSystemTip(
										R.string.common_server_error,
										ProduceGoodsActiviy.this);
								hidenProcessView();
							}

						});
			}

		}
	}

}
