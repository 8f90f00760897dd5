/*
 * Lets the user pick either a location or a specialization from a server-loaded list and hands the
 * pick back to the calling screen through setResult before finishing. The mode depends on the
 * launching intent: a "location" extra loads the city's locations, and otherwise a role_id loads
 * subcategories and hides the my-location row. A search box narrows the shown list by
 * case-insensitive substring; each adapter keeps a full list and a shown list as a field pair.
 * Tapping the my-location row resolves a device position, which MyLocationListener and the click
 * handler keep in the static currentLoc. getAddressone then turns that position into an address
 * off the UI thread and returns name, latitude and longitude.
 */
package entity;

import android.annotation.SuppressLint;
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevio.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import dataclasses.Locations;
import dataclasses.SingleTon;
import dataclasses.Specilizations;

import dialog.ShowDialog;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import homescreen.SearchByLocation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.DeBug;

public class SelectLocatonSpecialization extends Activity {
	/**
	 * Each pair holds the full list and the shown list. The first field of a pair is what the
	 * adapter draws and is replaced by filter results; the one ending in 1 stays the unfiltered
	 * source that every filter pass scans.
	 */
	ArrayList<Locations> locationsList, locationsList1;
	ArrayList<Specilizations> SpecilizationsList, SpecilizationsList1;
	ProgressDialog dialog;
	CustomAdapter customAdapter;
	CustomAdapter1 customAdapter1;
	ListView listView1;
	LocationManager mLocationManager;
	LocationListener mLocationListener;
	CustomTypeFace typeFace;
	FontSizes sizes;
	SharedPreferences myPreferences;
	/**
	 * Static, so it outlives the activity. The address tasks below declare their own myaddress,
	 * which hides this one, so they never write it.
	 */
	public static String myaddress = "";
	private LinearLayout mlayout;
	/**
	 * Static and shared: the location listener, the click handler and the address tasks all read
	 * or overwrite it, and a fix from an earlier visit can still be here when the activity
	 * reopens.
	 */
	public static Location currentLoc = null;
	Dialog dialog1;
	/**
	 * Refreshed on each tap of the my-location row and used only to pick which provider to query.
	 */
	boolean gps_enabled = false;
	boolean network_enabled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_loc_spec);
		mlayout = (LinearLayout) findViewById(R.id.mlinear);

		sizes = new FontSizes(this.getResources().getDisplayMetrics());
		typeFace = new CustomTypeFace(this);

		dialog = new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The loader's window is a quarter of the screen width, e.g. 270 px on a 1080 px wide
		// display. It is non-cancelable, so it stays up until a network callback cancels it.
		dialog.getWindow().getAttributes().width = this.getResources().getDisplayMetrics().widthPixels / 4;
		dialog.setCancelable(false);

		listView1 = (ListView) findViewById(R.id.listView1);
		EditText search = (EditText) findViewById(R.id.search);
		TextView myLoc = (TextView) findViewById(R.id.myLocation);
		ImageView close = (ImageView) findViewById(R.id.close);

		close.setPadding(sizes.getMediumPadding(), sizes.getPadding(), sizes.getPadding(), sizes.getPadding());
		search.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		// The cast only holds while the search field's parent is a LinearLayout in the layout
		// file.
		LayoutParams searchParam = (LinearLayout.LayoutParams) search.getLayoutParams();
		searchParam.setMargins(sizes.getMediumPadding(), 0, sizes.getMediumPadding(), 0);
		myLoc.setTypeface(CustomTypeFace.ARIAL);
		search.setTypeface(CustomTypeFace.ARIAL);
		myLoc.setTextSize(sizes.getMediumFontSize());
		search.setTextSize(sizes.getMediumFontSize());
		myLoc.setPadding(0, sizes.getMediumPadding(), 0, sizes.getMediumPadding());

		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		mLocationListener = new MyLocationListener();
		// Network updates start at creation with no time or distance minimum, so a fix may already
		// be in currentLoc by the time the user taps the my-location row. onDestroy removes them.
		mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationListener);

		// Either branch fetches the list from the server, whether or not SingleTon already holds
		// locations.
		if (getIntent().hasExtra("location")) {
			if (SingleTon.getInstance().locations != null) {
				DeBug.ShowLog("locations are  already in SingleTon....");
				getLocation();
			} else {
				DeBug.ShowLog("this is a call of getLocation()....");
				getLocation();
			}
		} else {
			Intent intent = this.getIntent();
			// With no role_id extra, 1 is requested.
			int role_id = intent.getIntExtra("role_id", 1);

			Log.d("aj", "role_id in selectLocation...." + role_id);
			// Specialization mode hides the my-location row, and its click handler below is not
			// reachable.
			mlayout.setVisibility(View.GONE);

			LinearLayout divider = (LinearLayout) findViewById(R.id.divider);
			divider.setVisibility(View.GONE);
			getSpecilizations(role_id);
		}
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Catching actions to the search field
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The filter has to target the adapter of the current mode. Each adapter exists
				// only after its request has succeeded, so typing before that filters nothing.
				if (getIntent().hasExtra("location")) {
					if (customAdapter1 != null)
						customAdapter1.getFilter().filter(s.toString());
				} else if (customAdapter != null)
					customAdapter.getFilter().filter(s.toString());

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Action to the GetMyLocation Button when it is clicked
		mlayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("check", "inside click");
				// Provider states are read at tap time, so enabling a provider in settings is seen
				// on the next tap.
				gps_enabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				network_enabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

				// With both providers off, the dialog's button opens the system location settings
				// under request code 33. onActivityResult then retries the address lookup once the
				// user comes back.
				if (!gps_enabled && !network_enabled) {
					Log.d("check", "inside if");
					// notify user
					dialog1 = new ShowDialog(SelectLocatonSpecialization.this).disPlayDialog("Please enable GPS for detecting current loaction", false, false);
					dialog1.setCancelable(true);
					Button dialogCancel = (Button) dialog1.findViewById(R.id.button1);
					dialogCancel.setText("Turn on");
					dialogCancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivityForResult(callGPSSettingIntent, 33);
							dialog1.dismiss();
						}
					});
				} else {
					// GPS wins when both providers are on. The network provider is only queried
					// directly when GPS is off.
					if (gps_enabled) {
						Log.d("check", "inside else if");
						// Asks for GPS fixes every 500 ms in addition to the network updates from
						// onCreate. The same listener receives both, and onDestroy's removeUpdates
						// clears both.
						mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0, mLocationListener);
						currentLoc = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

						if (currentLoc != null) {
							Log.d("check", "inside curent loc not null");
							if (new Connectivity(SelectLocatonSpecialization.this).isNetworkAvailable()) {
								getAddressone();
							} else {
								new ShowDialog(SelectLocatonSpecialization.this).disPlayDialog(R.string.internet, false, false);
							}

						} else {

							// Even with no last known GPS fix the lookup is tried: getAddressone
							// falls back to the last network fix and does nothing if that is also
							// null. This path skips the connectivity check.
							try

							{
								getAddressone();
							} catch (Exception e) {
								System.err.println(e);
							}

						}

					} else {
						// Same flow as the GPS branch but on the network provider. It is wrapped
						// in try so that a failure from the location manager is logged instead of
						// reaching the UI thread.
						try {
							Log.d("check", "inside else");
							mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 500, 0, mLocationListener);
							currentLoc = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
							if (currentLoc != null) {
								Log.d("check", "inside else currentloc not null");

								if (new Connectivity(SelectLocatonSpecialization.this).isNetworkAvailable()) {
									getAddressone();
								} else {
									new ShowDialog(SelectLocatonSpecialization.this).disPlayDialog(R.string.internet, false, false);
								}

							} else {
								getAddressone();
							}
						}

						catch (Exception e) {
							System.err.println(e);
						}

					}
				}
			}
		});
	}

	/**
	 * Loads the locations of the city in SearchByLocation.cityId with a 20 s timeout. The Ion
	 * callback runs on the main thread, so it can build and attach the adapter directly.
	 */
	void getLocation() {
		dialog.show();
		Ion.with(getApplicationContext()).load("https://www.service-host.example/rest_locations/locationlist?" + "city_id=" + SearchByLocation.cityId).setTimeout(20000).asString().setCallback(new FutureCallback<String>() {
			@Override
			public void onCompleted(Exception exception, String result) {
				// The loader is cancelled before parsing, so it closes on success, failure and
				// timeout alike.
				dialog.cancel();
				try {
					// The body is parsed before the exception is checked. A failure here jumps to
					// the catch blocks below, the list gets no adapter, and the search box then
					// filters nothing.
					JSONObject jsonObject = new JSONObject(result).getJSONObject("response");
					Log.e("@@@@@@@@@@@@",""+result);
					// Only a response whose "error" flag is false is used. Each entry must carry
					// name, latitude and longitude, or getString throws and the whole list is
					// dropped.
					if (exception == null && (!jsonObject.getBoolean("error"))) {
						JSONArray resArr = jsonObject.getJSONArray("result");
						ArrayList<Locations> locations = new ArrayList<Locations>();

						for (int i = 0; i < resArr.length(); i++) {
							JSONObject object = resArr.getJSONObject(i);
							Locations loc = new Locations();
							loc.name = object.getString("name");
							loc.latitude = object.getString("latitude");
							loc.longitude = object.getString("longitude");

							locations.add(loc);
						}



						// Both fields point at the same list object. The filter only ever replaces
						// locationsList, so locationsList1 keeps every entry.
						locationsList = locations;
						locationsList1 = locations;
						SingleTon.getInstance().locations = locations;
						customAdapter1 = new CustomAdapter1();
						listView1.setAdapter(customAdapter1);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Loads the subcategories for role_id, with the same loader, timeout and error handling as
	 * getLocation. Here the "result" array holds plain strings rather than objects.
	 */
	void getSpecilizations(int role_id) {
		dialog.show();
		
		Ion.with(getApplicationContext()).load("https://service-host.example/rest_users/get_subcategories?" + "role_id=" + role_id).setTimeout(20000).asString().setCallback(new FutureCallback<String>() {
			@Override
			public void onCompleted(Exception exception, String result) {
				dialog.cancel();
				try {
					JSONObject jsonObject = new JSONObject(result).getJSONObject("response");
					Log.e("@@@@@@@@@@@@",""+result);
					if (exception == null && (!jsonObject.getBoolean("error"))) {
						JSONArray resArray = jsonObject.getJSONArray("result");
						
						ArrayList<Specilizations> Specilizations = new ArrayList<Specilizations>();
						// An empty array only shows a toast; the empty list is still stored and
						// attached below, so the screen shows no rows.
						if (resArray.length() > 0) {
							for (int i = 0; i < resArray.length(); i++) {

								Specilizations specilz = new Specilizations();

								// If one entry cannot be read as a string, the entry is still
								// added, with its name left unset.
								try {
									specilz.specilization_name = resArray.getString(i);
								} catch (Exception e1) {
									Log.d("aj", "null value in specilization");
								}

								Specilizations.add(specilz);
							}
						} else {
							Toast.makeText(SelectLocatonSpecialization.this, "no specialization available", Toast.LENGTH_SHORT).show();
						}
						
						// Both fields again share one list object, so the filter can rebuild the
						// shown list from SpecilizationsList1.
						SingleTon.getInstance().Specilizations = Specilizations;
						SpecilizationsList = Specilizations;
						SpecilizationsList1 = Specilizations;
						customAdapter = new CustomAdapter();
						listView1.setAdapter(customAdapter);
						// Started after the adapter is attached. It works out an address for
						// currentLoc but sets no result.
						getAddress();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Every fix it receives is stored in the shared currentLoc. When handed null, it falls back to
	 * the last known fix of the enabled providers.
	 */
	public class MyLocationListener implements LocationListener {
		public void onLocationChanged(Location location) {

			if (location != null) {
				currentLoc = location;
			} else if (location == null) {
				// fall back to the last known location of any enabled provider
				List<String> providers = mLocationManager.getProviders(true);
				// Walks the enabled providers from the end of the list, and the first one with a
				// last known fix wins. With three providers, index 2 is tried first, then 1, then
				// 0.
				for (int i = providers.size() - 1; i >= 0; i--) {
					Criteria criteria = new Criteria();
					Log.e("$$$$$$$$$$$$$", mLocationManager.getBestProvider(criteria, true) + " " + providers);
					Location lastKnownLocation = mLocationManager.getLastKnownLocation(providers.get(i));
					if (lastKnownLocation != null) {
						currentLoc = lastKnownLocation;
						return;
					}
				}
			}

		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}

	// geting the address
	void getAddress() {
		// The address is resolved on a background thread under a fresh loader. The result stays
		// inside the task and nothing is returned to the caller. With no location at all, nothing
		// runs.
		if (currentLoc != null) {

			new AsyncTask<Void, Void, Void>() {
				boolean isErr = false;
				String myaddress = "";

				@Override
				protected void onPreExecute() {
					// The dialog field is replaced by a new ProgressDialog, and onPostExecute
					// cancels that one. The loader from onCreate is no longer referenced after
					// this.
					dialog = new ProgressDialog(SelectLocatonSpecialization.this);
					dialog.setMessage(getResources().getString(R.string.loader_message));
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels / 4;
					dialog.setCancelable(false);
					dialog.show();
				};

				@Override
				protected Void doInBackground(Void... params) {
					try {
						myaddress = new GetLocation().getStringFromLocation(currentLoc.getLatitude(), currentLoc.getLongitude());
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

				@Override
				protected void onPostExecute(Void result) {
					dialog.cancel();
				}
			}.execute();
		} else {
			// Same work as above, using the last network fix when no fix has been stored yet; that
			// fix also becomes the shared currentLoc.
			currentLoc = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (currentLoc != null) {

				new AsyncTask<Void, Void, Void>() {
					boolean isErr = false;
					String myaddress = "";

					@Override
					protected void onPreExecute() {
						dialog = new ProgressDialog(SelectLocatonSpecialization.this);
						dialog.setMessage(getResources().getString(R.string.loader_message));
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels / 4;
						dialog.setCancelable(false);
						dialog.show();
					};

					@Override
					protected Void doInBackground(Void... params) {
						try {
							myaddress = new GetLocation().getStringFromLocation(currentLoc.getLatitude(), currentLoc.getLongitude());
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

					@Override
					protected void onPostExecute(Void result) {
						dialog.cancel();
					}
				}.execute();
			}
		}
	}

	/**
	 * Resolves currentLoc to an address in the background and, on success, returns it as the
	 * picked location. A failed lookup leaves the activity open with the loader closed. When no
	 * location can be found at all, nothing happens and no loader appears.
	 */
	void getAddressone() {
		if (currentLoc != null) {

			new AsyncTask<Void, Void, Void>() {
				boolean isErr = false;
				String myaddress = "";

				@Override
				protected void onPreExecute() {
					dialog = new ProgressDialog(SelectLocatonSpecialization.this);
					dialog.setMessage(getResources().getString(R.string.loader_message));
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels / 4;
					dialog.setCancelable(false);
					dialog.show();
				};

				@Override
				protected Void doInBackground(Void... params) {
					try {
						// currentLoc is read on the worker thread. A listener update arriving
						// meanwhile can change it between this call and the result built in
						// onPostExecute.
						myaddress = new GetLocation().getStringFromLocation(currentLoc.getLatitude(), currentLoc.getLongitude());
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

				@Override
				protected void onPostExecute(Void result) {
					dialog.cancel();
					// isErr is set by any exception in doInBackground, so only a completed lookup
					// finishes the activity.
					if (!isErr) {
						Intent intent = new Intent();
						intent.putExtra("name", myaddress);
						// Coordinates go out as strings, matching the string latitude and
						// longitude a list pick returns, e.g. 12.5 becomes "12.5".
						intent.putExtra("latitude", "" + currentLoc.getLatitude());
						intent.putExtra("longitude", "" + currentLoc.getLongitude());
						setResult(RESULT_OK, intent);
						finish();
					}

				}
			}.execute();
		} else {
			// When the shared location is still null, the last network fix is tried once. If that
			// is null too, the tap has no visible effect.
			currentLoc = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (currentLoc != null) {

				new AsyncTask<Void, Void, Void>() {
					boolean isErr = false;
					String myaddress = "";

					@Override
					protected void onPreExecute() {
						dialog = new ProgressDialog(SelectLocatonSpecialization.this);
						dialog.setMessage(getResources().getString(R.string.loader_message));
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels / 4;
						dialog.setCancelable(false);
						dialog.show();
					};

					@Override
					protected Void doInBackground(Void... params) {
						try {
							myaddress = new GetLocation().getStringFromLocation(currentLoc.getLatitude(), currentLoc.getLongitude());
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

					@Override
					protected void onPostExecute(Void result) {
						dialog.cancel();
						if (!isErr) {
							Intent intent = new Intent();
							intent.putExtra("name", myaddress);
							intent.putExtra("latitude", "" + currentLoc.getLatitude());
							intent.putExtra("longitude", "" + currentLoc.getLongitude());
							setResult(RESULT_OK, intent);
							finish();
						}

					}
				}.execute();
			}
		}
	}

	/**
	 * Draws the specialization rows from SpecilizationsList. A tap returns only the name, since
	 * specializations carry no coordinates.
	 */
	class CustomAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			Log.d("aj", "this is getCount CustomAdapter");
			return SpecilizationsList.size();
		}

		@Override
		public Object getItem(int position) {
			return SpecilizationsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled through the Holder tag, so the font, size and padding setup runs
			// only when a row is first inflated.
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = getLayoutInflater().inflate(R.layout.select_item_row, parent, false);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.name.setTypeface(CustomTypeFace.ARIAL);
				holder.name.setTextSize(sizes.getMediumFontSize());
				holder.name.setPadding(0, sizes.getMediumPadding(), 0, sizes.getMediumPadding());
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.name.setText(SpecilizationsList.get(position).specilization_name);
			// The listener is set again on every bind. The position indexes whatever list is shown
			// when the row is tapped, so it matches the filtered rows.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					suspendKeyPad();
					Intent intent = new Intent();
					intent.putExtra("name", SpecilizationsList.get(position).specilization_name);
					setResult(RESULT_OK, intent);
					finish();

				}
			});
			return convertView;
		}

		/**
		 * A new Filter is built on each keystroke. Filter runs performFiltering off the UI thread
		 * and then calls publishResults on the UI thread.
		 */
		public Filter getFilter() {
			return new Filter() {
				@SuppressLint("DefaultLocale")
				@Override
				protected FilterResults performFiltering(CharSequence cs) {
					Log.d("aj", "this is cs..." + cs);
					FilterResults results = new FilterResults();
					// An empty query returns the full list itself, not a copy, so clearing the
					// search shows every row again.
					if (cs == null || cs.length() == 0) {
						results.values = SpecilizationsList1;
						results.count = SpecilizationsList1.size();
					} else {

						Log.d("aj", "this is SpecilizationsList1.size()" + SpecilizationsList1.size());
						Log.d("aj", "this is SpecilizationsList.size()" + SpecilizationsList.size());
						ArrayList<Specilizations> filterResultsData = new ArrayList<Specilizations>();
						for (Specilizations specilizations : SpecilizationsList1) {
							// Both sides are lowercased in the default locale, so the match
							// ignores case: "car" keeps "Cardiology", because "cardiology"
							// contains "car".
							if (specilizations.specilization_name.toLowerCase().contains(cs.toString().toLowerCase())) {
								filterResultsData.add(specilizations);
								Log.d("aj", "this is 	filterResultsData.size()" + filterResultsData.size());
							}
						}
						Log.d("aj", "this is 	filterResultsData..." + filterResultsData);
						results.values = filterResultsData;
						results.count = filterResultsData.size();
					}
					return results;

				}

				@Override
				protected void publishResults(CharSequence constraint, FilterResults filterResults) {
					// Only the shown list is swapped; notifyDataSetChanged makes getCount and
					// getView read the new one.
					SpecilizationsList = (ArrayList<Specilizations>) filterResults.values;
					Log.d("aj", "this is publishResult()....SpecilizationsList" + SpecilizationsList.size());
					notifyDataSetChanged();
				}

			};
		}
	}

	// Adapter for locations
	class CustomAdapter1 extends BaseAdapter {
		/**
		 * Same pattern as CustomAdapter, over locationsList. A tap returns name, latitude and
		 * longitude, just as the my-location lookup does.
		 */
		@Override
		public int getCount() {
			return locationsList.size();
		}

		@Override
		public Object getItem(int position) {
			return locationsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = getLayoutInflater().inflate(R.layout.select_item_row, parent, false);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.name.setTypeface(CustomTypeFace.ARIAL);
				holder.name.setTextSize(sizes.getMediumFontSize());
				holder.name.setPadding(0, sizes.getMediumPadding(), 0, sizes.getMediumPadding());
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// The debug log runs on each bind, so it fires for every row scrolled into view.
			holder.name.setText(locationsList.get(position).name);
			DeBug.ShowLog("location name in getLocationAdapter in SelectLocation...." + locationsList.get(position).name);

			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					suspendKeyPad();
					Intent intent = new Intent();
					// All three values come from the same shown-list entry, read at tap time.
					intent.putExtra("name", locationsList.get(position).name);
					intent.putExtra("latitude", locationsList.get(position).latitude);
					intent.putExtra("longitude", locationsList.get(position).longitude);
					setResult(RESULT_OK, intent);
					finish();

				}
			});
			return convertView;
		}

		public Filter getFilter() {
			return new Filter() {
				@SuppressLint("DefaultLocale")
				@Override
				protected FilterResults performFiltering(CharSequence cs) {
					FilterResults results = new FilterResults();
					if (cs == null || cs.length() == 0) {
						// As with specializations, clearing the query restores the untouched full
						// list.
						results.values = locationsList1;
						results.count = locationsList1.size();
					} else {
						ArrayList<Locations> filterResultsData = new ArrayList<Locations>();
						for (Locations location : locationsList1) {
							// The match is on the location name only; coordinates play no part in
							// the search.
							if (location.name.toLowerCase().contains(cs.toString().toLowerCase())) {
								filterResultsData.add(location);
							}
						}

						results.values = filterResultsData;
						results.count = filterResultsData.size();
					}
					return results;
				}

				@Override
				protected void publishResults(CharSequence constraint, FilterResults filterResults) {
					locationsList = (ArrayList<Locations>) filterResults.values;
					notifyDataSetChanged();
				}

			};
		}
	}

	// row holder
	class Holder {
		/**
		 * Set once when a row is inflated and reused on each rebind of that row.
		 */
		TextView name;
	}

	// OnBack Press action
	@Override
	public void onBackPressed() {
		// This will suspend the key pad if it is active.
		suspendKeyPad();
		super.onBackPressed();
	}

	/**
	 * Receives only touches that no view consumed, so taps on empty screen areas close the
	 * keyboard.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// This will suspend the key pad if it is active.
		suspendKeyPad();
		return super.onTouchEvent(event);
	}

	/**
	 * getCurrentFocus returns null when no view has focus; the exception that follows is
	 * swallowed, so calling this with no keyboard showing is harmless.
	 */
	public void suspendKeyPad() {
		// This will suspend the key pad if it is active.
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Flags 0 hides the keyboard whether it was opened explicitly or implicitly.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		// One call stops both the network updates from onCreate and any GPS or network updates
		// added by the my-location tap, since they all share this listener.
		mLocationManager.removeUpdates(mLocationListener);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 33 is the return from the location settings screen. The result code is not checked,
		// because getAddressone itself tests whether a location is available.
		if (requestCode == 33) {
			try {
				getAddressone();
			} catch (Exception e) {
				System.err.println(e);
			}

		}
	}
}
