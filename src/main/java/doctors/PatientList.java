/*
 * Loads the signed-in user's bookings from a REST endpoint, shows them as rows in a swipe-menu
 * list, and lets the user swipe a row to accept or reject that booking. Every resume checks the
 * network, then starts two independent requests: one refreshes the list and one updates a badge
 * counter in the host activity. The fetched rows are kept in patientList as string maps. The
 * adapter, the swipe-click handler and the accept/reject callback all index into that same list,
 * so its order must stay in step with the list positions. The adapter is created only after a
 * successful fetch, and a successful accept or reject removes that row from the list and refreshes
 * the view.
 */
package doctors;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dalmevio.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import dialog.ShowDialog;

import entity.Connectivity;
import entity.Entities;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import homescreen.HomeScreenActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.UserInfo;

/**
 * Must be hosted by HomeScreenActivity, because onCreateView casts the activity to that type and
 * would throw ClassCastException under any other host.
 */
public class PatientList extends Fragment {


    Fragment mFragment;
    FragmentTransaction ft;

    /**
     * One map per booking, keyed by the JSON field names copied in getPatients. All values are
     * kept as strings, including flag_status.
     */
    ArrayList<HashMap<String, String>> patientList = new ArrayList<HashMap<String, String>>();

    /**
     * Built in onCreate from the display metrics, so every size and padding used in setGUI and
     * getView is scaled to the screen.
     */
    FontSizes sizes;
    CustomTypeFace typeFace;
    SwipeMenuListView mListView;
    /**
     * Stays null until the first successful fetch.
     */
    UsersAdapter mAdapter;
    UserInfo user;

