/*
 * Shows the detail page for one listing held in a shared singleton, with a call button, a
 * prescription-query button, a row of photo thumbnails and a map marker. onCreate reads the role
 * and receiver ids from the fragment arguments and hides the host HomeScreenActivity's contact and
 * search controls. onCreateView inflates the layout, and setGUI sizes every view through FontSizes
 * and binds it from SingleTon.getInstance().commanData, so that object must be filled before this
 * fragment builds its view. onActivityCreated attaches a child SupportMapFragment, and onResume
 * then drops a marker at the listing's diagnosis coordinates. The click handler either dials the
 * listing's phone or opens AskMeActivity with the receiver id, query type 1 and role id.
 */
package details;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.koushikdutta.ion.Ion;

import dataclasses.ListingData;
import dataclasses.SingleTon;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import homescreen.HomeScreenActivity;

import java.util.ArrayList;
import java.util.HashMap;

import listing.AskMeActivity;

import util.UserInfo;

import utils.DeBug;

/**
 * Handles its own clicks, so setGUI registers this instance on btnCall and writePrescription and
 * onClick tells them apart by view id.
 */
public class DiagnoChemistDetails extends Fragment implements View.OnClickListener {
	/**
	 * Both come from the arguments in onCreate and are only passed on as extras when AskMeActivity
	 * is opened.
	 */
	int role_id,reciever_id;
	/**
	 * Kept as fields because onClick reads phone's text long after setGUI has returned.
	 */
	TextView btnCall,phone;
	/**
	 * The same ListingData object that SingleTon holds, captured in setGUI and read later by
	 * onResume and by the thumbnail click listeners.
	 */
	ListingData data;
	UserInfo userInfo;

	Fragment mFragment;

	FontSizes sizes;
	RatingBar rating1;
	CustomTypeFace typeFace;
	FragmentTransaction ft;

	//review
	ReviewAdapter adapter;
	/**
	 * Content Uri of the empty MediaStore row made before the camera starts; the camera is told to
	 * write its photo there through EXTRA_OUTPUT.
	 */
	Uri mCapturedImageURI;
	/**
	 * Rows behind ReviewAdapter; each map is read by its "name" and "comment" keys.
	 */
	ArrayList<HashMap<String, String>> reviewsList = new ArrayList<HashMap<String, String>>();
	/**
	 * Child map fragment found or created in onActivityCreated; onResume reaches the GoogleMap
	 * through it.
	 */
	SupportMapFragment fragment;
	int totalRecord = 0,page=1;
	boolean isLoading=false;

