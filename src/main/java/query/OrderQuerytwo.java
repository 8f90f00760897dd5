/*
 * Submits a paid order from PaymentActivity as soon as it is constructed, sending the caller's
 * payment id with the order fields. The constructor stores the fields and starts the inner
 * LoginTask. Its onPreExecute shows a progress dialog. Its doInBackground POSTs the fields through
 * getJSONFromUrl and reads message and error from the reply. Its onPostExecute opens ThankScreen
 * on success. On any other outcome it shows a toast and opens RegretScreen, passing the payment id
 * along.
 */
package query;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.example.medicinework.PaymentActivity;
import com.example.medicinework.RegretScreen;
import com.example.medicinework.ThankScreen;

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

public class OrderQuerytwo 
{
	
	PaymentActivity activity;
	
	   /**
	    * Class-wide static buffers shared by every OrderQuerytwo instance; getJSONFromUrl resets
	    * all three at the start of each call.
	    */
	   static InputStream is = null;
	   static JSONObject jObj = null;
	   static String json = "";
	   private ProgressDialog dialog;
	   /**
	    * Toast text used when no message can be read from the reply, such as after a timeout or a
	    * malformed body.
	    */
	   private String message = "some error occured";
	   /**
	    * Only the exact string "false" counts as success; the initial "true" makes any failed
	    * request take the RegretScreen branch.
	    */
	   private String error;
	   private String user_id,medicinequantity,medicineids,medicinePrice,totalprice,paymentmethod,payment_id;
	   /**
	    * Must be called on the UI thread, since it executes the AsyncTask immediately; paymentid
	    * is stored for both the POST and the failure screen.
	    */
	   public OrderQuerytwo(PaymentActivity context,String user_id,String medicinePrice,String totalprice,String medicineids,String medicinequantity,String paymentmethod,String paymentid)
	   {
		   
		   activity=context;
		   this.user_id=user_id;
		   this.medicinePrice=medicinePrice;
		   payment_id=paymentid;
		   this.medicineids=medicineids;
		   this.medicinequantity=medicinequantity;
		   this.totalprice=totalprice;
		   this.paymentmethod=paymentmethod;
		   error= new String("true");
		   new LoginTask().execute();
		   
	   }
	   
	  /**
	   * Background-thread helper: POSTs the seven form fields to url and returns the parsed reply,
	   * or null if sending, reading or parsing fails, with every exception caught and logged.
	   */
	  public JSONObject getJSONFromUrl(String url)
	   {
		   is = null; json = ""; jObj = null;
		   try 
		   {
			   Log.e("check","inside get json from url "+url);
				  
			   HttpParams httpParameters = new BasicHttpParams();

				// Set the timeout in milliseconds until a connection is established.
				// The default value is zero, that means the timeout is not used.
				   int timeoutConnection = 5000;
				   HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT) 
				// in milliseconds which is the timeout for waiting for data.
				   int timeoutSocket = 10000;
				   HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			   DefaultHttpClient httpClient =new DefaultHttpClient(httpParameters);
		            HttpPost httppost = new HttpPost(url);
		            // Capacity 7 matches the seven pairs added below, which are sent URL-encoded
		            // in the POST body.
		            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
		            nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
		            nameValuePairs.add(new BasicNameValuePair("medicine_price", medicinePrice)); 
		            nameValuePairs.add(new BasicNameValuePair("medicine_ids", medicineids));
		            nameValuePairs.add(new BasicNameValuePair("medicine_quantity", medicinequantity));
		            nameValuePairs.add(new BasicNameValuePair("total_price", totalprice));
		        	nameValuePairs.add(new BasicNameValuePair("payment_method", paymentmethod));
		        	// Unlike the order path that sends "NA", this sends the id given to the
		        	// constructor, which may be null if the caller passed null.
		        	nameValuePairs.add(new BasicNameValuePair("payment_id", payment_id));
		           httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		            HttpResponse httpResponse = httpClient.execute(httppost);
		              HttpEntity httpEntity = httpResponse.getEntity();
		               is = httpEntity.getContent();  
		            
		         
		   }catch(UnsupportedEncodingException e) {
		        e.printStackTrace();
		    } catch (ClientProtocolException e) {
		        e.printStackTrace();
		    } catch (IOException e) {
		        e.printStackTrace();
		    }
			   
			 
			   // When the request failed, is is null, so creating the reader throws; the catch
			   // logs it and json stays empty.
			   try 
			   {
	                
		            // Reads the body as ISO-8859-1, one line at a time, appending a newline after
		            // each; the reader buffer is 8 characters.
		            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
		                        StringBuilder sb = new StringBuilder();
		                            String line = null;
		                               while ((line = reader.readLine()) != null) 
		                               {
		                                      sb.append(line + "\n");
		                               }
		                      is.close();
		                  json = sb.toString();
		                  Log.e("check","json is "+json);
			       }  catch (Exception e) {
			             Log.e("check", "Error converting result "+e.toString());
			          }
			            
