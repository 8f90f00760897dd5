/*
 * Shows the shopping cart held in MainActivity's static cartidArray and medilist, lets the user
 * change quantities or remove items, and hands the order to the next screen. Each cart entry
 * selects an item through MainActivity.medilist.get. That item's quantity and discoutprice strings
 * drive both the per-row price in MyCartAdapter and the total that updateprice writes to
 * totalPricetext. Row clicks open a quantity dialog whose edits are written back into the shared
 * item, and the list and total are then redrawn. Checkout joins ids, prices and quantities into
 * comma-separated strings stored through UserInfo, then routes by login state.
 */
package com.example.medicinework;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevio.R;

import java.text.DecimalFormat;

import query.RemoveCartQuery;

import util.UserInfo;

@SuppressLint("InflateParams")
public class CartActivity extends Activity {

	private ImageView menuview;
	private TextView headertext;
	private TextView discounttext;
	private TextView totalPricetext;
	/**
	 * Sum of price times quantity over the cart, recomputed from scratch by updateprice; the
	 * checkout branches store it unformatted through UserInfo.
	 */
	private double totalprice;
	/**
	 * Comma-joined strings built at checkout, one entry per cart item in cart order.
	 */
	String medicineids;
	String price,quantity;
	/**
	 * Count label of the open quantity dialog; each showQuantityDialog call reassigns it, and that
	 * dialog's confirm button reads it.
	 */
	TextView counttext;
	/**
	 * The open quantity dialog's count; each dialog starts it at its row's quantity.
	 */
	private int count = 0;
	/**
	 * Screen size in pixels, set in onCreate and refreshed by showQuantityDialog.
	 */
	int width, height;
	ImageView profileImage;
	private UserInfo user;
	public ListView mlist;
	/**
	 * Sizes scaled from a 720 by 1280 pixel design to the current screen.
	 */
	private LayoutParams productparams,addparams,orderparams,cartlinearparam;
	private Button orderNowView;
	private CheckBox conditionCheck;
	private TextView conditionText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medi_activity_cart);
		conditionCheck=(CheckBox)findViewById(R.id.conditioncheck);
		conditionText=(TextView)findViewById(R.id.conditiontext);
		// ORs the underline flag into the existing paint flags so the terms label keeps its other
		// flags.
		conditionText.setPaintFlags(conditionText.getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);
		conditionText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("check", "inside condition check");
				// Opens the terms page in whichever app handles ACTION_VIEW for a web URI.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://pharmacy-shop.example/terms"));
				startActivity(browserIntent);

			}
		});
		// Checkout reads conditionCheck.isChecked(), so this box's state gates ordering.
		conditionCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				conditionCheck.setChecked(isChecked);
			}
		});
		headertext = (TextView) findViewById(R.id.headerText);
		discounttext = (TextView) findViewById(R.id.discountText);
		discounttext.setTypeface(new CustomTypeFace(this).PROXIMANOVA);
		discounttext.setText("20 % discount available...");
		// The discount banner is given text and a font but stays hidden.
		discounttext.setVisibility(View.GONE);
		headertext.setTypeface(new CustomTypeFace(this).PROXIMANOVA);
		totalPricetext = (TextView) findViewById(R.id.priceText);
		TextView totalText = (TextView) findViewById(R.id.totalText);
		totalText.setTypeface(new CustomTypeFace(this).PROXIMANOVA);

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

		 width = displayMetrics.widthPixels;
		 height = displayMetrics.heightPixels;

		// Multiplying before dividing keeps integer precision: on a 1080 by 1920 screen this gives
		// 1080*142/720 = 213 by 1920*207/1280 = 310 pixels.
		productparams = new LayoutParams(width * 142 / 720, height * 207 / 1280);
		productparams.setMargins(10,10,10,10);

		addparams = new LayoutParams(width * 31 / 720, height * 39 / 1280);
		addparams.setMargins(5, 5, 5, 5);

		orderparams = new LayoutParams(width * 430 / 720, height * 91 / 1280);
		orderparams.setMargins(0, 40, 0, 0);

		cartlinearparam = new LayoutParams(width * 684 / 720, height * 358 / 1280);
		// Pins the summary panel to the bottom centre, sized at 684/720 of the width and 358/1280
		// of the height.
		cartlinearparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		cartlinearparam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		LinearLayout cartlinear=(LinearLayout) findViewById(R.id.cartlinear);
		cartlinear.setLayoutParams(cartlinearparam);
		mlist = (ListView) findViewById(R.id.listView);

		menuview = (ImageView) findViewById(R.id.menuView);
		menuview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		user = new UserInfo(this);
		mlist.setAdapter(new MyCartAdapter());
		// Fills the total at once so the label matches the list on first display.
		updateprice();
		orderNowView = (Button) findViewById(R.id.checkoutView);
		orderNowView.setTypeface(new CustomTypeFace(this).PROXIMANOVA);
		orderNowView.setTextSize(20);
		orderNowView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stores the formatted label text, including the Rs suffix; both routing branches
				// below call settotalprice again with the unformatted number.
				user.settotalprice(totalPricetext.getText().toString());
				medicineids=new String();
				price=new String();
				 quantity=new String();
				// An empty cart stops here with a toast, and nothing is stored.
				if(MainActivity.cartidArray.size()!=0){
					for (int i = 0; i < MainActivity.cartidArray.size(); i++) {
						// The first item is written without a separator so there is no leading
						// comma: items with ids 5 and 9 give "5,9".
						if (i == 0) {
						
							medicineids = medicineids
									.concat(MainActivity.medilist.get(
											MainActivity.cartidArray.get(i)).id);
							price=price.concat(MainActivity.medilist.get(
									MainActivity.cartidArray.get(i)).discoutprice);
								quantity=quantity.concat(MainActivity.medilist.get(
									MainActivity.cartidArray.get(i)).quantity);
										Log.d("check",
											"inside add delete array i==0"
														+ MainActivity.medilist
																.get(MainActivity.cartidArray
																		.get(i)).id);
						} else {
							medicineids = medicineids.concat(","
									+ MainActivity.medilist.get(
											MainActivity.cartidArray.get(i)).id);
							price=price.concat(","+MainActivity.medilist.get(
									MainActivity.cartidArray.get(i)).discoutprice);
								quantity=quantity.concat(","+MainActivity.medilist.get(
									MainActivity.cartidArray.get(i)).quantity);
								Log.d("check", "inside add delete array");
						}

					}

					// Ids and prices are stored before the terms check, so they are saved even
					// when the user has not agreed; quantities are stored only after agreement.
					user.setmedicineid(medicineids);
					user.setpriceid(price);
					if(conditionCheck.isChecked()){
					user.setquantityid(quantity);
					// A positive user id counts as logged in and leads to prescription upload;
					// otherwise the user goes to login. Either way this screen closes.
					if (user
							.getUserId() > 0) {
						Intent intent = new Intent(CartActivity.this,
								UploadPrescriptionActivity.class);
						new UserInfo(CartActivity.this)
								.settotalprice(String.valueOf(totalprice));

						startActivity(intent);
						finish();
					}

					else {
						Intent intent = new Intent(CartActivity.this,
								LoginActivity.class);
						new UserInfo(CartActivity.this)
								.settotalprice(String.valueOf(totalprice));

						startActivity(intent);
						finish();
					}
					} else{
					Toast.makeText(getApplicationContext(), "Please Agree Terms and Condition first!",
						   Toast.LENGTH_SHORT).show();	
					}
				}
				else {
					Toast.makeText(getApplicationContext(), "cart is empty!",
							   Toast.LENGTH_SHORT).show();	
				}
			
			}
		});

	}

	/**
	 * Rebuilds totalprice from zero over the cart: each item adds discoutprice times quantity,
	 * both parsed from strings. Example: 12.5 × 3 plus 4 × 2 gives 45.5, shown as "45.5 Rs".
	 * Double.parseDouble throws NumberFormatException on a non-numeric string.
	 */
	void updateprice() {
		totalprice = 0.0;
		for (int i = 0; i < MainActivity.cartidArray.size(); i++) {
			Log.d("check",
					"price is"
							+ MainActivity.medilist.get(
									MainActivity.cartidArray.get(i)).discoutprice);
			double itemQuantity = Double.parseDouble(MainActivity.medilist.get(
					MainActivity.cartidArray.get(i)).quantity);
			totalprice = totalprice
					+ Double.parseDouble(MainActivity.medilist.get(
							MainActivity.cartidArray.get(i)).discoutprice)*itemQuantity;
		}
		// The "#.##" pattern keeps at most two decimals and drops trailing zeros, so 40.0 prints
		// as "40" and 3.456 as "3.46".
		DecimalFormat df = new DecimalFormat("#.##");
		totalPricetext.setText(df.format(totalprice) + " " + "Rs");
		totalPricetext.setTypeface(new CustomTypeFace(this).PROXIMANOVA);
	}

	/**
	 * Row count and contents come straight from the shared static cart; getItem and getItemId
	 * return placeholders, so rows are addressed only through the position tags set in getView.
	 */
	public class MyCartAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			Log.d("check", "inside getcount of cart adapter");
			return MainActivity.cartidArray.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Inflates and caches child views only for a new row; a recycled row reuses the holder
			// stored in its tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.medi_cart_item, null);
				holder = new ViewHolder();
				holder.nameText = ((TextView) convertView
						.findViewById(R.id.medicinenametext));
				holder.priceText = ((TextView) convertView
						.findViewById(R.id.pricetext));
				holder.quantityText = ((TextView) convertView
						.findViewById(R.id.counttext));
				holder.addView = (ImageView) convertView
						.findViewById(R.id.addView);
				holder.productImage = (ImageView) convertView
						.findViewById(R.id.tapView);

				holder.addView.setTag(position);
				holder.productImage.setTag(position);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// A recycled row may now show a different position, so both tags are refreshed
				// before any click listener reads them.
				holder.addView.setTag(position);
				holder.productImage.setTag(position);
			}
			holder.nameText.setText(MainActivity.medilist.get(
					MainActivity.cartidArray.get(position)).name);
			holder.quantityText.setText(MainActivity.medilist.get(
					MainActivity.cartidArray.get(position)).quantity);
			DecimalFormat df = new DecimalFormat("#.##");
			// The row price is quantity times discounted unit price: "2" and "7.5" give 15, shown
			// as "15 .Rs".
			Double rowPrice = Double.parseDouble(MainActivity.medilist.get(
					MainActivity.cartidArray.get(position)).quantity)*Double.parseDouble(MainActivity.medilist.get(
							MainActivity.cartidArray.get(position)).discoutprice);
            Log.d("check", "inside getview "+rowPrice);
			holder.priceText.setText(df.format(rowPrice)+" ." + "Rs");

			holder.nameText.setTypeface(new CustomTypeFace(CartActivity.this).PROXIMANOVA);
			holder.priceText.setTypeface(new CustomTypeFace(CartActivity.this).PROXIMANOVA);
			holder.productImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The position is read from the tag at click time rather than captured, so it
					// follows the row's current binding.
					int position = (Integer) v.getTag();
					showQuantityDialog(position);
				}

			});

			holder.addView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					// Passes the element found at this position to remove, then tells the list to
					// redraw and recomputes the total. If the cart is now empty, the user is asked
					// whether to leave.
					MainActivity.cartidArray.remove(MainActivity.cartidArray
							.get(position));
					new RemoveCartQuery(CartActivity.this, mlist);
					notifyDataSetChanged();
					updateprice();
					if(MainActivity.cartidArray.size()==0){
						showDialogue();
						}
				}
			});
			return convertView;
		}

	}

	static class ViewHolder {

		TextView nameText;
		ImageView addView;
		TextView priceText;
		TextView quantityText;
		ImageView productImage;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 22 handles a picked image: the DATA column of the returned content URI
		// gives a file path, which is saved as the profile picture before the activity closes.
		case 22: {

			// A cancelled pick or a result without data does nothing.
			if (resultCode == RESULT_OK && null != data) {

				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();
				Log.d("check", "uri is" + picturePath);
				user.setProfilePic(picturePath);
				finish();

			}
			break;
		}
		}

	}

	/**
	 * Opens a dialog whose plus and minus controls edit count, starting at the row's current
	 * quantity. On confirm, a non-zero count is written back to the shared item and the list and
	 * total are redrawn, and the dialog is dismissed whatever the count.
	 */
	private void showQuantityDialog(final int position) {

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		height = displaymetrics.heightPixels;
		width = displaymetrics.widthPixels;

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup purchaseView = (ViewGroup) layoutInflater.inflate(
				R.layout.medi_item_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(CartActivity.this);
		builder.setView(purchaseView);
		final AlertDialog dialog = builder.create();
		// The dialog is shown before its views are sized and wired; all controls are looked up in
		// the inflated purchaseView.
		dialog.show();
		dialog.setCancelable(true);

		// The plus/minus row spans the full screen width and a tenth of its height, for example
		// 1920/10 = 192 pixels.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(width, height/10);
		LinearLayout plusMinusLinear=(LinearLayout)purchaseView.findViewById(R.id.plusminuslinear);
		plusMinusLinear.setLayoutParams(params);
		ImageView minusView = (ImageView) purchaseView
				.findViewById(R.id.minusView);
		ImageView plusView = (ImageView) purchaseView
				.findViewById(R.id.plusView);
		Button crossview = (Button) purchaseView.findViewById(R.id.crossView);
		crossview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A count of zero is ignored: the quantity stays as it was and the dialog just
				// closes.
				if(!counttext.getText().toString().equals("0")){
				MainActivity.medilist.get(
						MainActivity.cartidArray.get(position))
						.setQuantity(counttext.getText().toString());
				Toast.makeText(CartActivity.this,
						"add to cart successfully", Toast.LENGTH_SHORT).show();
				// A new adapter makes every row rebind with the updated quantity.
				mlist.setAdapter(new MyCartAdapter());
				updateprice();
			}
				dialog.dismiss();
			}
		});
		counttext = (TextView) purchaseView.findViewById(R.id.numbertext);
		// The dialog opens at the row's current quantity.
		counttext.setText(String.valueOf(count = Integer.parseInt(MainActivity.medilist.get(
				MainActivity.cartidArray.get(position)).quantity)));
		plusView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				count++;
				counttext.setText(String.valueOf(count));

			}
		});
		minusView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Floors the count at zero: from 1 it drops to 0, and from 0 it stays.
				if (count >= 1) {
					count--;
					counttext.setText(String.valueOf(count));
				}

			}
		});

	}

	/**
	 * Asks whether to leave once the last item is removed: YES finishes the activity, NO only
	 * closes the dialog.
	 */
	void showDialogue() {
		AlertDialog.Builder builder = new AlertDialog.Builder(CartActivity.this);
		builder.setTitle("Confirm");
		builder.setMessage("Your cart is empty.Are you want to go back to choose medicine??");
		builder.setPositiveButton("YES",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
						dialog.dismiss();

					}
				});
		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		

		AlertDialog alert = builder.create();
		alert.show();
	}
}
