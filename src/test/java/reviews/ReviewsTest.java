package reviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalmevio.Login;
import com.dalmevio.R;

import details.ProviderSteps;
import homescreen.HomeScreenActivity;

/** Job 7: a provider's reviews, paged with their total; a new one is written after login, stored and listed, and the provider's count follows. */
public class ReviewsTest extends ProviderSteps {

	@Test
	public void reviewsArePagedAndANewOneIsStoredListedAndCounted() throws Exception {
		String spec = "Labs " + tag;
		// The other lab has speciality 'Other', so the listing finds only the centre, and its one
		// review must not join the centre's twelve.
		int centre = provider(4, 1, "brand_name:'True Lab " + tag + "',speciality:'" + spec + "'");
		int other = provider(4, 2, "brand_name:'Other Lab " + tag + "',speciality:'Other'");
		reviews(centre, 4, 12);
		reviews(other, 4, 1);
		HomeScreenActivity home = home();
		Fragment listing = listing(home, R.id.ivdiagnosticIcon_activity_homescreen_selection_test, 4, spec);
		found(listing, 1);
		Fragment profile = open(home, listing, 0, R.id.name);
		waitFor(() -> text(profile.getView()).contains("True Lab " + tag));
		profile.getView().findViewById(R.id.tvReviews_frgmnt_chemist_diagnose_profile).performClick();
		// Peeking leaves the intent for follow to take, and keeps it to open the screen afresh at
		// the end.
		Intent opened = shadowOf(home).peekNextStartedActivity();
		ReviewActivity reviews = follow(home, ReviewActivity.class);
		ListView list = shown(reviews, 12);
		assertTrue(text(list.getAdapter().getView(11, null, list)).contains("~Guest 11\nComment 11"));

		reviews.findViewById(R.id.btnSubmit_review_activity).performClick();
		assertTrue(dialogText().contains("Please enter your comment."));
		((TextView) reviews.findViewById(R.id.edtComment_review_activity)).setText("Fast reports");
		((RatingBar) reviews.findViewById(R.id.ratingBar2_review_activity)).setRating(4.5f);
		reviews.findViewById(R.id.btnSubmit_review_activity).performClick();
		ShadowActivity.IntentForResult login = shadowOf(reviews).getNextStartedActivityForResult();
		assertEquals(Login.class.getName() + " true 100", login.intent.getComponent().getClassName() + " "
				+ login.intent.getStringExtra("Detail") + " " + login.requestCode);
		// The patient's prefs are written before the login result arrives, so the screen finds a
		// logged-in user when it carries on with the submit.
		loggedIn("Vera");
		shadowOf(reviews).receiveResult(login.intent, Activity.RESULT_OK, null);
		waitFor(() -> list.getCount() == 13);
		assertTrue(text(list.getAdapter().getView(12, null, list)).contains("~Vera\nFast reports"));

		JSONArray stored = where("reviews", "provider_id", centre);
		assertEquals("13 Fast reports 4.5 " + userId, stored.length() + " " + stored.getJSONObject(12).getString("reviews") + " "
				+ stored.getJSONObject(12).get("rating") + " " + stored.getJSONObject(12).get("user_id"));
		// Ratings alternate 4 and 2 over twelve reviews, summing to 36; adding 4.5 gives 40.5 over
		// 13, about 3.115, stored as 3.1.
		assertEquals("13 3.1", record("providers", centre).getInt("reviews") + " " + record("providers", centre).get("ratings"));
		// A new screen built from the same intent lists what the store holds, showing the review
		// was kept and not only added to the open list.
		ListView again = shown(Robolectric.buildActivity(ReviewActivity.class, opened).setup().get(), 13);
		assertTrue(text(again.getAdapter().getView(12, null, again)).contains("~Vera\nFast reports"));
	}

	/** The screen's list after its first page and, scrolled to the end, the rest: n rows under "Total Reviews: n". */
	static ListView shown(ReviewActivity reviews, int n) {
		ListView list = (ListView) reviews.findViewById(R.id.commentsList_review_activity);
		waitFor(() -> list.getCount() == 10);
		assertEquals("Total Reviews: " + n, ((TextView) reviews.findViewById(R.id.reviewsTxt_review_activity)).getText().toString());
		// Selecting the last of the first ten rows makes the list load the next page.
		list.setSelection(9);
		waitFor(() -> list.getCount() == n);
		return list;
	}
}
