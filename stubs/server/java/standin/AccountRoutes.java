/*
 * Part of the stand-in backend (see StandInServer): users: login, OTP, sign-up, forgotten password.
 * Users are records of the "users" table: id, role_id, patient_id, first_name, last_name, email,
 * mobile, password, profile_pic, photo_id, the referral_code given at sign-up, and the
 * googleplusid/facebookid they signed in with.
 * OTPs are kept in the "otps" table, passwords sent by forget_password in the "mails" table.
 */
package standin;

import static standin.StandInServer.reply;

import java.security.SecureRandom;

import org.json.JSONObject;

final class AccountRoutes {

	private static final SecureRandom random = new SecureRandom();

	static void register() {
		StandInServer.route("/rest_users/login", AccountRoutes::login);
		StandInServer.route("/rest_bookings/generateotp", AccountRoutes::generateOtp);
		StandInServer.route("/rest_bookings/matchotp", AccountRoutes::matchOtp);
		StandInServer.route("/rest_users/adduser", AccountRoutes::addUser);
		StandInServer.route("/rest_users/forget_password.json", AccountRoutes::forgetPassword);
	}

	/** A user as the logins and the sign-up read it (no password). */
	static JSONObject account(JSONObject user) throws Exception {
		return new JSONObject().put("id", user.getInt("id")).put("role_id", user.optInt("role_id"))
				.put("patient_id", user.optInt("patient_id")).put("first_name", user.optString("first_name"))
				.put("last_name", user.optString("last_name")).put("email", user.optString("email"))
				.put("mobile", user.optString("mobile")).put("profile_pic", user.optString("profile_pic"));
	}

	/**
	 * A user of this role may log in through a request for that role; the app's own login (role 7)
	 * also serves doctors (role 3), whom the home screen tells apart by the role_id answered, and
	 * the shop's login (role 1) serves the accounts its Sign up link makes (role 7).
	 */
	static boolean servesRole(int requested, int role) {
		return requested == role || requested == 7 && role == 3 || requested == 1 && role == 7;
	}

	/** A new user; patients (role 7) also get a record in "patients", whose id is their patient_id. */
	static JSONObject newUser(int role, String email, String firstName, String lastName, String mobile)
			throws Exception {
		JSONObject user = StandInServer.store.add("users", new JSONObject().put("role_id", role).put("email", email)
				.put("first_name", firstName).put("last_name", lastName).put("mobile", mobile).put("profile_pic", ""));
		JSONObject patient = role == 7 ? StandInServer.store.add("patients", new JSONObject().put("user_id", user.getInt("id"))
				.put("first_name", firstName).put("last_name", lastName).put("email", email).put("mobile", mobile)) : null;
		user.put("patient_id", patient == null ? 0 : patient.getInt("id"));
		return user;
	}

	/** GET login: by email and password, or by a Google+ / Facebook id (finding or creating the user). */
	static Object login(StandInServer.Request r) throws Exception {
		int role = r.getInt("role_id");
		String email = nonNull(r.get("email")).trim();
		String social = r.get("googleplusid") != null ? "googleplusid" : r.get("facebookid") != null ? "facebookid" : null;
		if (social != null) {
			String socialId = nonNull(r.get(social)).trim();
			if (socialId.isEmpty()) {
				return reply(true, "Sign-in id missing", null);
			}
			JSONObject user = StandInServer.store.first("users", social, socialId);
			if (user == null && !email.isEmpty()) {
				user = StandInServer.store.first("users", "email", email);
			}
			if (user == null) {
				user = newUser(role, email, nonNull(r.get("first_name")), nonNull(r.get("last_name")), "");
				user.put("profile_pic", nonNull(r.get("image_url")));
			} else if (!servesRole(role, user.optInt("role_id"))) {
				return reply(true, "This account cannot log in here", null);
			}
			user.put(social, socialId);
			return reply(false, "Login successful", account(user));
		}
		String password = nonNull(r.get("password"));
		if (email.isEmpty() || password.isEmpty()) {
			return reply(true, "Please enter email and password", null);
		}
		JSONObject found = null;
		for (JSONObject user : StandInServer.store.where("users", "email", email)) {
			if (servesRole(role, user.optInt("role_id"))) {
				found = user;
			}
		}
		if (found == null) {
			return reply(true, "No account found with this email", null);
		}
		if (!password.equals(found.optString("password", null))) {
			return reply(true, "Wrong password", null);
		}
		found.put("device_type", nonNull(r.get("device_type"))).put("device_id", nonNull(r.get("device_id")));
		return reply(false, "Login successful", account(found));
	}

