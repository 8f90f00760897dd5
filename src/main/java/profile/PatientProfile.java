/*
 * Builds the patient profile screen once, in onCreate. It scales the header and two image views,
 * loads the stored profile picture with Ion, and attaches MyPagerAdapter's four tabs to a
 * ViewPager under a white-styled PagerTabStrip. The back arrow finishes the activity.
 */
package profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalmevio.R;
import com.koushikdutta.ion.Ion;

import fontsize.FontSizes;

import util.UserInfo;

import utils.DeBug;

public class PatientProfile extends FragmentActivity {
	
	FontSizes sizes;
	FragmentTransaction ft;
	Fragment mFragment;
	MyPagerAdapter adapterViewPager;
	private ImageView profileImage,profileImageView;
	
	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.profile);
		// FontSizes receives the display metrics, and every padding and size value below comes
		// from it rather than from fixed pixels.
		sizes = new FontSizes(getResources().getDisplayMetrics());
		ImageView menu = (ImageView)findViewById(R.id.menuTest);
		menu.setImageResource(R.drawable.back_arrow);
		menu.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding(), sizes.getMediumPadding());
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		profileImage = (ImageView)findViewById(R.id.ivPatientIcon_patientProfile);
		profileImageView = (ImageView)findViewById(R.id.ivPatientIcon_patientProfile_view);
		RelativeLayout rlUpper = (RelativeLayout)findViewById(R.id.rlUpper);
		// These lines overwrite the heights and widths set in the layout, so the XML values for
		// these views no longer apply once onCreate has run.
		rlUpper.getLayoutParams().height = sizes.getSize(350);
		profileImage.getLayoutParams().width = sizes.getSize(180);
		profileImage.getLayoutParams().height = sizes.getSize(210);
		profileImageView.getLayoutParams().width = sizes.getSize(180);
		profileImageView.getLayoutParams().height = sizes.getSize(210);
		DeBug.ShowLogD("profilePic in PatientProfileActivity()...."+new UserInfo(PatientProfile.this).getProfilePic());
		// Only a value containing "http" is loaded; otherwise the image from the layout stays.
		// patient_image shows while loading and again if loading fails.
		if(new UserInfo(PatientProfile.this).getProfilePic().contains("http")){
			DeBug.ShowLogD("profilePic is containig http in  PatientProfileActivity()");
			Ion.with(profileImage).placeholder(R.drawable.patient_image).error(R.drawable.patient_image).load(new UserInfo(PatientProfile.this).getProfilePic());
		}
		ViewPager vpPager = (ViewPager) findViewById(R.id.vpPager);
		// A limit of 4 is more than the three neighbours any page can have among four pages, so
		// each tab's fragment is kept once created rather than destroyed while swiping.
		vpPager.setOffscreenPageLimit(4);
		adapterViewPager = new MyPagerAdapter(getSupportFragmentManager());
		vpPager.setAdapter(adapterViewPager);
		PagerTabStrip mPagerTabStrip = (PagerTabStrip) findViewById(R.id.pager_header);
		// The strip's TextView children are its title labels, and their colour is set once here,
		// before any page change.
		for (int i = 0; i < mPagerTabStrip.getChildCount(); ++i) {
            View nextChild = mPagerTabStrip.getChildAt(i);
            if (nextChild instanceof TextView) {
                TextView textViewToConvert = (TextView) nextChild;
                textViewToConvert.setTextColor(getResources().getColor(R.color.white));
            }
        }
		mPagerTabStrip.setDrawFullUnderline(true);
		mPagerTabStrip.setTabIndicatorColorResource(R.color.white);
		
		// All three callbacks are empty, so page changes cause no extra work here.
		vpPager.setOnPageChangeListener( new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}

}
