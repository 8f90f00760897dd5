/*
 * Stand-in for the old Facebook SDK's Facebook class (com.facebook.android): Facebook sign-in is not
 * rebuilt here. authorize() grants a made-up access token only when this machine names an account in
 * the Java system properties "signin.facebook.id", "signin.facebook.name" and/or
 * "signin.facebook.email"; with none the login is reported as cancelled. Either answer arrives
 * through the main looper, as it would after the login dialog.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	/** How long a granted token lasts: 60 days, like a long-lived Facebook token. */
	private static final long TOKEN_LIFETIME = 60L * 24 * 60 * 60 * 1000;

	private final String appId;
	private String accessToken;
	private long accessExpires;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public boolean isSessionValid() {
		return accessToken != null
				&& (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public void authorize(Activity activity, String[] permissions, final DialogListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (signedIn()) {
					accessToken = "standin-" + appId + "-" + System.currentTimeMillis();
					accessExpires = System.currentTimeMillis() + TOKEN_LIFETIME;
					Bundle values = new Bundle();
					values.putString("access_token", accessToken);
					values.putString("expires_in", String.valueOf(TOKEN_LIFETIME / 1000));
					listener.onComplete(values);
				} else {
					listener.onCancel();
				}
			}
		});
	}

	/** No login activity is ever started here, so there is no result to take. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	private static boolean signedIn() {
		for (String key : new String[] { "signin.facebook.id", "signin.facebook.name", "signin.facebook.email" }) {
			String value = System.getProperty(key);
			if (value != null && value.length() > 0) {
				return true;
			}
		}
		return false;
	}
}
