/*
 * Runs the app's main screen: a left navigation drawer, a header with location and specialization
 * pickers and a right-hand account dropdown, and one fragment container whose content changes with
 * the user's choices. onCreate builds the shared sizing and user helpers, wires every view through
 * setGUI, setRightMenu and setSideBar, then fills the container with a starting fragment chosen by
 * the stored role id. Drawer items either swap in a SearchByLocation fragment keyed by a numeric
 * id or start other activities and intents. Results from the picker activity come back to
 * onActivityResult, which passes them to each known fragment it finds attached by tag.
 */
package homescreen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmevio.HelpActivity;
import com.dalmevio.R;
import com.facebook.Session;
import com.koushikdutta.ion.Ion;

import doctors.CreatedScheduleList;
import doctors.DateByNotificationList;
import doctors.PatientList;

import entity.SelectLocatonSpecialization;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import login.ManageProfile;

import profile.PatientProfile;

import util.UserInfo;

import utils.DeBug;

public class HomeScreenActivity extends FragmentActivity implements OnClickListener{
	DrawerLayout mDrawerLayout;

	private String APP_NAME = "com.dalmevio";
	/**
	 * Set only by the menu button and by onTouchEvent, so a drawer closed by swiping or by a
	 * drawer item leaves it true until the next touch or menu tap.
	 */
	boolean side_menuOpen=false;
	LinearLayout menuItems;
	public TextView location,doctorType;
	public ImageView searchIcon;
	LinearLayout dropdownLay,searchLay,contactLay;
	/**
	 * Drawer width in pixels: 70 percent of the screen width, truncated to int; on a
	 * 1080-pixel-wide screen it is 756.
	 */
	int width;
	static TextView count;
	FontSizes sizes;
	CustomTypeFace typeFace;
	UserInfo userInfo;
	/**
	 * ft and mFragment hold the latest container transaction and fragment; every replace in this
	 * class overwrites both.
	 */
	FragmentTransaction ft;
	Fragment mFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homescreen);
		// Must be computed before setGUI, which applies it to the drawer width.
		width=(int) (getResources().getDisplayMetrics().widthPixels*0.7);
		// sizes, typeFace and userInfo are read by all three setup methods below, so they must be
		// created first.
		sizes=new FontSizes(getResources().getDisplayMetrics());
		typeFace=new CustomTypeFace(this);
		userInfo=new UserInfo(this);
		setGUI();
		setRightMenu();
		setSideBar();

		// Role id 3 reveals the doctor profile block and starts with PatientList; any other role
		// starts with HomeSelection. Neither replace is added to the back stack, so this fragment
		// is what the drawer's home item returns to.
		if(userInfo.getRoleId()==3){
			LinearLayout doctorsProfile=(LinearLayout)findViewById(R.id.doctorProfileLay);
			doctorsProfile.setVisibility(View.VISIBLE);
			mFragment = new PatientList();
			ft = getSupportFragmentManager().beginTransaction().replace(R.id.container, mFragment, "UsersList");
			ft.commit();
		}else{
			mFragment = new HomeSelection();
			ft = getSupportFragmentManager().beginTransaction().replace(R.id.container, mFragment, "homeselection");
			ft.commit();
		}
	}
	/**
	 * Finds the header and drawer views, applies scaled typefaces, sizes and paddings, and sends
	 * the menu, logo, contact, location and specialization clicks to this activity's onClick.
	 */
	void setGUI(){
		mDrawerLayout=(DrawerLayout)findViewById(R.id.drawer_layout);
		mDrawerLayout.setEnabled(true);
		LinearLayout mainlay=(LinearLayout)findViewById(R.id.main);
		mainlay.getLayoutParams().width=getResources().getDisplayMetrics().widthPixels;
		menuItems=(LinearLayout)findViewById(R.id.left_drawer);
		ImageView menu=(ImageView)findViewById(R.id.menu);
		menuItems.getLayoutParams().width=width;
		ImageView logo=(ImageView)findViewById(R.id.logo);
		searchIcon=(ImageView)findViewById(R.id.searchIcon);
		ImageView shadow=(ImageView)findViewById(R.id.shadow);
		shadow.getLayoutParams().width=sizes.getSize(50);
		searchLay=(LinearLayout)findViewById(R.id.searchLay);
		contactLay=(LinearLayout)findViewById(R.id.contactLay);
		location=(TextView)findViewById(R.id.location);
		doctorType=(TextView)findViewById(R.id.doctor_type);
		TextView tollfree=(TextView)findViewById(R.id.tollfree);
		TextView number=(TextView)findViewById(R.id.number);
		location.setTypeface(CustomTypeFace.ARIAL_ITALIC);
		doctorType.setTypeface(CustomTypeFace.ARIAL_ITALIC);
		location.setTextSize(sizes.getSmallFontSize());
		doctorType.setTextSize(sizes.getSmallFontSize());
		location.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		doctorType.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		searchIcon.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		menu.setPadding(sizes.getMediumPadding(), sizes.getPadding(), sizes.getMediumPadding(), sizes.getPadding());
		logo.setPadding(0, sizes.getSmallPadding(), 0, sizes.getSmallPadding());
		contactLay.setPadding(0,0, sizes.getPadding(),sizes.getSmallPadding());
		// The cast requires searchLay's parent to be a RelativeLayout; any other parent type would
		// throw ClassCastException here.
		RelativeLayout.LayoutParams searchParam=(RelativeLayout.LayoutParams) searchLay.getLayoutParams();
		searchParam.setMargins(sizes.getPadding(), sizes.getPadding(), sizes.getPadding(), sizes.getPadding());
		menu.setOnClickListener(this);
		logo.setOnClickListener(this);
		contactLay.setOnClickListener(this);
		location.setOnClickListener(this);
		doctorType.setOnClickListener(this);

	}
	/**
	 * Builds the header account dropdown: profile picture, full name, and the profile,
	 * appointments, schedule and logout entries, with menuRight toggling the dropdown.
	 */
	void setRightMenu(){
		dropdownLay=(LinearLayout)findViewById(R.id.dropdownLay);//header right menu
		LinearLayout dropdownLay1=(LinearLayout)findViewById(R.id.dropdownLay1);
		dropdownLay.getLayoutParams().width=sizes.getSize(400);
		ImageView menuRight=(ImageView)findViewById(R.id.menuRight);
		ImageView dropIcon=(ImageView)findViewById(R.id.dropIcon);
		// The cast requires the drop icon's parent to be a LinearLayout, or a ClassCastException
		// is thrown.
		android.widget.LinearLayout.LayoutParams dropIconParam=(LinearLayout.LayoutParams) dropIcon.getLayoutParams();
		dropIconParam.setMargins(0, 0, sizes.getPadding(), 0);
		ImageView profileImg=(ImageView)findViewById(R.id.profileImg);
		profileImg.getLayoutParams().width=sizes.getSize(80);
		profileImg.getLayoutParams().height=sizes.getSize(80);
		// Only a picture value containing "http" is loaded through Ion, showing the default doctor
		// picture while loading and on failure; any other value leaves the image the layout
		// defines.
		if(userInfo.getProfilePic().contains("http")){
			Log.e("@@@@@@@@@@", ""+userInfo.getProfilePic());
			Ion.with(profileImg).placeholder(R.drawable.dr_profile_pic).error(R.drawable.dr_profile_pic).load(userInfo.getProfilePic());
		}
		menuRight.setPadding(sizes.getPadding(), sizes.getMediumPadding(), sizes.getPadding(),  sizes.getMediumPadding());
		dropdownLay1.setPadding(sizes.getPadding(), 0, sizes.getPadding(),  0);
		TextView userName=(TextView)findViewById(R.id.userName);
		userName.setText(userInfo.getFirstName()+" "+userInfo.getLastName());
		TextView viewProfile=(TextView)findViewById(R.id.viewProfile);
		TextView viewAppointment=(TextView)findViewById(R.id.viewAppointment);
		TextView count=(TextView)findViewById(R.id.count);
		TextView scheduleCal=(TextView)findViewById(R.id.scheduleCal);
		TextView logout=(TextView)findViewById(R.id.logout);
		count.getLayoutParams().width=sizes.getSize(40);
		count.getLayoutParams().height=sizes.getSize(40);
		userName.setTypeface(CustomTypeFace.ARIAL);
		viewProfile.setTypeface(CustomTypeFace.ARIAL);
		viewAppointment.setTypeface(CustomTypeFace.ARIAL);
		count.setTypeface(CustomTypeFace.ARIAL);
		userName.setTypeface(CustomTypeFace.ARIAL);
		userName.setTypeface(CustomTypeFace.ARIAL);
		userName.setTextSize(sizes.getMediumFontSize());
		viewProfile.setTextSize(sizes.getSmallFontSize());
		viewAppointment.setTextSize(sizes.getSmallFontSize());
		count.setTextSize(sizes.getTinyFontSize());
		scheduleCal.setTextSize(sizes.getSmallFontSize());
		logout.setTextSize(sizes.getSmallFontSize());
		userName.setPadding(0, 0, sizes.getMediumPadding(),0);
		viewProfile.setPadding(0, sizes.getMediumPadding(), 0, sizes.getMediumPadding());
		viewAppointment.setPadding(0,  sizes.getMediumPadding(), 0, sizes.getMediumPadding());
		scheduleCal.setPadding(0,  sizes.getMediumPadding(), 0, sizes.getMediumPadding());
		logout.setPadding(0,  sizes.getMediumPadding(), 0, sizes.getMediumPadding());
		// Header logout clears the Facebook session and the stored user, then finishes the
		// activity.
		logout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callFacebookLogout(HomeScreenActivity.this);
				// Resetting the patient id to 0 matches the check in setSideBar that hides the
				// drawer logout when no patient is stored.
				userInfo.setPatientId(0);
				userInfo.clear();
				finish();				
			}
		});
		menuRight.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Toggle: GONE becomes VISIBLE, and VISIBLE or INVISIBLE becomes GONE.
				if(dropdownLay.getVisibility()==View.GONE)
				{
					dropdownLay.setVisibility(View.VISIBLE);
				}else
				{
					dropdownLay.setVisibility(View.GONE);
				}
			}
		});
		scheduleCal.setOnClickListener(this);
		viewAppointment.setOnClickListener(this);
		viewProfile.setOnClickListener(this);
	}

	/**
	 * Styles the drawer entries, hides the drawer logout when no patient is stored, wires the home
	 * item, and routes every other entry through its own SiderBarListener.
	 */
	void setSideBar(){
		TextView quickLinks=(TextView)findViewById(R.id.quickLinks);
		TextView home=(TextView)findViewById(R.id.home);
		TextView logout=(TextView)findViewById(R.id.logout1);
		TextView doctors=(TextView)findViewById(R.id.doctors);
		TextView hospitals=(TextView)findViewById(R.id.hospitals);
		TextView diagnostic=(TextView)findViewById(R.id.diagnostic);
		TextView chemist_stores=(TextView)findViewById(R.id.chemist);
		TextView fitness=(TextView)findViewById(R.id.fitness);
		TextView tutorial=(TextView)findViewById(R.id.tutorial);
		TextView profile=(TextView)findViewById(R.id.profile_sidebar);

		TextView rateUs=(TextView)findViewById(R.id.rateUs);
		TextView privacyPolicy=(TextView)findViewById(R.id.privacyPolicy_sidebar);
		TextView inviteFrnd=(TextView)findViewById(R.id.inviteYourFrnd_sidebar);
		TextView aboutUs=(TextView)findViewById(R.id.aboutUs);
		quickLinks.setTypeface(CustomTypeFace.ARIAl_BOLD);
		home.setTypeface(CustomTypeFace.ARIAL);
		logout.setTypeface(CustomTypeFace.ARIAL);
		doctors.setTypeface(CustomTypeFace.ARIAL);
		hospitals.setTypeface(CustomTypeFace.ARIAL);
		diagnostic.setTypeface(CustomTypeFace.ARIAL);
		chemist_stores.setTypeface(CustomTypeFace.ARIAL);
		fitness.setTypeface(CustomTypeFace.ARIAL);
		tutorial.setTypeface(CustomTypeFace.ARIAL);
		profile.setTypeface(CustomTypeFace.ARIAL);
		rateUs.setTypeface(CustomTypeFace.ARIAL);
		privacyPolicy.setTypeface(CustomTypeFace.ARIAL);
		inviteFrnd.setTypeface(CustomTypeFace.ARIAL);
		aboutUs.setTypeface(CustomTypeFace.ARIAL);
		quickLinks.setTextSize(sizes.getLargeFontSize());
		home.setTextSize(sizes.getMediumFontSize());	
		logout.setTextSize(sizes.getMediumFontSize());
		doctors.setTextSize(sizes.getMediumFontSize());
		hospitals.setTextSize(sizes.getMediumFontSize());
		diagnostic.setTextSize(sizes.getMediumFontSize());
		chemist_stores.setTextSize(sizes.getMediumFontSize());
		fitness.setTextSize(sizes.getMediumFontSize());	
		tutorial.setTextSize(sizes.getMediumFontSize());
		profile.setTextSize(sizes.getMediumFontSize());

		rateUs.setTextSize(sizes.getMediumFontSize());
		inviteFrnd.setTextSize(sizes.getMediumFontSize());
		privacyPolicy.setTextSize(sizes.getMediumFontSize());
		aboutUs.setTextSize(sizes.getMediumFontSize());
		

		quickLinks.setPadding(sizes.getMediumPadding(), sizes.getPadding(), 0, sizes.getMediumPadding());
		home.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		logout.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		doctors.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		hospitals.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		diagnostic.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		chemist_stores.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		fitness.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		tutorial.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		profile.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());


		rateUs.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		privacyPolicy.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		inviteFrnd.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		aboutUs.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());


		// Checked once during setup, so the drawer logout's visibility does not follow later
		// changes to the patient id while this activity lives.
		if(userInfo.getPatientId()==0){
			logout.setVisibility(View.GONE);
		}
		// Unlike the header logout, this one leaves the Facebook session; it clears the stored user
		// before finishing.
		logout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				userInfo.setPatientId(0);
				userInfo.clear();
				finish();
			}
		});
		home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawers();
				// popBackStack is queued, not run at once, so the entry count stays fixed while
				// the loop runs and one pop is queued per entry; with three entries three pops are
				// queued, leaving the starting fragment from onCreate.
				if (getSupportFragmentManager().getBackStackEntryCount() > 0){			
		            FragmentManager fm = HomeScreenActivity.this.getSupportFragmentManager();
		            for(int i = 0; i < fm.getBackStackEntryCount(); ++i) {
		                fm.popBackStack();
		            }
		        }
			}
		});
		//setting click listeners..
		doctors.setOnClickListener(new SiderBarListener());
		hospitals.setOnClickListener(new SiderBarListener());
		diagnostic.setOnClickListener(new SiderBarListener());
		chemist_stores.setOnClickListener(new SiderBarListener());
		fitness.setOnClickListener(new SiderBarListener());
		tutorial.setOnClickListener(new SiderBarListener());
		profile.setOnClickListener(new SiderBarListener());
		aboutUs.setOnClickListener(new SiderBarListener());
		privacyPolicy.setOnClickListener(new SiderBarListener());
		inviteFrnd.setOnClickListener(new SiderBarListener());
		rateUs.setOnClickListener(new SiderBarListener());

	}
	/**
	 * Replaces the container with a SearchByLocation fragment carrying role_id and adds it to the
	 * back stack so back or home can return. SiderBarListener passes 1 for doctors, 2 for
	 * hospitals, 3 for chemist, 4 for diagnostic and 5 for fitness. The "search_ocation" tag must
	 * stay identical to the lookup in onActivityResult or picker results stop reaching this
	 * fragment.
	 */
	void callFragment(int role_id){
		Bundle args = new Bundle();
		args.putInt("role_id",role_id);	
		Log.d("aj", "role_id in HomeScreenActivity...." + role_id);
		mFragment = new SearchByLocation();
		mFragment.setArguments(args);
		ft = getSupportFragmentManager().beginTransaction().replace(R.id.container, mFragment, "search_ocation").addToBackStack(null);
		ft.commit();

	}
	/**
	 * Hiding uses INVISIBLE, so the contact area keeps its room in the header, whereas
	 * setSearchVisiblity uses GONE and collapses the search bar.
	 */
	public void setContactVisiblity(boolean isVisible){
		if(isVisible)
			contactLay.setVisibility(View.VISIBLE);
		else
			contactLay.setVisibility(View.INVISIBLE);
	}
	public void setSearchVisiblity(boolean isVisible){
		if(isVisible)
			searchLay.setVisibility(View.VISIBLE);
		else
			searchLay.setVisibility(View.GONE);
	}
	/**
	 * These accessors read and write the header picker labels directly; the getters return
	 * whatever text the views currently show.
	 */
	public void setLocationText(String locationText){
		location.setText(locationText);
	}
	public String getLocationText(){
		return location.getText().toString();
	}
	public void setSpecilizationText(String locationText){
		doctorType.setText(locationText);
	}
	public String getSpecilizationText(){
		return doctorType.getText().toString();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.menu:
			// Decided by the drawer itself, since a drawer item closes it without touching
			// side_menuOpen.
			if(!mDrawerLayout.isDrawerOpen(menuItems)){
				side_menuOpen=true;
				mDrawerLayout.openDrawer(menuItems);
			}else{
				side_menuOpen=false;
				mDrawerLayout.closeDrawers();
			}
			break;
		case R.id.contactLay:
			// ACTION_CALL places the call directly instead of opening the dialer, which needs the
			// CALL_PHONE permission; without it startActivity throws a SecurityException.
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+getResources().getString(R.string.toll_free_number))));
			break;
		case R.id.location:
			// Disabling the label stops a quick second tap from launching a second picker;
			// onActivityResult turns it back on. Request code 100 and the presence of the location
			// extra set this launch apart from the specialization pick with code 101.
			v.setClickable(false);
			startActivityForResult(new Intent(this, SelectLocatonSpecialization.class).putExtra("location", ""),100);
			break;
		case R.id.doctor_type:
			v.setClickable(false);
			startActivityForResult(new Intent(this,SelectLocatonSpecialization.class),101);
			break;
		case R.id.viewProfile:
			// Each dropdown entry hides the dropdown before leaving, so it is closed when the user
			// returns.
			dropdownLay.setVisibility(View.GONE);
			startActivity(new Intent(this,ManageProfile.class));
			break;
		case R.id.viewAppointment:
			dropdownLay.setVisibility(View.GONE);
			startActivity(new Intent(this,DateByNotificationList.class));
			break;
		case R.id.scheduleCal:
			dropdownLay.setVisibility(View.GONE);
			startActivity(new Intent(this,CreatedScheduleList.class));
			break;
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dropdownLay.setVisibility(View.GONE);
		if(side_menuOpen){
			side_menuOpen=false;
			mDrawerLayout.closeDrawers();
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both pickers are re-enabled for every request and result code, including a cancelled
		// pick, since either could have been the one disabled.
		location.setClickable(true);
		doctorType.setClickable(true);

		// hand the result on to every listing/profile fragment that is currently attached
		Fragment fragment=getSupportFragmentManager().findFragmentByTag("search_ocation");
		if(fragment!=null){
			fragment.onActivityResult(requestCode, resultCode, data);
		}
		fragment=getSupportFragmentManager().findFragmentByTag("DoctorsListing");
		if(fragment!=null){
			fragment.onActivityResult(requestCode, resultCode, data);
		}
		fragment=getSupportFragmentManager().findFragmentByTag("HospitalsClinicsListing");
		if(fragment!=null){
			fragment.onActivityResult(requestCode, resultCode, data);
		}
		fragment=getSupportFragmentManager().findFragmentByTag("DiagnosticCentersListing");
		if(fragment!=null){
			fragment.onActivityResult(requestCode, resultCode, data);
		}
		fragment=getSupportFragmentManager().findFragmentByTag("ChemistStoreListing");
		if(fragment!=null){
			fragment.onActivityResult(requestCode, resultCode, data);
		}
		fragment=getSupportFragmentManager().findFragmentByTag("DiagnosticHospitalChemistDeatil");
		if(fragment!=null){
			fragment.onActivityResult(requestCode, resultCode, data);
		}
		fragment=getSupportFragmentManager().findFragmentByTag("FitnessListing");
		if(fragment!=null){
			fragment.onActivityResult(requestCode, resultCode, data);
		}
		fragment=getSupportFragmentManager().findFragmentByTag("DrProfile");
		if(fragment!=null){
			fragment.onActivityResult(requestCode, resultCode, data);
		}
		fragment=getSupportFragmentManager().findFragmentByTag("HospitalProfile");
		if(fragment!=null){
			fragment.onActivityResult(requestCode, resultCode, data);
		}
		fragment=getSupportFragmentManager().findFragmentByTag("ChemistDiagnosticProfile");
		if(fragment!=null){
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	public void onBackPressed() {
		// Back is passed on only for role ids 0 and 7; for every other role the press is
		// swallowed, so back neither pops fragments nor closes the activity.
		if(userInfo.getRoleId()==0||userInfo.getRoleId()==7){
			super.onBackPressed();
		}
	}
	/**
	 * Drawer item handler, one instance per item, switching on the clicked view's id. Search
	 * categories go through callFragment, while the remaining items start activities or external
	 * intents and close the drawer.
	 */
	class SiderBarListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.doctors:
				DeBug.ShowLog("this is doctors click");
				mDrawerLayout.closeDrawers();
				callFragment(1);
				break;
			case R.id.profile_sidebar:
				DeBug.ShowLog("this is profile_sideBAr click");
				mDrawerLayout.closeDrawers();
				startActivity(new Intent(getApplicationContext(),PatientProfile.class));
				break;
			case R.id.hospitals:
				mDrawerLayout.closeDrawers();
				callFragment(2);
				break;
			case R.id.diagnostic:
				mDrawerLayout.closeDrawers();
				callFragment(4);
				break;
			case R.id.chemist:
				mDrawerLayout.closeDrawers();
				callFragment(3);
				break;
			case R.id.fitness:
				DeBug.ShowLog("this is fitness sidebar click");
				mDrawerLayout.closeDrawers();
				callFragment(5);
				break;
			case R.id.tutorial:
				DeBug.ShowLog("this is tutorial sidebarr click ");
				mDrawerLayout.closeDrawers();
				startActivity(new Intent(getApplicationContext(),HelpActivity.class));
				break;
			case R.id.aboutUs:
				// Opens the page in whichever app handles ACTION_VIEW for web links; if none is
				// installed, startActivity throws ActivityNotFoundException.
				Intent viewIntent_aboutUs = new Intent(Intent.ACTION_VIEW,Uri.parse("https://healthapp.example/about"));
				startActivity(viewIntent_aboutUs);
				mDrawerLayout.closeDrawers();
				break;
			case R.id.privacyPolicy_sidebar:
				Intent viewIntent_privacy = new Intent(Intent.ACTION_VIEW,Uri.parse("https://healthapp.example/privacy"));
				startActivity(viewIntent_privacy);
				mDrawerLayout.closeDrawers();
				break;
			case R.id.inviteYourFrnd_sidebar:
				// Sends a plain-text message through a chooser, so the user picks the sharing app
				// each time.
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				String shareBody = "Please have a look." +
						"This is dalmeVio app-https://play.google.com/store/apps/details?id=com.dalmevio";
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,shareBody);			
				startActivity(Intent.createChooser(sharingIntent,"dalmeVio app Sharing"));
				mDrawerLayout.closeDrawers();
				break;
			case R.id.rateUs:
				// The market scheme needs an installed app-store app to resolve it; with none,
				// startActivity throws ActivityNotFoundException.
				startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" +APP_NAME)));
				mDrawerLayout.closeDrawers();
				break;
			default:
				break;
			}

		}

	}

	/**
	 * With an active session, closes it and clears its token information unless it is already
	 * closed. With none, it creates a session from the given context, makes it active and clears
	 * it, so token information that new session picked up is removed as well. Static so it can be
	 * called with any context, not only this activity.
	 */
	public static void callFacebookLogout(Context context) {
		Session session = Session.getActiveSession();
		if (session != null) {
			if (!session.isClosed()) {
				session.closeAndClearTokenInformation();
			}
		} else {
			session = new Session(context);
			Session.setActiveSession(session);	
			session.closeAndClearTokenInformation();
		}
	}
}
