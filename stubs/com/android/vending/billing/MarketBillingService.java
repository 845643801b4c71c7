// Stand-in for the Play market's billing service (billing, not rebuilt): billing is supported, every purchase ends cancelled by the user, unpaid.
package com.android.vending.billing;

import android.os.Bundle;

/**
 * The binder a client gets when it binds to com.android.vending.billing.MarketBillingService.BIND.
 * Under Robolectric a test registers it for that intent (package com.android.vending).
 */
public class MarketBillingService extends IMarketBillingService.Stub {

	// response codes on the wire
	static final int RESULT_OK = 0;
	static final int RESULT_USER_CANCELED = 1;
	static final int RESULT_BILLING_UNAVAILABLE = 3;
	static final int RESULT_DEVELOPER_ERROR = 5;

	private long nextRequestId = 1;

	public MarketBillingService() {
	}

	@Override
	public synchronized Bundle sendBillingRequest(Bundle request) {
		Bundle response = new Bundle();
		String method = request.getString("BILLING_REQUEST");
		int apiVersion = request.getInt("API_VERSION");
		int responseCode;
		if (method == null || request.getString("PACKAGE_NAME") == null) {
			responseCode = RESULT_DEVELOPER_ERROR;
		} else if (apiVersion < 1 || apiVersion > 2) {
			responseCode = RESULT_BILLING_UNAVAILABLE;
		} else if (method.equals("CHECK_BILLING_SUPPORTED")) {
			responseCode = RESULT_OK;
		} else if (method.equals("REQUEST_PURCHASE") && request.getString("ITEM_ID") != null) {
			// The buy page is the market's own screen, not rebuilt: the request is answered as the
			// user backing out of it.
			response.putLong("REQUEST_ID", nextRequestId++);
			responseCode = RESULT_USER_CANCELED;
		} else {
			responseCode = RESULT_DEVELOPER_ERROR;
		}
		response.putInt("RESPONSE_CODE", responseCode);
		return response;
	}
}
