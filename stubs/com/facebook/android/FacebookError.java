// Stand-in for the Facebook Android SDK (sign-in service, not rebuilt): the error a listener may be given.
package com.facebook.android;

public class FacebookError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FacebookError(String message) {
		super(message);
	}
}
