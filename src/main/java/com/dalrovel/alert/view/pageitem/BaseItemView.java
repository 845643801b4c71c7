/*
 * Abstract grid cell that shows one BaseItem's image with a selection marker over it, on a
 * background chosen by the subclass. Subclasses decide what a tap does and how the background is
 * picked. changeBaseItem stores the item before calling the background hook, so the hook can read
 * baseItem. setNoContent clears the item, after which getItemId and getStoreCate both return 0.
 */
package com.dalrovel.alert.view.pageitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalrovel.alert.R;
import com.dalrovel.alert.meta.BaseItem;
import com.dalrovel.common.view.SoundEffectsClickListener;

public abstract class BaseItemView extends RelativeLayout {
	ImageView baseImg;
	ImageView selectImg;
	BaseItem baseItem;

	public BaseItemView(Context context, int layoutId) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates into this view itself, so the image views looked up below are its own children.
		inflater.inflate(R.layout.base_item_view, this, true);
		baseImg = (ImageView) findViewById(R.id.base_item_img);
		selectImg = (ImageView) findViewById(R.id.base_select_img);
		baseImg.setOnClickListener(new SoundEffectsClickListener() {
			@Override
			public void click(View v) {
				baseItemClickAction();
			}
		});
	}

	public abstract void baseItemClickAction();

	public void changeBaseItem(BaseItem baseItem) {
		this.baseItem = baseItem;
		baseImg.setImageResource(this.baseItem.imgResId);
		setBaseItemBackgroundResource();
	}

	public abstract void setBaseItemBackgroundResource();

	/**
	 * Also hides the marker, so an emptied cell is never shown as selected.
	 */
	public void setNoContent() {
		selectImg.setVisibility(View.INVISIBLE);
		this.baseItem = null;
		baseImg.setImageResource(R.drawable.common_bkg_nocontent_item);
	}

	public int getItemId() {
		int itemId = 0;
		if (this.baseItem != null) {
			itemId = this.baseItem.id;
		}
		return itemId;
	}
	public int getStoreCate(){
		int storeCate = 0;
		if (this.baseItem != null) {
			storeCate = this.baseItem.storeCate;
		}
		return storeCate;
	}
	public void setNotSelect() {
		selectImg.setVisibility(View.INVISIBLE);
	}

	public void setSelect() {
		selectImg.setVisibility(View.VISIBLE);
	}
}
