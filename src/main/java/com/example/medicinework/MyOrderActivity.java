/*
 * Lists the current user's orders. On creation, if a network is connected, a GetOrderQuery is
 * started with the user id as text and the list view to fill; otherwise InternetActivity opens.
 * Orders load only once per creation, so coming back from the offline screen does not retry the
 * load. The back image closes the screen.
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

import query.GetOrderQuery;

import util.UserInfo;

public class MyOrderActivity extends Activity {
	private ImageView backView;
	private TextView headertext;
	private ListView itemlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medi_activity_myorders);
		headertext = (TextView) findViewById(R.id.headerText);
		headertext.setTypeface(new CustomTypeFace(this).PROXIMANOVA);
		backView = (ImageView) findViewById(R.id.menuView);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		itemlist = (ListView) findViewById(R.id.itemlist);
		// Whether the list is filled depends on the network state at this moment only; nothing
		// here checks it again later.
		if(isNetworkAvailable())
			new GetOrderQuery(this, new UserInfo(this).getUserId()+"", itemlist);
		else
			startActivity(new Intent(MyOrderActivity.this, InternetActivity.class));
	}

	/**
	 * Treats a null active network, or one not connected, as offline.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
