/*
 * Shows, for one month, how many appointments fall on each day, and lets the user pick another
 * month. The header shows the current month and year. Tapping selectDateLay toggles a dropdown of
 * the twelve months. Picking a month updates monthNo and selectedMonth and calls getAppointments
 * again. getAppointments fetches bookings through Ion, rebuilds the shared dateList and refreshes
 * DateAdapter. Tapping a day row opens ViewAppointmentList for that row's date.
 */
package doctors;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmevio.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import dialog.ShowDialog;

import entity.Connectivity;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.UserInfo;

public class DateByNotificationList extends Activity {
	
	/**
	 * Indexed 0 to 11 to match Calendar.MONTH, so months[cal.get(Calendar.MONTH)] gives the
	 * current month's name.
	 */
	String[] months = new String[]{"January","February","March","April","May","June","July","August","September"
							,"October","November","December"};
	TextView header;
	ListView listView;
	DateAdapter dateAdapter;
	ListView dropDownList;
	FontSizes sizes;
	CustomTypeFace typeFace;
	/**
	 * Compared case-insensitively with each months entry to decide which dropdown row gets the
	 * larger font.
	 */
	String selectedMonth ="";
	/**
	 * Each map holds the keys "day", "date" and "appintment_count", filled from one server result
	 * object; DateAdapter reads it directly.
	 */
	ArrayList<HashMap<String, String>> dateList=new ArrayList<HashMap<String,String>>();
	/**
	 * One-based month sent to the server as date_count, e.g. March is Calendar.MONTH 2, so monthNo
	 * is 3.
	 */
	int monthNo = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_date_by_notification);
		
		sizes = new FontSizes(getResources().getDisplayMetrics());
		typeFace = new CustomTypeFace(DateByNotificationList.this);
		RelativeLayout selectDateLay = (RelativeLayout) findViewById(R.id.selectDateLay);
		selectDateLay.getLayoutParams().width = sizes.getSize(350);
		
        LinearLayout listLay = (LinearLayout) findViewById(R.id.listLay);
        FrameLayout.LayoutParams listParam = (FrameLayout.LayoutParams) listLay.getLayoutParams();
        listParam.setMargins(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());

		ImageView back = (ImageView) findViewById(R.id.backIcon);
		header = (TextView) findViewById(R.id.date);
		header.setTypeface(CustomTypeFace.ARIAL);
		
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		// Calendar.MONTH is zero-based, hence the +1 before the value goes into the request.
		monthNo = cal.get(Calendar.MONTH)+1;
		selectedMonth = months[cal.get(Calendar.MONTH)];
		header.setText(selectedMonth+" "+cal.get(Calendar.YEAR));
		header.setTextSize(sizes.getMediumFontSize());
		listView = (ListView) findViewById(R.id.listView);
		dropDownList = (ListView) findViewById(R.id.dropDownList);
		dropDownList.getLayoutParams().width = sizes.getSize(420);
		FrameLayout.LayoutParams dropDownListParam = (FrameLayout.LayoutParams) dropDownList.getLayoutParams();
		dropDownListParam.setMargins(sizes.getSize(48), 0, 0, 0);
		dropDownList.setPadding(sizes.getMediumPadding(), 0, sizes.getMediumPadding(), 0);
		back.setPadding(sizes.getPadding(), sizes.getPadding(), sizes.getPadding(), sizes.getPadding());
		header.setPadding(sizes.getMediumPadding(), 0, sizes.getMediumPadding(), 0);
		
		// Bound before the fetch, so the list shows empty until the callback fills dateList.
		dateAdapter = new DateAdapter();
		listView.setAdapter(dateAdapter);
		dropDownList.setAdapter(new DropdownAdapter());
		selectDateLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The same tap opens the dropdown when hidden and closes it when shown.
				if (dropDownList.getVisibility() == View.GONE) {
					dropDownList.setVisibility(View.VISIBLE);
				}else {
					dropDownList.setVisibility(View.GONE);
				}
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// Appointments are requested only with a network; otherwise a dialog appears and the list
		// stays empty.
		if (new Connectivity(DateByNotificationList.this).isNetworkAvailable()) {
			getAppointments();
		}else {
			new ShowDialog(DateByNotificationList.this).disPlayDialog(R.string.internet, false, false);
		}
	}
	
	
	class DropdownAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return months.length;
		}

		@Override
		public Object getItem(int position) {
			return months[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.date_row, parent,false);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.date.setTypeface(CustomTypeFace.ARIAL);
				holder.date.setPadding(0, sizes.getMediumPadding(), 0, sizes.getMediumPadding());
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The year always comes from the current date, so every dropdown row and the header
			// show this year whatever month is chosen.
			final Calendar cal = Calendar.getInstance(Locale.getDefault());
			
			// Enlarges only the row whose name equals selectedMonth, so the chosen month stands
			// out.
			if (months[position].equalsIgnoreCase(selectedMonth)) {
				holder.date.setTextSize(sizes.getMediumFontSize());
			}else {
				holder.date.setTextSize(sizes.getMidleFontSize());
			}
			holder.date.setText(months[position]+" "+cal.get(Calendar.YEAR));
			// Set on every bind, not only on inflation, because a recycled row must capture its
			// new position.
			holder.date.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dropDownList.setVisibility(View.GONE);
					// Position 0 (January) becomes monthNo 1, keeping the same one-based form as
					// in onCreate.
					monthNo = position+1;
					selectedMonth = months[position];
					header.setText(selectedMonth+" "+cal.get(Calendar.YEAR));	
					// Redraws the dropdown so the font sizes move to the newly selected month.
					notifyDataSetChanged();
					if (new Connectivity(DateByNotificationList.this).isNetworkAvailable()) {
						getAppointments();
					}else {
						new ShowDialog(DateByNotificationList.this).disPlayDialog(R.string.internet, false, false);
					}
				}
			});
			
			return convertView;
		}
		
		class ViewHolder{
			TextView date;
		}
		
	}
	
	
	class DateAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return dateList.size();
		}

		@Override
		public Object getItem(int position) {
			return dateList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.date_list_row, parent,false);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.day = (TextView) convertView.findViewById(R.id.day);
				holder.count = (TextView) convertView.findViewById(R.id.count);
				holder.totalNumberHint = (TextView) convertView.findViewById(R.id.totalNumberHint);
				holder.clicktoView = (TextView) convertView.findViewById(R.id.clicktoView);
				holder.date.setTypeface(CustomTypeFace.ARIAL);
				holder.day.setTypeface(CustomTypeFace.ARIAL);
				holder.totalNumberHint.setTypeface(CustomTypeFace.ARIAL);
				holder.clicktoView.setTypeface(CustomTypeFace.ARIAL);	
				holder.count.setTypeface(CustomTypeFace.ARIAl_BOLD);
				
				holder.date.setTextSize(sizes.getLargeFontSize());
				holder.day.setTextSize(sizes.getSmallFontSize());
				holder.totalNumberHint.setTextSize(sizes.getSmallFontSize());
				holder.clicktoView.setTextSize(sizes.getSmallFontSize());
				holder.count.setTextSize(sizes.getLargeFontSize());
				
				holder.day.setPadding(0, -sizes.getSmallPadding(), 0, sizes.getMediumPadding());
				holder.date.setPadding(0, sizes.getMediumPadding(), 0, 0);
				holder.count.setPadding(sizes.getPadding(), 0, sizes.getPadding(), 0);
				holder.totalNumberHint.setPadding(sizes.getMediumPadding(), 0, sizes.getMediumPadding(), 0);
				holder.clicktoView.setPadding(sizes.getMediumPadding(), 0, sizes.getMediumPadding(), 0);
				
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// "day" must hold at least two space-separated parts: the first goes to the date view
			// and the second to the day view.
			holder.date.setText(dateList.get(position).get("day").split(" ")[0]);
			holder.day.setText(dateList.get(position).get("day").split(" ")[1]);
			holder.count.setText(dateList.get(position).get("appintment_count"));
			
			// Passes this row's "date" value as the "date" extra, so the next screen opens on that
			// day.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(DateByNotificationList.this, ViewAppointmentList.class).putExtra("date", dateList.get(position).get("date")));
				}
			});
			
			return convertView;
		}

		class ViewHolder{
			TextView date , day, count, totalNumberHint ,clicktoView;
		}
		
	}
	
	
	/**
	 * Any touch that reaches the activity and is not consumed by a child view hides the dropdown.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dropDownList.setVisibility(View.GONE);
		return super.onTouchEvent(event);
	}
	
	/**
	 * Shows a progress dialog the user cannot dismiss, then requests bookings for the stored user
	 * id and monthNo. The asynchronous callback closes the dialog and either rebuilds dateList or
	 * shows an error dialog.
	 */
	void getAppointments() {
		final ProgressDialog dialog = new ProgressDialog(DateByNotificationList.this);
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dialog width is a quarter of the screen width, e.g. 1080 px wide gives 270 px.
		dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels/4;
		dialog.setCancelable(false);
		dialog.show();
		// After 20000 ms without an answer, the callback gets a TimeoutException, which gets its
		// own message below.
		Ion.with(DateByNotificationList.this).load("https://www.api-host.example"+"/rest_bookings.json?id="+new UserInfo(DateByNotificationList.this).getUserId()+"&date_count="+monthNo)
		.setTimeout(20000)
		.asString()
		.setCallback(new FutureCallback<String>() {
			
			@Override
			public void onCompleted(Exception exception, String result) {
				// Cancelled before any parsing, so the dialog closes on success, failure and every
				// exception path.
				dialog.cancel();
				try {
					Log.e("@@@@@@@@@@@@", result + "");
					// Network failures never reach parsing; a timeout is told apart from any other
					// error.
					if (exception!=null) {
						if (exception instanceof TimeoutException) {
							new ShowDialog(DateByNotificationList.this).disPlayDialog(R.string.connection_timeout, false, false);
						}else {
							new ShowDialog(DateByNotificationList.this).disPlayDialog(R.string.error, false, false);
						}
					}else {
						// The body must be an object whose "response" holds a boolean "error", a
						// "result" array and, on error, a "message".
						JSONObject jsonObject = new JSONObject(result).getJSONObject("response");
						if (!jsonObject.getBoolean("error")) {
							// Cleared only after the error flag is false, so a server-reported
							// error leaves the previous month's rows on screen.
							dateList.clear();
							JSONArray appointArr = jsonObject.getJSONArray("result");
							for (int i = 0; i < appointArr.length(); i++) {
								JSONObject appintObj = appointArr.getJSONObject(i);
								HashMap<String, String> hash = new HashMap<String, String>();
								hash.put("day", appintObj.getString("day"));
								hash.put("date", appintObj.getString("date"));
								hash.put("appintment_count", appintObj.getString("appintment_count"));
								dateList.add(hash);
							}
							// Refreshes the day list only after the whole array has been copied.
							dateAdapter.notifyDataSetChanged();
						}else {
							// The server's own message text is shown instead of a fixed string.
							new ShowDialog(DateByNotificationList.this).disPlayDialog(jsonObject.getString("message"), false, false);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// The list was already cleared, so a parse failure part-way through the loop
					// can leave some rows; redrawing keeps the view in step with dateList.
					dateAdapter.notifyDataSetChanged();
					new ShowDialog(DateByNotificationList.this).disPlayDialog(R.string.error, false, false);
				} catch (Exception e) {
					new ShowDialog(DateByNotificationList.this).disPlayDialog(R.string.error, false, false);
				}
			}	
		});
	}
}
