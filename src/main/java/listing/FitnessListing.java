/*
 * Shows a list of fitness centers inside HomeScreenActivity, fetched over HTTP with Ion for the
 * latitude, longitude and speciality passed in the fragment arguments. getHosiptal parses each
 * JSON row into a ListingData, replaces fitnessArrList, updates the counter and location labels,
 * and binds a new HospitalAdapter. The isOnCreate flag decides whether setGUI fetches or rebinds
 * the list already held. The picker result in onActivityResult and the activity's search icon let
 * the user change the query and fetch again. Row taps open a details fragment, a profile fragment
 * or AskMeActivity, with role id 5 throughout.
 */
package listing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmevio.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import dataclasses.ListingData;
import dataclasses.SingleTon;

import details.DiagnoChemistDetails;

import dialog.ShowDialog;

import entity.Connectivity;
import entity.SelectLocatonSpecialization;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import homescreen.HomeScreenActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import profile.ChemistDiagnosticProfile;

public class FitnessListing extends Fragment {
	HomeScreenActivity home;
	ListView hospitalList;
	/**
	 * totalRecords feeds the no_of_founds label and stays 0 until a fetch succeeds, so a fresh
	 * screen shows "0".
	 */
	int totalPages = 0, totalRecords = 0;
	/**
	 * Set to true only in onCreate and cleared by getHosiptal. A view rebuilt while this fragment
	 * instance survives, such as on return from the back stack, sees false and rebinds the held
	 * list instead of fetching.
	 */
	boolean isOnCreate = false;
	/**
	 * lat, lng and specName are spliced into the query string as they stand; name is shown in the
	 * location label after a successful fetch.
	 */
	String lat = "", lng = "", name = "", specName = "";
	FontSizes sizes;
	CustomTypeFace typeFace;
	TextView selectedTab, location, no_of_founds;
	/**
	 * Null until the first successful fetch; after that each success swaps in a whole new list.
	 */
	ArrayList<ListingData> fitnessArrList;
    FragmentTransaction ft;
	Fragment mFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		sizes = new FontSizes(getResources().getDisplayMetrics());
		typeFace = new CustomTypeFace(getActivity());
		
		isOnCreate = true;

