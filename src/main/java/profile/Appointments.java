/*
 * Fetches the signed-in patient's appointments from the server and lists doctor, clinic, date and
 * time for each. onCreate sets isCreated, and the first onCreateView then triggers
 * getAppointments, whose callback fills appointmentList and attaches a CustomGrid adapter. Later
 * view recreations without a new onCreate reuse the stored list instead of fetching again.
 * CustomGrid reads appointmentList directly, so the list must be set before the adapter is
 * attached.
 */
package profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevio.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import dataclasses.AppointmentData;

import dialog.ShowDialog;

import entity.Connectivity;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.UserInfo;

import utils.DeBug;

public class Appointments extends Fragment {
	private ListView listAppointments;
	private ProgressDialog dialog;
	ArrayList<AppointmentData> appointmentList;
	FontSizes sizes;
	CustomTypeFace typeFace;
	/**
	 * True from onCreate until a fetch is started; while it is true, the next view creation
	 * fetches instead of rebinding.
	 */
	boolean isCreated = false;

	public static Appointments newInstance(int page, String title) {
		return new Appointments();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isCreated = true;
		typeFace = new CustomTypeFace(getActivity());
		sizes = new FontSizes(getActivity().getResources().getDisplayMetrics());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_appointment, null);
		setGUI(view);
		return view;
	}

	void setGUI(View view) {

		listAppointments = (ListView) view
				.findViewById(R.id.lv_frmgt_appointment);
		if (isCreated) {
			if (new Connectivity(getActivity()).isNetworkAvailable()) {
				// The flag is cleared before the patient id check, so a missing id shows the toast
				// once and later view creations only rebind; when offline the flag stays true, so
				// the next view creation tries again.
				isCreated = false;
				// A patient id of 0 is treated as no signed-up user.
				if(new UserInfo(getActivity()).getPatientId()!=0)
				{
				getAppointments();
				}
				else
				{
					DeBug.ShowToast(getActivity(), "No Appointments found,please signup first");
				}
			} else {

				(new ShowDialog(getActivity())).disPlayDialog(R.string.internet,
						false, false);
			}
		}else{
			// Rebinding path: a null or empty list leaves the ListView without an adapter and only
			// logs.
			if(appointmentList != null && appointmentList.size()>0)
			{
				listAppointments.setAdapter(new CustomGrid());
			}
			else
			{
				DeBug.ShowLog("No appointments found");
			}
		}
	}


	void getAppointments() {
		// Kept in a field so the callback can dismiss and clear it; the isShowing check there
		// avoids dismissing a dialog that is no longer shown.
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getResources().getString(R.string.loader_message));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().width = getResources()
				.getDisplayMetrics().widthPixels / 4;
		dialog.setCancelable(false);
		dialog.show();
		Builders.Any.B ion = Ion
				.with(getActivity())
				.load("https://www.clinic-service.example/rest_bookings/listpatientappointment?patient_id="+new UserInfo(getActivity()).getPatientId());
		ion.setTimeout(20000);
		ion.asString().setCallback(new FutureCallback<String>() {
			@Override
			public void onCompleted(Exception e, String result) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				Log.e("@@@@@", " " + result);
				try {
					JSONObject jsonObj = new JSONObject(result)
							.getJSONObject("response");
					// A transport failure and a server-side error flag lead to the same generic
					// error dialog.
					if (e != null || jsonObj.getBoolean("error")) {
						(new ShowDialog(getActivity())).disPlayDialog(
								R.string.error, false, false);
					} else {
						JSONArray listArray = jsonObj.getJSONArray("result");
						// A fresh list replaces any earlier one; when the array is empty it stays
						// empty and no adapter is attached.
						appointmentList=new ArrayList<AppointmentData>();
						if (listArray.length() > 0) {

							for (int i = 0; i < listArray.length(); i++) {
								AppointmentData appointment = new AppointmentData();
								// Each entry must carry all four string keys; a missing one throws
								// JSONException and abandons the whole list.
								JSONObject appointmentObj = (JSONObject) listArray.get(i);
								appointment.drName = appointmentObj.getString("doctor_name");
								appointment.clinicName = appointmentObj.getString("clinic_name");
								appointment.appointment_date = appointmentObj
										.getString("appointment_date");
								appointment.appointment_time = appointmentObj
										.getString("appointment_time");
								appointmentList.add(appointment);

							}
							if (appointmentList.size() > 0) {
								listAppointments.setAdapter(new CustomGrid());
							} else {
								DeBug.ShowLog("No appointments found");
							}
						}
					}
				} catch (JSONException e1) {
					if (getActivity() == null) return; // the screen was left before the reply
					(new ShowDialog(getActivity())).disPlayDialog(
							R.string.error, false, false);
					// After the error dialog the hosting activity handles a back press, leaving
					// this screen.
					getActivity().onBackPressed();

					e1.printStackTrace();
				} catch (Exception e1) {
					// Wrapped in its own try because getActivity may return null here; any failure
					// while reporting is swallowed.
					try {
						(new ShowDialog(getActivity())).disPlayDialog(
								R.string.error, false, false);
						getActivity().onBackPressed();
						e1.printStackTrace();
					} catch (Exception e2) {
					}

				}
			}
		});
	}

	public class CustomGrid extends BaseAdapter {

		public CustomGrid() {

		}

		@Override
		public int getCount() {
			// Counts the fragment's current list, so the adapter reflects whichever list was last
			// assigned to appointmentList.
			return appointmentList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Typeface, sizes, padding and margins are applied only when a row is first inflated;
			// recycled rows keep them and only get new text through the holder.
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.row_appointmentlist,
						parent, false);
				holder.row = (LinearLayout) convertView
						.findViewById(R.id.llrow_rowAppointment);
				holder.clinicName = (TextView) convertView
						.findViewById(R.id.tvClinicName_rowAppointmentLIst);
				holder.drName = (TextView) convertView
						.findViewById(R.id.tvDrName_rowAppointmentLIst);
				holder.dateTime = (TextView) convertView
						.findViewById(R.id.tvDatenTime_rowAppointmentLIst);
				holder.appointmentWith = (TextView) convertView
						.findViewById(R.id.tvAppointwithTxt_rowAppointmentLIst);
				
				holder.clinicName.setTypeface(CustomTypeFace.ARIAL);
				holder.drName.setTypeface(CustomTypeFace.ARIAL);
				holder.dateTime.setTypeface(CustomTypeFace.ARIAL);
				holder.appointmentWith.setTypeface(CustomTypeFace.ARIAL);
				
				holder.clinicName.setTextSize(sizes.getSmallFontSize());
				holder.drName.setTextSize(sizes.getMediumFontSize());
				holder.dateTime.setTextSize(sizes.getSmallFontSize());
				holder.appointmentWith.setTextSize(sizes.getSmallFontSize());

				// Padding is the medium padding on the left and a quarter of the small padding on
				// the other sides, e.g. a small padding of 8 px gives 2 px.
				holder.clinicName.setPadding(sizes.getMediumPadding(),
						sizes.getSmallPadding() / 4,
						sizes.getSmallPadding() / 4,
						sizes.getSmallPadding() / 4);
				holder.drName.setPadding(sizes.getMediumPadding(),
						sizes.getSmallPadding() / 4,
						sizes.getSmallPadding() / 4,
						sizes.getSmallPadding() / 4);
				holder.dateTime.setPadding(sizes.getMediumPadding(),
						sizes.getSmallPadding() / 4,
						sizes.getSmallPadding() / 4,
						sizes.getSmallPadding() / 4);
				holder.appointmentWith.setPadding(sizes.getMediumPadding(),
						sizes.getSmallPadding() / 4,
						sizes.getSmallPadding() / 4,
						sizes.getSmallPadding() / 4);

				LinearLayout.LayoutParams rowParams = (LinearLayout.LayoutParams) holder.row
						.getLayoutParams();
				rowParams.setMargins(sizes.getMediumPadding(),
						sizes.getMediumPadding(), sizes.getMediumPadding(),
						sizes.getMediumPadding());

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.drName.setText(appointmentList.get(position).drName);
			holder.clinicName.setText(appointmentList.get(position).clinicName);
			// Date and time are joined by a comma with no space.
			holder.dateTime
					.setText(appointmentList.get(position).appointment_date+","+appointmentList.get(position).appointment_time);

			return convertView;
		}
	}

	/**
	 * Caches one row's views in its tag so recycled rows skip the findViewById lookups.
	 */
	class ViewHolder {
		LinearLayout row;
		TextView drName, dateTime, clinicName, appointmentWith;
	}


}
