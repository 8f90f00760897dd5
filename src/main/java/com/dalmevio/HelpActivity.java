package com.dalmevio;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * The app's tutorial. SplashScreen shows it while "firstTime" in "myshare" is true (or missing);
 * the drawer's "Tutorial" entry opens it again from the home screen.
 */
public class HelpActivity extends Activity {

	SharedPreferences myPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		myPreferences = getSharedPreferences("myshare", Activity.MODE_PRIVATE);

		Button done = (Button) findViewById(R.id.btnDone_activity_help);
		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On the first start the splash screen waits for this result and then opens the home
				// screen; from the drawer the home screen is still underneath and closing the
				// tutorial returns to it.
				boolean firstTime = myPreferences.getBoolean("firstTime", true);
				myPreferences.edit().putBoolean("firstTime", false).commit();
				if (firstTime) {
					setResult(RESULT_OK);
				}
				finish();
			}
		});
	}
}
