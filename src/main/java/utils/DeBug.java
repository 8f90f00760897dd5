package utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Debug output shared by the screens: log lines under one tag, and short toasts.
 */
public class DeBug {
	private static final String TAG = "Dalmevio";

	public static void ShowLog(String message) {
		Log.e(TAG, "" + message);
	}

	public static void ShowLogD(String message) {
		Log.d(TAG, "" + message);
	}

	public static void ShowToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
