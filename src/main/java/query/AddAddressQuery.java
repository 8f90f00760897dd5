/*
 * Sends an address form to a remote endpoint and reports the outcome on the calling
 * AddAddressActivity. The constructor stores the values and starts LoginTask at once. onPreExecute
 * shows a progress dialog, doInBackground posts the form through getJSONFromUrl and copies
 * "message" and "error" from the reply into fields, and onPostExecute reads those fields on the
 * main thread. Only an "error" of "false" counts as success: it sets RESULT_OK and finishes the
 * activity, while every other outcome only shows a toast.
 */
package query;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.example.medicinework.AddAddressActivity;
import com.example.medicinework.AddressActivity;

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

public class AddAddressQuery {
	
	AddAddressActivity activity;
	private ProgressDialog dialog;
	/**
	 * message keeps this default whenever the reply has no readable "message", so a failed request
	 * still has text to toast.
	 */
	private String message="some error occured",user_id,user_name,last_name,addressone,addresstwo,postal,city,country,state;
	/**
	 * Starts as "true" so that any failure, including no reply at all, takes the error branch in
	 * onPostExecute.
	 */
	private String error=new String("true");
	/**
	 * Static, so shared by every instance; getJSONFromUrl resets all three at its start.
	 */
	static InputStream is = null;
	static JSONObject jObj = null;
	static String json = "";
	
	//input fields for query
	public AddAddressQuery(AddAddressActivity context,String user_id,
			String user_name,String last_name,String addressone,String addresstwo,
			String postal,String city,String country,String state){
		activity = context;
		this.user_id=user_id;
		this.user_name=user_name;
		this.last_name=last_name;
		this.addressone=addressone;
		this.addresstwo=addresstwo;
		this.postal=postal;
		this.city=city;
		this.country=country;
		this.state=state;
		// Creating the object is what sends the request, and as with any AsyncTask, this
		// constructor must run on the main thread.
		new LoginTask().execute();
		
	}

	/**
	 * Blocks on the network, so it is called only from doInBackground. It returns the parsed
	 * reply, or null if this call's reply could not be read or parsed.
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
			
			// Values map to form keys by position, not by name. For example, the last_name
			// argument goes out as billing_email, postal as shipping_name and country as
			// shipping_address, so callers must pass values in this order.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(9);
			nameValuePairs.add(new BasicNameValuePair("user_id",user_id));
			nameValuePairs.add(new BasicNameValuePair("billing_name",user_name));
			nameValuePairs.add(new BasicNameValuePair("billing_email",last_name));
			nameValuePairs.add(new BasicNameValuePair("billing_address",addressone));
			nameValuePairs.add(new BasicNameValuePair("billing_contact_number",addresstwo));
			nameValuePairs.add(new BasicNameValuePair("shipping_name",postal));
	        nameValuePairs.add(new BasicNameValuePair("shipping_email",city));
	        nameValuePairs.add(new BasicNameValuePair("shipping_contact_number",state));
	        nameValuePairs.add(new BasicNameValuePair("shipping_address",country));
			
			
			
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

		// If the request failed, is is still null, so building the reader throws, the catch logs
		// it and json stays "".
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				// readLine drops line breaks, so each line gets "\n" back; the bytes are decoded
				// as ISO-8859-1, one char per byte.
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
			// An empty or non-JSON string throws here and leaves jObj null, which is how a failed
			// request reaches the caller.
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
			url = "https://apis.medapp.example/pro/v1/medicine/editaddress";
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
						// Each getString throws if its key is missing. For example, a reply with
						// "message" but no "error" updates message while error stays "true".
						JSONObject jsonObj = new JSONObject(json.toString());
						
						message = jsonObj.getString("message");
						error = jsonObj.getString("error");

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
			// The dialog is dismissed before the result branch, so it closes on success and
			// failure alike.
			dialog.dismiss();
			
			if(error.equals("false")){
				//Message display 
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
				
				Intent i = new Intent(activity,AddressActivity.class);
				Toast.makeText(activity, "address add successfully", Toast.LENGTH_SHORT).show();
				// setResult comes before finish so the caller receives RESULT_OK, with an Intent
				// that carries no extras.
				activity.setResult(Activity.RESULT_OK, i);
				activity.finish();
				
			}else{
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
			
		}	
	}	
}
