package com.dalrovel.alert.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Map;
import java.util.WeakHashMap;

import com.dalrovel.alert.view.SocialLineView;

/**
 * Has no backing data. Each row is identified only by its position, and lineCount alone sets the
 * row count.
 */
public class SocialLineAdapter extends BaseAdapter {
	Context context;
	int lineCount, useType;
	private final Map<View, Integer> rowTypes = new WeakHashMap<View, Integer>();

	public SocialLineAdapter(Context context, int lineCount, int useType) {
		this.context = context;
		this.lineCount = lineCount;
		this.useType = useType;
	}

	@Override
	public int getCount() {
		return lineCount;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Recycled rows get only the new position. useType reaches a row only when it is first
	 * created, so a row made with another useType is not reused and is created again.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null || !Integer.valueOf(useType).equals(rowTypes.get(v))) {
			v = new SocialLineView(context, position, useType);
			rowTypes.put(v, useType);
		} else {
			((SocialLineView) v).changeLineIdx(position);
		}
		return v;
	}

	public void changeSocialLineCount(int lineCount){
		this.lineCount = lineCount;
		this.notifyDataSetChanged();
	}
	/**
	 * Both values change before the notify, so the redraw sees them together.
	 */
	public void changeSocialLineCountAndType(int lineCount, int useType){
		this.lineCount = lineCount;
		this.useType = useType;
		this.notifyDataSetChanged();
	}
}
