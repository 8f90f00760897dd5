/*
 * Collects a mobile number, asks the server to send an OTP to it, then shows a dialog where the
 * received code is typed and checked against a second endpoint. onClick checks the length and the
 * network before calling genrateOtp. The first callback stores otp_id in the static otpId, and the
 * verify request sends that value back together with the typed code. On a match the phone is saved
 * through UserInfo, and the activity either returns RESULT_OK to a caller that passed an "otp"
 * extra or opens SignUp. Dismissing the OTP dialog any other way leads to Login, unless the static
 * error contains "false".
 */
package signup;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevio.Login;
import com.dalmevio.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import dialog.ShowDialog;

import entity.Connectivity;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import org.json.JSONException;
import org.json.JSONObject;

import util.UserInfo;

public class OtpRegistration extends Activity implements View.OnClickListener{
    String firstName="",lastName="",usrEmail="",id="";
    FontSizes sizes;
    CustomTypeFace typeFace;
    /**
     * Static so the click handlers built inside genrateOtp can reach the current OTP dialog; it is
     * replaced on each successful OTP request.
     */
    public static Dialog dialog;
    /**
     * Set from response.result.otp_id when an OTP is issued and sent back as data[otp_id] with the
     * typed code, so verification only works after a successful generate request.
     */
    public static int otpId;
    EditText mobile;
    /**
     * Reset to false in each onCreate and set to true once the server has issued an OTP; being
     * public static, it can be read without this instance.
     */
    public static boolean isregistration=false;
    /**
     * Read here only by the OTP dialog's dismiss handler: unless it contains "false", dismissing
     * leads to Login. It starts as "true" and nothing in this class changes it.
     */
    public static String error = "true";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_reg);
        sizes = new FontSizes(getResources().getDisplayMetrics());
        typeFace = new CustomTypeFace(this);
        setGUI();
        isregistration=false;
    }

    void setGUI(){
        LinearLayout loginLay=(LinearLayout) findViewById(R.id.loginLay),loginLay1=(LinearLayout) findViewById(R.id.loginLay1),emailLay=(LinearLayout) findViewById(R.id.emailLay);
        ImageView menu=(ImageView) findViewById(R.id.menuTest),logo=(ImageView) findViewById(R.id.logoTest);
        menu.setVisibility(View.GONE);
        ImageView header=(ImageView)findViewById(R.id.headerTest);
        TextView frgtpwd=(TextView)findViewById(R.id.frgtpwd),otpMsgTxt=(TextView)findViewById(R.id.otpMsgTxt), emailHint=(TextView)findViewById(R.id.emailHint), btnLogin=(TextView)findViewById(R.id.btn_login);
        mobile=(EditText)findViewById(R.id.email);
        frgtpwd.setTypeface(typeFace.ARIAL);
        otpMsgTxt.setTypeface(typeFace.ARIAL);
        emailHint.setTypeface(typeFace.ARIAL);
        btnLogin.setTypeface(typeFace.ARIAL);
        mobile.setTypeface(typeFace.ARIAL);


        frgtpwd.setTextSize(sizes.getMediumFontSize());
        emailHint.setTextSize(sizes.getSmallFontSize());
        otpMsgTxt.setTextSize(sizes.getSmallFontSize());
        btnLogin.setTextSize(sizes.getSmallFontSize());
        mobile.setTextSize(sizes.getSmallFontSize());
        logo.setPadding(sizes.getPadding(), 0, 0, 0);
        header.setPadding(sizes.getMediumPadding(), sizes.getPadding(), sizes.getMediumPadding(), sizes.getPadding());
        frgtpwd.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
        btnLogin.setPadding(sizes.getPadding()*2, sizes.getMediumPadding(), sizes.getPadding()*2, sizes.getMediumPadding());
        mobile.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
        otpMsgTxt.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
        LinearLayout.LayoutParams btnLoginParam=(LinearLayout.LayoutParams)btnLogin.getLayoutParams();
        btnLoginParam.setMargins(0, sizes.getMediumPadding(), 0, sizes.getPadding());
        loginLay1.setPadding(sizes.getPadding(), sizes.getMediumPadding(), sizes.getPadding(), sizes.getMediumPadding());
        LinearLayout.LayoutParams loginLayParam=(LinearLayout.LayoutParams)loginLay.getLayoutParams();
        loginLayParam.setMargins(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getPadding());
        LinearLayout.LayoutParams emailLayParam=(LinearLayout.LayoutParams)emailLay.getLayoutParams();
        emailLayParam.setMargins(0, sizes.getPadding(), 0, sizes.getPadding());

        // Only the submit button gets a listener, so onClick handles just R.id.btn_login.
        btnLogin.setOnClickListener(this);
    }

    public void onClick(View v) {

        switch(v.getId()){
            case R.id.btn_login :
                // Requires exactly 10 characters, checked before the network test; for example
                // "98765" has length 5 and shows the validmobile message without sending any
                // request.
                if(mobile.length()==10){
                if(new Connectivity(this).isNetworkAvailable()){
                   suspendKeyPad();
                    // Stays disabled until the request's callback re-enables it, so repeated taps
                    // cannot send several OTP requests at once.
                    v.setClickable(false);
                    genrateOtp(v,1);
                }else{
                    new ShowDialog(this).disPlayDialog(R.string.internet, false, false);
                }
                }else{
                    new ShowDialog(this).disPlayDialog(R.string.validmobile, false, false);
                }
                break;
        }
    }

    // Requests an OTP for the entered mobile number, then shows the verification dialog.
    void genrateOtp(final View v, int type){
        Log.d("aj", "email in forgot pawd..." + mobile.getText().toString());
        final  ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loader_message));
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The loader is a quarter of the screen width, for example 270 px on a display 1080 px
        // wide.
        progressDialog.getWindow().getAttributes().width = (getResources().getDisplayMetrics().widthPixels) / 4;
        progressDialog.setCancelable(false);
        progressDialog.show();
        // POSTs the number as form field data[mobile] with a 20000 ms timeout; the callback gets
        // either an exception or the raw response body.
        Ion.with(this).load("https://clinic-api.example/rest_bookings/generateotp").setTimeout(20000).setBodyParameter("data[mobile]", mobile.getText().toString()).asString().setCallback(new FutureCallback<String>() {
            public void onCompleted(Exception e, String result) {
                // Runs first so the loader closes and the button is re-enabled on every outcome,
                // including parse failures.
                progressDialog.cancel();
                v.setClickable(true);
                try {
                    // Expects {"response":{"error":...,"message":...,"result":{"otp_id":...}}}; a
                    // missing key throws JSONException, which is only printed below and shows no
                    // dialog.
                    JSONObject response=new JSONObject(result).getJSONObject("response");
                    Log.e("@@@@@@@@@@@@", ""+result);
                    if(e!=null){
                        new ShowDialog(OtpRegistration.this).disPlayDialog(R.string.error, false, false);
                    }else{
                        if(response.getBoolean("error")){
                            new ShowDialog(OtpRegistration.this).disPlayDialog(response.getString("message"), false, false);
                        }else{
                            otpId=response.getJSONObject("result").getInt("otp_id");
                            isregistration=true;
                            // The returned dialog holds etOtp_alert, ivCancel_alert and
                            // ivVerify_alert, whose handlers are wired next.
                            dialog = new ShowDialog(OtpRegistration.this).bookSuccessfullyTest(response.getString("message"),false,false);
                            final EditText etOtp=(EditText) dialog.findViewById(R.id.etOtp_alert);
                            // Any dismissal that still has this listener attached ends the
                            // activity, and the static error decides where it goes next.
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                public void onDismiss(DialogInterface dialog) {
                                    Log.d("check","inside dialogue dismis ");
                                    if(error.contains("false")){
                                        new UserInfo(OtpRegistration.this).setPhone(mobile.getText().toString());
                                        // An "otp" extra marks a caller waiting for a result, so
                                        // it gets RESULT_OK instead of a SignUp launch.
                                        if(OtpRegistration.this.getIntent().hasExtra("otp")){
                                        	OtpRegistration.this.setResult(Activity.RESULT_OK);
                                        }else{
                                            startActivity(new Intent(OtpRegistration.this, SignUp.class));
                                        }
                                    }else{
                                    	
                                        startActivity(new Intent(OtpRegistration.this, Login.class));
                                    }
                                    OtpRegistration.this.finish();
                                }
                            });
                            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                                public void onCancel(DialogInterface dialog) {
                                    Log.d("check","inside dialogue cancel ");
                                }
                            });
                            // cancel() also dismisses, so the dismiss listener above runs and,
                            // while error does not contain "false", opens Login.
                            dialog.findViewById(R.id.ivCancel_alert).setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    dialog.cancel();
                                }
                            });
                            dialog.findViewById(R.id.ivVerify_alert).setOnClickListener(new View.OnClickListener() {

                                public void onClick(View v) {
                                    // An empty code shows a prompt and leaves the dialog open.
                                    if(etOtp.length()>0){
                                        suspendKeyPad();
                                        // Removed before cancelling so that closing the dialog
                                        // here does not trigger the dismiss handler's navigation
                                        // while the code is being checked.
                                        dialog.setOnDismissListener(null);
                                        dialog.cancel();
                                        // This local shadows the static dialog field, so inside
                                        // this handler dialog now means the loader.
                                        final ProgressDialog dialog = new ProgressDialog(OtpRegistration.this);
                                        dialog.setMessage(getResources().getString(R.string.loader_message));
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.getWindow().getAttributes().width = (getResources().getDisplayMetrics().widthPixels) / 4;
                                        dialog.setCancelable(false);
                                        dialog.show();
                                        // Sends the typed code and the stored otpId as data[otp]
                                        // and data[otp_id], with the same 20000 ms timeout.
                                        Ion.with(OtpRegistration.this).load("https://clinic-api.example/rest_bookings/matchotp").setTimeout(20000).setBodyParameter("data[otp]", etOtp.getText().toString()).setBodyParameter("data[otp_id]", otpId + "").asString().setCallback(new FutureCallback<String>() {

                                            public void onCompleted(Exception e, String result) {
                                                dialog.cancel();
                                                try {
                                                    JSONObject response=new JSONObject(result).getJSONObject("response");
                                                    Log.e("@@@@@@@@@@@@", ""+result);
                                                    if(e!=null){
                                                        new ShowDialog(OtpRegistration.this).disPlayDialog(R.string.error, false, false);
                                                    }else{
                                                        // A rejected code shows the server message; the OTP
                                                        // dialog is already closed, so getting another code
                                                        // means tapping the submit button again.
                                                        if(response.getBoolean("error")){
                                                            new ShowDialog(OtpRegistration.this).disPlayDialog(response.getString("message"), false, false);
                                                        }else{
                                                            // Same success path as the dismiss handler: store
                                                            // the phone, then either return RESULT_OK or open
                                                            // SignUp, and finish.
                                                            new UserInfo(OtpRegistration.this).setPhone(mobile.getText().toString());
                                                            if(OtpRegistration.this.getIntent().hasExtra("otp")){
                                                            	OtpRegistration.this.setResult(Activity.RESULT_OK);
                                                            }else{
                                                                startActivity(new Intent(OtpRegistration.this, SignUp.class));
                                                            }
                                                            OtpRegistration.this.finish();
                                                        }
                                                    }
                                                } catch (Exception e1) {
                                                    new ShowDialog(OtpRegistration.this).disPlayDialog(R.string.error, false, false);
                                                }
                                            }
                                        });
                                    }else{
                                        new ShowDialog(OtpRegistration.this).disPlayDialog("Please enter otp", false, false);
                                    }
                                }
                            });

                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }catch(Exception e2){
                    new ShowDialog(OtpRegistration.this).disPlayDialog(R.string.error, false, false);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Touches that no child view consumes hide the keyboard before normal handling.
        suspendKeyPad();
        return super.onTouchEvent(event);
    }
    public void suspendKeyPad() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus() returns null when no view has focus; the exception that follows is
            // swallowed, so the call then does nothing.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }
    @Override
    public void onBackPressed() {
        // Back goes to Login and closes this screen instead of returning to whatever started it.
        startActivity(new Intent(this, Login.class));
        finish();
    }
}
