/*
 * Receives PayPal device-reference-token callbacks and stores the token in a static field of
 * GemDialogActivity, setting that field to null when fetching fails.
 */
package com.dalrovel.alert.activity.dialog;

import com.paypal.android.MECL.PayPalListener;
import com.dalrovel.common.util.LogUtils;

import java.io.Serializable;

public class PaypalResultDelegate implements PayPalListener, Serializable {

	private static final long serialVersionUID = 6870073438820074338L;

	@Override
	public void couldNotFetchDeviceReferenceToken() {
		GemDialogActivity._deviceReferenceToken = null;
	}

	@Override
	public void receivedDeviceReferenceToken(String deviceReferenceToken) {
		GemDialogActivity._deviceReferenceToken = deviceReferenceToken;
		LogUtils.i("PaypalResultDelegate", "device reference token received");
	}

}
