/*
 * Stand-in for the Facebook SDK 3.x Session: Facebook sign-in is not rebuilt here. Opening a session
 * succeeds only when this machine names an account in the Java system properties
 * "signin.facebook.id", "signin.facebook.name" and/or "signin.facebook.email" (all absent = not
 * signed in, and opening fails). As in the SDK, state changes reach the callbacks through the main
 * looper, and an opened session leaves a cached token (kept in the app's preferences, cleared by
 * closeAndClearTokenInformation) that lets openActiveSession open again without the login screen.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class OpenRequest {
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		/** Permissions are not told apart here: an opened session may read everything. */
		public OpenRequest setPermissions(List<String> permissions) {
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	private static final String SAVED_STATE = "com.facebook.sdk.Session.state";
	private static final String TOKEN_PREFS = "com.facebook.TokenCache";
	private static final String TOKEN_CACHED = "tokenCached";

	private static Session activeSession;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state = SessionState.CREATED;

	public Session(Context context) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * Makes a new active session and opens it, as long as the login screen may be shown or a token
	 * is cached; otherwise returns null.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		if (!allowLoginUI && !session.tokens().getBoolean(TOKEN_CACHED, false)) {
			return null;
		}
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	public static void saveSession(Session session, Bundle bundle) {
		if (session != null && bundle != null) {
			bundle.putString(SAVED_STATE, session.state.name());
		}
	}

	/** The session saved in the bundle by saveSession, or null when none was saved. */
	public static Session restoreSession(Context context, Object tokenCachingStrategy, StatusCallback callback,
			Bundle bundle) {
		String saved = bundle == null ? null : bundle.getString(SAVED_STATE);
		if (saved == null) {
			return null;
		}
		Session session = new Session(context);
		session.state = SessionState.valueOf(saved);
		if (callback != null) {
			session.callbacks.add(callback);
		}
		return session;
	}

	public void openForRead(OpenRequest request) {
		if (request != null && request.callback != null && !callbacks.contains(request.callback)) {
			callbacks.add(request.callback);
		}
		if (account() != null) {
			tokens().edit().putBoolean(TOKEN_CACHED, true).commit();
			changeState(SessionState.OPENED, null);
		} else {
			changeState(SessionState.CLOSED_LOGIN_FAILED,
					new Exception("Facebook sign-in is not available on this machine"));
		}
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
	}

	/** No login screen is ever started here, so no result belongs to the session. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	public void closeAndClearTokenInformation() {
		tokens().edit().remove(TOKEN_CACHED).commit();
		if (!isClosed()) {
			changeState(SessionState.CLOSED, null);
		}
	}

	private SharedPreferences tokens() {
		return context.getSharedPreferences(TOKEN_PREFS, Context.MODE_PRIVATE);
	}

	private void changeState(final SessionState newState, final Exception exception) {
		state = newState;
		for (final StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.call(Session.this, newState, exception);
				}
			});
		}
	}

	/**
	 * The signed-in account as the Graph API's "me" object (id, name, first_name, last_name, email),
	 * or null when this machine names none.
	 */
	static JSONObject account() {
		String id = property("signin.facebook.id");
		String name = property("signin.facebook.name");
		String email = property("signin.facebook.email");
		if (id == null && name == null && email == null) {
			return null;
		}
		JSONObject me = new JSONObject();
		try {
			me.putOpt("id", id);
			if (name != null) {
				int space = name.indexOf(' ');
				me.put("name", name);
				me.put("first_name", space < 0 ? name : name.substring(0, space));
				me.put("last_name", space < 0 ? "" : name.substring(space + 1));
			}
			me.putOpt("email", email);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return me;
	}

	private static String property(String key) {
		String value = System.getProperty(key);
		return value == null || value.length() == 0 ? null : value;
	}
}
