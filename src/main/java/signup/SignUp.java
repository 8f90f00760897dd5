/*
 * Collects a new user's first and last name, email, password with confirmation, referral code and
 * the phone number already held in UserInfo, lets the user attach a profile picture and an ID
 * proof from the camera or gallery, and posts everything as a multipart form from a background
 * task. The two upload buttons set isProfileImg before opening the picker dialog, and
 * onActivityResult reads that flag to decide whether the returned file path lands in ImagePath or
 * IdPath. The flag and the camera URI are kept across recreation through the saved instance state.
 * The sign-up button checks the fields in a fixed order and starts SigningUp only once an ID proof
 * is chosen and the network is up. On a good reply the server's user record is written into
 * UserInfo, the static error field becomes "false" and the screen closes; back navigation goes to
 * OtpRegistration instead.
 */
package signup;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevio.R;

import dialog.ShowDialog;

import entity.Connectivity;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import util.UserInfo;

public class SignUp extends Activity {
	FontSizes sizes;
	CustomTypeFace typeFace;
	EditText fname, lname, email, password, referral, confirmPwd;
	TextView phone, uploadId, uploadImage;
	/**
	 * Filesystem paths taken from the media store DATA column; empty means nothing chosen. IdPath
	 * must be non-empty before the sign-up task can start, while the profile image is optional and
	 * its part is written only when ImagePath is non-empty.
	 */
	String ImagePath="", IdPath="";
	/**
	 * Static status shared without an instance: set to "true" when the task starts and on every
	 * failure, and to "false" only after the server accepts the sign-up.
	 */
	public static String error;
	/**
	 * Media store row created just before the camera starts; the camera writes the picture into it
	 * and the result handler queries its file path.
	 */
	Uri mCapturedImageURI;
	/**
	 * True for the profile picture, false for the ID proof; stays null until an upload button is
	 * pressed or a saved state restores it.
	 */
	private Boolean isProfileImg;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);

		sizes = new FontSizes(getResources().getDisplayMetrics());
		typeFace = new CustomTypeFace(this);
		// Only set on recreation; both values are needed by onActivityResult, which can run after
		// the activity is rebuilt behind the camera.
		if (savedInstanceState != null) {
			mCapturedImageURI = savedInstanceState.getParcelable("capturedImageUri");
			isProfileImg = (Boolean) savedInstanceState.getSerializable("isProfileImg");
		}

		setGUI();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera app may outlive this screen; its picture is read back through these.
		outState.putParcelable("capturedImageUri", mCapturedImageURI);
		outState.putSerializable("isProfileImg", isProfileImg);
	}

	/**
	 * Must run after setContentView: looks up the views, applies the Arial typefaces and the
	 * FontSizes sizes and paddings so text scales with the display metrics, adjusts margins, and
	 * installs the three click listeners.
	 */
	void setGUI() {
		LinearLayout loginLay = (LinearLayout) findViewById(R.id.loginLay);
		LinearLayout loginLay1 = (LinearLayout) findViewById(R.id.loginLay1);
		LinearLayout nameLay1 = (LinearLayout) findViewById(R.id.nameLay1);

		LinearLayout emailLay = (LinearLayout) findViewById(R.id.emailLay);
		LinearLayout passLay = (LinearLayout) findViewById(R.id.passwordLay);
        LinearLayout referralLay = (LinearLayout)findViewById(R.id.referalLay);
        LinearLayout ConfirmPassLay = (LinearLayout)findViewById(R.id.ConfirmpasswordLay);
        LinearLayout UploadImageLay = (LinearLayout)findViewById(R.id.uploadImageLay);

		ImageView menu = (ImageView) findViewById(R.id.menu);
		ImageView logo = (ImageView) findViewById(R.id.logo);

		menu.setVisibility(View.GONE);

		TextView header = (TextView) findViewById(R.id.header);
		header.setVisibility(View.INVISIBLE);
		TextView txtLogin = (TextView) findViewById(R.id.loginTxt);

		TextView emailHint = (TextView) findViewById(R.id.emailHint);
		
		TextView nameHint = (TextView) findViewById(R.id.nameHint);
		TextView nameHint1 = (TextView) findViewById(R.id.nameHint1);

		TextView phoneHint = (TextView) findViewById(R.id.phoneHint);
		TextView passHint = (TextView) findViewById(R.id.passHint);
		TextView btnSignUp = (TextView) findViewById(R.id.btn_signUp);
		TextView signup1 = (TextView) findViewById(R.id.signup);
        TextView referralHint = (TextView)findViewById(R.id.referalHint);

        TextView confirmPasswordHint = (TextView)findViewById(R.id.ConfirmpassHint);
        uploadImage = (TextView) findViewById(R.id.uploadImage);
        uploadId = (TextView) findViewById(R.id.uploadId);

		fname = (EditText) findViewById(R.id.name);
		lname = (EditText) findViewById(R.id.name1);
		email = (EditText) findViewById(R.id.email);
		phone = (TextView) findViewById(R.id.phone);
		password = (EditText) findViewById(R.id.password);
        referral = (EditText)findViewById(R.id.referal);
        confirmPwd = (EditText)findViewById(R.id.Confirmpassword);


		header.setTypeface(CustomTypeFace.ARIAL);
		txtLogin.setTypeface(CustomTypeFace.ARIAL);
		emailHint.setTypeface(CustomTypeFace.ARIAL);
		passHint.setTypeface(CustomTypeFace.ARIAL);
		btnSignUp.setTypeface(CustomTypeFace.ARIAL);
		nameHint.setTypeface(CustomTypeFace.ARIAL);

		nameHint1.setTypeface(CustomTypeFace.ARIAL);
		phoneHint.setTypeface(CustomTypeFace.ARIAL);
        confirmPwd.setTypeface(CustomTypeFace.ARIAL);
		confirmPasswordHint.setTypeface(CustomTypeFace.ARIAL);
		signup1.setTypeface(CustomTypeFace.ARIAl_BOLD);
        uploadImage.setTypeface(CustomTypeFace.ARIAl_BOLD);
        uploadId.setTypeface(CustomTypeFace.ARIAl_BOLD);

		email.setTypeface(CustomTypeFace.ARIAL);
		password.setTypeface(CustomTypeFace.ARIAL);
        referral.setTypeface(CustomTypeFace.ARIAL);
		referralHint.setTypeface(CustomTypeFace.ARIAL);
		fname.setTypeface(CustomTypeFace.ARIAL);
		lname.setTypeface(CustomTypeFace.ARIAL);
		phone.setTypeface(CustomTypeFace.ARIAL);

		header.setTextSize(sizes.getLargeFontSize());
		txtLogin.setTextSize(sizes.getMediumFontSize());
		emailHint.setTextSize(sizes.getSmallFontSize());
		passHint.setTextSize(sizes.getSmallFontSize());
		nameHint.setTextSize(sizes.getSmallFontSize());
		nameHint1.setTextSize(sizes.getSmallFontSize());
		phoneHint.setTextSize(sizes.getSmallFontSize());
		btnSignUp.setTextSize(sizes.getSmallFontSize());
        uploadImage.setTextSize(sizes.getSmallFontSize());
        uploadId.setTextSize(sizes.getSmallFontSize());
		signup1.setTextSize(sizes.getSmallFontSize());
		email.setTextSize(sizes.getSmallFontSize());
		password.setTextSize(sizes.getSmallFontSize());
		confirmPasswordHint.setTextSize(sizes.getSmallFontSize());
		confirmPwd.setTextSize(sizes.getSmallFontSize());
		referralHint.setTextSize(sizes.getSmallFontSize());
        referral.setTextSize(sizes.getSmallFontSize());
		fname.setTextSize(sizes.getSmallFontSize());
		lname.setTextSize(sizes.getSmallFontSize());
		phone.setTextSize(sizes.getSmallFontSize());

		// The phone number is not typed here; it comes from UserInfo into a TextView, and the
		// sign-up check below still requires it to be exactly 10 characters.
		phone.setText(new UserInfo(this).getPhone());
		//Padding
		logo.setPadding(sizes.getPadding(), 0, 0, 0);
		header.setPadding(sizes.getMediumPadding(), sizes.getPadding(), sizes.getMediumPadding(), sizes.getPadding());
		txtLogin.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		btnSignUp.setPadding(sizes.getPadding() * 2, sizes.getMediumPadding(), sizes.getPadding() * 2, sizes.getMediumPadding());
		
		fname.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		lname.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		email.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		phone.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		password.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());

		confirmPasswordHint.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		confirmPwd.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		referralHint.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
        referral.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());

		signup1.setPadding(0, sizes.getSmallPadding(), 0, sizes.getPadding());
        uploadImage.setPadding(sizes.getSmallPadding(), sizes.getMediumPadding(), sizes.getSmallPadding(), sizes.getMediumPadding());
        uploadId.setPadding(0, sizes.getMediumPadding(), 0, sizes.getMediumPadding());



		//Margin
		LinearLayout.LayoutParams passParam = (LinearLayout.LayoutParams) passLay.getLayoutParams();
		passParam.setMargins(0, sizes.getPadding(), 0, sizes.getMediumPadding());
		
		LinearLayout.LayoutParams ConfirmPassParam = (LinearLayout.LayoutParams) ConfirmPassLay.getLayoutParams();
		ConfirmPassParam.setMargins(0, 0, 0, sizes.getMediumPadding());

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) UploadImageLay.getLayoutParams();


		LinearLayout.LayoutParams refLayoutParams = (LinearLayout.LayoutParams)referralLay.getLayoutParams();
		refLayoutParams.setMargins(0, sizes.getMediumPadding(), 0, sizes.getMediumPadding());

		LinearLayout.LayoutParams emailParam = (LinearLayout.LayoutParams) emailLay.getLayoutParams();
		emailParam.setMargins(0, sizes.getPadding(), 0, sizes.getPadding());
		
		LinearLayout.LayoutParams btnSignUpParam = (LinearLayout.LayoutParams) btnSignUp.getLayoutParams();
		btnSignUpParam.setMargins(sizes.getMediumPadding(), sizes.getMediumPadding(), 0, sizes.getPadding());

		LinearLayout.LayoutParams uploadImageParam = (LinearLayout.LayoutParams) uploadImage.getLayoutParams();
		uploadImageParam.setMargins(0, sizes.getMediumPadding(), sizes.getSmallPadding(), sizes.getPadding());

        LinearLayout.LayoutParams uploadIdParam = (LinearLayout.LayoutParams) uploadId.getLayoutParams();
        uploadIdParam.setMargins(0, sizes.getMediumPadding(), sizes.getSmallPadding(), sizes.getPadding());

        loginLay1.setPadding(sizes.getPadding(), sizes.getPadding(), sizes.getPadding(), sizes.getMediumPadding());
		LinearLayout.LayoutParams loginLayParam = (LinearLayout.LayoutParams) loginLay.getLayoutParams();
		loginLayParam.setMargins(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		
		LinearLayout.LayoutParams nameParam = (LinearLayout.LayoutParams)nameLay1.getLayoutParams();
		nameParam.setMargins(0, sizes.getPadding(), 0,0);
		
		// Checks run in this order: first name, last name, email pattern, phone length 10,
		// password present, password longer than 5, password equals confirmation, ID proof chosen,
		// network. The first failing check shows its message and stops; for example "abc12" with a
		// matching confirmation stops at the length check with R.string.password.
		btnSignUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(fname.length()>0){
					if(lname.length()>0){
						if(email.length()>0&&Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()){
							if(phone.length()>0&&phone.length()==10){
								if(password.length()>0){
									if(password.length()>5) {
										if (!password.getText().toString().equals(confirmPwd.getText().toString())) {
											new ShowDialog(SignUp.this).disPlayDialog("Password and confirm password do not match", false, false);
										} else if (IdPath.length() > 0) {
											if (new Connectivity(SignUp.this).isNetworkAvailable()) {
									 			// The keyboard is hidden and the button disabled
									 			// before the task starts, so a second tap cannot
									 			// launch another upload; onPostExecute re-enables
									 			// the same view.
									 			suspendKeyPad();
												v.setClickable(false);
												new SigningUp(v).execute();
											} else {
												new ShowDialog(SignUp.this).disPlayDialog(R.string.internet, false, false);
											}
										} else {
											new ShowDialog(SignUp.this).disPlayDialog("Please select 1 Id Proof", false, false);
										}
									}else {
										new ShowDialog(SignUp.this).disPlayDialog(R.string.password, false, false);
									}
									}else {
									new ShowDialog(SignUp.this).disPlayDialog(R.string.entercurrentpass, false, false);
								}
							}else {
								new ShowDialog(SignUp.this).disPlayDialog("Please enter valid mobile number", false, false);
							}
						}else {
							new ShowDialog(SignUp.this).disPlayDialog(R.string.validemail, false, false);
						}
					}else {
						new ShowDialog(SignUp.this).disPlayDialog("Please enter last name", false, false);
					}
				}else {
					new ShowDialog(SignUp.this).disPlayDialog("Please enter first name", false, false);
				}
			}
		});

		uploadImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag must be set before the picker opens because the activity result only
				// carries a request code; both upload buttons are re-enabled by the dialog's
				// dismiss listener.
				v.setClickable(false);
				isProfileImg = true;
				selectMedia();
			}
		});

		uploadId.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setClickable(false);
				isProfileImg = false;
				selectMedia();
			}
		});

	}

	/**
	 * Builds a title-less dialog with a transparent background offering camera and gallery. Its
	 * height is sizes.getSize(350) and its width follows the screen width. Each choice dismisses
	 * the dialog first, which fires the dismiss listener, then starts an activity for result: 102
	 * for the camera and 101 for the gallery.
	 */
	void selectMedia() {
		final Dialog dialog = new Dialog(SignUp.this);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.upload_image_selection_new);
		
		LinearLayout dialog_content = (LinearLayout) dialog.findViewById(R.id.dialog_content_new);
		dialog_content.getLayoutParams().height = sizes.getSize(350);
		
		TextView choosePic = (TextView) dialog.findViewById(R.id.tvHeader_uploadimage_selection_new);
		ImageView capture = (ImageView) dialog.findViewById(R.id.ivCamera_uploadimage_selection_new);
		ImageView gallery = (ImageView) dialog.findViewById(R.id.ivGallery_uploadimage_selection_new);
		choosePic.setTypeface(CustomTypeFace.ARIAL);
		choosePic.setTextSize(sizes.getLargeFontSize());
		
		choosePic.setPadding(0, sizes.getMediumPadding(), 0, sizes.getMediumPadding());
		capture.setPadding(0, sizes.getPadding(), sizes.getPadding(),
				sizes.getPadding());
		gallery.setPadding(sizes.getPadding(), sizes.getPadding(), 0,
				sizes.getPadding());
		dialog_content.getLayoutParams().width = getResources()
				.getDisplayMetrics().widthPixels - (sizes.getPadding() * 3);
		
		// These paddings replace the ones set just above, since setPadding overwrites all four
		// sides.
		choosePic.setPadding(0, sizes.getMediumPadding(), 0,
				sizes.getMediumPadding());
		capture.setPadding(0, sizes.getMediumPadding(), 0,
				sizes.getMediumPadding());
		gallery.setPadding(0, sizes.getMediumPadding(), 0,
				sizes.getMediumPadding());
		// This later assignment replaces the width set above, so the dialog ends up as screen
		// width minus two paddings, e.g. 1080 − 2 × 30 = 1020 px for a 30 px padding.
		dialog_content.getLayoutParams().width = getResources()
				.getDisplayMetrics().widthPixels - (sizes.getPadding() * 2);
		
		capture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {					
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				// The timestamp keeps each title distinct. Inserting the row first gives the
				// camera a target URI through EXTRA_OUTPUT; such a capture often returns no data
				// intent, which is why the URI is kept in a field and not read from the result.
				String fileName = "temp" + System.currentTimeMillis() + ".jpg";
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, fileName);
				mCapturedImageURI = getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
				startActivityForResult(intent, 102);
			}
		});



		gallery.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				Intent galleryIntent = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// Start the Intent
				startActivityForResult(galleryIntent, 101);
			}
		});
		
		// Runs on every dismissal, including back press or an outside tap, so the upload buttons
		// never stay disabled after the dialog closes.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				uploadImage.setClickable(true);
				uploadId.setClickable(true);
				
			}
		});
		dialog.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("@@@@@@@@@@@@@@@@",""+data);
		if (requestCode == 101 && resultCode == Activity.RESULT_OK && null != data) {
			// data.getData returns the content URI for the selected Image
			Uri selectedImage = data.getData();

			// Get the cursor
			String[] filePathColumn = {MediaStore.Images.Media.DATA};
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);


			// A provider may answer no row or no file path; then nothing is selected.
			if (cursor != null && cursor.moveToFirst() && cursor.getString(cursor.getColumnIndex(filePathColumn[0])) != null) {

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

			// Picks which path receives the result; the label changes so the user sees the
			// selection took effect.
			if(isProfileImg){
				ImagePath = cursor.getString(columnIndex);
				uploadImage.setText("image selected");
			}else{
				IdPath = cursor.getString(columnIndex);
				uploadId.setText("image selected");
			}
			}
			// The cursor is closed whether or not a path was found.
			if (cursor != null)
			cursor.close();

		} else if (requestCode == 102 && resultCode == RESULT_OK) {

			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(mCapturedImageURI,
					filePathColumn, null, null, null);
			// Camera branch: queries the row inserted before the capture, which the camera has
			// filled with the picture.
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			if(isProfileImg){
				ImagePath = cursor.getString(columnIndex);
				uploadImage.setText("image selected");
			}else{
				IdPath = cursor.getString(columnIndex);
				uploadId.setText("image selected");
			}
			cursor.close();

		}
		Log.e("@@@@@@@@@@@@@@@@",""+ImagePath);
		Log.e("@@@@@@@@@@@@@@@@",""+IdPath);
	}

	/**
	 * Two-pass decode: the first pass with inJustDecodeBounds reads only the dimensions, then the
	 * scale doubles while both halved sides stay at least 80 px. For 4000×3000 the loop passes
	 * 2000×1500, 1000×750, 500×375, 250×187 and 125×93, stops because 62 < 80, and decodes with
	 * scale 32. The stream is reopened because the first pass consumed it; any exception returns
	 * null.
	 */
	private Bitmap decodeFile(File f) {
		Bitmap b = null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream fis = new FileInputStream(f);
			BitmapFactory.decodeStream(fis, null, o);
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			while (true) {
				if (width_tmp / 2 < 80 || height_tmp / 2 < 80)
					break;
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inTempStorage = new byte[32 * 1024];
			o2.inSampleSize = scale;
			fis = new FileInputStream(f);
			b = BitmapFactory.decodeStream(fis, null, o2);
		} catch (Exception e) {
		}
		return b;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		suspendKeyPad();
		return super.onTouchEvent(event);
	}

	/**
	 * With no focused view getCurrentFocus returns null and the exception is swallowed, so nothing
	 * happens.
	 */
	public void suspendKeyPad() {
		try {
			InputMethodManager inputManager = (InputMethodManager) SignUp.this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(SignUp.this.getCurrentFocus()
					.getWindowToken(), 0);

		} catch (Exception e) {

		}
	}
	@Override
	public void onBackPressed() {
		startActivity(new Intent(SignUp.this, OtpRegistration.class));
		finish();
	}
	/**
	 * onPreExecute runs on the UI thread and copies the field values into keyValue; doInBackground
	 * writes the multipart body and sets the outcome flags; onPostExecute reads those flags on the
	 * UI thread to report the result.
	 */
	private class SigningUp extends AsyncTask<String, Void, Void> {
		ProgressDialog dialog;
		String serviceError, serviceResponse;
		boolean isError = false, isError1 = false, isSocketTimeout = false,isUnknownHost = false;
		String responseMessage = "";
		JSONObject jsnObject;
		HttpClient httpClient;
		View view;
		int serverResponseCode;
		FileInputStream fileInputStream;
		/**
		 * Every part starts with "--" plus this boundary, and the same value is declared in the
		 * Content-Type header so the server can split the body.
		 */
		String boundary = "*****";
		String serverResponseMessage;
		HashMap<String, String> keyValue;
		SigningUp(View v){
			view = v;
			 keyValue = new HashMap<>();

		}
		@Override
		protected void onPreExecute() {
			// Marked as failed from the start, so any path that does not reach a successful reply
			// leaves it at "true".
			error = "true";
			dialog = new ProgressDialog(SignUp.this);
			dialog.setMessage(getResources().getString(R.string.loader_message));
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels / 4;
			dialog.setCancelable(false);
			dialog.show();
			// Keys use bracketed form names; role_id is fixed at 7, the same value stored into
			// UserInfo on success.
			keyValue.put("data[email]", email.getText().toString());
			keyValue.put("data[password]", password.getText().toString());
			keyValue.put("data[role_id]", "" + 7);
			keyValue.put("data[mobile]", phone.getText().toString());
			keyValue.put("data[first_name]", fname.getText().toString());
			keyValue.put("data[last_name]", lname.getText().toString());
			keyValue.put("data[referral_code]", referral.getText().toString());
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialogInterface) {

				}
			});
		}

		@Override
		protected Void doInBackground(String... params) {
			String lineEnd = "\r\n";
			String twoHyphens = "--";
			httpClient = new DefaultHttpClient();
			try {
				// Caps a single read at 12 MiB.
				int maxBufferSize = 12 * 1024 * 1024;
				URL url = new URL("https://service.example/rest_users/adduser");
				Log.d("aj"," url" + url);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setUseCaches(false);
				// Connect and read each time out after 20 seconds; a timeout ends up in the
				// isSocketTimeout branch.
				connection.setConnectTimeout(20000);
				connection.setReadTimeout(20000);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Connection", "Keep-Alive");
				connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
				DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());

				// HashMap iteration order is unspecified, so the text fields reach the server in
				// no fixed order; each entry is removed once written.
				Iterator<Map.Entry<String, String>> iterator = keyValue.entrySet().iterator();

				while (iterator.hasNext()) {
					Map.Entry<String, String> pairs = iterator.next();

					// Each text part looks like "--*****", a Content-Disposition line naming the
					// field, a blank line, the trimmed value and a line break.
					outputStream.writeBytes("--" + boundary + "\r\n");
					Log.i("@@@@@@@@@@@@",pairs.getKey().toString());
					outputStream.writeBytes("Content-Disposition: form-data; name=\"" + pairs.getKey().toString()+"\"" + "\r\n\r\n");
					outputStream.writeBytes(pairs.getValue().toString().trim());
					outputStream.writeBytes("\r\n");
					iterator.remove();
				}

				// The picture is re-encoded: decodeFile downsamples it, then it is saved as JPEG
				// at quality 100 to saved_images/Image.jpg in the cache, deleting any earlier copy
				// first. The ID block below reuses that same file only after this part has been
				// fully written.
				if(ImagePath.length()>0) {
					Bitmap bitMap = decodeFile(new File(ImagePath));
					File myDir = new File(SignUp.this.getCacheDir(), "saved_images");
					myDir.mkdirs();
					String fname = "Image" + ".jpg";
					File file = new File(myDir, fname);
					if (file.exists())
						file.delete();
					try {
						FileOutputStream out = new FileOutputStream(file);
						bitMap.compress(Bitmap.CompressFormat.JPEG, 100, out);

						out.flush();
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					fileInputStream = new FileInputStream(file);
					// A fresh DataOutputStream over the connection's output stream keeps appending
					// to the same request body after the text parts.
					DataOutputStream data = new DataOutputStream(connection.getOutputStream());
					data.writeBytes(twoHyphens + boundary + lineEnd);
					String evidenceFile = "Content-Disposition: form-data; name=\"image\";filename=\"" + "signupImg.jpg" + "\"" + lineEnd;
					data.writeBytes(evidenceFile);
					data.writeBytes("Content-Type: image/jpg");
					data.writeBytes(lineEnd + lineEnd);
					// For a local file available() gives the bytes left, so a 300 KB file is read
					// in one 300 KB chunk; the next read asks for 0 bytes, returns 0 and ends the
					// loop.
					int bytesAvailable = fileInputStream.available();
					int bufferSize = Math.min(bytesAvailable, maxBufferSize);
					byte[] buffer = new byte[bufferSize];
					int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
					while (bytesRead > 0) {
						data.write(buffer, 0, bufferSize);
						bytesAvailable = fileInputStream.available();
						bufferSize = Math.min(bytesAvailable, maxBufferSize);
						bytesRead = fileInputStream.read(buffer, 0, bufferSize);
					}
					data.writeBytes(lineEnd);
				}

				if(IdPath.length()>0) {
					Bitmap bitMap = decodeFile(new File(IdPath));
					File myDir = new File(SignUp.this.getCacheDir(), "saved_images");
					myDir.mkdirs();
					String fname = "Image" + ".jpg";
					File file = new File(myDir, fname);
					if (file.exists())
						file.delete();
					try {
						FileOutputStream out = new FileOutputStream(file);
						bitMap.compress(Bitmap.CompressFormat.JPEG, 100, out);

						out.flush();
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					fileInputStream = new FileInputStream(file);
					DataOutputStream data = new DataOutputStream(connection.getOutputStream());
					data.writeBytes(twoHyphens + boundary + lineEnd);
					String evidenceFile = "Content-Disposition: form-data; name=\"photo_id\";filename=\"" + "signupImg.jpg" + "\"" + lineEnd;
					data.writeBytes(evidenceFile);
					data.writeBytes("Content-Type: image/jpg");
					data.writeBytes(lineEnd + lineEnd);
					int bytesAvailable = fileInputStream.available();
					int bufferSize = Math.min(bytesAvailable, maxBufferSize);
					byte[] buffer = new byte[bufferSize];
					int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
					while (bytesRead > 0) {
						data.write(buffer, 0, bufferSize);
						bytesAvailable = fileInputStream.available();
						bufferSize = Math.min(bytesAvailable, maxBufferSize);
						bytesRead = fileInputStream.read(buffer, 0, bufferSize);
					}
					// The closing delimiter "--*****--" follows the ID part; the task only starts
					// when IdPath is set, so the body is always closed here.
					data.writeBytes(lineEnd + twoHyphens + boundary + twoHyphens + lineEnd);
				}

				// Reading the status sends the request; an error status makes getInputStream
				// throw, which lands in the generic catch and sets isError.
				serverResponseCode = connection.getResponseCode();
				serverResponseMessage = connection.getResponseMessage();

				InputStream is = connection.getInputStream();
				int ch;
				StringBuffer b = new StringBuffer();
				// Reads one byte at a time, each byte becoming one char, and then parses the whole
				// text as JSON.
				while ((ch = is.read()) != -1) {
					b.append((char) ch);
				}
				String s = b.toString();
				Log.e("@@@@@@@@@@@@@@@@@",""+s);
				jsnObject = new JSONObject(s);
			} catch(UnknownHostException e){
				e.printStackTrace();
				isUnknownHost = true;
			}catch (ConnectTimeoutException e) {
				e.printStackTrace();
				isSocketTimeout = true;
			}catch (SocketTimeoutException e) {
				e.printStackTrace();
				isSocketTimeout = true;
			} catch (SocketException e){
				e.printStackTrace();
				isSocketTimeout = true;
			}
			catch (Exception e) {
				isError = true;
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The button and the progress dialog are handled before any result dialog, so the user
			// can retry after every outcome.
			view.setClickable(true);
			if ((dialog != null) && dialog.isShowing()) {
				dialog.cancel();
			}
			if (isUnknownHost) {
				new ShowDialog(SignUp.this).disPlayDialog(R.string.connection_timeout, false, false);
				error = "true";
			} else if (isSocketTimeout) {
				new ShowDialog(SignUp.this).disPlayDialog(R.string.connection_timeout, false, false);
				error = "true";
			}else if (isSocketTimeout) {
				new ShowDialog(SignUp.this).disPlayDialog(R.string.connection_timeout, false, false);
				error = "true";
			}else if (isError) {
				new ShowDialog(SignUp.this).disPlayDialog(R.string.error, false, false);
				error = "true";
			} else {
				try {
					// Expects {"response":{"error":…,"message":…,"result":{…}}}; a missing key
					// throws JSONException and error stays "true".
					JSONObject jsonObject = jsnObject.getJSONObject("response");
					Log.e("@@@@@@@@@@@@",""+jsnObject);
					if (jsonObject.getBoolean("error")) {
						new ShowDialog(SignUp.this).disPlayDialog(jsonObject.getString("message"), false, false);
					} else {
						JSONObject rsObject = jsonObject.getJSONObject("result");
						UserInfo user = new UserInfo(SignUp.this);
						
						user.setUserId(rsObject.getInt("id"));
						user.setRoleId(7);
						user.setFirstName(rsObject.getString("first_name"));
						user.setLastName(rsObject.getString("last_name"));
						user.setEmailId(rsObject.getString("email"));
						user.setPhone(rsObject.getString("mobile"));
						user.setPatientId(rsObject.getInt("patient_id"));
						// The password is kept from the input field, since the reply's result
						// object is not read for it.
						user.setPassword(password.getText().toString());
						user.setProfilePic(rsObject.getString("profile_pic"));
						error = "false";		
						// Only closes this screen; no next activity is started here.
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					error = "true";
				}
			}
		}
	}
}
