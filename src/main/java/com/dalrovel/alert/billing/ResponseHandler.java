package com.dalrovel.alert.billing;

import com.dalrovel.common.util.Constants.ResponseCode;

/**
 * Passes the billing service's answers on to the registered observer.
 */
public class ResponseHandler {
	private static PurchaseObserver sPurchaseObserver;

	/**
	 * Every ChoosePayMethodView registers its own observer and none unregisters, so only the newest
	 * one is kept.
	 */
	public static synchronized void register(PurchaseObserver observer) {
		sPurchaseObserver = observer;
	}

	static synchronized void requestPurchaseResponse(String productId, ResponseCode responseCode) {
		if (sPurchaseObserver != null) {
			sPurchaseObserver.postRequestPurchaseResponse(productId, responseCode);
		}
	}
}
