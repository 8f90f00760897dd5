/*
 * Shows a doctor's profile with a patient contact form and books an appointment through a web
 * service. onCreate reads the doctor from the SingleTon store and sends users without a patient or
 * role id to Login; onActivityResult and setGUI fill the form from UserInfo when the role is 7.
 * The book button validates the form and calls bookNow, which sends the booking query, stores the
 * returned appointment_id in a static field and opens a dialog where a code can be typed and
 * checked. getotpdone checks a code passed in against the same stored appointment_id. After a
 * success dialog is dismissed, the fragment removes itself from the activity.
 */
package doctors;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalmevio.Login;
import com.dalmevio.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import dataclasses.Doctors;
import dataclasses.SingleTon;

import dialog.ShowDialog;

import entity.Connectivity;
import entity.Entities;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import homescreen.HomeScreenActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import util.UserInfo;

/**
 * Implements OnTouchListener so that touches on the root layout close the soft keyboard. The host
 * activity must be a HomeScreenActivity, and the fragment's arguments must carry hospital,
 * clinic_id, doctor_id, date and time, which setGUI and bookNow read without null checks.
 */
public class Booking extends Fragment implements OnTouchListener {

	UserInfo userInfo;
	Doctors data;
	ListView commentsList;
	EditText email, phone, edtName, edtComment;
	TextView mr, btnSubmit;
	FontSizes sizes;
	Dialog selDialog;
	/**
	 * Static, so it is shared across instances: bookNow stores the code dialog here and the verify
	 * click handler reads it back to cancel it.
	 */
	public static Dialog dialog;
	/**
	 * Set by bookNow when the booking succeeds. Both code-check requests append it to their query,
	 * so they depend on a booking having succeeded first.
	 */
	public static String appointment_id;
	CustomTypeFace typeFace;
	ArrayList<HashMap<String, String>> reviewsList = new ArrayList<HashMap<String, String>>();
	FragmentTransaction ft;
	Fragment mFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfo = new UserInfo(getActivity());
		sizes = new FontSizes(getResources().getDisplayMetrics());
		typeFace = new CustomTypeFace(getActivity());
		// The cast throws ClassCastException if the fragment is hosted by any other activity.
		HomeScreenActivity home = (HomeScreenActivity) getActivity();
		home.setContactVisiblity(false);
		home.setSearchVisiblity(false);
		// The doctor must already be stored in SingleTon; setGUI reads its fields without a null
		// check.
		data = SingleTon.getInstance().doctors;
		// Ask the user to log in first when no patient is known
		if (userInfo.getPatientId() == 0 || userInfo.getRoleId() == 0) {
			// Request code 33 is matched in onActivityResult, which refills the form after the
			// login screen returns.
			startActivityForResult(new Intent(getActivity(), Login.class), 33);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_booking, container,
				false);
		setGUI(view);
		return view;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 33:
			// The result code is not read. The fields are refilled whenever UserInfo holds role 7
			// and a nonzero patient id after the login screen closes; otherwise they are left as
			// they are.
			if (userInfo.getRoleId() == 7 && userInfo.getPatientId() != 0) {
				email.setText(userInfo.getEmail());
				phone.setText(userInfo.getPhone());
				edtName.setText(userInfo.getFirstName() + " "
						+ userInfo.getLastName());
			}
			break;

