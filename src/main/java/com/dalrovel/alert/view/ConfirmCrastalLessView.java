/*
 * Prompt that names an item in its title and shows the item's price on the yes button. Tapping yes
 * runs the optional callback inherited from BaseView and then removes the overlay. The constructor
 * does not show the view, so the caller must do so.
 */
package com.dalrovel.alert.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrovel.alert.R;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

public class ConfirmCrastalLessView extends BaseView {
	
	TextView title=(TextView) findViewById(R.id.title);
	Button yesBtn=(Button) findViewById(R.id.yes_btn);
	
	public ConfirmCrastalLessView(Context context,String propsName,int priceCount, CallBack paramCallBack) {
		super(R.layout.confirm_crastal_less_view, context);
		callBack=paramCallBack;
		
		title.setText(context.getString(R.string.confirm_crystal_less_title, propsName));
		yesBtn.setText(context.getString(R.string.btn_buy_param, priceCount));
		// Only the yes button gets a listener; the layout's other controls are left as inflated.
		yesBtn.setOnClickListener(new BtnClick());
	}

	class BtnClick extends SoundEffectsClickListener {
		public void click(View v) {
			if (callBack != null) {
				callBack.call();
			}
			dismiss();
		}
	}

	@Override
	public void dismiss() {
		ViewUtils.hideOverlay(this);
	}
}
