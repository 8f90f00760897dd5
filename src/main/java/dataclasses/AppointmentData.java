/*
 * Plain holder of one appointment's clinic, doctor, date and time strings.
 */
package dataclasses;

public class AppointmentData {
	public String clinicName,drName,appointment_date,appointment_time;

}
