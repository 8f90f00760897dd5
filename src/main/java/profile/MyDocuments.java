/*
 * A screen that shows the signed-in patient's documents as image thumbnails, with an upload button
 * and a long-press share action. onCreate takes the cached list from SingleTon and marks the first
 * creation. setGUI then styles the views and either fetches the list from the server or rebuilds
 * thumbnails from the list already held in data. getDocuments places each fetched document in one
 * of five containers chosen by its document_type. Sharing is a call chain across two screens: a
 * long press stores file_id and calls shareTo, the picked contact returns in onActivityResult as
 * receiver_id, and shareDocuments posts both.
 */
package profile;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmevio.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import dataclasses.DocsList;
import dataclasses.Document;
import dataclasses.SingleTon;

import details.ShowImage;

import dialog.ShowDialog;

import entity.Connectivity;
import entity.GetCommonListShare;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.UserInfo;

import utils.DeBug;

public class MyDocuments extends Fragment implements View.OnClickListener {
    /**
     * The document list the thumbnails are built from. It starts as the shared SingleTon list and
     * is replaced by a new DocsList after a fetch whose result array is not empty; the SingleTon
     * copy is not updated.
     */
    DocsList data;
    FontSizes sizes;
    CustomTypeFace typeFace;
    UserInfo userinfo;
    /**
     * receiver_id and file_id carry the share target and the shared document between the long
     * press, onActivityResult and shareDocuments, so both must be set before shareDocuments runs.
     */
    String receiver_id, file_id;
    /**
     * Five thumbnail rows. getDocuments maps document_type 1 to 5 onto these in order.
     */
    LinearLayout imagesContainer1, imagesContainer2, imagesContainer3, imagesContainer4, imagesContainer5;
    /**
     * Holds the loading dialog of getDocuments so its callback can dismiss it. It is set to null
     * once dismissed.
     */
    private ProgressDialog dialog;
    String ImagePath = "";

    /**
     * True from onCreate until a fetch is started. While it is true, setGUI fetches from the
     * network instead of drawing from data.
     */
    boolean isCreated = false;

    /**
     * The page and title arguments are not used; each call returns a fresh fragment with no
     * arguments.
     */
    public static MyDocuments newInstance(int page, String title) {
        return new MyDocuments();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        typeFace = new CustomTypeFace(getActivity());
        sizes = new FontSizes(getResources().getDisplayMetrics());
        userinfo = new UserInfo(getActivity());
        // Takes whatever list the SingleTon holds at creation time. setGUI reads data.docList when
        // isCreated is false, so this list must not be null by then.
        data = SingleTon.getInstance().documentList;

        isCreated = true;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(
                R.layout.fragment_my_documents_new, null);
        setGUI(view);
        return view;
    }

