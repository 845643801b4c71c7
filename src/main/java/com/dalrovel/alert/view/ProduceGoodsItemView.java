/*
 * A selectable tile for one production choice, showing its output count and an icon chosen from
 * the item's produce type and its position. Clicks on the background image go through a
 * sound-playing listener to an optional Callback set with setClickCallback. The owner marks the
 * chosen tile by calling setBeSelected. The tile keeps no selection state of its own, so the owner
 * must switch the other tiles back.
 */
package com.dalrovel.alert.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.meta.ProduceItem;
import com.dalrovel.common.view.SoundEffectsClickListener;

public class ProduceGoodsItemView extends RelativeLayout {

	/**
	 * Icon sets are indexed by tile position, and positions 3 and up reuse the last entry.
	 */
	static int[] foodIcns = new int[] { 
		R.drawable.produce_food_icn1, 
		R.drawable.produce_food_icn2, 
		R.drawable.produce_food_icn3 };
	static int[] seamanIcns = new int[] { 
		R.drawable.produce_seaman_icn1, 
		R.drawable.produce_seaman_icn2, 
		R.drawable.produce_seaman_icn3 };

	ImageView goodsItemBkg;
	TextView goodsItemCount;
	ImageView goodsItemImg;
	
	ProduceItem goodsItem;
	/**
	 * Null until setClickCallback runs, and clicks before that do nothing.
	 */
	Callback callback;

	public ProduceGoodsItemView(Context context, ProduceItem goodsItem, int idx) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.produce_goods_item_view, this, true);

		this.goodsItem = goodsItem;

		goodsItemBkg = (ImageView) findViewById(R.id.goods_item_bkg);
		goodsItemBkg.setOnClickListener(new BtnListener());

		goodsItemCount = (TextView) findViewById(R.id.goods_item_count);
		// An outputCount of 5 gives the label ×5.
		goodsItemCount.setText("×" + this.goodsItem.outputCount);
		goodsItemImg = (ImageView) findViewById(R.id.goods_item_img);
		// type 0 is food, anything else is seaman
		if (idx >= 3) {
			if (this.goodsItem.produceType == 0) {
				goodsItemImg.setImageResource(foodIcns[2]);
			} else {
				goodsItemImg.setImageResource(seamanIcns[2]);
			}
		} else {
			if (this.goodsItem.produceType == 0) {
				goodsItemImg.setImageResource(foodIcns[idx]);
			} else {
				goodsItemImg.setImageResource(seamanIcns[idx]);
			}
		}
	}

	class BtnListener extends SoundEffectsClickListener {
		@Override
		public void click(View v) {
			if (callback != null) {
				callback.call();
			}
		}
	}

	public void setBeSelected(boolean isSelected) {
		if (isSelected) {
			goodsItemBkg.setImageResource(R.drawable.goods_item_bkg2);
		} else {
			goodsItemBkg.setImageResource(R.drawable.goods_item_bkg1);
		}
	}
	
	public static interface Callback {
		public void call();
	}
	
	public void setClickCallback(Callback clickCallback) {
		this.callback = clickCallback;
	}
}
