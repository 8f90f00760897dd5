/*
 * Drives the home screen in Robolectric using only clicks and looper idling, with the activity
 * built by the SearchSteps helpers. One test goes through each vertical tile, the drawer and the
 * header links and checks the intent or fragment each one produces. It then builds the screen
 * again for a user saved with role 3 to check the profile dropdown and logout. The other two tests
 * feed a fix through the shadow LocationManager: one fix is known before the screen is built, and
 * one is simulated after the search screen opens. They check the place label that results, and
 * that screens that have closed no longer hold a location listener.
 */
package homescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.dalmevio.R;

import util.UserInfo;

/** Job 0: the home screen's drawer items and header controls, and HomeSelection's location fix turned into an address. */
public class HomeScreenTest extends SearchSteps {

	@Test
	public void drawerItemsAndHeaderControlsDoWhatTheySay() {
		HomeScreenActivity home = home();
		ShadowActivity shadow = shadowOf(home);
		// verticals and headings are parallel: index i of one is the tile whose SearchByLocation
		// must show heading i.
		int[] verticals = { R.id.doctors, R.id.hospitals, R.id.chemist, R.id.diagnostic, R.id.fitness };
		String[] headings = { "Doctors....", "Hospitals....", "Chemists....", "Diagnostic Centres....", "Fitness Centres...." };
		for (int i = 0; i < verticals.length; i++) {
			SearchByLocation search = tile(home, verticals[i]);
			// Traced, every branch of the ternary gives i + 1, so the expected role_id runs from 1
			// to 5: doctors 1, hospitals 2, chemist 3, diagnostic 4, fitness 5.
			assertEquals(i == 2 ? 3 : i == 3 ? 4 : i + 1, search.getArguments().getInt("role_id"));
			assertEquals(headings[i], ((TextView) search.getView().findViewById(R.id.tvVerticalName)).getText().toString());
			// Going home between tiles puts HomeSelection back in the container, so each tile is
			// tapped from the same starting screen.
			home.findViewById(R.id.home).performClick();
			idle();
			assertTrue(shown(home) instanceof HomeSelection);
		}
		DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
		// The sequence ends on menu, so the drawer is expected open afterwards. Each click gets 60
		// frames of 16 ms, about a second, so one slide ends before the next click starts.
		for (int item : new int[] { R.id.menu, R.id.home, R.id.menu }) {
			home.findViewById(item).performClick();
			for (int frame = 0; frame < 60; frame++) { // the drawer slides as frames are drawn, and nothing draws here
				// Stepping the drawer's scroller by hand stands in for the frame drawing that
				// would otherwise move it.
				drawer.computeScroll();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			}
		}
		assertTrue(drawer.isDrawerOpen(home.findViewById(R.id.left_drawer)));
		// Each started() call takes one intent from the shadow's queue, so these asserts must run
		// in the same order as their clicks.
		assertEquals("com.dalmevio.HelpActivity", started(home, R.id.tutorial).getComponent().getClassName());
		assertEquals("profile.PatientProfile", started(home, R.id.profile_sidebar).getComponent().getClassName());
		assertEquals("https://healthapp.example/about", started(home, R.id.aboutUs).getDataString());
		assertEquals("https://healthapp.example/privacy", started(home, R.id.privacyPolicy_sidebar).getDataString());
		// The started intent wraps the share intent under EXTRA_INTENT, so the invite text is read
		// from that inner intent.
		Intent invite = started(home, R.id.inviteYourFrnd_sidebar).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com/store/apps/details?id=com.dalmevio"));
		assertEquals("market://details?id=com.dalmevio", started(home, R.id.rateUs).getDataString());
		Intent call = started(home, R.id.contactLay);
		// Joining the action and the data into one string lets a single assert report both when it
		// fails.
		assertEquals(Intent.ACTION_CALL + " tel:18001234567", call.getAction() + " " + call.getDataString());
		assertEquals(View.GONE, home.findViewById(R.id.logout1).getVisibility());
		// The header's location opens its picker for a result, and the request carries a
		// "location" extra.
		home.location.performClick();
		assertTrue(shadow.getNextStartedActivityForResult().intent.hasExtra("location"));

		// The user details saved here are read only by an activity built after them, which is why
		// a second home() follows.
		UserInfo doctor = new UserInfo(home);
		doctor.setRoleId(3);
		doctor.setFirstName("Meera");
		doctor.setLastName("Iyer");
		HomeScreenActivity doctorsHome = home();
		assertEquals(View.VISIBLE, doctorsHome.findViewById(R.id.doctorProfileLay).getVisibility());
		doctorsHome.findViewById(R.id.menuRight).performClick();
		// menuRight opens the dropdown; opening viewProfile closes it again, which is checked once
		// that intent is taken.
		assertEquals(View.VISIBLE, doctorsHome.findViewById(R.id.dropdownLay).getVisibility());
		assertEquals("Meera Iyer", ((TextView) doctorsHome.findViewById(R.id.userName)).getText().toString());
		assertEquals("login.ManageProfile", started(doctorsHome, R.id.viewProfile).getComponent().getClassName());
		assertEquals(View.GONE, doctorsHome.findViewById(R.id.dropdownLay).getVisibility());
		assertEquals("doctors.DateByNotificationList", started(doctorsHome, R.id.viewAppointment).getComponent().getClassName());
		assertEquals("doctors.CreatedScheduleList", started(doctorsHome, R.id.scheduleCal).getComponent().getClassName());
		doctorsHome.findViewById(R.id.logout).performClick();
		// Logging out finishes the home activity rather than starting a new screen.
		assertTrue(doctorsHome.isFinishing());
	}

