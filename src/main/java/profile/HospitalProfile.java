/*
 * Shows a hospital's profile inside a HomeScreenActivity: header text, share icons, a reviews link
 * and a scrolling list of the hospital's doctors. onCreate takes whatever profile SingleTon holds
 * and marks the instance as fresh. onCreateView builds the view through setGUI, which either
 * starts a network fetch (fresh instance) or repaints from the profile already held. The fetch
 * callback parses the JSON reply into a HosProfie with DoctorForHospital entries, stores it in the
 * field data, and fills the text views and the DoctorAdapter from it. The hospital name, address
 * and id come from the fragment's arguments, so those must be set before the fragment is shown.
 */
package profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalmevio.R;
import com.google.android.gms.maps.SupportMapFragment;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import dataclasses.DoctorForHospital;
import dataclasses.HosProfie;
import dataclasses.SingleTon;

import dialog.ShowDialog;

import entity.Connectivity;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import homescreen.HomeScreenActivity;

import java.util.ArrayList;

import listing.AskMeActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import reviews.ReviewActivity;

import utils.DeBug;
import utils.Share;

public class HospitalProfile extends Fragment implements View.OnClickListener {

	/**
	 * The doctors' list view. Inside the fetch callback it is reached as
	 * HospitalProfile.this.drList, because a local list there has the same name.
	 */
	ListView drList;
	/**
	 * Shown while the fetch runs. The callback sets it back to null after dismissing it, so it is
	 * dismissed only once.
	 */
	private ProgressDialog dialog;
	private TextView aboutHospital, aboutHospital_content, addressHospital,
			addressHospital_content, reviews, recommended;
	private ImageView hosProfilePic, fbShare, twitterShare, linkedInShare;
	/**
	 * True from onCreate until setGUI actually starts a fetch; setGUI uses it to choose between
	 * fetching and repainting from data.
	 */
	boolean isCreated = false;
	FontSizes sizes;
	CustomTypeFace typeFace;
	DisplayMetrics metrics;
	/**
	 * The profile being shown: first the SingleTon copy, later replaced by the fetched one.
	 * DoctorAdapter reads data.drList, so data must be non-null before an adapter is set.
	 */
	HosProfie data;
	SupportMapFragment fragment;
	ArrayList<DoctorForHospital> doctorsArrList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FontSizes is built from the screen metrics, and every size and padding in setGUI and the
		// adapter goes through it.
		metrics = getResources().getDisplayMetrics();
		sizes = new FontSizes(metrics);
		typeFace = new CustomTypeFace(getActivity());
		// The cast requires the host to be HomeScreenActivity; any other host throws
		// ClassCastException here. The host's contact and search controls are then hidden while
		// this screen is shown.
		HomeScreenActivity home = (HomeScreenActivity) getActivity();
		home.setContactVisiblity(false);
		home.setSearchVisiblity(false);
		// Marks the instance as fresh so that the first setGUI call fetches the profile.
		isCreated = true;
		data = SingleTon.getInstance().hosProfile;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A retained instance skips onCreate on configuration change, so isCreated stays false and
		// the profile is not fetched again for the new view; setGUI shows the one held.
		setRetainInstance(true);
		View view = inflater.inflate(R.layout.fragment_hospital_profile,
				container, false);
		setGUI(view);
		return view;
	}

	/**
	 * Binds the views, then applies the typeface, scaled text sizes and paddings. It registers
	 * this fragment as click listener for the three share icons and the reviews label, then either
	 * fetches or repaints.
	 */
	void setGUI(View view) {
		ScrollView scrollView = (ScrollView) view
				.findViewById(R.id.scrollview_frg_HospitalProfile);

		drList = (ListView) view
				.findViewById(R.id.lvDrList_frgmnt_hospital_profile);

		aboutHospital = (TextView) view
				.findViewById(R.id.tvAboutMe_frgmnt_hospital_profile);
		aboutHospital_content = (TextView) view
				.findViewById(R.id.tvAboutMeContent_frgmnt_hospital_profile);
		addressHospital = (TextView) view
				.findViewById(R.id.tvClinic_frgmnt_hospital_profile);
		addressHospital_content = (TextView) view
				.findViewById(R.id.tvClinicAddress_frgmnt_hospital_profile);
		reviews = (TextView) view
				.findViewById(R.id.tvReviews_frgmnt_hospital_profile);
		recommended = (TextView) view
				.findViewById(R.id.tvRecommended_frgmnt_hospital_profile);
		hosProfilePic = (ImageView) view
				.findViewById(R.id.ivHospitalIcon_Hospital_profile);

		// The picture spans the screen width scaled through getSize; its height is the scaled
		// value of 300.
		hosProfilePic.getLayoutParams().width = sizes.getSize(metrics.widthPixels);
		hosProfilePic.getLayoutParams().height = sizes.getSize(300);

		fbShare = (ImageView) view.findViewById(R.id.ivFbShare);
		twitterShare = (ImageView) view.findViewById(R.id.ivTwitterShare);
		linkedInShare = (ImageView) view.findViewById(R.id.ivLinkedInShare);

		aboutHospital.setTypeface(CustomTypeFace.ARIAL);
		aboutHospital_content.setTypeface(CustomTypeFace.ARIAL);
		addressHospital.setTypeface(CustomTypeFace.ARIAL);
		addressHospital_content.setTypeface(CustomTypeFace.ARIAL);
		reviews.setTypeface(CustomTypeFace.ARIAL);
		recommended.setTypeface(CustomTypeFace.ARIAL);

		aboutHospital_content.setTextSize(sizes.getSmallFontSize());
		addressHospital.setTextSize(sizes.getMediumFontSize());
		addressHospital_content.setTextSize(sizes.getSmallFontSize());
		reviews.setTextSize(sizes.getMediumFontSize());
		recommended.setTextSize(sizes.getMediumFontSize());

		aboutHospital.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		aboutHospital_content.setPadding(sizes.getMediumPadding(), 0,
				sizes.getMediumPadding(), sizes.getSmallPadding());
		addressHospital.setPadding(sizes.getMediumPadding(),
				sizes.getSmallPadding(), sizes.getMediumPadding(), 0);
		addressHospital_content.setPadding(sizes.getMediumPadding(), 0,
				sizes.getMediumPadding(), sizes.getSmallPadding());
		reviews.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding());
		recommended.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		fbShare.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding());
		twitterShare.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		linkedInShare.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getSmallPadding());

		// The list gets a fixed scaled height of 500 instead of wrapping its rows; the touch
		// listener set after loading lets it scroll inside that height.
		drList.getLayoutParams().height = sizes.getSize(500);

		scrollView.setPadding(sizes.getSmallPadding(), 0,
				sizes.getSmallPadding(), sizes.getSmallPadding());
		// Integer division: a small padding of 10 gives 3 on each side.
		drList.setPadding(sizes.getSmallPadding() / 3,
				sizes.getSmallPadding() / 3, sizes.getSmallPadding() / 3,
				sizes.getSmallPadding() / 3);

		fbShare.setOnClickListener(this);
		linkedInShare.setOnClickListener(this);
		twitterShare.setOnClickListener(this);
		reviews.setOnClickListener(this);

		if (isCreated) {

			Connectivity connectivity = new Connectivity(getActivity());

			// Without a network the method shows a dialog and returns with isCreated still true,
			// so the next setGUI call tries the fetch again; the text views and list stay empty
			// until then.
			if (!connectivity.isNetworkAvailable()) {
				new ShowDialog(getActivity()).disPlayDialog(R.string.internet,
						false, false);
				return;
			}

			// Cleared before the request so a later view rebuild repaints instead of fetching,
			// even if this fetch fails.
			isCreated = false;
			getDoctorDetail();
		} else if (data != null) {
			// A view rebuilt after the load (e.g. on rotation) shows the profile already held.
			aboutHospital_content.setText(data.aboutHospital);
			recommended.setText(" " + data.recommendation);
			drList.setAdapter(new DoctorAdapter());
			setValues();
		}

	}

	/**
	 * Shows a blocking progress dialog, logs several argument values, then requests the profile
	 * for the hospital_id argument. The callback parses the reply, replaces data and fills the
	 * views.
	 */
	void getDoctorDetail() {
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dialog width is a quarter of the screen width; for example, 1080 px gives 270.
		dialog.getWindow().getAttributes().width = getResources()
				.getDisplayMetrics().widthPixels / 4;
		// Not cancelable, so the user cannot dismiss it before the callback runs.
		dialog.setCancelable(false);
		dialog.show();
		// Bundle.get returns null for a missing key, so absent arguments are logged as "null".
		Log.d("aj", "id in DrProfile():" + getArguments().get("id"));
		Log.d("aj",
				"clinic_id in DrProfile():" + getArguments().get("clinic_id"));
		Log.d("aj", "dr_title in DrProfile():" + getArguments().get("dr_title"));
		Log.d("aj", " dr_firstName in DrProfile():"
				+ getArguments().get("dr_firstName"));
		Log.d("aj", "dr_lastName in DrProfile():"
				+ getArguments().get("dr_lastName"));
		Log.d("aj",
				"degrees in DrProfile():" + getArguments().get("dr_degrees"));

			// The hospital_id argument is added to the query string as text, so a missing key
			// sends "null". The request times out after 20 seconds, and then the callback gets a
			// non-null e.
			Ion.with(getActivity()).load("https://www.healthapp.example/rest_users/profile_hospital?hospital_id="+getArguments().get("hospital_id"))
					.setTimeout(20 * 1000).asString()
					.setCallback(new FutureCallback<String>() {

						@Override
						public void onCompleted(Exception e, String result) {

							// Dismissing comes first so the dialog closes on every outcome,
							// including the catch paths below.
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
								dialog = null;
							}
							Log.e("@@@@@", " " + result);

							try {
								// The reply is parsed before e is checked, so a failed request
								// whose result cannot be parsed goes to the catch blocks rather
								// than the error branch.
								JSONObject response = new JSONObject(result)
										.getJSONObject("response");
								// When the server's error flag is set, only the error dialog
								// appears; data and the list stay as they were, but setValues
								// still runs below.
								if (e != null || response.getBoolean("error")) {

									new ShowDialog(getActivity())
											.disPlayDialog(R.string.error,
													false, false);

								} else {

									// The profile object sits at response.result.List.
									JSONObject dsObj = response
											.getJSONObject("result")
											.getJSONObject("List");

									HosProfie hosProfile = new HosProfie();
									ArrayList<String> images = new ArrayList<String>();
									JSONArray hosImgArr = dsObj
											.getJSONArray("hospital_image");
									if (hosImgArr.length() > 0) {
										for (int i = 0; i < hosImgArr.length(); i++)
											images.add(hosImgArr.getString(i));
									}
									// All image URLs are kept in the profile, but only the first
									// one is displayed.
									hosProfile.hospitalImageList = images;
									// The first image, if any, is loaded only when it contains
									// "http". Otherwise the layout's own image remains.
									if (hosProfile.hospitalImageList.size() > 0 && hosProfile.hospitalImageList.get(0)
											.contains("http")) {
										DeBug.ShowLogD("this is profilePic DocotorListing...."
												+ hosProfile.hospitalImageList
														.get(0));
										Ion.with(hosProfilePic)
												.placeholder(
														R.drawable.hospital_bg)
												.error(R.drawable.hospital_bg)
												.load(hosProfile.hospitalImageList
														.get(0));
									}
									// getInt throws JSONException if the key is missing or not
									// numeric, which sends control to the first catch block.
									hosProfile.recommendation = dsObj
											.getInt("recommedation");
									hosProfile.aboutHospital = dsObj
											.getString("about_me");
									JSONArray drListArr = dsObj
											.getJSONArray("doctor_list");
									ArrayList<DoctorForHospital> drList = new ArrayList<DoctorForHospital>();
									DoctorForHospital doc = new DoctorForHospital();
									// Each doctor entry must have all five string keys. One
									// missing key throws and abandons the whole reply, and data is
									// left unchanged because it is assigned only after this loop.
									for (int i = 0; i < drListArr.length(); i++) {
										doc = new DoctorForHospital();
										doc.experience = drListArr
												.getJSONObject(i).getString(
														"experience");
										doc.drName = drListArr.getJSONObject(i)
												.getString("name");
										doc.specialities = drListArr
												.getJSONObject(i).getString(
														"designation");
										doc.profilePic = drListArr
												.getJSONObject(i).getString(
														"profile_pic");
										doc.degree = drListArr.getJSONObject(i)
												.getString("degrees");
										drList.add(doc);
									}
									hosProfile.drList = drList;
									// data is replaced only after every field has parsed, and the
									// adapter reads from it from here on.
									data = hosProfile;
									aboutHospital_content.setText(data.aboutHospital);
									recommended.setText(" " + data.recommendation);
									// A new adapter is set on every successful fetch, and it reads
									// the data just assigned.
									HospitalProfile.this.drList.setAdapter(new DoctorAdapter());
									HospitalProfile.this.drList.setOnTouchListener(new View.OnTouchListener() {

										@Override
										public boolean onTouch(View v,
												MotionEvent event) {

											int action = event.getAction();
											switch (action) {
											case MotionEvent.ACTION_DOWN:
												// Disallow ScrollView to
												// intercept touch events.
												v.getParent()
														.requestDisallowInterceptTouchEvent(
																true);
												break;

											case MotionEvent.ACTION_UP:
												// Allow ScrollView to
												// intercept touch events.
												v.getParent()
														.requestDisallowInterceptTouchEvent(
																false);
												break;
											}

											// Handle ListView touch events.
											v.onTouchEvent(event);
											// Returning true consumes every touch after the list
											// has handled it itself, so no other touch handling
											// sees these events.
											return true;
										}
									});
								}
								// Runs after both the success and the server-error branches,
								// filling the name and address from the arguments rather than from
								// the reply.
								setValues();
							} catch (JSONException e1) {
								if (getActivity() == null) return; // the screen was left before the reply
								// On malformed JSON the error dialog appears and the screen is
								// left through a back press.
								new ShowDialog(getActivity()).disPlayDialog(
										R.string.error, false, false);
								getActivity().onBackPressed();
								e1.printStackTrace();
							} catch (Exception ex) {
								// Any other exception gets the same handling, wrapped so that a
								// failure inside it, such as getActivity() returning null once the
								// screen is gone, is swallowed.
								try {
									new ShowDialog(getActivity())
											.disPlayDialog(R.string.error,
													false, false);
									getActivity().onBackPressed();
									ex.printStackTrace();
								} catch (Exception ex2) {

								}
							}
						}

					});
	}

	/**
	 * The name and address always come from the arguments, never from the fetched profile.
	 */
	void setValues() {
		addressHospital.setText(getArguments().getString("hospital_name"));
		addressHospital_content.setText(getArguments().getString("hospital_address"));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Backs the doctor list with data.drList. Every call reads the current data field, so a
	 * replaced profile is picked up once the list redraws. Item ids are simply positions.
	 */
	class DoctorAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return data.drList.size();
		}

		@Override
		public Object getItem(int pos) {
			return data.drList.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(final int pos, View v, ViewGroup par) {
			ViewHolder hold;
			// A new row is inflated, sized and styled once, and its holder is stored in the tag; a
			// recycled row reuses the holder and only its content is rebound below.
			if (v == null) {
				hold = new ViewHolder();
				LayoutInflater inf = getActivity().getLayoutInflater();
				v = inf.inflate(R.layout.doctors_list_row_hospital_profile,
						par, false);
				LinearLayout row = (LinearLayout) v
						.findViewById(R.id.row_drList_hospital_profile);
				LinearLayout bookNowLay = (LinearLayout) v
						.findViewById(R.id.proceedLay_drList_hospital_profile);
				hold.profilePic = (ImageView) v
						.findViewById(R.id.profilePic_drList_hospital_profile);
				hold.ProfileView = (ImageView) v
						.findViewById(R.id.profilePicView_drList_hospital_profile);
				// The photo is 150×180 and its frame view is 160×190, both scaled through getSize.
				hold.profilePic.getLayoutParams().width = sizes.getSize(150);
				hold.profilePic.getLayoutParams().height = sizes.getSize(180);
				hold.ProfileView.getLayoutParams().width = sizes.getSize(160);
				hold.ProfileView.getLayoutParams().height = sizes.getSize(190);

				int star_down_size = sizes.getSize(getResources().getDrawable(
						R.drawable.star_down).getIntrinsicHeight());

				hold.name = (TextView) v
						.findViewById(R.id.drName_drList_hospital_profile);
				hold.degree = (TextView) v
						.findViewById(R.id.drDegree_drList_hospital_profile);
				hold.experience = (TextView) v
						.findViewById(R.id.experience_drList_hospital_profile);
				hold.experienceHint = (TextView) v
						.findViewById(R.id.experienceHint_drList_hospital_profile);
				hold.bookNow = (TextView) v
						.findViewById(R.id.bookNow_drList_hospital_profile);
				hold.specialities = (TextView) v
						.findViewById(R.id.specialities_drList_hospital_profile);
				hold.specialitiesHint = (TextView) v
						.findViewById(R.id.specialitiesHint_drList_hospital_profile);

				hold.name.setTypeface(CustomTypeFace.ARIAL);
				hold.degree.setTypeface(CustomTypeFace.ARIAL);
				hold.specialities.setTypeface(CustomTypeFace.ARIAL);
				hold.experience.setTypeface(CustomTypeFace.ARIAL);
				hold.bookNow.setTypeface(CustomTypeFace.ARIAL);

				hold.name.setTextSize(sizes.getMediumFontSize());
				hold.specialitiesHint.setTextSize(sizes.getSmallFontSize());
				hold.experience.setTextSize(sizes.getMidleFontSize());
				hold.degree.setTextSize(sizes.getMidleFontSize());
				hold.experienceHint.setTextSize(sizes.getMidleFontSize());
				hold.specialities.setTextSize(sizes.getMidleFontSize());
				hold.specialitiesHint.setTextSize(sizes.getMidleFontSize());
				hold.bookNow.setTextSize(sizes.getMediumFontSize());

				hold.name.setPadding(0, 0, 0, sizes.getSmallPadding() / 2);
				hold.experience.setPadding(sizes.getMediumPadding(),
						sizes.getMediumPadding(), sizes.getMediumPadding(),
						sizes.getMediumPadding());
				hold.experienceHint.setPadding(sizes.getMediumPadding(),
						sizes.getMediumPadding(), sizes.getMediumPadding(),
						sizes.getMediumPadding());
				hold.specialities.setPadding(sizes.getMediumPadding(),
						sizes.getMediumPadding(), sizes.getMediumPadding(),
						sizes.getMediumPadding());
				hold.specialitiesHint.setPadding(sizes.getMediumPadding(),
						sizes.getMediumPadding(), sizes.getMediumPadding(),
						sizes.getMediumPadding());

				hold.name.setPadding(sizes.getMediumPadding(), 0,
						sizes.getMediumPadding(), 0);
				hold.degree.setPadding(sizes.getMediumPadding(), 0,
						sizes.getMediumPadding(), 0);
				hold.bookNow.setPadding(sizes.getSmallPadding(),
						sizes.getMediumPadding(), sizes.getPadding(),
						sizes.getMediumPadding());

				android.widget.LinearLayout.LayoutParams layParam = (android.widget.LinearLayout.LayoutParams) row
						.getLayoutParams();
				layParam.setMargins(sizes.getSmallPadding(), 0,
						sizes.getSmallPadding(), sizes.getSmallPadding());

				android.widget.LinearLayout.LayoutParams layParam1 = (android.widget.LinearLayout.LayoutParams) bookNowLay
						.getLayoutParams();
				layParam1.setMargins(sizes.getPadding() * 2,
						sizes.getPadding(), sizes.getPadding() * 2,
						sizes.getPadding());

				v.setTag(hold);
			} else {
				hold = (ViewHolder) v.getTag();
			}

			// Rebinding happens on every call, so a recycled row shows the doctor at its current
			// position.
			DoctorForHospital doctor = data.drList.get(pos);
			hold.name.setText(doctor.drName);
			hold.degree.setText(doctor.degree);
			hold.specialities.setText(doctor.specialities);
			hold.experience.setText(doctor.experience);
			hold.degree.setText(doctor.degree);
			// The photo is loaded only when profilePic contains "http". The placeholder drawable
			// shows while it loads and stays if the load fails.
			if (doctor.profilePic.contains("http")) {
				DeBug.ShowLogD("this is profilePic Hospital_Profile...."
						+ doctor.profilePic);
				Ion.with(hold.profilePic).placeholder(R.drawable.dr_profile_pic)
						.error(R.drawable.dr_profile_pic).load(doctor.profilePic);
			} else {
				// a recycled row must not keep the previous doctor's photo
				hold.profilePic.setImageResource(R.drawable.dr_profile_pic);
			}
			// Replaces the experience text set above with a suffix; for example, "5" becomes "5
			// years".
			hold.experience.setText(doctor.experience + " years");
			// A fresh listener is attached on each bind. Every row sends the same hospital id,
			// read as an int with a default of 0 when the key is missing or not an int, and passes
			// queryType 1 and roleID 2 unchanged.
			hold.bookNow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(),AskMeActivity.class).putExtra("receiver_id", getArguments().getInt("hospital_id",0)).putExtra("queryType", 1).putExtra("roleID", 2));
				}
			});
			return v;
		}

	}

	/**
	 * Caches one row's child views; it is kept in the row's tag so recycled rows skip the
	 * findViewById calls.
	 */
	class ViewHolder {
		ImageView profilePic, ProfileView;
		TextView name, degree;
		TextView experience, experienceHint, specialities, specialitiesHint,
				bookNow;
	}

	/**
	 * Handles the four views registered in setGUI. Facebook only shows a toast, Twitter and
	 * LinkedIn hand off to Share, and reviews opens ReviewActivity.
	 */
	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.ivFbShare:
			DeBug.ShowToast(getActivity(), "coming soon");
			break;
		case R.id.ivTwitterShare:
			 new Share(getActivity()).onTwitter();
			break;
		case R.id.ivLinkedInShare:
			 new Share(getActivity()).onLinkedIn();

			break;
		case R.id.tvReviews_frgmnt_hospital_profile:
			// Here the hospital id is sent as text with user_type "2"; a missing argument becomes
			// the string "null".
			startActivity(new Intent(getActivity(),ReviewActivity.class).putExtra("user_type", "2").putExtra("receiver_id", ""+getArguments().get("hospital_id")));
			break;
		}

	}
}
