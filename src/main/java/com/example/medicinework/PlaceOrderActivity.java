/*
 * Runs a three-step checkout: the address picked earlier, a delivery time slot, and an order
 * summary with the stored cart total. The orderView button raises a step counter that chooses
 * which of three panels is visible and which tick is highlighted, and the fourth step opens the
 * payment-type dialog. Online payment goes to PaymentDetailsActivity; cash on delivery calls
 * callorder, which sends the cart stored in UserInfo through OrderQuery. A RESULT_OK in
 * onActivityResult places the order as "online".
 */
package com.example.medicinework;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevio.R;

import java.util.Calendar;

import query.OrderQuery;

import util.UserInfo;

public class PlaceOrderActivity extends Activity {

	private ImageView backView;
	private ImageView orderView;
	/**
	 * Current checkout step: 1 when the screen opens, raised before each check in the orderView
	 * listener.
	 */
	private int count;

	private RelativeLayout slotRelative;
	private RelativeLayout finalrelative;

	private LinearLayout addresslinear;

	private ImageView tickoneView;
	private ImageView ticktwoview;
	private ImageView tickthreeview;
	private Button cartView;
	private TextView headertext;

	private LinearLayout slotLinear;

	AlertDialog alert;

	private Button paymentButton;

	private TextView priceText;

	/**
	 * Static, so all instances share these, and each onCreate overwrites them; both hold the same
	 * face.
	 */
	public static Typeface custom_fontone = null;
	public static Typeface custom_fonttwo = null;

	private Button editButton;

	/**
	 * Cart total read once from UserInfo in onCreate, shown on the summary and sent as the
	 * "amount" extra for online payment.
	 */
	private String totalPrice;

	private TextView deliverytimetext;

	/**
	 * Slots offered when the hour is 9 or earlier; index 0 is also the default written into
	 * deliverytimetext.
	 */
	String[] morningslotsarray = { "today morning", "today afternoon",
			"today evening", "tomorrow morning", "tomorrow afternoon",
			"tomorrow evening", "dayaftertomorrow morning",
			"dayaftertomorrow morning", "dayaftertomorrow afternoon",
			"dayaftertomorrow evening" };
	/**
	 * Slots for hours 10 and 11, starting at today afternoon.
	 */
	String[] afternoonslotsarray = { "today afternoon", "today evening",
			"tomorrow morning", "tomorrow afternoon", "tomorrow evening",
			"dayaftertomorrow morning", "dayaftertomorrow morning",
			"dayaftertomorrow afternoon", "dayaftertomorrow evening" };
	/**
	 * Slots from noon onward, starting at today evening.
	 */
	String[] eveningslotsarray = { "today evening", "tomorrow morning",
			"tomorrow afternoon", "tomorrow evening",
			"dayaftertomorrow morning", "dayaftertomorrow morning",
			"dayaftertomorrow afternoon", "dayaftertomorrow evening" };

