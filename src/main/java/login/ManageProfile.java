/*
 * Shows a profile screen whose layout comes from a resource and restyles it at runtime. onCreate
 * builds the FontSizes, CustomTypeFace and UserInfo helpers, and setGUI then uses them to set
 * typefaces, text sizes, paddings and margins and to fill in the user's name. The helpers must
 * exist before setGUI runs, because every styling call reads them. Touches on the scroll view, or
 * anywhere no view consumes them, hide the soft keyboard through suspendKeyPad, and tapping the
 * logo acts as the Back key.
 */
package login;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalmevio.R;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import util.UserInfo;

/**
 * Registered in setGUI as the scroll view's touch listener, so onTouch below sees that view's
 * events before the scroll view handles them.
 */
public class ManageProfile extends Activity implements View.OnTouchListener {

	/**
	 * Every text size, padding and margin set in setGUI is read from this object.
	 */
	FontSizes sizes;
	CustomTypeFace typeFace;
	/**
	 * Supplies the first and last name shown in the name view.
	 */
	UserInfo userInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_profile);

		// Built from this screen's display metrics before setGUI reads it.
		sizes = new FontSizes(getResources().getDisplayMetrics());
		typeFace = new CustomTypeFace(this);
		userInfo = new UserInfo(this);

		// Must come after setContentView, since findViewById finds nothing before the layout is
		// inflated, and after the three helpers above exist.
		setGUI();
	}

	/**
	 * Each lookup is cast to a fixed widget type, so a layout missing one of these ids, or using
	 * another widget for it, makes this method throw a NullPointerException or ClassCastException.
	 */
	void setGUI() {

		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView1);
		LinearLayout manageRootLay = (LinearLayout) findViewById(R.id.manageRootLay);
		LinearLayout addNewProfileRootLay = (LinearLayout) findViewById(R.id.addNewProfileRootLay);
		LinearLayout manageLay = (LinearLayout) findViewById(R.id.manageLay);
		LinearLayout addNewProfileLay = (LinearLayout) findViewById(R.id.addNewProfileLay);

		LinearLayout nameLay = (LinearLayout) findViewById(R.id.nameLay);
		LinearLayout dateOfbirthLay = (LinearLayout) findViewById(R.id.dateOfbirthLay);
		LinearLayout genderLay = (LinearLayout) findViewById(R.id.genderLay);
		LinearLayout phoneLay = (LinearLayout) findViewById(R.id.phoneLay);

		ImageView menu = (ImageView) findViewById(R.id.menu);
		ImageView logo = (ImageView) findViewById(R.id.logo);
		ImageView dropDown = (ImageView) findViewById(R.id.dropDown);
		ImageView dropDown1 = (ImageView) findViewById(R.id.dropDown1);
		ImageView dropDown2 = (ImageView) findViewById(R.id.dropDown2);
		ImageView dropDown3 = (ImageView) findViewById(R.id.dropDown3);
		ImageView dropDown4 = (ImageView) findViewById(R.id.dropDown4);

		// The menu icon takes no space (GONE), while the header below is not drawn but still keeps
		// its space (INVISIBLE).
		menu.setVisibility(View.GONE);

		TextView header = (TextView) findViewById(R.id.header);
		header.setVisibility(View.INVISIBLE);

		TextView txtManage = (TextView) findViewById(R.id.txtManage);
		TextView addNewProfile = (TextView) findViewById(R.id.addNewProfile);
		TextView newProfile = (TextView) findViewById(R.id.newProfile);
		TextView name = (TextView) findViewById(R.id.name);
		TextView nameHint = (TextView) findViewById(R.id.nameHint);
		TextView mr = (TextView) findViewById(R.id.mr);
		TextView dateOfBirth = (TextView) findViewById(R.id.dateOfBirth);
		TextView date = (TextView) findViewById(R.id.date);
		TextView month = (TextView) findViewById(R.id.month);
		TextView year = (TextView) findViewById(R.id.year);
		TextView genderHint = (TextView) findViewById(R.id.genderHint);
		TextView gender = (TextView) findViewById(R.id.gender);
		TextView phoneHint = (TextView) findViewById(R.id.phoneHint);
		TextView btnAddProfile = (TextView) findViewById(R.id.btnAddProfile);

		EditText edtName = (EditText) findViewById(R.id.edtName);
		EditText phone = (EditText) findViewById(R.id.phone);

		header.setTypeface(typeFace.ARIAL);
		txtManage.setTypeface(typeFace.ARIAL);
		addNewProfile.setTypeface(typeFace.ARIAL);
		newProfile.setTypeface(typeFace.ARIAL);
		month.setTypeface(typeFace.ARIAL);
		year.setTypeface(typeFace.ARIAL);
		btnAddProfile.setTypeface(typeFace.ARIAL);
		edtName.setTypeface(typeFace.ARIAL);
		name.setTypeface(typeFace.ARIAL);
		nameHint.setTypeface(typeFace.ARIAL);
		mr.setTypeface(typeFace.ARIAL);
		date.setTypeface(typeFace.ARIAL);
		genderHint.setTypeface(typeFace.ARIAL);
		gender.setTypeface(typeFace.ARIAL);
		phoneHint.setTypeface(typeFace.ARIAL);
		phone.setTypeface(typeFace.ARIAL);
		dateOfBirth.setTypeface(typeFace.ARIAL);

		// Only the header uses the large size; every other text here uses the small one.
		header.setTextSize(sizes.getLargeFontSize());
		txtManage.setTextSize(sizes.getSmallFontSize());
		addNewProfile.setTextSize(sizes.getSmallFontSize());
		newProfile.setTextSize(sizes.getSmallFontSize());
		dateOfBirth.setTextSize(sizes.getSmallFontSize());
		date.setTextSize(sizes.getSmallFontSize());
		month.setTextSize(sizes.getSmallFontSize());
		year.setTextSize(sizes.getSmallFontSize());
		btnAddProfile.setTextSize(sizes.getSmallFontSize());
		edtName.setTextSize(sizes.getSmallFontSize());
		name.setTextSize(sizes.getSmallFontSize());
		nameHint.setTextSize(sizes.getSmallFontSize());
		mr.setTextSize(sizes.getSmallFontSize());
		genderHint.setTextSize(sizes.getSmallFontSize());
		gender.setTextSize(sizes.getSmallFontSize());
		phoneHint.setTextSize(sizes.getSmallFontSize());
		phone.setTextSize(sizes.getSmallFontSize());

		logo.setPadding(sizes.getPadding(), 0, 0, 0);
		dropDown.setPadding(sizes.getMediumPadding(), 0,
				sizes.getMediumPadding(), 0);
		dropDown1.setPadding(0, 0, sizes.getMediumPadding(), 0);
		dropDown2.setPadding(0, 0, sizes.getMediumPadding(), 0);
		dropDown3.setPadding(0, 0, sizes.getMediumPadding(), 0);
		dropDown4.setPadding(0, 0, sizes.getMediumPadding(), 0);

		header.setPadding(sizes.getMediumPadding(), sizes.getPadding(),
				sizes.getMediumPadding(), sizes.getPadding());
		txtManage.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		newProfile.setPadding(0, sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding());
		name.setPadding(0, 0, 0, sizes.getMediumPadding());

		addNewProfile.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		nameHint.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		mr.setPadding(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		genderHint.setPadding(0, sizes.getMediumPadding(), 0,
				sizes.getMediumPadding());
		phone.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding());
		gender.setPadding(sizes.getMediumPadding(), 0, sizes.getMediumPadding(),
				0);
		date.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), 0,
				sizes.getMediumPadding());
		month.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), 0,
				sizes.getMediumPadding());
		year.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), 0,
				sizes.getMediumPadding());
		// The button gets twice the base padding on left and right, so a base padding of 10 gives
		// 20 on each side, with medium padding on top and bottom.
		btnAddProfile.setPadding(sizes.getPadding() * 2,
				sizes.getMediumPadding(), sizes.getPadding() * 2,
				sizes.getMediumPadding());
		edtName.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding());

		// The cast assumes the button sits in a LinearLayout; the margins change the params object
		// the view already holds, and setLayoutParams hands it back so a new layout is requested.
		LinearLayout.LayoutParams btnAddParam = (LinearLayout.LayoutParams) btnAddProfile
				.getLayoutParams();
		btnAddParam.setMargins(0, sizes.getPadding(), 0, sizes.getPadding());
		btnAddProfile.setLayoutParams(btnAddParam);

		LinearLayout.LayoutParams dateOfbirthLayParam = (LinearLayout.LayoutParams) dateOfbirthLay
				.getLayoutParams();
		dateOfbirthLayParam.setMargins(0, sizes.getPadding(), 0,
				sizes.getPadding());
		dateOfbirthLay.setLayoutParams(dateOfbirthLayParam);

		LinearLayout.LayoutParams phoneLayParam = (LinearLayout.LayoutParams) phoneLay
				.getLayoutParams();
		phoneLayParam.setMargins(0, sizes.getPadding(), 0, 0);

		manageLay.setPadding(sizes.getPadding(), sizes.getPadding(),
				sizes.getPadding(), sizes.getMediumPadding());
		addNewProfileLay.setPadding(sizes.getPadding(), sizes.getPadding(),
				sizes.getPadding(), sizes.getMediumPadding());

		// This single params object is given to both root layouts below, so they share the same
		// margins and a later change to it affects both.
		LinearLayout.LayoutParams manageRootParam = (LinearLayout.LayoutParams) manageRootLay
				.getLayoutParams();
		manageRootParam.setMargins(sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		manageRootLay.setLayoutParams(manageRootParam);
		addNewProfileRootLay.setLayoutParams(manageRootParam);

		// The two parts are joined by one space; a null part would show as the text null, by Java
		// string concatenation.
		name.setText(userInfo.getFirstName() + " " + userInfo.getLastName());

		// Tapping the logo behaves like the Back key, which by default finishes this activity.
		logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Lets onTouch see touches on the scroll view so the keyboard can be hidden while
		// scrolling.
		scrollView.setOnTouchListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		suspendKeyPad();
		return super.onTouchEvent(event);
	}

	/**
	 * getCurrentFocus returns null when no view has focus; the resulting NullPointerException,
	 * like any other exception here, is caught and dropped, so the call then simply does nothing.
	 */
	public void suspendKeyPad() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		suspendKeyPad();
		return false;
	}
}
