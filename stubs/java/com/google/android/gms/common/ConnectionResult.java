/*
 * Stand-in for Google Play services' ConnectionResult: Google sign-in is not rebuilt here, so a
 * failed connection reports that sign-in is required, and its resolution (the sign-in screen)
 * cannot be started.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public final class ConnectionResult {

	public static final int SIGN_IN_REQUIRED = 4;

	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public boolean hasResolution() {
		return errorCode == SIGN_IN_REQUIRED;
	}

	public void startResolutionForResult(Activity activity, int requestCode)
			throws IntentSender.SendIntentException {
		throw new IntentSender.SendIntentException("Google sign-in is not available on this machine");
	}
}
