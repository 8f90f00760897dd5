/*
 * Shows one doctor's profile, fetched from a REST endpoint with Ion and parsed into a Doctors
 * object that fills text views, fees, a map and date and time pickers. onCreate reads the user's
 * lat/lng arguments and the singleton doctor. onCreateView calls setGUI, which styles the views
 * and starts getDoctorDetail on the first creation. That callback replaces data and calls
 * setValues, which draws the map through getMap and seeds selectedSchedule and timeSlot. onClick
 * reads this shared state to open directions, change the chosen date or time, dial, or push a
 * Booking fragment with the doctor stored back in SingleTon.
 */
package details;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevio.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import dataclasses.DoctorSchedules;
import dataclasses.Doctors;
import dataclasses.Hospital;
import dataclasses.Schedule;
import dataclasses.SingleTon;

import dialog.ShowDialog;

import doctors.Booking;

import entity.Connectivity;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import homescreen.HomeScreenActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.UserInfo;

/**
 * One onClick serves the direction, date, time and book-now views registered in setGUI, so each
 * view's id chooses the action.
 */
public class DoctorDetail extends Fragment implements View.OnClickListener {
	/**
	 * Bound in setGUI and written by setValues and the pickers. The texts of date, time and
	 * bookNow are also read back in onClick.
	 */
	TextView name, qualification, addressDr, experience, fees, discountFee,
			free_for_poor, at_your_home, review, bookAppointmentwith,
			moreDetailAbout, date, time, bookNow, specialities, position,
			availableHospital, selectHospital;
	LinearLayout expertiseContainer, hospitalsLay;
	RatingBar rating;
	ImageView profilePic;
	SupportMapFragment fragment;
	GoogleMap map;
	/**
	 * Starts as the singleton's doctor and is replaced by the parsed server profile. setValues,
	 * getMap and onClick all read it.
	 */
	Doctors data;
	/**
	 * Held in a field so the grid item listeners can dismiss the dialog that opened them.
	 */
	Dialog selDialog;
	FontSizes sizes;
	CustomTypeFace typeFace;
	/**
	 * Each map has the keys comment, name and rating. getReviews appends to it and ReviewAdapter
	 * reads it live.
	 */
	ArrayList<HashMap<String, String>> reviewsList = new ArrayList<HashMap<String, String>>();
	ReviewAdapter adapter;
	ProgressDialog dialog;
	UserInfo userInfo;
	/**
	 * totalRecord is the server's comment count. page is the next page to request: it starts at 1
	 * and goes up by one after each page that holds comments.
	 */
	int totalRecord = 0, page = 1;
	/**
	 * Reset at the start of each reviews callback, whatever the outcome.
	 */
	boolean isLoading = false;
	Fragment mFragment;
	FragmentTransaction ft;
	/**
	 * The user's position, parsed from the arguments. It is the start of the red line drawn on the
	 * map.
	 */
	Double latCur, longCur;
	/**
	 * Dates of the first DoctorSchedules entry. Its order matches the date picker's grid, so a
	 * grid position indexes both.
	 */
	ArrayList<Schedule> selectedSchedule;
	/**
	 * Slots of the currently chosen date. It backs the time picker, and a picked position indexes
	 * it.
	 */
	private ArrayList<String> timeSlot;
	private Boolean isScheduleEmpty;
	/**
	 * Set in onCreate and cleared once the load starts. With the instance retained, onCreate does
	 * not run again, so a rebuilt view does not refetch.
	 */
	boolean isCreated = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfo = new UserInfo(getActivity());

		sizes = new FontSizes(getResources().getDisplayMetrics());
		typeFace = new CustomTypeFace(getActivity());

		// The cast requires the host to be a HomeScreenActivity; any other host throws
		// ClassCastException. Contact and search are hidden while this screen shows.
		HomeScreenActivity home = (HomeScreenActivity) getActivity();
		home.setContactVisiblity(false);
		home.setSearchVisiblity(false);
		data = SingleTon.getInstance().doctors;
		isCreated = true;
		
