/*
 * Lets the user tick food and drug allergies from two fixed lists and returns the ticked names to
 * the calling activity. Both lists use MyAdapter over their own array and share one selection
 * list, so the result mixes both categories in the order they were ticked. Tapping the done image
 * packs that list into the result intent and closes the screen.
 */
package profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevio.R;

import java.util.ArrayList;

public class AllergyActivity extends Activity implements View.OnClickListener {
	private LinearLayout llDrugs, llFood;
	private ListView lvDrugs, lvFood;
	private ImageView ivDone;
	/**
	 * Holds item names, not positions, so the two adapters can share it; removal by name works
	 * because no name appears in both arrays.
	 */
	ArrayList<String> selectedAllergies_list;
	int screen_height;
	private String food_array[] = { "Peanuts", "Egg", "Milk", "Fish", "Soy" };
	private String drugs_array[] = { "Sulpha Drugs", "Local Anaesthesia",
			"Aspirin", "Penicilin", "Insulin" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allergies);
		screen_height = getResources().getDisplayMetrics().heightPixels;
		getReferences();
		setListeners();
	}

	void getReferences() {
		selectedAllergies_list = new ArrayList<String>();
		lvDrugs = (ListView) findViewById(R.id.lvDrugs_allergies);
		lvFood = (ListView) findViewById(R.id.lvFood_allergies);
		llDrugs = (LinearLayout) findViewById(R.id.llDrugs_allergies);
		llFood = (LinearLayout) findViewById(R.id.llFood_allergies);
		ivDone = (ImageView) findViewById(R.id.ivDone_allergies);
		// Each list box gets half the screen height minus 150 px, e.g. a 1920 px tall screen gives
		// 810 px per box.
		llFood.getLayoutParams().height = screen_height / 2 - 150;
		llDrugs.getLayoutParams().height = screen_height / 2 - 150;
		lvDrugs.setAdapter(new MyAdapter(drugs_array));
		lvFood.setAdapter(new MyAdapter(food_array));

	}

	void setListeners() {
		ivDone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// ivDone is the only view given this listener, so every click here returns RESULT_OK with
		// the current selection, even when it is empty.
		Intent i = new Intent();
		i.putStringArrayListExtra("allergies_list", selectedAllergies_list);
		setResult(RESULT_OK, i);
		finish();
	}

	class MyAdapter extends BaseAdapter {

		/**
		 * The array this adapter displays; positions from the ListView index straight into it.
		 */
		private String items[];

		public MyAdapter(String items[]) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.length;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) AllergyActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Rows are recycled, so everything below, including the tag and the listener, is
				// reset for the current position on each bind.
				convertView = inflater.inflate(R.layout.list_item_blood_grp,
						null);
			}

			TextView txtTitle = (TextView) convertView
					.findViewById(R.id.tvtext_list_item_bloodgrp);

			txtTitle.setText(items[position]);

			final ImageView circle = (ImageView) convertView
					.findViewById(R.id.ivCircle_list_item_bloodgrp);
			// tag 0 = not selected, 1 = selected; a rebound row shows its item's selection
			boolean selected = selectedAllergies_list.contains(items[position]);
			circle.setTag(selected ? 1 : 0);
			circle.setImageResource(selected ? R.drawable.select_circle : R.drawable.unselect_circle);
			circle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag is an Integer and equals(0) autoboxes the literal, so the comparison
					// is by value; each toggle updates the image, the tag and the shared list
					// together so they stay in step.
					if(v.getTag().equals(0))
					{
					circle.setImageResource(R.drawable.select_circle);
					selectedAllergies_list.add(items[position]);
					v.setTag(1);
					Log.d("aj", "allergy in onClick()"+items[position]);
					}else{
						circle.setImageResource(R.drawable.unselect_circle);
						v.setTag(0);
						selectedAllergies_list.remove(items[position]);
					}
						
				}
			});
			return convertView;
		}
	}
}
