// Stand-in for the Facebook Android SDK (sign-in service, not rebuilt): authorising opens a session at once, requests post nowhere.
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.UUID;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	// the session's token; it does not expire
	private String accessToken;

	public Facebook(String appId) {
	}

	public String getAccessToken() {
		return accessToken;
	}

	public boolean isSessionValid() {
		return accessToken != null;
	}

	/** Opens a session and completes through the listener on the caller's thread; no activity is started. */
	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		accessToken = UUID.randomUUID().toString();
		listener.onComplete(new Bundle());
	}

	/** Authorising never starts an activity, so no result is pending here. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	/** Posts nowhere; answers with an empty JSON object. */
	public String request(String graphPath, Bundle params, String httpMethod)
			throws FileNotFoundException, MalformedURLException, IOException {
		return "{}";
	}
}
