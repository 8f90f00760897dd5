/*
 * Shows an empty-state screen for treatments. The layout's message view gets the no-treatment text
 * in the Arial face, and the consult-a-doctor image is set. newInstance ignores its page and title
 * arguments and returns a plain new fragment.
 */
package profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmevio.R;

import fontsize.CustomTypeFace;

public class Treatment extends Fragment {
	
	CustomTypeFace typeFace;
	
	public static Treatment newInstance(int page, String title) {
		return new Treatment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		typeFace = new  CustomTypeFace(getActivity());
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_treatment,
				null);
		setGUI(view);
		return view;
	}
	
	/**
	 * setGUI must run after inflation because both views are looked up inside the inflated layout;
	 * if either ID is absent, the calls below throw a NullPointerException.
	 */
	void setGUI(View view){
		TextView noTreatment = (TextView)view.findViewById(R.id.tvNoTreatment_treatment);		
		ImageView consultDoc = (ImageView)view.findViewById(R.id.ivConsultDOc_treatment);		
		consultDoc.setImageResource(R.drawable.consult_a_doc_btn);
		
		noTreatment.setTypeface(CustomTypeFace.ARIAL);
		noTreatment.setText(R.string.noTreatment);
		
	}
}
