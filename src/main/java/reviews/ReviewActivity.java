/*
 * Lists the reviews of one receiver a page at a time from a REST endpoint using Ion, and lets the
 * signed-in user post a new review for that receiver. onCreate reads the user_type and receiver_id
 * extras, getReferences styles the views, creates the adapter and requests the first page, and
 * setListeners then adds a scroll listener that asks for later pages. The list, the adapter, the
 * page counter and the isLoading flag are shared by those callbacks. Submitting goes through
 * onClick, which checks the comment, the login and the network; a login detour returns through
 * onActivityResult, and a successful post appends the review to the list on the device without
 * reloading it.
 */
package reviews;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmevio.Login;
import com.dalmevio.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import dialog.ShowDialog;

import entity.Connectivity;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.UserInfo;

import utils.DeBug;

/**
 * Shows the reviews of a user and lets the current user submit a review.
 */
public class ReviewActivity extends Activity implements View.OnClickListener{

    ListView commentsList;
    TextView btnSubmit;
    FontSizes sizes;
    CustomTypeFace typeFace;
    RatingBar rating;
    Float ratingValue;
    EditText edtComment;
    TextView totalReviews;
    /**
     * Each map holds the keys name, review, rating, post_date and post_time; rating must be a
     * numeric string because getView parses it as a float.
     */
    ArrayList<HashMap<String,String>> reviewsList=new ArrayList<>();
    ReviewAdapter adapter;
    /**
     * totalRecord comes from the server's totalRecords and stays 0 until a page arrives, which
     * keeps the scroll listener from loading more; page is the 1-based number of the next page to
     * request.
     */
    int totalRecord=0;int page=1;
    /**
     * Set only by the scroll listener and cleared at the start of every getReviews callback, so
     * only one scroll-triggered request runs at a time.
     */
    boolean isLoading =false;
    String user_type;
    String receiver_id;
    UserInfo userInfo;
    boolean isCreated=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        sizes=new FontSizes(getResources().getDisplayMetrics());
        typeFace=new CustomTypeFace(this);
        userInfo=new UserInfo(this);
        // These two extras choose whose reviews are listed and are sent again with any review the
        // user submits.
        user_type=getIntent().getStringExtra("user_type");
        receiver_id=getIntent().getStringExtra("receiver_id");
        DeBug.ShowLog("this is user_type in ReviewActivity:"+user_type);
        DeBug.ShowLog("this is receiver_id in ReviewActivity:"+receiver_id);
        // getReferences has to run first, because setListeners attaches to commentsList, which
        // getReferences assigns.
        getReferences();
        setListeners();
    }

    /**
     * get references and set typeFace, textSizes and layout params
     */
    void getReferences() {
        LinearLayout llMain = (LinearLayout) findViewById(R.id.llMain_review_activity);
        ImageView imgMenu=(ImageView)findViewById(R.id.menuTest);
        imgMenu.setVisibility(View.GONE);
        commentsList = (ListView) findViewById(R.id.commentsList_review_activity);
        // The star drawable's intrinsic height, scaled for the screen by FontSizes, becomes the
        // bar's minimum height.
        int h = sizes.getSize(getResources().getDrawable(R.drawable.star_down).getIntrinsicHeight());
        rating = (RatingBar) findViewById(R.id.ratingBar2_review_activity);
        rating.setMinimumHeight(h);
        rating.getLayoutParams().height = getResources().getDrawable(R.drawable.star_down).getIntrinsicHeight();
        TextView reviews = (TextView) findViewById(R.id.reviews_review_activity);
        TextView comments = (TextView) findViewById(R.id.comments_review_activity);
        totalReviews= (TextView) findViewById(R.id.reviewsTxt_review_activity);
                btnSubmit = (TextView) findViewById(R.id.btnSubmit_review_activity);
        edtComment = (EditText) findViewById(R.id.edtComment_review_activity);
        edtComment.getLayoutParams().height = sizes.getSize(150);
        reviews.setTypeface(CustomTypeFace.ARIAL);
        totalReviews.setTypeface(CustomTypeFace.ARIAL);
        comments.setTypeface(CustomTypeFace.ARIAL);
        btnSubmit.setTypeface(CustomTypeFace.ARIAL);
        edtComment.setTypeface(CustomTypeFace.ARIAL);
        reviews.setTextSize(sizes.getMediumFontSize());
        comments.setTextSize(sizes.getMediumFontSize());
        btnSubmit.setTextSize(sizes.getSmallFontSize());
        totalReviews.setTextSize(sizes.getSmallFontSize());
        edtComment.setTextSize(sizes.getSmallFontSize());
        commentsList.setPadding(sizes.getSmallPadding(), 0, sizes.getSmallPadding(), sizes.getSmallPadding());
        // This cast assumes the bar sits in a RelativeLayout, and the same holds for the edit box
        // and button casts below; any other parent throws ClassCastException.
        RelativeLayout.LayoutParams ratingParam = (RelativeLayout.LayoutParams) rating.getLayoutParams();
        ratingParam.setMargins(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), 0);
        edtComment.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
        reviews.setPadding(sizes.getMediumPadding(), 0, sizes.getMediumPadding(), sizes.getSmallPadding());
        comments.setPadding(sizes.getMediumPadding(), sizes.getSmallPadding(), sizes.getMediumPadding(), sizes.getSmallPadding());
        // The button gets wider horizontal padding, the sum of the default and medium paddings.
        btnSubmit.setPadding(sizes.getPadding() + sizes.getMediumPadding(),
                sizes.getSmallPadding(), sizes.getPadding() + sizes.getMediumPadding(), sizes.getSmallPadding());
        RelativeLayout.LayoutParams edtParam=(RelativeLayout.LayoutParams)edtComment.getLayoutParams();
        edtParam.setMargins(sizes.getMediumPadding(), 0, sizes.getMediumPadding(), 0);
        RelativeLayout.LayoutParams btnSubmitParam=(RelativeLayout.LayoutParams)btnSubmit.getLayoutParams();
        btnSubmitParam.setMargins(sizes.getMediumPadding(),sizes.getSmallPadding(),sizes.getMediumPadding(),sizes.getMediumPadding());
        llMain.setPadding(sizes.getMediumPadding(),sizes.getMediumPadding(),sizes.getMediumPadding(),sizes.getMediumPadding());
        btnSubmit.setOnClickListener(this);
        // The adapter is created before getReviews, so the asynchronous callback always has an
        // adapter to notify; setAdapter on the next line runs before that callback returns.
        adapter=new ReviewAdapter();
        getReviews();
        commentsList.setAdapter(adapter);
    }
    void setListeners(){
        // loads the next page when the last row comes into view
        commentsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads more only when the last row is visible, the list is not empty, the server
                // has more records and no request is running. Example: 10 rows loaded, totalRecord
                // 25, rows 4 to 9 visible gives 4 + 6 = 10, so page 2 is requested. The
                // totalItemCount check stops an empty list (0 + 0 == 0) from firing.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0
                        && reviewsList.size() < totalRecord && !isLoading) {
                    // Set before the request, so the many onScroll calls during one fling do not
                    // start duplicate loads.
                    isLoading = true;
                    getReviews();
                }
            }
        });
    }

    /**
     * load one page of reviews from the REST Api and add them to the list
     */
    void getReviews() {
        Log.d("checkone", "url is https://app.example/rest_users/list_review?userid=" + receiver_id + "&usertype=" + user_type + "&limit=10&page=" + page);
        // Each request asks for 10 reviews of the current page and times out after 20000 ms.
        Ion.with(this).load("https://app.example/rest_users/list_review?userid=" + receiver_id + "&usertype=" + user_type + "&limit=10&page=" + page).setTimeout(20000).asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                // Cleared before any parsing, so a failed or rejected page still lets the next
                // scroll try again.
                isLoading = false;
                try {
                    Log.e("@@@@@@@@@@@@", "" + result);
                    // The server wraps its answer in a "response" object that carries "error",
                    // "totalRecords" and the "List" array.
                    JSONObject fullObject = new JSONObject(result), jsonObject = fullObject.getJSONObject("response");
                    // A transport error shows the generic error dialog and leaves page unchanged,
                    // so the same page is asked for next time.
                    if (e != null) {
                        new ShowDialog(ReviewActivity.this).disPlayDialog(R.string.error, false, false);
                        return;
                    }
                    // When the server sets error, nothing changes and no dialog is shown.
                    if (!jsonObject.getBoolean("error")) {
                        totalRecord =jsonObject.getInt("totalRecords");
                        totalReviews.setText("Total Reviews: "+totalRecord);
                        // page moves on before the array is read, so a JSON failure inside the
                        // list still advances to the next page.
                        page++;
                        JSONArray commentArr=jsonObject.getJSONArray("List");
                        if(commentArr.length()>0) {
                            for (int i = 0; i < commentArr.length(); i++) {
                                JSONObject cmmntObject=commentArr.getJSONObject(i);
                                HashMap<String, String> hash = new HashMap<>();
                                hash.put("name", cmmntObject.getString("name"));
                                // The server's "reviews" field is stored under "review", the key
                                // getView reads.
                                hash.put("review", cmmntObject.getString("reviews"));
                                hash.put("rating", cmmntObject.getString("rating"));
                                hash.put("post_date", cmmntObject.getString("post_date"));
                                hash.put("post_time", cmmntObject.getString("post_time"));
                                reviewsList.add(hash);
                            }
                        }
                        // The adapter is notified once after the whole page is added, giving one
                        // redraw per page.
                        adapter.notifyDataSetChanged();
                    }

                } catch (JSONException e1) {
                    new ShowDialog(ReviewActivity.this).disPlayDialog(R.string.error, false, false);
                    e1.printStackTrace();
                } catch (Exception ex) {
                    new ShowDialog(ReviewActivity.this).disPlayDialog(R.string.noDocs, false, false);

                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * submit the review to the server via Ion Library and add it to the list
     * @param v: pass view btnSubmit_review_activity
     */
    void submitReview(final View v) {
        // The button is disabled until the callback re-enables it, which blocks double submissions
        // while the request runs.
        v.setClickable(false);
        final ProgressDialog dialog=new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.loader_message));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The progress dialog's width is set to a quarter of the screen width through its window
        // attributes.
        dialog.getWindow().getAttributes().width=getResources().getDisplayMetrics().widthPixels/4;
        // The dialog cannot be cancelled by the user; only the callback dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        Log.d("checkone", "user id is " + userInfo.getPatientId());
        Log.d("checkone", "user id is " + userInfo.getUserId());
        // Posts form fields named data[...]: the user id from UserInfo, the comment text, the
        // rating as a float string such as "3.5", and the user_type and receiver_id extras.
        Ion.with(this).load("https://app.example/rest_bookings/submit_reviews").setTimeout(20000)
                .setBodyParameter("data[user_id]", userInfo.getUserId() + "")
                .setBodyParameter("data[reviews]", edtComment.getText().toString())
                .setBodyParameter("data[rating]", rating.getRating()+"")
                .setBodyParameter("data[user_type]", user_type)
                .setBodyParameter("data[receiver_id]", receiver_id).asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                // The dialog is dismissed and the button re-enabled before parsing, so every
                // outcome restores the screen.
                dialog.dismiss();
                v.setClickable(true);
                try {
                    Log.e("@@@@@@@@@@@@", "" + result);
                    JSONObject fullObject = new JSONObject(result), jsonObject = fullObject.getJSONObject("response");
                    // A transport error and a server-side error get the same dialog, and the
                    // comment text stays in the box for a retry.
                    if (e != null || jsonObject.getBoolean("error")) {
                        new ShowDialog(ReviewActivity.this).disPlayDialog(R.string.error, false, false);
                    } else {
                        // The local row uses the same keys as server rows so the adapter draws it
                        // the same way; the text is read from the box again when the response
                        // arrives.
                        HashMap<String, String> hash = new HashMap<>();
                        hash.put("review", edtComment.getText().toString());
                        hash.put("name", userInfo.getFirstName());
                        hash.put("rating", rating.getRating() + "");
                        Calendar cal = Calendar.getInstance();
                        // MONTH is 0-based, hence the + 1, and nothing is zero-padded: day 5 of
                        // month index 2 gives "5-3-" followed by the year.
                        String date = cal.get(Calendar.DATE) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.YEAR);
                        // Calendar.HOUR is the 12-hour field (0 to 11) with no AM/PM marker, and
                        // nothing is padded: 2:05:09 PM becomes "2:5:9".
                        String time = cal.get(Calendar.HOUR) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);
                        hash.put("post_date", date);
                        hash.put("post_time", time);
                        reviewsList.add(hash);
                        adapter.notifyDataSetChanged();
                        // Scrolls to the new last row so the user sees the review just posted.
                        commentsList.setSelection(reviewsList.size() - 1);
                        // The box is cleared only after the row has copied its text.
                        edtComment.setText("");
                    }
                } catch (JSONException e1) {
                    new ShowDialog(ReviewActivity.this).disPlayDialog(R.string.error, false, false);
                    e1.printStackTrace();
                } catch (Exception ex) {
                    new ShowDialog(ReviewActivity.this).disPlayDialog(R.string.error, false, false);
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * adapter: shows each review with the reviewer's name, rating, date and time
     */
    class ReviewAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return reviewsList.size();
        }

        @Override
        public Object getItem(int position) {
            return reviewsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is the row id; ids are not stable across inserts.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // View holder pattern: a row view is inflated and styled once, its sub-views are
            // cached in the tag, and recycled rows only get new text.
            if(convertView==null){
                holder=new ViewHolder();
                convertView=getLayoutInflater().inflate(R.layout.review_list_row,parent,false);
                holder.rating=(RatingBar)convertView.findViewById(R.id.ratingBar1);
                // The row's star height comes from the active review icon scaled by FontSizes and
                // is used as both the minimum and the layout height.
                int h = sizes.getSize(getResources().getDrawable(R.drawable.review_icon1_active).getIntrinsicHeight());
                holder.rating.setMinimumHeight(h);
                holder.rating.getLayoutParams().height = h;
                holder.name=(TextView)convertView.findViewById(R.id.name);
                holder.comment=(TextView)convertView.findViewById(R.id.comment);
                holder.date=(TextView)convertView.findViewById(R.id.date);
                holder.time=(TextView)convertView.findViewById(R.id.time);
                holder.name.setTypeface(CustomTypeFace.ARIAL);
                holder.comment.setTypeface(CustomTypeFace.ARIAL);
                holder.date.setTypeface(CustomTypeFace.ARIAL);
                holder.time.setTypeface(CustomTypeFace.ARIAL);
                holder.name.setTextSize(sizes.getMediumFontSize());
                holder.comment.setTextSize(sizes.getSmallFontSize());
                holder.date.setTextSize(sizes.getSmallFontSize());
                holder.time.setTextSize(sizes.getSmallFontSize());
                holder.comment.setPadding(0,0,sizes.getSmallPadding(),0);
                convertView.setPadding(sizes.getMediumPadding(),sizes.getMediumPadding(),sizes.getMediumPadding(),sizes.getMediumPadding());
                convertView.setTag(holder);
            }
            else{
                holder=(ViewHolder)convertView.getTag();
            }
            // Reviewer names are shown with a "~" prefix.
            holder.name.setText("~"+reviewsList.get(position).get("name"));
            holder.comment.setText(reviewsList.get(position).get("review"));
            // Float.parseFloat throws NumberFormatException if the stored rating is not numeric.
            holder.rating.setRating(Float.parseFloat(reviewsList.get(position).get("rating")));
            holder.date.setText(reviewsList.get(position).get("post_date"));
            holder.time.setText(reviewsList.get(position).get("post_time"));
            DeBug.ShowLog("adapter values in ReviewAdapter..position,name,review,rating,post_date,post_time"+position+","+reviewsList.get(position).get("name")+","+reviewsList.get(position).get("review")+","+reviewsList.get(position).get("rating")+","+reviewsList.get(position).get("post_date")+","+reviewsList.get(position).get("post_time"));
            return convertView;
        }
        class ViewHolder{
            RatingBar rating;
            TextView name,comment,date,time;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is handled; clicks from any other id are ignored.
        switch (v.getId()){
            case R.id.btnSubmit_review_activity:

                // Only an empty box is rejected; length counts spaces, so a comment of only spaces
                // passes.
                if(edtComment.length()>0) {
                    // A patient id of 0 means not signed in; Login is started with request code
                    // 100, which onActivityResult matches to resume the submit.
                    if(userInfo.getPatientId()==0){
                        startActivityForResult(new Intent(ReviewActivity.this, Login.class).putExtra("Detail", "true"), 100);
                    }
                    else if(new Connectivity(ReviewActivity.this).isNetworkAvailable()) {
                        suspendKeyPad();
                        submitReview(v);
                    }
                    else{
                        new ShowDialog(ReviewActivity.this).disPlayDialog(R.string.internet,false,false);
                    }
                }
                else{
                    new ShowDialog(ReviewActivity.this).disPlayDialog("Please enter your comment.",false,false);
                }
                break;
        }
    }

    /**
     * handle result of Activity with "requestCode" as integer value and data as intent
     * @param requestCode: is Request Code
     * @param resultCode: is Result Code
     * @param data: is Intent Data
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the login request (code 100) resubmits, passing btnSubmit
        // as the view to disable; a cancelled login leaves the comment as it was.
        if(requestCode==100 && resultCode ==RESULT_OK){
            submitReview(btnSubmit);
        }
    }

    /**
     * hides the soft keyboard
     */
    public  void suspendKeyPad(){
        // getCurrentFocus can return null when nothing has focus, and the resulting exception is
        // swallowed, so hiding the keyboard is best effort.
        try{
            InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
        }catch(Exception e){}
    }
}
