package com.dalrovel.alert.billing;

import android.os.Handler;

import com.dalrovel.alert.R;
import com.dalrovel.alert.activity.MainActivity;
import com.dalrovel.common.util.Constants.ResponseCode;
import com.dalrovel.common.util.LogUtils;
import com.dalrovel.common.util.ViewUtils;

/**
 * Shows the outcome of a Google purchase as a tip. The handler is the main activity's, so the tips
 * are shown on the UI thread over whatever screen is open.
 */
public class BillingPurchaseObserver extends PurchaseObserver {
	private static final String TAG = "BillingPurchaseObserver";

	public BillingPurchaseObserver(Handler handler) {
		super(handler);
	}

	@Override
	public void onRequestPurchaseResponse(String productId, ResponseCode responseCode) {
		LogUtils.i(TAG, "purchase " + productId + ": " + responseCode);
		if (responseCode == ResponseCode.RESULT_OK) {
			// The market took the request; the purchase is not finished yet.
			return;
		}
		if (responseCode == ResponseCode.RESULT_USER_CANCELED) {
			ViewUtils.showSystemTip(R.string.payment_cancel, MainActivity.instance);
		} else {
			ViewUtils.showSystemTip(R.string.stip_payment_failed_google, MainActivity.instance);
		}
	}
}
