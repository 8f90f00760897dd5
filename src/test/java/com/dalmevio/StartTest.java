/*
 * Drives the app's first start under Robolectric with native graphics. The splash screen opens the
 * help tutorial, and the test finishes it and hands its result back to the splash screen. The
 * splash screen then opens the home screen once the singleton's location list is set. The home
 * screen's text is checked, printed and saved as a PNG picture. A second splash screen built
 * afterwards goes straight to the home screen, so the tutorial appears on the first start but not
 * the second.
 */
package com.dalmevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import dataclasses.SingleTon;
import homescreen.HomeScreenActivity;
import homescreen.HomeSelection;
import testsupport.AppTest;

/** The app's start: the launcher, the tutorial on a first start, then the home screen's tiles. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

	@Test
	public void firstStartShowsTheTutorialThenHomeAndLaterStartsGoHome() throws Exception {
		// setup() runs create, start and resume, so the splash screen has already started its next
		// activity, which the test expects to be HelpActivity.
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		HelpActivity help = follow(splash, HelpActivity.class);
		help.findViewById(R.id.btnDone_activity_help).performClick();
		// Pressing Done must finish the tutorial; its result code and result intent are then read
		// from its shadow.
		assertTrue(help.isFinishing());
		// Help hands back to the splash screen, whose setup loads the places, then opens home.
		// (An installed app is signed; the host's package has no signature until given one.)
		shadowOf(splash.getPackageManager()).getInternalMutablePackageInfo(splash.getPackageName()).signatures =
				new Signature[] { new Signature("01") };
		// Robolectric does not pass a finished activity's result back on its own, so it is handed
		// to the splash screen by hand, with the tutorial's own start intent serving as the
		// request.
		shadowOf(splash).receiveResult(help.getIntent(), shadowOf(help).getResultCode(), shadowOf(help).getResultIntent());
		// Waits until the singleton's locations are set and the splash screen is finishing, the
		// two signs that the start has moved on to the home screen.
		waitFor(() -> SingleTon.getInstance().locations != null && splash.isFinishing());
		HomeScreenActivity home = follow(splash, HomeScreenActivity.class);
		assertTrue(home.getSupportFragmentManager().findFragmentByTag("homeselection") instanceof HomeSelection);
		String shown = text(home.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Doctors"));
		System.out.println("The app's start reaches " + home.getClass().getName() + ", which shows:\n" + shown);
		save(home, "target/screen.png");

		// A fresh splash screen, built after the first start has completed, starts
		// HomeScreenActivity directly, with no tutorial in between.
		SplashScreen again = Robolectric.buildActivity(SplashScreen.class).setup().get();
		assertEquals(HomeScreenActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	private static void save(Activity activity, String file) throws Exception {
		View root = layOut(activity);
		// The bitmap takes the size of the root that layOut returns; createBitmap throws on a zero
		// width or height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 has no effect; the target folder must already
			// exist or the stream's constructor throws.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the screen: " + file);
	}
}
