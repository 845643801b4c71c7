// Stand-in for the PayPal MECL library (billing, not rebuilt): hands out a device token; payments are the game server's pages, none completes here.
package com.paypal.android.MECL;

import android.content.Context;

import java.util.UUID;

public class PayPal {

	private static PayPal instance;

	private boolean libraryInitialized;
	private String language;

	private PayPal() {
	}

	/** Null until fetchDeviceReferenceTokenWithAppID has run. */
	public static PayPal getInstance() {
		return instance;
	}

	/**
	 * Initialises the library and answers the listener on the caller's thread before returning. Without an
	 * app id the library stays uninitialised and no token is handed out.
	 */
	public static PayPal fetchDeviceReferenceTokenWithAppID(Context context, String appId, int server,
			PayPalListener listener) {
		if (instance == null) {
			instance = new PayPal();
		}
		instance.libraryInitialized = appId != null && appId.trim().length() != 0;
		if (instance.libraryInitialized) {
			listener.receivedDeviceReferenceToken(UUID.randomUUID().toString().replace("-", ""));
		} else {
			listener.couldNotFetchDeviceReferenceToken();
		}
		return instance;
	}

	public boolean isLibraryInitialized() {
		return libraryInitialized;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
