/*
 * Stand-in for the Facebook SDK 3.x Request: no Graph API call is made. The "me" request answers,
 * through the main looper, with the account this machine names (see Session) while the session is
 * open, and with an error otherwise.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONObject;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final GraphUserCallback callback;

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject me = session != null && session.isOpened() ? Session.account() : null;
				if (callback == null) {
					return;
				}
				if (me != null) {
					callback.onCompleted(new GraphUser(me), new Response(null));
				} else {
					callback.onCompleted(null, new Response("An active access token must be used"));
				}
			}
		});
	}
}
