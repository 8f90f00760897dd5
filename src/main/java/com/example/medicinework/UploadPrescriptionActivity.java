package com.example.medicinework;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import util.MultipartProfileUploader;

/**
 * Checkout step between the cart (or login) and the address screen. The user picks an image of the
 * prescription, which MultipartProfileUploader uploads; on success the uploader relabels the button
 * " Next ", sets its tag to 1 and stores the returned file name in UserInfo. Tag 1 then goes on to
 * AddressActivity.
 */
public class UploadPrescriptionActivity extends Activity {

	/** Same request code CartActivity used for its image pick. */
	private static final int PICK_IMAGE = 22;
	private Button uploadView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medi_activity_upload_prescription);

		CustomTypeFace typeface = new CustomTypeFace(this);
		((TextView) findViewById(R.id.headerText)).setTypeface(typeface.PROXIMANOVA);

		ImageView backView = (ImageView) findViewById(R.id.menuView);
		backView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		uploadView = (Button) findViewById(R.id.uploadView);
		uploadView.setTypeface(typeface.PROXIMANOVA);
		// Tag 0 picks and uploads an image; the uploader sets tag 1 once the upload succeeded.
		uploadView.setTag(0);
		uploadView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ((Integer) v.getTag() == 0) {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					startActivityForResult(intent, PICK_IMAGE);
				} else {
					startActivity(new Intent(UploadPrescriptionActivity.this,
							AddressActivity.class));
					finish();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null
				|| data.getData() == null) {
			return;
		}
		if (!isNetworkAvailable()) {
			startActivity(new Intent(this, InternetActivity.class));
			return;
		}
		File file = copyToCache(data.getData());
		if (file == null) {
			Toast.makeText(this, "could not read the image", Toast.LENGTH_SHORT).show();
			return;
		}
		new MultipartProfileUploader().upload(file.getAbsolutePath(), this, uploadView);
	}

	/**
	 * Copies the picked image into the cache folder, since a content Uri has no file path to
	 * upload from. Returns null if it cannot be read.
	 */
	private File copyToCache(Uri uri) {
		try {
			String type = getContentResolver().getType(uri);
			String ext = type == null ? null
					: MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
			File file = new File(getCacheDir(), "prescription." + (ext != null ? ext : "jpg"));
			InputStream in = getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
			return file;
		} catch (Exception e) {
			return null;
		}
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
