/*
 * Drives the medicine shop screens end to end under Robolectric, entering the shop the way the app
 * does, through the home screen's medicine tile. Each test seeds rows into StandInServer's static
 * store through add. It then clicks views and checks the shown text, toasts, dialogs, started
 * intents, the UserInfo preferences and the stored rows. Helpers build seed JSON, read rows back
 * by field, render list rows to text, and set free memory or network state through Robolectric
 * shadows. answering swaps one server route for the length of some steps and puts the earlier
 * route back afterwards, even when a step throws. Names come from unique() so that catalogue
 * substring searches match only the current test's medicines.
 */
package com.example.medicinework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevio.R;

import homescreen.HomeScreenActivity;
import standin.StandInServer;
import testsupport.AppTest;
import util.UserInfo;

/** The medicine shop (issue 8): catalogue, cart, shop login and registration, orders, password, profile, offline screen. */
public class ShopTest extends AppTest {
	/**
	 * One unseeded generator shared by every call, so each run gets different names.
	 */
	private static final java.util.Random RANDOM = new java.util.Random();

	/** Letters no other test's data holds (the catalogue is searched by name substring). */
	static String unique() {
		// The result is "Qz" plus 8 random lowercase letters, 10 characters in all, with 26^8
		// possible endings.
		StringBuilder out = new StringBuilder("Qz");
		for (int i = 0; i < 8; i++) {
			// nextInt(26) gives 0..25, so 'a' + it covers 'a' through 'z'.
			out.append((char) ('a' + RANDOM.nextInt(26)));
		}
		return out.toString();
	}

	/**
	 * The JSON text goes to the store unparsed, and its reply is parsed back into a row. Callers
	 * read "id" from that row, so the reply carries the key the store gave it.
	 */
	static JSONObject add(String table, String json) throws Exception {
		return new JSONObject(StandInServer.store.addJson(table, json));
	}

	/**
	 * discount_price is the figure the shop shows as "Dis Price" and adds up in the cart; price is
	 * fixed at '99' and plays no part in any total checked here.
	 */
	private static JSONObject medicine(String name, String price) throws Exception {
		return add("medicines", "{'medicine_name':'" + name + "','medicine_company':'TestCo','price':'99','discount_price':'"
				+ price + "','prescription_required':'0','prescription_file':'','medicine_image':''}");
	}

	/**
	 * Seeds a customer with role_id 1, patient_id 0 and an empty profile_pic; tests that only need
	 * a session pass the row to login.
	 */
	private static JSONObject user(String email, String password) throws Exception {
		return add("users", "{'email':'" + email + "','password':'" + password + "','first_name':'Asha','last_name':'Rao',"
				+ "'mobile':'9876543210','role_id':1,'patient_id':0,'profile_pic':''}");
	}

	/**
	 * Scans the whole table's JSON on every call and returns the first row whose field equals
	 * value, or null. optString yields "" for a missing field, so asking for "" would match rows
	 * that lack it.
	 */
	private static JSONObject stored(String table, String field, String value) throws Exception {
		JSONArray rows = new JSONArray(StandInServer.store.json(table));
		for (int i = 0; i < rows.length(); i++) {
			if (value.equals(rows.getJSONObject(i).optString(field))) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	private static void freeMemory(long megabytes) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		// 1048576 is 1024 * 1024 bytes per megabyte, so 500 gives 524,288,000 bytes. The tests use
		// 500 to get the full first catalogue load and 399 to get none, so the shop's cut-off lies
		// between them.
		info.availMem = megabytes * 1048576L;
		shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
	}

	/** The shop as the app enters it: the home screen's medicine tile. */
	private static MainActivity shop() {
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		// Lets work posted during setup() finish before the tile is clicked.
		idle();
		home.findViewById(R.id.ivMedicineIcon_activity_homescreen_selection_test).performClick();
		return follow(home, MainActivity.class);
	}

	/** The shop with the catalogue searched for a name part (the server lookup while nothing is loaded). */
	private static MainActivity shopSearching(String name) {
		MainActivity main = shop();
		// The EditText change below starts the lookup; the adapter stays null until the answer
		// arrives, which is why waitFor polls for it.
		ListView list = main.findViewById(R.id.listview);
		((EditText) main.findViewById(R.id.searchText)).setText(name);
		waitFor(() -> list.getAdapter() != null);
		return main;
	}

	static View row(ListView list, int i) {
		// A null convertView makes the adapter inflate a fresh row on every call, so a click goes
		// to a new view bound to position i, not to one shown on screen.
		return list.getAdapter().getView(i, null, list);
	}

	private static String rows(ListView list) {
		// Joins the text of every row with nothing between them; text() already ends each view's
		// strings with newlines, as the expected strings show.
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.append(text(row(list, i)));
		}
		return out.toString();
	}

