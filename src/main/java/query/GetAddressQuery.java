/*
 * Loads the current user's saved addresses and shows them in a ListView on AddressActivity. The
 * constructor starts LoginTask at once. Its doInBackground posts the user id through
 * getJSONFromUrlPost and copies each address in the reply into nine parallel static lists on
 * AddressActivity. On success, onPostExecute sets MyAdapter on the list, and the adapter reads
 * those same lists by row. A row tap passes only the row index on: as a string extra to
 * PlaceOrderActivity, or as an int extra to EditAddressActivity.
 */
package query;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevio.R;
import com.example.medicinework.AddressActivity;
import com.example.medicinework.EditAddressActivity;
import com.example.medicinework.PlaceOrderActivity;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.UserInfo;

public class GetAddressQuery {
	/**
	 * These are static, so every instance of this class shares them; getJSONFromUrlPost resets all
	 * three before each request.
	 */
	static InputStream is = null;
	static JSONObject jObj = null;
	static String json = "";
	private ListView list;
	private ProgressDialog dialog = null;
	private AddressActivity context;
	/**
	 * error starts as "true". The adapter is therefore set only when a parsed reply changes it to
	 * "false"; any other result shows the error toast.
	 */
	private String error;
	/**
	 * Once at least one address has loaded, this button is relabelled and tagged.
	 */
	private Button submitView;
	/**
	 * Index of the most recently tapped row, taken from the tapped view's tag.
	 */
	private int itemposition;
	
	/**
	 * Starts the request immediately, so this must be called on the UI thread.
	 */
	public GetAddressQuery(AddressActivity context,ListView list,Button submitView) {
		this.context=context;
		this.list= list;
		this.submitView=submitView;
		error= new String("true");
		new LoginTask().execute();
	}
	
