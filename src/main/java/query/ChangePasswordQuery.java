/*
 * Submits a password change for a customer and acts on the reply in the calling
 * ChangePasswordActivity. The constructor stores the id and both passwords and starts LoginTask
 * right away. Its background step posts them through getJSONFromUrl to Constant.baseUrl plus
 * "change_password", then reads "Message", "Status" and the "Data" object's "customer_id" from the
 * reply. A "Status" of "Success" leads to MainActivity; any other result shows a fixed error
 * toast.
 */
package query;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.example.medicinework.ChangePasswordActivity;
import com.example.medicinework.MainActivity;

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

public class ChangePasswordQuery {
	
	ChangePasswordActivity activity;
	private ProgressDialog dialog;
	private String message,error,user_id,oldpassword,newpassword;
	static InputStream is = null;
	static JSONObject jObj = null;
	static String json = "";
	
	//input fields for query
	public ChangePasswordQuery(ChangePasswordActivity context,String user_id,
			String oldPassword,String newPassword){

		activity = context;
		this.user_id=user_id;
		// Set to an empty string rather than null, so error.equals in onPostExecute cannot throw
		// when no status was read.
		error=new String();
		this.oldpassword=oldPassword;
		this.newpassword=newPassword;
		new LoginTask().execute();
		
	}

	/**
	 * Follows the same request-and-parse steps as in AddAddressQuery: it blocks on the network, is
	 * called only from doInBackground, resets the shared statics at its start and returns null
	 * when the reply cannot be read or parsed.
	 */
	public JSONObject getJSONFromUrl(String url) {
		is = null; json = ""; jObj = null;

		// Making HTTP request
		try {
			// defaultHttpClient
			
			Log.e("check", "inside get json from url "+url);
			HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is established
			int timeoutConnection = 5000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT) 
			// in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpPost httpPost = new HttpPost(url);
			
			// Three form fields; the user_id value is sent under the key customer_id.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("customer_id",user_id));
	        nameValuePairs.add(new BasicNameValuePair("old_password",oldpassword));
	        nameValuePairs.add(new BasicNameValuePair("new_password",newpassword));
			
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

		// A failed request leaves is null, so the reader throws here and json stays "". That empty
		// string then fails to parse below, and the method returns null.
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			json = sb.toString();
			Log.e("check", "json is "+json);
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

	
	public class LoginTask extends AsyncTask<Void, Void, Void> {
		
		private String url ;
		
		@Override
		protected void onPreExecute() {
			Log.d("check","on pre execute myTask");
			super.onPreExecute();
			url = Constant.baseUrl+"change_password";
			dialog = new ProgressDialog(activity);
			dialog.setMessage("progressing");
			dialog.setCancelable(true);
			dialog.show();
        }

		@Override
		protected Void doInBackground(Void... params) {
			Log.d("check", "on doinbackground...");
			
				JSONObject json = getJSONFromUrl(url);
				Log.d("check", "value of json object is..." + json);
				if (json != null) {
					Log.d("check", "value of json is" + json);
					try {
						JSONObject jsonObj = new JSONObject(json.toString());
						// "Data" is read first. If it is missing or not an object, the exception
						// skips the next three reads, so error stays "" and the failure toast
						// appears.
						JSONObject data = (JSONObject) jsonObj.get("Data");
						
						
						message = jsonObj.getString("Message");
						error = jsonObj.getString("Status");
						// Overwrites the id passed to the constructor with the one sent back in
						// the reply.
						user_id = data.getString("customer_id");
						
						

					} catch (Exception e) {
						System.out.println(e);
						Log.e("check", "error is" + e);
					}
				}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.d("check","on post execute");
			dialog.dismiss();
			
			// Only the exact text "Success" counts, and both toasts use fixed text.
			if(error.equals("Success")){
				Toast.makeText(activity, "changed password successfully", Toast.LENGTH_SHORT).show();
				
				// FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing MainActivity in
				// the task, and then this screen finishes too.
				activity.startActivity(new Intent(activity,MainActivity.class).addFlags(
		                Intent.FLAG_ACTIVITY_CLEAR_TOP));
				activity.finish();
			}else{
				Toast.makeText(activity, "error occured..", Toast.LENGTH_SHORT).show();
			}
			
		}	
	}	
}
