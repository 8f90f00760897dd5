/*
 * Displays one hospital's profile. Listing fields come from the shared SingleTon.commanData, the
 * doctor list is fetched over HTTP with Ion, and a Google map marks the location. onCreate reads
 * the arguments and sets isCreated. onCreateView runs setGUI, which styles and fills the views and
 * starts getDoctorDetail at most once per onCreate. onActivityCreated attaches a child
 * SupportMapFragment and onResume places the marker on it. The fetch callback replaces
 * hospitalProfile and only then sets DoctorAdapter, which reads hospitalProfile.drList for every
 * row.
 */
package details;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalmevio.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import dataclasses.DoctorForHospital;
import dataclasses.HosProfie;
import dataclasses.ListingData;
import dataclasses.SingleTon;

import dialog.ShowDialog;

import entity.Connectivity;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import homescreen.HomeScreenActivity;

import java.util.ArrayList;
import java.util.HashMap;

import listing.AskMeActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.UserInfo;

import utils.DeBug;

public class HospitalDetail extends Fragment implements View.OnClickListener {

	SupportMapFragment fragment;
	ListingData data;
	TextView btnCall, phone;
	FontSizes sizes;
	int role_id;
	int hospital_id;
	HosProfie hospitalProfile;
	/**
	 * Created and shown by getDoctorDetail, then set to null by the callback once dismissed, so a
	 * second dismiss is skipped.
	 */
	private ProgressDialog dialog;
	ListView drList;
	RatingBar rating1;
	/**
	 * Rows for ReviewAdapter; each map is read by the keys "name" and "comment".
	 */
	ArrayList<HashMap<String, String>> reviewsList = new ArrayList<HashMap<String, String>>();
	UserInfo userInfo;
	int totalRecord = 0;
	int page = 1;
	boolean isLoading = false;
	/**
	 * True from onCreate until a fetch starts. onCreate does not run again when only the view is
	 * rebuilt, so returning to this fragment reuses the list instead of fetching it again.
	 */
	boolean isCreated = false;
	Fragment mFragment;
	FragmentTransaction ft;
	CustomTypeFace typeFace;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		userInfo = new UserInfo(getActivity());

		sizes = new FontSizes(getResources().getDisplayMetrics());

		typeFace = new CustomTypeFace(getActivity());

		// getInt returns 0 for a missing key; hospital_id is later sent as the receiver_id to
		// AskMeActivity.
		role_id = getArguments().getInt("role_id");
		hospital_id = getArguments().getInt("hospital_id");
		// The cast ties this fragment to HomeScreenActivity; hosting it in any other activity
		// throws ClassCastException here.
		HomeScreenActivity home = (HomeScreenActivity) getActivity();
		home.setContactVisiblity(false);
		home.setSearchVisiblity(false);
		isCreated = true;
		// Starts from the shared profile and is replaced by the fetched one in the callback;
		// DoctorAdapter reads hospitalProfile.drList.
		hospitalProfile = SingleTon.getInstance().hosProfile;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		View view = inflater.inflate(R.layout.fragment_hospital_details,
				container, false);
		setGUI(view);

		return view;
	}
