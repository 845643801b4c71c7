/*
 * Relative layout that inflates the avatar layout into itself and offers two setters: one swaps
 * the avatar image resource, the other shows or hides a separate selection image.
 */
package com.dalrovel.alert.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalrovel.alert.R;

public class AvatarView extends RelativeLayout {
	ImageView avatarImg;
	ImageView avatarSelectImg;

	public AvatarView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		
		inflater.inflate(R.layout.avatar_view, this, true);

		avatarImg = (ImageView)findViewById(R.id.avatar_img);
		avatarSelectImg = (ImageView)findViewById(R.id.avatar_select_img);
	}
	public void changeImage(int imgResId){
		this.avatarImg.setImageResource(imgResId);
	}
	
	/**
	 * The argument goes straight to setVisibility, so callers must pass a View visibility constant
	 * such as View.VISIBLE or View.GONE.
	 */
	public void setAvatarViewBackgroundVisible(int visiable){
		this.avatarSelectImg.setVisibility(visiable);
	}
}
