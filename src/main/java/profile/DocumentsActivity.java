/*
 * Lets the user attach one image to a document record and upload it with a title, a remark and a
 * document type. setGUI routes three taps to onClick. Choosing an image goes through selectMedia,
 * the camera or gallery, and then onActivityResult, which stores the file path in ImagePath. The
 * upload tap checks ImagePath, the title and uploadType before starting UploadDocs. UploadDocs
 * collects the form fields on the UI thread, posts them with a downsampled copy of the image as
 * multipart data in the background, then shows the server's message and closes the screen on
 * success.
 */
package profile;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevio.R;

import dialog.ShowDialog;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import util.UserInfo;

import utils.DeBug;

public class DocumentsActivity extends Activity implements OnClickListener {

	CustomTypeFace typeFace;
	/**
	 * Built from the display metrics in onCreate; every text size, padding and fixed dimension in
	 * setGUI and selectMedia is read from it.
	 */
	FontSizes sizes;

	private TextView tvDoctypeSet;

	ImageView profilePic;
	/**
	 * MediaStore row created just before the camera starts; the camera writes its picture into it,
	 * and the 102 branch of onActivityResult reads the file path back from this field rather than
	 * from the result intent.
	 */
	Uri mCapturedImageURI; // captured image URI
	/**
	 * Filesystem path of the chosen image; it stays empty until onActivityResult fills it, and the
	 * upload tap refuses to start while it is empty.
	 */
	private String ImagePath="";

	private EditText etRemark;
	private EditText etTitle;

	/**
	 * 1-based position in the type list, so 1 is Prescription and 5 is Others; 0 means no type has
	 * been picked yet and blocks the upload. It is sent as data[document_type].
	 */
	private int uploadType;
	/**
	 * Copied from the two input fields on the upload tap, before the task starts, so that
	 * onPreExecute can read them.
	 */
	private String title;
	private String remark;