    /**
     * Runs before onCreateView, so sizes, typeFace and user already exist when setGUI and the
     * adapter use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sizes = new FontSizes(getResources().getDisplayMetrics());
        typeFace = new CustomTypeFace(getActivity());
        user = new UserInfo(getActivity());
    }

    /**
     * Hides the host's contact and search controls while this list is showing. It then builds the
     * swipe menu before onResume starts loading data.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.fragment_users_list, container, false);
        HomeScreenActivity home = ((HomeScreenActivity) getActivity());
        home.setContactVisiblity(false);
        home.setSearchVisiblity(false);
        setGUI(rootView);
        return rootView;
    }

    /**
     * Pads the list container and sets up the swipe menu on each row. The adapter is attached
     * later, by getPatients.
     */
    void setGUI(View view) {
        LinearLayout rootListLay = (LinearLayout) view
                .findViewById(R.id.rootListLay);
        rootListLay.setPadding(sizes.getMediumPadding(),
                sizes.getMediumPadding(), sizes.getMediumPadding(),
                sizes.getMediumPadding());
        mListView = (SwipeMenuListView) view.findViewById(R.id.listView);
        // The order of the items decides their index: Accept is added first, so it is index 0, and
        // Reject is index 1. The click handler's switch depends on that order.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "accept" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getActivity());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.parseColor("#819b53")));
                // set item width
                openItem.setWidth(dp2px(90));
                // set item title
                openItem.setTitle("Accept");
                // set item title fontsize
                openItem.setTitleSize((int) sizes.getSmallFontSize());
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

                // create "reject" item
                SwipeMenuItem rejectItem = new SwipeMenuItem(
                        getActivity());
                // set item background
                rejectItem.setBackground(new ColorDrawable(Color.parseColor("#ae4949")));
                // set item width
                rejectItem.setWidth(dp2px(90));
                // Both items get the same 90 dp width and small font size, so the two buttons
                // match.
                rejectItem.setTitleSize((int) sizes.getSmallFontSize());
                // set item title
                rejectItem.setTitle("Reject");
                // set item title font color
                rejectItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(rejectItem);
            }
        };
        // The creator is called for each row, so every row gets the same two buttons.
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The position from the list is used directly as an index into patientList, which
                // holds only because the adapter serves that list in the same order.
                String id = patientList.get(position).get("booking_id");
                switch (index) {
                    case 0:
                        if (new Connectivity(getActivity()).isNetworkAvailable()) {
                            // Flag 1 means accept. The adapter shows flag_status "1" in the same
                            // color as this button.
                            acceptReject(id, 1, position);
                        } else {
                            new ShowDialog(getActivity()).disPlayDialog(R.string.internet, false, false);
                        }
                        break;
                    case 1:
                        if (new Connectivity(getActivity()).isNetworkAvailable()) {
                            // Flag 2 means reject, drawn in getView with the Reject button's
                            // color.
                            acceptReject(id, 2, position);
                        } else {
                            new ShowDialog(getActivity()).disPlayDialog(R.string.internet, false, false);
                        }
                        break;
                }
                // Returning false lets the swipe menu close after the tap.
                return false;
            }
        });
    }

    /**
     * Shows a blocking progress dialog, then GETs up to 100 bookings for the current user id with
     * a 20-second timeout. On success it replaces the contents of patientList and attaches a new
     * adapter.
     */
    void getPatients() {

        FragmentActivity context = getActivity();
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(getResources().getString(R.string.loader_message));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Sets the dialog window to a quarter of the screen width; for example, a 1080-pixel-wide
        // screen gives 270 pixels.
        dialog.getWindow().getAttributes().width = getResources()
                .getDisplayMetrics().widthPixels / 4;
        // Cannot be dismissed by the user, so the screen stays blocked until the callback cancels
        // it.
        dialog.setCancelable(false);
        dialog.show();
        Ion.with(getActivity())
                .load(new Entities().base_url + "/rest_bookings.json?id=" + user.getUserId() + "&limit=100")
                .setTimeout(20000)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // Dismissed first, so the dialog closes on every path, including the
                        // failing ones.
                        dialog.cancel();
                        try {
                            // The body is parsed only when the request itself succeeded. When e is
                            // set, json stays null, so the branches below test e before touching
                            // json.
                            JSONObject json = e == null ? new JSONObject(result).getJSONObject("response") : null;
                            Log.e("@@@@@@@@@@@@", "error=" + (json == null ? e : json.opt("error")));
                            if (e != null) {
                                // A timeout gets its own message; any other transport error shows
                                // the generic error string.
                                if (e instanceof TimeoutException) {
                                    // handle timeout here
                                    new ShowDialog(getActivity()).disPlayDialog(R.string.connection_timeout, false, false);
                                } else {
                                    new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
                                }

                            } else if (json.getBoolean("error")) {
                                new ShowDialog(getActivity()).disPlayDialog(json.getString("message"), false, false);

                            } else {
                                HashMap<String, String> hash;
                                // Cleared before refilling, so repeated resumes replace the rows
                                // instead of appending duplicates.
                                patientList.clear();
                                // The rows are read from response.result.Paitent.
                                JSONArray arr = json.getJSONObject("result").getJSONArray("Paitent");
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = arr.getJSONObject(i);
                                    hash = new HashMap<String, String>();
                                    // getString throws JSONException for any missing field. That
                                    // exception is only printed, so a fetch that fails partway
                                    // leaves the rows read so far in the list and sets no new
                                    // adapter.
                                    hash.put("booking_id", obj.getString("booking_id"));
                                    hash.put("customer_id", obj.getString("customer_id"));
                                    hash.put("name", obj.getString("name"));
                                    hash.put("mobile", obj.getString("mobile"));
                                    hash.put("email", obj.getString("email"));
                                    hash.put("city", obj.getString("city"));
                                    hash.put("pic", obj.getString("pic"));
                                    hash.put("flag_status", obj.getString("flag_status"));
                                    hash.put("appointment_date", obj.getString("appointment_date"));
                                    hash.put("appointment_time", obj.getString("appointment_time"));
                                    patientList.add(hash);

                                }
                                // A fresh adapter is set after each successful load. It reads
                                // patientList directly, so it needs no copy of the data.
                                mAdapter = new UsersAdapter();
                                mListView.setAdapter(mAdapter);
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        } catch (Exception ex) {
                            new ShowDialog(
                                    getActivity())
                                    .disPlayDialog(
                                            R.string.error,
                                            false,
                                            false);
                        }

                    }
                });

    }

    /**
     * POSTs the booking id and the flag (1 accept, 2 reject) as form fields. When the server
     * reports no error, the row at the captured position is dropped from the list.
     */
    void acceptReject(String id, int flag, final int position) {

        FragmentActivity context = getActivity();
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(getResources().getString(R.string.loader_message));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().width = getResources()
                .getDisplayMetrics().widthPixels / 4;
        dialog.setCancelable(false);
        dialog.show();
        Log.e("@@@@@@@@@@@@", "data[id]=" + id);
        Ion.with(getActivity())
                .load(new Entities().base_url + "/rest_bookings/request.json")
                .setTimeout(20000)
                .setBodyParameter("data[id]", id)
                .setBodyParameter("data[flag_status]", "" + flag)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // Closed before any branch runs, as in getPatients, so no outcome leaves
                        // the screen blocked.
                        dialog.cancel();
                        try {
                            JSONObject json = e == null ? new JSONObject(result).getJSONObject("response") : null;
                            Log.e("@@@@@@@@@@@@", "" + result);
                            if (e != null) {
                                new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);

                            } else if (json.getBoolean("error")) {
                                new ShowDialog(getActivity()).disPlayDialog(json.getString("message"), false, false);

                            } else {

                                // Removes by the position captured when the swipe happened; this
                                // relies on the list not having been reloaded while the request
                                // was in flight. mAdapter is already set here, because rows can
                                // only be swiped after a successful fetch.
                                patientList.remove(position);
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            new ShowDialog(
                                    getActivity())
                                    .disPlayDialog(
                                            R.string.error,
                                            false,
                                            false);
                        }

                    }
                });

    }

    /**
     * Converts density-independent pixels to screen pixels; for example, 90 dp at a density of 2.0
     * gives 180 px, which is the swipe-button width.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    /**
     * Reloads on every resume, so returning to the fragment refreshes both the list and the badge.
     * The two requests run independently, and without a network only the warning dialog is shown.
     */
    @Override
    public void onResume() {
        if(new Connectivity(getActivity()).isNetworkAvailable()){
            getBadgeCount();
            getPatients();

        }else{
            new ShowDialog(getActivity()).disPlayDialog(R.string.internet,false,false);
        }
        super.onResume();
    }

    /**
     * Fetches the current user's booking count without a progress dialog. It shows the count on a
     * badge view that belongs to the host activity's layout.
     */
    void getBadgeCount(){
        Ion.with(getActivity())
                .load(new Entities().base_url+"/rest_bookings/bookingcount.json?user_id="+user.getUserId())
                .setTimeout(20000)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        try {
                            Log.e("@@@@@@@@@@@@", "" + result);
                            // The count is read from response.result.bookingcount, and the
                            // server's error flag is checked in the same way as in the other
                            // requests.
                            JSONObject json = new JSONObject(result).getJSONObject("response");
                            if (e != null) {
                                new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);

                            } else if (json.getBoolean("error")) {
                                new ShowDialog(getActivity()).disPlayDialog(json.getString("message"), false, false);

                            } else {

                                int count=json.getJSONObject("result").getInt("bookingcount");
                                // Looked up through the activity rather than the fragment's own
                                // view, because the badge lives outside this fragment's layout.
                                TextView badgeCount=(TextView)getActivity().findViewById(R.id.count);
                                // A positive count is shown as text, for example 3 becomes "3";
                                // zero or less hides the badge completely.
                                if(count>0) {
                                    badgeCount.setVisibility(View.VISIBLE);
                                    badgeCount.setText(""+count);
                                }else{
                                    badgeCount.setVisibility(View.GONE);
                                }


                            }
                        } catch (JSONException ex) {
                            new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
                            ex.printStackTrace();
                        } catch (Exception ex) {
                            new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
                            ex.printStackTrace();
                        }

                    }
                });

    }
    /**
     * Serves rows straight from patientList. Each row's id is simply its position, because the
     * maps carry no numeric id of their own.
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Uses the view-holder pattern: a row view is inflated and styled only once, its child
            // views are kept in the tag, and recycled views skip straight to binding.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.users_list_row, null);
                holder.row = (LinearLayout) convertView.findViewById(R.id.row);
                LinearLayout names = (LinearLayout) convertView
                        .findViewById(R.id.names);
                holder.profilePic = (ImageView) convertView
                        .findViewById(R.id.profilePic);
                // The picture is sized through FontSizes, so it scales with the display like the
                // text does.
                holder.profilePic.getLayoutParams().width = sizes.getSize(100);
                holder.profilePic.getLayoutParams().height = sizes
                        .getSize(110);
                // The default picture is set when the row is created; the per-item code below
                // sets it again for a row without a picture.
                holder.profilePic
                        .setImageResource(R.drawable.patient_image);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.address = (TextView) convertView
                        .findViewById(R.id.address);
                holder.phone = (TextView) convertView.findViewById(R.id.phone);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.indicator=(TextView)convertView.findViewById(R.id.indicator);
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
                // Only the bottom padding is set, which separates the name from the lines below
                // it.
                holder.name.setPadding(0, 0, 0, sizes.getSmallPadding() / 2);

                holder.time.setPadding(sizes.getMediumPadding(), 0, sizes.getMediumPadding() + sizes.getSmallPadding(), 0);

                holder.address.setPadding(0, sizes.getSmallPadding() / 2, 0,
                        sizes.getSmallPadding() / 2);

                holder.phone.setPadding(0, sizes.getSmallPadding() / 2, 0,
                        sizes.getSmallPadding() / 2);

                holder.indicator.setPadding(sizes.getSmallPadding(), sizes.getSmallPadding()/2,
                        sizes.getSmallPadding(), sizes.getSmallPadding()/2);
                LinearLayout.LayoutParams indicatorParam=
                        (LinearLayout.LayoutParams) holder.indicator.getLayoutParams();
                indicatorParam.setMargins(0,0,sizes.getSmallPadding(),sizes.getSmallPadding());

                // The names column's left inset is the regular padding minus the small padding.
                names.setPadding(
                        sizes.getPadding() - sizes.getSmallPadding(), 0, 0, 0);

                LinearLayout.LayoutParams imgParam = (LinearLayout.LayoutParams) holder.profilePic
                        .getLayoutParams();
                imgParam.setMargins(sizes.getSmallPadding(),
                        sizes.getSmallPadding(), sizes.getSmallPadding(), 0);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // From here on, every field is set again for every call, so a recycled row never keeps
            // the previous booking's text.
            holder.name.setText(patientList.get(position).get("name"));
            // The leading space separates the phone number from whatever precedes it in the row
            // layout.
            holder.phone.setText(" "
                    + patientList.get(position).get("mobile"));
            holder.time.setText(patientList.get(position).get("appointment_time"));
            // org.json returns the string "null" for a JSON null, so that value is shown as an
            // empty address instead.
            holder.address.setText(patientList.get(position).get("city").equals("null") ? "" : patientList.get(position).get("city"));

            // Only values containing "http" are loaded as images; any other value shows the
            // default picture.
            if (patientList.get(position).get("pic")
                    .contains("http")) {
                // Ion loads the picture into the view asynchronously and shows the placeholder
                // while it loads and if the load fails.
                Ion.with(holder.profilePic)
                        .placeholder(R.drawable.dr_profile_pic)
                        .error(R.drawable.dr_profile_pic)
                        .load(patientList.get(position).get("pic"));
            } else {
                // Reset explicitly, because a recycled row may still show a picture loaded for
                // another booking.
                holder.profilePic.setImageResource(R.drawable.patient_image);
            }
            // Flag "1" uses the Accept button's color and "2" the Reject button's color. Any other
            // value hides the indicator, and the hide is needed so a recycled row does not keep an
            // old color.
            if (patientList.get(position).get("flag_status").equals("1")) {
                holder.indicator.setVisibility(View.VISIBLE);
                holder.indicator.setBackgroundColor(Color.parseColor("#819b53"));
            } else if (patientList.get(position).get("flag_status").equals("2")) {
                holder.indicator.setVisibility(View.VISIBLE);
                holder.indicator.setBackgroundColor(Color.parseColor("#ae4949"));
            } else {
                holder.indicator.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Caches the row's child views so that binding does not repeat the findViewById lookups.
         * The row field is filled in but never read in the binding code.
         */
        class ViewHolder {
            LinearLayout row;
            ImageView profilePic;
            TextView name;
            TextView address;
            TextView phone;
            TextView time, indicator;
        }
    }

}
