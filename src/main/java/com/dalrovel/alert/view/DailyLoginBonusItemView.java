/*
 * One tile of the daily login row. isCurrent selects the highlighted layout; otherwise a plain
 * layout is used. The tile shows the reward image and the text "X" followed by the count. A
 * zero-based dayIdx picks the label, so 0 gives day1 and 4 gives day5. Any value outside 1 to 4,
 * including negatives and values above 4, falls to the day1 label. For non-current tiles, the
 * passed image is then replaced by a disabled drawable matched to the day: props for 4, gems for 2
 * and 3, and coins for the rest.
 */
package com.dalrovel.alert.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrovel.alert.R;

public class DailyLoginBonusItemView extends RelativeLayout {
	ImageView img;
	TextView dayLable;
	TextView count;

	public DailyLoginBonusItemView(Context context, int rewardCount, int rewardsResId, int dayIdx, boolean isCurrent) {
		super(context);

		if(isCurrent){
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.daily_login_bonus_currentitem_view, this, true);			
		}else{
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.daily_login_bonus_item_view, this, true);			
		}
		
		img = (ImageView) findViewById(R.id.img);
		dayLable = (TextView) findViewById(R.id.day_lable);
		count = (TextView) findViewById(R.id.day_count);

		img.setImageResource(rewardsResId);
		// Example: a rewardCount of 30 displays "X 30".
		count.setText("X " + rewardCount);
		switch (dayIdx) {
		case 4:
			dayLable.setText(R.string.daily_login_day5);
			// This second setImageResource overrides rewardsResId, so only the current tile keeps
			// the image passed in.
			if(!isCurrent)img.setImageResource(R.drawable.daily_login_props_img_disable);
			break;
		case 3:
			dayLable.setText(R.string.daily_login_day4);
			if(!isCurrent)img.setImageResource(R.drawable.daily_login_gem_img_disable);
			break;
		case 2:
			dayLable.setText(R.string.daily_login_day3);
			if(!isCurrent)img.setImageResource(R.drawable.daily_login_gem_img_disable);
			break;
		case 1:
			dayLable.setText(R.string.daily_login_day2);
			if(!isCurrent)img.setImageResource(R.drawable.daily_login_coin_img_disable);
			break;		
		default:
			dayLable.setText(R.string.daily_login_day1);
			if(!isCurrent)img.setImageResource(R.drawable.daily_login_coin_img_disable);
			break;
		}

	}

}
