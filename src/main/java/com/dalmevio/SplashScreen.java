/*
 * Runs the app's splash screen: a first start opens the help screen for a result, and only an OK
 * return from it triggers setup, while other starts go straight to the home screen. Setup logs
 * digests of the signing certificates, builds user, font and typeface helpers, animates four dots,
 * fetches locations into the shared SingleTon when a network is up, registers with GCM and a
 * message receiver, then opens the home screen after about three seconds. The lookup methods
 * publish parsed lists into SingleTon fields from Ion callbacks, and onDestroy cancels pending GCM
 * work and unregisters the receiver.
 */
package com.dalmevio;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import com.google.android.gcm.GCMRegistrar;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import dataclasses.Locations;
import dataclasses.SingleTon;
import dataclasses.Specilizations;

import entity.Connectivity;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import homescreen.HomeScreenActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.UserInfo;

import utils.DeBug;

public class SplashScreen extends FragmentActivity {

    /**
     * Request code for the help screen; onActivityResult runs setup only when it sees this code
     * together with RESULT_OK.
     */
    private int HELP_REQ_CODE=1;

    SharedPreferences myPreferences ;
    String deviceID ;
    String regId;
    Context mContext;
    Activity mActivity;
    /**
     * Non-null only while a background server registration runs; onPostExecute clears it, so
     * onDestroy cancels only a task still in flight.
     */
    AsyncTask<Void, Void, Void> mRegisterTask;
    UserInfo user;
    FontSizes sizes;
    CustomTypeFace typeFace ;
    SharedPreferences.Editor editor;

