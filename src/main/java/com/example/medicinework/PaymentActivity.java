package com.example.medicinework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dalmevio.R;
import com.example.payment.PaymentGateway;

import query.OrderQuerytwo;

import util.UserInfo;

/**
 * Takes the online payment for the cart through the payment gateway, with the payer details that
 * PaymentDetailsActivity passes as extras (amount, first, last, mail, number). A paid answer places
 * the order with the gateway's payment id through OrderQuerytwo, which opens ThankScreen on success
 * and RegretScreen on failure. An unpaid answer opens RegretScreen with the payment id.
 */
public class PaymentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medi_activity_payment);

		CustomTypeFace typeface = new CustomTypeFace(this);
		String amount = getIntent().getStringExtra("amount");

		TextView headerText = (TextView) findViewById(R.id.headerText);
		headerText.setTypeface(typeface.PROXIMANOVA);
		TextView amountText = (TextView) findViewById(R.id.amounttext);
		amountText.setTypeface(typeface.PROXIMANOVA);
		amountText.setText(amount + " .Rs");

		PaymentGateway.Result result = PaymentGateway.pay(amount,
				getIntent().getStringExtra("first"),
				getIntent().getStringExtra("last"),
				getIntent().getStringExtra("mail"),
				getIntent().getStringExtra("number"));

		if (result.paid) {
			UserInfo user = new UserInfo(this);
			new OrderQuerytwo(this, user.getUserId() + "", user.getpriceid(),
					user.gettotalprice(), user.getmedicineid(),
					user.getquantityid(), "online", result.paymentId);
		} else {
			startActivity(new Intent(this, RegretScreen.class).putExtra(
					"paymentid", result.paymentId));
			finish();
		}
	}
}
