/*
 * Shows a patient's health profile (name, date of birth, blood group, blood sugar, allergies) in a
 * fragment, loads it from a remote endpoint and offers an edit screen. onCreate reads the screen
 * width and builds the helpers and a starting profileData. onCreateView inflates the layout and
 * passes it to setGUI, which styles every row and then either starts a fetch or refills the views
 * from data already held. getProfileInfo blocks with a progress dialog, loads JSON through Ion,
 * stores a new profileData in the shared field data and calls setValues. onClick sends data's
 * fields to EditPersonalDetails, and an OK result for request code 100 fetches again.
 */
package profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmevio.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import dataclasses.SingleTon;
import dataclasses.profileData;

import dialog.ShowDialog;

import entity.Connectivity;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import org.json.JSONException;
import org.json.JSONObject;

import util.UserInfo;

import utils.DeBug;

/**
 * Implements OnClickListener so setGUI can register the fragment itself on the edit view; onClick
 * ignores which view was clicked.
 */
public class HealthProfile extends Fragment implements View.OnClickListener
{

	/**
	 * Value views, filled by setValues; setName is also prefilled in setGUI from the stored first
	 * and last name.
	 */
	private TextView setName;

	private TextView setDob;

	private TextView setBloodgrp;

	private TextView setBloodSugar;

	private TextView setAllergies;

	private TextView edit;

	private RelativeLayout rlName;

	private RelativeLayout rlDob;

	private RelativeLayout rlBloodGrp;

	private RelativeLayout rlBlodSugar;

	private RelativeLayout rlAllergies;

	Fragment mFragment;

	FragmentTransaction ft;

	UserInfo userinfo;

	CustomTypeFace typeface;

	FontSizes sizes;

	private boolean isCreated = false;

	/**
	 * Progress dialog of the running fetch; the callback dismisses it and sets it to null, so a
	 * second completion cannot dismiss it again.
	 */
	ProgressDialog dialog;

	/**
	 * Profile shown on screen and passed to the edit screen; starts as SingleTon().profileInfo and
	 * is replaced by a fresh object after each successful fetch, so setValues and onClick read
	 * whatever was assigned last.
	 */
	profileData data;

	/**
	 * Width in pixels, read once in onCreate; setGUI gives the blood sugar and allergy values half
	 * of it, e.g. 540 px on a 1080 px display.
	 */
	private int screen_width;

	DisplayMetrics metrics;

	SharedPreferences myPreferences;

	/**
	 * Stores page and title in the fragment's arguments Bundle, which the framework keeps when it
	 * re-creates the fragment.
	 */
	public static HealthProfile newInstance(int page, String title)
	{
		HealthProfile fragmentFirst = new HealthProfile();
		Bundle args = new Bundle();
		args.putInt("someInt", page);
		args.putString("someTitle", title);
		fragmentFirst.setArguments(args);
		return fragmentFirst;
	}

