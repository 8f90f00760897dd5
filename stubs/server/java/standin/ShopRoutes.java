/*
 * Part of the stand-in backend (see StandInServer): the medicine shop: catalogue, customers, addresses, prescriptions and orders.
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class ShopRoutes {
	private static final Store store = StandInServer.store;
	private static final String[] MEDICINE_KEYS = { "id", "medicine_name", "medicine_company", "price", "discount_price",
			"prescription_required", "prescription_file", "medicine_image" };
	private static final String[] ADDRESS_KEYS = { "billing_name", "billing_email", "billing_address",
			"billing_contact_number", "shipping_name", "shipping_email", "shipping_contact_number", "shipping_address" };
	private static final String[] ORDER_KEYS = { "id", "order_date", "prescription", "payment_method", "total_amount",
			"billing_address", "billing_email", "shipping_email", "shipping_contact_number", "shipping_address" };

	static void register() {
		// The whole catalogue without a medicine_name (the first load), else the names containing it.
		StandInServer.route("/pro/v1/medicine/getmedicinename", r -> {
			String name = r.get("medicine_name");
			JSONArray result = new JSONArray();
			for (JSONObject medicine : store.table("medicines")) {
				if (name == null || medicine.optString("medicine_name").toLowerCase().contains(name.toLowerCase())) {
					result.put(strings(medicine, MEDICINE_KEYS));
				}
			}
			return response("medicines", result);
		});

		// Shop customers live in the shared users table; role 1 is the role the shop's login asks for.
		StandInServer.route("/register", r -> {
			String email = r.get("customer_mail");
			if (email == null || email.isEmpty() || store.first("users", "email", email) != null) {
				return status("Failure", "this email is already registered", new JSONObject());
			}
			JSONObject user = store.add("users", new JSONObject().put("email", email)
					.put("password", r.get("customer_password")).put("first_name", r.get("customer_name"))
					.put("last_name", "").put("mobile", r.get("contact")).put("role_id", 1).put("patient_id", 0)
					.put("profile_pic", ""));
			return status("Success", "registered successfully", new JSONObject().put("customer_id", user.get("id").toString()));
		});

		StandInServer.route("/change_password", r -> {
			JSONObject user = store.first("users", "id", r.get("customer_id"));
			if (user == null || !user.optString("password").equals(r.get("old_password"))) {
				return status("Failure", "old password does not match", new JSONObject());
			}
			user.put("password", r.get("new_password"));
			return status("Success", "password changed", new JSONObject().put("customer_id", user.get("id").toString()));
		});

		StandInServer.route("/pro/v1/medicine/getaddress", r -> {
			JSONArray result = new JSONArray();
			for (JSONObject address : store.where("addresses", "user_id", r.get("user_id"))) {
				result.put(strings(address, ADDRESS_KEYS).put("id", address.get("id").toString()));
			}
			return response("addresses", result);
		});

		// The add screen posts to apis.medapp.example and reads a top-level reply; the edit screen posts
		// to apis.medicine.example, names no address and reads "response": it changes the user's first one.
		StandInServer.route("/pro/v1/medicine/editaddress", r -> {
			String user = r.get("user_id");
			List<JSONObject> addresses = store.where("addresses", "user_id", user);
			boolean ok = store.first("users", "id", user) != null;
			if (ok) {
				JSONObject address = addresses.isEmpty() || r.host.equals("apis.medapp.example")
						? store.add("addresses", new JSONObject().put("user_id", user)) : addresses.get(0);
				for (String key : ADDRESS_KEYS) {
					address.put(key, r.params.getOrDefault(key, ""));
				}
			}
			JSONObject reply = new JSONObject().put("message", ok ? "address saved" : "no such user").put("error", "" + !ok);
			return new JSONObject(reply.toString()).put("response", reply);
		});

		StandInServer.route("/pro/v1/medicine/uploadprescription", r -> {
			byte[] file = r.files.get("file_name");
			if (file == null || file.length == 0) {
				return new JSONObject().put("response", new JSONObject().put("message", "no file").put("error", "true").put("result", ""));
			}
			String url = store.keepImage(r.host, file, ".jpg");
			String name = url.substring(url.lastIndexOf('/') + 1);
			store.add("prescriptions", new JSONObject().put("file", name));
			return new JSONObject().put("response", new JSONObject().put("message", "prescription uploaded")
					.put("error", "false").put("result", name));
		});

		// Keeps the cart's items (ids, unit prices, quantities: comma lists in cart order) with the
		// user's first address (the request names none).
		StandInServer.route("/pro/v1/medicine/addorder", r -> {
			String user = r.get("user_id");
			String[] ids = r.params.getOrDefault("medicine_ids", "").split(",");
			String[] prices = r.params.getOrDefault("medicine_price", "").split(",");
			String[] quantities = r.params.getOrDefault("medicine_quantity", "").split(",");
			if (store.first("users", "id", user) == null || ids[0].isEmpty() || ids.length != prices.length
					|| ids.length != quantities.length) {
				return new JSONObject().put("response", new JSONObject().put("message", "order not placed").put("error", "true"));
			}
			JSONArray items = new JSONArray();
			for (int i = 0; i < ids.length; i++) {
				items.put(new JSONObject().put("medicine_id", ids[i]).put("price", prices[i]).put("quantity", quantities[i]));
			}
			JSONObject address = store.first("addresses", "user_id", user);
			JSONObject order = new JSONObject(address == null ? "{}" : address.toString());
			order.remove("id");
			store.add("orders", order.put("user_id", user).put("items", items)
					.put("order_date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
					.put("total_amount", r.get("total_price")).put("payment_method", r.get("payment_method"))
					.put("payment_id", r.get("payment_id")).put("prescription", ""));
			return new JSONObject().put("response", new JSONObject().put("message", "order placed").put("error", "false"));
		});

		StandInServer.route("/pro/v1/medicine/listorders", r -> {
			JSONArray result = new JSONArray();
			for (JSONObject order : store.where("orders", "user_id", r.get("user_id"))) {
				result.put(strings(order, ORDER_KEYS));
			}
			return response("orders", result);
		});

		// An order's items, with each medicine's name and company from the catalogue.
		StandInServer.route("/pro/v1/medicine/orderdetail", r -> {
			JSONObject order = store.first("orders", "id", r.get("order_id"));
			if (order == null) {
				return new JSONObject().put("response", new JSONObject().put("error", "true").put("message", "no such order"));
			}
			JSONArray items = order.getJSONArray("items");
			JSONArray result = new JSONArray();
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				JSONObject medicine = store.first("medicines", "id", item.getString("medicine_id"));
				result.put(strings(medicine == null ? new JSONObject() : medicine, "medicine_name", "medicine_company")
						.put("price", item.getString("price")).put("quantity", item.getString("quantity")));
			}
			return response("order details", result);
		});
	}

	/** The named fields of a record, each as text ("" when missing): the app reads them all with getString. */
	private static JSONObject strings(JSONObject record, String... keys) throws Exception {
		JSONObject row = new JSONObject();
		for (String key : keys) {
			row.put(key, record.opt(key) == null ? "" : record.get(key).toString());
		}
		return row;
	}

	private static JSONObject response(String message, JSONArray result) throws Exception {
		return new JSONObject().put("response", new JSONObject().put("message", message).put("error", "false").put("result", result));
	}

	private static JSONObject status(String status, String message, JSONObject data) throws Exception {
		return new JSONObject().put("Status", status).put("Message", message).put("Data", data);
	}
}