		// getArguments() must be non-null here. The "speciality" value must also be present,
		// because getHosiptal calls replace on specName.
		lat = getArguments().getString("lat");
		lng = getArguments().getString("lng");
		specName = getArguments().getString("speciality");
		name = getArguments().getString("name");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_searched_listing, null);

		// The cast requires the host to be HomeScreenActivity, whose searchIcon and doctorType
		// views get new listeners each time a view is created.
		home = (HomeScreenActivity) getActivity();
		home.setContactVisiblity(false);
		home.setSearchVisiblity(true);
		// Runs the fetch again with the current lat, lng and specName, which is how a speciality
		// chosen in the picker takes effect.
		home.searchIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (new Connectivity(getActivity()).isNetworkAvailable()) {
					getHosiptal(hospitalList);
				} else{
					new ShowDialog(getActivity()).disPlayDialog(R.string.internet, false, false);
				}
			}

		});

		home.doctorType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 101 is the branch in onActivityResult that stores the chosen
				// speciality.
				startActivityForResult(new Intent(getActivity(),
						SelectLocatonSpecialization.class).putExtra("role_id", 5), 101);
			}
		});

		// setGUI must run before the view is returned, since it assigns hospitalList, location and
		// no_of_founds, which the fetch callback writes to later.
		setGUI(view);
		return view;
	}

	// set textviews, customized font, their sizes and padding
	void setGUI(View view) {
		TextView home, found, for_you;
		home = (TextView) view.findViewById(R.id.home);
		selectedTab = (TextView) view.findViewById(R.id.selectedTab);
		location = (TextView) view.findViewById(R.id.location);
		found = (TextView) view.findViewById(R.id.found);
		no_of_founds = (TextView) view.findViewById(R.id.no_of_founds);
		for_you = (TextView) view.findViewById(R.id.for_you);
		selectedTab.setText("Fitness Center");
		location.setText(" ");
		for_you.setText("Fitness Center for you");
		
		// Set Type Face
		home.setTypeface(CustomTypeFace.ARIAL);
		selectedTab.setTypeface(CustomTypeFace.ARIAL);
		location.setTypeface(CustomTypeFace.ARIAL);
		found.setTypeface(CustomTypeFace.ARIAL);
		no_of_founds.setTypeface(CustomTypeFace.ARIAL);
		for_you.setTypeface(CustomTypeFace.ARIAL);

		// Set Text sizes
		home.setTextSize(sizes.getMidleFontSize());
		selectedTab.setTextSize(sizes.getMidleFontSize());
		location.setTextSize(sizes.getMidleFontSize());
		found.setTextSize(sizes.getSmallFontSize());
		no_of_founds.setTextSize(sizes.getSmallFontSize());
		for_you.setTextSize(sizes.getSmallFontSize());
		hospitalList = (android.widget.ListView) view
				.findViewById(R.id.doctorList);

		home.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding());
		selectedTab.setPadding(0, sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding());
		location.setPadding(0, sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding());
		found.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding());
		no_of_founds.setPadding(0, sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding());
		hospitalList.setPadding(0, sizes.getMediumPadding(), 0, 0);
		
		// Before any fetch this prints "0". On a rebuilt view it prints the count kept from the
		// last success.
		no_of_founds.setText(totalRecords+"");

		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getActivity().getSupportFragmentManager()
						.getBackStackEntryCount() > 0) {
					FragmentManager fm = getActivity()
							.getSupportFragmentManager();
					// popBackStack only queues a pop, so the count read on each pass does not drop
					// during the loop and one pop is queued per entry, emptying the stack.
					for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
						fm.popBackStack();
					}
				}
			}
		});
		selectedTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getActivity().getSupportFragmentManager()
						.getBackStackEntryCount() > 0) {
					// Pops a single entry at once, going back one screen rather than to the root.
					getActivity().getSupportFragmentManager()
							.popBackStackImmediate();
				}

			}
		});
		// The first view after onCreate fetches, or shows the no-internet dialog when offline.
		// Later views reuse fitnessArrList, and the adapter copes with it still being null.
		if (isOnCreate) {
			if (new Connectivity(getActivity()).isNetworkAvailable()) {
				getHosiptal(hospitalList);
			} else{
				new ShowDialog(getActivity()).disPlayDialog(R.string.internet, false, false);
			}
			
		}else{
			
			hospitalList.setAdapter(new HospitalAdapter());
		}
	}

	void getHosiptal(final ListView hospitalList) {
		// Cleared before the request starts, so even a failed fetch makes later view rebuilds skip
		// the automatic fetch.
		isOnCreate = false;
		// Only spaces are encoded, for example "Yoga Studio" becomes "Yoga%20Studio". A value that
		// already holds %20 from onActivityResult passes through unchanged.
		String newSpec = specName.replace(" ", "%20");

		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getResources().getString(R.string.loader_message));
		  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	       // The dialog is a quarter of the screen width, for example 1080 px wide gives 270. It
	       // is set before show() and cannot be dismissed by the user.
	       dialog.getWindow().getAttributes().width = (getResources().getDisplayMetrics().widthPixels / 4);
	        dialog.setCancelable(false);
			dialog.show();
		 
		
		  
			Ion.with(getActivity())
				.load("https://www.clinicsearch.example"
						+ "/rest_users/search?role_id=5&" + "latitude=" + lat + "&longitude=" + lng
						+ "&speciality="+newSpec+"&limit=100")
				.setTimeout(20000)
				.asString()
				.setCallback(new FutureCallback<String>() {

					@Override
					public void onCompleted(Exception exception, String result) {
						// Cancelled first so that every outcome, success, error reply or
						// exception, removes the loader.
						dialog.cancel();
						try {
							JSONObject json = new JSONObject(result)
									.getJSONObject("response");
							Log.e("@@@@@@@@@@@@", "" + result);
							// The body is parsed before this check. A result with no "response"
							// object throws JSONException, which is only logged, and no dialog is
							// shown. A reply with its error flag set shows the error dialog.
							if (exception == null && !json.getBoolean("error")) {

								JSONObject object = json
										.getJSONObject("result");
								JSONArray arr = object.getJSONArray("List");
								
								// Each successful fetch replaces the list rather than appending to
								// it, once every row has parsed.
								ArrayList<ListingData> rows = new ArrayList<ListingData>();
								
								for (int i = 0; i < arr.length(); i++) {
									JSONObject dsObj = arr.getJSONObject(i);
									
									ListingData data = new ListingData();
									
									// Each getInt or getString throws JSONException on a missing
									// key or wrong type. That aborts the whole loop, leaves the
									// previous list and counters as they were, and only prints a
									// stack trace.
									data.id = dsObj.getInt("fitness_id");
									data.role_id = dsObj.getInt("role_id");
							    	data.twentyfour_hrs_service = 0;
							    	data.distance = dsObj.getString("distance");
							    	data.registration_no = dsObj.getString("registration_no");
							    	data.brand_name = dsObj.getString("brand_name");
							    	data.address = dsObj.getString("address");
							    	data.phone = dsObj.getString("phone");
							    	data.website_url = dsObj.getString("website_url");
							    	// These coordinates and the zero fields are fixed values, not
							    	// read from the reply. ProfileListeners later passes the two
							    	// coordinates on to the profile screen.
							    	data.diagnosis_latitude = 28.5359025;
							    	data.diagnosis_longitude = 77.3920128;
							    	data.user_latitude = 0;
							    	data.user_longitude = 0;
							    	data.reviews = dsObj.getInt("reviews");
							    	data.ratings = dsObj.getLong("ratings");
							    	data.hours_of_operations = dsObj.getString("hours_of_operations");
							    	data.inpatitent_facility = 0;
							    	data.profile_pic = dsObj.getString("profile_pic");
							    	
							    	JSONArray relPicArr = dsObj.getJSONArray("related_images");
							  
							    	// Sized to the reply's array, so an empty "related_images"
							    	// gives a zero-length array, not null.
							    	data.relatedImages = new String[relPicArr.length()];
							    	
							    	 for (int j = 0; j < relPicArr.length(); j++) {
							    		 data.relatedImages[j] = relPicArr.getString(j);
							    	 }
							    	 
							    	 rows.add(data);
								}
								fitnessArrList = rows;
								
								totalPages = object.getInt("totalPage");
								// The counter label shows totalRecord from the reply, not the
								// number of parsed rows. The request asks for at most 100 rows.
								totalRecords = object.getInt("totalRecord");
								no_of_founds.setText(totalRecords+"");
								location.setText(name);
								
								// A fresh adapter is bound after each fetch. It reads
								// fitnessArrList directly, so the list swap above must come first.
								hospitalList.setAdapter(new HospitalAdapter());

							} else {
								new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
							}
						} catch (JSONException e) {

							e.printStackTrace();
						}catch (Exception e) {

							// Any non-JSON exception, for example from a view update after the
							// fragment has gone, prints a trace and shows the generic error
							// dialog.
							e.printStackTrace();
							new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
						}

					}
				});

	}

	/**
	 * One listener class serves both row buttons. The clicked view's id picks the query type: 1
	 * for send enquiry, 2 for call me back.
	 */
	class AskMeListner implements View.OnClickListener {
		int receiver_id;

		public AskMeListner(int receiver_id) {
			this.receiver_id = receiver_id;
		}

		@Override
		public void onClick(View v) {

			// Ids other than the two row buttons fall to default and do nothing.
			switch (v.getId()) {
			case R.id.sendEnquiry_hopital_list_row:
				startActivity(new Intent(getActivity(), AskMeActivity.class)
						.putExtra("receiver_id", receiver_id)
						.putExtra("queryType", 1).putExtra("roleID", 5));
				break;
			case R.id.callMeBack_hopital_list_row:
				startActivity(new Intent(getActivity(), AskMeActivity.class)
						.putExtra("receiver_id", receiver_id)
						.putExtra("queryType", 2).putExtra("roleID", 5));
				break;


			default:
				break;
			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 updates the location fields and the activity label only. The list is
		// not refetched until the search icon is tapped.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			name = data.getExtras().getString("name");
			lat = data.getExtras().getString("latitude");
			lng = data.getExtras().getString("longitude");

			home.setLocationText(name);
		}else if(requestCode == 101 && resultCode == Activity.RESULT_OK) {
			
			specName = data.getExtras().getString("name");
			home.setSpecilizationText(specName);
			// Stored already encoded, for example "Yoga Studio" becomes "Yoga%20Studio". The
			// activity label was set from the unencoded value one line earlier.
			specName = specName.replace(" ", "%20");
			
		}
	}

	/**
	 * Reads fitnessArrList directly; a list still null (first load failed) shows no rows.
	 */
	class HospitalAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// list stays null when the first load failed
			return fitnessArrList == null ? 0 : fitnessArrList.size();
		}

		@Override
		public Object getItem(int position) {

			// No null check here: the list view asks only for positions below getCount, which is 0
			// while the list is null.
			return fitnessArrList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// Inflation, lookups, fonts and padding run only when a new row view is made. Recycled
			// views take their holder back from the tag.
			if (view == null) {
				holder = new ViewHolder();
				LayoutInflater inf = getActivity().getLayoutInflater();
				view = inf.inflate(R.layout.hospitals_list_row, parent, false);
				LinearLayout row = (LinearLayout) view.findViewById(R.id.row);
				LinearLayout names = (LinearLayout) view.findViewById(R.id.names);
				LinearLayout proceedLay = (LinearLayout) view.findViewById(R.id.proceedLay);
				holder.addressIcon = (ImageView) view
						.findViewById(R.id.addressIcon);
				holder.profilePic = (ImageView) view
						.findViewById(R.id.profilePic);
				holder.sendEnquiry = (ImageView) view
						.findViewById(R.id.sendEnquiry_hopital_list_row);
				holder.callMeBack = (ImageView) view
						.findViewById(R.id.callMeBack_hopital_list_row);
				holder.rating = (RatingBar) view.findViewById(R.id.ratingBar1);
				
				// The minimum height is scaled through sizes.getSize, while the layout height is
				// set to the drawable's raw intrinsic height.
				int h = sizes.getSize(getResources().getDrawable(R.drawable.review_icon1_active).getIntrinsicHeight());				
				holder.rating.setMinimumHeight(h);
				holder.rating.getLayoutParams().height = getResources().getDrawable(R.drawable.review_icon1_active).getIntrinsicHeight();

				holder.name = (TextView) view.findViewById(R.id.name);
				holder.address = (TextView) view.findViewById(R.id.address);
				holder.distance = (TextView) view.findViewById(R.id.distance);
				holder.proceed = (TextView) view.findViewById(R.id.proceed);
				holder.review = (TextView) view.findViewById(R.id.review);
				
				holder.name.setTypeface(CustomTypeFace.ARIAL);
				holder.address.setTypeface(CustomTypeFace.ARIAL);
				holder.distance.setTypeface(CustomTypeFace.ARIAL);
				holder.proceed.setTypeface(CustomTypeFace.ARIAL);
				holder.review.setTypeface(CustomTypeFace.ARIAL);
				
				holder.name.setTextSize(sizes.getMediumFontSize());
				holder.address.setTextSize(sizes.getSmallFontSize());
				holder.distance.setTextSize(sizes.getSmallFontSize());
				holder.proceed.setTextSize(sizes.getSmallFontSize());
				holder.review.setTextSize(sizes.getTinyFontSize());
				
				holder.addressIcon.setPadding(0, sizes.getSmallPadding(), 0, 0);
				holder.address.setPadding(sizes.getSmallPadding(), 0, 0, 0);
				holder.name.setPadding(0, 0, 0, sizes.getMediumPadding());
				holder.sendEnquiry.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getMediumPadding(), sizes.getSmallPadding());
				holder.callMeBack.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
				holder.distance.setPadding(sizes.getMediumPadding(), sizes.getSmallPadding(), 0, sizes.getSmallPadding());
				
				proceedLay.setPadding(0, 0, sizes.getMediumPadding(), sizes.getSmallPadding()/2);
				LinearLayout.LayoutParams layParam = (LinearLayout.LayoutParams) row.getLayoutParams();
				layParam.setMargins(sizes.getMediumPadding(), 0, sizes.getMediumPadding(), sizes.getMediumPadding());

				names.setPadding(sizes.getPadding()-sizes.getSmallPadding(), 0, 0, 0);
				holder.proceed.setPadding(sizes.getPadding(), sizes.getMediumPadding(), sizes.getPadding(), sizes.getMediumPadding());
				
				LinearLayout.LayoutParams ratParam = (LinearLayout.LayoutParams) holder.rating.getLayoutParams();
				ratParam.setMargins(0, sizes.getSmallPadding(), 0, sizes.getSmallPadding());
				holder.review.setPadding(0, 0, 0, sizes.getMediumPadding());
					
				RelativeLayout.LayoutParams imgParam = (RelativeLayout.LayoutParams) holder.profilePic.getLayoutParams();
				imgParam.setMargins(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();

			}
			
			// Applied on every bind, not just at inflation, so recycled rows always get the 170 by
			// 200 scaled size.
			holder.profilePic.getLayoutParams().width = sizes.getSize(170);
			holder.profilePic.getLayoutParams().height = sizes.getSize(200);
			final ListingData data = fitnessArrList.get(position);

			holder.name.setText(data.brand_name);
			holder.address.setText(data.address);
			holder.distance.setText(" "+data.distance + " Km");
			holder.review.setText(data.reviews+ " reviews");
			holder.rating.setRating(data.ratings);
			// Reset before the optional remote load so a recycled row never keeps the previous
			// center's photo when this profile_pic holds no "http".
			holder.profilePic.setImageResource(R.drawable.fitness_center);
			
			// Any string containing "http" is handed to Ion, with the listing picture as
			// placeholder and error image. Other values keep the default drawable.
			if (data.profile_pic.contains("http"))
				Ion.with(holder.profilePic)
						.placeholder(R.drawable.hospital_listing_pic)
						.error(R.drawable.hospital_listing_pic)
						.load(data.profile_pic);

			holder.proceed.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The selected row is shared with the details screen through the singleton,
					// alongside the id in the arguments.
					SingleTon.getInstance().commanData = fitnessArrList.get(position);
					mFragment = new DiagnoChemistDetails();
					Bundle args = new Bundle();
					args.putInt("role_id", 5);
					args.putInt("id", data.id);
					mFragment.setArguments(args);
					// Added to the back stack so Back returns here. The rebuilt view then sees
					// isOnCreate false and shows the held list without refetching.
					ft = getActivity().getSupportFragmentManager().beginTransaction()
							.replace(R.id.container, mFragment,
									"DiagnoChemistDetails").addToBackStack(null);
					ft.commit();
					
				}
			});
			holder.sendEnquiry
					.setOnClickListener(new AskMeListner(data.id));
			holder.callMeBack
					.setOnClickListener(new AskMeListner(data.id));
			holder.profilePic
			.setOnClickListener(new ProfileListeners(data));
			holder.name
					.setOnClickListener(new ProfileListeners(data));

			return view;
		}

		class ViewHolder {
			ImageView profilePic, addressIcon, callMeBack, sendEnquiry;
			TextView name, address, distance, review, proceed;
			RatingBar rating;
		}

	}
	/**
	 * Opens the profile screen for one row. It is attached to both the picture and the name, each
	 * with its own instance holding that row's data.
	 */
	public class ProfileListeners implements View.OnClickListener {
		ListingData data;

		public ProfileListeners(ListingData data) {
			this.data = data;
		}

		@Override
		public void onClick(View v) {
			mFragment = new ChemistDiagnosticProfile();
			Bundle b = new Bundle();
			// role_id comes from the reply, while user_type below is the fixed string "5".
			b.putInt("role_id", data.role_id);
			b.putInt("diagnosis_id", data.id);
			b.putString("aboutMe", "A Little About Fitness Center");
			b.putString("diagnosis_address",data.address);
			b.putString("diagnosis_name", data.brand_name);
			// These are the fixed coordinates set during parsing, so every center sends the same
			// location.
			b.putDouble("diagnosis_lat",data.diagnosis_latitude );
			b.putDouble("diagnosis_long", data.diagnosis_longitude);
			b.putString("services", "Fitness Services");
			b.putString("user_type", "5");
			mFragment.setArguments(b);

			// Replaces the shared container and adds to the back stack, the same as the details
			// screen, but tagged "HospitalProfile".
			ft = getActivity().getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, mFragment, "HospitalProfile")
					.addToBackStack(null);
			ft.commit();
		
		}
	}
}
