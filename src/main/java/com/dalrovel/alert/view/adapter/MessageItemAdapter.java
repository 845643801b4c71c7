package com.dalrovel.alert.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalrovel.alert.meta.MessageItem;
import com.dalrovel.alert.view.MessageItemView;
import com.dalrovel.alert.view.NoticeItemView;

import java.util.ArrayList;

/**
 * Rows of the message dialog's list. Notices (types 1 and 2) are NoticeItemViews, every other
 * message a MessageItemView. Rows are built with the dialog as context, since they cast it.
 */
public class MessageItemAdapter extends BaseAdapter{
	ArrayList<MessageItem> messageItemList;
	Context context;

	public MessageItemAdapter(ArrayList<MessageItem> messageItemList, Context context) {
		this.messageItemList = messageItemList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return messageItemList.size();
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
	 * A recycled row is reused only if it is of the kind the message needs; otherwise a new row is
	 * built.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageItem messageItem = messageItemList.get(position);
		View v = convertView;
		if (messageItem.type == MessageItem.MESSAGE_TYPE_NOTICE || messageItem.type == MessageItem.MESSAGE_TYPE_NOTICE_VIEW) {
			if (v instanceof NoticeItemView) {
				((NoticeItemView) v).changeNoticeItem(messageItem);
				((NoticeItemView) v).refreshData();
			} else {
				v = new NoticeItemView(context, messageItem);
			}
		} else {
			if (v instanceof MessageItemView) {
				((MessageItemView) v).changeMessageItem(messageItem);
			} else {
				v = new MessageItemView(context, messageItem);
			}
		}
		return v;
	}

	/**
	 * notifyDataSetChanged makes the list ask again for the count and rows from the new list.
	 */
	public void changeMessageItemList(ArrayList<MessageItem> messageItemList){
		this.messageItemList = messageItemList;
		this.notifyDataSetChanged();
	}
}