	ImageView ivClose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_documentsr);
		sizes = new FontSizes(getResources().getDisplayMetrics());
		typeFace = new CustomTypeFace(this);
		// A screen rebuilt while the camera ran gets back the entry the camera writes into.
		if (savedInstanceState != null)
			mCapturedImageURI = savedInstanceState.getParcelable("mCapturedImageURI");

		setGUI();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera target across recreation; onCreate reads it back under the same key.
		outState.putParcelable("mCapturedImageURI", mCapturedImageURI);
	}

	@SuppressWarnings("deprecation")
	void setGUI() {

		ImageView menu = (ImageView) findViewById(R.id.menu);
		ImageView view = (ImageView) findViewById(R.id.logo);

		menu.setVisibility(View.GONE);
		TextView tvHeader = (TextView) findViewById(R.id.header);
		tvHeader.setVisibility(View.INVISIBLE);

		LinearLayout root = (LinearLayout) findViewById(R.id.root_activityDocuments);
		LinearLayout row = (LinearLayout) findViewById(R.id.row_activityDocuments);

		LinearLayout names = (LinearLayout) findViewById(R.id.llChooseImage_activityDocuments);
		LinearLayout remarkLay = (LinearLayout) findViewById(R.id.llRemark_activityDocuments);
		LinearLayout chooseImageLay = (LinearLayout) findViewById(R.id.llChooseImage_activityDocuments);
		LinearLayout uploadLay = (LinearLayout) findViewById(R.id.llUpload_activityDocuments);
		LinearLayout docSetLay = (LinearLayout) findViewById(R.id.lldocsTypeSet_activityDocuments);
		LinearLayout layout = (LinearLayout) findViewById(R.id.lltitle_activityDocuments);
		profilePic = (ImageView) findViewById(R.id.imageView_activityDocuments);
		// The preview box is 216 by 239 units, scaled for the screen by sizes.getSize.
		profilePic.getLayoutParams().width = sizes.getSize(216);
		profilePic.getLayoutParams().height = sizes.getSize(239);

		ImageView dropdown = (ImageView) findViewById(R.id.dropDowndocsType_activityDocuments);

		TextView txtUploadDocs = (TextView) findViewById(R.id.txtUploadDocs_activityDocuments);
		TextView chooseImage = (TextView) findViewById(R.id.tvChooseImage_activityDocuments);
		TextView txtGive = (TextView) findViewById(R.id.txtGiveDetailHint_activityDocuments);
		TextView tvTitle = (TextView) findViewById(R.id.tVtitle_activityDocuments);
		TextView tvRemark = (TextView) findViewById(R.id.tvRemark_activityDocuments);
		TextView tvDocType = (TextView) findViewById(R.id.tvdocsType_activityDocuments);
		TextView uploadDoc = (TextView) findViewById(R.id.tvUpload_activityDocuments);
		tvDoctypeSet = (TextView) findViewById(R.id.tvdocsTypeSet_activityDocuments);
		etRemark = (EditText) findViewById(R.id.etRemark_activityDocuments);
		etTitle = (EditText) findViewById(R.id.etTitle_activityDocuments);

		txtUploadDocs.setTypeface(CustomTypeFace.ARIAL);
		chooseImage.setTypeface(CustomTypeFace.ARIAL);
		txtGive.setTypeface(CustomTypeFace.ARIAL);
		tvTitle.setTypeface(CustomTypeFace.ARIAL);
		tvRemark.setTypeface(CustomTypeFace.ARIAL);
		tvDocType.setTypeface(CustomTypeFace.ARIAL);
		uploadDoc.setTypeface(CustomTypeFace.ARIAL);
		tvDoctypeSet.setTypeface(CustomTypeFace.ARIAL);
		etRemark.setTypeface(CustomTypeFace.ARIAL);
		etTitle.setTypeface(CustomTypeFace.ARIAL);

		txtUploadDocs.setTextSize(sizes.getMediumFontSize());
		chooseImage.setTextSize(sizes.getLargeFontSize());
		txtGive.setTextSize(sizes.getMediumFontSize());
		tvTitle.setTextSize(sizes.getSmallFontSize());
		tvRemark.setTextSize(sizes.getSmallFontSize());
		tvDocType.setTextSize(sizes.getSmallFontSize());
		uploadDoc.setTextSize(sizes.getLargeFontSize());
		tvDoctypeSet.setTextSize(sizes.getSmallFontSize());
		etRemark.setTextSize(sizes.getSmallFontSize());
		etTitle.setTextSize(sizes.getSmallFontSize());

		txtUploadDocs.setPadding(0, sizes.getPadding(), sizes.getMediumPadding(), sizes.getPadding());
		etRemark.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		etTitle.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		tvDoctypeSet.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		dropdown.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		root.setPadding(sizes.getMediumPadding(), 0, sizes.getMediumPadding(), sizes.getMediumPadding());
		row.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		names.setPadding(sizes.getPadding() - sizes.getSmallPadding(), 0, 0, 0);

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) root.getLayoutParams();
		LinearLayout.LayoutParams doneParam = (LinearLayout.LayoutParams) chooseImageLay.getLayoutParams();
		// Margins are changed in place on the views' existing LayoutParams objects during
		// onCreate, before the first layout pass runs.
		doneParam.setMargins(sizes.getPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getPadding());

		LinearLayout.LayoutParams phoneLayParam = (LinearLayout.LayoutParams) remarkLay.getLayoutParams();
		phoneLayParam.setMargins(0, sizes.getPadding(), 0, sizes.getPadding());

		LinearLayout.LayoutParams uploadParam = (LinearLayout.LayoutParams) uploadLay.getLayoutParams();
		uploadParam.setMargins(sizes.getPadding(), sizes.getPadding(), sizes.getPadding(), sizes.getPadding());

		docSetLay.setOnClickListener(this);
		chooseImage.setOnClickListener(this);
		uploadLay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tvChooseImage_activityDocuments:
			selectMedia();
			break;

		case R.id.lldocsTypeSet_activityDocuments:

			 // The list is rebuilt on every tap. Its order matters because the tapped position
			 // plus one becomes uploadType: tapping X-ray at position 2 stores 3.
			 final ArrayList<HashMap<String, String>> titles = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("name", "Prescription");
				titles.add(map);
			 map = new HashMap<String, String>();
				map.put("name", "Lab Report");
				titles.add(map);
			 map = new HashMap<String, String>();
				map.put("name", "X-ray");
				titles.add(map);
			 map = new HashMap<String, String>();
				map.put("name", "Bills");
				titles.add(map);
				 map = new HashMap<String, String>();
					map.put("name", "Others");
					titles.add(map);
		
			 // ShowDialog builds and returns the dialog; its ListView is looked up by id inside
			 // that dialog so a tap handler can be attached.
			 final Dialog selDialog = new ShowDialog(this).selectValueList("Select Document type", titles);
			 
			 ListView list = (ListView) selDialog.findViewById(R.id.listView_selectDiaListView);
		
			 list.setOnItemClickListener(new OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// Closes the picker, records the 1-based type and shows the chosen name in
			// tvDoctypeSet.
			selDialog.cancel();
			uploadType=position+1;
			DeBug.ShowLog("uplaodType in uploadDocs...."+uploadType);
			tvDoctypeSet.setText(titles.get(position).get("name"));
		}
			 });

			break;

		case R.id.llUpload_activityDocuments:
			DeBug.ShowLog("DocumentsActivity....llUpload click");
			// The checks run in order: image, then title, then type. Only the first missing item
			// produces a toast, and no task starts; the remark may be empty.
			title=etTitle.getText().toString();
			remark=etRemark.getText().toString();
			if(ImagePath.length()>0){
				if(title.length()>0){
					if(uploadType>0){
				// A fresh task is created on each tap, since an AsyncTask instance can execute
				// only once.
				new UploadDocs().execute();
					}else{
						DeBug.ShowToast(this, "Please selsect document type");
					}
				}else{
					DeBug.ShowToast(this, "Please give title");
				}
			}else{
				DeBug.ShowToast(this, "Please choose document first");
			}
			
			break;

		default:
			break;
		}
	}

	void selectMedia() {

		final Dialog dialog = new Dialog(this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.upload_image_selection_new);

		LinearLayout dialog_content = (LinearLayout) dialog.findViewById(R.id.dialog_content_new);
		dialog_content.getLayoutParams().height = sizes.getSize(350);

		TextView choosePic = (TextView) dialog.findViewById(R.id.tvHeader_uploadimage_selection_new);
		ImageView capture = (ImageView) dialog.findViewById(R.id.ivCamera_uploadimage_selection_new);
		ImageView gallery = (ImageView) dialog.findViewById(R.id.ivGallery_uploadimage_selection_new);

		choosePic.setTypeface(CustomTypeFace.ARIAL);
		choosePic.setTextSize(sizes.getLargeFontSize());
		choosePic.setPadding(0, sizes.getMediumPadding(), 0, sizes.getMediumPadding());
		capture.setPadding(0, sizes.getPadding(), sizes.getPadding(), sizes.getPadding());
		gallery.setPadding(sizes.getPadding(), sizes.getPadding(), 0, sizes.getPadding());

		dialog_content.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels - sizes.getPadding()
				* 3;
		// These later paddings and the width below replace the values set just above, so the
		// dialog ends up as wide as the screen minus two paddings.
		choosePic.setPadding(0, sizes.getMediumPadding(), 0, sizes.getMediumPadding());
		capture.setPadding(0, sizes.getMediumPadding(), 0, sizes.getMediumPadding());
		gallery.setPadding(0, sizes.getMediumPadding(), 0, sizes.getMediumPadding());
		dialog_content.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels - sizes.getPadding()
				* 2;

		capture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}

				// The current time in milliseconds gives each inserted row a distinct title. The
				// row's URI is passed as EXTRA_OUTPUT so the camera stores the full-size picture
				// there.
				String fileName = "temp" + System.currentTimeMillis() + ".jpg";
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, fileName);

				mCapturedImageURI = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
				startActivityForResult(takePictureIntent, 102);
			}
		});

		gallery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// ACTION_PICK over external images; the picked item's content URI comes back
				// through data.getData().
				Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(galleryIntent, 101);
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				
			}
		});

		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Log.e("@@@@@@@@@@@@@@@@",""+data);
		if (requestCode == 101 && resultCode == RESULT_OK && data != null) {

			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			ImagePath = cursor.getString(columnIndex);
			cursor.close();

			Bitmap bm = BitmapFactory.decodeFile(ImagePath);
			profilePic.setImageBitmap(bm);

		} else if (requestCode == 102 && resultCode == RESULT_OK) {

			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = getContentResolver().query(mCapturedImageURI, filePathColumn, null, null, null);
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			ImagePath = cursor.getString(columnIndex);
			cursor.close();
		}

		
		Log.e("@@@@@@@@@@@@@@@@",""+ImagePath);

	}

	/**
	 * Two-pass decode that keeps memory low: the first pass reads only the dimensions, and the
	 * second decodes with a power-of-two sample size. Any exception ends up as a null return.
	 */
	private Bitmap decodeFile(File f) {
		Bitmap b = null;
		int IMAGE_MAX_SIZE = 80;

		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			FileInputStream fis = new FileInputStream(f);
			BitmapFactory.decodeStream(fis, null, o);

			int scale = 1;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			// The sample size doubles while both halves stay at least 80. For a 4000x3000 image
			// this gives 2000x1500, 1000x750, 500x375, 250x187 and 125x93, then stops because 62
			// is below 80, so the scale is 32 and the result is about 125x93.
			while (true) {
				if (width_tmp / 2 < IMAGE_MAX_SIZE || height_tmp / 2 < IMAGE_MAX_SIZE) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// A 32 KB scratch buffer for the decoder.
			o2.inTempStorage = new byte[32 * 1024];
			o2.inSampleSize = scale;
			fis = new FileInputStream(f);
			b = BitmapFactory.decodeStream(fis, null, o2);
		} catch (Exception e) {
		}
		return b;
	}

	/**
	 * The flags are set in doInBackground and read in onPostExecute, which picks the message from
	 * them.
	 */
	private class UploadDocs extends AsyncTask<String, Void, Void> {

		/**
		 * isUnknownHost is set for name lookup failures. isSocketTimeout covers connect timeouts,
		 * read timeouts and other socket exceptions. isError covers every other exception,
		 * including a response that is not JSON.
		 */
		boolean isError = false, isError1 = false, isSocketTimeout = false, isUnknownHost = false;

		String serviceError;
		int ch;
		private String responseMessage = "";

		String serviceResponse;

		FileInputStream fileInputStream;

		ProgressDialog dialog;

		int serverResponseCode;
		String serverResponseMessage;
		/**
		 * Multipart delimiters: each part opens with --*****, followed by CRLF, and the body ends
		 * with CRLF, --*****-- and CRLF.
		 */
		String boundary = "*****";
		String lineEnd = "\r\n";
		String twoHyphens = "--";

		View view;
		JSONObject jsnObject;
		HttpClient httpClient;
		/**
		 * Form fields filled on the UI thread in onPreExecute and written out by doInBackground,
		 * which removes each entry as it goes.
		 */
		HashMap<String, String> keyValue = new HashMap<String, String>();

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(DocumentsActivity.this);
			dialog.setMessage(getResources().getString(R.string.loader_message));
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels / 4;
			dialog.setCancelable(false);
			dialog.show();
			DeBug.ShowLog("patientId in DocumentsActivity onPreExecute()...." + new UserInfo(DocumentsActivity.this).getPatientId());
			keyValue.put("data[patient_id]", "" + new UserInfo(DocumentsActivity.this).getPatientId());
			keyValue.put("data[document_type]", "" + uploadType);
			keyValue.put("data[title]", title);
			keyValue.put("data[remark]", remark);

		}

		@Override
		protected Void doInBackground(String... params) {
			httpClient = new DefaultHttpClient();
			try {

				// Upper limit of 12 MB on a single read chunk from the image copy.
				final int maxBufferSize = 12 * 1024 * 1024;

				URL url = new URL("https://clinic.example/rest_users/docupload");
				Log.d("aj", " url" + url);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();

				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setConnectTimeout(20 * 1000);
				conn.setReadTimeout(20 * 1000);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

				DataOutputStream outputStream;
				outputStream = new DataOutputStream(conn.getOutputStream());

				// Each field becomes one part. For example, a title of Scan is written as the
				// boundary line, a Content-Disposition line naming data[title], a blank line, then
				// Scan and CRLF. Values are trimmed, and HashMap iteration fixes no field order.
				Iterator<Entry<String, String>> it = keyValue.entrySet().iterator();
				while (it.hasNext()) {

					Map.Entry<String, String> pairs = it.next();
					outputStream.writeBytes(twoHyphens + boundary + lineEnd);
					Log.i("@@@@@@@@@@@@", pairs.getKey().toString() + ":" + pairs.getValue().toString());
					outputStream.writeBytes("Content-Disposition: form-data; name=\"" + pairs.getKey().toString()
							+ "\"" + lineEnd + lineEnd);
					outputStream.writeBytes(pairs.getValue().toString().trim());
					outputStream.writeBytes(lineEnd);

					it.remove();
				}

				if (ImagePath.length() > 0) {

					// The upload sends a copy, not the original file. The downsampled bitmap is
					// re-encoded as JPEG at quality 100 into saved_images/Image.jpg in the cache
					// directory, replacing any earlier copy.
					Bitmap bm = decodeFile(new File(ImagePath));

					// Save a downsampled copy of the chosen image and upload that copy
					File myDir = new File(getCacheDir(), "saved_images");

					myDir.mkdirs();

					String fname = "Image.jpg";
					File file = new File(myDir, fname);
					if (file.exists())
						file.delete();
					try {
						FileOutputStream out = new FileOutputStream(file);
						bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.flush();
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
					}

					fileInputStream = new FileInputStream(file);
					outputStream = new DataOutputStream(conn.getOutputStream());

					outputStream.writeBytes(twoHyphens + boundary + lineEnd);
					// The file part always uses the form name image and the file name
					// signupImg.jpg, whatever the source file was called.
					outputStream
							.writeBytes("Content-Disposition: form-data; name=\"image\";filename=\"signupImg.jpg\""
									+ lineEnd);
					outputStream.writeBytes("Content-Type: image/jpg");
					outputStream.writeBytes(lineEnd + lineEnd);

					// available() is used as the chunk size, and reading continues until read
					// returns zero or less.
					int bytesAvailable = fileInputStream.available();
					int bufferSize = Math.min(bytesAvailable, maxBufferSize);
					byte[] buffer = new byte[bufferSize];

					// Read file
					int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

					while (bytesRead > 0) {
						outputStream.write(buffer, 0, bufferSize);
						bytesAvailable = fileInputStream.available();
						bufferSize = Math.min(bytesAvailable, maxBufferSize);
						bytesRead = fileInputStream.read(buffer, 0, bufferSize);

					}

					// The boundary with a trailing -- closes the multipart body; it must come
					// after the last part.
					outputStream.writeBytes(lineEnd + twoHyphens + boundary + twoHyphens + lineEnd);

				}
				// Asking for the response code completes the request and waits for the server's
				// reply.
				serverResponseCode = conn.getResponseCode();
				serverResponseMessage = conn.getResponseMessage();

	
				InputStream is = conn.getInputStream();

				StringBuffer b = new StringBuffer();

				// The body is collected one byte at a time and then parsed; text that is not JSON
				// throws and sets isError.
				while ((ch = is.read()) != -1) {
					b.append((char) ch);
				}

				String s = b.toString();
				Log.e("@@@@@@@@@@@@@@@@@", s +"");
				jsnObject = new JSONObject(s);

			} catch (UnknownHostException e1) {
				e1.printStackTrace();
				isUnknownHost = true;
			} catch (ConnectTimeoutException e1) {
				e1.printStackTrace();
				isSocketTimeout = true;
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				isSocketTimeout = true;

			} catch (SocketException e) {
				e.printStackTrace();
				isSocketTimeout = true;
			} catch (Exception e) {
				isError = true;
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
			}

			if (isUnknownHost) {
				new ShowDialog(DocumentsActivity.this).disPlayDialog(R.string.connection_timeout, false, false);

			} else if (isSocketTimeout) {
				new ShowDialog(DocumentsActivity.this).disPlayDialog(R.string.connection_timeout, false, false);

			} else if (isSocketTimeout) {
				new ShowDialog(DocumentsActivity.this).disPlayDialog(R.string.connection_timeout, false, false);

			} else if (isError) {
				new ShowDialog(DocumentsActivity.this).disPlayDialog(R.string.error, false, false);
			} else {

				try {
					JSONObject jsonObject = jsnObject.getJSONObject("response");
	
					Log.e("@@@@@@@@@@@@",""+jsnObject);
					// On error the message is shown and the screen stays open. On success the
					// message is shown, RESULT_OK is set only when the launching intent carries
					// isuploaded, and the activity finishes. A malformed reply is only logged.
					if (jsonObject.getBoolean("error")) {

						new ShowDialog(DocumentsActivity.this).disPlayDialog(jsonObject.getString("message"), false,false);
					} else {
				
							new ShowDialog(DocumentsActivity.this).disPlayDialog(jsonObject.getString("message"),false, false);
						if (getIntent().hasExtra("isuploaded"))
							setResult(Activity.RESULT_OK);
						finish();

					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		}

	}

}
