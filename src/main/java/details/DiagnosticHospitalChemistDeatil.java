/*
 * Detail screen for one listing held in a shared singleton. It shows the listing's fields, images,
 * a map marker and a paged list of reviews, and lets a logged-in patient post a review with a
 * rating. onCreate reads arguments and hides home-screen actions. onCreateView calls setGUI, which
 * fills the views and requests the first review page; a scroll listener then fetches further pages
 * into reviewsList. onActivityCreated attaches the map and onResume places the marker. Submitting
 * without a patient id goes through a Login screen and resumes in onActivityResult.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalmevio.Login;
import com.dalmevio.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import dataclasses.ListingData;
import dataclasses.SingleTon;

import dialog.ShowDialog;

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

public class DiagnosticHospitalChemistDeatil extends Fragment implements
		OnClickListener {
	Fragment mFragment;
	FragmentTransaction ft;
	int role_id;
	FontSizes sizes;
	SupportMapFragment fragment;
	ListingData data;
	TextView btnCall, btnSubmit, phone;
	CustomTypeFace typeFace;
	EditText edtComment;
	UserInfo userInfo;
	ListView commentsList;
	/**
	 * Review rows shared by both network callbacks and the adapter; each map holds the keys
	 * "comment", "name" and "rating", all as strings.
	 */
	ArrayList<HashMap<String, String>> reviewsList = new ArrayList<HashMap<String, String>>();;
	ReviewAdapter adapter;
	/**
	 * Total reviews the server reports for this listing; it stays 0 until a reply carries
	 * comments, and the scroll listener stops paging once reviewsList reaches it.
	 */
	int totalRecord = 0;
	/**
	 * Next page number to request; it starts at 1 and advances only when a reply contains a
	 * "comment" array.
	 */
	int page = 1;
	/**
	 * Set by the scroll listener before it fetches and cleared at the start of the reply callback,
	 * so scrolling cannot start a second page request while one is in flight.
	 */
	boolean isLoading = false;
	/**
	 * Rating input for the user's own review, read when the review is posted and when the local
	 * row is added.
	 */
	RatingBar rating1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfo = new UserInfo(getActivity());
		sizes = new FontSizes(getResources().getDisplayMetrics());
		typeFace = new CustomTypeFace(getActivity());
		role_id = getArguments().getInt("role_id");
		HomeScreenActivity home = (HomeScreenActivity) getActivity();
		home.setContactVisiblity(false);
		home.setSearchVisiblity(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_details, container,
				false);

		setGUI(view);
		return view;
	}

	/**
	 * Looks up every view, then applies fonts, sizes, paddings and margins from FontSizes. It then
	 * fills the fields from the singleton listing, builds the image strip, wires the reviews list
	 * and issues the first review request.
	 */
	void setGUI(View view) {
		ScrollView scrollView = (ScrollView) view.findViewById(R.id.scroll);
		LinearLayout typeLay = (LinearLayout) view.findViewById(R.id.typeLay);
		LinearLayout hoursOfOpertnLay = (LinearLayout) view
				.findViewById(R.id.hoursOfOpertnLay);
		LinearLayout inpatientLay = (LinearLayout) view
				.findViewById(R.id.inpatientLay);
		LinearLayout getDirectionLay = (LinearLayout) view
				.findViewById(R.id.getDirectionLay);
		LinearLayout names = (LinearLayout) view.findViewById(R.id.names);
		LinearLayout imagesContainer = (LinearLayout) view
				.findViewById(R.id.imageContainer);
		LinearLayout mapLay = (LinearLayout) view.findViewById(R.id.mapLay);

		mapLay.getLayoutParams().height = sizes.getSize(350);

		ImageView profilePic = (ImageView) view.findViewById(R.id.profilePic);
		ImageView addressIcon = (ImageView) view.findViewById(R.id.addressIcon);
		profilePic.getLayoutParams().width = sizes.getSize(216);
		profilePic.getLayoutParams().height = sizes.getSize(239);
		RatingBar rating = (RatingBar) view.findViewById(R.id.ratingBar1);
		// The scaled star height becomes the minimum height, while the layout height below is set
		// to the drawable's unscaled intrinsic height.
		int h = sizes.getSize(getResources().getDrawable(R.drawable.star_down)
				.getIntrinsicHeight());
		rating.setMinimumHeight(h);
		rating.getLayoutParams().height = getResources().getDrawable(R.drawable.star_down)
				.getIntrinsicHeight();
		rating1 = (RatingBar) view.findViewById(R.id.ratingBar2);
		rating1.setMinimumHeight(h);
		rating1.getLayoutParams().height = getResources().getDrawable(R.drawable.star_down)
				.getIntrinsicHeight();
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView address = (TextView) view.findViewById(R.id.address);
		TextView distance = (TextView) view.findViewById(R.id.distance);
		TextView website = (TextView) view.findViewById(R.id.website);
		TextView time = (TextView) view.findViewById(R.id.time);
		phone = (TextView) view.findViewById(R.id.phone);
		btnCall = (TextView) view.findViewById(R.id.btnCall);
		TextView regNo = (TextView) view.findViewById(R.id.regNo);
		TextView review = (TextView) view.findViewById(R.id.review);
		TextView moreImages = (TextView) view.findViewById(R.id.moreImages);
		TextView specialFeatures = (TextView) view
				.findViewById(R.id.specialFeatures);
		TextView typeHint = (TextView) view.findViewById(R.id.typeHint);
		TextView hoursOfHint = (TextView) view.findViewById(R.id.hoursOfHint);
		TextView inpatientHint = (TextView) view
				.findViewById(R.id.inpatientHint);
		TextView type = (TextView) view.findViewById(R.id.type);
		TextView hoursOf = (TextView) view.findViewById(R.id.hoursOf);
		TextView inpatient = (TextView) view.findViewById(R.id.inpatient);
		TextView getDirection = (TextView) view.findViewById(R.id.getDirection);
		TextView reviews = (TextView) view.findViewById(R.id.reviews);
		TextView comments = (TextView) view.findViewById(R.id.comments);
		btnSubmit = (TextView) view.findViewById(R.id.btnSubmit);
		edtComment = (EditText) view.findViewById(R.id.edtComment);
		edtComment.getLayoutParams().height = sizes.getSize(200);
		commentsList = (ListView) view.findViewById(R.id.commentsList);

		commentsList.getLayoutParams().height = sizes.getSize(350);
		// This text is replaced further down by the listing's brand name from the singleton.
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
		reviews.setTypeface(CustomTypeFace.ARIAL);
		comments.setTypeface(CustomTypeFace.ARIAL);
		btnSubmit.setTypeface(CustomTypeFace.ARIAL);
		edtComment.setTypeface(CustomTypeFace.ARIAL);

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
		reviews.setTextSize(sizes.getMediumFontSize());
		comments.setTextSize(sizes.getMediumFontSize());
		btnSubmit.setTextSize(sizes.getSmallFontSize());
		edtComment.setTextSize(sizes.getSmallFontSize());

		addressIcon.setPadding(0, sizes.getSmallPadding(), 0, 0);
		commentsList.setPadding(sizes.getSmallPadding(), 0,
				sizes.getSmallPadding(), 0);
		name.setPadding(0, sizes.getSmallPadding(), 0, sizes.getMediumPadding());
		address.setPadding(sizes.getSmallPadding(), 0, 0,
				sizes.getSmallPadding());
		website.setPadding(0, sizes.getSmallPadding(), 0,
				sizes.getSmallPadding());
		time.setPadding(0, sizes.getSmallPadding(), 0, sizes.getSmallPadding());
		phone.setPadding(0, sizes.getSmallPadding(), 0, sizes.getSmallPadding());
		edtComment.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		specialFeatures.setPadding(sizes.getMediumPadding(),
				sizes.getSmallPadding(), sizes.getMediumPadding(),
				sizes.getSmallPadding());
		typeLay.setPadding(sizes.getMediumPadding(), 0,
				sizes.getMediumPadding(), sizes.getSmallPadding() / 2);
		hoursOfOpertnLay.setPadding(sizes.getMediumPadding(),
				sizes.getSmallPadding() / 2, sizes.getMediumPadding(),
				sizes.getSmallPadding() / 2);
		inpatientLay.setPadding(sizes.getMediumPadding(),
				sizes.getSmallPadding() / 2, sizes.getMediumPadding(),
				sizes.getPadding());
		moreImages.setPadding(sizes.getMediumPadding(),
				sizes.getSmallPadding(), sizes.getMediumPadding(),
				sizes.getSmallPadding());
		getDirection.setPadding(sizes.getMediumPadding(),
				sizes.getSmallPadding(), sizes.getMediumPadding(),
				sizes.getSmallPadding());
		reviews.setPadding(sizes.getMediumPadding(), sizes.getSmallPadding(),
				sizes.getMediumPadding(), sizes.getSmallPadding());
		comments.setPadding(sizes.getMediumPadding(), sizes.getSmallPadding(),
				sizes.getMediumPadding(), sizes.getSmallPadding());
		// The left inset is the normal padding minus the small padding, so the name column sits a
		// little closer to the picture.
		names.setPadding(sizes.getPadding() - sizes.getSmallPadding(), 0, 0, 0);
		btnCall.setPadding(sizes.getPadding(), sizes.getMediumPadding(),
				sizes.getPadding(), sizes.getMediumPadding());
		btnSubmit.setPadding(sizes.getPadding() + sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getPadding()
						+ sizes.getMediumPadding(), sizes.getMediumPadding());

		LinearLayout.LayoutParams viewAddressParam = (android.widget.LinearLayout.LayoutParams) btnCall
				.getLayoutParams();
		viewAddressParam.setMargins(0, 0, 0, sizes.getMediumPadding());

		android.widget.LinearLayout.LayoutParams ratParam = (android.widget.LinearLayout.LayoutParams) rating
				.getLayoutParams();
		ratParam.setMargins(0, sizes.getSmallPadding(), 0,
				sizes.getSmallPadding());
		review.setPadding(0, 0, 0, sizes.getMediumPadding());
		android.widget.LinearLayout.LayoutParams edtParam = (android.widget.LinearLayout.LayoutParams) edtComment
				.getLayoutParams();
		edtParam.setMargins(sizes.getMediumPadding(), 0,
				sizes.getMediumPadding(), 0);
		
		android.widget.LinearLayout.LayoutParams ratingParam = (android.widget.LinearLayout.LayoutParams) rating1
				.getLayoutParams();
		ratingParam.setMargins(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), 0);
		android.widget.LinearLayout.LayoutParams btnSubmitParam = (android.widget.LinearLayout.LayoutParams) btnSubmit
				.getLayoutParams();
		btnSubmitParam.setMargins(sizes.getMediumPadding(),
				sizes.getPadding(), sizes.getMediumPadding(),
				sizes.getPadding() * 2);

		android.widget.LinearLayout.LayoutParams imgParam = (android.widget.LinearLayout.LayoutParams) profilePic
				.getLayoutParams();
		imgParam.setMargins(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getSmallPadding(), 0);

		scrollView.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		getDirectionLay.setPadding(0, sizes.getSmallPadding(),
				sizes.getMediumPadding(), sizes.getSmallPadding());
		mapLay.setPadding(sizes.getSmallPadding() / 2,
				sizes.getSmallPadding() / 2, sizes.getSmallPadding() / 2,
				sizes.getSmallPadding() / 2);
		android.widget.LinearLayout.LayoutParams mapParam = (android.widget.LinearLayout.LayoutParams) mapLay
				.getLayoutParams();
		mapParam.setMargins(sizes.getMediumPadding(), 0,
				sizes.getMediumPadding(), sizes.getMediumPadding());
		imagesContainer.setPadding(sizes.getMediumPadding(), 0,
				sizes.getMediumPadding(), sizes.getMediumPadding());
		// The listing must already be stored in the singleton before this screen opens. Every
		// field, the map position and both review requests read from it.
		data = SingleTon.getInstance().commanData;

		regNo.setText("Reg.No.#" + data.registration_no);
		name.setText(data.brand_name);
		address.setText(data.address);
		website.setText(" " + data.website_url);
		// The leading space is removed again by trim() when the call button builds the tel: URI.
		phone.setText(" " + data.phone);
		review.setText(data.reviews + " reviews");
		rating.setRating(data.ratings);
		hoursOf.setText(data.hours_of_operations);
		distance.setText(" " + data.distance + " Km");
		// Only the value 1 counts as true for both flags; any other value shows "No" or hides the
		// 24-hour line.
		if (data.inpatitent_facility == 1) {
			inpatient.setText("Yes");
		} else {
			inpatient.setText("No");
		}
		if (data.twentyfour_hrs_service == 1) {
			time.setVisibility(View.VISIBLE);
		} else {
			time.setVisibility(View.GONE);
		}
		// A remote picture is loaded only when the text contains "http:"; otherwise the layout's
		// default image stays. An "https:" URL does not contain that text, so it is not loaded.
		if (data.profile_pic.contains("http:")) {
			Ion.with(profilePic).placeholder(R.drawable.hospital_listing_pic)
					.error(R.drawable.hospital_listing_pic).load(data.profile_pic);

		}
		// setGUI runs on every onCreateView, so old thumbnails are cleared first to avoid
		// duplicates when the view is rebuilt.
		imagesContainer.removeAllViews();
		for (int i = 0; i < data.relatedImages.length; i++) {
			// The loop counter cannot be captured by the anonymous listener, so a final copy
			// records which thumbnail was tapped.
			final int index = i;
			ImageView img = new ImageView(getActivity());
			img.setScaleType(ScaleType.FIT_XY);
			img.setImageResource(R.drawable.hospital_profile_pic);
			android.widget.LinearLayout.LayoutParams imParam = new android.widget.LinearLayout.LayoutParams(
					sizes.getSize(170), sizes.getSize(180));
			imParam.setMargins(sizes.getSmallPadding(), 0,
					sizes.getSmallPadding(), sizes.getMediumPadding());
			img.setLayoutParams(imParam);
			imagesContainer.addView(img);

			if (data.relatedImages[i].contains("http:")) {
				Ion.with(img).placeholder(R.drawable.dr_profile_pic)
						.error(R.drawable.dr_profile_pic)
						.load(data.relatedImages[i]);

			}
			img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) { 
					// Passes the whole image array with the tapped position, so the viewer can
					// open at that image.
					new ShowImage(getActivity()).Display(data.relatedImages,index);
				}
			});
		}

		// The list sits inside a ScrollView. Asking the parent not to intercept lets the list
		// scroll by itself, and returning false leaves normal touch handling to the list.
		commentsList.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		// The adapter must exist before getReviews is called, because the reply callback calls
		// notifyDataSetChanged on it.
		adapter = new ReviewAdapter();
		commentsList.setAdapter(adapter);
		getReviews();

		btnCall.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		commentsList.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// True when the last row is visible, e.g. first 7 + visible 3 == total 10. The
				// non-zero check keeps an empty list from triggering a load.
				if (firstVisibleItem + visibleItemCount == totalItemCount&& totalItemCount != 0) {
					// Example: with totalRecord 25, pages of 10 give sizes 10, 20 and 25. At 25
					// the comparison fails and no further request is made.
					if (reviewsList.size() < totalRecord) {
						if (new Connectivity(getActivity())
								.isNetworkAvailable()) {
							if (!isLoading) {
								isLoading = true;
								getReviews();
							}
						}
					}
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCall:
			// ACTION_CALL dials at once rather than opening the dialer, which Android allows only
			// with the call-phone permission.
			startActivity(new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+ phone.getText().toString().trim())));
			break;
		case R.id.btnSubmit:
			// length() is the character count of the typed comment, so an empty field shows a
			// prompt instead of posting.
			if(edtComment.length()>0){
			    // A patient id of 0 is treated as not logged in. The Login screen is started with
			    // request code 100, which onActivityResult matches.
			    if(userInfo.getPatientId()==0){
			    	startActivityForResult(new Intent(getActivity(),Login.class).putExtra("Detail", "true"),100);
			    }else{
			    	if(new Connectivity(getActivity()).isNetworkAvailable()){
						submitReview(v);
					}else{
						new ShowDialog(getActivity()).disPlayDialog(R.string.internet, false, false);
					}
			    }
			    
			}else{
				new ShowDialog(getActivity()).disPlayDialog("Please enter your comment.", false, false);
			}
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The map is nested inside this fragment, so it uses the child manager. An existing map is
		// reused; otherwise a new one replaces the contents of the map container.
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
			// getMap can return null before the map is ready. In that case the same marker and
			// camera move are done in getMapAsync's callback.
			GoogleMap mGoogleMap = fragment.getMap();
			if (mGoogleMap == null) {
				// not ready yet: placed once the map is
				fragment.getMapAsync(new OnMapReadyCallback() { @Override public void onMapReady(GoogleMap mGoogleMap) {
				mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(
						data.diagnosis_latitude, data.diagnosis_longitude)));
				// Centers on the listing's coordinates at zoom level 10; the same step is repeated
				// in the else branch.
				mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
						new LatLng(data.diagnosis_latitude,
								data.diagnosis_longitude), 10));
				} });
			} else {
				mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(
						data.diagnosis_latitude, data.diagnosis_longitude)));
				mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
						new LatLng(data.diagnosis_latitude,
								data.diagnosis_longitude), 10));
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Requests one page of up to 10 comments for the listing, using the current page number, with
	 * a 20-second timeout. Rows are appended to reviewsList, and page and totalRecord are updated
	 * on success.
	 */
	void getReviews() {

		Ion.with(getActivity())
				.load("https://www.health-listing.example" + "/rest_comments/index.json?&id=" + data.id + "&limit=10" + "&page=" + page)
				.setTimeout(20 * 1000).asString()
				.setCallback(new FutureCallback<String>() {

					@Override
					public void onCompleted(Exception e, String result) {
						// Cleared before any parsing, so a failed or malformed reply does not
						// block later scroll loads.
						isLoading = false;
						try {
							Log.e("@@@@@@@@@@@@", "" + result);
							// Parsing happens before the error argument is checked, so a reply
							// that cannot be parsed lands in the catch blocks below.
							JSONObject jsonObject = new JSONObject(result)
									.getJSONObject("response");
							if (e != null) {
								new ShowDialog(getActivity())
										.disPlayDialog(
												R.string.error,
												false, false);
							} else {
								if (!jsonObject.getBoolean("error")) {
									JSONObject resultObject = jsonObject
											.getJSONObject("result");
									// The total and page counter change only here. A reply without
									// comments leaves both as they are, and the same page is asked
									// for again on the next request.
									if (resultObject.has("comment")) {
										totalRecord = resultObject
												.getInt("totalRecord");
										page++;
										JSONArray commentArr = resultObject
												.getJSONArray("comment");
										for (int i = 0; i < commentArr
												.length(); i++) {
											JSONObject cmmntObject = commentArr.getJSONObject(i);
											HashMap<String, String> hash = new HashMap<String, String>();
											hash.put("comment",cmmntObject.getString("comment"));
											hash.put("name",cmmntObject.getString("name"));
											hash.put("rating",cmmntObject.getString("rating"));
											reviewsList.add(hash);
										}
										adapter.notifyDataSetChanged();
									}
								}
							}
						} catch (JSONException jse) {
							if (getActivity() == null) return; // the screen was left before the reply
							new ShowDialog(getActivity()).disPlayDialog(
									R.string.error, false, false);
							jse.printStackTrace();
						} catch (Exception e2) {
							new ShowDialog(getActivity()).disPlayDialog(
									R.string.error, false, false);
							e2.printStackTrace();
						}

					}
				});

	}
	/**
	 * Posts the typed comment, the chosen rating, the patient id and the listing id. v is made
	 * unclickable and a non-cancelable progress dialog is shown until the reply arrives, so the
	 * same review cannot be sent twice while waiting.
	 */
	void submitReview(final View v) {
		v.setClickable(false);
		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Sets the dialog width to a quarter of the screen width in pixels.
		dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels/4;
		dialog.setCancelable(false);

		dialog.show();
		Ion.with(getActivity())
				.load("https://www.health-listing.example" + "/rest_users/user_comments.json")
				.setTimeout(20 * 1000).setBodyParameter("data[user_id]",userInfo.getPatientId()+"")
				.setBodyParameter("data[comment]",edtComment.getText().toString()).setBodyParameter("data[rating_value]",rating1.getRating()+"")
				.setBodyParameter("data[source_id]",data.id+"")

				.asString().setCallback(new FutureCallback<String>() {

					@Override
					public void onCompleted(Exception e, String result) {

						// Dismissal and re-enabling run before parsing, so both happen whatever
						// the outcome.
						dialog.cancel();
						v.setClickable(true);
						try {
							Log.e("@@@@@@@@@@@@", "" + result);
							JSONObject jsonObject = new JSONObject(result)
									.getJSONObject("response");
							// Either a transport error or the server's error flag shows the
							// generic error dialog and keeps the typed text.
							if (e != null || jsonObject.getBoolean("error")) {
								new ShowDialog(getActivity()).disPlayDialog(
										R.string.error, false, false);
							} else {
								// The posted review is added locally instead of reloading, with
								// the user's first name and current rating; totalRecord is not
								// changed.
								HashMap<String,String> hash = new HashMap<String, String>();
								hash.put("comment", edtComment.getText().toString());
								hash.put("name",userInfo.getFirstName());
								hash.put("rating",rating1.getRating()+"");
								reviewsList.add(hash);
								adapter.notifyDataSetChanged();
								// Scrolls to the newly appended row, which is the last index.
								commentsList.setSelection(reviewsList.size()-1);
								// Cleared only after the comment text was copied into the row
								// above; clearing earlier would store an empty comment.
								edtComment.setText("");
							}
						} catch (JSONException jse) {
							if (getActivity() == null) return; // the screen was left before the reply
							new ShowDialog(getActivity()).disPlayDialog(
									R.string.error, false, false);
							jse.printStackTrace();
						} catch (Exception e2) {
							new ShowDialog(getActivity()).disPlayDialog(
									R.string.error, false, false);
							e2.printStackTrace();
						}

					}

				});

	}

	/**
	 * Adapter over reviewsList that reuses row views through a ViewHolder stored in each view's
	 * tag.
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
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated and styled only when no recycled view is offered; recycled rows
			// skip straight to binding.
			if (view == null) {
				holder = new ViewHolder();
				view = getActivity().getLayoutInflater().inflate(
						R.layout.review_list_row, parent, false);
				holder.rating = (RatingBar) view.findViewById(R.id.ratingBar1);
				int h = sizes.getSize(getResources().getDrawable(R.drawable.review_icon1_active)
						.getIntrinsicHeight());
				holder.rating.setMinimumHeight(h);
				holder.rating.getLayoutParams().height = h;
				holder.name = (TextView) view.findViewById(R.id.name);
				holder.comment = (TextView) view.findViewById(R.id.comment);
				holder.name.setTypeface(CustomTypeFace.ARIAL);
				holder.comment.setTypeface(CustomTypeFace.ARIAL);
				holder.name.setTextSize(sizes.getMediumFontSize());
				holder.comment.setTextSize(sizes.getSmallFontSize());
				holder.comment.setPadding(0, 0, sizes.getSmallPadding(),0);
				view.setPadding(sizes.getMediumPadding(),sizes.getMediumPadding(),sizes.getMediumPadding(),sizes.getMediumPadding());
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Each name is shown with a leading "~".
			holder.name.setText("~"+reviewsList.get(position).get("name"));
			holder.comment.setText(reviewsList.get(position).get("comment"));
			// The rating is stored as text, e.g. "4" becomes 4.0f. Text that is not a number makes
			// parseFloat throw while the row is drawn.
			holder.rating.setRating(Float.parseFloat(reviewsList.get(position).get("rating")));
			return view;
		}

		/**
		 * Holds the row's looked-up views so recycled rows need no new findViewById calls.
		 */
		class ViewHolder {
			RatingBar rating;
			TextView name, comment;

		}

	}
	/**
	 * Handles the return from the Login screen started with code 100. On RESULT_OK it posts at
	 * once using the comment still in the field, passing btnSubmit so that button is disabled
	 * during the request.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==100 && resultCode==getActivity().RESULT_OK){
			submitReview(btnSubmit);
		}
		
	}
}