/**
 *  its start of design method for the screen
 * @param view
 */
	void setGUI(View view) {

		ScrollView scrollView = (ScrollView) view
				.findViewById(R.id.scroll_frgmnt_hospital_details);
		drList = (ListView) view.findViewById(R.id.lvDrList_frgmnt_hospital_details);

		// DIFFERENT LAYOUTS
		LinearLayout typeLay = (LinearLayout) view
				.findViewById(R.id.typeLay_frgmnt_hospital_details);
		LinearLayout hoursOfOpertnLay = (LinearLayout) view
				.findViewById(R.id.hoursOfOpertnLay_frgmnt_hospital_details);
		LinearLayout inpatientLay = (LinearLayout) view
				.findViewById(R.id.inpatientLay_frgmnt_hospital_details);
		LinearLayout getDirectionLay = (LinearLayout) view
				.findViewById(R.id.getDirectionLay_frgmnt_hospital_details);
		LinearLayout names = (LinearLayout) view
				.findViewById(R.id.names_frgmnt_hospital_details);
		LinearLayout imagesContainer = (LinearLayout) view
				.findViewById(R.id.imageContainer_frgmnt_hospital_details);
		LinearLayout mapLay = (LinearLayout) view.findViewById(R.id.mapLay);
		// Sizes here and below pass design values through sizes.getSize rather than setting raw
		// pixels.
		mapLay.getLayoutParams().height = sizes.getSize(350);
		// IMAGEVIEWS
		ImageView profilePic = (ImageView) view
				.findViewById(R.id.profilePic_frgmnt_hospital_details);
		ImageView addressIcon = (ImageView) view
				.findViewById(R.id.addressIcon_frgmnt_hospital_details);
		profilePic.getLayoutParams().width = sizes.getSize(216);
		profilePic.getLayoutParams().height = sizes.getSize(239);
		// RATINGBAR
		RatingBar rating = (RatingBar) view
				.findViewById(R.id.ratingBar1_frgmnt_hospital_details);
		// h is the star drawable's height passed through sizes.getSize and used as the minimum
		// height, while the layout height is the drawable's unscaled intrinsic height.
		int h = sizes.getSize(getResources()
				.getDrawable(R.drawable.star_down).getIntrinsicHeight());
		rating.setMinimumHeight(h);
		rating.getLayoutParams().height = getResources()
				.getDrawable(R.drawable.star_down).getIntrinsicHeight();

		rating1 = (RatingBar) view
				.findViewById(R.id.ratingBar1_frgmnt_hospital_details);
		rating1.setMinimumHeight(h);
		rating1.getLayoutParams().height = getResources()
				.getDrawable(R.drawable.star_down).getIntrinsicHeight();
		
		
		// THE TEXT VIEWS
		TextView name = (TextView) view
				.findViewById(R.id.name_frgmnt_hospital_details);
		TextView address = (TextView) view
				.findViewById(R.id.address_frgmnt_hospital_details);
		TextView distance = (TextView) view
				.findViewById(R.id.distance_frgmnt_hospital_details);
		TextView website = (TextView) view
				.findViewById(R.id.website_frgmnt_hospital_details);
		TextView time = (TextView) view
				.findViewById(R.id.time_frgmnt_hospital_details);
		phone = (TextView) view
				.findViewById(R.id.phone_frgmnt_hospital_details);
		btnCall = (TextView) view
				.findViewById(R.id.btnCall_frgmnt_hospital_details);
		TextView regNo = (TextView) view
				.findViewById(R.id.regNo_frgmnt_hospital_details);
		TextView review = (TextView) view
				.findViewById(R.id.review_frgmnt_hospital_details);
		TextView moreImages = (TextView) view
				.findViewById(R.id.moreImages_frgmnt_hospital_details);
		TextView specialFeatures = (TextView) view
				.findViewById(R.id.specialFeatures_frgmnt_hospital_details);
		TextView typeHint = (TextView) view
				.findViewById(R.id.typeHint_frgmnt_hospital_details);
		TextView hoursOfHint = (TextView) view
				.findViewById(R.id.hoursOfHint_frgmnt_hospital_details);
		TextView inpatientHint = (TextView) view
				.findViewById(R.id.inpatientHint_frgmnt_hospital_details);
		TextView type = (TextView) view
				.findViewById(R.id.type_frgmnt_hospital_details);
		TextView hoursOf = (TextView) view
				.findViewById(R.id.hoursOf_frgmnt_hospital_details);
		TextView inpatient = (TextView) view
				.findViewById(R.id.inpatient_frgmnt_hospital_details);
		TextView getDirection = (TextView) view
				.findViewById(R.id.getDirection_frgmnt_hospital_details);

	// THE TYPEFACES
		
		name.setText(getArguments().getString("name")); 
		name.setTypeface(CustomTypeFace.ARIAL);
		distance.setTypeface(CustomTypeFace.ARIAL);
		address.setTypeface(CustomTypeFace.ARIAL);
		website.setTypeface(CustomTypeFace.ARIAL);
		time.setTypeface(CustomTypeFace.ARIAL);
		phone.setTypeface(CustomTypeFace.ARIAL);
		btnCall.setTypeface(CustomTypeFace.ARIAL);
		review.setTypeface(CustomTypeFace.ARIAL);
		regNo.setTypeface(CustomTypeFace.ARIAL);
		specialFeatures.setTypeface(CustomTypeFace.ARIAL);
		typeHint.setTypeface(CustomTypeFace.ARIAl_BOLD);
		hoursOfHint.setTypeface(CustomTypeFace.ARIAl_BOLD);
		inpatientHint.setTypeface(CustomTypeFace.ARIAl_BOLD);
		type.setTypeface(CustomTypeFace.ARIAL);
		hoursOf.setTypeface(CustomTypeFace.ARIAL);
		inpatient.setTypeface(CustomTypeFace.ARIAL);
		moreImages.setTypeface(CustomTypeFace.ARIAL);
		getDirection.setTypeface(CustomTypeFace.ARIAL);

		// THE TEXT SIZES
		name.setTextSize(sizes.getMediumFontSize());
		address.setTextSize(sizes.getSmallFontSize());
		distance.setTextSize(sizes.getSmallFontSize());
		website.setTextSize(sizes.getSmallFontSize());
		time.setTextSize(sizes.getSmallFontSize());
		phone.setTextSize(sizes.getSmallFontSize());
		btnCall.setTextSize(sizes.getSmallFontSize());
		regNo.setTextSize(sizes.getMidleFontSize());
		review.setTextSize(sizes.getTinyFontSize());
		specialFeatures.setTextSize(sizes.getMediumFontSize());
		typeHint.setTextSize(sizes.getSmallFontSize());
		hoursOfHint.setTextSize(sizes.getSmallFontSize());
		inpatientHint.setTextSize(sizes.getSmallFontSize());
		type.setTextSize(sizes.getSmallFontSize());
		hoursOf.setTextSize(sizes.getSmallFontSize());
		inpatient.setTextSize(sizes.getSmallFontSize());
		moreImages.setTextSize(sizes.getMediumFontSize());
		getDirection.setTextSize(sizes.getMediumFontSize());

		//PADDINGS
		addressIcon.setPadding(0, sizes.getSmallPadding(), 0, 0);
		name.setPadding(0, sizes.getSmallPadding(), 0, sizes.getMediumPadding());
		address.setPadding(sizes.getSmallPadding(), 0, 0,
				sizes.getSmallPadding());
		website.setPadding(0, sizes.getSmallPadding(), 0,
				sizes.getSmallPadding());
		time.setPadding(0, sizes.getSmallPadding(), 0,
				sizes.getSmallPadding());
		phone.setPadding(0, sizes.getSmallPadding(), 0, sizes.getSmallPadding());
		specialFeatures.setPadding(sizes.getMediumPadding(), sizes.getSmallPadding(),
				sizes.getMediumPadding(), sizes.getSmallPadding());
		typeLay.setPadding(sizes.getMediumPadding(),0,
				sizes.getMediumPadding(), sizes.getSmallPadding()/2);
		hoursOfOpertnLay.setPadding(sizes.getMediumPadding(),sizes.getSmallPadding()/2,
				sizes.getMediumPadding(), sizes.getSmallPadding()/2);
		inpatientLay.setPadding(sizes.getMediumPadding(), sizes.getSmallPadding() / 2,
				sizes.getMediumPadding(), sizes.getPadding());
	    moreImages.setPadding(sizes.getMediumPadding(),sizes.getSmallPadding(),
	    		sizes.getMediumPadding(), sizes.getSmallPadding());
		getDirection.setPadding(sizes.getMediumPadding(),sizes.getSmallPadding(),
				sizes.getMediumPadding(), sizes.getSmallPadding());
		names.setPadding(sizes.getPadding()- sizes.getSmallPadding(), 0, 0, 0);
		btnCall.setPadding(sizes.getPadding(), sizes.getMediumPadding(),sizes.getPadding(),
				sizes.getMediumPadding());

		// SIZES OF THE VIEWS
		LinearLayout.LayoutParams viewAddressParam = (LinearLayout.LayoutParams) btnCall
				.getLayoutParams();
		viewAddressParam.setMargins(0, 0,0, sizes.getMediumPadding());
	
		LinearLayout.LayoutParams ratParam = (LinearLayout.LayoutParams) rating
				.getLayoutParams();
		ratParam.setMargins(0, sizes.getSmallPadding(), 0, sizes.getSmallPadding());
		
		review.setPadding(0, 0,  0, sizes.getMediumPadding());
		LinearLayout.LayoutParams ratingParam = (LinearLayout.LayoutParams) rating1
				.getLayoutParams();
		ratingParam.setMargins(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), 0);
		LinearLayout.LayoutParams imgParam = (LinearLayout.LayoutParams) profilePic
				.getLayoutParams();
		imgParam.setMargins(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getSmallPadding(), 0);

		scrollView.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding());
		getDirectionLay.setPadding(0,sizes.getSmallPadding(), sizes.getMediumPadding(),
				sizes.getSmallPadding());
		mapLay.setPadding(sizes.getSmallPadding() / 2, sizes.getSmallPadding() / 2,
				sizes.getSmallPadding() / 2, sizes.getSmallPadding() / 2);
		LinearLayout.LayoutParams mapParam = (LinearLayout.LayoutParams) mapLay
				.getLayoutParams();
		mapParam.setMargins(sizes.getMediumPadding(), 0, sizes.getMediumPadding(),
				sizes.getMediumPadding());
	
	
		drList.getLayoutParams().height = sizes.getSize(400);
		drList.setPadding(sizes.getSmallPadding()/3,
				sizes.getSmallPadding()/3,
				sizes.getSmallPadding()/3,
				sizes.getSmallPadding()/3);
		
		imagesContainer.setPadding(sizes.getMediumPadding(),0,
				sizes.getMediumPadding(), sizes.getMediumPadding());

		// The listing comes from the shared SingleTon, so the screen that opened this one must
		// have stored the chosen hospital in commanData first; the same object feeds the map in
		// onResume.
		data = SingleTon.getInstance().commanData;
		regNo.setText("Reg.No.#" + data.registration_no); // REGISTRATION
															// NUMBER
		name.setText(data.brand_name); // HOSPITAL NAME
		address.setText(data.address); // ADDRESS

		website.setText(" " + data.website_url); // WEBSITE

		// The leading space also counts in the length test in onClick, which reads this text back.
		phone.setText(" " + data.phone);
		review.setText(data.reviews + " reviews");
		rating.setRating(data.ratings);
		hoursOf.setText(data.hours_of_operations);
		// A distance of 2.5 shows as " 2.5 Km".
		distance.setText(" "+data.distance+ " Km");
		// Only the value 1 means yes; 0 or any other value shows No.
		if (data.inpatitent_facility == 1) 
			inpatient.setText("Yes");
		else 
			inpatient.setText("No");
		
		// GONE removes the label from the layout, so it takes no space when the flag is anything
		// but 1.
		if (data.twentyfour_hrs_service == 1) 
			time.setVisibility(View.VISIBLE);
		else 
			time.setVisibility(View.GONE);
		
		// isCreated is cleared only when the network check passes. With no connection the dialog
		// is shown instead, and the next onCreateView tries the fetch again.
		if(isCreated) {
			if (new Connectivity(getActivity()).isNetworkAvailable()) {
				isCreated = false;
				getDoctorDetail();
			} else {
				new ShowDialog(getActivity()).disPlayDialog(R.string.internet, false,
						false);
			}
		}
	
		// Only strings containing "http:" are loaded, so "https:" URLs also keep the layout's
		// picture. Ion shows hospital_listing_pic while loading and on failure.
		if(data.profile_pic.contains("http:")){
			Ion.with(profilePic)
			.placeholder(R.drawable.hospital_listing_pic)
			.error(R.drawable.hospital_listing_pic)
			.load(data.profile_pic);
		
			
		}

		// Clears whatever the container holds before one view per related image URL is added.
		imagesContainer.removeAllViews();
		for (int i = 0; i < data.relatedImages.length; i++) {
               // Copied into a final local so each click listener keeps its own position.
               final int index=i;
			ImageView img = new ImageView(getActivity());
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			// The local drawable stays until Ion replaces it; entries without "http:" keep it.
			img.setImageResource(R.drawable.hospital_profile_pic);
			LinearLayout.LayoutParams imParam = new LinearLayout.LayoutParams(
					sizes.getSize(170), sizes.getSize(180));
			imParam.setMargins(sizes.getSmallPadding(), 0,
					sizes.getSmallPadding(), sizes.getMediumPadding());
			img.setLayoutParams(imParam);
			imagesContainer.addView(img);
			if(data.relatedImages[i].contains("http:")){
			Ion.with(img)
					.placeholder(R.drawable.dr_profile_pic)
					.error(R.drawable.dr_profile_pic)
					.load(data.relatedImages[i]);
			}
			img.setOnClickListener(new View.OnClickListener() {
				

				@Override
				public void onClick(View v) {
					
					// Passes the whole array and the tapped position, for example index 2 of five
					// images, to ShowImage.
					new ShowImage(getActivity())
					.Display(data.relatedImages, index);
				}
			});
		}
		btnCall.setOnClickListener(this);

	}
          
	@Override
	public void onClick(View v) {
		// Picks the number to dial from the shown phone text, then starts ACTION_CALL directly,
		// which places the call without a dialer step and needs the CALL_PHONE permission.
		String phoneNumber;
		switch (v.getId()) {

		case R.id.btnCall_frgmnt_hospital_details:
     
			// phone holds " " + data.phone, so the leading space counts. " 9876543210" has length
			// 11 and is dialled as +919876543210 after trim, while " 12345678" has length 9 and
			// falls back to toll_free_number.
			if (phone.length() > 9) 
				phoneNumber = "+91" + this.phone.getText().toString().trim();
			 else 
				phoneNumber = getResources().getString(R.string.toll_free_number);
			
			DeBug.ShowLogD("phone in DiagnoChemistDetails...." + phoneNumber);
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ phoneNumber)));
		// The call case has no break and runs on into default, which only breaks.
		default:
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The map lives in the child fragment manager so it follows this fragment's lifecycle. A
		// map fragment already registered under R.id.mapFragment is reused; otherwise a new one is
		// put into mapLay. This runs before onResume, which reads fragment.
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
		try {
			// getMap returns null until the map is ready, and then the marker is placed from
			// onMapReady instead. Both branches add a marker at data's diagnosis coordinates and
			// move the camera there at zoom level 10.
			GoogleMap googleMap = fragment.getMap();
			if (googleMap == null) {
				// not ready yet: placed once the map is
				fragment.getMapAsync(new OnMapReadyCallback() { @Override public void onMapReady(GoogleMap googleMap) {
				DeBug.ShowLog("hospital_lat in HospitalDetail...." + data.diagnosis_latitude);
				DeBug.ShowLog("hospital_long in HospitalDetail...." + data.diagnosis_longitude);
				googleMap.addMarker(new MarkerOptions().position(new LatLng(data.diagnosis_latitude, data.diagnosis_longitude)));
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(data.diagnosis_latitude, data.diagnosis_longitude), 10));
				} });
			} else {
				DeBug.ShowLog("hospital_lat in HospitalDetail...." + data.diagnosis_latitude);
				DeBug.ShowLog("hospital_long in HospitalDetail...." + data.diagnosis_longitude);
				googleMap.addMarker(new MarkerOptions().position(new LatLng(data.diagnosis_latitude, data.diagnosis_longitude)));
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(data.diagnosis_latitude, data.diagnosis_longitude), 10));
			}
		} catch (Exception e) {
		}
	}
	/**
	 * get doctor detail from hospital/dignostic center
	 */
	void getDoctorDetail() {

		// The window width is widthPixels / 4; on a 1080-pixel-wide screen the dialog attributes
		// get width 270. The dialog can't be cancelled, so the user waits until the callback
		// dismisses it.
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().width = getResources()
				.getDisplayMetrics().widthPixels / 4;
		dialog.setCancelable(false);
		dialog.show();
		// Bundle.get returns null for any key the caller did not put, so absent keys log as null.
		Log.d("aj", "id in DrProfile():" + getArguments().get("id"));
		Log.d("aj", "clinic_id in DrProfile():" + getArguments().get("clinic_id"));
		Log.d("aj", "dr_title in DrProfile():" + getArguments().get("dr_title"));
		Log.d("aj", " dr_firstName in DrProfile():"+ getArguments().get("dr_firstName"));
		Log.d("aj", "dr_lastName in DrProfile():" + getArguments().get("dr_lastName"));
		Log.d("aj", "degrees in DrProfile():" + getArguments().get("dr_degrees"));

		// The request sends the hospital_id argument, gives up after 20 * 1000 ms and hands the
		// body to the callback as a String.
		Ion
				.with(getActivity())
				.load("https://www.api.example/rest_users/profile_hospital?hospital_id=" + getArguments().get("hospital_id"))
				.setTimeout(20 * 1000)
				.asString().setCallback(new FutureCallback<String>() {

			@Override
			public void onCompleted(Exception exception, String result) {

				// Dismissed before parsing, so the dialog closes on every outcome: success, error
				// reply or parse failure.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}

				Log.e("@@@@@", " " + result);

				JSONObject rootObj;
				try {
					// The body is parsed before exception is checked. A body that is not JSON, or
					// that lacks "response", ends in the JSONException branch.
					rootObj = new JSONObject(result).getJSONObject("response");
					// Success needs both no transport exception and response.error set to false.
					// Otherwise the error dialog is shown and the screen stays open.
					if (exception == null && !rootObj.getBoolean("error")) {
						JSONObject resultObj = rootObj.getJSONObject("result");
						JSONObject dsObj = resultObj.getJSONObject("List");
						HosProfie hosProfile = new HosProfie();

						//HospitalProfile List
						JSONArray drListArr = dsObj.getJSONArray("doctor_list");
						ArrayList<DoctorForHospital> drList = new ArrayList<DoctorForHospital>();
						DoctorForHospital doc = new DoctorForHospital();
						for (int i = 0; i < drListArr.length(); i++) {
							// Each element gets a new object. Reusing one would make every list
							// entry the same object, holding the last doctor.
							doc = new DoctorForHospital();
							doc.experience = drListArr.getJSONObject(i).getString("experience");
							doc.drName = drListArr.getJSONObject(i).getString("name");
							// The designation value is stored in the specialities field that the
							// row shows.
							doc.specialities = drListArr.getJSONObject(i).getString("designation");
							doc.profilePic = drListArr.getJSONObject(i).getString("profile_pic");
							doc.degree = drListArr.getJSONObject(i).getString("degrees");
							
							drList.add(doc);	
						}
						hosProfile.drList = drList;
						// Must be assigned before the adapter is set, because DoctorAdapter reads
						// hospitalProfile.drList.
						hospitalProfile = hosProfile;
						// The outer class is named because drList in this scope is the local list
						// of doctors.
						HospitalDetail.this.drList.setAdapter(new DoctorAdapter());
						// The ListView sits inside a ScrollView. On ACTION_DOWN the parent is told
						// not to intercept, so vertical drags scroll the list, and on ACTION_UP
						// the parent may intercept again. The event is then passed to the list
						// itself, and true marks it handled.
						HospitalDetail.this.drList.setOnTouchListener(new View.OnTouchListener() {
					          // Setting on Touch Listener for handling the touch inside ScrollView               
					    	  
							@Override
						        public boolean onTouch(View v, MotionEvent event) {
						            // Disallow the touch request for parent scroll on touch of child view
						            int action = event.getAction();
						            switch (action) {
						            case MotionEvent.ACTION_DOWN:
						                v.getParent().requestDisallowInterceptTouchEvent(true);
						                break;
						            case MotionEvent.ACTION_UP:
						                v.getParent().requestDisallowInterceptTouchEvent(false);
						                break;
						            }
 
						            // Handle ListView touch events.
						            v.onTouchEvent(event);
						            return true;
	 
						        }
	 
						    });
						
						

					} else {
						new ShowDialog(getActivity()).disPlayDialog(
								R.string.error, false, false);
					}
				} catch (JSONException e1) {
					// With no activity the fragment is detached and nothing is shown. Otherwise
					// the error dialog appears and the screen is left through onBackPressed.
					if (getActivity() == null) return; // the screen was left before the reply
					new ShowDialog(getActivity()).disPlayDialog(R.string.error,
							false, false);
					getActivity().onBackPressed();
					e1.printStackTrace();
				} catch (Exception e1) {
					// Any other failure takes the same route, wrapped so that an exception while
					// showing the dialog or going back, such as from a null activity, is dropped.
					try {
						new ShowDialog(getActivity()).disPlayDialog(
								R.string.error, false, false);
						getActivity().onBackPressed();
						e1.printStackTrace();
					} catch (Exception e) {
					}
				}
			}
		});

	}
	/**
	 *  row views of the doctor and review lists
	 */
	class ViewHolder {

		/**
		 * Doctor row fields; the review fields below are filled only by ReviewAdapter.
		 */
		TextView nameDrList;

		TextView degree;

		TextView experienceHint;
		TextView experience;
		TextView bookNow;
		TextView specialitiesHint;
		TextView specialities;
		ImageView profilePic, ProfileView;

		/**
		 * Review row fields, left unset in doctor rows.
		 */
		TextView name;
		TextView comment;
		RatingBar rating;

	}

	/**
	 * Rows come from hospitalProfile.drList, which must not be null when the adapter is set.
	 */
	class DoctorAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// Reads hospitalProfile on each call, so the list follows whatever profile the
			// callback stored last.
			return hospitalProfile.drList.size();
		}

		@Override
		public Object getItem(int position) {

			return hospitalProfile.drList.get(position);
		}

		@Override
		public long getItemId(int position) {

			// The position is used as the id; rows have no stable id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder;

			// Inflation and styling run only for new rows. Recycled rows bring back their
			// ViewHolder through the tag and only get new text and images below.
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inf = getActivity().getLayoutInflater();
				convertView = inf.inflate(
						R.layout.doctors_list_row_hospital_profile, parent,
						false);
				
				LinearLayout row = (LinearLayout) convertView
						.findViewById(R.id.row_drList_hospital_profile);
				LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.proceedLay_drList_hospital_profile);

				holder.profilePic = (ImageView) convertView
						.findViewById(R.id.profilePic_drList_hospital_profile);
				holder.ProfileView = (ImageView) convertView
						.findViewById(R.id.profilePicView_drList_hospital_profile);
				holder.profilePic.getLayoutParams().width = sizes.getSize(150);
				holder.profilePic.getLayoutParams().height = sizes.getSize(180);
				holder.ProfileView.getLayoutParams().width = sizes.getSize(160);
				holder.ProfileView.getLayoutParams().height = sizes.getSize(190);
				int h = sizes.getSize(getResources()
						.getDrawable(R.drawable.star_down).getIntrinsicHeight());

			
				holder.nameDrList = (TextView) convertView
						.findViewById(R.id.drName_drList_hospital_profile);
				holder.degree = (TextView) convertView
						.findViewById(R.id.drDegree_drList_hospital_profile);
				holder.experience = (TextView) convertView
						.findViewById(R.id.experience_drList_hospital_profile);
				holder.experienceHint = (TextView) convertView
						.findViewById(R.id.experienceHint_drList_hospital_profile);

				holder.bookNow = (TextView) convertView
						.findViewById(R.id.bookNow_drList_hospital_profile);
				holder.specialities = (TextView) convertView
						.findViewById(R.id.specialities_drList_hospital_profile);
				holder.specialitiesHint = (TextView) convertView
						.findViewById(R.id.specialitiesHint_drList_hospital_profile);
				// SET THE TYPEFACES
				holder.nameDrList.setTypeface(CustomTypeFace.ARIAL);
				holder.degree.setTypeface(CustomTypeFace.ARIAL);
				
				holder.specialities.setTypeface(CustomTypeFace.ARIAL);
				holder.experience.setTypeface(CustomTypeFace.ARIAL);
				holder.bookNow.setTypeface(CustomTypeFace.ARIAL);

				// SET THE TEXT SIZES
				holder.nameDrList.setTextSize(sizes.getMediumFontSize());
				holder.specialitiesHint.setTextSize(sizes.getSmallFontSize());
				holder.experience.setTextSize(sizes.getMidleFontSize());
				holder.degree.setTextSize(sizes.getMidleFontSize());
				holder.experienceHint.setTextSize(sizes.getMidleFontSize());
				holder.specialities.setTextSize(sizes.getMidleFontSize());
				holder.specialitiesHint.setTextSize(sizes.getMidleFontSize());
				holder.bookNow.setTextSize(sizes.getMediumFontSize());

				// SET PADDINNFGS
				holder.nameDrList
						.setPadding(0, 0, 0, sizes.getSmallPadding() / 2);
				holder.experience.setPadding(sizes.getMediumPadding(),
						sizes.getMediumPadding(), sizes.getMediumPadding(),
						sizes.getMediumPadding());
				holder.experienceHint.setPadding(sizes.getMediumPadding(),
						sizes.getMediumPadding(), sizes.getMediumPadding(),
						sizes.getMediumPadding());
				holder.specialities.setPadding(sizes.getMediumPadding(),
						sizes.getMediumPadding(), sizes.getMediumPadding(),
						sizes.getMediumPadding());
				holder.specialitiesHint.setPadding(sizes.getMediumPadding(),
						sizes.getMediumPadding(), sizes.getMediumPadding(),
						sizes.getMediumPadding());
				holder.nameDrList.setPadding(sizes.getMediumPadding(), 0,
						sizes.getMediumPadding(), 0);
				holder.degree.setPadding(sizes.getMediumPadding(), 0,
						sizes.getMediumPadding(), 0);
				holder.bookNow.setPadding(sizes.getSmallPadding(),
						sizes.getMediumPadding(), sizes.getPadding(),
						sizes.getMediumPadding());

				LinearLayout.LayoutParams layParam = (LinearLayout.LayoutParams) row
						.getLayoutParams();
				layParam.setMargins(sizes.getSmallPadding(), 0,
						sizes.getSmallPadding(), sizes.getSmallPadding());
				// This is the same params object as layParam, so these medium margins are the ones
				// that take effect.
				LinearLayout.LayoutParams layParam1 = (LinearLayout.LayoutParams) row
						.getLayoutParams();
				layParam1.setMargins(sizes.getMediumPadding(), 0,
						sizes.getMediumPadding(), sizes.getMediumPadding());
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Binding from here on runs for new and recycled rows alike.
			DoctorForHospital doctor = hospitalProfile.drList.get(position);

			holder.nameDrList.setText(doctor.drName);
			holder.degree.setText(doctor.degree);
			holder.specialities.setText(doctor.specialities);
			holder.experience.setText(doctor.experience);
			holder.degree.setText(doctor.degree);
			// This test is "http" without the colon, so https URLs load here as well.
			if(doctor.profilePic.contains("http")){
				DeBug.ShowLogD("this is profilePic Hospital_Profile...."+doctor.profilePic);
				Ion.with(holder.profilePic)
				.placeholder(R.drawable.dr_profile_pic)
				.error(R.drawable.dr_profile_pic)
				.load(doctor.profilePic);
			} else {
				// a recycled row must not keep the previous doctor's photo
				holder.profilePic.setImageResource(R.drawable.dr_profile_pic);
			}
			// Replaces the plain experience set above; for example, "5" becomes "5 years".
			holder.experience.setText(doctor.experience + " years");
            // Every row sends the same extras whatever doctor it shows: hospital_id as
            // receiver_id, with queryType 1 and roleID 2.
            holder.bookNow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					startActivity(new Intent(getActivity(),
							AskMeActivity.class).putExtra("receiver_id", hospital_id)
							.putExtra("queryType", 1).putExtra("roleID", 2));
				}
			});

			return convertView;
		}
	}

	class ReviewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Rows come from reviewsList.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.review_list_row, parent, false);
				holder.rating = (RatingBar) convertView
						.findViewById(R.id.ratingBar1);
				// The review star height is the review_icon1_active drawable's height passed
				// through sizes.getSize, and it is used for both the minimum and the layout
				// height.
				int h = sizes.getSize(getResources()
						.getDrawable(R.drawable.review_icon1_active)
						.getIntrinsicHeight());
				holder.rating.setMinimumHeight(h);
				holder.rating.getLayoutParams().height = h;
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.comment = (TextView) convertView
						.findViewById(R.id.comment);
				holder.name.setTypeface(CustomTypeFace.ARIAL);
				holder.comment.setTypeface(CustomTypeFace.ARIAL);
				holder.name.setTextSize(sizes.getMediumFontSize());
				holder.comment.setTextSize(sizes.getSmallFontSize());
				holder.comment.setPadding(0, 0, sizes.getSmallPadding(), 0);
				convertView.setPadding(sizes.getMediumPadding(),
						sizes.getMediumPadding(), sizes.getMediumPadding(),
						sizes.getMediumPadding());
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A name "X" shows as "~X". A map without the key gives "~null" through string
			// concatenation.
			holder.name.setText("~" + reviewsList.get(position).get("name"));
			holder.comment.setText(reviewsList.get(position).get("comment"));
			return convertView;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only forwards to the superclass; no request code is handled here.
		super.onActivityResult(requestCode, resultCode, data);

	}

}
