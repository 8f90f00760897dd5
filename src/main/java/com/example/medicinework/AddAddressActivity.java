/*
 * Collects a new address from eight text fields and sends it by constructing an AddAddressQuery
 * with the signed-in user's id, but only when the device has a connected network; without one it
 * opens InternetActivity instead. The back icon closes the form, and the cart icon brings
 * CartActivity to the top of the stack. Field values are copied into the string fields only at
 * submit time, so they always hold the text from the latest tap.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmevio.R;

import query.AddAddressQuery;

import util.UserInfo;

public class AddAddressActivity extends Activity
{
	private TextView headerText;
	/**
	 * The edit views are looked up after the submit listener is attached. This works because the
	 * listener runs only on a later click, after onCreate has assigned every one of them.
	 */
	private EditText nameEdit, addressEdit, addresslineTwoEdit, postcodeEdit, cityEdit, stateEdit, countryEdit, lastnameEdit;
	private String name, address, addresslineTwo, postcode, city, state, country, lastname;
	private CustomTypeFace typeFace;
	private ImageView backView, cartView, newAddressView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medi_activity_editaddress);
		
		headerText = (TextView) findViewById(R.id.headerText);
		typeFace = new CustomTypeFace(this);
        headerText.setTypeface(typeFace.PROXIMANOVA);
        
        backView = (ImageView) findViewById(R.id.menuView);
        backView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				finish();
			}
		});
        
        TextView headertext = (TextView) findViewById(R.id.headerText);
        headertext.setText("Add Address");
        
        cartView = (ImageView) findViewById(R.id.cartView);
        cartView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// FLAG_ACTIVITY_CLEAR_TOP reuses an existing CartActivity in the back stack and
				// closes the screens above it; finish then drops this form as well.
				Intent intent = new Intent(AddAddressActivity.this, CartActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
        
        newAddressView = (ImageView) findViewById(R.id.submitView);
        newAddressView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				name = nameEdit.getText().toString();
				lastname = lastnameEdit.getText().toString();
                address = addressEdit.getText().toString();
                addresslineTwo = addresslineTwoEdit.getText().toString();
                postcode = postcodeEdit.getText().toString();
                city = cityEdit.getText().toString();
                state = stateEdit.getText().toString();
                country = countryEdit.getText().toString();
                
                // Text is read before the network check, so the strings are refreshed even when
                // the request is not sent.
                if(isNetworkAvailable())
        		{
        			// The query is created only for its side effect. The argument order puts
        			// country before state, unlike the form's field order, so keep it in step with
        			// the constructor when editing.
        			@SuppressWarnings("unused")
					AddAddressQuery addaddress = new AddAddressQuery(AddAddressActivity.this, String.valueOf(new UserInfo(AddAddressActivity.this).getUserId()), name, lastname, address, addresslineTwo, postcode, city, country, state);
        		}
        		else
        		{
        			startActivity(new Intent(AddAddressActivity.this, InternetActivity.class));
        		}
			}
		});
        
		nameEdit = (EditText)findViewById(R.id.nameEdit);
		nameEdit.setTypeface(typeFace.PROXIMANOVA);
		
		lastnameEdit = (EditText)findViewById(R.id.lastnameEdit);
		lastnameEdit.setTypeface(typeFace.PROXIMANOVA);
		
		addressEdit = (EditText)findViewById(R.id.addressEdit);
		addressEdit.setTypeface(typeFace.PROXIMANOVA);
		
		addresslineTwoEdit = (EditText)findViewById(R.id.addresstwoEdit);
		addresslineTwoEdit.setTypeface(typeFace.PROXIMANOVA);
		
		postcodeEdit = (EditText)findViewById(R.id.postcodeEdit);
		postcodeEdit.setTypeface(typeFace.PROXIMANOVA);
		
		cityEdit = (EditText)findViewById(R.id.cityEdit);
		cityEdit.setTypeface(typeFace.PROXIMANOVA);
		
		stateEdit = (EditText)findViewById(R.id.stateEdit);
		stateEdit.setTypeface(typeFace.PROXIMANOVA);
		
		countryEdit = (EditText)findViewById(R.id.countryEdit);
		countryEdit.setTypeface(typeFace.PROXIMANOVA);
	}
	
	/**
	 * True only when an active network exists and reports connected; getActiveNetworkInfo returns
	 * null when there is no default network, which yields false.
	 */
	private boolean isNetworkAvailable()
    {
    	ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
