/*
 * One horizontal line of up to three social user tiles, filled from one of AppBase's social lists.
 * initView adds three SocialUserItemView children. refreshData picks the list by userType, asks
 * SocialCacheManager.subListByLineIdx for the part belonging to lineIdx, and fills the tiles in
 * order. changeLineIdx and changeSocialLineItem both rerun refreshData, so one line view can be
 * reused for different rows.
 */
package com.dalrovel.alert.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dalrovel.alert.R;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.cache.SocialCacheManager;
import com.dalrovel.alert.meta.SocialLineItem;
import com.dalrovel.alert.meta.SocialUserItem;
import com.dalrovel.common.util.DisplayUtils;

import java.util.List;

public class SocialLineView extends LinearLayout {

	SocialUserItemView[] socialUserItemViews;
	SocialLineItem socialLineItem;
	
	int lineIdx;
	int userType;
	
	public SocialLineView(Context context, SocialLineItem socialLineItem) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.social_line_view, this, true);
        
        this.socialLineItem = socialLineItem;
		
        initView();
        refreshData();
	}
	
	/**
	 * Unlike the other constructor, this one inflates no layout, so the line holds only the three
	 * tiles that initView adds.
	 */
	public SocialLineView(Context context, int lineIdx, int userType) {
		super(context);
		this.lineIdx = lineIdx;
		this.userType = userType;
		
		initView();
		refreshData();
	}
	
	public void initView() {
		// An 11dp gap, converted to pixels, goes before the second and third tiles only; -2 is
		// WRAP_CONTENT.
		int ml = DisplayUtils.dip2px(getContext(), 11);
		
		socialUserItemViews = new SocialUserItemView[3];
		SocialUserItemView itemView = null;
		LayoutParams llParam = null;
		
		for (int i = 0; i < 3; i++) {
			// Each tile receives userType as it stands when initView runs, so this constructor
			// sets userType before calling initView.
			itemView = new SocialUserItemView(getContext(), userType);
			llParam = new LayoutParams(-2, -2);
			if (i > 0) {
				llParam.leftMargin = ml;
			}
			addView(itemView, llParam);
			
			socialUserItemViews[i] = itemView;
		}
	}
	
	public void refreshData() {
		List<SocialUserItem> socialUserItemList = null;
		
		// 0: friends, 1: enemies, 2: recommendations
		switch (userType) {
		case 0:
			socialUserItemList = SocialCacheManager.subListByLineIdx(lineIdx, AppBase.socialFrends);
			break;
		case 1:
			socialUserItemList = SocialCacheManager.subListByLineIdx(lineIdx, AppBase.socialEnermies);
			break;
		case 2:
			socialUserItemList = SocialCacheManager.subListByLineIdx(lineIdx, AppBase.socialRecomms);
			break;
		default:
			break;
		}
		
		// Tiles beyond the list size are hidden with INVISIBLE, so a line with one user keeps the
		// space of the other two slots; a list longer than three shows only its first three
		// entries.
		int size = socialUserItemList.size();
		for (int i = 0; i < size && i < 3; i++) {
			socialUserItemViews[i].setVisibility(VISIBLE);
			socialUserItemViews[i].changeUserItem(socialUserItemList.get(i));
		}
		if (size < 3) {
			for (int j = size; j < 3; j++) {
				socialUserItemViews[j].setVisibility(INVISIBLE);
			}
		}
	}
	
	/**
	 * Redraws the existing three tiles for the new line, without rebuilding them.
	 */
	public void changeLineIdx(int lineIdx) {
		this.lineIdx = lineIdx;
		refreshData();
	}
	
	public void changeSocialLineItem(SocialLineItem socialLineItem) {
		this.socialLineItem = socialLineItem;
		refreshData();
	}
}
