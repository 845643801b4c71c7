/*
 * Supplies list-view rows for SimpleMission entries. Each new row gets a SimpleMissionItemView,
 * and recycled rows are rebound with changeSimpleMission. The adapter keeps the caller's list and
 * has no method to swap it, so edits to that list show only after notifyDataSetChanged is called
 * on this adapter.
 */
package com.dalrovel.alert.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalrovel.alert.meta.SimpleMission;
import com.dalrovel.alert.view.SimpleMissionItemView;

import java.util.ArrayList;

public class SimpleMissionItemAdapter extends BaseAdapter{
	ArrayList<SimpleMission> simpleMissionList;
	Context context;

	/**
	 * Takes the list first and the context second, the reverse of the other list adapters here.
	 */
	public SimpleMissionItemAdapter(ArrayList<SimpleMission> simpleMissionList, Context context) {
		this.simpleMissionList = simpleMissionList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return simpleMissionList.size();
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
		SimpleMission simpleMission = simpleMissionList.get(position);
		View v = convertView;
		if (v == null) {
			v = new SimpleMissionItemView(context, simpleMission);
		} else {
			((SimpleMissionItemView) v).changeSimpleMission(simpleMission);
		}
		return v;
	}
}
