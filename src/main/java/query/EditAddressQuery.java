/*
 * Sends an edited address to the editaddress endpoint and, on success, sends the user back to
 * AddressActivity. The constructor stores the nine form values and starts LoginTask at once. The
 * task's onPreExecute shows a progress dialog on the EditAddressActivity. Its doInBackground posts
 * the values through getJSONFromUrl and reads error and message from the reply's response object.
 * Its onPostExecute dismisses the dialog and acts on those two fields, which are written on the
 * background thread and read afterwards on the UI thread.
 */
package query;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.example.medicinework.AddressActivity;
import com.example.medicinework.EditAddressActivity;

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

public class EditAddressQuery {
	
	/**
	 * Form values kept until the background post; getJSONFromUrl sends each one under a fixed
	 * server field name.
	 */
	private String user_id;
	private String user_name;
	private String last_name;
	private String addressone;
	private String addresstwo;
	private String postal;
	private String city;
	private String state;
	private String country;
	
	
	/**
	 * These are static, so every instance of this class shares them; getJSONFromUrl resets all
	 * three before each request.
	 */
	static InputStream is = null;
	static JSONObject jObj = null;
	static String json = "";
	
	private ProgressDialog dialog;
	/**
	 * error starts as "true" and message as a generic text, so unless the reply overwrites them,
	 * onPostExecute reports failure with that text.
	 */
	private String error,message="some error occured";
	EditAddressActivity activity;
	
	 /**
	  * The arguments take country before state. The task starts immediately, so the caller must be
	  * on the UI thread, which AsyncTask.execute requires.
	  */
	 public EditAddressQuery(EditAddressActivity context,String user_id,String user_name, String last_name,String addressone, String addresstwo, String postal,String city, String country, String state)
	 {
		 this.error= new String("true");		 
		 this.activity=context; 
		 
		 this.user_id = user_id;
		 this.user_name = user_name;
		 this.last_name = last_name;
		 this.addressone = addressone;
		 this.addresstwo = addresstwo;
		 this.postal = postal;
		 this.city = city;
		 this.country = country;
		 this.state = state;
         new LoginTask().execute();
		 
		}
	 /**
	  * Posts the stored values as a URL-encoded form and returns the reply parsed as JSON, or
	  * null. A network failure is only printed and leaves is null. The read step then fails into
	  * its own catch with json still empty, the empty text does not parse, and jObj stays null.
	  */
	 public JSONObject getJSONFromUrl(String url) {
			is = null; json = ""; jObj = null;

			// Making HTTP request
			  
				Log.e("check", "inside get json from url "+url);
       
	        try {
	               
	                // defaultHttpClient
	                HttpParams httpParameters = new BasicHttpParams();
	       
	                // Timeouts are in milliseconds: 5 s to connect and 10 s of silence while
	                // reading.
	                int timeoutConnection = 5000;
	       
	                HttpConnectionParams.setConnectionTimeout(httpParameters,timeoutConnection);
	               
	                int timeoutSocket = 10000;
	       
	                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	                DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);              
	                HttpPost httpPost = new HttpPost(url);        
	               
	                //Adding data
	                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(9);
	                
	                // The constructor values are matched to the server's billing and shipping keys
	                // by position, not by name. GetAddressQuery reads these same keys back into
	                // the AddressActivity lists.
	                nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
	                nameValuePairs.add(new BasicNameValuePair("billing_name", user_name));
	                nameValuePairs.add(new BasicNameValuePair("billing_email", last_name));
	                nameValuePairs.add(new BasicNameValuePair("billing_address", addressone));
	                nameValuePairs.add(new BasicNameValuePair("billing_contact_number", addresstwo));
	                nameValuePairs.add(new BasicNameValuePair("shipping_name", postal));
	                nameValuePairs.add(new BasicNameValuePair("shipping_email", city));
	                nameValuePairs.add(new BasicNameValuePair("shipping_contact_number", state));
	                nameValuePairs.add(new BasicNameValuePair("shipping_address", country));	               
	               	               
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
	                // The body is decoded as ISO-8859-1 and rebuilt line by line, with each line
	                // followed by "\n". The 8 only sizes the reader's internal buffer.
	                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
	                StringBuilder sb = new StringBuilder();
	                String line = null;
	                while ((line = reader.readLine()) != null)
	                 {
	                        sb.append(line + "\n");
	                }
	                is.close();
	                   json=sb.toString();
	               
	                Log.e("check", "json is "+json);
	               
	        } catch (Exception e) {
	                Log.e("check", "Error converting result " + e.toString());
	        }
	        // try parse the string to a JSON object
	        try {
	                // A parse failure is logged and leaves jObj null, which doInBackground checks
	                // for before reading fields.
	                jObj = new JSONObject(json);
	       
	        } catch (JSONException e) {
	                Log.e("check", "Error parsing data " + e.toString());
	        }      	   
	       
	        return jObj;
	 }
	 
		/**
		 * Runs the edit request off the UI thread and reports its outcome on the UI thread.
		 */
		public class LoginTask extends AsyncTask<Void, Void,Void>{
			private String url;
		
			@Override
			protected void onPreExecute() {
				
				Log.d("check", "on pre execute myTask");
				super.onPreExecute();
		
			  // The URL is set here because doInBackground reads it later.
			  url = "https://apis.medicine.example/pro/v1/medicine/editaddress";
				
			  // The dialog is cancelable, and onPostExecute dismisses it whether or not the edit
			  // succeeded.
			  dialog = new ProgressDialog(activity);
				dialog.setMessage("progressing");
				dialog.setCancelable(true);
				dialog.show();
			
			}
	 @Override
	protected Void doInBackground(Void... params) {
			
			Log.d("check", "on doinbackground...");
             
				       
		   // Getting JSON from URL
		JSONObject json = getJSONFromUrl(url);
		 Log.d("check", "value of json object is..."+json);
 	        if(json!=null){
 	           Log.d("check", "value of json is"+json);
 	     try {
 	         // Expects a top-level "response" object with string fields message and error. A
 	         // missing key or a wrong type throws and is logged. Because message is read first, a
 	         // reply with message but no error updates the text but still counts as a failure.
 	         final JSONObject jso = new JSONObject(json.toString());
 	         final JSONObject response = (JSONObject) jso.get("response");
 	         
 	         
 	        message = response.getString("message");
 	        error=response.getString("error");
	 	 	                
 		 }
 		 catch(Exception e)
 		 {
 			 System.out.println(e);
 			 Log.e("check", "error is"+e);
 		 }	      
 	        }
		return null;
		}
	
		 @Override
		    protected void onPostExecute(Void result) {
		        super.onPostExecute(result);
		           Log.d("check", "on post execute");
		           dialog.dismiss();
	           // Only the exact string "false" counts as success.
	           if(error.equals("false"))
	           {
	        	     Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	        	  	// On success a result is set and AddressActivity is started with
	        	  	// FLAG_ACTIVITY_CLEAR_TOP. If an AddressActivity is already in the task, that
	        	  	// flag closes the activities above it. This screen then finishes.
	        	  	Intent  my_returnIntent=new Intent(activity,AddressActivity.class);
	        	  	my_returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	  	activity.setResult(Activity.RESULT_OK, my_returnIntent);	      
	        	  	activity.startActivity(my_returnIntent);
	        	  	activity.finish(); 
	           }
	           else
	           Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();  
		 }
	 }

}
