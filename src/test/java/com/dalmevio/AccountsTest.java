/*
 * Drives the account screens with Robolectric against the StandInServer store. Each test seeds
 * users or UserInfo, clicks the real views, waits with waitFor for answers that arrive in the
 * background, and then checks the dialogs shown and what UserInfo and the store hold. The helpers
 * at the end make emails and mobile numbers unique with System.nanoTime, so tests that share one
 * store don't collide. They also read OTPs, mails and uploaded files back out of the store.
 */
package com.dalmevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.example.medicinework.InternetActivity;
import com.example.medicinework.LoginActivity;
import com.example.medicinework.MainActivity;
import com.example.medicinework.UploadPrescriptionActivity;
import com.facebook.Session;

import homescreen.HomeScreenActivity;
import login.ManageProfile;
import password.ChangePassword;
import password.ForgotPassword;
import signup.OtpRegistration;
import signup.SignUp;
import standin.StandInServer;
import testsupport.AppTest;
import util.UserInfo;

/** Accounts: log in (email, Facebook, Google+), OTP, sign-up, forgotten password, profile, logout. */
public class AccountsTest extends AppTest {

	@Test
	public void logsInWithEmailAndPasswordAndReturnsOk() throws Exception {
		String email = unique("ann") + "@mail.example";
		int id = addUser(email, "secret1", "Ann", 41);
		// Login is started with the "Detail" extra set to "true", as signInThroughOtp does. Both
		// tests then expect Login to finish with RESULT_OK.
		Login login = Robolectric.buildActivity(Login.class, new Intent(context(), Login.class).putExtra("Detail", "true"))
				.setup().get();

		// An address without '@' fails the local check, so the validemail dialog is already there
		// without waiting.
		logIn(login, "ann.mail.example", "secret1");
		assertTrue(latestDialogText().contains(login.getString(R.string.validemail)));
		// A wrong password needs the server's answer, hence waitFor. The screen must stay open.
		logIn(login, email, "wrong-one");
		waitFor(() -> latestDialogText().contains("Wrong password"));
		assertFalse(login.isFinishing());

		ConnectivityManager network = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		// With a null active network the app treats the device as offline, and login is expected
		// to open InternetActivity. The network is restored so that the next attempt reaches the
		// server.
		shadowOf(network).setActiveNetworkInfo(null);
		logIn(login, email, "secret1");
		assertEquals(InternetActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		shadowOf(network).setActiveNetworkInfo(online);

		// A successful login finishes with RESULT_OK and stores the user id, the patient id 41
		// that addUser gave, and the first name.
		logIn(login, email, "secret1");
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		UserInfo user = new UserInfo(login);
		assertEquals(id, user.getUserId());
		assertEquals(41, user.getPatientId());
		assertEquals("Ann", user.getFirstName());
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		// The home screen's logout1 is expected to reset the stored password to "".
		home.findViewById(R.id.logout1).performClick();
		assertEquals("", user.getPassword());
	}

	@Test
	public void logsInWithFacebookAndGooglePlusAfterTheOtpStep() throws Exception {
		String fbId = unique("fb"), gId = unique("g");
		// Each sign-in identity (id, name, email) is supplied through system properties. The ids
		// are unique per run, so every run creates new accounts that userWith can find.
		System.setProperty("signin.facebook.id", fbId);
		System.setProperty("signin.facebook.name", "Fay Book");
		System.setProperty("signin.facebook.email", fbId + "@mail.example");
		System.setProperty("signin.google.id", gId);
		System.setProperty("signin.google.name", "Gus Plus");
		System.setProperty("signin.google.email", gId + "@mail.example");
		try {
			// a session left from an earlier Facebook login in this process
			Session.setActiveSession(new Session(context()));
			signInThroughOtp(R.id.fb_icon_test_login_test_new);
			// Only the first word of the full name "Fay Book" is expected as the first name.
			assertEquals("Fay", new UserInfo(context()).getFirstName());
			// The account made for this sign-in is looked up by its facebookid and must carry the
			// supplied email.
			assertEquals(fbId + "@mail.example", userWith("facebookid", fbId).getString("email"));

			signInThroughOtp(R.id.google_icon_test_login_test_new);
			assertEquals("Gus", new UserInfo(context()).getFirstName());
			assertEquals(gId + "@mail.example", userWith("googleplusid", gId).getString("email"));
		} finally {
			// All six properties are cleared, even when an assertion fails, so that later tests in
			// the same JVM don't pick them up. The "signin." prefix is added back in the loop.
			for (String key : new String[] { "facebook.id", "facebook.name", "facebook.email", "google.id", "google.name",
					"google.email" }) {
				System.clearProperty("signin." + key);
			}
		}
	}

	@Test
	public void verifiesTheMobileByOtpThenOpensSignUp() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.tvRegisterNow_login_test_new).performClick();
		OtpRegistration otp = follow(login, OtpRegistration.class);
		String mobile = mobile();

