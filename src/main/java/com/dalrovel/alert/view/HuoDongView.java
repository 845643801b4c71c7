/*
 * Builds the event panel from one HuoDong. The constructor looks up the text views, fills them
 * from the event, adds one horizontal line per reward item to rewardsLlayout and only then shows
 * the panel as an overlay. dismiss() hides that overlay first and then runs the callback, if one
 * was given, so the caller learns when the panel is gone.
 */
package com.dalrovel.alert.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.meta.HuoDong;
import com.dalrovel.common.util.DisplayUtils;
import com.dalrovel.common.util.ViewUtils;

/**
 * The event (活动) panel: title, time, text and the rewards of AppBase.huodong. Shows itself on
 * construction; rewards are granted by the server, not here.
 */
public class HuoDongView extends BaseView {
	
	TextView title;
	TextView time;
	TextView content;
	TextView rewardDate;
	LinearLayout rewardsLlayout; // 奖励项
	
	HuoDong huoDong;
	
	public HuoDongView(Context context, HuoDong huoDong, CallBack paramCallBack) {
		super(R.layout.huodong_view, context);
		// Set before anything else so that dismiss() can reach it; it may be null, and dismiss()
		// checks for that.
		this.callBack = paramCallBack;
		this.huoDong = huoDong;
		
		title = (TextView) findViewById(R.id.title);
		time = (TextView) findViewById(R.id.time);
		content = (TextView) findViewById(R.id.content);
		rewardDate = (TextView) findViewById(R.id.reward_date);
		rewardsLlayout = (LinearLayout) findViewById(R.id.rewards_llayout);
		
		title.setText(huoDong.title);
		time.setText(huoDong.time);
		content.setText(huoDong.content);
		// rewardDate is the format argument of the huodong_reward_date string, so the string's
		// wording frames the date.
		rewardDate.setText(getContext().getString(R.string.huodong_reward_date, huoDong.rewardDate));
		addRewardItems(context);
		
		// Shown last, so the overlay appears with every text and reward line already filled in.
		ViewUtils.showOverlay(this);
	}
	
	/**
	 * One line per reward item: its label, then each prop's icon and count.
	 */
	private void addRewardItems(Context context) {
		// An event without reward items leaves rewardsLlayout empty and still shows the rest of
		// the panel.
		if(huoDong.rewardItems == null) {
			return;
		}
		// One 4 dp left margin for every icon, in pixels: at density 1.5, dip2px gives (int)(4 ×
		// 1.5 + 0.5) = 6.
		int ml = DisplayUtils.dip2px(context, 4.0F);
		for(HuoDong.RewardItem rewardItem : huoDong.rewardItems) {
			LinearLayout line = new LinearLayout(context);
			line.setOrientation(LinearLayout.HORIZONTAL);
			TextView topLable = new TextView(context);
			topLable.setText(rewardItem.topLable);
			line.addView(topLable);
			// A reward item with null propItems still gets its line, holding only its label.
			if(rewardItem.propItems != null) {
				for(HuoDong.PropItem propItem : rewardItem.propItems) {
					LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lParam.leftMargin = ml;
					ImageView icn = new ImageView(context);
					icn.setImageResource(propItem.icnId);
					line.addView(icn, lParam);
					TextView count = new TextView(context);
					// A count of 3 is shown as "x3", right after its icon.
					count.setText("x" + propItem.count);
					line.addView(count);
				}
			}
			rewardsLlayout.addView(line);
		}
	}

	@Override
	public void dismiss() {
		// The overlay is hidden before the callback runs, so the callback never sees the panel
		// still on screen.
		ViewUtils.hideOverlay(this);
		if(callBack != null) {
			callBack.call();
		}
	}
}
