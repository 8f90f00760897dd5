/*
 * Collects a date and two shifts, each with a hospital, a start time and an end time, and submits
 * them in one network request. onCreate builds the views and opens the date picker straight away.
 * It also fetches the shared hospital list if the singleton has none yet. The nested picker
 * fragments are static, so they write into static TextViews and the static selDate that this
 * activity exposes. onClick checks all seven values in a fixed order and only then calls
 * createSchedule, which sends the values with the hospital ids and the two copy flags, then
 * reports the server's answer.
 */
package doctors;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dalmevio.R;
import com.dalmevio.SplashScreen;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import dataclasses.SingleTon;

import dialog.ShowDialog;

import entity.Connectivity;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import java.util.Calendar;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import util.UserInfo;

public class CreateSchedule extends FragmentActivity implements View.OnClickListener {
	/**
	 * Indexed directly by the zero-based month the date picker reports, so month 0 shows "January"
	 * and month 11 shows "December".
	 */
	static String[] months = { "January", "February", "March", "April", "May", "June", "July",
			"August", "September", "October", "November", "December" };

	ListView dropDownList;

	/**
	 * Static so the static nested picker fragments can reach them; setGUI reassigns them on each
	 * onCreate, so they always point at the views of the most recently created screen.
	 */
	static TextView header, selectedDate, startTime, endTime, startTime1, endTime1;
	UserInfo userInfo;
	/**
	 * Holds the picked date as year-month-day with a one-based month and no zero padding. It stays
	 * empty until a date is set, and the OK check needs more than one character.
	 */
	static String selDate = "";

	TextView hospital, hospital1;

	ImageView selectIcon1, selectIcon;

	FontSizes sizes;
	CustomTypeFace typeFace;

	String selectedMonth = "";

