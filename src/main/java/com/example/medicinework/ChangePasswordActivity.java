/*
 * Lets a logged-in user change their password by passing the old and new values to
 * ChangePasswordQuery. The button handler checks, in order, that a user id is stored, that all
 * three fields are filled and that the new and confirm fields match. It shows a toast for the
 * first check that fails, and the query is constructed only when all three pass.
 */
package com.example.medicinework;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevio.R;

import query.ChangePasswordQuery;

import util.UserInfo;

public class ChangePasswordActivity extends Activity {

	
	private Button changeButton;
	private EditText oldPasswordText;
	private EditText newPasswordText;
	private EditText confirmPasswordText;
	private TextView headertext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medi_activity_changepassword);
		headertext = (TextView) findViewById(R.id.headerText);
		headertext.setTypeface(new CustomTypeFace(this).PROXIMANOVA);
		oldPasswordText = (EditText) findViewById(R.id.prepasswordEdit);
		oldPasswordText.setTypeface(new CustomTypeFace(this).PROXIMANOVA);
		newPasswordText = (EditText) findViewById(R.id.newpasswordEdit);
		newPasswordText.setTypeface(new CustomTypeFace(this).PROXIMANOVA);
		confirmPasswordText = (EditText) findViewById(R.id.confpassEdit);
		confirmPasswordText.setTypeface(new CustomTypeFace(this).PROXIMANOVA);
		changeButton=(Button)findViewById(R.id.registerView);
		changeButton.setTypeface(new CustomTypeFace(this).PROXIMANOVA);
		changeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A user id above zero counts as logged in; zero or less stops here.
				if (new UserInfo(ChangePasswordActivity.this).getUserId() > 0){
				// Only empty strings are rejected; input made only of spaces passes.
				if(!oldPasswordText.getText().toString().equals("")&&!newPasswordText.getText().toString().equals("")&&!confirmPasswordText.getText().toString().equals("")){
				if(newPasswordText.getText().toString().equals(confirmPasswordText.getText().toString())){
				// The user id is sent as a decimal string; the confirm field is used only for the
				// match check.
				new ChangePasswordQuery(ChangePasswordActivity.this,String.valueOf(new UserInfo(ChangePasswordActivity.this).getUserId()),oldPasswordText.getText().toString(),newPasswordText.getText().toString());
			}
			else{
				Toast.makeText(ChangePasswordActivity.this, "pasword didnot matched", Toast.LENGTH_SHORT).show();
			}
			}
			else{
				Toast.makeText(ChangePasswordActivity.this, "enter all details please", Toast.LENGTH_SHORT).show();

			}
			}
			else{
				Toast.makeText(ChangePasswordActivity.this,
						"please login or registered first", Toast.LENGTH_SHORT)
						.show();
			}
			}
		});
	}

	
}
