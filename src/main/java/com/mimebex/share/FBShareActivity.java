/*
 * Posts the user's typed message, with an optional caption from the launching intent appended, to
 * the user's own feed through the Facebook SDK. Without an app id in the intent, no client is
 * created and the share button gets no listener. A tap restores any saved token and expiry from
 * the activity's preferences and runs authorize only if the session is invalid. After a successful
 * login it saves the new token and calls postToWall, which sends the request asynchronously and
 * finishes the activity. onActivityResult hands the login result back to the SDK.
 */
package com.mimebex.share;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.BaseKeyListener;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalmevio.R;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class FBShareActivity extends Activity {
	private final String TAG = "FBShareActivity";

	/**
	 * Static, so all instances share it, and each onCreate overwrites it from the intent.
	 */
	private static String APP_ID;
	private Facebook facebook;
	private final String PUBLISH_PERMISSION = "publish_stream";

	/**
	 * Preference keys under which the token and its expiry are saved after login and read back on
	 * the next tap.
	 */
	private final String FB_ACCESS_TOKEN = "fb_access_token";
	private final String FB_ACCESS_TOKEN_EXPIRY = "fb_access_expires";

	/**
	 * Caption from the launching intent, appended on its own line to the typed text when present.
	 */
	private String imageCaption;
	
	private ImageView image;
	private Button shareButton;
	private EditText captionText ; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fb_share);

		// screen components
		shareButton = (Button) findViewById(R.id.share_btn); 
		image = (ImageView) findViewById(R.id.share_image); 			
		captionText = (EditText) findViewById(R.id.share_textBox);

		imageCaption = getIntent().getStringExtra("Caption");
		APP_ID = getIntent().getStringExtra("FBAppId");
		
		if(APP_ID != null){
		//create facebook instance
		facebook = new Facebook(APP_ID);

		// button click
		shareButton.setOnClickListener(new View.OnClickListener() {
			// Assigned on every click; the authorize listener later uses it to save the token.
			private SharedPreferences mPrefs;

			@Override
			public void onClick(View v) {

				mPrefs = getPreferences(MODE_PRIVATE);
				String access_token = mPrefs.getString(FB_ACCESS_TOKEN, null);
				// A missing expiry reads as 0, in which case no expiry is set on the client.
				long expires = mPrefs.getLong(FB_ACCESS_TOKEN_EXPIRY, 0);
				if (access_token != null) {
					facebook.setAccessToken(access_token);
				}
				if (expires != 0) {
					facebook.setAccessExpires(expires);
				}
				// Only call authorize if the session is not valid.
				if (!facebook.isSessionValid()) {
					facebook.authorize(FBShareActivity.this,
							new String[] { PUBLISH_PERMISSION },
							new Facebook.DialogListener() {

								// Cancelling saves nothing and posts nothing.
								@Override
								public void onCancel() {
								}

								@Override
								public void onComplete(Bundle b) {

									// Token and expiry are stored before posting, so a later tap
									// can reuse them and skip the login dialog while the session
									// stays valid.
									SharedPreferences.Editor editor = mPrefs
											.edit();
									editor.putString(FB_ACCESS_TOKEN,
											facebook.getAccessToken());
									editor.putLong(FB_ACCESS_TOKEN_EXPIRY,
											facebook.getAccessExpires());
									editor.commit();

									postToWall();
								}

								// Login errors are only printed, and no post is made.
								@Override
								public void onError(DialogError de) {
									de.printStackTrace();
								}

								@Override
								public void onFacebookError(FacebookError fe) {
									fe.printStackTrace();
								}
							});
				} else {
					postToWall();
				}
			}
		});
		}
		else {
			Toast.makeText(this, "Please set FB App id for Sharing on Facebook!", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the result of the login activity to the SDK so that the pending authorize call can
		// reach its listener.
		facebook.authorizeCallback(requestCode, resultCode, data);
	}

	/**
	 * Joins the typed text and the caption: typed "Hi" with caption "Clinic" gives "Hi\nClinic".
	 */
	public void postToWall() {
		String caption = captionText.getText().toString();

		if (imageCaption != null) {
			caption += "\n" + imageCaption;			
		}

		Bundle params = new Bundle();
		// The token is passed explicitly with the message, and the request goes by POST to the
		// logged-in user's feed.
		params.putString("access_token", facebook.getAccessToken());
		params.putString("message", caption);

		AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(facebook);
		Toast.makeText(this, "Uploading image.", Toast.LENGTH_SHORT).show();

		mAsyncRunner.request("me/feed", params, "POST", new SampleUploadListener(),
				null);
		// The activity closes right after queuing the request, so the listener reports the
		// outcome; its toast uses the application context.
		finish();
	}

	/**
	 * Receives the feed request's outcome off the UI thread, which is why the success toast goes
	 * through runOnUiThread. BaseKeyListener is extended here, so getInputType must be supplied,
	 * and each failure callback only writes to the log.
	 */
	public class SampleUploadListener extends BaseKeyListener implements
			AsyncFacebookRunner.RequestListener {
		@Override
		public void onComplete(String response, Object state) {
			// The response body is not inspected; any completion is reported as a successful post.
			try {
				FBShareActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								"Successfully Posted on Facebook.",
								Toast.LENGTH_LONG).show();
					}
				});

			} catch (FacebookError e) {
				Log.w(TAG, "Facebook Error: " + e.getMessage());
			}
		}

		@Override
		public int getInputType() {
			return InputType.TYPE_NULL;
		}

		@Override
		public void onIOException(IOException e, Object state) {
			Log.d(TAG, "Response: " + "IOException" + e.getMessage());
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e,
				Object state) {
			Log.d(TAG, "Response: " + "FileNotFoundException" + e.getMessage());
		}

		@Override
		public void onMalformedURLException(MalformedURLException e,
				Object state) {
			Log.d(TAG, "Response: " + "MalformedURLException" + e.getMessage());
			
		}

		@Override
		public void onFacebookError(FacebookError e, Object state) {
			Log.d(TAG, "Response: " + "FacebookError" + e.getMessage());
			
		}

	}

}
