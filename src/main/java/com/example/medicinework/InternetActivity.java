/*
 * Shows an offline screen that other screens open when no network is connected. Refresh checks
 * connectivity again and closes the screen only when a network is up, showing a toast either way,
 * while the menu image closes the screen without checking. Closing returns to the screen that
 * opened it.
 */
package com.example.medicinework;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalmevio.R;

public class InternetActivity extends Activity {
	private ImageView refreshView, menuView;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.medi_activity_no_internet);

        refreshView = (ImageView) findViewById(R.id.refreshView);
        refreshView.setOnClickListener(new View.OnClickListener(){
   		 @Override
   		 public void onClick(View v) {
   			// The toast is created after finish() is called; it still appears because a toast is
   			// not tied to this activity's window.
   			if(isNetworkAvailable()){
   				  finish();
   				  Toast.makeText(InternetActivity.this, "Network Available", Toast.LENGTH_SHORT).show();
   			}
   			else
   				Toast.makeText(InternetActivity.this, "No Network Available", Toast.LENGTH_SHORT).show();
   		 }

		});
        
        menuView = (ImageView) findViewById(R.id.menuView);
        menuView.setOnClickListener(new View.OnClickListener(){
   		 @Override
   		 public void onClick(View v) {
   			finish();
   		 }
		});
    }
    
 /**
  * An active network that reports itself connected counts as online; a null active network counts
  * as offline.
  */
 private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager 
              = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
