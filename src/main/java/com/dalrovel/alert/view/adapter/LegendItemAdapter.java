/*
 * Supplies list-view rows for LegendUserItem entries. A fresh row gets a new LegendItemView, and a
 * recycled one is rebound with changeLegentItem. changeLegendUsers swaps the whole list and
 * notifies the list view, which then calls getCount and getView again against the new data.
 */
package com.dalrovel.alert.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalrovel.alert.meta.LegendUserItem;
import com.dalrovel.alert.view.LegendItemView;

import java.util.ArrayList;

public class LegendItemAdapter extends BaseAdapter {
	ArrayList<LegendUserItem> legendUsers;
	Context context;

	public LegendItemAdapter(Context context, ArrayList<LegendUserItem> legendUsers) {
		this.context = context;
		this.legendUsers = legendUsers;
	}

	@Override
	public int getCount() {
		return legendUsers.size();
	}

	/**
	 * Returns null and id 0 for every position, so rows can't be looked up through these methods.
	 */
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
		LegendUserItem legendUser = legendUsers.get(position);
		View v = convertView;
		if (v == null) {
			v = new LegendItemView(context, legendUser);
		} else {
			((LegendItemView) v).changeLegentItem(legendUser);
		}
		return v;
	}

	/**
	 * The list is assigned before notifyDataSetChanged because the refresh reads legendUsers. An
	 * empty list leaves zero rows.
	 */
	public void changeLegendUsers(ArrayList<LegendUserItem> legendUsers){
		this.legendUsers = legendUsers;
		this.notifyDataSetChanged();
	}
}
