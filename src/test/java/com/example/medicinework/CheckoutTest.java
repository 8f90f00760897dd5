/*
 * Walks a customer through the medicine checkout screens under Robolectric, with data kept in
 * StandInServer's store. Tests seed medicines, users and addresses through ShopTest.add and drive
 * the activities by clicking views. They hand activity results back by hand, then read the store's
 * tables to check what was saved. Helpers build the path in order: login fills UserInfo, checkout
 * goes from the shop's search to the upload screen, and pick and upload answer the gallery and
 * reach the address list. Each test uses a fresh unique() name so that its rows are told apart
 * from other tests' rows in the static store. Code wrapped in answering swaps one server path's
 * reply, or with null makes that path fail.
 */
package com.example.medicinework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.example.medicinework.ShopTest.add;
import static com.example.medicinework.ShopTest.answered;
import static com.example.medicinework.ShopTest.answering;
import static com.example.medicinework.ShopTest.row;
import static com.example.medicinework.ShopTest.toast;
import static com.example.medicinework.ShopTest.unique;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevio.R;
import com.example.payment.PaymentGateway;
import com.facebook.android.AsyncFacebookRunner;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.mimebex.share.FBShareActivity;

import standin.StandInServer;
import testsupport.AppTest;
import util.UserInfo;

/** Medicine checkout (issue 9): prescription, addresses, order, payment, push message, Facebook share. */
public class CheckoutTest extends AppTest {
	/**
	 * Store keys of an address row, matching the form's eight fields index by index: name, last
	 * name, two address lines, postcode, city, state, country. The tests therefore expect, for
	 * example, the last name under billing_email and the city under shipping_email.
	 */
	private static final String[] ADDRESS_KEYS = { "billing_name", "billing_email", "billing_address", "billing_contact_number",
			"shipping_name", "shipping_email", "shipping_contact_number", "shipping_address" };

	/**
	 * The discount_price is the price that counts: cart and order totals use it, not the fixed
	 * price of 99, as job3 shows with 12.5 plus 30 giving 42.5.
	 */
	private static JSONObject medicine(String name, String price) throws Exception {
		return add("medicines", "{'medicine_name':'" + name + "','medicine_company':'TestCo','price':'99','discount_price':'"
				+ price + "','prescription_required':'1','prescription_file':'','medicine_image':''}");
	}

	/** A logged-in shop customer. */
	private static JSONObject login(String name) throws Exception {
		// The row returned by add carries the store's id, which becomes the UserInfo user id; the
		// email is built from name so each login is distinct.
		JSONObject user = add("users", "{'email':'" + name + "@checkout.example','password':'pw','first_name':'Asha',"
				+ "'last_name':'Rao','mobile':'9876543210','role_id':1,'patient_id':0,'profile_pic':''}");
		// Writing UserInfo makes this user the current one for the activities; a later call to
		// login replaces it, which job2 relies on.
		UserInfo info = new UserInfo(context());
		info.setUserId(user.getInt("id"));
		info.setFirstName("Asha");
		info.setLastName("Rao");
		info.setEmailId(name + "@checkout.example");
		info.setPhone("9876543210");
		return user;
	}

	/** A stored address: the eight fields in the order of the address form. */
	private static void address(JSONObject user, String... fields) throws Exception {
		// user_id is stored as a string. More than eight fields would run past ADDRESS_KEYS and
		// throw; fewer leave the remaining keys out of the row.
		JSONObject address = new JSONObject().put("user_id", user.get("id").toString());
		for (int i = 0; i < fields.length; i++) {
			address.put(ADDRESS_KEYS[i], fields[i]);
		}
		add("addresses", address.toString());
	}

	private static List<JSONObject> rowsOf(String table, JSONObject user) throws Exception {
		// Reads the whole table as JSON text and keeps, in store order, the rows whose user_id,
		// read as a string, equals the user's id. A row without user_id gives an empty string and
		// is skipped.
		JSONArray rows = new JSONArray(StandInServer.store.json(table));
		List<JSONObject> out = new ArrayList<>();
		for (int i = 0; i < rows.length(); i++) {
			if (user.get("id").toString().equals(rows.getJSONObject(i).optString("user_id"))) {
				out.add(rows.getJSONObject(i));
			}
		}
		return out;
	}

