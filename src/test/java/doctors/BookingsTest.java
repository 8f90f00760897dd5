/*
 * Tests drive the app's screens under Robolectric against the in-process store, seeded with JSON
 * rows and read back afterwards. They cover a patient booking a doctor through the Booking
 * fragment and an OTP, the doctor's home list with swipe accept and reject, appointments counted
 * per day of a chosen month, schedule creation with its field checks, the created-schedules list,
 * and the patient's appointments tab. Setup adds two clinics, a doctor with a login and a second
 * doctor, and clears the SingleTon statics before and after each test. Doctor-side tests first
 * write UserInfo through logInAsDoctor and only then build HomeScreenActivity, so the screens load
 * as that doctor. Helpers such as where, record and last check what the screens made the store
 * hold.
 */
package doctors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static details.ProviderDetailsTest.cells;
import static details.ProviderDetailsTest.picker;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dalmevio.Login;
import com.dalmevio.R;

import dataclasses.Doctors;
import dataclasses.Hospital;
import dataclasses.SingleTon;
import details.DoctorDetail;
import homescreen.HomeScreenActivity;
import profile.PatientProfile;
import standin.StandInServer;
import testsupport.AppTest;
import util.UserInfo;

/** Booking a doctor, and the doctor's side: bookings, appointments by date, schedules; the patient's appointments. */
public class BookingsTest extends AppTest {
	/**
	 * System.nanoTime in base 36, added to names and emails so that lookups such as
	 * last("bookings", "email", email) and text checks match only the rows this test instance
	 * made.
	 */
	String tag = Long.toString(System.nanoTime(), 36);
	/**
	 * Ids that add returned for the setup rows. patient is the patient_id that booking() writes: 0
	 * means no patient, withPicture sets a real one, and tests put it back to 0 afterwards.
	 */
	int clinicA, clinicB, doctorUser, doctor, otherDoctor, patient;

	/** Two clinics and a doctor who logs in (users role 3, linked from the provider by user_id); another doctor. */
	@Before
	public void doctorsAndClinics() throws Exception {
		// Clinics and doctors share the providers table, told apart by role_id. Every provider
		// here stands at latitude 89, longitude 0, the same lat and lng that DoctorDetail is given
		// later.
		clinicA = add("providers", "{role_id:2,brand_name:'Clinic A " + tag + "',latitude:89,longitude:0}");
		clinicB = add("providers", "{role_id:2,brand_name:'Clinic B " + tag + "',latitude:89,longitude:0}");
		// The doctor's login row, with role 3. The provider row below points to it by user_id, and
		// logInAsDoctor puts this id into UserInfo.
		doctorUser = add("users", "{role_id:3,patient_id:0,first_name:'Rita',last_name:'Sen',email:'rita" + tag
				+ "@mail.example',mobile:'5550000000',profile_pic:'',password:'pw'}");
		// Only Clinic A is in the doctor's hospital array, which is why rita(), the bookings and
		// the DoctorDetail check all use clinicA.
		doctor = add("providers", "{role_id:1,title:'Dr.',first_name:'Rita',last_name:'Sen " + tag + "',user_id:" + doctorUser
				+ ",latitude:89,longitude:0,hospital:[{id:" + clinicA + "}]}");
		// This doctor has no user_id, and its bookings and schedules must never appear on the
		// logged-in doctor's screens: it serves as each test's negative case.
		otherDoctor = add("providers", "{role_id:1,title:'Dr.',first_name:'Other',last_name:'Doc',latitude:89,longitude:0}");
		// Also run here, not only as @After, so that statics left by any earlier test in the
		// process are gone before this one starts.
		forgetStatics();
	}

	/** The app keeps the chosen doctor and the hospital list in statics, which outlive a test. */
	@After
	public void forgetStatics() {
		// Cleared so that a later book() or DoctorDetail reads the Doctors object it is handed,
		// not a stale one.
		SingleTon.getInstance().doctors = null;
		// This must start null, because the schedule test waits for it to become non-null to know
		// the hospitals have loaded.
		SingleTon.getInstance().hospitalsList = null;
	}

