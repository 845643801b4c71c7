/*
 * Builds the daily login popup from DailyLoginRewradData. It adds one tile per entry in
 * dayCountList and highlights the tile at loginStreak - 1. It sets the tip text for today's reward
 * and credits gems or coins to AppBase.player during construction. The constructor shows the
 * overlay itself. dismiss clears AppBase.dailyLoginRewradData and, when config.turntable is on and
 * the data has awards, adds a PlatLayer to the current scene.
 */
package com.dalrovel.alert.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.MainActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.layer.PlatLayer;
import com.dalrovel.alert.meta.DailyLoginRewradData;
import com.dalrovel.common.util.DisplayUtils;
import com.dalrovel.common.util.ViewUtils;

public class DailyLoginBonusView extends BaseView {

	DailyLoginRewradData rewradData;
	LinearLayout contentsLayout;
	TextView rewordTip;

	public DailyLoginBonusView(Context context, DailyLoginRewradData rewradData) {
		super(R.layout.daily_login_bonus_view, context);

		this.rewradData = rewradData;
		contentsLayout = (LinearLayout) findViewById(R.id.contents_layout);
		rewordTip = (TextView) findViewById(R.id.reword_tip);

		LinearLayout.LayoutParams lParam1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams lParam2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Every tile after the first gets a 2dp left margin via the shared lParam2; the first tile
		// gets none.
		int ml = DisplayUtils.dip2px(context, 2.0F);
		lParam2.leftMargin = ml;
		DailyLoginBonusItemView itemView;
		for (int i = 0; i < rewradData.dayCountList.size(); i++) {
			// Index 4 uses the caller's day-5 image, indices 2 and 3 use the gem image, and all
			// others, including any index past 4, use the coin image.
			if (i == 4) {
				itemView = new DailyLoginBonusItemView(context,
						rewradData.dayCountList.get(i),
						rewradData.day5PropsResId, i, i==rewradData.loginStreak-1);
			} else if (i == 3 || i == 2) {
				itemView = new DailyLoginBonusItemView(context,
						rewradData.dayCountList.get(i), R.drawable.daily_login_gem_img, i, 
						i==rewradData.loginStreak-1);
			} else {
				itemView = new DailyLoginBonusItemView(context,
						rewradData.dayCountList.get(i), R.drawable.daily_login_coin_img, i,
						i==rewradData.loginStreak-1);
			}
			if (i > 0) {
				contentsLayout.addView(itemView, lParam2);
			} else {
				contentsLayout.addView(itemView, lParam1);
			}
		}

		// loginStreak must lie between 1 and dayCountList.size(), or get throws. For example, a
		// streak of 0 asks for index -1. A streak of 5 only sets the tip text and credits nothing
		// here.
		if (rewradData.loginStreak == 5) {
			rewordTip
					.setText(getContext().getString(
							R.string.daily_login_you_get_props,
							String.valueOf(rewradData.dayCountList.get(4))
									+ rewradData.day5PropsName));
		} else if (rewradData.loginStreak == 4 || rewradData.loginStreak == 3) {
			rewordTip.setText(getContext().getString(
					R.string.daily_login_you_get_gems,
					rewradData.dayCountList.get(rewradData.loginStreak - 1)));
			// Example: with a streak of 4 and dayCountList.get(3) equal to 20, 20 gems are added.
			// The credit happens in the constructor, so each construction adds the reward again.
			AppBase.player.gemCount += rewradData.dayCountList
					.get(rewradData.loginStreak - 1);
		} else {
			rewordTip.setText(getContext().getString(
					R.string.daily_login_you_get_coins,
					rewradData.dayCountList.get(rewradData.loginStreak - 1)));
			AppBase.player.coinCount += rewradData.dayCountList
					.get(rewradData.loginStreak - 1);
		}
		
		// A VIP reward, when named, appears as a separate long system tip shown through
		// MainActivity.instance.
		if(rewradData.vipRewardName != null){
			ViewUtils.showSystemTipLong(
					getContext().getResources().getString(R.string.vip_reward_msg, rewradData.vipRewardName),
					MainActivity.instance);
		}
		
		ViewUtils.showOverlay(this);
	}

	@Override
	public void dismiss() {
		ViewUtils.hideOverlay(this);
		// The shared reward data is cleared on every dismiss, before the turntable check.
		AppBase.dailyLoginRewradData = null;
		
		if (AppBase.config.turntable) {
			// The layer is added only when awards is non-null and non-empty. It goes in with
			// z-order 111 and PlatLayer.LAYER_TAG.
			if (rewradData != null && rewradData.awards != null
					&& rewradData.awards.size() > 0) {
				AppBase.peekScene().addChild(new PlatLayer(AppBase.peekScene(), rewradData.awards), 111, PlatLayer.LAYER_TAG);
			}
		}
	}

}
