/*
 * One date string paired with its list of time strings.
 */
package dataclasses;

import java.util.ArrayList;

public class Schedule {
	public String schedule_date;
	public ArrayList<String> schedule_time;
}