	/**
	 * Toggled by selectOnclick1 and selectOnclick2 and sent as the "reshedule" value of shift 1
	 * and shift 2, "1" when true and "0" when false.
	 */
	boolean copyAll1 = false, copyAll2 = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_schedule);

		sizes = new FontSizes(getResources().getDisplayMetrics());
		typeFace = new CustomTypeFace(this);
		userInfo = new UserInfo(this);
		// selDate is static and outlives earlier instances of this screen, so it is cleared here;
		// otherwise an old date would pass the OK check before the user picks a new one.
		selDate = "";
		setGUI();

		// The picker opens at once, and setCancelable(false) stops back presses and outside
		// touches from dismissing it.
		DialogFragment newFragment = new DatePickerFragment();
		newFragment.setCancelable(false);
		newFragment.show(getSupportFragmentManager(), "datePicker");

		// getHospital reads the same singleton list, so it is fetched here ahead of time when it
		// is null; without a network only a message is shown and the list stays null.
		if (SingleTon.getInstance().hospitalsList == null) {
			Connectivity connect = new Connectivity(this);
			if (connect.isNetworkAvailable()) {
				SplashScreen.getHospitals(this);
			} else {
				new ShowDialog(this).disPlayDialog(R.string.internet, false, false);
			}
		}

	}

	/**
	 * Must run before any picker fires, because it assigns the static TextViews the pickers write
	 * into. It also scales fonts, paddings and margins through FontSizes and wires every click
	 * listener.
	 */
	void setGUI() {
		RelativeLayout selectDateLay = (RelativeLayout) findViewById(R.id.selectDateLay);

		selectDateLay.getLayoutParams().width = sizes.getSize(350);
		ImageView back = (ImageView) findViewById(R.id.backIcon);
		selectedDate = (TextView) findViewById(R.id.selectedDate);
		selectedDate.setVisibility(View.VISIBLE);
		header = (TextView) findViewById(R.id.date);
		header.setTypeface(CustomTypeFace.ARIAL);
		selectedDate.setTypeface(CustomTypeFace.ARIAL);

		selectedDate.setTextSize(sizes.getMidleFontSize());
		header.setTextSize(sizes.getMediumFontSize());

		back.setPadding(sizes.getPadding(), sizes.getPadding(), sizes.getPadding(),
				sizes.getPadding());

		header.setPadding(sizes.getMediumPadding(), 0, sizes.getMediumPadding(), 0);

		selectedDate.setPadding(0, sizes.getSmallPadding(), 0, 0);

		// Only the right margin is set, which spaces the day number from the layout's right edge.
		LinearLayout.LayoutParams selectedDateParam = (LinearLayout.LayoutParams) selectedDate
				.getLayoutParams();
		selectedDateParam.setMargins(0, 0, sizes.getPadding(), 0);

		LinearLayout shift1RootLay = (LinearLayout) findViewById(R.id.shift1RootLay),
				fieldsLay = (LinearLayout) findViewById(R.id.fieldsLay), shift2RootLay = (LinearLayout) findViewById(R.id.shift2RootLay), fieldsLay1 = (LinearLayout) findViewById(R.id.fieldsLay1), startDateLay1 = (LinearLayout) findViewById(R.id.startDateLay),
				startDateLay2 = (LinearLayout) findViewById(R.id.startDateLay1), copyToAllLay1 = (LinearLayout) findViewById(R.id.copyToAllLay), copyToAllLay2 = (LinearLayout) findViewById(R.id.copyToAllLay1);

		ImageView hospIcon1 = (ImageView) findViewById(R.id.hospIcon),
				startIcon1 = (ImageView) findViewById(R.id.startIcon), endIcon1 = (ImageView) findViewById(R.id.endIcon),
				hospIcon2 = (ImageView) findViewById(R.id.hospIcon1),
				startIcon2 = (ImageView) findViewById(R.id.startIcon1),
				endIcon2 = (ImageView) findViewById(R.id.endIcon1);

		selectIcon = (ImageView) findViewById(R.id.selectIcon);
		selectIcon1 = (ImageView) findViewById(R.id.selectIcon1);
		TextView shift1 = (TextView) findViewById(R.id.shift1),
				shift2 = (TextView) findViewById(R.id.shift2), hospitalHint1 = (TextView) findViewById(R.id.hospitalHint),
				startTimeHint1 = (TextView) findViewById(R.id.startTimeHint),
				endTimeHint1 = (TextView) findViewById(R.id.endTimeHint),
				hospitalHint2 = (TextView) findViewById(R.id.hospitalHint1),
				startTimeHint2 = (TextView) findViewById(R.id.startTimeHint1),
				endTimeHint2 = (TextView) findViewById(R.id.endTimeHint1);

		hospital = (TextView) findViewById(R.id.hospital);
		startTime = (TextView) findViewById(R.id.startTime);
		endTime = (TextView) findViewById(R.id.endTime);

		hospital1 = (TextView) findViewById(R.id.hospital1);
		startTime1 = (TextView) findViewById(R.id.startTime1);
		endTime1 = (TextView) findViewById(R.id.endTime1);

		TextView copyToAll1 = (TextView) findViewById(R.id.copyToAll),
				copyToAll2 = (TextView) findViewById(R.id.copyToAll1),
				okBtn = (TextView) findViewById(R.id.okBtn);

		shift1.setTypeface(CustomTypeFace.ARIAL);
		shift2.setTypeface(CustomTypeFace.ARIAL);
		hospitalHint1.setTypeface(CustomTypeFace.ARIAL);
		startTimeHint1.setTypeface(CustomTypeFace.ARIAL);
		endTimeHint1.setTypeface(CustomTypeFace.ARIAL);
		hospitalHint2.setTypeface(CustomTypeFace.ARIAL);
		startTimeHint2.setTypeface(CustomTypeFace.ARIAL);
		endTimeHint2.setTypeface(CustomTypeFace.ARIAL);
		copyToAll1.setTypeface(CustomTypeFace.ARIAL);
		copyToAll2.setTypeface(CustomTypeFace.ARIAL);
		okBtn.setTypeface(CustomTypeFace.ARIAL);
		hospital.setTypeface(CustomTypeFace.ARIAL);
		startTime.setTypeface(CustomTypeFace.ARIAL);
		endTime.setTypeface(CustomTypeFace.ARIAL);

		hospital1.setTypeface(CustomTypeFace.ARIAL);
		startTime1.setTypeface(CustomTypeFace.ARIAL);
		endTime1.setTypeface(CustomTypeFace.ARIAL);

		shift1.setTextSize(sizes.getMediumFontSize());
		shift2.setTextSize(sizes.getMediumFontSize());

		hospitalHint1.setTextSize(sizes.getSmallFontSize());
		startTimeHint1.setTextSize(sizes.getSmallFontSize());
		endTimeHint1.setTextSize(sizes.getSmallFontSize());
		hospitalHint2.setTextSize(sizes.getSmallFontSize());
		startTimeHint2.setTextSize(sizes.getSmallFontSize());
		endTimeHint2.setTextSize(sizes.getSmallFontSize());
		copyToAll1.setTextSize(sizes.getSmallFontSize());
		copyToAll2.setTextSize(sizes.getSmallFontSize());
		okBtn.setTextSize(sizes.getSmallFontSize());
		hospital.setTextSize(sizes.getSmallFontSize());
		startTime.setTextSize(sizes.getSmallFontSize());
		endTime.setTextSize(sizes.getSmallFontSize());
		hospital1.setTextSize(sizes.getSmallFontSize());
		startTime1.setTextSize(sizes.getSmallFontSize());
		endTime1.setTextSize(sizes.getSmallFontSize());

		shift1.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		shift2.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());

		hospitalHint1.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		startTimeHint1.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		endTimeHint1.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		hospitalHint2.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		startTimeHint2.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		endTimeHint2.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());

		hospital.setPadding(sizes.getMediumPadding(), 0, sizes.getMediumPadding(), 0);

		startTime.setPadding(sizes.getMediumPadding(), 0, sizes.getMediumPadding(), 0);
		endTime.setPadding(sizes.getMediumPadding(), 0, sizes.getMediumPadding(), 0);

		hospital1.setPadding(sizes.getMediumPadding(), 0, sizes.getMediumPadding(), 0);

		startTime1.setPadding(sizes.getMediumPadding(), 0, sizes.getMediumPadding(), 0);
		endTime1.setPadding(sizes.getMediumPadding(), 0, sizes.getMediumPadding(), 0);

		hospIcon1.setPadding(sizes.getMediumPadding(), 0, sizes.getMediumPadding(), 0);
		startIcon1.setPadding(sizes.getMediumPadding(), 0, sizes.getMediumPadding(), 0);
		endIcon1.setPadding(sizes.getMediumPadding(), 0, sizes.getMediumPadding(), 0);

		hospIcon2.setPadding(sizes.getMediumPadding(), 0, sizes.getMediumPadding(), 0);
		startIcon2.setPadding(sizes.getMediumPadding(), 0, sizes.getMediumPadding(), 0);
		endIcon2.setPadding(sizes.getMediumPadding(), 0, sizes.getMediumPadding(), 0);

		selectIcon.setPadding(0, sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding());
		selectIcon1.setPadding(0, sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getSmallPadding());
		okBtn.setPadding(sizes.getPadding(), sizes.getMediumPadding(), sizes.getPadding(),
				sizes.getMediumPadding());

		// The same LayoutParams object is passed to startDateLay2, so both date layouts share one
		// set of margins; a later change to either one changes both.
		LinearLayout.LayoutParams selectLayParam = (LinearLayout.LayoutParams) startDateLay1
				.getLayoutParams();

		selectLayParam.setMargins(0, sizes.getPadding(), 0, sizes.getPadding());
		startDateLay2.setLayoutParams(selectLayParam);

		fieldsLay.setPadding(sizes.getPadding(), sizes.getPadding(), sizes.getPadding(),
				sizes.getMediumPadding());
		fieldsLay1.setPadding(sizes.getPadding(), sizes.getPadding(), sizes.getPadding(),
				sizes.getMediumPadding());

		// As with the date layouts, shift2RootLay reuses shift1's LayoutParams object, so both
		// shift panels share the same margins.
		LinearLayout.LayoutParams shift1RootLayParam = (LinearLayout.LayoutParams) shift1RootLay
				.getLayoutParams();

		shift1RootLayParam.setMargins(sizes.getMediumPadding(), sizes.getMediumPadding(),
				sizes.getMediumPadding(), sizes.getMediumPadding());
		shift2RootLay.setLayoutParams(shift1RootLayParam);

		// copyToAllLay2 shares this LayoutParams object with copyToAllLay1.
		LinearLayout.LayoutParams copyParam = (LinearLayout.LayoutParams) copyToAllLay1
				.getLayoutParams();
		copyParam.setMargins(0, sizes.getPadding(), sizes.getMediumPadding(), sizes.getPadding());
		copyToAllLay2.setLayoutParams(copyParam);

		// These views go to onClick below; the header and selectDateLay both reopen the date
		// picker.
		okBtn.setOnClickListener(this);
		header.setOnClickListener(this);
		startTime.setOnClickListener(this);
		startTime1.setOnClickListener(this);
		endTime.setOnClickListener(this);
		endTime1.setOnClickListener(this);
		hospital.setOnClickListener(this);
		hospital1.setOnClickListener(this);
		selectDateLay.setOnClickListener(this);

		// The check icon and its "copy to all" label share one listener per shift, so tapping
		// either one toggles the same flag and icon.
		selectIcon.setOnClickListener(selectOnclick1);
		selectIcon1.setOnClickListener(selectOnclick2);

		copyToAll1.setOnClickListener(selectOnclick1);
		copyToAll2.setOnClickListener(selectOnclick2);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	@Override
	public void onClick(View view) {
		// The time pickers get flag 1 for shift 1 start, 2 for shift 2 start, 3 for shift 1 end
		// and 4 for shift 2 end. The hospital fields pass 1 or 2 to getHospital for the matching
		// shift.
		switch (view.getId()) {
		case R.id.hospital:
			getHospital(1);
			break;
		case R.id.startTime:
			DialogFragment startTimefrg = new TimePickerFragment(1);
			startTimefrg.show(getSupportFragmentManager(), "startTime");
			break;
		case R.id.endTime:
			DialogFragment endTimefrg = new TimePickerFragment(3);
			endTimefrg.show(getSupportFragmentManager(), "endTime");
			break;
		case R.id.hospital1:
			getHospital(2);
			break;
		case R.id.startTime1:
			DialogFragment startTime1frg = new TimePickerFragment(2);
			startTime1frg.show(getSupportFragmentManager(), "startTime1");
			break;
		case R.id.endTime1:
			DialogFragment endTime1frg = new TimePickerFragment(4);
			endTime1frg.show(getSupportFragmentManager(), "endTime1");
			break;
		case R.id.okBtn:
			// Checks run in this order: date, then shift 1 hospital, start and end, then the same
			// for shift 2. Only the first missing value is reported, and createSchedule runs only
			// when all seven are present.
			if (selDate.length() > 1) {
				if (hospital.length() > 0) {
					if (startTime.length() > 0) {
						if (endTime.length() > 0) {
							if (hospital1.length() > 0) {
								if (startTime1.length() > 0) {
									if (endTime1.length() > 0) {
										createSchedule();
									} else {
										new ShowDialog(this).disPlayDialog("Please select end time for shift 2",
												false, false);
									}
								} else {
									new ShowDialog(this).disPlayDialog("Please select start time for shift 2", false,
											false);
								}
							} else {
								new ShowDialog(this).disPlayDialog("Please select hospital for shift 2", false, false);
							}
						} else {
							new ShowDialog(this).disPlayDialog("Please select end time for shift 1", false, false);
						}
					} else {
						new ShowDialog(this).disPlayDialog("Please select start time for shift 1", false, false);
					}
				} else {
					new ShowDialog(this).disPlayDialog("Please select hospital for shift 1", false, false);
				}
			} else {
				new ShowDialog(this).disPlayDialog("Please select date for your schedule", false, false);
			}
			break;
		// Tapping the month header or the date layout opens a fresh non-cancelable date picker,
		// just as onCreate does.
		case R.id.date:
			DialogFragment newFragment = new DatePickerFragment();
			newFragment.setCancelable(false);
			newFragment.show(getSupportFragmentManager(), "datePicker");
			break;
		case R.id.selectDateLay:
			DialogFragment newFragment1 = new DatePickerFragment();
			newFragment1.setCancelable(false);
			newFragment1.show(getSupportFragmentManager(), "datePicker");
			break;
		}
	}

	/**
	 * Flips copyAll1 and swaps the shift 1 icon to match, so the drawable always mirrors the flag
	 * that createSchedule sends.
	 */
	View.OnClickListener selectOnclick1 = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (copyAll1) {
				copyAll1 = false;
				selectIcon.setImageResource(R.drawable.deselect_icon);
			} else {
				copyAll1 = true;
				selectIcon.setImageResource(R.drawable.select_icon);
			}

		}
	};
	/**
	 * Same toggle as selectOnclick1, for copyAll2 and the shift 2 icon.
	 */
	View.OnClickListener selectOnclick2 = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (copyAll2) {
				copyAll2 = false;
				selectIcon1.setImageResource(R.drawable.deselect_icon);
			} else {
				copyAll2 = true;
				selectIcon1.setImageResource(R.drawable.select_icon);
			}

		}
	};

	/**
	 * Static nested fragment, so it holds no reference to the activity; its only output goes
	 * through the static header, selectedDate and selDate fields.
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it

			DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
			// Setting the minimum to one second before now keeps today selectable while blocking
			// earlier days.
			datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
			return datePickerDialog;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// The month index from the picker is zero-based, which matches the months array as it
			// is.
			header.setText(months[month]);
			selectedDate.setText(day + "");

			Calendar c = Calendar.getInstance();
			// Round-trips the picked values through Calendar; month is zero-based, so 1 is added
			// back when building selDate. For example, month 2, day 5 of year Y gives "Y-3-5".
			c.set(year, month, day);

			selDate = year + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
			Log.e("@@@@@@@@@@@@" + selDate, year + ":" + month + ":" + day);
		}
	}

	/**
	 * Static nested fragment that writes the picked time as text into one of the four static time
	 * fields, chosen by flag.
	 */
	public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
		/**
		 * 1 targets startTime, 2 startTime1, 3 endTime, and any other value endTime1. It is kept
		 * in the arguments, so a picker that the framework re-creates keeps its target.
		 */
		int flag = 0;

		/**
		 * The framework re-creates fragments through a public no-argument constructor; flag is
		 * then restored from the arguments in onCreateDialog.
		 */
		public TimePickerFragment() {
		}

		TimePickerFragment(int flag) {
			this.flag = flag;
			setArguments(new Bundle());
			getArguments().putInt("flag", flag);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Read from the arguments rather than trusting the field, because the field resets to
			// 0 when the fragment is re-created.
			flag = getArguments().getInt("flag");

			// Use the current time as the default values for the picker

			final Calendar c = Calendar.getInstance();
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);

			// Create a new instance of TimePickerDialog and return it
			return new TimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
		}

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Converts to a 12-hour label. For example, 13 becomes "1 PM", 12 stays "12 PM" and 0
			// stays "0 AM". Minutes are not zero-padded, so 9 hours 5 minutes shows "9:5 AM".
			String time = "AM";
			if (hourOfDay > 11) {
				if (hourOfDay > 12) {
					hourOfDay -= 12;
				}
				time = "PM";
			}

			// This text is sent to the server unchanged as start_time or end_time by
			// createSchedule.
			if (flag == 1) {
				startTime.setText(hourOfDay + ":" + minute + " " + time);
			} else if (flag == 2) {
				startTime1.setText(hourOfDay + ":" + minute + " " + time);
			} else if (flag == 3) {
				endTime.setText(hourOfDay + ":" + minute + " " + time);
			} else {
				endTime1.setText(hourOfDay + ":" + minute + " " + time);
			}
		}
	}

	/**
	 * Set only by the hospital list dialog and sent as hospital_id; each stays empty until a
	 * hospital is picked for its shift.
	 */
	String hospital1_id = "", hospital2_id = "";

	/**
	 * With a loaded, non-empty list, shows a selection dialog, and a tap fills the chosen shift's
	 * name field and id. Otherwise it starts a fetch and shows nothing on this tap, so the user
	 * must tap again once the list has arrived.
	 */
	void getHospital(final int selection) {
		if (SingleTon.getInstance().hospitalsList != null && SingleTon.getInstance().hospitalsList.size() > 0) {
			final Dialog selDialog = new ShowDialog(this).selectValueList("Select Hospital",
					SingleTon.getInstance().hospitalsList);

			// The list view comes from the dialog's own layout, so its id must match the layout
			// that selectValueList inflates.
			ListView list = (ListView) selDialog.findViewById(R.id.listView_selectDiaListView);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// The position indexes the same singleton list that filled the dialog; each
					// entry is a map read by its "name" and "id" keys.
					selDialog.cancel();
					if (selection == 1) {
						hospital.setText(SingleTon.getInstance().hospitalsList.get(position).get("name"));
						hospital1_id = SingleTon.getInstance().hospitalsList.get(position).get("id");
					} else {
						hospital1.setText(SingleTon.getInstance().hospitalsList.get(position).get("name"));
						hospital2_id = SingleTon.getInstance().hospitalsList.get(position).get("id");
					}
				}
			});

		} else {
			SplashScreen.getHospitals(this);
		}
	}

	/**
	 * Expects onClick's checks to have passed. A non-cancelable progress dialog blocks further
	 * input until the request's callback closes it.
	 */
	void createSchedule() {

		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Sets the loader window's width to a quarter of the screen's width in pixels.
		dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels / 4;
		dialog.setCancelable(false);
		dialog.show();

		// The body parameters use bracketed keys, data[shift1][...] and data[shift2][...], so both
		// shifts go in one request. Both shifts get the same selDate.
		Builders.Any.B ion = Ion.with(this).load("https://www.schedule-service.example" + "/rest_schedules/add.json");
		// The timeout is in milliseconds (20 seconds); when it runs out, the callback receives a
		// TimeoutException.
		ion.setTimeout(20000);
		ion.setBodyParameter("data[user_id]", userInfo.getUserId() + "");
		ion.setBodyParameter("data[shift1][hospital_id]", hospital1_id);
		ion.setBodyParameter("data[shift1][available_date]", selDate);
		ion.setBodyParameter("data[shift1][start_time]", startTime.getText().toString());
		ion.setBodyParameter("data[shift1][end_time]", endTime.getText().toString());

		if (copyAll1) {
			ion.setBodyParameter("data[shift1][reshedule]", "1");
		} else {
			ion.setBodyParameter("data[shift1][reshedule]", "0");
		}

		ion.setBodyParameter("data[shift2][hospital_id]", hospital2_id);
		ion.setBodyParameter("data[shift2][available_date]", selDate);
		ion.setBodyParameter("data[shift2][start_time]", startTime1.getText().toString());
		ion.setBodyParameter("data[shift2][end_time]", endTime1.getText().toString());

		if (copyAll2) {
			ion.setBodyParameter("data[shift2][reshedule]", "1");
		} else {
			ion.setBodyParameter("data[shift2][reshedule]", "0");
		}

		// The progress dialog is cancelled first, so it closes on every outcome, including the
		// exception paths below.
		ion.asString().setCallback(new FutureCallback<String>() {
			@Override
			public void onCompleted(Exception e, String result) {
				dialog.cancel();

				try {
					Log.e("@@@@@@@@@@@@", result + "");
					// A timeout gets its own message, and any other transport error shows the
					// generic error.
					if (e != null) {
						if (e instanceof TimeoutException)
							new ShowDialog(CreateSchedule.this).disPlayDialog(R.string.connection_timeout, false, false);
						else
							new ShowDialog(CreateSchedule.this).disPlayDialog(R.string.error, false, false);
					} else {
						// Expects a top-level "response" object holding a boolean "error" and a
						// string "message"; the message is shown in both cases.
						JSONObject jsonObject = new JSONObject(result).getJSONObject("response");
						if (jsonObject.getBoolean("error")) {
							new ShowDialog(CreateSchedule.this).disPlayDialog(jsonObject.getString("message"), false,
									false);

						} else {
							// On success, dismissing the confirmation dialog calls onBackPressed,
							// which leaves this screen.
							final Dialog dlg = new ShowDialog(CreateSchedule.this).bookSuccessfully(
									jsonObject.getString("message"), false, false);
							dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dlg2) {
									onBackPressed();
								}
							});

						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (Exception e3) {
					new ShowDialog(CreateSchedule.this).disPlayDialog(R.string.error, false, false);
				}
			}
		});
	}

}
