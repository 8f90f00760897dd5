/*
 * Part of the stand-in backend (see StandInServer): providers' details and profiles, reviews, comments and enquiries.
 * Providers are the "providers" records the searches list (role_id 1 doctor, 2 hospital, 3 chemist, 4 diagnostic
 * centre, 5 fitness centre); a doctor's "hospital" array holds the ids of the hospitals he works at. Reviews and
 * comments are one table, "reviews" ({provider_id, user_type, user_id, name, reviews, rating, post_date, post_time}),
 * whose count and average the server keeps on the provider's record ("reviews" and "rating" or "ratings"), as the
 * listings read them. A doctor's dates and times come from the "schedules" table (see BookingRoutes). Enquiries and
 * call-back requests are kept in "enquiries".
 */
package standin;

import static standin.StandInServer.reply;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

final class ProviderRoutes {
	private static final Pattern TIME = Pattern.compile("\\s*(\\d{1,2}):(\\d{1,2})\\s*([AaPp])[Mm]\\s*");
	private static final String[] KIND = { "", "doctor", "hospital", "chemist", "diagnostic centre", "fitness centre" };

	static void register() {
		StandInServer.route("/rest_users/doctor_profile", ProviderRoutes::doctorDetail);
		StandInServer.route("/rest_users/profile_doctor", ProviderRoutes::doctorProfile);
		StandInServer.route("/rest_users/profile_hospital", ProviderRoutes::hospitalProfile);
		StandInServer.route("/rest_users/profile_chemist", r -> profile(r.get("chemist_id"), 3, "chemist_image"));
		StandInServer.route("/rest_users/profile_diagnostic", r -> profile(r.get("diagnostic_id"), 4, "diagnostic_image"));
		StandInServer.route("/rest_users/profile_fitness", r -> profile(r.get("fitness_id"), 5, "fitness_image"));
		StandInServer.route("/rest_users/list_review", ProviderRoutes::listReviews);
		StandInServer.route("/rest_bookings/submit_reviews", ProviderRoutes::submitReview);
		StandInServer.route("/rest_comments/index.json", ProviderRoutes::listComments);
		StandInServer.route("/rest_users/user_comments.json", ProviderRoutes::submitComment);
		StandInServer.route("/rest_bookings/query_send", ProviderRoutes::enquiry);
	}

	/** The provider with this id (compared as sent) and role, or null. */
	private static JSONObject provider(Object id, int role) {
		JSONObject p = StandInServer.store.first("providers", "id", id);
		return p != null && p.optInt("role_id") == role ? p : null;
	}

	private static String name(JSONObject p) {
		return p.optInt("role_id") == 1 ? (p.optString("title", "Dr.") + " " + p.optString("first_name") + " " + p.optString("last_name")).trim()
				: p.optString("brand_name");
	}

	/** GET doctor_id, clinic_id, latitude, longitude: the doctor, his hospitals (the clinic asked for first) and his dates with their times there. */
	static Object doctorDetail(StandInServer.Request r) throws Exception {
		JSONObject d = provider(r.get("doctor_id"), 1);
		if (d == null) {
			return reply(true, "Doctor not found", null);
		}
		Double lat = number(r.get("latitude")), lng = number(r.get("longitude"));
		JSONArray hospitals = new JSONArray();
		JSONArray ids = d.optJSONArray("hospital") == null ? new JSONArray() : d.getJSONArray("hospital");
		for (int i = 0; i < ids.length(); i++) {
			JSONObject h = StandInServer.store.first("providers", "id", ids.getJSONObject(i).get("id"));
			String distance = h == null || !h.has("latitude") || lat == null || lng == null ? ""
					: String.format(Locale.US, "%.1f", km(lat, lng, h.getDouble("latitude"), h.getDouble("longitude")));
			JSONObject clinic = new JSONObject().put("id", ids.getJSONObject(i).getInt("id"))
					.put("name", ids.getJSONObject(i).optString("name", h == null ? "" : h.optString("brand_name"))).put("distance", distance);
			if (String.valueOf(clinic.get("id")).equals(r.get("clinic_id"))) {
				JSONArray first = new JSONArray().put(clinic);
				for (int j = 0; j < hospitals.length(); j++) {
					first.put(hospitals.get(j));
				}
				hospitals = first;
			} else {
				hospitals.put(clinic);
			}
		}
		JSONArray dates = new JSONArray();
		for (java.util.Map.Entry<LocalDate, List<int[]>> day : shifts(d, r.get("clinic_id")).entrySet()) {
			java.util.TreeSet<Integer> times = new java.util.TreeSet<Integer>();
			for (int[] shift : day.getValue()) {
				for (int t = shift[0]; t < shift[1]; t += 30) {
					times.add(t);
				}
			}
			JSONArray slots = new JSONArray();
			for (int t : times) {
				slots.put(time(t));
			}
			dates.put(new JSONObject().put("date", day.getKey().getYear() + "-" + day.getKey().getMonthValue() + "-" + day.getKey().getDayOfMonth())
					.put("timeslot", slots));
		}
		JSONObject list = new JSONObject("{title:'Dr.',first_name:'',last_name:'',speciality:'',position:'',address:'',registration_no:'',"
				+ "profile_pic:'',experience:0,consultation_fee:0,discounted_fee:'',rating:0,reviews:0,priority:0,free_for_poor:false,"
				+ "at_your_home:false,doctor_degrees:''}");
		for (java.util.Iterator<String> keys = new JSONObject(list.toString()).keys(); keys.hasNext();) {
			String key = keys.next();
			list.put(key, d.opt(key) == null ? list.get(key) : d.get(key));
		}
		list.put("user_id", d.optInt("user_id", d.getInt("id"))).put("role_id", 1)
				.put("latitude", d.optString("latitude")).put("longitude", d.optString("longitude"))
				.put("hospital", hospitals).put("total_hospital", hospitals.length()).put("doctor_schedules", dates);
		return reply(false, "", new JSONObject().put("List", list));
	}