			            // try parse the string to a JSON object
			            try {
			                 // An empty or non-JSON string throws JSONException here, leaving jObj
			                 // null.
			                 jObj = new JSONObject(json);
			                    
			            } catch (JSONException e) {
			                   Log.e("check", "Error parsing data "+e.toString());
			             }

			    return jObj;

			    }


	   /**
	    * Runs the POST off the UI thread; onPreExecute and onPostExecute run on the UI thread
	    * around it.
	    */
	   public class LoginTask extends AsyncTask<Void, Void, Void>
			{
				private String url;
				@Override
				protected void onPreExecute() {
					 Log.d("check", "on pre execute myTask");
					super.onPreExecute();
					url = "https://apis.medicineorders.example/pro/v1/medicine/addorder";
					 // Shown before the request and dismissed in onPostExecute; cancelable, so
					 // Back hides it while the request keeps running.
					 dialog = new ProgressDialog(activity);
				        dialog.setMessage("progressing");
				        dialog.setCancelable(true);
				        dialog.show();
				}

				@Override
				protected Void doInBackground(Void... params) {
					
					 Log.d("check", "on doinbackground...");
				        
				        // Blocks this background thread until the POST completes or a 5 s connect
				        // or 10 s read timeout ends it.
				        JSONObject jsonObject = getJSONFromUrl(url);
				        Log.d("check","value of json object is..."+jsonObject);
				        if(jsonObject!=null)
				        {
				        	  
					        	  Log.d("check","value of json is"+jsonObject );
					        	  JSONObject jsonObj;
					        	  try 
					        	  {
					        		  // Expects {"response":{"message":...,"error":...}}; a
					        		  // missing key or a non-object "response" throws into the
					        		  // catch and keeps the defaults.
					        		  jsonObj = new JSONObject(jsonObject.toString());
					        		  JSONObject response = (JSONObject) jsonObj.get("response");
					        		  message=response.getString("message");
					        		  error=response.getString("error");
					        		 
					        	  }
					        	  catch (Exception e)
					        	  {
					        		  System.out.println(e);
					        		  Log.e("check","error is"+e);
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
				     
				     // Example: "error":"false" finishes PaymentActivity and opens ThankScreen;
				     // any other value, or no reply, shows message and opens RegretScreen without
				     // finishing PaymentActivity.
				     if(error.equals("false"))
				     {
				        		 activity.finish();
								 activity.startActivity(new Intent(activity,ThankScreen.class));
				    	
				     }
				     else
				     {
				    	 Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
				    	 // The payment id rides along as the "paymentid" extra, so RegretScreen
				    	 // receives the id of the payment whose order was not recorded.
				    	 activity.startActivity(new Intent(activity,RegretScreen.class).putExtra("paymentid",payment_id));
				     }
				     
				}
			
		}
}
