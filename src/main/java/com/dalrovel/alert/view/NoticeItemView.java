/*
 * Shows one notice with HTML content and tappable links, plus a view button for every notice type
 * except 1. That button opens a HuoDongView built from AppBase.huodong when it is set.
 */
package com.dalrovel.alert.view;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.meta.MessageItem;
import com.dalrovel.common.view.SoundEffectsClickListener;

public class NoticeItemView extends RelativeLayout {
	
	TextView content; // 公告内容
	TextView time; // 消息接收时间
	Button viewBtn; // 查看按钮
	
	MessageItem noticeItem; // 消息数据
	
	public NoticeItemView(Context context, MessageItem notic) {
		super(context);
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.notice_item_view, this, true);
		
		content = (TextView) findViewById(R.id.content);
		time = (TextView) findViewById(R.id.time);
		viewBtn = (Button) findViewById(R.id.view_btn);
		
		noticeItem = notic;
		refreshData();
	}
	
	public void refreshData() {
		
		content.setText(Html.fromHtml(noticeItem.content));
		// Without LinkMovementMethod, links in the HTML text would not respond to taps.
		content.setMovementMethod(LinkMovementMethod.getInstance());
		time.setText(noticeItem.time);
		
		if(noticeItem.type == 1) { // 只有内容的公告
			viewBtn.setVisibility(View.INVISIBLE);
		} else {
			viewBtn.setVisibility(View.VISIBLE);
			viewBtn.setOnClickListener(new BtnClick());
		}
	}
	
	/**
	 * Only swaps the stored item and does not call refreshData, so the shown text changes only
	 * when refreshData runs next.
	 */
	public void changeNoticeItem(MessageItem noti) {
		noticeItem = noti;
	}
	
	
	class BtnClick extends SoundEffectsClickListener {

		@Override
        public void click(View v) {
	        
			// When AppBase.huodong is null the click does nothing.
			if(v.getId() == R.id.view_btn && AppBase.huodong != null) {
				new HuoDongView(getContext(), AppBase.huodong, null);
			}
        }
	}
}
