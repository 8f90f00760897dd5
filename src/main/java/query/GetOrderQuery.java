/*
 * Fetches a user's order list from a remote endpoint and shows it in a ListView on the order
 * screen. The constructor starts LoginTask at once. Its onPreExecute shows a progress dialog and
 * resets the two parallel lists. Its doInBackground posts the user id through getJSONFromUrlPost
 * and fills idArray and orderArray from the response. Its onPostExecute installs MyAdapter only
 * when the server's error string is exactly "false". MyAdapter reads both lists by the same index,
 * and textdialogue shows the full shipping address when a row's address text is tapped.
 */
package query;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevio.R;
import com.example.medicinework.CustomTypeFace;
import com.example.medicinework.MyOrderActivity;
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

import util.OrderInfo;

public class GetOrderQuery {
    /**
     * These three fields are static, so every instance shares them. getJSONFromUrlPost resets all
     * three at the start of each call, then fills them in order: stream, text, parsed object.
     */
    static InputStream is = null;
    static JSONObject jObj = null;
    static String json = "";
    private ProgressDialog dialog = null;
    private MyOrderActivity context;
    private String error;
    private String message;
    /**
     * The two lists are parallel: entry i of each comes from the same element of the response's
     * result array, and MyAdapter reads both with one position. onPreExecute replaces them with
     * empty lists, and it runs during the constructor's execute call.
     */
    public ArrayList<String> idArray;
    public ArrayList<OrderInfo> orderArray;
    private ListView mlist;
    private String userId;

    public GetOrderQuery(MyOrderActivity context, String userId, ListView mlist) {
        this.context = context;
        this.userId = userId;
        this.mlist = mlist;
        // error starts as "true", so onPostExecute shows the error toast unless a parsed response
        // sets it to "false". This covers a failed request and a null JSON result alike.
        this.error = new String("true");
        this.message = new String();
        // Each new GetOrderQuery issues one request. The constructor must run on the UI thread,
        // because AsyncTask.execute runs onPreExecute on the calling thread.
        new LoginTask().execute();
    }

