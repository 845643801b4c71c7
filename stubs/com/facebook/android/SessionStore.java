// Stand-in for the Facebook SDK sample's SessionStore (not rebuilt): keeps the session in the app's preferences.
package com.facebook.android;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionStore {

	private static final String PREFS = "facebook-session";

	public static boolean save(Facebook session, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		editor.putString("access_token", session.getAccessToken());
		return editor.commit();
	}
}
