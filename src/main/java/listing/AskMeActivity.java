/*
 * Collects either an emailed question or a call-back contact number and sends it as a GET request
 * to a remote booking endpoint. onCreate reads receiver_id, queryType and roleID from the
 * launching Intent, then setGUI builds the form: queryType 1 shows email plus message, any other
 * value shows only the one field relabelled for a contact number. If stored user data has no
 * patient or role id, login is started for a result and onActivityResult refills the field.
 * onClick validates the input, then sendQuery shows a blocking loader and its callback shows the
 * server's message, finishing the activity when that dialog is dismissed.
 */
package listing;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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

import com.dalmevio.Login;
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

import util.UserInfo;

public class AskMeActivity extends Activity implements View.OnClickListener {

    UserInfo userInfo;
    FontSizes sizes;
    CustomTypeFace typeFace;

    /**
     * email holds the email address or the contact number depending on queryType; mesage is only
     * shown and sent when queryType is 1.
     */
    EditText email, mesage;
    String firstName = "";
    String lastName = "";
    String usrEmail = "";
    String id = "";
    int receiver_id;
    /**
     * The 0 here is replaced in onCreate by the Intent extra, whose default is 1, so a launch
     * without the extra gets the email form.
     */
    int queryType = 0;
    int roleId;
    int sender_id = 0;