	private static String fields(JSONObject address) {
		StringBuilder out = new StringBuilder();
		for (String key : ADDRESS_KEYS) {
			// optString gives an empty string for a missing key, so the result always has eight
			// lines, one per key, in form order.
			out.append(address.optString(key)).append('\n');
		}
		return out.toString();
	}

	private static String shown(Activity activity, int... ids) {
		StringBuilder out = new StringBuilder();
		for (int id : ids) {
			// Each id must name a TextView or the cast throws; each text ends with a newline, so a
			// single id showing Asha gives one line, Asha.
			out.append(((TextView) activity.findViewById(id)).getText()).append('\n');
		}
		return out.toString();
	}

	/**
	 * The order screen's text views and the add and edit forms' fields, both listed in the order
	 * of ADDRESS_KEYS.
	 */
	private static final int[] ADDRESS_VIEWS = { R.id.nameText, R.id.lastnameText, R.id.addressoneText, R.id.addresstwoText,
			R.id.postcodeText, R.id.cityText, R.id.stateText, R.id.countryText };
	private static final int[] ADDRESS_EDITS = { R.id.nameEdit, R.id.lastnameEdit, R.id.addressEdit, R.id.addresstwoEdit,
			R.id.postcodeEdit, R.id.cityEdit, R.id.stateEdit, R.id.countryEdit };

