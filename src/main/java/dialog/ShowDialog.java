/*
 * Builds the app's styled alerts, confirmation, phone-entry and selection popups, all on one
 * Dialog created in the constructor with no title bar and a transparent window background. Each
 * public method replaces that dialog's content view with a layout and looks up its views. It then
 * applies the Arial typeface and the screen-scaled text sizes and paddings from FontSizes, and
 * wires click handlers; all but deleteDialog then show the dialog. Because every method reuses the
 * same Dialog, a later call swaps out whatever an earlier call displayed. Settings such as
 * setCancelable(false) carry over to later calls on the same instance, since no method sets them
 * back. Three inner BaseAdapter classes render map entries, available-slot records and plain
 * strings for the selection dialogs.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmevio.R;

import dataclasses.AvailableSlots;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import java.util.ArrayList;
import java.util.HashMap;

import utils.DeBug;

/**
 * Builds and shows the app's styled dialogs on a single shared Dialog
 * created for the given Context.
 */
public final class ShowDialog {

	Context context;
	/**
	 * The single Dialog every method draws into, so at most one of these popups is visible per
	 * ShowDialog and each call replaces the previous content.
	 */
	Dialog dialog;
	/**
	 * Source of the display-scaled text sizes and small, medium and default paddings that every
	 * layout and adapter row uses.
	 */
	FontSizes size;
	CustomTypeFace customTypeFace;

	/**
	 * The title feature must be requested before any content view is set, so it happens here
	 * rather than in the display methods; the transparent background lets each layout's own
	 * background define the visible shape.
	 */
	public ShowDialog(Context con) {
		context = con;
		customTypeFace = new CustomTypeFace(context);
		size = new FontSizes(context.getResources().getDisplayMetrics());
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow()
				.setBackgroundDrawable(
						new ColorDrawable(android.graphics.Color.TRANSPARENT));
	}