		default:
			break;
		}
	}

	void setGUI(final View view) {
		LinearLayout root = (LinearLayout) view.findViewById(R.id.root);
		LinearLayout names = (LinearLayout) view.findViewById(R.id.names);
		LinearLayout row = (LinearLayout) view.findViewById(R.id.row);
		LinearLayout giveLay = (LinearLayout) view.findViewById(R.id.giveLay);
		LinearLayout phoneLay = (LinearLayout) view
				.findViewById(R.id.phoneLay);
		LinearLayout nameLay = (LinearLayout) view.findViewById(R.id.nameLay);
		ImageView fbIcon = (ImageView) view.findViewById(R.id.fb_icon);
		ImageView googleIcon = (ImageView) view.findViewById(R.id.google_icon);
		ImageView profilePic = (ImageView) view.findViewById(R.id.profilePic);
		// The fixed sizes 216 by 239 are passed through sizes.getSize before they are applied to
		// the image.
		profilePic.getLayoutParams().width = sizes.getSize(216);
		profilePic.getLayoutParams().height = sizes.getSize(239);
		// Only a profile_pic containing http: is loaded; otherwise the image the layout declares
		// stays. While Ion loads, and if the load fails, dr_profile_pic is shown.
		if (data.profile_pic.contains("http:")) {
			Ion.with(profilePic)
					.placeholder(R.drawable.dr_profile_pic)
					.error(R.drawable.dr_profile_pic)
					.load(data.profile_pic);
		}

		RatingBar rating = (RatingBar) view.findViewById(R.id.ratingBar1);
		// The minimum height uses the star drawable's intrinsic height passed through getSize,
		// while the layout height set below uses the unconverted intrinsic height.
		int h =sizes.getSize(getResources().getDrawable(R.drawable.star_down).getIntrinsicHeight());
		rating.setMinimumHeight(h);
		rating.getLayoutParams().height = getResources().getDrawable(R.drawable.star_down).getIntrinsicHeight();
		TextView txtBooking = (TextView) view.findViewById(R.id.txtBooking);
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView qualification = (TextView) view
				.findViewById(R.id.qualification);
		TextView hospital = (TextView) view
				.findViewById(R.id.hospital_fragmentBooking);
		TextView experience = (TextView) view.findViewById(R.id.experience);
		TextView review = (TextView) view.findViewById(R.id.review);
		TextView txtGiveDetailHint = (TextView) view.findViewById(R.id.txtGiveDetailHint);
		TextView dontHaveFBG = (TextView) view.findViewById(R.id.dontHaveFBG);
		TextView plsGive = (TextView) view.findViewById(R.id.plsGive);
		TextView emailHint = (TextView) view.findViewById(R.id.emailHint);
		TextView phoneHint = (TextView) view.findViewById(R.id.phoneHint);
		TextView nameHint = (TextView) view.findViewById(R.id.nameHint);
		mr = (TextView) view.findViewById(R.id.mr);
		TextView book_now = (TextView) view.findViewById(R.id.btnBook);
		email = (EditText) view.findViewById(R.id.email);
		phone = (EditText) view.findViewById(R.id.phone);
		edtName = (EditText) view.findViewById(R.id.edtName);
		// Same prefill as in onActivityResult: role 7 with a nonzero patient id fills email,
		// phone, and a name built from the first name, a space and the last name.
		if (userInfo.getRoleId() == 7 && userInfo.getPatientId() != 0) {
			email.setText(userInfo.getEmail());
			phone.setText(userInfo.getPhone());
			edtName.setText(userInfo.getFirstName() + " "
					+ userInfo.getLastName());
		}

		txtBooking.setTypeface(CustomTypeFace.ARIAL);
		name.setTypeface(CustomTypeFace.ARIAL);
		qualification.setTypeface(CustomTypeFace.ARIAL);
		hospital.setTypeface(CustomTypeFace.ARIAL);
		experience.setTypeface(CustomTypeFace.ARIAL);
		review.setTypeface(CustomTypeFace.ARIAL);
		txtGiveDetailHint.setTypeface(CustomTypeFace.ARIAL);
		dontHaveFBG.setTypeface(CustomTypeFace.ARIAL);
		plsGive.setTypeface(CustomTypeFace.ARIAL);
		email.setTypeface(CustomTypeFace.ARIAL);
		phone.setTypeface(CustomTypeFace.ARIAL);
		edtName.setTypeface(CustomTypeFace.ARIAL);
		mr.setTypeface(CustomTypeFace.ARIAL);
		emailHint.setTypeface(CustomTypeFace.ARIAL);
		phoneHint.setTypeface(CustomTypeFace.ARIAL);
		nameHint.setTypeface(CustomTypeFace.ARIAL);
		book_now.setTypeface(CustomTypeFace.ARIAL);

		txtBooking.setTextSize(sizes.getLargeFontSize());
		txtGiveDetailHint.setTextSize(sizes.getMediumFontSize());
		name.setTextSize(sizes.getLargeFontSize());
		qualification.setTextSize(sizes.getSmallFontSize());
		review.setTextSize(sizes.getTinyFontSize());
		hospital.setTextSize(sizes.getSmallFontSize());
		dontHaveFBG.setTextSize(sizes.getSmallFontSize());
		plsGive.setTextSize(sizes.getSmallFontSize());
		email.setTextSize(sizes.getSmallFontSize());
		phone.setTextSize(sizes.getSmallFontSize());
		edtName.setTextSize(sizes.getSmallFontSize());
		mr.setTextSize(sizes.getSmallFontSize());
		emailHint.setTextSize(sizes.getSmallFontSize());
		phoneHint.setTextSize(sizes.getSmallFontSize());
		nameHint.setTextSize(sizes.getSmallFontSize());
		book_now.setTextSize(sizes.getLargeFontSize());

		txtBooking.setPadding(sizes.getSmallPadding(),
				sizes.getSmallPadding(), 0, sizes.getSmallPadding());
		txtGiveDetailHint.setPadding(0, sizes.getPadding(), 0,
				sizes.getPadding());
		dontHaveFBG.setPadding(0, sizes.getPadding(), 0, 0);
		plsGive.setPadding(0, sizes.getSmallPadding(), 0,
				sizes.getPadding());
		name.setPadding(0, 0, 0, sizes.getSmallPadding() / 2);
		qualification.setPadding(0, sizes.getSmallPadding(), 0,
				sizes.getSmallPadding());
		hospital.setPadding(0, sizes.getSmallPadding(), 0,
				sizes.getSmallPadding());
		review.setPadding(0, sizes.getSmallPadding(), 0,
				sizes.getSmallPadding());
		email.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		phone.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		edtName.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		mr.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		// The left inset of the name block is the normal padding minus the small padding.
		names.setPadding(sizes.getPadding() - sizes.getSmallPadding(),
				0, 0, 0);
		book_now.setPadding(0, sizes.getSmallPadding(), 0,
				sizes.getSmallPadding());

		root.setPadding(sizes.getMediumPadding(), 0,
				sizes.getMediumPadding(), sizes.getMediumPadding());
		row.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		giveLay.setPadding(sizes.getPadding(), 0, sizes.getPadding(),
				sizes.getPadding());

		LinearLayout.LayoutParams fbIconParam = (LinearLayout.LayoutParams) fbIcon
				.getLayoutParams();
		LinearLayout.LayoutParams gParam = (LinearLayout.LayoutParams) googleIcon
				.getLayoutParams();
		fbIconParam.setMargins(0, 0, sizes.getMediumPadding(), 0);
		gParam.setMargins(sizes.getMediumPadding(), 0, 0, 0);

		LinearLayout.LayoutParams phoneLayParam = (LinearLayout.LayoutParams) phoneLay
				.getLayoutParams();
		phoneLayParam.setMargins(0, sizes.getPadding(), 0,
				sizes.getPadding());
		LinearLayout.LayoutParams nameLayParam = (LinearLayout.LayoutParams) nameLay
				.getLayoutParams();
		nameLayParam.setMargins(0, 0, 0, sizes.getPadding());
		// Any touch on the root hides the keyboard through onTouch.
		root.setOnTouchListener(this);

		name.setText(data.title + " " + data.first_name + " "
				+ data.last_name);
		qualification.setText(data.degrees);
		// The hospital name comes from the fragment arguments rather than the doctor record, with
		// a leading space as separator.
		hospital.setText(" " + getArguments().getString("hospital"));
		rating.setRating(data.rating);
		
		// With an experience value of 12, this reads " Experience : 12 years".
		experience.setText(" Experience : " + data.experience + " years");

		// Opens a picker of three fixed titles; picking one closes the dialog and writes that
		// title into mr.
		mr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final ArrayList<HashMap<String, String>> titles = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> mrhas = new HashMap<String, String>();
				mrhas.put("name", "Mr");
				titles.add(mrhas);
				HashMap<String, String> mrs = new HashMap<String, String>();
				mrs.put("name", "Mrs");
				titles.add(mrs);
				HashMap<String, String> miss = new HashMap<String, String>();
				miss.put("name", "Miss");
				titles.add(miss);
				
				final Dialog selDialog = new ShowDialog(getActivity()).selectValueList("Select Title",
						titles);
				ListView list = (ListView) selDialog
						.findViewById(R.id.listView_selectDiaListView);
				// The clicked position is used directly as an index into titles, which holds Mr,
				// Mrs and Miss at 0, 1 and 2, so the list must keep that order.
				list.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						selDialog.cancel();
						mr.setText(titles.get(position).get("name"));
					}
				});
			}
		});

		book_now.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order and stop at the first failure, each showing its own
				// message: email is non-empty and matches Patterns.EMAIL_ADDRESS, phone is
				// non-empty, phone is exactly 10 characters, name is non-empty, and then the
				// network is available. For example, a valid email with phone 98765 passes the
				// empty check but fails at length 5 against 10.
				if (email.length() > 0
						&& Patterns.EMAIL_ADDRESS.matcher(
								email.getText().toString()).matches()) {
				

					if (phone.length() > 0) {
						if (phone.length() == 10) {
							if (edtName.length() > 0) {
								if (new Connectivity(getActivity())
										.isNetworkAvailable()) {
									// The button is disabled before the request so that a second
									// tap cannot send another booking; the bookNow callback
									// re-enables it.
									v.setClickable(false);
									bookNow(v);
								} else
									new ShowDialog(getActivity())
											.disPlayDialog(
													R.string.internet,
													false, false);
							} else
								new ShowDialog(getActivity())
										.disPlayDialog(
												"Please enter your name",
												false, false);
						} else
							new ShowDialog(getActivity()).disPlayDialog(
									"Please enter 10 digit mobile number",
									false, false);
					} else
						new ShowDialog(getActivity()).disPlayDialog(
								"Please enter your mobile number", false,
								false);
				} else
					new ShowDialog(getActivity()).disPlayDialog(
							"Please enter valid email", false, false);
			}
		});

	}

	/**
	 * Shows a blocking progress dialog and sends the booking as GET query parameters. On a
	 * successful reply it stores appointment_id and opens the code dialog, whose verify button
	 * sends a second request to check the code.
	 */
	void bookNow(final View v) {
		final ProgressDialog dialog1 = new ProgressDialog(getActivity());
		dialog1.setMessage(getResources().getString(R.string.loader_message));
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dialog width is a quarter of the screen width, for example 270 px on a display 1080
		// px wide.
		dialog1.getWindow().getAttributes().width = getResources()
				.getDisplayMetrics().widthPixels / 4;
		// Not cancelable, so the user cannot dismiss it while the request runs; the callback
		// cancels it.
		dialog1.setCancelable(false);
		dialog1.show();
		Log.d("aj", "doctorID.."+getArguments().getString("doctor_id"));
		Log.d("aj", "clinic_id.."+getArguments().getString("clinic_id"));
		Log.d("aj", "dataID.."+data.id);
		Log.d("aj", "name.."+edtName.getText().toString());
		Log.d("aj", "email.."+email.getText().toString());
		Log.d("aj", "phone.."+phone.getText().toString());
		Log.d("aj", "date.."+getArguments().getString("date") + " " + getArguments().getString("time"));
		// Spaces become %20, so a name such as A B is sent as A%20B in the query.
		String name=edtName.getText().toString().replace(" ", "%20");
		Log.d("aj", "name..after replacing space"+name);
		
		
		// The host comes from Entities. The clinic and doctor ids, date and time come from the
		// arguments, and time gets the same space replacement, so 10:30 AM becomes 10:30%20AM. The
		// request gives up after 20000 ms.
		Ion.with(getActivity())
				.load(new Entities().Host
						+ "/rest_bookings/doctorbooking?clinic_id="
						+ getArguments().getString("clinic_id")
						+ "&doctor_id="
						+ getArguments().getString("doctor_id")
						+ "&mobile="
						+ phone.getText().toString()
						+ "&name="
						+ name
						+ "&email="
						+ email.getText().toString()
						+ "&appointment_date="
						+ getArguments().getString("date")
						+ "&appointment_time="
						+ getArguments().getString("time").replace(" ", "%20"))
				.setTimeout(20000).asString()
				.setCallback(new FutureCallback<String>() {
					@Override
					public void onCompleted(Exception exception, String result) {
						// The progress dialog is closed and the button re-enabled before any
						// parsing, so both happen whatever the outcome.
						dialog1.cancel();
						v.setClickable(true);
						try {
							Log.e("@@@@@@@@@@@@", "" + result);
							// The reply is parsed before the exception is checked. A body without
							// a response object throws; a JSONException is only printed, while any
							// other exception shows the error dialog.
							JSONObject jsonObject = new JSONObject(result)
									.getJSONObject("response");
							if (exception != null) {
								new ShowDialog(getActivity()).disPlayDialog(
										R.string.error, false, false);
							} else {
								// The server reports failure through response.error, and its
								// message is shown as given.
								if (jsonObject.getBoolean("error"))
									new ShowDialog(getActivity())
											.disPlayDialog(
													jsonObject
															.getString("message"),
													false, false);
								else {
								// Stored in the static field so that the code check below and
								// getotpdone can send it.
								appointment_id = jsonObject.getJSONObject("result").getString("appointment_id");
								Log.d("check","appointment_id is ...."+ appointment_id);
								// The views etOtp_alert and ivVerify_alert are looked up in this
								// dialog, so its layout has to contain them.
								dialog =new ShowDialog(getActivity()).bookSuccessfullyTest(jsonObject.getString("message"), false, false);
								// Dismissing this dialog, by any route, removes the fragment from
								// the activity.
								dialog.setOnDismissListener(new OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialogInterface) 
									{
										getActivity().getSupportFragmentManager().beginTransaction().remove(Booking.this).commit();
										
									}
								});
								
								final EditText etOtp = (EditText)dialog.findViewById(R.id.etOtp_alert);
								dialog.findViewById(R.id.ivVerify_alert).setOnClickListener(new OnClickListener() 
								{
									@Override
									public void onClick(View view) 
									{
										// The code dialog is closed before the check request
										// starts. The local ProgressDialog named dialog below
										// hides the static field inside this handler.
										dialog.cancel();
										
										final ProgressDialog dialog = new ProgressDialog(getActivity());
										dialog.setMessage(getResources().getString(R.string.loader_message));
										dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
										dialog.getWindow().getAttributes().width = getResources()
												.getDisplayMetrics().widthPixels / 4;
										dialog.setCancelable(false);
										dialog.show();
										// Sends the typed code with the stored appointment_id.
										// Unlike the booking request, this one sets no timeout.
										Ion.with(getActivity())
										.load("https://www.clinic-booking.example/rest_bookings/checkotp?confirm_otp="+etOtp.getText().toString()+"&appointment_id="+appointment_id)
				.asString()
				.setCallback(new FutureCallback<String>() {
					@Override
					public void onCompleted(Exception exception, String result) 
					{
						dialog.cancel();
						try {
							// The same order as the booking reply applies here: the body is parsed
							// first, and any exception, including a parse failure, shows the error
							// dialog.
							JSONObject jsonObject = new JSONObject(result).getJSONObject("response");
							Log.e("@@@@@@@@@@@@", "" + result);
							if (exception != null) {
								new ShowDialog(getActivity()).disPlayDialog(
										R.string.error, false, false);
							} else {
								if (jsonObject.getBoolean("error"))
									new ShowDialog(getActivity())
											.disPlayDialog(
													jsonObject
															.getString("message"),
													false, false);
								else {
									// A second success dialog; dismissing it also removes the
									// fragment.
									Dialog dialog =new ShowDialog(getActivity()).bookSuccessfully(jsonObject.getString("message"), false, false);
									dialog.setOnDismissListener(new OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialogInterface) 
										{
											getActivity().getSupportFragmentManager().beginTransaction().remove(Booking.this).commit();
											
										}
									});
								}
										

							}
						} catch (Exception e) {
							new ShowDialog(getActivity()).disPlayDialog(
									R.string.error, false, false);
						}
					}
					});
										
									}
								});
								
								
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							new ShowDialog(getActivity()).disPlayDialog(
									R.string.error, false, false);
						}
					}
				});
	}
	
	/**
	 * Checks a code passed in by the caller instead of one typed into the bookNow dialog. It uses
	 * the same endpoint and the appointment_id stored by bookNow, and handles the reply the same
	 * way as the verify button, but with a 20000 ms timeout.
	 */
	public void getotpdone(String otp)
	{
		Log.d("check", "inside otpdone");
		// A local progress dialog, sized a quarter of the screen width and not cancelable, is
		// shown until the callback cancels it.
		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().width = getResources()
				.getDisplayMetrics().widthPixels / 4;
		dialog.setCancelable(false);
		dialog.show();
		Ion.with(getActivity())
		.load("https://www.clinic-booking.example/rest_bookings/checkotp?confirm_otp="+otp+"&appointment_id="+appointment_id)
		.setTimeout(20000)
		.asString()
		.setCallback(new FutureCallback<String>() {
			@Override
			public void onCompleted(Exception exception, String result) 
			{
				dialog.cancel();
				try {
					Log.d("check", "inside oncompleted");
					// As in bookNow, parsing comes before the exception check. A JSONException is
					// only printed, while other exceptions are printed and also show the error
					// dialog.
					JSONObject jsonObject = new JSONObject(result).getJSONObject("response");
					Log.e("@@@@@@@@@@@@", "" + result);
					if (exception != null) {
						new ShowDialog(getActivity()).disPlayDialog(
								R.string.error, false, false);
					} else {
						if (jsonObject.getBoolean("error"))
							new ShowDialog(getActivity())
									.disPlayDialog(
											jsonObject
													.getString("message"),
											false, false);
						else {
							// On success, dismissing the confirmation dialog removes this
							// fragment, as in the other success paths.
							Dialog dialog =new ShowDialog(getActivity()).bookSuccessfully(jsonObject.getString("message"), false, false);
							dialog.setOnDismissListener(new OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialogInterface) 
								{
									getActivity().getSupportFragmentManager().beginTransaction().remove(Booking.this).commit();
									
								}
							});
						}
								

					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
					new ShowDialog(getActivity()).disPlayDialog(
							R.string.error, false, false);
				}
			}
		});
	}

	/**
	 * Any failure is swallowed, for example when getCurrentFocus returns null because no view has
	 * focus.
	 */
	public void suspendKeyPad() {
		try {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
					.getWindowToken(), 0);
		} catch (Exception e) {
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		suspendKeyPad();
		return false;
	}

}
