/*
 * Lists the user's saved addresses by handing the ListView and the action button to
 * GetAddressQuery once a connected network is found. The button either adds an address or moves on
 * to PlaceOrderActivity. Nine public static lists are created empty on each onCreate so that other
 * classes can reach the address data through this class. When a child screen started for a result
 * returns RESULT_OK, the query is built again to reload the list.
 */
package com.example.medicinework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevio.R;

import java.util.ArrayList;

import query.GetAddressQuery;

public class AddressActivity extends Activity
{
	/**
	 * These lists are static, so every instance shares them, and each new instance replaces them
	 * rather than clearing them.
	 */
	public static ArrayList<String>
	idArray, billingnameArray, billingaddressArray, billingmobileArray, billingemailArray, shippingnameArray, shippingaddressArray, shippingmobileArray, shippingemailArray;
	private TextView headerText;
	public static CustomTypeFace custom_fontone, custom_fonttwo;
	private Button newAddressView;
	private ImageView backView, cartView;
	private ListView addresslist;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medi_activity_address);

		headerText = (TextView) findViewById(R.id.headerText);
		custom_fontone = new CustomTypeFace(this);
		custom_fonttwo = new CustomTypeFace(this);
        headerText.setTypeface(custom_fontone.PROXIMANOVA);
				
		idArray = new ArrayList<String>();

		billingnameArray = new ArrayList<String>();
		billingaddressArray = new ArrayList<String>();
		billingmobileArray = new ArrayList<String>();
		billingemailArray = new ArrayList<String>();

		shippingnameArray = new ArrayList<String>();
		shippingaddressArray = new ArrayList<String>();
		shippingmobileArray = new ArrayList<String>();
		shippingemailArray = new ArrayList<String>();

		backView = (ImageView) findViewById(R.id.menuView);
		backView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				finish();
			}
		});
		
		cartView = (ImageView) findViewById(R.id.cartView);
        cartView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(AddressActivity.this, CartActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});

		newAddressView = (Button) findViewById(R.id.submitView);
        newAddressView.setTypeface(custom_fontone.PROXIMANOVA);
        // The tag selects the click action. This class only ever sets 0, but the button is also
        // passed to GetAddressQuery.
        newAddressView.setTag(0);
		newAddressView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The tag must be an Integer; a null or other type would fail the cast or the
				// unboxing. For 0 it opens AddAddressActivity with request code 33; any other
				// value finishes this screen and opens PlaceOrderActivity.
				int id = (Integer)view.getTag();
				if(id == 0)
				{
					startActivityForResult(new Intent(AddressActivity.this, AddAddressActivity.class), 33);
				}
				else
				{
					finish();
					startActivity(new Intent(AddressActivity.this, PlaceOrderActivity.class));
				}
			}
		});

		addresslist = (ListView) findViewById(R.id.addresslist);
		
		// Any exception from the network check or from building the query is caught and dropped,
		// leaving the list as it was.
		try
		{
			if(isNetworkAvailable())
			{
				@SuppressWarnings("unused")
				GetAddressQuery getaddress = new GetAddressQuery(AddressActivity.this, addresslist, newAddressView);
			}
			else
			{
				startActivity(new Intent(this, InternetActivity.class));
			}
		}
		catch(Exception e){}
	}

	private boolean isNetworkAvailable()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Method to listen callback from an intent for which you used
	 * startActivityForResult
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 22 and 33 both reload the list on RESULT_OK. Code 33 is the one used by
		// the add button here; other codes or cancelled results change nothing.
		switch (requestCode)
		{
		case 22:
			if (resultCode == RESULT_OK)
			{
				try
				{
					@SuppressWarnings("unused")
					GetAddressQuery getaddress = new GetAddressQuery(AddressActivity.this, addresslist, newAddressView);			
				}
				catch(Exception e){}
			}
			break;
		case 33:
			if (resultCode == RESULT_OK) 
			{
				try
				{
					@SuppressWarnings("unused")
					GetAddressQuery getaddress = new GetAddressQuery(AddressActivity.this, addresslist, newAddressView);
				}
				catch(Exception e){}
			}
			break;

		default:
			break;
		}
	}
}
