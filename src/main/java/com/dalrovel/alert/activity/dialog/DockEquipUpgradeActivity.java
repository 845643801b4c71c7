/*
 * Shows a dialog for upgrading one docked piece of equipment, reading and writing the shared
 * AppBase.dockEquipUpgradeData and the player's gem count. onCreate binds the views and calls
 * refreshData, which redraws everything from the shared data. One click listener sends the buttons
 * to buying missing props, raising the success rate, or upgrading. Each server call shows the
 * progress view first and passes an OperRequestDelegate tagged with an operation code. Its success
 * handler adjusts gems, replaces the shared data and calls refreshData again, and dissmiss closes
 * the dialog with RESULT_OK once an upgrade response has been handled.
 */
package com.dalrovel.alert.activity.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.BaseActivity;
import com.dalrovel.alert.activity.MainActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.cache.MissionCacheManager;
import com.dalrovel.alert.http.api.BaseApiRequestDelegate;
import com.dalrovel.alert.http.api.CommonRequestDelete;
import com.dalrovel.alert.http.api.DataParserUtils;
import com.dalrovel.alert.meta.EquipUpgradeData;
import com.dalrovel.alert.meta.StoreWeaponItem;
import com.dalrovel.alert.view.BaseView;
import com.dalrovel.alert.view.CommonBuyPropsView;
import com.dalrovel.common.util.DisplayUtils;
import com.dalrovel.common.util.LogUtils;
import com.dalrovel.common.util.UponAudio;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

public class DockEquipUpgradeActivity extends DialogActivity
{
	/**
	 * Operation codes given to OperRequestDelegate so that procSucc knows which kind of response
	 * it is handling.
	 */
	public final static int buy_crystal_props = 1;
	public final static int upgrade = 2;
	public final static int buy_upgrade_rate_props = 3;
	/**
	 * Cleared in dissmiss; nothing in this class sets it to true.
	 */
	public static boolean START = false;

	ImageView equipImg;
	TextView equipOldLevel;
	TextView equipOldValue1;
	TextView equipOldValue2;
	TextView equipNewLevel;
	TextView equipNewValue1;
	TextView equipNewValue2;

	TextView needPropsName;
	ImageView needPropsImg;
	RelativeLayout propsBuyBtnRlayout;
	TextView needPropsCount;
	Button propsBuyBtn;

	TextView succRateValue;

	LinearLayout hasPropsIcnLlayout;
	ImageView propsIcn1;
	ImageView propsIcn2;
	ImageView propsIcn3;

	Button upgradeRateBtn;
	Button upgradeBtn;

	@Override
	protected void doPause()
	{
	}

	@Override
	protected void doResume()
	{
	}

