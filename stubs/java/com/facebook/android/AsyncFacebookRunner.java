/*
 * Stand-in for the old Facebook SDK's AsyncFacebookRunner: posting to Facebook is not rebuilt here.
 * A request made with a valid session is recorded in the static list posts (which can be read back)
 * and answered as a success; without one it fails with a FacebookError. As in the SDK, the listener
 * is called from a background thread.
 */
package com.facebook.android;

import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AsyncFacebookRunner {

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	/** One accepted request. */
	public static final class Post {
		public final String graphPath;
		public final Bundle params;
		public final String httpMethod;

		Post(String graphPath, Bundle params, String httpMethod) {
			this.graphPath = graphPath;
			this.params = params;
			this.httpMethod = httpMethod;
		}
	}

	/** Every request accepted so far, oldest first. */
	public static final List<Post> posts = Collections.synchronizedList(new ArrayList<Post>());

	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	public void request(String graphPath, Bundle parameters, String httpMethod, final RequestListener listener,
			final Object state) {
		final boolean accepted = facebook.isSessionValid();
		if (accepted) {
			posts.add(new Post(graphPath, new Bundle(parameters), httpMethod));
		}
		final int number = posts.size();
		new Thread() {
			@Override
			public void run() {
				if (accepted) {
					listener.onComplete("{\"id\":\"" + number + "\"}", state);
				} else {
					listener.onFacebookError(new FacebookError("An active access token must be used"), state);
				}
			}
		}.start();
	}
}