	/** The doctor's shifts from today on, by date (at one hospital when given): {start, end} in minutes of the day. */
	private static TreeMap<LocalDate, List<int[]>> shifts(JSONObject doctor, String hospital) throws Exception {
		TreeMap<LocalDate, List<int[]>> days = new TreeMap<LocalDate, List<int[]>>();
		for (JSONObject s : StandInServer.store.where("schedules", "provider_id", doctor.get("id"))) {
			if (hospital != null && !hospital.equals(s.optString("hospital_id"))) {
				continue;
			}
			try {
				String[] ymd = s.getString("available_date").trim().split("\\D+");
				LocalDate date = LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
				int start = minutes(s.getString("start_time")), end = minutes(s.getString("end_time"));
				if (!date.isBefore(LocalDate.now()) && start < end) {
					days.computeIfAbsent(date, k -> new ArrayList<int[]>()).add(new int[] { start, end });
				}
			} catch (Exception badRecord) {
				// a schedule the app could not have made is left out
			}
		}
		for (List<int[]> day : days.values()) {
			day.sort(Comparator.comparingInt(shift -> shift[0]));
		}
		return days;
	}

	/** "h:m AM|PM" in minutes of the day. */
	private static int minutes(String text) {
		Matcher m = TIME.matcher(text);
		if (!m.matches()) {
			throw new IllegalArgumentException(text);
		}
		return Integer.parseInt(m.group(1)) % 12 * 60 + Integer.parseInt(m.group(2)) + ("Pp".contains(m.group(3)) ? 720 : 0);
	}

	/** Minutes of the day as "h:mm AM|PM". */
	private static String time(int minutes) {
		int h = minutes / 60 % 12;
		return String.format(Locale.US, "%d:%02d %s", h == 0 ? 12 : h, minutes % 60, minutes < 720 ? "AM" : "PM");
	}

	/** GET doctor_id, clinic_id: about, services, recommendations, the clinic's pictures and its hours (the doctor's coming shifts there). */
	static Object doctorProfile(StandInServer.Request r) throws Exception {
		JSONObject d = provider(r.get("doctor_id"), 1);
		if (d == null) {
			return reply(true, "Doctor not found", null);
		}
		JSONObject clinic = provider(r.get("clinic_id"), 2);
		JSONArray hours = new JSONArray();
		for (java.util.Map.Entry<LocalDate, List<int[]>> day : shifts(d, r.get("clinic_id")).entrySet()) {
			List<int[]> s = day.getValue();
			hours.put(new JSONObject().put("day", day.getKey().format(DateTimeFormatter.ofPattern("EEEE d MMM", Locale.US)))
					.put("slot1", time(s.get(0)[0]) + " - " + time(s.get(0)[1]))
					.put("slot2", s.size() > 1 ? time(s.get(1)[0]) + " - " + time(s.get(1)[1]) : ""));
		}
		JSONObject list = new JSONObject().put("profile_pic", d.optString("profile_pic"))
				.put("clinic_pic", clinic == null ? new JSONArray() : images(clinic)).put("services", d.optString("services"))
				.put("about_me", d.optString("about_me")).put("recommedation", recommendations(d)).put("schedule", hours);
		return reply(false, "", new JSONObject().put("List", list));
	}

