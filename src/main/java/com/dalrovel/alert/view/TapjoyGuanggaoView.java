/*
 * Builds a full-screen offer overlay from a TapjoyFeaturedAppObject and shows it as soon as it is
 * constructed. The name, cost and amount are filled in at once. The icon is fetched over HTTP on a
 * background thread and posted back through a Handler. Tapping the image or the go button fires an
 * ACTION_VIEW intent for the offer's redirect URL. Any handled tap, or the back key, hides the
 * overlay.
 */
package com.dalrovel.alert.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tapjoy.TapjoyFeaturedAppObject;
import com.dalrovel.alert.R;
import com.dalrovel.common.util.ImageUtil;
import com.dalrovel.common.util.LogUtils;
import com.dalrovel.common.util.ViewUtils;
import com.dalrovel.common.view.SoundEffectsClickListener;

public class TapjoyGuanggaoView extends RelativeLayout {

	private Handler handler;
	Bitmap imgBitmap;
	TapjoyFeaturedAppObject featuredApObject;

	ImageView closeBtn;
	Button goBtn;
	TextView gameName;
	TextView gamePrice;
	ImageView gameImg;

	public TapjoyGuanggaoView(Context context,
			TapjoyFeaturedAppObject featuredApObject) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tapjoy_guanggao_view, this, true);
		// The Handler binds to the constructing thread's Looper, so the image runnable posted from
		// the download thread runs on that thread.
		handler = new Handler();
		// Clickable and focusable so the overlay takes touches itself and can receive key events
		// for the back handling in onKeyDown.
		this.setClickable(true);
		this.requestFocus();
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);

		this.featuredApObject = featuredApObject;

		closeBtn = (ImageView) this.findViewById(R.id.close_btn);
		goBtn = (Button) this.findViewById(R.id.go_btn);
		goBtn.setText(String.valueOf(featuredApObject.amount));
		gameName = (TextView) this.findViewById(R.id.game_name);
		gameName.setText(featuredApObject.name);
		gamePrice = (TextView) this.findViewById(R.id.game_price);
		gamePrice.setText(featuredApObject.cost);
		gameImg = (ImageView) this.findViewById(R.id.game_img);

		BtnClick btnClick = new BtnClick();
		goBtn.setOnClickListener(btnClick);
		gameImg.setOnClickListener(btnClick);
		closeBtn.setOnClickListener(btnClick);

		new Thread() {

			@Override
			public void run() {
				LogUtils.i("TapjoyGuanggaoView", featuredApObject.iconURL);
				imgBitmap = ImageUtil.getHttpBitmap(featuredApObject.iconURL);
				// A failed download leaves the image unset instead of posting a null bitmap.
				if (imgBitmap != null) {
					handler.post(getGameImagRunnable);
				}
			}
		}.start();
		
		ViewUtils.showOverlay(this);
	}

	class BtnClick extends SoundEffectsClickListener {

		@Override
		public void click(View v) {
			if (v.getId() == R.id.game_img || v.getId() == R.id.go_btn) {
				Uri uri = Uri.parse(featuredApObject.redirectURL);
				((Activity) getContext())
						.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
			// Runs for the close button as well as for the two open targets, so every tap handled
			// here dismisses the overlay.
			ViewUtils.hideOverlay(TapjoyGuanggaoView.this);
		}

	}

	Runnable getGameImagRunnable = new Runnable() {
		@Override
		public void run() {
			gameImg.setImageBitmap(imgBitmap);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean defaultFlag = true;
		// Back hides the overlay and reports the key as handled; every other key goes to the
		// default handling and returns its result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ViewUtils.hideOverlay(this);
		} else {
			defaultFlag = super.onKeyDown(keyCode, event);
		}
		return defaultFlag;
	}

}
