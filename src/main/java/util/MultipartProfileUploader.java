/*
 * Uploads one file as the multipart field "file_name" on an AsyncTask while a cancellable progress
 * dialog is shown. upload() resets error, message and filename before each run, so a failed
 * request keeps error "true" and the default message. onPostExecute always shows message in a
 * toast. Only when the server returned error "false" does it relabel the button " Next ", tag it 1
 * and store the returned file name as the prescription in UserInfo.
 */
package util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;

import org.json.JSONObject;

public class MultipartProfileUploader {

	private Context ctx;
	File uploadFile;
	Button btn;
	ProgressDialog dialog;
	String error,filename,message;

	public void upload(String filePath,Context ctx, Button btn) {
		this.ctx = ctx;
		uploadFile= new File(filePath);
		this.btn=btn;
		error = "true";
		message="error occured .";
		filename="";
		new MyTask().execute();
	}

	class MyTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(ctx, null, "wait uploading.");
			dialog.setCancelable(true);
		}

		@Override
		protected Void doInBackground(Void... params) {

			String charset = "UTF-8";
			String requestURL = "https://clinic-api.example/pro/v1/medicine/uploadprescription";
			
			try {

				MultipartUtility multipart = new MultipartUtility(requestURL, charset);
				multipart.addHeaderField("User-Agent", "CodeJava");
				multipart.addHeaderField("Test-Header", "Header-Value");

				multipart.addFilePart("file_name", uploadFile);
				JSONObject json = multipart.finish();
				Log.d("check","value of json object in diary user..."+json);
				if (json!=null) {
					// Reads response.message, response.error and response.result; getString turns
					// a boolean false into "false", which onPostExecute compares against.
					JSONObject jsonRoot = (JSONObject) new JSONObject(json.toString()).get("response");
					message=jsonRoot.getString("message");
					error=jsonRoot.getString("error");
					filename=jsonRoot.getString("result");
					Log.d("check", "file name is ...."+filename);
					
				}
			} catch (Exception ex) {
				Log.d("check","inside error ....");
				System.err.println(ex);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.d("check", "inside post execute....");
			dialog.cancel();
			if(error.equals("false")){
				btn.setText(" Next ");
				btn.setTag(1);
				new UserInfo(ctx).setPrescription(filename);
			}
			Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
		}

	}

}
