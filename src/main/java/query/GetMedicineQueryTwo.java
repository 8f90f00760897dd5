/*
 * Searches a remote service for medicines by name and appends each match to a list the caller
 * supplies. The three-argument constructor starts LoginTask at once. The task shows a blocking
 * progress dialog and posts the search text through getJSONFromUrlPost off the UI thread. It turns
 * the array under response.result into MedicineInfo entries, then on the UI thread closes the
 * dialog and calls back into MainActivity. The context must therefore be a MainActivity. The
 * one-argument constructor only stores the context and starts no request.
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

import util.MedicineInfo;

public class GetMedicineQueryTwo {
	private Context context;
	private ListView list;
	private ProgressDialog dialog = null;
	private ArrayList<MedicineInfo> mediArray;
	private String error;
	private String message;
	private String parameter;
	/**
	 * These three are shared by every instance of the class; getJSONFromUrlPost resets all of them
	 * at its start, so each call overwrites what the previous call left.
	 */
	static InputStream is = null;
	static JSONObject jObj = null;
	static String json = "";

	public GetMedicineQueryTwo(Context context) {
		this.context = context;
	}

	/**
	 * Starts the network task at once, so mediArray must already exist; entries are added to it on
	 * the background thread, before onPostExecute runs.
	 */
	public GetMedicineQueryTwo(Context context,
			ArrayList<MedicineInfo> mediArray,String text) {
		this.context = context;
		this.mediArray = mediArray;
		this.parameter=text;
		// An empty error keeps onPostExecute on the toast branch whenever the request fails or the
		// response has no error field, because "" does not contain "false".
		error = new String();
		new LoginTask().execute();

	}

	public class LoginTask extends AsyncTask<Void, Void, Void> {
		private String url;
		private JSONArray jsonProduct_jsonarray;

		@Override
		protected void onPreExecute() {
			Log.d("check", "on pre execute myTask diaryuser");
			super.onPreExecute();
			dialog = ProgressDialog.show(context, "",
					"downloading data..");
			// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
			dialog.setCancelable(false);
			url = "http://apis.medservice.example/pro/v1/medicine/getmedicinename";
		}

		@Override
		protected Void doInBackground(Void... params) {
			Log.d("check", "on doinbackground...");

			/* code for getting json response through product names */
			System.gc();
			// Null here means the request or the parse failed; error then keeps its empty value
			// and no entries are added.
			JSONObject jsonObject = getJSONFromUrlPost(url);
			Log.d("check", "value of json object in diary user..." + jsonObject);


			try {

				if (jsonObject != null) {

					JSONObject jsonObj = new JSONObject(
							jsonObject.toString());
					JSONObject response = (JSONObject) jsonObj
							.get("response");

					// Error is read before the result array, so a missing result array or a bad
					// entry still leaves error set, and entries added before the failure stay in
					// mediArray.
					message = response.getString("message");
					error = response.getString("error");

					jsonProduct_jsonarray = response
							.getJSONArray("result");
					for (int i = 0; i < jsonProduct_jsonarray.length(); i++) {
						JSONObject c = jsonProduct_jsonarray
								.getJSONObject(i);
						MedicineInfo med = new MedicineInfo();
						med.id = c.getString("id");
						med.name = c.getString("medicine_name");
						med.company = c.getString("medicine_company");
						med.price = c.getString("price");
						med.discoutprice = c.getString("discount_price");
						med.prescription_required = c
								.getString("prescription_required");
						// Quantity is not taken from the response; every result starts at one.
						med.quantity = "1";
						med.prescription_file = c.getString("prescription_file");
						med.image = c.getString("medicine_image");
						mediArray.add(med);
					}

				}
			} catch (Exception e) {

				System.out.println(e);
				Log.e("check", "error is" + e);
			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.d("check", "on post execute");
			dialog.dismiss();
			((MainActivity) context).suspendKeyPad();

			// This uses contains rather than equals, so any error text that includes "false" takes
			// the success path; "false" with an empty result still calls search().
			if (error.contains("false")) {
				Log.d("check", "inside error false");
				((MainActivity) context).search();
			} else {
				Toast.makeText(context, "some error occured ..try again ",
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	public JSONObject getJSONFromUrlPost(String url) {
		is = null; json = ""; jObj = null;

		try {
			// defaultHttpClient
			//params has timeout values
			HttpParams httpParameters = new BasicHttpParams();
			// Both timeouts are 20000 ms, which gives 20 seconds to connect and 20 seconds of read
			// inactivity.
			int timeoutConnection = 20000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 20000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

			// The search text is the only form field sent, url-encoded as medicine_name.
			nameValuePairs.add(new BasicNameValuePair("medicine_name", parameter));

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
		// If the request failed, is is still null, so the reader constructor throws, this block
		// logs it, and json stays empty.
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				// readLine strips line endings, so a newline is appended after each line.
				sb.append(line + "\n");
			}
			is.close();
			json = sb.toString();
			Log.e("check", "json is " + json);
		} catch (Exception e) {
			Log.e("check", "Error converting result " + e.toString());
		}

		try {
			// An empty or malformed body throws here and jObj stays null, which is the case
			// doInBackground tests for.
			jObj = new JSONObject(json);
		} catch (JSONException e) {
			Log.e("check", "Error parsing data " + e.toString());
		}
		return jObj;

	}
}
