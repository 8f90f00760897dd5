/*
 * Shows a paged, scrollable list of doctors for a location and speciality taken from the fragment
 * arguments or picked later in other screens. getDoctors fetches one page of JSON from the search
 * endpoint, parses each entry into a Doctors object with its hospitals, and appends it to
 * doctorsArrList. DoctorAdapter renders that shared list. The list's scroll listener asks for the
 * next page when the last row is fully visible, and the host's search icon restarts from page 1
 * with a cleared list. Row taps open the detail, profile or enquiry screens, or collect two
 * doctors across taps for a side-by-side comparison.
 */
package listing;

import Compare.Compare_2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.dalmevio.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import dataclasses.Doctors;
import dataclasses.Hospital;
import dataclasses.SingleTon;

import details.DoctorDetail;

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

import profile.DrProfile;

import utils.DeBug;

/**
 * Retained across activity recreation, so the loaded rows, paging counters and compare state
 * outlive a rebuilt view. Only the first onCreateView triggers a fetch.
 */
public class DoctorsListing extends Fragment {
	TextView no_of_founds,selectedTab,location;
	FragmentTransaction ft;
    Fragment mFragment;
	FontSizes sizes;
	CustomTypeFace typeFace;
	/**
	 * Backing list for DoctorAdapter and for every click listener, which index it by row position.
	 * Pages are appended to it, and only a search response clears it.
	 */
	ArrayList<Doctors> doctorsArrList = new ArrayList<Doctors>();
	ArrayList<Doctors> doctorsArrList_1 = new ArrayList<Doctors>();
	DoctorAdapter mAdapter;
	/**
	 * Filled from the server's totalPage and totalRecord; totalRecords is the bound that stops
	 * scroll paging.
	 */
	int totalPages = 0;
	int totalRecords = 0;
	/**
	 * One-based page number sent to the server. It is incremented before a scroll-triggered fetch
	 * and decremented when that fetch fails, so the next attempt asks for the same page again.
	 */
	int current_page = 1;
	/**
	 * Set in onCreate and cleared by getDoctors, so a view rebuilt for the retained instance
	 * reuses the list instead of refetching.
	 */
	boolean isOnCreate = false;
	/**
	 * Set just before a scroll-triggered fetch and cleared when any response arrives, so repeated
	 * scroll events while a request is in flight don't queue extra pages.
	 */
	boolean isLoading = false;
	String lat = "";
	String lng = "";
	HomeScreenActivity home;
	String name = "";
	String specName = "  ";
	/**
	 * Collects the first doctor's fields on the first compare tap and receives the second doctor's
	 * fields on the next tap; it lives as long as the fragment.
	 */
	Bundle bCompare;
	/**
	 * Compare tap state, 0 or 1, shared by every row, so the two taps may come from different
	 * rows.
	 */
	private int count;
	private ArrayList<String> addList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance when the activity is recreated; onCreate is then not called again,
		// so isOnCreate stays false for the new view.
		setRetainInstance(true);
		sizes = new FontSizes(getResources().getDisplayMetrics());
		typeFace = new CustomTypeFace(getActivity());
		bCompare = new Bundle();
		isOnCreate = true;
		// Arguments must be set by the caller; these four values feed the first request's query
		// string and the header text.
		lat = getArguments().getString("lat");
		lng = getArguments().getString("lng");
		specName = getArguments().getString("speciality");
		name = getArguments().getString("name");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_searched_listing, null);
		// The host must be HomeScreenActivity, whose search icon, specialization field and text
		// setters this fragment drives.
		home = (HomeScreenActivity) getActivity();
		home.setContactVisiblity(false);
		home.setSearchVisiblity(true);
		// Search restarts at page 1 with isSearch true, which makes the response handler clear the
		// old rows before adding the new ones.
		home.searchIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (new Connectivity(getActivity()).isNetworkAvailable()) {
					current_page = 1;
					getDoctors(true);
				} else {
					new ShowDialog(getActivity()).disPlayDialog(R.string.internet, false,false);
				}

			}
		});
		// Request code 101 routes the picked speciality into specName in onActivityResult; no
		// fetch happens until search is pressed.
		home.doctorType.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getActivity(),
						SelectLocatonSpecialization.class).putExtra("role_id",
						1), 101);
			}
		});
		setGUI(view);
		return view;
	}

	/**
	 * Styles the header, attaches a new adapter over the shared doctorsArrList and installs scroll
	 * paging. It fetches the first page only on the first view after onCreate.
	 */
	void setGUI(View view) {
		TextView home = (TextView) view.findViewById(R.id.home);
		selectedTab = (TextView) view.findViewById(R.id.selectedTab);
		location = (TextView) view.findViewById(R.id.location);
		TextView found = (TextView) view.findViewById(R.id.found);
		no_of_founds = (TextView) view.findViewById(R.id.no_of_founds);
		TextView for_you = (TextView) view.findViewById(R.id.for_you);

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

		
		ListView doctorsList = (ListView) view.findViewById(R.id.doctorList);

		home.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),sizes.getMediumPadding(),sizes.getMediumPadding());
		selectedTab.setPadding(0,sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		location.setPadding(0, sizes.getMediumPadding(),
				sizes.getMediumPadding(),sizes.getMediumPadding());
		found.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		no_of_founds.setPadding(0, sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		doctorsList.setPadding(0, sizes.getSmallPadding(), 0, 0);

		
		
		home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			    // popBackStack is asynchronous, so the entry count does not change inside the loop
			    // and one pop is queued per entry present at tap time, returning to the bottom of
			    // the stack.
			    if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {

					FragmentManager fm = getActivity().getSupportFragmentManager();
					for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
				        fm.popBackStack();
				    }

				}
			}
		});

		selectedTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			    // Unlike home, this pops just the top entry and runs it at once.
			    if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {

			    	getActivity().getSupportFragmentManager().popBackStackImmediate();
							
					}

			    
			}
		});

		// Shows 0 before the first response, or the last known total when the view is rebuilt for
		// a retained instance.
		no_of_founds.setText(""+totalRecords);

		// A new adapter per view, but it reads the fragment's list, so rows loaded earlier
		// reappear without a request.
		mAdapter = new DoctorAdapter();
		doctorsList.setAdapter(mAdapter);
		if (isOnCreate) {

			if (new Connectivity(getActivity()).isNetworkAvailable()) {
				getDoctors(false);
			} else {
				new ShowDialog(getActivity()).disPlayDialog(R.string.internet, false,false);
			}
		} else {
			doctorsList.setAdapter(mAdapter);
		}
		
		
		doctorsList.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Load the next page once the last row is fully visible and more records remain
				int last = view.getCount() - 1;
		        int current = view.getLastVisiblePosition();
		        if (current == last) {
		            // Checks that the last child's bottom edge is within the list's height, so
		            // paging waits until the last row is fully shown, not merely peeking in.
		            if (view.getChildAt(view.getChildCount() - 1).getBottom() <= view.getHeight()) {
		                // The size > 0 check skips paging when nothing has loaded. For example,
		                // with 250 total records and 100 rows loaded, page 2 is requested; with
		                // 100 of 100 loaded, nothing is.
		                if (doctorsArrList.size() > 0 && doctorsArrList.size() < totalRecords) {
		                    if (!isLoading) {
		                        
		                    	if (new Connectivity(getActivity()).isNetworkAvailable()) {
		                    		// The flag is raised before the page is incremented and the
		                    		// request sent, closing the window in which another
		                    		// scroll-state change could also fetch.
		                    		isLoading = true;
		            				current_page++;
									getDoctors(false);
									
		            				
								} else {
									new ShowDialog(getActivity()).disPlayDialog(R.string.internet, false,false);
								}
								
		                    } 
		                   
		                }

		            }
		        }
		    	
			}
			
			// Intentionally empty; paging is decided only when the scroll state changes.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});

	}

	ProgressDialog dialog;

	/**
	 * Requests page current_page (100 rows per page, 40 s timeout) behind a non-cancelable
	 * progress dialog. On success it appends or, for a search, replaces the rows and refreshes the
	 * totals, header and adapter. On any failure it rolls current_page back by one and shows an
	 * error dialog.
	 */
	void getDoctors(final boolean isSearch) {
		
		// Percent-encodes the speciality for the query string; for example, a space becomes %20.
		String specNew = Uri.encode(specName);
		// Cleared here, not in onCreate, so that any fetch, even a search, prevents the next
		// rebuilt view from fetching again.
		isOnCreate = false;

		dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Sizes the loader to a quarter of the screen width; for example, 1080 px wide gives 270
		// px.
		dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels / 4;
		dialog.setCancelable(false);
		dialog.show();
		Ion.with(getActivity())
				.load("https://www.clinic-search.example/rest_users/search?role_id=1&latitude="+Uri.encode(lat)+"&longitude="+Uri.encode(lng)+"&speciality=" +specNew+"&limit=100&page="+ current_page)
				.setTimeout(40000)
				.asString().setCallback(new FutureCallback<String>() {

					@Override
					public void onCompleted(Exception exception, String result) {
						// Cleared for every outcome, failures included, so scrolling to the end
						// can try the same page again.
						isLoading= false;
						// onDetach may already have dismissed and nulled the dialog, hence the
						// null and isShowing guard.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
							dialog = null;
						}

						// The request exception is checked only after the body is logged and
						// parsed, so a null or malformed body throws and lands in one of the catch
						// blocks, which roll back the page in the same way as a server error.
						try {
							Log.e("@@@@@@@@@@@",result);
							JSONObject jsonObject = new JSONObject(result).getJSONObject("response");
							// Both a transport exception and the server's error flag lead to the
							// error branch below.
							if (exception == null&& !jsonObject.getBoolean("error")) {

								JSONObject listObj = jsonObject.getJSONObject("result");
								JSONArray jsArr = listObj.getJSONArray("List");
								
								// Only a search replaces the rows; scroll paging appends to what
								// is already shown.
								if (isSearch) {
									doctorsArrList.clear();
								}
								

								for (int i = 0; i < jsArr.length(); i++) {
									JSONObject dsObj = jsArr.getJSONObject(i);
									Doctors doctor = new Doctors();
								
									
									// An empty coordinate becomes 0.0; any other non-numeric text
									// throws NumberFormatException and the whole response is
									// treated as an error.
									if(dsObj.getString("longitude").equals("")){
										
										doctor.longitude = 0.00;
									}else{
										
									 doctor.longitude = Double.parseDouble(dsObj.getString("longitude"));
									}
									if(dsObj.getString("latitude").equals("")){
										doctor.latitude = 0.00;
									}else{
										doctor.latitude = Double.parseDouble(dsObj.getString("latitude"));
									}
									
									DeBug.ShowLog("lat in DoctorListing....."+doctor.latitude);
									DeBug.ShowLog("long in DoctorListing....."+doctor.longitude);
									doctor.id = dsObj.getInt("user_id");
									doctor.doctor_id = dsObj.getInt("doctor_id");
									doctor.role_id = dsObj.getInt("role_id");
									doctor.priority = dsObj.getInt("priority");
									doctor.experience = dsObj.getInt("experience");
									
								    // The consultation fee has no empty-string check, so an empty
								    // value fails the page, while an empty discounted fee becomes
								    // 0, which the adapter renders as "no discount".
								    doctor.consultation_fee = Integer.parseInt(dsObj.getString("consultation_fee"));
									if(dsObj.getString("discounted_fee").equals("")){
										
										doctor.discounted_fee = 0;
									}else{
									doctor.discounted_fee = Integer.parseInt(dsObj.getString("discounted_fee"));
									}
									// getLong drops any fraction of a decimal rating; for example,
									// 4.5 becomes 4 before it reaches the RatingBar.
									doctor.rating = dsObj.getLong("rating");
									doctor.reviews = dsObj.getInt("reviews");
									doctor.total_hospital = dsObj.getInt("total_hospital");
									doctor.title = dsObj.getString("title");
									doctor.first_name =dsObj.getString("first_name");
									doctor.last_name = dsObj.getString("last_name");
									doctor.speciality = dsObj.getString("speciality");
									doctor.drAddress = dsObj.getString("address");
									doctor.registration_no = dsObj.getString("registration_no");
									doctor.profile_pic = dsObj.getString("profile_pic");
									Log.d("aj", "pic url from server::"+doctor.profile_pic);
									doctor.free_for_poor = dsObj.getBoolean("free_for_poor");
									doctor.at_your_home = dsObj.getBoolean("at_your_home");
										// Each doctor's hospital array; the first entry supplies
										// the distance and clinic id used by the row and by every
										// screen opened from it.
										JSONArray hosArr = dsObj.getJSONArray("hospital");
								    ArrayList<Hospital>hosList = new ArrayList<Hospital>();
								    for (int j = 0; j < hosArr.length(); j++) {
								    	JSONObject hosObj = hosArr.getJSONObject(j);
								    	Hospital hospital = new Hospital();
                                      hospital.name = hosObj.getString("name");
                                      
                                      hospital.distance = hosObj.getString("distance");
                                      hospital.id = hosObj.getInt("id");
                                      
								    	hosList.add(hospital);
									}
							doctor.hospitals = hosList;							
							doctor.degrees = dsObj.getString("doctor_degrees");
							
							doctorsArrList.add(doctor);
								}
					
								// Totals are read after the loop, so they update only when every
								// entry on the page parsed.
								totalPages = listObj.getInt("totalPage");
								totalRecords = listObj.getInt("totalRecord");
								no_of_founds.setText(""+totalRecords);
								location.setText(name);

								
								// One refresh after the whole page is added, rather than one per
								// row.
								mAdapter.notifyDataSetChanged();

							} else {
								// Rolls back the page number. For example, if page 3 fails,
								// current_page returns to 2 and the next qualifying scroll asks
								// for 3 again.
								current_page--;
								new ShowDialog(getActivity()).disPlayDialog(R.string.error, false,false);

							}

						} catch (JSONException e) {
							current_page--;
							new ShowDialog(getActivity()).disPlayDialog(R.string.error, false,false);
							e.printStackTrace();
						} catch (Exception e) {
							current_page--;
							new ShowDialog(getActivity()).disPlayDialog(R.string.error, false,false);
							e.printStackTrace();
						}

					}
				});
	}
	
	

	@Override
	public void onDetach() {
		// Dismisses the loader so it isn't left showing over the departing activity. Setting it to
		// null makes a later response skip its own dismiss.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		super.onDetach();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			name = data.getExtras().getString("name");
			lat = data.getExtras().getString("latitude");
			lng = data.getExtras().getString("longitude");
			home.setLocationText(name);
		} else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			specName = data.getExtras().getString("name");
			home.setSpecilizationText(specName);
		}
	}

	
	/**
	 * Adapts doctorsArrList to rows. Item ids are simply positions, and each row binds listeners
	 * that look doctors up by position at click time.
	 */
	class DoctorAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return doctorsArrList.size();
		}
		@Override
		public Object getItem(int position) {
			return doctorsArrList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflating and sizing run only for new rows; recycled rows reuse the cached holder
			// from the tag, so every per-doctor value below must be reset on each bind.
			if (convertView == null) {

				holder = new ViewHolder();
				LayoutInflater inf = getActivity().getLayoutInflater();
				convertView = inf.inflate(R.layout.doctors_list_row, parent, false);
				LinearLayout row = (LinearLayout) convertView.findViewById(R.id.row);
				holder.llAdd=(LinearLayout)convertView.findViewById(R.id.llAdd);
				holder.addImage=(ImageView)convertView.findViewById(R.id.ivAdd);
				LinearLayout names= (LinearLayout) convertView.findViewById(R.id.names);
				LinearLayout proceedLay = (LinearLayout) convertView.findViewById(R.id.proceedLay);
				LinearLayout llCallMeBack= (LinearLayout) convertView.findViewById(R.id.llCallMeBAck_docListRow);
				holder.profilePic =(ImageView)convertView.findViewById(R.id.profilePic);
				holder.ProfileView = (ImageView) convertView.findViewById(R.id.profilePicView);
				
				holder.profilePic.getLayoutParams().width = sizes.getSize(170);
				holder.profilePic.getLayoutParams().height = sizes.getSize(200);
				holder.ProfileView.getLayoutParams().width = sizes.getSize(180);
				holder.ProfileView.getLayoutParams().height = sizes.getSize(210);
				
				holder.rating = (RatingBar) convertView.findViewById(R.id.ratingBar1);
				// The minimum height uses the scaled star height, while the layout height uses the
				// drawable's unscaled intrinsic height.
				int h = sizes.getSize(getResources().getDrawable(R.drawable.star_down).getIntrinsicHeight());
						holder.rating.setMinimumHeight(h);
						holder.rating.getLayoutParams().height = getResources().getDrawable(R.drawable.star_down).getIntrinsicHeight();
					
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.sendEnquiry = (ImageView) convertView.findViewById(R.id.sendEnquiry_docListRow);
				holder.callMeBack = (ImageView) convertView.findViewById(R.id.CallMeBAck_docListRow);
				holder.location = (TextView) convertView.findViewById(R.id.address);
				holder.experience = (TextView) convertView.findViewById(R.id.experience);
				holder.fees = (TextView) convertView.findViewById(R.id.fees);
				holder.discountFee = (TextView) convertView.findViewById(R.id.Discountfees);
				holder.distance = (TextView) convertView.findViewById(R.id.distance);
				holder.moreHospital = (TextView) convertView.findViewById(R.id.moreHospital);
				holder.free_for_poor = (TextView) convertView.findViewById(R.id.free_for_poor);
				holder.at_your_home = (TextView) convertView.findViewById(R.id.at_your_home);
				holder.proceed = (TextView) convertView.findViewById(R.id.proceed);
				holder.compare =(TextView) convertView.findViewById(R.id.AddToCompare);
				holder.review = (TextView) convertView.findViewById(R.id.review);

				holder.name.setTypeface(CustomTypeFace.ARIAL);
				holder.location.setTypeface(CustomTypeFace.ARIAL);
				holder.experience.setTypeface(CustomTypeFace.ARIAL);
				holder.fees.setTypeface(CustomTypeFace.ARIAL);
				holder.discountFee.setTypeface(CustomTypeFace.ARIAl_BOLD);
				holder.distance.setTypeface(CustomTypeFace.ARIAL);
				holder.moreHospital.setTypeface(CustomTypeFace.ARIAL);
				holder.free_for_poor.setTypeface(CustomTypeFace.ARIAL);
				holder.at_your_home.setTypeface(CustomTypeFace.ARIAL);
				holder.proceed.setTypeface(CustomTypeFace.ARIAL);
				holder.compare.setTypeface(CustomTypeFace.ARIAL);
				holder.review.setTypeface(CustomTypeFace.ARIAL);
				
				holder.name.setTextSize(sizes.getMediumFontSize());
				holder.location.setTextSize(sizes.getSmallFontSize());
				holder.experience.setTextSize(sizes.getMidleFontSize());
				holder.fees.setTextSize(sizes.getMidleFontSize());
				holder.discountFee.setTextSize(sizes.getMidleFontSize());
				holder.distance.setTextSize(sizes.getMidleFontSize());
				holder.moreHospital.setTextSize(sizes.getMidleFontSize());
				holder.free_for_poor.setTextSize(sizes.getMidleFontSize());
				holder.at_your_home.setTextSize(sizes.getMidleFontSize());
				holder.proceed.setTextSize(sizes.getMidleFontSize());
				holder.compare.setTextSize(sizes.getMidleFontSize());
				holder.review.setTextSize(sizes.getTinyFontSize());
				holder.name.setPadding(0, 0,0,sizes.getSmallPadding()/2);
				holder.location.setPadding(0, sizes.getSmallPadding()/2, 0,sizes.getSmallPadding()/2);
				holder.experience.setPadding(0, sizes.getSmallPadding()/2, 0,sizes.getSmallPadding()/2);
				holder.fees.setPadding(0, sizes.getSmallPadding()/2, 0,sizes.getSmallPadding()/2);
				holder.discountFee.setPadding(0, sizes.getSmallPadding()/2, 0,sizes.getSmallPadding()/2);
				holder.distance.setPadding(sizes.getMediumPadding(), sizes.getSmallPadding()/2, 0,sizes.getSmallPadding()/2);
				holder.moreHospital.setPadding(0, sizes.getSmallPadding()/2, 0,sizes.getSmallPadding()/2);
				holder.free_for_poor.setPadding(0, sizes.getSmallPadding()/2, 0,sizes.getSmallPadding()/2);
				holder.at_your_home.setPadding(0, sizes.getSmallPadding()/2, 0,sizes.getSmallPadding()/2);
				proceedLay.setPadding(0, 0,sizes.getSmallPadding(), sizes.getSmallPadding()/2);
				
				LinearLayout.LayoutParams layParam = (LinearLayout.LayoutParams) row.getLayoutParams();
				layParam.setMargins(sizes.getSmallPadding(), 0, sizes.getSmallPadding(), sizes.getSmallPadding());
					LinearLayout.LayoutParams addParam = (LinearLayout.LayoutParams) holder.llAdd.getLayoutParams();
					addParam.setMargins(sizes.getSmallPadding(), 0, sizes.getSmallPadding(), sizes.getSmallPadding());
				LinearLayout.LayoutParams llCallMeBackParam = (LinearLayout.LayoutParams) llCallMeBack.getLayoutParams();
				llCallMeBackParam.setMargins(sizes.getSmallPadding()/2, 0, sizes.getSmallPadding()/2, sizes.getSmallPadding()/2);	
				names.setPadding(sizes.getPadding() - sizes.getSmallPadding(), 0, 0, 0);
				holder.proceed.setPadding(sizes.getSmallPadding()/2, sizes.getMediumPadding(), sizes.getSmallPadding()/2, sizes.getMediumPadding());
				holder.sendEnquiry.setPadding(sizes.getSmallPadding(), 0, sizes.getMediumPadding(), sizes.getSmallPadding());
				holder.callMeBack.setPadding(sizes.getMediumPadding(), 0, sizes.getSmallPadding(), sizes.getSmallPadding());
				
				LinearLayout.LayoutParams ratParam = (LinearLayout.LayoutParams) holder.rating.getLayoutParams();
				ratParam.setMargins(0, sizes.getSmallPadding(), 0, sizes.getSmallPadding());
				
				holder.review.setPadding(0, 0, 0, sizes.getMediumPadding());
				
				RelativeLayout.LayoutParams imgParam = (RelativeLayout.LayoutParams) holder.profilePic.getLayoutParams();
				imgParam.setMargins(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), 0);
				 
				 convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();

			}
			
			final Doctors doctor = doctorsArrList.get(position);
			// The two banner URLs are rebuilt on every bind; their count bounds which rows show an
			// ad.
			addList = new ArrayList<String>();
			addList.add("http://ads.example/mobile_ad_1_720x200.jpg");
			addList.add("http://ads.example/mobile_ad_2_720x200.jpg");
			
			// An ad banner is shown in every third row while ads remain
			if(position<=addList.size()*3){

				// With two ads, positions 2 and 5 show ads 0 and 1 (position/3). Position 8 fails
				// the outer bound of 6, and position 6 fails the modulo test, so both hide the
				// banner.
				if(position%3==2){
					
					holder.llAdd.setVisibility(View.VISIBLE);
					DeBug.ShowLog("addcount and addListSize in DoctorListing...."+(position/3)+" "+addList.size());
					if(addList.size()>position/3){
					Ion.with(holder.addImage).placeholder(R.drawable.hospital_bg).error(R.drawable.hospital_bg).load(addList.get(position/3));
					}
				}else{
					// Explicitly hidden because a recycled row may still show a banner from an
					// earlier position.
					holder.llAdd.setVisibility(View.GONE);
				}
			}else{
				holder.llAdd.setVisibility(View.GONE);
			}
			
			holder.name.setText(doctor.title+" "+doctor.first_name+" "+doctor.last_name);
			DeBug.ShowLogD("this is before  profilePic DocotorListing...."+doctor.profile_pic);
			// Only values containing "http" are loaded from the network; anything else gets the
			// default picture, which also replaces a recycled row's old image.
			if(doctor.profile_pic.contains("http")){
				DeBug.ShowLogD("this is profilePic DocotorListing...."+doctor.profile_pic);
			Ion.with(holder.profilePic).placeholder(R.drawable.dr_profile_pic).error(R.drawable.dr_profile_pic).load(doctor.profile_pic);}
			else{
			holder.profilePic.setImageResource(R.drawable.dr_profile_pic);
			}
			holder.location.setText(doctor.drAddress);
			holder.experience.setText(doctor.experience+" years exp");
			Log.d("aj", "doctor discount"+doctor.discounted_fee);
			// With a discount, the discounted fee is shown and the regular fee is struck through.
			// For example, fee 500 gives text " 500 " and a span from 1 to 4, covering just "500"
			// without the padding spaces.
			if(doctor.discounted_fee>0){
				holder.discountFee.setText(" "+doctor.discounted_fee);
				StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();
				holder.fees.setText(" "+doctor.consultation_fee+" ",BufferType.SPANNABLE);
			    Spannable spannable=(Spannable)holder.fees.getText();
			    spannable.setSpan(STRIKE_THROUGH_SPAN, 1, (" "+doctor.consultation_fee).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			 
			}
			else{
			// Cleared explicitly so a recycled row doesn't keep another doctor's discount.
			holder.discountFee.setText("");
		    holder.fees.setText(" "+doctor.consultation_fee);
			}
			// Distance comes from the first hospital; with none, the field is blanked.
			if(doctor.hospitals.size()>0){
			holder.distance.setText(" "+doctor.hospitals.get(0).distance+" km");
			}else{
			holder.distance.setText("");
			}
			// For example, total_hospital 3 shows an underlined "+3 more hospitals"; 0 or 1 hides
			// the link.
			if(doctor.total_hospital>1){
			    holder.moreHospital.setVisibility(View.VISIBLE);
			    holder.moreHospital.setText(Html.fromHtml("<html><u>+"+doctor.total_hospital+" more hospitals</u></html>"));
			}else{
				holder.moreHospital.setVisibility(View.GONE);
			}
			holder.review.setText(" "+doctor.reviews+" reviews");
			holder.rating.setRating(doctor.rating);
			
			// Opens DoctorDetail in the container and adds it to the back stack, so Back returns
			// to this retained list. The chosen doctor is also placed in SingleTon alongside the
			// Bundle.
			holder.proceed.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Bundle b = new Bundle();
					b.putString("lat", lat);
					b.putString("lng", lng);
					b.putString("id", "" + doctorsArrList.get(position).doctor_id);
					b.putString("clinic_id", doctorsArrList.get(position).hospitals.size() > 0 ? ""+doctorsArrList.get(position).hospitals.get(0).id : "");
					
					mFragment = new DoctorDetail();
					mFragment.setArguments(b);
					SingleTon.getInstance().doctors = doctorsArrList.get(position);
					ft = getActivity().getSupportFragmentManager().beginTransaction()
							   .replace(R.id.container, mFragment,"DoctorDetail")
					  	       .addToBackStack(null);
						
					ft.commit();
				}
			});
			
			// Both buttons share one listener class, which picks the query type from the id of the
			// view that was clicked.
			holder.sendEnquiry.setOnClickListener(new AskMeListner(doctorsArrList.get(position).doctor_id));
			holder.callMeBack.setOnClickListener(new AskMeListner(doctorsArrList.get(position).doctor_id));
			
			// The photo and the name both open the profile screen for this position.
			holder.profilePic.setOnClickListener(new ProfileListener(position));
			holder.name.setOnClickListener(new ProfileListener(position));
			
			// count and bCompare are fragment fields, so the first and second taps may be on any
			// rows, even the same row twice.
			holder.compare.setOnClickListener(new OnClickListener() {
				
				
			
			@Override
			public void onClick(View v){
				
					// First tap stores the first doctor, second tap adds the second and opens the comparison
					if(count==0){
						Log.d("aj", "count on compare click.."+count);
				        count = 1;	
				        bCompare.putString("nameDr1", doctor.title+" "+doctor.first_name);
				        bCompare.putString("expDr1", ""+doctor.experience);
				        bCompare.putString("fee_consultationdr1", ""+doctor.consultation_fee);
					    bCompare.putString("fee_discountedDr1", doctor.discounted_fee>0 ? ""+doctor.discounted_fee : "");
				        bCompare.putString("distanceDr1", doctor.hospitals.size() > 0 ? doctor.hospitals.get(0).distance+" km" : "");
				        bCompare.putString("ReviewsDr1", " "+doctor.reviews+" reviews");
				        bCompare.putString("profileDr1", ""+doctor.profile_pic);
				        bCompare.putString("qualificationDr1", ""+doctor.degrees);
				        bCompare.putString("servicesDr1", ""+doctor.speciality);
				        bCompare.putString("id1", "" + doctorsArrList.get(position).doctor_id);
				        bCompare.putString("clinic_id1", doctor.hospitals.size() > 0 ? ""+ doctorsArrList.get(position).hospitals.get(0).id : "");
				        bCompare.putString("lat1", lat);
				        bCompare.putString("lng1",lng);
				        // Stored alongside the flattened strings so the compare screen receives
				        // the whole Doctors object.
				        bCompare.putSerializable("doctor1", doctor);
				        new ShowDialog(getActivity()).disPlayDialog(R.string.select_compare, false,false);
					}
					else if(count==1) {
                    	// Resets before building the screen so the next compare tap starts a new
                    	// pair; the same keys are overwritten then.
                    	count = 0;
                    	Log.d("aj", "count on compare click.."+count);
                    	
                    	bCompare.putString("nameDr2", doctor.title+" "+doctor.first_name);
                        bCompare.putString("expDr2", ""+doctor.experience);
                        bCompare.putString("fee_consultationdr2", ""+doctor.consultation_fee);
					    bCompare.putString("fee_discountedDr2", doctor.discounted_fee>0 ? ""+doctor.discounted_fee : "");
				        bCompare.putString("distanceDr2", doctor.hospitals.size() > 0 ? doctor.hospitals.get(0).distance+" km" : "");
				        bCompare.putString("ReviewsDr2", " "+doctor.reviews+" reviews");
                        bCompare.putString("profileDr2", ""+doctor.profile_pic);
                        bCompare.putString("qualificationDr2", ""+doctor.degrees);
                        bCompare.putString("servicesDr2", ""+doctor.speciality);
                        bCompare.putString("id2", "" + doctorsArrList.get(position).doctor_id);
                        bCompare.putString("clinic_id2", doctor.hospitals.size() > 0 ? ""+doctorsArrList.get(position).hospitals.get(0).id : "");
                        bCompare.putString("lat2", lat);
                        bCompare.putString("lng2",lng);
                        bCompare.putSerializable("doctor2", doctor);

				        mFragment = new Compare_2();
					    mFragment.setArguments(bCompare);
					    ft = getActivity().getSupportFragmentManager().beginTransaction()
							   .replace(R.id.container, mFragment,"Compare")
					  	       .addToBackStack(null);
						
					    ft.commit();
					}
				
				
			  }
			}); 
			return convertView;
		}
		
		/**
		 * Cached child views of one row, stored in the row's tag.
		 */
		class ViewHolder {
			
			TextView name,location, experience, fees, discountFee, distance,
					free_for_poor,at_your_home ,proceed,review,moreHospital,compare;
			ImageView sendEnquiry,callMeBack,profilePic,ProfileView,addImage;
			RatingBar rating;
			LinearLayout llAdd;

		}
		
	}
	
	
	/**
	 * Opens AskMeActivity for one doctor: query type 1 for an enquiry, 2 for a call-back request,
	 * both with role 1.
	 */
	class AskMeListner implements OnClickListener {
		int receiver_id;

		public AskMeListner(int receiver_id) {
			this.receiver_id = receiver_id;
		}

		@Override
		public void onClick(View v) {
			// Branches on the clicked view's id, so attaching this listener to any other view does
			// nothing.
			switch (v.getId()) {
			case R.id.sendEnquiry_docListRow:
				startActivity(new Intent(getActivity(), AskMeActivity.class)
						.putExtra("receiver_id", receiver_id).putExtra(
								"queryType", 1).putExtra("roleID", 1));
				break;
			case R.id.CallMeBAck_docListRow:
				startActivity(new Intent(getActivity(), AskMeActivity.class)
						.putExtra("receiver_id", receiver_id).putExtra(
								"queryType", 2).putExtra("roleID", 1));
				break;

			default:
				break;
			}

		}
	}
	
	/**
	 * Captures a row position and, when clicked, copies that doctor's fields from doctorsArrList
	 * into the arguments of a new DrProfile, then adds the change to the back stack.
	 */
	class ProfileListener implements OnClickListener{
		int position;
		public ProfileListener(int pos){
			this.position = pos;
		}
		
        @Override
        public void onClick(View view) {
        	
        					
            Bundle b = new Bundle();
            b.putString("lat", lat);
            b.putString("lng", lng);
            b.putString("dr_title",""+doctorsArrList.get(position).title);
            b.putDouble("dr_lat",  doctorsArrList.get(position).latitude);
            b.putDouble("dr_long", doctorsArrList.get(position).longitude);
            b.putString("dr_firstName",""+doctorsArrList.get(position).first_name);
            b.putString("dr_lastName",""+doctorsArrList.get(position).last_name);
            b.putString("dr_degree",""+doctorsArrList.get(position).degrees);
            b.putString("speciality",""+doctorsArrList.get(position).speciality);
            b.putString("exp",""+doctorsArrList.get(position).experience);
            b.putString("clinic_address",""+doctorsArrList.get(position).drAddress);
            // The clinic name and id come from the first hospital, or are empty strings when the
            // doctor lists none.
            b.putString("clinic_name", doctorsArrList.get(position).hospitals.size() > 0 ? ""+doctorsArrList.get(position).hospitals.get(0).name : "");
            b.putString("consultation_fee", ""+doctorsArrList.get(position).consultation_fee);
            // Passed as "0" when there is no discount, unlike the compare Bundle, which uses an
            // empty string.
            b.putString("discounted_fee",  ""+doctorsArrList.get(position).discounted_fee);
            b.putString("id", "" + doctorsArrList.get(position).doctor_id);
			b.putString("clinic_id", doctorsArrList.get(position).hospitals.size() > 0 ? ""+ doctorsArrList.get(position).hospitals.get(0).id : "");
			DeBug.ShowLog("clinic id in doctorListing..."+b.getString("clinic_id"));
            mFragment = new DrProfile();
            mFragment.setArguments(b);
            ft = getActivity().getSupportFragmentManager().beginTransaction()
			   .replace(R.id.container, mFragment,"DrProfile")
	  	       .addToBackStack(null);
            ft.commit();

        }

		
}
}