	/** GET hospital_id: the hospital's pictures (at least one), about, recommendations and its doctors. */
	static Object hospitalProfile(StandInServer.Request r) throws Exception {
		JSONObject h = provider(r.get("hospital_id"), 2);
		if (h == null) {
			return reply(true, "Hospital not found", null);
		}
		JSONArray images = images(h);
		JSONArray doctors = new JSONArray();
		for (JSONObject d : StandInServer.store.where("providers", "role_id", 1)) {
			JSONArray at = d.optJSONArray("hospital");
			for (int i = 0; at != null && i < at.length(); i++) {
				if (String.valueOf(at.getJSONObject(i).opt("id")).equals(String.valueOf(h.get("id")))) {
					doctors.put(new JSONObject().put("name", name(d)).put("designation", d.optString("speciality"))
							.put("degrees", d.optString("doctor_degrees")).put("experience", "" + d.optInt("experience"))
							.put("profile_pic", d.optString("profile_pic")));
					break;
				}
			}
		}
		JSONObject list = new JSONObject().put("hospital_image", images).put("about_me", h.optString("about_me"))
				.put("recommedation", recommendations(h)).put("doctor_list", doctors);
		return reply(false, "", new JSONObject().put("List", list));
	}

	/** A chemist's, diagnostic centre's or fitness centre's profile: pictures, about, recommendations, services. */
	static Object profile(String id, int role, String imagesKey) throws Exception {
		JSONObject p = provider(id, role);
		if (p == null) {
			return reply(true, "No such " + KIND[role], null);
		}
		JSONArray services = new JSONArray();
		for (String s : p.optString("speciality").split(",")) {
			if (!s.trim().isEmpty()) {
				services.put(s.trim());
			}
		}
		JSONObject list = new JSONObject().put(imagesKey, images(p)).put("about_me", p.optString("about_me"))
				.put("recommedation", recommendations(p)).put("services", services);
		return reply(false, "", new JSONObject().put("List", list));
	}

	/** The profile picture, then the related images. */
	private static JSONArray images(JSONObject p) throws Exception {
		JSONArray images = new JSONArray();
		if (!p.optString("profile_pic").isEmpty()) {
			images.put(p.getString("profile_pic"));
		}
		JSONArray related = p.optJSONArray("related_images");
		for (int i = 0; related != null && i < related.length(); i++) {
			images.put(related.getString(i));
		}
		return images;
	}

	/** How many reviewers gave 4 stars or more. */
	private static int recommendations(JSONObject p) throws Exception {
		int n = 0;
		for (JSONObject review : StandInServer.store.where("reviews", "provider_id", p.get("id"))) {
			n += review.optDouble("rating") >= 4 ? 1 : 0;
		}
		return n;
	}

	/** The provider's reviews, oldest first, one page (limit, page from 1). */
	private static List<JSONObject> page(List<JSONObject> all, StandInServer.Request r) {
		int limit = r.getInt("limit") > 0 ? r.getInt("limit") : 10, page = Math.max(1, r.getInt("page"));
		return all.subList(Math.min(all.size(), (page - 1) * limit), Math.min(all.size(), page * limit));
	}

	/** GET userid (the provider), usertype (its role), limit, page: {"response": {"error", "totalRecords", "List"}}. */
	static Object listReviews(StandInServer.Request r) throws Exception {
		JSONObject p = provider(r.get("userid"), r.getInt("usertype"));
		if (p == null) {
			return reply(true, "Nothing to review here", null);
		}
		List<JSONObject> all = StandInServer.store.where("reviews", "provider_id", p.get("id"));
		JSONArray list = new JSONArray();
		for (JSONObject review : page(all, r)) {
			list.put(new JSONObject().put("name", review.get("name")).put("reviews", review.get("reviews"))
					.put("rating", review.get("rating")).put("post_date", review.get("post_date")).put("post_time", review.get("post_time")));
		}
		return new JSONObject().put("response", new JSONObject().put("error", false).put("totalRecords", all.size()).put("List", list)).toString();
	}

	/** GET id (the provider), limit, page: {"response": {"error", "result": {"totalRecord", "comment"}}}. */
	static Object listComments(StandInServer.Request r) throws Exception {
		JSONObject p = StandInServer.store.first("providers", "id", r.get("id"));
		if (p == null) {
			return reply(true, "Nothing to comment on here", null);
		}
		List<JSONObject> all = StandInServer.store.where("reviews", "provider_id", p.get("id"));
		JSONArray list = new JSONArray();
		for (JSONObject review : page(all, r)) {
			list.put(new JSONObject().put("comment", review.get("reviews")).put("name", review.get("name")).put("rating", review.get("rating")));
		}
		return reply(false, "", new JSONObject().put("totalRecord", all.size()).put("comment", list));
	}

