/*
 * Fetches the items of one order by its id and shows them in a ListView. The constructor starts
 * LoginTask at once. onPreExecute shows a cancelable dialog and creates a fresh marray.
 * doInBackground posts order_id through getJSONFromUrlPost and turns response.result into
 * OrderDetailsInfo rows holding name, company, price and quantity. onPostExecute attaches
 * MyAdapter, which reads marray directly, only when error is exactly "false"; otherwise it shows a
 * toast. The request state in is, json and jObj is static and shared across instances.
 */
package query;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevio.R;
import com.example.medicinework.CustomTypeFace;
import com.example.medicinework.OrderDetailsActivity;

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

import util.OrderDetailsInfo;

public class GetOrderDetailsQuery {
	private OrderDetailsActivity context;
	private ProgressDialog dialog = null;
	private String order_id;
	private ListView mlist;
	private ArrayList<OrderDetailsInfo> marray;
	private String error;
	private String message;

	/**
	 * Shared by every instance of the class; getJSONFromUrlPost clears all three at the start of
	 * each call.
	 */
	static InputStream is = null;
	static JSONObject jObj = null;
	static String json = "";

	public GetOrderDetailsQuery(OrderDetailsActivity context, String id,
			ListView mlist) {
		this.context = context;
		this.order_id = id;
		this.mlist = mlist;
		// Starts as "true" so that any failure before the response's error field is read falls
		// through to the toast in onPostExecute.
		error = new String("true");
		message = new String();
		new LoginTask().execute();

	}

	public class LoginTask extends AsyncTask<Void, Void, Void> {
		private String url;
		private JSONArray jsonProduct_jsonarray;

		@Override
		protected void onPreExecute() {
			Log.d("check", "on pre execute myTask");
			super.onPreExecute();
			dialog = ProgressDialog.show(context, "", "fetching..wait");
			// The user can dismiss the dialog, but nothing here cancels the task, so onPostExecute
			// still runs and sets the adapter or shows the toast.
			dialog.setCancelable(true);
			// A new list is built on the UI thread before doInBackground fills it; MyAdapter reads
			// this same list.
			marray = new ArrayList<OrderDetailsInfo>();
			url = "http://apis.medservice.example/pro/v1/medicine/orderdetail";
		}

		@Override
		protected Void doInBackground(Void... params) {
			Log.d("check", "on doinbackground...");

			JSONObject jsonObject = getJSONFromUrlPost(url);
			Log.d("check", "value of json object is..." + jsonObject);
			if (jsonObject != null) {
				Log.d("check", "value of json is" + jsonObject);

				try {

					JSONObject jsonObj = new JSONObject(
							jsonObject.toString());
					JSONObject response = (JSONObject) jsonObj
							.get("response");
					// Error is set before the result array is parsed, so an error of "false" with
					// a bad result array still shows the list, holding only the rows parsed before
					// the failure.
					error = response.getString("error");

					message = response.getString("message");

					jsonProduct_jsonarray = response
							.getJSONArray("result");
					Log.d("check", "value of  jsonProduct_jsonarray is"
							+ jsonProduct_jsonarray);

					for (int i = 0; i < jsonProduct_jsonarray.length(); i++) {
						JSONObject c = jsonProduct_jsonarray.getJSONObject(i);
						OrderDetailsInfo order = new OrderDetailsInfo();

						order.medicine_name = c.getString("medicine_name");
						order.medicine_company = c
								.getString("medicine_company");
						order.order_price = c.getString("price");
						order.order_quantity = c.getString("quantity");
						marray.add(order);

					}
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
			Log.d("check", "on post execute");
			dialog.dismiss();
			// Only the exact string "false" shows the list; any other value, including the initial
			// "true", shows the toast.
			if (error.equals("false")) {
				mlist.setAdapter(new MyAdapter());
			} else {
				Toast.makeText(context, "some error occured",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Counts rows straight from marray; the adapter is only created in onPostExecute,
			// after the background loop has finished.
			return marray.size();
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
		public View getView(int pos, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// The layout is inflated and the three TextViews are looked up only for new rows; a
			// recycled row reuses the holder stored in its tag.
			if (convertView == null) {
				convertView = context.getLayoutInflater().inflate(
						R.layout.medi_order_detail_item, null);
				holder = new ViewHolder();
				holder.nametext = (TextView) convertView
						.findViewById(R.id.nametext);
				// priceText is bound to the quantitytext view and companytext to descriptiontext;
				// quantity and price share this one TextView below.
				holder.priceText = (TextView) convertView
						.findViewById(R.id.quantitytext);
				holder.companytext = (TextView) convertView
						.findViewById(R.id.descriptiontext);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A new CustomTypeFace is built for each of the three views on every call.
			holder.nametext.setTypeface(new CustomTypeFace(context).PROXIMANOVA);
			holder.nametext.setText("Medicine Name :"
					+ marray.get(pos).medicine_name);
			// For example, quantity "2" and price "50" are shown as "Quantity :2", ten spaces,
			// then "Price :50.Rs".
			holder.priceText.setText("Quantity :"
					+ marray.get(pos).order_quantity + "          Price :"
					+ marray.get(pos).order_price + ".Rs");
			holder.priceText
					.setTypeface(new CustomTypeFace(context).PROXIMANOVA);
			holder.companytext.setText("Company Name :"
					+ marray.get(pos).medicine_company);
			holder.companytext
					.setTypeface(new CustomTypeFace(context).PROXIMANOVA);

			return convertView;
		}

	}

	/**
	 * Keeps a row's three views so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		private TextView nametext, priceText, companytext;
	}

	public JSONObject getJSONFromUrlPost(String url) {
		is = null; json = ""; jObj = null;

		try {

			// defaultHttpClient
			HttpParams httpParameters = new BasicHttpParams();
			// The connect timeout is 4000 ms and the read timeout 6000 ms, that is 4 and 6
			// seconds.
			int timeoutConnection = 4000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			int timeoutSocket = 6000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			// The order id is the single url-encoded form field sent.
			nameValuePairs.add(new BasicNameValuePair("order_id", order_id));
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
		// When the request failed, is is null, so reading throws, the error is logged, and json
		// stays empty.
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
			Log.e("check", "json is " + json);
		} catch (Exception e) {
			Log.e("check", "Error converting result " + e.toString());
		}

		try {
			// An empty body makes this throw, so null is returned, doInBackground skips parsing,
			// and error stays "true".
			jObj = new JSONObject(json);
		} catch (JSONException e) {
			Log.e("check", "Error parsing data " + e.toString());
		}
		return jObj;

	}

}
