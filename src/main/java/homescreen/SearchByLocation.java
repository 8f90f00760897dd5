/*
 * Shows a grid of specialities for one section picked by the "role_id" argument, finds the user's
 * location, and opens the matching listing fragment for the tapped speciality. onCreateView calls
 * setGUI to build the grid, then reuses HomeSelection's fix or asks LocationManager for one; a fix
 * goes to getAddress, which turns it into address text and fills name, lat and lng. Tapping the
 * location or speciality field starts SelectLocatonSpecialization with request code 100 or 101,
 * and onActivityResult stores what comes back. searchByRoleId needs a non-empty name and a
 * network, and passes name, lat, lng and specName to the listing it opens. Tapping the city field
 * fetches a city list from the server, stores the chosen id in the static cityId and goes on to
 * location selection.
 */
package homescreen;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevio.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import dialog.ShowDialog;

import entity.CityNstate;
import entity.Connectivity;
import entity.GetLocation;
import entity.SelectLocatonSpecialization;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import listing.ChemistStoreListing;
import listing.DiagnosticCentersListing;
import listing.DoctorsListing;
import listing.FitnessListing;
import listing.HospitalsClinicsListing;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.DeBug;

public class SearchByLocation extends Fragment implements View.OnClickListener {
	private int role_id;
	GridView gridView;
	GridView grid;
	/**
	 * Each label array runs in parallel with the imageId array of the same section: CustomGrid
	 * shows label i with image i and takes its count from the label array. An image array shorter
	 * than its labels would throw when that cell is drawn. The label text itself is what reaches
	 * the listing as "speciality".
	 */
	String[] webDoctors = { "Ayurveda",  "Cardiologist", "Dentist", "Dermatologist", "Gastro", "Surgery",
			"Gynaecologist", "Home Visit Doc", "Homeopathy", "Neurologist", "Psychartrist", "Veterinary" };
	String[] webDiagnostic = { "MRI", "Ultrasound", "Blood Test", "X-Ray","CT Scan",  "Radiology", "OPG", "Pathology",
			"Physiotherapy" };
	String[] webChemist = { "Homeopath", "Allopath" , "Ayurveda", "Pet Shop", "Generic Drugs", "Medical Equi..",
			"Optical Shop", "Food Suppli..", "Hearing Aid" };
	String[] webHospitals = { "Eye", "Dental", "Maternity" , "Homeopathy", "Ayurveda", "Cancer",
			"IVF Clinic", "Hair Transplant", "Fitness Centre", "Sport Injury" , "Pet Clinic", "Skin Care", "Breast Care",
			"Beauty Clinic", "Physiotherapy" , "Yoga", "Cosmetic Sur.." };

	String[] webFitness = { "Beauty Clinics" , "Botox", "Cosmetic Trmnt" , "Dietitian",
			"Fitness Center", "Gym", "Hair Treatment", "Liposuction", "Plastic Surgery", "Spa",
			"Weight Mgmt" , "Yoga" };

	int[] imageIdFitness = { R.drawable.beauty_clinics  , R.drawable.botox , R.drawable.cosmetic_treatment, R.drawable.dietitian, R.drawable.fitness_center , 
			R.drawable.gym , R.drawable.hair_treat , R.drawable.liposuction , R.drawable.plastic_surgery  , R.drawable.spa, R.drawable.weight_management, R.drawable.yoga
	};
	int[] imageIdHospital = { R.drawable.eye_hospital , R.drawable.dental_clinic , R.drawable.maternity  , R.drawable.homeopathy_clinic, R.drawable.ayurveda_clinic , 
			R.drawable.cancer_hospital , R.drawable.ivr , R.drawable.hair_transplant , R.drawable.fitness_center  , R.drawable.sports_injury_center, 
			R.drawable.pet_clinic, R.drawable.skin_care_clinic, R.drawable.breast_care_clinic, R.drawable.beauty_clinic , R.drawable.physiotheraphy_clinic, 
			R.drawable.yoga_center, R.drawable.cosmetic_surgery
	};