	/**
	 * Follows the whole patient path: Book Now while logged out leads to Login, the login result
	 * fills the form, the form's checks run, and a wrong OTP, an unreadable reply and a right OTP
	 * each get their message. The doctor then sees the booking.
	 */
	@Test
	public void patientLogsInBooksWithAnOtpAndTheDoctorSeesTheBooking() throws Exception {
		int patientId = newPatientId();
		// A ten-digit number unique to the patient: "9" followed by the id padded to nine digits,
		// so id 42 gives 9000000042, which passes the 10-digit check.
		String email = "asha" + tag + "@mail.example", mobile = "9" + String.format("%09d", patientId);
		add("users", "{role_id:7,patient_id:" + patientId + ",first_name:'Asha',last_name:'Rao',email:'" + email + "',mobile:'"
				+ mobile + "',profile_pic:'',password:'pw1'}");
		LocalDate day = LocalDate.now().plusDays(2);
		// ymd leaves the parts unpadded, so month 3, day 4 gives year-3-4, the form in which the
		// store keeps appointment_date.
		String date = ymd(day);
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		// No UserInfo has been written yet, so the form sends the user to Login first.
		Booking booking = book(home, date, "10:30 AM");

		// Not logged in: Login first, then back to the form, filled in.
		Login login = follow(home, Login.class);
		((TextView) login.findViewById(R.id.etEmail_login_test_new)).setText(email);
		((TextView) login.findViewById(R.id.etPwd_login_test_new)).setText("pw1");
		login.findViewById(R.id.llLogin_login_test_new).performClick();
		waitFor(login::isFinishing);
		// Robolectric does not pass a finished activity's result back by itself. receiveResult
		// hands Login's result code and intent to home, as the framework would do for
		// startActivityForResult.
		shadowOf(home).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		idle();
		// The email, phone and full name now come from the users row that Login read.
		assertEquals(email, field(booking, R.id.email).getText().toString());
		assertEquals(mobile, field(booking, R.id.phone).getText().toString());
		assertEquals("Asha Rao", field(booking, R.id.edtName).getText().toString());

		// The form's checks, in order.
		field(booking, R.id.phone).setText("12345");
		// Each tapBook returns the message of the dialog that the click shows, or an empty string
		// when none is showing.
		assertEquals("Please enter 10 digit mobile number", tapBook(booking));
		field(booking, R.id.phone).setText("");
		assertEquals("Please enter your mobile number", tapBook(booking));
		// The phone is still empty at this point, yet the email message comes, so the form checks
		// the email before the phone.
		field(booking, R.id.email).setText("asha@");
		assertEquals("Please enter valid email", tapBook(booking));
		field(booking, R.id.email).setText(email);
		field(booking, R.id.phone).setText(mobile);
		field(booking, R.id.edtName).setText("");
		assertEquals("Please enter your name", tapBook(booking));
		field(booking, R.id.edtName).setText("Asha Rao");

		// A wrong OTP gets the server's message and closes the form; the booking stays pending.
		Dialog otp = requestOtp(booking, mobile);
		// Book Now has stored the booking with flag_status "0" and confirmed false. Each Book Now
		// adds a row, so last picks the newest row for this email.
		JSONObject pending = last("bookings", "email", email);
		assertEquals("0", pending.getString("flag_status"));
		assertFalse(pending.getBoolean("confirmed"));
		assertEquals(patientId, pending.getInt("patient_id"));
		assertEquals(doctor, pending.getInt("doctor_id"));
		assertEquals("Asha Rao " + mobile + " " + date + " 10:30 AM " + clinicA, pending.getString("name") + " "
				+ pending.getString("mobile") + " " + pending.getString("appointment_date") + " " + pending.getString("appointment_time")
				+ " " + pending.getString("clinic_id"));
		// Sends a code that always differs from the stored one: "1111" if the stored OTP is
		// "0000", and "0000" otherwise.
		verify(otp, pending.getString("otp").equals("0000") ? "1111" : "0000");
		// waitFor polls until both hold: the message dialog is showing and the Booking fragment
		// has been removed.
		waitFor(() -> message().equals("The OTP you entered is not correct") && !booking.isAdded());
		assertFalse(last("bookings", "email", email).getBoolean("confirmed"));

		// A check whose reply is no JSON (the server's error page, here for a booking it can't read) says so.
		otp = requestOtp(book(home, date, "10:30 AM"), mobile);
		// appointment_id is static, so setting it after the OTP request replaces the id that the
		// check sends with the id of a row holding only confirmed.
		Booking.appointment_id = "" + add("bookings", "{confirmed:false}");
		verify(otp, "1234");
		waitFor(() -> message().equals(context().getString(R.string.error)));

		// Booked again (logged in now: filled in at once), the right OTP confirms it; the success message's OK closes the form.
		Booking again = book(home, date, "10:30 AM");
		// UserInfo now holds the patient, so no Login activity is started and the form is filled
		// at once.
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(email, field(again, R.id.email).getText().toString());
		otp = requestOtp(again, mobile);
		// The right code, read from the newest booking row for this email.
		verify(otp, last("bookings", "email", email).getString("otp"));
		waitFor(() -> message().equals("Your appointment is booked for " + date + " at 10:30 AM"));
		// button1 is the success dialog's OK, and tapping it closes the form.
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		waitFor(() -> !again.isAdded());
		assertTrue(last("bookings", "email", email).getBoolean("confirmed"));

		// The doctor's home lists it.
		logInAsDoctor();
		ListView rows = doctorsHome().findViewById(R.id.listView);
		waitFor(() -> text(rows).contains("Asha Rao"));
		// text joins view texts with newlines: the row shows the name, then a space and the
		// mobile, then the time on the next line.
		assertTrue(text(rows), text(rows).contains(" " + mobile + "\n10:30 AM"));
	}

