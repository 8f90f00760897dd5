/*
 * Login screen that signs a user in by one of three routes: email and password posted to the
 * server, a Facebook session, or a Google+ client connection. The two social routes copy id,
 * names, email and image URL into shared fields, then open OtpRegistration for a result. Only when
 * that screen returns RESULT_OK does onActivityResult call login with type 3 (Facebook) or 2
 * (Google+), which sends those saved fields. login sends each request with Ion, reads the
 * "response" JSON, stores the user record in UserInfo and finishes, returning RESULT_OK when the
 * screen was opened with a "Detail" extra. onStop closes the Facebook session and disconnects
 * Google, so the saved fields, not the live sessions, carry the identity into login.
 */
package com.dalmevio;

import com.example.medicinework.InternetActivity;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.LoggingBehavior;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.model.GraphUser;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import dialog.ShowDialog;

import entity.Connectivity;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import password.ForgotPassword;

import signup.OtpRegistration;

import util.UserInfo;

import utils.DeBug;

/**
 * Serves as the click listener for every tappable view and as the Google connection-failure
 * listener; the Google success callbacks live in the googleCallback field instead.
 */
public class Login extends Activity implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {

	private EditText etEmail, etPwd;
	

	ProgressDialog dialog;

	/**
	 * Request codes that tell onActivityResult which social flow OtpRegistration is returning to;
	 * they must differ from RC_SIGN_IN, because any code that matches none of the three is
	 * forwarded to the Facebook session.
	 */
	private int OTP_REGISTRATION_CODE_FB = 101;
	private int OTP_REGISTRATION_CODE_G = 102;

	/**
	 * Sent as role_id in the email login URL; the login button refuses to proceed when it is 0.
	 */
	int roleId = 7;

	private GoogleApiClient mGoogleApiClient;
	/**
	 * True while a Google resolution screen is running, so onConnectionFailed does not launch a
	 * second one; cleared when RC_SIGN_IN returns or when launching the resolution throws.
	 */
	private boolean mIntentInProgress;

	/**
	 * Set only when the Google icon is tapped, so a failed connection shows the account resolution
	 * UI only on request; cleared on connect, when resolution starts, or when the resolution is
	 * cancelled.
	 */
	private boolean mSignin = false;

	private static final int RC_SIGN_IN = 0;

	/**
	 * Written by either Facebook callback or by getGooleplusInfo, then read by login types 2 and
	 * 3; they are never reset, so each attempt sends whatever the most recent social flow stored.
	 */
	String firstName = "", lastName = "", usrEmail = "", id = "",
			imageUrl = "";

	/**
	 * Kept so onClickLogin can restore a Facebook session that onSaveInstanceState wrote into the
	 * bundle.
	 */
	Bundle savedInst;

	FontSizes sizes;
	CustomTypeFace typeFace;

	/**
	 * A single shared instance, so the callback that onStop removes is the same one that was
	 * registered.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	List<String> permissions = Arrays.asList("public_profile", "email");
	SharedPreferences facebookPreferences;

	UserInfo user;

	/**
	 * The social icon that started the flow, kept so login can make it clickable again after the
	 * OTP round trip.
	 */
	View viewBtn;
	