	/**
	 * Needs non-null arguments and a host that is a HomeScreenActivity; any other host makes the
	 * casts below throw ClassCastException.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfo = new UserInfo(getActivity());
		sizes = new FontSizes(getResources().getDisplayMetrics());
		typeFace = new CustomTypeFace(getActivity());
		// Bundle.getInt yields 0 when a key is absent, so a missing "role_id" or "id" arrives in
		// AskMeActivity as 0 rather than failing here.
		role_id = getArguments().getInt("role_id");
		reciever_id = getArguments().getInt("id");
		Log.d("check", "reciever id is" + reciever_id);
		Log.d("check", "role id is" + role_id);
		((HomeScreenActivity) getActivity()).setContactVisiblity(false);
		((HomeScreenActivity) getActivity()).setSearchVisiblity(false);
	}

	/**
	 * Inflates without attaching to the container, because the fragment manager adds the returned
	 * view itself.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_chemistdiagno_details, container, false);
		setGUI(view);
		return view;
	}

	/**
	 * Runs in three passes: look up the views, set typefaces, text sizes, paddings and margins
	 * from FontSizes, then bind the singleton's data and build the thumbnails.
	 */
	void setGUI(View view) {

		ScrollView scrollView = (ScrollView) view
				.findViewById(R.id.scroll_frgmnt_chemistdiagno_details);
		LinearLayout prescriptionLay = (LinearLayout) view
				.findViewById(R.id.getPrescriptions_frgmnt_chemistdiagno_details);
		LinearLayout typeLay = (LinearLayout) view
				.findViewById(R.id.typeLay_frgmnt_chemistdiagno_details);
		LinearLayout hoursOfOpertnLay = (LinearLayout) view
				.findViewById(R.id.hoursOfOpertnLay_frgmnt_chemistdiagno_details);
		LinearLayout inpatientLay = (LinearLayout) view
				.findViewById(R.id.inpatientLay_frgmnt_chemistdiagno_details);
		LinearLayout getDirectionLay = (LinearLayout) view
				.findViewById(R.id.getDirectionLay_frgmnt_chemistdiagno_details);
		LinearLayout names = (LinearLayout) view
				.findViewById(R.id.names_frgmnt_chemistdiagno_details);
		LinearLayout imagesContainer = (LinearLayout) view
				.findViewById(R.id.imageContainer_frgmnt_chemistdiagno_details);
		LinearLayout mapLay = (LinearLayout) view
				.findViewById(R.id.mapLay_frgmnt_chemistdiagno_details);
		// Sets the map container height to sizes.getSize(350) before the map fragment is placed
		// into it.
		mapLay.getLayoutParams().height = sizes.getSize(350);

		ImageView profilePic = (ImageView) view
				.findViewById(R.id.profilePic_frgmnt_chemistdiagno_details);
		ImageView addressIcon = (ImageView) view
				.findViewById(R.id.addressIcon_frgmnt_chemistdiagno_details);

		profilePic.getLayoutParams().width = sizes.getSize(216);
		profilePic.getLayoutParams().height = sizes.getSize(239);

		RatingBar rating = (RatingBar) view
				.findViewById(R.id.ratingBar1_frgmnt_chemistdiagno_details);
		// h passes the star drawable's intrinsic height through sizes.getSize and becomes the
		// minimum height, while the layout height below takes the raw intrinsic height.
		int h = sizes.getSize(getResources().getDrawable(R.drawable.star_down)
				.getIntrinsicHeight());
		rating.setMinimumHeight(h);
		rating.getLayoutParams().height = getResources()
				.getDrawable(R.drawable.star_down).getIntrinsicHeight();
		// This is the same id as rating, so rating1 and rating are one view; the margins set later
		// through ratingParam overwrite those set through ratParam.
		rating1 = (RatingBar) view
				.findViewById(R.id.ratingBar1_frgmnt_chemistdiagno_details);
		rating1.setMinimumHeight(h);
		rating1.getLayoutParams().height = getResources()
				.getDrawable(R.drawable.star_down).getIntrinsicHeight();

		TextView name = (TextView) view
				.findViewById(R.id.name_frgmnt_chemistdiagno_details);
		TextView address = (TextView) view
				.findViewById(R.id.address_frgmnt_chemistdiagno_details);
		TextView distance = (TextView) view
				.findViewById(R.id.distance_frgmnt_chemistdiagno_details);
		TextView writePrescription = (TextView) view
				.findViewById(R.id.writePrescription_frgmnt_chemistdiagno_details);
		TextView website = (TextView) view
				.findViewById(R.id.website_frgmnt_chemistdiagno_details);
		TextView time = (TextView) view
				.findViewById(R.id.time_frgmnt_chemistdiagno_details);
		phone = (TextView) view
				.findViewById(R.id.phone_frgmnt_chemistdiagno_details);
		btnCall = (TextView) view
				.findViewById(R.id.btnCall_frgmnt_chemistdiagno_details);
		TextView regNo = (TextView) view
				.findViewById(R.id.regNo_frgmnt_chemistdiagno_details);
		TextView review = (TextView) view
				.findViewById(R.id.review_frgmnt_chemistdiagno_details);
		TextView moreImages = (TextView) view
				.findViewById(R.id.moreImages_frgmnt_chemistdiagno_details);
		TextView specialFeatures = (TextView) view
				.findViewById(R.id.specialFeatures_frgmnt_chemistdiagno_details);
		TextView typeHint = (TextView) view
				.findViewById(R.id.typeHint_frgmnt_chemistdiagno_details);
		TextView hoursOfHint = (TextView) view
				.findViewById(R.id.hoursOfHint_frgmnt_chemistdiagno_details);
		TextView inpatientHint = (TextView) view
				.findViewById(R.id.inpatientHint_frgmnt_chemistdiagno_details);
		TextView type = (TextView) view
				.findViewById(R.id.type_frgmnt_chemistdiagno_details);
		TextView hoursOf = (TextView) view
				.findViewById(R.id.hoursOf_frgmnt_chemistdiagno_details);
		TextView inpatient = (TextView) view
				.findViewById(R.id.inpatient_frgmnt_chemistdiagno_details);
		TextView getDirection = (TextView) view
				.findViewById(R.id.getDirection_frgmnt_chemistdiagno_details);

		// The name from the arguments shows only until the data binding below replaces it with
		// data.brand_name.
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
		writePrescription.setTypeface(CustomTypeFace.ARIAL);
		moreImages.setTypeface(CustomTypeFace.ARIAL);
		getDirection.setTypeface(CustomTypeFace.ARIAL);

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
		writePrescription.setTextSize(sizes.getMediumFontSize());
		moreImages.setTextSize(sizes.getMediumFontSize());
		getDirection.setTextSize(sizes.getMediumFontSize());

		addressIcon.setPadding(0, sizes.getSmallPadding(), 0, 0);
		name.setPadding(0, sizes.getSmallPadding(), 0, sizes.getMediumPadding());
		address.setPadding(sizes.getSmallPadding(), 0, 0,
				sizes.getSmallPadding());
		website.setPadding(0, sizes.getSmallPadding(), 0,
				sizes.getSmallPadding());
		time.setPadding(0, sizes.getSmallPadding(), 0, sizes.getSmallPadding());
		phone.setPadding(0, sizes.getSmallPadding(), 0, sizes.getSmallPadding());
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

		// The left inset is the general padding minus the small padding, so the name column sits
		// slightly closer to the picture than other blocks.
		names.setPadding(sizes.getPadding() - sizes.getSmallPadding(), 0, 0, 0);
		btnCall.setPadding(sizes.getPadding(), sizes.getMediumPadding(),
				sizes.getPadding(), sizes.getMediumPadding());
		writePrescription.setPadding(sizes.getSmallPadding(),
				sizes.getMediumPadding(), 0, sizes.getMediumPadding());

		// The cast assumes btnCall's parent is a LinearLayout; with another parent type it throws
		// ClassCastException.
		LinearLayout.LayoutParams viewAddressParam = (LinearLayout.LayoutParams) btnCall.getLayoutParams();
		viewAddressParam.setMargins(0, 0, 0, sizes.getMediumPadding());

		LinearLayout.LayoutParams ratParam = (LinearLayout.LayoutParams) rating.getLayoutParams();
		ratParam.setMargins(0, sizes.getSmallPadding(), 0,
				sizes.getSmallPadding());

		review.setPadding(0, 0, 0, sizes.getMediumPadding());

		LinearLayout.LayoutParams ratingParam = (LinearLayout.LayoutParams) rating1.getLayoutParams();
		ratingParam.setMargins(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		LinearLayout.LayoutParams imgParam = (LinearLayout.LayoutParams) profilePic.getLayoutParams();
		imgParam.setMargins(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getSmallPadding(), 0);
		scrollView.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		prescriptionLay.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		getDirectionLay.setPadding(0, sizes.getSmallPadding(),
				sizes.getMediumPadding(), sizes.getSmallPadding());
		mapLay.setPadding(sizes.getSmallPadding() / 2,
				sizes.getSmallPadding() / 2, sizes.getSmallPadding() / 2,
				sizes.getSmallPadding() / 2);
		LinearLayout.LayoutParams mapParam = (LinearLayout.LayoutParams) mapLay.getLayoutParams();
		mapParam.setMargins(sizes.getMediumPadding(), 0,
				sizes.getMediumPadding(), sizes.getMediumPadding());
		imagesContainer.setPadding(sizes.getMediumPadding(), 0,
				sizes.getMediumPadding(), sizes.getMediumPadding());
		writePrescription.setOnClickListener(this);

		// Reads the shared listing; if commanData is null, the next line throws
		// NullPointerException.
		data = SingleTon.getInstance().commanData;
		regNo.setText("Reg.No.#" + data.registration_no);
		name.setText(data.brand_name);
		address.setText(data.address);
		// The leading space separates the value from the layout's icon; a null field shows as "
		// null".
		website.setText(" " + data.website_url);
		// phone's text keeps this leading space, which the call handler counts in its length test
		// and then trims off.
		phone.setText(" " + data.phone);
		review.setText(data.reviews + " reviews");
		rating.setRating(data.ratings);
		hoursOf.setText(data.hours_of_operations);
		distance.setText(" " + data.distance + " Km");

		// Only the value 1 shows "Yes"; 0 or any other number shows "No".
		if (data.inpatitent_facility == 1) {
			inpatient.setText("Yes");
		} else {
			inpatient.setText("No");
		}
		// The time label's text comes from the layout; here only its visibility follows the
		// 24-hour flag, and GONE also frees its space.
		if (data.twentyfour_hrs_service == 1){
			time.setVisibility(View.VISIBLE);
		}
		else{
			time.setVisibility(View.GONE);
		}

		// Only strings containing the substring "http:" go to Ion; any other value leaves the
		// layout's own picture in place.
		if (data.profile_pic.contains("http:")) {
			Ion.with(profilePic).placeholder(R.drawable.hospital_listing_pic)
					.error(R.drawable.hospital_listing_pic).load(data.profile_pic);
		}
		// Clears whatever the layout put in the container before one thumbnail is added per
		// related image.
		imagesContainer.removeAllViews();

		// A null relatedImages array throws here; an empty one leaves the container empty.
		for (int i = 0; i < data.relatedImages.length; i++) {
			// The listener needs a final copy of the loop counter so that each thumbnail opens at
			// its own position.
			final int index = i;
			ImageView img = new ImageView(getActivity());
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			// This local drawable shows first; Ion swaps in dr_profile_pic while loading or on
			// error, and the downloaded image when it arrives.
			img.setImageResource(R.drawable.hospital_profile_pic);
			LinearLayout.LayoutParams imParam = new LinearLayout.LayoutParams(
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
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ShowImage gets the whole array and the tapped index, so the viewer can start
					// at that picture.
					new ShowImage(getActivity()).Display(data.relatedImages,
							index);
				}
			});
		}

