/*
 * Inflates the gossip row layout into this view, keeps one GossipItem and copies its time and
 * content into the two text views once, when the row is built.
 */
package com.dalrovel.alert.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.meta.GossipItem;

/**
 * One rumour row of the gossip dialog: when it happened and what is said.
 */
public class GossipItemView extends RelativeLayout {
	
	TextView time; // 消息时间
	TextView content; // 小道消息内容
	
	GossipItem gossipItem;
	
	public GossipItemView(Context context, GossipItem item) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.gossip_item_view, this, true);
		
		time = (TextView) findViewById(R.id.time);
		content = (TextView) findViewById(R.id.content);
		
		gossipItem = item;
		// refreshData reads both text views and gossipItem, so it must run only after the lookups
		// and the assignment above.
		refreshData();
	}
	
	private void refreshData() {
		time.setText(gossipItem.time);
		content.setText(gossipItem.content);
	}
}