	ImageView mainIcon,doctorIcon,patientIcon;
	/**
	 * called to initialize the values
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_test_new);
		savedInst = savedInstanceState;
		sizes = new FontSizes(getResources().getDisplayMetrics());
		typeFace = new CustomTypeFace(this);
		user = new UserInfo(this);
		// Shared "Getting info" spinner for the Google flow; it is dismissed in getGooleplusInfo's
		// onPostExecute or when the sign-in resolution is cancelled.
		dialog = new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setMessage("Getting info.....");
		// Built here but not connected until the Google icon is tapped; connection results arrive
		// in googleCallback or onConnectionFailed.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(googleCallback)
				.addOnConnectionFailedListener(this).addApi(Plus.API)
				.addScope(Plus.SCOPE_PLUS_LOGIN).build();
		// Only logs the signing-key hash; the returned value is ignored.
		printKeyHash(Login.this);
		setGUI();

	}

	/**
	 * sets GUI
	 */
	void setGUI() {

		// Looks up every row, applies the Arial typefaces and the FontSizes text sizes, paddings
		// and margins, then registers click listeners.
		LinearLayout mainLay=(LinearLayout)findViewById(R.id.llMain_login_test_new);
		LinearLayout ivIconLay=(LinearLayout)findViewById(R.id.llivIcon_login_test_new);
		LinearLayout loginWithLay=(LinearLayout)findViewById(R.id.llloginWith_login_test_new);	
		LinearLayout socailLoginLay=(LinearLayout)findViewById(R.id.llSocialLogin_login_test_new);
		LinearLayout fbiConLay=(LinearLayout)findViewById(R.id.llfbIcon_login_test_new);
		LinearLayout gplusiConLay=(LinearLayout)findViewById(R.id.llgPlusIcon_login_test_new);
		LinearLayout emailLay=(LinearLayout)findViewById(R.id.llLoginEmail_login_test_new);
		LinearLayout pwdLay=(LinearLayout)findViewById(R.id.llLoginPwd_login_test_new);	
		LinearLayout forgotPwdLay=(LinearLayout)findViewById(R.id.llForgotPwd_login_test_new);	
		LinearLayout signUpLay=(LinearLayout)findViewById(R.id.llSignUp_login_test_new);
		LinearLayout notYetRegistredLay=(LinearLayout)findViewById(R.id.llNotYetRegistered_login_test_new);
		LinearLayout registerNowLay=(LinearLayout)findViewById(R.id.llRegisterNow_login_test_new);
		LinearLayout loginAsGuestLay=(LinearLayout)findViewById(R.id.llLoginAsGuest_login_test_new);
		LinearLayout loginLay=(LinearLayout)findViewById(R.id.llLogin_login_test_new);
	
		
		ImageView ivIcon=(ImageView)findViewById(R.id.ivIcon_login_test_new);
		ImageView fbIcon=(ImageView)findViewById(R.id.fb_icon_test_login_test_new);
		ImageView gplusIcon=(ImageView)findViewById(R.id.google_icon_test_login_test_new);
		ImageView emailIcon=(ImageView)findViewById(R.id.ivEmailIcon_login_test_new);
		ImageView pwdIcon=(ImageView)findViewById(R.id.ivPassIcon_login_test_new);
		ImageView menu=(ImageView)findViewById(R.id.menuTest);
		menu.setVisibility(View.GONE);
		
		TextView tvLoginWith=(TextView)findViewById(R.id.tvloginWith_login_test_new);
		TextView tvOR=(TextView)findViewById(R.id.tvOr_login_test_new);
		TextView tvforgotPwd=(TextView)findViewById(R.id.tvForgotPwd_login_test_new);
		TextView tvNotRegistered=(TextView)findViewById(R.id.tvNotYetRegistered_login_test_new);
		TextView registerNow=(TextView)findViewById(R.id.tvRegisterNow_login_test_new);
		TextView loginAsGuest=(TextView)findViewById(R.id.tvLOginAsGuest_login_test_new);
		TextView tvlogin=(TextView)findViewById(R.id.tvLogin_login_test_new);	
		
		etEmail = (EditText) findViewById(R.id.etEmail_login_test_new);
		etPwd = (EditText) findViewById(R.id.etPwd_login_test_new);
		
		
		tvLoginWith.setTypeface(CustomTypeFace.ARIAL);
		tvOR.setTypeface(CustomTypeFace.ARIAL);
		tvforgotPwd.setTypeface(CustomTypeFace.ARIAL);
		tvNotRegistered.setTypeface(CustomTypeFace.ARIAL);
		registerNow.setTypeface(CustomTypeFace.ARIAl_BOLD);
		loginAsGuest.setTypeface(CustomTypeFace.ARIAL);
		tvlogin.setTypeface(CustomTypeFace.ARIAL);
		etEmail.setTypeface(CustomTypeFace.ARIAL);
			etPwd.setTypeface(CustomTypeFace.ARIAL);
			
		tvLoginWith.setTextSize(sizes.getMediumFontSize());
		tvOR.setTextSize(sizes.getMediumFontSize());
		tvforgotPwd.setTextSize(sizes.getSmallFontSize());
		tvNotRegistered.setTextSize(sizes.getSmallFontSize());
		registerNow.setTextSize(sizes.getSmallFontSize());
		tvlogin.setTextSize(sizes.getMediumFontSize());
		loginAsGuest.setTextSize(sizes.getLargeFontSize());
		etEmail.setTextSize(sizes.getMediumFontSize());
		etPwd.setTextSize(sizes.getMediumFontSize());
		
		tvlogin.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
		fbIcon.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), 0, sizes.getMediumPadding());
		gplusIcon.setPadding(0, sizes.getMediumPadding(), 0, sizes.getMediumPadding());
		etEmail.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
		etPwd.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
		emailIcon.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
		pwdIcon.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
		
		// The main container is cast to RelativeLayout params and every other row to LinearLayout
		// params, so each cast must match its parent in the layout file or a ClassCastException is
		// thrown.
		RelativeLayout.LayoutParams mainParam=(RelativeLayout.LayoutParams) mainLay.getLayoutParams();
		mainParam.setMargins(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		
		LinearLayout.LayoutParams ivIconParam=(LinearLayout.LayoutParams) ivIconLay.getLayoutParams();
		ivIconParam.setMargins(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());

		LinearLayout.LayoutParams loginwithParam=(LinearLayout.LayoutParams) loginWithLay.getLayoutParams();
		loginwithParam.setMargins(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());

		LinearLayout.LayoutParams socialParam=(LinearLayout.LayoutParams) socailLoginLay.getLayoutParams();
		socialParam.setMargins(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
	
		
		LinearLayout.LayoutParams emailParam=(LinearLayout.LayoutParams) emailLay.getLayoutParams();
		emailParam.setMargins(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
	
		LinearLayout.LayoutParams pwdParam=(LinearLayout.LayoutParams) pwdLay.getLayoutParams();
		pwdParam.setMargins(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
	
		LinearLayout.LayoutParams forgotParam=(LinearLayout.LayoutParams) forgotPwdLay.getLayoutParams();
		forgotParam.setMargins(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());

		LinearLayout.LayoutParams loginParam=(LinearLayout.LayoutParams) loginLay.getLayoutParams();
		// The login button gets side margins of four base paddings, so it is narrower than the
		// other rows.
		loginParam.setMargins(sizes.getPadding()*4, sizes.getMediumPadding(), sizes.getPadding()*4, sizes.getMediumPadding());
	
		LinearLayout.LayoutParams signUpParam=(LinearLayout.LayoutParams) signUpLay.getLayoutParams();
		signUpParam.setMargins(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());

		LinearLayout.LayoutParams guestLoginParam=(LinearLayout.LayoutParams) loginAsGuestLay.getLayoutParams();
		guestLoginParam.setMargins(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		
		
		
		// With the "Detail" extra, only the sign-in options stay visible; guest, forgot password
		// and sign-up are hidden, and a successful login then returns RESULT_OK to the caller.
		if (getIntent().hasExtra("Detail")) {

			roleId = 7;
			loginAsGuest.setVisibility(View.INVISIBLE);
			tvforgotPwd.setVisibility(View.GONE);
			signUpLay.setVisibility(View.GONE);

		}

		loginAsGuest.setOnClickListener(this);
		tvforgotPwd.setOnClickListener(this);
		registerNow.setOnClickListener(this);		
		loginLay.setOnClickListener(this);
		fbIcon.setOnClickListener(this);
		gplusIcon.setOnClickListener(this);
	}

	/**
	 * called when any click event is performed
	 */
	@Override
	public void onClick(View v) {
		// Dispatches by view id; ids without a case fall through to the empty default.
		switch (v.getId()) {

		case R.id.fb_icon_test_login_test_new:
			viewBtn = v;
			// The Facebook route checks the network first; when offline it opens InternetActivity
			// instead.
			if (new Connectivity(Login.this).isNetworkAvailable()) {

				onClickLogin();

			} else {
				startActivity(new Intent(Login.this, InternetActivity.class));

			}
			break;
		case R.id.google_icon_test_login_test_new:
			viewBtn = v;
			// mSignin is set before connecting so that a failure with a resolution shows the
			// account picker; when already connected, the default account is cleared and the
			// client reconnects so the user can pick an account again.
			mSignin = true;
			dialog.show();
			if (!mGoogleApiClient.isConnected()) {
				mGoogleApiClient.connect();
			} else {
				Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
				mGoogleApiClient.disconnect();
				mGoogleApiClient.connect();
			}

			break;
		case R.id.llLogin_login_test_new:

			// Checks run in this order: role, non-empty email, email pattern, non-empty password,
			// then network; an empty email shows the same validemail message as a malformed one.
			if (roleId != 0) {
				DeBug.ShowLog("roleId in btn_login--" + roleId);
				if (etEmail.length() > 0) {

					if (Patterns.EMAIL_ADDRESS
							.matcher(etEmail.getText().toString()).matches()) {
						if (etPwd.length() > 0) {

							if (new Connectivity(Login.this).isNetworkAvailable()) {

								suspendKeyPad();

								// Disabled to stop duplicate submits; login's callback makes it
								// clickable again on every outcome.
								v.setClickable(false);
								DeBug.ShowLog("before login(v,1)");
								login(v, 1);
								DeBug.ShowLog("before login(v,1)");
							} else {
								startActivity(new Intent(Login.this,
										InternetActivity.class));

							}

						} else {
							new ShowDialog(this).disPlayDialog(
									R.string.entercurrentpass, false, false);

						}

					} else {
						
						new ShowDialog(this).disPlayDialog(R.string.validemail,
								false, false);

					}

				} else {
					
					new ShowDialog(this).disPlayDialog(R.string.validemail,
							false, false);

				}

			} else {
				
				new ShowDialog(this).disPlayDialog(
						"Please select login type.", false, false);

			}
			break;
	
		case R.id.tvForgotPwd_login_test_new:
			startActivity(new Intent(this, ForgotPassword.class));
			break;
		case R.id.tvRegisterNow_login_test_new:

			// Registration replaces this screen rather than stacking on it.
			startActivity(new Intent(this, OtpRegistration.class));
			finish();
			break;
		case R.id.tvLOginAsGuest_login_test_new: {
			// Guest access just closes the screen, with no result set.
			finish();
			break;

		}
		default:
			break;
		}

	}

	/**
	 * 
	 * @param v
	 *            login btn
	 * @param type
	 *            (1-email,2-gplus,3-fb)
	 */
	void login(final View v, int type) {

		Log.d("aj", "login().." + type);
		// This local spinner hides the dialog field, so the request spinner is independent of the
		// Google "Getting info" one; its width is a quarter of the screen, e.g. 270 px on a 1080
		// px display.
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().width = getResources()
				.getDisplayMetrics().widthPixels / 4;
		dialog.setCancelable(false);
		dialog.show();
		// The social branches put every profile field in the query with Uri.encode, so spaces or
		// '&' in names cannot split parameters, and they fix role_id at 7.
		Builders.Any.B ion = null;
		if (type == 2) {
			ion = Ion
					.with(this)
					.load("https://www.health-portal.example"
							.concat("/rest_users/login?role_id=7&googleplusid="
									+ Uri.encode(id) + "&email=" + Uri.encode(usrEmail)
									+ "&first_name=" + Uri.encode(firstName)
									+ "&last_name=" + Uri.encode(lastName) + "&image_url="
									+ Uri.encode(imageUrl)));
			Log.e("@@@@@@@@@@@@@@@@=======", "googleplusid:" + id + ",email:"
					+ usrEmail + ",first_name:" + firstName + ",lastName:"
					+ lastName + ",image_url:" + imageUrl);
		} else if (type == 3) {
			Log.d("aj", "login() type 2..");
			ion = Ion
					.with(this)
					.load("https://www.health-portal.example"
							.concat("/rest_users/login?role_id=7&facebookid="
									+ Uri.encode(id) + "&email=" + Uri.encode(usrEmail)
									+ "&first_name=" + Uri.encode(firstName)
									+ "&last_name=" + Uri.encode(lastName) + "&image_url="
									+ Uri.encode(imageUrl)));
			Log.e("@@@@@@@@@@@@@@@@=======", "facebookid:" + id + ",email:"
					+ usrEmail + ",first_name:" + firstName + ",lastName:"
					+ lastName + ",image_url:" + imageUrl);
		} else {
			// The password is stored in UserInfo before the request runs, whatever the outcome.
			user.setPassword(etPwd.getText().toString());
			ion = Ion
					.with(this)
					.load("https://www.health-portal.example"
							.concat("/rest_users/login?role_id="
									+ roleId
									+ "&device_type=android&device_id="
									+ user.getDeviceToken()));
			// In the email branch the credentials go as body parameters, while the role and device
			// token ride in the query string.
			ion.setBodyParameter("email", etEmail.getText().toString());
			ion.setBodyParameter("password", etPwd.getText().toString());
			Log.e("device_id--",user.getDeviceToken());
		}
		// Aborts after 20000 ms; the callback receives either an exception or the body text.
		ion.setTimeout(20000).asString()
				.setCallback(new FutureCallback<String>() {

					@Override
					public void onCompleted(Exception exception, String result) {

						// The spinner is closed and the view re-enabled before any parsing, so
						// every outcome, including a parse failure, restores the UI.
						dialog.cancel();

						v.setClickable(true);

						JSONObject jsonObject = null;
						try {
							Log.e("@@@@@@@@@@@@", "" + result);
							Log.e("aj", "" + result);
							// Parsing runs before the exception check; a malformed body or a
							// missing key raises JSONException, which is only printed with no
							// dialog, while any other exception shows the generic error.
							jsonObject = new JSONObject(result)
									.getJSONObject("response");

							if (exception != null) {

								new ShowDialog(Login.this).disPlayDialog(
										R.string.error, false, false);

							} else if (jsonObject.getBoolean("error")) {

								new ShowDialog(Login.this).disPlayDialog(
										jsonObject.getString("message"), false,
										false);

							} else {
								JSONObject rsObject = jsonObject
										.getJSONObject("result");

								// Each key is required: a missing one throws JSONException part
								// way through, leaving the fields set so far stored and the screen
								// still open.
								user.setUserId(rsObject.getInt("id"));
								user.setRoleId(rsObject.getInt("role_id"));
								user.setPatientId(rsObject.getInt("patient_id"));
								user.setFirstName(rsObject
										.getString("first_name"));
								user.setLastName(rsObject.getString("last_name"));
								user.setEmailId(rsObject.getString("email"));
								user.setPhone(rsObject.getString("mobile"));
								user.setProfilePic(rsObject.getString("profile_pic"));

								// Only callers that passed "Detail" receive RESULT_OK; otherwise
								// the screen finishes with the default result.
								if (getIntent().hasExtra("Detail")) {

									setResult(RESULT_OK);
									finish();
								} else {
									finish();
								}

							}

						} catch (JSONException e) {
							e.printStackTrace();

						} catch (Exception e) {
							new ShowDialog(Login.this).disPlayDialog(
									R.string.error, false, false);
						}

					}
				});

	}
	

	/**
	 * Google API client connection callbacks for g+ login
	 */
	GoogleApiClient.ConnectionCallbacks googleCallback = new GoogleApiClient.ConnectionCallbacks() {

		// A suspended connection is restarted at once.
		@Override
		public void onConnectionSuspended(int cause) {
			mGoogleApiClient.connect();

		}

		// Clears mSignin so later failures do not pop up resolution UI, then loads the profile in
		// the background.
		@Override
		public void onConnected(Bundle connectionHint) {
			mSignin = false;
			Log.d("aj", "beforeGooglePlusInfo() call");
			getGooleplusInfo();

		}
	};

	/**
	 * A resolution is started only when one exists, none is already marked in progress, and the
	 * user tapped the Google icon; the else branch, reached when there is no resolution or one is
	 * already in progress, clears the flag and reconnects.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.d("aj", "G+ connection failed");
		if (!mIntentInProgress && result.hasResolution()) {
			try {
				Log.d("aj", "G+ connection has rsolution");
				mIntentInProgress = true;
				if (mSignin) {
					Log.d("aj", "G+ connection mSignin is true");
					mSignin = false;
					// The outcome comes back to onActivityResult under RC_SIGN_IN, which
					// reconnects.
					result.startResolutionForResult(this, RC_SIGN_IN);
				}
			} catch (IntentSender.SendIntentException e) {
				Log.d("aj", "G+ exceptions");
				e.printStackTrace();
				mIntentInProgress = false;
				mGoogleApiClient.connect();
			}
		} else {
			Log.d("aj", "G+ connection mSignin is true");
			mIntentInProgress = false;
			mGoogleApiClient.connect();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Writes the active Facebook session into the bundle so onClickLogin can restore it from
		// savedInst.
		super.onSaveInstanceState(outState);
		Session session = Session.getActiveSession();
		Session.saveSession(session, outState);

	}

	/**
	 * Requests only the email permission; when a session exists that is neither opened nor closed
	 * it turns on token and request logging and opens it for reading, otherwise it opens a new
	 * active session with the login UI allowed.
	 */
	private void onclicklogin2() {
		List<String> permissions = new ArrayList<String>();
		permissions.add("email");
		Session session = Session.getActiveSession();

		if (session != null && !session.isOpened() && !session.isClosed()) {
			Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
			Settings.addLoggingBehavior(LoggingBehavior.REQUESTS);
			session.openForRead(new Session.OpenRequest(this).setPermissions(
					permissions).setCallback(statusCallback));
		} else {
			Session.openActiveSession(this, true, statusCallback);
		}
	}

	/**
	 * First opens or reopens the Facebook session with statusCallback, whose SessionStatusCallback
	 * handles the opened state.
	 */
	private void onClickLogin() {
		Log.d("check", "inside onclick login");

		List<String> permissions = new ArrayList<String>();
		permissions.add("email");

		Session session = Session.getActiveSession();

		if (session != null && !session.isOpened() && !session.isClosed()) {
			session.openForRead(new Session.OpenRequest(this).setPermissions(
					permissions).setCallback(statusCallback));
		} else {
			Session.openActiveSession(this, true, statusCallback);
		}

		// session still holds what was read before openActiveSession, so when no session was
		// active this block also runs and sets up a second session.
		if (session == null) {
			Log.d("check", "inside onclick seession null");
			Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
			Settings.addLoggingBehavior(LoggingBehavior.REQUESTS);
			// Restores the session saved by onSaveInstanceState when the activity was recreated.
			if (savedInst != null) {
				session = Session.restoreSession(this, null, statusCallback,
						savedInst);
				Log.d("check", "inside onclick login if");
			} else {
				Log.d("check", "inside onclick login else");
				session = new Session(this);

				Session.setActiveSession(session);

				// The inline callback requests the "me" profile once the session opens; if it does
				// not open, it retries openActiveSession without showing login UI.
				session.openForRead(new Session.OpenRequest(this)
						.setPermissions(permissions).setCallback(
								new Session.StatusCallback() {

									@Override
									public void call(Session session,
											SessionState state, Exception exception) {
										Log.e("check", state + ":" + exception);
										if (state.isOpened()) {
											Log.e("check", state + ":" + exception);
											Request.newMeRequest(session,
													new Request.GraphUserCallback() {

														@Override
														public void onCompleted(
																GraphUser user,
																Response response) {

															Log.e("check", ""
																	+ response);
															Log.e("check", ""
																	+ user);
															// A null user shows an empty-message dialog; a user
															// without an email gets nothing at all.
															if (user != null) {
																final JSONObject userJson = user
																		.getInnerJSONObject();
																if (userJson
																		.has("email")) {

																	try {

																		
																		id = user.getId();
																		
																		firstName = user.getFirstName();
																		lastName = user.getLastName();
																		usrEmail = userJson.getString(("email"));
																		// The profile image URL is built from the Facebook
																		// user id, asking for the large picture.
																		imageUrl = "http://graph.facebook.com/"
																				+ user.getId()
																				+ "/picture?type=large";
																		Log.d("check", "first name,last name,user_email,imageUrl from fb"+firstName+" "+lastName+" "+usrEmail+" "+imageUrl);													
																						// The profile is only staged here; login type 3 runs
																						// after OtpRegistration returns RESULT_OK.
																						startActivityForResult(
																								new Intent(
																										Login.this,OtpRegistration.class)
																										.putExtra(
																												"otp",
																												true),
																								OTP_REGISTRATION_CODE_FB);

																					} catch (JSONException e) {
																						e.printStackTrace();
																					}

																				}
																			} else {
																				new ShowDialog(
																						Login.this)
																						.disPlayDialog(
																								"",
																								false,
																								false);
																			}
																	}

														
														}).executeAsync();
									} else {
										Session.openActiveSession(Login.this,
												false, statusCallback);

									}

								}
							}));
		}
	} else{
		// Reopens using a new SessionStatusCallback instance rather than the statusCallback field.
		Session.openActiveSession(this, true,
				new SessionStatusCallback());
		Log.d("check", "inside onclick login else session not null");
	}

}


@Override
protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
	Log.d("check","inside onsctivity result");
	if (requestCode == RC_SIGN_IN) {

		// A cancelled resolution ends the sign-in attempt and hides the spinner; either way the
		// client reconnects unless a connection is already underway.
		if (responseCode != RESULT_OK) {
			mSignin = false;
			dialog.dismiss();
		}

		mIntentInProgress = false;
		Log.d("check","inside onsctivity result sign in");
		if (!mGoogleApiClient.isConnecting()) {
			mGoogleApiClient.connect();
		}
	} else if (requestCode == OTP_REGISTRATION_CODE_FB) {

		// Only a confirmed OTP sends the saved Facebook profile; viewBtn is re-enabled by login.
		if (responseCode == RESULT_OK) {
			Log.d("check","inside onsctivity result fb");
			login(viewBtn, 3);

		}

	} else if (requestCode == OTP_REGISTRATION_CODE_G) {

		if (responseCode == RESULT_OK) {
			Log.d("check","inside onsctivity result gplus");
			login(viewBtn, 2);
		}

	} else {
		// Codes from the Facebook login screen land here, so an active session must exist at this
		// point.
		Session.getActiveSession().onActivityResult(this, requestCode,
				responseCode, intent);
		Log.d("check","inside onsctivity result");
	}
}

/**
 * Reads the Google profile off the main thread into the shared fields, then asks for OTP
 * confirmation on the main thread.
 */
private void getGooleplusInfo() {

	new AsyncTask<Void, Void, Void>() {

		boolean isError = false;

		@Override
		protected void onPostExecute(Void result) {
			// Dismisses the spinner shown when the Google icon was tapped.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Any failure, including a missing name or image, which throws inside the try, ends in
			// the same access-details error.
			if (isError) {
				new ShowDialog(Login.this).disPlayDialog("Accees datails error", false, false);
			} else {
				Log.d("aj", "g+ no error");
				// The network is checked again before the OTP screen opens; offline, only a
				// message is shown.
				if (new Connectivity(Login.this).isNetworkAvailable()) {
					startActivityForResult(new Intent(Login.this,
							OtpRegistration.class).putExtra("otp", true),
							OTP_REGISTRATION_CODE_G);
				} else {
					new ShowDialog(Login.this).disPlayDialog(
							R.string.internet, false, false);
				}
			}
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {

				// A null current person, e.g. when the profile cannot be read, is treated as an
				// error.
				if (Plus.PeopleApi
						.getCurrentPerson(mGoogleApiClient) != null) {
					Person currentPerson = Plus.PeopleApi
							.getCurrentPerson(mGoogleApiClient);

					String personName = currentPerson.getDisplayName();
					id = currentPerson.getId();

					Person.Name pname = currentPerson.getName();

					firstName = pname.getGivenName();
					lastName = pname.getFamilyName();

					// The two names are joined with no space; the result is used only in the log
					// line.
					String fullName = pname.getGivenName()
							+ pname.getFamilyName();

					// The email is taken from the account name the client signed in with.
					usrEmail = Plus.AccountApi
							.getAccountName(mGoogleApiClient);

					imageUrl = currentPerson.getImage().getUrl();

					Log.e("GGGGGGGGGGGGG" + id, "Name: " + personName
							+ "imageUrl:" + imageUrl + ", plusProfile:"
							+ ", email: " + usrEmail + ",Name1:" + fullName);

				} else {
					isError = true;
					Log.e("Invalid",
							"Person information is null");
				}

			} catch (Exception e) {
				e.printStackTrace();
				isError = true;
			}
			return null;
		}
	}.execute();
}

@Override
protected void onStop() {
	// Runs whenever the screen is hidden, including when OtpRegistration opens, so both sessions
	// are gone by the time login sends the saved fields.
	super.onStop();
	Session session=	Session.getActiveSession();
	if(session!=null){
	Session.getActiveSession().removeCallback(statusCallback);
	session.closeAndClearTokenInformation();
	}
	
	if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
		// Clearing the default account makes the next Google tap ask for an account again.
		Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
		mGoogleApiClient.disconnect();
	}
}	

@Override
public boolean onTouchEvent(MotionEvent event) {

	// Touches that no child view consumes hide the keyboard.
	suspendKeyPad();
	return super.onTouchEvent(event);
}

public void suspendKeyPad() {

	try {
		// hide key pad
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// When no view has focus, getCurrentFocus returns null; the exception is swallowed and
		// nothing happens.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

	} catch (Exception e) {
	}
}
/**
 * session status callback fb login
 *
 */
private class SessionStatusCallback implements Session.StatusCallback {

	/**
	 * Acts only on the opened state: it fetches the "me" profile and ignores answers for a session
	 * that is no longer the active one.
	 */
	@Override
	public void call(final Session session, SessionState state,
			Exception exception) {
		if (state.isOpened()) {
			Request request = Request.newMeRequest(session,
					new Request.GraphUserCallback() {
						// callback after Graph API response with user
						// object
						@Override
						public void onCompleted(final GraphUser user,
								Response response) {

							Log.e("@@@@@@@@@@@SessionStatusCallback", ""
									+ response);
							// Answers for a session that has since been replaced are dropped.
							if (session == Session.getActiveSession()) {
								Log.d("aj","SessionStatusCallback getActiveSession");
								if (user != null) {

									Log.d("aj","SessionStatusCallback user is not null");
									final JSONObject userJson = user
											.getInnerJSONObject();
									Log.d("aj","SessionStatusCallback obj is not null");
									// A user without an email is skipped silently; no OTP screen
									// opens.
									if (userJson.has("email")) {

										Log.d("aj","SessionStatusCallback email is not null");
										try {
											id = user.getId();
											Log.d("aj","SessionStatusCallback after getId");
											firstName = user
													.getFirstName();
											Log.d("aj","SessionStatusCallback after getFirstName");
											lastName = user
													.getLastName();
											Log.d("aj","SessionStatusCallback after getLastName");
											// The email is read as a generic Graph property and
											// converted with toString.
											usrEmail = user.getProperty("email").toString();																																						
											imageUrl = "http://graph.facebook.com/"
													+ user.getId()
													+ "/picture?type=large";
											Log.d("aj","SessionStatusCallback imageUrl"+imageUrl);
											Log .d("aj","SessionStatusCallback firstName"+firstName);
											// Starts the same OTP confirmation as the inline
											// callback; login type 3 follows only on RESULT_OK.
											startActivityForResult(
														new Intent(
																Login.this,
																OtpRegistration.class)
																.putExtra(
																		"otp",
																		true),
																OTP_REGISTRATION_CODE_FB);
										} catch (Exception e) {
											Log.d("aj","SessionStatusCallback Exception");
											e.printStackTrace();
										}
										
									}
								} else {
									// Reached when the Graph user is null; the dialog shows an
									// empty message.
									Log.d("aj","SessionStatusCallback obj hasNot(email)");
									new ShowDialog(Login.this)
											.disPlayDialog("", false,
													false);
								}
							}
							// Checked separately from the user branch, so an error dialog can
							// follow the one above.
							if (response.getError() != null) {

								new ShowDialog(Login.this).disPlayDialog(
										"" + response.getError(), false,
										false);
							}
						}
					});
			request.executeAsync();
		}
	}
}
/**
 * Computes a SHA digest of each signing certificate, Base64-encodes it (DEFAULT mode adds a
 * trailing newline) and logs it; returns the last hash, or null when the package lookup or the
 * digest fails.
 */
public static String printKeyHash(Activity context) {
	PackageInfo packageInfo;
	String key = null;
	try {

		// getting application package name, as defined in manifest
		String packageName = context.getApplicationContext()
				.getPackageName();

		// Retriving package info
		packageInfo = context.getPackageManager().getPackageInfo(
				packageName, PackageManager.GET_SIGNATURES);

		Log.e("Package Name=", context.getApplicationContext()
				.getPackageName());

		for (Signature signature : packageInfo.signatures) {
			MessageDigest md = MessageDigest.getInstance("SHA");
			md.update(signature.toByteArray());
			key = new String(Base64.encode(md.digest(), Base64.DEFAULT));

			Log.e("Key Hash=", key);
		}
	} catch (PackageManager.NameNotFoundException e1) {
		Log.e("Name not found", e1.toString());
	}

	catch (NoSuchAlgorithmException e) {
		Log.e("No such an algorithm", e.toString());
	} catch (Exception e) {
		Log.e("Exception", e.toString());
	}

	return key;
}

/**
 * Back does not close the screen directly; it asks whether to continue as a guest.
 */
@Override
public void onBackPressed() {		
	showPipDialoge();
}

@SuppressLint("NewApi")
public  void showPipDialoge() {
	try {
		AlertDialog.Builder builder;
		// The Holo panel theme needs API 11, hence the version check and the NewApi suppression.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(this,
					android.R.style.Theme_Holo_Light_Panel);
		} else {
			builder = new AlertDialog.Builder(this);
		}
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(R.string.app_name);
		builder.setMessage("would you like to proceed as guest user??")
				.setCancelable(false)
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.cancel();
							}
						})
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.cancel();
								// "Yes" finishes the screen like the guest option; "No" only
								// closes the dialog. Any exception while building the dialog is
								// ignored, and back then does nothing.
								finish();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	} catch (Exception e) {

	}
}
}
