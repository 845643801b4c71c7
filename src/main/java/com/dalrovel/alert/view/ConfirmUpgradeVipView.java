/*
 * VIP upgrade prompt. Yes runs the optional callback and then removes the overlay. The title text
 * is replaced only when a positive resource id is passed.
 */
package com.dalrovel.alert.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

public class ConfirmUpgradeVipView extends BaseView {
	
	TextView title;
	Button yesBtn;
	
	public ConfirmUpgradeVipView(Context context, int tileResId,CallBack paramCallback) {
		super(R.layout.confirm_upgrade_vip_view, context);
		callBack=paramCallback;
		title=(TextView) findViewById(R.id.title);
		yesBtn=(Button) findViewById(R.id.yes_btn);
		BtnClick l=new BtnClick();
		yesBtn.setOnClickListener(l);
		// A tileResId of 0 or below keeps whatever title the layout defines.
		if(tileResId>0)title.setText(tileResId);
		// The price on the button is the fixed value 1700, formatted through btn_vip_price rather
		// than passed in by the caller.
		yesBtn.setText(getContext().getString(R.string.btn_vip_price, 1700));
	}
	
	class BtnClick extends SoundEffectsClickListener{
		@Override
		public void click(View v) {
			int id = v.getId();
			// Only yesBtn has this listener attached in the constructor, so clicks arrive from
			// that button.
			if (id == R.id.yes_btn) {
				// 升级vip
				if (callBack != null) {
					callBack.call();
				}
				dismiss();				
			} else if (id == R.id.close_img) {
				dismiss();
			}
		}
	}

	@Override
	public void dismiss() {
		ViewUtils.hideOverlay(this);
	}

}