		// Five digits fail the mobile check, and the validmobile dialog appears at once.
		setText(otp, R.id.email, "98765");
		otp.findViewById(R.id.btn_login).performClick();
		assertTrue(latestDialogText().contains(otp.getString(R.string.validmobile)));

		Dialog dialog = requestOtp(otp, mobile);
		String right = lastOtp(mobile);
		// The entered code is sure to be wrong: if the real OTP is "0000" the test enters "1111",
		// otherwise "0000".
		enterOtp(dialog, right.equals("0000") ? "1111" : "0000");
		waitFor(() -> latestDialogText().contains("Wrong OTP"));
		assertFalse(otp.isFinishing());

		// Cancelling the OTP dialog is expected to finish OtpRegistration and go back to Login.
		requestOtp(otp, mobile).findViewById(R.id.ivCancel_alert).performClick();
		idle();
		assertTrue(otp.isFinishing());
		Login again = follow(otp, Login.class);

		again.findViewById(R.id.tvRegisterNow_login_test_new).performClick();
		OtpRegistration otp2 = follow(again, OtpRegistration.class);
		// The right OTP finishes the screen and opens SignUp with the verified mobile already
		// filled in.
		enterOtp(requestOtp(otp2, mobile), lastOtp(mobile));
		waitFor(otp2::isFinishing);
		SignUp signUp = follow(otp2, SignUp.class);
		assertEquals(mobile, ((TextView) signUp.findViewById(R.id.phone)).getText().toString());
	}

	@Test
	public void signsUpWithIdProofAndPictureThenLogsIn() throws Exception {
		String email = unique("sam") + "@mail.example";
		// SignUp is built directly, so the phone that the OTP step would store is placed in
		// UserInfo first.
		new UserInfo(context()).setPhone(mobile());
		SignUp signUp = Robolectric.buildActivity(SignUp.class).setup().get();
		setText(signUp, R.id.name, "Sam");
		setText(signUp, R.id.name1, "Upton");
		setText(signUp, R.id.email, email);
		setText(signUp, R.id.password, "secret7");
		// The confirmation differs from the password, so the mismatch dialog is expected first.
		setText(signUp, R.id.Confirmpassword, "secret8");
		signUp.findViewById(R.id.btn_signUp).performClick();
		assertTrue(latestDialogText().contains("Password and confirm password do not match"));
		setText(signUp, R.id.Confirmpassword, "secret7");
		setText(signUp, R.id.referal, "FRIEND10");
		signUp.findViewById(R.id.btn_signUp).performClick();
		// With the passwords fixed, the next block is the missing ID proof.
		assertTrue(latestDialogText().contains("Please select 1 Id Proof"));

		// A picker whose provider answers no row leaves the ID proof unselected.
		signUp.findViewById(R.id.uploadId).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ivGallery_uploadimage_selection_new).performClick();
		IntentForResult none = shadowOf(signUp).getNextStartedActivityForResult();
		shadowOf(signUp).receiveResult(none.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.example/1")));
		assertEquals("ID proof", ((TextView) signUp.findViewById(R.id.uploadId)).getText().toString());

		// The picture is 200 pixels square and the ID proof 300, so the two uploads are different
		// files.
		pickImage(signUp, R.id.uploadImage, 200);
		pickImage(signUp, R.id.uploadId, 300);
		signUp.findViewById(R.id.btn_signUp).performClick();
		waitFor(signUp::isFinishing);

		UserInfo user = new UserInfo(signUp);
		JSONObject stored = userWith("email", email);
		assertEquals(stored.getInt("id"), user.getUserId());
		assertEquals(stored.getInt("patient_id"), user.getPatientId());
		assertEquals(stored.getString("profile_pic"), user.getProfilePic());
		assertEquals("FRIEND10", stored.getString("referral_code"));
		for (String image : new String[] { stored.getString("profile_pic"), stored.getString("photo_id") }) {
			// The last path segment of each stored image name is the key under which the store
			// kept the bytes. For ".../x/abc.jpg" the key is "abc.jpg". A positive decoded width
			// shows that a real JPEG arrived.
			byte[] bytes = StandInServer.store.uploaded(image.substring(image.lastIndexOf('/') + 1));
			assertTrue(image, ImageIO.read(new java.io.ByteArrayInputStream(bytes)).getWidth() > 0);
		}

		Login login = Robolectric.buildActivity(Login.class).setup().get();
		// The new account must also work through the ordinary login.
		logIn(login, email, "secret7");
		waitFor(login::isFinishing);
		assertEquals(stored.getInt("id"), new UserInfo(login).getUserId());

		// The shop's Sign up link leads to this sign-up, so the shop's login takes the account too.
		new UserInfo(login).clear();
		LoginActivity shopLogin = Robolectric.buildActivity(LoginActivity.class).setup().get();
		setText(shopLogin, R.id.nameEdit, email);
		setText(shopLogin, R.id.passEdit, "secret7");
		shopLogin.findViewById(R.id.loginView).performClick();
		waitFor(shopLogin::isFinishing);
		// follow checks that the shop login went on to UploadPrescriptionActivity.
		follow(shopLogin, UploadPrescriptionActivity.class);
	}

	@Test
	public void signUpTakesTheCameraPictureAfterTheScreenIsRecreated() throws Exception {
		ActivityController<SignUp> screen = Robolectric.buildActivity(SignUp.class).setup();
		screen.get().findViewById(R.id.uploadId).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ivCamera_uploadimage_selection_new).performClick();
		IntentForResult capture = shadowOf(screen.get()).getNextStartedActivityForResult();
		// The screen is re-created between starting the camera and getting its result, and the
		// result carries no data. The label must still change to "image selected".
		screen.recreate();
		shadowOf(screen.get()).receiveResult(capture.intent, Activity.RESULT_OK, null);
		assertEquals("image selected", ((TextView) screen.get().findViewById(R.id.uploadId)).getText().toString());
	}

	@Test
	public void forgotPasswordAnswersKnownAndUnknownEmails() throws Exception {
		String email = unique("kim") + "@mail.example";
		addUser(email, "old-secret", "Kim", 7);
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.tvForgotPwd_login_test_new).performClick();
		ForgotPassword forgot = follow(login, ForgotPassword.class);

		// An empty email fails the local check before any request is sent.
		forgot.findViewById(R.id.btn_login).performClick();
		assertTrue(latestDialogText().contains(forgot.getString(R.string.validemail)));
		setText(forgot, R.id.email, "nobody-" + email);
		forgot.findViewById(R.id.btn_login).performClick();
		// An address that is not registered gets the server's "not registered" answer.
		waitFor(() -> latestDialogText().contains("not registered"));
		setText(forgot, R.id.email, email);
		forgot.findViewById(R.id.btn_login).performClick();
		waitFor(() -> latestDialogText().contains("A new password has been sent to " + email));
		// The known address is expected to leave one record in the store's mails with that address
		// as "to".
		assertTrue(StandInServer.store.json("mails").contains("\"to\":\"" + email + "\""));
	}

	@Test
	public void homeDropdownOpensManageProfileWithTheUsersName() throws Exception {
		loggedIn("Mia", "Stone", 12);
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		home.findViewById(R.id.menuRight).performClick();
		// menuRight opens the dropdown, and viewProfile in it opens ManageProfile with the first
		// and last names joined by a space.
		home.findViewById(R.id.viewProfile).performClick();
		ManageProfile profile = follow(home, ManageProfile.class);
		assertEquals("Mia Stone", ((TextView) profile.findViewById(R.id.name)).getText().toString());

		// ChangePassword is only checked for its title, built on its own.
		ChangePassword change = Robolectric.buildActivity(ChangePassword.class).setup().get();
		assertTrue(text(change.getWindow().getDecorView()).contains("Change password"));
	}

	@Test
	public void logoutFromHeaderDrawerAndShopClearsTheUser() throws Exception {
		loggedIn("Dee", "Doc", 0);
		// This role id is set only for this first logout, which uses the header's logout. A new
		// home screen is then expected to hide doctorProfileLay.
		new UserInfo(context()).setRoleId(3);
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		home.findViewById(R.id.menuRight).performClick();
		home.findViewById(R.id.logout).performClick();
		assertTrue(home.isFinishing());
		HomeScreenActivity next = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		assertEquals(View.GONE, next.findViewById(R.id.doctorProfileLay).getVisibility());
		// After logout the name field is expected to show a single space.
		assertEquals(" ", ((TextView) next.findViewById(R.id.userName)).getText().toString());

		loggedIn("Lou", "Gray", 33);
		HomeScreenActivity home2 = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		// logout1 is shown while a user is stored and hidden again after it is used.
		assertEquals(View.VISIBLE, home2.findViewById(R.id.logout1).getVisibility());
		home2.findViewById(R.id.logout1).performClick();
		assertTrue(home2.isFinishing());
		HomeScreenActivity home3 = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		assertEquals(View.GONE, home3.findViewById(R.id.logout1).getVisibility());
		assertEquals(" ", ((TextView) home3.findViewById(R.id.userName)).getText().toString());

		loggedIn("Lou", "Gray", 33);
		MainActivity shop = Robolectric.buildActivity(MainActivity.class).setup().get();
		// In the shop, clicking contactUs is expected to clear the stored user: both ids become 0
		// and the first name becomes empty.
		shop.findViewById(R.id.contactUs).performClick();
		UserInfo user = new UserInfo(shop);
		assertEquals(0, user.getPatientId());
		assertEquals(0, user.getUserId());
		assertEquals("", user.getFirstName());
	}

	// --- helpers ---

	/** Signs in with a social icon, verifies a new mobile in the OTP screen Login starts, and hands its result back. */
	private void signInThroughOtp(int icon) throws Exception {
		Login login = Robolectric.buildActivity(Login.class, new Intent(context(), Login.class).putExtra("Detail", "true"))
				.setup().get();
		login.findViewById(icon).performClick();
		// The social sign-in answers in the background, so the test waits until Login has started
		// an activity for a result.
		waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
		IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
		assertFalse(login.isFinishing());
		// OtpRegistration is built from the exact intent that Login started, so it gets Login's
		// extras.
		OtpRegistration otp = Robolectric.buildActivity(OtpRegistration.class, started.intent).setup().get();
		String mobile = mobile();
		enterOtp(requestOtp(otp, mobile), lastOtp(mobile));
		waitFor(otp::isFinishing);
		// The two activities are built separately, so OtpRegistration's result code and intent are
		// handed back to Login by hand.
		shadowOf(login).receiveResult(started.intent, shadowOf(otp).getResultCode(), shadowOf(otp).getResultIntent());
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
	}

	/**
	 * Fills in both fields and clicks the login button, without waiting for an answer.
	 */
	private static void logIn(Login login, String email, String password) {
		setText(login, R.id.etEmail_login_test_new, email);
		setText(login, R.id.etPwd_login_test_new, password);
		login.findViewById(R.id.llLogin_login_test_new).performClick();
	}

	private static Dialog requestOtp(OtpRegistration otp, String mobile) {
		setText(otp, R.id.email, mobile);
		// The dialog shown before the click is remembered, so the wait accepts only a new dialog
		// that has the OTP field. An error dialog without that field keeps it waiting.
		Dialog before = ShadowDialog.getLatestDialog();
		otp.findViewById(R.id.btn_login).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.etOtp_alert) != null);
		return ShadowDialog.getLatestDialog();
	}

	private static void enterOtp(Dialog dialog, String code) {
		((TextView) dialog.findViewById(R.id.etOtp_alert)).setText(code);
		dialog.findViewById(R.id.ivVerify_alert).performClick();
		// idle() runs only the work the click has posted. Callers that need the server's answer
		// wait for it themselves.
		idle();
	}

	/** The OTP the server made last for the number (a test reads it where an SMS would bring it). */
	private static String lastOtp(String mobile) throws Exception {
		JSONArray otps = new JSONArray(StandInServer.store.json("otps"));
		String otp = null;
		// Every matching entry overwrites the one before, so the last entry for the number in the
		// array wins. A number that has none returns null.
		for (int i = 0; i < otps.length(); i++) {
			if (mobile.equals(otps.getJSONObject(i).getString("mobile"))) {
				otp = otps.getJSONObject(i).getString("otp");
			}
		}
		return otp;
	}

	/** Picks a fresh JPEG of the given size from the "gallery" for one of SignUp's upload buttons. */
	private static void pickImage(SignUp signUp, int button, int size) throws Exception {
		// Inserts a MediaStore row, reads its DATA path, writes a JPEG there and feeds that row's
		// Uri to SignUp through the gallery choice in the picker dialog.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, unique("pick") + ".jpg");
		Uri uri = context().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		File file;
		try (Cursor row = context().getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			row.moveToFirst();
			file = new File(row.getString(0));
		}
		// The folder behind the DATA path may not exist yet.
		file.getParentFile().mkdirs();
		// A new BufferedImage is all black, and a size of 200 gives a 200 by 200 picture.
		ImageIO.write(new java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", file);
		signUp.findViewById(button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ivGallery_uploadimage_selection_new).performClick();
		IntentForResult pick = shadowOf(signUp).getNextStartedActivityForResult();
		shadowOf(signUp).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
	}

	private static int addUser(String email, String password, String firstName, int patientId) throws Exception {
		// The store gives the new row its id, which is returned. The role id 7 is the same one
		// loggedIn sets.
		return new JSONObject(StandInServer.store.addJson("users", new JSONObject().put("role_id", 7).put("patient_id", patientId)
				.put("first_name", firstName).put("last_name", "Test").put("email", email).put("mobile", mobile())
				.put("password", password).put("profile_pic", "").toString())).getInt("id");
	}

	private static JSONObject userWith(String field, String value) throws Exception {
		JSONArray users = new JSONArray(StandInServer.store.json("users"));
		for (int i = 0; i < users.length(); i++) {
			// optString turns a missing field into "", so rows without the field are skipped
			// rather than throwing.
			if (value.equals(users.getJSONObject(i).optString(field))) {
				return users.getJSONObject(i);
			}
		}
		throw new AssertionError("no user with " + field + " " + value);
	}

	/**
	 * Writes the user straight into UserInfo without the server. The user id is patientId + 100,
	 * so a patient id of 12 gives 112 and a patient id of 0 gives 100.
	 */
	private static void loggedIn(String first, String last, int patientId) {
		UserInfo user = new UserInfo(context());
		user.setUserId(patientId + 100);
		user.setRoleId(7);
		user.setPatientId(patientId);
		user.setFirstName(first);
		user.setLastName(last);
	}

	private static void setText(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static String latestDialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Before any dialog has been shown this gives "", so a contains check fails as an
		// assertion and not with a NullPointerException.
		return dialog == null ? "" : text(dialog.getWindow().getDecorView());
	}

	private static String unique(String prefix) {
		// The prefix "ann" and a nanoTime of 123456789 give "ann123456789".
		return prefix + System.nanoTime();
	}

	private static String mobile() {
		// This is "9" followed by the last nine digits of nanoTime, zero-padded: 12345678901234
		// gives "9678901234" and 42 gives "9000000042", so there are always ten digits.
		return "9" + String.format("%09d", System.nanoTime() % 1000000000L);
	}
}
