/*
 * Grid cell for one boat, showing its avatar, its name and a selection marker. The avatar is
 * looked up by boat id through BoatCacheManager. Tapping a filled cell passes the boat to the
 * hosting ShipDialogActivity, and an empty cell ignores taps. setSelect and setNotSelect show and
 * hide the name together with the marker.
 */
package com.dalrovel.alert.view.pageitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.dialog.ShipDialogActivity;
import com.dalrovel.alert.cache.BoatCacheManager;
import com.dalrovel.alert.meta.BoatItem;
import com.dalrovel.common.view.SoundEffectsClickListener;

public class BoatItemView extends RelativeLayout {
	ImageView boatImg;
	ImageView selectImg;
	TextView boatName;
	BoatItem boatItem;
	/**
	 * Empties the cell with a different placeholder from the other item views. Clearing boatItem
	 * makes getItemId return 0 and makes taps do nothing.
	 */
	public void setNoContent(){
		selectImg.setVisibility(View.INVISIBLE);
		this.boatItem = null;
		boatImg.setImageResource(R.drawable.building_bkg_85_85);
	}
	public BoatItemView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.boat_item_view, this, true);
		boatImg = (ImageView)findViewById(R.id.boat_item_img);
		selectImg = (ImageView)findViewById(R.id.boat_select_img);
		boatName = (TextView)findViewById(R.id.boat_name);
		boatImg.setOnClickListener(new SoundEffectsClickListener() {
			@Override
			public void click(View v) {
				if(boatItem!=null){
					// The cast requires this view to have been created with a ShipDialogActivity
					// as its context, otherwise it throws ClassCastException.
					ShipDialogActivity activity = (ShipDialogActivity)BoatItemView.this.getContext();
					activity.changeBoatItem(boatItem);
				}
			}
		});
	}
	public void changeBoatItem(BoatItem boatItem){
		this.boatItem = boatItem;
		boatName.setText(boatItem.name);
		boatImg.setImageResource(BoatCacheManager.getBoatAvatarResId(this.boatItem.boatId));
	}
	public int getItemId(){
		int itemId = 0;
		if(this.boatItem != null){
			itemId = this.boatItem.boatId;
		}
		return itemId;
	}
	public void setNotSelect() {
		selectImg.setVisibility(View.INVISIBLE);
		boatName.setVisibility(View.INVISIBLE);
	}
	public void setSelect() {
		selectImg.setVisibility(View.VISIBLE);
		boatName.setVisibility(View.VISIBLE);
	}
}
