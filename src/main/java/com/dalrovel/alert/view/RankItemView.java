/*
 * A leaderboard row bound to one RankVO.Item, showing position, VIP badge, name, level and a
 * ranking value. The constructor finds the child views and draws the row through refreshData.
 * changeRankItem swaps in another item and redraws the same views, so one row can be reused for
 * different entries.
 */
package com.dalrovel.alert.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.meta.RankVO;
import com.dalrovel.common.util.StringUtils;

public class RankItemView extends RelativeLayout {
	
	RankVO.Item rankItem;
	
	TextView rank;
	ImageView vipIcn;
	TextView name;
	TextView level;
	TextView rankValue;
	
	public RankItemView(Context context, RankVO.Item item) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.rank_item_view, this, true);
        
        rankItem = item;
        rank = (TextView) findViewById(R.id.rank);
        vipIcn = (ImageView) findViewById(R.id.vip_icn);
        name = (TextView) findViewById(R.id.name);
        level = (TextView) findViewById(R.id.level);
        rankValue = (TextView) findViewById(R.id.rank_value);
        
        refreshData();
	}
	
	private void refreshData() {
		// Type 3 hides the value with INVISIBLE, which keeps its space in the layout.
		if (rankItem.type == 3)
			rankValue.setVisibility(INVISIBLE);
		else {
			rankValue.setVisibility(VISIBLE);
			rankValue.setText(String.valueOf(rankItem.value));
		}
		// The position text is formatted by StringUtils; positions 1 to 3 get their own
		// backgrounds and every other position shares the common one.
		rank.setText(StringUtils.getTowBitStringFromInt(rankItem.playerOrder));
		if (rankItem.playerOrder == 1) {
			rank.setBackgroundResource(R.drawable.rank_top1_bkg);
		} else if (rankItem.playerOrder == 2) {
			rank.setBackgroundResource(R.drawable.rank_top2_bkg);
		} else if (rankItem.playerOrder == 3) {
			rank.setBackgroundResource(R.drawable.rank_top3_bkg);
		} else {
			rank.setBackgroundResource(R.drawable.rank_topcommon_bkg);
		}
		// The badge uses GONE, so unlike the value view it is removed from layout when the player
		// is not VIP.
		if (rankItem.isVip) {
			vipIcn.setVisibility(VISIBLE);
		} else {
			vipIcn.setVisibility(GONE);
		}
		name.setText(rankItem.name);
		// A playerLevel of 12 reads Lv.12.
		level.setText("Lv." + rankItem.playerLevel);
	}
	
	public void changeRankItem(RankVO.Item item) {
		rankItem = item;
		refreshData();
	}
}