		// The arguments must hold "lat" and "lng" as numeric strings. A missing key or non-numeric
		// text throws here, before any view exists.
		latCur = Double.parseDouble(getArguments().getString("lat"));
		longCur = Double.parseDouble(getArguments().getString("lng"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A retained instance keeps data, selectedSchedule and isCreated across configuration
		// changes, so setGUI can refill a new view without a request.
		setRetainInstance(true);
		View view = inflater.inflate(R.layout.fragment_doctor_detail,
				container, false);

		setGUI(view);

		return view;
	}

	/**
	 * Binds every view, applies the font, text size and padding from FontSizes, and registers the
	 * click listeners. Last, it either starts the one-time load or refills the view from data that
	 * is already loaded.
	 */
	void setGUI(View view) {
		ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollview);
		LinearLayout names = (LinearLayout) view.findViewById(R.id.names);
		LinearLayout proceedLay = (LinearLayout) view
				.findViewById(R.id.proceedLay);
		LinearLayout dateLay = (LinearLayout) view.findViewById(R.id.dateLay);
		LinearLayout timeLay = (LinearLayout) view.findViewById(R.id.timeLay);
		LinearLayout dateTimeLay = (LinearLayout) view
				.findViewById(R.id.dateTimeLay);
		expertiseContainer = (LinearLayout) view
				.findViewById(R.id.expertiseContainer);
		hospitalsLay = (LinearLayout) view.findViewById(R.id.hospitalsLay);

		profilePic = (ImageView) view.findViewById(R.id.profilePic);
		// Design sizes go through sizes.getSize so the photo scales with the display metrics given
		// to FontSizes in onCreate.
		profilePic.getLayoutParams().width = sizes.getSize(216);
		profilePic.getLayoutParams().height = sizes.getSize(239);

		rating = (RatingBar) view.findViewById(R.id.ratingBar1);
		// The scaled star height is used as the minimum height. The layout height below uses the
		// unscaled intrinsic height.
		int h = sizes.getSize(getResources()
				.getDrawable(R.drawable.star_down).getIntrinsicHeight());
		rating.setMinimumHeight(h);
		rating.getLayoutParams().height = getResources()
				.getDrawable(R.drawable.star_down).getIntrinsicHeight();

		ImageView dateIcon = (ImageView) view.findViewById(R.id.dateIcon);
		ImageView timeIcon = (ImageView) view.findViewById(R.id.timeIcon);

		name = (TextView) view.findViewById(R.id.name);
		qualification = (TextView) view.findViewById(R.id.qualification);
		experience = (TextView) view.findViewById(R.id.experience);
		addressDr = (TextView) view.findViewById(R.id.DrDetails_adddress);
		discountFee = (TextView) view.findViewById(R.id.Discountfees_DrDetails);
		fees = (TextView) view.findViewById(R.id.fees);
		free_for_poor = (TextView) view.findViewById(R.id.free_for_poor);
		at_your_home = (TextView) view.findViewById(R.id.at_your_home);
		review = (TextView) view.findViewById(R.id.review);
		TextView specilization = (TextView) view.findViewById(R.id.specilization);
		TextView language = (TextView) view.findViewById(R.id.language);
		bookAppointmentwith = (TextView) view
				.findViewById(R.id.bookAppointmentwith);
		date = (TextView) view.findViewById(R.id.date);
		time = (TextView) view.findViewById(R.id.time);
		bookNow = (TextView) view.findViewById(R.id.bookNow);
		moreDetailAbout = (TextView) view.findViewById(R.id.moreDetailAbout);
		TextView specialitiesHint = (TextView) view.findViewById(R.id.specialitiesHint);
		specialities = (TextView) view.findViewById(R.id.specialities);
		TextView positionHint = (TextView) view.findViewById(R.id.positionHint);
		position = (TextView) view.findViewById(R.id.position);
		TextView availableHint = (TextView) view.findViewById(R.id.availableHint);
		availableHospital = (TextView) view
				.findViewById(R.id.availableHospital_fagmentDoc);
		TextView expertise = (TextView) view.findViewById(R.id.expertise);

		name.setTypeface(CustomTypeFace.ARIAL);
		qualification.setTypeface(CustomTypeFace.ARIAL);
		addressDr.setTypeface(CustomTypeFace.ARIAL);
		experience.setTypeface(CustomTypeFace.ARIAL);
		fees.setTypeface(CustomTypeFace.ARIAL);
		discountFee.setTypeface(CustomTypeFace.ARIAl_BOLD);
		free_for_poor.setTypeface(CustomTypeFace.ARIAL);
		at_your_home.setTypeface(CustomTypeFace.ARIAL);
		review.setTypeface(CustomTypeFace.ARIAL);
		specilization.setTypeface(CustomTypeFace.ARIAL);
		language.setTypeface(CustomTypeFace.ARIAL);
		bookAppointmentwith.setTypeface(CustomTypeFace.ARIAL);
		date.setTypeface(CustomTypeFace.ARIAL);
		time.setTypeface(CustomTypeFace.ARIAL);
		bookNow.setTypeface(CustomTypeFace.ARIAL);
		moreDetailAbout.setTypeface(CustomTypeFace.ARIAL);
		bookAppointmentwith.setTypeface(CustomTypeFace.ARIAL);
		specialitiesHint.setTypeface(CustomTypeFace.ARIAl_BOLD);
		specialities.setTypeface(CustomTypeFace.ARIAL);
		positionHint.setTypeface(CustomTypeFace.ARIAl_BOLD);
		position.setTypeface(CustomTypeFace.ARIAL);
		availableHint.setTypeface(CustomTypeFace.ARIAl_BOLD);
		availableHospital.setTypeface(CustomTypeFace.ARIAL);
		expertise.setTypeface(CustomTypeFace.ARIAL);
		name.setTextSize(sizes.getMediumFontSize());
		qualification.setTextSize(sizes.getSmallFontSize());
		addressDr.setTextSize(sizes.getSmallFontSize());
		experience.setTextSize(sizes.getMidleFontSize());
		fees.setTextSize(sizes.getMidleFontSize());
		discountFee.setTextSize(sizes.getMidleFontSize());
		free_for_poor.setTextSize(sizes.getMidleFontSize());
		at_your_home.setTextSize(sizes.getMidleFontSize());
		review.setTextSize(sizes.getTinyFontSize());
		specilization.setTextSize(sizes.getMidleFontSize());
		language.setTextSize(sizes.getMidleFontSize());
		date.setTextSize(sizes.getMidleFontSize());
		time.setTextSize(sizes.getMidleFontSize());
		positionHint.setTextSize(sizes.getMidleFontSize());
		availableHint.setTextSize(sizes.getMidleFontSize());
		availableHospital.setTextSize(sizes.getMidleFontSize());
		specialitiesHint.setTextSize(sizes.getMidleFontSize());
		specialities.setTextSize(sizes.getMidleFontSize());
		bookNow.setTextSize(sizes.getMidleFontSize());
		bookAppointmentwith.setTextSize(sizes.getMediumFontSize());
		moreDetailAbout.setTextSize(sizes.getMediumFontSize());
		bookAppointmentwith.setTextSize(sizes.getMediumFontSize());
		expertise.setTextSize(sizes.getMediumFontSize());

		LinearLayout specialityLay = (LinearLayout) view
				.findViewById(R.id.specialityLay);
		LinearLayout positionLay = (LinearLayout) view
				.findViewById(R.id.positionLay);
		LinearLayout availableLay = (LinearLayout) view
				.findViewById(R.id.availableLay);

		bookAppointmentwith.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		moreDetailAbout.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		expertise.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		date.setPadding(sizes.getSmallPadding(), sizes.getMediumPadding(), 0,
				sizes.getMediumPadding());
		time.setPadding(sizes.getPadding(), sizes.getMediumPadding(),
				sizes.getSmallPadding(), sizes.getMediumPadding());

		dateIcon.setPadding(sizes.getMediumPadding(), 0,
				sizes.getMediumPadding(), 0);
		timeIcon.setPadding(sizes.getMediumPadding(), 0,
				sizes.getMediumPadding(), 0);

		name.setPadding(0, 0, 0, sizes.getSmallPadding() / 2);
		qualification.setPadding(0, sizes.getSmallPadding(), 0,
				sizes.getSmallPadding());
		addressDr.setPadding(0, sizes.getSmallPadding(), 0,
				sizes.getSmallPadding());
		experience.setPadding(0, sizes.getSmallPadding(), 0,
				sizes.getSmallPadding());
		fees.setPadding(0, sizes.getSmallPadding(), 0, sizes.getSmallPadding());
		discountFee.setPadding(0, sizes.getSmallPadding(), 0,
				sizes.getSmallPadding());
		free_for_poor.setPadding(0, sizes.getSmallPadding(), 0,
				sizes.getSmallPadding());
		at_your_home.setPadding(0, sizes.getSmallPadding(), 0,
				sizes.getSmallPadding());
		proceedLay.setPadding(0, 0, sizes.getSmallPadding(),
				sizes.getSmallPadding() / 2);
		// Left padding is the large padding minus the small one, which brings the name column
		// closer to the photo.
		names.setPadding(sizes.getPadding() - sizes.getSmallPadding(), 0, 0, 0);

		bookNow.setPadding(sizes.getPadding(), sizes.getMediumPadding(),
				sizes.getPadding(), sizes.getMediumPadding());

		LinearLayout.LayoutParams ratParam = (LinearLayout.LayoutParams) rating
				.getLayoutParams();
		ratParam.setMargins(0, sizes.getSmallPadding(), 0,
				sizes.getSmallPadding());
		review.setPadding(0, 0, 0, sizes.getMediumPadding());

		LinearLayout.LayoutParams imgParam = (LinearLayout.LayoutParams) profilePic
				.getLayoutParams();
		imgParam.setMargins(sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding(), 0);

		LinearLayout.LayoutParams timeParam = (LinearLayout.LayoutParams) dateTimeLay
				.getLayoutParams();
		timeParam.setMargins(sizes.getMediumPadding(), 0,
				sizes.getMediumPadding(), sizes.getPadding());

		specialityLay.setPadding(sizes.getMediumPadding(),
				sizes.getSmallPadding(), sizes.getMediumPadding(),
				sizes.getSmallPadding() / 2);
		positionLay.setPadding(sizes.getMediumPadding(),
				sizes.getSmallPadding() / 2, sizes.getMediumPadding(),
				sizes.getSmallPadding() / 2);
		availableLay.setPadding(sizes.getMediumPadding(),
				sizes.getSmallPadding() / 2, sizes.getMediumPadding(),
				sizes.getSmallPadding());

		expertiseContainer.setPadding(sizes.getMediumPadding(), 0,
				sizes.getMediumPadding(), 0);

		LinearLayout mapLay = (LinearLayout) view.findViewById(R.id.mapLay);
		// The map container gets a fixed scaled height, because the map fragment added in
		// onActivityCreated fills it.
		mapLay.getLayoutParams().height = sizes.getSize(350);

		LinearLayout getDirectionLay = (LinearLayout) view
				.findViewById(R.id.getDirectionLay);
		getDirectionLay.setOnClickListener(this);

		TextView getDirection = (TextView) view
				.findViewById(R.id.getDirection);
		getDirection.setTypeface(CustomTypeFace.ARIAL);
		getDirection.setTextSize(sizes.getMediumFontSize());
		getDirection.setPadding(sizes.getMediumPadding(),
				sizes.getSmallPadding(), sizes.getMediumPadding(),
				sizes.getSmallPadding());

		scrollView.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		getDirectionLay.setPadding(0, sizes.getSmallPadding(),
				sizes.getMediumPadding(), sizes.getSmallPadding());

		mapLay.setPadding(sizes.getSmallPadding() / 2,
				sizes.getSmallPadding() / 2, sizes.getSmallPadding() / 2,
				sizes.getSmallPadding() / 2);

		LinearLayout.LayoutParams mapParam = (LinearLayout.LayoutParams) mapLay
				.getLayoutParams();
		mapParam.setMargins(sizes.getMediumPadding(), 0,
				sizes.getMediumPadding(), sizes.getMediumPadding());

		// Backs reviewsList. getReviews calls notifyDataSetChanged on it after each page.
		adapter = new ReviewAdapter();

		bookNow.setOnClickListener(this);

		dateLay.setOnClickListener(this);
		timeLay.setOnClickListener(this);
		
		// Load the profile only once per fragment instance
		if (isCreated) {
			// With no network, only the message dialog shows and isCreated stays true, so the next
			// view creation tries the load again.
			if (new Connectivity(getActivity()).isNetworkAvailable()) {
				isCreated = false;
				getDoctorDetail();

			} else {
				new ShowDialog(getActivity()).disPlayDialog(R.string.internet,
						false, false);
			}
		} else if (data != null && data.doctorSchedules != null) {
			// A view rebuilt after the load (the instance is retained on rotation) shows the
			// profile already fetched.
			setValues();
		}
	}

