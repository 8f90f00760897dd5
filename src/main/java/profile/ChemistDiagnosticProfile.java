/*
 * Shows the profile of a chemist, diagnostic centre or fitness centre inside the home screen.
 * setGUI styles the views and, on the first view built after onCreate, uses the role_id argument
 * to pick one of three fetch methods. Each fetch shows a blocking progress dialog and requests the
 * profile by the diagnosis_id argument. It parses the reply into a ChemistDiagoProfile held in
 * data plus the servicesList field, then calls setValues to fill the text views and the services
 * grid. Because the instance is retained, data, servicesList and isCreated survive a rebuilt view,
 * which refills from data without a new request; onActivityCreated attaches a child map and
 * onResume marks the lat/long arguments on it.
 */
package profile;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import dataclasses.ChemistDiagoProfile;
import dataclasses.SingleTon;

import dialog.ShowDialog;

import entity.Connectivity;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import homescreen.HomeScreenActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import reviews.ReviewActivity;

import utils.DeBug;
import utils.Share;

/**
 * Expects an arguments bundle carrying role_id, diagnosis_id, the diagnosis_name,
 * diagnosis_address, aboutMe and services labels, user_type, and the diagnosis_lat and
 * diagnosis_long coordinates. getArguments() is read without a null check, so the fragment must be
 * created with a bundle.
 */
