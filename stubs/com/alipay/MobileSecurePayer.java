// Stand-in for the Alipay secure-payment plug-in (billing, not rebuilt): every payment ends cancelled by the user, unpaid.
package com.alipay;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {

	// Alipay's result status for a payment the user cancelled
	static final String STATUS_USER_CANCELED = "6001";

	/**
	 * Starts the payment of the order and returns true; the result reaches the callback later as a
	 * Message with the given what and the raw result string as obj. Returns false, starting nothing,
	 * when there is no order.
	 */
	public boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
		if (orderInfo == null || orderInfo.length() == 0) {
			return false;
		}
		String result = "resultStatus={" + STATUS_USER_CANCELED + "};memo={用户取消了支付};result={}";
		callback.sendMessage(callback.obtainMessage(what, result));
		return true;
	}
}
