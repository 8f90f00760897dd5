/*
 * Part of the stand-in backend (see StandInServer): doctor bookings with their OTPs, the doctor's side, and schedules.
 * A booking ("bookings") is made pending with an OTP and counts once the OTP is confirmed; the doctor (a users record
 * of role 3, linked from its provider record by "user_id") sees the confirmed ones and accepts or rejects them
 * (flag_status "1" / "2"). Schedules ("schedules") hold one record per shift of a date.
 */
package standin;

import static standin.StandInServer.reply;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves the backend's booking, doctor and schedule routes over the shared Store. A patient's
 * booking is added pending with a random 4-digit OTP, and checkOtp marks it confirmed. Only
 * confirmed bookings reach the doctor's lists, the pending count, accept/reject, and the patient's
 * appointment list. Doctors are found through doctorOf, from the users id the app sends to their
 * provider record. Dates and times are kept as text, so date() and minutes() turn them into values
 * for sorting, filtering and overlap checks; text they cannot read gives null or -1.
 */
final class BookingRoutes {

	private static final SecureRandom random = new SecureRandom();
	/**
	 * nullsLast puts bookings whose date cannot be read after all dated ones, rather than letting
	 * comparing() meet a null key.
	 */
	private static final Comparator<LocalDate> BY_DATE = Comparator.nullsLast(Comparator.naturalOrder());

	static void register() {
		StandInServer.route("/rest_bookings/doctorbooking", BookingRoutes::book);
		StandInServer.route("/rest_bookings/checkotp", BookingRoutes::checkOtp);
		StandInServer.route("/rest_bookings.json", BookingRoutes::bookings);
		StandInServer.route("/rest_bookings/request.json", BookingRoutes::request);
		// Counts confirmed bookings still at flag_status "0", that is neither accepted nor
		// rejected by the doctor.
		StandInServer.route("/rest_bookings/bookingcount.json", r -> {
			JSONObject doctor = doctorOf(r.get("user_id"));
			if (doctor == null) {
				return reply(true, "No doctor profile for this account", null);
			}
			int pending = 0;
			for (JSONObject b : confirmed(doctor)) {
				pending += "0".equals(b.getString("flag_status")) ? 1 : 0;
			}
			return reply(false, "", new JSONObject().put("bookingcount", pending));
		});
		StandInServer.route("/rest_bookings/listpatientappointment", BookingRoutes::patientAppointments);
		StandInServer.route("/rest_schedules/add.json", BookingRoutes::addSchedule);
		StandInServer.route("/rest_schedules/getschedulelist.json", BookingRoutes::schedules);
	}

	/** The doctor's provider record for a logged-in doctor's users id. */
	static JSONObject doctorOf(String userId) {
		// A missing or blank id gives null, so each caller answers "No doctor profile" instead of
		// searching for an empty user_id.
		return userId == null || userId.trim().isEmpty() ? null : StandInServer.store.first("providers", "user_id", userId.trim());
	}