	/**
	 * Runs before onCreateView, so the width, sizes, userinfo and data read by setGUI are ready;
	 * setting isCreated marks a fresh instance that still needs a fetch.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.d("aj", "this is HealthProfile fragment1");

		metrics = getResources().getDisplayMetrics();
		screen_width = metrics.widthPixels;
		data = new SingleTon().profileInfo;
		isCreated = true;
		userinfo = new UserInfo(getActivity());
		typeface = new CustomTypeFace(getActivity());
		sizes = new FontSizes(getResources().getDisplayMetrics());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		Log.d("aj", "this is HealthProfile fragment2");
		// Inflated without a parent, so layout attributes on the root element are not resolved
		// against the container.
		View view = inflater.inflate(R.layout.fragment_health_profile, null);
		setGUI(view);
		return view;
	}

	/**
	 * Initialize all gui items of this fragment
	 */
	void setGUI(View view)
	{
		TextView tvName = (TextView) view
				.findViewById(R.id.tvName_personalDetail_patient);
		TextView tvDob = (TextView) view
				.findViewById(R.id.tvDOb_personalDetail_patient);
		TextView tvBloodGrp = (TextView) view
				.findViewById(R.id.tvBloodGrp_personalDetail_patient);
		TextView tvBloodSugar = (TextView) view
				.findViewById(R.id.tvBloodSugar_personalDetail_patient);
		TextView tvAllergy = (TextView) view
				.findViewById(R.id.tvAllergies_personalDetail_patient);
		edit = (TextView) view
				.findViewById(R.id.tvEdit_personalDetail_patient);

		setDob = (TextView) view
				.findViewById(R.id.tvDobSet_personalDetail_patient);
		setName = (TextView) view
				.findViewById(R.id.tvNameSet_personalDetail_patient);
		setBloodgrp = (TextView) view
				.findViewById(R.id.tvBloodgrpSet_personalDetail_patient);
		setBloodSugar = (TextView) view
				.findViewById(R.id.tvBloodSugarSet_personalDetail_patient);
		// Overwrites the width in the existing layout params before the first layout pass, which
		// is why no setLayoutParams call is needed.
		setBloodSugar.getLayoutParams().width = screen_width / 2;
		setAllergies = (TextView) view
				.findViewById(R.id.tvAllergiesSet_personalDetail_patient);

		// set typeface
		tvName.setTypeface(CustomTypeFace.ARIAL);
		tvDob.setTypeface(CustomTypeFace.ARIAL);
		tvBloodGrp.setTypeface(CustomTypeFace.ARIAL);
		tvBloodSugar.setTypeface(CustomTypeFace.ARIAL);
		tvAllergy.setTypeface(CustomTypeFace.ARIAL);
		setName.setTypeface(CustomTypeFace.ARIAL);
		setDob.setTypeface(CustomTypeFace.ARIAL);
		setBloodgrp.setTypeface(CustomTypeFace.ARIAL);
		setAllergies.setTypeface(CustomTypeFace.ARIAL);
		edit.setTypeface(CustomTypeFace.ARIAL);
		// set font sizes
		tvName.setTextSize(sizes.getMediumFontSize());
		tvDob.setTextSize(sizes.getMediumFontSize());
		tvBloodGrp.setTextSize(sizes.getMediumFontSize());
		tvBloodSugar.setTextSize(sizes.getMediumFontSize());
		tvAllergy.setTextSize(sizes.getMediumFontSize());
		setName.setTextSize(sizes.getSmallFontSize());
		setDob.setTextSize(sizes.getSmallFontSize());
		setBloodgrp.setTextSize(sizes.getSmallFontSize());
		setBloodSugar.setTextSize(sizes.getSmallFontSize());
		setAllergies.setTextSize(sizes.getSmallFontSize());
		edit.setTextSize(sizes.getLargeFontSize());
		tvName.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding());
		tvDob.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding());
		tvBloodGrp.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding());
		tvBloodSugar.setPadding(sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding());
		tvAllergy.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding());
		setName.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding());
		setDob.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding());
		setBloodgrp.setPadding(sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding());
		setBloodSugar.setPadding(sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding());
		setAllergies.setPadding(sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding());
		edit.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding());

		setAllergies.getLayoutParams().width = screen_width / 2;
		// set personal info
		if (userinfo.getFirstName().length() > 0
				|| userinfo.getLastName().length() > 0)
		{
			// Shown if either part is non-empty; with one part empty the text keeps the separating
			// space, e.g. "Ann ". A later fetch overwrites it with the server's name.
			setName.setText(userinfo.getFirstName() + " "
					+ userinfo.getLastName());
		}

		edit.setOnClickListener(this);

		rlName = (RelativeLayout) view
				.findViewById(R.id.rlName_personalDetail_patient);
		rlDob = (RelativeLayout) view
				.findViewById(R.id.rlDOB_personalDetail_patient);
		rlBlodSugar = (RelativeLayout) view
				.findViewById(R.id.rlBloodSugar_personalDetail_patient);
		rlBloodGrp = (RelativeLayout) view
				.findViewById(R.id.rlBloodGrp_personalDetail_patient);
		rlAllergies = (RelativeLayout) view
				.findViewById(R.id.rlAllergies_personalDetail_patient);

		LinearLayout editLyt = (LinearLayout) view
				.findViewById(R.id.llEdit_personalDetail_patient);

		// Each row's params are cast to RelativeLayout.LayoutParams, so the layout must keep these
		// rows inside a RelativeLayout or the cast throws ClassCastException.
		RelativeLayout.LayoutParams nameParam = (RelativeLayout.LayoutParams) rlName
				.getLayoutParams();
		nameParam.setMargins(0, sizes.getPadding(), 0, sizes.getMediumPadding());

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

		RelativeLayout.LayoutParams edtLayParam = (RelativeLayout.LayoutParams) editLyt
				.getLayoutParams();
		edtLayParam.setMargins(sizes.getPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getPadding());

		DeBug.ShowLog("isCreated in HealthProfile.." + isCreated);
		// isCreated is set only in onCreate and cleared here only when the network is available,
		// so the profile is fetched once per fragment instance. A view rebuilt from the back stack
		// is filled with the values held without refetching. If the network was down, the flag
		// stays set and the next view creation tries again.
		if (isCreated)
		{
			if (new Connectivity(getActivity()).isNetworkAvailable())
			{
				isCreated = false;

				// A patient id of 0 counts as not signed up, so only a toast is shown and no
				// request is made.
				if (new UserInfo(getActivity()).getPatientId() != 0)
					getProfileInfo();
				else
				{
					DeBug.ShowToast(getActivity(),
							"No info found,please signup first");
				}

			} else
			{
				// Shows the no-network dialog; isCreated stays true, so the fetch is attempted on
				// the next view creation.
				new ShowDialog(getActivity()).disPlayDialog(
						R.string.internet, false, false);
			}
		} else
		{
			// A rebuilt view shows the values already fetched.
			setValues();
		}
	}

	/**
	 * Handle Clicks
	 */
	@Override
	public void onClick(View v)
	{
		// Same signed-up check as in setGUI; without it the edit screen would open for a user with
		// no stored profile.
		if (new UserInfo(getActivity()).getPatientId() != 0)
		{
			Intent in = new Intent(getActivity(),
					EditPersonalDetails.class);
			// isUpdated is sent as the string "true", not a boolean, so the receiver must read it
			// with getStringExtra.
			in.putExtra("isUpdated", "true");
			in.putExtra("name", data.name);
			in.putExtra("dob", data.dob);
			in.putExtra("bloodSugar", data.bloodSugar);
			in.putExtra("bloodGrp", data.bloodGrp);
			in.putExtra("allergy", data.allergy);
			// Request code 100 is the only one onActivityResult reacts to.
			startActivityForResult(in, 100);

		} else
		{
			DeBug.ShowToast(getActivity(),
					"No info found,please signup first");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Both checks are needed: a cancelled edit or another request code leaves the current
		// values untouched instead of fetching again.
		if (requestCode == 100 && resultCode == getActivity().RESULT_OK)
		{
			getProfileInfo();
		}
	}

	/*
	 * get personal info from server
	 */
	void getProfileInfo()
	{
		// A new non-cancelable dialog is made for each fetch, so the user waits for the callback;
		// its width is a quarter of the screen, e.g. 270 px of 1080.
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().width = getResources()
				.getDisplayMetrics().widthPixels / 4;
		dialog.setCancelable(false);
		dialog.show();

		// The patient id from UserInfo is appended to the query string as patient_id.
		Builders.Any.B builder = Ion
				.with(getActivity())
				.load("https://api.example/rest_users/getpatientprofile?patient_id="
						+ (new UserInfo(getActivity()).getPatientId()));

		// Times out after 20000 ms and hands the raw body to the callback as a String.
		builder.setTimeout(20000).asString()
				.setCallback(new FutureCallback<String>()
				{
					@Override
					public void onCompleted(Exception e, String result)
					{
						if ((dialog != null) && (dialog.isShowing()))
						{
							dialog.dismiss();
							dialog = null;
						}
						Log.e("@@@@@", " " + result);
						try
						{
							// The body is expected to be shaped as {"response": {"error": bool,
							// "result": {...}}}; a missing "response" object throws JSONException
							// and goes to the first catch.
							JSONObject jsonObject = new JSONObject(result)
									.getJSONObject("response");

							// A transport exception or an error flag of true shows the error
							// dialog and leaves the displayed values unchanged.
							if (e != null
									|| jsonObject
											.getBoolean("error") == true)
							{
								new ShowDialog(getActivity()).disPlayDialog(
										R.string.error, false, false);
							} else
							{
								// Each field is read with getString, so a missing key throws
								// JSONException and takes the catch path that leaves the screen.
								JSONObject jsonObj = jsonObject
										.getJSONObject("result");
								profileData info=new profileData();
								
								info.name=jsonObj.getString("name");
								info.dob=jsonObj.getString("dob");
								info.bloodGrp=jsonObj.getString("blood_group");
								info.bloodSugar=jsonObj.getString("blood_sugar");
								info.allergy=jsonObj.getString("allergy");
								
								// data is replaced only after all five fields have parsed, so a
								// partial reply never changes what is shown or what is passed to
								// the edit screen.
								data=info;
								setValues();
							}
						} catch (JSONException e1)
						{
							if (getActivity() == null) return; // the screen was left before the reply
							new ShowDialog(getActivity()).disPlayDialog(
									R.string.error, false, false);
							// Leaves the screen after the error dialog.
							getActivity().onBackPressed();
							e1.printStackTrace();
						} catch (Exception e1)
						{
							// Any other exception gets the same dialog and back navigation; the
							// inner try swallows failures of that handling too, such as
							// getActivity() returning null once the fragment is detached.
							try
							{
								new ShowDialog(getActivity()).disPlayDialog(
										R.string.error, false, false);
								getActivity().onBackPressed();
								e1.printStackTrace();
							} catch (Exception e5)
							{
								// ignored
							}
						}
					}
				});
	}
	
	/**
	 * Copies the five fields of data into the value views; it needs setGUI to have assigned those
	 * views first, and it runs both after a fetch and when a view is rebuilt.
	 */
	void setValues()
	{
		setName.setText(data.name);
		setDob.setText(data.dob);
		setBloodgrp.setText(data.bloodGrp);
		setBloodSugar.setText(data.bloodSugar);
		setAllergies.setText(data.allergy);
		
	}
}
