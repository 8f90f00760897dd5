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

/**
 * Lets a logged-in user change their password through ChangePasswordQuery.
 */
public class ChangePasswordActivity extends Activity {

	
	private Button loginView;
	private EditText usernameText;
	private EditText passwordText;
	private EditText mailidText;
	private TextView headertext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medi_activity_changepassword);
		headertext = (TextView) findViewById(R.id.headerText);
		headertext.setTypeface(new CustomTypeFace(this).PROXIMANOVA);
		usernameText = (EditText) findViewById(R.id.prepasswordEdit);
		usernameText.setTypeface(new CustomTypeFace(this).PROXIMANOVA);
		passwordText = (EditText) findViewById(R.id.newpasswordEdit);
		passwordText.setTypeface(new CustomTypeFace(this).PROXIMANOVA);
		mailidText = (EditText) findViewById(R.id.confpassEdit);
		mailidText.setTypeface(new CustomTypeFace(this).PROXIMANOVA);
		loginView=(Button)findViewById(R.id.registerView);
		loginView.setTypeface(new CustomTypeFace(this).PROXIMANOVA);
		loginView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order: a positive user id, then all three fields filled, then
				// the new and confirmation entries equal by exact, case-sensitive comparison. Only
				// the user id, the prepasswordEdit text and the new password are passed on; the
				// confirmation is not sent.
				if (new UserInfo(ChangePasswordActivity.this).getUserId() > 0){
				if(!usernameText.getText().toString().equals("")&&!passwordText.getText().toString().equals("")&&!mailidText.getText().toString().equals("")){
				if(passwordText.getText().toString().equals(mailidText.getText().toString())){
				new ChangePasswordQuery(ChangePasswordActivity.this,String.valueOf(new UserInfo(ChangePasswordActivity.this).getUserId()),usernameText.getText().toString(),passwordText.getText().toString());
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
