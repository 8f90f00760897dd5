/*
 * An activity lets the user edit a patient's name, date of birth, blood group, blood sugar
 * readings and allergies, then post them to a web service. Starting values arrive as intent extras
 * and are copied into the form. The date row opens a date picker. The blood group, blood sugar and
 * allergy rows open picker activities, and onActivityResult writes their results back. The fields
 * name, dob, bloodGrp, bloodSugar and allergy are the state that those pickers update and that
 * uploadProfileInfo sends. Done checks for a non-empty name and a network, then uploads and, on a
 * success reply, finishes.
 */
package profile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmevio.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import dialog.ShowDialog;

import entity.Connectivity;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import util.UserInfo;

import utils.DeBug;

/**
 * The activity is the single click listener for its rows and for the Done label, so onClick tells
 * the sources apart by view id.
 */
public class EditPersonalDetails extends Activity implements
		View.OnClickListener {

	private RelativeLayout rlName, rlDob, rlBlodSugar, rlBloodGrp, rlAllergies;
	/**
	 * Seeded with today in setGUI and replaced by each date picked, so reopening the picker starts
	 * at the last choice.
	 */
	private int year, month, day;
	private TextView setDob, setBloodgrp, setBloodSugar, setAllergies;
	/**
	 * The five sugar readings start null and are set only after BloodSugarActivity returns, so the
	 * first launch of that picker receives null extras.
	 */
	private String dob, bloodGrp, bloodSugar, allergy, name, fastingSugar,beforeMealSugar,afterMealSugar,bedtimeSugar,bloodTestSugar;
	/**
	 * Request codes that let onActivityResult tell which picker answered.
	 */
	private int REQUEST_CODE_GET_BLOODGRP = 1, REQUEST_CODE_GET_BLOOD_SUGAR=2,REQUEST_CODE_GET_ALLERGIES = 3;
	private EditText etName;
	private ProgressDialog dialog;
	DisplayMetrics metrics;
	FontSizes sizes;
	CustomTypeFace typeFace;
	Fragment mFragment;
	private int screen_width;
	SharedPreferences myPreferences;
	FragmentTransaction ft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editpersonal_detail);
		sizes = new FontSizes(getResources().getDisplayMetrics());
		typeFace = new CustomTypeFace(this);
		screen_width = getResources().getDisplayMetrics().widthPixels;
		// A missing extra leaves its field null, and that null is what setGUI shows and what the
		// upload sends unless a picker replaces it.
		name = getIntent().getStringExtra("name");
		dob = getIntent().getStringExtra("dob");
		bloodGrp = getIntent().getStringExtra("bloodGrp");
		bloodSugar = getIntent().getStringExtra("bloodSugar");
		allergy = getIntent().getStringExtra("allergy");
		// setGUI must follow setContentView and the extra reads, because it looks up the views and
		// fills them from these fields.
		setGUI();
	}

	void setGUI() {
		myPreferences = getSharedPreferences("myshare", MODE_PRIVATE);
		ImageView menu = (ImageView) findViewById(R.id.menu);
		ImageView view = (ImageView) findViewById(R.id.logo);
		menu.setVisibility(View.GONE);
		TextView header = (TextView) findViewById(R.id.header);
		header.setVisibility(View.INVISIBLE);
		final Calendar cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		// month is kept 1-based, as set by the date picker listener
		month = cal.get(Calendar.MONTH) + 1;
		day = cal.get(Calendar.DAY_OF_MONTH);

		rlName = (RelativeLayout) findViewById(R.id.rlNameactivity_editpersonal_details);
		LinearLayout llDone = (LinearLayout) findViewById(R.id.llDoneactivity_editpersonal_details);
		RelativeLayout rlMain = (RelativeLayout) findViewById(R.id.rlMain_editpersonal_details);
		rlDob = (RelativeLayout) findViewById(R.id.rlDOBactivity_editpersonal_details);
		rlBlodSugar = (RelativeLayout) findViewById(R.id.rlBloodSugaractivity_editpersonal_details);
		rlBloodGrp = (RelativeLayout) findViewById(R.id.rlBloodGrpactivity_editpersonal_details);
		rlAllergies = (RelativeLayout) findViewById(R.id.rlAllergiesactivity_editpersonal_details);

		final TextView tvName = (TextView) findViewById(R.id.tvNameactivity_editpersonal_details);
		final TextView tvDob = (TextView) findViewById(R.id.tvDObactivity_editpersonal_details);
		final TextView tvBloodSugar = (TextView) findViewById(R.id.tvBloodSugaractivity_editpersonal_details);
		final TextView tvBloodGrp = (TextView) findViewById(R.id.tvBloodGrpactivity_editpersonal_details);
		final TextView tvAllergy = (TextView) findViewById(R.id.tvAllergiesactivity_editpersonal_details);
		final TextView tvEditProfileTxt = (TextView) findViewById(R.id.EditProfileTxt_editpersonal_details);
		final TextView done = (TextView) findViewById(R.id.tvDoneactivity_editpersonal_details);

		etName = (EditText) findViewById(R.id.etNameactivity_editpersonal_details);
		setDob = (TextView) findViewById(R.id.tvDobSetactivity_editpersonal_details);
		setBloodgrp = (TextView) findViewById(R.id.tvBloodgrpSetactivity_editpersonal_details);
		setBloodSugar = (TextView) findViewById(R.id.tvBloodSugarSetactivity_editpersonal_details);
		// The sugar and allergy value views are fixed at half the screen width, for example 360 px
		// on a 720 px-wide screen, because their joined text can grow long.
		setBloodSugar.getLayoutParams().width=screen_width/2;
		setAllergies = (TextView) findViewById(R.id.tvAllergiesSetactivity_editpersonal_details);
		setAllergies.getLayoutParams().width=screen_width/2;

		etName.setText(name);
		setDob.setText(dob);
		setBloodgrp.setText(bloodGrp);
		setBloodSugar.setText(bloodSugar);
		setAllergies.setText(allergy);

		tvName.setTypeface(CustomTypeFace.ARIAL);
		tvDob.setTypeface(CustomTypeFace.ARIAL);
		tvBloodGrp.setTypeface(CustomTypeFace.ARIAL);
		tvBloodSugar.setTypeface(CustomTypeFace.ARIAL);
		tvAllergy.setTypeface(CustomTypeFace.ARIAL);
		setDob.setTypeface(CustomTypeFace.ARIAL);
		setBloodgrp.setTypeface(CustomTypeFace.ARIAL);
		setBloodSugar.setTypeface(CustomTypeFace.ARIAL);
		setAllergies.setTypeface(CustomTypeFace.ARIAL);
		etName.setTypeface(CustomTypeFace.ARIAL);
		tvEditProfileTxt.setTypeface(CustomTypeFace.ARIAL);
		done.setTypeface(CustomTypeFace.ARIAL);

		tvName.setTextSize(sizes.getMediumFontSize());
		tvDob.setTextSize(sizes.getMediumFontSize());
		tvBloodGrp.setTextSize(sizes.getMediumFontSize());
		tvBloodSugar.setTextSize(sizes.getMediumFontSize());
		tvAllergy.setTextSize(sizes.getMediumFontSize());
		tvEditProfileTxt.setTextSize(sizes.getMediumFontSize());
		done.setTextSize(sizes.getLargeFontSize());
		setDob.setTextSize(sizes.getSmallFontSize());
		setBloodgrp.setTextSize(sizes.getSmallFontSize());
		setBloodSugar.setTextSize(sizes.getSmallFontSize());
		setAllergies.setTextSize(sizes.getSmallFontSize());
		etName.setTextSize(sizes.getSmallFontSize());

		tvEditProfileTxt.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		tvName.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding());
		tvDob.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding());
		tvBloodGrp.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		tvBloodSugar.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		tvAllergy.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		done.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding());
		setDob.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding());
		setBloodgrp.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		setBloodSugar.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		setAllergies.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		etName.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding());

		// These casts assume each view's parent is a RelativeLayout. Another parent type would
		// throw ClassCastException here.
		RelativeLayout.LayoutParams doneParam = (RelativeLayout.LayoutParams) llDone
				.getLayoutParams();
		doneParam.setMargins(sizes.getPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getPadding());
		RelativeLayout.LayoutParams mainParam = (RelativeLayout.LayoutParams) rlMain
				.getLayoutParams();
		mainParam.setMargins(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getPadding());
		rlMain.setPadding(sizes.getPadding(), sizes.getPadding(),
				sizes.getPadding(), sizes.getMediumPadding());

		RelativeLayout.LayoutParams nameParam = (RelativeLayout.LayoutParams) rlName
				.getLayoutParams();
		nameParam.setMargins(0, sizes.getPadding(), 0,
				sizes.getMediumPadding());

		RelativeLayout.LayoutParams DobParam = (RelativeLayout.LayoutParams) rlDob
				.getLayoutParams();
		DobParam.setMargins(0, sizes.getPadding(), 0, sizes.getMediumPadding());

		RelativeLayout.LayoutParams bloodSugarParam = (RelativeLayout.LayoutParams) rlBlodSugar
				.getLayoutParams();
		bloodSugarParam.setMargins(0, sizes.getPadding(), 0,
				sizes.getMediumPadding());

		RelativeLayout.LayoutParams bloodGrpParam = (RelativeLayout.LayoutParams) rlBloodGrp
				.getLayoutParams();
		bloodGrpParam.setMargins(0, sizes.getPadding(), 0,
				sizes.getMediumPadding());

		RelativeLayout.LayoutParams allergyParam = (RelativeLayout.LayoutParams) rlAllergies
				.getLayoutParams();
		allergyParam.setMargins(0, sizes.getPadding(), 0,
				sizes.getMediumPadding());

		// rlName is registered, but onClick has no case for its id, so the name is changed only by
		// typing in etName.
		rlAllergies.setOnClickListener(this);
		rlDob.setOnClickListener(this);
		rlBlodSugar.setOnClickListener(this);
		rlName.setOnClickListener(this);
		rlBloodGrp.setOnClickListener(this);
		done.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rlDOBactivity_editpersonal_details:
			showDateDialog();
			break;

		case R.id.rlBloodGrpactivity_editpersonal_details:
			Intent i_bloodGrp = new Intent(this, BloodGrpSelection.class);
			startActivityForResult(i_bloodGrp, REQUEST_CODE_GET_BLOODGRP);
			break;

			
		case R.id.rlBloodSugaractivity_editpersonal_details:
			// Passes the five current readings under the same keys that onActivityResult reads
			// back, so the picker gets whatever the last result held.
			Intent i = new Intent(this,BloodSugarActivity.class);
			i.putExtra("FS", fastingSugar);
			i.putExtra("AM", afterMealSugar);
			i.putExtra("BM", beforeMealSugar);
			i.putExtra("BE", bedtimeSugar);
			i.putExtra("BT", bloodTestSugar);
			startActivityForResult(i, REQUEST_CODE_GET_BLOOD_SUGAR);
			break;
			
		case R.id.rlAllergiesactivity_editpersonal_details:
			Intent i_allergy = new Intent(this, AllergyActivity.class);
			startActivityForResult(i_allergy, REQUEST_CODE_GET_ALLERGIES);
			break;

		case R.id.tvDoneactivity_editpersonal_details:
			// The name is read from the edit box only at this point. The other fields already hold
			// whatever the pickers or the intent supplied.
			name = etName.getText().toString();
			// Only the name is checked. An empty name shows a dialog and sends nothing, even if
			// other fields changed.
			if (name.length() > 0) {
				if (new Connectivity(this).isNetworkAvailable()) {
					uploadProfileInfo();
				} else {
					new ShowDialog(this).disPlayDialog(R.string.internet, false, false);
				}

			} else
				new ShowDialog(this).disPlayDialog("atleast update one field", false, false);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled pickers leave every field as it was.
		if (RESULT_OK == resultCode) {
			if (REQUEST_CODE_GET_BLOODGRP == requestCode) {
				bloodGrp = data.getStringExtra("bloodGrp");
				setBloodgrp.setText(bloodGrp);
			}
			if (REQUEST_CODE_GET_BLOOD_SUGAR == requestCode) {
				// Each label stays empty when its reading is empty, so only readings that were
				// filled get a prefix.
				String PFS = "";
				String PBM = "";
				String PAM = "";
				String PBE = "";
				String PBT = "";
				// The reply is expected to carry all five keys, because isEmpty is called on each
				// value below.
				fastingSugar = data.getStringExtra("FS");
				beforeMealSugar = data.getStringExtra("BM");
				afterMealSugar = data.getStringExtra("AM");
				bedtimeSugar = data.getStringExtra("BE");
				bloodTestSugar = data.getStringExtra("BT");
				if (!fastingSugar.isEmpty()) {
					PFS = "PFS: ";
				}
				if (!afterMealSugar.isEmpty()) {
					PAM = "PAM: ";
				}
				if (!beforeMealSugar.isEmpty()) {
					PBM = "PBM: ";
				}
				if (!bedtimeSugar.isEmpty()) {
					PBE = "PBE: ";
				}
				if (!bloodTestSugar.isEmpty()) {
					PBT = "PBT: ";
				}
				// The text is built in the order fasting, before-meal, after-meal, bedtime, blood
				// test, with one space before each part. For example, FS "90" with the other four
				// empty gives " PFS: 90" followed by four spaces.
				bloodSugar = " "+PFS + fastingSugar+" " + PBM + beforeMealSugar+" "
						+ PAM + afterMealSugar+" " + PBE + bedtimeSugar+" "
								+ PBT + bloodTestSugar;
				
				setBloodSugar.setText(bloodSugar);
			}
			if (REQUEST_CODE_GET_ALLERGIES == requestCode) {
				 // Each entry is appended to the existing allergy text with a trailing comma, so a
				 // previous "dust," plus a list of ["pollen"] becomes "dust,pollen,". An empty
				 // list leaves the field and its view unchanged.
				 ArrayList<String> allergies_list = data.getStringArrayListExtra("allergies_list");
				if (allergies_list.size() > 0) {
					for (int i = 0; i < allergies_list.size(); i++) {
						Log.d("aj", "" + allergies_list.get(i));
						allergy += allergies_list.get(i) + ",";
						
					}
					setAllergies.setText(allergy);
				}
			}
		}

		// The superclass is called after the fields are updated, for every request and result
		// code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * DatePickerDialog takes a 0-based month, so the stored 1-based month is lowered by one, for
	 * example 3 becomes 2.
	 */
	void showDateDialog() {
		DatePickerDialog dateDialog = new DatePickerDialog(
				EditPersonalDetails.this, new DatePickerListener(), year,
				month - 1, day);
		dateDialog.show();
	}

	void uploadProfileInfo() {
		// A non-cancelable progress dialog, a quarter of the screen wide, blocks the form until
		// the callback dismisses it.
		dialog = new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().width = getResources()
				.getDisplayMetrics().widthPixels / 4;
		dialog.setCancelable(false);
		dialog.show();

		// The patient id comes from UserInfo and is sent as text beside the five edited fields as
		// form body parameters, with a 20-second timeout.
		int patientId = new UserInfo(this).getPatientId();
		Ion.with(EditPersonalDetails.this)
				.load("https://clinic.example/rest_users/updatepatientprofile")
				.setTimeout(20000)
				.setBodyParameter("data[patient_id]", "" + patientId)
				.setBodyParameter("data[name]", name)
				.setBodyParameter("data[dob]", dob)
				.setBodyParameter("data[blood_group]", bloodGrp)
				.setBodyParameter("data[blood_sugar]", bloodSugar)
				.setBodyParameter("data[allergy]", allergy).asString()
				.setCallback(new FutureCallback<String>() {

					@Override
					public void onCompleted(Exception exception, String result) {
						// The loader is dismissed before any parsing, so each outcome, including a
						// parse failure, clears it.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
							dialog = null;
						}
						// Logs the raw reply text, or null when the request failed.
						Log.e("@@@@@", " " + result);
						try {
							// The reply must be an object holding a "response" object with "error"
							// and, on success, "message". A failed request (no reply) is not parsed:
							// it shows the error and keeps the screen with its edits.
							JSONObject jsonObject = exception != null ? null : new JSONObject(result)
									.getJSONObject("response");
							// A failed request or an error flag of true shows the error dialog and
							// leaves the form open for another try.
							if (exception != null
									|| jsonObject
											.getBoolean("error")) {
								new ShowDialog(EditPersonalDetails.this).disPlayDialog(R.string.error, false, false);
							} else {
								// On success, the server's message is shown as a toast before the
								// screen closes.
								DeBug.ShowToast(EditPersonalDetails.this, jsonObject
										.getString("message"));
								// RESULT_OK is returned only when the caller put an "isUpdated"
								// extra. Otherwise the activity finishes with the default
								// cancelled result.
								if (getIntent().hasExtra("isUpdated"))
									setResult(RESULT_OK);
								finish();
							}

						} catch (JSONException e1) {
							// A reply that is not valid JSON or lacks the expected keys shows the
							// error dialog and then goes back, leaving the screen. This differs
							// from the error-flag path, which keeps the screen open.
							new ShowDialog(EditPersonalDetails.this).disPlayDialog(R.string.error, false, false);
							onBackPressed();
							e1.printStackTrace();
						} catch (Exception e1) {
							// Other exceptions get the same dialog-and-back handling. The inner
							// try swallows any failure raised while doing so.
							try {
								new ShowDialog(EditPersonalDetails.this).disPlayDialog(R.string.error, false, false);
								onBackPressed();
								e1.printStackTrace();
							} catch (Exception e) {
							}
						}
					}
				});
	}

	/**
	 * The listener writes the outer activity's date fields and dob, so the next showDateDialog
	 * opens at the picked date.
	 */
	class DatePickerListener implements DatePickerDialog.OnDateSetListener {
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			year = selectedYear;
			// The picker reports a 0-based month, so it is raised to the 1-based value that
			// showDateDialog expects.
			month = selectedMonth + 1;
			day = selectedDay;
			// dob is a leading space followed by day-month-year without zero padding. For example,
			// selectedMonth 0 and selectedDay 7 give " 7-1-" followed by the year.
			dob = " " + day + "-" + month + "-" + year;
			setDob.setText(dob);
		}
	}
}
