/*
 * Shows a doctor's profile screen. onCreate takes a DocProfile from the SingleTon and builds a
 * FontSizes scaler from the display metrics. onCreateView inflates the layout and passes it to
 * setGUI, which binds, sizes and styles the views and registers this fragment for clicks. On the
 * first view built after onCreate, and only with a network connection, setGUI calls
 * getDoctorDetail, which fetches the profile JSON with Ion, rebuilds data and calls setValues. The
 * arguments bundle is read by onClick, getDoctorDetail and setValues; clicks share, list slots,
 * open reviews or push a DoctorDetail fragment.
 */
package profile;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalmevio.R;
import com.google.android.gms.maps.SupportMapFragment;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import dataclasses.AvailableSlots;
import dataclasses.DocProfile;
import dataclasses.SingleTon;

import details.DoctorDetail;

import dialog.ShowDialog;

import entity.Connectivity;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import reviews.ReviewActivity;

import utils.DeBug;
import utils.Share;

/**
 * One onClick handles every clickable view in this screen and tells them apart by view id.
 */
public class DrProfile extends Fragment implements View.OnClickListener {
	/**
	 * Profile read by setValues and the slot dialog. It starts as the SingleTon's profile and is
	 * replaced only when a reply parses fully; it is never written back to the SingleTon.
	 */
	DocProfile data;
	/**
	 * Set in onCreate and cleared just before the request starts, so only the first view built
	 * after onCreate fetches. Without a connection it stays true and a later view creation tries
	 * again.
	 */
	boolean isCreated = false;
	DisplayMetrics metrics;
	FontSizes sizes;
	CustomTypeFace typeFace;
	SupportMapFragment fragment;
	/**
	 * Hold the DoctorDetail fragment and transaction from the latest Book Now click.
	 */
	Fragment mFragment;
	FragmentTransaction ft;
	/**
	 * Shown by getDoctorDetail; the callback dismisses it and sets it to null, so the isShowing
	 * check there acts at most once per request.
	 */
	ProgressDialog dialog;

