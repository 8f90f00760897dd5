/*
 * Collects the payer's first name, last name, email and phone before an online payment, prefilling
 * each field from the stored UserInfo profile. The amount arrives as the "amount" extra, is shown
 * on screen and is forwarded unchanged. When all four fields are non-empty, the button starts
 * PaymentActivity with the amount and the four values as extras, then closes this screen.
 */
package com.example.medicinework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevio.R;

import util.UserInfo;

public class PaymentDetailsActivity extends Activity {

	private EditText firstnameText;
	private EditText lastnameText;
	CustomTypeFace typeface;
	private EditText mailidText;
	private EditText numberEdit;
	private Button loginView;
	/**
	 * Amount string from the launching intent, kept so the click listener can pass it on.
	 */
	private String amount;
	
	private TextView headerText; 
	private TextView amountText; 
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medi_activity_paymentform);
		
		typeface = new CustomTypeFace(this);
		
		amount=getIntent().getStringExtra("amount");
		amountText=(TextView)findViewById(R.id.amounttext);
		Log.d("check","amout is "+amount);
		// String concatenation turns a missing extra into the text "null .Rs"; an amount of "250"
		// shows as "250 .Rs".
		amountText.setText(amount+" .Rs");
		amountText.setTypeface(typeface.PROXIMANOVA); 
		
		headerText=(TextView)findViewById(R.id.headerText);
		headerText.setTypeface(typeface.PROXIMANOVA);
		
		
		
		firstnameText = (EditText) findViewById(R.id.firstnameEdit);
	
		firstnameText.setTypeface(typeface.PROXIMANOVA);
		// Each UserInfo call makes a new instance and reads one stored profile value into the
		// form, which the user may then edit.
		firstnameText.setText(new UserInfo(this).getFirstName());
	
		lastnameText = (EditText) findViewById(R.id.lastnameEdit);
		lastnameText.setText(new UserInfo(this).getLastName());
		lastnameText.setTypeface(typeface.PROXIMANOVA);
		
		mailidText = (EditText) findViewById(R.id.mailEdit);
		mailidText.setTypeface(typeface.PROXIMANOVA);
		mailidText.setText(new UserInfo(this).getEmail());
	
		numberEdit = (EditText) findViewById(R.id.mobileEdit);
		numberEdit.setTypeface(typeface.PROXIMANOVA);
		numberEdit.setText(new UserInfo(this).getPhone());
		
		loginView = (Button) findViewById(R.id.registerView);
		loginView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				// Only emptiness is checked, so a field holding just a space passes; if any field
				// is empty the user stays here and sees a toast.
				if(  firstnameText.getText().toString().length()>0 && lastnameText.getText().toString().length()>0 && mailidText.getText().toString().length()>0 && numberEdit.getText().toString().length()>0){
					Intent intent= new Intent(PaymentDetailsActivity.this,PaymentActivity.class);
					intent.putExtra("amount",amount);
					intent.putExtra("first",firstnameText.getText().toString());
					intent.putExtra("last",lastnameText.getText().toString());
					intent.putExtra("mail",mailidText.getText().toString());
					intent.putExtra("number",numberEdit.getText().toString());
					startActivity(intent);
					// Finishing here means Back from PaymentActivity does not return to this form.
					finish();
					
				}else
					Toast.makeText(PaymentDetailsActivity.this, "please enter details first", Toast.LENGTH_SHORT).show();
				
				
				
			}
		});
		
		
	}
}
