/*
 * Backs an Android list view with comment items, one CommentItemView per row. getView rebinds a
 * recycled row instead of building a new view. This works because every row this adapter creates
 * is a CommentItemView.
 */
package com.dalrovel.alert.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalrovel.alert.meta.CommentItem;
import com.dalrovel.alert.view.CommentItemView;

import java.util.ArrayList;

public class CommentItemAdapter extends BaseAdapter{
	ArrayList<CommentItem> commentItems;
	Context context;

	public CommentItemAdapter(Context context, ArrayList<CommentItem> commentItems) {
		this.commentItems = commentItems;
		this.context = context;
	}

	@Override
	public int getCount() {
		return commentItems.size();
	}

	/**
	 * Returns null and id 0 for every position, so the data is reached only through commentItems.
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
		CommentItem commentItem = commentItems.get(position);
		View v = convertView;
		// The cast in the else branch relies on convertView being a row made here.
		if (v == null) {
			v = new CommentItemView(context, commentItem);
		} else {
			((CommentItemView) v).changeCommentItem(commentItem);
		}
		return v;
	}

}
