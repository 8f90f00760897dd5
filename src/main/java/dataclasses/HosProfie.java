/*
 * Hospital profile holder with about text, a doctor list and an image list.
 */
package dataclasses;

import java.util.ArrayList;

public class HosProfie {
public int recommendation;
public String aboutHospital;
public ArrayList<DoctorForHospital> drList;
	public ArrayList<String> hospitalImageList;
}
