/*
 * Shows two doctors side by side and lets the user open either doctor's detail screen. onCreate
 * builds the font and size helpers. onCreateView inflates the layout and hands it to setGUI, which
 * looks up the views, sets fonts and photo sizes, and then calls setValues to fill both columns
 * from the fragment's arguments. All shown values come from that arguments bundle, under keys
 * ending in Dr1/Dr2 or 1/2, so the caller supplies both sets before showing the fragment. A Book
 * Now tap puts the chosen doctor in the shared singleton and replaces the container with the
 * detail fragment.
 */
package Compare;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmevio.R;
import com.koushikdutta.ion.Ion;

import dataclasses.Doctors;
import dataclasses.SingleTon;

import details.DoctorDetail;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import utils.DeBug;

public class Compare_2 extends Fragment implements View.OnClickListener {
    private ImageView picDr1,picDr2;
    private TextView qualificationDr1,qualificationDr2,expDr1,expDr2,reviewsDr1,reviewsDr2;
    private TextView  nameDr1,nameDr2,feeDr1,feeDr2,distanceDr2,exp,fee,servicesDr1,servicesDr2,distance,reviews,distanceDr1;
    private TextView services;
    /**
     * Strings read from the arguments for the first column; the next line holds the same fields
     * for the second column.
     */
    private String name1,qualification1,exp1,fee1,distance1,pic1,review1,service1;
    private String name2,qualification2,exp2,fee2, distance2,pic2,review2, service2;
    private ImageView bookNow1,bookNow2;
    /**
     * Used only between building and committing the detail transaction in onClick.
     */
    FragmentTransaction ft;
    Fragment mFragment;

