/*
 * Tests the provider detail screens reached from the home screen's listings: doctor, hospital, and
 * the shared chemist, diagnostic and fitness screen. It also covers the picture viewer, paged
 * comments and server-error dialogs. Each test seeds providers, schedules or reviews, opens a
 * listing by home tile, role and speciality, and opens a row's detail. It then checks shown text,
 * map markers and lines, date and time pickers, started intents, fragment arguments and stored
 * rows. Helpers here render picker cells to text, open a picker, build a two-finger pinch, check a
 * recycled doctor row's photo and wait for a screen's error dialog. Names carry tag so each run's
 * rows stay apart.
 */
package details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalmevio.Login;
import com.dalmevio.R;
import com.google.android.gms.maps.GoogleMap;

import dataclasses.ListingData;
import dataclasses.SingleTon;
import doctors.Booking;
import homescreen.HomeScreenActivity;
import listing.AskMeActivity;
import profile.HospitalProfile;

/** Jobs 1-4 and 9: doctor, hospital and chemist/diagnostic/fitness details from the listings, the image viewer, comments. */
public class ProviderDetailsTest extends ProviderSteps {
	/**
	 * The home screen tile that opens the doctor listing.
	 */
	static final int DOCTORS = R.id.ivDoctorIcon_activity_homescreen_selection_test;

	void schedule(int doctor, int hospital, LocalDate date, String start, String end) throws Exception {
		// One shift of one doctor at one hospital, with the date written by day() so it matches
		// the form the screen shows.
		add("schedules", "{provider_id:" + doctor + ",hospital_id:" + hospital + ",available_date:'" + day(date) + "',start_time:'" + start
				+ "',end_time:'" + end + "',shift:1,reshedule:'0'}");
	}

	static String day(LocalDate d) {
		// Month and day are not zero-padded, so single-digit values stay one character; expected
		// picker cells use this same form.
		return d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth();
	}

