/*
 * Draws one tab of a tab bar: an icon over a background whose image shows whether the tab is
 * selected. A tap on an unselected tab is reported to the OnTabListener with the tab's view id. A
 * tap does not change selection by itself, so the owner must call changeSelectedStatus on the tabs
 * to move the highlight.
 */
package com.dalrovel.alert.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalrovel.alert.R;
import com.dalrovel.common.view.SoundEffectsClickListener;

public class TabItemView extends RelativeLayout {

	public ImageView tabBkg;
	public ImageView tabIcn;

	public boolean selectedStatus;

	public OnTabListener onTabListener;

	public interface OnTabListener {
		public void changeContentByTabId(int tabId);
	}

	public void setOnTabListener(OnTabListener onTabListener) {
		this.onTabListener = onTabListener;
	}

	public TabItemView(Context context, int icnRes, boolean initSelectedStatus,
			int id) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tab_item_view, this, true);
		tabBkg = (ImageView) this.findViewById(R.id.tab_bkg);
		tabIcn = (ImageView) this.findViewById(R.id.tab_icn);
		tabIcn.setImageResource(icnRes);
		// The passed id becomes the view id, which is what the listener receives, so each tab in a
		// bar needs its own id.
		this.setId(id);
		this.selectedStatus = initSelectedStatus;

		changeSelectedStatus(initSelectedStatus);

		tabBkg.setOnClickListener(new TabClickListener());
	}

	class TabClickListener extends SoundEffectsClickListener {
		public void click(View v) {
			// A tap on the already-selected tab, or before any listener is set, only sets the
			// inherited clickable field to false and reports nothing.
			if (selectedStatus || onTabListener == null) {
				this.clickable = false;
			} else {
				// 通知切换当前tab的下面具体内容
				onTabListener.changeContentByTabId(TabItemView.this.getId());
			}
		}
	}

	public void changeSelectedStatus(boolean selectedStatus) {
		this.selectedStatus = selectedStatus;
		if (this.selectedStatus) {
			tabBkg.setImageResource(R.drawable.tab_common_bkg1);
		} else {
			tabBkg.setImageResource(R.drawable.tab_common_bkg2);
		}
	}

}