		adapter = new ReviewAdapter();
		btnCall.setOnClickListener(this);
	}

	/**
	 * Dispatches on view id; clicks from views with other ids fall through and do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCall_frgmnt_chemistdiagno_details:
			String callNumber;
			// The length includes the leading space, so the test passes at ten or more digits: "
			// 9876543210" is 11 characters and dials "+919876543210", while " 12345678" is 9 and
			// dials the toll-free string resource.
			if(phone.length()>9){
				callNumber = "+91"+ phone.getText().toString().trim();
			}
			else{
				callNumber = getResources().getString(R.string.toll_free_number);
			}
			DeBug.ShowLogD("phone in DiagnoChemistDetails...."+callNumber);
			// ACTION_CALL places the call directly instead of opening the dialer, which Android
			// allows only with the CALL_PHONE permission.
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+callNumber)));
			break;
		case R.id.writePrescription_frgmnt_chemistdiagno_details:
			// AskMeActivity reads the extras "receiver_id", "queryType" (always 1 here) and
			// "roleID".
			startActivity(new Intent(this.getActivity(), AskMeActivity.class).putExtra("receiver_id", reciever_id).putExtra("queryType", 1).putExtra("roleID", role_id));
			break;

		}
	}

	/**
	 * Uses the child fragment manager so the map lives and dies with this fragment; a map already
	 * registered under the map id is reused, otherwise a new one is made.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		FragmentManager fm = getChildFragmentManager();
		fragment = (SupportMapFragment)
				fm.findFragmentById(R.id.mapFragment_frgmnt_chemistdiagno_details);
		if (fragment == null) {
			fragment = SupportMapFragment.newInstance();
	 		// replace() swaps out any fragment in the map container, and commit() only schedules
	 		// the change, so the map may not be attached yet when onResume first runs.
	 		fm.beginTransaction().replace(
	 				R.id.mapLay_frgmnt_chemistdiagno_details,fragment).commit();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume adds another marker at the same point and recentres at zoom 10. A map that
		// is not ready yet gets them once it is. Any exception thrown here is swallowed, including
		// a null fragment. The screen then shows without the marker or the camera move.
		try {
			// getMap returns null until the map is ready, which sends control to the async branch.
			GoogleMap map = fragment.getMap();
			if (map == null) {
				// not ready yet: placed once the map is
				fragment.getMapAsync(new OnMapReadyCallback() { @Override public void onMapReady(GoogleMap map) {
				map.addMarker(new MarkerOptions().position(new LatLng(
						data.diagnosis_latitude,data.diagnosis_longitude)));
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
						data.diagnosis_latitude,data.diagnosis_longitude), 10));
				} });
			}else{
				map.addMarker(new MarkerOptions().position(new LatLng(
						data.diagnosis_latitude,data.diagnosis_longitude)));
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
						data.diagnosis_latitude,data.diagnosis_longitude), 10));
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Every result, including those of the camera (102) and gallery (101) requests started by
	 * selectMedia, goes only to the superclass.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	// Lets the user pick an image from the camera (request 102) or the gallery (request 101)
	void selectMedia() {
		// A fresh dialog is built on each call, so listeners and sizes are set again each time.
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The window background is transparent, so only the dialog layout draws.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.upload_image_selection_new);
		LinearLayout dialog_content = (LinearLayout) dialog
				.findViewById(R.id.dialog_content_new);
		// The dialog content is sizes.getSize(350) tall; its width below is the screen width minus
		// three paddings, so 1080 px with a 20 px padding gives 1020 px.
		dialog_content.getLayoutParams().height = sizes.getSize(350);
		TextView choosePic = (TextView) dialog
				.findViewById(R.id.tvHeader_uploadimage_selection_new);
		ImageView capture = (ImageView) dialog
				.findViewById(R.id.ivCamera_uploadimage_selection_new);
		ImageView gallery = (ImageView) dialog
				.findViewById(R.id.ivGallery_uploadimage_selection_new);
		choosePic.setTypeface(CustomTypeFace.ARIAL);
		choosePic.setTextSize(sizes.getLargeFontSize());
		choosePic.setPadding(0, sizes.getMediumPadding(), 0,
				sizes.getMediumPadding());
		capture.setPadding(0, sizes.getPadding(), sizes.getPadding(),
				sizes.getPadding());
		gallery.setPadding(sizes.getPadding(), sizes.getPadding(), 0,
				sizes.getPadding());
		dialog_content.getLayoutParams().width = getResources()
				.getDisplayMetrics().widthPixels - sizes.getPadding() * 3;
		capture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the picker before the camera opens, so the dialog is gone when the user
				// comes back.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// The current millisecond time keeps the title of each capture distinct.
				String fileName = "temp" + System.currentTimeMillis() + ".jpg";
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, fileName);
				// insert returns the Uri of the new row, or null if the resolver refuses it; it is
				// kept in the field so it is still there when the camera returns.
				mCapturedImageURI = getActivity().getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
				// Called on the fragment, so the result goes to this fragment's onActivityResult
				// with request code 102.
				startActivityForResult(intent, 102);
			}
		});
		gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// ACTION_PICK on the images collection lets the user choose an existing picture;
				// it returns under request code 101.
				Intent galleryIntent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(galleryIntent, 101);
			}
		});
		// The listener is empty; dismissing by back or outside touch starts no activity.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		dialog.show();
	}

	/**
	 * Serves reviewsList rows using the view-holder pattern; its count, items and ids all come
	 * straight from that list.
	 */
	class ReviewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return reviewsList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the row's HashMap; a position outside the list throws
			// IndexOutOfBoundsException.
			return reviewsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids move when rows are added or removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated and styled only when no recycled view is offered; after that its
			// views come from the holder in the tag.
			if(convertView==null){
				holder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.review_list_row, parent,false);

				holder.rating = (RatingBar) convertView.findViewById(R.id.ratingBar1);
				// The row's star height is the review icon's intrinsic height passed through
				// sizes.getSize, used as both minimum and layout height.
				int h = sizes.getSize(getResources().getDrawable(R.drawable.review_icon1_active).getIntrinsicHeight());
				holder.rating.setMinimumHeight(h);
				holder.rating.getLayoutParams().height = h;
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.comment = (TextView) convertView.findViewById(R.id.comment);
				holder.name.setTypeface(CustomTypeFace.ARIAL);
				holder.comment.setTypeface(CustomTypeFace.ARIAL);

				holder.name.setTextSize(sizes.getMediumFontSize());
				holder.comment.setTextSize(sizes.getSmallFontSize());

				holder.comment.setPadding(0,0, sizes.getSmallPadding(),0);
				convertView.setPadding(sizes.getMediumPadding(),sizes.getMediumPadding(),
						sizes.getMediumPadding(),sizes.getMediumPadding());
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			// Each name is shown with a "~" prefix; a row without a "name" key shows "~null".
			holder.name.setText("~"+reviewsList.get(position).get("name"));
			holder.comment.setText(reviewsList.get(position).get("comment"));
			return convertView;
		}
		/**
		 * Caches the row's views so recycled rows skip findViewById.
		 */
		class ViewHolder{
			RatingBar rating;
			TextView name,comment;
		}
	}
}
