/*
 * Lists hospitals and clinics near a location for a chosen speciality, fetched from a search
 * service and shown in a list whose rows open detail, profile or enquiry screens. onCreate reads
 * lat, lng, speciality and name from the fragment arguments, and onCreateView wires the host
 * activity's search and speciality buttons before calling setGUI. setGUI fetches through
 * getHosiptal only on the first view build after onCreate; a view rebuilt after back navigation
 * rebinds the cached hospitalArrList with a new HospitalAdapter. getHosiptal parses the reply into
 * hospitalArrList, updates the count and location labels and sets the adapter. onActivityResult
 * replaces the location or speciality, which the next search tap then uses.
 */
package listing;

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
import com.koushikdutta.ion.builder.Builders;

import dataclasses.ListingData;
import dataclasses.SingleTon;

import details.HospitalDetail;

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

import profile.HospitalProfile;

import utils.DeBug;

public class HospitalsClinicsListing extends Fragment {

	TextView selectedTab, no_of_founds, location;
	ListView hospitalList;
	/**
	 * Null until a load succeeds; each successful search replaces it as a whole, and
	 * HospitalAdapter and the row listeners read it by position.
	 */
	ArrayList<ListingData> hospitalArrList;
	/**
	 * Set from the reply's totalPage and totalRecord; totalRecords feeds the found count, so a
	 * rebuilt view shows the last count and a fresh one shows 0.
	 */
	int totalPages = 0, totalRecords = 0;
	FragmentTransaction ft;
	Fragment mFragment;
	FontSizes sizes;
	HomeScreenActivity home;
	CustomTypeFace typeFace;
	/**
	 * True only between onCreate and the first fetch; setGUI uses it to tell a first view build
	 * from one rebuilt after returning from the back stack.
	 */
	boolean isOnCreate = false;
	/**
	 * Search inputs, taken first from the arguments and later replaced by onActivityResult; a
	 * changed value takes effect on the next search tap, not at once.
	 */
	String lat = "", lng = "", name = "", specName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sizes = new FontSizes(getResources().getDisplayMetrics());
		typeFace = new CustomTypeFace(getActivity());
		isOnCreate = true;
		// The arguments must be present; specName must also be non-null, because getHosiptal calls
		// replace on it.
		lat = getArguments().getString("lat");
		lng = getArguments().getString("lng");
		specName = getArguments().getString("speciality");
		name = getArguments().getString("name");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_searched_listing, null);
		home = (HomeScreenActivity) getActivity();
		// The host activity's shared toolbar controls are set up for this screen: contact hidden,
		// search shown, and their click listeners replaced each time the view is built.
		home.setContactVisiblity(false);
		home.setSearchVisiblity(true);
		home.searchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A search tap re-runs the query with the current lat, lng and speciality,
				// including any values set by onActivityResult.
				if (new Connectivity(getActivity()).isNetworkAvailable())
					getHosiptal(hospitalList);
				else
					new ShowDialog(getActivity()).disPlayDialog(R.string.internet, false, false);
			}
		});

		home.doctorType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Request code 101 is the code onActivityResult matches to read back the chosen
				// speciality; role_id 2 is also the role sent in the search query.
				startActivityForResult(new Intent(getActivity(),
						SelectLocatonSpecialization.class).putExtra("role_id", 2), 101);
			}
		});

		setGUI(v);
		return v;
	}

	void setGUI(View v) {
		// This local named home shadows the activity field of the same name inside setGUI; here it
		// is the breadcrumb label.
		TextView home = (TextView) v.findViewById(R.id.home);
		selectedTab = (TextView) v.findViewById(R.id.selectedTab);
		location = (TextView) v.findViewById(R.id.location);
		TextView found = (TextView) v.findViewById(R.id.found);
		no_of_founds = (TextView) v.findViewById(R.id.no_of_founds);
		TextView for_you = (TextView) v.findViewById(R.id.for_you);

		selectedTab.setText("Hospitals/Clinics");
		location.setText(" ");
		for_you.setText("Hospitals/Clinics for you");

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

		hospitalList = (ListView) v.findViewById(R.id.doctorList);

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

		no_of_founds.setText("" + totalRecords);

		// popBackStack only queues a pop, so the count stays fixed during the loop and one pop is
		// queued per entry, unwinding to the root screen.
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (getActivity().getSupportFragmentManager()
						.getBackStackEntryCount() > 0) {
					FragmentManager fm = getActivity().getSupportFragmentManager();

					for (int i = 0; i < fm.getBackStackEntryCount(); i++)
						fm.popBackStack();
				}
			}
		});

		selectedTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pops only the top entry, and does so synchronously.
				if (getActivity().getSupportFragmentManager()
						.getBackStackEntryCount() > 0)
					getActivity().getSupportFragmentManager()
							.popBackStackImmediate();
			}
		});

		// The first build after onCreate fetches from the network; a view rebuilt after back
		// navigation reuses hospitalArrList with a fresh adapter and sends no request.
		if (isOnCreate) {
			if (new Connectivity(getActivity()).isNetworkAvailable())
				getHosiptal(hospitalList);
			else 
				new ShowDialog(getActivity()).disPlayDialog(R.string.internet, false, false);
		} else
			hospitalList.setAdapter(new HospitalAdapter());
	}

	void getHosiptal(final ListView hospitalList) {
		// Only spaces are escaped for the query string, e.g. "Eye Care" becomes "Eye%20Care";
		// other characters, lat and lng are sent as given.
		String specNew = specName.replace(" ", "%20");

		// Cleared before the request, so later view rebuilds reuse the stored list instead of
		// fetching again, even if this request fails.
		isOnCreate = false;
		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dialog is a quarter of the screen wide, e.g. 270 px on a 1080 px display; it cannot
		// be cancelled, so the user waits until the callback cancels it.
		dialog.getWindow().getAttributes().width = getResources()
				.getDisplayMetrics().widthPixels / 4;
		dialog.setCancelable(false);
		dialog.show();
		// Asks for up to 100 results for role 2 near lat and lng; after 20000 ms (20 s) the
		// request gives up and the callback receives an exception.
		Ion.with(getActivity()).load("https://www.medlisting.example/rest_users/search?role_id=2&latitude=" + lat + "&longitude=" + lng + "&speciality=" + specNew + "&limit=100")
				.setTimeout(20000)
				.asString()
				.setCallback(new FutureCallback<String>() {
					@Override
					public void onCompleted(Exception e, String result) {
						// Cancelled before anything else, so it closes on every outcome, including
						// the parse failures caught below.
						dialog.cancel();
						try {
							JSONObject object = new JSONObject(result)
									.getJSONObject("response");
							Log.e("@@@@@@@@@@@@", "" + result);
							// The list is replaced wholesale and the adapter is set only after
							// every row parses. A single row missing a key throws JSONException,
							// which discards the rows parsed so far and leaves the old list on
							// screen. A reply with its error flag set shows the error dialog.
							if (e == null && !object.getBoolean("error")) {
								JSONObject listObj = object.getJSONObject("result");
								JSONArray jsArr = listObj.getJSONArray("List");
								ArrayList<ListingData> rows = new ArrayList<ListingData>();
								for (int i = 0; i < jsArr.length(); i++) {
									JSONObject dsObj = jsArr.getJSONObject(i);
									ListingData data = new ListingData();
									// Each key is read with a strict getter, so every key must be
									// present and convertible; hospital_latitude and
									// hospital_longitude go into the diagnosis_* fields that
									// ProfileListener passes on.
									data.id = dsObj.getInt("hospital_id");
									data.role_id = dsObj.getInt("role_id");
									data.twentyfour_hrs_service = dsObj
											.getInt("twentyfour_hrs_service");
									data.distance = dsObj.getString("distance");
									data.registration_no = dsObj.getString("registration_no");
									data.brand_name = dsObj.getString("brand_name");
									data.address = dsObj.getString("address");
									data.phone = dsObj.getString("phone");
									data.website_url = dsObj.getString("website_url");
									data.diagnosis_latitude = dsObj.getDouble("hospital_latitude");
									data.diagnosis_longitude = dsObj.getDouble("hospital_longitude");
									data.user_latitude = dsObj.getDouble("user_latitude");
									data.user_longitude = dsObj.getDouble("user_longitude");
									data.reviews = dsObj.getInt("reviews");
									data.ratings = dsObj.getLong("ratings");
									data.hours_of_operations = dsObj.getString("hours_of_operations");
									data.inpatitent_facility = dsObj.getInt("inpatitent_facility");
									data.profile_pic = dsObj.getString("profile_pic");
									JSONArray relPicArr = dsObj.getJSONArray("related_images");
									// The array is sized from the reply, so an empty
									// related_images gives a zero-length array, not null.
									data.relatedImages = new String[relPicArr.length()];
									for (int j = 0; j < relPicArr.length(); j++)
										data.relatedImages[j] = relPicArr
												.getString(j);
									rows.add(data);
								}
								hospitalArrList = rows;
								totalPages = listObj.getInt("totalPage");
								totalRecords = listObj.getInt("totalRecord");
								no_of_founds.setText("" + totalRecords);
								location.setText(name);
								// A new adapter is set instead of notifying the old one, since
								// getCount and getView read hospitalArrList directly.
								hospitalList
										.setAdapter(new HospitalAdapter());
							} else
								new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
						} catch (JSONException e1) {
							// JSON errors only print a stack trace and show no dialog; any other
							// exception shows the generic error dialog.
							e1.printStackTrace();
						} catch (Exception e2) {
							new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
						}
					}
				});
	}

	/**
	 * One listener type serves both row buttons and picks the request by the clicked view's id:
	 * enquiry sends queryType 1, call back sends queryType 2, and both send roleID 2 with the
	 * row's hospital id.
	 */
	class AskMeListner implements View.OnClickListener {
		int receiver_id;

		public AskMeListner(int receiver_id) {
			this.receiver_id = receiver_id;
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.sendEnquiry_hopital_list_row:
				startActivity(new Intent(getActivity(), AskMeActivity.class)
						.putExtra("receiver_id", receiver_id)
						.putExtra("queryType", 1).putExtra("roleID", 2));
				break;
			case R.id.callMeBack_hopital_list_row:
				startActivity(new Intent(getActivity(), AskMeActivity.class)
						.putExtra("receiver_id", receiver_id)
						.putExtra("queryType", 2).putExtra("roleID", 2));
				break;
			}
		}

	}

	class HospitalAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// list stays null when the first load failed
			return hospitalArrList == null ? 0 : hospitalArrList.size();
		}

		@Override
		public Object getItem(int position) {
			return hospitalArrList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflation and the font, size, padding and margin setup run only for a new row; a
			// recycled row reuses the holder from its tag and only gets its data rebound below.
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inf = getActivity().getLayoutInflater();
				convertView = inf.inflate(R.layout.hospitals_list_row, parent, false);
				LinearLayout row = (LinearLayout) convertView.findViewById(R.id.row);
				LinearLayout names = (LinearLayout) convertView.findViewById(R.id.names);
				LinearLayout proceedLay = (LinearLayout) convertView.findViewById(R.id.proceedLay);
				holder.addressIcon = (ImageView) convertView.findViewById(R.id.addressIcon);
				holder.profilePic = (ImageView) convertView.findViewById(R.id.profilePic);
				holder.profileView=(ImageView)convertView.findViewById(R.id.profilePicView);
				holder.profilePic.getLayoutParams().width = sizes.getSize(160);
				holder.profilePic.getLayoutParams().height = sizes.getSize(175);
				holder.profileView.getLayoutParams().width = sizes.getSize(170);
				holder.profileView.getLayoutParams().height = sizes.getSize(185);
				holder.rating = (RatingBar) convertView.findViewById(R.id.ratingBar1);
				int h = sizes.getSize(getResources().getDrawable(R.drawable.review_icon1_active).getIntrinsicHeight());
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
				holder.distance.setPadding(sizes.getMediumPadding(),
						sizes.getSmallPadding(), 0, sizes.getSmallPadding());
				holder.sendEnquiry.setPadding(sizes.getSmallPadding(),
						sizes.getSmallPadding(), sizes.getMediumPadding(),
						sizes.getSmallPadding());
				holder.callMeBack.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());
				proceedLay.setPadding(0, 0, sizes.getMediumPadding(), sizes.getSmallPadding()/2);

				LinearLayout.LayoutParams layParam = (LinearLayout.LayoutParams) row.getLayoutParams();
				layParam.setMargins(sizes.getMediumPadding(), 0,sizes.getMediumPadding(), sizes.getMediumPadding());
				names.setPadding(sizes.getPadding()-sizes.getSmallPadding(), 0,0, 0);
				holder.proceed.setPadding(sizes.getPadding(),sizes.getMediumPadding(),sizes.getPadding(),sizes.getMediumPadding());

				LinearLayout.LayoutParams ratParam = (LinearLayout.LayoutParams) holder.rating.getLayoutParams();
				ratParam.setMargins(0, sizes.getSmallPadding(), 0, sizes.getSmallPadding());

				holder.review.setPadding(0,0,0,sizes.getMediumPadding());

				RelativeLayout.LayoutParams imgParam = (RelativeLayout.LayoutParams) holder.profilePic.getLayoutParams();
				imgParam.setMargins(sizes.getMediumPadding(), sizes.getMediumPadding(),sizes.getMediumPadding(),0);

				RelativeLayout.LayoutParams imgParam1 = (RelativeLayout.LayoutParams) holder.profileView.getLayoutParams();
				imgParam1.setMargins(sizes.getMediumPadding(), sizes.getMediumPadding(),sizes.getMediumPadding(),0);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			// Everything below runs on every bind, listeners included, so a recycled row always
			// acts on the hospital at its current position.
			final ListingData data = hospitalArrList.get(position);
			holder.name.setText(data.brand_name);
			holder.address.setText(data.address);
			// For example, distance "2.5" shows " 2.5 Km" and 12 reviews shows "12 reviews".
			holder.distance.setText(" " + data.distance + " Km");
			holder.review.setText(data.reviews + " reviews");
			holder.rating.setRating(data.ratings);
			// A picture is loaded only when the value contains "http"; otherwise the row shows the
			// placeholder, so a recycled row never keeps another hospital's picture.
			if (data.profile_pic.contains("http")) {
				DeBug.ShowLog("this is hospital listing ....hosPic:"
						+ data.profile_pic);
				Ion.with(holder.profilePic)
						.placeholder(R.drawable.hospital_listing_pic)
						.error(R.drawable.hospital_listing_pic)
						.load(data.profile_pic);
			} else
				holder.profilePic.setImageResource(R.drawable.hospital_listing_pic);
			holder.proceed.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Shares the full row through the singleton and also passes hospital_id, with
					// role_id 4, as arguments to the detail fragment.
					SingleTon.getInstance().commanData = hospitalArrList.get(position);

					mFragment = new HospitalDetail();
					Bundle args = new Bundle();
					args.putInt("role_id", 4);
					args.putInt("hospital_id", data.id);
					mFragment.setArguments(args);

					// replace with addToBackStack destroys this fragment's view; pressing back
					// rebuilds it through onCreateView, which takes the branch in setGUI that does
					// not fetch.
					ft = getActivity()
							.getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.container, mFragment,
									"HospitalDetail").addToBackStack(null);
					ft.commit();
				}
			});
			holder.sendEnquiry.setOnClickListener(new AskMeListner(data.id));
			holder.callMeBack.setOnClickListener(new AskMeListner(data.id));

			// The picture and the name both open the profile screen with the same row data.
			holder.profilePic.setOnClickListener(new ProfileListener(data));
			holder.name.setOnClickListener(new ProfileListener(data));
			return convertView;
		}

		/**
		 * Keeps the row's child views in the convertView tag, so binding a recycled row skips
		 * findViewById.
		 */
		class ViewHolder {
			TextView name, distance, proceed, review, address;
			ImageView addressIcon, profilePic,profileView, sendEnquiry, callMeBack;
			RatingBar rating;
		}
	}

	/**
	 * Keeps the row's data object from bind time and sends its id, name, address and coordinates
	 * to HospitalProfile, which opens on the back stack like the detail screen.
	 */
	class ProfileListener implements View.OnClickListener {
		ListingData data;

		public ProfileListener(ListingData data) {
			this.data = data;
		}

		@Override
		public void onClick(View v) {
			mFragment = new HospitalProfile();
			Bundle b = new Bundle();
			b.putInt("hospital_id", data.id);
			b.putString("hospital_address", data.address);
			b.putString("hospital_name", data.brand_name);
			b.putDouble("hospital_lat", data.diagnosis_latitude);
			b.putDouble("hospital_long", data.diagnosis_longitude);
			mFragment.setArguments(b);
			ft = getActivity().getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, mFragment, "HospitalProfile")
					.addToBackStack(null);
			ft.commit();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 replaces name, latitude and longitude and the activity's location label; code
		// 101 replaces the speciality and its label. Neither starts a search, and any result other
		// than RESULT_OK leaves the values unchanged.
		if (requestCode == 100 && resultCode == getActivity().RESULT_OK) {
			name = data.getExtras().getString("name");
			lat = data.getExtras().getString("latitude");
			lng = data.getExtras().getString("longitude");
			home.setLocationText(name);
		} else if (requestCode == 101 && resultCode == getActivity().RESULT_OK) {
			specName = data.getExtras().getString("name");
			home.setSpecilizationText(specName);
		}
	}
}