	private static void login(JSONObject user) throws Exception {
		// Sets only the stored user id; no request is made, so the rest of UserInfo keeps whatever
		// it held.
		new UserInfo(context()).setUserId(user.getInt("id"));
	}

	static String toast() {
		// String.valueOf turns "no toast yet" into the text "null", so equals checks inside
		// waitFor never meet a null.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void job1CatalogueLoadsFiltersAndBuyCountsInTheBadge() throws Exception {
		String name = unique();
		medicine(name + "mycin", "12.5");
		medicine(name + "dol", "30");
		// With 500 MB free the first load fetches the whole catalogue, so the list holds both
		// seeded names and the catalogue's own "Paracetamol 500mg".
		freeMemory(500);
		MainActivity main = shop();
		ListView list = main.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null);
		String all = rows(list);
		assertTrue(all, all.contains(name + "mycin\nTestCo\nUnit:1\nDis Price:Rs.12.5") && all.contains("Paracetamol 500mg"));

		((EditText) main.findViewById(R.id.searchText)).setText(name.toUpperCase() + "D");
		// The upper-cased query "QZ...D" still finds "Qz...dol", so matching ignores case; it
		// drops the "mycin" row, leaving exactly one.
		assertEquals(name + "dol", text(row(list, 0)).split("\n")[0]);
		assertEquals(1, list.getAdapter().getCount());
		// A search that matches nothing keeps the results shown, and Buy works on them.
		((EditText) main.findViewById(R.id.searchText)).setText(name + "zz");
		main.findViewById(R.id.searchView).performClick();
		TextView badge = main.findViewById(R.id.cartView);
		row(list, 0).findViewById(R.id.buybtn).performClick();
		// Two clicks on the same row put the badge at 2, so the badge counts Buy presses rather
		// than distinct medicines.
		row(list, 0).findViewById(R.id.buybtn).performClick();
		assertEquals("2", badge.getText().toString());
		assertTrue(text(row(list, 0)).contains("Added"));
		// A later load that fails says so, and brings back no earlier catalogue.
		answering("/pro/v1/medicine/getmedicinename", null, () -> {
			shop();
			waitFor(() -> "some error occured ..try again ".equals(toast()));
			assertTrue(MainActivity.medilist.isEmpty());
		});
	}

	@Test
	public void job2CartQuantitiesRemovalTotalTermsAndOrderNow() throws Exception {
		String name = unique();
		JSONObject first = medicine(name + " One", "12.5");
		JSONObject second = medicine(name + " Two", "30");
		MainActivity main = shopSearching(name);
		ListView list = main.findViewById(R.id.listview);
		row(list, 0).findViewById(R.id.buybtn).performClick();
		row(list, 1).findViewById(R.id.buybtn).performClick();
		main.findViewById(R.id.cartView).performClick();
		CartActivity cart = follow(main, CartActivity.class);
		TextView total = cart.findViewById(R.id.priceText);
		// Both discount prices added once each: 12.5 + 30 = 42.5.
		assertEquals("42.5 Rs", total.getText().toString());

		ListView items = cart.findViewById(R.id.listView);
		row(items, 0).findViewById(R.id.tapView).performClick();
		AlertDialog quantity = ShadowAlertDialog.getLatestAlertDialog();
		// The plus control raises the first item from 1 to 2; crossView closes the dialog.
		quantity.findViewById(R.id.plusView).performClick();
		quantity.findViewById(R.id.crossView).performClick();
		// The new total is 2 × 12.5 + 30 = 55, and the row shows its line price 25 with quantity
		// 2.
		assertEquals("55 Rs", total.getText().toString());
		assertEquals(name + " One\n25 .Rs\n2\n", text(row(items, 0)));
		// The next row's dialog opens at that row's quantity, so closing it unchanged keeps the total.
		row(items, 1).findViewById(R.id.tapView).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.crossView).performClick();
		assertEquals("55 Rs", total.getText().toString());

		cart.findViewById(R.id.checkoutView).performClick();
		// Checkout refuses to go on until the terms box is ticked, and starts nothing.
		assertEquals("Please Agree Terms and Condition first!", toast());
		cart.findViewById(R.id.conditioncheck).performClick();
		cart.findViewById(R.id.checkoutView).performClick();
		// With no user id set, checkout leads to login after saving the cart in UserInfo. Ids and
		// quantities are comma-joined in the same order, "2,1" matching first and second, and the
		// total is stored as "55.0".
		follow(cart, LoginActivity.class);
		UserInfo info = new UserInfo(context());
		assertEquals(first.get("id") + "," + second.get("id"), info.getmedicineid());
		assertEquals("2,1", info.getquantityid());
		assertEquals("55.0", info.gettotalprice());

		login(user(name + "@cart.example", "pw"));
		// A new cart activity rebuilds its rows from what was saved, so the removal below works on
		// the two saved items.
		CartActivity again = Robolectric.buildActivity(CartActivity.class).setup().get();
		ListView rows = again.findViewById(R.id.listView);
		// Removing the second item updates the total at once, 55 − 30 = 25, while the server's
		// confirmation toast arrives later.
		row(rows, 1).findViewById(R.id.addView).performClick();
		assertEquals("25 Rs", ((TextView) again.findViewById(R.id.priceText)).getText().toString());
		waitFor(() -> "removed from cart successfully".equals(toast()));
		again.findViewById(R.id.conditioncheck).performClick();
		again.findViewById(R.id.checkoutView).performClick();
		// With a user id set, checkout goes to prescription upload instead of login.
		follow(again, UploadPrescriptionActivity.class);

		CartActivity last = Robolectric.buildActivity(CartActivity.class).setup().get();
		ListView one = last.findViewById(R.id.listView);
		// Removing the only remaining item opens the empty-cart dialog; its positive button
		// finishes the cart.
		row(one, 0).findViewById(R.id.addView).performClick();
		AlertDialog empty = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Your cart is empty.Are you want to go back to choose medicine??",
				shadowOf(empty).getMessage().toString());
		empty.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(last.isFinishing());
	}

	/** Needs the shared /rest_users/login handler (AccountRoutes): the customer is one the shop registered. */
	@Test
	public void job3ShopLoginChecksTheStoredCustomer() throws Exception {
		String email = unique() + "@login.example";
		// Registers the customer through the app first, so login is checked against a row the shop
		// itself stored.
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		fill(register, R.id.nameEdit, "Meera", R.id.emailEdit, email, R.id.mobileEdit, "9000000001", R.id.passEdit, "secret1");
		register.findViewById(R.id.registerView).performClick();
		waitFor(register::isFinishing);
		// Consumes the intent registration started, so the assertNull below sees only what login
		// starts.
		shadowOf(register).getNextStartedActivity();
		// Clears the session registration left, so login starts with user id 0.
		new UserInfo(context()).clear();

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		fill(login, R.id.nameEdit, email, R.id.passEdit, "wrong");
		login.findViewById(R.id.loginView).performClick();
		// Captured before waiting, because a later dialog would replace the latest one.
		Dialog wait = ShadowDialog.getLatestDialog();
		waitFor(() -> !wait.isShowing());
		assertEquals("Wrong password", toast());
		assertNull(shadowOf(login).getNextStartedActivity());
		// A wrong password leaves the stored user id at 0 and starts nothing.
		assertEquals(0, new UserInfo(context()).getUserId());

		fill(login, R.id.passEdit, "secret1");
		login.findViewById(R.id.loginView).performClick();
		waitFor(login::isFinishing);
		follow(login, UploadPrescriptionActivity.class);
		UserInfo info = new UserInfo(context());
		// The session id must be the key the store gave the registered row, and the name and phone
		// come from that same row.
		assertEquals(stored("users", "email", email).getInt("id"), info.getUserId());
		assertEquals("Meera", info.getFirstName());
		assertEquals("9000000001", info.getPhone());
	}

	@Test
	public void job4RegisterStoresTheCustomerOnceAndLogsIn() throws Exception {
		String email = unique() + "@register.example";
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register.findViewById(R.id.registerView).performClick();
		// The empty form is refused before any request is made.
		assertEquals("please enter details first", toast());
		fill(register, R.id.nameEdit, "Ravi", R.id.emailEdit, email, R.id.mobileEdit, "9000000002", R.id.passEdit, "pass22");
		register.findViewById(R.id.registerView).performClick();
		waitFor(register::isFinishing);
		follow(register, MainActivity.class);
		JSONObject customer = stored("users", "email", email);
		// Checks the fields in one string; role_id 1 shows the shop registers customers with that
		// role.
		assertEquals("Ravi|9000000002|pass22|1", customer.getString("first_name") + "|" + customer.getString("mobile") + "|"
				+ customer.getString("password") + "|" + customer.getInt("role_id"));
		assertEquals(customer.getInt("id"), new UserInfo(context()).getUserId());
		// Clears the session so the zero check inside the failing block shows that attempt saved
		// nothing.
		new UserInfo(context()).clear();
		// With /register answering non-JSON, the screen stays open and no id is saved.
		answering("/register", null, () -> {
			RegisterActivity failed = Robolectric.buildActivity(RegisterActivity.class).setup().get();
			fill(failed, R.id.nameEdit, "Ravi", R.id.emailEdit, "new" + email, R.id.mobileEdit, "9000000003", R.id.passEdit, "pass33");
			failed.findViewById(R.id.registerView).performClick();
			answered();
			assertFalse(failed.isFinishing());
			assertEquals(0, new UserInfo(context()).getUserId());
		});

		RegisterActivity twice = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		fill(twice, R.id.nameEdit, "Ravi", R.id.emailEdit, email, R.id.mobileEdit, "9000000002", R.id.passEdit, "other");
		twice.findViewById(R.id.registerView).performClick();
		// The same email a second time is refused with a toast and the screen stays open.
		waitFor(() -> "this email is already registered".equals(toast()));
		assertFalse(twice.isFinishing());
	}

	@Test
	public void job5MyOrdersListThisUsersOrdersThenTheItemsOfOne() throws Exception {
		String name = unique();
		JSONObject one = medicine(name + " One", "12.5");
		JSONObject two = medicine(name + " Two", "30");
		JSONObject me = user(name + "@orders.example", "pw");
		JSONObject other = user(name + "@other.example", "pw");
		// An order of another user, seeded so the count of 1 below shows the list is filtered by
		// the logged-in user.
		add("orders", order(other, "99.0", one.get("id") + ":12.5:1"));
		JSONObject mine = add("orders", order(me, "55.0", one.get("id") + ":12.5:2", two.get("id") + ":30:1"));
		login(me);

		MainActivity main = shop();
		main.findViewById(R.id.notifications).performClick();
		MyOrderActivity orders = follow(main, MyOrderActivity.class);
		ListView list = orders.findViewById(R.id.itemlist);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		// One row gives id, amount, date, the shipping block and the "View Details" label, in that
		// order.
		assertEquals("orderid:" + mine.get("id") + "\namount:55.0\norderdate:2024-05-01 10:00\nShipping details\n12 Lake Road\n"
				+ "asha@mail.example\n9876543210\nView Details\n", text(row(list, 0)));

		row(list, 0).findViewById(R.id.statustext).performClick();
		OrderDetailsActivity details = follow(orders, OrderDetailsActivity.class);
		ListView items = details.findViewById(R.id.itemlist);
		waitFor(() -> items.getAdapter() != null);
		assertEquals(mine.get("id").toString(), ((TextView) details.findViewById(R.id.orderidtext)).getText().toString());
		// Each item shows name, quantity, the unit price as stored ("12.5", "30") with ".Rs", and
		// the company.
		assertEquals("Medicine Name :" + name + " One\nQuantity :2          Price :12.5.Rs\nCompany Name :TestCo\n"
				+ "Medicine Name :" + name + " Two\nQuantity :1          Price :30.Rs\nCompany Name :TestCo\n", rows(items));
		// A failing detail lookup shows an error toast and leaves the item list without an
		// adapter.
		answering("/pro/v1/medicine/orderdetail", null, () -> {
			row(list, 0).findViewById(R.id.statustext).performClick();
			OrderDetailsActivity failed = follow(orders, OrderDetailsActivity.class);
			answered();
			assertEquals("some error occured", toast());
			assertNull(((ListView) failed.findViewById(R.id.itemlist)).getAdapter());
		});
		// A failing order list leaves its list without an adapter.
		answering("/pro/v1/medicine/listorders", null, () -> {
			MyOrderActivity failed = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
			answered();
			assertNull(((ListView) failed.findViewById(R.id.itemlist)).getAdapter());
		});
	}

	/** An order as the server keeps it: the cart's items (medicine id:unit price:quantity) and the delivery address. */
	private static String order(JSONObject user, String total, String... items) throws Exception {
		JSONArray list = new JSONArray();
		for (String item : items) {
			// Each item must have exactly three ':'-separated parts, for example "17:12.5:2" gives
			// medicine_id "17", price "12.5" and quantity "2"; all three are stored as strings.
			String[] part = item.split(":");
			list.put(new JSONObject().put("medicine_id", part[0]).put("price", part[1]).put("quantity", part[2]));
		}
		// user_id is stored as a string; the remaining fields are fixed values that the order
		// row's text is checked against.
		return new JSONObject().put("user_id", user.get("id").toString()).put("items", list).put("total_amount", total)
				.put("order_date", "2024-05-01 10:00").put("payment_method", "COD").put("prescription", "")
				.put("billing_address", "12 Lake Road").put("billing_email", "Rao").put("shipping_email", "asha@mail.example")
				.put("shipping_contact_number", "9876543210").put("shipping_address", "12 Lake Road").toString();
	}

	@Test
	public void job6ChangePasswordChecksThenTheServerChangesTheStoredOne() throws Exception {
		String email = unique() + "@password.example";
		ChangePasswordActivity early = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		early.findViewById(R.id.registerView).performClick();
		// Without a user id, the screen refuses before reading the fields.
		assertEquals("please login or registered first", toast());

		login(user(email, "old1"));
		MainActivity main = shop();
		main.findViewById(R.id.chat).performClick();
		ChangePasswordActivity change = follow(main, ChangePasswordActivity.class);
		change.findViewById(R.id.registerView).performClick();
		assertEquals("enter all details please", toast());
		fill(change, R.id.prepasswordEdit, "wrong", R.id.newpasswordEdit, "new2", R.id.confpassEdit, "New2");
		change.findViewById(R.id.registerView).performClick();
		// "New2" differs from "new2" only in case, so the new-password check is case-sensitive.
		assertEquals("pasword didnot matched", toast());
		fill(change, R.id.confpassEdit, "new2");
		change.findViewById(R.id.registerView).performClick();
		// Matching new passwords but a wrong old one gets the server's error toast, and the stored
		// password stays "old1".
		waitFor(() -> "error occured..".equals(toast()));
		assertEquals("old1", stored("users", "email", email).getString("password"));

		fill(change, R.id.prepasswordEdit, "old1");
		change.findViewById(R.id.registerView).performClick();
		// The correct old password finishes the screen, goes back to the shop and changes the
		// stored password.
		waitFor(change::isFinishing);
		assertEquals("changed password successfully", toast());
		Intent next = shadowOf(change).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("new2", stored("users", "email", email).getString("password"));
		answering("/change_password", null, () -> {
			ChangePasswordActivity failed = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
			fill(failed, R.id.prepasswordEdit, "new2", R.id.newpasswordEdit, "new3", R.id.confpassEdit, "new3");
			failed.findViewById(R.id.registerView).performClick();
			answered();
			assertEquals("error occured..", toast());
			assertFalse(failed.isFinishing());
		});
	}

	@Test
	public void job7ProfileShareLogoutAndTheRateDialogOnBack() throws Exception {
		UserInfo info = new UserInfo(context());
		// Fills UserInfo directly, so the profile shows these values without a server call.
		info.setUserId(4242);
		info.setFirstName("Kiran");
		info.setEmailId("kiran@mail.example");
		info.setPhone("9111111111");
		info.setAddres("7 Hill Street");
		MainActivity main = shop();
		main.findViewById(R.id.profile).performClick();
		ProfileActivity profile = follow(main, ProfileActivity.class);
		String shown = text(profile.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Kiran\nkiran@mail.example\n9111111111\n7 Hill Street\n"));

		main.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/*", send.getType());
		// The shared text ends with the app's store link built from its package name.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + main.getPackageName()));

		main.onBackPressed();
		// The first back press shows the rate dialog instead of leaving.
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(rate).getMessage().toString().startsWith("We are constantly working to improve this app"));
		rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Rating opens the market URI for the package and keeps the shop open; only a second back
		// press finishes it.
		assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());

		MainActivity again = shop();
		// contactUs here logs out: the id drops to 0, login starts and the shop finishes.
		again.findViewById(R.id.contactUs).performClick();
		follow(again, LoginActivity.class);
		assertEquals(0, info.getUserId());
		assertTrue(again.isFinishing());
	}

	@Test
	public void job8NoInternetScreenLeavesOnceTheNetworkIsBack() {
		ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// A null active network makes the app treat the device as offline; the earlier network
		// info is kept to restore it.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		MainActivity main = shop();
		((EditText) main.findViewById(R.id.searchText)).setText("Para");
		// Typing a search while offline opens the no-internet screen.
		InternetActivity offline = follow(main, InternetActivity.class);
		offline.findViewById(R.id.refreshView).performClick();
		assertEquals("No Network Available", toast());
		assertFalse(offline.isFinishing());

		shadowOf(connectivity).setActiveNetworkInfo(online);
		// With the network back, refresh says so and closes the screen.
		offline.findViewById(R.id.refreshView).performClick();
		assertEquals("Network Available", toast());
		assertTrue(offline.isFinishing());
	}

	/** The server's lookup while nothing is loaded (too little free memory for the first load): only names containing the text. */
	@Test
	public void searchWithNothingLoadedAsksTheServerForMatchingNamesOnly() throws Exception {
		String name = unique();
		medicine(name + " Syrup", "40");
		// The lower-cased second name still matches, showing the server lookup also ignores case.
		medicine("Other " + name.toLowerCase(), "41");
		// 399 MB is too little for the first full load, so the search must ask the server.
		freeMemory(399);
		MainActivity main = shopSearching(name);
		// Only the two matching seeded medicines are kept, not the catalogue.
		assertEquals(2, MainActivity.medilist.size());
		ListView list = main.findViewById(R.id.listview);
		assertTrue(rows(list).contains("Other " + name.toLowerCase()));
		answering("/pro/v1/medicine/getmedicinename", null, () -> {
			MainActivity failed = shop();
			((EditText) failed.findViewById(R.id.searchText)).setText(name);
			waitFor(() -> "some error occured ..try again ".equals(toast()));
			assertTrue(MainActivity.medilist.isEmpty());
		});
	}

	private static void fill(Activity activity, Object... idAndText) {
		// Arguments come in (view id, text) pairs; an odd count fails on the last id, and a wrong
		// type fails its cast.
		for (int i = 0; i < idAndText.length; i += 2) {
			((EditText) activity.findViewById((Integer) idAndText[i])).setText((String) idAndText[i + 1]);
		}
	}

	/** Runs the steps while the server answers the path by the given route (null: a page that is not JSON, as a failing server does). */
	@SuppressWarnings("unchecked")
	static void answering(String path, StandInServer.Route route, Runnable steps) throws Exception {
		// routes is a private static field, read by reflection with a null instance.
		Field field = StandInServer.class.getDeclaredField("routes");
		field.setAccessible(true);
		Map<String, StandInServer.Route> routes = (Map<String, StandInServer.Route>) field.get(null);
		// put returns the previous route, or null when there was none. A null argument becomes a
		// route returning null, which the server sends as a page that is not JSON.
		StandInServer.Route kept = routes.put(path, route != null ? route : r -> null);
		try {
			steps.run();
		} finally {
			// Restored in finally so a failed assertion does not leave the route broken for later
			// tests.
			routes.put(path, kept);
		}
	}

	/** Waits until the request behind the latest progress dialog has been answered. */
	static void answered() {
		// Captured first; the wait ends once this dialog is dismissed, which happens when its
		// request is answered.
		Dialog wait = ShadowDialog.getLatestDialog();
		waitFor(() -> !wait.isShowing());
	}
}
