/*
 * A dialog that shows the player's HP, attack, defense and unspent attribute points, lets the
 * player spend those points, and sends the spent points to the server when it is dismissed. Plus
 * clicks change AppBase.player at once and also count each increase in addHpValue, addAtkValue and
 * addDefValue. dissmiss hands those counts to commitServer, which rolls the player back if the
 * request fails. The reset and buy buttons make server calls; when an item must be bought first, a
 * CommonBuyPropsView overlay offers it. Every success path updates the shared player state and
 * then calls refreshData.
 */
package com.dalrovel.alert.activity.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.cache.MissionCacheManager;
import com.dalrovel.alert.http.api.BaseApiRequestDelegate;
import com.dalrovel.alert.http.api.CommonRequestDelete;
import com.dalrovel.alert.http.api.DataParserUtils;
import com.dalrovel.alert.meta.StoreBaseItem;
import com.dalrovel.alert.view.BaseView;
import com.dalrovel.alert.view.CommonBuyPropsView;
import com.dalrovel.common.util.TimeUtils;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusDialogActivity extends DialogActivity {

	// 是否开始
	public static boolean START = false;

	TextView uponId;
	TextView vipEndtime;
	TextView hpValue;
	ImageView hpPlusBtn;
	TextView atkValue;
	ImageView atkPlusBtn;
	TextView defValue;
	ImageView defPlusBtn;
	TextView remianSkillPoints;
	Button resetBtn;
	Button buyBtn;

	// 增加的HP
	int addHpValue = 0;
	// 增加的攻击力
	int addAtkValue = 0;
	// 增加的防御力
	int addDefValue = 0;
	boolean isReturnOk = false;
	// 当不允许随意关闭时
	boolean canColse = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.status_dialog_view);
		super.onCreate(savedInstanceState);
		// Starts each creation with no pending increases, so nothing from an earlier instance is
		// submitted.
		this.addHpValue = 0;
		this.addAtkValue = 0;
		this.addDefValue = 0;

		uponId = (TextView) findViewById(R.id.uponid);
		vipEndtime = (TextView) findViewById(R.id.vip_endtime);
		hpValue = (TextView) findViewById(R.id.hp_value);
		hpPlusBtn = (ImageView) findViewById(R.id.hp_plus_btn);
		atkValue = (TextView) findViewById(R.id.atk_value);
		atkPlusBtn = (ImageView) findViewById(R.id.atk_plus_btn);
		defValue = (TextView) findViewById(R.id.def_value);
		defPlusBtn = (ImageView) findViewById(R.id.def_plus_btn);
		remianSkillPoints = (TextView) findViewById(R.id.remian_skill_points_value);
		resetBtn = (Button) findViewById(R.id.reset_point_btn);
		buyBtn = (Button) findViewById(R.id.buy_point_btn);
		uponId.setText(getString(R.string.status_uponid_lable,
				AppBase.player.uponId));
		// One listener serves all three plus buttons and picks the stat from the clicked view's
		// id.
		PlusClickListener plusL = new PlusClickListener();
		hpPlusBtn.setOnClickListener(plusL);
		atkPlusBtn.setOnClickListener(plusL);
		defPlusBtn.setOnClickListener(plusL);
		ResetOrBuyClickListener l = new ResetOrBuyClickListener();
		resetBtn.setOnClickListener(l);
		buyBtn.setOnClickListener(l);
		
		// While currMissionId is 4, dissmiss does nothing until a plus click sets canColse back to
		// true, so at least one point must be spent first.
		if (AppBase.currMissionId == 4) {
			this.canColse = false;
		}
		// A remaining time of zero or less clears vipStatus before isVIP is checked, so an expired
		// VIP gets a hidden end-time label.
		if (AppBase.player.vipRemainTime <= 0) {
			AppBase.player.vipStatus = 0;
		}
		if (AppBase.player.isVIP()) {
			vipEndtime.setText(getString(R.string.vip_endtime,
					TimeUtils.getStringFromSecond(AppBase.player.vipRemainTime)));
			vipEndtime.setVisibility(View.VISIBLE);
			// The cached remaining time is shown first and then refreshed from the server. A
			// result of 0 clears VIP and hides the label, any other value replaces the cached
			// time, and a JSON error keeps the cached text.
			AppBaseApi.instance().getVipRemainTime(new BaseApiRequestDelegate() {
				
				@Override
				public void procSucc() {
					try {
						int vipRemainTime = resultDatas.getInt("vipRemainTime");
						if (vipRemainTime == 0) {
							AppBase.player.vipStatus = 0;
							vipEndtime.setVisibility(View.INVISIBLE);
						} else {
							AppBase.player.vipRemainTime = vipRemainTime;
							vipEndtime.setText(getString(R.string.vip_endtime,
									TimeUtils.getStringFromSecond(AppBase.player.vipRemainTime)));
						}
					} catch (JSONException e) {}
				}
				
				@Override
				public void procFail() {}
			});
		} else {
			vipEndtime.setVisibility(View.INVISIBLE);
		}
		refreshData();
	}

	/**
	 * Copies the shared player values into the labels; every local or server change calls it, so
	 * the display follows AppBase.player.
	 */
	public void refreshData() {
		hpValue.setText(String.valueOf(AppBase.player.hpValue));
		defValue.setText(String.valueOf(AppBase.player.defValue));
		atkValue.setText(String.valueOf(AppBase.player.atkValue));
		remianSkillPoints.setText(String.valueOf(AppBase.player.attrValue));
		updateCoinAndGems();
	}

	@Override
	protected void doResume() {

	}

	@Override
	protected void doPause() {

	}

	private void buyPoint() {
		// Stays unclickable during the lookup so repeated taps cannot start parallel requests;
		// success and failure both re-enable it.
		buyBtn.setClickable(false);
		AppBaseApi.instance().getPropsVOByPropsId(31, new BaseApiRequestDelegate() {

			@Override
			public void procSucc() {
				buyBtn.setClickable(true);
				final StoreBaseItem storeBaseItem = DataParserUtils.propsParser(resultDatas.optJSONObject("props"));
				// The purchase overlay appears only when the props object parses into an item;
				// otherwise the tap ends silently.
				if (storeBaseItem != null) {
					ViewUtils.showOverlay(new CommonBuyPropsView(StatusDialogActivity.this,
							storeBaseItem, new BaseView.CallBack() {

						@Override
						public void call() {
							showProcessView();
							AppBaseApi.instance().buyAndUseExpPointsProps(31,
									new CommonRequestDelete(StatusDialogActivity.this, 0) {

										@Override
										public void procSucc() {
											hidenProcessView();
											ViewUtils.showSystemTip(R.string.common_item_buy_and_use, StatusDialogActivity.this);
											// Adds the server-reported points and subtracts the
											// item price from the local gem count. For example,
											// addAttrCount 5 with price 10 turns attrValue 3 into
											// 8 and gemCount 50 into 40.
											int attrCount = resultDatas.optInt("addAttrCount");
											AppBase.player.attrValue += attrCount;
											AppBase.player.gemCount -= storeBaseItem.priceCount;
											refreshData();
										}
							});
						}
					}));
				}
			}

			@Override
			public void procFail() {
				buyBtn.setClickable(true);
			}
		});
	}

	private void resetPoint() {
		showProcessView();
		AppBaseApi.instance().resetAttr(new CommonRequestDelete(this, 0) {

			@Override
			public void procSucc() {
				// A fightInfo object means the reset happened directly. Stats are reloaded from it
				// and pending increases are zeroed, so a later dismiss sends no allotment.
				JSONObject fightInfo = resultDatas.optJSONObject("fightInfo");
				if (fightInfo != null) {
					DataParserUtils.refreshPlayerFightProperties(fightInfo);
					addHpValue = 0;
					addAtkValue = 0;
					addDefValue = 0;
					refreshData();
					hidenProcessView();
				} else {
					// Without fightInfo the server returns a reset item to buy. Buying it repeats
					// the direct-reset refresh and also deducts the item price.
					final StoreBaseItem storeBaseItem = DataParserUtils.propsParser(resultDatas.optJSONObject("props"));
					hidenProcessView();
					if (storeBaseItem != null) {
						ViewUtils.showOverlay(new CommonBuyPropsView(StatusDialogActivity.this, storeBaseItem, new BaseView.CallBack() {

							@Override
							public void call() {
								showProcessView();
								AppBaseApi.instance().buyAndUseResetAttrProps(new CommonRequestDelete(StatusDialogActivity.this, 0) {

									@Override
									public void procSucc() {
										JSONObject fightInfo = resultDatas.optJSONObject("fightInfo");
										if (fightInfo != null) {
											DataParserUtils.refreshPlayerFightProperties(fightInfo);
											addHpValue = 0;
											addAtkValue = 0;
											addDefValue = 0;
											ViewUtils.showSystemTip(R.string.common_item_buy_and_use, StatusDialogActivity.this);
											AppBase.player.gemCount -= storeBaseItem.priceCount;
											refreshData();
										} else {
											// A purchase response without fightInfo is reported as
											// a server error and the stats stay unchanged.
											ViewUtils.showSystemTip(R.string.common_server_error, StatusDialogActivity.this);
										}
										AppBase.packPropsFunctions = null;
										hidenProcessView();
									}
									
								});
							}
							
						}));
					}
				}
				AppBase.packPropsFunctions = null;
			}
			
		});
	}

	private void commitServer() {
		// No request is made when no point was spent.
		if (addHpValue > 0 || addAtkValue > 0 || addDefValue > 0) {
			showProcessView();
			// missionId stays 0 unless the current main mission is 4, which is also the only case
			// where mission progress is read from the response.
			int missionId = 0;
			if (AppBase.currMainMissionId == 4) {
				missionId = AppBase.currMainMissionId;
			}
			AppBaseApi.instance().allotAttr(addHpValue, addAtkValue, addDefValue, missionId, 
					new BaseApiRequestDelegate() {

				@Override
				public void procSucc() {
					hidenProcessView();
					// Lets the calling activity see that points were allotted.
					setResult(RESULT_OK);
					if (AppBase.currMainMissionId == 4) {
						MissionCacheManager.missionProgressParserAndAddInCache(resultDatas);
					}
					finish();
					System.gc();
				}

				@Override
				public void procFail() {
					ViewUtils.showSystemTip(R.string.common_server_error, StatusDialogActivity.this);
					// Undoes the local increases and returns the points. For example, addHpValue 2
					// and addAtkValue 1 lower hp by 2 and atk by 1 and raise attrValue by 3; the
					// dialog still closes.
					AppBase.player.hpValue -= addHpValue;
					AppBase.player.atkValue -= addAtkValue;
					AppBase.player.defValue -= addDefValue;
					AppBase.player.attrValue += addHpValue + addAtkValue + addDefValue;
					addHpValue = 0;
					addAtkValue = 0;
					addDefValue = 0;
					hidenProcessView();
					finish();
					System.gc();
				}

			});
		}
	}

	@Override
	public void dissmiss() {
		START = false;
		if (canColse) {
			if (addHpValue > 0 || addAtkValue > 0 || addDefValue > 0) {
				commitServer();
			} else {
				finish();
				System.gc();
			}
		}
	}

	class PlusClickListener extends SoundEffectsClickListener {

		@Override
		public void click(View v) {
			// Each click spends exactly one point; with attrValue at 0 or below only a tip is
			// shown.
			if (AppBase.player.attrValue <= 0) {
				ViewUtils.showSystemTip(R.string.common_no_enght_point, StatusDialogActivity.this);
			} else {
				// Spending any point unlocks closing, even when mission 4 had locked it.
				canColse = true;
				switch (v.getId()) {
				case R.id.hp_plus_btn:
					AppBase.player.hpValue++;
					addHpValue++;
					AppBase.player.attrValue--;
					break;
				case R.id.atk_plus_btn:
					AppBase.player.atkValue++;
					addAtkValue++;
					AppBase.player.attrValue--;
					break;
				case R.id.def_plus_btn:
					AppBase.player.defValue++;
					addDefValue++;
					AppBase.player.attrValue--;
					break;
				}
				refreshData();
			}
		}
	}

	class ResetOrBuyClickListener extends SoundEffectsClickListener {

		@Override
		public void click(View v) {
			switch (v.getId()) {
			case R.id.reset_point_btn:
				resetPoint();
				break;
			case R.id.buy_point_btn:
				buyPoint();
				break;
			default:
				break;
			}
		}

	}

}
