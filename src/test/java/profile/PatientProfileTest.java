/*
 * Robolectric tests that run the patient profile screen and the activities it starts against
 * records in StandInServer.store. Most tests first call loggedIn, which adds a "users" record
 * under the next free patient_id and writes the matching UserInfo prefs. They then open
 * PatientProfile, act on its views, and follow each activity it starts. back hands a finished
 * activity's result to its caller, and record reads back what the app stored. Gallery answers
 * content queries with a file path so that picking an image yields a real file. Graphics run in
 * native mode, and one test switches to legacy.
 */
package profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevio.R;
import com.koushikdutta.async.future.Cancellable;
import com.koushikdutta.async.future.SimpleCancellable;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.SimpleMiddleware;
import com.koushikdutta.ion.Ion;

import entity.GetCommonListShare;
import standin.StandInServer;
import testsupport.AppTest;
import util.UserInfo;
import welrevan.MyPagerTabStrip;

/** The patient's profile as the home drawer's Profile item opens it: health profile, editing, treatment, documents. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PatientProfileTest extends AppTest {
	/**
	 * Both are set only by loggedIn and stay 0 in tests that skip it. document and the record
	 * lookups use them to find this test's rows.
	 */
	int userId, patientId;

	@Test
	public void profileShowsThePatientsPictureAndFourTabsThatPage() throws Exception {
		loggedIn("\"dob\":\"1-1-1990\"");
		new UserInfo(context()).setProfilePic(StandInServer.store.keepImage("www.health-portal.example", png(Color.GREEN), ".png"));
		PatientProfile profile = open();
		ViewPager pager = profile.findViewById(R.id.vpPager);
		MyPagerTabStrip strip = profile.findViewById(R.id.pager_header);
		String[] titles = { "Health Profile", "Treatments", "Appointments", "My Documents" };
		Class<?>[] tabs = { HealthProfile.class, Treatment.class, Appointments.class, MyDocuments.class };
		assertEquals(4, pager.getAdapter().getCount());
		for (int i = 0; i < 4; i++) {
			// Switching without smooth scrolling and then idling lets the pager create and attach
			// page i before it is looked up.
			pager.setCurrentItem(i, false);
			idle();
			// "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
			// pages, so this finds the page fragment at position i.
			Fragment tab = profile.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpPager + ":" + i);
			assertTrue(tabs[i].isInstance(tab) && tab.getView().getParent() == pager);
			assertTrue(text(strip), text(strip).contains(titles[i]));
		}
		ImageView picture = profile.findViewById(R.id.ivPatientIcon_patientProfile);
		// The picture loads asynchronously, so the test polls until the drawn centre pixel has the
		// green of the square stored above.
		waitFor(() -> centre(profile, picture) == Color.GREEN);
		assertFalse(profile.isFinishing());
	}

	@Test
	public void healthProfileShowsTheServersProfile() throws Exception {
		// The leading space in blood_sugar and the trailing comma in allergy are expected to show
		// exactly as stored.
		loggedIn("\"name\":\"Asha Rao\",\"dob\":\"3-4-1985\",\"blood_group\":\"O+\",\"blood_sugar\":\" PFS: 95\",\"allergy\":\"Milk,\"");
		PatientProfile profile = open();
		// The profile arrives asynchronously, so the test waits on the date of birth and only then
		// checks the other fields.
		waitFor(() -> shown(profile, R.id.tvDobSet_personalDetail_patient).equals("3-4-1985"));
		assertEquals("Asha Rao", shown(profile, R.id.tvNameSet_personalDetail_patient));
		assertEquals("O+", shown(profile, R.id.tvBloodgrpSet_personalDetail_patient));
		assertEquals(" PFS: 95", shown(profile, R.id.tvBloodSugarSet_personalDetail_patient));
		assertEquals("Milk,", shown(profile, R.id.tvAllergiesSet_personalDetail_patient));
		// the pager drops a page's view and builds it again as it pages (detach, then attach)
		Fragment tab = profile.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpPager + ":0");
		// The fields are asserted straight after the rebuild with no waiting, so the new view must
		// refill from data the fragment already holds.
		rebuild(profile, tab);
		assertEquals("Asha Rao", shown(profile, R.id.tvNameSet_personalDetail_patient));
		assertEquals("O+", shown(profile, R.id.tvBloodgrpSet_personalDetail_patient));
	}

	@Test
	public void aFailedSaveKeepsTheEditScreenWithItsEdits() throws Exception {
		loggedIn("\"dob\":\"1-2-1980\"");
		PatientProfile profile = open();
		waitFor(() -> shown(profile, R.id.tvDobSet_personalDetail_patient).equals("1-2-1980"));
		profile.findViewById(R.id.tvEdit_personalDetail_patient).performClick();
		EditPersonalDetails edit = follow(profile, EditPersonalDetails.class);
		EditText name = edit.findViewById(R.id.etNameactivity_editpersonal_details);
		name.setText("Asha R Rao");
		// no way out: every connection fails, as with the network gone
		SimpleMiddleware offline = new SimpleMiddleware() {
			@Override
			public Cancellable getSocket(GetSocketData data) {
				data.connectCallback.onConnectCompleted(new IOException("network is unreachable"), null);
				return new SimpleCancellable();
			}
		};
		// Ion's default client is shared by the whole app process, so the middleware is removed in
		// finally. Otherwise it would cut off every later request.
		AsyncHttpClient client = Ion.getDefault(context()).getHttpClient();
		client.insertMiddleware(offline);
		try {
			edit.findViewById(R.id.tvDoneactivity_editpersonal_details).performClick();
			// The test waits for a dialog that has a dialog_message view, not just for any dialog
			// to appear.
			waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null);
		} finally {
			client.getMiddleware().remove(offline);
		}
		assertEquals(edit.getString(R.string.error), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
		assertFalse(edit.isFinishing());
		// A failed save must leave the edit screen open with the typed name kept.
		assertEquals("Asha R Rao", name.getText().toString());
	}

	@Test
	public void anAllergyTappedTwiceIsUnselected() throws Exception {
		AllergyActivity allergies = Robolectric.buildActivity(AllergyActivity.class).setup().get();
		ListView food = allergies.findViewById(R.id.lvFood_allergies);
		// tapCircle builds a fresh row view, so the selection has to be held in the adapter, as
		// the next freshly built view still shows select_circle.
		tapCircle(food, 1);
		ImageView circle = food.getAdapter().getView(1, null, food).findViewById(R.id.ivCircle_list_item_bloodgrp);
		assertEquals(R.drawable.select_circle, shadowOf(circle.getDrawable()).getCreatedFromResId());
		// A second click, on another freshly built view of the same row, must clear the selection.
		// An empty allergies_list is then returned.
		circle.performClick();
		allergies.findViewById(R.id.ivDone_allergies).performClick();
		assertTrue(shadowOf(allergies).getResultIntent().getStringArrayListExtra("allergies_list").isEmpty());
	}

	@Test
	public void editedDetailsAreStoredAndShown() throws Exception {
		// No "name" field is seeded, so the edit screen's initial name has to come from first_name
		// and last_name.
		loggedIn("\"dob\":\"1-2-1980\",\"blood_group\":\"A+\",\"blood_sugar\":\" PFS: 80\",\"allergy\":\"Egg,\"");
		PatientProfile profile = open();
		waitFor(() -> shown(profile, R.id.tvDobSet_personalDetail_patient).equals("1-2-1980"));
		profile.findViewById(R.id.tvEdit_personalDetail_patient).performClick();
		EditPersonalDetails edit = follow(profile, EditPersonalDetails.class);
		EditText name = edit.findViewById(R.id.etNameactivity_editpersonal_details);
		assertEquals("Asha Rao", name.getText().toString());
		name.setText("Asha R Rao");

		edit.findViewById(R.id.rlDOBactivity_editpersonal_details).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months count from zero, so 2 is March. The date is stored and shown as
		// " 5-3-1990", with a leading space.
		date.updateDate(1990, 2, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		edit.findViewById(R.id.rlBloodGrpactivity_editpersonal_details).performClick();
		BloodGrpSelection group = follow(edit, BloodGrpSelection.class);
		// Row 4 of the blood group list is expected to store "B+".
		tapCircle(group.findViewById(R.id.lv_bloodgrp), 4);
		back(edit, group);

		edit.findViewById(R.id.rlBloodSugaractivity_editpersonal_details).performClick();
		BloodSugarActivity sugar = follow(edit, BloodSugarActivity.class);
		((EditText) sugar.findViewById(R.id.etFs_BloodSugar)).setText("90");
		((EditText) sugar.findViewById(R.id.etAm_BloodSugar)).setText("140");
		// The two readings become " PFS: 90  PAM: 140  ", with the spacing kept exactly as
		// asserted below.
		sugar.findViewById(R.id.ivDone_BloodSugar).performClick();
		back(edit, sugar);

		edit.findViewById(R.id.rlAllergiesactivity_editpersonal_details).performClick();
		AllergyActivity allergies = follow(edit, AllergyActivity.class);
		// Row 0 of the food list adds "Peanuts," after the "Egg," already stored, giving
		// "Egg,Peanuts,".
		tapCircle(allergies.findViewById(R.id.lvFood_allergies), 0);
		allergies.findViewById(R.id.ivDone_allergies).performClick();
		back(edit, allergies);

		// The saved record is read only once the edit screen is finishing, which signals that the
		// save reply came back.
		edit.findViewById(R.id.tvDoneactivity_editpersonal_details).performClick();
		waitFor(edit::isFinishing);
		JSONObject stored = record("users", "id", userId);
		String sugars = " PFS: 90  PAM: 140  ";
		assertEquals("Asha R Rao| 5-3-1990|B+|" + sugars + "|Egg,Peanuts,", stored.getString("name") + "|" + stored.getString("dob")
				+ "|" + stored.getString("blood_group") + "|" + stored.getString("blood_sugar") + "|" + stored.getString("allergy"));
		// Handing the edit result back must make the profile reload and show the stored values.
		back(profile, edit);
		waitFor(() -> shown(profile, R.id.tvDobSet_personalDetail_patient).equals(" 5-3-1990"));
		assertEquals("Asha R Rao", shown(profile, R.id.tvNameSet_personalDetail_patient));
		assertEquals("B+", shown(profile, R.id.tvBloodgrpSet_personalDetail_patient));
		assertEquals(sugars, shown(profile, R.id.tvBloodSugarSet_personalDetail_patient));
		assertEquals("Egg,Peanuts,", shown(profile, R.id.tvAllergiesSet_personalDetail_patient));
	}

	@Test
	public void editOpensBeforeTheProfileHasLoaded() throws Exception {
		loggedIn("\"dob\":\"1-2-1980\"");
		// The shadow ConnectivityManager reports no active network. The test only requires that
		// Edit still starts EditPersonalDetails.
		shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		PatientProfile profile = open();
		profile.findViewById(R.id.tvEdit_personalDetail_patient).performClick();
		follow(profile, EditPersonalDetails.class);
	}

	@Test
	public void treatmentTabShowsItsTextAndConsultButton() throws Exception {
		loggedIn("\"dob\":\"1-1-1990\"");
		PatientProfile profile = open();
		((ViewPager) profile.findViewById(R.id.vpPager)).setCurrentItem(1);
		idle();
		assertEquals(profile.getString(R.string.noTreatment), shown(profile, R.id.tvNoTreatment_treatment));
		ImageView consult = profile.findViewById(R.id.ivConsultDOc_treatment);
		assertEquals(R.drawable.consult_a_doc_btn, shadowOf(consult.getDrawable()).getCreatedFromResId());
		assertTrue(consult.isShown());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY) // native BitmapFactory.decodeFile(path) needs java.io opened to Robolectric
	public void uploadedDocumentIsStoredAndListed() throws Exception {
		loggedIn("\"dob\":\"1-1-1990\"");
		File picture = new File(context().getCacheDir(), "scan.jpg");
		// A 64x64 blue JPEG is written to the cache so the picked image is a real, decodable file.
		try (FileOutputStream out = new FileOutputStream(picture)) {
			square(Color.BLUE).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Gallery.path = picture.getPath();
		// Gallery.query ignores the URI, so the id 7 in the picked URI below is arbitrary and any
		// id yields this path.
		Robolectric.setupContentProvider(Gallery.class, "profile.test.gallery");
		PatientProfile profile = open();
		profile.findViewById(R.id.uploadDocs).performClick();
		DocumentsActivity upload = follow(profile, DocumentsActivity.class);

		upload.findViewById(R.id.tvChooseImage_activityDocuments).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ivGallery_uploadimage_selection_new).performClick();
		Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://profile.test.gallery/7")));
		upload.findViewById(R.id.lldocsTypeSet_activityDocuments).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView_selectDiaListView)).performItemClick(null, 1, 1);
		((EditText) upload.findViewById(R.id.etTitle_activityDocuments)).setText("Blood count");
		((EditText) upload.findViewById(R.id.etRemark_activityDocuments)).setText("March");
		upload.findViewById(R.id.llUpload_activityDocuments).performClick();
		waitFor(upload::isFinishing);

		JSONObject doc = record("documents", "patient_id", patientId);
		assertEquals("2|Blood count|March", doc.getInt("document_type") + "|" + doc.getString("title") + "|" + doc.getString("remark"));
		byte[] image = StandInServer.store.uploaded(doc.getString("document").replaceAll(".*/images/", ""));
		// 0xFF 0xD8 is the JPEG start-of-image marker, so the uploaded bytes are still the JPEG
		// file.
		assertTrue((image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8);
		back(profile, upload);
		LinearLayout labReports = profile.findViewById(R.id.imageContainer2);
		// No prescription was uploaded, so an empty first container shows the lists have been
		// rebuilt before the lab reports count is taken.
		waitFor(() -> ((LinearLayout) profile.findViewById(R.id.imageContainer1)).getChildCount() == 0);
		assertEquals(1, labReports.getChildCount());
	}

	@Test
	public void aPhotoTakenWhileTheUploadScreenWasRebuiltIsKept() throws Exception {
		loggedIn("\"dob\":\"1-1-1990\"");
		Gallery.path = new File(context().getCacheDir(), "camera.jpg").getPath();
		// Registering Gallery under MediaStore's authority lets the camera path's insert return a
		// URI ending in "/1".
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		ActivityController<DocumentsActivity> upload = Robolectric.buildActivity(DocumentsActivity.class).setup();
		upload.get().findViewById(R.id.tvChooseImage_activityDocuments).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ivCamera_uploadimage_selection_new).performClick();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(upload.get()).getNextStartedActivityForResult().intent.getAction());
		// The activity is recreated before the capture result arrives. The result comes with no
		// data intent, so the screen has to carry what it needs for the photo across recreation.
		upload.recreate();
		upload.get().onActivityResult(102, Activity.RESULT_OK, null);
		assertFalse(upload.get().isFinishing());
	}

	@Test
	public void documentsAreListedUnderTheirTypeAndOpenAtTheTappedImage() throws Exception {
		loggedIn("\"dob\":\"1-1-1990\"");
		// Documents of types 3 and 5 are expected in the third and fifth containers, giving
		// "00101".
		document(3, "Chest");
		document(5, "Receipt");
		PatientProfile profile = open();
		int[] containers = { R.id.imageContainer1, R.id.imageContainer2, R.id.imageContainer3, R.id.imageContainer4, R.id.imageContainer5 };
		// The test waits until the empty prescriptions container shows no children before it
		// counts all five containers.
		waitFor(() -> ((LinearLayout) profile.findViewById(R.id.imageContainer1)).getChildCount() == 0);
		String counts = "";
		for (int id : containers) {
			counts += ((LinearLayout) profile.findViewById(id)).getChildCount();
		}
		assertEquals("00101", counts);
		((LinearLayout) profile.findViewById(R.id.imageContainer5)).getChildAt(0).performClick();
		// The Receipt is the second of the two seeded documents, and the viewer is expected to
		// open on page 1, at the tapped image.
		assertEquals(1, ((ViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void documentIsSharedWithWhomTheServerSuggests() throws Exception {
		loggedIn("\"dob\":\"1-1-1990\"");
		// Both names carry patientId so this run's rows can be told apart from others already in
		// the store.
		String doctor = "Mehta" + patientId, hospital = "Lotus Hospital " + patientId;
		StandInServer.store.addJson("providers", "{\"role_id\":1,\"title\":\"Dr. \",\"first_name\":\"" + doctor + "\",\"last_name\":\"\"}");
		int hospitalId = new JSONObject(StandInServer.store.addJson("providers", "{\"role_id\":2,\"name\":\"" + hospital + "\"}")).getInt("id");
		int docId = document(1, "Prescription");
		PatientProfile profile = open();
		LinearLayout prescriptions = profile.findViewById(R.id.imageContainer1);
		// The test waits for exactly one child with no view id in the prescriptions container
		// before long-pressing it.
		waitFor(() -> prescriptions.getChildCount() == 1 && prescriptions.getChildAt(0).getId() == View.NO_ID);
		prescriptions.getChildAt(0).performLongClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView_selectDiaListView)).performItemClick(null, 1, 1);
		GetCommonListShare picker = follow(profile, GetCommonListShare.class);
		ListView list = picker.findViewById(R.id.listView1);
		waitFor(() -> list.getAdapter() != null);
		int row = -1;
		// The loop checks every suggested row. The doctor must not appear, and row ends at the
		// hospital's position.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			String name = text(list.getAdapter().getView(i, null, list)).trim();
			assertFalse(name.contains(doctor));
			row = name.equals(hospital) ? i : row;
		}
		list.getAdapter().getView(row, null, list).performClick();
		back(profile, picker);
		waitFor(() -> text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Document shared successfully"));
		// The share record must carry this user as sender and the hospital's id as receiver.
		JSONObject share = record("shares", "file_id", docId);
		assertEquals(userId + "|" + hospitalId, share.getInt("sender_id") + "|" + share.getInt("receiver_id"));
	}

	@Test
	public void userWithoutPatientIdIsAskedToSignUp() throws Exception {
		// Only a user id is set, and no patient id, so the profile, its documents and upload must
		// each toast a signup prompt.
		new UserInfo(context()).setUserId(5);
		PatientProfile profile = open();
		assertTrue(ShadowToast.showedToast("No info found,please signup first"));
		assertTrue(ShadowToast.showedToast("No documents found,please signup first"));
		profile.findViewById(R.id.uploadDocs).performClick();
		assertTrue(ShadowToast.showedToast("You are not a registered user,please signup first"));
		// Upload must not start any activity for such a user.
		assertNull(shadowOf(profile).getNextStartedActivity());
	}

	/** A logged-in patient: the "users" record with the given fields, and the UserInfo prefs login stores. */
	void loggedIn(String fields) throws Exception {
		// The next patient_id is one above the highest in the store, so each call gets an unused
		// id. The email repeats it to stay unique as well.
		JSONArray users = new JSONArray(StandInServer.store.json("users"));
		for (int i = 0; i < users.length(); i++) {
			patientId = Math.max(patientId, users.getJSONObject(i).optInt("patient_id"));
		}
		patientId++;
		// fields is spliced in after the fixed members, so it must be comma-separated JSON members
		// with no braces. addJson returns the stored record, whose "id" is kept.
		userId = new JSONObject(StandInServer.store.addJson("users", "{\"role_id\":7,\"patient_id\":" + patientId
				+ ",\"first_name\":\"Asha\",\"last_name\":\"Rao\",\"email\":\"asha" + patientId + "@example.com\"," + fields + "}")).getInt("id");
		// These prefs are what the screens read for the logged-in user, so they must match the
		// record just added.
		UserInfo info = new UserInfo(context());
		info.setUserId(userId);
		info.setPatientId(patientId);
		info.setRoleId(7);
		info.setFirstName("Asha");
		info.setLastName("Rao");
	}

	int document(int type, String title) throws Exception {
		// The document URL ends in title plus patientId, and the new record's id is returned.
		return new JSONObject(StandInServer.store.addJson("documents", "{\"patient_id\":" + patientId + ",\"document_type\":" + type
				+ ",\"title\":\"" + title + "\",\"remark\":\"\",\"document\":\"http://www.health-portal.example/images/" + title + patientId + ".png\"}")).getInt("id");
	}

	static JSONObject record(String table, String field, int value) throws Exception {
		JSONArray rows = new JSONArray(StandInServer.store.json(table));
		for (int i = 0; i < rows.length(); i++) {
			// optInt gives 0 for a missing field, so a lookup for 0 would match rows without that
			// field. null means no row matched.
			if (rows.getJSONObject(i).optInt(field) == value) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	static PatientProfile open() {
		// setup() takes the activity through create, start and resume, so its views exist when
		// this returns.
		return Robolectric.buildActivity(PatientProfile.class, new Intent(context(), PatientProfile.class)).setup().get();
	}

	static String shown(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void tapCircle(ListView list, int row) {
		// A new row view is built each time rather than reusing one on screen, so the click must
		// act through the adapter's state.
		list.getAdapter().getView(row, null, list).findViewById(R.id.ivCircle_list_item_bloodgrp).performClick();
	}

	/** Hands the finished activity's result back to the one that started it. */
	static void back(Activity caller, Activity finished) {
		// Callers must trigger the finished activity's own Done first. The finished activity's
		// starting intent identifies which request the result answers.
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		// idle runs the work the result handler posts before the caller is checked.
		idle();
	}

	static Bitmap square(int color) {
		Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	static byte[] png(int color) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect. Decoding gives back the same
		// solid colour.
		square(color).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** The colour at the middle of a view as the laid-out screen draws it. */
	static int centre(Activity activity, View view) {
		// The view needs a laid-out size first. For a 64-wide view the pixel read is at 32.
		layOut(activity);
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
	}

	/** The gallery: the picked content URI gives the picture's file path, as MediaStore's does. */
	public static class Gallery extends ContentProvider {
		/**
		 * This is static because Robolectric creates the provider itself. Tests set it before
		 * registering the provider.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// Each query returns one row whose DATA column holds path, whatever URI, columns or
			// selection are asked for.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Each insert returns the given URI with "/1" appended.
			return Uri.withAppendedPath(uri, "1");
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