    /**
     * Sizes and styles the static views, wires the upload button, then fills thumbnails. On the
     * first view after onCreate it goes to the server; on later views it reuses data.
     */
    void setGUI(View v) {

        TextView ivUpload = (TextView) v.findViewById(R.id.uploadDocs);
        TextView prescription = (TextView) v.findViewById(R.id.prescription);
        TextView labReport = (TextView) v.findViewById(R.id.labReport);
        TextView xRay = (TextView) v.findViewById(R.id.xRay);
        TextView bills = (TextView) v.findViewById(R.id.bills);
        TextView others = (TextView) v.findViewById(R.id.others);
        ImageView ivPrescription = (ImageView) v.findViewById(R.id.picsPrescriptions);
        ImageView ivlabReport = (ImageView) v.findViewById(R.id.picsLabReport);
        ImageView ivXray = (ImageView) v.findViewById(R.id.picsXray);
        ImageView ivBills = (ImageView) v.findViewById(R.id.picsBills);
        ImageView ivothers = (ImageView) v.findViewById(R.id.picsOthers);
        // One LayoutParams instance is shared by all five category images, so a change to it
        // affects all of them.
        LinearLayout.LayoutParams ivParam = new LinearLayout.LayoutParams(
                sizes.getSize(170), sizes.getSize(180));
        ivParam.setMargins(sizes.getSmallPadding(), 0, sizes.getSmallPadding(),
                sizes.getMediumPadding());
        ivPrescription.setLayoutParams(ivParam);
        ivlabReport.setLayoutParams(ivParam);
        ivXray.setLayoutParams(ivParam);
        ivBills.setLayoutParams(ivParam);
        ivothers.setLayoutParams(ivParam);
        imagesContainer1 = (LinearLayout) v.findViewById(R.id.imageContainer1);
        imagesContainer2 = (LinearLayout) v.findViewById(R.id.imageContainer2);
        imagesContainer3 = (LinearLayout) v.findViewById(R.id.imageContainer3);
        imagesContainer4 = (LinearLayout) v.findViewById(R.id.imageContainer4);
        imagesContainer5 = (LinearLayout) v.findViewById(R.id.imageContainer5);

        ivUpload.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
                sizes.getMediumPadding(), sizes.getMediumPadding());
        // The cast needs the upload button's parent in the layout to be a LinearLayout. These
        // margins change the existing params object in place.
        LinearLayout.LayoutParams uploadParam = (LinearLayout.LayoutParams) ivUpload
                .getLayoutParams();
        uploadParam.setMargins(sizes.getPadding(), sizes.getMediumPadding(),
                sizes.getPadding(), sizes.getMediumPadding());
        imagesContainer1.setPadding(sizes.getMediumPadding(), 0,
                sizes.getMediumPadding(), sizes.getMediumPadding());
        imagesContainer2.setPadding(sizes.getMediumPadding(), 0,
                sizes.getMediumPadding(), sizes.getMediumPadding());
        imagesContainer3.setPadding(sizes.getMediumPadding(), 0,
                sizes.getMediumPadding(), sizes.getMediumPadding());
        imagesContainer4.setPadding(sizes.getMediumPadding(), 0,
                sizes.getMediumPadding(), sizes.getMediumPadding());
        imagesContainer5.setPadding(sizes.getMediumPadding(), 0,
                sizes.getMediumPadding(), sizes.getMediumPadding());

        ivUpload.setTypeface(CustomTypeFace.ARIAL);
        prescription.setTypeface(CustomTypeFace.ARIAL);
        labReport.setTypeface(CustomTypeFace.ARIAL);
        xRay.setTypeface(CustomTypeFace.ARIAL);
        bills.setTypeface(CustomTypeFace.ARIAL);
        others.setTypeface(CustomTypeFace.ARIAL);

        ivUpload.setTextSize(sizes.getLargeFontSize());
        prescription.setTextSize(sizes.getMediumFontSize());
        labReport.setTextSize(sizes.getMediumFontSize());
        xRay.setTextSize(sizes.getMediumFontSize());
        bills.setTextSize(sizes.getMediumFontSize());
        others.setTextSize(sizes.getMediumFontSize());


        // Only the upload button is registered with this fragment's onClick, so that method does
        // not look at which view was clicked.
        ivUpload.setOnClickListener(this);

        DeBug.ShowLog("isCreated in MyDocuments.." + isCreated);

