/*
 * Groups one hospital's id and name with its list of Schedule entries.
 */
package dataclasses;

import java.util.ArrayList;

public class DoctorSchedules {
	
	public int hospital_id;
	public ArrayList<Schedule> schedule;
	public String hospital_name;

	
}