	int[] imageIdChemist = { R.drawable.homeopathy_clinic, R.drawable.allopath , R.drawable.ayurvedic_chemist , R.drawable.pet_shop, R.drawable.generic_drugs , 
			R.drawable.medical_equipments , R.drawable.optical_shop , R.drawable.food_supplement , R.drawable.hearing_aid  
	};

	int[] imageIdDoctors = {  R.drawable.ayurveda , R.drawable.cardiologist ,
			R.drawable.dentist , R.drawable.dermatologist , R.drawable.gastroenterologist,
			R.drawable.general_surgery , R.drawable.gynaecologist , R.drawable.home_visit_doc , R.drawable.homeopathy , R.drawable.neurologist ,R.drawable.psychartrist, R.drawable.veterinary_doc
	};

	int[] imageIdDiagnostic = { R.drawable.mri , R.drawable.ultrasound , R.drawable.blood_test, R.drawable.x_ray,
			R.drawable.ct_scan, R.drawable.radiology , R.drawable.opg, R.drawable.pathology, R.drawable.physiotheraphy};

	MyLocationListener mLocationListener;
	LocationManager mLocationManager;
	SharedPreferences myPreferences;
	/**
	 * Only gps_enabled decides which provider onCreateView polls; network_enabled is read but not
	 * used here.
	 */
	boolean gps_enabled = false;
	boolean network_enabled = false;
	TextView location, city, doctors_hospitals,verticalName;
	Fragment mFragment;
	CustomTypeFace typeFace;
	FontSizes sizes;
	FragmentTransaction ft;
	/**
	 * Static, so every instance shares it. It is set from a last known location or from
	 * MyLocationListener, and getAddress reads it only when HomeSelection.currentLoc is null.
	 */
	public static Location currentLoc = null;
	public static String myaddress="";
	Dialog dialog; 
	/**
	 * name holds the chosen address text, and searchByRoleId refuses to search while it is empty;
	 * lat and lng are kept as strings because they are passed on as bundle strings.
	 */
	String id = "", lat = "", lng = "", name = "", specName = "";
	/**
	 * Starts at "1" and is replaced when a city is picked in getCityList; it is static so other
	 * classes can read the current choice.
	 */
	public static String cityId = "1";
	Dialog selDialog;
	ArrayList<CityNstate> cityList;
	HomeScreenActivity home;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setGUI reads these sizes and the typeface, so they must exist before the view is built.
		sizes = new FontSizes(getResources().getDisplayMetrics());
		typeFace = new CustomTypeFace(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search_by_location_test, null);
		// Casting to HomeScreenActivity throws ClassCastException if this fragment is hosted by
		// any other activity.
		home = (HomeScreenActivity) getActivity();
		home.setContactVisiblity(true);
		home.setSearchVisiblity(false);
		// setGUI must run before the location code below, because that code writes into the
		// location TextView it finds.
		setGUI(view);
		myPreferences = getActivity().getSharedPreferences("myshare", Activity.MODE_PRIVATE);
		