	 /**
	  * Posts only the current user's id, taken from UserInfo, and returns the reply parsed as
	  * JSON. On any network, read or parse failure it returns null; each failure is logged or
	  * printed rather than thrown.
	  */
	 public JSONObject getJSONFromUrlPost(String url) {
			is = null; json = ""; jObj = null;
			// Making HTTP request	        
		        try {
		               
		                // defaultHttpClient
		                HttpParams httpParameters = new BasicHttpParams();
		       
		                // Timeouts are 4 s to connect and 6 s of silence while reading, shorter
		                // than those in EditAddressQuery.
		                int timeoutConnection = 4000;
		       
		                HttpConnectionParams.setConnectionTimeout(httpParameters,timeoutConnection);
		               
		                int timeoutSocket = 6000;
		       
		                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		                DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		               
		                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
		       
		                nameValuePairs.add(new BasicNameValuePair("user_id", ""+new UserInfo(context).getUserId()));
		     
		                HttpPost httpPost = new HttpPost(url);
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
		                // Decoded as ISO-8859-1 and rebuilt line by line, as in the other query
		                // classes.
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
		    /**
		     * Holds the reply's result array between reading it and copying its rows into the
		     * AddressActivity lists.
		     */
		    private JSONArray jsonProduct_jsonarray;
		    
		    @Override
		    protected void onPreExecute() {
		    	
		    	Log.d("check", "on pre execute myTask");
		    	super.onPreExecute();
		    	
		 
		    	// Cancelable progress dialog, dismissed in onPostExecute.
		    	dialog = ProgressDialog.show(context, "","fetching.." );
		    	dialog.setCancelable(true);
		    	
		    	this.url = "https://apis.medicine.example/pro/v1/medicine/getaddress";
		    }
		    
			@Override
			protected Void doInBackground(Void... params) {
				
				Log.d("check", "on doinbackground...");
			   
			   	// Getting JSON from URL
			JSONObject json = getJSONFromUrlPost(url);
			Log.d("check", "value of json object is..."+json);
	 	        if(json!=null){
	 	        	Log.d("check", "value of json is"+json);
	 	     try {
	 	         final JSONObject jso = new JSONObject(json.toString());
	 	         // A missing response object, error field or result array throws and is logged.
	 	         // error is read before the array, so a reply with error "false" but no result
	 	         // still counts as success and shows whatever rows the lists already held.
	 	         final JSONObject response = (JSONObject) jso.get("response");
	 	         

	 	        error=response.getString("error");
		 	         
	 		 	 jsonProduct_jsonarray = response.getJSONArray("result");
	 		 	Log.d("check", "value of  jsonProduct_jsonarray is"+jsonProduct_jsonarray);
	 		 	
	 		    // The AddressActivity lists are parallel: index i in each list belongs to row i.
	 		    // They are emptied first, so a reload replaces the rows. A key missing from a row reads
	 		    // as "", so every list grows by one per row and they keep the same length.
	 		    for(List<String> l : java.util.Arrays.asList(AddressActivity.idArray, AddressActivity.billingnameArray, AddressActivity.billingemailArray, AddressActivity.billingmobileArray,
	 		    		AddressActivity.billingaddressArray, AddressActivity.shippingnameArray, AddressActivity.shippingemailArray, AddressActivity.shippingmobileArray, AddressActivity.shippingaddressArray)) l.clear();
	 		    // If a later element is not an object, getJSONObject throws. Rows copied before it
	 		    // stay in all nine lists, so the lists remain the same length.
	 		    for(int i=0;i<jsonProduct_jsonarray.length();i++){		    	
	 		    final JSONObject c = jsonProduct_jsonarray.getJSONObject(i);	 		    	

		    	AddressActivity.idArray.add(c.optString("id"));
		    	AddressActivity.billingnameArray.add(c.optString("billing_name"));
		    	AddressActivity.billingemailArray.add(c.optString("billing_email"));	
		    	AddressActivity.billingmobileArray.add(c.optString("billing_contact_number"));
		    	AddressActivity.billingaddressArray.add(c.optString("billing_address"));
	 		    
	 		    
		    	AddressActivity.shippingnameArray.add(c.optString("shipping_name"));
		        AddressActivity.shippingemailArray.add(c.optString("shipping_email"));  
		        AddressActivity.shippingmobileArray.add(c.optString("shipping_contact_number"));
		        AddressActivity.shippingaddressArray.add(c.optString("shipping_address"));
	 		    
	 		     }
	 	     
	 		   
	 	} catch (Exception e) {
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
	 		    	 // With at least one address, the first row's billing address is stored
	 		    	 // through UserInfo, and the button becomes Continue with tag 1. With none,
	 		    	 // the button keeps its label and tag.
	 		    	 if(AddressActivity.idArray.size()>0)
		 	           {
		 	        	  new UserInfo(context).setAddres(AddressActivity.billingaddressArray.get(0));
		 	        	 
		 	        		  submitView.setText("Continue");
		 	        	 
		 	        	  submitView.setTag(1);
		 	           }
	 		    	  
	 		 	    // A new adapter is created on every load. It reads the static lists directly,
	 		 	    // so their current size sets the row count.
	 		 	    list.setAdapter(new MyAdapter());
	 		    	   
	 		    	  
	 		      } 
	 		      else
	 		      {   Toast.makeText(context, "some error occured", Toast.LENGTH_SHORT).show();  	  
	 		      }	 		     
			        
			        
			        }
			}
		 /**
		  * Caches a row's child views so that a recycled row skips the findViewById lookups.
		  */
		 static class ViewHolder
		    	{
		    		 LinearLayout mylinear;
		    		 Button editView;		    		
		    		 TextView nameText, lastnameText, addresslineonetext, addresslineTwotext, postalcodetext,cityText,statetext,countrytext;
		    	    }
		 /**
		  * getCount comes from idArray, and getView reads all nine lists at the same position, so
		  * each list must be at least as long as idArray. getItem and getItemId return
		  * placeholders; the click handlers use view tags instead.
		  */
		 class MyAdapter extends BaseAdapter {

		     	 @Override
		     	public int getCount() {
		     		return AddressActivity.idArray.size();
		     	}

		     	@Override
		     	public Object getItem(int position) {
		     		return null;
		     	}

		     	@Override
		     	public long getItemId(int position) {
		     		return 0;
		     	}

		     	@Override
		     	public View getView(final int position, View convertView, ViewGroup parent) {
		             ViewHolder holder;
		            
		              // A recycled row still carries tags from its old position, so the else
		              // branch resets them to the position now being bound.
		              if (convertView == null)
		              {
		                 holder = new ViewHolder();               
	                     convertView = context.getLayoutInflater().inflate(R.layout.medi_address_item, null);
		                 
		                holder.mylinear=(LinearLayout) convertView.findViewById(R.id.mylinearlinear);
		         		holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
		         	 	holder.lastnameText=(TextView) convertView.findViewById(R.id.lastnameText);
		         	    holder.addresslineonetext=(TextView) convertView.findViewById(R.id.addressText);
		         	    holder.addresslineTwotext=(TextView) convertView.findViewById(R.id.addresstwoText);
		         	    holder.postalcodetext = (TextView) convertView.findViewById(R.id.postcodeText);
		         	    holder.cityText=(TextView) convertView.findViewById(R.id.cityText);
		         	    holder.statetext = (TextView) convertView.findViewById(R.id.stateText);
		         	    holder.countrytext = (TextView) convertView.findViewById(R.id.countryText);
				    	holder.editView=(Button) convertView.findViewById(R.id.editButton);
			          		               
		                 holder.mylinear.setTag(position);
		                 holder.editView.setTag(position);
		                
		              	  
		                 convertView.setTag(holder);
		              } else {
		                  holder = (ViewHolder) convertView.getTag();
		                  holder.editView.setTag(position);
		                  holder.mylinear.setTag(position); 		                        
		              }
		              
		             // A new listener is attached on every bind. It takes the row index from the
		             // view's tag.
		             holder.mylinear.setOnClickListener(new View.OnClickListener() {
		            		 
							@Override
							public void onClick(View v) {								
								itemposition=(Integer) v.getTag();
		                         	
		                         		// The index is sent as a string extra named
		                         		// addressposition, and AddressActivity finishes.
		                         		context.startActivity(new Intent(context,PlaceOrderActivity.class).putExtra("addressposition", itemposition+""));
		                         		context.finish();
		                     	       
							}
						});
		             
		             
		             
		             
		              
		              // The view names do not match their contents. lastnameText shows the billing
		              // email, addresslineTwotext the billing contact number and postalcodetext
		              // the shipping name. cityText shows the shipping email, statetext the
		              // shipping contact number and countrytext the shipping address.
		              holder.nameText.setText(AddressActivity.billingnameArray.get(position));
		            
		             holder.nameText.setTypeface(AddressActivity.custom_fonttwo.PROXIMANOVA);
		            
		             
		             
		             
		              holder.lastnameText.setText(AddressActivity.billingemailArray.get(position));
		            
		              holder.lastnameText.setTypeface(AddressActivity.custom_fonttwo.PROXIMANOVA);
		              
		            
		              holder.addresslineonetext.setText(AddressActivity.billingaddressArray.get(position));
		              holder.addresslineonetext.setTypeface(AddressActivity.custom_fonttwo.PROXIMANOVA);
		                      
		          
		              holder.addresslineTwotext.setText(AddressActivity.billingmobileArray.get(position));
		              holder.addresslineTwotext.setTypeface(AddressActivity.custom_fonttwo.PROXIMANOVA);
		           
		    		 
		              holder.postalcodetext.setText(AddressActivity.shippingnameArray.get(position));
		              holder.postalcodetext.setTypeface(AddressActivity.custom_fonttwo.PROXIMANOVA);
		    		    
		              holder.cityText.setText(AddressActivity.shippingemailArray.get(position));
		              holder.cityText.setTypeface(AddressActivity.custom_fonttwo.PROXIMANOVA);
		    		
		              holder.statetext.setText(AddressActivity.shippingmobileArray.get(position));		    		
		             holder.statetext.setTypeface(AddressActivity.custom_fonttwo.PROXIMANOVA);
		    		 
		    		 holder.countrytext.setText(AddressActivity.shippingaddressArray.get(position));		    		 
		            holder.countrytext.setTypeface(AddressActivity.custom_fonttwo.PROXIMANOVA);

		              
		     	       // Every text field uses custom_fonttwo's PROXIMANOVA; only the edit button
		     	       // uses custom_fontone's.
		     	       holder.editView.setTypeface(AddressActivity.custom_fontone.PROXIMANOVA);
		             
		     	      holder.editView.setOnClickListener(new View.OnClickListener() {		     		
		     				@Override
		     				public void onClick(View v) {
		     					Log.d("check", "position is"+v.getTag());
		     					itemposition=(Integer) v.getTag();	

		     					// The index is sent as an int extra named position. Request code
		     					// 22 lets the result that comes back be matched to this launch.
		     					Intent i = new Intent(context, EditAddressActivity.class);
			     	         	i.putExtra("position", itemposition);
		                     	context.startActivityForResult(i, 22);			     		
		     				}
		     			});
			     	  
		     	         return convertView;
		     	}//get view
		 
		         
		     }// adapter class
}
