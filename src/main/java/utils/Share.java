package utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dalmevio.R;

/**
 * Shares a short text about the app through Twitter or LinkedIn. When the app is not installed,
 * the system chooser is shown instead.
 */
public class Share {

	Context context;

	public Share(Context context) {
		this.context = context;
	}

	public void onTwitter() {
		share("com.twitter.android");
	}

	public void onLinkedIn() {
		share("com.linkedin.android");
	}

	/**
	 * Sends the text to the given app package if it is installed, otherwise to a chooser.
	 */
	void share(String appPackage) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name)
				+ ": https://play.google.com/store/apps/details?id="
				+ context.getPackageName());
		if (isInstalled(appPackage)) {
			intent.setPackage(appPackage);
			context.startActivity(intent);
		} else {
			Intent chooser = Intent.createChooser(intent, "Share via");
			context.startActivity(chooser);
		}
	}

	boolean isInstalled(String appPackage) {
		try {
			context.getPackageManager().getPackageInfo(appPackage, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
