/*
 * Holds a Context and answers whether ConnectivityManager reports an active network that is
 * currently connected.
 */
package entity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class Connectivity {
	private Context context;

	public Connectivity(Context context) {
		this.context = context;
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// A null active network counts as offline, as does one that exists but is not connected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
}
