/*
 * Exercises the city, place and speciality pickers of a search screen through the SearchSteps
 * helpers. pick() launches SelectLocatonSpecialization from the intent the screen asked to start,
 * types a filter, and hands the result back. The tests cover choosing by list, choosing with the
 * my-location row while places are still loading, and searching with no place chosen.
 */
package homescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalmevio.R;

import entity.SelectLocatonSpecialization;
import listing.HospitalsClinicsListing;
import standin.StandInServer;

/** Job 1: choosing the city, the place (from the list or "my location") and the speciality; and searching with no place. */
public class PickersTest extends SearchSteps {

	@Test
	public void cityThenPlaceThenSpecialityStartTheSearch() throws Exception {
		// A role-2 speciality unique to this test, so typing its full name narrows the list to one
		// row.
		add("specialities", "{role_id:2,name:'Burns " + tag + "'}");
		HomeScreenActivity home = home();
		SearchByLocation search = tile(home, R.id.ivhospitalIcon_activity_homescreen_selection_test);
		chooseCity(home);
		assertEquals(city, label(search, R.id.city));
		// The list is here then there; typing lowercase "upt" must still narrow it to the single
		// row here.
		assertEquals(Arrays.asList(here, there), pick(home, "upt"));
		assertEquals(here, label(search, R.id.location));
		home.findViewById(R.id.doctors_hospitals).performClick();
		List<String> specialities = pick(home, "Burns " + tag);
		// The hospital vertical lists hospital specialities such as Eye Hospital and none of the
		// doctors' ones such as Cardiologist.
		assertTrue(specialities.toString(), specialities.contains("Eye Hospital") && !specialities.contains("Cardiologist"));
		assertTrue(shown(home) instanceof HospitalsClinicsListing);
		assertEquals(here + " / Burns " + tag, home.location.getText() + " / " + home.doctorType.getText());
	}

	@Test
	public void myLocationRowGivesTheNearestPlace() throws Exception {
		HomeScreenActivity home = home();
		SearchByLocation search = tile(home, R.id.ivDoctorIcon_activity_homescreen_selection_test);
		LocationManager locations = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// The fix is 0.25° north and is 0.02° from there against 0.25° from here, so the nearest
		// place is there.
		fix.setLatitude(lat + 0.25);
		fix.setLongitude(lng + 0.01);
		fix.setTime(System.currentTimeMillis());
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		search.getView().findViewById(R.id.location).performClick();
		ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
		ActivityController<SelectLocatonSpecialization> screen;
		// Holding the store's monitor keeps places from arriving while the screen is set up and
		// "Up" is typed. "Up" would match only here, yet the my-location row must still give
		// there.
		synchronized (StandInServer.store) { // a slow server: the user types before the places have come
			screen = Robolectric.buildActivity(SelectLocatonSpecialization.class, request.intent).setup();
			((EditText) screen.get().findViewById(R.id.search)).setText("Up");
		}
		SelectLocatonSpecialization picker = screen.get();
		picker.findViewById(R.id.mlinear).performClick();
		waitFor(picker::isFinishing);
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(there + ", " + city, result.getStringExtra("name"));
		// The returned latitude is a string and must equal the fix's latitude, not the place's
		// (lat + 0.27).
		assertEquals(lat + 0.25, Double.parseDouble(result.getStringExtra("latitude")), 1e-9);
		shadowOf(home).receiveResult(request.intent, shadowOf(picker).getResultCode(), result);
		assertEquals(there + ", " + city, label(search, R.id.location));
		// Destroying the picker must unregister its own location listener.
		screen.pause().stop().destroy();
		for (LocationListener listener : shadowOf(locations).getRequestLocationUpdateListeners()) {
			assertFalse(listener instanceof SelectLocatonSpecialization.MyLocationListener);
		}
	}

	@Test
	public void aTileWithNoPlaceAsksForOne() {
		HomeScreenActivity home = home();
		SearchByLocation search = tile(home, R.id.ivDoctorIcon_activity_homescreen_selection_test);
		// No place has been chosen, so tapping a tile shows the "select location" dialog and the
		// search screen stays in the container.
		tapTile(search, "Dentist");
		assertTrue(text(dialog().getWindow().getDecorView()).contains("Please select location"));
		assertTrue(shown(home) instanceof SearchByLocation);
	}

	/**
	 * Shared with HomeScreenTest to read a label on the search screen.
	 */
	static String label(SearchByLocation search, int id) {
		return ((TextView) search.getView().findViewById(id)).getText().toString();
	}
}
