// Stand-in for the PayPal MECL library (billing, not rebuilt): the answer to fetchDeviceReferenceTokenWithAppID.
package com.paypal.android.MECL;

public interface PayPalListener {
	void receivedDeviceReferenceToken(String deviceReferenceToken);

	void couldNotFetchDeviceReferenceToken();
}