	/**
	 * Five bookings are made, and only the three confirmed ones for this doctor are listed.
	 * Swiping a row and tapping Accept or Reject writes flag_status and removes the row.
	 */
	@Test
	public void doctorsHomeListsConfirmedBookingsWithThePendingBadgeAndAcceptsOrRejectsBySwipe() throws Exception {
		logInAsDoctor();
		int first = booking(doctor, "Ann One", "2031-3-4", "9:00 AM", "0", true);
		// Ben's booking gets a patient whose users row has a web profile picture. patient is reset
		// afterwards, so Cid's booking has none.
		withPicture();
		booking(doctor, "Ben Two", "2031-3-4", "9:30 AM", "1", true);
		patient = 0;
		int third = booking(doctor, "Cid Three", "2031-3-5", "10:00 AM", "0", true);
		// Unconfirmed, and so never listed, although its flag is "0" like Ann's.
		booking(doctor, "Unconfirmed Dee", "2031-3-4", "11:00 AM", "0", false);
		booking(otherDoctor, "Eve Elsewhere", "2031-3-4", "9:00 AM", "0", true);
		HomeScreenActivity home = doctorsHome();
		SwipeMenuListView rows = home.findViewById(R.id.listView);
		// Three rows: Ann, Ben and Cid, in that order.
		waitFor(() -> rows.getCount() == 3);
		TextView badge = home.findViewById(R.id.count);
		// The badge counts the listed rows whose flag is "0": Ann and Cid give 2. Ben's "1" does
		// not count.
		waitFor(() -> badge.getText().toString().equals("2") && badge.getVisibility() == View.VISIBLE);
		String shown = text(rows);
		assertTrue(shown, shown.contains("Ann One\n 555") && shown.contains("9:00 AM") && shown.contains("Cid Three"));
		assertFalse(shown, shown.contains("Dee") || shown.contains("Eve") || shown.contains("Accept"));
		// Row 1 is Ben, with flag "1", and shows the indicator; Ann's row at 0, with flag "0", has
		// it hidden.
		assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.indicator).getVisibility());
		assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.indicator).getVisibility());
		// Ben's row still shows the bundled patient_image drawable, not the web picture.
		assertEquals(R.drawable.patient_image, picture(recycled(rows, 1, 0)));
		// Patient names must not appear in any log message.
		assertNotLogged("Ann One");

		// Accepting Ann sets flag "1" and leaves Ben and Cid. Cid is then at position 1, so the
		// next Reject hits the third booking and sets flag "2".
		swipeAndTap(rows, 0, "Accept");
		waitFor(() -> rows.getCount() == 2);
		assertEquals("1", record("bookings", first).getString("flag_status"));
		swipeAndTap(rows, 1, "Reject");
		waitFor(() -> rows.getCount() == 1);
		assertEquals("2", record("bookings", third).getString("flag_status"));
	}

	/**
	 * Shows per-day booking counts for a month, switches months through the drop-down, opens a
	 * day's bookings and accepts one. An unreadable reply then shows the error message.
	 */
	@Test
	public void appointmentsByDateCountPerDayOfTheChosenMonthAndOpenADaysBookings() throws Exception {
		logInAsDoctor();
		LocalDate now = LocalDate.now(), day1 = now.withDayOfMonth(3), day2 = now.withDayOfMonth(17);
		// The month after this one, with 12 wrapping to 1; withMonth keeps the year. Day 9 exists
		// in every month.
		LocalDate other = now.withMonth(now.getMonthValue() % 12 + 1).withDayOfMonth(9);
		// Day 3 ends up with Ann and Ben counted. Dee is unconfirmed and Fay belongs to the other
		// doctor, so neither counts. Day 17 has Cid, and Eve falls in the other month.
		int accept = booking(doctor, "Ann One", ymd(day1), "9:00 AM", "0", true);
		withPicture();
		booking(doctor, "Ben Two", ymd(day1), "9:30 AM", "0", true);
		patient = 0;
		booking(doctor, "Cid Three", ymd(day2), "10:00 AM", "1", true);
		booking(doctor, "Dee Unconfirmed", ymd(day1), "11:00 AM", "0", false);
		booking(doctor, "Eve Later", ymd(other), "9:00 AM", "0", true);
		booking(otherDoctor, "Fay Elsewhere", ymd(day1), "9:00 AM", "0", true);
		HomeScreenActivity home = doctorsHome();
		home.findViewById(R.id.viewAppointment).performClick();
		DateByNotificationList byDate = follow(home, DateByNotificationList.class);
		ListView days = byDate.findViewById(R.id.listView);
		waitFor(() -> days.getCount() == 2);
		// Each day row reads: the day padded to two digits, the weekday abbreviated in US English,
		// labels, then the count. Day 3 has 2.
		assertEquals("03\n" + day1.format(DateTimeFormatter.ofPattern("EEE", Locale.US)) + "\nTotal appointments\nClick to view\n2\n",
				text(days.getChildAt(0)));
		assertTrue(text(days), text(days.getChildAt(1)).startsWith("17\n"));

		byDate.findViewById(R.id.selectDateLay).performClick();
		ListView months = byDate.findViewById(R.id.dropDownList);
		// The drop-down lists months in calendar order, so month value minus 1 is its position:
		// March is at 2.
		months.getAdapter().getView(other.getMonthValue() - 1, null, months).findViewById(R.id.date).performClick();
		// The other month has only Eve's booking, on day 09.
		waitFor(() -> days.getCount() == 1 && text(days).startsWith("09\n"));
		months.getAdapter().getView(now.getMonthValue() - 1, null, months).findViewById(R.id.date).performClick();
		waitFor(() -> days.getCount() == 2);

		days.getChildAt(0).performClick();
		ViewAppointmentList list = follow(byDate, ViewAppointmentList.class);
		SwipeMenuListView rows = list.findViewById(R.id.listView);
		waitFor(() -> rows.getCount() == 2);
		// Day 3's bookings only: Ann and Ben (9:30 AM), and not Cid on day 17.
		assertTrue(text(rows), text(rows).contains("Ann One") && text(rows).contains("9:30 AM") && !text(rows).contains("Cid"));
		assertEquals(R.drawable.patient_image, picture(recycled(rows, 1, 0)));
		assertNotLogged("Ann One");
		// Ann's booking has flag "0" and is accepted to "1", which removes her row.
		swipeAndTap(rows, 0, "Accept");
		waitFor(() -> rows.getCount() == 1);
		assertEquals("1", record("bookings", accept).getString("flag_status"));

		// A month whose reply is no JSON (the server's error page, here for a booking it can't read) says so.
		add("bookings", "{doctor_id:" + doctor + ",confirmed:true}");
		// Asking for a month again makes the server meet the row added above; the screen shows
		// R.string.error's text.
		months.getAdapter().getView(other.getMonthValue() - 1, null, months).findViewById(R.id.date).performClick();
		waitFor(() -> message().equals(context().getString(R.string.error)));
	}

	/**
	 * CreateSchedule's OK names the first missing field, in this order: date, then shift 1's
	 * hospital, start and end, then shift 2's. The server also rejects a shift that ends before it
	 * starts. Both shifts are then stored, and the list and DoctorDetail's times follow from them.
	 */
	@Test
	public void createScheduleChecksEachFieldAndTheServerStoresBothShiftsThenTheListReloads() throws Exception {
		logInAsDoctor();
		HomeScreenActivity home = doctorsHome();
		home.findViewById(R.id.scheduleCal).performClick();
		ActivityController<CreatedScheduleList> listing = Robolectric.buildActivity(CreatedScheduleList.class,
				shadowOf(home).getNextStartedActivity()).setup();
		// This doctor has no schedules yet, so the list shows its empty message.
		waitFor(() -> message().contains("No schedules created yet"));
		listing.get().findViewById(R.id.createLay).performClick();
		// The date picker's minimum is the real time less a second; Robolectric's framework clock starts in 1970, so it is
		// set to the real time first (the picker's own date must not be before its minimum, as on a device).
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 60000);
		CreateSchedule create = follow(listing.get(), CreateSchedule.class);
		// CreateSchedule opens its date picker as soon as it starts, so the latest dialog is that
		// picker.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals("Please select date for your schedule", ok(create));
		LocalDate day = LocalDate.now().plusDays(5);
		// DatePicker months count from 0, hence minus 1.
		picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// selectedDate shows only the day number, unpadded.
		assertEquals("" + day.getDayOfMonth(), ((TextView) create.findViewById(R.id.selectedDate)).getText().toString());

		// The hospital list arrives in the background, and pickHospital reads it, so picking
		// before it arrives would find nothing.
		waitFor(() -> SingleTon.getInstance().hospitalsList != null);
		assertEquals("Please select hospital for shift 1", ok(create));
		pickHospital(create, R.id.hospital, "Clinic A " + tag);
		assertEquals("Please select start time for shift 1", ok(create));
		pickTime(create, R.id.startTime, 9, 0);
		assertEquals("Please select end time for shift 1", ok(create));
		pickTime(create, R.id.endTime, 13, 0);
		assertEquals("Please select hospital for shift 2", ok(create));
		pickHospital(create, R.id.hospital1, "Clinic B " + tag);
		assertEquals("Please select start time for shift 2", ok(create));
		pickTime(create, R.id.startTime1, 14, 30);
		assertEquals("Please select end time for shift 2", ok(create));
		// 12:05 ends before the 14:30 start, yet the screen sends it on: only the server checks
		// the order.
		pickTime(create, R.id.endTime1, 12, 5);
		create.findViewById(R.id.selectIcon).performClick();

		// The server's own check: a shift that ends before it starts.
		create.findViewById(R.id.okBtn).performClick();
		waitFor(() -> message().contains("Shift 2 must end after it starts"));
		// 18:00 is after 14:30, so the server accepts the shift.
		pickTime(create, R.id.endTime1, 18, 0);
		create.findViewById(R.id.okBtn).performClick();
		waitFor(() -> message().contains("Your schedule has been created"));
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		waitFor(create::isFinishing);

		String date = ymd(day);
		List<JSONObject> shifts = where("schedules", "provider_id", doctor);
		assertEquals(2, shifts.size());
		// shift() joins shift number, hospital id, date, start, end and reshedule. Times are kept
		// in 12-hour form with unpadded minutes: 9:00 gives 9:0 AM, 13:00 gives 1:0 PM and 14:30
		// gives 2:30 PM.
		assertEquals("1 " + clinicA + " " + date + " 9:0 AM 1:0 PM 1", shift(shifts.get(0)));
		assertEquals("2 " + clinicB + " " + date + " 2:30 PM 6:0 PM 0", shift(shifts.get(1)));

		// Pausing and resuming the list makes it load again. Both shifts share one date, so one
		// row results.
		listing.pause().resume();
		ListView rows = listing.get().findViewById(R.id.listView);
		waitFor(() -> rows.getCount() == 1);
		assertTrue(text(rows), text(rows).contains("Clinic B " + tag + "\nStart Time-2:30 PM End Time-6:0 PM"));
		listing.get().findViewById(R.id.createLay).performClick();
		// A new CreateSchedule starts empty, so its first check is the date again.
		assertEquals("Please select date for your schedule", ok(follow(listing.get(), CreateSchedule.class)));

		// The shift at Clinic A gives the times DoctorDetail offers there, opened as the doctors listing opens it.
		Bundle b = new Bundle();
		b.putString("lat", "89");
		b.putString("lng", "0");
		b.putString("id", "" + doctor);
		b.putString("clinic_id", "" + clinicA);
		DoctorDetail detail = new DoctorDetail();
		detail.setArguments(b);
		SingleTon.getInstance().doctors = rita();
		home.getSupportFragmentManager().beginTransaction().replace(R.id.container, detail, "DoctorDetail").addToBackStack(null).commit();
		waitFor(() -> detail.getView() != null && date.equals(((TextView) detail.getView().findViewById(R.id.date)).getText().toString()));
		// The Clinic A shift runs from 9:00 to 13:00 in half-hour steps, which gives 8 cells, 9:00
		// AM through 12:30 PM. The end time itself is not offered.
		assertEquals("9:00 AM|9:30 AM|10:00 AM|10:30 AM|11:00 AM|11:30 AM|12:00 PM|12:30 PM|", cells(picker(detail, R.id.timeLay)));
	}

	/**
	 * The time picker lives in a DialogFragment tagged "endTime". That fragment outlives
	 * recreate(), and its dialog must still write to the new activity's field.
	 */
	@Test
	public void aTimePickerOpenWhenTheScreenIsMadeAgainStillSetsItsField() throws Exception {
		logInAsDoctor();
		// Moves Robolectric's clock to real time plus a minute, as in the schedule test, before
		// the screen starts.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 60000);
		ActivityController<CreateSchedule> create = Robolectric.buildActivity(CreateSchedule.class).setup();
		create.get().findViewById(R.id.endTime).performClick();
		idle();
		create.recreate();
		idle();
		TimePickerDialog picker = (TimePickerDialog) ((DialogFragment) create.get().getSupportFragmentManager().findFragmentByTag("endTime")).getDialog();
		picker.updateTime(13, 0);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// 13:00 is shown as "1:0 PM", with minutes unpadded.
		assertEquals("1:0 PM", ((TextView) create.get().findViewById(R.id.endTime)).getText().toString());
	}

	/**
	 * Schedules are grouped one row per date, earliest date first. Past dates and other doctors'
	 * schedules are left out.
	 */
	@Test
	public void createdSchedulesListTheDoctorsDatesFromTodayWithOneOrTwoShiftsEach() throws Exception {
		logInAsDoctor();
		LocalDate d1 = LocalDate.now().plusDays(1), d2 = LocalDate.now().plusDays(3);
		// The later date is added first, so the order in the list comes from the dates, not from
		// the order of insertion.
		schedule(doctor, clinicA, ymd(d2), 1, "9:0 AM", "1:0 PM");
		schedule(doctor, clinicA, ymd(d1), 1, "8:0 AM", "12:0 PM");
		schedule(doctor, clinicB, ymd(d1), 2, "2:0 PM", "5:30 PM");
		// Two days ago: before today, so not listed.
		schedule(doctor, clinicB, ymd(LocalDate.now().minusDays(2)), 1, "9:0 AM", "1:0 PM");
		schedule(otherDoctor, clinicB, ymd(d1), 1, "7:0 AM", "8:0 AM");
		HomeScreenActivity home = doctorsHome();
		home.findViewById(R.id.scheduleCal).performClick();
		CreatedScheduleList list = follow(home, CreatedScheduleList.class);
		ListView rows = list.findViewById(R.id.listView);
		waitFor(() -> rows.getCount() == 2);
		String a = "Clinic A " + tag, b = "Clinic B " + tag;
		String first = text(rows.getChildAt(0)), second = text(rows.getChildAt(1));
		// The row starts with the day padded to two digits, for example 05, and shows each shift's
		// clinic and times.
		assertTrue(first, first.startsWith(String.format("%02d\n", d1.getDayOfMonth())) && first.contains(a + "\nStart Time-8:0 AM End Time-12:0 PM")
				&& first.contains(b + "\nStart Time-2:0 PM End Time-5:30 PM"));
		assertTrue(second, second.startsWith(String.format("%02d\n", d2.getDayOfMonth())) && second.contains(a + "\nStart Time-9:0 AM")
				&& !second.contains(b));
		// The separator is hidden on the second date's row, which has a single shift.
		assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.seperator).getVisibility());
		assertFalse(text(rows).contains("7:0 AM"));
	}

	/**
	 * The patient's tab lists confirmed bookings with flag "0" or "1", ordered by date. Rejected
	 * ("2") bookings, unconfirmed ones and other patients' bookings are left out.
	 */
	@Test
	public void appointmentsTabListsThePatientsConfirmedBookingsNotRejectedOnes() throws Exception {
		int patientId = newPatientId();
		int userId = add("users", "{role_id:7,patient_id:" + patientId + ",first_name:'Asha',last_name:'Rao',email:'asha" + tag
				+ "@mail.example',dob:'1-1-1990'}");
		UserInfo info = new UserInfo(context());
		info.setUserId(userId);
		info.setPatientId(patientId);
		info.setRoleId(7);
		// booking() writes patient into each row, so the next four bookings belong to this
		// patient.
		patient = patientId;
		booking(doctor, "Asha Rao", "2031-5-6", "9:30 AM", "0", true);
		booking(otherDoctor, "Asha Rao", "2031-5-2", "4:00 PM", "1", true);
		booking(doctor, "Asha Rao", "2031-5-7", "9:00 AM", "2", true);
		booking(doctor, "Asha Rao", "2031-5-8", "9:00 AM", "0", false);
		patient = 0;
		booking(doctor, "Someone Else", "2031-5-6", "10:00 AM", "0", true);
		PatientProfile profile = Robolectric.buildActivity(PatientProfile.class).setup().get();
		((ViewPager) profile.findViewById(R.id.vpPager)).setCurrentItem(2, false);
		idle();
		ListView list = profile.findViewById(R.id.lv_frmgt_appointment);
		waitFor(() -> list.getAdapter() != null && list.getCount() == 2);
		// The other doctor's earlier booking comes first. It shows Clinic A because booking()
		// always writes clinicA as clinic_id.
		assertEquals("Appointment with\nDr. Other Doc\nClinic A " + tag + "\n2031-5-2,4:00 PM\n", text(list.getChildAt(0)));
		assertEquals("Appointment with\nDr. Rita Sen " + tag + "\nClinic A " + tag + "\n2031-5-6,9:30 AM\n", text(list.getChildAt(1)));
		assertFalse(profile.isFinishing());
	}

	// ---- helpers ----

	static int add(String table, String json) throws Exception {
		// addJson answers the stored row as JSON, and its id is read from there.
		return new JSONObject(StandInServer.store.addJson(table, json)).getInt("id");
	}

	/**
	 * Compares as strings, so the int 5 matches both 5 and "5". optString gives an empty string
	 * for a missing field.
	 */
	static List<JSONObject> where(String table, String field, Object value) throws Exception {
		JSONArray all = new JSONArray(StandInServer.store.json(table));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			if (String.valueOf(value).equals(all.getJSONObject(i).optString(field))) {
				found.add(all.getJSONObject(i));
			}
		}
		return found;
	}

	static JSONObject record(String table, int id) throws Exception {
		// The first row with that id. Throws IndexOutOfBoundsException when none exists.
		return where(table, "id", id).get(0);
	}

	/**
	 * The match last in the store's order, which is the newest for rows added one after another.
	 * Throws when there is none.
	 */
	static JSONObject last(String table, String field, Object value) throws Exception {
		List<JSONObject> found = where(table, field, value);
		return found.get(found.size() - 1);
	}

	/** A patient id that no user has yet (some tests give users patient ids of their own). */
	static int newPatientId() throws Exception {
		// One above the highest users.patient_id and patients.id. With users at most 7 and
		// patients at most 9, it gives 10. Adding the patients row makes the next call move on.
		int max = 0;
		for (String table : new String[] { "users", "patients" }) {
			JSONArray all = new JSONArray(StandInServer.store.json(table));
			for (int i = 0; i < all.length(); i++) {
				max = Math.max(max, all.getJSONObject(i).optInt(table.equals("users") ? "patient_id" : "id"));
			}
		}
		return add("patients", "{id:" + (max + 1) + "}");
	}

	static String ymd(LocalDate day) {
		return day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth();
	}

	/** A booking as doctorbooking stores it (confirmed = its OTP was checked). */
	int booking(int doctorId, String name, String date, String time, String flag, boolean confirmed) throws Exception {
		// Every booking is at Clinic A, with mobile 5551234567 and otp 1234. Its email is the name
		// with dots plus the tag, so "Ann One" gives Ann.One followed by the tag at mail.example.
		return add("bookings", "{doctor_id:" + doctorId + ",clinic_id:'" + clinicA + "',name:'" + name + "',mobile:'5551234567',email:'"
				+ name.replace(' ', '.') + tag + "@mail.example',appointment_date:'" + date + "',appointment_time:'" + time
				+ "',otp:'1234',flag_status:'" + flag + "',confirmed:" + confirmed + ",patient_id:" + patient + "}");
	}

	/** The next bookings are a patient's whose profile picture is on the web. */
	void withPicture() throws Exception {
		// Sets patient to a fresh id, and bookings keep that patient until a test resets it.
		patient = newPatientId();
		add("users", "{role_id:7,patient_id:" + patient + ",first_name:'Pia',profile_pic:'http://www.health-portal.example/images/pia.png'}");
	}

	static void assertNotLogged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// String.valueOf turns a null message into "null" rather than failing.
			assertFalse(item.msg, String.valueOf(item.msg).contains(text));
		}
	}

	void schedule(int provider, int hospital, String date, int shift, String start, String end) throws Exception {
		// Times are passed in the stored 12-hour form with unpadded minutes. reshedule is always
		// '0' here.
		add("schedules", "{provider_id:" + provider + ",hospital_id:" + hospital + ",available_date:'" + date + "',start_time:'" + start
				+ "',end_time:'" + end + "',shift:" + shift + ",reshedule:'0'}");
	}

	static String shift(JSONObject s) throws Exception {
		return s.getInt("shift") + " " + s.getInt("hospital_id") + " " + s.getString("available_date") + " " + s.getString("start_time")
				+ " " + s.getString("end_time") + " " + s.getString("reshedule");
	}

	/** UserInfo as Login sets it for the doctor. */
	void logInAsDoctor() {
		UserInfo info = new UserInfo(context());
		info.setUserId(doctorUser);
		info.setRoleId(3);
		info.setPatientId(0);
		info.setFirstName("Rita");
		info.setLastName("Sen");
		info.setEmailId("rita" + tag + "@mail.example");
		info.setPhone("5550000000");
		info.setProfilePic("");
	}

	/**
	 * Built after UserInfo is written, so the home screen opens as whoever is logged in.
	 */
	static HomeScreenActivity doctorsHome() {
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		idle();
		return home;
	}

	/** DoctorDetail's Book Now with a date and a time picked: the doctor in SingleTon, Booking added with its arguments. */
	Booking book(HomeScreenActivity home, String date, String time) {
		Doctors data = rita();
		Bundle b = new Bundle();
		b.putString("hospital", "" + data.hospitals.get(0).name);
		b.putString("clinic_id", "" + data.hospitals.get(0).id);
		b.putString("date", date);
		b.putString("time", time);
		b.putString("doctor_id", "" + doctor);
		Booking booking = new Booking();
		booking.setArguments(b);
		SingleTon.getInstance().doctors = data;
		// Added, not replaced, on top of the back stack, so several bookings in one test each get
		// their own fragment.
		home.getSupportFragmentManager().beginTransaction().add(R.id.container, booking, "Booking").addToBackStack(null).commit();
		idle();
		return booking;
	}

	/** The listing's data of the doctor who logs in, at Clinic A. */
	Doctors rita() {
		// Mirrors the doctor's provider row: the same id, the last name with the tag, and only
		// Clinic A.
		Doctors data = new Doctors();
		data.id = doctor;
		data.title = "Dr.";
		data.first_name = "Rita";
		data.last_name = "Sen " + tag;
		data.degrees = "MBBS";
		data.experience = 12;
		Hospital clinic = new Hospital();
		clinic.id = clinicA;
		clinic.name = "Clinic A " + tag;
		data.hospitals = new ArrayList<Hospital>();
		data.hospitals.add(clinic);
		return data;
	}

	static TextView field(Booking booking, int id) {
		return (TextView) booking.getView().findViewById(id);
	}

	static String tapBook(Booking booking) {
		booking.getView().findViewById(R.id.btnBook).performClick();
		return message();
	}

	/** Book Now: the OTP dialog, which shows the server's message. */
	static Dialog requestOtp(Booking booking, String mobile) {
		// The previous dialog is remembered, so the wait ends only on a new dialog that has the
		// OTP field.
		Dialog before = ShadowDialog.getLatestDialog();
		booking.getView().findViewById(R.id.btnBook).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.etOtp_alert) != null);
		Dialog otp = ShadowDialog.getLatestDialog();
		assertTrue(text(otp.getWindow().getDecorView()), text(otp.getWindow().getDecorView()).contains("An OTP has been sent to " + mobile));
		return otp;
	}

	static void verify(Dialog otp, String code) {
		((TextView) otp.findViewById(R.id.etOtp_alert)).setText(code);
		otp.findViewById(R.id.ivVerify_alert).performClick();
	}

	/** The message of the latest dialog, if it is showing. */
	static String message() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// An empty string when there is no dialog, when it is hidden, or when it has no
		// dialog_message view, so waitFor conditions never meet null.
		return dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.dialog_message) == null ? ""
				: ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
	}

	static String ok(CreateSchedule create) {
		create.findViewById(R.id.okBtn).performClick();
		return message();
	}

	static void pickHospital(CreateSchedule create, int field, String name) {
		create.findViewById(field).performClick();
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listView_selectDiaListView);
		for (int i = 0; i < list.getCount(); i++) {
			// Assumes row i of the dialog's list is entry i of hospitalsList. The assert below
			// confirms that the field shows the chosen name.
			if (SingleTon.getInstance().hospitalsList.get(i).get("name").equals(name)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
		assertEquals(name, ((TextView) create.findViewById(field)).getText().toString());
	}

	static void pickTime(CreateSchedule create, int field, int hour, int minute) {
		create.findViewById(field).performClick();
		idle();
		// The click opens a TimePickerDialog, which becomes the latest dialog.
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Swipes the row to the left with touch events: its menu shows; then taps the menu item. */
	static void swipeAndTap(SwipeMenuListView list, int position, String item) {
		// getChildAt counts only visible rows, so the position is made relative to the first
		// visible one.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// The menu item's text must not be visible in the row before the swipe.
		assertFalse(text(row).contains(item));
		// y is the middle of the row. x goes from 90% of the width to 20% in two moves: a width of
		// 480 gives 432, then 259.2, then 86.4.
		float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() * 0.9f;
		long t = SystemClock.uptimeMillis();
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, x }, { MotionEvent.ACTION_MOVE, x * 0.6f },
				{ MotionEvent.ACTION_MOVE, x * 0.2f }, { MotionEvent.ACTION_UP, x * 0.2f } }) {
			// t is read as downTime and then raised by 10 for eventTime, so each event comes 10 ms
			// after the previous one.
			MotionEvent event = MotionEvent.obtain(t, t += 10, (int) e[0], e[1], y, 0);
			list.dispatchTouchEvent(event);
			event.recycle();
		}
		View menuItem = find(row, item);
		assertTrue(text(row), menuItem != null && menuItem.isShown());
		menuItem.performClick();
	}

	/**
	 * Depth first, answering the first TextView whose whole text equals the given text, or null if
	 * there is none.
	 */
	static View find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
