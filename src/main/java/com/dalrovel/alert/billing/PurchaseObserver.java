package com.dalrovel.alert.billing;

import android.os.Handler;

import com.dalrovel.common.util.Constants.ResponseCode;

/**
 * Receives the market's answers to billing requests. ResponseHandler may hand them over on any
 * thread; the callbacks always run on the handler given to the constructor.
 */
public abstract class PurchaseObserver {
	private final Handler mHandler;

	public PurchaseObserver(Handler handler) {
		mHandler = handler;
	}

	/**
	 * The market's answer to a purchase request. RESULT_OK only means the request was taken; any
	 * other code ends the purchase unpaid.
	 */
	public abstract void onRequestPurchaseResponse(String productId, ResponseCode responseCode);

	void postRequestPurchaseResponse(final String productId, final ResponseCode responseCode) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onRequestPurchaseResponse(productId, responseCode);
			}
		});
	}
}
