/*
 * Serializable doctor record holding identity, fees, rating, location and per-hospital schedules,
 * with nested DoctorSchedules and Hospital lists.
 */
package dataclasses;

import java.util.ArrayList;

public class Doctors implements java.io.Serializable {
	public int id;
	public String first_name;
	public String last_name;
	public String registration_no;
	public String title;
	public String degrees;
	public int experience;
	public String position;
	public int role_id;

	public boolean at_your_home;
	public float rating;
	public int reviews;
	public boolean free_for_poor;
	/**
	 * Defaults to an empty string, so an unset instance holds "" here rather than null.
	 */
	public String profile_pic="";
	public String speciality;
	
	public int consultation_fee;
	public int discounted_fee;
	public int doctor_id;
	
	public String drAddress;
	public int total_hospital;
	public ArrayList<DoctorSchedules> doctorSchedules;
	/**
	 * Boxed Boolean, so it stays null until assigned, and unboxing it before then throws
	 * NullPointerException.
	 */
	public Boolean isDrScheduleEmpty;
	
	public ArrayList<Hospital> hospitals;


	public double latitude;
	public double longitude;
	public int priority;
	public String availableHospital;
	
}
