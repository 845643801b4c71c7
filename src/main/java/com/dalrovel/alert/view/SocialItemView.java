/*
 * A friend-list entry showing a user's avatar, level and name. The constructor only inflates the
 * layout and wires the view button. The entry stays empty until changeUserItem binds a UserItem,
 * which can be called again to reuse the view for another user.
 */
package com.dalrovel.alert.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.alert.meta.UserItem;
import com.dalrovel.common.view.SoundEffectsClickListener;

public class SocialItemView extends RelativeLayout {
	
	UserItem userItem;
	
	ImageView avatarImg;
	TextView level;
	TextView name;
	Button viewBtn;
	
	public SocialItemView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.social_item_view, this, true);
        
        avatarImg = (ImageView) findViewById(R.id.avatar_img);
        level = (TextView) findViewById(R.id.level);
        name = (TextView) findViewById(R.id.name);
        viewBtn = (Button) findViewById(R.id.view_btn);
        viewBtn.setOnClickListener(new SoundEffectsClickListener() {
			@Override
			public void click(View v) {
			}
		});
	}
	
	/**
	 * Stores the item and copies its avatar resource, level and name into the views; a level of 7
	 * shows as 7.
	 */
	public void changeUserItem(UserItem userItem) {
		this.userItem = userItem;
		
		avatarImg.setImageResource(this.userItem.avatarResId);
		level.setText(String.valueOf(this.userItem.level));
		name.setText(this.userItem.name);
	}

}
