package com.example.medicinework;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dalmevio.R;

/**
 * Shown when an online payment was not completed or its order could not be placed. Shows the
 * payment id (String extra "paymentid") so the user can quote it.
 */
public class RegretScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medi_activity_regret_screen);

		CustomTypeFace typeface = new CustomTypeFace(this);
		((TextView) findViewById(R.id.headerText)).setTypeface(typeface.PROXIMANOVA);

		TextView paymentidText = (TextView) findViewById(R.id.paymentidtext);
		paymentidText.setTypeface(typeface.PROXIMANOVA);
		paymentidText.setText("Payment id: " + getIntent().getStringExtra("paymentid"));
	}
}
