/*
 * Part of the stand-in backend (see StandInServer): cities, locations, specialities, reverse geocoding and the five provider searches.
 */
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

final class SearchRoutes {
	/** How far from the searched place a provider is still "near" (km). */
	static final double RADIUS_KM = 10;
	/** The id key each role's search rows carry, and the prefix of their coordinate keys (index = role_id). */
	static final String[] KIND = { null, "doctor", "hospital", "chemist", "diagnosis", "fitness" };

	static void register() {
		Store store = StandInServer.store;
		StandInServer.route("/rest_locations/citylist", r -> ok(new JSONArray(store.table("cities"))));
		StandInServer.route("/rest_locations/locationlist", r -> ok(places(store.where("locations", "city_id", r.get("city_id")))));
		StandInServer.route("/rest_locations", r -> ok(places(store.table("locations"))));
		StandInServer.route("/rest_users/get_subcategories", r -> {
			JSONArray names = new JSONArray();
			for (JSONObject s : store.where("specialities", "role_id", r.get("role_id"))) {
				names.put(s.getString("name"));
			}
			return ok(names);
		});
		// The app skips entry 0 of both lists below, so each starts with a heading.
		StandInServer.route("/rest_specilizations.json", r -> {
			JSONObject result = new JSONObject().put("0", "Select speciality");
			List<String> names = new ArrayList<String>();
			for (JSONObject s : store.table("specialities")) {
				if (!names.contains(s.getString("name"))) {
					names.add(s.getString("name"));
					result.put("" + names.size(), s.getString("name"));
				}
			}
			return ok(result);
		});
		StandInServer.route("/rest_users/hospital_lists.json", r -> {
			JSONArray list = new JSONArray().put(new JSONObject().put("id", "0").put("name", "Select hospital"));
			for (JSONObject h : store.where("providers", "role_id", 2)) {
				list.put(new JSONObject().put("id", "" + h.get("id")).put("name", h.optString("brand_name")));
			}
			return ok(new JSONObject().put("Hospital", list));
		});
		// Unlike the public reverse-geocoding service whose /geocode/json reply shape this route
		// copies, which needs an API key and sends several results, each with address_components,
		// geometry, place_id and types, this stub ignores any key and sends at most one result.
		// That result carries only formatted_address, built from the name of the nearest stored
		// location plus its city name, however far away that location is. A latlng without a
		// comma, or with a part that is not a number, throws here instead of giving an error
		// status.
		StandInServer.route("/geocode/json", r -> {
			String[] at = String.valueOf(r.get("latlng")).split(",");
			JSONObject nearest = null;
			double best = Double.MAX_VALUE;
			for (JSONObject place : store.table("locations")) {
				double d = km(Double.parseDouble(at[0]), Double.parseDouble(at[1]), place.getDouble("latitude"), place.getDouble("longitude"));
				if (d < best) {
					best = d;
					nearest = place;
				}
			}
			JSONArray results = new JSONArray();
			if (nearest != null) {
				JSONObject city = store.first("cities", "id", nearest.get("city_id"));
				results.put(new JSONObject().put("formatted_address", nearest.getString("name") + (city == null ? "" : ", " + city.getString("city_name"))));
			}
			return new JSONObject().put("status", results.length() > 0 ? "OK" : "ZERO_RESULTS").put("results", results);
		});
		StandInServer.route("/rest_users/search", r -> search(store, r));
		for (String ad : new String[] { "mobile_ad_1_720x200.jpg", "mobile_ad_2_720x200.jpg" }) {
			StandInServer.route("/" + ad, r -> store.image(ad));
		}
	}

	static String ok(Object result) throws Exception {
		return StandInServer.reply(false, "", result);
	}

