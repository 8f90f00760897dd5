/*
 * Sends an enquiry and then a call-back from the second row of a fitness listing seeded by the
 * ProviderSteps helpers. The first request goes through a Login round trip before the form is
 * filled. send() fills the form, taps the button and returns the message of the dialog that
 * follows. It dismisses that dialog so the next wait sees only a new one. The rows stored on the
 * server are then read back by receiver id and checked field by field.
 */
package listing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.dalmevio.Login;
import com.dalmevio.R;

import details.ProviderSteps;
import homescreen.HomeScreenActivity;

/** Job 8: an enquiry (email and message) and a call-back (10-digit phone) from a listing row: checked, stored, answered. */
public class EnquiryTest extends ProviderSteps {

	@Test
	public void enquiryAndCallBackAreCheckedStoredAndAnswered() throws Exception {
		String spec = "Crossfit " + tag;
		provider(5, 1, "brand_name:'Near Gym " + tag + "',speciality:'" + spec + "'");
		// Iron Gym is 2 km away to Near Gym's 1 km, so it is the second row.
		int gym = provider(5, 2, "brand_name:'Iron Gym " + tag + "',speciality:'" + spec + "'");
		HomeScreenActivity home = home();
		Fragment listing = listing(home, R.id.ivFitnessIcon_activity_homescreen_selection_test, 5, spec);
		found(listing, 2);
		row(listing, 1).findViewById(R.id.sendEnquiry_hopital_list_row).performClick();
		AskMeActivity ask = follow(home, AskMeActivity.class);
		// With no one logged in, the enquiry form first starts Login for a result; returning
		// RESULT_OK after loggedIn fills the email field.
		ShadowActivity.IntentForResult login = shadowOf(ask).getNextStartedActivityForResult();
		assertEquals(Login.class.getName(), login.intent.getComponent().getClassName());
		loggedIn("Lina");
		shadowOf(ask).receiveResult(login.intent, Activity.RESULT_OK, null);
		TextView field = (TextView) ask.findViewById(R.id.email_askMeFeature);
		assertEquals("Lina" + tag + "@mail.example", field.getText().toString());

		// A malformed email is rejected with the app's own string, before an empty message is
		// checked.
		assertEquals(ask.getString(R.string.validemail), send(ask, "lina.mail.example", ""));
		assertEquals("Please write something", send(ask, "lina+gym@mail.example", ""));
		assertEquals("Your enquiry has been sent to Iron Gym " + tag + ". The answer will reach lina+gym@mail.example.",
				send(ask, "lina+gym@mail.example", "Open on Sunday & holidays?"));
		assertTrue(ask.isFinishing());

		// The call-back form reuses the same contact field and comes pre-filled with the phone
		// number.
		row(listing, 1).findViewById(R.id.callMeBack_hopital_list_row).performClick();
		AskMeActivity call = follow(home, AskMeActivity.class);
		assertEquals("9812345678", ((TextView) call.findViewById(R.id.email_askMeFeature)).getText().toString());
		// Five digits are rejected: only a 10-digit number is accepted.
		assertEquals("Enter a valid 10 digit number", send(call, "98123", null));
		assertEquals("Iron Gym " + tag + " will call you back on 9876501234.", send(call, "9876501234", null));
		assertTrue(call.isFinishing());

		JSONArray stored = where("enquiries", "receiver_id", gym);
		assertEquals(2, stored.length());
		JSONObject mail = stored.getJSONObject(0), back = stored.getJSONObject(1);
		// The mail enquiry is type 1; user_type 5 matches the gym's role and sender_id is the
		// logged-in patient.
		assertEquals("1 5 " + patientId + " lina+gym@mail.example Open on Sunday & holidays?", mail.get("enquiry_type") + " " + mail.get("user_type")
				+ " " + mail.get("sender_id") + " " + mail.get("email") + " " + mail.get("message"));
		assertEquals("2 9876501234", back.get("enquiry_type") + " " + back.get("mobile"));
	}

	/** Fills the form, taps the button: the message of the dialog that follows (the app's own check or the server's answer). */
	static String send(AskMeActivity ask, String contact, String message) {
		((TextView) ask.findViewById(R.id.email_askMeFeature)).setText(contact);
		// A null message leaves the message field untouched, as the call-back form needs.
		if (message != null) {
			((TextView) ask.findViewById(R.id.message_askMeFeature)).setText(message);
		}
		ask.findViewById(R.id.btn_login_askMeFeature).performClick();
		// The wait needs a showing dialog that has a message view, so a progress dialog shown
		// first is passed over.
		waitFor(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.dialog_message) != null);
		String text = ((TextView) dialog().findViewById(R.id.dialog_message)).getText().toString();
		// Dismissing here keeps this dialog from satisfying the next send's wait.
		dialog().dismiss();
		idle();
		return text;
	}
}
