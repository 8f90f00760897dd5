/*
 * UI tests that seed providers with provider(...) and then drive the home screen. Each test goes
 * from a category tile through the city and place pickers to a speciality, then checks which
 * listing fragment appears and what text it shows. In each test, provider's first argument matches
 * the tile used. Its second argument matches the distance the listing prints: 2 shows as " 2.0
 * Km". The seeds with high second arguments are named "Far" and are expected to stay out of every
 * listing. Two tests then change the speciality from the header and search again on the same
 * fragment.
 */
package listing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.support.v4.app.Fragment;

import com.dalmevio.R;

import homescreen.HomeScreenActivity;
import homescreen.SearchByLocation;
import homescreen.SearchSteps;

/** Jobs 3-6: hospitals, chemists, diagnostic centres and fitness centres near the chosen place with the chosen speciality. */
public class ListingsTest extends SearchSteps {

	@Test
	public void hospitalsFromAGridTileThenAnotherSpecialityFromTheHeader() throws Exception {
		// Only this seed is both near and a 'Yoga Centre'. Far Clinic shares the speciality but is
		// expected absent, so exactly one row is found.
		provider(2, 2, "brand_name:'Yoga Clinic " + tag + "',speciality:'Yoga Centre',address:'1 Ring Road'");
		// Eye House lists two specialities, so it can match both the Eye Hospital search and the
		// later Maternity one. It is the only hospital seed with a profile_pic.
		provider(2, 3, "brand_name:'Eye House " + tag + "',speciality:'Eye Hospital, Maternity',profile_pic:'http://ads.example/mobile_ad_1_720x200.jpg'");
		provider(2, 4, "brand_name:'Eye Care " + tag + "',speciality:'Eye Hospital'");
		provider(2, 26, "brand_name:'Far Clinic " + tag + "',speciality:'Yoga Centre, Eye Hospital'");
		HomeScreenActivity home = home();
		SearchByLocation search = tile(home, R.id.ivhospitalIcon_activity_homescreen_selection_test);
		chooseCity(home);
		pick(home, here);
		// The tile labelled "Yoga" has to select the 'Yoga Centre' speciality, since that is the
		// only Yoga seed's speciality.
		tapTile(search, "Yoga");
		Fragment listing = shown(home);
		assertTrue(listing instanceof HospitalsClinicsListing);
		String shown = found(listing, 1);
		// The Eye seeds share the place but not the speciality, so any "Eye" text here would mean
		// the speciality filter let them through.
		assertTrue(shown, shown.contains("Yoga Clinic " + tag) && shown.contains("1 Ring Road") && shown.contains(" 2.0 Km")
				&& shown.contains("Hospitals/Clinics for you") && !shown.contains("Eye"));

		// doctorType opens the speciality picker and pick chooses by prefix. searchIcon searches
		// again. found is then called on the same fragment object, so the header search must
		// refresh the listing already shown.
		home.doctorType.performClick();
		pick(home, "Eye Hosp");
		home.searchIcon.performClick();
		shown = found(listing, 2);
		assertTrue(shown, shown.contains("Eye House " + tag) && shown.contains("Eye Care " + tag) && !shown.contains("Far"));
		// Eye House (3) has a picture and Eye Care (4) has none. With rows in the order the
		// distances imply, the row checked must show hospital_listing_pic, not a picture left over
		// from the other row.
		assertEquals(R.drawable.hospital_listing_pic, picture(recycled(rows(listing), 0, 1)));

		provider(2, 5, "brand_name:'Birth Home " + tag + "',speciality:'Maternity',reviews:null"); // a reply the listing can't read
		home.doctorType.performClick();
		pick(home, "Maternity");
		home.searchIcon.performClick();
		// Birth Home's null reviews make the Maternity reply unreadable. The two Eye rows from the
		// previous search are still expected, so a reply that fails to parse must leave the old
		// list in place.
		shown = found(listing, 2);
		assertTrue(shown, shown.contains("Eye House " + tag) && shown.contains("Eye Care " + tag));
	}