	/**
	 * Set once an upgrade response has been processed; dissmiss then reports RESULT_OK to the
	 * caller.
	 */
	private boolean isReturnOK = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.equip_upgrade_view);
		super.onCreate(savedInstanceState);

		// Reset on every creation so a new dialog starts without a positive result.
		isReturnOK = false;

		equipImg = (ImageView) findViewById(R.id.equip_img);
		equipOldLevel = (TextView) findViewById(R.id.equip_old_level);
		equipOldValue1 = (TextView) findViewById(R.id.equip_old_value1);
		equipOldValue2 = (TextView) findViewById(R.id.equip_old_value2);
		equipNewLevel = (TextView) findViewById(R.id.equip_new_level);
		equipNewValue1 = (TextView) findViewById(R.id.equip_new_value1);
		equipNewValue2 = (TextView) findViewById(R.id.equip_new_value2);

		needPropsName = (TextView) findViewById(R.id.goods_lable);
		needPropsImg = (ImageView) findViewById(R.id.goods_icn);
		propsBuyBtnRlayout = (RelativeLayout) findViewById(R.id.props_buy_rlayout);
		needPropsCount = (TextView) findViewById(R.id.props_count);
		propsBuyBtn = (Button) findViewById(R.id.props_buy_btn);

		succRateValue = (TextView) findViewById(R.id.success_rate_value);

		hasPropsIcnLlayout = (LinearLayout) findViewById(R.id.has_props_icn_llayout);
		propsIcn1 = (ImageView) findViewById(R.id.props_icn_1);
		propsIcn2 = (ImageView) findViewById(R.id.props_icn_2);
		propsIcn3 = (ImageView) findViewById(R.id.props_icn_3);

		upgradeRateBtn = (Button) findViewById(R.id.upgrade_rate_btn);
		upgradeBtn = (Button) findViewById(R.id.upgrade_btn);

		// refreshData writes to every view field, so it must run after all the lookups above.
		refreshData();
		
		// During main mission 11 a guide layer points at the upgrade button, and its callback
		// sends the upgrade with the mission id directly, without the props-count check done in
		// the click listener.
		if(AppBase.currMainMissionId == 11)
		{
			showGuideLayer(upgradeBtn,DisplayUtils.dip2px(this, 60), DisplayUtils.dip2px(this, 10),new BaseActivity.GuideCallback()
			{
				@Override
				public void callback()
				{
					showProcessView();
					AppBaseApi.instance().upgradeEquip(AppBase.dockEquipUpgradeData.usingEqpLogId, AppBase.currMainMissionId, new OperRequestDelegate(upgrade));	
				}
			});
		}
	}

	/**
	 * Called at creation and again after each response that replaces the shared data, so it is
	 * built to run repeatedly; each run attaches a fresh shared listener to the upgrade button.
	 */
	private void refreshData()
	{
		equipImg.setImageResource(AppBase.dockEquipUpgradeData.imgResId);
		equipImg.setBackgroundResource(StoreWeaponItem.getGradeImgResId(AppBase.dockEquipUpgradeData.grade));
		equipOldLevel.setText("+" + AppBase.dockEquipUpgradeData.oldLevel);
		equipNewLevel.setText("+" + AppBase.dockEquipUpgradeData.newLevel);
		
		// One listener serves all three buttons and dispatches on view id; the buy and rate
		// buttons only get it in the branches where they are made visible.
		OperBtnClickListener l=new OperBtnClickListener();
		upgradeBtn.setOnClickListener(l);

		// The type picks the stat pair: 0 shows attack and crit, 1 defence and hit, 2 defence and
		// hp; any other type leaves the previous text and backgrounds in place.
		if (AppBase.dockEquipUpgradeData.type == 0)
		{
			equipOldValue1.setText(String.valueOf(AppBase.dockEquipUpgradeData.oldAtk));
			equipOldValue1.setBackgroundResource(R.drawable.atk_79_20);

			equipOldValue2.setText(String.valueOf(AppBase.dockEquipUpgradeData.oldCrit));
			equipOldValue2.setBackgroundResource(R.drawable.crit_79_2);

			equipNewValue1.setText(String.valueOf(AppBase.dockEquipUpgradeData.newAtk));
			equipNewValue1.setBackgroundResource(R.drawable.atk_79_20);
			equipNewValue2.setText(String.valueOf(AppBase.dockEquipUpgradeData.newCrit));
			equipNewValue2.setBackgroundResource(R.drawable.crit_79_2);
		}
		else if (AppBase.dockEquipUpgradeData.type == 1)
		{
			equipOldValue1.setText(String.valueOf(AppBase.dockEquipUpgradeData.oldDef));
			equipOldValue1.setBackgroundResource(R.drawable.def_79_20);
			equipOldValue2.setText(String.valueOf(AppBase.dockEquipUpgradeData.oldHit));
			equipOldValue2.setBackgroundResource(R.drawable.hit_79_20);

			equipNewValue1.setText(String.valueOf(AppBase.dockEquipUpgradeData.newDef));
			equipNewValue1.setBackgroundResource(R.drawable.def_79_20);
			equipNewValue2.setText(String.valueOf(AppBase.dockEquipUpgradeData.newHit));
			equipNewValue2.setBackgroundResource(R.drawable.hit_79_20);
		}
		else if (AppBase.dockEquipUpgradeData.type == 2)
		{
			equipOldValue1.setText(String.valueOf(AppBase.dockEquipUpgradeData.oldDef));
			equipOldValue1.setBackgroundResource(R.drawable.def_79_20);
			equipOldValue2.setText(String.valueOf(AppBase.dockEquipUpgradeData.oldHp));
			equipOldValue2.setBackgroundResource(R.drawable.hp_79_20);

			equipNewValue1.setText(String.valueOf(AppBase.dockEquipUpgradeData.newDef));
			equipNewValue1.setBackgroundResource(R.drawable.def_79_20);
			equipNewValue2.setText(String.valueOf(AppBase.dockEquipUpgradeData.newHp));
			equipNewValue2.setBackgroundResource(R.drawable.hp_79_20);
		}

		needPropsImg.setImageResource(AppBase.dockEquipUpgradeData.needProps.imgResId);
		needPropsName.setText(AppBase.dockEquipUpgradeData.needProps.name);
		// With enough props held, the count shows need/need (holding 5 and needing 3 shows "3/3")
		// and the buy row is hidden; otherwise it shows held/need, such as "1/3", and the buy
		// button carries the total price.
		if (AppBase.dockEquipUpgradeData.hasPropsCount >= AppBase.dockEquipUpgradeData.needPropsCount)
		{
			needPropsCount.setText(new StringBuilder(String.valueOf(AppBase.dockEquipUpgradeData.needPropsCount))
					.append("/").append(AppBase.dockEquipUpgradeData.needPropsCount).toString());
			propsBuyBtnRlayout.setVisibility(View.INVISIBLE);
		}
		else
		{
			needPropsCount.setText(new StringBuilder(String.valueOf(AppBase.dockEquipUpgradeData.hasPropsCount))
					.append("/").append(AppBase.dockEquipUpgradeData.needPropsCount).toString());
			propsBuyBtnRlayout.setVisibility(View.VISIBLE);
			propsBuyBtn.setText(getString(R.string.btn_buy_param, AppBase.dockEquipUpgradeData.getTotalPrice()));
			propsBuyBtn.setOnClickListener(l);
		}

		// The rate button is hidden when the rate text, trimmed, is exactly "100%" or when no rate
		// props are offered; succRate must not be null here.
		if ("100%".equals(AppBase.dockEquipUpgradeData.succRate.trim()) || AppBase.dockEquipUpgradeData.upRateProps == null)
		{
			upgradeRateBtn.setVisibility(View.INVISIBLE);
		}
		else
		{
			upgradeRateBtn.setVisibility(View.VISIBLE);
			upgradeRateBtn.setOnClickListener(l);
		}

		succRateValue.setText(AppBase.dockEquipUpgradeData.succRate);

		// Each of the three slots shows its icon only for a positive id; INVISIBLE keeps the
		// slot's space in the layout.
		if (AppBase.dockEquipUpgradeData.useProps1Id > 0)
		{
			propsIcn1.setImageResource(AppBase.dockEquipUpgradeData.useProps1IcnId);
			propsIcn1.setVisibility(View.VISIBLE);
		}
		else
		{
			propsIcn1.setVisibility(View.INVISIBLE);
		}

		if (AppBase.dockEquipUpgradeData.useProps2Id > 0)
		{
			propsIcn2.setImageResource(AppBase.dockEquipUpgradeData.useProps2IcnId);
			propsIcn2.setVisibility(View.VISIBLE);
		}
		else
		{
			propsIcn2.setVisibility(View.INVISIBLE);
		}

		if (AppBase.dockEquipUpgradeData.useProps3Id > 0)
		{
			propsIcn3.setImageResource(AppBase.dockEquipUpgradeData.useProps3IcnId);
			propsIcn3.setVisibility(View.VISIBLE);
		}
		else
		{
			propsIcn3.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * On confirming the purchase overlay, gems are checked against unit price times the missing
	 * count: price 10, need 3, have 1 requires 20 gems.
	 */
	private void quickBuyNeedProps()
	{
		ViewUtils.showOverlay(new CommonBuyPropsView(this, AppBase.dockEquipUpgradeData.needProps, new BaseView.CallBack()
		{
			@Override
			public void call()
			{
				if (AppBase.player.gemCount < AppBase.dockEquipUpgradeData.needProps.priceCount
						* (AppBase.dockEquipUpgradeData.needPropsCount - AppBase.dockEquipUpgradeData.hasPropsCount))
				{
					showGemLessConfirmView();
				}
				else
				{
					buyCrastalProps();
				}
			}
		}));
	}

	/**
	 * With no rate props it opens StoreActivity with the argument "3", unless StoreActivity.START
	 * says one is already open; setting START stops repeated taps from stacking stores. With rate
	 * props and a target level of 12 or less it offers a purchase overlay; above 12 the tap does
	 * nothing.
	 */
	private void upRate()
	{
		if (AppBase.dockEquipUpgradeData.upRateProps == null)
		{
			if (StoreActivity.START)
			{
				LogUtils.e("DockEquipUpgradeActivity"," DockEquipUpgradeActivity start ");
			}
			else
			{
				goActivity(new String[]
				{ String.valueOf(3) }, StoreActivity.class);
				StoreActivity.START = true;
			}
		}
		else if (AppBase.dockEquipUpgradeData.newLevel <= 12)
		{
			ViewUtils.showOverlay(new CommonBuyPropsView(this,
					AppBase.dockEquipUpgradeData.upRateProps, new BaseView.CallBack()
					{
						@Override
						public void call()
						{
							showProcessView();
							AppBaseApi.instance().buyAndUseEqpUpgradeProps(
									AppBase.dockEquipUpgradeData.usingEqpLogId,
									AppBase.dockEquipUpgradeData.upRateProps.id,
									AppBase.dockEquipUpgradeData.newLevel,
									new CommonRequestDelete(DockEquipUpgradeActivity.this, 0)
									{
										@Override
										public void procSucc()
										{
											// The response carries a complete replacement of the
											// upgrade data, which is parsed before the progress
											// view is hidden.
											EquipUpgradeData upgradeData = DataParserUtils.equipUpgradeDataParser(resultDatas.optJSONObject("equipUpgradeData"));
											 
											hidenProcessView();
											if (upgradeData == null)
											{
												ViewUtils.showSystemTip(R.string.common_server_error,
														DockEquipUpgradeActivity.this);
											}
											else
											{
												// The price is read from the old data, so this must
												// stay before the shared data is replaced on the
												// next line.
												AppBase.player.gemCount -= AppBase.dockEquipUpgradeData.upRateProps.priceCount;
												AppBase.dockEquipUpgradeData = upgradeData;
												refreshData();
											}
											
										}

									});
						}

					}));
		}
	}

	/**
	 * Buys exactly the missing quantity (need minus held). VIP equipment uses a separate request,
	 * and procSucc skips the local gem deduction for it.
	 */
	private void buyCrastalProps()
	{
		showProcessView();
		if (AppBase.dockEquipUpgradeData.vipEqp)
		{
			AppBaseApi.instance().buyVipSpecialProps(AppBase.dockEquipUpgradeData.needProps.id,
					AppBase.dockEquipUpgradeData.needPropsCount - AppBase.dockEquipUpgradeData.hasPropsCount,
					new OperRequestDelegate(buy_crystal_props));
		}
		else
		{
			AppBaseApi.instance().buyProps(AppBase.dockEquipUpgradeData.needProps.id,
					AppBase.dockEquipUpgradeData.needPropsCount - AppBase.dockEquipUpgradeData.hasPropsCount,
					new OperRequestDelegate(buy_crystal_props));
		}
	}

	class OperBtnClickListener extends SoundEffectsClickListener
	{
		@Override
		public void click(View v)
		{
			switch (v.getId())
			{
			case R.id.props_buy_btn:
				// The button label shows getTotalPrice, so the same value decides whether the
				// player can afford the purchase.
				if (AppBase.player.gemCount < AppBase.dockEquipUpgradeData.getTotalPrice())
				{
					showGemLessConfirmView();
				}
				else
				{
					buyCrastalProps();
				}
				break;
			case R.id.upgrade_rate_btn:
				upRate();
				break;
			case R.id.upgrade_btn:
				// Upgrading without enough props opens the quick-buy overlay instead of sending a
				// request.
				if (AppBase.dockEquipUpgradeData.hasPropsCount < AppBase.dockEquipUpgradeData.needPropsCount)
				{
					quickBuyNeedProps();
				}
				else
				{
					showProcessView();
					// The mission id is sent only during mission 11 while the old level is 2 or
					// less; otherwise 0 is sent.
					if (AppBase.currMainMissionId == 11 && AppBase.dockEquipUpgradeData.oldLevel <= 2)
					{
						AppBaseApi.instance().upgradeEquip(AppBase.dockEquipUpgradeData.usingEqpLogId, AppBase.currMainMissionId, new OperRequestDelegate(upgrade));	
					}
					else 
					{
						AppBaseApi.instance().upgradeEquip(AppBase.dockEquipUpgradeData.usingEqpLogId, 0, new OperRequestDelegate(upgrade));
					}
				}
				break;
			}
		}
	}

	/**
	 * Handles responses for both purchases and upgrades; operType, fixed at construction, picks
	 * the branch in procSucc.
	 */
	class OperRequestDelegate extends BaseApiRequestDelegate
	{
		private int operType;

		public OperRequestDelegate(int operType)
		{
			this.operType = operType;
		}

		@Override
		public void procSucc()
		{
			switch (operType)
			{
			case buy_crystal_props:
				// Non-VIP purchases deduct the total price locally. The held count is then set to
				// the needed count, and only the count text and buy row are updated, without a
				// full refreshData.
				if (!AppBase.dockEquipUpgradeData.vipEqp)
				{
					AppBase.player.gemCount -= AppBase.dockEquipUpgradeData.getTotalPrice();
				}
				AppBase.dockEquipUpgradeData.hasPropsCount = AppBase.dockEquipUpgradeData.needPropsCount;
				needPropsCount.setText(new StringBuilder(String.valueOf(AppBase.dockEquipUpgradeData.hasPropsCount))
						.append("/").append(AppBase.dockEquipUpgradeData.needPropsCount).toString());
				propsBuyBtnRlayout.setVisibility(View.INVISIBLE);
				break;
			case upgrade:
				// The player's fight properties and the three equipped lists are refreshed before
				// the result code is examined.
				DataParserUtils.refreshPlayerFightProperties(resultDatas.optJSONObject("fightProperties"));

				AppBase.dockArmorEquipedItems = DataParserUtils.dockEquipedItemListParse(resultDatas.optJSONArray("equipedArmors"));

				AppBase.dockSailsEquipedItems = DataParserUtils.dockEquipedItemListParse(resultDatas.optJSONArray("equipedSails"));

				AppBase.dockShellsEquipedItems = DataParserUtils.dockEquipedItemListParse(resultDatas.optJSONArray("equipedShells"));

				hidenProcessView();
				
				// Result codes: 0 success at newLevel, 1 failure keeping oldLevel, 2 failure
				// dropping one level (old 5 is reported as 4), 3 failure to zero. optInt yields 0
				// when the key is absent, which takes the success branch.
				int upgradeResult = resultDatas.optInt("upgradeResult");
				switch (upgradeResult)
				{
				case 0:
					UponAudio.playEffect(MainActivity.instance, R.raw.eqp_upgrade_success);
					ViewUtils.showSystemTip(
							getResources().getString(R.string.common_eqp_upgrade_result_succ,
									AppBase.dockEquipUpgradeData.eqpName,
									String.valueOf(AppBase.dockEquipUpgradeData.newLevel)),
							DockEquipUpgradeActivity.this);
					
					// Reaching level 12 closes the dialog at once with an OK result, skipping the
					// data replacement and mission handling below.
					if(AppBase.dockEquipUpgradeData.newLevel == 12)
					{
						isReturnOK = true;
						dissmiss();
						hidenProcessView();
						return;
					}
					break;
				case 1:
					UponAudio.playEffect(MainActivity.instance, R.raw.eqp_upgrade_failed);
					ViewUtils.showSystemTip(
							getResources().getString(R.string.common_eqp_upgrade_result_fail,
									AppBase.dockEquipUpgradeData.eqpName,
									String.valueOf(AppBase.dockEquipUpgradeData.oldLevel)),
							DockEquipUpgradeActivity.this);
					break;
				case 2:
					UponAudio.playEffect(MainActivity.instance, R.raw.eqp_upgrade_failed);
					ViewUtils.showSystemTip(
							getResources().getString(R.string.common_eqp_upgrade_result_fail_down,
									AppBase.dockEquipUpgradeData.eqpName,
									String.valueOf(AppBase.dockEquipUpgradeData.oldLevel - 1)),
							DockEquipUpgradeActivity.this);
					break;
				case 3:
					UponAudio.playEffect(MainActivity.instance, R.raw.eqp_upgrade_failed);
					ViewUtils.showSystemTip(
							getResources().getString(R.string.common_eqp_upgrade_result_fail_zero, AppBase.dockEquipUpgradeData.eqpName),
							DockEquipUpgradeActivity.this);
					break;
				}
				// The messages above use names and levels from the old data, so they must be built
				// before it is replaced here.
				isReturnOK = true;
				// The parser may return null, so the view is redrawn only when data comes back.
				AppBase.dockEquipUpgradeData = DataParserUtils.equipUpgradeDataParser(resultDatas.optJSONObject("equipUpgradeData"));
				if (AppBase.dockEquipUpgradeData != null)
				{
					refreshData();
				}
				
				// During mission 11 the response's mission progress is cached and the dialog stays
				// open even without new data; otherwise missing data closes it.
				if(AppBase.currMainMissionId == 11)
				{
					MissionCacheManager.missionProgressParserAndAddInCache(resultDatas);	
				}
				else
				{
					if(AppBase.dockEquipUpgradeData == null)
					{
						dissmiss();
					}
				}

				break;
			}
			// Runs for both operation types, so the progress view is hidden after either response.
			hidenProcessView();
		}

		@Override
		public void procFail()
		{
			// Any failure shows a generic server error and removes the progress view so the dialog
			// is usable again.
			ViewUtils.showSystemTip(R.string.common_server_error, DockEquipUpgradeActivity.this);
			hidenProcessView();
		}
	}

	@Override
	public void dissmiss() {
		 // stays open during mission 11 while the equipment is still at level 0
		 if(AppBase.currMissionId == 11&&AppBase.dockEquipUpgradeData.oldLevel==0)
			{}
			else
			{
				// START is cleared before finishing, and RESULT_OK is returned only if an upgrade
				// response was handled while the dialog was open.
				START = false;
				if (isReturnOK)
				{
					setResult(RESULT_OK);
				}
				finish();
				// Clears the shared pack props reference when the dialog closes, then asks the VM
				// to collect garbage.
				AppBase.packPropsFunctions = null;
				System.gc();
				}
	}
}
