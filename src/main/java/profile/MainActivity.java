/*
 * Shows the fragment_dr_profile layout as its whole content and does nothing else on creation.
 */
package profile;

import android.app.Activity;
import android.os.Bundle;

import com.dalmevio.R;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_dr_profile);
	}
}