public class ChemistDiagnosticProfile extends Fragment implements View.OnClickListener{
	private TextView aboutHospital,aboutHospital_content,addressHospital,addressHospital_content,reviews,recommended,services;
	private ImageView profileImage,fbShare,twitterShare,linkedInShare,backImage;
	/**
	 * Child map fragment, found or created in onActivityCreated and read in onResume.
	 */
	SupportMapFragment fragment;
	/**
	 * Profile shown by setValues; it starts as the one held by SingleTon and is replaced by each
	 * successful fetch.
	 */
	ChemistDiagoProfile data;
	/**
	 * Service names from the last successful reply; DoctorAdapter reads this field directly, so it
	 * has to be filled before the grid is bound.
	 */
	ArrayList<String> servicesList;
	private ArrayList<String> serviceList;
	GridView servicesGrid;
	FontSizes sizes;
	CustomTypeFace typeFace;
	/**
	 * Progress dialog of the request in flight; the fetch callbacks dismiss it and set it back to
	 * null.
	 */
	ProgressDialog dialog;
	/**
	 * True from onCreate until a request is started; it stays true while the network is down, so
	 * the next view built tries again.
	 */
	boolean isCreated=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sizes=new FontSizes(getResources().getDisplayMetrics());
		// Sizes and typeface are made once per instance; with the instance retained, every later
		// view reuses them.
		typeFace=new CustomTypeFace(getActivity());
		((HomeScreenActivity) getActivity()).setContactVisiblity(false);
		((HomeScreenActivity) getActivity()).setSearchVisiblity(false);
		// Tells the next setGUI to load the profile from the server.
		isCreated=true;
		// Shown by setValues when a rebuilt view skips the request, until a fetch replaces it.
		data=SingleTon.getInstance().chemistdiagoProfile;

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Keeps this instance across configuration changes, so onCreate does not run again and
		// isCreated stays false after the first load; a rebuilt view then takes the data branch of
		// setGUI.
		setRetainInstance(true);
		final View view=inflater.inflate(R.layout.fragment_chemist_diagnose_profile, container, false);
		setGUI(view);
		return view;
	}
	
	void setGUI(View view){
		// Views are looked up again for each new view, so the fields point at the current layout.
		final ScrollView scrollView=(ScrollView)view.findViewById(R.id.scrollview_frgmnt_chemist_diagnose_profile);
		final LinearLayout mapLay=(LinearLayout)view.findViewById(R.id.mapLay_frgmnt_chemist_diagnose_profile);
		servicesGrid=(GridView)view.findViewById(R.id.gridView_frgmnt_chemist_diagnose_profile);
		aboutHospital=(TextView)view.findViewById(R.id.tvAboutMe_frgmnt_chemist_diagnose_profile);
		aboutHospital_content=(TextView)view.findViewById(R.id.tvAboutMeContent_frgmnt_chemist_diagnose_profile);
		addressHospital=(TextView)view.findViewById(R.id.tvClinic_frgmnt_chemist_diagnose_profile);
		addressHospital_content=(TextView)view.findViewById(R.id.tvClinicAddress_frgmnt_chemist_diagnose_profile);
		reviews=(TextView)view.findViewById(R.id.tvReviews_frgmnt_chemist_diagnose_profile);
		recommended=(TextView)view.findViewById(R.id.tvRecommended_frgmnt_chemist_diagnose_profile);
		services=(TextView)view.findViewById(R.id.tvServices_frgmnt_chemist_diagnose_profile);
		profileImage=(ImageView)view.findViewById(R.id.ivHospitalIcon_frgmnt_chemist_diagnose_profile);
		fbShare=(ImageView)view.findViewById(R.id.ivFbShare);
		twitterShare=(ImageView)view.findViewById(R.id.ivTwitterShare);
		linkedInShare=(ImageView)view.findViewById(R.id.ivLinkedInShare);
		
		// Every label gets the same typeface; headings get the medium size and the two content
		// texts the small size.
		aboutHospital.setTypeface(CustomTypeFace.ARIAL);
		aboutHospital_content.setTypeface(CustomTypeFace.ARIAL);
		addressHospital.setTypeface(CustomTypeFace.ARIAL);
		addressHospital_content.setTypeface(CustomTypeFace.ARIAL);
		reviews.setTypeface(CustomTypeFace.ARIAL);
		recommended.setTypeface(CustomTypeFace.ARIAL);
		services.setTypeface(CustomTypeFace.ARIAL);
		
		aboutHospital.setTextSize(sizes.getMediumFontSize());
		aboutHospital_content.setTextSize(sizes.getSmallFontSize());
		addressHospital.setTextSize(sizes.getMediumFontSize());
		addressHospital_content.setTextSize(sizes.getSmallFontSize());
		reviews.setTextSize(sizes.getMediumFontSize());
		recommended.setTextSize(sizes.getMediumFontSize());
		services.setTextSize(sizes.getMediumFontSize());
		
		// Headings pad above and their content texts pad below, so each heading and its text read
		// as one block.
		aboutHospital.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		aboutHospital_content.setPadding(sizes.getMediumPadding(), 0, sizes.getMediumPadding(), sizes.getSmallPadding());
		addressHospital.setPadding(sizes.getMediumPadding(), sizes.getSmallPadding(), sizes.getMediumPadding(), 0);
		addressHospital_content.setPadding(sizes.getMediumPadding(), 0, sizes.getMediumPadding(), sizes.getSmallPadding());
		reviews.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		recommended.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		services.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		fbShare.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		twitterShare.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(),sizes.getMediumPadding());
		linkedInShare.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(),sizes.getSmallPadding());
		
		// Map box and services grid get the same height, scaled from 300 by FontSizes.getSize.
		mapLay.getLayoutParams().height=sizes.getSize(300);
		servicesGrid.getLayoutParams().height=sizes.getSize(300);
		scrollView.setPadding(sizes.getSmallPadding(), 0,sizes.getSmallPadding(), sizes.getSmallPadding());
		// Inner padding is a fraction of the small padding: with a small padding of 12, integer
		// division gives the map 6 on each side and the grid 4.
		mapLay.setPadding(sizes.getSmallPadding()/2, sizes.getSmallPadding()/2,sizes.getSmallPadding()/2,sizes.getSmallPadding()/2);
		servicesGrid.setPadding(sizes.getSmallPadding()/3, sizes.getSmallPadding()/3,sizes.getSmallPadding()/3,sizes.getSmallPadding()/3);
		// The cast assumes mapLay sits inside a LinearLayout; the margins change the params object
		// in place.
		LinearLayout.LayoutParams mapParam=(LinearLayout.LayoutParams)mapLay.getLayoutParams();
		mapParam.setMargins(sizes.getMediumPadding(), 0,sizes.getMediumPadding(),sizes.getMediumPadding());
		
		// All four clickable views share onClick, which tells them apart by view id.
		fbShare.setOnClickListener(this);
		twitterShare.setOnClickListener(this);
		linkedInShare.setOnClickListener(this);
		reviews.setOnClickListener(this);
		
		// Only the first view after onCreate fetches; isCreated is cleared before the request, so
		// a second view built while it runs starts no other request.
		if(isCreated){
			if(new Connectivity(getActivity()).isNetworkAvailable()){
				isCreated=false;
				DeBug.ShowLogD("roleId in isCreated chemistDiagno()....."+getArguments().getInt("role_id"));
				// role_id 4 loads a diagnostic centre, 5 a fitness centre, and any other value a
				// chemist.
				if(getArguments().getInt("role_id")==4)
				getDiagnosticDetail();
				else if(getArguments().getInt("role_id")==5)
					getFitnessDetail();
				else
					getChemistDetail();
			}else{
				// isCreated stays true here, so building the view again retries the request.
				new ShowDialog(getActivity()).disPlayDialog(R.string.internet,false,false);
			}
		}else if(data!=null){
			// a view rebuilt after the load (e.g. on rotation) shows the profile already held
			setValues();
		}
	}
	/**
	 * Fetches a fitness centre profile; it differs from getDiagnosticDetail only in the
	 * profile_fitness endpoint, its fitness_id query parameter and the fitness_image key.
	 */
	void getFitnessDetail(){
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Dialog width is a quarter of the screen: a screen 1080 pixels wide gives 270.
		dialog.getWindow()
				.getAttributes().width = getResources()
				.getDisplayMetrics().widthPixels/4;
		// Not cancelable, so the user waits until the callback dismisses it.
		dialog.setCancelable(false);
		dialog.show();
			Log.d("aj", "id in getFitnessProfile:"+getArguments().get("id"));
		// The id sent is the diagnosis_id argument for every role; the request gives up after
		// 20000 ms.
		Ion
				.with(getActivity())
				.load("http://www.clinicapp.example/rest_users/profile_fitness?fitness_id="+getArguments().get("diagnosis_id"))
				.setTimeout(20000).asString().setCallback(
				new FutureCallback<String>() {
					@Override
					public void onCompleted(Exception ex, String result) {
						// Dismissed first, so the dialog closes on every outcome, parse failures
						// included.
						if (dialog != null) {
							if (dialog.isShowing()) {
								dialog.dismiss();
								dialog = null;
							}
						}
						Log.e("@@@@@", " " + result);
						try {
							JSONObject jsonObject = new JSONObject(result)
									.getJSONObject("response");
							// Takes the success branch when Ion reported no exception, or when the
							// body's error flag is false.
							if (ex == null || !jsonObject.getBoolean("error")) {
								JSONObject dsObj = jsonObject
										.getJSONObject("result").getJSONObject(
												"List");
								ChemistDiagoProfile chemDiagnoProfile = new ChemistDiagoProfile();


								ArrayList<String> images = new ArrayList<>();
								JSONArray hosImgArr = dsObj
										.getJSONArray("fitness_image");
								if (hosImgArr.length() > 0) {

									for (int i = 0; i < hosImgArr.length(); i++) {
										images.add(hosImgArr.getString(i));
									}

								}
								chemDiagnoProfile.imageList = images;

								// Only the first image is shown, and only if it contains http;
								// otherwise profileImage keeps what the layout gave it.
								if (chemDiagnoProfile.imageList.size() > 0) {
									if (chemDiagnoProfile.imageList.get(0).contains("http")) {
										DeBug.ShowLogD("this is profilePic DocotorListing...." + chemDiagnoProfile.imageList.get(0));
										Ion.with(profileImage)
												.placeholder(R.drawable.hospital_bg)
												.error(R.drawable.hospital_bg)
												.load(chemDiagnoProfile.imageList.get(0));
									}
								}
								// The reply spells this key recommedation, and the lookup has to
								// match it.
								chemDiagnoProfile.recommendation = dsObj.getInt("recommedation");
								chemDiagnoProfile.aboutMe = dsObj.getString("about_me");

								// Services go to the servicesList field rather than into the
								// profile, since DoctorAdapter reads that field.
								JSONArray servicesArr = dsObj.getJSONArray("services");
								servicesList = new ArrayList<String>();
								if (servicesArr.length() > 0) {
									for (int i = 0; i < servicesArr.length(); i++) {
										String service =servicesArr.getString(i);
										servicesList.add(service);
									}
								}
								// data changes only on success; after an error reply the earlier
								// profile stays.
								data = chemDiagnoProfile;

							} else {
								new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
							}
							// setValues runs on both branches, so after an error reply it shows
							// whatever data still holds.
							setValues();
						} catch (JSONException e) {
							if (getActivity() == null) return; // the screen was left before the reply
							// A malformed or incomplete reply shows the error dialog and leaves
							// the screen.
							new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
							getActivity().onBackPressed();
							e.printStackTrace();
						} catch (Exception e) {
							// Any other failure takes the same path; the inner catch drops a
							// second failure, such as having no activity to show the dialog on.
							try {
								new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
								getActivity().onBackPressed();
								e.printStackTrace();
							} catch (Exception e1) {
							}
						}

					}
				});
	}
	
	/**
	 * Fetches a chemist profile from profile_chemist, sending chemist_id and reading images from
	 * chemist_image; every other step matches getDiagnosticDetail.
	 */
	void getChemistDetail(){
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow()
				.getAttributes().width = getResources()
				.getDisplayMetrics().widthPixels/4;
		dialog.setCancelable(false);
		dialog.show();
			Log.d("aj", "id in DrProfile():"+getArguments().get("id"));
			Log.d("aj", "clinic_id in DrProfile():"+getArguments().get("clinic_id"));
			Log.d("aj", "dr_title in DrProfile():"+getArguments().get("dr_title"));
			Log.d("aj", " dr_firstName in DrProfile():"+getArguments().get("dr_firstName"));
			Log.d("aj", "dr_lastName in DrProfile():"+getArguments().get("dr_lastName"));
			Log.d("aj", "degrees in DrProfile():"+getArguments().get("dr_degrees"));
		Ion
				.with(getActivity())
				.load("http://www.clinicapp.example/rest_users/profile_chemist?chemist_id="+getArguments().get("diagnosis_id"))
				.setTimeout(20000).asString().setCallback(
				new FutureCallback<String>() {
					@Override
					public void onCompleted(Exception ex, String result) {
						if (dialog != null) {
							if (dialog.isShowing()) {
								dialog.dismiss();
								dialog = null;
							}
						}
						Log.e("@@@@@", " " + result);
						try {
							JSONObject jsonObject = new JSONObject(result)
									.getJSONObject("response");
							if (ex == null || !jsonObject.getBoolean("error")) {
								JSONObject dsObj = jsonObject
										.getJSONObject("result").getJSONObject(
												"List");
								ChemistDiagoProfile chemDiagnoProfile = new ChemistDiagoProfile();


								ArrayList<String> images = new ArrayList<>();
								JSONArray hosImgArr = dsObj
										.getJSONArray("chemist_image");
								if (hosImgArr.length() > 0) {

									for (int i = 0; i < hosImgArr.length(); i++) {
										images.add(hosImgArr.getString(i));
									}

								}
								chemDiagnoProfile.imageList = images;

								if (chemDiagnoProfile.imageList.size() > 0) {
									if (chemDiagnoProfile.imageList.get(0).contains("http")) {
										DeBug.ShowLogD("this is profilePic DocotorListing...." + chemDiagnoProfile.imageList.get(0));
										Ion.with(profileImage)
												.placeholder(R.drawable.hospital_bg)
												.error(R.drawable.hospital_bg)
												.load(chemDiagnoProfile.imageList.get(0));
									}
								}
								chemDiagnoProfile.recommendation = dsObj.getInt("recommedation");
								chemDiagnoProfile.aboutMe = dsObj.getString("about_me");

								JSONArray servicesArr = dsObj.getJSONArray("services");
								servicesList = new ArrayList<String>();
								if (servicesArr.length() > 0) {
									for (int i = 0; i < servicesArr.length(); i++) {
										String service =servicesArr.getString(i);
										servicesList.add(service);
									}
								}
								// Stored only when the reply parsed fully, so a half-read profile
								// never reaches data.
								data = chemDiagnoProfile;

							} else {
								new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
							}
							setValues();
						} catch (JSONException e) {
							if (getActivity() == null) return; // the screen was left before the reply
							new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
							getActivity().onBackPressed();
							e.printStackTrace();
						} catch (Exception e) {
							try {
								new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
								getActivity().onBackPressed();
								e.printStackTrace();
							} catch (Exception e1) {
							}
						}

					}
				});
	}
	
