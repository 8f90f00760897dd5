package testsupport;

import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.dalmevio.R;

import standin.StandInServer;

/** Base of the app's tests: the stand-in server runs, and the paused main looper is driven by hand. */
@RunWith(AppRunner.class)
public abstract class AppTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	/** Runs the main looper until the condition holds (network replies arrive through it). */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity that the given one asked for last. */
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getName() + " but got " + next);
		}
		T activity = Robolectric.buildActivity(type, next).setup().get();
		idle();
		return activity;
	}

	/** All the visible text under a view, one line per TextView. */
	public static String text(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Row position bound onto the view that row from had, as a scrolling list reuses its views. */
	public static View recycled(ListView rows, int from, int position) {
		return rows.getAdapter().getView(position, rows.getAdapter().getView(from, null, rows), rows);
	}

	/** The drawable resource a row's picture shows (none when the picture is being loaded from its address). */
	public static int picture(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.profilePic)).getDrawable()).getCreatedFromResId();
	}

	/** Destroys a shown fragment's view and builds it again, as a rotation does to a retained fragment or a pager to its page. */
	public static void rebuild(FragmentActivity host, Fragment screen) {
		host.getSupportFragmentManager().beginTransaction().detach(screen).commit();
		idle();
		host.getSupportFragmentManager().beginTransaction().attach(screen).commit();
		idle();
	}

	/** Measures and lays out the activity's window at the screen's size, as it is drawn; returns its root. */
	public static View layOut(Activity activity) {
		View root = activity.getWindow().getDecorView();
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		return root;
	}

	public static android.content.Context context() {
		return RuntimeEnvironment.getApplication();
	}
}
