/*
 * UI tests that seed doctors, hospitals and other providers with provider, which returns each new
 * record's id. Each test goes from a home tile to a listing filtered on a tagged speciality, opens
 * the first row's profile, and checks what it shows. Some also check what survives a rebuild of
 * the view, and which screens or fragments the profile's buttons start. The ids returned are
 * compared with the extras and arguments passed to ReviewActivity and DoctorDetail.
 */
package profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevio.R;

import details.DoctorDetail;
import details.ProviderDetailsTest;
import details.ProviderSteps;
import homescreen.HomeScreenActivity;
import reviews.ReviewActivity;

/** Jobs 5 and 6: doctor, hospital and chemist/diagnostic/fitness profiles from the listings, and sharing one. */
public class ProviderProfilesTest extends ProviderSteps {

	@Test
	public void doctorProfileShowsWhatTheServerHoldsAndOpensClinicHoursBookingAndReviews() throws Exception {
		String spec = "Skin " + tag;
		int clinic = provider(2, 1, "brand_name:'Glow Clinic " + tag + "',profile_pic:'http://www.medfinder.example/images/glow" + tag + ".png'");
		// The hospital array links the doctor to the clinic, so the profile must name the clinic
		// and booking must pass its id on.
		int doctor = provider(1, 1, "first_name:'Kiran',last_name:'Bose',speciality:'" + spec + "',experience:11,consultation_fee:500,"
				+ "about_me:'Treats skin since 2010',services:'Laser, Peels',hospital:[{id:" + clinic + "}]");
		reviews(doctor, 1, 3);
		// Three days ahead keeps the schedule in the future whatever day the test runs. The date
		// is written without zero padding and the times as '9:0 AM'.
		LocalDate next = LocalDate.now().plusDays(3);
		add("schedules", "{provider_id:" + doctor + ",hospital_id:" + clinic + ",available_date:'" + next.getYear() + "-" + next.getMonthValue() + "-"
				+ next.getDayOfMonth() + "',start_time:'9:0 AM',end_time:'1:0 PM',shift:1,reshedule:'0'}");
		HomeScreenActivity home = home();
		Fragment listing = listing(home, R.id.ivDoctorIcon_activity_homescreen_selection_test, 1, spec);
		found(listing, 1);
		Fragment profile = open(home, listing, 0, R.id.name);
		assertTrue(profile instanceof DrProfile);
		waitFor(() -> text(profile.getView()).contains("Treats skin since 2010"));
		String shown = text(profile.getView());
		assertTrue(shown, shown.contains("Dr. Kiran Bose") && shown.contains("11 Years") && shown.contains("Laser, Peels")
				&& shown.contains("Glow Clinic " + tag));
		assertEquals(" 2", ((TextView) profile.getView().findViewById(R.id.tvRecomended_frgmnt_dr_profile)).getText().toString());

		profile.getView().findViewById(R.id.tvAvailableTodayAllTimi_frgmnt_dr_profile).performClick();
		ListView hours = (ListView) dialog().findViewById(R.id.listView_selectDiaListView);
		String slots = text(hours.getAdapter().getView(0, null, hours));
		// The first hours row must show the schedule's day of month, with times padded to
		// two-digit minutes.
		assertTrue(slots, slots.contains(next.getDayOfMonth() + "") && slots.contains("9:00 AM - 1:00 PM"));
		dialog().dismiss();

		profile.getView().findViewById(R.id.tvReviews_frgmnt_dr_profile).performClick();
		Intent reviews = started(home, ReviewActivity.class);
		// "1" is the doctor's first provider argument and receiver_id is the doctor's id, as
		// extras.
		assertEquals("1 " + doctor, reviews.getStringExtra("user_type") + " " + reviews.getStringExtra("receiver_id"));
		profile.getView().findViewById(R.id.bookNow_frgment_drProfile).performClick();
		idle();
		// idle runs the posted fragment change, after which the shown fragment must be
		// DoctorDetail with the doctor and clinic ids as arguments.
		assertTrue(shown(home) instanceof DoctorDetail);
		assertEquals(doctor + " " + clinic, shown(home).getArguments().getString("id") + " " + shown(home).getArguments().getString("clinic_id"));
	}