	static JSONArray places(List<JSONObject> rows) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject row : rows) {
			list.put(new JSONObject().put("name", row.get("name")).put("latitude", "" + row.get("latitude")).put("longitude", "" + row.get("longitude")));
		}
		return list;
	}

	/** Providers of the role with the speciality, within RADIUS_KM of latitude/longitude (when given), nearest first, paged. */
	static String search(Store store, StandInServer.Request r) throws Exception {
		int role = r.getInt("role_id");
		if (role < 1 || role > 5) {
			return new JSONObject().put("response", new JSONObject().put("error", true).put("message", "Unknown role")).toString();
		}
		Double lat = number(r.get("latitude")), lng = number(r.get("longitude"));
		List<String> wanted = specialities(store, role, r.get("speciality"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject p : store.where("providers", "role_id", role)) {
			double d = lat == null || lng == null ? -1 : km(lat, lng, p.optDouble("latitude"), p.optDouble("longitude"));
			if (d <= RADIUS_KM && has(p.optString("speciality"), wanted)) {
				found.add(row(store, p, role, d, lat, lng));
			}
		}
		found.sort(Comparator.comparingDouble(o -> o.optDouble("km")));
		int limit = r.getInt("limit") > 0 ? r.getInt("limit") : 100;
		int page = Math.max(1, r.getInt("page"));
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * limit; i < Math.min(found.size(), page * limit); i++) {
			found.get(i).remove("km");
			list.put(found.get(i));
		}
		return ok(new JSONObject().put("List", list).put("totalRecord", found.size())
				.put("totalPage", (found.size() + limit - 1) / limit));
	}

	/** The searched term (grid labels may end in ".."), plus the names of specialities whose grid label it is. */
	static List<String> specialities(Store store, int role, String term) {
		List<String> wanted = new ArrayList<String>();
		String t = term == null ? "" : term.trim().replaceAll("\\.+$", "").toLowerCase(Locale.ROOT);
		wanted.add(t);
		for (JSONObject s : store.where("specialities", "role_id", role)) {
			if (t.equalsIgnoreCase(s.optString("label"))) {
				wanted.add(s.optString("name").toLowerCase(Locale.ROOT));
			}
		}
		return wanted;
	}

	/** A provider's speciality (a comma-separated list) matches when one of its parts contains a wanted name. */
	static boolean has(String speciality, List<String> wanted) {
		for (String part : speciality.toLowerCase(Locale.ROOT).split(",")) {
			for (String w : wanted) {
				if (part.trim().contains(w)) {
					return true;
				}
			}
		}
		return false;
	}

	/** One search row in the shape the role's listing reads: the stored record, its defaults, and what the search works out. */
	static JSONObject row(Store store, JSONObject p, int role, double d, Double lat, Double lng) throws Exception {
		JSONObject row = new JSONObject(role == 1
				? "{title:'Dr.',first_name:'',last_name:'',speciality:'',address:'',registration_no:'',profile_pic:'',experience:0,"
						+ "consultation_fee:0,discounted_fee:'',rating:0,reviews:0,priority:0,free_for_poor:false,at_your_home:false,doctor_degrees:'',hospital:[]}"
				: "{brand_name:'',address:'',phone:'',website_url:'',registration_no:'',twentyfour_hrs_service:0,hours_of_operations:'',"
						+ "inpatitent_facility:0,reviews:0,ratings:0,profile_pic:'',related_images:[]}");
		for (java.util.Iterator<String> keys = p.keys(); keys.hasNext();) {
			String key = keys.next();
			row.put(key, p.get(key));
		}
		String distance = d < 0 ? "" : String.format(Locale.US, "%.1f", d);
		row.put("km", d).put("distance", distance).put(KIND[role] + "_id", p.getInt("id"));
		if (role == 1) {
			row.put("user_id", p.optInt("user_id", p.getInt("id")));
			row.put("latitude", "" + p.get("latitude")).put("longitude", "" + p.get("longitude"));
			JSONArray clinics = new JSONArray();
			for (int i = 0; i < row.getJSONArray("hospital").length(); i++) {
				JSONObject clinic = row.getJSONArray("hospital").getJSONObject(i);
				JSONObject h = store.first("providers", "id", clinic.get("id"));
				double hd = h == null || lat == null || lng == null ? d : km(lat, lng, h.getDouble("latitude"), h.getDouble("longitude"));
				clinics.put(new JSONObject().put("id", clinic.getInt("id"))
						.put("name", clinic.optString("name", h == null ? "" : h.optString("brand_name")))
						.put("distance", hd < 0 ? "" : String.format(Locale.US, "%.1f", hd)));
			}
			row.put("hospital", clinics).put("total_hospital", clinics.length());
		} else {
			row.put(KIND[role] + "_latitude", p.getDouble("latitude")).put(KIND[role] + "_longitude", p.getDouble("longitude"));
			row.put("user_latitude", lat == null ? 0 : lat).put("user_longitude", lng == null ? 0 : lng);
		}
		return row;
	}

	static Double number(String text) {
		try {
			return Double.valueOf(text.trim());
		} catch (Exception e) {
			return null;
		}
	}

	/** Great-circle distance in km. */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