	/**
	 * Requires data with a non-null doctorSchedules list and at least one hospital. It draws the
	 * map first, then fills the text views. The bookNow label set here is what onClick tests
	 * later.
	 */
	void setValues() {
		
		getMap();
		
		name.setText(data.title + " " + data.first_name + " "
				+ data.last_name);

		Log.d("aj", "data.isDrScheduleEmp in setValues()");

		// isDrScheduleEmpty is true only when the server sent no schedule entries. In that case
		// the button reads "Call to Book", which onClick treats as a phone call.
		if (data.isDrScheduleEmpty) {
			Toast.makeText(getActivity(),
					"Scedule is not available.Please call doctor to book appointment", Toast.LENGTH_SHORT).show();
			bookNow.setText("Call to Book");
		} 
		else 
		{
			bookNow.setText("book Now");
		}

		// Also shows "Call to Book" when the schedule list itself is empty, overriding the "book
		// Now" label set above.
		if (data.doctorSchedules.size() == 0) {
			bookNow.setText("Call to Book");
		}

		qualification.setText(data.degrees);
		Log.d("aj", "dr address in DrDetail.." + data.drAddress);
		addressDr.setText(data.drAddress);
		specialities.setText(data.speciality);
		position.setText(data.position);

		Log.i("aj", "hospital name in setValues DrDetail.."
				+ data.hospitals.get(0).name);
		// Only the first hospital is shown. The booking bundle in onClick uses the same one.
		availableHospital.setText(data.hospitals.get(0).name);

		experience.setText(" Experience:" + data.experience + " years");

		Log.d("aj", "discount fee in DrDetail" + data.discounted_fee);
		Log.d("aj", "consultation fee in DrDetail" + data.consultation_fee);
		// A discount of 0, which also covers an empty server value, shows only the regular fee.
		// Example: fee 500 and discount 400 give discountFee " 400" and fees " 500" with "500"
		// struck through.
		if (data.discounted_fee > 0) {

			discountFee.setText(" " + data.discounted_fee);
			fees.setText(" " + data.consultation_fee, TextView.BufferType.SPANNABLE);
			// Strike through the regular fee, skipping the leading space
			StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();
			// The cast works because the text was set with BufferType.SPANNABLE. The span runs
			// from index 1 to the text length, so the leading space stays unstruck.
			Spannable spannable = (Spannable) fees.getText();
			spannable.setSpan(STRIKE_THROUGH_SPAN, 1,
					(" " + data.consultation_fee).length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			fees.setText(" " + data.consultation_fee);
		}

		review.setText(data.reviews + " reviews");
		rating.setRating(data.rating);

		// Each service label shows only when its flag from the profile is true, and is hidden
		// otherwise.
		if (data.at_your_home)
			at_your_home.setVisibility(View.VISIBLE);
		else
			at_your_home.setVisibility(View.GONE);

		if (data.free_for_poor)
			free_for_poor.setVisibility(View.VISIBLE);
		else
			free_for_poor.setVisibility(View.GONE);

		bookAppointmentwith.setText("Book Appointment with Dr."
				+ data.first_name + " " + data.last_name);
		moreDetailAbout.setText("More information about Dr." + data.first_name
				+ " " + data.last_name);
 
 
		// Only index 0 does anything: it takes the first DoctorSchedules entry. If that entry has
		// dates, the view preselects the first date and that date's first slot, and the picker
		// gets that date's slots.
		for (int i = 0; i < data.doctorSchedules.size(); i++) {

			if (i == 0) {

				selectedSchedule = data.doctorSchedules.get(i).schedule;

				if (selectedSchedule.size() > 0) {

					Log.d("aj", "selectedSchedule11 " + selectedSchedule);
					Log.i("aj", "schedule_time size.... "
							+ selectedSchedule.get(0).schedule_time.size());

					date.setText(selectedSchedule.get(0).schedule_date);

					// For fetched data get(0) finds an element, because getDoctorDetail keeps only
					// dates with at least one slot. If every date had no slots, date and time stay
					// blank and bookNow asks for a date.
					time.setText(selectedSchedule.get(0).schedule_time.get(0));
					timeSlot = selectedSchedule.get(0).schedule_time;
				}

			}

		}

	
	}

	/**
	 * Requests page `page` of up to 10 comments for data.id with a 40 second timeout. Each comment
	 * is appended as a map to reviewsList, and the adapter is told to redraw.
	 */
	void getReviews() {
		Ion.with(getActivity()).load("http://www.clinicbook.example" + "/rest_comments/index.json?&id=" + data.id + "&limit=10&page="+page).setTimeout(40000).asString().setCallback(new FutureCallback<String>() {

			@Override
			public void onCompleted(Exception e, String result) {
				// Cleared first, so another page can be requested even when this one fails.
				isLoading = false;
				try {
					Log.e("@@@@@@@@@@@@", "" + result);
					// The response is parsed before the request error is checked. A reply that
					// cannot be parsed lands in one of the catches below.
					JSONObject json    = new JSONObject(result).getJSONObject("response");
					if (e != null)
						new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
					else {
						// Pages without a "comment" key change nothing: page is not advanced and
						// the list is untouched.
						if (!json.getBoolean("error")) {
							JSONObject resultObject = json.getJSONObject("result");
							if (resultObject.has("comment")) {
								totalRecord = resultObject.getInt("totalRecord");
								page++;
								JSONArray commentArr = resultObject.getJSONArray("comment");
								for (int i = 0; i < commentArr.length(); i++) {
									JSONObject cmmntObject = commentArr.getJSONObject(i);
									HashMap<String, String> hash = new HashMap<String, String>();
									hash.put("comment", cmmntObject.getString("comment"));
									hash.put("name", cmmntObject.getString("name"));
									hash.put("rating", cmmntObject.getString("rating"));
									reviewsList.add(hash);
								}
								adapter.notifyDataSetChanged();
							}

						}
					}
				} catch (JSONException e1) {
					new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
					e1.printStackTrace();
				} catch (Exception e1) {
					new ShowDialog(getActivity()).disPlayDialog(R.string.noDocs, false, false);
					e1.printStackTrace();
				}
			}
		});
	}

	/**
	 * Shows a blocking progress dialog and requests the doctor profile with the id, clinic_id, lat
	 * and lng arguments, with a 40 second timeout. The callback dismisses the dialog, builds a
	 * Doctors object, assigns it to data and calls setValues.
	 */
	void getDoctorDetail() {

		dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The loader is a quarter of the screen width; for example, a 1080-pixel screen gives 270.
		dialog.getWindow().getAttributes().width = getResources()
				.getDisplayMetrics().widthPixels / 4;
		dialog.setCancelable(false);
		dialog.show();
		Log.d("aj", "lat in getDoctorDetail():" + getArguments().get("lat"));
		Log.d("aj", "longi in getDoctorDetail():" + getArguments().get("lng"));
		Log.d("aj", "id in getDoctorDetail():" + getArguments().get("id"));

		Log.d("aj", "clinic_id in getDoctorDetail():"
				+ getArguments().get("clinic_id"));
		Log.d("aj", "doctor_id in getDoctorDetail():"
				+ getArguments().get("id"));

		Ion.with(getActivity())
				.load("http://www.clinicbook.example"
						+ "/rest_users/doctor_profile?doctor_id="
						+ getArguments().get("id") + "&clinic_id="
						+ getArguments().get("clinic_id") + "&latitude="
						+ getArguments().getString("lat") + "&longitude="
						+ getArguments().getString("lng"))
				.setTimeout(40000)
				.asString().setCallback(new FutureCallback<String>() {

					@Override
					public void onCompleted(Exception e, String result) {

						// Dismissing and then nulling the dialog closes it once, whatever the
						// outcome of the reply.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
							dialog = null;
						}
						Log.e("@@@@@", " " + result);

						try {
							JSONObject jsnObject = new JSONObject(result);
							JSONObject jsonObject = jsnObject
									.getJSONObject("response");

							// A request failure or a true "error" flag shows the error dialog and
							// leaves data as it was. The views are not filled.
							if (e != null
									|| jsonObject.getBoolean("error") == true) {
								new ShowDialog(getActivity()).disPlayDialog(
										R.string.error, false, false);
								return;
							} else {
								JSONObject listObj = jsonObject
										.getJSONObject("result");
								JSONObject dsObj = listObj.getJSONObject("List");

								Doctors doctor = new Doctors();
								doctor.id = dsObj.getInt("user_id");
								doctor.role_id = dsObj.getInt("role_id");
								doctor.drAddress = dsObj.getString("address");

								// An empty coordinate becomes 0.0. Non-numeric text throws
								// NumberFormatException, which the general catch handles by going
								// back.
								if (dsObj.getString("longitude").equals(""))
									doctor.longitude = 0.0;
								else
									doctor.longitude = Double.parseDouble(dsObj
											.getString("longitude"));

								if (dsObj.getString("latitude").equals(""))
									doctor.latitude = 0.0;
								else
									doctor.latitude = Double.parseDouble(dsObj
											.getString("latitude"));

								doctor.priority = dsObj.getInt("priority");

								Log.d("aj", "lat from server" + doctor.latitude);
								Log.d("aj", "long from server" + doctor.longitude);
								doctor.experience = dsObj.getInt("experience");
								doctor.consultation_fee = dsObj
										.getInt("consultation_fee");

								// An empty discount becomes 0, which setValues reads as no
								// discount.
								if (dsObj.getString("discounted_fee").equals(""))
									doctor.discounted_fee = 0;
								else
									doctor.discounted_fee = Integer
											.parseInt(dsObj
													.getString("discounted_fee"));

								doctor.rating = dsObj.getLong("rating");
								doctor.reviews = dsObj.getInt("reviews");
								doctor.total_hospital = dsObj
										.getInt("total_hospital");
								doctor.title = dsObj.getString("title");
								doctor.first_name = dsObj
										.getString("first_name");
								doctor.last_name = dsObj.getString("last_name");

								doctor.speciality = dsObj
										.getString("speciality");
								doctor.position = dsObj.getString("position");
								doctor.registration_no = dsObj
										.getString("registration_no");
								doctor.profile_pic = dsObj
										.getString("profile_pic");
								Log.d("aj", "pic url from server::"
										+ dsObj.getString("profile_pic"));
								doctor.free_for_poor = dsObj
										.getBoolean("free_for_poor");
								doctor.at_your_home = dsObj
										.getBoolean("at_your_home");

								// Hospitals keep the server's order. Index 0 is what setValues
								// shows and what the booking uses.
								JSONArray hosArr = dsObj
										.getJSONArray("hospital");

								Log.i("aj", "hospitala Arr[] size from server"
										+ hosArr.length());

								ArrayList<Hospital> hosList = new ArrayList<Hospital>();
								for (int j = 0; j < hosArr.length(); j++) {
									JSONObject hosObj = hosArr.getJSONObject(j);
									Hospital hospital = new Hospital();
									hospital.id = hosObj.getInt("id");
									hospital.name = hosObj.getString("name");
									hospital.distance = hosObj
											.getString("distance");

									Log.i("aj", "clinic id from server in drDetail"
											+ hospital.id);
									Log.i("aj", "clinic name from server in drDetail"
											+ hospital.name);
									Log.i("aj", "clinic distance from server in drDetail"
											+ hospital.distance);

									hosList.add(hospital);
								}

								doctor.hospitals = hosList;

								doctor.degrees = dsObj
										.getString("doctor_degrees");

								JSONArray doctorScheduleArr = dsObj
										.getJSONArray("doctor_schedules");

								// Decided from the raw array, before dates without slots are
								// dropped below. A list of dates that all lack slots therefore
								// still counts as not empty.
								if (doctorScheduleArr.length() == 0) {
									doctor.isDrScheduleEmpty = true;
								} else
									doctor.isDrScheduleEmpty = false;

								Log.d("aj", "doctorScheduleArr.."
										+ doctorScheduleArr);

								// Every parsed date goes into one DoctorSchedules object, and the
								// list holds just that one entry. That is why setValues only reads
								// index 0.
								ArrayList<DoctorSchedules> doctorscheduleList = new ArrayList<DoctorSchedules>();
								ArrayList<Schedule> scheduleList = new ArrayList<Schedule>();
								DoctorSchedules doctorSchedules = new DoctorSchedules();

								// Only dates that have at least one time slot are kept
								for (int j = 0; j < doctorScheduleArr.length(); j++) 
								{
									JSONObject doctorScheduleObj = doctorScheduleArr
											.getJSONObject(j);

									Schedule schedule = new Schedule();

									schedule.schedule_date = doctorScheduleObj
											.getString("date");

									Log.d("aj", "schedule_date"
											+ schedule.schedule_date);

									JSONArray timeSlot = doctorScheduleObj
											.getJSONArray("timeslot");

									ArrayList<String> timeSlotArr = new ArrayList<String>();

									if (timeSlot.length() > 0) 
									{
										for (int i = 0; i < timeSlot.length(); i++)
										{
											// Each slot must be a JSON string. Any other type
											// throws ClassCastException, which the general catch
											// handles.
											timeSlotArr.add((String) timeSlot.get(i));
										}

										schedule.schedule_time = timeSlotArr;

										scheduleList.add(schedule);
									}

								}

								doctorSchedules.schedule = scheduleList;

								doctorscheduleList.add(doctorSchedules);

								doctor.doctorSchedules = doctorscheduleList;

								// Only the field is replaced here. The singleton is updated when
								// booking starts.
								data = doctor;
								setValues();
							}

						} catch (JSONException e1) {
							// A malformed reply or a missing field switches the button to dialing
							// and shows the booking error dialog.
							if (getActivity() == null) return; // the screen was left before the reply
							bookNow.setText("call to Book");
							new ShowDialog(getActivity()).disPlayDialog(
									R.string.bookerror, false, false);
							e1.printStackTrace();
						} catch (Exception e1) {
							// Any other failure also leaves the screen through onBackPressed. The
							// inner catch ignores errors raised when the fragment is already
							// detached.
							try {
								bookNow.setText("call to Book");
								new ShowDialog(getActivity()).disPlayDialog(
										R.string.bookerror, false, false);
								getActivity().onBackPressed();
								e1.printStackTrace();
							} catch (Exception e2) {
							}
						}

					}
				});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.getDirectionLay:
			String uri;
			Double lat = data.latitude;
			Double longi = data.longitude;
			Log.d("aj", "lat in direction" + data.latitude);
			Log.d("aj", "long in direction" + data.longitude);

			// Only a destination is given, so the maps app routes from the device's own location.
			// For example, lat 12.5 and lng 77.25 give daddr=12.5,77.25.
			uri = "http://maps.google.com/maps?daddr=" + lat + "," + longi;
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
					Uri.parse(uri));
			// The maps app's activity is named explicitly. If that app is absent, startActivity
			// throws ActivityNotFoundException.
			intent.setClassName("com.google.android.apps.maps",
					"com.google.android.maps.MapsActivity");
			startActivity(intent);

