/*
 * Runs a medicine catalogue screen: it passes the static medilist to query objects for loading,
 * lets the user filter the loaded names, and collects picks into a cart that other screens open. A
 * filter stores matching medilist indices in categoryList and attaches a new MyAdapter, which maps
 * each row position through categoryList to a medilist entry; a Buy tap appends that medilist
 * index to cartidArray. GetMedicineQuery is started once at creation, and GetMedicineQueryTwo when
 * a search runs while medilist is empty, both only with a connected network. A side drawer routes
 * to profile, cart, orders, password change, sharing and logout. Back press shows a rating dialog
 * until a stored flag is set.
 */
package com.example.medicinework;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevio.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import query.GetMedicineQuery;
import query.GetMedicineQueryTwo;

import util.MedicineInfo;
import util.UserInfo;

/**
 * The activity is its own click listener so setGUI can route the menu icon through onClick, which
 * also marks the drawer as opened for onTouchEvent.
 */
@SuppressLint("DefaultLocale")
public class MainActivity extends Activity implements
		android.view.View.OnClickListener {
	private ListView mlist;
	private ImageView menuView, searchView;
	private Button gotobutton;
	/**
	 * Indices into medilist for the rows on screen, in medilist order; it is replaced only when a
	 * filter finds at least one match, so a search with no hits leaves the previous rows showing.
	 */
	private ArrayList<Integer> categoryList;
	private AutoCompleteTextView searchedit;
	private Button cartView;
	/**
	 * Static, so it outlives this instance; onCreate swaps in a new empty list, and its size is
	 * what the search code uses to tell whether anything has been loaded yet.
	 */
	public static ArrayList<MedicineInfo> medilist;
	/**
	 * medilist indices the user has bought, in tap order; tapping Buy again on the same row
	 * appends the same index again. Its size is the count shown on cartView and the gate for
	 * opening the cart.
	 */
	public static ArrayList<Integer> cartidArray;
	/**
	 * Drawer width in pixels, applied in setGUI.
	 */
	private int width;
	public TextView header;
	DrawerLayout mDrawerLayout;
	LinearLayout menuItems;
	fontsize.FontSizes sizes;
	CustomTypeFace typeFace;
	/**
	 * Raised only by the activity's onClick when the menu icon opens the drawer, and lowered by
	 * the next touch that reaches onTouchEvent.
	 */
	boolean side_menuOpen = false;
	UserInfo userInfo;
	ImageView userImg;
	HashMap<String, MedicineInfo> hmap;
	/**
	 * Preferences file "USER"; its "rated" int decides on back press whether the rating dialog
	 * appears.
	 */
	SharedPreferences statusPref;
	private TextView headertext;

	@SuppressLint("DefaultLocale")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medi_activity_main);
		statusPref = getSharedPreferences("USER", Activity.MODE_PRIVATE);
		typeFace = new CustomTypeFace(this);
		userInfo = new UserInfo(MainActivity.this);
		sizes = new fontsize.FontSizes(getResources().getDisplayMetrics());
		// 70% of the screen width, e.g. a 1080-pixel-wide screen gives 1080 * 0.70 = 756 after the
		// cast to int.
		width = (int)(getResources().getDisplayMetrics().widthPixels*(0.70));
		headertext=(TextView)findViewById(R.id.headerText);
		headertext.setTypeface(new CustomTypeFace(this).PROXIMANOVA);
		medilist = new ArrayList<MedicineInfo>();
		cartidArray = new ArrayList<Integer>();
		cartView = (Button) findViewById(R.id.cartView);
		cartView.setTypeface(new CustomTypeFace(this).PROXIMANOVA, Typeface.BOLD);
		cartView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cart opens only with at least one item; with CLEAR_TOP, a CartActivity
				// already in this task is brought forward with the activities above it closed,
				// instead of a new one being stacked.
				if (cartidArray.size() != 0) {
					startActivity(new Intent(MainActivity.this,
							CartActivity.class).addFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP));
				} else {
					Toast.makeText(MainActivity.this,
							"add at least one item to cart", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		searchedit = (AutoCompleteTextView) findViewById(R.id.searchText);
		mlist = (ListView) findViewById(R.id.listview);
		menuView = (ImageView) findViewById(R.id.menuView);
		menuView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.openDrawer(menuItems);
			}
		});
		searchView = (ImageView) findViewById(R.id.searchView);
		searchView.setOnClickListener(new OnClickListener() {

			@SuppressLint("DefaultLocale")
			@Override
			public void onClick(View v) {
				Log.d("check", "inside search click ");
				// Hides the keyboard first; suspendKeyPad swallows the error when nothing has
				// focus.
				suspendKeyPad();
				ArrayList<Integer> matches = new ArrayList<Integer>();
				String search = searchedit.getText().toString();
				// With a loaded list the filter runs locally as a case-insensitive substring match
				// in the default locale. An empty query matches every name, so it restores the
				// full list. Example: "para" matches "Paracetamol 500", and that entry's index i
				// is added.
				if (medilist.size() > 0) {
					Log.d("check", "inside search click " + search);
					for (int i = 0; i < medilist.size(); i++) {
						if (medilist.get(i).name.toLowerCase().contains(
								search.toLowerCase())) {
							matches.add(i);
							Log.d("check", "inside search click " + i);
						}
					}
					if (matches.size() > 0) {
						categoryList = matches;
						mlist.setAdapter(new MyAdapter());
						Log.d("check", "inside search adapter ");
					}
				}else{
					// With nothing loaded, the typed text goes to GetMedicineQueryTwo with no
					// minimum length, unlike the text watcher; any exception from building it is
					// dropped, and with no network InternetActivity opens instead.
					if (isNetworkAvailable()) {
						try {
							new GetMedicineQueryTwo(
									MainActivity.this, medilist,search);
						} catch (Exception e) {
						}
					} else {
						startActivity(new Intent(MainActivity.this,
								InternetActivity.class));
					}				}
				
			}
		});

		// The value is only logged here. The check that decides whether to load comes further down.
		showAvailableMemory();
		gotobutton = (Button) findViewById(R.id.gotocartView);
		gotobutton.setTypeface(new CustomTypeFace(this).PROXIMANOVA, Typeface.BOLD);
		gotobutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, CartActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		});
		searchedit.setTypeface(typeFace.PROXIMANOVA);
		// Filters on every keystroke, so once data is loaded, typing and the search icon produce
		// the same list.
		searchedit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence cs, int start, int before,
					int count) {
				Log.d("check", "inside search click ");

				if (medilist.size() > 0) {
					ArrayList<Integer> matches = new ArrayList<Integer>();
					String search = cs.toString();
					Log.d("check", "inside search click " + search);
					for (int i = 0; i < medilist.size(); i++) {
						if (medilist.get(i).name.toLowerCase().contains(
								search.toLowerCase())) {
							matches.add(i);
							Log.d("check", "inside search click " + i);
						}
					}
					if (matches.size() > 0) {
						categoryList = matches;
						mlist.setAdapter(new MyAdapter());
						Log.d("check", "inside search adapter ");
					}
				} else {
					// A remote lookup needs at least two characters, so a single letter on an
					// empty list sends nothing; each further keystroke while the list stays empty
					// sends a fresh query.
					if (cs.length() >= 2) {
						if (isNetworkAvailable()) {
							try {
								new GetMedicineQueryTwo(
										MainActivity.this, medilist,cs.toString());
							} catch (Exception e) {
							}
						} else {
							startActivity(new Intent(MainActivity.this,
									InternetActivity.class));
						}
					}
				}

			}
		});
		// Asks the VM for a collection before free memory is read; the VM may ignore the request.
		System.gc();
		
		// Free megabytes divided by 200 in long arithmetic, then cast; loading needs a result
		// above 1, which means at least 400 MB free. Example: 399 MB gives 1 and skips loading
		// entirely, while 400 MB gives 2 and loads.
		long available=(int) (showAvailableMemory()/200);
		if(available>1){
			if (isNetworkAvailable()) {
				try {
					new GetMedicineQuery(
							MainActivity.this, medilist);
				} catch (Exception e) {
				}
			} else {
				startActivity(new Intent(MainActivity.this,
						InternetActivity.class));
			}
		}

		// Runs after the listeners above, so setGUI's menu listener takes over, and it assigns
		// mDrawerLayout and menuItems, which the drawer click handlers use.
		setGUI();
		setSideBar();

	}
	/**
	 * Same filter as the search icon, but with no fallback for an empty medilist: it then finds no
	 * matches and leaves the list untouched. It sets an adapter, so it must run on the UI thread.
	 */
	@SuppressLint("DefaultLocale")
	public void search(){
			ArrayList<Integer> matches = new ArrayList<Integer>();
			String search = searchedit.getText().toString();
				Log.d("check", "inside search click " + search);
				for (int i = 0; i < medilist.size(); i++) {
					if (medilist.get(i).name.toLowerCase().contains(
							search.toLowerCase())) {
						matches.add(i);
						Log.d("check", "inside search click " + i);
					}
				}
				if (matches.size() > 0) {
					categoryList = matches;
					mlist.setAdapter(new MyAdapter());
					Log.d("check", "inside search adapter ");
				}
			
	}
	/**
	 * True only when an active network exists and reports itself connected; a null NetworkInfo
	 * counts as offline.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		if(activeNetworkInfo != null && activeNetworkInfo.isConnected())
			return  true;
		else
			return false;	}

	/**
	 * Must run after onCreate has set width and sizes, since it sizes the drawer and header from
	 * them.
	 */
	void setGUI() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Same id as headertext, so both fields refer to one TextView.
		header = (TextView) findViewById(R.id.headerText);
		menuItems = (LinearLayout) findViewById(R.id.left_drawer);
		menuItems.getLayoutParams().width = width;
		header.setTextSize(sizes.getMediumFontSize());
		header.setTypeface(typeFace.PROXIMANOVA);
		menuView.setPadding(sizes.getMediumPadding(), sizes.getPadding(),
				sizes.getMediumPadding(), sizes.getPadding());
		// Replaces the listener set in onCreate on the same view. The activity's onClick also raises
		// side_menuOpen, which onTouchEvent relies on to close the drawer.
		menuView.setOnClickListener(this);

	}

	/**
	 * Builds the drawer: relabels four rows to the actions they perform, hides rows that need a
	 * user id, fills in name and email from UserInfo, and sizes text, padding and icon margins
	 * from FontSizes. Every row icon gets a left margin of three medium paddings, matching the
	 * profile image.
	 */
	void setSideBar() {
		userImg = (ImageView) findViewById(R.id.profileImg);
		userImg.getLayoutParams().width = sizes.getSize(100);
		userImg.getLayoutParams().height = sizes.getSize(100);
		TextView name = (TextView) findViewById(R.id.name);
		TextView location = (TextView) findViewById(R.id.location);
		TextView home = (TextView) findViewById(R.id.home);
		TextView profile = (TextView) findViewById(R.id.profile);
		TextView searchService = (TextView) findViewById(R.id.searchServices);
		TextView addService = (TextView) findViewById(R.id.addService);
		TextView chat = (TextView) findViewById(R.id.chat);
		TextView share = (TextView) findViewById(R.id.share);
		TextView contactUs = (TextView) findViewById(R.id.contactUs);
		TextView notification = (TextView) findViewById(R.id.notifications);
		
		// The ids keep their layout names, so the click switch matches on them: notifications
		// opens orders, contactUs logs out, chat changes the password, and addService opens the
		// cart.
		notification.setText("My Orders");
		contactUs.setText("Logout");chat.setText("Change Password");	
		addService.setText("My Cart");
		// A user id of zero or less hides the password, logout and orders rows.
		if(new UserInfo(this).getUserId()<=0){
			chat.setVisibility(View.GONE);
			contactUs.setVisibility(View.GONE);
			notification.setVisibility(View.GONE);
		}
		
		

		ImageView ivHome = (ImageView) findViewById(R.id.ivHome);
		ImageView ivProfile = (ImageView) findViewById(R.id.ivProfile);
		ImageView ivSearchService = (ImageView) findViewById(R.id.ivSearchServices);
		ImageView ivAddService = (ImageView) findViewById(R.id.ivAddServices);
		ImageView ivChat = (ImageView) findViewById(R.id.ivChat);
		ImageView ivContact = (ImageView) findViewById(R.id.ivContactUs);
		ImageView ivNotification = (ImageView) findViewById(R.id.ivNotification);
		ImageView ivShare = (ImageView) findViewById(R.id.ivShare);

		name.setTypeface(typeFace.PROXIMANOVA);
		location.setTypeface(typeFace.PROXIMANOVA);
		home.setTypeface(typeFace.PROXIMANOVA);
		profile.setTypeface(typeFace.PROXIMANOVA);
		notification.setTypeface(typeFace.PROXIMANOVA);
		searchService.setTypeface(typeFace.PROXIMANOVA);
		addService.setTypeface(typeFace.PROXIMANOVA);
		chat.setTypeface(typeFace.PROXIMANOVA);
		share.setTypeface(typeFace.PROXIMANOVA);
		contactUs.setTypeface(typeFace.PROXIMANOVA);

		name.setTextSize(sizes.getMediumFontSize());
		name.setText(new UserInfo(this).getFirstName());
		location.setTextSize(sizes.getSmallFontSize());
		location.setText(new UserInfo(this).getEmail());
		home.setTextSize(sizes.getMediumFontSize());
		profile.setTextSize(sizes.getMediumFontSize());
		notification.setTextSize(sizes.getMediumFontSize());
		searchService.setTextSize(sizes.getMediumFontSize());
		share.setTextSize(sizes.getMediumFontSize());
		addService.setTextSize(sizes.getMediumFontSize());
		chat.setTextSize(sizes.getMediumFontSize());
		contactUs.setTextSize(sizes.getMediumFontSize());
		// Repeats the typeface and name set above, this time through the userInfo field.
		name.setTypeface(typeFace.PROXIMANOVA);
		name.setText(userInfo.getFirstName());
		String profilePic = userInfo.getProfilePic();
		// Only a value containing "http" is fetched; otherwise the image from the layout stays.
		// Picasso shows the placeholder while loading and the same image on failure.
		if (profilePic.contains("http")) {
			Picasso.with(this).load(profilePic)
					.placeholder(R.drawable.pooling_driver_profile)
					.error(R.drawable.pooling_driver_profile).into(userImg);
		}

		// Tapping the photo opens ProfileActivity with the user id as a string extra, e.g. 42
		// becomes "42", then closes the drawer.
		userImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this,
						ProfileActivity.class).putExtra("userid",
						new UserInfo(MainActivity.this).getUserId() + ""));
				mDrawerLayout.closeDrawers();
			}
		});


		name.setPadding(sizes.getPadding(), sizes.getMediumPadding() * 4,
				sizes.getMediumPadding(), sizes.getSmallPadding());
		location.setPadding(sizes.getPadding(), 0, sizes.getMediumPadding(),
				sizes.getPadding());
		home.setPadding(sizes.getMediumPadding(), sizes.getPadding(),
				sizes.getMediumPadding(), sizes.getPadding());
		profile.setPadding(sizes.getMediumPadding(), sizes.getPadding(),
				sizes.getMediumPadding(), sizes.getPadding());
		searchService.setPadding(sizes.getMediumPadding(), sizes.getPadding(),
				sizes.getMediumPadding(), sizes.getPadding());
		notification.setPadding(sizes.getMediumPadding(), sizes.getPadding(),
				sizes.getMediumPadding(), sizes.getPadding());
		addService.setPadding(sizes.getMediumPadding(), sizes.getPadding(),
				sizes.getMediumPadding(), sizes.getPadding());
		share.setPadding(sizes.getMediumPadding(), sizes.getPadding(),
				sizes.getMediumPadding(), sizes.getPadding());
		chat.setPadding(sizes.getMediumPadding(), sizes.getPadding(),
				sizes.getMediumPadding(), sizes.getPadding());
		contactUs.setPadding(sizes.getMediumPadding(), sizes.getPadding(),
				sizes.getMediumPadding(), sizes.getPadding());

		// The casts assume each of these views sits in a RelativeLayout; any other parent type
		// throws ClassCastException here.
		RelativeLayout.LayoutParams userImgParam = (LayoutParams) userImg
				.getLayoutParams();
		userImgParam.setMargins(sizes.getMediumPadding()*3,
				sizes.getMediumPadding() * 4,
				sizes.getSmallPadding(), sizes.getPadding());

		RelativeLayout.LayoutParams ivHomeParam = (LayoutParams) ivHome
				.getLayoutParams();
		ivHomeParam.setMargins(sizes.getMediumPadding()*3, sizes.getPadding(),
				sizes.getPadding(), sizes.getPadding());

		RelativeLayout.LayoutParams ivProfileParam = (LayoutParams) ivProfile
				.getLayoutParams();
		ivProfileParam.setMargins(sizes.getMediumPadding()*3,
				sizes.getPadding(), sizes.getPadding(), sizes.getPadding());

		RelativeLayout.LayoutParams ivSearchParam = (LayoutParams) ivSearchService
				.getLayoutParams();
		ivSearchParam.setMargins(sizes.getMediumPadding()*3,
				sizes.getPadding(), sizes.getPadding(), sizes.getPadding());

		RelativeLayout.LayoutParams ivAddParam = (LayoutParams) ivAddService
				.getLayoutParams();
		ivAddParam.setMargins(sizes.getMediumPadding()*3, sizes.getPadding(),
				sizes.getPadding(), sizes.getPadding());

		RelativeLayout.LayoutParams ivChatParam = (LayoutParams) ivChat
				.getLayoutParams();
		ivChatParam.setMargins(sizes.getMediumPadding()*3, sizes.getPadding(),
				sizes.getPadding(), sizes.getPadding());

		RelativeLayout.LayoutParams ivContactUsParam = (LayoutParams) ivContact
				.getLayoutParams();
		ivContactUsParam.setMargins(sizes.getMediumPadding()*3,
				sizes.getPadding(), sizes.getPadding(), sizes.getPadding());

		RelativeLayout.LayoutParams ivNotificationParam = (LayoutParams) ivNotification
				.getLayoutParams();
		ivNotificationParam.setMargins(sizes.getMediumPadding()*3,
				sizes.getPadding(), sizes.getPadding(), sizes.getPadding());

		RelativeLayout.LayoutParams ivShareParam = (LayoutParams) ivShare
				.getLayoutParams();
		ivShareParam.setMargins(sizes.getMediumPadding()*3, sizes.getPadding(),
				sizes.getPadding(), sizes.getPadding());

		
		// Each row gets its own listener instance, but they share no state; dispatch depends only
		// on the clicked view's id.
		home.setOnClickListener(new SiderBarListener());
		notification.setOnClickListener(new SiderBarListener());
		searchService.setOnClickListener(new SiderBarListener());
		addService.setOnClickListener(new SiderBarListener());
		share.setOnClickListener(new SiderBarListener());
		chat.setOnClickListener(new SiderBarListener());
		contactUs.setOnClickListener(new SiderBarListener());
		name.setOnClickListener(new SiderBarListener());
		profile.setOnClickListener(new SiderBarListener());
	}
	
	/**
	 * Dispatches drawer rows by view id. The name, profile and searchServices rows all open
	 * ProfileActivity for the current user.
	 */
	class SiderBarListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.home:
				mDrawerLayout.closeDrawers();
				break;
			case R.id.name:
				mDrawerLayout.closeDrawers();
				startActivity(new Intent(MainActivity.this,
						ProfileActivity.class).putExtra("userid",
						new UserInfo(MainActivity.this).getUserId() + ""));
				break;
			case R.id.searchServices:
				mDrawerLayout.closeDrawers();
				startActivity(new Intent(MainActivity.this,
						ProfileActivity.class).putExtra("userid",
						new UserInfo(MainActivity.this).getUserId() + ""));
				break;
			case R.id.profile:
				mDrawerLayout.closeDrawers();
				startActivity(new Intent(MainActivity.this,
						ProfileActivity.class).putExtra("userid",
						new UserInfo(MainActivity.this).getUserId() + ""));
				break;
			case R.id.addService:
				mDrawerLayout.closeDrawers();
				startActivity(new Intent(MainActivity.this,
						CartActivity.class));
				break;
			// Logout clears the stored user data, opens LoginActivity and finishes this screen, so
			// back from login does not return here.
			case R.id.contactUs:
				new UserInfo(MainActivity.this).clear();
				startActivity(new Intent(MainActivity.this,
						LoginActivity.class));
				finish();
				mDrawerLayout.closeDrawers();
				break;
				
			case R.id.chat:
				startActivity(new Intent(MainActivity.this,
						ChangePasswordActivity.class));
				mDrawerLayout.closeDrawers();
				break;	
				
			case R.id.notifications:
				startActivity(new Intent(MainActivity.this,
						MyOrderActivity.class));
				mDrawerLayout.closeDrawers();
				break;	
			// Closes the drawer before the share chooser appears.
			case R.id.share:
				mDrawerLayout.closeDrawers();
				startShare();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Sends a text share that carries this package's store page both as a stream extra and inside
	 * the message. The chooser title is "Share Image". getPackageName makes the link follow the
	 * installed package.
	 */
	private void startShare() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/*");
		shareIntent
				.putExtra(
						Intent.EXTRA_STREAM,
						Uri.parse("https://play.google.com/store/apps/details?id="
								+ getPackageName()));
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Wheelinks");
		shareIntent
				.putExtra(
						Intent.EXTRA_TEXT,
						"Hey, Hope You are doing Great.This is awesome image for you. I am sure you will love it."
								+ "Download more from :https://play.google.com/store/apps/details?id="
								+ getPackageName());
		startActivity(Intent.createChooser(shareIntent, "Share Image"));
	}


	/**
	 * getItem returns null and getItemId returns 0; rows read medilist directly through
	 * categoryList.
	 */
	public class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {

			// Throws if categoryList is still null; every adapter in this class is attached only
			// right after a filter has assigned it.
			return categoryList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflated rows cache their child views in a ViewHolder stored as the row's tag, so
			// recycled rows skip the lookups.
			ViewHolder holder;
			View view = convertView;
			if (convertView == null) {
				LayoutInflater layoutInflater = getLayoutInflater();
				view = layoutInflater.inflate(R.layout.medicine_cart,
						null);
				holder = new ViewHolder();
				holder.nameText = (TextView) view
						.findViewById(R.id.medicinenametext);
				holder.companynameText = (TextView) view
						.findViewById(R.id.companynametext);
				holder.quantityText = (TextView) view
						.findViewById(R.id.quantitytext);
				holder.pricetext = (TextView) view
						.findViewById(R.id.pricetext);
				holder.buyButton = (Button) view.findViewById(R.id.buybtn);

				view.setTag(holder);
				// The position is re-tagged on every bind, including recycled rows (see the else branch). The
				// click handler reads the tag at click time, so a recycled row never adds the item
				// it showed before.
				holder.buyButton.setTag(position);

			} else {
				holder = (ViewHolder) view.getTag();
				holder.buyButton.setTag(position);
			}

			// Reset to "Buy" on each bind because a recycled row may still read "Added"; a linear
			// scan of cartidArray then marks rows whose medilist index is already in the cart.
			// Example: categoryList [3, 7] with cart [7] shows Buy, Added.
			holder.buyButton.setText("Buy");
			for (int j = 0; j < cartidArray.size(); j++) {
				if (cartidArray.get(j).equals(categoryList.get(position))) {
					holder.buyButton.setText("Added");
					break;
				}

			}
			holder.nameText.setTypeface(new CustomTypeFace(MainActivity.this).PROXIMANOVA);
			holder.companynameText.setTypeface(new CustomTypeFace(MainActivity.this).PROXIMANOVA);
			holder.nameText.setText(medilist
					.get(categoryList.get(position)).name);
			holder.companynameText.setText(medilist.get(categoryList.get(position)).company);
			holder.quantityText.setTypeface(new CustomTypeFace(MainActivity.this).PROXIMANOVA);
			holder.pricetext.setTypeface(new CustomTypeFace(MainActivity.this).PROXIMANOVA);
			holder.quantityText.setText("Unit:"
					+ medilist.get(categoryList.get(position)).quantity);
			holder.pricetext.setText("Dis Price:Rs."
					+ medilist.get(categoryList.get(position)).discoutprice);
			holder.buyButton.setTypeface(new CustomTypeFace(MainActivity.this).PROXIMANOVA);

			// A new listener replaces the old one on each bind. When tapped, it reads the position
			// tag, appends that row's medilist index to the cart even if already present, shows
			// the cart size in red on cartView, and confirms with a toast.
			holder.buyButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					Log.d("check", "inside onclick of buy btn");
					int position=(Integer) v.getTag();
					cartidArray.add(categoryList.get(position));
					
					cartView.setText(cartidArray.size() + "");
					cartView.setTextColor(Color.RED);
					((Button) v).setText("Added");
					showToast();
	

				}
			});

			return view;

		}
	}
	
	/**
	 * Only the menu icon is handled; it raises side_menuOpen so the next touch on the activity
	 * closes the drawer.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.menuView:
			side_menuOpen = true;
			mDrawerLayout.openDrawer(menuItems);
			break;
		default:
			break;
		}

	}
	/**
	 * Touches reach here only when no view consumed them. While the flag is set, the first such
	 * touch closes the drawer and clears the flag, and the event still goes on to the default
	 * handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (side_menuOpen) {
			side_menuOpen = false;
			mDrawerLayout.closeDrawers();
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed with no action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	

	/**
	 * getCurrentFocus returns null when nothing has focus; the resulting exception is caught and
	 * ignored, so the call then does nothing.
	 */
	public void suspendKeyPad() {
		try {
			InputMethodManager inputManager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(), 0);
		} catch (Exception e) {

		}

	}
	
	static class ViewHolder {
		TextView nameText;
		TextView companynameText;
		TextView quantityText;
		TextView pricetext;
		Button	 buyButton;
	}
	/**
	 * Reports total device memory in bytes, unlike showAvailableMemory, which reports free
	 * megabytes. The NewApi suppression covers totalMem, which exists from API 16.
	 */
	@SuppressLint("NewApi")
	public long getmemory(){

         ActivityManager actManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
         ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
             actManager.getMemoryInfo(memInfo);
        return memInfo.totalMem;
    }
	/**
	 * Non-cancelable dialog with three outcomes. Later closes it and finishes without saving, so a
	 * later back press asks again. Needs Work saves rated=1, opens an email chooser and finishes.
	 * Love It! saves rated=1 and opens the store listing but leaves this screen open. Any
	 * exception while building or showing the dialog is dropped.
	 */
	@SuppressLint("NewApi")
	public void showRateDialoge() {
		try {
			Builder builder = null;
			// Honeycomb and later get the Holo light panel theme; older releases use the default
			// dialog theme.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				builder = new AlertDialog.Builder(MainActivity.this,
						android.R.style.Theme_Holo_Light_Panel);
			} else {
				builder = new AlertDialog.Builder(MainActivity.this);
			}
			builder.setIcon(R.drawable.icon);
			builder.setTitle(R.string.app_name);
			builder.setMessage(
					"We are constantly working to improve this app for you. Please help us by giving your valuable feedback. \n\nHow about sharing your experience?")
					.setCancelable(false)
					.setNegativeButton("Later",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									dialog.cancel();
									finish();
								}
							})
					.setNeutralButton("Needs Work",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// commit writes synchronously, so the flag is stored before
									// finish runs.
									statusPref = getSharedPreferences("USER",
											Activity.MODE_PRIVATE);
									final SharedPreferences.Editor e = statusPref
											.edit();
									e.putInt("rated", 1);
									e.commit();
									Intent email = new Intent(
											android.content.Intent.ACTION_SEND);
									email.setType("message/rfc822");
									email.putExtra(Intent.EXTRA_EMAIL,
											new String[] { "feedback@mail.example" });
									email.putExtra(Intent.EXTRA_SUBJECT,
											"Feedback for MediCart");
									email.putExtra(Intent.EXTRA_TEXT, "");

									startActivity(Intent.createChooser(email,
											"Choose"));
									dialog.cancel();
									finish();
								}
							})
					.setPositiveButton("Love It!",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									final SharedPreferences.Editor e = statusPref
											.edit();
									e.putInt("rated", 1);
									e.commit();
									// Opens the store app at this package's listing; the dialog is
									// cancelled, but the activity keeps running.
									startActivity(new Intent(
											Intent.ACTION_VIEW, Uri
													.parse("market://details?id="
															+ getPackageName())));
									dialog.cancel();

								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception e) {
		}

	}
	@Override
	public void onBackPressed() {
		
		// A missing flag reads as 0, so the dialog shows until a button that saves 1 is chosen;
		// after that, back simply finishes. The default back handling is never called.
		int rated=statusPref.getInt("rated", 0);
		if(rated==0){
			showRateDialoge();
		}else{
			finish();
		}
	}
	
	/**
	 * The toast's default view is restyled before showing.
	 */
	void showToast(){
		// setTextSize(20) is in sp, and the gray background is applied to the whole toast view.
		Toast toast = Toast.makeText(this, "Added to cart Successfully!", Toast.LENGTH_SHORT);
		// From Android 11 on, a text toast has no view of its own to restyle, so it gets one here.
		TextView message = new TextView(this);
		message.setId(android.R.id.message);
		message.setText("Added to cart Successfully!");
		toast.setView(message);

		View view = toast.getView();

		// change the text size
		TextView text = (TextView) view.findViewById(android.R.id.message);
		text.setTextSize(20);
		text.setTextColor(Color.WHITE);
		text.setGravity(Gravity.CENTER);
		text.setCompoundDrawablePadding(16);
		view.setBackgroundColor(Color.GRAY);

		toast.show();

		}
	
	/**
	 * Free memory from ActivityManager in whole megabytes, truncated: 1,572,864,000 bytes /
	 * 1,048,576 = 1500. It is logged under tag "hp" and returned for the load check in onCreate.
	 */
	private long showAvailableMemory(){
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		long availableMegs = mi.availMem / 1048576L;
		Log.i("hp", "Available memory = "+availableMegs+" MB");
		return availableMegs;
	}
}