    /**
     * Posts user_id as a form field to url and returns the body parsed as a JSONObject, or null.
     * Each stage logs its own failure and moves on: a failed request leaves is null, the read step
     * then throws and json stays empty, and parsing "" throws JSONException, so null is returned.
     */
    public JSONObject getJSONFromUrlPost(String url) {
        is = null; json = ""; jObj = null;

        // Making HTTP request
        try {
            // defaultHttpClient
            DefaultHttpClient httpClient = null;
            HttpParams httpParameters = new BasicHttpParams();
            // Connection set-up is limited to 4000 ms and each wait for data to 6000 ms. A timeout
            // surfaces as an IOException and is caught below.
            int timeoutConnection = 4000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 6000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            httpClient = new DefaultHttpClient(httpParameters);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

            nameValuePairs.add(new BasicNameValuePair("user_id", userId));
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
            // The body is decoded as ISO-8859-1 one line at a time. readLine drops line endings
            // and each line gets "\n" back, so a body sent with \r\n comes out with \n endings.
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

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread.
     * The lists are therefore filled off the UI thread, and the adapter is attached only
     * afterwards, in onPostExecute.
     */
    public class LoginTask extends AsyncTask<Void, Void, Void> {
        private String url;
        private JSONArray jsonProduct_jsonarray;


        @Override
        protected void onPreExecute() {
            Log.d("check", "on pre execute myTask");
            super.onPreExecute();

            // Because setCancelable(true) is set, the user can close the dialog, but the request
            // keeps running and onPostExecute still calls dismiss.
            dialog = ProgressDialog.show(context, "", "fetching..");
            dialog.setCancelable(true);
            idArray = new ArrayList<>();
            orderArray = new ArrayList<>();
            url = "https://apis.medapp.example/pro/v1/medicine/listorders";
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.d("check", "on doinbackground...");
            final JSONObject jsonObject = getJSONFromUrlPost(url);
            Log.d("check", "value of json object is..." + jsonObject);
            if (jsonObject != null) {
                Log.d("check", "value of json is" + jsonObject);

                try {

                    // The expected shape is an object whose response member holds the strings
                    // error and message and a result array of orders. Any missing key throws and
                    // is caught below. Because error is read before result, it can already be
                    // "false" when a bad order stops the loop.
                    final JSONObject json = new JSONObject(jsonObject.toString());
                    JSONObject response = (JSONObject) json.get("response");
                    error = response.getString("error");
                    message = response.getString("message");

                    jsonProduct_jsonarray = response.getJSONArray("result");
                    Log.d("check", "value of  jsonProduct_jsonarray is" + jsonProduct_jsonarray);

                    // Each element becomes one OrderInfo, and every listed key must be present.
                    // Example: with three results where the second lacks billing_email, getString
                    // throws on the second, so only the first order reaches the lists, yet error
                    // is "false" and the list still shows.
                    for (int i = 0; i < jsonProduct_jsonarray.length(); i++) {
                        final JSONObject c = jsonProduct_jsonarray.getJSONObject(i);
                        final OrderInfo info = new OrderInfo();
                        info.order_id = c.getString("id");
                        info.order_date = c.getString("order_date");
                        info.order_prescription = c.getString("prescription");
                        info.payment_method = c.getString("payment_method");
                        info.total_amount = c.getString("total_amount");
                        info.billingaddress = c.getString("billing_address");
                        info.billingemail = c.getString("billing_email");
                        info.shippingemail = c.getString("shipping_email");
                        info.shippingnumber = c.getString("shipping_contact_number");
                        info.shipping_address = c.getString("shipping_address");

                        // The id goes into idArray as well as into info. The two adds stay next to
                        // each other so both lists keep the same length.
                        idArray.add(c.getString("id"));
                        orderArray.add(info);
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
            // Only the exact string "false" counts as success. Any other value, including the
            // initial "true", shows a toast and leaves the list without an adapter.
            if(error.equals("false")){
                mlist.setAdapter(new MyAdapter());
            }
            else{
                Toast.makeText(context,"some error occured",Toast.LENGTH_SHORT).show();
            }


        }

    }

    /**
     * Shows one row per order. getCount uses idArray's size, which equals orderArray's because
     * both lists are filled together.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return idArray.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed values rather than list data. The row's click
            // handlers find their order through the position stored in the view tags instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row keeps its ViewHolder in its tag, so findViewById runs only when a row
            // is first inflated. Both branches rewrite the position tags, because a recycled row
            // may now show a different order.
            if (convertView == null) {
                convertView = context.getLayoutInflater().inflate(R.layout.medi_order_item, null);
                viewHolder = new ViewHolder();
                viewHolder.orderidText = (TextView) convertView.findViewById(R.id.orderidtext);
                viewHolder.priceText = (TextView) convertView.findViewById(R.id.pricetext);
                viewHolder.deliveryDatetext = (TextView) convertView.findViewById(R.id.datetext);
                viewHolder.addresstext = (TextView) convertView.findViewById(R.id.shippingaddresstext);
                viewHolder.emailtext = (TextView) convertView.findViewById(R.id.shippingemailidtext);
                viewHolder.mobiletext = (TextView) convertView.findViewById(R.id.shippingmobiletext);
                viewHolder.billingtext = (TextView) convertView.findViewById(R.id.billingtext);
                viewHolder.viewbtn = (Button) convertView.findViewById(R.id.statustext);
                viewHolder.viewbtn.setTag(position);
                viewHolder.addresstext.setTag(position);
                convertView.setTag(viewHolder);


            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                viewHolder.viewbtn.setTag(position);
                viewHolder.addresstext.setTag(position);
            }
            viewHolder.orderidText.setText("orderid:" + idArray.get(position));
            viewHolder.orderidText.setTypeface(new CustomTypeFace(context).PROXIMANOVA);
            viewHolder.priceText.setText("amount:" + orderArray.get(position).total_amount);
            viewHolder.priceText.setTypeface(new CustomTypeFace(context).PROXIMANOVA);
            viewHolder.deliveryDatetext.setText("orderdate:" + orderArray.get(position).order_date);
            viewHolder.deliveryDatetext.setTypeface(new CustomTypeFace(context).PROXIMANOVA);
            viewHolder.addresstext.setText(orderArray.get(position).shipping_address);
            viewHolder.addresstext.setTypeface(new CustomTypeFace(context).PROXIMANOVA);
            viewHolder.billingtext.setTypeface(new CustomTypeFace(context).PROXIMANOVA);
            viewHolder.emailtext.setText(orderArray.get(position).shippingemail);
            viewHolder.emailtext.setTypeface(new CustomTypeFace(context).PROXIMANOVA);
            viewHolder.mobiletext.setText(orderArray.get(position).shippingnumber);
            viewHolder.mobiletext.setTypeface(new CustomTypeFace(context).PROXIMANOVA);
            viewHolder.viewbtn.setTypeface(new CustomTypeFace(context).PROXIMANOVA);
            // The listeners are set again on every bind and read the position from the view tag at
            // click time, so a tap always acts on the order the row currently shows.
            viewHolder.addresstext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    textdialogue(orderArray.get(pos).shipping_address);
                }
            });

            viewHolder.viewbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int)v.getTag();
                    // Opens OrderDetailsActivity with this order's id, date and total, under the
                    // extras "id", "date" and "total".
                    Intent intent = new Intent(context,OrderDetailsActivity.class);
                    intent.putExtra("id",idArray.get(pos));
                    intent.putExtra("date",orderArray.get(pos).order_date);
                    intent.putExtra("total",orderArray.get(pos).total_amount);
                    context.startActivity(intent);
                }
            });

            return convertView;
        }
    }
    /**
     * Shows the address in a plain TextView inside an AlertDialog titled Full Address. The Ok
     * button only cancels the dialog.
     */
    void textdialogue(String address) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        alert.setTitle("Full Address");

        final TextView input = new TextView(context);
        input.setText(address);

        alert.setView(input);

        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();

            }
        });

        alert.show();
    }
    /**
     * Holds one row's views so getView can rebind a recycled row without searching its layout
     * again.
     */
    static class ViewHolder {
        private TextView orderidText;
        private TextView priceText;
        private TextView deliveryDatetext;
        private TextView addresstext;
        private TextView emailtext;
        private TextView mobiletext;
        private TextView billingtext;
        private Button viewbtn;

    }
}