	/** The cart with both medicines (found by the shop's search), checked out by a logged-in user. */
	private static UploadPrescriptionActivity checkout(String name) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = main.findViewById(R.id.listview);
		((EditText) main.findViewById(R.id.searchText)).setText(name);
		// The search narrows the list to this test's two medicines, both named after the unique
		// name, so exactly two rows are awaited before buying.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		row(list, 0).findViewById(R.id.buybtn).performClick();
		row(list, 1).findViewById(R.id.buybtn).performClick();
		main.findViewById(R.id.cartView).performClick();
		CartActivity cart = follow(main, CartActivity.class);
		// The conditions box is ticked before checkout is pressed, and checkout leads to the
		// prescription upload screen.
		cart.findViewById(R.id.conditioncheck).performClick();
		cart.findViewById(R.id.checkoutView).performClick();
		return follow(cart, UploadPrescriptionActivity.class);
	}

	/** Picks an image with the given bytes for the upload screen, as the gallery would answer. */
	private static void pick(UploadPrescriptionActivity upload, byte[] image) {
		// The upload button first asks for an image with a GET_CONTENT request, which the
		// assertion checks by its action and type.
		upload.findViewById(R.id.uploadView).performClick();
		Intent request = shadowOf(upload).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT + " image/*", request.getAction() + " " + request.getType());
		// A unique content URI keeps this pick apart from streams registered by earlier picks; the
		// content resolver's shadow serves the given bytes for it.
		Uri uri = Uri.parse("content://gallery.example/images/" + unique());
		shadowOf(upload.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(image));
		// The gallery's answer is handed back by hand as RESULT_OK, with the URI as the intent's
		// data.
		shadowOf(upload).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
	}

	private static AddressActivity upload(UploadPrescriptionActivity upload, byte[] image) {
		pick(upload, image);
		Button next = upload.findViewById(R.id.uploadView);
		// After a successful upload the same button reads ' Next ', spaces included, and the text
		// is matched exactly; clicking it opens the address list.
		waitFor(() -> " Next ".equals(next.getText().toString()));
		next.performClick();
		return follow(upload, AddressActivity.class);
	}

	private static ListView loaded(AddressActivity addresses) {
		ListView list = addresses.findViewById(R.id.addresslist);
		// A non-null adapter means the address list has loaded, even when it has no rows.
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void job1PrescriptionFromTheCartIsUploadedAndStoredThenAddresses() throws Exception {
		String name = unique();
		medicine(name + " One", "12.5");
		medicine(name + " Two", "30");
		login(name);
		UploadPrescriptionActivity upload = checkout(name);

		// An empty image is refused with a no file toast, and the button keeps its upload label,
		// so nothing moved on.
		pick(upload, new byte[0]);
		waitFor(() -> "no file".equals(toast()));
		assertEquals("Upload Prescription", ((Button) upload.findViewById(R.id.uploadView)).getText().toString());

		byte[] image = ("prescription of " + name).getBytes();
		upload(upload, image);
		assertEquals("prescription uploaded", toast());
		// The uploaded file name is read from UserInfo. The store must hold exactly the picked
		// bytes under that name and list the name, quoted, in the prescriptions table.
		String file = new UserInfo(context()).getPrescription();
		assertArrayEquals(image, StandInServer.store.uploaded(file));
		assertTrue(StandInServer.store.json("prescriptions").contains("\"" + file + "\""));
	}

	@Test
	public void job2AddressesListAddAndEditEachFieldInItsPlace() throws Exception {
		String name = unique();
		// Another user's address is saved first and must not appear in this user's list, which
		// starts empty; login(name) then makes me the current user.
		address(login(name + "x"), "Other", "", "", "", "", "", "", "");
		JSONObject me = login(name);
		AddressActivity addresses = Robolectric.buildActivity(AddressActivity.class).setup().get();
		ListView list = loaded(addresses);
		assertEquals(0, list.getAdapter().getCount());
		addresses.findViewById(R.id.submitView).performClick();
		AddAddressActivity add = follow(addresses, AddAddressActivity.class);
		String[] typed = { "Asha", "Rao", "12 Lake Road", "Near Park", "560001", "Bengaluru", "Karnataka", "India" };
		for (int i = 0; i < typed.length; i++) {
			((EditText) add.findViewById(ADDRESS_EDITS[i])).setText(typed[i]);
		}
		add.findViewById(R.id.submitView).performClick();
		waitFor(add::isFinishing);
		// Saving a new address only finishes the form; no new screen is started.
		assertNull(shadowOf(add).getNextStartedActivity());
		// The stored row must hold every typed value under its own key, e.g. Bengaluru as the
		// sixth field, under shipping_email.
		String each = String.join("\n", typed) + "\n";
		assertEquals(each, fields(rowsOf("addresses", me).get(0)));

		// The adapter object is kept so that a reload shows up as a different adapter instance.
		Adapter empty = list.getAdapter();
		shadowOf(addresses).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		waitFor(() -> list.getAdapter() != empty);
		assertEquals(1, list.getAdapter().getCount());
		// Each row shows the eight values followed by the Edit button's label; once a row is
		// present, the submit button reads Continue.
		assertEquals(each + "Edit\n", text(row(list, 0)));
		assertEquals("Continue", ((Button) addresses.findViewById(R.id.submitView)).getText().toString());

		row(list, 0).findViewById(R.id.editButton).performClick();
		EditAddressActivity edit = follow(addresses, EditAddressActivity.class);
		// The edit form must open with each stored value in its own field.
		StringBuilder prefilled = new StringBuilder();
		for (int id : ADDRESS_EDITS) {
			prefilled.append(((EditText) edit.findViewById(id)).getText()).append('\n');
		}
		assertEquals(each, prefilled.toString());
		((EditText) edit.findViewById(R.id.cityEdit)).setText("Mysuru");
		edit.findViewById(R.id.submitView).performClick();
		waitFor(edit::isFinishing);
		// Unlike adding, saving an edit starts a new AddressActivity as it finishes. The row is
		// changed in place, not added, so the count stays one.
		assertEquals(AddressActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
		String changed = each.replace("Bengaluru", "Mysuru");
		assertEquals(1, rowsOf("addresses", me).size());
		assertEquals(changed, fields(rowsOf("addresses", me).get(0)));

		Adapter before = list.getAdapter();
		shadowOf(addresses).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		waitFor(() -> list.getAdapter() != before);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(changed + "Edit\n", text(row(list, 0)));

		// After those saves, an add or edit whose request fails keeps its form open, and a reload that fails says so.
		answering("/pro/v1/medicine/editaddress", null, () -> {
			// Built on its own, the add form submits empty fields; answered waits for the failing
			// reply before the form is checked.
			AddAddressActivity failedAdd = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
			failedAdd.findViewById(R.id.submitView).performClick();
			answered();
			assertFalse(failedAdd.isFinishing());
			row(list, 0).findViewById(R.id.editButton).performClick();
			EditAddressActivity failedEdit = follow(addresses, EditAddressActivity.class);
			// The edit form's save goes to the same editaddress path, so it fails too and the form
			// stays open.
			failedEdit.findViewById(R.id.submitView).performClick();
			answered();
			assertFalse(failedEdit.isFinishing());
		});
		// Neither failed save changed the stored rows.
		assertEquals(1, rowsOf("addresses", me).size());
		Adapter shown = list.getAdapter();
		answering("/pro/v1/medicine/getaddress", null, () -> {
			// An OK result with no data is enough to make the list reload; the edit's intent
			// serves only as the request.
			shadowOf(addresses).receiveResult(edit.getIntent(), Activity.RESULT_OK, null);
			answered();
			assertEquals("some error occured", toast());
			// The failed reload keeps the old adapter, the very same object.
			assertSame(shown, list.getAdapter());
		});
	}

	/** A saved address that the server sends without one of its fields is listed with the others. */
	@Test
	public void addressWithoutAFieldIsListedWithTheOthers() throws Exception {
		login(unique());
		// The reply has the first seven keys but no shipping_address; single quotes are turned
		// into double quotes before it is served.
		String reply = "{'response':{'error':'false','message':'addresses','result':[{'id':'1','billing_name':'Asha','billing_email':'Rao',"
				+ "'billing_address':'12 Lake Road','billing_contact_number':'Near Park','shipping_name':'560001',"
				+ "'shipping_email':'Bengaluru','shipping_contact_number':'Karnataka'}]}}";
		answering("/pro/v1/medicine/getaddress", r -> reply.replace('\'', '"'), () -> {
			ListView list = loaded(Robolectric.buildActivity(AddressActivity.class).setup().get());
			// The row lists the seven values in form order and then Edit, with no line for the
			// missing field.
			assertEquals("Asha\nRao\n12 Lake Road\nNear Park\n560001\nBengaluru\nKarnataka\nEdit\n", text(row(list, 0)));
		});
	}

	@Test
	public void job3CartPrescriptionChosenAddressCashOnDeliveryThankScreenAndMyOrders() throws Exception {
		String name = unique();
		JSONObject one = medicine(name + " One", "12.5");
		JSONObject two = medicine(name + " Two", "30");
		JSONObject me = login(name);
		// Two addresses for this user; upload then reaches a list showing both.
		address(me, "Asha", "Rao", "12 Lake Road", "Near Park", "560001", "Bengaluru", "Karnataka", "India");
		address(me, "Ravi", "Rao", "7 Hill Street", "Block B", "570001", "Mysuru", "Karnataka", "India");
		AddressActivity addresses = upload(checkout(name), "rx".getBytes());
		ListView list = loaded(addresses);
		assertEquals(2, list.getAdapter().getCount());

		// Tapping a row's body opens the order screen for that address. Its edit button finishes
		// the screen and opens a new address list, where the second address is chosen instead.
		row(list, 0).findViewById(R.id.mylinearlinear).performClick();
		PlaceOrderActivity first = follow(addresses, PlaceOrderActivity.class);
		first.findViewById(R.id.editButton).performClick();
		assertTrue(first.isFinishing());
		AddressActivity again = follow(first, AddressActivity.class);
		row(loaded(again), 1).findViewById(R.id.mylinearlinear).performClick();
		PlaceOrderActivity place = follow(again, PlaceOrderActivity.class);
		// The order screen shows the chosen address, Ravi's, in form order.
		assertEquals("Ravi\nRao\n7 Hill Street\nBlock B\n570001\nMysuru\nKarnataka\nIndia\n", shown(place, ADDRESS_VIEWS));
		// The total is the sum of the discount prices, 12.5 + 30 = 42.5, followed by ' .Rs'.
		assertEquals("42.5 .Rs", ((TextView) place.findViewById(R.id.priceText)).getText().toString());
		View next = place.findViewById(R.id.orderView);
		// The single orderView button moves the screen through its steps: first the slot panel
		// replaces the address panel, then the final panel appears, then the payment choice opens.
		next.performClick();
		assertEquals(View.VISIBLE, place.findViewById(R.id.slotrelative).getVisibility());
		assertEquals(View.GONE, place.findViewById(R.id.addressinfolinear).getVisibility());
		place.findViewById(R.id.slotlinear).performClick();
		ShadowAlertDialog slots = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Slots start with the part of today still ahead: morning until ten, afternoon until noon, then evening.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// For example, at 11 o'clock the hour is not below 10 but is below 12, so the first slot
		// is today afternoon; the delivery text starts out as that first slot.
		String ahead = hour < 10 ? "today morning" : hour < 12 ? "today afternoon" : "today evening";
		assertEquals(ahead + "|" + ahead, slots.getItems()[0] + "|" + ((TextView) place.findViewById(R.id.deliverytimetext)).getText());
		CharSequence slot = slots.getItems()[1];
		// Choosing the second slot must put its exact text into the delivery field.
		slots.clickOnItem(1);
		assertEquals(slot, ((TextView) place.findViewById(R.id.deliverytimetext)).getText().toString());
		next.performClick();
		assertEquals(View.VISIBLE, place.findViewById(R.id.finalrelative).getVisibility());
		next.performClick();
		ShadowAlertDialog payment = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Item 1 of the payment dialog is cash on delivery, which places the order and opens the
		// thank-you screen without the gateway.
		assertEquals("Cash on delivery", payment.getItems()[1]);
		payment.clickOnItem(1);
		waitFor(place::isFinishing);
		ThankScreen thanks = follow(place, ThankScreen.class);
		assertTrue(text(thanks.getWindow().getDecorView()).contains("Thank you! Your order has been placed."));

		JSONObject order = rowsOf("orders", me).get(0);
		// The order stores COD with the 42.5 total. Its items follow cart order, each with its
		// medicine id, discount price and quantity 1, all as strings.
		assertEquals("COD 42.5", order.getString("payment_method") + " " + order.getString("total_amount"));
		assertEquals("[{\"medicine_id\":\"" + one.get("id") + "\",\"price\":\"12.5\",\"quantity\":\"1\"},{\"medicine_id\":\""
				+ two.get("id") + "\",\"price\":\"30\",\"quantity\":\"1\"}]", order.getJSONArray("items").toString());
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView rows = orders.findViewById(R.id.itemlist);
		waitFor(() -> rows.getAdapter() != null);
		assertEquals(1, rows.getAdapter().getCount());
		// My orders lists this single order, starting with its id and its amount.
		assertTrue(text(row(rows, 0)).startsWith("orderid:" + order.get("id") + "\namount:42.5\n"));

		// A later order whose request fails shows no thank-you screen.
		answering("/pro/v1/medicine/addorder", null, () -> {
			PlaceOrderActivity lost = Robolectric.buildActivity(PlaceOrderActivity.class).setup().get();
			// On an order screen built directly, textimage opens the payment dialog, and cash on
			// delivery is chosen while addorder fails.
			lost.findViewById(R.id.textimage).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			answered();
			assertFalse(lost.isFinishing());
			assertNull(shadowOf(lost).getNextStartedActivity());
		});
		// The failed order neither finished the screen nor started one, and the store still has
		// only the first order.
		assertEquals(1, rowsOf("orders", me).size());
	}

	/** A logged-in user with an address and a checked-out cart (as CartActivity stores it). */
	private static JSONObject cart(String name) throws Exception {
		// Sets the cart fields in UserInfo as strings: medicine 1, price 30, quantity 1 and total
		// 30.0, which the payment screens show as the amount.
		JSONObject me = login(name);
		address(me, "Asha", "Rao", "12 Lake Road", "Near Park", "560001", "Bengaluru", "Karnataka", "India");
		UserInfo info = new UserInfo(context());
		info.setmedicineid("1");
		info.setpriceid("30");
		info.setquantityid("1");
		info.settotalprice("30.0");
		return me;
	}

	@Test
	public void job4OnlinePaymentUnpaidShowsRegretScreenWithThePaymentIdAndNoOrder() throws Exception {
		String name = unique();
		JSONObject me = cart(name);
		AddressActivity addresses = Robolectric.buildActivity(AddressActivity.class).setup().get();
		Button submit = addresses.findViewById(R.id.submitView);
		// The button turns to Continue once the user's address has loaded; pressing it opens the
		// order screen with that address.
		waitFor(() -> "Continue".equals(submit.getText().toString()));
		submit.performClick();
		PlaceOrderActivity place = follow(addresses, PlaceOrderActivity.class);
		assertEquals("Asha\n", shown(place, R.id.nameText));
		place.findViewById(R.id.textimage).performClick();
		// Item 0 of the payment dialog is the online payment, which leads to the details screen
		// instead of placing an order.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		PaymentDetailsActivity details = follow(place, PaymentDetailsActivity.class);
		// The details screen shows the cart total and the user's name, email and phone as set by
		// login.
		assertEquals("30.0 .Rs\nAsha\nRao\n" + name + "@checkout.example\n9876543210\n", shown(details, R.id.amounttext,
				R.id.firstnameEdit, R.id.lastnameEdit, R.id.mailEdit, R.id.mobileEdit));
		details.findViewById(R.id.registerView).performClick();
		PaymentActivity payment = follow(details, PaymentActivity.class);
		// Without the paid flag, the payment screen goes straight to RegretScreen with an id
		// starting pay_, and no order is stored.
		RegretScreen regret = follow(payment, RegretScreen.class);
		String id = regret.getIntent().getStringExtra("paymentid");
		assertTrue(id, id.startsWith("pay_"));
		assertEquals("Payment id: " + id, ((TextView) regret.findViewById(R.id.paymentidtext)).getText().toString());
		assertTrue(rowsOf("orders", me).isEmpty());
	}

	/** Only this test makes the gateway answer paid (by reflection); then the order is placed, or RegretScreen if refused. */
	@Test
	public void paidPaymentPlacesTheOnlineOrderWithItsIdElseRegretScreen() throws Exception {
		// paid is a static field, hence the null target; the finally sets it back to false so
		// later tests get unpaid answers.
		Field paid = PaymentGateway.class.getDeclaredField("paid");
		paid.setAccessible(true);
		paid.setBoolean(null, true);
		try {
			JSONObject me = cart(unique());
			// The payment screen is started directly with the amount and customer extras, skipping
			// the earlier screens.
			Intent intent = new Intent(context(), PaymentActivity.class).putExtra("amount", "30.0").putExtra("first", "Asha")
					.putExtra("last", "Rao").putExtra("mail", "asha@mail.example").putExtra("number", "9876543210");
			PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
			// A paid payment places an online order with the cart's 30.0 and the gateway's pay_
			// id, then opens the thank-you screen.
			waitFor(payment::isFinishing);
			follow(payment, ThankScreen.class);
			JSONObject order = rowsOf("orders", me).get(0);
			assertEquals("online 30.0", order.getString("payment_method") + " " + order.getString("total_amount"));
			assertTrue(order.getString("payment_id").startsWith("pay_"));
			// A paid order whose request then fails goes to RegretScreen, not to the thank-you screen.
			answering("/pro/v1/medicine/addorder", null, () -> {
				PaymentActivity lost = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
				answered();
				follow(lost, RegretScreen.class);
			});

			// With an empty medicine id the order is refused: an order not placed toast, then
			// RegretScreen, still showing the payment id.
			new UserInfo(context()).setmedicineid("");
			PaymentActivity refused = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
			waitFor(() -> "order not placed".equals(toast()));
			RegretScreen regret = follow(refused, RegretScreen.class);
			assertTrue(((TextView) regret.findViewById(R.id.paymentidtext)).getText().toString().startsWith("Payment id: pay_"));
		} finally {
			paid.setBoolean(null, false);
		}
	}

	@Test
	public void job5PushMessageShowsANotificationThatOpensTheShop() throws Exception {
		Application app = (Application) context();
		// POST_NOTIFICATIONS is granted so the app may post the notification.
		shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
		Bundle data = new Bundle();
		data.putString("title", "Dalmevio");
		data.putString("message", "Your order is on its way");
		data.putString("type", "chat_message");
		data.putString("reciever_id", "42");
		// deliver hands the message to the app and returns the receiving component, which must be
		// GcmIntentService. The started service intent is then taken from the shadow and run by
		// hand with start id 1.
		ComponentName service = GoogleCloudMessaging.deliver(app, data);
		assertEquals(GcmIntentService.class.getName(), service.getClassName());
		Intent started = shadowOf(app).getNextStartedService();
		Robolectric.buildService(GcmIntentService.class, started).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());

		Notification shown = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Dalmevio|Your order is on its way", shown.extras.getCharSequence(Notification.EXTRA_TITLE) + "|"
				+ shown.extras.getCharSequence(Notification.EXTRA_TEXT));
		// From target SDK 31 on, a PendingIntent must say whether it is mutable (Robolectric does not check).
		assertTrue(shown.contentIntent.isImmutable());
		// Sending the content intent opens MainActivity, carrying the receiver id 42 from the
		// message under the key reciever_id.
		shown.contentIntent.send();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("42", opened.getStringExtra("reciever_id"));
	}

	@Test
	public void job6FacebookSharePostsTheCaptionOrAsksForTheAppId() throws Exception {
		// Without an FBAppId extra the screen asks for one in a toast and its share button posts
		// nothing; idle runs pending work before the post count is compared.
		FBShareActivity none = Robolectric.buildActivity(FBShareActivity.class).setup().get();
		assertEquals("Please set FB App id for Sharing on Facebook!", toast());
		int posts = AsyncFacebookRunner.posts.size();
		none.findViewById(R.id.share_btn).performClick();
		idle();
		assertEquals(posts, AsyncFacebookRunner.posts.size());

		String caption = unique();
		// The sign-in name property is set only for the share and restored afterwards, or cleared
		// if it was unset, so other tests see it unchanged.
		String before = System.getProperty("signin.facebook.name");
		System.setProperty("signin.facebook.name", "Asha Rao");
		try {
			Intent intent = new Intent(context(), FBShareActivity.class).putExtra("FBAppId", "1234").putExtra("Caption", caption);
			FBShareActivity share = Robolectric.buildActivity(FBShareActivity.class, intent).setup().get();
			((EditText) share.findViewById(R.id.share_textBox)).setText("Got my medicines");
			share.findViewById(R.id.share_btn).performClick();
			waitFor(() -> "Successfully Posted on Facebook.".equals(toast()));
			assertTrue(share.isFinishing());
		} finally {
			if (before == null) {
				System.clearProperty("signin.facebook.name");
			} else {
				System.setProperty("signin.facebook.name", before);
			}
		}
		AsyncFacebookRunner.Post post = AsyncFacebookRunner.posts.get(AsyncFacebookRunner.posts.size() - 1);
		// The last post is this share: a POST to me/feed whose message is the typed text, a
		// newline and the caption, with an access token that carries the app id 1234.
		assertEquals("POST me/feed Got my medicines\n" + caption, post.httpMethod + " " + post.graphPath + " " + post.params.getString("message"));
		assertTrue(post.params.getString("access_token").startsWith("standin-1234-"));
	}
}
