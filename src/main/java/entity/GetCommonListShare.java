/*
 * Fetches a list of named entries for the "type" and "patientId" passed in the launching intent,
 * shows them in a searchable list, and hands the tapped entry back to the caller. onCreate reads
 * both extras, sizes and styles the views, and calls getList only when the network is reachable;
 * otherwise it shows a dialog. getList parses the JSON reply into list, and list1 keeps the full
 * set. The filter narrows list, which the adapter shows, and restores it from list1 when the
 * search text is cleared. Tapping a row sets RESULT_OK with "name" and "id" extras and finishes
 * the activity.
 */
package entity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevio.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import dialog.ShowDialog;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCommonListShare extends Activity{
	/**
	 * list is what the adapter shows; list1 is the full set loaded by getList. The filter replaces
	 * list but never changes list1.
	 */
	ArrayList<HashMap<String,String>> list,list1;
	ListView listView1;
	CustomAdapter1 customAdapter;
	ProgressDialog dialog;
	TextView myLoc;
	FontSizes sizes;
	CustomTypeFace typeFace;
	/**
	 * Set true in onCreate and cleared once the request has been started.
	 */
	boolean isCreated=false;
	
	private String type;
	private String patientId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_loc_spec);
		sizes=new FontSizes(getResources().getDisplayMetrics());
		typeFace=new CustomTypeFace(this);
		isCreated=true;
		type = getIntent().getStringExtra("type");
		patientId = getIntent().getStringExtra("patientId");
		dialog=new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The loader is a quarter of the screen width; for example, a 720 px wide screen gives a
		// 180 px wide dialog.
		dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels/4;
		dialog.setCancelable(false);
		listView1=(ListView)findViewById(R.id.listView1);
		EditText search=(EditText)findViewById(R.id.search);
		myLoc=(TextView)findViewById(R.id.myLocation);
		// Hidden here and reused only to show "no result found" when the reply holds no entries.
		myLoc.setVisibility(View.GONE);
		ImageView close=(ImageView)findViewById(R.id.close);
		close.setPadding(sizes.getMediumPadding(), sizes.getPadding(), sizes.getPadding(), sizes.getPadding());
		search.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		LinearLayout.LayoutParams searchParam=(LinearLayout.LayoutParams)search.getLayoutParams();
		searchParam.setMargins(sizes.getMediumPadding(), 0, sizes.getMediumPadding(), 0);
		
		myLoc.setTypeface(typeFace.ARIAL);
		search.setTypeface(typeFace.ARIAL);
		
		myLoc.setTextSize(sizes.getMediumFontSize());
		search.setTextSize(sizes.getMediumFontSize());
		
		myLoc.setPadding(0, sizes.getMediumPadding(), 0, sizes.getMediumPadding());
		
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// the adapter exists only once a non-empty list has been loaded
				if( customAdapter != null ){
					customAdapter.getFilter().filter(s.toString());
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Without a network no request is made, so customAdapter stays null and the search
		// listener does nothing.
		if(isCreated){
			if( new Connectivity(this).isNetworkAvailable() ){
				isCreated=false;
				getList(type, patientId);
			}else{
				new ShowDialog(this).disPlayDialog(R.string.internet, false, false);
			}
		}
	}
	/**
	 * Shows the non-cancelable loader, then requests suggestions with a 20 second timeout. The
	 * callback cancels the loader before it parses anything, so the loader closes whether the
	 * request succeeded or failed.
	 */
	void getList(String type ,String patientId){
		dialog.show();
		Ion.with(getApplicationContext())
		.load(new StringBuilder().append(Entities.urlPro).append("/files/suggest?type=").append(type).append("&patient_id=").append(patientId).toString())
		.setTimeout(20000)
		.asString()
		.setCallback(new FutureCallback<String>() {
			
			@Override
			public void onCompleted(Exception e, String result) {
				
				dialog.cancel();
				try{
					// The body must be an object whose "response" holds "error" and "result". Any
					// failure while parsing is caught below and only printed, which leaves the
					// screen as it was.
					JSONObject jsonObject = new JSONObject(result).getJSONObject("response");
					Log.e("@@@@@@@@@@@@", ""+result);
					if( e == null || !jsonObject.getBoolean("error") ){
						JSONArray resArr= jsonObject.getJSONArray("result");
						list=new ArrayList<HashMap<String,String>>();
						for( int i = 0; i < resArr.length();i++){
							JSONObject object = resArr.getJSONObject(i);
							HashMap<String, String> map=new HashMap<String, String>();
							// The three parts are joined with no separator; for example, title
							// "T", first "F" and last "L" give "TFL".
							map.put("name", new StringBuilder().append(object.getString("title")).append(object.getString("first_name")).append(object.getString("last_name")).toString());
							map.put("id", object.getString("id"));
							list.add(map);
						}
						// Both fields now point to the same list. publishResults later assigns a
						// new list to list, so list1 keeps the full set.
						list1=list;
						// An empty result creates no adapter and shows the message instead.
						if( list1.size() > 0 ){
							customAdapter=new CustomAdapter1();
							listView1.setAdapter(customAdapter);
						}else{
							myLoc.setText("no result found");
							myLoc.setVisibility(View.VISIBLE);
						}
					}
				}catch( JSONException ee ){
					ee.printStackTrace();
				}catch( Exception ee ){
					ee.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Hides the keyboard before the activity is left.
		suspendKeyPad();
		super.onBackPressed();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		suspendKeyPad();
		return super.onTouchEvent(event);
	}
	/**
	 * Hides the soft keyboard for the focused view. Any exception is swallowed, such as the one
	 * raised when getCurrentFocus returns null because no view has focus.
	 */
	public void suspendKeyPad(){
		try{
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}catch(Exception e){
		}
	}
	/**
	 * Caches the row's TextView so recycled rows skip the findViewById lookup.
	 */
	class Holder{
		TextView name;
	}
	/**
	 * Reads the outer list field on every call, so assigning a new list and calling
	 * notifyDataSetChanged is enough to redraw.
	 */
	class CustomAdapter1 extends BaseAdapter{
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			Holder holder;
			// Font and padding are set only when a row is first inflated; recycled rows keep that
			// styling.
			if( view == null ){
				holder=new Holder();
				view=getLayoutInflater().inflate(R.layout.select_item_row, parent,false);
				holder.name=(TextView)view.findViewById(R.id.name);
				
				holder.name.setTypeface(typeFace.ARIAL);
				
				holder.name.setTextSize(sizes.getMediumFontSize());
				holder.name.setPadding(0, sizes.getMediumPadding(), 0, sizes.getMediumPadding());
				view.setTag(holder);
			}else{
				holder=(Holder)view.getTag();
			}
			holder.name.setText(list.get(position).get("name"));
			// The listener is replaced on each bind. A recycled row therefore returns the entry at
			// its current position, read from list at click time.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					suspendKeyPad();
					Intent intent=new Intent();
					intent.putExtra("name", list.get(position).get("name"));
					intent.putExtra("id", list.get(position).get("id"));
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			return view;
		}
		/**
		 * Builds a new Filter on each call. performFiltering runs on a worker thread and
		 * publishResults runs on the UI thread.
		 */
		public Filter getFilter(){
	        return new Filter() {
	            @Override
	            protected FilterResults performFiltering(CharSequence cs) {
	                FilterResults filterResults = new FilterResults();
	                // Matches a case-insensitive substring against the full list1; for example,
	                // "tf" matches "TFL". A null or empty query restores all of list1.
	                if(cs != null && cs.length() != 0){
	                    ArrayList<HashMap<String, String>> filterResultsData = new ArrayList<HashMap<String, String>>();
	                    for(HashMap<String,String> data : list1){
	                    	if(data.get("name").toLowerCase().contains(cs.toString().toLowerCase()))
	                            filterResultsData.add(data);
	                    }
	                    filterResults.values = filterResultsData;
	                    filterResults.count = filterResultsData.size();
	                }else {
	                    filterResults.values = list1;
	                    filterResults.count = list1.size();
	                }
	                return filterResults;
	            }

	            @Override
	            protected void publishResults(CharSequence constraint,
	                    FilterResults filterResults) {
	                // The cast is unchecked; values always holds an ArrayList built in
	                // performFiltering.
	                list = (ArrayList<HashMap<String,String>>)filterResults.values;
	                CustomAdapter1.this.notifyDataSetChanged();
	            }
	        };
	    }

	}
}