	/** GET doctorbooking: a pending booking of a doctor's time, with an OTP for the patient's mobile. */
	static Object book(StandInServer.Request r) throws Exception {
		Store store = StandInServer.store;
		JSONObject doctor = store.first("providers", "id", nonNull(r.get("doctor_id")).trim());
		String mobile = nonNull(r.get("mobile")).trim(), email = nonNull(r.get("email")).trim(), name = nonNull(r.get("name")).trim();
		// Only providers of role 1 can be booked; addSchedule takes role 2 providers as hospitals.
		if (doctor == null || doctor.optInt("role_id") != 1) {
			return reply(true, "No such doctor", null);
		}
		// The mobile must be exactly 10 digits, the email must hold an "@" and the name must not
		// be blank.
		if (!mobile.matches("\\d{10}") || !email.contains("@") || name.isEmpty()) {
			return reply(true, "Please give your name, email and a 10 digit mobile number", null);
		}
		// Only the form is checked here: a date that date() can read and a 12-hour time that
		// minutes() accepts.
		if (date(r.get("appointment_date")) == null || minutes(r.get("appointment_time")) < 0) {
			return reply(true, "Please choose a date and time the doctor is available", null);
		}
		JSONObject patient = null;
		// Links the booking to the first users record, looking by email and then by mobile, whose
		// patient_id is not 0. Later matches do not replace it, so a doctor's account found by
		// email is passed over for a patient's account found by mobile.
		for (String field : new String[] { "email", "mobile" }) {
			for (JSONObject user : store.where("users", field, field.equals("email") ? email : mobile)) {
				patient = patient == null && user.optInt("patient_id") != 0 ? user : patient;
			}
		}
		// %04d pads the draw, so 42 becomes "0042" and the OTP always has four digits.
		String otp = String.format("%04d", random.nextInt(10000));
		// A booking starts unconfirmed and at flag_status "0". patient_id 0 means no patient
		// account was linked, so listpatientappointment never lists the booking and the doctor's
		// list shows it with no city and no picture.
		JSONObject booking = store.add("bookings", new JSONObject().put("doctor_id", doctor.get("id"))
				.put("clinic_id", nonNull(r.get("clinic_id"))).put("name", name).put("mobile", mobile).put("email", email)
				.put("appointment_date", r.get("appointment_date").trim()).put("appointment_time", r.get("appointment_time").trim())
				.put("otp", otp).put("flag_status", "0").put("confirmed", false)
				.put("patient_id", patient == null ? 0 : patient.getInt("patient_id")));
		return reply(false, "An OTP has been sent to " + mobile + ", please enter it to confirm your appointment",
				new JSONObject().put("appointment_id", "" + booking.getInt("id")));
	}

	/** GET checkotp: confirms a pending booking when its OTP matches. */
	static Object checkOtp(StandInServer.Request r) throws Exception {
		JSONObject booking = StandInServer.store.first("bookings", "id", nonNull(r.get("appointment_id")).trim());
		// A confirmed booking is refused here, so each OTP confirms only once. A wrong OTP leaves
		// the booking pending so the patient can try again.
		if (booking == null || booking.getBoolean("confirmed")) {
			return reply(true, "This booking is no longer waiting for an OTP", null);
		}
		if (!booking.getString("otp").equals(nonNull(r.get("confirm_otp")).trim())) {
			return reply(true, "The OTP you entered is not correct", null);
		}
		booking.put("confirmed", true);
		return reply(false, "Your appointment is booked for " + booking.getString("appointment_date") + " at "
				+ booking.getString("appointment_time"), null);
	}

