/*
 * Registers a new customer account as soon as it is constructed. The constructor stores the name,
 * mail, password and contact, creates a UserInfo for the activity and starts the inner LoginTask.
 * Its background step POSTs four form fields to Constant.baseUrl plus "register", then reads
 * Status, Message and Data.customer_id from the reply. On the UI thread, a "Success" status with a
 * customer id passes the parsed id to userinfo.setUserId, opens MainActivity and finishes
 * RegisterActivity. Any other result only shows a toast.
 */
package query;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.example.medicinework.MainActivity;
import com.example.medicinework.RegisterActivity;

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

public class RegisterQuery 
{

	RegisterActivity activity;
	   /**
	    * Class-wide static buffers shared across RegisterQuery instances; getJSONFromUrl clears
	    * them at the start of each call.
	    */
	   static InputStream is = null;
	   static JSONObject jObj = null;
	   static String json = "";
	   private ProgressDialog dialog;
	   private String message = "some error occured ,try again";
	   private String error;
	   /**
	    * user_id is not set by the constructor; doInBackground fills it from the reply, and it
	    * stays null when the reply has no customer id.
	    */
	   private String user_id,mail_id,contact,password,user_name;
	   private UserInfo userinfo;
	   public RegisterQuery(RegisterActivity context,String user_name,String  mail_id,String password,String contact)
	   {
		   activity=context;
		   this.user_name=user_name;
		   this.mail_id=mail_id;
		   this.contact=contact;
		   this.password=password;
		  
		   // Starts empty, which never equals "Success", so a failed or unreadable request reaches
		   // the failure toast with the default message.
		   error= new String();
		   userinfo= new UserInfo(activity);
		   new LoginTask().execute();
		   
	   }
	   
	  /**
	   * Background-thread helper: POSTs the registration form to url and returns the parsed reply,
	   * or null when any step fails, since each exception is caught and logged.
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
		            // Capacity 4 matches the four pairs below; the password travels as a plain
		            // form value in the URL-encoded body.
		            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
		            nameValuePairs.add(new BasicNameValuePair("customer_name", user_name));
		            nameValuePairs.add(new BasicNameValuePair("customer_mail", mail_id)); 
		            nameValuePairs.add(new BasicNameValuePair("contact", contact));
		        	nameValuePairs.add(new BasicNameValuePair("customer_password", password));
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
			   
			 
			   // A null is from a failed request makes the reader constructor throw; the catch
			   // logs it and json stays empty.
			   try 
			   {
	                
		            // Decodes the body as ISO-8859-1 line by line, adding a newline after each
		            // line, with an 8-character buffer.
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
			                 // An empty or non-JSON body throws JSONException and leaves jObj
			                 // null.
			                 jObj = new JSONObject(json);
			                    
			            } catch (JSONException e) {
			                   Log.e("check", "Error parsing data "+e.toString());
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
					// The path is concatenated with no separator added here, so the full URL
					// depends on how Constant.baseUrl ends.
					url = Constant.baseUrl+"register";
					 // Shown on the UI thread and dismissed in onPostExecute; cancelable, so Back
					 // hides it without stopping the request.
					 dialog = new ProgressDialog(activity);
				        dialog.setMessage("progressing");
				        dialog.setCancelable(true);
				        dialog.show();
				}

				@Override
				protected Void doInBackground(Void... params) {
					
					 Log.d("check", "on doinbackground...");
				        
				        JSONObject jsonObject = getJSONFromUrl(url);
				        Log.d("check","value of json object is..."+jsonObject);
				        if(jsonObject!=null)
				        {
				        	  
					        	  Log.d("check","value of json is"+jsonObject );
					        	  JSONObject jsonObj,data;
					        	  try 
					        	  {
					        		  // Expects
					        		  // {"Status":...,"Message":...,"Data":{"customer_id":...}};
					        		  // "Data" is read first, so if it is missing or not an object
					        		  // the exception skips the other reads and message and error
					        		  // keep their defaults.
					        		  jsonObj = new JSONObject(jsonObject.toString());
					        		  data = (JSONObject) jsonObj.get("Data");
					        		  message=jsonObj.getString("Message");
					        		  error=jsonObj.getString("Status");
					        		  // If customer_id is absent, Status and Message are already
					        		  // set, so a "Success" reply still reaches onPostExecute with
					        		  // user_id null.
					        		  user_id=data.getString("customer_id");
					        		  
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
				     
				     // The comparison is case-sensitive: "success" or "SUCCESS" takes the failure
				     // branch.
				     if(error.equals("Success"))
				     {
				    	 Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
				    	 // Example: Status "Success" with customer_id "42" shows the message,
				    	 // passes 42 to setUserId and opens MainActivity; with no customer_id, the
				    	 // message toast is followed by the generic retry toast.
				    	 if(user_id != null)
				    	 {
    						userinfo.setUserId(Integer.parseInt(user_id));
				        			activity.startActivity(new Intent(activity,MainActivity.class));
				        			activity.finish();
				    	 }
				    	 else
				    	 {
				    		 Toast.makeText(activity, "some error occured ,try again", Toast.LENGTH_SHORT).show();
				    	 }
				     }
				     else
				     {
				    	 Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
				    	
				     }
				     
				}
			
		}
}