	/**
	 * Filled from UserInfo in callorder just before the order request is built.
	 */
	String medicineids;
	String price;
	String quantity;
	String paymentmethod;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.medi_activity_delevery);

		headertext = (TextView) findViewById(R.id.headerText);
		headertext.setTypeface(new CustomTypeFace(this).PROXIMANOVA);

		paymentmethod = getIntent().getStringExtra("payment");
		totalPrice = new UserInfo(this).gettotalprice();

		// Starting at 1 makes the first tap on orderView move to step 2.
		count = 1;
		custom_fontone = new CustomTypeFace(this).PROXIMANOVA;
		custom_fonttwo = new CustomTypeFace(this).PROXIMANOVA;
		tickoneView = (ImageView) findViewById(R.id.tickoneView);
		ticktwoview = (ImageView) findViewById(R.id.ticktwoView);
		tickthreeview = (ImageView) findViewById(R.id.tickthreeView);

		backView = (ImageView) findViewById(R.id.menuView);

		paymentButton = (Button) findViewById(R.id.textimage);
		paymentButton.setTypeface(new CustomTypeFace(this).PROXIMANOVA);
		// The payment button opens the payment-type dialog straight away, without going through
		// the remaining steps.
		paymentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogue();
			}
		});

		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		cartView = (Button) findViewById(R.id.cartView);
		paymentButton.setTypeface(new CustomTypeFace(this).PROXIMANOVA,
				Typeface.BOLD);
		cartView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// CLEAR_TOP reuses a CartActivity already in the back stack and drops the
				// activities above it; finish also removes this screen.
				startActivity(new Intent(PlaceOrderActivity.this,
						CartActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();

			}
		});
		orderView = (ImageView) findViewById(R.id.orderView);
		orderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Worked path: taps move count from 1 to 2 (slot panel), then 3 (summary panel),
				// then 4 (payment dialog); later taps match no branch and do nothing.
				count = count + 1;

				if (count == 1) {
					orderView.setImageResource(R.drawable.continueone);

					// slotRelative, addresslinear and finalrelative are assigned further down in
					// onCreate; this works because a click can only arrive after onCreate has
					// returned.
					slotRelative.setVisibility(View.GONE);
					addresslinear.setVisibility(View.VISIBLE);
					finalrelative.setVisibility(View.GONE);

					tickoneView.setImageResource(R.drawable.circle_tick_hover);
					ticktwoview.setImageResource(R.drawable.circle_tick_normal);
					tickthreeview.setImageResource(R.drawable.circle_tick_normal);

				} else if (count == 2) {

					orderView.setImageResource(R.drawable.continueone);

					slotRelative.setVisibility(View.VISIBLE);
					addresslinear.setVisibility(View.GONE);
					finalrelative.setVisibility(View.GONE);

					tickoneView.setImageResource(R.drawable.circle_tick_normal);
					ticktwoview.setImageResource(R.drawable.circle_tick_hover);
					tickthreeview
							.setImageResource(R.drawable.circle_tick_normal);

				} else if (count == 3) {
					orderView.setImageResource(R.drawable.continueone);

					slotRelative.setVisibility(View.GONE);
					addresslinear.setVisibility(View.GONE);
					finalrelative.setVisibility(View.VISIBLE);

					tickoneView.setImageResource(R.drawable.circle_tick_normal);
					ticktwoview.setImageResource(R.drawable.circle_tick_normal);
					tickthreeview
							.setImageResource(R.drawable.circle_tick_hover);

				} else if (count == 4) {

					// Step 4 reaches the same dialog as paymentButton.
					dialogue();
				}

			}
		});
		addresslinear = (LinearLayout) findViewById(R.id.addressinfolinear);

		slotRelative = (RelativeLayout) findViewById(R.id.slotrelative);
		slotLinear = (LinearLayout) findViewById(R.id.slotlinear);

		slotLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap builds a new list dialog from the current hour.
				onCreateDialog().show();
			}
		});

		editButton = (Button) findViewById(R.id.editButton);
		editButton.setTypeface(new CustomTypeFace(this).PROXIMANOVA);
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PlaceOrderActivity.this,
						AddressActivity.class);
				// This screen is finished, so coming back later means a new instance that reads
				// the address extras again.
				startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();
			}
		});
		finalrelative = (RelativeLayout) findViewById(R.id.finalrelative);
		priceText = (TextView) findViewById(R.id.priceText);
		priceText.setTypeface(custom_fontone);
		TextView tv = (TextView) findViewById(R.id.addressText);
		tv.setTypeface(custom_fontone);

		tv = (TextView) findViewById(R.id.slotText);
		tv.setTypeface(custom_fontone);

		tv = (TextView) findViewById(R.id.orderText);
		tv.setTypeface(custom_fontone);

		tv = (TextView) findViewById(R.id.addressText);
		tv.setTypeface(custom_fontone);

		tv = (TextView) findViewById(R.id.totalText);
		tv.setTypeface(custom_fontone);

		tv = (TextView) findViewById(R.id.deliveryText);
		tv.setTypeface(custom_fontone);

		// A total of "480" shows as "480 .Rs"; a null total shows as "null .Rs".
		priceText.setText(totalPrice + " .Rs");

		deliverytimetext = (TextView) findViewById(R.id.deliverytimetext);
		deliverytimetext.setTypeface(new CustomTypeFace(this).PROXIMANOVA);
		// The default slot follows the local hour: at hour 8 it is "today morning", at 11 "today
		// afternoon", at 14 "today evening". onCreateDialog uses the same cutoffs, so the default
		// matches the first choice while the hour stays in the same band.
		Calendar time = Calendar.getInstance();
		int hour = time.get(Calendar.HOUR_OF_DAY);

		if (hour <= 9) {
			deliverytimetext.setText(morningslotsarray[0]);
		} else if (hour > 9 && hour < 12) {
			deliverytimetext.setText(afternoonslotsarray[0]);
		} else
			deliverytimetext.setText(eveningslotsarray[0]);

		nameText = (TextView) findViewById(R.id.nameText);
		nameText.setTypeface(new CustomTypeFace(this).PROXIMANOVA);
		// Defaults to "0", the first saved address, when no position extra was sent;
		// Integer.parseInt throws NumberFormatException if the extra is not a decimal integer.
		addressid = getIntent().hasExtra("addressposition") ? getIntent().getStringExtra("addressposition") : "0";
		// Each view reads the same index from a different static list in AddressActivity, so those
		// lists must be filled and kept in step before this screen starts.
		nameText.setText(AddressActivity.billingnameArray.get(Integer
				.parseInt(addressid)));

		lastnameText = (TextView) findViewById(R.id.lastnameText);
		lastnameText.setTypeface(new CustomTypeFace(this).PROXIMANOVA);
		lastnameText.setText(AddressActivity.billingemailArray.get(Integer
				.parseInt(addressid)));

		addresslineonetext = (TextView) findViewById(R.id.addressoneText);
		addresslineonetext.setTypeface(new CustomTypeFace(this).PROXIMANOVA);
		addresslineonetext.setText(AddressActivity.billingaddressArray
				.get(Integer.parseInt(addressid)));

		addresslineTwotext = (TextView) findViewById(R.id.addresstwoText);
		addresslineTwotext.setTypeface(new CustomTypeFace(this).PROXIMANOVA);
		addresslineTwotext.setText(AddressActivity.billingmobileArray
				.get(Integer.parseInt(addressid)));

		postalcodetext = (TextView) findViewById(R.id.postcodeText);
		postalcodetext.setTypeface(new CustomTypeFace(this).PROXIMANOVA);
		postalcodetext.setText(AddressActivity.shippingnameArray.get(Integer
				.parseInt(addressid)));

		cityText = (TextView) findViewById(R.id.cityText);
		cityText.setTypeface(new CustomTypeFace(this).PROXIMANOVA);
		cityText.setText(AddressActivity.shippingemailArray.get(Integer
				.parseInt(addressid)));

		statetext = (TextView) findViewById(R.id.stateText);
		statetext.setTypeface(new CustomTypeFace(this).PROXIMANOVA);
		statetext.setText(AddressActivity.shippingmobileArray.get(Integer
				.parseInt(addressid)));

		countrytext = (TextView) findViewById(R.id.countryText);
		countrytext.setTypeface(new CustomTypeFace(this).PROXIMANOVA);
		countrytext.setText(AddressActivity.shippingaddressArray.get(Integer
				.parseInt(addressid)));

	}
	/**
	 * Summary views filled once in onCreate from the AddressActivity lists.
	 */
	TextView nameText;
	 TextView lastnameText;
	 TextView addresslineonetext;
	 TextView addresslineTwotext;
	 TextView postalcodetext ;
	TextView cityText;
	 TextView statetext;
	 TextView countrytext ;

	/**
	 * Index into the AddressActivity lists, kept as the string that came from the intent.
	 */
	private String addressid;

	/**
	 * Item position decides the path: 0 is online payment and 1 is cash on delivery.
	 */
	void dialogue() {

		final CharSequence[] items = { "Online Payment", "Cash on delivery" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select Payment Type");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {

				// Online payment needs a connection before showing the payer form; without one the
				// user is sent to InternetActivity.
				if (item == 0) {
					if (isNetworkAvailable()) {
						startActivity(new Intent(PlaceOrderActivity.this,
								PaymentDetailsActivity.class).putExtra(
								"amount", totalPrice));
					} else {

						startActivity(new Intent(PlaceOrderActivity.this,
								InternetActivity.class));
					}
				} else {
					callorder("COD");
				}

				// alert is the field assigned below; the listener can read it because it only runs
				// after show().
				alert.dismiss();
			}
		});
		alert = builder.create();
		alert.show();

	}

	/**
	 * Hands the cart's medicine ids, prices and quantities stored in UserInfo, along with the user
	 * id and total, to a new OrderQuery. The paymentmethod parameter hides the field of the same
	 * name. Without a connection it opens InternetActivity and builds no query.
	 */
	public void callorder(String paymentmethod) {
		if (isNetworkAvailable()) {
			medicineids = new UserInfo(this).getmedicineid();
			price = new UserInfo(this).getpriceid();
			quantity = new UserInfo(this).getquantityid();
			Log.d("check", "inside add delete array " + medicineids + " ,"
					+ price + ", " + quantity);
			// The user id becomes a string by concatenation with ""; argument order is user id,
			// prices, total, medicine ids, quantities, payment method, and the instance is not
			// kept.
			new OrderQuery(this, new UserInfo(this).getUserId() + "", price,
					new UserInfo(this).gettotalprice(), medicineids, quantity,
					paymentmethod);

		} else {

			startActivity(new Intent(PlaceOrderActivity.this,
					InternetActivity.class));
		}
	}

	/**
	 * Builds the slot picker but does not show it; picking a slot only writes that slot's text
	 * into deliverytimetext.
	 */
	public Dialog onCreateDialog() {
		// AlertDialog are created with the help of AlertDialog.Builder class.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// To set whether Dialog box is cancellable or not. This method can be
		// called with false,
		// so that dialog box cannot be cancelled by presing back key.
		builder.setCancelable(true);

		Calendar time = Calendar.getInstance();
		int hour = time.get(Calendar.HOUR_OF_DAY);
		// Same hour bands as onCreate: up to 9, then 10 and 11, then noon onward.
		if (hour <= 9) {
			builder.setTitle("Select Time Slot").setItems(
					morningslotsarray, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							deliverytimetext.setText(morningslotsarray[which]);

						}
					});

		} else if (hour > 9 && hour < 12) {
			builder.setTitle("Select Time Slot").setItems(
					afternoonslotsarray, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							deliverytimetext
									.setText(afternoonslotsarray[which]);

						}
					});

		} else {
			builder.setTitle("Select Time Slot").setItems(
					eveningslotsarray, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							deliverytimetext.setText(eveningslotsarray[which]);
						}
					});

		}

		builder.create().getWindow().setLayout(200, 300);
		// Create the alert dialog box
		return builder.create();
	}

	/**
	 * True only when an active network exists and reports itself connected; no active network
	 * counts as offline.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, a cancel included, only shows the toast and sends no
		// order.
		if (resultCode == RESULT_OK) {
			callorder("online");
		}else{
			Toast.makeText(PlaceOrderActivity.this, "some error occured..try again later or choose cod", Toast.LENGTH_LONG).show();
		}
		
	}

}