	@Test
	public void chemistsWithTheSpecialityFromThePicker() throws Exception {
		// Generics sits at 1 with a picture and Generic Mart at 3 without one. Herbs differs in
		// speciality and Far Pharmacy in distance, so two rows are expected.
		provider(3, 1, "brand_name:'Generics " + tag + "',speciality:'Allopath, Generic Drugs',profile_pic:'https://ads.example/mobile_ad_1_720x200.jpg'");
		provider(3, 3, "brand_name:'Generic Mart " + tag + "',speciality:'Generic Drugs'");
		provider(3, 2, "brand_name:'Herbs " + tag + "',speciality:'Ayurveda'");
		provider(3, 27, "brand_name:'Far Pharmacy " + tag + "',speciality:'Generic Drugs'");
		Fragment listing = search(home(), R.id.ivchemistIcon_activity_homescreen_selection_test, "Generic");
		assertTrue(listing instanceof ChemistStoreListing);
		String shown = found(listing, 2);
		assertTrue(shown, shown.contains("Generics " + tag) && shown.contains(" 1.0 Km") && !shown.contains("Herbs") && !shown.contains("Far"));
		// Row 0 (the pictured seed) must keep its own picture while row 1 falls back to the
		// default. The pair catches both a lost picture and a stale one.
		assertNotEquals(R.drawable.hospital_listing_pic, picture(recycled(rows(listing), 1, 0)));
		assertEquals(R.drawable.hospital_listing_pic, picture(recycled(rows(listing), 0, 1)));
	}

	@Test
	public void diagnosticCentresWithTheSpecialityFromThePicker() throws Exception {
		provider(4, 5, "brand_name:'Scan Centre " + tag + "',speciality:'MRI, CT Scan',profile_pic:'https://ads.example/mobile_ad_2_720x200.jpg'");
		provider(4, 7, "brand_name:'CT Lab " + tag + "',speciality:'CT Scan'");
		provider(4, 1, "brand_name:'Blood Lab " + tag + "',speciality:'Blood Test'");
		provider(4, 28, "brand_name:'Far Scans " + tag + "',speciality:'CT Scan'");
		// "CT Sc" is only a prefix. Scan Centre matches through the second of its two specialities
		// and CT Lab directly, while Blood Lab is excluded by speciality.
		Fragment listing = search(home(), R.id.ivdiagnosticIcon_activity_homescreen_selection_test, "CT Sc");
		assertTrue(listing instanceof DiagnosticCentersListing);
		String shown = found(listing, 2);
		assertTrue(shown, shown.contains("Scan Centre " + tag) && shown.contains(" 5.0 Km") && !shown.contains("Blood") && !shown.contains("Far"));
		assertNotEquals(R.drawable.hospital_listing_pic, picture(recycled(rows(listing), 1, 0)));
		assertEquals(R.drawable.hospital_listing_pic, picture(recycled(rows(listing), 0, 1)));
	}

	@Test
	public void fitnessCentresFromAGridTile() throws Exception {
		provider(5, 1, "brand_name:'Slim Gym " + tag + "',speciality:'Gym, Weight Management'");
		provider(5, 2, "brand_name:'Spa Days " + tag + "',speciality:'Spa'");
		provider(5, 3, "brand_name:'Hair Care " + tag + "',speciality:'Hair Treatment'");
		provider(5, 29, "brand_name:'Far Gym " + tag + "',speciality:'Weight Management'");
		HomeScreenActivity home = home();
		SearchByLocation search = tile(home, R.id.ivFitnessIcon_activity_homescreen_selection_test);
		chooseCity(home);
		pick(home, here);
		// The "Weight Mgmt" tile must select 'Weight Management'. Slim Gym matches through the
		// second of its two specialities, and Far Gym is excluded by distance.
		tapTile(search, "Weight Mgmt");
		Fragment listing = shown(home);
		assertTrue(listing instanceof FitnessListing);
		String shown = found(listing, 1);
		assertTrue(shown, shown.contains("Slim Gym " + tag) && !shown.contains("Spa") && !shown.contains("Far"));

		home.doctorType.performClick();
		pick(home, "Hair Tr");
		// The picker must complete the typed prefix to the full speciality name before the search
		// runs.
		assertEquals("Hair Treatment", home.getSpecilizationText());
		home.searchIcon.performClick();
		shown = found(listing, 1);
		assertTrue(shown, shown.contains("Hair Care " + tag));
	}
}
