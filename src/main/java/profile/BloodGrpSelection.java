/*
 * Shows the eight blood groups as a list and returns the tapped one to the caller. Tapping a row's
 * circle image marks it selected, puts the group name in the result intent under bloodGrp and
 * finishes the activity with RESULT_OK. Tapping the row text does nothing, since only the circle
 * has a listener.
 */
package profile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevio.R;

public class BloodGrpSelection extends FragmentActivity{
	FragmentTransaction ft;
	Fragment mFragment;
	SharedPreferences myPreferences;
	SharedPreferences.Editor editor;
	private ListView listview;
	/**
	 * This order fixes the on-screen order; adapter positions index straight into it.
	 */
	String bloodGrpNames[] = { "A+", "A-", "AB+", "AB-", "B+", "B-", "O+", "O-"};
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bloodgrp);
		setGUI();
	}
	
	void setGUI()
	{
	listview = (ListView) findViewById(R.id.lv_bloodgrp);
	listview.setAdapter(new BloodgrpAdapter());
	
	}
	
	class BloodgrpAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return bloodGrpNames.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) BloodGrpSelection.this.
						getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.list_item_blood_grp, null);
			}
			
			
			TextView txtTitle = (TextView) convertView.findViewById(R.id.tvtext_list_item_bloodgrp);

			txtTitle.setText(bloodGrpNames[position]);
			
			final ImageView circle=(ImageView)convertView.findViewById(R.id.ivCircle_list_item_bloodgrp);
			// The listener is replaced on every bind, so a recycled row always returns the name
			// for its current position.
			circle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					circle.setImageResource(R.drawable.select_circle);
					Intent i=new Intent();
					i.putExtra("bloodGrp", bloodGrpNames[position]);
					setResult(RESULT_OK, i);
					finish();
					
				}
			});
			return convertView;
		}
	}
	
}
