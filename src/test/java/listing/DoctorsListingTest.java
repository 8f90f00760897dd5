/*
 * Runs a doctor search from the home screen through SearchSteps. It seeds providers at measured
 * distances north of here so that each expected count follows from where they sit. The first test
 * checks the first page of 100 rows and loads row 101 by scrolling. It then switches the place and
 * then the speciality from the header and searches again, until nothing matches. The second test
 * checks that a reused row shows a doctor who has no hospital, discount or picture. It then checks
 * the compare prompt and opens that doctor's profile and detail screens, each with an empty
 * clinic_id.
 */
package listing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.app.Dialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevio.R;

import details.DoctorDetail;
import homescreen.HomeScreenActivity;
import homescreen.SearchSteps;

/** Job 2: doctors near the chosen place with the chosen speciality, paged by scrolling, searched again from the header (ending with an empty result). */
public class DoctorsListingTest extends SearchSteps {

	@Test
	public void doctorsNearbyPagedByScrollingThenSearchedAgainFromTheHeaderTillNoneMatch() throws Exception {
		String cardio = "Cardio " + tag, neuro = "Neuro " + tag;
		add("specialities", "{role_id:1,name:'" + cardio + "'}");
		add("specialities", "{role_id:1,name:'" + neuro + "'}");
		int clinic = provider(2, 1, "brand_name:'Clinic " + tag + "'");
		// 101 cardiologists from 1 km to 6 km north (1 + 100 × 0.05). Each has experience i and a
		// discounted fee of 500.
		for (int i = 0; i < 101; i++) {
			provider(1, 1 + i * 0.05, "first_name:'Near',last_name:'No" + i + "',speciality:'" + cardio
					+ "',experience:" + i + ",consultation_fee:700,discounted_fee:500,hospital:[{id:" + clinic + "}]");
		}
		// Far is 25 km out and Brain has another speciality, so neither counts toward the 101.
		provider(1, 25, "first_name:'Far',last_name:'Off',speciality:'" + cardio + "',hospital:[{id:" + clinic + "}]");
		provider(1, 3, "first_name:'Brain',last_name:'Doc',speciality:'" + neuro + "',hospital:[{id:" + clinic + "}]");
		HomeScreenActivity home = home();
		DoctorsListing listing = (DoctorsListing) search(home, R.id.ivDoctorIcon_activity_homescreen_selection_test, cardio);
		String shown = found(listing, 101);
		// No0 is 1 km away, so its row shows " 1.0 km" and the discounted fee.
		assertTrue(shown, shown.contains(here) && shown.contains("Dr. Near No0") && shown.contains(" 500") && shown.contains(" 1.0 km"));
		ListView rows = rows(listing);
		// Only the first 100 of the 101 matches are loaded as rows.
		assertEquals(100, rows.getCount());

		// Scrolling past the last row and then reporting the idle state is what asks for the next
		// page.
		rows.setSelection(99);
		idle();
		for (int i = 0; i < 10; i++) {
			rows.scrollListBy(rows.getHeight());
		}
		idle();
		shadowOf(rows).getOnScrollListener().onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> rows.getCount() == 101);
		// Loading the next page adds only the remaining cardiologist, never the far one.
		assertFalse(text(rows).contains("Far"));

		home.location.performClick();
		// There is about 30 km north, so Far at 25 km is 5 km away while the Near doctors are at
		// least 24 km away, leaving one match.
		pick(home, there);
		home.searchIcon.performClick();
		shown = found(listing, 1);
		assertTrue(shown, shown.contains("Dr. Far Off") && shown.contains(there));

		home.doctorType.performClick();
		// From there, Brain at 3 km is 27 km away, so the neurology search finds 0 and no row
		// reads "Dr. ".
		pick(home, neuro);
		assertEquals(neuro, home.doctorType.getText().toString());
		home.searchIcon.performClick();
		assertFalse(found(listing, 0).contains("Dr. "));
	}

	@Test
	public void aDoctorWithNoHospitalDiscountOrPictureOnAReusedRowThenComparedAndOpened() throws Exception {
		String derma = "Derma " + tag;
		add("specialities", "{role_id:1,name:'" + derma + "'}");
		int clinic = provider(2, 1, "brand_name:'Skin Clinic " + tag + "'");
		provider(1, 1, "first_name:'Pia',last_name:'Photo',speciality:'" + derma + "',consultation_fee:900,discounted_fee:600,"
				+ "profile_pic:'http://ads.example/mobile_ad_1_720x200.jpg',hospital:[{id:" + clinic + "}]");
		// Nils has no hospital, no discount and no picture, only a fee of 300.
		provider(1, 2, "first_name:'Nils',last_name:'Plain',speciality:'" + derma + "',consultation_fee:300");
		HomeScreenActivity home = home();
		DoctorsListing listing = (DoctorsListing) search(home, R.id.ivDoctorIcon_activity_homescreen_selection_test, derma);
		found(listing, 2);
		View row = recycled(rows(listing), 0, 1);
		// The reused row must show fee " 300" with empty discount and distance text and the
		// default picture, so nothing is left over from another doctor.
		assertEquals(" 300 /  / " + R.drawable.dr_profile_pic, ((TextView) row.findViewById(R.id.fees)).getText() + " / "
				+ ((TextView) row.findViewById(R.id.Discountfees)).getText() + ((TextView) row.findViewById(R.id.distance)).getText()
				+ " / " + picture(row));

		row.findViewById(R.id.AddToCompare).performClick();
		// Comparing with fewer than two doctors chosen only shows this prompt.
		assertTrue(text(dialog().getWindow().getDecorView()).contains("Please select two doctors to compare."));
		row.findViewById(R.id.name).performClick();
		home.getSupportFragmentManager().executePendingTransactions(); // each screen opened is checked before its own load ends
		// A doctor with no hospital passes an empty clinic_id to the profile screen.
		assertEquals("", shown(home).getArguments().getString("clinic_id"));
		Dialog profileLoad = dialog();
		// Waiting for each load dialog to close stops it being read as the next screen's dialog.
		waitFor(() -> !profileLoad.isShowing());
		row.findViewById(R.id.proceed).performClick();
		home.getSupportFragmentManager().executePendingTransactions();
		assertTrue(shown(home) instanceof DoctorDetail);
		assertEquals("", shown(home).getArguments().getString("clinic_id"));
		Dialog detailLoad = dialog();
		waitFor(() -> !detailLoad.isShowing());
	}
}
