/*
 * Shows the legend road: a horizontally scrolling map of ranked entries, with the player's attack
 * count, rank and win streak above it. onCreate binds the views, then renders the cached
 * AppBase.legendData through refreshData, or fetches it first when it is null. refreshData fills
 * the header, picks a background by rank and calls showItems, which places each entry at fixed map
 * coordinates and scrolls toward the player. Buying extra attacks goes through
 * showLegendPropsConfirmView, which loads the shop item once and then opens the purchase overlay.
 */
package com.dalrovel.alert.activity.dialog;

import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.app.AppBaseApi;
import com.dalrovel.alert.cache.MissionCacheManager;
import com.dalrovel.alert.http.api.BaseApiRequestDelegate;
import com.dalrovel.alert.http.api.CommonRequestDelete;
import com.dalrovel.alert.http.api.DataParserUtils;
import com.dalrovel.alert.meta.LegendUserItem;
import com.dalrovel.alert.meta.MissionProgress;
import com.dalrovel.alert.meta.Reward;
import com.dalrovel.alert.view.AttackLegendLostView;
import com.dalrovel.alert.view.AttackLegendWinView;
import com.dalrovel.alert.view.BaseView;
import com.dalrovel.alert.view.CommonBuyPropsView;
import com.dalrovel.alert.view.LegendItemView;
import com.dalrovel.alert.view.MissionRewardsView;
import com.dalrovel.common.util.DisplayUtils;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

import java.util.HashMap;
import java.util.List;

public class LegendDialogActivity extends DialogActivity {

	public static final String TAG = "LegendDialogActivity";

	/**
	 * Static reference to the most recently created dialog, set at the end of onCreate.
	 */
	public static LegendDialogActivity instance;

	public static boolean START = false;

	/**
	 * Both backgrounds are static, so they are shared across instances. They are loaded lazily
	 * through the application context, and recycle() nulls them so the getters reload them next
	 * time.
	 */
	static BitmapDrawable contentRecycleBkg;
	static BitmapDrawable contentUnRecycleBkg;

	BitmapDrawable getContentRecycleBkg() {
		if (contentRecycleBkg == null) {
			contentRecycleBkg = (BitmapDrawable) getApplicationContext()
					.getResources().getDrawable(R.drawable.legend_bkg_recycle);
		}
		return contentRecycleBkg;
	}

	BitmapDrawable getContentUnRecycleBkg() {
		if (contentUnRecycleBkg == null) {
			contentUnRecycleBkg = (BitmapDrawable) getApplicationContext()
					.getResources().getDrawable(R.drawable.legend_bkg_unrecycle);
		}
		return contentUnRecycleBkg;
	}

	/**
	 * Read by dissmiss to decide whether the activity reports RESULT_OK to its caller.
	 */
	public boolean isReturnOK = false;

	RelativeLayout contentRlayout;

	RelativeLayout legendDialogContentLayout;

	TextView lagendCate;

	TextView atkCountValue;

	TextView rankValue;

	TextView streakwinValue;

	ImageView qustionMark;

	ImageView helpCampIcn;

	Button pickupBtn;

	RelativeLayout helpRlayout;
	
	TextView helpDesc;
	
	RelativeLayout legendContentView;

	HorizontalScrollView scrollView;

	static int[] legendTypeResId = new int[] { R.string.legend_cate1, R.string.legend_cate2, R.string.legend_cate3 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.legend_dialog_view);
		super.onCreate(savedInstanceState);

		contentRlayout = (RelativeLayout) this.findViewById(R.id.content_rlayout);

		legendContentView = (RelativeLayout) this.findViewById(R.id.legend_content_view);

		legendDialogContentLayout = (RelativeLayout) this.findViewById(R.id.legend_dialog_content_layout);
		legendDialogContentLayout.setBackgroundDrawable(getDialogCommonBkg1());

		lagendCate = (TextView) this.findViewById(R.id.lagend_cate);

		atkCountValue = (TextView) this.findViewById(R.id.atk_count_value);

		rankValue = (TextView) this.findViewById(R.id.rank_value);

		streakwinValue = (TextView) this.findViewById(R.id.streakwin_value);

		qustionMark = (ImageView) this.findViewById(R.id.qustion_mark);

		pickupBtn = (Button) this.findViewById(R.id.pickup_btn);

		scrollView = (HorizontalScrollView) this.findViewById(R.id.legend_scrollview);