	/** POST data[user_id] (users.id), data[reviews], data[rating], data[user_type], data[receiver_id] (the provider). */
	static Object submitReview(StandInServer.Request r) throws Exception {
		JSONObject user = StandInServer.store.first("users", "id", r.get("data[user_id]"));
		return review(user, provider(r.get("data[receiver_id]"), r.getInt("data[user_type]")), r.get("data[reviews]"), r.get("data[rating]"));
	}

	/** POST data[user_id] (the patient id), data[comment], data[rating_value], data[source_id] (the provider). */
	static Object submitComment(StandInServer.Request r) throws Exception {
		JSONObject user = r.getInt("data[user_id]") == 0 ? null : StandInServer.store.first("users", "patient_id", r.get("data[user_id]"));
		return review(user, StandInServer.store.first("providers", "id", r.get("data[source_id]")), r.get("data[comment]"), r.get("data[rating_value]"));
	}

	/** Stores a review and keeps the provider's count and average rating in step. */
	private static String review(JSONObject user, JSONObject p, String text, String rating) throws Exception {
		if (user == null) {
			return reply(true, "Please log in to write a review", null);
		}
		if (p == null) {
			return reply(true, "Nothing to review here", null);
		}
		Double stars = number(rating);
		if (text == null || text.trim().isEmpty() || stars == null || stars < 0 || stars > 5) {
			return reply(true, "Please write a review and give 0 to 5 stars", null);
		}
		java.time.LocalDateTime now = java.time.LocalDateTime.now();
		StandInServer.store.add("reviews", new JSONObject().put("provider_id", p.get("id")).put("user_type", p.optInt("role_id"))
				.put("user_id", user.get("id")).put("name", user.optString("first_name")).put("reviews", text.trim()).put("rating", stars)
				.put("post_date", now.format(DateTimeFormatter.ofPattern("d-M-yyyy"))).put("post_time", now.format(DateTimeFormatter.ofPattern("h:m:s"))));
		double sum = 0;
		List<JSONObject> all = StandInServer.store.where("reviews", "provider_id", p.get("id"));
		for (JSONObject review : all) {
			sum += review.getDouble("rating");
		}
		p.put("reviews", all.size()).put(p.optInt("role_id") == 1 ? "rating" : "ratings", Math.round(sum / all.size() * 10) / 10.0);
		return reply(false, "Thank you for your review", null);
	}

	/** GET user_type (the receiver's role), enquiry_type (1 email + message, 2 call back on mobile), sender_id, receiver_id, email, message, mobile. */
	static Object enquiry(StandInServer.Request r) throws Exception {
		JSONObject p = provider(r.get("receiver_id"), r.getInt("user_type"));
		if (p == null) {
			return reply(true, "We could not find this " + (r.getInt("user_type") > 0 && r.getInt("user_type") < 6 ? KIND[r.getInt("user_type")] : "provider"), null);
		}
		int type = r.getInt("enquiry_type");
		String email = r.get("email") == null ? "" : r.get("email").trim(), message = r.get("message") == null ? "" : r.get("message").trim();
		String mobile = r.get("mobile") == null ? "" : r.get("mobile").trim();
		if (type == 1 && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return reply(true, "Please enter a valid email", null);
		}
		if (type == 1 && message.isEmpty()) {
			return reply(true, "Please write your question", null);
		}
		if (type == 2 && !mobile.matches("\\d{10}")) {
			return reply(true, "Please enter a valid 10 digit mobile number", null);
		}
		if (type != 1 && type != 2) {
			return reply(true, "Unknown enquiry", null);
		}
		StandInServer.store.add("enquiries", new JSONObject().put("receiver_id", p.get("id")).put("user_type", p.optInt("role_id"))
				.put("enquiry_type", type).put("sender_id", r.getInt("sender_id")).put("email", email).put("message", message).put("mobile", mobile));
		return reply(false, type == 1 ? "Your enquiry has been sent to " + name(p) + ". The answer will reach " + email + "."
				: name(p) + " will call you back on " + mobile + ".", null);
	}

	private static Double number(String text) {
		try {
			return Double.valueOf(text.trim());
		} catch (Exception e) {
			return null;
		}
	}

	/** Great-circle distance in km. */
	private static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
