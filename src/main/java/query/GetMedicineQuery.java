/*
 * Downloads the medicine catalogue and hands it to MainActivity. The two-argument constructor
 * starts LoginTask at once. Its doInBackground posts an empty request through getJSONFromUrlPost
 * and appends one MedicineInfo per result row to the caller's list. Its onPostExecute hides the
 * keypad, then either shows an error toast or calls search on MainActivity. The context must be a
 * MainActivity, because onPostExecute casts it.
 */
package query;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.example.medicinework.MainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.MedicineInfo;

public class GetMedicineQuery {

	/**
	 * These are static, so every instance of this class shares them; getJSONFromUrlPost resets all
	 * three before each request.
	 */
	static InputStream is = null;
	static JSONObject jObj = null;
	static String json = "";
	private Context context;	

	private ProgressDialog dialog = null;	
	/**
	 * error starts empty and message is never shown; onPostExecute tests only error.
	 */
	private String error,message;
	private ArrayList<MedicineInfo> mediArray;
	private ListView list;
	

	/**
	 * mediArray is the caller's own list, filled in place on the background thread. Rows are
	 * appended after any existing entries.
	 */
	public GetMedicineQuery(Context context,ArrayList<MedicineInfo> mediArray) {	
		this.context=context;
		this.mediArray=mediArray;	
		this.error= new String();		
		new LoginTask().execute();
	}
	/**
	 * Only stores the context. No request starts, and mediArray and error stay null.
	 */
	public GetMedicineQuery(Context context) {	
		this.context=context;	
	
	}
	 /**
	  * Sends a POST with no body and returns the parsed reply, or null after any logged failure.
	  */
	 public JSONObject getJSONFromUrlPost(String url) {
			is = null; json = ""; jObj = null;
			// Making HTTP request	        
		        try {
		               
		                // defaultHttpClient
		                HttpParams httpParameters = new BasicHttpParams();
		       
		                // 20 s for connecting and 20 s of silence while reading.
		                int timeoutConnection = 20000;
		       
		                HttpConnectionParams.setConnectionTimeout(httpParameters,timeoutConnection);
		               
		                int timeoutSocket = 20000;
		       
		                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		               DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		               		     
		                HttpPost httpPost = new HttpPost(url);
		             
		              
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
		                jObj = new JSONObject(json);
		       
		        } catch (JSONException e) {
		                Log.e("check", "Error parsing data " + e.toString());
		        }   
		       
		        return jObj;
		 }
	   
	 
	
	  public class LoginTask extends AsyncTask<Void, Void,Void>
	{

	    private String url;
	    private JSONArray jsonProduct_jsonarray;
	    
	    @Override
	    protected void onPreExecute() {
	    	
	    	Log.d("check", "on pre execute myTask diaryuser");
	    	super.onPreExecute();
	    	
	    	
	    	dialog = ProgressDialog.show(context, "","downloading data.." );
	    	dialog.setCancelable(false);
	    	
	    	this.url = "https://apis.medicine.example/pro/v1/medicine/getmedicinename";
	    }
	    
		@Override
		protected Void doInBackground(Void... params) {
			
			Log.d("check", "on doinbackground...");
		   System.gc();
		   	// Getting JSON from URL
			JSONObject json = getJSONFromUrlPost(url);
			Log.d("check", "value of json object in diary user..."+json);
			// A missing key or wrong type throws out of the loop. Items added before it stay in
			// mediArray, and error keeps whatever value was already read.
			try{
			if(json!=null)
			{
	         final JSONObject jso = new JSONObject(json.toString());
	         final JSONObject response = (JSONObject) jso.get("response");
	         
	         message = response.getString("message");
	       	  error=response.getString("error");
		 	         	     	
		 	    jsonProduct_jsonarray = response.getJSONArray("result");
		 	  
		 		 for(int i=0;i<jsonProduct_jsonarray.length();i++){	
		 			final JSONObject c = jsonProduct_jsonarray.getJSONObject(i);	
		 			MedicineInfo info = new MedicineInfo();
		 			
		 			info.id = c.getString("id");
		 			info.name = c.getString("medicine_name");
		 			info.company = c.getString("medicine_company");
		 			info.price = c.getString("price");
		 			info.discoutprice = c.getString("discount_price");
		 			info.prescription_required = c.getString("prescription_required");		 			
		 			// The reply carries no quantity, so every item starts at "1".
		 			info.quantity = "1";
		 			info.prescription_file = c.getString("prescription_file");
		 			info.image = c.getString("medicine_image");
		 			
		 			
		 			mediArray.add(info);
		 			

		 		    }
		 		    
		    }
		}
	catch(Exception e)
	{
		System.out.println(e);
		Log.e("check", "error is"+e);
	}
	     	 
		return null;
		}
	
		 @Override
		    protected void onPostExecute(Void result) {
		        super.onPostExecute(result);
		           Log.d("check", "on post execute");
		           dialog.dismiss();
		           ((MainActivity)context).suspendKeyPad();
			           
		           // Success is any error text containing "false". With no parsed reply, error is
		           // still empty, so the toast shows and search is not called.
		           if(!(error.contains("false")))
		        	   Toast.makeText(context, "some error occured ..try again ", Toast.LENGTH_SHORT).show();
		           else
		        	   ((MainActivity)context).search();

		}
	  }

}