	private ImageView drImage, backImage, twitterShare, linkedInShare, fbShare;
	private RelativeLayout mlayout;
	private TextView drName, drDegree, exp, recommonded, about_me,
			content_aboutMe, clinic, clinic_addresss, fee_text,
			consultation_fee, discounted_fee, available, available_timing,
			allTimings, specialities, specialities_content, services,
			services_content, reviews, bookNow;
	/**
	 * Slot dialog returned by ShowDialog, replaced on each tap of the all-timings view.
	 */
	private Dialog selDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FontSizes derives every size and padding used in setGUI from these metrics, and setGUI
		// also reads widthPixels directly.
		this.metrics = getResources().getDisplayMetrics();
		this.sizes = new FontSizes(this.metrics);
		this.typeFace = new CustomTypeFace(getActivity());
		isCreated = true;
		// If the fetch never succeeds, this profile is what setValues and the slot dialog use.
		data = SingleTon.getInstance().docProfile;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_dr_profile, container,
				false);

		setGUI(view);
		return view;
	}

	/**
	 * Must run before setValues, which writes into the fields bound here. It also decides whether
	 * to start the fetch, so it is the only place the request begins.
	 */
	void setGUI(View view) {
		ScrollView scrollView = (ScrollView) view
				.findViewById(R.id.scrollview_frg_drProfile);
		// title views
		exp = (TextView) view.findViewById(R.id.tvExp_frgmnt_dr_profile);
		recommonded = (TextView) view
				.findViewById(R.id.tvRecomended_frgmnt_dr_profile);
		about_me = (TextView) view.findViewById(R.id.tvAboutMe_frgmnt_dr_profile);

		// content views
		content_aboutMe = (TextView) view
				.findViewById(R.id.tvAboutMeContent_frgmnt_dr_profile);
		clinic = (TextView) view.findViewById(R.id.tvClinic_frgmnt_dr_profile);
		clinic_addresss = (TextView) view
				.findViewById(R.id.tvClinicAddress_frgmnt_dr_profile);

		fee_text = (TextView) view.findViewById(R.id.tvFee_frgmnt_dr_profile);
		consultation_fee = (TextView) view.findViewById(R.id.fees);
		discounted_fee = (TextView) view.findViewById(R.id.Discountfees);
		available = (TextView) view
				.findViewById(R.id.tvAvailableToday_frgmnt_dr_profile);
		available_timing = (TextView) view
				.findViewById(R.id.tvAvailableTodayTiming_frgmnt_dr_profile);
		allTimings = (TextView) view
				.findViewById(R.id.tvAvailableTodayAllTimi_frgmnt_dr_profile);
		specialities = (TextView) view
				.findViewById(R.id.tvSpecialiteis_frgmnt_dr_profile);

		specialities_content = (TextView) view
				.findViewById(R.id.tvSpecialiteisContent_frgmnt_dr_profile);
		services = (TextView) view
				.findViewById(R.id.tvServices_frgmnt_dr_profile);

		services_content = (TextView) view
				.findViewById(R.id.tvServicesContent_frgmnt_dr_profile);
		reviews = (TextView) view
				.findViewById(R.id.tvReviews_frgmnt_dr_profile);

		bookNow = (TextView) view.findViewById(R.id.bookNow_frgment_drProfile);
		drName = (TextView) view.findViewById(R.id.tvDrName__fragment_dr_profile);
		drDegree = (TextView) view
				.findViewById(R.id.tvDrDegree__fragment_dr_profile);

		ImageView expIcon = (ImageView) view
				.findViewById(R.id.ivExp_frgmnt_dr_profile);
		ImageView recommIcon = (ImageView) view
				.findViewById(R.id.ivRecomended_frgmnt_dr_profile);
		this.drImage = (ImageView) view.findViewById(R.id.ivDrIcon_DrProfile);
		this.fbShare = (ImageView) view
				.findViewById(R.id.ivFbShare_frgmnt_dr_profile);
		this.twitterShare = (ImageView) view
				.findViewById(R.id.ivTwitterShare_frgmnt_dr_profile);
		this.linkedInShare = (ImageView) view
				.findViewById(R.id.ivLinkedInShare_frgmnt_dr_profile);
		this.backImage = (ImageView) view
				.findViewById(R.id.ivBackImage_DrProfile);

		this.mlayout = (RelativeLayout) view.findViewById(R.id.rlUpper);

		// Photo and header sizes go through FontSizes so they scale with the display. The cover
		// image and the rlUpper layout span the full screen width in pixels and share one height
		// so the cover fills the header.
		drImage.getLayoutParams().width = sizes.getSize(180);
		drImage.getLayoutParams().height = sizes.getSize(210);
		this.backImage.getLayoutParams().height = sizes.getSize(400);
		this.backImage.getLayoutParams().width = metrics.widthPixels;
		this.mlayout.getLayoutParams().height = sizes.getSize(400);
		this.mlayout.getLayoutParams().width = metrics.widthPixels;

		// Every text view uses the same static ARIAL typeface from CustomTypeFace.
		drName.setTypeface(CustomTypeFace.ARIAL);
		drDegree.setTypeface(CustomTypeFace.ARIAL);
		exp.setTypeface(CustomTypeFace.ARIAL);
		recommonded.setTypeface(CustomTypeFace.ARIAL);
		about_me.setTypeface(CustomTypeFace.ARIAL);
		content_aboutMe.setTypeface(CustomTypeFace.ARIAL);
		clinic.setTypeface(CustomTypeFace.ARIAL);
		clinic_addresss.setTypeface(CustomTypeFace.ARIAL);
		fee_text.setTypeface(CustomTypeFace.ARIAL);
		consultation_fee.setTypeface(CustomTypeFace.ARIAL);
		discounted_fee.setTypeface(CustomTypeFace.ARIAL);
		available.setTypeface(CustomTypeFace.ARIAL);
		available_timing.setTypeface(CustomTypeFace.ARIAL);
		allTimings.setTypeface(CustomTypeFace.ARIAL);
		specialities.setTypeface(CustomTypeFace.ARIAL);
		specialities_content.setTypeface(CustomTypeFace.ARIAL);
		services.setTypeface(CustomTypeFace.ARIAL);
		services_content.setTypeface(CustomTypeFace.ARIAL);
		reviews.setTypeface(CustomTypeFace.ARIAL);
		bookNow.setTypeface(CustomTypeFace.ARIAL);

		// to set titles text sizes
		exp.setTextSize(sizes.getMediumFontSize());
		drName.setTextSize(sizes.getMediumFontSize());
		drDegree.setTextSize(sizes.getMediumFontSize());
		recommonded.setTextSize(sizes.getMediumFontSize());
		about_me.setTextSize(sizes.getMediumFontSize());
		// Content views under a title use the small size, titles the medium size and Book Now the
		// large size.
		content_aboutMe.setTextSize(sizes.getSmallFontSize());
		clinic.setTextSize(sizes.getMediumFontSize());
		clinic_addresss.setTextSize(sizes.getSmallFontSize());
		fee_text.setTextSize(sizes.getMediumFontSize());
		consultation_fee.setTextSize(sizes.getSmallFontSize());
		discounted_fee.setTextSize(sizes.getSmallFontSize());
		available.setTextSize(sizes.getMediumFontSize());

		available_timing.setTextSize(sizes.getSmallFontSize());
		allTimings.setTextSize(sizes.getMediumFontSize());

		specialities.setTextSize(sizes.getMediumFontSize());
		specialities_content.setTextSize(sizes.getSmallFontSize());
		services.setTextSize(sizes.getMediumFontSize());
		services_content.setTextSize(sizes.getSmallFontSize());
		reviews.setTextSize(sizes.getMediumFontSize());

		bookNow.setTextSize(sizes.getLargeFontSize());

		// to set paddings of all tiles :)
		fbShare.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding());
		twitterShare.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		linkedInShare.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getSmallPadding());

		exp.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding());
		// The name has no bottom padding and the degree no top padding, so the two lines sit
		// together.
		drName.setPadding(sizes.getMediumPadding(), sizes.getPadding(),
				sizes.getMediumPadding(), 0);
		drDegree.setPadding(sizes.getMediumPadding(), 0,
				sizes.getMediumPadding(), sizes.getSmallPadding());
		recommonded.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());

		about_me.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getSmallPadding());

		// Content views get zero top padding so they sit directly under their title view.
		content_aboutMe.setPadding(sizes.getMediumPadding(), 0,
				sizes.getMediumPadding(), sizes.getSmallPadding());

		clinic.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getSmallPadding());

		clinic_addresss.setPadding(sizes.getMediumPadding(), 0,
				sizes.getMediumPadding(), sizes.getSmallPadding());
		fee_text.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding());
		consultation_fee.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		discounted_fee.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		available.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		available_timing.setPadding(sizes.getMediumPadding(),
				sizes.getSmallPadding(), sizes.getMediumPadding(),
				sizes.getSmallPadding());
		allTimings.setPadding(sizes.getMediumPadding(),
				sizes.getSmallPadding(), sizes.getMediumPadding(),
				sizes.getSmallPadding());

		specialities.setPadding(sizes.getMediumPadding(),
				sizes.getSmallPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());

		specialities_content.setPadding(sizes.getMediumPadding(), 0,
				sizes.getMediumPadding(), sizes.getSmallPadding());

		services.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getSmallPadding());

		services_content.setPadding(sizes.getMediumPadding(), 0,
				sizes.getMediumPadding(), sizes.getSmallPadding());

		reviews.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding());

		bookNow.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding());
		expIcon.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding());
		recommIcon.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		drImage.setPadding(sizes.getMediumPadding(), sizes.getPadding(),
				sizes.getMediumPadding(), sizes.getPadding());
		backImage.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		// Small padding on all sides of the scroll view keeps content off the screen edges.
		scrollView.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(),
				sizes.getSmallPadding(), sizes.getSmallPadding());

		// These listeners are the only ids onClick handles; any new clickable view needs both a
		// listener here and a case there.
		allTimings.setOnClickListener(this);
		bookNow.setOnClickListener(this);
		twitterShare.setOnClickListener(this);
		linkedInShare.setOnClickListener(this);
		fbShare.setOnClickListener(this);
		reviews.setOnClickListener(this);
		// The flag is cleared only when a connection exists. Without one the message is shown and
		// isCreated stays true, so the next view creation retries.
		if (isCreated) {
			if (new Connectivity(getActivity()).isNetworkAvailable()) {
				isCreated = false;
				getDoctorDetail();
			} else {
				// With no request, the data views keep their layout defaults, since setValues is
				// called only from the request callback.
				new ShowDialog(getActivity()).disPlayDialog(R.string.internet,
						false, false);
			}
		}
	}

	/**
	 * Ids not listed fall to the default case and do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivFbShare_frgmnt_dr_profile:

			// The Facebook icon only shows a toast; Twitter and LinkedIn hand off to Share.
			DeBug.ShowToast(getActivity(), "coming soon");

			break;
		case R.id.ivTwitterShare_frgmnt_dr_profile:
			new Share(getActivity()).onTwitter();
			break;
		case R.id.ivLinkedInShare_frgmnt_dr_profile:
			new Share(getActivity()).onLinkedIn();
			break;
		case R.id.tvAvailableTodayAllTimi_frgmnt_dr_profile:
			// Shows data.arrSlots, which is the list from the last fully parsed reply, or the
			// SingleTon's profile before any.
			selDialog = new ShowDialog(getActivity()).selectSlotsForDrProfile(
					"Clinic Hours", data.arrSlots);

			break;
		case R.id.tvReviews_frgmnt_dr_profile:

			// The "" + prefix turns the id argument into a string, giving the text null if the
			// argument is absent; user_type "1" is passed along with it.
			startActivity(new Intent(getActivity(), ReviewActivity.class)
					.putExtra("user_type", "1")
					.putExtra("receiver_id", "" + getArguments().get("id")));
			break;

		case R.id.bookNow_frgment_drProfile:


			// lat and lng are read as strings, while id and clinic_id may be stored as any type
			// and are converted by string concatenation.
			Bundle b = new Bundle();
			b.putString("lat", getArguments().getString("lat"));
			b.putString("lng", getArguments().getString("lng"));
			b.putString("id", "" + getArguments().get("id"));
			b.putString("clinic_id", "" + getArguments().get("clinic_id"));
			this.mFragment = new DoctorDetail();
			this.mFragment.setArguments(b);
			// replace swaps out whatever is in R.id.container; addToBackStack lets Back restore
			// this profile, and commit schedules the change rather than running it at once.
			this.ft = getActivity().getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.container, this.mFragment, "DoctorDetail");
			this.ft.addToBackStack(null);
			
			this.ft.commit();

			break;
		default:
			break;
		}
	}

	// to fetch doctor detail from server
	void getDoctorDetail() {
		// A non-cancelable dialog a quarter of the screen wide blocks input until the callback
		// dismisses it. Ion calls back later, so everything inside setCallback runs after this
		// method returns.
		this.dialog = new ProgressDialog(getActivity());
		this.dialog
				.setMessage(getResources().getString(R.string.loader_message));
		this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.dialog.getWindow().getAttributes().width = getResources()
				.getDisplayMetrics().widthPixels / 4;
		this.dialog.setCancelable(false);
		this.dialog.show();
		// Logs the incoming arguments under the aj tag; the logs do not affect the request.
		Log.d("aj", "id in DrProfile():" + getArguments().get("id"));
		Log.d("aj", "clinic_id in DrProfile():" + getArguments().get("clinic_id"));
		
		Log.d("aj", "dr_title in DrProfile():" + getArguments().get("dr_title"));
		Log.d("aj", " dr_firstName in DrProfile():" + getArguments().get("dr_firstName"));
		Log.d("aj", "dr_lastName in DrProfile():" + getArguments().get("dr_lastName"));
		Log.d("aj", "degrees in DrProfile():" + getArguments().get("dr_degrees"));
		
		// The query carries the id and clinic_id arguments; setTimeout takes milliseconds, so 20 *
		// 1000 is 20 seconds.
		Ion.with(getActivity())
				.load("https://www.clinicapp.example/rest_users/profile_doctor"
						+ "?doctor_id=" + getArguments().get("id") + "&clinic_id="+getArguments().get("clinic_id")).setTimeout(20*1000)
						.asString()
				.setCallback(new FutureCallback<String>() {

					@Override
					public void onCompleted(Exception e, String result)
					{
						// Dismissing first closes the dialog on success, server error and failure
						// alike.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
							dialog = null;
						}

						Log.e("@@@@@", " " + result);
						try
						{

							// Parsing runs before e is checked. Any reply that is not a JSON
							// object with a response member throws and ends in a catch block, even
							// when the request itself failed.
							JSONObject jsonObject = new JSONObject(result)
									.getJSONObject("response");
							// Success needs no transport exception and a false error flag; the
							// profile sits under result.List.
							if (e == null && !jsonObject.getBoolean("error")) {
								JSONObject dsObj = jsonObject.getJSONObject(
										"result").getJSONObject("List");
								Log.d("check", "profile is " + dsObj.toString());
								// A fresh DocProfile is filled and assigned to data only at the
								// end. A missing key throws before data changes, so the previous
								// profile stays.
								DocProfile drProfile = new DocProfile();
								// setting drProfile data from network

								drProfile.profile_pic = dsObj
										.getString("profile_pic");
								Log.d("checkone",
										"inside dr profile "
												+ drProfile.profile_pic);
								// Only values containing http are loaded; others keep the layout's
								// image. dr_profile_pic shows while loading and on error.
								if (drProfile.profile_pic.contains("http")) {
									DeBug.ShowLogD("this is profilePic DocotorProfile...."
											+ drProfile.profile_pic);
									Ion.with(drImage)
											.placeholder(
													R.drawable.dr_profile_pic)
											.error(R.drawable.dr_profile_pic)
											.load(drProfile.profile_pic);
								}

								JSONArray clinicImgArray = dsObj
										.getJSONArray("clinic_pic");
								// Only the first clinic picture is used, as the cover. An empty
								// array keeps the layout's cover and leaves clinic_pic unset.
								if (clinicImgArray.length() > 0) {
									drProfile.clinic_pic = clinicImgArray
											.getString(0);
									if (drProfile.clinic_pic.contains("http")) {
										DeBug.ShowLogD("this is clinicPic DocotorListing...."
												+ drProfile.clinic_pic);
										Ion.with(backImage)
												.placeholder(
														R.drawable.profile_cover)
												.error(R.drawable.profile_cover)
												.load(drProfile.clinic_pic);
									}
								}

								drProfile.services = dsObj
										.getString("services");
								drProfile.about_me = dsObj
										.getString("about_me");
								// getInt accepts a number or a numeric string; any other value
								// throws JSONException and takes the catch path.
								drProfile.recommedation = dsObj
										.getInt("recommedation");
								drProfile.profile_pic = dsObj
										.getString("profile_pic");

								// getting slot details
								JSONArray slotArr = dsObj
										.getJSONArray("schedule");
								ArrayList<AvailableSlots> slotList = new ArrayList<AvailableSlots>();
								AvailableSlots slotsAvail = new AvailableSlots();
								// Each schedule entry becomes its own AvailableSlots holding day,
								// slot1 and slot2. An empty schedule gives an empty list.
								for (int i = 0; i < slotArr.length(); i++) {
									slotsAvail = new AvailableSlots();
									slotsAvail.day = slotArr.getJSONObject(i)
											.getString("day");
									slotsAvail.slotFirst = slotArr
											.getJSONObject(i).getString("slot1");
									slotsAvail.slotSecond = slotArr
											.getJSONObject(i).getString("slot2");
									slotList.add(slotsAvail);
								}
								drProfile.arrSlots = slotList;

								// Only this fragment's field changes; the SingleTon keeps its own
								// profile.
								data = drProfile;
							}

							else {
								// When the server sets the error flag, this dialog shows, but
								// setValues below still runs with the arguments and the previous
								// data.
								new ShowDialog(getActivity()).disPlayDialog(
										R.string.error, false, false);

							}
							// Runs after both branches, so the argument fields appear whenever the
							// reply parses as JSON.
							setValues();
						} catch (JSONException e1) {
							if (getActivity() == null) return; // the screen was left before the reply
							new ShowDialog(getActivity()).disPlayDialog(
									R.string.error, false, false);
							// Backing out closes this profile after any parse failure, such as a
							// missing profile_pic key or a reply without result.List.
							getActivity().onBackPressed();
							e1.printStackTrace();
						} catch (Exception e1) {
							// getActivity may be null here, so the handling is wrapped; a second
							// exception is swallowed and the callback does not throw.
							try {
								new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
								getActivity().onBackPressed();
								e1.printStackTrace();
							} catch (Exception e2) {
							}
						}

					}
				});
	}

	/**
	 * Name, degree, experience, speciality, clinic and fees come from the arguments; about_me,
	 * services and the recommendation count come from data. The "" + and " " + prefixes turn a
	 * missing argument into the text null instead of failing. For example, exp 12 shows as 12
	 * Years.
	 */
	void setValues() {
		drName.setText("" + getArguments().get("dr_title") + " "
				+ getArguments().get("dr_firstName") + " "
				+ getArguments().get("dr_lastName"));
		drDegree.setText("" + getArguments().get("dr_degree"));
		exp.setText("" + getArguments().get("exp") + " Years");
		specialities_content.setText(" " + getArguments().get("speciality"));
		content_aboutMe.setText(data.about_me);
		clinic.setText(" " + getArguments().get("clinic_name"));
		clinic_addresss.setText(" " + getArguments().get("clinic_address"));
		consultation_fee.setText("" + getArguments().get("consultation_fee"));
		discounted_fee.setText("" + getArguments().get("discounted_fee"));

		// for about_me description
		content_aboutMe.setText(data.about_me);
		// for services description
		services_content.setText(data.services);
		// recommedation is an int, so the leading space turns it into text. Passed alone, setText
		// would treat the int as a resource id.
		recommonded.setText(" " + data.recommedation);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Only forwards to the superclass; loading starts in setGUI.
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		// Nothing refreshes on resume; the profile is fetched once per onCreate.
		super.onResume();
	}
}
