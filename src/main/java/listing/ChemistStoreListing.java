/*
 * Shows a list of chemist stores near a chosen place inside the home screen activity, loaded from
 * a search web service. onCreate reads latitude, longitude, place name and speciality from the
 * fragment arguments; onCreateView wires the activity's search and type controls and calls setGUI,
 * which fetches data through getChemist on first creation and otherwise rebinds the list already
 * held. getChemist parses the JSON reply into ListingData rows kept in chemistcArrList, which
 * ChemistAdapter reads to draw each row. Row taps open a details fragment, a profile fragment or
 * the enquiry activity, and onActivityResult changes the search fields used by the next search.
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

import utils.DeBug;

public class ChemistStoreListing extends Fragment {
	HomeScreenActivity home;
	Fragment mFragment;
	FragmentTransaction ft;
	/**
	 * no_of_founds shows totalRecords, which is 0 until a search succeeds; location is filled with
	 * the place name only after a successful load.
	 */
	TextView selectedTab, location, no_of_founds; // properties that can be
													// change dynamically
	ListView chemistList;
	FontSizes sizes;
	int totalPages = 0, totalRecords = 0;
	/**
	 * Stays null until the first successful search and is then swapped whole, never appended to,
	 * by getChemist; the adapter guards against the null case in getCount.
	 */
	ArrayList<ListingData> chemistcArrList;
	CustomTypeFace typeFace;
	/**
	 * Set true in onCreate and cleared by getChemist. A fragment returning from the back stack
	 * gets a new view but no new onCreate, so setGUI then reuses the rows already held instead of
	 * loading again.
	 */
	boolean isOnCreate = false;
	/**
	 * Seeded from the fragment arguments and changed by onActivityResult; each search reads the
	 * current values, so a change shows only after the next search.
	 */
	String lat="",lng="",name="",specName="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sizes = new FontSizes(getResources().getDisplayMetrics());
		typeFace = new CustomTypeFace(getActivity());
		isOnCreate=true;
		
		// The arguments must exist and carry these keys: a missing "speciality" leaves specName
		// null, and getChemist would then throw on specName.replace.
		lat=getArguments().getString("lat");
    	lng=getArguments().getString("lng");
    	specName=getArguments().getString("speciality");
    	name=getArguments().getString("name");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_searched_listing, null);

		home = (HomeScreenActivity) getActivity();
		home.setContactVisiblity(false);
		home.setSearchVisiblity(true);
		// The search icon belongs to the activity, so this listener replaces any one set earlier
		// and always searches with this fragment's current lat, lng and specName.
		home.searchIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (new Connectivity(getActivity()).isNetworkAvailable()) {
					getChemist(chemistList);
				} else {
					new ShowDialog(getActivity()).disPlayDialog(R.string.internet, false, false);
				}
			}
		});
		home.doctorType.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Request code 101 is handled in onActivityResult, where the returned "name"
				// becomes the speciality for the next search.
				startActivityForResult(new Intent(getActivity(),SelectLocatonSpecialization.class).putExtra("role_id", 3), 101);
			}
		});
		setGUI(view);
		return view;
	}

	void setGUI(View view) {
		TextView home = (TextView) view.findViewById(R.id.home);// Static Text
		selectedTab = (TextView) view.findViewById(R.id.selectedTab);
		location = (TextView) view.findViewById(R.id.location);
		TextView found = (TextView) view.findViewById(R.id.found);// Static Text
		no_of_founds = (TextView) view.findViewById(R.id.no_of_founds);
		TextView for_you = (TextView) view.findViewById(R.id.for_you);// Static
																		// Text

		selectedTab.setText("Chemist Store");

		location.setText(" ");

		for_you.setText("Chemist Store for you");

		// Set Typeface

		home.setTypeface(CustomTypeFace.ARIAL);
		selectedTab.setTypeface(CustomTypeFace.ARIAL);
		location.setTypeface(CustomTypeFace.ARIAL);
		found.setTypeface(CustomTypeFace.ARIAL);
		no_of_founds.setTypeface(CustomTypeFace.ARIAL);
		for_you.setTypeface(CustomTypeFace.ARIAL);

		// Set Size

		home.setTextSize(sizes.getMidleFontSize());
		selectedTab.setTextSize(sizes.getMidleFontSize());
		location.setTextSize(sizes.getMidleFontSize());
		found.setTextSize(sizes.getSmallFontSize());
		no_of_founds.setTextSize(sizes.getSmallFontSize());
		for_you.setTextSize(sizes.getSmallFontSize());

		chemistList = (ListView) view.findViewById(R.id.doctorList);

		// Set Padding

		home.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		selectedTab.setPadding(0, sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		location.setPadding(0, sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		found.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		no_of_founds.setPadding(0, sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());

		chemistList.setPadding(0, sizes.getMediumPadding(), 0, 0);

		// On a view rebuilt from the back stack this shows the count from the last successful
		// search rather than 0.
		no_of_founds.setText("" + totalRecords);
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// popBackStack is asynchronous, so the count does not shrink while the loop runs:
				// one pop is queued per entry, emptying the back stack and returning to the first
				// screen.
				if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
					FragmentManager fm = getActivity().getSupportFragmentManager();
					for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
						fm.popBackStack();
					}
				}
			}
		});
		selectedTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
					// Unlike the home link, this drops only the top entry and does it at once.
					getActivity().getSupportFragmentManager().popBackStackImmediate();
				}

			}
		});

		if (isOnCreate) {
			if (new Connectivity(getActivity()).isNetworkAvailable()) {
				getChemist(chemistList);
			} else {
				new ShowDialog(getActivity()).disPlayDialog(R.string.internet, false, false);
			}
		} else {

			// No network call here; the new adapter reads the rows kept from the earlier search.
			chemistList.setAdapter(new ChemistAdapter());

			
		}
	}

	void getChemist(final ListView chemistList) {
		// Cleared before the request is sent, so even a failed first load does not trigger another
		// automatic load when the view is rebuilt.
		isOnCreate = false;
		
		// Only spaces are encoded before the name goes into the query string, e.g. "Night
		// Pharmacy" becomes "Night%20Pharmacy"; other characters are sent unchanged.
		String specName_new=specName.replace(" ", "%20");
		
		final ProgressDialog dialog=new ProgressDialog(getActivity());
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The loader is a quarter of the screen width, e.g. 270 pixels on a screen 1080 pixels
		// wide.
		dialog.getWindow().getAttributes().width=getResources().getDisplayMetrics().widthPixels/4;
		
		// Not cancelable, so the user waits until the callback cancels it, at most about the
		// 20-second timeout set below.
		dialog.setCancelable(false);
		dialog.show();
		 Ion.with(getActivity())
		  .load("https://api.medsearch.example/rest_users/search?role_id=3&latitude="+lat+"&longitude="+lng+"&speciality="+specName_new+"&limit=100")
		  .setTimeout(20000)
		  .asString()
		  .setCallback(new FutureCallback<String>() {
		      @Override
		      public void onCompleted(Exception e, String result) {
		    	  // Closed first, so the loader goes away whether the reply parses, fails or
		    	  // throws.
		    	  dialog.cancel();
		    	  
		    	  try {
						JSONObject jsonObject = new JSONObject(result).getJSONObject("response");
						Log.e("@@@@@@@@@@@@",""+result);
						if (e == null) {
							// The service reports failure through a boolean "error" inside
							// "response"; when true, an error dialog is shown and the old list
							// stays on screen.
							if (!jsonObject.getBoolean("error")) {
								JSONObject listObj = jsonObject.getJSONObject("result");
								JSONArray jsArr = listObj.getJSONArray("List");
								// Each search replaces the list rather than appending to it, once
								// every row has parsed.
								ArrayList<ListingData> rows= new ArrayList<>();
								
								for (int i = 0; i < jsArr.length(); i++) {
									JSONObject dsObj = jsArr.getJSONObject(i);
									ListingData data=new ListingData();
									
									// Every key is read with a strict getter, so one missing or
									// mistyped field in any row throws JSONException and the whole
									// reply is dropped, leaving the previous list in place.
									data.id=dsObj.getInt("chemist_id");
									data.role_id=dsObj.getInt("role_id");
									data.twentyfour_hrs_service = dsObj.getInt("twentyfour_hrs_service");
									data.distance=dsObj.getString("distance");
									data.registration_no=dsObj.getString("registration_no");
									data.brand_name = dsObj.getString("brand_name");
									data.address = dsObj.getString("address");
									data.phone = dsObj.getString("phone");
									data.website_url = dsObj.getString("website_url");
									data.diagnosis_latitude = dsObj.getDouble("chemist_latitude");
									data.diagnosis_longitude = dsObj.getDouble("chemist_longitude");
									data.user_latitude = dsObj.getDouble("user_latitude");
									data.user_longitude = dsObj.getDouble("user_longitude");
									data.reviews = dsObj.getInt("reviews");
									data.ratings = dsObj.getLong("ratings");
									data.hours_of_operations = dsObj.getString("hours_of_operations");
									data.inpatitent_facility = dsObj.getInt("inpatitent_facility");
									data.profile_pic=dsObj.getString("profile_pic");
									
									JSONArray relPicArr=dsObj.getJSONArray("related_images");
									// Sized from the reply, so a row with an empty
									// "related_images" array gets an empty array, never null.
									data.relatedImages= new String[relPicArr.length()];
									
									for (int j = 0; j < relPicArr.length(); j++) {
										
										data.relatedImages[j]=relPicArr.getString(j);
									}
									rows.add(data);
								}
								// Assigned only after every row parsed, so the adapter never sees
								// a half-built list.
								chemistcArrList = rows;
								totalPages = listObj.getInt("totalPage");
								totalRecords = listObj.getInt("totalRecord");
								no_of_founds.setText(""+totalRecords);
								location.setText(name);
								
								// A fresh adapter is set instead of notifying the old one; each
								// adapter reads chemistcArrList at call time, so either way the
								// new rows appear.
								chemistList.setAdapter(new ChemistAdapter());
							} else {
								new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
							}
						} else {
							
							new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
						}
					} catch (JSONException e1) {
						// Parse errors land here first and are only printed: no dialog is shown
						// and the loader is already gone.
						e1.printStackTrace();
					}catch (Exception ex) {
						// Any other failure, such as a missing "response" object after a failed
						// request, ends in the generic error dialog.
						new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
					}
		    	 
		      }
		  });
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 changes the place: name, latitude and longitude, and the activity's location
		// label is updated to match.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {

			name = data.getExtras().getString("name");
			lat = data.getExtras().getString("latitude");
			lng = data.getExtras().getString("longitude");
			home.setLocationText(name);
		}
		else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			
			// Code 101 comes from the type picker started in onCreateView; the chosen name
			// replaces specName and the activity label is updated.
			specName = data.getExtras().getString("name");
			home.setSpecilizationText(specName);
		}

	}
	/**
	 * Shared by both enquiry buttons of a row: it switches on the clicked view's id, sends
	 * queryType 1 for an enquiry and 2 for a call-back, always with roleID 3, and does nothing for
	 * other ids.
	 */
	class AskMeListner implements View.OnClickListener{
		int receiver_id;
		
		public AskMeListner(int receiver_id) {
			this.receiver_id=receiver_id;
			
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sendEnquiry_hopital_list_row:
				startActivity(new Intent(getActivity(),AskMeActivity.class).putExtra("receiver_id", receiver_id).putExtra("queryType",1).putExtra("roleID", 3));
				break;
			case R.id.callMeBack_hopital_list_row:
				startActivity(new Intent(getActivity(),AskMeActivity.class).putExtra("receiver_id", receiver_id).putExtra("queryType",2).putExtra("roleID", 3));
				break;
			default:
				break;
			}
			
		}
		
	}
	/**
	 * Reads chemistcArrList at call time; a list still null (first load failed) shows no rows.
	 */
	class ChemistAdapter extends BaseAdapter {
		/**
		 * Holds the row's views so findViewById and all sizing run once per inflated row; recycled
		 * rows only rebind data.
		 */
		class ViewHolder {
			TextView name, address, distance, proceed, review;
			ImageView sendEnquiry, callMeBack,profilePic,addressIcon,profileView;
			RatingBar rating;
		}

		@Override
		public int getCount() {
			// list stays null when the first load failed
			return chemistcArrList == null ? 0 : chemistcArrList.size();
		}

		@Override
		public Object getItem(int position) {
			// Only called for positions below getCount, which is 0 while the list is null.
			return chemistcArrList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inf = getActivity().getLayoutInflater();
				convertView = inf.inflate(R.layout.hospitals_list_row, parent, false);

				LinearLayout row = (LinearLayout) convertView.findViewById(R.id.row);
				LinearLayout names = (LinearLayout) convertView.findViewById(R.id.names);
				LinearLayout proceedLay = (LinearLayout) convertView.findViewById(R.id.proceedLay);
				
				holder.addressIcon = (ImageView) convertView.findViewById(R.id.addressIcon);
				holder.profilePic = (ImageView) convertView.findViewById(R.id.profilePic);
				holder.profileView = (ImageView) convertView.findViewById(R.id.profilePicView);
				
				// Picture and frame sizes go through sizes.getSize so they scale with the display
				// metrics given to FontSizes.
				holder.profilePic.getLayoutParams().width = sizes.getSize(160);
				holder.profilePic.getLayoutParams().height = sizes.getSize(175);
				holder.profileView.getLayoutParams().width = sizes.getSize(170);
				holder.profileView.getLayoutParams().height = sizes.getSize(185);
				
				holder.rating = (RatingBar) convertView.findViewById(R.id.ratingBar1);
				// The rating bar's minimum height is the star drawable's own height passed through
				// sizes.getSize, while its layout height is the unscaled drawable height.
				int h=sizes.getSize(getResources().getDrawable(R.drawable.review_icon1_active).getIntrinsicHeight());
				holder.rating.setMinimumHeight(h);
				holder.rating.getLayoutParams().height = getResources().getDrawable(R.drawable.review_icon1_active).getIntrinsicHeight();
				
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.address = (TextView) convertView.findViewById(R.id.address);
				
				holder.sendEnquiry = (ImageView) convertView.findViewById(R.id.sendEnquiry_hopital_list_row);
				holder.callMeBack = (ImageView) convertView.findViewById(R.id.callMeBack_hopital_list_row);
				
				holder.distance = (TextView) convertView.findViewById(R.id.distance);
				holder.proceed = (TextView) convertView.findViewById(R.id.proceed);
				holder.review = (TextView) convertView.findViewById(R.id.review);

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
				holder.name.setPadding(0, 0, 0, sizes.getSmallPadding());

				holder.sendEnquiry.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getMediumPadding(), sizes.getSmallPadding());
				holder.callMeBack.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
				
				holder.distance.setPadding(sizes.getMediumPadding(), sizes.getSmallPadding(), 0, sizes.getSmallPadding());
				proceedLay.setPadding(0, 0, sizes.getMediumPadding(), sizes.getSmallPadding()/2);
				// Set layout

				LinearLayout.LayoutParams layParam = (LinearLayout.LayoutParams) row.getLayoutParams();
				// Margins change the existing layout params object in place, so no setLayoutParams
				// call is needed.
				layParam.setMargins(sizes.getMediumPadding(), 0, sizes.getMediumPadding(), sizes.getMediumPadding());

				names.setPadding(sizes.getPadding()-sizes.getSmallPadding(), 0, 0, 0);
				holder.proceed.setPadding(sizes.getPadding(), sizes.getMediumPadding(), sizes.getPadding(), sizes.getMediumPadding());

				LinearLayout.LayoutParams ratParam = (LinearLayout.LayoutParams) holder.rating.getLayoutParams();
				ratParam.setMargins(0, sizes.getSmallPadding(), 0, sizes.getSmallPadding());

				holder.review.setPadding(0, 0, 0, sizes.getMediumPadding());
				
				RelativeLayout.LayoutParams imgParam = (RelativeLayout.LayoutParams) holder.profilePic.getLayoutParams();
				imgParam.setMargins(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);

				RelativeLayout.LayoutParams imgParam1 = (RelativeLayout.LayoutParams) holder.profileView.getLayoutParams();
				imgParam1.setMargins(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Everything below runs on every bind, new or recycled, so each row shows the data for
			// this position.
			ListingData data = chemistcArrList.get(position);

			holder.name.setText(data.brand_name);
			holder.address.setText(data.address);
			holder.distance.setText(" "+data.distance+" Km");
			holder.review.setText(data.reviews + " reviews");
			// The long rating is widened to float for the RatingBar.
			holder.rating.setRating(data.ratings);
			// Only values containing "http" (plain or secure) are fetched. Others show the
			// placeholder, so a recycled row never keeps another chemist's picture.
			if (data.profile_pic.contains("http")) {
				Ion.with(holder.profilePic).placeholder(R.drawable.hospital_listing_pic).error(R.drawable.hospital_listing_pic).load(data.profile_pic);
			} else {
				holder.profilePic.setImageResource(R.drawable.hospital_listing_pic);
			}
			 // Listeners are set on every bind so a recycled row never acts on the chemist it
			 // showed before.
			 holder.proceed.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						// The whole row goes to the shared singleton while the arguments carry
						// only role 3 and the id; the details fragment can read both.
						SingleTon.getInstance().commanData=chemistcArrList.get(position);
						mFragment = new DiagnoChemistDetails();
						Bundle args = new Bundle();
						args.putInt("role_id", 3);
						args.putInt("id", chemistcArrList.get(position).id);
						mFragment.setArguments(args);
						// Replaces the container and adds to the back stack, so Back returns here;
						// onCreateView then runs with isOnCreate false and rebuilds the list
						// without loading.
						ft = getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, mFragment, "DiagnoChemistDetails").addToBackStack(null);
						ft.commit();
					}
				});
			
			// Each button gets its own listener carrying this chemist's id; the listener tells
			// them apart by view id.
			holder.sendEnquiry.setOnClickListener(new AskMeListner(data.id));
			holder.callMeBack.setOnClickListener(new AskMeListner(data.id));
			
			 // Both the picture and the name open the profile for the ListingData bound now.
			 holder.profilePic.setOnClickListener(new ProfileListeners(data));
			 holder.name.setOnClickListener(new ProfileListeners(data));
			return convertView;
		}

	}
	/**
	 * Keeps the ListingData given at bind time and, on click, opens the profile fragment in the
	 * main container with its location and labels.
	 */
	class ProfileListeners implements View.OnClickListener{
		ListingData data;
		public ProfileListeners(ListingData data) {
			this.data=data;
		}
		@Override
		public void onClick(View v) {
			
			mFragment = new ChemistDiagnosticProfile();
			Bundle b = new Bundle();
			// role_id comes from the row's data, while user_type below is always the string "3".
			b.putInt("role_id", data.role_id);
			DeBug.ShowLog("roleId in ChemistListing...."+data.role_id);
			// The profile fragment reads chemist values under "diagnosis_" keys: id, address, name
			// and coordinates.
			b.putInt("diagnosis_id", data.id);
			b.putString("aboutMe", "A Little About Chemist Store");
			b.putString("diagnosis_address", data.address);
			b.putString("diagnosis_name", data.brand_name);
			b.putDouble("diagnosis_lat", data.diagnosis_latitude);
			b.putDouble("diagnosis_long", data.diagnosis_longitude);
			b.putString("services", "Medicine Services");
			b.putString("user_type", "3");
			mFragment.setArguments(b);
			// Added to the back stack like the details screen, so Back returns to this list
			// without a new search.
			ft = getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, mFragment, "ChemistDiagnosticProfile").addToBackStack(null);
			ft.commit();
			
		}
	}
}
