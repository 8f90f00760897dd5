/*
 * Feeds four profile tabs to a ViewPager. getItem builds a new fragment for positions 0 to 3, and
 * getPageTitle returns the label for the same position, so the two switches and NUM_ITEMS must
 * change together.
 */
package profile;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MyPagerAdapter extends FragmentPagerAdapter {
	
	/**
	 * ViewPager asks only for positions 0 to NUM_ITEMS - 1, which the four cases below cover.
	 */
	private static int NUM_ITEMS = 4;

	public MyPagerAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
	}
	
	@Override
	public int getCount() {
		return NUM_ITEMS;	
	}
	
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {

		case 0:
			fragment = new HealthProfile();
			fragment = HealthProfile.newInstance(0, "");
			break;

		case 1:
			fragment = new Treatment();
			fragment = Treatment.newInstance(1, "");
			break;
		case 2:
			fragment = new Appointments();
			fragment = Appointments.newInstance(2, "");
			break;
		case 3:
			fragment = new MyDocuments();
			fragment = MyDocuments.newInstance(3, "");
			break;
		// Out-of-range positions fall through, and the method returns null.
		default:
			break;

		}

		return fragment;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		String tabLabel = null;
		switch (position) {

		case 0:
			tabLabel = "Health Profile";
			break;

		case 1:
			tabLabel = "Treatments";
			break;
		case 2:
			tabLabel = "Appointments";
			break;
		case 3:
			tabLabel = "My Documents";
			break;
		default:
			break;

		}

		return tabLabel;
	}
}
