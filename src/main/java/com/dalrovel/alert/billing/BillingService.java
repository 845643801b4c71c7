package com.dalrovel.alert.billing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;
import com.dalrovel.common.util.Constants;
import com.dalrovel.common.util.Constants.ResponseCode;
import com.dalrovel.common.util.LogUtils;

/**
 * Talks to the Play market's billing service. setContext binds to it; checkBillingSupported and
 * requestPurchase wait for the connection, so call them off the UI thread (the connection is
 * delivered on it). Answers to purchase requests go to the observer registered in ResponseHandler.
 */
public class BillingService implements ServiceConnection {
	private static final String TAG = "BillingService";
	private static final String MARKET_PACKAGE = "com.android.vending";
	// how long a request waits for the service to connect
	private static final long CONNECT_TIMEOUT = 5000;

	private Context mContext;
	private boolean mBound;
	// set once the binding has answered, even with no service
	private boolean mConnected;
	private IMarketBillingService mService;

	public void setContext(Context context) {
		mContext = context;
		bindToMarketBillingService();
	}

	/**
	 * Asks the market whether in-app billing works here. False when the market cannot be reached.
	 */
	public boolean checkBillingSupported() throws RemoteException {
		Bundle response = sendRequest(makeRequestBundle("CHECK_BILLING_SUPPORTED"));
		return response != null && responseCode(response) == ResponseCode.RESULT_OK;
	}

	/**
	 * Sends a purchase request for the product. True when the market took it under a request id;
	 * its response code then goes to the observer.
	 */
	public boolean requestPurchase(String productId, String developerPayload) throws RemoteException {
		Bundle request = makeRequestBundle("REQUEST_PURCHASE");
		request.putString(Constants.BILLING_REQUEST_ITEM_ID, productId);
		if (developerPayload != null) {
			request.putString(Constants.BILLING_REQUEST_DEVELOPER_PAYLOAD, developerPayload);
		}
		Bundle response = sendRequest(request);
		if (response == null || response.getLong(Constants.BILLING_RESPONSE_REQUEST_ID,
				Constants.BILLING_RESPONSE_INVALID_REQUEST_ID) == Constants.BILLING_RESPONSE_INVALID_REQUEST_ID) {
			return false;
		}
		ResponseHandler.requestPurchaseResponse(productId, responseCode(response));
		return true;
	}

	public synchronized void unbind() {
		if (mBound) {
			try {
				mContext.unbindService(this);
			} catch (IllegalArgumentException e) {
				LogUtils.e(TAG, "unbind: " + e.getMessage());
			}
		}
		mBound = false;
		mConnected = false;
		mService = null;
	}

	private synchronized void bindToMarketBillingService() {
		try {
			Intent intent = new Intent(Constants.MARKET_BILLING_SERVICE_ACTION);
			intent.setPackage(MARKET_PACKAGE);
			mBound = mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			LogUtils.e(TAG, "could not bind to the market billing service: " + e.getMessage());
			mBound = false;
		}
	}

	private Bundle makeRequestBundle(String method) {
		Bundle request = new Bundle();
		request.putString(Constants.BILLING_REQUEST_METHOD, method);
		request.putInt(Constants.BILLING_REQUEST_API_VERSION, 1);
		request.putString(Constants.BILLING_REQUEST_PACKAGE_NAME, mContext.getPackageName());
		return request;
	}

	// the market's answer, or null when the service is not there
	private Bundle sendRequest(Bundle request) throws RemoteException {
		IMarketBillingService service = waitForService();
		if (service == null) {
			LogUtils.e(TAG, "market billing service not connected");
			return null;
		}
		return service.sendBillingRequest(request);
	}

	private synchronized IMarketBillingService waitForService() {
		if (!mBound) {
			bindToMarketBillingService();
		}
		// The connection arrives on the UI thread, so waiting there would only time out.
		long end = System.currentTimeMillis() + CONNECT_TIMEOUT;
		while (mBound && !mConnected && Looper.myLooper() != Looper.getMainLooper()) {
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				break;
			}
			try {
				wait(left);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		return mService;
	}

	private static ResponseCode responseCode(Bundle response) {
		return ResponseCode.valueOf(response.getInt(Constants.BILLING_RESPONSE_RESPONSE_CODE,
				ResponseCode.RESULT_ERROR.ordinal()));
	}

	@Override
	public synchronized void onServiceConnected(ComponentName name, IBinder service) {
		mService = IMarketBillingService.Stub.asInterface(service);
		mConnected = true;
		notifyAll();
	}

	@Override
	public synchronized void onServiceDisconnected(ComponentName name) {
		mService = null;
	}
}