	/** The cells of the date or time picker the screen showed last. */
	public static String cells(GridView grid) {
		// Each cell's trimmed text followed by '|', so two cells give "a|b|" and an empty grid
		// gives "".
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < grid.getCount(); i++) {
			out.append(text(grid.getAdapter().getView(i, null, grid)).trim()).append('|');
		}
		return out.toString();
	}

	public static GridView picker(Fragment screen, int control) {
		// The click opens a dialog, and idle() lets it show before the grid is looked up in it.
		screen.getView().findViewById(control).performClick();
		idle();
		return (GridView) dialog().findViewById(R.id.gridView_selectDialog);
	}

	@Test
	public void doctorDetailShowsTheDoctorMapAndTheTimesOfTheDatePickedThenHandsOnToBooking() throws Exception {
		String spec = "Heart " + tag;
		int clinic = provider(2, 1, "brand_name:'Care Clinic " + tag + "'");
		int other = provider(2, 2, "brand_name:'Other Clinic " + tag + "'");
		int doctor = provider(1, 1, "first_name:'Mira',last_name:'Das',speciality:'" + spec + "',experience:9,consultation_fee:900,"
				+ "discounted_fee:700,doctor_degrees:'MBBS, DM',position:'Head of Cardiology',hospital:[{id:" + clinic + "},{id:" + other + "}]");
		provider(1, 3, "first_name:'Noel',last_name:'Roy',speciality:'" + spec + "',hospital:[{id:" + clinic + "}]");
		LocalDate today = LocalDate.now();
		// Yesterday's shift must not be offered; the two next-day shifts at the clinic are seeded
		// out of time order to check sorting.
		schedule(doctor, clinic, today.minusDays(1), "9:0 AM", "10:0 AM");
		schedule(doctor, clinic, today.plusDays(2), "2:0 PM", "3:0 PM");
		schedule(doctor, clinic, today.plusDays(1), "11:30 AM", "12:0 PM");
		schedule(doctor, clinic, today.plusDays(1), "9:0 AM", "10:0 AM");
		// The next-day shift at the other hospital must be left out of the first clinic's times.
		schedule(doctor, other, today.plusDays(1), "4:0 PM", "5:0 PM");
		loggedIn("Uma");
		HomeScreenActivity home = home();
		Fragment listing = listing(home, DOCTORS, 1, spec);
		found(listing, 2);
		Fragment detail = open(home, listing, 0, R.id.proceed);
		assertTrue(detail instanceof DoctorDetail);
		waitFor(() -> text(detail.getView()).contains("Dr. Mira Das"));
		String shown = text(detail.getView());
		assertTrue(shown, shown.contains("MBBS, DM") && shown.contains("Head of Cardiology") && shown.contains("Care Clinic " + tag)
				&& shown.contains(" 700") && shown.contains(" Experience:9 years") && shown.contains("book Now"));
		GoogleMap map = map(detail, R.id.mapLay);
		assertAt(at(1), map.markers.get(0).getPosition());
		assertAt(at(1), map.camera.target);
		assertAt(at(0), map.polylines.get(0).getPoints().get(0));
		assertAt(at(1), map.polylines.get(0).getPoints().get(1));
		rebuild(home, detail);
		assertTrue(text(detail.getView()).contains("Dr. Mira Das"));

		TextView date = (TextView) detail.getView().findViewById(R.id.date), time = (TextView) detail.getView().findViewById(R.id.time);
		// The picker starts at the earliest upcoming date and its first time.
		assertEquals(day(today.plusDays(1)), date.getText().toString());
		assertEquals("9:00 AM", time.getText().toString());
		// Shifts are cut into half-hour slots that begin before the end time: 9:00–10:00 gives
		// 9:00 and 9:30, 11:30–12:00 gives only 11:30, sorted across shifts.
		assertEquals("9:00 AM|9:30 AM|11:30 AM|", cells(picker(detail, R.id.timeLay)));
		GridView dates = picker(detail, R.id.dateLay);
		assertEquals(day(today.plusDays(1)) + "|" + day(today.plusDays(2)) + "|", cells(dates));
		dates.performItemClick(null, 1, 1);
		// Picking the second date moves the time to that date's first slot; 2:00–3:00 gives 2:00
		// and 2:30.
		assertEquals("2:00 PM", time.getText().toString());
		GridView times = picker(detail, R.id.timeLay);
		assertEquals("2:00 PM|2:30 PM|", cells(times));
		times.performItemClick(null, 1, 1);
		assertEquals("2:30 PM", time.getText().toString());

		detail.getView().findViewById(R.id.bookNow).performClick();
		idle();
		Fragment booking = home.getSupportFragmentManager().findFragmentByTag("Booking");
		assertTrue(booking instanceof Booking);
		Bundle args = booking.getArguments();
		// Booking receives the picked date and time, the clinic and doctor ids and the clinic's
		// name; the doctor row itself is kept on SingleTon.
		assertEquals(day(today.plusDays(2)) + " 2:30 PM " + clinic + " " + doctor + " Care Clinic " + tag, args.getString("date") + " "
				+ args.getString("time") + " " + args.getString("clinic_id") + " " + args.getString("doctor_id") + " " + args.getString("hospital"));
		assertEquals("Mira", SingleTon.getInstance().doctors.first_name);

		// Two pops leave the booking and the detail, back to the listing.
		home.getSupportFragmentManager().popBackStackImmediate();
		home.getSupportFragmentManager().popBackStackImmediate();
		Fragment second = open(home, listing, 1, R.id.proceed);
		waitFor(() -> text(second.getView()).contains("Dr. Noel Roy"));
		// A doctor with no schedule gets a toast, and the button turns into a call.
		assertTrue(ShadowToast.showedToast("Scedule is not available.Please call doctor to book appointment"));
		TextView bookNow = (TextView) second.getView().findViewById(R.id.bookNow);
		assertEquals("Call to Book", bookNow.getText().toString());
		bookNow.performClick();
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:+15550100000", call.getAction() + " " + call.getData());
	}

	@Test
	public void hospitalDetailListsTheHospitalsDoctorsAndARowOpensTheEnquiry() throws Exception {
		String spec = "Wards " + tag;
		int hospital = provider(2, 1, "brand_name:'Lake Hospital " + tag + "',speciality:'" + spec + "',address:'5 Lake Road',"
				+ "registration_no:'REG-77',phone:'01234567890',related_images:['http://www.medfinder.example/images/lake" + tag + ".png']");
		// Hill's doctors must not show: Zed works only there, while the second doctor is linked to
		// both hospitals and does show.
		int hill = provider(2, 4, "brand_name:'Hill Hospital " + tag + "',speciality:'Other'");
		provider(1, 1, "first_name:'Ira',last_name:'Sen',speciality:'Surgeon',experience:14,doctor_degrees:'MS',hospital:[{id:" + hospital + "}],"
				+ "profile_pic:'http://www.medfinder.example/images/ira" + tag + ".png'");
		provider(1, 2, "first_name:'Om',last_name:'Pal',speciality:'Pediatrics',experience:6,doctor_degrees:'MD',hospital:[{id:" + hill
				+ "},{id:" + hospital + "}]");
		provider(1, 4, "first_name:'Zed',last_name:'Kaul',speciality:'Surgeon',hospital:[{id:" + hill + "}]");
		HomeScreenActivity home = home();
		Fragment listing = listing(home, R.id.ivhospitalIcon_activity_homescreen_selection_test, 2, spec);
		found(listing, 1);
		Fragment detail = open(home, listing, 0, R.id.proceed);
		assertTrue(detail instanceof HospitalDetail);
		ListView doctors = (ListView) detail.getView().findViewById(R.id.lvDrList_frgmnt_hospital_details);
		waitFor(() -> doctors.getAdapter() != null);
		assertEquals(2, doctors.getCount());
		String shown = text(detail.getView()) + text(doctors.getAdapter().getView(0, null, doctors)) + text(doctors.getAdapter().getView(1, null, doctors));
		assertTrue(shown, shown.contains("Lake Hospital " + tag) && shown.contains("5 Lake Road") && shown.contains("Reg.No.#REG-77")
				&& shown.contains("Dr. Ira Sen") && shown.contains("Surgeon") && shown.contains("14 years") && shown.contains("Dr. Om Pal")
				&& shown.contains("MD") && !shown.contains("Zed"));
		assertAt(at(1), map(detail, R.id.mapLay).markers.get(0).getPosition());
		// Checks that recycling the row with a web photo for one without brings the default photo
		// back.
		assertPhotoNotKept(doctors, "Ira");

		doctors.getAdapter().getView(1, null, doctors).findViewById(R.id.bookNow_drList_hospital_profile).performClick();
		Intent enquiry = started(home, AskMeActivity.class);
		// The second row's button opens an enquiry to the hospital, with query type 1 and role 2.
		assertEquals(hospital + " 1 2", enquiry.getIntExtra("receiver_id", 0) + " " + enquiry.getIntExtra("queryType", 0) + " "
				+ enquiry.getIntExtra("roleID", 0));
	}

	@Test
	public void chemistDetailShowsTheShopItsPicturesAndMapAndCallsAndSendsTheEnquiryToIt() throws Exception {
		String spec = "Tonics " + tag;
		provider(3, 2, "brand_name:'Second Chemist " + tag + "',speciality:'" + spec + "'");
		int chemist = provider(3, 1, "brand_name:'Cure Chemist " + tag + "',speciality:'" + spec + "',address:'7 Mall Road',phone:'9876543210',"
				+ "hours_of_operations:'8 AM - 11 PM',related_images:['http://www.medfinder.example/images/a" + tag
				+ ".png','http://www.medfinder.example/images/b" + tag + ".png','http://www.medfinder.example/images/c" + tag + ".png']");
		HomeScreenActivity home = home();
		Fragment listing = listing(home, R.id.ivchemistIcon_activity_homescreen_selection_test, 3, spec);
		// Both chemists share the speciality, so the listing has two; the first opened row is
		// Cure, and nothing of Second shows.
		found(listing, 2);
		Fragment detail = open(home, listing, 0, R.id.proceed);
		assertTrue(detail instanceof DiagnoChemistDetails);
		String shown = text(detail.getView());
		assertTrue(shown, shown.contains("Cure Chemist " + tag) && shown.contains("7 Mall Road") && shown.contains(" 9876543210")
				&& shown.contains("8 AM - 11 PM") && !shown.contains("Second"));
		// One image view per related image, three here.
		assertEquals(3, ((LinearLayout) detail.getView().findViewById(R.id.imageContainer_frgmnt_chemistdiagno_details)).getChildCount());
		assertAt(at(1), map(detail, R.id.mapLay_frgmnt_chemistdiagno_details).markers.get(0).getPosition());

		detail.getView().findViewById(R.id.btnCall_frgmnt_chemistdiagno_details).performClick();
		// The call prefixes the stored number with +91.
		assertEquals("tel:+919876543210", shadowOf(home).getNextStartedActivity().getData().toString());
		detail.getView().findViewById(R.id.writePrescription_frgmnt_chemistdiagno_details).performClick();
		Intent enquiry = started(home, AskMeActivity.class);
		// The enquiry goes to the chemist with query type 1 and role 3.
		assertEquals(chemist + " 1 3", enquiry.getIntExtra("receiver_id", 0) + " " + enquiry.getIntExtra("queryType", 0) + " "
				+ enquiry.getIntExtra("roleID", 0));
	}

	@Test
	public void imageViewerOpensAtTheTappedPicturePagesZoomsAndCloses() throws Exception {
		String spec = "Pilates " + tag;
		provider(5, 1, "brand_name:'Core Gym " + tag + "',speciality:'" + spec + "',related_images:['http://www.medfinder.example/images/g1" + tag
				+ ".png','http://www.medfinder.example/images/g2" + tag + ".png','http://www.medfinder.example/images/g3" + tag + ".png']");
		HomeScreenActivity home = home();
		Fragment listing = listing(home, R.id.ivFitnessIcon_activity_homescreen_selection_test, 5, spec);
		found(listing, 1);
		Fragment detail = open(home, listing, 0, R.id.proceed);
		((LinearLayout) detail.getView().findViewById(R.id.imageContainer_frgmnt_chemistdiagno_details)).getChildAt(1).performClick();
		idle();
		ViewPager pager = (ViewPager) dialog().findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(2);
		idle();
		assertEquals(2, pager.getCurrentItem());
		// The first attached pager child is used; its picture loads asynchronously, so the
		// drawable is awaited before the pinch.
		CustomImageView image = (CustomImageView) pager.getChildAt(0).findViewById(R.id.preview);
		waitFor(() -> image.getDrawable() != null);
		pinch(image);
		// After the spread below, the view's zoom field must read 4.
		assertEquals(4f, image.zoom, 0.001f);
		dialog().findViewById(R.id.close).performClick();
		assertFalse(dialog().isShowing());
	}

	/** A doctor row with a web photo recycled for one without: the row shows the default photo again. */
	public static void assertPhotoNotKept(ListView doctors, String withPhoto) {
		// Finds which position holds the photo, so the other can be bound onto that row's view.
		int first = text(doctors.getAdapter().getView(0, null, doctors)).contains(withPhoto) ? 0 : 1;
		// Passing the photo row as convertView makes the adapter rebind it for the other position.
		View row = doctors.getAdapter().getView(1 - first, doctors.getAdapter().getView(first, null, doctors), doctors);
		ImageView photo = (ImageView) row.findViewById(R.id.profilePic_drList_hospital_profile);
		assertEquals(R.drawable.dr_profile_pic, shadowOf(photo.getDrawable()).getCreatedFromResId());
	}

	/** Two fingers spread apart on the view. */
	static void pinch(View view) {
		// All events share a down time t; moves step 20 ms apart and the second finger lifts at t
		// + 300.
		long t = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] fingers = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		// The second pointer needs its own id, 1; both ids default to 0 otherwise.
		fingers[1].id = 1;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, fingers, points(200), 0, 0, 1, 1, 0, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2,
				fingers, points(200), 0, 0, 1, 1, 0, 0, 0, 0));
		for (int step = 1; step <= 10; step++) {
			// Span grows from 200 by 150 per step, reaching 200 + 10 × 150 = 1700, an 8.5-fold
			// spread.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, 2, fingers, points(200 + step * 150), 0, 0, 1, 1, 0, 0, 0, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2,
				fingers, points(1700), 0, 0, 1, 1, 0, 0, 0, 0));
	}

	static MotionEvent.PointerCoords[] points(float span) {
		MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
		// Both fingers sit on the diagonal about (1000, 1000), span apart on each axis; span 200
		// gives 900 and 1100.
		a.x = a.y = 1000 - span / 2;
		b.x = b.y = 1000 + span / 2;
		a.pressure = b.pressure = a.size = b.size = 1;
		return new MotionEvent.PointerCoords[] { a, b };
	}

	@Test
	public void commentsOnAListingArePagedAndANewOneIsStoredAfterLogin() throws Exception {
		String spec = "Sonography " + tag;
		int centre = provider(4, 1, "brand_name:'Scan Hub " + tag + "',speciality:'" + spec + "'");
		// Seeds 12 reviews so the list needs a second page after the first ten.
		reviews(centre, 4, 12);
		HomeScreenActivity home = home();
		Fragment listing = listing(home, R.id.ivdiagnosticIcon_activity_homescreen_selection_test, 4, spec);
		found(listing, 1);
		open(home, listing, 0, R.id.proceed);
		// nothing in the app starts this screen; HomeScreenActivity hands results on to it under this tag
		Fragment comments = new DiagnosticHospitalChemistDeatil();
		Bundle args = new Bundle();
		args.putInt("role_id", 4);
		comments.setArguments(args);
		home.getSupportFragmentManager().beginTransaction().replace(R.id.container, comments, "DiagnosticHospitalChemistDeatil")
				.addToBackStack(null).commit();
		idle();
		assertTrue(text(comments.getView()).contains("Scan Hub " + tag));
		ListView list = (ListView) comments.getView().findViewById(R.id.commentsList);
		waitFor(() -> list.getCount() >= 10);
		// Scrolling to the last row asks for the next page, bringing the count to 12.
		list.setSelection(list.getCount() - 1);
		waitFor(() -> list.getCount() == 12);
		assertTrue(text(list.getAdapter().getView(11, null, list)).contains("~Guest 11\nComment 11"));

		((TextView) comments.getView().findViewById(R.id.edtComment)).setText("Quick and clean");
		assertEquals(2f, ((RatingBar) list.getAdapter().getView(11, null, list).findViewById(R.id.ratingBar1)).getRating(), 0);
		RatingBar average = (RatingBar) comments.getView().findViewById(R.id.ratingBar1);
		((RatingBar) comments.getView().findViewById(R.id.ratingBar2)).setRating(5);
		// The header bar shows the average rating kept on SingleTon.
		assertEquals(SingleTon.getInstance().commanData.ratings, average.getRating(), 0);
		comments.getView().findViewById(R.id.btnSubmit).performClick();
		// Submitting while logged out starts Login for a result with "Detail" set to "true".
		ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(Login.class.getName() + " true", login.intent.getComponent().getClassName() + " " + login.intent.getStringExtra("Detail"));
		loggedIn("Tara");
		// Only after a successful result is the comment sent, so it appears as row 13 with its 5
		// stars.
		shadowOf(home).receiveResult(login.intent, Activity.RESULT_OK, null);
		waitFor(() -> list.getCount() == 13);
		assertTrue(text(list.getAdapter().getView(12, null, list)).contains("~Tara\nQuick and clean"));
		assertEquals(5f, ((RatingBar) list.getAdapter().getView(12, null, list).findViewById(R.id.ratingBar1)).getRating(), 0);
		assertEquals(13, where("reviews", "provider_id", centre).length());
		// The provider's stored review count and average rating are updated with the new review.
		assertEquals("13 3.2", record("providers", centre).getInt("reviews") + " " + record("providers", centre).get("ratings"));
	}

	@Test
	public void serverErrorsShowTheErrorDialogAndKeepTheScreen() throws Exception {
		HomeScreenActivity home = home();
		String error = home.getString(R.string.error);
		Bundle args = new Bundle();
		args.putString("lat", "" + lat);
		args.putString("lng", "" + lng);
		// Ids of 0 point at no doctor or clinic, so the load ends in the error dialog.
		args.putString("id", "0");
		args.putString("clinic_id", "0");
		DoctorDetail doctor = new DoctorDetail();
		assertEquals(error, showAndWaitForADialog(home, doctor, args, "DoctorDetail"));

		ListingData row = new ListingData();
		row.profile_pic = "";
		row.relatedImages = new String[0];
		// The hospital screen reads SingleTon's row while building itself, so an empty picture and
		// an empty image array are set before it is shown.
		SingleTon.getInstance().commanData = row;
		args = new Bundle();
		args.putInt("role_id", 4);
		args.putInt("hospital_id", 0);
		assertEquals(error, showAndWaitForADialog(home, new HospitalDetail(), args, "HospitalDetail"));

		// The same arguments plus a name; the profile shows that name even when its load fails.
		args.putString("hospital_name", "Gone Hospital " + tag);
		HospitalProfile profile = new HospitalProfile();
		assertEquals(error, showAndWaitForADialog(home, profile, args, "HospitalProfile"));
		assertTrue(text(profile.getView()).contains("Gone Hospital " + tag));
	}

	/** Shows the screen with the caller's arguments, waits for its loader to end in a dialog: the dialog's message, the screen still shown. */
	static String showAndWaitForADialog(HomeScreenActivity home, Fragment screen, Bundle args, String tag) {
		screen.setArguments(args);
		// Added to the back stack under the tag, so shown(home) can find this screen.
		home.getSupportFragmentManager().beginTransaction().replace(R.id.container, screen, tag).addToBackStack(null).commit();
		idle();
		// Waits until a showing dialog has a message view, which tells the error dialog from a
		// plain progress dialog.
		waitFor(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.dialog_message) != null);
		assertNotNull(screen.getView());
		assertEquals(screen, shown(home));
		String message = ((TextView) dialog().findViewById(R.id.dialog_message)).getText().toString();
		// Dismissed so the next call waits for its own dialog rather than finding this one still
		// showing.
		dialog().dismiss();
		return message;
	}
}