	/** POST data[mobile]: makes a 4-digit OTP for the number and answers its id. */
	static Object generateOtp(StandInServer.Request r) throws Exception {
		String mobile = nonNull(r.get("data[mobile]")).trim();
		if (!mobile.matches("\\d{10}")) {
			return reply(true, "Please enter a valid mobile number", null);
		}
		String otp = String.format("%04d", random.nextInt(10000));
		JSONObject record = StandInServer.store.add("otps", new JSONObject().put("mobile", mobile).put("otp", otp)
				.put("verified", false));
		return reply(false, "An OTP has been sent to " + mobile, new JSONObject().put("otp_id", record.getInt("id")));
	}

	/** POST data[otp], data[otp_id]: checks the OTP once. */
	static Object matchOtp(StandInServer.Request r) throws Exception {
		JSONObject record = StandInServer.store.first("otps", "id", r.getInt("data[otp_id]"));
		if (record == null || record.getBoolean("verified")) {
			return reply(true, "This OTP has expired, please ask for a new one", null);
		}
		if (!record.getString("otp").equals(nonNull(r.get("data[otp]")).trim())) {
			return reply(true, "Wrong OTP, please try again", null);
		}
		record.put("verified", true);
		return reply(false, "Mobile number verified", null);
	}

	/** Multipart sign-up: the data[...] fields (referral_code optional), the required photo_id image and an optional image. */
	static Object addUser(StandInServer.Request r) throws Exception {
		String[] required = { "first_name", "last_name", "email", "mobile", "password" };
		for (String field : required) {
			if (nonNull(r.get("data[" + field + "]")).trim().isEmpty()) {
				return reply(true, "Please enter " + field.replace('_', ' '), null);
			}
		}
		String email = r.get("data[email]").trim();
		if (!StandInServer.store.where("users", "email", email).isEmpty()) {
			return reply(true, "This email is already registered", null);
		}
		byte[] photoId = r.files.get("photo_id");
		if (photoId == null || photoId.length == 0) {
			return reply(true, "Please upload an id proof", null);
		}
		int role = r.getInt("data[role_id]");
		JSONObject user = newUser(role == 0 ? 7 : role, email, r.get("data[first_name]").trim(),
				r.get("data[last_name]").trim(), r.get("data[mobile]").trim());
		user.put("password", r.get("data[password]").trim());
		user.put("referral_code", nonNull(r.get("data[referral_code]")).trim());
		user.put("photo_id", StandInServer.store.keepImage(r.host, photoId, ".jpg"));
		byte[] image = r.files.get("image");
		if (image != null && image.length > 0) {
			user.put("profile_pic", StandInServer.store.keepImage(r.host, image, ".jpg"));
		}
		return reply(false, "You have registered successfully", account(user));
	}

	/** POST data[email]: a known user gets a new password by mail (kept in "mails"). */
	static Object forgetPassword(StandInServer.Request r) throws Exception {
		String email = nonNull(r.get("data[email]")).trim();
		JSONObject user = email.isEmpty() ? null : StandInServer.store.first("users", "email", email);
		if (user == null) {
			return reply(true, "This email is not registered with us", null);
		}
		String password = Integer.toString(100000 + random.nextInt(900000));
		user.put("password", password);
		StandInServer.store.add("mails", new JSONObject().put("to", email).put("subject", "Your new password")
				.put("password", password));
		return reply(false, "A new password has been sent to " + email, null);
	}

	static String nonNull(String value) {
		return value == null ? "" : value;
	}
}
