// Stand-in for the Facebook Android SDK (sign-in service, not rebuilt): the dialog error a listener may be given.
package com.facebook.android;

public class DialogError extends Exception {

	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
