/*
 * Shows six category icons and tracks the device location. Five icons open SearchByLocation with a
 * role_id, and the medicine icon starts MainActivity. onCreate registers MyLocationListener and
 * takes the last known GPS fix, or the network fix when GPS is off, straight away if one exists.
 * The first non-null fix is stored in currentLoc, updates are removed, and getAddress resolves
 * myaddress on a background thread. Both results are static, so they stay readable through the
 * class without this fragment instance.
 */
package homescreen;

import android.app.Dialog;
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
import android.widget.ImageView;

import com.dalmevio.R;
import com.example.medicinework.MainActivity;

import entity.GetLocation;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class HomeSelection extends Fragment implements View.OnClickListener{
	/**
	 * currentLoc stays null until a fix arrives; myaddress stays "" until a lookup succeeds.
	 */
	public static Location currentLoc=null;
	public static String myaddress="";
	FragmentTransaction ft;
	Fragment mFragment;
	Dialog dialog;
	FontSizes sizes;
	CustomTypeFace typeFace;
	boolean gps_enabled = false,
			network_enabled = false;
	LocationManager mLocationManager;
	MyLocationListener mLocationListener;

    SharedPreferences myPreferences;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sizes = new FontSizes(getResources().getDisplayMetrics());
		typeFace = new CustomTypeFace(getActivity());

        // Any failure during setup, such as a missing location permission, is only printed, and
        // the fragment carries on without a location.
        try {
        	mLocationManager = (LocationManager) getActivity().getSystemService(getActivity().LOCATION_SERVICE);
	        mLocationListener = new MyLocationListener();
	        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationListener);
        	gps_enabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        	network_enabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			myPreferences = getActivity().getSharedPreferences("myshare", getActivity().MODE_PRIVATE);
	        // GPS is used when enabled and the network provider otherwise, each at 500 ms with no
	        // minimum distance. The cached fix lets the address resolve before any new update
	        // arrives.
	        if (gps_enabled){
	            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0, mLocationListener);
	            currentLoc=mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	            if(currentLoc!=null)
	            	getAddress();
	        }
	        else {
	            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 500, 0, mLocationListener);
	            currentLoc=mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	            if(currentLoc!=null)
	            	getAddress();
	        }
	    } catch(Exception ex) {
	        System.err.println(ex);
	    }
	}
	/**
	 * Shares mLocationManager and currentLoc with the fragment and triggers getAddress once per
	 * accepted fix.
	 */
	public class MyLocationListener implements LocationListener {

	    public void onLocationChanged(Location location) {
	    	// The first non-null fix wins. Removing updates here stops later fixes from starting
	    	// more address lookups.
	    	if(location != null){
	    		currentLoc=location;
    		    mLocationManager.removeUpdates(mLocationListener);
            	getAddress();
	    	} else if(location == null){
	    		// For a null location, enabled providers are checked from last to first, and the
	    		// first one holding a cached fix is used.
	    		List<String> providers = mLocationManager.getProviders(true);
	    		for(int i=providers.size()-1; i>=0; i--){
		    		Criteria criteria = new Criteria();
	            	Log.e("$$$$$$$$$$$$$", mLocationManager.getBestProvider(criteria, true)+" "+providers);
	    			Location lastKnownLocation = mLocationManager.getLastKnownLocation(providers.get(i));
	    			if(lastKnownLocation != null){
			    		currentLoc=lastKnownLocation;
		    		    mLocationManager.removeUpdates(mLocationListener);
		            	getAddress();
	    				break;
	    			}
	    		}
	    	}
	    }

	    public void onProviderDisabled(String provider) {
	    }

	    public void onProviderEnabled(String provider) {
	        // A provider that is turned back on is requested again at 500 ms with no distance
	        // limit.
	        mLocationManager.requestLocationUpdates(provider, 500, 0, mLocationListener);
	    }

	    public void onStatusChanged(String provider, int status, Bundle extras) {
	        // Asks again only when the status becomes AVAILABLE; other statuses are ignored.
	        if (status == LocationProvider.AVAILABLE)
	            mLocationManager.requestLocationUpdates(provider, 500, 0, mLocationListener);
	    }
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onDestroy() {
		// Updates still running when no fix came stop with the fragment.
		mLocationManager.removeUpdates(mLocationListener);
		super.onDestroy();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view=inflater.inflate(R.layout.activity_homescreen_selection_test, null);
		
		//setting visibilities of titlebar items
		HomeScreenActivity home = (HomeScreenActivity)getActivity();
		home.setContactVisiblity(true);
		home.setSearchVisiblity(false);
		
		setGUI(view);
		return view;
	}
	void setGUI(View view){
		ImageView doctors = (ImageView)view.findViewById(R.id.ivDoctorIcon_activity_homescreen_selection_test);
		ImageView diagnostic_centers = (ImageView)view.findViewById(R.id.ivdiagnosticIcon_activity_homescreen_selection_test);
		ImageView hospitals_clinics = (ImageView)view.findViewById(R.id.ivhospitalIcon_activity_homescreen_selection_test);
		ImageView chemist_stores = (ImageView)view.findViewById(R.id.ivchemistIcon_activity_homescreen_selection_test);
		ImageView fitness = (ImageView)view.findViewById(R.id.ivFitnessIcon_activity_homescreen_selection_test);
		ImageView medicine = (ImageView)view.findViewById(R.id.ivMedicineIcon_activity_homescreen_selection_test);
		
		doctors.setOnClickListener(this);
		diagnostic_centers.setOnClickListener(this);
		hospitals_clinics.setOnClickListener(this);
		chemist_stores.setOnClickListener(this);
		fitness.setOnClickListener(this);
		medicine.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Maps icons to role_id values: doctors 1, hospitals and clinics 2, chemist 3, diagnostic
		// 4, fitness 5.
		switch(v.getId()){
		case R.id.ivDoctorIcon_activity_homescreen_selection_test:
			//doctors selected
			callFragment(1);
			break;
		case R.id.ivdiagnosticIcon_activity_homescreen_selection_test:
			//diagnostic center selected
			callFragment(4);
			break;
		case R.id.ivFitnessIcon_activity_homescreen_selection_test:
			//fitness selected
			callFragment(5);
			break;
		case R.id.ivMedicineIcon_activity_homescreen_selection_test:
			startActivity(new Intent(getActivity(), MainActivity.class));
			break;
		case R.id.ivhospitalIcon_activity_homescreen_selection_test:
			//Hospitals & Clinics selected
			callFragment(2);
			break;
		case R.id.ivchemistIcon_activity_homescreen_selection_test:
			//Chemist & store selected
			callFragment(3);
			break;
		
		}
	}
	/**
	 * Replaces the container's content with a new SearchByLocation that carries role_id. The
	 * transaction goes on the back stack, so Back returns to this screen.
	 */
	void callFragment(int role_id){
		Bundle args = new Bundle();	
		args.putInt("role_id", role_id);
		mFragment=new SearchByLocation();
		mFragment.setArguments(args);
		ft = getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container,mFragment,"search_ocation").addToBackStack(null);
		ft.commit();
	}
	/**
	 * Callers call this only after currentLoc is set, because doInBackground reads its latitude
	 * and longitude. On any exception the error is printed and myaddress keeps its previous value.
	 */
	void getAddress(){
		new AsyncTask<Void, Void, Void>() {
			boolean isErr=false;
			@Override
			protected void onPreExecute() {
				// Closes dialog first if it is showing.
				if( dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
			}
			@Override
			protected Void doInBackground(Void... params) {
				try{
					myaddress=new GetLocation().getStringFromLocation(currentLoc.getLatitude(), currentLoc.getLongitude());
            		Log.e("@@@@@@@@@@@@@@@@@", myaddress);
				}catch( ClientProtocolException e){
					isErr=true;
					e.printStackTrace();
				}catch( IOException e){
					isErr=true;
					e.printStackTrace();
				}catch( JSONException e){
					isErr=true;
					e.printStackTrace();
				}catch( Exception e){
					isErr=true;
					e.printStackTrace();
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
			}
		}.execute();
	}
}
