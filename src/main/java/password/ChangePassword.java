/*
 * Shows a change-password screen whose layout comes from a resource and restyles it at runtime.
 * onCreate builds the FontSizes and CustomTypeFace helpers, and setGUI then uses them to set
 * typefaces, text sizes, paddings and margins on each view. The activity is its own click
 * listener: a click on the header starts HomeScreenActivity and closes this screen. Touches that
 * no view consumes hide the soft keyboard through suspendKeyPad.
 */
package password;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmevio.R;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import homescreen.HomeScreenActivity;

/**
 * Implements OnClickListener so that setGUI can register the activity itself on the header, which
 * routes those clicks to onClick.
 */
public class ChangePassword extends Activity implements View.OnClickListener {

	FontSizes sizes;
	CustomTypeFace typeFace;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);

		// Built before setGUI, which reads it for every text size, padding and margin.
		sizes = new FontSizes(getResources().getDisplayMetrics());
		typeFace = new CustomTypeFace(this);

		setGUI();
	}

	/**
	 * Each lookup is cast to a fixed widget type, so a layout missing one of these ids, or using
	 * another widget for it, makes this method throw.
	 */
	void setGUI() {
		LinearLayout chnagePwdRootLay = (LinearLayout) findViewById(R.id.chnagePwdRootLay);
		LinearLayout chnagePwdLay = (LinearLayout) findViewById(R.id.chnagePwdLay);
		LinearLayout preferredRootLay = (LinearLayout) findViewById(R.id.preferredRootLay);
		LinearLayout preferredLay = (LinearLayout) findViewById(R.id.preferredLay);
		LinearLayout newLay = (LinearLayout) findViewById(R.id.newLay);
		LinearLayout selectLay = (LinearLayout) findViewById(R.id.selectLay);

		ImageView menu = (ImageView) findViewById(R.id.menu);
		ImageView logo = (ImageView) findViewById(R.id.logo);
		ImageView dropDown = (ImageView) findViewById(R.id.dropDown);

		// The menu icon takes no space (GONE); the header keeps its place but is not drawn
		// (INVISIBLE).
		menu.setVisibility(View.GONE);

		TextView header = (TextView) findViewById(R.id.header);
		header.setVisibility(View.INVISIBLE);

		TextView txtChangePwd = (TextView) findViewById(R.id.txtChangePwd);
		TextView currentPwdHint = (TextView) findViewById(R.id.currentPwdHint);
		TextView newPwdHint = (TextView) findViewById(R.id.newPwdHint);
		TextView txtPreferred = (TextView) findViewById(R.id.txtPreferred);
		TextView yourCurrent = (TextView) findViewById(R.id.yourCurrent);
		TextView selectHint = (TextView) findViewById(R.id.selectHint);
		TextView conrmHint = (TextView) findViewById(R.id.conrmHint);
		TextView btnChangePwd = (TextView) findViewById(R.id.btnChangePwd);
		TextView btnUpdate = (TextView) findViewById(R.id.btnUpdate);

		EditText currentPwd = (EditText) findViewById(R.id.currentPwd);
		EditText newPwd = (EditText) findViewById(R.id.newPwd);
		EditText confrmPwd = (EditText) findViewById(R.id.confrmPwd);

		header.setTypeface(typeFace.ARIAL);
		txtChangePwd.setTypeface(typeFace.ARIAL);
		currentPwdHint.setTypeface(typeFace.ARIAL);
		newPwdHint.setTypeface(typeFace.ARIAL);
		btnChangePwd.setTypeface(typeFace.ARIAL);
		btnUpdate.setTypeface(typeFace.ARIAL);
		currentPwd.setTypeface(typeFace.ARIAL);
		newPwd.setTypeface(typeFace.ARIAL);
		confrmPwd.setTypeface(typeFace.ARIAL);
		txtPreferred.setTypeface(typeFace.ARIAL);
		yourCurrent.setTypeface(typeFace.ARIAL);
		selectHint.setTypeface(typeFace.ARIAL);
		conrmHint.setTypeface(typeFace.ARIAL);

		header.setTextSize(sizes.getLargeFontSize());
		// The two section titles use the medium size, the header the large one, and every other
		// text the small one.
		txtChangePwd.setTextSize(sizes.getMediumFontSize());
		currentPwdHint.setTextSize(sizes.getSmallFontSize());
		newPwdHint.setTextSize(sizes.getSmallFontSize());
		btnChangePwd.setTextSize(sizes.getSmallFontSize());
		btnUpdate.setTextSize(sizes.getSmallFontSize());
		currentPwd.setTextSize(sizes.getSmallFontSize());
		newPwd.setTextSize(sizes.getSmallFontSize());
		confrmPwd.setTextSize(sizes.getSmallFontSize());
		txtPreferred.setTextSize(sizes.getMediumFontSize());
		yourCurrent.setTextSize(sizes.getSmallFontSize());
		selectHint.setTextSize(sizes.getSmallFontSize());
		conrmHint.setTextSize(sizes.getSmallFontSize());

		logo.setPadding(sizes.getPadding(), 0, 0, 0);
		dropDown.setPadding(sizes.getMediumPadding(), 0,
				sizes.getMediumPadding(), 0);

		header.setPadding(sizes.getMediumPadding(), sizes.getPadding(),
				sizes.getMediumPadding(), sizes.getPadding());

		txtChangePwd.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		txtPreferred.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		yourCurrent.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		selectHint.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());

		// Buttons get twice the base padding on left and right; with a base padding of 8 that is
		// 16 on each side, plus medium padding on top and bottom.
		btnChangePwd.setPadding(sizes.getPadding() * 2,
				sizes.getMediumPadding(), sizes.getPadding() * 2,
				sizes.getMediumPadding());
		btnUpdate.setPadding(sizes.getPadding() * 2, sizes.getMediumPadding(),
				sizes.getPadding() * 2, sizes.getMediumPadding());
		currentPwd.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding());
		newPwd.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding());
		confrmPwd.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding());

		// newParam and selectLayParam are changed in place on the params objects those layouts
		// already hold.
		LinearLayout.LayoutParams newParam = (LinearLayout.LayoutParams) newLay
				.getLayoutParams();
		newParam.setMargins(0, sizes.getPadding(), 0, sizes.getPadding());

		LinearLayout.LayoutParams selectLayParam = (LinearLayout.LayoutParams) selectLay
				.getLayoutParams();
		selectLayParam.setMargins(0, sizes.getPadding(), 0, 0);

		LinearLayout.LayoutParams btnChangeParam = (LinearLayout.LayoutParams) btnChangePwd
				.getLayoutParams();
		// btnUpdate is then given this same params object, so both buttons share one margin set
		// and a later change to it applies to both.
		btnChangeParam.setMargins(0, sizes.getPadding(), 0, sizes.getPadding());
		btnUpdate.setLayoutParams(btnChangeParam);

		chnagePwdLay.setPadding(sizes.getPadding(), sizes.getPadding(),
				sizes.getPadding(), sizes.getMediumPadding());
		preferredLay.setPadding(sizes.getPadding(), sizes.getPadding(),
				sizes.getPadding(), sizes.getMediumPadding());

		// The margins are set on chnagePwdRootLay's own params object, and preferredRootLay is
		// given that same object. Both roots then share medium margins on left, top and right and
		// the base padding at the bottom.
		LinearLayout.LayoutParams chnagePwdParam = (LinearLayout.LayoutParams) chnagePwdRootLay
				.getLayoutParams();
		chnagePwdParam.setMargins(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getPadding());
		preferredRootLay.setLayoutParams(chnagePwdParam);

		header.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the view id; only the header is handled and every other id is ignored.
		switch (v.getId()) {
		case R.id.header:
			startActivity(new Intent(this, HomeScreenActivity.class));
			// finish removes this screen from the back stack, so pressing Back on the home screen
			// does not return here.
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		suspendKeyPad();
		return super.onTouchEvent(event);
	}

	/**
	 * With no focused view, getCurrentFocus returns null; that exception, like any other here, is
	 * caught and dropped, so the call then does nothing.
	 */
	public void suspendKeyPad() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
		}
	}
}
