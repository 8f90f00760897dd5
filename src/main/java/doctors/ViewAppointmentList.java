/*
 * Shows the signed-in user's bookings for a date taken from the launching intent, and lets each
 * one be accepted or rejected by swiping its row. onCreate builds the screen with setGUI, reads
 * the date, and, if the network is up, getPatients fetches the bookings as JSON. It copies each
 * booking into a string map in patientList and attaches a UsersAdapter. The first swipe button
 * sends flag 1 and the second sends flag 2 through acceptReject. On success that booking is
 * removed from patientList and the list is redrawn. patientList is the state shared by the fetch,
 * the adapter and the swipe handler, and mAdapter exists only after a fetch has parsed fully.
 */
package doctors;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dalmevio.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import dialog.ShowDialog;

import entity.Connectivity;
import entity.Entities;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.UserInfo;

/**
 * Activity whose whole screen is one swipeable list; all network work is asynchronous through Ion,
 * and results come back in callbacks that touch the views and patientList.
 */
public class ViewAppointmentList extends Activity {

    /**
     * Turns display metrics into paddings and font sizes. setGUI and every newly inflated row read
     * it, so it must exist before either runs.
     */
    FontSizes sizes;
    CustomTypeFace typeFace;
    SwipeMenuListView mListView;
    UserInfo user;
    /**
     * Stays null until getPatients has parsed every booking; acceptReject calls
     * notifyDataSetChanged on it.
     */
    UsersAdapter mAdapter;
    FragmentTransaction ft;
    Fragment mFragment;
    /**
     * Value of the "date" extra, appended unchanged as the date query parameter of the bookings
     * request.
     */
    String date;
    
