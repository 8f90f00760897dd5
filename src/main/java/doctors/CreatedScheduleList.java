/*
 * Shows the signed-in user's created schedules as a list, one row per date with up to two shifts.
 * Each time the screen resumes it checks the network and, if online, downloads the schedule JSON
 * with Ion. The callback flattens each date entry into a string map in scheduleList, then notifies
 * DateAdapter, which reads that same list to fill recycled rows with the day, month abbreviation,
 * hospital and shift times. The "create schedule" bar opens CreateSchedule, and returning from it
 * triggers onResume, which fetches the list again.
 */
package doctors;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevio.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import dialog.ShowDialog;

import entity.Connectivity;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import util.UserInfo;

public class CreatedScheduleList extends Activity{

	ListView listView;
	FontSizes sizes;
	DateAdapter dateAdapter;
	TextView header;
	ListView dropDownList;
	String[] months={"January","February","March","April","May","June","July","August","September","October","November","December"};
	String selectedMonth="";
	/**
	 * One map per date. Keys are "hospital_name", the presence flags "shift1"/"shift2",
	 * "available_date", "start_time1"/"end_time1", and "hospital_name2"/"start_time2"/"end_time2".
	 * Only the network callback refills the list, and it must call notifyDataSetChanged after
	 * changing it because the adapter reads the list directly.
	 */
	ArrayList<HashMap<String, String>> scheduleList = new ArrayList<HashMap<String,String>>();
	int monthNo = 0;
	CustomTypeFace typeFace;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.created_schedule_list);
		sizes=new FontSizes(getResources().getDisplayMetrics());
		typeFace=new CustomTypeFace(this);
		ImageView back=(ImageView)findViewById(R.id.menu);
		back.setImageResource(R.drawable.back_arrow);
		((ImageView)findViewById(R.id.logo)).setVisibility(View.GONE);
		header=(TextView)findViewById(R.id.header);
		header.setTypeface(CustomTypeFace.ARIAL);
		header.setTextSize(sizes.getLargeFontSize());
		header.setText("Created Schedules");
		back.setPadding(sizes.getPadding(), sizes.getPadding(), sizes.getPadding(), sizes.getPadding());
		header.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		LinearLayout createLay=(LinearLayout)findViewById(R.id.createLay);
		TextView plus=(TextView)findViewById(R.id.Plus);
		TextView createSchedule=(TextView)findViewById(R.id.createSchedule);
		plus.setTypeface(CustomTypeFace.ARIAL,Typeface.BOLD);
		createSchedule.setTypeface(CustomTypeFace.ARIAL);
		createSchedule.setTextSize(sizes.getMediumFontSize());
		plus.setTextSize(sizes.getLargeFontSize());
		createLay.setPadding(sizes.getPadding(), sizes.getPadding(), sizes.getPadding(), sizes.getPadding());
		LinearLayout listLay=(LinearLayout)findViewById(R.id.listLay);
		// The cast requires listLay's parent to be a FrameLayout; any other parent type would
		// throw ClassCastException here.
		FrameLayout.LayoutParams listParam=(LayoutParams) listLay.getLayoutParams();
		listParam.setMargins(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
		listView=(ListView)findViewById(R.id.listView);
		// The adapter is attached while scheduleList is still empty, so the list shows no rows
		// until the first fetch completes.
		dateAdapter=new DateAdapter();
		listView.setAdapter(dateAdapter);

		createLay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(CreatedScheduleList.this,CreateSchedule.class));
			}
		});

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	/**
	 * Rows map one-to-one onto scheduleList entries, and item ids are simply the positions.
	 */
	class DateAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return scheduleList.size();
		}

		@Override
		public Object getItem(int position) {
			return scheduleList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Follows the holder pattern: view lookups, typefaces, text sizes and paddings are
			// done once per inflated row, and recycled rows get their holder back from the view
			// tag.
			if(convertView==null){
				holder=new ViewHolder();
				convertView=getLayoutInflater().inflate(R.layout.created_schedule_row_item, parent, false);
				holder.shift1=(LinearLayout)convertView.findViewById(R.id.shift1);
				holder.shift2=(LinearLayout)convertView.findViewById(R.id.shift2);
				holder.seperator=(LinearLayout)convertView.findViewById(R.id.seperator);
				holder.date=(TextView)convertView.findViewById(R.id.date);
				holder.day=(TextView)convertView.findViewById(R.id.day);
				holder.hospital1=(TextView)convertView.findViewById(R.id.hospital1);
				holder.hospital2=(TextView)convertView.findViewById(R.id.hospital2);
				holder.time1=(TextView)convertView.findViewById(R.id.time1);
				holder.time2=(TextView)convertView.findViewById(R.id.time2);
				holder.date.setTypeface(CustomTypeFace.ARIAL);
				holder.day.setTypeface(CustomTypeFace.ARIAL);
				holder.hospital1.setTypeface(CustomTypeFace.ARIAL);
				holder.hospital2.setTypeface(CustomTypeFace.ARIAL);
				holder.time1.setTypeface(CustomTypeFace.ARIAL);
				holder.time2.setTypeface(CustomTypeFace.ARIAL);
				holder.date.setTextSize(sizes.getLargeFontSize());
				holder.day.setTextSize(sizes.getSmallFontSize());
				holder.hospital1.setTextSize(sizes.getMediumFontSize());
				holder.hospital2.setTextSize(sizes.getMediumFontSize());
				holder.time1.setTextSize(sizes.getSmallFontSize());
				holder.time2.setTextSize(sizes.getSmallFontSize());
				// The negative top padding pulls the month label up against the day number above
				// it.
				holder.day.setPadding(0, -sizes.getSmallPadding(), 0, sizes.getMediumPadding());
				holder.date.setPadding(0,sizes.getMediumPadding(),0,0);
				holder.shift1.setPadding(sizes.getMediumPadding(), sizes.getSmallPadding(), sizes.getMediumPadding(), sizes.getSmallPadding());
				holder.shift2.setPadding(sizes.getMediumPadding(), sizes.getSmallPadding(), sizes.getMediumPadding(), sizes.getSmallPadding());
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			Date date;
			try {
				// Only the text before the first space is parsed as yyyy-MM-dd, so a trailing time
				// part is ignored. The day is shown as two digits and the month as its short name
				// in the default locale.
				date=new SimpleDateFormat("yyyy-MM-dd").parse(scheduleList.get(position).get("available_date").split(" ")[0]);
				holder.date.setText(new SimpleDateFormat("dd").format(date));
				holder.day.setText(new SimpleDateFormat("MMM").format(date));

				// Each branch sets the visibility of both shift layouts and the separator
				// explicitly. A recycled view may still have the visibility left over from a
				// previous row.
				if(scheduleList.get(position).containsKey("shift1") && scheduleList.get(position).containsKey("shift2")){
					holder.shift1.setVisibility(View.VISIBLE);
					holder.shift2.setVisibility(View.VISIBLE);
					holder.seperator.setVisibility(View.VISIBLE);
					holder.hospital1.setText(scheduleList.get(position).get("hospital_name"));
					holder.hospital2.setText(scheduleList.get(position).get("hospital_name2"));
					holder.time1.setText("Start Time-"+scheduleList.get(position).get("start_time1")+" End Time-"+scheduleList.get(position).get("end_time1"));
					holder.time2.setText("Start Time-"+scheduleList.get(position).get("start_time2")+" End Time-"+scheduleList.get(position).get("end_time2"));
				}else{
					// With only one shift, a missing "shift1" key is taken to mean the row holds
					// shift2.
					holder.seperator.setVisibility(View.GONE);
					if(scheduleList.get(position).containsKey("shift1")){
						holder.shift2.setVisibility(View.GONE);
						holder.shift1.setVisibility(View.VISIBLE);
						holder.hospital1.setText(scheduleList.get(position).get("hospital_name"));
						holder.time1.setText("Start Time-"+scheduleList.get(position).get("start_time1")+" End Time-"+scheduleList.get(position).get("end_time1"));
					}else{
						holder.shift1.setVisibility(View.GONE);
						holder.shift2.setVisibility(View.VISIBLE);
						holder.hospital2.setText(scheduleList.get(position).get("hospital_name2"));
						holder.time2.setText("Start Time-"+scheduleList.get(position).get("start_time2")+" End Time-"+scheduleList.get(position).get("end_time2"));
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return convertView;
		}
		class ViewHolder{
			TextView date;
			TextView day;
			TextView hospital1;
			TextView hospital2;
			TextView time1;
			TextView time2;
			LinearLayout shift1;
			LinearLayout shift2;
			LinearLayout seperator;
		}
	}
	/**
	 * The check runs on every resume, not just the first. Without a network the dialog is shown
	 * and the existing list is kept.
	 */
	@Override
	protected void onResume() {
		if(new Connectivity(this).isNetworkAvailable()){
			getSchedules();
		}
		else{
			new ShowDialog(this).disPlayDialog(R.string.internet, false,false);
		}
		super.onResume();
	}
	void getSchedules(){
		// A non-cancelable loader blocks the screen until the callback cancels it. Its width is a
		// quarter of the screen, so a 1080 px wide display gives a 270 px dialog.
		final ProgressDialog loaderDialog=new ProgressDialog(this);
		loaderDialog.setMessage(getResources().getString(R.string.loader_message));
		loaderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loaderDialog.getWindow().getAttributes().width=getResources().getDisplayMetrics().widthPixels/4;
		loaderDialog.setCancelable(false);
		loaderDialog.show();
		// The query sends the user id and today's date as dd-MM-yyyy. Rows are later parsed as
		// yyyy-MM-dd, a different order. setTimeout(20000) allows 20 seconds before a
		// TimeoutException.
		Ion.with(this).load(new StringBuilder("https://www.schedulehost.example").append("/rest_schedules/getschedulelist.json?id=")
				.append(new UserInfo(this).getUserId()).append("&date=").append(new SimpleDateFormat("dd-MM-yyyy").format(System.currentTimeMillis())).toString())
				.setTimeout(20000).
				asString().setCallback(new FutureCallback<String>() {
					@Override
					public void onCompleted(Exception e, String result) {
						// The loader is cancelled first, so it goes away whatever the outcome.
						loaderDialog.cancel();
						// Report request failures before trying to parse the (then empty) result
						if(e!=null){
							// A timeout gets its own message, and every other request failure gets
							// the generic error string.
							if(e instanceof TimeoutException){
								new ShowDialog(CreatedScheduleList.this).disPlayDialog(R.string.connection_timeout, false,false);
							}else{
								new ShowDialog(CreatedScheduleList.this).disPlayDialog(R.string.error,false,false);
							}
							return;
						}
						JSONObject json;
						try {
							// The body is expected as {"response": {"error": bool, "result" or
							// "message": ...}}.
							json = new JSONObject(result).getJSONObject("response");
							Log.e("@@@@@@@@@@@@", ""+result);
							if(!json.getBoolean("error")){
								// The list is cleared only once the server reports success, so
								// error responses leave the previous rows on screen.
								scheduleList.clear();
								JSONObject jsonObj;
								jsonObj=json.getJSONObject("result");
								// "result" is an object keyed by date strings. Each key is fetched
								// by index from names(), and an empty object leaves the list empty
								// because the loop body never runs.
								for(int i=0;i<jsonObj.length();i++){
									String date=jsonObj.names().getString(i);
									JSONObject datesObj=jsonObj.getJSONObject(date);
									// The date-level hospital name is used for the first shift.
									// Shift2 carries its own name, stored under "hospital_name2".
									String hospital_name=datesObj.getString("hospital_name");
									HashMap<String, String> hash=new HashMap<String, String>();
									hash.put("hospital_name", hospital_name);
									if(datesObj.has("shift1")){
										JSONObject shiftObj=datesObj.getJSONObject("shift1");
										String available_date= shiftObj.getString("available_date");
										String start_time = shiftObj.getString("start_time");
										String end_time = shiftObj.getString("end_time");
										// The stored value is the string "true", but the adapter
										// checks only whether the key is present.
										hash.put("shift1",""+true);
										hash.put("available_date", available_date);
										hash.put("start_time1", start_time);
										hash.put("end_time1", end_time);
										Log.e("@@@@@@@@@@@@", hospital_name+"="+available_date+":"+start_time+"-"+end_time);
									}
									if(datesObj.has("shift2")){
										JSONObject shiftObj2=datesObj.getJSONObject("shift2");
										String available_date= shiftObj2.getString("available_date");
										String start_time = shiftObj2.getString("start_time");
										String end_time = shiftObj2.getString("end_time");
										hash.put("shift2", ""+true);
										hash.put("hospital_name2", shiftObj2.getString("hospital_name"));
										// This overwrites the date set by shift1, so when both
										// shifts exist the row shows shift2's date.
										hash.put("available_date", available_date);
										hash.put("start_time2", start_time);
										hash.put("end_time2", end_time);
										Log.e("@@@@@@@@@@@@", hospital_name+"="+available_date+":"+start_time+"-"+end_time);
									}
									scheduleList.add(hash);
								}
								// The adapter is notified once, after the whole list has been
								// rebuilt.
								dateAdapter.notifyDataSetChanged();
							}else{
								// When the error flag is set, the server's own message text is
								// shown.
								new ShowDialog(CreatedScheduleList.this).disPlayDialog(json.getString("message"), false,false);
							}
						}catch (JSONException e1) {
							e1.printStackTrace();
						}catch (Exception e2) {
							new ShowDialog(CreatedScheduleList.this).disPlayDialog(R.string.error, false, false);
						}
					}
				});

	}
}