	/** The doctor's confirmed bookings, by appointment date and time. */
	static List<JSONObject> confirmed(JSONObject doctor) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject b : StandInServer.store.where("bookings", "doctor_id", doctor.get("id"))) {
			if (b.getBoolean("confirmed")) {
				found.add(b);
			}
		}
		// Orders by date first and then by minutes. A time that cannot be read gives -1, so that
		// booking comes first among those on its date.
		found.sort(Comparator.comparing((JSONObject b) -> date(b.optString("appointment_date")), BY_DATE)
				.thenComparingInt(b -> minutes(b.optString("appointment_time"))));
		return found;
	}

	/**
	 * GET rest_bookings.json?id=<doctor's users id>: with date_count=<month> the days of that month (this year) that
	 * have bookings, with their counts; with date=<day> that day's bookings; else the bookings, up to limit.
	 */
	static Object bookings(StandInServer.Request r) throws Exception {
		JSONObject doctor = doctorOf(r.get("id"));
		if (doctor == null) {
			return reply(true, "No doctor profile for this account", null);
		}
		List<JSONObject> all = confirmed(doctor);
		// Month mode takes a month number and counts only bookings of the current year. The
		// TreeMap keeps the days in order: with two bookings on the 5th and one on the 10th, the
		// reply has two entries with counts "2" and "1", in that order.
		if (r.get("date_count") != null) {
			Map<LocalDate, Integer> days = new TreeMap<LocalDate, Integer>();
			for (JSONObject b : all) {
				LocalDate day = date(b.getString("appointment_date"));
				if (day != null && day.getYear() == LocalDate.now().getYear() && day.getMonthValue() == r.getInt("date_count")) {
					days.merge(day, 1, Integer::sum);
				}
			}
			JSONArray result = new JSONArray();
			for (Map.Entry<LocalDate, Integer> day : days.entrySet()) {
				// The pattern "dd EEE" with Locale.US gives a day number and an English short
				// weekday, such as "05 Wed".
				result.put(new JSONObject().put("day", day.getKey().format(DateTimeFormatter.ofPattern("dd EEE", Locale.US)))
						.put("date", day.getKey().toString()).put("appintment_count", "" + day.getValue()));
			}
			return reply(false, "", result);
		}
		// With no date parameter every confirmed booking is listed. A date that is given but
		// cannot be read is an error rather than no filter.
		LocalDate day = r.get("date") == null ? null : date(r.get("date"));
		if (r.get("date") != null && day == null) {
			return reply(true, "Please choose a date", null);
		}
		// A limit that is not above zero means no limit.
		int limit = r.getInt("limit") > 0 ? r.getInt("limit") : Integer.MAX_VALUE;
		JSONArray rows = new JSONArray();
		for (JSONObject b : all) {
			// The limit counts rows already added; later bookings are still scanned but skipped.
			if ((day == null || day.equals(date(b.getString("appointment_date")))) && rows.length() < limit) {
				// The patient's users record supplies city and picture; an unlinked booking gets
				// JSON null and "".
				JSONObject user = b.getInt("patient_id") == 0 ? null : StandInServer.store.first("users", "patient_id", b.get("patient_id"));
				rows.put(new JSONObject().put("booking_id", "" + b.get("id")).put("customer_id", "" + b.get("patient_id"))
						.put("name", b.get("name")).put("mobile", b.get("mobile")).put("email", b.get("email"))
						.put("city", user == null ? JSONObject.NULL : user.opt("city") == null ? JSONObject.NULL : user.get("city"))
						.put("pic", user == null ? "" : user.optString("profile_pic")).put("flag_status", b.get("flag_status"))
						.put("appointment_date", b.get("appointment_date")).put("appointment_time", b.get("appointment_time")));
			}
		}
		return reply(false, "", new JSONObject().put("Paitent", rows));
	}

	/** POST data[id], data[flag_status]: the doctor accepts (1) or rejects (2) a confirmed booking. */
	static Object request(StandInServer.Request r) throws Exception {
		JSONObject booking = StandInServer.store.first("bookings", "id", nonNull(r.get("data[id]")).trim());
		String flag = nonNull(r.get("data[flag_status]")).trim();
		// Only a confirmed booking can be answered. The current flag is not checked, so an
		// accepted booking can later be rejected, or the other way round.
		if (booking == null || !booking.getBoolean("confirmed")) {
			return reply(true, "No such booking", null);
		}
		if (!flag.equals("1") && !flag.equals("2")) {
			return reply(true, "Unknown status", null);
		}
		booking.put("flag_status", flag);
		return reply(false, flag.equals("1") ? "Appointment accepted" : "Appointment rejected", null);
	}

	/** GET listpatientappointment?patient_id: the patient's confirmed bookings that the doctor has not rejected. */
	static Object patientAppointments(StandInServer.Request r) throws Exception {
		Store store = StandInServer.store;
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject b : store.where("bookings", "patient_id", r.getInt("patient_id"))) {
			// The patient_id != 0 test keeps a request without an id from matching the unlinked
			// bookings, which are stored with patient_id 0.
			if (r.getInt("patient_id") != 0 && b.getBoolean("confirmed") && !"2".equals(b.getString("flag_status"))) {
				mine.add(b);
			}
		}
		// Sorted by date only, so bookings on the same date keep the order store.where gives them.
		mine.sort(Comparator.comparing((JSONObject b) -> date(b.optString("appointment_date")), BY_DATE));
		JSONArray result = new JSONArray();
		for (JSONObject b : mine) {
			JSONObject doctor = store.first("providers", "id", b.get("doctor_id"));
			// clinic_id is kept as sent and may be "", which finds no provider and leaves
			// clinic_name empty.
			JSONObject clinic = store.first("providers", "id", b.getString("clinic_id"));
			result.put(new JSONObject()
					.put("doctor_name", (doctor.optString("title", "Dr.") + " " + doctor.optString("first_name") + " " + doctor.optString("last_name")).trim())
					.put("clinic_name", clinic == null ? "" : clinic.optString("brand_name"))
					.put("appointment_date", b.get("appointment_date")).put("appointment_time", b.get("appointment_time")));
		}
		return reply(false, "", result);
	}

	/** POST data[user_id], data[shift1|2][hospital_id, available_date, start_time, end_time, reshedule]: a date's shifts. */
	static Object addSchedule(StandInServer.Request r) throws Exception {
		Store store = StandInServer.store;
		JSONObject doctor = doctorOf(r.get("data[user_id]"));
		if (doctor == null) {
			return reply(true, "No doctor profile for this account", null);
		}
		List<JSONObject> shifts = new ArrayList<JSONObject>();
		for (int shift = 1; shift <= 2; shift++) {
			String p = "data[shift" + shift + "]";
			// A shift is skipped when its available_date is absent, so one or both shifts may be
			// sent.
			if (r.get(p + "[available_date]") == null) {
				continue;
			}
			JSONObject hospital = store.first("providers", "id", nonNull(r.get(p + "[hospital_id]")).trim());
			LocalDate day = date(r.get(p + "[available_date]"));
			int start = minutes(r.get(p + "[start_time]")), end = minutes(r.get(p + "[end_time]"));
			if (hospital == null || hospital.optInt("role_id") != 2) {
				return reply(true, "Please select hospital for shift " + shift, null);
			}
			// A date before today is refused; today itself is allowed.
			if (day == null || day.isBefore(LocalDate.now())) {
				return reply(true, "Please select a date from today on", null);
			}
			// A start that cannot be read gives -1 and is refused. The end must be strictly after
			// the start, so an end that cannot be read (-1) fails too.
			if (start < 0 || end <= start) {
				return reply(true, "Shift " + shift + " must end after it starts", null);
			}
			for (JSONObject other : shifts) {
				// Times are compared as half-open spans. Shift 1 at 9:00 AM–1:00 PM (540–780) and
				// shift 2 at 12:00 PM–3:00 PM (720–900) overlap because 720 < 780 and 540 < 900. A
				// shift 2 starting at 1:00 PM (780) would not.
				if (start < minutes(other.getString("end_time")) && minutes(other.getString("start_time")) < end) {
					return reply(true, "The two shifts overlap", null);
				}
			}
			// Dates and times are stored as the trimmed text sent, not as the parsed values.
			// reshedule is "1" only when exactly "1" was sent.
			shifts.add(new JSONObject().put("provider_id", doctor.get("id")).put("hospital_id", hospital.getInt("id"))
					.put("available_date", r.get(p + "[available_date]").trim()).put("start_time", r.get(p + "[start_time]").trim())
					.put("end_time", r.get(p + "[end_time]").trim()).put("shift", shift)
					.put("reshedule", "1".equals(r.get(p + "[reshedule]")) ? "1" : "0"));
		}
		if (shifts.isEmpty()) {
			return reply(true, "Please select date for your schedule", null);
		}
		// A date's schedule is created anew: the doctor's earlier shifts on that date go.
		LocalDate day = date(shifts.get(0).getString("available_date"));
		String me = "" + doctor.get("id");
		// Both sides are compared as strings, so a provider id stored as a number or as text
		// matches either way.
		store.table("schedules").removeIf(s -> me.equals(s.optString("provider_id")) && day.equals(date(s.optString("available_date"))));
		for (JSONObject s : shifts) {
			store.add("schedules", s);
		}
		return reply(false, "Your schedule has been created", null);
	}

	/** GET getschedulelist.json?id=<doctor's users id>&date=<dd-MM-yyyy>: the doctor's shifts from that date on, per date. */
	static Object schedules(StandInServer.Request r) throws Exception {
		Store store = StandInServer.store;
		JSONObject doctor = doctorOf(r.get("id"));
		if (doctor == null) {
			return reply(true, "No doctor profile for this account", null);
		}
		// A missing date, or one that cannot be read, lists every readable date.
		LocalDate from = r.get("date") == null ? null : date(r.get("date"));
		Map<LocalDate, JSONObject> days = new TreeMap<LocalDate, JSONObject>();
		for (JSONObject s : store.where("schedules", "provider_id", doctor.get("id"))) {
			LocalDate day = date(s.getString("available_date"));
			if (day == null || from != null && day.isBefore(from)) {
				continue;
			}
			JSONObject hospital = store.first("providers", "id", s.get("hospital_id"));
			String name = hospital == null ? "" : hospital.optString("brand_name");
			// One entry per date. The top-level hospital_name comes from shift 1 when present,
			// else from the first shift met.
			JSONObject entry = days.computeIfAbsent(day, d -> new JSONObject());
			if (!entry.has("hospital_name") || s.getInt("shift") == 1) {
				entry.put("hospital_name", name);
			}
			// Each shift goes under "shift1" or "shift2" with its date rewritten year first,
			// whatever form it was stored in.
			entry.put("shift" + s.getInt("shift"), new JSONObject().put("available_date", day.toString())
					.put("start_time", s.get("start_time")).put("end_time", s.get("end_time")).put("hospital_name", name));
		}
		if (days.isEmpty()) {
			return reply(true, "No schedules created yet", null);
		}
		// Written by hand so that the dates keep their order (the app lists them in the reply's order).
		StringBuilder result = new StringBuilder();
		for (Map.Entry<LocalDate, JSONObject> day : days.entrySet()) {
			// JSONObject.quote escapes each date key; entries are joined with commas and the
			// object is closed after the loop.
			result.append(result.length() == 0 ? "{" : ",").append(JSONObject.quote(day.getKey().toString())).append(':').append(day.getValue());
		}
		// Builds the same error/message/result layout by hand, around the ordered object.
		return "{\"response\":{\"error\":false,\"message\":\"\",\"result\":" + result.append('}') + "}}";
	}

	/** A date written year first ("2025-1-5", "2025-01-05 10:00") or day first ("05-01-2025"); null if none. */
	static LocalDate date(String text) {
		// Splits on runs of non-digits. A first part of four digits is read as year-month-day,
		// anything else as day-month-year, and parts after the third, such as a time, are ignored.
		// Null, too few parts, text that is not a number, or an impossible day or month all throw
		// and give null.
		String[] parts = nonNull(text).trim().split("[^0-9]+");
		try {
			return parts[0].length() == 4 ? LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]))
					: LocalDate.of(Integer.parseInt(parts[2]), Integer.parseInt(parts[1]), Integer.parseInt(parts[0]));
		} catch (Exception e) {
			return null;
		}
	}

	/** Minutes after midnight of "h:m AM|PM" (12-hour, "0:7 AM" and "12:30 PM" included), or -1. */
	static int minutes(String text) {
		// The hour must be at most 12 and the minute at most 59. hour % 12 turns 12 into 0, so
		// "12:30 AM" is 30 and "12:30 PM" is 0 + 30 + 720 = 750, while "1:05 pm" is 60 + 5 + 720 =
		// 785. A 24-hour time without AM/PM, such as "13:00", gives -1.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d{1,2}):(\\d{1,2})\\s*([AaPp])[Mm]").matcher(nonNull(text).trim());
		if (!m.matches() || Integer.parseInt(m.group(1)) > 12 || Integer.parseInt(m.group(2)) > 59) {
			return -1;
		}
		return Integer.parseInt(m.group(1)) % 12 * 60 + Integer.parseInt(m.group(2)) + (m.group(3).equalsIgnoreCase("p") ? 720 : 0);
	}

	static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
