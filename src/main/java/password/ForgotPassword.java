/*
 * Shows a screen where the user types an email address and asks the server to send a password
 * reset for it. onCreate builds screen-dependent font sizes and the typeface helper, then setGUI
 * styles the views and wires the button to onClick. onClick checks that the field is non-empty,
 * that it matches the platform email pattern and that a network is available. Only then does it
 * hide the keyboard, disable the button and call forgotPassword. forgotPassword posts the address
 * and shows the server's reply in a dialog, re-enabling the button when the request completes.
 */
package password;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevio.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import dialog.ShowDialog;

import entity.Connectivity;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends Activity  implements View.OnClickListener{
	/**
	 * The input field is read both when validating in onClick and when building the request body
	 * in forgotPassword, so the posted value is whatever the field holds when the request starts.
	 */
	EditText email;
	String firstName = "", lastName = "", usrEmail = "", id = "";
	FontSizes sizes;
	CustomTypeFace typeFace;

	/**
	 * Called When Activity Creates first time
	 **/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		// FontSizes is derived from the display metrics here, so it must exist before setGUI,
		// which reads every size and padding from it.
		sizes = new FontSizes(getResources().getDisplayMetrics());
		typeFace = new CustomTypeFace(ForgotPassword.this);
		setGUI();
	}

	/** this will set GUI for screen **/
	void setGUI() {
		LinearLayout loginLay = (LinearLayout) findViewById(R.id.loginLay), loginLay1 = (LinearLayout) findViewById(R.id.loginLay1), emailLay = (LinearLayout) findViewById(R.id.emailLay);
		ImageView menu = (ImageView) findViewById(R.id.menuTest), logo = (ImageView) findViewById(R.id.logoTest);
		menu.setVisibility(View.GONE);
		ImageView header = (ImageView) findViewById(R.id.headerTest);
		TextView frgtpwd = (TextView) findViewById(R.id.frgtpwd), emailHint = (TextView) findViewById(R.id.emailHint), btnLogin = (TextView) findViewById(R.id.btn_login);
		email = (EditText) findViewById(R.id.email);
		
		frgtpwd.setTypeface(CustomTypeFace.ARIAL);
		emailHint.setTypeface(CustomTypeFace.ARIAL);
		btnLogin.setTypeface(CustomTypeFace.ARIAL);
		email.setTypeface(CustomTypeFace.ARIAL);

		frgtpwd.setTextSize(sizes.getMediumFontSize());
		emailHint.setTextSize(sizes.getSmallFontSize());
		btnLogin.setTextSize(sizes.getSmallFontSize());
		email.setTextSize(sizes.getSmallFontSize());

		logo.setPadding(sizes.getPadding(), 0, 0, 0);
		header.setPadding(sizes.getMediumPadding(), sizes.getPadding(), sizes.getMediumPadding(), sizes.getPadding());
		frgtpwd.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		btnLogin.setPadding(sizes.getPadding() * 2, sizes.getMediumPadding(), sizes.getPadding() * 2, sizes.getMediumPadding());
		email.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());

		// The casts to LinearLayout.LayoutParams assume these views sit directly inside
		// LinearLayouts in the layout; margins are changed on the existing params object in place.
		LinearLayout.LayoutParams btnLoginParam = (LinearLayout.LayoutParams) btnLogin.getLayoutParams();
		btnLoginParam.setMargins(0, sizes.getMediumPadding(), 0, sizes.getPadding());
		loginLay1.setPadding(sizes.getPadding(), sizes.getMediumPadding(), sizes.getPadding(), sizes.getMediumPadding());
		LinearLayout.LayoutParams loginLayParam = (LinearLayout.LayoutParams) loginLay.getLayoutParams();
		loginLayParam.setMargins(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getPadding());
		LinearLayout.LayoutParams emailLayParam = (LinearLayout.LayoutParams) emailLay.getLayoutParams();
		emailLayParam.setMargins(0, sizes.getPadding(), 0, sizes.getPadding());
		btnLogin.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.btn_login:
			// An empty field and a malformed address show the same validemail dialog; the network
			// check comes last, so an offline user with a bad address sees the email error first.
			if(email.length()>0)
			{
				if (Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()) {
					if (new Connectivity(this).isNetworkAvailable()) {
						suspendKeyPad();
						// The button stays unclickable until the request callback runs, which
						// blocks duplicate submissions while a request is in flight.
						v.setClickable(false);
						forgotPassword(v, 1);
					}else {
						(new ShowDialog(ForgotPassword.this)).disPlayDialog(R.string.internet, false, false);
					}
				}else{
					(new ShowDialog(ForgotPassword.this)).disPlayDialog(R.string.validemail, false, false);
				}
			}else{
				(new ShowDialog(ForgotPassword.this)).disPlayDialog(R.string.validemail, false, false);
			}
			break;
		}
		
	}
	
	void forgotPassword(final View v, int type)
	{
		Log.d("aj", "email in forgot pawd..."+email.getText());
		// The loader cannot be cancelled by the user and is sized to a quarter of the screen
		// width, e.g. 270 px on a 1080 px wide display; the callback cancels it as its first step.
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels / 4;
		dialog.setCancelable(false);
		dialog.show();
		String url = "https://www.clinic-service.example" + "/rest_users/forget_password.json";
		Builders.Any.B ion = Ion.with(this).load(url);
		// The timeout is in milliseconds, so the request gives up after 20 seconds and the
		// callback receives the exception.
		ion.setTimeout(20000);
		// The address is sent as a form body parameter under the key data[email].
		ion.setBodyParameter("data[email]", email.getText().toString());
		ion.asString().setCallback(new FutureCallback<String>() {
					@Override
					public void onCompleted(Exception e, String result) {
						dialog.cancel();
						v.setClickable(true);
						try
						{
							// The reply is parsed before e is checked, so the inner dialogs are
							// reached only when the reply parses and contains a response object.
							JSONObject json = new JSONObject(result).getJSONObject("response");
							Log.e("@@@@@@@@@@@@", "" + result);
							if (e != null) {
								(new ShowDialog(ForgotPassword.this)).disPlayDialog(R.string.error, false, false);
							} else {
								// Both branches show the server's message text unchanged; the
								// error flag only selects the branch.
								if(json.getBoolean("error"))
								{
									(new ShowDialog(ForgotPassword.this)).disPlayDialog(json.getString("message"), false, false);
								}
								else
								{
								      (new ShowDialog(ForgotPassword.this)).disPlayDialog(json.getString("message"), false, false);
								}
							}
						}catch (JSONException e2) {
							// A reply that is not valid JSON or lacks the expected keys ends here:
							// the trace is printed and no dialog is shown, though the loader and
							// the button were already restored above.
							e2.printStackTrace();
						}catch (Exception e2) {
							(new ShowDialog(ForgotPassword.this)).disPlayDialog(R.string.error, false, false);
						}
					}});
	  
	}
	/** hides the key pad on any touch on the screen **/
	@Override public boolean onTouchEvent(MotionEvent event) {
		// Hiding the keyboard before passing the event on means a touch outside the field
		// dismisses it while normal touch handling still runs; if no view has focus,
		// getCurrentFocus returns null and the resulting exception is swallowed inside
		// suspendKeyPad.
		suspendKeyPad();
		return super.onTouchEvent(event); 
	}
	
	/** for key pad suspending **/
	public void suspendKeyPad() { try 
	{InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}catch(Exception e){}
	}
}
