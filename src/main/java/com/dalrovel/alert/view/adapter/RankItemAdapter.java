/*
 * Fills list-view rows with RankVO.Item entries, one RankItemView each. A fresh row gets a new
 * view, and a recycled one is rebound with changeRankItem. changeRankItems replaces the list and
 * calls notifyDataSetChanged, so the list view rebuilds its rows from the new data.
 */
package com.dalrovel.alert.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalrovel.alert.meta.RankVO;
import com.dalrovel.alert.view.RankItemView;

import java.util.ArrayList;

public class RankItemAdapter extends BaseAdapter{
	ArrayList<RankVO.Item> rankItems;
	Context context;

	public RankItemAdapter(Context context, ArrayList<RankVO.Item> rankItems) {
		this.context = context;
		this.rankItems = rankItems;
	}

	@Override
	public int getCount() {
		return rankItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankVO.Item rankItem = rankItems.get(position);
		View v = convertView;
		// Every row built here is a RankItemView, which is what makes the cast on a recycled row
		// hold.
		if (v == null) {
			v = new RankItemView(context, rankItem);
		} else {
			((RankItemView) v).changeRankItem(rankItem);
		}
		return v;
	}

	public void changeRankItems(ArrayList<RankVO.Item> rankItems){
		this.rankItems = rankItems;
		this.notifyDataSetChanged();
	}
}