		try {
			// With a fix already held by HomeSelection no listener is registered, so
			// mLocationManager stays null and onDestroyView skips removeUpdates. Reverse lookup
			// runs only when no address text came with that fix.
			if (HomeSelection.currentLoc != null) {
				lat = HomeSelection.currentLoc.getLatitude() + "";
				lng = HomeSelection.currentLoc.getLongitude() + "";
				name = HomeSelection.myaddress;
				location.setText(HomeSelection.myaddress);
				if(HomeSelection.myaddress.length()<=0)
				{
					getAddress();
				}

			} else {
				// No shared fix exists, so one is requested here: network updates first, then a
				// 500 ms request on GPS when it is on, else on the network provider.
				mLocationManager = (LocationManager) getActivity().getSystemService(
						Context.LOCATION_SERVICE);
				mLocationListener = new MyLocationListener();
				mLocationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 0, 0, mLocationListener);
				gps_enabled = mLocationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER);
				network_enabled = mLocationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER);




				myPreferences = getActivity().getSharedPreferences("myshare", Activity.MODE_PRIVATE);

				if (gps_enabled ) {
					mLocationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER, 500, 0,
							mLocationListener);
					// getLastKnownLocation may return null; the address then waits until
					// MyLocationListener gets a fix.
					currentLoc = mLocationManager
							.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					if(currentLoc != null)
					{

						getAddress();
					}
				} else {
					mLocationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, 500, 0,
							mLocationListener);
					currentLoc = mLocationManager
							.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					if(currentLoc != null)
					{
						getAddress();
					}
				}
			}
		} catch (Exception e) {
			System.err.println(e);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		// onCreateView registers the listener again when the view comes back.
		if (mLocationManager != null)
			mLocationManager.removeUpdates(mLocationListener);
		super.onDestroyView();
	}

	void setGUI(View view) {
		String verticalNameContent = " ";
		gridView = (GridView) view.findViewById(R.id.gridView);
		// getInt returns 0 when "role_id" is absent; no branch matches 0, so the grid gets no
		// adapter and the heading stays " ".
		role_id = getArguments().getInt("role_id");
		if (role_id == 1) { //1 for doctors
			gridView.setAdapter(new CustomGrid(getActivity().getApplicationContext(),
					webDoctors, imageIdDoctors));
			verticalNameContent = "Doctors....";
		}
		else 	if (role_id == 2) { //2 for hospital
			gridView.setAdapter(new CustomGrid(getActivity().getApplicationContext(),
					webHospitals, imageIdHospital)); 
			verticalNameContent = "Hospitals....";
		} else 	if (role_id == 4) { //4 for diagnostic
			gridView.setAdapter(new CustomGrid(getActivity().getApplicationContext(),
					webDiagnostic, imageIdDiagnostic));
			verticalNameContent = "Diagnostic Centres....";
		}  else 	if (role_id == 3) { //3 for chemist
			gridView.setAdapter(new CustomGrid(getActivity().getApplicationContext(),
					webChemist, imageIdChemist)); 
			verticalNameContent = "Chemists....";
		} else 	if (role_id == 5) { //5 for fitness
			gridView.setAdapter(new CustomGrid(getActivity().getApplicationContext(),
					webFitness, imageIdFitness)); 
			verticalNameContent = "Fitness Centres....";
		}  
		location = (TextView) view.findViewById(R.id.location);
		city = (TextView) view.findViewById(R.id.city);
		// The label starts as the fixed text, whatever cityId currently holds.
		city.setText("Delhi/Ncr");
		city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getCityList(v);
			}
		});
		doctors_hospitals = (TextView) view.findViewById(R.id.doctors_hospitals);
		verticalName = (TextView) view.findViewById(R.id.tvVerticalName);
		// Both fields are empty on a new instance; when the view is rebuilt for an instance that
		// already has them, the previous choices are shown again.
		if (name.length() > 0 && specName.length() > 0) {
			location.setText(name);
			doctors_hospitals.setText(specName);
		} 
		location.setTypeface(CustomTypeFace.ARIAL);
		city.setTypeface(CustomTypeFace.ARIAL);
		doctors_hospitals.setTypeface(CustomTypeFace.ARIAL);
		verticalName.setTypeface(CustomTypeFace.ARIAL);
		location.setTextSize(sizes.getSmallFontSize());
		city.setTextSize(sizes.getSmallFontSize());
		doctors_hospitals.setTextSize(sizes.getSmallFontSize());
		location.setPadding(sizes.getMediumPadding(), 0, sizes.getMediumPadding(), 0);
		doctors_hospitals.setPadding(sizes.getMediumPadding(), 0, sizes.getMediumPadding(), 0);
		verticalName.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		verticalName.setTextSize(sizes.getMediumFontSize());
		verticalName.setText(verticalNameContent);
		// Both fields go to this fragment's onClick, which picks the request by view id.
		location.setOnClickListener(this);
		doctors_hospitals.setOnClickListener(this);
	}
	/**
	 * Shows a non-cancelable loader, fetches the city list with a 20 s timeout, and in the
	 * callback closes the loader and parses the response. The reply needs a "response" object with
	 * "error", "message" and a "result" array of items with "id" and "city_name". A server error
	 * shows its message, and an empty list shows a notice. Otherwise a selection dialog opens.
	 */
	void getCityList(final View v) {
		final ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().width = getResources()
				.getDisplayMetrics().widthPixels / 4;
		dialog.setCancelable(false);
		dialog.show();
		Builders.Any.B ion = Ion.with(this).load(
				"http://www.healthdirectory.example/rest_locations/citylist");
		ion.setTimeout(20000);
		ion.asString().setCallback(new FutureCallback<String>() {

			@Override
			public void onCompleted(Exception exception, String result) {
				dialog.cancel();
				v.setClickable(true);
				try {
					JSONObject object = new JSONObject(result)
					.getJSONObject("response");
					Log.e("@@@@@@@@@@@@", result+"");
					if (exception != null) {
						new ShowDialog(getActivity()).disPlayDialog(
								R.string.error, false, false);
					} else {
						if (object.getBoolean("error")) {
							new ShowDialog(getActivity()).disPlayDialog(
									object.getString("message"), false, false);
						} else {
							// The list is rebuilt on each call, so it always holds only the latest
							// server reply.
							cityList = new ArrayList<CityNstate>();
							JSONArray array = object.getJSONArray("result");
							if (array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									CityNstate data = new CityNstate();
									JSONObject obj = array.getJSONObject(i);
									data.id = obj.getString("id");
									data.name = obj.getString("city_name");
									cityList.add(data);
								}
							}
							if (cityList.size() > 0) {
								// Each city becomes a map with "name" and "id" keys, the shape
								// passed to selectValueList; the click handler reads the id back
								// by list position.
								final ArrayList<HashMap<String, String>> cities = new ArrayList<HashMap<String, String>>();

								Log.d("aj", "selectedSchedule in dateLay");
								for (int i = 0; i < cityList.size(); i++) {
									HashMap<String, String> hash = new HashMap<String, String>();
									hash.put("name", cityList.get(i).name);
									hash.put("id", cityList.get(i).id);
									cities.add(hash);
								}
								selDialog = new ShowDialog(getActivity())
								.selectValueList("Select City", cities);
								selDialog.show();
								ListView list = (ListView) selDialog
										.findViewById(R.id.listView_selectDiaListView);
								AdapterView.OnItemClickListener item = new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long rowId) {
										// Picking a city stores its id, starts location selection
										// with request code 100, the same request the location
										// field uses, and shows the city's name in the city label.
										selDialog.dismiss();
										cityId = cities.get(position).get("id");
										getActivity()
										.startActivityForResult(
												new Intent(
														getActivity(),
														SelectLocatonSpecialization.class)
												.putExtra(
														"location",
														""),
														100);
										Log.d("check", "city id is"
												+ cityId);

										city.setText(cities.get(position).get(
												"name"));

									}
								};
								list.setOnItemClickListener(item);
							} else {
								new ShowDialog(getActivity()).disPlayDialog(
										"there is no city available in the list",
										false, false);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
					new ShowDialog(getActivity()).disPlayDialog(R.string.error,
							false, false);
				}
			}
		});
	}

	/**
	 * Adapter over a parallel pair of label and image arrays. getItem and getItemId return
	 * placeholders, so clicks are not handled through the GridView; each cell's image carries its
	 * own listener.
	 */
	public class CustomGrid extends BaseAdapter {
		private Context mContext;
		private final String[] web;
		private final int[] Imageid;

		public CustomGrid(Context c, String[] web, int[] Imageid) {
			mContext = c;
			this.Imageid = Imageid;
			this.web = web;
		}

		@Override
		public int getCount() {
			return web.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View grid;
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Recycled cells are reused as they are; only new cells are inflated from grid_single,
			// and the View created first is replaced at once.
			if (convertView == null) {
				grid = new View(mContext);
				grid = inflater.inflate(R.layout.grid_single, null);
			} else {
				grid = convertView;
			}
			TextView textView = (TextView) grid.findViewById(R.id.tvTest);
			textView.setTypeface(typeFace.ARIAL);
			textView.setTextSize(10);
			ImageView imageView = (ImageView) grid.findViewById(R.id.ivTest);
			textView.setText(web[position]);
			// specName is also written while cells are drawn, so until a tap or an activity result
			// sets it, it holds the label of the last cell drawn.
			specName = web[position];
			imageView.setImageResource(Imageid[position]);
			// A new listener is bound on every call and captures this call's position, so a
			// recycled cell searches with the label it now shows. A tap goes straight to
			// searchByRoleId without opening SelectLocatonSpecialization.
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					specName = web[position];
					searchByRoleId();

				}
			});

			return grid;
		}
	}

	/**
	 * Stores the first non-null fix in currentLoc, stops updates for this listener and looks up the
	 * fix's address.
	 */
	public class MyLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {


			// removeUpdates drops every request made with this listener, both the network and GPS
			// ones, so after this fix only an enable or status callback registers it again.
			if (location != null) {
				currentLoc = location;
				mLocationManager.removeUpdates(mLocationListener);
				getAddress();

			}
			else if (location == null) {

				// fall back to the last known location of any enabled provider
				List<String> providers = mLocationManager.getProviders(true);
				// Providers are tried from the last one in the list to the first, and the first
				// non-null last known location wins; getBestProvider is used only in the log line.
				for(int i = providers.size()-1; i >= 0; i--) {
					Criteria criteria = new Criteria();
					Log.e("$$$$$$$$$$$$$", mLocationManager.getBestProvider(criteria, true) + " " + providers);
					Location lastKnownLocation = mLocationManager.getLastKnownLocation(providers.get(i));
					if(lastKnownLocation != null) {
						currentLoc = lastKnownLocation;
						mLocationManager.removeUpdates(mLocationListener);
						getAddress();
						break;
					}    
				}
			}
		}
		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
			// Resumes 500 ms updates on a provider as soon as it is switched on.
			mLocationManager.requestLocationUpdates(provider, 500, 0,
					mLocationListener);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			// Only a change to AVAILABLE registers again; other statuses leave the requests as
			// they are.
			if (status == LocationProvider.AVAILABLE) { 
				mLocationManager.requestLocationUpdates(provider, 500, 0,
						mLocationListener);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.location:
			// The tapped field stays unclickable until onActivityResult turns it back on, so
			// repeated taps cannot start the picker twice.
			v.setClickable(false);
			getActivity().startActivityForResult(
					new Intent(getActivity(), SelectLocatonSpecialization.class)
					.putExtra("location", ""), 100);

			break;
		case R.id.doctors_hospitals:

			v.setClickable(false);
			// Request 101 sends role_id so that the picker can offer specialities of this section.
			getActivity().startActivityForResult(
					new Intent(getActivity(), SelectLocatonSpecialization.class)
					.putExtra("role_id", role_id), 101);

			break;
		default:
			break;
		}
	}

	/**
	 * role_id is read again from the arguments, not from the field. Any value other than 1, 2, 4
	 * or 5 opens ChemistStoreListing: with role_id 0 a tap opens the chemist listing, even though
	 * setGUI showed no grid. Each listing replaces R.id.container under its own tag and joins the
	 * back stack, so Back returns here.
	 */
	void searchByRoleId() {
		if (name.length() > 0 ) {
			boolean isConnected = new Connectivity(getActivity()).isNetworkAvailable();
			if (isConnected) {
				int role_id = getArguments().getInt("role_id");
				DeBug.ShowLog("role id in searchByRoleId()...."
						+ role_id);
				Bundle b = new Bundle();
				b.putInt("role_id", role_id);
				b.putString("lat", lat);
				b.putString("lng", lng);
				b.putString("speciality", specName);
				b.putString("name", name);
				// The host activity is told the chosen location and speciality before the listing
				// opens.
				home.setLocationText(name);
				home.setSpecilizationText(specName);
				if (role_id == 1) { //1 for doctors
					mFragment = new DoctorsListing();
					mFragment.setArguments(b);
				ft = getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, mFragment,"DoctorsListing").addToBackStack(null);
				ft.commit();
				} 
				else 	if (role_id == 2) { //2 for hospital
					mFragment = new HospitalsClinicsListing();
					mFragment.setArguments(b);
					ft = getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, mFragment,"HospitalsClinicsListing").addToBackStack(null);
					ft.commit();
				} else 	if (role_id == 4) { //4 for diagnostic
					mFragment = new DiagnosticCentersListing();
					mFragment.setArguments(b);
					ft = getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, mFragment,"DiagnosticCentersListing").addToBackStack(null);
					ft.commit();
				} else 	if (role_id == 5) { //5 for fitness
					mFragment = new FitnessListing();
					mFragment.setArguments(b);
					ft = getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, mFragment,"FitnessListing").addToBackStack(null);
					ft.commit();
				} else 
				{ //3 for chemist
					mFragment = new ChemistStoreListing();
					mFragment.setArguments(b);
					ft = getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, mFragment,"ChemistStoreListing").addToBackStack(null);
					ft.commit();
				}
			
			} else {
				new ShowDialog(getActivity()).disPlayDialog(R.string.internet,
						false, false);
			}
		} else {
			new ShowDialog(getActivity()).disPlayDialog(
					"Please select location", false, false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both fields become clickable again for any result, including a cancelled picker, undoing
		// the block set in onClick.
		location.setClickable(true);
		doctors_hospitals.setClickable(true);
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			// name, lat and lng are taken whenever code 100 succeeds, even if an extra is missing
			// and comes back null; only the label checks for null.
			name = data.getExtras().getString("name");
			lat = data.getExtras().getString("latitude");
			lng = data.getExtras().getString("longitude");
			if (name != null ) {
				location.setText(name);
			}
		} else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			// Choosing a speciality starts the search at once with the stored location.
			specName = data.getExtras().getString("name");
			doctors_hospitals.setText(specName);
			searchByRoleId();
		}
	}
	/**
	 * Each call starts its own task with its own loader, so a shared fix and a listener fix can
	 * both trigger a lookup.
	 */
	void getAddress() {
		
		new AsyncTask<Void, Void, Void>() {
			ProgressDialog dialog;
			// This local field hides the static SearchByLocation.myaddress, which this method
			// never writes.
			String myaddress = "";
			boolean isErr = false;
	
			protected void onPreExecute() {
				dialog = new ProgressDialog(getActivity());
				dialog.setMessage(getResources().getString(
						R.string.loader_message));
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().getAttributes().width = getResources()
						.getDisplayMetrics().widthPixels / 4;
				dialog.setCancelable(true);
				dialog.show();
			};
	
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// prefer the home screen's location, else the one found here
					Location loc = HomeSelection.currentLoc != null ? HomeSelection.currentLoc : currentLoc;
					// lat and lng are written from the background thread before the lookup, so
					// they change even when the lookup then fails.
					lat = loc.getLatitude()	+ "";
					lng = loc.getLongitude()+ "";
					myaddress = new GetLocation()
					.getStringFromLocation(
							loc.getLatitude(),
							loc.getLongitude());
					Log.e("@@@@@@@@@@@@@@@@@", myaddress);
				} catch (ClientProtocolException e) {
					isErr = true;
					e.printStackTrace();
				} catch (IOException e) {
					isErr = true;
					e.printStackTrace();
				} catch (JSONException e) {
					isErr = true;
					e.printStackTrace();
				} catch (Exception e) {
					isErr = true;
					e.printStackTrace();
				}
				return null;
			}
	
			protected void onPostExecute(Void result) {
				if (dialog != null)
					dialog.dismiss();
			
				// name takes the lookup text, which stays "" after a failure. The saved address
				// shown below then does not count as a chosen location, and searchByRoleId asks
				// for one.
				name = myaddress;
				// An address that was looked up, even an empty one, is saved under
				// "defaultlocation". When the lookup failed the last saved address is shown, with
				// the built-in default when none was saved.
				if(!isErr)
				{
				SharedPreferences.Editor editor = myPreferences.edit();
				editor.putString("defaultlocation",myaddress);
				editor.commit();
				location.setText(myaddress);
				}
				else
				{ 
					location.setText(myPreferences.getString("defaultlocation","sec 62 ,Noida"));
				}
			};
		}.execute();
	}
	
}
