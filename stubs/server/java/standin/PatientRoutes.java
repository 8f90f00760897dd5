/*
 * Part of the stand-in backend (see StandInServer): the patient's health profile, documents and their shares.
 * A patient is a "users" record found by its patient_id; its profile fields are name, dob, blood_group,
 * blood_sugar and allergy (name falls back to first_name + last_name). Documents are kept in "documents",
 * shares in "shares"; the people a document can go to are the "providers" of a role (1 doctor .. 5 fitness).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

final class PatientRoutes {

	static final String[] PROFILE = { "name", "dob", "blood_group", "blood_sugar", "allergy" };

	static void register() {
		Store store = StandInServer.store;

		StandInServer.route("/rest_users/getpatientprofile", r -> {
			JSONObject patient = patient(r.get("patient_id"));
			if (patient == null) {
				return reply(true, "No such patient");
			}
			JSONObject result = new JSONObject();
			for (String field : PROFILE) {
				result.put(field, patient.optString(field, ""));
			}
			if (!patient.has("name")) {
				result.put("name", (patient.optString("first_name") + " " + patient.optString("last_name")).trim());
			}
			return answer(result);
		});

		// Ion leaves out fields whose value is null, so only the fields sent are changed.
		StandInServer.route("/rest_users/updatepatientprofile", r -> {
			JSONObject patient = patient(r.get("data[patient_id]"));
			if (patient == null) {
				return reply(true, "No such patient");
			}
			for (String field : PROFILE) {
				String value = r.get("data[" + field + "]");
				if (value != null) {
					patient.put(field, value);
				}
			}
			return reply(false, "Profile updated successfully");
		});

		StandInServer.route("/rest_users/docupload", r -> {
			int type = r.getInt("data[document_type]");
			byte[] image = r.files.get("image");
			String title = r.get("data[title]");
			if (patient(r.get("data[patient_id]")) == null) {
				return reply(true, "No such patient");
			} else if (type < 1 || type > 5 || title == null || title.trim().isEmpty()) {
				return reply(true, "Please give the document's type and title");
			} else if (image == null || image.length == 0) {
				return reply(true, "Please choose the document's image");
			}
			JSONObject doc = new JSONObject().put("patient_id", r.getInt("data[patient_id]")).put("document_type", type)
					.put("title", title.trim()).put("remark", r.params.getOrDefault("data[remark]", "").trim())
					.put("document", store.keepImage(r.host, image, ".jpg"));
			store.add("documents", doc);
			return reply(false, "Document uploaded successfully");
		});

		StandInServer.route("/rest_users/listdoc", r -> {
			if (patient(r.get("patient_id")) == null) {
				return reply(true, "No such patient");
			}
			return answer(new JSONArray(store.where("documents", "patient_id", r.getInt("patient_id"))));
		});

		StandInServer.route("/pro/v1/files/suggest", r -> {
			if (patient(r.get("patient_id")) == null) {
				return reply(true, "No such patient");
			}
			JSONArray result = new JSONArray();
			for (JSONObject provider : store.where("providers", "role_id", r.getInt("type"))) {
				result.put(new JSONObject().put("id", provider.get("id")).put("title", provider.optString("title"))
						.put("first_name", provider.optString("first_name", provider.optString("brand_name", provider.optString("name"))))
						.put("last_name", provider.optString("last_name")));
			}
			return answer(result);
		});

		// The sender must be the user whose patient owns the document.
		StandInServer.route("/pro/v1/files/share", r -> {
			JSONObject doc = store.first("documents", "id", r.getInt("file_id"));
			JSONObject sender = store.first("users", "id", r.getInt("sender_id"));
			if (doc == null || sender == null || sender.optInt("patient_id") != doc.getInt("patient_id")) {
				return reply(true, "No such document");
			} else if (store.first("providers", "id", r.getInt("receiver_id")) == null) {
				return reply(true, "No such receiver");
			}
			store.add("shares", new JSONObject().put("file_id", doc.getInt("id")).put("sender_id", sender.getInt("id"))
					.put("receiver_id", r.getInt("receiver_id")));
			return reply(false, "Document shared successfully");
		});
	}

	static JSONObject patient(String id) {
		try {
			int patientId = Integer.parseInt(id.trim());
			return patientId == 0 ? null : StandInServer.store.first("users", "patient_id", patientId);
		} catch (Exception e) {
			return null;
		}
	}

	/** {"response": {"error": false, "message": "", "result": ..}} */
	static String answer(Object result) throws Exception {
		return StandInServer.reply(false, "", result);
	}

	/** {"response": {"error": .., "message": ..}} */
	static String reply(boolean error, String message) throws Exception {
		return StandInServer.reply(error, message, null);
	}
}