    ImageView iv1, iv2, iv3, iv4 ;
    /**
     * Which dot the next timer tick highlights, from 0 to 3; init resets it to 0 before the timer
     * starts.
     */
    int type ;

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.test);
    // On a first start help is shown, and the setup (dots, GCM, lookups, delayed home screen)
    // runs from onActivityResult once help returns; later starts go straight to the home screen.
    // A missing "firstTime" key counts as true, so help is shown.
    myPreferences = getSharedPreferences("myshare", Activity.MODE_PRIVATE);
    Boolean firstTime = myPreferences.getBoolean("firstTime", true);
    if(firstTime){
        Intent hlp = new Intent(getApplicationContext(), HelpActivity.class);
        startActivityForResult(hlp, HELP_REQ_CODE);
    }else{
        Intent in = new Intent(getApplicationContext(), HomeScreenActivity.class);
        startActivity(in);
        finish();
    }


}

	/**
	 * Binds the four dot views and starts the dot animation; it relies on the layout set in
	 * onCreate, since findViewById returns null without it.
	 */
	private void init()
	{
		mContext = this;
		mActivity = this;
		this.iv1 = (ImageView)this.findViewById(R.id.image_View1);
		this.iv2 = (ImageView)this.findViewById(R.id.image_View2);
		this.iv3 = (ImageView)this.findViewById(R.id.image_View3);
		this.iv4 = (ImageView)this.findViewById(R.id.image_View4);
		type = 0 ;

		// Cycles the highlighted dot while the splash screen is shown
		new CountDownTimer(8000, 500) {

			// Each tick lights one dot and advances type, e.g. type 0 lights the first dot and
			// sets 1, and type 3 lights the fourth and wraps to 0; 8000 ms at 500 ms steps gives
			// about 16 ticks, roughly four rounds.
			@Override
			public void onTick(long millisUntilFinished) {
				Log.d("aj", "this is onTick");
				if(type==0){
					type=1;
					iv1.setImageResource(R.drawable.dark_dot);
					iv2.setImageResource(R.drawable.light_dot);
					iv3.setImageResource(R.drawable.light_dot);
					iv4.setImageResource(R.drawable.light_dot);

				}
				else if(type==1){
					type=2;
					iv2.setImageResource(R.drawable.dot_2);
					iv1.setImageResource(R.drawable.light_dot);	
					iv3.setImageResource(R.drawable.light_dot);
					iv4.setImageResource(R.drawable.light_dot);
				}
				else if(type==2){
					type=3;
					iv3.setImageResource(R.drawable.dot_3);
					iv2.setImageResource(R.drawable.light_dot);
					iv1.setImageResource(R.drawable.light_dot);
					iv4.setImageResource(R.drawable.light_dot);
				}
				else if(type==3){
					type=0;
					iv4.setImageResource(R.drawable.dot_4);
					iv1.setImageResource(R.drawable.light_dot);
					iv2.setImageResource(R.drawable.light_dot);
					iv3.setImageResource(R.drawable.light_dot);
				}
			}

			// Nothing is reset on finish, so the dot lit by the last tick stays lit.
			@Override
			public void onFinish() {
			Log.d("aj", "this is on finish");
			}

		}.start();

	}


	 /**
	  * Logs the "message" extra of broadcasts carrying the GCM display action; onActivityResult
	  * registers it and onDestroy unregisters it.
	  */
	 private final BroadcastReceiver mHandleMessageReceiver =

	            new BroadcastReceiver() {

	        @Override

	        public void onReceive(Context context, Intent intent) {

	            String newMessage = intent.getExtras().getString("message");
	 Log.e("$$$$$$$$$$$$$$",newMessage);
	            

	        }

	    };

	/**
	 * Fetches the location list with Ion under a 20 second timeout; the callback parses
	 * response.result, an array of objects with name, latitude and longitude strings, into
	 * Locations.
	 */
	void getLocation(){
		DeBug.ShowLog("getLocation() in SplashScreen...");
		Builders.Any.B builder = Ion.with(getApplicationContext()).load("https://clinic-app.example/rest_locations").setTimeout(20000);
		builder.asString().setCallback(new FutureCallback<String>() {

			@Override
			public void onCompleted(Exception exception, String result) {

				try {
					JSONObject mresponse = new JSONObject(result).getJSONObject("response");
					// The list is parsed when either no transport error occurred or the body's
					// error flag is false.
					if(exception==null || !(mresponse.getBoolean("error"))){
						JSONArray mresult = mresponse.getJSONArray("result");
						ArrayList<Locations> locatns = new ArrayList<Locations>();
						for(int i=0;i<mresult.length();i++){
							JSONObject mlocatns = mresult.getJSONObject(i);
							Locations loctns = new Locations();
							loctns.name = mlocatns.getString("name");
							loctns.latitude = mlocatns.getString("latitude");
							loctns.longitude = mlocatns.getString("longitude");
							locatns.add(loctns);
						}
						// The shared list is replaced only after every entry has parsed, so a JSON
						// error partway leaves the earlier list in place.
						SingleTon.getInstance().locations = locatns;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}
		});

	}
	

	/**
	 * Static and takes a context, so it needs no SplashScreen instance; it fills
	 * SingleTon.hospitalsList with maps holding the trimmed id and name from
	 * response.result.Hospital.
	 */
	public static void getHospitals(Context context){
		Ion.with(context).load("http://www.clinic-app.example"+"/rest_users/hospital_lists.json").setTimeout(20000).asString().setCallback(new FutureCallback<String>() {

			@Override
			public void onCompleted(Exception exception, String result) {

				try {
					JSONObject mresponse = new JSONObject(result).getJSONObject("response");
					if(exception==null || !(mresponse.getBoolean("error"))){
						JSONArray mresult = mresponse.getJSONObject("result").getJSONArray("Hospital");
						ArrayList<HashMap<String, String>> hosp = new ArrayList<HashMap<String, String>>();
						
						// Starts at index 1, so entry 0 of the Hospital array is not added; with
						// three entries only the second and third become maps.
						for(int i=1;i<mresult.length();i++){
							final JSONObject mlocatns = mresult.getJSONObject(i);
							HashMap<String, String> hslist = new HashMap<String, String>();
							hslist.put("id", mlocatns.getString("id").trim());
							hslist.put("name", mlocatns.getString("name").trim());
							hosp.add(hslist);
						}
						SingleTon.getInstance().hospitalsList = hosp;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}
		});

	}
	
	
	
	
	/**
	 * Fetches specializations, where response.result is an object whose values are names under
	 * numeric string keys.
	 */
	void getSpecilizations(){
		Ion.with(getApplicationContext()).load("http://www.clinic-app.example"+"/rest_specilizations.json").setTimeout(20000).asString().setCallback(new FutureCallback<String>() {

			@Override
			public void onCompleted(Exception exception, String result) {

				try {
					JSONObject mresponse = new JSONObject(result).getJSONObject("response");
					if(exception==null || !(mresponse.getBoolean("error"))){
						JSONObject mresult = mresponse.getJSONObject("result");
						ArrayList<Specilizations> specilizations = new ArrayList<Specilizations>();
						// Reads keys "1" up to length minus one, e.g. an object with four keys
						// yields the names under "1", "2" and "3"; a missing key throws and
						// nothing is stored.
						for(int i=1;i<mresult.length();i++){
							Specilizations specilz = new Specilizations();
							specilz.specilization_name = mresult.getString(""+i);
							specilizations.add(specilz);
						}
						SingleTon.getInstance().Specilizations = specilizations;

					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}
		});

	}
	@Override
	protected void onDestroy() {

		// unregisterReceiver throws if setup never registered the receiver, as on a start that
		// went straight home; the catch then skips GCMRegistrar.onDestroy but still lets
		// super.onDestroy run.
		try {
			if (mRegisterTask != null) {
				mRegisterTask.cancel(true);
			}
			unregisterReceiver(mHandleMessageReceiver);
			GCMRegistrar.onDestroy(this);

		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	/**
	 * Throws NullPointerException with the error_config string, formatted with the given name,
	 * when reference is null.
	 */
	private void checkNotNull(Object reference, String name) {
		if (reference == null) {
			throw new NullPointerException(
					getString(R.string.error_config, name));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == HELP_REQ_CODE && resultCode == Activity.RESULT_OK){
			// Logs a Base64 SHA digest of each signing certificate of package com.dalmevio; a
			// missing package or algorithm is silently ignored and setup goes on.
			try {
				PackageInfo info = getPackageManager().getPackageInfo(
						"com.dalmevio",
						PackageManager.GET_SIGNATURES);
				for (Signature signature : info.signatures) {
					MessageDigest md = MessageDigest.getInstance("SHA");
					md.update(signature.toByteArray());
					String sign=(Base64.encodeToString(md.digest(), Base64.DEFAULT));
					Log.d("hash:", sign);

				}
			} catch (PackageManager.NameNotFoundException e) {

			} catch (NoSuchAlgorithmException e) {

			}
			// These helpers are built before init and the GCM steps; user is needed later by
			// setDeviceId.
			user = new UserInfo(this);
			sizes = new FontSizes(getResources().getDisplayMetrics());
			typeFace = new CustomTypeFace(this);

			init();


			// Logs the same certificate digests again, under another tag and at error level.
			try {


				PackageInfo info = getPackageManager().getPackageInfo(
						"com.dalmevio",
						PackageManager.GET_SIGNATURES);
				for (Signature signature : info.signatures) {
					MessageDigest md = MessageDigest.getInstance("SHA");
					md.update(signature.toByteArray());
					Log.e("Your Tag", Base64.encodeToString(md.digest(),
							Base64.DEFAULT));
				}
			} catch (PackageManager.NameNotFoundException e) {

			} catch (NoSuchAlgorithmException e) {

			}

			// Only locations are fetched here, and only when a network is reported; without one
			// the shared list keeps whatever it held before.
			Connectivity c = new Connectivity(this);
			if(c.isNetworkAvailable()){
				DeBug.ShowLog("call of getLocation in SplashScreen....");
				getLocation();
			}


			checkNotNull("YOUR_GCM_SENDER_ID", "SENDER_ID");
			GCMRegistrar.checkDevice(this);

			deviceID = android.provider.Settings.System.getString(
					super.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);

			GCMRegistrar.checkManifest(this);

			// The receiver is registered before any registration starts, so messages broadcast
			// under this action during setup are logged.
			registerReceiver(mHandleMessageReceiver, new IntentFilter(
					"com.google.android.gcm.demo.app.DISPLAY_MESSAGE"));
			regId = GCMRegistrar.getRegistrationId(this);

			Log.e("$$$$$$$$$$$$","#######"+regId);

			// An empty id means this device has no GCM registration yet, so registration starts
			// with the sender id.
			if (regId.equals("")) {

				GCMRegistrar.register(getApplicationContext(), "YOUR_GCM_SENDER_ID");

			} else {
				if (GCMRegistrar.isRegisteredOnServer(this)) {

					// Skips registration.

				} else {

					// Try to register again, but not in the UI thread.
					// It's also necessary to cancel the task in onDestroy().
					final Context screen = this;
					mRegisterTask = new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							boolean registered = ServerUtilities.register(
									SplashScreen.this,
									regId);
							// Registering with the app server failed, so
							// unregister the device from GCM.
							if (!registered) {
								GCMRegistrar.unregister(screen);
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							mRegisterTask = null;
						}

					};
					mRegisterTask.execute(null, null, null);
				}


				// The device id is saved only on this branch, when a registration id already
				// existed; the first-registration branch does not save it.
				user.setDeviceId(deviceID);
			}

			// Open the home screen after about three seconds, even if interrupted
			new Thread(){
				@Override
				public void run() {
					// Thirty sleeps of 100 ms make up the 3000 ms; finishing the splash after
					// starting the home screen keeps Back from returning to it.
					int waited = 0 ;
					try {
						while (waited < 3000) {
							sleep(100);
							waited += 100;
						}
					}
					catch (Exception e) {
					}finally{
						SplashScreen.this.startActivity(new Intent(SplashScreen.this, HomeScreenActivity.class));
						SplashScreen.this.finish();		
					}
				}}.start();
		} else {
			// Help left with Back: the splash screen closes rather than stay on screen.
			finish();
		}
	}
}
