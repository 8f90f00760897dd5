package com.example.medicinework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.dalmevio.R;

/**
 * Shown once an order has been placed. Continuing goes back to the medicine list, which is
 * re-created and so starts with an empty cart.
 */
public class ThankScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medi_activity_thank_screen);

		CustomTypeFace typeface = new CustomTypeFace(this);
		((TextView) findViewById(R.id.headerText)).setTypeface(typeface.PROXIMANOVA);

		Button continueView = (Button) findViewById(R.id.continueView);
		continueView.setTypeface(typeface.PROXIMANOVA);
		continueView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ThankScreen.this, MainActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();
			}
		});
	}
}
