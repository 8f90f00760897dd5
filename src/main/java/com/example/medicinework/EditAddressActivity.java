/*
 * Shows an address form prefilled from the static lists held by AddressActivity, at the index
 * passed in the "position" extra, and sends the edited values to an EditAddressQuery when the
 * submit image is tapped. The back image closes the screen, and the cart image opens CartActivity
 * and then closes this one. Before a request is sent, a connectivity check runs; with no connected
 * network, InternetActivity opens instead and nothing is sent. The submit listener reads EditText
 * fields that are only assigned further down in onCreate, which works because a click can only
 * arrive after onCreate has returned.
 */
package com.example.medicinework;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmevio.R;

import query.EditAddressQuery;

import util.UserInfo;

public class EditAddressActivity extends Activity {
	private ImageView backView, cartView, newAddressView;
    private EditText nameEdit, lastnameEdit, addressEdit, addresslineTwoEdit, postcodeEdit, cityEdit, stateEdit, countryEdit;
    private int addressid;
    private String name, lastname, address,  addresslineTwo, postcode, city, state, country;
    private TextView headerText;
    private CustomTypeFace typeFace;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.medi_activity_editaddress);

        headerText = (TextView) findViewById(R.id.headerText);
        typeFace = new CustomTypeFace(this);
        headerText.setTypeface(typeFace.PROXIMANOVA);
        
        // The "position" extra picks the row in each AddressActivity list and defaults to 0, which
        // is the first stored address; an index past the end of any list throws when the fields
        // are filled below.
        addressid = getIntent().getIntExtra("position", 0);
        backView = (ImageView) findViewById(R.id.menuView);
        backView.setOnClickListener(new View.OnClickListener(){
   		 @Override
			public void onClick(View v) {
   			 finish();
			}
       	});
        
        cartView = (ImageView) findViewById(R.id.cartView);
        cartView.setOnClickListener(new View.OnClickListener(){
   		 @Override
   		 public void onClick(View v) {
   			 startActivity(new Intent(EditAddressActivity.this, CartActivity.class));
   			 finish();
   		 }
		});
        
        newAddressView = (ImageView) findViewById(R.id.submitView);
        newAddressView.setOnClickListener(new View.OnClickListener(){
   		 @Override
   		 public void onClick(View v) {
   			 // Values are copied from the fields at click time, so each submit sends what is on
   			 // screen at that moment, not what was loaded.
   			 name = nameEdit.getText().toString();
   			 lastname = lastnameEdit.getText().toString();
   			 address = addressEdit.getText().toString();
   			 addresslineTwo = addresslineTwoEdit.getText().toString();
   			 postcode = postcodeEdit.getText().toString();
   			 city = cityEdit.getText().toString();
   			 country = countryEdit.getText().toString();
   			 state = stateEdit.getText().toString();
   			 
   			// The user id from UserInfo is passed as text, and the argument order puts country
   			// before state.
   			if(isNetworkAvailable())
				new EditAddressQuery(EditAddressActivity.this, new UserInfo(EditAddressActivity.this).getUserId()+"", name, lastname, address, addresslineTwo, postcode, city, country, state);
   			else
   				startActivity(new Intent(EditAddressActivity.this, InternetActivity.class));
   		 }
		});
        
        // Each field takes the entry at addressid from the AddressActivity list named beside it,
        // so every one of those lists must be filled and hold at least addressid + 1 entries
        // before this screen opens.
        nameEdit = (EditText)findViewById(R.id.nameEdit);
        nameEdit.setText(AddressActivity.billingnameArray.get(addressid));
        lastnameEdit = (EditText)findViewById(R.id.lastnameEdit);
        lastnameEdit.setText(AddressActivity.billingemailArray.get(addressid));
        addressEdit = (EditText)findViewById(R.id.addressEdit);
        addressEdit.setText(AddressActivity.billingaddressArray.get(addressid));
        addresslineTwoEdit = (EditText)findViewById(R.id.addresstwoEdit);
        addresslineTwoEdit.setText(AddressActivity.billingmobileArray.get(addressid));
        postcodeEdit = (EditText)findViewById(R.id.postcodeEdit);
        postcodeEdit.setText(AddressActivity.shippingnameArray.get(addressid));
        cityEdit = (EditText)findViewById(R.id.cityEdit);
        cityEdit.setText(AddressActivity.shippingemailArray.get(addressid));
        countryEdit = (EditText)findViewById(R.id.countryEdit);
        countryEdit.setText(AddressActivity.shippingaddressArray.get(addressid));
        stateEdit = (EditText)findViewById(R.id.stateEdit);
        stateEdit.setText(AddressActivity.shippingmobileArray.get(addressid));

        nameEdit.setTypeface(typeFace.PROXIMANOVA);
        lastnameEdit.setTypeface(typeFace.PROXIMANOVA);
        addressEdit.setTypeface(typeFace.PROXIMANOVA);
        addresslineTwoEdit.setTypeface(typeFace.PROXIMANOVA);
        postcodeEdit.setTypeface(typeFace.PROXIMANOVA);
        cityEdit.setTypeface(typeFace.PROXIMANOVA);
        stateEdit.setTypeface(typeFace.PROXIMANOVA);
        countryEdit.setTypeface(typeFace.PROXIMANOVA);
    }
    
    /**
     * Returns true only when an active network exists and reports itself connected; a null active
     * network counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager 
              = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
