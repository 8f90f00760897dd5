package details;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import dataclasses.SingleTon;
import homescreen.HomeScreenActivity;
import homescreen.SearchSteps;
import standin.StandInServer;
import util.UserInfo;

/** Steps of the provider jobs: a listing of this test's own speciality, its rows, a logged-in patient, the map, the store. */
public abstract class ProviderSteps extends SearchSteps {
	protected int userId, patientId;

	/** The listing row the detail screens read is kept in a static: none left after a test. */
	@After
	public void forgetRow() {
		SingleTon.getInstance().commanData = null;
	}

	/** The role's listing for a speciality only this test has, from the home screen's tile. */
	protected Fragment listing(HomeScreenActivity home, int tile, int role, String spec) throws Exception {
		add("specialities", "{role_id:" + role + ",name:'" + spec + "'}");
		return search(home, tile, spec);
	}

	protected static View row(Fragment listing, int i) {
		ListView rows = rows(listing);
		return rows.getAdapter().getView(i, null, rows);
	}

	/** Taps a control of a listing row, and answers the fragment it shows. */
	protected static Fragment open(HomeScreenActivity home, Fragment listing, int i, int control) {
		row(listing, i).findViewById(control).performClick();
		idle();
		return shown(home);
	}

	/** A logged-in patient: the "users" record and the UserInfo prefs login stores. */
	protected void loggedIn(String first) throws Exception {
		JSONArray users = new JSONArray(StandInServer.store.json("users"));
		for (int i = 0; i < users.length(); i++) {
			patientId = Math.max(patientId, users.getJSONObject(i).optInt("patient_id"));
		}
		patientId++;
		userId = add("users", "{role_id:7,patient_id:" + patientId + ",first_name:'" + first + "',email:'" + first + tag
				+ "@mail.example',mobile:'9812345678'}").getInt("id");
		UserInfo info = new UserInfo(context());
		info.setUserId(userId);
		info.setPatientId(patientId);
		info.setRoleId(7);
		info.setFirstName(first);
		info.setEmailId(first + tag + "@mail.example");
		info.setPhone("9812345678");
	}

	/** Reviews of the provider by other people, rated 4 and 2 in turn. */
	protected static void reviews(int provider, int role, int n) throws Exception {
		for (int i = 0; i < n; i++) {
			add("reviews", "{provider_id:" + provider + ",user_type:" + role + ",user_id:0,name:'Guest " + i + "',reviews:'Comment " + i
					+ "',rating:" + (i % 2 == 0 ? 4 : 2) + ",post_date:'1-1-2025',post_time:'10:0:0'}");
		}
	}

	protected static JSONObject record(String table, int id) throws Exception {
		JSONArray rows = new JSONArray(StandInServer.store.json(table));
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getInt("id") == id) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	protected static JSONArray where(String table, String field, Object value) throws Exception {
		JSONArray rows = new JSONArray(StandInServer.store.json(table)), found = new JSONArray();
		for (int i = 0; i < rows.length(); i++) {
			if (String.valueOf(value).equals(rows.getJSONObject(i).optString(field))) {
				found.put(rows.getJSONObject(i));
			}
		}
		return found;
	}

	/** The map stand-in of a screen's child SupportMapFragment in the container. */
	protected static GoogleMap map(Fragment screen, int container) {
		return ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(container)).getMap();
	}

	/** Where a provider made with provider(role, km, ...) stands. */
	protected LatLng at(double km) {
		return new LatLng(lat + km / 111.2, lng);
	}

	protected static void assertAt(LatLng expected, LatLng actual) {
		assertEquals(expected.latitude, actual.latitude, 1e-6);
		assertEquals(expected.longitude, actual.longitude, 1e-6);
	}

	protected static String dialogText() {
		Dialog d = dialog();
		return d == null ? "" : text(d.getWindow().getDecorView());
	}

	/** The activity the given one started last, with its extras. */
	protected static Intent started(Activity from, Class<?> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}
}
