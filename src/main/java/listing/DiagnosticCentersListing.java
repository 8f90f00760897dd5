/*
 * Fragment that searches for diagnostic centers near a location, shows them in a list and opens a
 * details, profile or enquiry screen from each row. onCreate reads lat, lng, speciality and name
 * from the arguments. onCreateView wires the host activity's search and speciality controls, then
 * setGUI builds the header and either starts a request or shows the kept list again.
 * getDiagnosticCenters fills diagnosticArrList and totalRecords and sets a new DiagnosticAdapter,
 * which reads that shared list on every bind. onActivityResult only changes the search inputs; the
 * next search tap uses them.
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

public class DiagnosticCentersListing extends Fragment{
	FontSizes sizes;
	CustomTypeFace typeFace;
	TextView selectedTab,location;
	ListView diagnosticList;
	ArrayList<ListingData> diagnosticArrList;
	/**
	 * Both come from the last successful response; totalRecords is what no_of_founds shows, so a
	 * view rebuilt after a load shows the kept count and a first view shows 0.
	 */
	int totalPages=0,totalRecords=0;
	/**
	 * Overwritten by each proceed or profile tap; they only hold the last fragment and transaction
	 * opened from a row.
	 */
	FragmentTransaction ft;Fragment mFragment;
	/**
	 * Set in onCreate and cleared by getDiagnosticCenters; setGUI reads it to choose between a
	 * network load and reusing diagnosticArrList.
	 */
	boolean isOnCreate=false;TextView no_of_founds;
	/**
	 * lat, lng and specName go into the search query and name fills the location label after a
	 * load; onCreate overwrites all four from the arguments, and onActivityResult can change them
	 * later.
	 */
	String lat="",lng="",name="",specName=" "; HomeScreenActivity home;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sizes=new FontSizes(getResources().getDisplayMetrics());
		typeFace=new CustomTypeFace(getActivity());
		isOnCreate=true;
		// The arguments Bundle must exist, and "speciality" must be present, because
		// getDiagnosticCenters calls replace on specName.
		lat=getArguments().getString("lat");
		lng=getArguments().getString("lng");
		specName=getArguments().getString("speciality");
		name=getArguments().getString("name");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_searched_listing, null);
		 // The host must be a HomeScreenActivity; the reference is kept so onActivityResult can
		 // update its location and speciality labels.
		 home=(HomeScreenActivity)getActivity();
		home.setContactVisiblity(false);
		home.setSearchVisiblity(true);
		// A search tap re-runs the query with the current lat, lng and specName, so values picked
		// through onActivityResult take effect here.
		home.searchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(new Connectivity(getActivity()).isNetworkAvailable())
					getDiagnosticCenters(diagnosticList);
				else {new ShowDialog(getActivity()).disPlayDialog(R.string.internet, false, false);}
			}
		});
		home.doctorType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 101 matches the speciality branch in onActivityResult; role_id 4 is
				// the same role the search URL and the detail screens use.
				startActivityForResult(new Intent(getActivity(),SelectLocatonSpecialization.class).putExtra("role_id",4), 101);
			}
		});
		setGUI(view);
		return view;
	}
	void setGUI(View view){
		// This local TextView hides the home field (the activity) for the rest of setGUI.
		TextView home=(TextView)view.findViewById(R.id.home);
		selectedTab=(TextView)view.findViewById(R.id.selectedTab);
		location=(TextView)view.findViewById(R.id.location);
		TextView found=(TextView)view.findViewById(R.id.found);
		no_of_founds=(TextView)view.findViewById(R.id.no_of_founds);
		TextView for_you=(TextView)view.findViewById(R.id.for_you);
		selectedTab.setText("Diagnostic Centers");

		// Left blank until a successful load sets it to name.
		location.setText(" ");
		for_you.setText("Diagnostic Centers for you");

		home.setTypeface(CustomTypeFace.ARIAL);
		selectedTab.setTypeface(CustomTypeFace.ARIAL);
		location.setTypeface(CustomTypeFace.ARIAL);
		found.setTypeface(CustomTypeFace.ARIAL);
		no_of_founds.setTypeface(CustomTypeFace.ARIAL);
		for_you.setTypeface(CustomTypeFace.ARIAL);

		home.setTextSize(sizes.getMidleFontSize());
		selectedTab.setTextSize(sizes.getMidleFontSize());
		location.setTextSize(sizes.getMidleFontSize());
		found.setTextSize(sizes.getSmallFontSize());
		no_of_founds.setTextSize(sizes.getSmallFontSize());
		for_you.setTextSize(sizes.getSmallFontSize());

		diagnosticList=(ListView)view.findViewById(R.id.doctorList);

		home.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		selectedTab.setPadding(0, sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		location.setPadding(0, sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		found.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		no_of_founds.setPadding(0, sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		diagnosticList.setPadding(0, sizes.getMediumPadding(), 0, 0);
		// Shows 0 on the first view and the count from the last load when the view is rebuilt.
		no_of_founds.setText(totalRecords + "");

		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the whole back stack to return to the home screen
				if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
					FragmentManager fm = getActivity().getSupportFragmentManager();
					// popBackStack is only queued, so the count does not drop while the loop runs
					// and one pop is queued per entry; with 3 entries, 3 pops run and the stack
					// empties.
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
					// Unlike the home label, this pops just the top entry, and does it at once.
					getActivity().getSupportFragmentManager().popBackStackImmediate();

				}
			}
		});

		// isOnCreate is true only for the first view after onCreate, and getDiagnosticCenters clears
		// it. When the view is rebuilt, for example on returning from a details screen, the kept
		// diagnosticArrList is shown again without a new request.
		if(isOnCreate){
			if(new Connectivity(getActivity()).isNetworkAvailable())
				getDiagnosticCenters(diagnosticList);
			else {new ShowDialog(getActivity()).disPlayDialog(R.string.internet, false, false);}
		}
		else{
			diagnosticList.setAdapter(new DiagnosticAdapter());
		}
	}

	void getDiagnosticCenters(final ListView diagnosticList){
		// Only spaces are percent-encoded; for example "Blood Test" becomes "Blood%20Test", while
		// other characters go into the URL as they are.
		final String specNameNew = specName.replace(" ", "%20");
		// Cleared before the request, so a later rebuilt view reuses the list even when this
		// request fails.
		isOnCreate=false;
		final ProgressDialog dialog=new ProgressDialog(getActivity());
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dialog is a quarter of the screen width; a 1080-pixel-wide display gives 270.
		dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels / 4;
		// The user cannot dismiss it; only the callback's cancel closes it.
		dialog.setCancelable(false);
		dialog.show();

		// The query always asks for role 4, at most 100 rows, and gives up after 20 seconds.
		Ion.with(getActivity())
				.load("https://www.clinic-directory.example/rest_users/search?role_id=4&latitude=" + lat + "&longitude=" + lng + "&speciality=" + specNameNew + "&limit=100")
				.setTimeout(20000)
				.asString()
				.setCallback(new FutureCallback<String>() {
					@Override
					public void onCompleted(Exception exe, String result) {

						// Closed before any parsing, so it closes on every outcome.
						dialog.cancel();
						JSONObject responseObj;
						// A JSONException only prints its stack trace and shows no dialog; any
						// other exception, such as a failed request with no result, shows the
						// error dialog.
						try {
							responseObj = new JSONObject(
									result).getJSONObject("response");

							Log.e("@@@@@@@@@@@@",result+"");
							// The list and adapter are replaced only when the request raised no
							// exception and the response's "error" flag is false; a set flag shows
							// the error dialog.
							if(exe==null && !responseObj.getBoolean("error")){

								// Expected shape: response.result holds the "List" array plus
								// "totalPage" and "totalRecord".
								JSONObject listObj=responseObj.getJSONObject("result");
								JSONArray jsArr=listObj.getJSONArray("List");

								ArrayList<ListingData> rows=new ArrayList<ListingData>();

								// A missing key or wrong type in any row throws JSONException and
								// abandons the whole list.
								for(int i=0;i<jsArr.length();i++){

									JSONObject dsObj=jsArr.getJSONObject(i);

									ListingData data=new ListingData();
									data.id=dsObj.getInt("diagnosis_id");
									data.role_id=dsObj.getInt("role_id");
									data.twentyfour_hrs_service=dsObj.getInt("twentyfour_hrs_service");
									data.distance=dsObj.getString("distance");
									data.registration_no=dsObj.getString("registration_no");
									data.brand_name=dsObj.getString("brand_name");
									data.address=dsObj.getString("address");
									data.phone=dsObj.getString("phone");
									data.website_url=dsObj.getString("website_url");
									data.diagnosis_latitude=dsObj.getDouble("diagnosis_latitude");
									data.diagnosis_longitude=dsObj.getDouble("diagnosis_longitude");
									data.user_latitude=dsObj.getDouble("user_latitude");
									data.user_longitude=dsObj.getDouble("user_longitude");
									data.reviews=dsObj.getInt("reviews");
									data.ratings=dsObj.getLong("ratings");
									data.hours_of_operations=dsObj.getString("hours_of_operations");
									data.inpatitent_facility=dsObj.getInt("inpatitent_facility");
									data.profile_pic=dsObj.getString("profile_pic");

									JSONArray relPicArr=dsObj.getJSONArray("related_images");
									// Images are kept in array order; an empty "related_images"
									// array gives a zero-length array.
									data.relatedImages=new String[relPicArr.length()];

									for(int j=0;j<relPicArr.length();j++){
										data.relatedImages[j]=relPicArr.getString(j);
									}

									rows.add(data);

								}
								// Assigned only after every row parsed, so a failure mid-loop
								// leaves the previous list in place.
								diagnosticArrList=rows;

								totalPages=listObj.getInt("totalPage");
								totalRecords = listObj.getInt("totalRecord");
								no_of_founds.setText(totalRecords + "");
								location.setText(name);
								// A fresh adapter is set on each load, so the list redraws from
								// the new diagnosticArrList.
								diagnosticList.setAdapter(new DiagnosticAdapter());

							}
							else{
								new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						catch(Exception e){
							new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);

						}

					}
				});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 replaces the location fields and 101 the speciality; neither starts a search,
		// and each also updates the activity's label.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			name = data.getExtras().getString("name");
			lat = data.getExtras().getString("latitude");
			lng = data.getExtras().getString("longitude");
			home.setLocationText(name);


		}
		else if(requestCode == 101 && resultCode == Activity.RESULT_OK){
			specName = data.getExtras().getString("name");
			home.setSpecilizationText(specName);

		}
	}

	/**
	 * Shows diagnosticArrList, one row per center; a list still null (first load failed) shows no
	 * rows.
	 */
	class DiagnosticAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// list stays null when the first load failed
			return diagnosticArrList == null ? 0 : diagnosticArrList.size();
		}

		@Override
		public Object getItem(int position) {
			// position comes from the ListView and is below getCount, so this is only reached when
			// the list is non-null.
			return diagnosticArrList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the item id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			// Sizing, fonts and padding run only when a row is inflated; a recycled row reuses its
			// tagged holder and only gets new data below.
			if(convertView==null){
				holder=new ViewHolder();
				LayoutInflater inf=getActivity().getLayoutInflater();
				convertView=inf.inflate(R.layout.hospitals_list_row, parent, false);

				LinearLayout row=(LinearLayout)convertView.findViewById(R.id.row);
				LinearLayout names=(LinearLayout)convertView.findViewById(R.id.names);
				LinearLayout proceedLay=(LinearLayout)convertView.findViewById(R.id.proceedLay);

				holder.addressIcon=(ImageView)convertView.findViewById(R.id.addressIcon);	
				holder.profilePic=(ImageView)convertView.findViewById(R.id.profilePic);
				holder.profileView=(ImageView)convertView.findViewById(R.id.profilePicView);

				holder.profilePic.getLayoutParams().width = sizes.getSize(160);
				holder.profilePic.getLayoutParams().height=sizes.getSize(175);

				holder.profileView.getLayoutParams().width=sizes.getSize(170);
				holder.profileView.getLayoutParams().height=sizes.getSize(185);

				holder.rating=(RatingBar)convertView.findViewById(R.id.ratingBar1);
				int h=sizes.getSize(getResources().getDrawable(R.drawable.review_icon1_active).getIntrinsicHeight());
				holder.rating.setMinimumHeight(h);
				holder.rating.getLayoutParams().height=getResources().getDrawable(R.drawable.review_icon1_active).getIntrinsicHeight();

				holder.name=(TextView)convertView.findViewById(R.id.name);
				holder.address=(TextView)convertView.findViewById(R.id.address);
				holder.sendEnquiry=(ImageView)convertView.findViewById(R.id.sendEnquiry_hopital_list_row);
				holder.callMeBack=(ImageView)convertView.findViewById(R.id.callMeBack_hopital_list_row);
				holder.distance=(TextView)convertView.findViewById(R.id.distance);
				holder.proceed=(TextView)convertView.findViewById(R.id.proceed);
				holder.review=(TextView)convertView.findViewById(R.id.review);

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
				holder.distance.setPadding(sizes.getMediumPadding(), sizes.getSmallPadding(), 0, sizes.getSmallPadding());
				proceedLay.setPadding(0, 0, sizes.getMediumPadding(), sizes.getSmallPadding()/2);

				LinearLayout.LayoutParams layParam=(LinearLayout.LayoutParams)row.getLayoutParams();
				layParam.setMargins(sizes.getMediumPadding(), 0, sizes.getMediumPadding(), sizes.getMediumPadding());
				names.setPadding(sizes.getPadding() - sizes.getSmallPadding(), 0, 0, 0);
				holder.proceed.setPadding(sizes.getPadding(), sizes.getMediumPadding(), sizes.getPadding(), sizes.getMediumPadding());
				holder.sendEnquiry.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getMediumPadding(), sizes.getSmallPadding());
				holder.callMeBack.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());

				LinearLayout.LayoutParams ratParam=(LinearLayout.LayoutParams)holder.rating.getLayoutParams();
				ratParam.setMargins(0, sizes.getSmallPadding(), 0, sizes.getSmallPadding());

				holder.review.setPadding(0, 0, 0, sizes.getMediumPadding());

				RelativeLayout.LayoutParams imgParam=(RelativeLayout.LayoutParams)holder.profilePic.getLayoutParams();
				imgParam.setMargins(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);

				RelativeLayout.LayoutParams imgParam1=(RelativeLayout.LayoutParams)holder.profileView.getLayoutParams();
				imgParam1.setMargins(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);


				convertView.setTag(holder);
			}
			else{
				holder=(ViewHolder)convertView.getTag();
			}
			// Every text, image and listener is set again on each bind because the row may have
			// shown another center.
			final ListingData data =diagnosticArrList.get(position);
			holder.name.setText(data.brand_name);
			holder.address.setText(data.address);
			// For a distance of "2.5" the label reads " 2.5 Km".
			holder.distance.setText(" " + data.distance + " Km");
			holder.review.setText(data.reviews + " reviews");
			holder.rating.setRating(data.ratings);
			// Only URLs containing "http" (plain or secure) are loaded. Other rows show the
			// placeholder, so a recycled row never keeps another center's picture.
			if (data.profile_pic.contains("http")) {
				DeBug.ShowLog("this is diagnostic listing profile_pic:" + data.profile_pic);
				Ion.with(holder.profilePic).placeholder(R.drawable.hospital_listing_pic).error(R.drawable.hospital_listing_pic).load(data.profile_pic);
			}
			else{
				holder.profilePic.setImageResource(R.drawable.hospital_listing_pic);
			}
			holder.proceed.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The selected row is put in the shared SingleTon before the details screen
					// opens; that screen also gets role_id 4 and the center's id.
					SingleTon.getInstance().commanData = diagnosticArrList.get(position);
					mFragment=new DiagnoChemistDetails();

					Bundle args = new Bundle();
					args.putInt("role_id", 4);
					args.putInt("id", data.id);
					mFragment.setArguments(args);

					// Added to the back stack, so Back returns here and setGUI, seeing isOnCreate
					// false, shows the kept list without a new request.
					ft = getActivity().getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, mFragment,"DiagnoChemistDetails")
					.addToBackStack(null);
					ft.commit();

				}
			});
			// Both buttons share one listener class, which picks the query type from the id of the
			// clicked view.
			holder.sendEnquiry.setOnClickListener(new AskMeListner(data.id));
			holder.callMeBack.setOnClickListener(new AskMeListner(data.id));

			// A new listener per bind captures this row's data, so a recycled row never opens the
			// previous center's profile.
			holder.profilePic.setOnClickListener(new ProfileListeners(data));
			holder.name.setOnClickListener(new ProfileListeners(data));

			return convertView;
		}

		class ViewHolder{
			ImageView addressIcon,profilePic, sendEnquiry, callMeBack,profileView;
			TextView name, address,distance, proceed, review;
			RatingBar rating;
		}
	}
	class AskMeListner implements View.OnClickListener {

		/**
		 * Holds the center's id (diagnosis_id from the response), sent to AskMeActivity as
		 * receiver_id.
		 */
		int receiver_id;
		public AskMeListner(int receiver_id ) {
			this.receiver_id =receiver_id;
		}
		@Override
		public void onClick(View v) {
			// queryType 1 is sent for the send-enquiry button and 2 for call-me-back; a view with
			// any other id does nothing.
			switch (v.getId()) {
			case R.id.sendEnquiry_hopital_list_row:
				startActivity(new Intent(getActivity(), AskMeActivity.class).putExtra("receiver_id", receiver_id).putExtra("queryType", 1).putExtra("roleID", 4));	
				break;
			case R.id.callMeBack_hopital_list_row:
				startActivity(new Intent(getActivity(), AskMeActivity.class).putExtra("receiver_id", receiver_id).putExtra("queryType", 2).putExtra("roleID",4));	
				break;
			}

		}

	}
	
	public class ProfileListeners implements View.OnClickListener {
		ListingData data;
		public ProfileListeners(ListingData data) {
			this.data = data;
		}
		@Override
		public void onClick(View v) {
				mFragment=new ChemistDiagnosticProfile();
				Bundle b=new Bundle();

				// The role comes from the row data here, while the details screen gets a fixed 4;
				// the center's name, address and coordinates go along with it.
				b.putInt("role_id", data.role_id);
				b.putInt("diagnosis_id", data.id);
				b.putString("aboutMe", "A Little About Diagnostic");

				b.putString("diagnosis_address", data.address);
				b.putString("diagnosis_name", data.brand_name);
				b.putDouble("diagnosis_lat", data.diagnosis_latitude);
				b.putDouble("diagnosis_long", data.diagnosis_longitude);
				
				b.putString("services", "Available Tests");
				// The user type is passed as the string "4", not as an int.
				b.putString("user_type", "4");

				mFragment.setArguments(b);
				// Also added to the back stack, so Back returns to this list with its kept rows.
				ft= getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.container,mFragment,"HospitalProfile")
				.addToBackStack(null);
				ft.commit();
		
		}

	}

}