    /**
     * One map per booking, keyed booking_id, customer_id, name, mobile, email, city, flag_status,
     * appointment_date, appointment_time and pic. List positions equal row positions, so the swipe
     * handler and the adapter index it directly.
     */
    ArrayList<HashMap<String,String>> patientList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewappointments_list);
        
        // Created before setGUI because setGUI reads paddings from it.
        sizes = new FontSizes(getResources().getDisplayMetrics());
        typeFace = new CustomTypeFace(ViewAppointmentList.this);
        user = new UserInfo(ViewAppointmentList.this);

        setGUI();
        
        // The intent must carry extras with a "date" entry; if getExtras returns null, the next
        // line throws.
        Bundle b = getIntent().getExtras();
        date = b.getString("date");
        
        Connectivity con = new Connectivity(ViewAppointmentList.this);
        // Without a network only a dialog appears; no adapter is set and nothing retries the load.
        if(con.isNetworkAvailable())getPatients();
        else new ShowDialog(ViewAppointmentList.this).disPlayDialog(R.string.internet, false, false);
    }

    void setGUI() {

        RelativeLayout selectDateLay = (RelativeLayout)findViewById(R.id.selectDateLay);
        // The date picker strip of the shared layout is hidden because the date already comes from
        // the intent.
        selectDateLay.setVisibility(View.GONE);
        LinearLayout rootListLay = (LinearLayout)findViewById(R.id.rootListLay);
      
        ImageView back = (ImageView)findViewById(R.id.backIcon);
       
        mListView = (SwipeMenuListView)findViewById(R.id.listView);
        
        back.setPadding(sizes.getPadding(), sizes.getPadding(), sizes.getPadding(), sizes.getPadding());
        rootListLay.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
       
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Creating menu items
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // The order of addMenuItem calls fixes the index passed to onMenuItemClick: Accept
                // is index 0 and Reject is index 1.
                SwipeMenuItem openItem = new SwipeMenuItem(ViewAppointmentList.this);
                // The same green marks accepted bookings in getView, tying the button to the row
                // indicator.
                openItem.setBackground(new ColorDrawable(Color.parseColor("#819b53")));
                // Width of 90 dp converted to pixels; on a screen of density 2.0 this gives 180
                // px.
                openItem.setWidth(dp2px(90));
                openItem.setTitle("Accept");
                openItem.setTitleSize((int) sizes.getSmallFontSize());
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);

                SwipeMenuItem rejectItem = new SwipeMenuItem(ViewAppointmentList.this);
                rejectItem.setBackground(new ColorDrawable(Color.parseColor("#ae4949")));
                rejectItem.setWidth(dp2px(90));
                rejectItem.setTitleSize((int) sizes.getSmallFontSize());
                rejectItem.setTitle("Reject");
                rejectItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(rejectItem);
            }
        };

        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The booking id is read before the network check, using the swiped row's position
                // as an index into patientList.
                String id = patientList.get(position).get("booking_id");
                switch (index) {
                    case 0:// Accept appointment
                        Connectivity connectivity = new Connectivity(ViewAppointmentList.this);
                        // Flag 1 means accept and matches the flag_status value "1" that getView
                        // draws in green.
                        if(connectivity.isNetworkAvailable())acceptReject(id, 1,position);
                        else new ShowDialog(ViewAppointmentList.this).disPlayDialog(R.string.internet, false, false);
                        break;
                    case 1:// Reject appointment

                        Connectivity con = new Connectivity(ViewAppointmentList.this);
                        // Flag 2 means reject and matches flag_status "2", drawn in red.
                        if(con.isNetworkAvailable())acceptReject(id, 2,position);
                        else new ShowDialog(ViewAppointmentList.this).disPlayDialog(R.string.internet, false, false);
                        break;

                }
                return false;
            }
        });
        
    }
    
    
    /**
     * Fetches the bookings for the current user and date, fills patientList, and attaches the
     * adapter. Failures are shown in dialogs and leave the list empty.
     */
    void getPatients(){
        final ProgressDialog dialog = new ProgressDialog(ViewAppointmentList.this);
        dialog.setMessage(getResources().getString(R.string.loader_message));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The loader dialog is a quarter of the screen width; a screen 1080 px wide gets a 270 px
        // dialog.
        dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels / 4;
        // The dialog cannot be dismissed by the user, so it stays up until the callback cancels
        // it.
        dialog.setCancelable(false);
        dialog.show();

        Builders.Any.B builder = Ion.with(ViewAppointmentList.this)
                .load(new Entities().base_url + "/rest_bookings.json?id=" + user.getUserId()+"&date="+date);

        // If no reply arrives within 20000 ms, Ion completes with a TimeoutException, which gets
        // its own message below.
        builder.setTimeout(20000)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String dataString) {

                        // The dialog is cancelled first, so it closes on every outcome, including
                        // errors.
                        dialog.cancel();
                        try {

                            if (e != null) {
                                if (e instanceof TimeoutException) {
                                    new ShowDialog(ViewAppointmentList.this).disPlayDialog(R.string.connection_timeout, false, false);
                                } else {
                                    new ShowDialog(ViewAppointmentList.this).disPlayDialog(R.string.error, false, false);
                                }
                                return;
                            } else {
                                // The expected body has a top-level "response" object holding
                                // "error", plus either "message" or "result".
                                JSONObject object = new JSONObject(dataString).getJSONObject("response");

                                Log.e("@@@@@@@@@@@@", "error=" + object.getBoolean("error"));

                                boolean error = object.getBoolean("error");
                                if (!error) {

                                   // The array key must match the server's spelling exactly; if it
                                   // is absent, getJSONArray throws and the JSONException branch
                                   // only logs it.
                                   JSONArray patientArr = object.getJSONObject("result").getJSONArray("Paitent");
                                   for(int i=0;i<patientArr.length();i++){
                                       
                                       JSONObject pObj = patientArr.getJSONObject(i);
                                       // Each getString throws if its key is missing. That stops
                                       // the loop with earlier rows already in patientList, but
                                       // the adapter is never attached because the next lines are
                                       // skipped.
                                       HashMap<String,String> hash = new HashMap<String,String>();
                                       
                                       hash.put("booking_id",pObj.getString("booking_id"));
                                       hash.put("customer_id",pObj.getString("customer_id"));
                                        hash.put("name",pObj.getString("name"));
                                        hash.put("mobile",pObj.getString("mobile"));
                                        hash.put("email",pObj.getString("email"));
                                        hash.put("city",pObj.getString("city"));
                                        hash.put("flag_status",pObj.getString("flag_status"));
                                        hash.put("appointment_date",pObj.getString("appointment_date"));
                                        hash.put("appointment_time",pObj.getString("appointment_time"));
                                        hash.put("pic",pObj.getString("pic"));
                                        patientList.add(hash);
                                   }
                                   
                                   // The adapter is attached only after the whole array has been
                                   // copied, so it never sees a partly built list.
                                   mAdapter = new UsersAdapter();
                                   mListView.setAdapter(mAdapter);

                                } else {
                                    // When the server sets error to true, its own message text is
                                    // shown.
                                    new ShowDialog(ViewAppointmentList.this).disPlayDialog(object.getString("message"), false, false);
                                }
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        } catch (Exception e1) {
                            new ShowDialog(ViewAppointmentList.this).disPlayDialog(R.string.error, false, false);
                        }
                    }
                });
    }

    /**
     * Sends a status change for one booking. flag is 1 for accept or 2 for reject, and position is
     * the row to remove when the server reports success.
     */
    void acceptReject(String id,final int flag,final int position) {
        final ProgressDialog dialog = new ProgressDialog(ViewAppointmentList.this);
        dialog.setMessage(getResources().getString(R.string.loader_message));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels / 4;
        dialog.setCancelable(false);
        dialog.show();

        Builders.Any.B builder = Ion.with(ViewAppointmentList.this)
                .load(new Entities().base_url + "/rest_bookings/request.json");

        // Sent as form fields data[id] and data[flag_status], with the flag turned into the string
        // "1" or "2".
        builder.setTimeout(20000).setBodyParameter("data[id]",id).setBodyParameter("data[flag_status]",""+flag)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String dataString) {

                        dialog.cancel();
                        try {

                            // The body is parsed before e is checked, so a body that is not JSON
                            // ends in the JSONException branch with only a stack trace.
                            JSONObject object = new JSONObject(dataString).getJSONObject("response");

                            Log.e("@@@@@@@@@@@@", "" + dataString);

                            if (e != null) {
                                new ShowDialog(ViewAppointmentList.this).disPlayDialog(R.string.error, false, false);
                                return;
                            } else {
                                boolean error = object.getBoolean("error");
                                if (!error) {

                                   // On success the booking leaves the list rather than being
                                   // marked. The removal uses the position captured at swipe time,
                                   // and the refresh makes the adapter re-read patientList.
                                   patientList.remove(position);
                                   mAdapter.notifyDataSetChanged();

                                } else {
                                    new ShowDialog(ViewAppointmentList.this).disPlayDialog(object.getString("message"), false, false);
                                }
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            new ShowDialog(ViewAppointmentList.this).disPlayDialog(R.string.error, false, false);
                        }
                    }
                });
    }

    /**
     * Reads patientList directly on every call, so removals show up as soon as
     * notifyDataSetChanged runs.
     */
    class UsersAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return patientList.size();
        }

        @Override
        public Object getItem(int position) {
            return patientList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are plain positions, so after a removal the rows after it take new ids.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // New rows are inflated, sized and styled once, then keep their ViewHolder in the tag.
            // Recycled rows reuse it and only get their text, picture and indicator reset below.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.users_list_row, parent, false);

                holder.row = (LinearLayout) convertView.findViewById(R.id.row);
                LinearLayout names = (LinearLayout) convertView.findViewById(R.id.names);


                holder.profilePic = (ImageView) convertView.findViewById(R.id.profilePic);
                // The picture box is sized through FontSizes so it scales with the display, like
                // the text and padding.
                holder.profilePic.getLayoutParams().width = sizes.getSize(100);
                holder.profilePic.getLayoutParams().height = sizes.getSize(110);
                // A default picture is set at inflation; the bind step below overwrites it for
                // each position.
                holder.profilePic.setImageResource(R.drawable.patient_image);

                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.address = (TextView) convertView.findViewById(R.id.address);
                holder.phone = (TextView) convertView.findViewById(R.id.phone);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.indicator = (TextView) convertView.findViewById(R.id.indicator);

                holder.name.setTypeface(CustomTypeFace.ARIAL);
                holder.address.setTypeface(CustomTypeFace.ARIAL);
                holder.phone.setTypeface(CustomTypeFace.ARIAL);
                holder.time.setTypeface(CustomTypeFace.ARIAL);
                holder.indicator.setTypeface(CustomTypeFace.ARIAL);

                holder.name.setTextSize(sizes.getMediumFontSize());
                holder.address.setTextSize(sizes.getSmallFontSize());
                holder.phone.setTextSize(sizes.getSmallFontSize());
                holder.time.setTextSize(sizes.getSmallFontSize());
                holder.indicator.setTextSize(sizes.getSmallFontSize());


                holder.name.setPadding(0, 0, 0, sizes.getSmallPadding() / 2);
                holder.time.setPadding(sizes.getMediumPadding(), 0,sizes.getMediumPadding()+sizes.getSmallPadding() , 0);
                holder.address.setPadding(0, sizes.getSmallPadding() / 2, 0, sizes.getSmallPadding() / 2);
                holder.phone.setPadding(0, sizes.getSmallPadding() / 2, 0, sizes.getSmallPadding() / 2);
                holder.indicator.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding() / 2, sizes.getSmallPadding(), sizes.getSmallPadding() / 2);
                LinearLayout.LayoutParams indicatorParam = (LinearLayout.LayoutParams)holder.indicator.getLayoutParams();
                indicatorParam.setMargins(0, 0, sizes.getSmallPadding(), sizes.getSmallPadding());

                names.setPadding(sizes.getPadding()-sizes.getSmallPadding(), 0, 0, 0);
                LinearLayout.LayoutParams imgParam = (LinearLayout.LayoutParams) holder.profilePic.getLayoutParams();
                imgParam.setMargins(sizes.getSmallPadding(), sizes.getSmallPadding(), sizes.getSmallPadding(), 0);



                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            
            holder.name.setText(patientList.get(position).get("name"));
            holder.phone.setText(" "+patientList.get(position).get("mobile"));
            holder.time.setText(patientList.get(position).get("appointment_time"));
            // A JSON null read with getString arrives as the text "null", which is shown as an
            // empty address.
            holder.address.setText(patientList.get(position).get("city").equals("null") ? "" : patientList.get(position).get("city"));

            
            // Any pic value containing "http" is loaded by Ion, with the doctor picture as
            // placeholder and on error. Otherwise the default picture is set again, so a recycled
            // row does not keep the previous booking's photo.
            if(patientList.get(position).get("pic").contains("http"))Ion.with(holder.profilePic).placeholder(R.drawable.dr_profile_pic).
            error(R.drawable.dr_profile_pic).load(patientList.get(position).get("pic"));
            else holder.profilePic.setImageResource(R.drawable.patient_image);


            // Status "1" shows the indicator in the Accept green and "2" in the Reject red. Any
            // other value hides it, which also clears the indicator on a recycled row.
            if (patientList.get(position).get("flag_status").equals("1")) {// accepted
                holder.indicator.setVisibility(View.VISIBLE);
                holder.indicator.setBackgroundColor(Color.parseColor("#819b53"));
            } else if (patientList.get(position).get("flag_status").equals("2")) {// rejected
                holder.indicator.setVisibility(View.VISIBLE);
                holder.indicator.setBackgroundColor(Color.parseColor("#ae4949"));
            }else holder.indicator.setVisibility(View.GONE);


            return convertView;
        }

        /**
         * Holds the child views found once at inflation, so rebinding a recycled row needs no
         * findViewById calls.
         */
        class ViewHolder {
            LinearLayout row;
            ImageView profilePic;
            TextView name;
            TextView address;
            TextView phone;
            TextView time;
            TextView indicator;
        }
    }
    /**
     * Converts density-independent pixels to whole pixels using the current display metrics,
     * dropping the fraction; 90 dp at density 1.5 becomes 135 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
    
}