/**
 * Fetches a diagnostic centre profile from profile_diagnostic, passing the diagnosis_id argument
 * as diagnostic_id. Its Ion callback fills data and servicesList, then calls setValues; the
 * progress dialog shown here is the one the callback closes.
 */
void getDiagnosticDetail(){
	dialog = new ProgressDialog(getActivity());
	dialog.setMessage(getResources().getString(R.string.loader_message));
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	dialog.getWindow()
			.getAttributes().width = getResources()
			.getDisplayMetrics().widthPixels/4;
	dialog.setCancelable(false);
	dialog.show();
		Log.d("aj", "id in DrProfile():"+getArguments().get("id"));
		Log.d("aj", "clinic_id in DrProfile():"+getArguments().get("clinic_id"));
		Log.d("aj", "dr_title in DrProfile():"+getArguments().get("dr_title"));
		Log.d("aj", " dr_firstName in DrProfile():"+getArguments().get("dr_firstName"));
		Log.d("aj", "dr_lastName in DrProfile():"+getArguments().get("dr_lastName"));
		Log.d("aj", "degrees in DrProfile():"+getArguments().get("dr_degrees"));
		
	Ion
			.with(getActivity())
			.load("http://www.clinicapp.example/rest_users/profile_diagnostic?diagnostic_id="+getArguments().get("diagnosis_id"))
			.setTimeout(20000).asString().setCallback(
			new FutureCallback<String>() {
				@Override
				public void onCompleted(Exception ex, String result) {
					if (dialog != null) {
						if (dialog.isShowing()) {
							dialog.dismiss();
							dialog = null;
						}
					}
					Log.e("@@@@@", " " + result);
					try {
						// The reply must be an object with a response member; the profile fields
						// sit under result.List.
						JSONObject jsonObject = new JSONObject(result)
								.getJSONObject("response");
						if (ex == null || !jsonObject.getBoolean("error")) {
							JSONObject dsObj = jsonObject
									.getJSONObject("result").getJSONObject(
											"List");
							ChemistDiagoProfile chemDiagnoProfile = new ChemistDiagoProfile();


							// Every entry of diagnostic_image is copied in order; an empty array
							// leaves the list empty and the header image unchanged.
							ArrayList<String> images = new ArrayList<>();
							JSONArray hosImgArr = dsObj
									.getJSONArray("diagnostic_image");
							if (hosImgArr.length() > 0) {

								for (int i = 0; i < hosImgArr.length(); i++) {
									images.add(hosImgArr.getString(i));
								}

							}
							chemDiagnoProfile.imageList = images;

							// Both tests in one condition: a non-empty list whose first entry
							// contains http.
							if (chemDiagnoProfile.imageList.size() > 0
									&& chemDiagnoProfile.imageList.get(0).contains("http")) {
									DeBug.ShowLogD("this is profilePic DocotorListing...." + chemDiagnoProfile.imageList.get(0));
									Ion.with(profileImage)
											.placeholder(R.drawable.hospital_bg)
											.error(R.drawable.hospital_bg)
											.load(chemDiagnoProfile.imageList.get(0));
								}
							
							chemDiagnoProfile.recommendation = dsObj.getInt("recommedation");
							chemDiagnoProfile.aboutMe = dsObj.getString("about_me");

							JSONArray servicesArr = dsObj.getJSONArray("services");
							// A new list per reply, so services from an earlier profile never mix
							// in; with services ["A","B"] the grid shows two rows, A then B.
							servicesList = new ArrayList<String>();
							if (servicesArr.length() > 0) {
								for (int i = 0; i < servicesArr.length(); i++) {
									String service =servicesArr.getString(i);
									servicesList.add(service);
								}
							}
							data = chemDiagnoProfile;

						} else {
							new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
						}
						setValues();
					} catch (JSONException e) {
						if (getActivity() == null) return; // the screen was left before the reply
						new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
						getActivity().onBackPressed();
						e.printStackTrace();
					} catch (Exception e) {
						try {
							new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
							getActivity().onBackPressed();
							e.printStackTrace();
						} catch (Exception e1) {
						}
					}

				}
			});
}
	
	/**
	 * Fills the headings from arguments and the contents from data, so data must be set; then
	 * binds a new adapter over servicesList.
	 */
	void setValues(){
		// The about heading comes from the aboutMe argument; its body comes from the fetched
		// profile.
		aboutHospital.setText(getArguments().getString("aboutMe"));
		aboutHospital_content.setText(data.aboutMe);
		// Shown with a leading space: a recommendation of 12 becomes " 12".
		recommended.setText(" " + data.recommendation);
		addressHospital.setText(" "+getArguments().getString("diagnosis_name"));
		addressHospital_content.setText(getArguments().getString("diagnosis_address"));
		services.setText(" "+getArguments().getString("services"));
		// A fresh adapter on each call picks up the current servicesList.
		servicesGrid.setAdapter(new DoctorAdapter());
		// keep the enclosing scroll view from stealing the grid's scroll gestures
		servicesGrid.setOnTouchListener(new View.OnTouchListener() {

	          @Override
	          public boolean onTouch(View v, MotionEvent event) {
	             int action = event.getAction();
	             switch (action) 
	              {
		              case MotionEvent.ACTION_DOWN:
		                 // On touch down the parents stop intercepting, so the grid scrolls
		                 // instead of the page.
		                 v.getParent().requestDisallowInterceptTouchEvent(true);
		                 break;

		              case MotionEvent.ACTION_UP: 
		                 // On release the parents may intercept again, so the page scrolls once
		                 // the finger leaves the grid.
		                 v.getParent().requestDisallowInterceptTouchEvent(false);
		                 break;
		              }
	              // The grid still handles the event itself, and returning true marks the event
	              // consumed.
	              v.onTouchEvent(event);
	              return true;
	             }
	    });		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs once the host activity exists, so the child fragment manager is usable.
		super.onActivityCreated(savedInstanceState);
		FragmentManager fm = getChildFragmentManager();
		fragment = (SupportMapFragment) fm.findFragmentById(R.id.mapFragment_frgmnt_chemist_diagnose_profile);
		// A new map fragment goes into the mapLay container only when the lookup finds none.
		if (fragment == null) {
			fragment = SupportMapFragment.newInstance();
			// commit is asynchronous, so the map may not exist yet when onResume runs; onResume
			// covers that with getMapAsync.
			fm.beginTransaction().replace(R.id.mapLay_frgmnt_chemist_diagnose_profile, fragment).commit();

		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		try{
			
			DeBug.ShowLog("lat in onResume() HopitalProfile...."+getArguments().getDouble("diagnosis_lat"));
			DeBug.ShowLog("long in onResume() HopitalProfile...."+getArguments().getDouble("diagnosis_long"));
		// getMap returns null until the map is ready; the marker is then placed from the ready
		// callback.
		GoogleMap map=fragment.getMap();
		if(map==null){
			// not ready yet: placed once the map is
			fragment.getMapAsync(new OnMapReadyCallback() { @Override public void onMapReady(GoogleMap map) {
			map.addMarker(new MarkerOptions().position(new LatLng(getArguments().getDouble("diagnosis_lat"), getArguments().getDouble("diagnosis_long")))); 
			// Zoom level 10 centres the camera on the same point as the marker.
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(getArguments().getDouble("diagnosis_lat"), getArguments().getDouble("diagnosis_long")), 10));
			} });
		}else {
			map.addMarker(new MarkerOptions().position(new LatLng(getArguments().getDouble("diagnosis_lat"), getArguments().getDouble("diagnosis_long")))); 
			// The ready path does the same marker and camera steps as the callback.
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(getArguments().getDouble("diagnosis_lat"), getArguments().getDouble("diagnosis_long")), 10));
		}
		}catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivFbShare:
			// Facebook sharing only shows a coming soon toast.
			DeBug.ShowToast(getActivity(), "coming soon");
			break;

		case R.id.ivTwitterShare:
			// Each click builds a new Share helper bound to the current activity.
			new Share(getActivity()).onTwitter();
			break;

		case R.id.ivLinkedInShare:
			new Share(getActivity()).onLinkedIn();
			break;
		case R.id.tvReviews_frgmnt_chemist_diagnose_profile:
			// Opens reviews for this profile; receiver_id is the diagnosis_id argument as text, so
			// 42 becomes "42".
			startActivity(new Intent(getActivity(),ReviewActivity.class).putExtra("user_type",getArguments().getString("user_type")).putExtra("receiver_id", ""+getArguments().get("diagnosis_id")));
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("ResourceAsColor")
	class DoctorAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return servicesList.size();
		}

		@Override
		public Object getItem(int position) {
			return servicesList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id; the rows have no other stable key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated and styled only when no recycled view is offered; recycled rows
			// reuse the holder kept in their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.date_row, parent, false);

				holder.name = (TextView) convertView.findViewById(R.id.date);
				holder.name.setTextSize(sizes.getMediumFontSize());
				holder.name.setTypeface(CustomTypeFace.ARIAL);
				// Colour, size and padding are set once per inflated row and carry over when the
				// row is recycled.
				holder.name.setTextColor(getActivity().getApplicationContext().getResources().getColor(R.color.sky_blue));
				holder.name.setPadding(0, 0, 0, sizes.getSmallPadding()/2);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Text is set on every call, since a recycled row still shows the name of its previous
			// position.
			holder.name.setText(servicesList.get(position));
			return convertView;
		}
		
	}
		

	/**
	 * Holds the row's TextView so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView name;
	}
}