	/**
	 * Clicks the view, then idles so any work the click posted has run, then takes the next
	 * started intent from the shadow's queue.
	 */
	static Intent started(HomeScreenActivity home, int id) {
		home.findViewById(id).performClick();
		idle();
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void theHomeScreensFixBecomesTheAddressSearchedFrom() throws Exception {
		// The clinic is 1 km north; the cardiologists are at 1 km and 20 km, both tied to it. Only
		// the near one is expected in a result of count 1.
		int clinic = provider(2, 1, "brand_name:'Heart Clinic " + tag + "'");
		provider(1, 1, "first_name:'Kiran',last_name:'Near',speciality:'Cardiologist',hospital:[{id:" + clinic + "}]");
		provider(1, 20, "first_name:'Kiran',last_name:'Far',speciality:'Cardiologist',hospital:[{id:" + clinic + "}]");
		LocationManager locations = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// 0.001° of latitude is about 0.11 km north of here, against 0.27° from there, so the
		// address should resolve to here.
		fix.setLatitude(lat + 0.001);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		// The provider and the last known fix are set before home() so HomeSelection can read them
		// when it starts.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		HomeScreenActivity home = home();
		// The address lands in a static as "place, city"; the test polls it because it arrives
		// asynchronously.
		waitFor(() -> (here + ", " + city).equals(HomeSelection.myaddress));
		SearchByLocation search = tile(home, R.id.ivDoctorIcon_activity_homescreen_selection_test);
		// The search screen shows that same address without the test picking a place.
		assertEquals(here + ", " + city, ((TextView) search.getView().findViewById(R.id.location)).getText().toString());
		tapTile(search, "Cardiologist");
		String shown = found(shown(home), 1);
		assertTrue(shown, shown.contains("Dr. Kiran Near"));
	}

	@Test
	public void aFixThatComesLaterFillsThePlaceAndScreensLeftBeforeAFixStopListening() throws Exception {
		LocationManager locations = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		// A screen that is set up and torn down must leave no location listener registered.
		ActivityController<HomeScreenActivity> closed = Robolectric.buildActivity(HomeScreenActivity.class).setup();
		idle();
		closed.pause().stop().destroy();
		assertEquals(0, shadowOf(locations).getRequestLocationUpdateListeners().size());

		HomeScreenActivity home = home();
		tile(home, R.id.ivDoctorIcon_activity_homescreen_selection_test);
		home.findViewById(R.id.home).performClick();
		idle();
		// Leaving an opened search screen for home must unregister that screen's listener.
		for (LocationListener listener : shadowOf(locations).getRequestLocationUpdateListeners()) {
			assertFalse(listener instanceof SearchByLocation.MyLocationListener);
		}
		SearchByLocation search = tile(home, R.id.ivDoctorIcon_activity_homescreen_selection_test);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		// The fix arrives only after the screen is open, by the network provider and exactly at
		// here, so the label fills from a later update rather than a last known fix.
		shadowOf(locations).simulateLocation(fix);
		waitFor(() -> (here + ", " + city).equals(PickersTest.label(search, R.id.location)));
	}
}
