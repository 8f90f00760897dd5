/*
 * Logs a user in with email and password. If UserInfo already holds a positive user id, the screen
 * goes straight to MainActivity. Otherwise the login image checks that both fields are filled and
 * a network is connected, then login() posts the credentials with the device token through Ion. On
 * success it stores the returned profile in UserInfo and opens UploadPrescriptionActivity. The
 * register text opens OtpRegistration and closes this screen.
 */
package com.example.medicinework;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevio.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import org.json.JSONException;
import org.json.JSONObject;

import query.Constant;

import signup.OtpRegistration;

import util.UserInfo;

public class LoginActivity  extends Activity   {
	
	private EditText usernameText, passwordText;
	private ImageView loginView;
	private TextView regsiterText;
	CustomTypeFace typeface;
	private UserInfo user;
	private TextView headerText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medi_activity_login);
		typeface=new CustomTypeFace(this);
		usernameText =  (EditText) findViewById(R.id.nameEdit);
		headerText = (TextView)findViewById(R.id.headerText);
		headerText.setTypeface(typeface.PROXIMANOVA);
		usernameText.setTypeface(typeface.PROXIMANOVA);
		passwordText =  (EditText) findViewById(R.id.passEdit);
		passwordText.setTypeface(typeface.PROXIMANOVA);
		loginView = (ImageView) findViewById(R.id.loginView);
		// A stored id above 0 marks a logged-in user. The listeners below are still attached,
		// because finish() does not stop the rest of onCreate from running.
		if(new UserInfo(this).getUserId() > 0)
		{
			startActivity(new Intent(this, MainActivity.class));
			finish();
		}
		
		loginView.setOnClickListener(new View.OnClickListener(){
   		 @Override
   		 public void onClick(View v) {
   			
   			// Each field needs at least one character; a field holding only spaces passes this
   			// check.
   			if(usernameText.getText().toString().length() > 0 && passwordText.getText().toString().length() > 0)
			{
				if(isNetworkAvailable())
		        {
				     
					// This catch covers errors thrown while building and sending the request;
					// problems with the response arrive later in the callback.
					try {
						login(v,1);
					}  catch (Exception e) {
						Toast.makeText(LoginActivity.this, "some error occurred", Toast.LENGTH_SHORT).show();
					}
		         }
				 else
				 {
					  startActivity(new Intent(LoginActivity.this, InternetActivity.class));
				 }
			}
			else
				Toast.makeText(LoginActivity.this, "please enter details first", Toast.LENGTH_SHORT).show();
   		 }
		});
		
		regsiterText = (TextView) findViewById(R.id.sinuptext);
		regsiterText.setTypeface(typeface.PROXIMANOVA);
		regsiterText.setOnClickListener(new View.OnClickListener(){
   		 @Override
   		 public void onClick(View v) {
   			 startActivity(new Intent(LoginActivity.this, OtpRegistration.class));
   			 finish();
   		 }
		});
		
	}
	
	 private boolean isNetworkAvailable() {
	        ConnectivityManager connectivityManager 
	              = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	    }

	/**
	 * The role argument only appears in the log; the request always sends role_id=1.
	 */
	void login(final View v, int role) {
		Log.d("aj", "login().." + role );
		user = new UserInfo(this);
		final ProgressDialog dialog=new ProgressDialog(this);
		dialog.setMessage("wait while login");
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Sets the dialog width to a quarter of the screen width; for example, a 1080-pixel screen
		// gives 270.
		dialog.getWindow().getAttributes().width=getResources().getDisplayMetrics().widthPixels/4;
		// The dialog cannot be dismissed by the user, so it stays up until the callback cancels
		// it.
		dialog.setCancelable(false);
		dialog.show();
		Builders.Any.B ion = Ion.with(this).load(Constant.baseUrl+"rest_users/login?role_id="+1
				+"&device_type=android&device_id="+user.getDeviceToken());
		ion.setBodyParameter("email", usernameText.getText().toString());
		ion.setBodyParameter("password", passwordText.getText().toString());
		Log.e("device_id--", user.getDeviceToken());
		// The callback runs once the request finishes or after 20 seconds, with either an
		// exception or the response body as a string.
		ion.setTimeout(20*1000).asString()
				.setCallback(new FutureCallback<String>() {
					@Override
					public void onCompleted(Exception e, String result) {
						// The dialog is closed before any parsing, so it goes away on success and
						// on failure alike.
						dialog.cancel();
						v.setClickable(true);
						try {
							Log.e("@@@@@@@@@@@@", "" + result);
							Log.e("aj", "" + result);
							// The body must be JSON with a "response" object; a body without one
							// throws JSONException, which is only printed, so the user sees no
							// message.
							JSONObject mainObject = new JSONObject(result).getJSONObject("response");
							if (e == null) {
								// An "error" of false means success. getInt and getString throw on
								// a missing key, so a partial result stops the stores partway, and
								// the values saved before that key stay in UserInfo.
								if (mainObject.getBoolean("error") == false) {
							        JSONObject rsObject = mainObject.getJSONObject("result");
									user.setUserId(rsObject.getInt("id"));
									user.setRoleId(rsObject.getInt("role_id"));
									user.setPatientId(rsObject.getInt("patient_id"));
									user.setFirstName(rsObject.getString("first_name"));
									user.setLastName(rsObject.getString("last_name"));
									user.setEmailId(rsObject.getString("email"));
									user.setPhone(rsObject.getString("mobile"));
									user.setProfilePic(rsObject.getString("profile_pic"));
									startActivity(new Intent(LoginActivity.this, UploadPrescriptionActivity.class));
									finish();
								} else
									Toast.makeText(LoginActivity.this, mainObject.getString("message"), Toast.LENGTH_SHORT).show();
								
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						} catch (Exception e2){
							Toast.makeText(LoginActivity.this, "some error occurred", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

}