			break;

		case R.id.dateLay:

			// One "name" entry per date, in selectedSchedule order, so the clicked grid position
			// maps straight back to a Schedule.
			final ArrayList<HashMap<String, String>> dates = new ArrayList<HashMap<String, String>>();

			Log.d("aj", "selectedSchedule in dateLay");

			if (selectedSchedule != null) 
			{
				for (int i = 0; i < selectedSchedule.size(); i++) 
				{
					HashMap<String, String> hash = new HashMap<String, String>();
					hash.put("name", selectedSchedule.get(i).schedule_date);
					dates.add(hash);

				}
			}

			selDialog = new ShowDialog(getActivity()).selectValueGrid(
					"Select Date", dates);
			GridView list1 = (GridView) selDialog
					.findViewById(R.id.gridView_selectDialog);
			list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					selDialog.dismiss();

					date.setText(dates.get(position).get("name"));
					// Switching the date swaps timeSlot, so the time picker then offers that
					// date's slots. The time is reset to its first slot.
					timeSlot = selectedSchedule.get(position).schedule_time;

					if (selectedSchedule.get(position).schedule_time.size() > 0) {
						time.setText(selectedSchedule.get(position).schedule_time
								.get(0));
					}else
					{
						time.setText("not available");
					}
				}
			});
			break;

		case R.id.timeLay:
			// Opens only when a schedule has been loaded and has at least one date; otherwise a
			// toast asks the user to call.
			if (selectedSchedule != null && selectedSchedule.size() > 0
					&& selectedSchedule.get(0) != null) {

				selDialog = new ShowDialog(getActivity()).selectValueTimeSlot(
						"Select Time", timeSlot);
				selDialog.show();

				GridView list2 = (GridView) selDialog
						.findViewById(R.id.gridView_selectDialog);

				list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						selDialog.dismiss();
						// position indexes timeSlot, the same list the dialog was built from.
						time.setText(timeSlot.get(position));
					}
				});

			} else {
				Toast.makeText(getActivity(),
						"no schedule available..pleae make a call",
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.bookNow:

			// The comparison ignores case, so both the "Call to Book" and "call to Book" labels
			// set elsewhere lead to the phone call.
			if (bookNow.getText().toString().equalsIgnoreCase("call to Book")) 
			{
				// ACTION_CALL dials straight away and needs the CALL_PHONE permission.
				Intent intent2 = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:+15550100000"));
				startActivity(intent2);
			} 
			else 
			{
				// TextView.length() is the length of the shown text, so an empty date or time
				// means nothing has been chosen yet.
				if (date.length() > 0) {
					if (time.length() > 0) 
					{
						Bundle b = new Bundle();
						// Date, time, hospital and clinic are passed as strings. The doctor id
						// comes from the arguments, not from data.id.
						b.putString("hospital", "" + data.hospitals.get(0).name);

						if (data.hospitals.size() > 0)
							b.putString("clinic_id",
									"" + data.hospitals.get(0).id);
						else
							b.putString("clinic_id", "");
						b.putString("date", date.getText().toString());
						b.putString("time", time.getText().toString());
						b.putString("doctor_id", "" + getArguments().get("id"));
						mFragment = new Booking();
						mFragment.setArguments(b);
						// Booking reads the doctor from the singleton, so it is stored before the
						// transaction.
						SingleTon.getInstance().doctors = data;
						// add keeps this fragment under Booking, and the back stack entry lets
						// Back return here.
						ft = getActivity()
								.getSupportFragmentManager().beginTransaction()
								.add(R.id.container, mFragment, "Booking")
								.addToBackStack(null);

						ft.commit();

					}
					else
					{
						new ShowDialog(getActivity())
						.disPlayDialog(
								"Please select atleast one time.",
								false, false);	
					}
					
				}
				else
				{
					new ShowDialog(getActivity())
					.disPlayDialog(
							"Please select atleast one date.",
							false, false);
				}

			}

			break;

		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Looks for a map fragment already in the layout. If there is none, a new one is put into
		// mapLay, where getMap later finds it through the field.
		FragmentManager fm = getChildFragmentManager();
		fragment = (SupportMapFragment) fm.findFragmentById(R.id.mapFragment);

		if (fragment == null) {
			fragment = SupportMapFragment.newInstance();
			fm.beginTransaction().replace(R.id.mapLay, fragment).commit();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Places a marker at the doctor, centres the camera there at zoom 10, and draws a 5-pixel red
	 * line from the user's position. Any exception, such as a missing map fragment, is ignored and
	 * the map stays blank.
	 */
	void getMap() {
		try {

			Log.d("aj", "lat in if" + data.latitude);
			Log.d("aj", "long in if" + data.longitude);

			map = fragment.getMap();
			// A null map means it is not ready yet; getMapAsync then does the same drawing once it
			// is.
			if (map == null) {
				// not ready yet: drawn once the map is
				fragment.getMapAsync(new OnMapReadyCallback() { @Override public void onMapReady(GoogleMap map) {
				map.addMarker(new MarkerOptions().position(new LatLng(
						data.latitude, data.longitude
						)));
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(
						new LatLng(data.latitude,
								data.longitude),
						10.0f));

				map.addPolyline(new PolylineOptions()
						.add(new LatLng(latCur, longCur),
								new LatLng(data.latitude, data.longitude))
						.width(5).color(Color.RED));
				} });

			} else {

				Log.d("aj", "lat in else" + data.latitude);
				Log.d("aj", "long in else" + data.longitude);

				map.addMarker(new MarkerOptions().position(new LatLng(
						data.latitude, data.longitude
						)));
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(
						new LatLng(data.latitude,
								data.longitude),
						10.0f));
				map.addPolyline(new PolylineOptions()
						.add(new LatLng(latCur, longCur),
								new LatLng(data.latitude, data.longitude))
						.width(5).color(Color.RED));

			}
		} catch (Exception e) {

		}
	}

	/**
	 * Reads reviewsList directly, so notifyDataSetChanged is enough after getReviews appends. The
	 * item id is just the position.
	 */
	class ReviewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return reviewsList.size();
		}

		@Override
		public Object getItem(int position) {
			return reviewsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated and styled only when no recycled view is given. Recycled rows
			// reuse the holder stored in the tag.
			if (view == null) {
				holder = new ViewHolder();
				view = getActivity().getLayoutInflater().inflate(
						R.layout.review_list_row, parent, false);
				holder.rating = (RatingBar) view.findViewById(R.id.ratingBar1);

				int h = sizes.getSize(getResources()
						.getDrawable(R.drawable.review_icon1_active)
						.getIntrinsicHeight());

				holder.rating.setMinimumHeight(h);
				holder.rating.getLayoutParams().height = h;
				holder.name = (TextView) view.findViewById(R.id.name);
				holder.comment = (TextView) view.findViewById(R.id.comment);

				holder.name.setTypeface(CustomTypeFace.ARIAL);
				holder.comment.setTypeface(CustomTypeFace.ARIAL);

				holder.name.setTextSize(sizes.getMediumFontSize());
				holder.comment.setTextSize(sizes.getSmallFontSize());
				holder.comment.setPadding(0, 0, sizes.getSmallPadding(), 0);
				view.setPadding(sizes.getMediumPadding(),
						sizes.getMediumPadding(), sizes.getMediumPadding(),
						sizes.getMediumPadding());

				view.setTag(holder);
			} else
				holder = (ViewHolder) view.getTag();

			// Each review's name is shown after a tilde; for example, "Asha" becomes "~Asha".
			holder.name.setText("~" + reviewsList.get(position).get("name"));
			holder.comment.setText(reviewsList.get(position).get("comment"));

			return view;
		}

		/**
		 * Caches the row's looked-up views so that recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView name, comment;
			RatingBar rating;
		}

	}
}
