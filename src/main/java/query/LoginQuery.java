/*
 * Logs a user in by posting an email and password, stores the returned profile and moves on to the
 * address screen. The constructor starts LoginTask right away. Its onPreExecute builds the login
 * URL with a device id and shows a progress dialog. Its doInBackground calls getJSONFromUrl and
 * copies the response's result fields into a UserInfo. Its onPostExecute then either opens
 * AddressActivity and finishes the login screen, or shows a toast.
 */
package query;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.example.medicinework.AddressActivity;
import com.example.medicinework.LoginActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

import util.UserInfo;

public class LoginQuery {
    static InputStream is = null;
    static JSONObject jObj = null;
    static String json = "";

    private ProgressDialog dialog;
    LoginActivity activity;

    private String user_name;
    private String password;
    /**
     * error starts true and message holds a fallback text. If the request or parse fails before
     * the response's own values are read, that fallback text is what gets shown.
     */
    boolean error;
    private String message = "some error occured try again";
    /**
     * user_id is set only once error and message are read and the result object is found.
     * onPostExecute uses it to tell a real login from an error-free response that carries no user.
     */
    private String user_id;
    private UserInfo user;


    public LoginQuery(LoginActivity context,String user_name,String password){
        this.activity = context;
        this.user_name = user_name;
        this.password = password;
        error = true;
        new LoginTask().execute();
    }

    /**
     * Follows the same request, read and parse sequence as GetOrderQuery, with a 5000 ms connect
     * and 10000 ms read timeout. It returns null when any stage fails, because each stage catches
     * and logs its own error.
     */
    public JSONObject getJSONFromUrl(String url) {
        is = null; json = ""; jObj = null;
        try {
            // The email and password go in the POST body, not in the URL
            Log.e("check", "inside get json from url");
            HttpParams httpParameters = new BasicHttpParams();
            // Set the timeout in milliseconds until a connection is established.
            // The default value is zero, that means the timeout is not used.
            int timeoutConnection = 5000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 10000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
            HttpPost httpPost = new HttpPost(url);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("email", user_name));
            nameValuePairs.add(new BasicNameValuePair("password", password));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();

            is = httpEntity.getContent();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // Reading a null stream throws inside this try, so a failed request ends here with
            // json still empty.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    is, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            json = sb.toString();
            Log.e("check", "json is " + json);
        } catch (Exception e) {
            Log.e("check", "Error converting result " + e.toString());
        }

        // try parse the string to a JSON object
        try {
            jObj = new JSONObject(json);
        } catch (JSONException e) {
            Log.e("check", "Error parsing data " + e.toString());
        }
        return jObj;
    }

    public class LoginTask extends AsyncTask<Void, Void, Void>
    {
        private String url;


        @Override
        protected void onPreExecute() {
            Log.d("check", "on pre execute myTask");
            super.onPreExecute();
            // user wraps the activity, and the setters called in doInBackground apply to this
            // instance. The later calls to new UserInfo(activity).getDeviceId() each build a
            // separate wrapper just to read the device id.
            user = new UserInfo(activity);
            // role_id, device_type and device_id travel as query parameters.
            url = Constant.baseUrl+"/rest_users/login?role_id=7"+"&device_type=android&device_id="+new UserInfo(activity).getDeviceId();
            Log.e("device_id--",new UserInfo(activity).getDeviceId());
            dialog = new ProgressDialog(activity);
            dialog.setMessage("progressing");
            dialog.setCancelable(true);
            dialog.show();
        }
        @Override
        protected Void doInBackground(Void... params) {
            Log.d("check", "on doinbackground...");
            JSONObject jsonObject = getJSONFromUrl(url);
            Log.d("check", "value of json object is..."+jsonObject);
            if(jsonObject != null)
            {
                Log.d("check", "value of json is"+jsonObject);

                try {

                    JSONObject json = new JSONObject(jsonObject.toString());
                    JSONObject response = (JSONObject) json.get("response");

                    message = response.getString("message");
                    // error is read after message. If the error key is missing, the server's
                    // message is kept but error stays true, so that message is shown as a failure.
                    error = response.getBoolean("error");

                    JSONObject result = (JSONObject) response.get("result");
                    // "" + turns the id into a string, so user_id is non-empty whenever the id
                    // parses. A field missing after this point throws with user_id already set,
                    // and the remaining UserInfo setters are never called.
                    user_id = "" + result.getInt("id");
                    user.setUserId(result.getInt("id"));
                    user.setRoleId(result.getInt("role_id"));
                    user.setPatientId(result.getInt("patient_id"));
                    user.setFirstName(result.getString("first_name"));
                    user.setLastName(result.getString("last_name"));
                    user.setEmailId(result.getString("email"));
                    user.setPhone(result.getString("mobile"));
                    user.setProfilePic(result.getString("profile_pic"));

                } catch (Exception e) {
                    System.out.println(e);
                    Log.e("check", "error is"+e);
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            Log.d("check", "on post execute");
            dialog.dismiss();
            // Success needs both error false and a user_id. Example: error false but no result
            // object gives two toasts, the server message and then the fallback text, and the
            // login screen stays open.
            if(!error){
                Toast.makeText(activity,message,Toast.LENGTH_SHORT).show();
                if(user_id!=null && !user_id.equals("")){
                    activity.startActivity(new Intent(activity, AddressActivity.class));
                    // finish removes the login screen, so pressing back from AddressActivity does
                    // not return to it.
                    activity.finish();
                }
                else{
                    Toast.makeText(activity,"some error occured try again",Toast.LENGTH_SHORT).show();
                }

            }
            else{
                Toast.makeText(activity,message,Toast.LENGTH_SHORT).show();
            }
        }
    }



}