    /**
     * Created in onCreate, which runs before onCreateView, so setGUI can use it to scale the photo
     * boxes.
     */
    FontSizes sizes;
    CustomTypeFace typeFace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before any view exists; setGUI itself reads the static CustomTypeFace.ARIAL rather
        // than this instance.
        typeFace = new CustomTypeFace(getActivity());
        // Built from the display metrics so that getSize can turn design values such as 130 and
        // 140 into dimensions for this screen.
        sizes = new FontSizes(getResources().getDisplayMetrics());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Inflated with attach set to false because the fragment manager adds the returned view
        // itself.
        View view=inflater.inflate(R.layout.compare_layout, container, false);
        setGUI(view);
        return view;
    }

    /**
     * Runs right after inflation. setValues, called near the end, writes into the views found
     * here, so it cannot be moved ahead of these lookups.
     */
    void setGUI(View view){

        nameDr1 = (TextView)view.findViewById(R.id.tvNameDr1_compare);
        nameDr2 = (TextView)view.findViewById(R.id.tvNameDr2_compare);
        exp = (TextView)view.findViewById(R.id.tvExp_compareLayout);
        expDr1 = (TextView)view.findViewById(R.id.tvExpDr1_compareLayout);
        expDr2 = (TextView)view.findViewById(R.id.tvExpDr2_compareLayout);
        fee = (TextView)view.findViewById(R.id.tvFee_compare);
        feeDr1 = (TextView)view.findViewById(R.id.tvFeeDr1_compare);
        feeDr2 = (TextView)view.findViewById(R.id.tvFeeDr2_compare);
        services = (TextView)view.findViewById(R.id.tvService_Compare);
        servicesDr1 = (TextView)view.findViewById(R.id.tvServiceDr1_Compare);
        servicesDr2= (TextView)view.findViewById(R.id.tvServiceDr2_Compare);
        distance = (TextView)view.findViewById(R.id.tvDistance_compare);
        distanceDr1 = (TextView)view.findViewById(R.id.tvDistanceDr1_compare);
        distanceDr2 = (TextView)view.findViewById(R.id.tvDistanceDr2_compare);
        reviews = (TextView)view.findViewById(R.id.tvReviews_compare);
        reviewsDr1 = (TextView)view.findViewById(R.id.tvReviesDr1_compare);
        reviewsDr2 = (TextView)view.findViewById(R.id.tvReviesDr2_compare);
        qualificationDr1 = (TextView)view.findViewById(R.id.tvQualificationDr1_compare);
        qualificationDr2 = (TextView)view.findViewById(R.id.tvQualificationDr2_compare);
        picDr1 = (ImageView)view.findViewById(R.id.ivPicDr1_compare);
        picDr2 = (ImageView)view.findViewById(R.id.ivPicDr2_compare);
        bookNow1 = (ImageView)view.findViewById(R.id.BookNowDr1_compare);
        bookNow2 = (ImageView)view.findViewById(R.id.BookNowDr2_compare);

        // The row labels (exp, fee, services, distance, reviews) get the same font as the
        // per-doctor values.
        qualificationDr1.setTypeface(CustomTypeFace.ARIAL);
        qualificationDr2.setTypeface(CustomTypeFace.ARIAL);

        nameDr1.setTypeface(CustomTypeFace.ARIAL);
        nameDr2.setTypeface(CustomTypeFace.ARIAL);
        exp.setTypeface(CustomTypeFace.ARIAL);
        expDr1.setTypeface(CustomTypeFace.ARIAL);
        expDr2.setTypeface(CustomTypeFace.ARIAL);
        fee.setTypeface(CustomTypeFace.ARIAL);
        feeDr1.setTypeface(CustomTypeFace.ARIAL);
        feeDr2.setTypeface(CustomTypeFace.ARIAL);
        services.setTypeface(CustomTypeFace.ARIAL);
        servicesDr1.setTypeface(CustomTypeFace.ARIAL);
        servicesDr2.setTypeface(CustomTypeFace.ARIAL);
        distance.setTypeface(CustomTypeFace.ARIAL);
        distanceDr1.setTypeface(CustomTypeFace.ARIAL);
        distanceDr2.setTypeface(CustomTypeFace.ARIAL);
        reviews.setTypeface(CustomTypeFace.ARIAL);
        reviewsDr1.setTypeface(CustomTypeFace.ARIAL);
        reviewsDr2.setTypeface(CustomTypeFace.ARIAL);

        // Both photos get the same box, 130 by 140 in design units converted by sizes. The box is
        // set before the view is first laid out, so the first measure already uses it.
        picDr1.getLayoutParams().width = sizes.getSize(130);
        picDr1.getLayoutParams().height = sizes.getSize(140);
        picDr2.getLayoutParams().width = sizes.getSize(130);
        picDr2.getLayoutParams().height = sizes.getSize(140);

        // Values are filled only after every view above has been found; the click listeners are
        // attached last.
        setValues();
        bookNow1.setOnClickListener(this);
        bookNow2.setOnClickListener(this);
    }

    /**
     * The fee_discounted and profile keys must be present for both doctors, because isEmpty and
     * contains are called on their values directly.
     */
    void  setValues(){
        service1 = getArguments().getString("servicesDr1");
        exp1 = getArguments().getString("expDr1");
        name1 = getArguments().getString("nameDr1");
        // A non-empty discounted fee is shown as it is. An empty one falls back to the
        // consultation fee: discounted "" with consultation "500" shows 500. The fallback key ends
        // in lowercase dr1, unlike the other keys.
        fee1 = getArguments().getString("fee_discountedDr1");
        if(fee1.isEmpty())
        {
            fee1 = getArguments().getString("fee_consultationdr1");

        }
        review1 = getArguments().getString("ReviewsDr1");
        distance1 = getArguments().getString("distanceDr1");
        pic1 = getArguments().getString("profileDr1");
        qualification1 = getArguments().getString("qualificationDr1");


        service2 = getArguments().getString("servicesDr2");
        exp2 = getArguments().getString("expDr2");
        name2 = getArguments().getString("nameDr2");
        fee2 = getArguments().getString("fee_discountedDr2");
        if(fee2.isEmpty())
        {
            fee2 = getArguments().getString("fee_consultationdr2");

        }
        review2 = getArguments().getString("ReviewsDr2");
        distance2 = getArguments().getString("distanceDr2");
        pic2 = getArguments().getString("profileDr2");
        qualification2 = getArguments().getString("qualificationDr2");


        qualificationDr1.setText(qualification1);
        expDr1.setText(exp1);
        nameDr1.setText(name1);
        feeDr1.setText(fee1);
        distanceDr1.setText(distance1);
        reviewsDr1.setText(review1);
        servicesDr1.setText(service1);
        DeBug.ShowLog("pic 1 in compare:"+pic1);
        DeBug.ShowLog("pic 2 in compare:"+pic2);

        // Only a value containing http is loaded as a remote image, with the default profile
        // drawable shown while loading and on failure; otherwise the image view stays as inflated.
        if(pic1.contains("http")){
            Ion.with(picDr1).placeholder(R.drawable.dr_profile_pic).error(R.drawable.dr_profile_pic).load(pic1);
        }

        // The second column is filled the same way from the Dr2 keys.
        qualificationDr2.setText(qualification2);
        expDr2.setText(exp2);
        nameDr2.setText(name2);
        feeDr2.setText(fee2);
        distanceDr2.setText(distance2);
        reviewsDr2.setText(review2);
        servicesDr2.setText(service2);

        if(pic2.contains("http")){
            Ion.with(picDr2).placeholder(R.drawable.dr_profile_pic).error(R.drawable.dr_profile_pic).load(pic2);

        }
    }

    @Override
    public void onClick(View v) {

        // Both buttons build the same bundle for the detail screen; they differ only in reading
        // the keys that end in 1 or in 2.
        switch (v.getId()){
            case R.id.BookNowDr1_compare:
                Bundle b = new Bundle();
                b.putString("lat", getArguments().getString("lat1"));
                b.putString("lng", getArguments().getString("lng1"));
                // Appending "" turns the id into a string whatever type it was stored as; a
                // missing key becomes the text "null".
                b.putString("id", getArguments().get("id1")+"");
                b.putString("clinic_id", getArguments().get("clinic_id1")+"");
                // The chosen doctor object travels through the singleton rather than the bundle.
                // It is set before the commit, so it is in place when the detail fragment starts.
                SingleTon.getInstance().doctors = (Doctors) getArguments().getSerializable("doctor1");

                mFragment= new DoctorDetail();
                mFragment.setArguments(b);
                // Replaces whatever the container holds and adds the change to the back stack, so
                // Back returns to this comparison.
                ft=getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, mFragment,"DoctorDetail").addToBackStack(null);
                ft.commit();
                break;
            case R.id.BookNowDr2_compare:

                Bundle b1 = new Bundle();
                b1.putString("lat",getArguments().getString("lat2"));
                b1.putString("lng",getArguments().getString("lng2"));
                b1.putString("id", getArguments().get("id2")+"");
                b1.putString("clinic_id", getArguments().get("clinic_id2")+"");
                SingleTon.getInstance().doctors = (Doctors) getArguments().getSerializable("doctor2");

                mFragment= new DoctorDetail();
                mFragment.setArguments(b1);
                ft=getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, mFragment,"DoctorDetail").addToBackStack(null);
                ft.commit();
                break;

            default:
                break;
        }

    }
}
