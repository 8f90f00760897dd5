/*
 * Shows one order's id, total and date, taken from the "id", "total" and "date" string extras, and
 * loads the order's items into a list through GetOrderDetailsQuery keyed by that id. When no
 * network is connected, InternetActivity opens instead and the item list stays empty, because the
 * load is tried only once in onCreate. The back image closes the screen.
 */
package com.example.medicinework;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevio.R;

import query.GetOrderDetailsQuery;

public class OrderDetailsActivity extends Activity{
	private TextView idText, pricetext, deliveryText, headertext;
	private ImageView backView;
	private String order_id, total, date;
	private ListView mlist;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medi_activity_order_detail);
		backView = (ImageView) findViewById(R.id.menuView);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headertext = (TextView) findViewById(R.id.headerText);
		headertext.setTypeface(new CustomTypeFace(this).PROXIMANOVA);
		((TextView)findViewById(R.id.rupeetext)).setTypeface(new CustomTypeFace(this).PROXIMANOVA);
		((TextView)findViewById(R.id.datetext)).setTypeface(new CustomTypeFace(this).PROXIMANOVA);
		((TextView)findViewById(R.id.idtext)).setTypeface(new CustomTypeFace(this).PROXIMANOVA);
		// A missing extra gives null here. The matching TextView then shows empty text, and a null
		// id is passed on to the details query.
		order_id = getIntent().getStringExtra("id");
		date = getIntent().getStringExtra("date");
		total = getIntent().getStringExtra("total");
		// Each view gets its own CustomTypeFace instance, and all of them apply the same
		// PROXIMANOVA face.
		idText = (TextView) findViewById(R.id.orderidtext);
		idText.setTypeface(new CustomTypeFace(this).PROXIMANOVA);
		idText.setText(order_id);
		pricetext = (TextView) findViewById(R.id.priceText);
		pricetext.setTypeface(new CustomTypeFace(this).PROXIMANOVA);
		pricetext.setText(total);
		deliveryText = (TextView) findViewById(R.id.deliverydatetext);
		deliveryText.setTypeface(new CustomTypeFace(this).PROXIMANOVA);
		deliveryText.setText(date);
		mlist = (ListView) findViewById(R.id.itemlist);
		// The items are requested with the order id from the intent, and the query fills mlist.
		if(isNetworkAvailable())
			new GetOrderDetailsQuery(this, order_id, mlist);
		else
			startActivity(new Intent(OrderDetailsActivity.this, InternetActivity.class));
	}

	/**
	 * Returns true only when an active network exists and reports itself connected.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
