/*
 * Signs up a new account from the name, password, email and mobile the user enters. The register
 * icon checks that every field is non-empty and that a network is up, then hands the values to
 * RegisterQuery. A missing field shows a toast, and no connection sends the user to
 * InternetActivity. The sign-in text switches to LoginActivity and closes this screen.
 */
package com.example.medicinework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevio.R;

import query.RegisterQuery;

public class RegisterActivity extends Activity {

	private ImageView registerView;
	private EditText usernameText;
	private EditText passwordText;
	private EditText headerText;
	CustomTypeFace typeface;
	private EditText mailidText;
	private EditText numberEdit;
	private TextView regsiterText;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medi_activity_register);
		typeface = new CustomTypeFace(this);
		
		usernameText = (EditText) findViewById(R.id.nameEdit);
		// The header is cast to EditText, so the layout's headerText view must be an EditText or a
		// subclass, or onCreate fails with a ClassCastException.
		headerText=(EditText) findViewById(R.id.headerText);
		headerText.setTypeface(typeface.PROXIMANOVA);
		usernameText.setTypeface(typeface.PROXIMANOVA);
		passwordText = (EditText) findViewById(R.id.passEdit);
	
		passwordText.setTypeface(typeface.PROXIMANOVA);
		mailidText = (EditText) findViewById(R.id.emailEdit);
		mailidText.setTypeface(typeface.PROXIMANOVA);
		numberEdit = (EditText) findViewById(R.id.mobileEdit);
		numberEdit.setTypeface(typeface.PROXIMANOVA);
		registerView = (ImageView) findViewById(R.id.registerView);
		registerView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// Only emptiness is checked, so a lone space passes, and no email or number format
				// is tested here.
				if( usernameText.getText().toString().length()>0 && passwordText.getText().toString().length()>0 && mailidText.getText().toString().length()>0 && numberEdit.getText().toString().length()>0){
					if (isNetworkAvailable() ) {
						// Argument order is name, email, password, mobile, which differs from the
						// order the fields are declared in; the instance is not kept.
						new RegisterQuery(RegisterActivity.this,usernameText.getText().toString(),mailidText.getText().toString(),passwordText.getText().toString(),numberEdit.getText().toString());

					
					} else {
						
						startActivity(new Intent(RegisterActivity.this,
								InternetActivity.class));
					}

				}else
					Toast.makeText(RegisterActivity.this, "please enter details first", Toast.LENGTH_SHORT).show();
				
				
				
			}
		});
		
		
		
		regsiterText = (TextView) findViewById(R.id.sinuptext);
		regsiterText.setTypeface(typeface.PROXIMANOVA);
		regsiterText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RegisterActivity.this,LoginActivity.class));
				// Finishing here means Back from LoginActivity does not return to this form.
				finish();
				
				
				
			}
		});
	}
	
	/**
	 * Offline when there is no active network or the active one is not connected.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
}