        if (isCreated) {

            // isCreated is cleared only when a network is present. Without one it stays true, so
            // the next time the view is created a fetch is tried again.
            if (new Connectivity(getActivity()).isNetworkAvailable()) {
                isCreated = false;
                // A patient id of 0 is treated as not signed up. No request is sent, and isCreated
                // has already been cleared, so later views draw from the cached data.
                if (new UserInfo(getActivity()).getPatientId() != 0) {
                    getDocuments();
                } else {
                    DeBug.ShowToast(getActivity(), "No documents found,please signup first");
                }
            } else new ShowDialog(getActivity()).disPlayDialog(R.string.internet, false, false);
        } else {
            // Document links in list order. Each thumbnail's click handler captures this array for
            // the image viewer.
            String[] images = new String[data.docList.size()];
            if (data.docList.size() > 0) {
                for (int i = 0; i < data.docList.size(); i++) {
                    images[i] = data.docList.get(i).documentLink;
                }
            }

            // adding images to imagecontainer1
            imagesContainer1.removeAllViews();
            // Each document gets a placeholder thumbnail of fixed size, for example 170 by 180
            // before the FontSizes scaling.
            if (data.docList.size() > 0) {

                for (int i = 0; i < data.docList.size(); i++) {
                    final int index = i;

                    ImageView img = new ImageView(getActivity());
                    img.setScaleType(ImageView.ScaleType.FIT_XY);
                    img.setImageResource(R.drawable.hospital_profile_pic);
                    LinearLayout.LayoutParams imParam = new LinearLayout.LayoutParams(
                            sizes.getSize(170), sizes.getSize(180));
                    imParam.setMargins(sizes.getSmallPadding(), 0,
                            sizes.getSmallPadding(), sizes.getMediumPadding());
                    img.setLayoutParams(imParam);
                    imagesContainer1.addView(img);

                    // Only links containing "http" are handed to Ion, which shows dr_profile_pic
                    // while loading and if the load fails. Other links keep the
                    // hospital_profile_pic resource set above.
                    if (data.docList.get(i).documentLink.contains("http"))
                        Ion.with(img).placeholder(R.drawable.dr_profile_pic).error(R.drawable.dr_profile_pic).load(data.docList.get(i).documentLink);
                    img.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            DeBug.ShowLog("index value in mydcs.." + index);
                            new ShowImage(getActivity()).Display(images, 2);

                        }
                    });


                }
            }

            // adding images to imagecontainer2
            if (data.docList.size() > 0) {
                // Clears the second row and then adds a thumbnail for every document in data to it
                // as well.
                imagesContainer2.removeAllViews();

                for (int i = 0; i < data.docList.size(); i++) {
                    final int index = i;

                    ImageView img2 = new ImageView(getActivity());
                    img2.setScaleType(ImageView.ScaleType.FIT_XY);
                    img2.setImageResource(R.drawable.hospital_profile_pic);
                    LinearLayout.LayoutParams imParam = new LinearLayout.LayoutParams(
                            sizes.getSize(170), sizes.getSize(180));
                    imParam.setMargins(sizes.getSmallPadding(), 0,
                            sizes.getSmallPadding(), sizes.getMediumPadding());
                    img2.setLayoutParams(imParam);
                    imagesContainer2.addView(img2);

                    if (data.docList.get(i).documentLink.contains("http"))
                        Ion.with(img2)
                                .placeholder(R.drawable.dr_profile_pic)
                                .error(R.drawable.dr_profile_pic)
                                .load(data.docList.get(i).documentLink);
                    img2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            DeBug.ShowLog("index value in mydcs.." + index);
                            new ShowImage(getActivity()).Display(images, 2);
                        }
                    });

                }
            } else DeBug.ShowLog("No appointments found");

        }


    }

    @Override
    public void onClick(View v) {

        // A registered patient opens DocumentsActivity with request code 100; onActivityResult
        // refetches the list when that screen returns RESULT_OK.
        if (new UserInfo(getActivity()).getPatientId() != 0) {
            startActivityForResult(new Intent(getActivity(), DocumentsActivity.class).putExtra("isuploaded", "true"), 100);
        } else DeBug.ShowToast(getActivity(), "You are not a registered user,please signup first");
    }

    /**
     * Shows a modal loader, then asks the server for the patient's documents and rebuilds all five
     * rows from the reply on the callback.
     */
    void getDocuments() {
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getResources()
                .getString(R.string.loader_message));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params = dialog.getWindow()
                .getAttributes();
        // Sets the dialog's window width to a quarter of the screen; on a 1080 px wide screen that
        // is 270 px.
        params.width = getResources().getDisplayMetrics().widthPixels / 4;
        dialog.setCancelable(false);
        dialog.show();

        int patientId = new UserInfo(getActivity()).getPatientId();
        // The patient id is sent as a query parameter and the request times out after 20000 ms,
        // that is 20 seconds.
        Ion.with(getActivity()).load("https://www.health-portal.example/rest_users/listdoc?patient_id=" + patientId)
                .setTimeout(20000).asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception error, String response) {
                // The dialog is dismissed before the reply is parsed, so it closes on success and
                // on every failure path. The null check protects against a second dismiss.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                Log.e("@@@@@", " " + response);
                try {
                    JSONObject jsnObject = new JSONObject(response);
                    JSONObject jsonObject = jsnObject.getJSONObject("response");

                    if (error == null || !jsonObject.getBoolean("error")) {
                        JSONArray listArray = jsonObject.getJSONArray("result");


                        Document docs;
                        ArrayList<Document> arrList = new ArrayList<Document>();
                        DocsList docsList = new DocsList();
                        // When the result array is empty, nothing is changed: data and the rows
                        // keep what they showed before.
                        if (listArray.length() > 0) {
                            for (int i = 0; i < listArray.length(); i++) {
                                docs = new Document();
                                JSONObject obj = (JSONObject) listArray.get(i);
                                // Each entry must have integer id and document_type, plus string
                                // title and document. A missing key throws JSONException and takes
                                // the error path below.
                                docs.id = obj.getInt("id");

                                docs.document_type = obj
                                        .getInt("document_type");
                                docs.title = obj.getString("title");
                                docs.documentLink = obj.getString("document");
                                arrList.add(docs);
                            }
                            docsList.docList = arrList;
                            // Only this fragment's field is replaced; the SingleTon list is left
                            // as it was.
                            data = docsList;

                            if (data.docList.size() > 0) {
                                String[] images = new String[data.docList.size()];
                                if (data.docList.size() > 0) {
                                    for (int i = 0; i < data.docList.size(); i++) {
                                        images[i] = data.docList.get(i).documentLink;
                                    }
                                }

                                // adding images to the container of their type
                                if (data.docList.size() > 0) {
                                    // All five rows are cleared first, so a refetch after an
                                    // upload does not add duplicate thumbnails.
                                    LinearLayout[] containers = {imagesContainer1, imagesContainer2, imagesContainer3, imagesContainer4, imagesContainer5};
                                    for (LinearLayout container : containers) container.removeAllViews();
                                    for (int i = 0; i < data.docList.size(); i++) {
                                        final int index = i;

                                        ImageView img = new ImageView(getActivity());
                                        img.setScaleType(ImageView.ScaleType.FIT_XY);
                                        img.setImageResource(R.drawable.hospital_profile_pic);
                                        LinearLayout.LayoutParams imParam = new LinearLayout.LayoutParams(sizes.getSize(170), sizes.getSize(180));
                                        imParam.setMargins(sizes.getSmallPadding(), 0, sizes.getSmallPadding(), sizes.getMediumPadding());
                                        img.setLayoutParams(imParam);
                                        // document_type is 1-based: type 1 goes to
                                        // imagesContainer1 and type 5 to imagesContainer5. A type
                                        // outside 1 to 5 throws ArrayIndexOutOfBoundsException,
                                        // which the generic catch below turns into an error dialog
                                        // and a back press.
                                        containers[data.docList.get(i).document_type - 1].addView(img);

                                        if (data.docList.get(i).documentLink.contains("http"))
                                            Ion.with(img).placeholder(R.drawable.dr_profile_pic).error(R.drawable.dr_profile_pic).load(data.docList.get(i).documentLink);
                                        img.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                DeBug.ShowLog("index value in mydcs.." + index);
                                                // images is built in the same order as docList, so
                                                // index opens the viewer on this thumbnail's own
                                                // link. For example, the third document opens at
                                                // position 2.
                                                new ShowImage(getActivity()).Display(images, index);

                                            }
                                        });
                                        // Returning true consumes the long press, so the click
                                        // handler does not also open the viewer.
                                        img.setOnLongClickListener(new View.OnLongClickListener() {
                                            @Override
                                            public boolean onLongClick(View v) {
                                                DeBug.ShowLogD("this is long press");
                                                // The document id is stored as a string for the
                                                // share request. shareTo only starts the selection;
                                                // the share is sent later from onActivityResult.
                                                file_id = data.docList.get(index).id + "";
                                                shareTo();
                                                return true;
                                            }
                                        });

                                    }
                                }

                            } else DeBug.ShowLog("No appointments found");


                        }
                    } else new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);

                } catch (JSONException ex) {
                    if (getActivity() == null) return; // the screen was left before the reply
                    new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
                    getActivity().onBackPressed();
                    ex.printStackTrace();
                } catch (Exception ex) {
                    // Reports any other failure, including an out-of-range document_type, and
                    // leaves the screen. Exceptions raised while reporting, for example after the
                    // fragment has been detached, are swallowed.
                    try {
                        new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
                        getActivity().onBackPressed();
                        ex.printStackTrace();
                    } catch (Exception exception) {
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for both request codes. The data parameter here
        // is the returned Intent and hides the data field.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                getDocuments();
            } else if (requestCode == SHARELIST_REQUEST_CODE) {
                // The list screen must return an "id" extra, which becomes the share receiver.
                // file_id still holds the document chosen by the long press.
                receiver_id = data.getExtras().getString("id");
                DeBug.ShowLogD("receiver_id in onAcrivityResult of MyDocuments...." + receiver_id);
                shareDocuments();
            }

        }
    }

    /**
     * A list adapter over data.docList that shows each document's title and image. getItem returns
     * null and getItemId returns 0 for every position.
     */
    public class CustomGrid extends BaseAdapter {

        public CustomGrid() {

        }

        /**
         * Reads the size from data each time, so a replaced data list changes the count.
         */
        public int getCount() {
            return data.docList.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        // inflates a grid cell showing the document's title and image
        public View getView(int position, View convertView, ViewGroup parent) {
            View grid;
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Only a new cell is inflated, styled and bound to the document at this position.
            if (convertView == null) {
                grid = new View(getActivity());

                grid = inflater.inflate(R.layout.grid_single, null);
                TextView textView = (TextView) grid.findViewById(R.id.tvTest);

                textView.setTypeface(CustomTypeFace.ARIAL);
                textView.setTextSize(10);
                ImageView imageView = (ImageView) grid.findViewById(R.id.ivTest);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                imageView.setImageResource(R.drawable.hospital_profile_pic);
                RelativeLayout.LayoutParams imParam = new RelativeLayout.LayoutParams(
                        sizes.getSize(170), sizes.getSize(180));
                imParam.setMargins(sizes.getSmallPadding(), 0,
                        sizes.getSmallPadding(), sizes.getMediumPadding());
                imageView.setLayoutParams(imParam);
                textView.setText(data.docList.get(position).title);
                DeBug.ShowLog("documentLink in customGrid MyDocument...." + data.docList.get(position).documentLink);
                if (data.docList.get(position).documentLink.contains("http"))
                    Ion.with(imageView)
                            .placeholder(R.drawable.hospital_profile_pic)
                            .error(R.drawable.hospital_profile_pic)
                            .load(data.docList.get(position).documentLink);

            } else grid = convertView;

            return grid;
        }
    }

    /**
     * uploadType holds the 1-based category chosen in shareTo. SHARELIST_REQUEST_CODE marks
     * results coming back from GetCommonListShare.
     */
    private int uploadType, SHARELIST_REQUEST_CODE = 200;

    /**
     * Offers five recipient categories in a selection dialog, and starts the matching contact list
     * screen for the chosen one.
     */
    void shareTo() {
        ArrayList<HashMap<String, String>> titles = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> map = new HashMap<>();
        map.put("name", "Doctor");
        titles.add(map);
        map = new HashMap<String, String>();

        map.put("name", "Hospital");
        titles.add(map);
        map = new HashMap<String, String>();

        map.put("name", "Chemist");
        titles.add(map);
        map = new HashMap<String, String>();

        map.put("name", "Diagnostic Center");
        titles.add(map);
        map = new HashMap<String, String>();

        map.put("name", "Fitness");
        titles.add(map);

        // The dialog layout must contain listView_selectDiaListView; the item listener is attached
        // to it after the dialog is built.
        final Dialog selDialog = new ShowDialog(getActivity()).selectValueList("Share with-", titles);

        ListView list = (ListView) selDialog.findViewById(R.id.listView_selectDiaListView);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selDialog.cancel();

                // The list position is 0-based and is sent as a 1-based type in titles order:
                // Doctor is 1, and Hospital at position 1 is sent as "2".
                uploadType = position + 1;
                DeBug.ShowLog("uplaodType in uploadDocs...." + uploadType);
                // The type and patient id are passed as strings. The chosen contact returns
                // through onActivityResult with SHARELIST_REQUEST_CODE.
                startActivityForResult(new Intent(getActivity(), GetCommonListShare.class)
                        .putExtra("type", "" + uploadType)
                        .putExtra("patientId", "" + userinfo.getPatientId()), SHARELIST_REQUEST_CODE);
            }
        });
    }

    /**
     * Sends the share request for file_id from the signed-in user to receiver_id, then shows the
     * outcome in a dialog.
     */
    void shareDocuments() {

        // A local dialog, separate from the dialog field, so this request does not affect
        // getDocuments' loader.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getResources()
                .getString(R.string.loader_message));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params = dialog.getWindow()
                .getAttributes();
        params.width = getResources().getDisplayMetrics().widthPixels / 4;
        dialog.setCancelable(false);
        dialog.show();

        DeBug.ShowLogD("file_id,sender_id,receiver_id in sharDocuments()...." + file_id + "," + userinfo.getUserId() + "," + receiver_id);
        Builders.Any.B ion =
                Ion.with(getActivity()).load("https://apis.health-portal.example/pro/v1" + "/files/share");
        ion.setTimeout(20000);
        // Ion sends these as form body parameters, which makes the request a POST. The values are
        // built by string concatenation, so an unset id is sent as the text "null".
        ion.setBodyParameter("file_id", "" + file_id);
        ion.setBodyParameter("sender_id", "" + userinfo.getUserId());
        ion.setBodyParameter("receiver_id", "" + receiver_id);
        ion.asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception error, String response) {
                // The loader is cancelled before parsing, whatever the result.
                dialog.cancel();
                try {
                    JSONObject jsonObject = new JSONObject(response).getJSONObject("response");

                    Log.e("@@@@@@@@@@@@", "" + response);
                    // A transport error shows the generic error text. Otherwise the server's
                    // message is shown both when its error flag is true and when it is false.
                    if (error != null) {
                        new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
                    } else if (jsonObject.getBoolean("error")) {
                        new ShowDialog(getActivity()).disPlayDialog(jsonObject.getString("message"), false, false);
                    } else {
                        new ShowDialog(getActivity()).disPlayDialog(jsonObject.getString("message"), false, false);
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON, or has no response object, is only logged
                    // here, and no dialog is shown.
                    e.printStackTrace();
                } catch (Exception e) {
                    new ShowDialog(getActivity()).disPlayDialog(R.string.error, false, false);
                }
            }
        });
    }
}