	@Test
	public void hospitalProfileShowsItsDoctorsAndFitnessProfileComesFromTheFitnessEndpoint() throws Exception {
		String spec = "Clinics " + tag;
		int hospital = provider(2, 1, "brand_name:'Bay Hospital " + tag + "',speciality:'" + spec + "',address:'9 Bay Road',about_me:'Since 1990'");
		provider(1, 1, "first_name:'Ravi',last_name:'Nair',speciality:'ENT',experience:20,doctor_degrees:'MS ENT',hospital:[{id:" + hospital + "}],"
				+ "profile_pic:'http://www.medfinder.example/images/ravi" + tag + ".png'");
		provider(1, 2, "first_name:'Gita',last_name:'Iyer',speciality:'Eyes',experience:8,doctor_degrees:'MS',hospital:[{id:" + hospital + "}]");
		reviews(hospital, 2, 4);
		HomeScreenActivity home = home();
		Fragment listing = listing(home, R.id.ivhospitalIcon_activity_homescreen_selection_test, 2, spec);
		found(listing, 1);
		Fragment profile = open(home, listing, 0, R.id.name);
		assertTrue(profile instanceof HospitalProfile);
		ListView doctors = (ListView) profile.getView().findViewById(R.id.lvDrList_frgmnt_hospital_profile);
		waitFor(() -> doctors.getAdapter() != null);
		// Text from both doctor rows is joined to the profile's own text so one assertion covers
		// the header and the list.
		String shown = text(profile.getView()) + text(doctors.getAdapter().getView(0, null, doctors)) + text(doctors.getAdapter().getView(1, null, doctors));
		assertTrue(shown, shown.contains("Bay Hospital " + tag) && shown.contains("9 Bay Road") && shown.contains("Since 1990")
				&& shown.contains("Dr. Ravi Nair") && shown.contains("MS ENT") && shown.contains("20 years") && shown.contains("Dr. Gita Iyer"));
		assertEquals(" 2", ((TextView) profile.getView().findViewById(R.id.tvRecommended_frgmnt_hospital_profile)).getText().toString());
		ProviderDetailsTest.assertPhotoNotKept(doctors, "Ravi");
		// After the rebuild, the header and both doctor rows must be back at once, with no
		// waiting, so the fragment must refill from data it already holds.
		rebuild(home, profile);
		ListView again = (ListView) profile.getView().findViewById(R.id.lvDrList_frgmnt_hospital_profile);
		assertTrue(text(profile.getView()).contains("Bay Hospital " + tag) && text(profile.getView()).contains("Since 1990")
				&& again.getCount() == 2 && text(again.getAdapter().getView(0, null, again)).contains("Dr. Ravi Nair"));
		profile.getView().findViewById(R.id.tvReviews_frgmnt_hospital_profile).performClick();
		Intent reviews = started(home, ReviewActivity.class);
		// "2" is the hospital's first provider argument.
		assertEquals("2 " + hospital, reviews.getStringExtra("user_type") + " " + reviews.getStringExtra("receiver_id"));

		String gym = "Boxing " + tag;
		// Two comma-separated specialities are given. The services grid's item 1 must be "Cardio
		// Zone" once trimmed.
		provider(5, 1, "brand_name:'Punch Gym " + tag + "',speciality:'" + gym + ", Cardio Zone',about_me:'Open all week',address:'2 Dock Lane'");
		home = home();
		listing = listing(home, R.id.ivFitnessIcon_activity_homescreen_selection_test, 5, gym);
		found(listing, 1);
		Fragment fitness = open(home, listing, 0, R.id.name);
		// The fitness profile is shown with the ChemistDiagnosticProfile fragment.
		assertTrue(fitness instanceof ChemistDiagnosticProfile);
		waitFor(() -> text(fitness.getView()).contains("Open all week"));
		GridView services = (GridView) fitness.getView().findViewById(R.id.gridView_frgmnt_chemist_diagnose_profile);
		assertEquals("Cardio Zone", text(services.getAdapter().getView(1, null, services)).trim());
		assertTrue(text(fitness.getView()).contains("Punch Gym " + tag));
		// The rebuilt fitness profile must show its text and service grid again without waiting.
		rebuild(home, fitness);
		assertTrue(text(fitness.getView()).contains("Open all week") && text(fitness.getView()).contains("Punch Gym " + tag));
		services = (GridView) fitness.getView().findViewById(R.id.gridView_frgmnt_chemist_diagnose_profile);
		assertEquals("Cardio Zone", text(services.getAdapter().getView(1, null, services)).trim());
	}

	@Test
	public void aProfileIsSharedOnTwitterAndLinkedInAndFacebookIsComingSoon() throws Exception {
		String spec = "Ayush " + tag;
		provider(3, 1, "brand_name:'Leaf Chemist " + tag + "',speciality:'" + spec + "'");
		HomeScreenActivity home = home();
		Fragment listing = listing(home, R.id.ivchemistIcon_activity_homescreen_selection_test, 3, spec);
		found(listing, 1);
		Fragment profile = open(home, listing, 0, R.id.name);
		waitFor(() -> text(profile.getView()).contains("Leaf Chemist " + tag));
		for (int icon : new int[] { R.id.ivTwitterShare, R.id.ivLinkedInShare }) {
			profile.getView().findViewById(icon).performClick();
			// The started intent carries the ACTION_SEND intent in EXTRA_INTENT, as a chooser
			// intent does. Its text must contain the app's package name.
			Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, share.getAction());
			assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(home.getPackageName()));
		}
		// The third share icon only shows a toast.
		profile.getView().findViewById(R.id.ivFbShare).performClick();
		assertTrue(ShadowToast.showedToast("coming soon"));
	}
}
