/*
 * Edits five blood sugar readings as text: the caller's intent extras FS, AM, BM, BE and BT
 * prefill matching fields, and tapping the done image sends all five field texts back under the
 * same keys with RESULT_OK, then closes the screen.
 */
package profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalmevio.R;

public class BloodSugarActivity extends Activity implements
		android.view.View.OnClickListener {

	private EditText etFs;
	private ImageView ivDone;
	private String afterMeal, beforeMeal, beforeExercise, bedtime, fastingSugar;
	private EditText etaM;
	private EditText etbE;
	private EditText etbM;
	private EditText etbT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bloodsugar);
		// Views must be looked up first, because setListeners and setGUI dereference them.
		getReferences();
		setListeners();
		setGUI();
	}

	void getReferences() {
		etaM = (EditText) findViewById(R.id.etAm_BloodSugar);
		etbE = (EditText) findViewById(R.id.etBe_BloodSugar);
		etbM = (EditText) findViewById(R.id.etBm_BloodSugar);
		etbT = (EditText) findViewById(R.id.etBt_BloodSugar);
		etFs = (EditText) findViewById(R.id.etFs_BloodSugar);
		ivDone = (ImageView) findViewById(R.id.ivDone_BloodSugar);

	}

	void setListeners() {
		ivDone.setOnClickListener(this);
	}

	void setGUI() {
		// A missing extra reads as null, so each null check below leaves that field's layout text
		// unchanged.
		fastingSugar = getIntent().getStringExtra("FS");
		afterMeal = getIntent().getStringExtra("AM");
		beforeMeal = getIntent().getStringExtra("BM");
		beforeExercise = getIntent().getStringExtra("BE");
		bedtime = getIntent().getStringExtra("BT");

		if (fastingSugar != null)
			etFs.setText(fastingSugar);
		if (afterMeal != null)
			etaM.setText(afterMeal);
		if (beforeMeal != null)
			etbM.setText(beforeMeal);
		if (beforeExercise != null)
			etbE.setText(beforeExercise);
		if (bedtime != null)
			etbT.setText(bedtime);

	}

	@Override
	public void onClick(View v) {
		fastingSugar = etFs.getText().toString();
		Intent i = new Intent();
		// Field text is sent even when empty, so the caller gets an empty string, never null, for
		// a cleared field.
		i.putExtra("FS", etFs.getText().toString());
		i.putExtra("AM", etaM.getText().toString());
		i.putExtra("BE", etbE.getText().toString());
		i.putExtra("BM", etbM.getText().toString());
		i.putExtra("BT", etbT.getText().toString());

		// The caller receives this intent through onActivityResult.
		setResult(RESULT_OK, i);
		finish();

	}

}