		// The question mark opens the help panel and the pickup button hides it. helpRlayout is
		// assigned further down, but always before any click can reach this listener.
		View.OnClickListener listener = new SoundEffectsClickListener() {
			@Override
			public void click(View v) {
				switch (v.getId()) {
				case R.id.qustion_mark:
					helpRlayout.setVisibility(View.VISIBLE);
					break;
				case R.id.pickup_btn:// 拾起来
					helpRlayout.setVisibility(View.GONE);
					break;
				}

			}
		};
		qustionMark.setOnClickListener(listener);
		pickupBtn.setOnClickListener(listener);

		helpRlayout = (RelativeLayout) this.findViewById(R.id.help_rlayout);
		helpCampIcn = (ImageView) this.findViewById(R.id.camp_icn);
		helpRlayout.setVisibility(View.GONE);
		helpDesc = (TextView) this.findViewById(R.id.help_desc);
		// The help text is filled with the two legend counts from the global config.
		helpDesc.setText(this.getResources().getString(R.string.legend_help_desc, AppBase.config.legendCount, AppBase.config.legendVipCount));
		instance = this;
		// Cached legend data is rendered right away; only a missing copy triggers the loading view
		// and a request.
		if (AppBase.legendData == null) {
			showLoading();
			getLegendDataFromServer();
		} else {
			refreshData();
		}
	}
	
	public void refreshData() {
		
		// A null value here means the data could not be parsed or fetched, so a server-error tip
		// replaces the content.
		if (AppBase.legendData == null) {
			this.showResultTip(R.string.common_server_error);
			return;
		}
			
		
		// 显示界面
		if (contentRlayout.getParent() == null) {
			contentFlayout.removeAllViews();
			this.contentFlayout.addView(contentRlayout);
		}

		// The flag is cleared at once, so the cached rank objects are dropped and the tip is shown
		// only once per update.
		if (AppBase.isLegendRankUpdate) {// 刷新当前活动的状态
			AppBase.isLegendRankUpdate = false;
			AppBase.streakRankVO = null;
			AppBase.lengendRankVO = null;
			ViewUtils.showSystemTip(R.string.lengend_rank, this);
		}

		// Type 2 and type 3 get their own labels; any other value, including 1 or an unknown type,
		// falls back to the first label.
		if (AppBase.legendData.type == 2) {
			lagendCate.setText(R.string.legend_cate2);
		} else if (AppBase.legendData.type == 3) {
			lagendCate.setText(R.string.legend_cate3);
		} else {
			lagendCate.setText(R.string.legend_cate1);
		}
		// Shows current over maximum attacks, for example "3/5".
		atkCountValue.setText(AppBase.legendData.curAtkCount + "/" + AppBase.legendData.maxAtkCount);

		rankValue.setText(String.valueOf(AppBase.legendData.order));
		streakwinValue.setText(String.valueOf(AppBase.legendData.streakWin));

		// Ranks 1 to 20 get the unrecycle background and any rank above 20 gets the recycle one;
		// the same threshold decides treasure icons in showItems.
		if (AppBase.legendData.order <= 20) {
			legendContentView.setBackgroundDrawable(getContentUnRecycleBkg());
		} else {
			legendContentView.setBackgroundDrawable(getContentRecycleBkg());
		}

		// 显示列表项
		showItems(AppBase.legendData.legendUserItems);

		if (AppBase.player.camp == 0) {
			helpCampIcn.setImageResource(R.drawable.pirate_icn_96_78);
		} else {
			helpCampIcn.setImageResource(R.drawable.power_icn_96_78);
		}

		// The mission progress is looked up by a fixed id, and the reward view opens only when
		// that entry's status is 1.
		MissionProgress missionProgress = MissionCacheManager.getMissionInfoByMissionId(501);

		// 是否完成新手任务
		if (missionProgress != null && missionProgress.status == 1) {
			// 完成新手任务  显示完成引导 领取礼物
			new MissionRewardsView(this, missionProgress, null);
		}

		// 在名人堂中
		if (AppBase.legendData.rewards != null && AppBase.legendData.rewards.size() > 0) {
			// The rewards are joined into one line, for example "Gold x5 Gem x2 ", which then
			// fills the reward tip.
			ViewUtils.showSystemTip(this.getResources().getString(R.string.legend_reward_tip, getRewardString(AppBase.legendData.rewards)), this);
		}

	}

	String getRewardString(List<Reward> rewards) {
		StringBuilder rewardStr = new StringBuilder();
		for (Reward reward : rewards) {
			rewardStr.append(reward.name).append("x").append(reward.count).append(" ");
		}
		return rewardStr.toString();
	}

	//地图位置上坐标缓存
	static HashMap<Integer, Point> pointCache = new HashMap<Integer, Point>();
	static {
		pointCache.put(20, new Point(8, 82));
		pointCache.put(19, new Point(37, 9));
		pointCache.put(18, new Point(156, 10));			
		pointCache.put(17, new Point(116, 81));
		pointCache.put(16, new Point(87, 139)); 
		
		pointCache.put(15, new Point(235, 143));
		pointCache.put(14, new Point(223, 69));
		pointCache.put(13, new Point(270, 3));			
		pointCache.put(12, new Point(343, 57));
		pointCache.put(11, new Point(339, 137));
		
		pointCache.put(10, new Point(456, 141));
		pointCache.put(9, new Point(469, 6));
		pointCache.put(8, new Point(610, 5));			
		pointCache.put(7, new Point(538, 64));
		pointCache.put(6, new Point(574, 145));
		
		pointCache.put(5, new Point(646, 60));
		pointCache.put(4, new Point(765, 13));
		pointCache.put(3, new Point(765, 83));			
		pointCache.put(2, new Point(674, 121));
		pointCache.put(1, new Point(783, 141));
	}
	
	/**
	 * Pixel left margin of the player's own entry; 0 means no entry matched the player's rank.
	 */
	int currPositonX = 0;
	void showItems(List<LegendUserItem> items) {
		
		// A null or empty list is treated as a server error and leaves the previous map untouched.
		if (items == null || items.size() <= 0) {
			this.showResultTip(R.string.common_server_error);
			return;
		}
		currPositonX = 0;
		// The map is rebuilt from scratch on every call, so refreshing does not stack duplicate
		// entries.
		legendContentView.removeAllViews();
		int size = items.size();
		for (int i = 0; i < size; i++) {
			LegendUserItem userItem = items.get(i);
			LegendItemView itemView = new LegendItemView(this.getApplicationContext(), userItem);
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// For mapOrder 20 the entry goes 82dp down and 8dp in from the left, each converted to
			// pixels.
			rl.topMargin = DisplayUtils.dip2px(this, pointCache.get(userItem.mapOrder).y);
			rl.leftMargin = DisplayUtils.dip2px(this, pointCache.get(userItem.mapOrder).x);
			itemView.setLayoutParams(rl);
			legendContentView.addView(itemView);

			// Treasure icons appear only for ranks above 20, and only on mapOrders 1, 6, 11 and
			// 16. Each icon sits 14dp below and 74dp right of its entry.
			if (userItem.order > 20 && (userItem.mapOrder == 1 || userItem.mapOrder == 6 || userItem.mapOrder == 11 || userItem.mapOrder == 16)) {
				final ImageView iv = new ImageView(this);
				iv.setBackgroundResource(R.drawable.legend_treasure);
				RelativeLayout.LayoutParams imRl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				imRl.topMargin = rl.topMargin + DisplayUtils.dip2px(this, 14);
				imRl.leftMargin = rl.leftMargin + DisplayUtils.dip2px(this, 74);
				iv.setLayoutParams(imRl);
				legendContentView.addView(iv);
				// The animation is posted so that it starts after the icon has been attached to
				// the map.
				iv.post(new Runnable() {

					@Override
					public void run() {
						iv.startAnimation(AnimationUtils.loadAnimation(LegendDialogActivity.this, R.anim.legend_treasure_scale));
					}
				});

			}

			if (userItem.order == AppBase.legendData.order) {
				currPositonX = rl.leftMargin;
			}

		}
		// Posted so that it runs after layout, when contentRlayout has a real width. It tries to
		// put the player's entry at the horizontal centre: with currPositonX 600 and half-width
		// 400 it scrolls to 200. With currPositonX 300 it stays put, and with 0 it returns to the
		// start.
		scrollView.post(new Runnable() {

			@Override
			public void run() {
				if (currPositonX > 0) {
					int width = contentRlayout.getWidth() / 2;
					if (currPositonX > width) {
						scrollView.scrollTo(currPositonX - width, 0);
					}
				} else {
					scrollView.scrollTo(0, 0);
				}
			}
		});
	}

	/**
	 * 名人之路数据
	 */
	public void getLegendDataFromServer() {
		AppBaseApi.instance().getLegendData(new BaseApiRequestDelegate() {

			@Override
			public void procSucc() {
				// The parsed data is stored globally before refreshData, so later opens reuse it;
				// a null parse makes refreshData show the error tip.
				AppBase.legendData = DataParserUtils.legendDataParser(resultDatas.optJSONObject("legendData"));
				LegendDialogActivity.this.refreshData();
				MissionProgress missionProgress = DataParserUtils.questProgressSingle(resultDatas.optJSONObject("single_mission"));
				// 新手任务
				if (missionProgress != null) {
					helpRlayout.setVisibility(View.VISIBLE);
					new MissionRewardsView(LegendDialogActivity.this, missionProgress, null);
				}
			}

			@Override
			public void procFail() {
				LegendDialogActivity.this.showResultTip(R.string.common_server_error);
			}

		});

	}

	@Override
	public void onLowMemory() {
		// Frees the cached bitmaps of the attack result views when the system runs low on memory.
		super.onLowMemory();
		// 清除缓存的bitmap
		AttackLegendWinView.recycle();
		AttackLegendLostView.recycle();
	}

	@Override
	public void recycle() {
		super.recycle();
		// Each shared bitmap is recycled and its field nulled, so the lazy getters load a fresh
		// copy instead of a recycled one.
		if (contentRecycleBkg != null && contentRecycleBkg.getBitmap() != null) {
			contentRecycleBkg.getBitmap().recycle();
			contentRecycleBkg = null;
		}
		if (contentUnRecycleBkg != null && contentUnRecycleBkg.getBitmap() != null) {
			contentUnRecycleBkg.getBitmap().recycle();
			contentUnRecycleBkg = null;
		}
	}

	@Override
	public void unBindDrawable() {
		super.unBindDrawable();
		if (contentRecycleBkg != null) {
			contentRecycleBkg.setCallback(null);
		}
		if (contentUnRecycleBkg != null) {
			contentUnRecycleBkg.setCallback(null);
		}
	}

	@Override
	public void dissmiss() {
		START = false;
		unBindDrawable();
		// RESULT_OK is set only when a caller asked for it through dissmiss(boolean); otherwise
		// the default result stands.
		if (isReturnOK) {
			setResult(RESULT_OK);
		}
		this.finish();
		System.gc();
	}

	/**
	 * Stores the flag first, so the dissmiss() it calls reads the new value.
	 */
	public void dissmiss(boolean isReturnOK) {
		this.isReturnOK = isReturnOK;
		dissmiss();
	}

	@Override
	protected void doResume() {
	}

	@Override
	protected void doPause() {
	}

	@Override
	public void doClose() {
		super.doClose();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Guards against starting a second shop-item request while one is still running.
	 */
	boolean isGettingStoreRecomLegendProps = false;

	/**
	 * A cached shop item opens the overlay at once. Otherwise one request fetches item 27 and
	 * caches it before opening the overlay, and the guard is reset on both success and failure.
	 */
	public void showLegendPropsConfirmView() {
		if (AppBase.storeLegendProps != null) {
			showLegendPropsView();
		} else if (!isGettingStoreRecomLegendProps) {
			isGettingStoreRecomLegendProps = true;
			AppBaseApi.instance().getPropsVOByPropsId(27, new BaseApiRequestDelegate() {

				@Override
				public void procSucc() {
					isGettingStoreRecomLegendProps = false;
					AppBase.storeLegendProps = DataParserUtils.propsParser(resultDatas.optJSONObject("props"));
					if (AppBase.storeLegendProps != null) {
						showLegendPropsView();
					}
				}

				@Override
				public void procFail() {
					isGettingStoreRecomLegendProps = false;
				}
			});

		}

	}

	/**
	 * Confirming in the overlay buys and uses item 27 while a progress view is shown. On success
	 * the price is subtracted from the local gem count, so 100 gems at price 20 leaves 80, and the
	 * attack counter goes up by one, so "3/5" becomes "4/5".
	 */
	private void showLegendPropsView() {
		ViewUtils.showOverlay(new CommonBuyPropsView(LegendDialogActivity.this, AppBase.storeLegendProps, new BaseView.CallBack() {

			@Override
			public void call() {
				showProcessView();
				AppBaseApi.instance().buyAndUseLegendProps(27, new CommonRequestDelete(LegendDialogActivity.this, 0) {

					@Override
					public void procSucc() {
						hidenProcessView();
						// 更新钻石
						AppBase.player.gemCount -= AppBase.storeLegendProps.priceCount;
						updateCoinAndGems();

						AppBase.legendData.curAtkCount += 1;
						atkCountValue.setText(AppBase.legendData.curAtkCount + "/" + AppBase.legendData.maxAtkCount);
					}
				});
			}
		}));
	}

}
