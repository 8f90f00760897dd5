/*
 * Seeds a speciality, a clinic and three providers, all marked with the run's tag, and then
 * searches that speciality from the home screen. It then drives the compare flow. With one doctor
 * chosen, a dialog asks for two. A second choice opens Compare_2 with both doctors, and Book Now
 * in the second column opens DoctorDetail for that doctor.
 */
package Compare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevio.R;

import dataclasses.SingleTon;
import details.DoctorDetail;
import homescreen.HomeScreenActivity;
import homescreen.SearchSteps;

/** Job 7: two doctors of a listing compared side by side; "Book Now" opens the one chosen. */
public class CompareTest extends SearchSteps {

	@Test
	public void twoDoctorsComparedAndTheSecondBooked() throws Exception {
		String spec = "Ortho " + tag;
		add("specialities", "{role_id:1,name:'" + spec + "'}");
		int clinic = provider(2, 1, "brand_name:'Bone Clinic " + tag + "'");
		// Asha has a consultation fee of 700 and a discounted fee of 500. The assertion below
		// expects 500 in her column.
		provider(1, 1, "first_name:'Asha',last_name:'Kapoor',speciality:'" + spec + "',experience:12,consultation_fee:700,discounted_fee:500,"
				+ "doctor_degrees:'MBBS, MS',hospital:[{id:" + clinic + "}]");
		// Bela has no discounted fee, so her column is expected to show the consultation fee of
		// 400.
		int second = provider(1, 2, "first_name:'Bela',last_name:'Singh',speciality:'" + spec + "',experience:6,consultation_fee:400,"
				+ "doctor_degrees:'MBBS',hospital:[{id:" + clinic + "}]");
		// Cyrus is seeded with a different second argument. The listing is expected to hold only
		// two doctors, and the compare screen must not mention him.
		provider(1, 24, "first_name:'Cyrus',last_name:'Far',speciality:'" + spec + "',hospital:[{id:" + clinic + "}]");
		HomeScreenActivity home = home();
		Fragment listing = search(home, R.id.ivDoctorIcon_activity_homescreen_selection_test, spec);
		found(listing, 2);
		ListView rows = rows(listing);
		// With just one doctor chosen, the dialog asking for two is expected instead of the
		// compare screen.
		rows.getChildAt(0).findViewById(R.id.AddToCompare).performClick();
		assertTrue(text(dialog().getWindow().getDecorView()).contains("Please select two doctors to compare."));
		// Scrolling so that the second row becomes the first visible child makes getChildAt(0)
		// refer to Bela. idle() lets that layout pass run before the click.
		rows.setSelection(1);
		idle();
		rows.getChildAt(0).findViewById(R.id.AddToCompare).performClick();
		idle();
		Fragment compare = shown(home);
		assertTrue(compare instanceof Compare_2);
		String shown = text(compare.getView());
		assertTrue(shown, shown.contains("Dr. Asha") && shown.contains("Dr. Bela") && shown.contains("MBBS, MS") && !shown.contains("Cyrus"));
		assertEquals("500", ((TextView) compare.getView().findViewById(R.id.tvFeeDr1_compare)).getText().toString());
		assertEquals("400", ((TextView) compare.getView().findViewById(R.id.tvFeeDr2_compare)).getText().toString());

		compare.getView().findViewById(R.id.BookNowDr2_compare).performClick();
		idle();
		assertTrue(shown(home) instanceof DoctorDetail);
		// The detail screen gets the doctor id as a String argument, and SingleTon is expected to
		// hold Bela as the chosen doctor.
		assertEquals("" + second, shown(home).getArguments().getString("id"));
		assertEquals("Bela", SingleTon.getInstance().doctors.first_name);
	}
}
