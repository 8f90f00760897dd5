package homescreen;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevio.R;

import dataclasses.SingleTon;
import entity.SelectLocatonSpecialization;
import standin.StandInServer;
import testsupport.AppTest;

/** Steps of the search jobs as a user takes them, on data each test adds far from everyone else's. */
public abstract class SearchSteps extends AppTest {
	static final Random random = new Random();
	/** This test's own city, with two places 30 km apart: a 10 km search near one leaves the other out. */
	protected String tag, city, here, there;
	protected double lat, lng;

	@Before
	public void freshPlace() throws Exception {
		shadowOf((Application) context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
		forgetPlaces();
		tag = Long.toString(Math.abs(random.nextLong()), 36).substring(0, 6);
		city = "City " + tag;
		here = "Uptown " + tag;
		there = "Riverside " + tag;
		lat = -50 + random.nextDouble() * 40;
		lng = -170 + random.nextDouble() * 140;
		int cityId = add("cities", "{city_name:'" + city + "'}").getInt("id");
		add("locations", "{city_id:" + cityId + ",name:'" + here + "',latitude:" + lat + ",longitude:" + lng + "}");
		add("locations", "{city_id:" + cityId + ",name:'" + there + "',latitude:" + (lat + 0.27) + ",longitude:" + lng + "}");
	}

	/** The app keeps the fix, address, city and chosen doctor in statics, which outlive a test: none before, none left after. */
	@After
	public void forgetPlaces() {
		HomeSelection.currentLoc = null;
		HomeSelection.myaddress = "";
		SearchByLocation.currentLoc = null;
		SearchByLocation.cityId = "1";
		SelectLocatonSpecialization.currentLoc = null;
		SingleTon.getInstance().doctors = null;
	}

	protected static JSONObject add(String table, String json) throws Exception {
		return new JSONObject(StandInServer.store.addJson(table, json));
	}

	/** A provider of the role, km kilometres north of here (there is 30 km north). */
	protected int provider(int role, double km, String fields) throws Exception {
		return add("providers", "{role_id:" + role + ",latitude:" + (lat + km / 111.2) + ",longitude:" + lng + "," + fields + "}").getInt("id");
	}

	protected static HomeScreenActivity home() {
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		idle();
		return home;
	}

	/** Taps a HomeSelection tile (or a drawer item): the vertical's SearchByLocation. */
	protected static SearchByLocation tile(HomeScreenActivity home, int id) {
		home.findViewById(id).performClick();
		idle();
		return (SearchByLocation) home.getSupportFragmentManager().findFragmentByTag("search_ocation");
	}

	/** Taps the SearchByLocation grid tile with the label, scrolling the grid to find it. */
	protected static void tapTile(SearchByLocation search, String label) {
		GridView grid = (GridView) search.getView().findViewById(R.id.gridView);
		for (int at : new int[] { 0, grid.getCount() - 1 }) {
			grid.setSelection(at);
			idle();
			for (int i = 0; i < grid.getChildCount(); i++) {
				if (text(grid.getChildAt(i)).trim().equals(label)) {
					grid.getChildAt(i).findViewById(R.id.ivTest).performClick();
					idle();
					return;
				}
			}
		}
		throw new AssertionError("no tile " + label);
	}

	protected static Fragment shown(HomeScreenActivity home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The city label, its "Select City" dialog, then this test's city: the location picker opens. */
	protected void chooseCity(HomeScreenActivity home) {
		home.findViewById(R.id.city).performClick();
		waitFor(() -> dialog() != null && dialog().findViewById(R.id.listView_selectDiaListView) != null
				&& ((ListView) dialog().findViewById(R.id.listView_selectDiaListView)).getCount() > 0);
		ListView cities = (ListView) dialog().findViewById(R.id.listView_selectDiaListView);
		for (int i = 0; i < cities.getCount(); i++) {
			if (city.equals(((Map<?, ?>) cities.getItemAtPosition(i)).get("name"))) {
				cities.performItemClick(null, i, i);
			}
		}
	}

	/**
	 * In the picker the caller opened last: waits for its list, types into the search box, taps the one row left and hands
	 * the result back. Answers the rows listed before typing.
	 */
	protected static List<String> pick(Activity caller, String typed) {
		ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
		SelectLocatonSpecialization picker = Robolectric.buildActivity(SelectLocatonSpecialization.class, request.intent).setup().get();
		ListView rows = (ListView) picker.findViewById(R.id.listView1);
		waitFor(() -> rows.getAdapter() != null && rows.getCount() > 0);
		List<String> listed = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			listed.add(text(rows.getAdapter().getView(i, null, rows)).trim());
		}
		((EditText) picker.findViewById(R.id.search)).setText(typed);
		waitFor(() -> rows.getCount() == 1);
		rows.getAdapter().getView(0, null, rows).performClick();
		shadowOf(caller).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		idle();
		return listed;
	}

	/** From a vertical's tile: this test's city, the place "here", then the speciality from the picker: the listing. */
	protected Fragment search(HomeScreenActivity home, int tile, String speciality) {
		tile(home, tile);
		chooseCity(home);
		pick(home, here);
		home.findViewById(R.id.doctors_hospitals).performClick();
		pick(home, speciality);
		return shown(home);
	}

	/** Waits for the listing's search to end with the count n, and answers the listing's heading and all its rows. */
	protected static String found(Fragment listing, int n) {
		waitFor(() -> !(dialog() instanceof ProgressDialog && dialog().isShowing())
				&& ((TextView) listing.getView().findViewById(R.id.location)).getText().toString().trim().length() > 0
				&& ("" + n).equals(((TextView) listing.getView().findViewById(R.id.no_of_founds)).getText().toString()));
		ListView rows = rows(listing);
		StringBuilder shown = new StringBuilder(text(listing.getView()));
		for (int i = 0; i < rows.getCount(); i++) {
			shown.append(text(rows.getAdapter().getView(i, null, rows)));
		}
		return shown.toString();
	}

	protected static ListView rows(Fragment listing) {
		return (ListView) listing.getView().findViewById(R.id.doctorList);
	}

}
