/*
 * Lazily created shared holder for loaded lists and profiles, and callers read and write its
 * public fields directly.
 */
package dataclasses;

import java.util.ArrayList;
import java.util.HashMap;

public class SingleTon {

	static SingleTon singleTon = null;
	public ArrayList<Locations> locations = null;
	public ArrayList<Specilizations> Specilizations = null;
	/**
	 * Only profileInfo starts as an object, and the other references stay null until assigned.
	 */
	public profileData profileInfo = new profileData();
	public ArrayList<AppointmentData> appointments = null;
	public ArrayList<HashMap<String, String>> hospitalsList = null;
    public Doctors doctors;
    public ChemistDiagoProfile chemistdiagoProfile;
	public DocProfile docProfile;
	public HosProfie hosProfile;
    public ListingData commanData;
	public DocsList documentList;

	public static SingleTon getInstance() {


		// The first call creates the instance, and later calls return that same object.
		if (singleTon == null)
			singleTon = new SingleTon();
		return singleTon;
	}

}