	/**
	 * Shows a message given as a string resource id on the two-button alert layout and, unlike the
	 * String overload, returns nothing. When isVisibile is false, the OK button is hidden and
	 * Cancel is relabelled "OK", so the one remaining button closes the dialog through cancel().
	 */
	public void disPlayDialog(int messages, boolean finish, boolean isVisibile) {
		dialog.setContentView(R.layout.alert_dialog);
		LinearLayout dialog_content = (LinearLayout) dialog
				.findViewById(R.id.dialog_content);
		Button dialogCancel = (Button) dialog.findViewById(R.id.button1);
		Button dialogOK = (Button) dialog.findViewById(R.id.button2);
		TextView message = (TextView) dialog.findViewById(R.id.dialog_message);
		dialogCancel.setTypeface(CustomTypeFace.ARIAL);
		dialogOK.setTypeface(CustomTypeFace.ARIAL);
		message.setTypeface(CustomTypeFace.ARIAL);
		dialogCancel.setTextSize(size.getMediumFontSize());
		dialogOK.setTextSize(size.getMediumFontSize());
		message.setTextSize(size.getMediumFontSize());
		// Width is the screen width minus one padding on each side; with a 1080-pixel-wide screen
		// and a padding of 24 that is 1080 − 48 = 1032 pixels. The minimum height is a quarter of
		// the screen height, e.g. 1920 / 4 = 480.
		dialog_content.getLayoutParams().width = context.getResources()
				.getDisplayMetrics().widthPixels - (size.getPadding() * 2);
		dialog_content.setMinimumHeight(context.getResources()
				.getDisplayMetrics().heightPixels / 4);
		dialogCancel.setPadding(size.getPadding(), size.getPadding(),
				size.getPadding(), size.getPadding());
		dialogOK.setPadding(size.getPadding(), size.getPadding(),
				size.getPadding(), size.getPadding());
		message.setPadding(size.getPadding(), size.getPadding(),
				size.getPadding(), 0);
		// Both buttons receive the same LayoutParams object taken from Cancel, so these margins
		// apply to both and a later change to one button's params changes the other's.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dialogCancel
				.getLayoutParams();
		params.setMargins(size.getPadding(), size.getPadding(),
				size.getPadding(), size.getPadding());
		dialogOK.setLayoutParams(params);
		dialogCancel.setLayoutParams(params);
		if (!isVisibile) {
			dialogOK.setVisibility(View.GONE);
			dialogCancel.setText("OK");
		}
		// setText(int) treats messages as a string resource id, so a value that is not a valid id
		// throws Resources.NotFoundException.
		message.setText(messages);
		dialogOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		dialogCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	/**
	 * Same as the resource-id version but takes the text directly and uses the medium padding
	 * above and below the button labels. It returns the shown dialog so callers can attach
	 * listeners or dismiss it.
	 */
	public Dialog disPlayDialog(String messages, boolean finish,
			boolean isVisibile) {
		dialog.setContentView(R.layout.alert_dialog);
		LinearLayout dialog_content = (LinearLayout) dialog
				.findViewById(R.id.dialog_content);
		Button dialogCancel = (Button) dialog.findViewById(R.id.button1);
		Button dialogOK = (Button) dialog.findViewById(R.id.button2);
		TextView message = (TextView) dialog.findViewById(R.id.dialog_message);
		dialogCancel.setTypeface(CustomTypeFace.ARIAL);
		dialogOK.setTypeface(CustomTypeFace.ARIAL);
		message.setTypeface(CustomTypeFace.ARIAL);
		dialogCancel.setTextSize(size.getMediumFontSize());
		dialogOK.setTextSize(size.getMediumFontSize());
		message.setTextSize(size.getMediumFontSize());
		dialog_content.getLayoutParams().width = context.getResources()
				.getDisplayMetrics().widthPixels - (size.getPadding() * 2);
		dialog_content.setMinimumHeight(context.getResources()
				.getDisplayMetrics().heightPixels / 4);
		dialogCancel.setPadding(size.getPadding(), size.getMediumPadding(),
				size.getPadding(), size.getMediumPadding());
		dialogOK.setPadding(size.getPadding(), size.getMediumPadding(),
				size.getPadding(), size.getMediumPadding());
		message.setPadding(size.getPadding(), size.getPadding(),
				size.getPadding(), 0);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dialogCancel
				.getLayoutParams();
		params.setMargins(size.getPadding(), size.getPadding(),
				size.getPadding(), size.getPadding());
		dialogOK.setLayoutParams(params);
		dialogCancel.setLayoutParams(params);
		if (!isVisibile) {
			dialogOK.setVisibility(View.GONE);
			dialogCancel.setText("OK");
		}
		message.setText(messages);
		dialogOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		dialogCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
		return dialog;
	}

	/**
	 * Like the String disPlayDialog, but setCancelable(false) makes back presses and outside
	 * touches do nothing, so only the Cancel button closes it. The flag stays set on this shared
	 * Dialog for every later call.
	 */
	public Dialog bookSuccessfully(String messages, boolean finish,
			boolean isVisibile) {
		dialog.setContentView(R.layout.alert_dialog);
		dialog.setCancelable(false);
		LinearLayout dialog_content = (LinearLayout) dialog
				.findViewById(R.id.dialog_content);
		Button dialogCancel = (Button) dialog.findViewById(R.id.button1);
		Button dialogOK = (Button) dialog.findViewById(R.id.button2);
		TextView message = (TextView) dialog.findViewById(R.id.dialog_message);
		dialogCancel.setTypeface(CustomTypeFace.ARIAL);
		dialogOK.setTypeface(CustomTypeFace.ARIAL);
		message.setTypeface(CustomTypeFace.ARIAL);
		dialogCancel.setTextSize(size.getMediumFontSize());
		dialogOK.setTextSize(size.getMediumFontSize());
		message.setTextSize(size.getMediumFontSize());
		dialog_content.getLayoutParams().width = context.getResources()
				.getDisplayMetrics().widthPixels - (size.getPadding() * 2);
		dialog_content.setMinimumHeight(context.getResources()
				.getDisplayMetrics().heightPixels / 4);
		dialogCancel.setPadding(size.getPadding(), size.getMediumPadding(),
				size.getPadding(), size.getMediumPadding());
		dialogOK.setPadding(size.getPadding(), size.getMediumPadding(),
				size.getPadding(), size.getMediumPadding());
		message.setPadding(size.getPadding(), size.getPadding(),
				size.getPadding(), 0);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dialogCancel
				.getLayoutParams();
		params.setMargins(size.getPadding(), size.getPadding(),
				size.getPadding(), size.getPadding());
		dialogOK.setLayoutParams(params);
		dialogCancel.setLayoutParams(params);
		if (!isVisibile) {
			dialogOK.setVisibility(View.GONE);
			dialogCancel.setText("OK");
		}
		message.setText(messages);
		dialogOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		dialogCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
		return dialog;
	}

	/**
	 * Uses a separate layout with image views as the confirm and cancel controls and one text view
	 * for the message. It is also non-cancelable, so tapping the cancel image is the way shown
	 * here to close it.
	 */
	public Dialog bookSuccessfullyTest(String messages, boolean finish,
			boolean isVisibile) {
		// This layout has its own view ids, so none of the button and content-width sizing used by
		// the other alerts applies to it.
		dialog.setContentView(R.layout.alert_dialog_test);
		dialog.setCancelable(false);
		ImageView dialogCancel = (ImageView) dialog
				.findViewById(R.id.ivCancel_alert);
		ImageView dialogOk = (ImageView) dialog.findViewById(R.id.ivVerify_alert);
		TextView suggestion = (TextView) dialog
				.findViewById(R.id.tvSuggestions);
		suggestion.setText(messages);
		suggestion.setTypeface(CustomTypeFace.ARIAL);
		suggestion.setTextSize(size.getMediumFontSize());
		suggestion.setPadding(size.getSmallPadding(), size.getSmallPadding(),
				size.getSmallPadding(), size.getSmallPadding());
		dialogOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		dialogCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
		return dialog;
	}

	/**
	 * Single-button notice: OK is always hidden and Cancel always reads "OK". The message is
	 * trimmed first, so a null message throws a NullPointerException. It uses the large font for
	 * the text and bold for the button.
	 */
	public Dialog successfully(String messages) {
		dialog.setContentView(R.layout.alert_dialog);
		LinearLayout dialog_content = (LinearLayout) dialog
				.findViewById(R.id.dialog_content);
		
		Button dialogCancel = (Button) dialog.findViewById(R.id.button1);
		Button dialogOK = (Button) dialog.findViewById(R.id.button2);
		TextView message = (TextView) dialog.findViewById(R.id.dialog_message);
		dialogCancel.setTypeface(CustomTypeFace.ARIAl_BOLD);
		dialogOK.setTypeface(CustomTypeFace.ARIAl_BOLD);
		message.setTypeface(CustomTypeFace.ARIAL);
		dialogCancel.setTextSize(size.getMediumFontSize());
		dialogOK.setTextSize(size.getMediumFontSize());
		message.setTextSize(size.getLargeFontSize());
		dialog_content.getLayoutParams().width = context.getResources()
				.getDisplayMetrics().widthPixels - (size.getPadding() * 2);
		dialog_content.setMinimumHeight(context.getResources()
				.getDisplayMetrics().heightPixels / 4);
		dialogCancel.setPadding(size.getPadding(), size.getMediumPadding(),
				size.getPadding(), size.getMediumPadding());
		dialogOK.setPadding(size.getPadding(), size.getMediumPadding(),
				size.getPadding(), size.getMediumPadding());
		message.setPadding(size.getPadding(), size.getPadding(),
				size.getPadding(), 0);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dialogCancel
				.getLayoutParams();
		params.setMargins(size.getPadding(), size.getPadding(),
				size.getPadding(), size.getPadding());
		dialogOK.setLayoutParams(params);
		dialogCancel.setLayoutParams(params);
		dialogOK.setVisibility(View.GONE);
		dialogCancel.setText("OK");
		message.setText(messages.trim());
		dialogOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		dialogCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
		return dialog;
	}

	/**
	 * Two-button confirmation labelled "Cancel" and "OK". It is set up but not shown, so the
	 * caller must call show() on the returned dialog. Only Cancel gets a click handler here, and
	 * it closes the dialog.
	 */
	public Dialog deleteDialog(String messages) {
		dialog.setContentView(R.layout.alert_dialog);
		dialog.setCancelable(false);
		LinearLayout dialog_content = (LinearLayout) dialog
				.findViewById(R.id.dialog_content);
		Button dialogCancel = (Button) dialog.findViewById(R.id.button1);
		Button dialogOK = (Button) dialog.findViewById(R.id.button2);
		TextView message = (TextView) dialog.findViewById(R.id.dialog_message);
		dialogCancel.setTypeface(CustomTypeFace.ARIAl_BOLD);
		dialogOK.setTypeface(CustomTypeFace.ARIAl_BOLD);
		message.setTypeface(CustomTypeFace.ARIAL);
		dialogCancel.setTextSize(size.getMediumFontSize());
		dialogOK.setTextSize(size.getMediumFontSize());
		message.setTextSize(size.getMediumFontSize());
		dialog_content.getLayoutParams().width = context.getResources()
				.getDisplayMetrics().widthPixels - (size.getPadding() * 2);
		dialog_content.setMinimumHeight(context.getResources()
				.getDisplayMetrics().heightPixels / 4);
		dialogCancel.setPadding(size.getPadding(), size.getPadding(),
				size.getPadding(), size.getPadding());
		dialogOK.setPadding(size.getPadding(), size.getPadding(),
				size.getPadding(), size.getPadding());
		message.setPadding(size.getPadding(), size.getPadding(),
				size.getPadding(), 0);
		// Unlike the other alerts, each button keeps its own LayoutParams. Cancel gets the medium
		// padding as its right margin and OK gets it as its left margin, so the gap between them
		// is two medium paddings while the outer edges keep the full padding.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dialogCancel
				.getLayoutParams();
		params.setMargins(size.getPadding(), size.getPadding(),
				size.getMediumPadding(), size.getPadding());
		dialogCancel.setLayoutParams(params);
		params = (LinearLayout.LayoutParams) dialogOK.getLayoutParams();
		params.setMargins(size.getMediumPadding(), size.getPadding(),
				size.getPadding(), size.getPadding());
		dialogOK.setLayoutParams(params);
		dialogCancel.setText("Cancel");
		dialogOK.setText("OK");
		message.setText(messages);
		dialogCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		return dialog;
	}

	/**
	 * Phone-entry popup as wide as the screen minus a padding on each side. It applies small
	 * fonts, medium paddings and margins, attaches no click handlers, and shows the dialog before
	 * returning it.
	 */
	public Dialog enterMobileNumber() {
		dialog.setContentView(R.layout.enter_mobile_number_popup);
		LinearLayout dialog_content = (LinearLayout) dialog
				.findViewById(R.id.dialog_content);
		LinearLayout phoneLay = (LinearLayout) dialog.findViewById(R.id.phoneLay);
		dialog_content.getLayoutParams().width = context.getResources()
				.getDisplayMetrics().widthPixels - (size.getPadding() * 2);
		TextView header = (TextView) dialog.findViewById(R.id.header);
		EditText phone = (EditText) dialog.findViewById(R.id.phone);
		TextView continueBtn = (TextView) dialog
				.findViewById(R.id.continueBtn);
		TextView phoneHint = (TextView) dialog
				.findViewById(R.id.phoneHint);
		
		phone.setTypeface(CustomTypeFace.ARIAL);
		header.setTypeface(CustomTypeFace.ARIAL);
		continueBtn.setTypeface(CustomTypeFace.ARIAL);
		phoneHint.setTypeface(CustomTypeFace.ARIAL);
		header.setTextSize(size.getSmallFontSize());
		phoneHint.setTextSize(size.getSmallFontSize());
		phone.setTextSize(size.getSmallFontSize());
		continueBtn.setTextSize(size.getSmallFontSize());		
		header.setPadding(size.getMediumPadding(), size.getMediumPadding(),
				size.getMediumPadding(), size.getMediumPadding());
		phone.setPadding(size.getMediumPadding(), size.getMediumPadding(),
				size.getMediumPadding(), size.getMediumPadding());
		continueBtn.setPadding(size.getMediumPadding(), size.getMediumPadding(),
				size.getMediumPadding(), size.getMediumPadding());
		
		
		// Margins are edited in place on the row and button LayoutParams before show(), so they
		// are in effect when the dialog is first laid out.
		LinearLayout.LayoutParams phoneLayParam = (LinearLayout.LayoutParams) phoneLay
				.getLayoutParams();
		phoneLayParam.setMargins(size.getPadding(), size.getMediumPadding(),
				size.getPadding(), size.getSmallPadding());
		
		LinearLayout.LayoutParams continueBtnParam = (LinearLayout.LayoutParams) continueBtn
				.getLayoutParams();
		continueBtnParam.setMargins(size.getPadding(), size.getSmallPadding(),
				size.getPadding(), size.getMediumPadding());
		
		dialog.show();
		return dialog;
	}

	/**
	 * Shows a non-cancelable list of available slots under a header in a window half the screen
	 * height tall, e.g. 1920 / 2 = 960 pixels. The header's menu and logo images are hidden and a
	 * close cross is added at its right edge.
	 */
	public Dialog selectSlotsForDrProfile(String messages,
			ArrayList<AvailableSlots> values) {
		dialog.setContentView(R.layout.select_dialog_listview);
		ImageView menu = (ImageView) dialog.findViewById(R.id.menu);
		ImageView logo = (ImageView) dialog.findViewById(R.id.logo);
		menu.setVisibility(View.GONE);
		logo.setVisibility(View.GONE);
		TextView header = (TextView) dialog.findViewById(R.id.header);
		final RelativeLayout rlMain = (RelativeLayout) dialog
				.findViewById(R.id.rlmain_header);
		// The cross is created in code on each call and added to the freshly inflated header,
		// right-aligned and vertically centred. Since the dialog ignores back presses, it is the
		// way out shown here.
		final ImageView cross = new ImageView(context);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		param.addRule(RelativeLayout.CENTER_VERTICAL);
		cross.setLayoutParams(param);
		cross.setPadding(size.getSmallPadding(), size.getSmallPadding(),
				size.getSmallPadding(), size.getSmallPadding());
		cross.setImageResource(R.drawable.cross);
		cross.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rlMain.removeView(cross);
				dialog.cancel();
			}
		});
		rlMain.addView(cross);
		header.setTypeface(CustomTypeFace.ARIAL);
		header.setTextSize(size.getLargeFontSize());
		header.setPadding(0, size.getMediumPadding(), 0,
				size.getMediumPadding());
		header.setText(messages);
		ListView list = (ListView) dialog
				.findViewById(R.id.listView_selectDiaListView);
		// A new adapter wraps values on each call; an empty list shows only the header and the
		// cross.
		list.setAdapter(new listAdapterAvailableSlots(values));
		list.setPadding(size.getMediumPadding(), 0, size.getMediumPadding(), 0);
		dialog.getWindow().getAttributes().height = context.getResources()
				.getDisplayMetrics().heightPixels / 2;
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	/**
	 * Grid picker over maps in which each cell shows the map's "name" value. The window height is
	 * a third of the screen, e.g. 1920 / 3 = 640 pixels. No item click handler is attached here,
	 * and the dialog keeps whatever cancelable flag it last had.
	 */
	public Dialog selectValueGrid(String messages,
			ArrayList<HashMap<String, String>> values) {
		dialog.setContentView(R.layout.select_dialog);
		ImageView menu = (ImageView) dialog.findViewById(R.id.menu);
		ImageView logo = (ImageView) dialog.findViewById(R.id.logo);
		menu.setVisibility(View.GONE);
		logo.setVisibility(View.GONE);
		TextView header = (TextView) dialog.findViewById(R.id.header);
		header.setTypeface(CustomTypeFace.ARIAL);

		header.setTextSize(size.getLargeFontSize());
		header.setPadding(0, size.getMediumPadding(), 0,
				size.getMediumPadding());

		header.setText(messages);
		GridView list = (GridView) dialog
				.findViewById(R.id.gridView_selectDialog);
		list.setAdapter(new listAdapter(values));
		list.setPadding(size.getMediumPadding(), 0, size.getMediumPadding(), 0);
		dialog.getWindow().getAttributes().height = context.getResources()
				.getDisplayMetrics().heightPixels / 3;
		dialog.show();
		return dialog;
	}

	/**
	 * Same as selectValueGrid but in a ListView, from the list layout that the slots dialog also
	 * uses.
	 */
	public Dialog selectValueList(String messages,
			ArrayList<HashMap<String, String>> values) {
		dialog.setContentView(R.layout.select_dialog_listview);
		ImageView menu = (ImageView) dialog.findViewById(R.id.menu);
		ImageView logo = (ImageView) dialog.findViewById(R.id.logo);
		menu.setVisibility(View.GONE);
		logo.setVisibility(View.GONE);
		TextView header = (TextView) dialog.findViewById(R.id.header);
		header.setTypeface(CustomTypeFace.ARIAL);

		header.setTextSize(size.getLargeFontSize());
		header.setPadding(0, size.getMediumPadding(), 0,
				size.getMediumPadding());

		header.setText(messages);
		ListView list = (ListView) dialog
				.findViewById(R.id.listView_selectDiaListView);
		list.setAdapter(new listAdapter(values));
		list.setPadding(size.getMediumPadding(), 0, size.getMediumPadding(), 0);
		dialog.getWindow().getAttributes().height = context.getResources()
				.getDisplayMetrics().heightPixels / 3;

		dialog.show();
		return dialog;
	}

	/**
	 * Grid picker over plain strings rendered by listAdapterTimeSlot, with the same
	 * one-third-of-screen window height.
	 */
	public Dialog selectValueTimeSlot(String messages, ArrayList<String> values) {
		dialog.setContentView(R.layout.select_dialog);
		ImageView menu = (ImageView) dialog.findViewById(R.id.menu);
		ImageView logo = (ImageView) dialog.findViewById(R.id.logo);
		menu.setVisibility(View.GONE);
		logo.setVisibility(View.GONE);
		TextView header = (TextView) dialog.findViewById(R.id.header);
		header.setTypeface(CustomTypeFace.ARIAL);

		header.setTextSize(size.getLargeFontSize());
		header.setPadding(0, size.getMediumPadding(), 0,
				size.getMediumPadding());

		header.setText(messages);
		GridView list = (GridView) dialog
				.findViewById(R.id.gridView_selectDialog);
		list.setAdapter(new listAdapterTimeSlot(values));
		list.setPadding(size.getMediumPadding(), 0, size.getMediumPadding(), 0);
		dialog.getWindow().getAttributes().height = context.getResources()
				.getDisplayMetrics().heightPixels / 3;
		dialog.show();
		return dialog;
	}

	// adapter for rows showing the "name" value of each map
	class listAdapter extends BaseAdapter {

		/**
		 * Held by reference, so later changes the caller makes to the list are seen by the
		 * adapter; a null list makes getCount throw.
		 */
		ArrayList<HashMap<String, String>> data = null;

		public listAdapter(ArrayList<HashMap<String, String>> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they are not stable when the list changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled. Typeface, colour and padding are applied only when a row is first
			// inflated, and the holder is stored as the view's tag. A recycled row reuses that
			// holder and only its text is replaced.
			if (convertView == null) {
				LayoutInflater inf = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				holder = new ViewHolder();
				convertView = inf.inflate(R.layout.date_row, parent, false);
				holder.name = (TextView) convertView.findViewById(R.id.date);
				holder.name.setTypeface(CustomTypeFace.ARIAL);
				holder.name.setTextColor(context.getResources().getColor(
						R.color.sky_blue));
				holder.name.setPadding(size.getMediumPadding(),
						size.getMediumPadding(), size.getMediumPadding(),
						size.getMediumPadding());
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reads the "name" key of the map at this position; a map without that key passes null
			// to setText, which shows an empty row.
			holder.name.setText(data.get(position).get("name"));
			return convertView;
		}

		class ViewHolder {
			TextView name;
		}
	}

	// adapter for the doctor's available slots per day
	class listAdapterAvailableSlots extends BaseAdapter {

		ArrayList<AvailableSlots> data = null;

		public listAdapterAvailableSlots(ArrayList<AvailableSlots> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Same recycling scheme with three text views per row: the day name in its own colour
			// and both slots in sky blue, all given the medium padding once at inflation.
			if (convertView == null) {
				LayoutInflater inf = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				holder = new ViewHolder();
				convertView = inf.inflate(R.layout.date_row_drprofile, parent,
						false);
				holder.dayName = (TextView) convertView
						.findViewById(R.id.tvdayName_dayRow_drProfile);
				holder.dayName.setTypeface(CustomTypeFace.ARIAL);
				holder.slot1 = (TextView) convertView
						.findViewById(R.id.tvSlotFirst_dayRow_drProfile);
				holder.slot1.setTypeface(CustomTypeFace.ARIAL);
				holder.slot2 = (TextView) convertView
						.findViewById(R.id.tvSlotSecond_dayRow_drProfile);
				holder.slot2.setTypeface(CustomTypeFace.ARIAL);
				holder.dayName.setTextColor(context.getResources().getColor(
						R.color.rigth_textColor));
				holder.slot1.setTextColor(context.getResources().getColor(
						R.color.sky_blue));
				holder.slot2.setTextColor(context.getResources().getColor(
						R.color.sky_blue));
				holder.dayName.setPadding(size.getMediumPadding(),
						size.getMediumPadding(), size.getMediumPadding(),
						size.getMediumPadding());
				holder.slot1.setPadding(size.getMediumPadding(),
						size.getMediumPadding(), size.getMediumPadding(),
						size.getMediumPadding());
				holder.slot2.setPadding(size.getMediumPadding(),
						size.getMediumPadding(), size.getMediumPadding(),
						size.getMediumPadding());
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Logs the position and day on every bind. The day, first slot and second slot fields
			// of the AvailableSlots at this position then fill the three views.
			DeBug.ShowLog("position in listAdapterAvailableSlots...." + position);
			DeBug.ShowLog("day in listAdapterAvailableSlots...." + data.get(position).day);
			holder.dayName.setText(data.get(position).day);
			holder.slot1.setText(data.get(position).slotFirst);
			holder.slot2.setText(data.get(position).slotSecond);
			return convertView;
		}

		/**
		 * Holds the views found at inflation, so recycled rows skip the findViewById lookups.
		 */
		class ViewHolder {
			TextView name;
			TextView dayName;
			TextView slot1;
			TextView slot2;

		}
	}

	// adapter for timeslot
	class listAdapterTimeSlot extends BaseAdapter {

		ArrayList<String> data = null;

		public listAdapterTimeSlot(ArrayList<String> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Uses the same single-text row layout and styling as listAdapter, but takes the string at
		 * the position directly as the label.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {

				LayoutInflater inf = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				holder = new ViewHolder();
				convertView = inf.inflate(R.layout.date_row, parent, false);
				holder.name = (TextView) convertView.findViewById(R.id.date);
				holder.name.setTypeface(CustomTypeFace.ARIAL);
				holder.name.setTextColor(context.getResources().getColor(
						R.color.sky_blue));
				holder.name.setPadding(size.getMediumPadding(),
						size.getMediumPadding(), size.getMediumPadding(),
						size.getMediumPadding());
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(data.get(position));
			return convertView;
		}

		class ViewHolder {
			TextView name;
		}
	}

}