    /**
     * Request builder from the most recent sendQuery call; each send replaces it.
     */
    Builders.Any.B ion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_askme_feature);

        sizes = new FontSizes(getResources().getDisplayMetrics());
        typeFace = new CustomTypeFace(this);

        userInfo = new UserInfo(this);
        // receiver_id falls back to 0 when the caller passes no extra, and is sent as is.
        receiver_id = getIntent().getIntExtra("receiver_id", 0);
        Log.d("check", "reciever id is" + receiver_id);
        queryType = getIntent().getIntExtra("queryType", 1);
        Log.d("check", "querytype is" + queryType);
        roleId = getIntent().getIntExtra("roleID",0);
        Log.d("check","role id is"+roleId);
        setGUI();
    }

    void setGUI() {
        //main
        LinearLayout loginLay = (LinearLayout) findViewById(R.id.loginLay_askMeFeature);
        LinearLayout loginLay1 = (LinearLayout) findViewById(R.id.loginLay1_askMeFeature);
        LinearLayout emailLay = (LinearLayout) findViewById(R.id.emailLay_askMeFeature);
        LinearLayout messageLay = (LinearLayout) findViewById(R.id.MessagelLay_askMeFeature);
        // Only the message row differs between the two modes; the shared field row stays visible
        // in both.
        if(queryType == 1){
           emailLay.setVisibility(View.VISIBLE);
            messageLay.setVisibility(View.VISIBLE);
        }else {
            emailLay.setVisibility(View.VISIBLE);
            messageLay.setVisibility(View.GONE);
        }
        //header
        ImageView menu = (ImageView) findViewById(R.id.menuTest);
        ImageView logo = (ImageView) findViewById(R.id.logoTest);
        menu.setVisibility(View.GONE);


        ImageView header = (ImageView) findViewById(R.id.headerTest);
        TextView askMeTxt = (TextView) findViewById(R.id.AskMeFeatureTxt_askMeFeature);
        TextView emailHint = (TextView) findViewById(R.id.emailHint_askMeFeature);
        TextView messageHint = (TextView) findViewById(R.id.MessageHint_askMeFeature);
        TextView btnLogin = (TextView) findViewById(R.id.btn_login_askMeFeature);
        email = (EditText) findViewById(R.id.email_askMeFeature);
        mesage = (EditText) findViewById(R.id.message_askMeFeature);
        // Message box height is scaled from 150 through FontSizes so it keeps proportion across
        // screen densities.
        mesage.getLayoutParams().height = sizes.getSize(150);
        if(queryType == 1) {
            emailHint.setText("Email:");
            // Prefill from the stored profile when it has a value, otherwise show a hint so the
            // user knows what to type.
            if (userInfo.getEmail().length() > 0) {
                email.setText(userInfo.getEmail());
            } else {
                email.setHint(R.string.emailHint);
            }
        }else {
            emailHint.setText("Contact Number:");
            if (userInfo.getPhone().length() > 0) {
                email.setText(userInfo.getPhone());
            } else {
                email.setHint("Your contact number");
            }
        }

        askMeTxt.setTypeface(CustomTypeFace.ARIAL);
        emailHint.setTypeface(CustomTypeFace.ARIAL);
        btnLogin.setTypeface(CustomTypeFace.ARIAL);
        email.setTypeface(CustomTypeFace.ARIAL);
        messageHint.setTypeface(CustomTypeFace.ARIAL);
        mesage.setTypeface(CustomTypeFace.ARIAL);

        askMeTxt.setTextSize(sizes.getMediumFontSize());
        emailHint.setTextSize(sizes.getSmallFontSize());
        btnLogin.setTextSize(sizes.getSmallFontSize());
        email.setTextSize(sizes.getSmallFontSize());
        messageHint.setTextSize(sizes.getSmallFontSize());
        mesage.setTextSize(sizes.getSmallFontSize());

        logo.setPadding(sizes.getPadding(), 0, 0, 0);
        header.setPadding(sizes.getMediumPadding(), sizes.getPadding(), sizes.getMediumPadding(), sizes.getPadding());
        askMeTxt.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
        btnLogin.setPadding(sizes.getPadding() * 2, sizes.getMediumPadding(), sizes.getPadding() * 2, sizes.getMediumPadding());
        email.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
        mesage.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding());

        LinearLayout.LayoutParams btnLoginParam = (LinearLayout.LayoutParams) btnLogin.getLayoutParams();
        btnLoginParam.setMargins(0, sizes.getMediumPadding(), 0, sizes.getPadding());

        loginLay1.setPadding(sizes.getPadding(), sizes.getMediumPadding(), sizes.getPadding(), sizes.getMediumPadding());
        LinearLayout.LayoutParams loginLayParam = (LinearLayout.LayoutParams) loginLay.getLayoutParams();
        loginLayParam.setMargins(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getPadding());

        LinearLayout.LayoutParams emailLayParam = (LinearLayout.LayoutParams) emailLay.getLayoutParams();
        emailLayParam.setMargins(0, sizes.getPadding(), 0, sizes.getPadding());

        LinearLayout.LayoutParams messaLayoutParams = (LinearLayout.LayoutParams) messageLay.getLayoutParams();
        messaLayoutParams.setMargins(0, sizes.getPadding(), 0, sizes.getPadding());

        btnLogin.setOnClickListener(this);


        // A missing patient or role id means the user is not logged in; request code 33 is matched
        // in onActivityResult to refill the field after login.
        if(userInfo.getPatientId() == 0 || userInfo.getRoleId() == 0){
            startActivityForResult(new Intent(this,Login.class),33);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_askMeFeature:
                if (queryType == 1){
                    // An empty field and a malformed address both show the same validemail
                    // message.
                    if (email.length() > 0) {
                        if (Patterns.EMAIL_ADDRESS.matcher(
                                email.getText().toString()).matches()) {
                            if (mesage.length() > 0) {
                               // The network check is made only in the email mode; the
                               // contact-number branch below calls sendQuery directly.
                               if(new Connectivity(this).isNetworkAvailable()) {
                                    suspendKeyPad();
                                    // The button stays unclickable until the request callback
                                    // runs, so a second tap cannot send a duplicate query.
                                    v.setClickable(false);
                                   sendQuery(v,queryType);
                                }else {
                                    new ShowDialog(this).disPlayDialog(R.string.internet, false, false);
                                }
                            } else {
                                new ShowDialog(this).disPlayDialog("Please write something", false, false);
                            }

                        } else {
                            new ShowDialog(this).disPlayDialog(R.string.validemail, false, false);
                        }
                    } else {

                        new ShowDialog(this).disPlayDialog(R.string.validemail, false, false);
                    }
                }else {
                    // Only the character count is checked: "9876543210" passes, while "98765" or
                    // an 11-character entry shows the dialog.
                    if( email.length() == 10){
                        suspendKeyPad();
                        v.setClickable(false);
                        sendQuery(v,queryType);
                    }else {
                        new ShowDialog(this).disPlayDialog("Enter a valid 10 digit number", false, false);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * type is placed in the URL while the field queryType picks which URL to build; onClick always
     * passes queryType, so both agree.
     */
    void sendQuery(final View v, final int type){
        // Read from a fresh UserInfo so an id saved by a login that finished after onCreate is
        // used.
        sender_id = new UserInfo(this).getPatientId();

        Log.d("check","sender id is.."+sender_id);

        Log.d("aj", "email in forgot pawd..." + email.getText());
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.loader_message));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Loader width is a quarter of the screen width in pixels, e.g. 270 on a 1080-pixel-wide
        // screen.
        dialog.getWindow().getAttributes().width = (getResources().getDisplayMetrics().widthPixels) / 4;
        // Not cancelable, so the user cannot leave the loader until the callback closes it.
        dialog.setCancelable(false);
        dialog.show();
        if(queryType == 1) {
        ion = Ion.with(this).load("https://www.clinic-service.example"
                    + "/rest_bookings/query_send?" +
                    "user_type=" +roleId+
                    "&enquiry_type=" +type+
                    "&sender_id=" + sender_id +
                    "&receiver_id=" + receiver_id +
                    "&email=" +Uri.encode(email.getText().toString())+
                    "&message=" +Uri.encode(mesage.getText().toString())
        );
        }else {
            // Contact mode sends the field value as mobile and sends no email or message
            // parameter.
            ion = Ion.with(this).load("https://www.clinic-service.example"
                            + "/rest_bookings/query_send?" +
                            "user_type=" +roleId+
                            "&enquiry_type" + "=" +type+
                            "&sender_id=" + sender_id +
                            "&receiver_id=" + receiver_id +
                            "&mobile=" +Uri.encode(email.getText().toString())
            );
        }
        // Timeout is 20000 ms; a timeout reaches the callback as a non-null error.
        ion.setTimeout(20000);
        ion.asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception error, String value) {
                // Loader and button are reset first, whatever the outcome, so the form is usable
                // again after any failure.
                dialog.cancel();
                v.setClickable(true);
                JSONObject jsonObject = null;
                try {

                    // Expects a body of the form {"response": {"error": bool, "message": string}};
                    // a body that does not parse goes to the JSONException catch, which only logs.
                    jsonObject = new JSONObject(value).getJSONObject("response");
                    Log.e("@@@@@@@@@@@@",""+value);
                    if (error != null) {
                        new ShowDialog(AskMeActivity.this).disPlayDialog(R.string.error, false, false);

                    } else {

                        // Both branches show the server's message in the same dialog and close the
                        // activity once it is dismissed.
                        if (jsonObject.getBoolean("error")) {
                            Dialog dialog = new ShowDialog(AskMeActivity.this).bookSuccessfully(jsonObject.getString("message"), false, false);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    finish();
                                }
                            });
                        } else {
                            Dialog dialog = new ShowDialog(AskMeActivity.this).bookSuccessfully(jsonObject.getString("message"), false, false);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    finish();
                                }
                            });
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    // Any other exception thrown while handling the reply shows the generic error
                    // dialog.
                    new ShowDialog(AskMeActivity.this).disPlayDialog(R.string.error, false, false);
                }

            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity hides the soft keyboard before normal handling
        // continues.
        suspendKeyPad();
        return super.onTouchEvent(event);
    }

    /**
     * Failures are swallowed, for example when no view has focus and getCurrentFocus returns null.
     */
    public void suspendKeyPad() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }
    }

    //result from login
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not read; the profile stored by login is read directly instead.
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 33:
                sender_id = userInfo.getPatientId();
                // The field is refilled only when the stored role id is 7 and a patient id is
                // present; otherwise it keeps what it had.
                if (userInfo.getRoleId() == 7 && sender_id != 0) {
                    if(queryType == 1) {
                        email.setText(userInfo.getEmail());
                    }else {
                        email.setText(userInfo.getPhone());
                    }

                }
                break;
            default:
                break;
        }

    }

}
