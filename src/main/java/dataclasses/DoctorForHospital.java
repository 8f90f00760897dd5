/*
 * Plain holder of one doctor's display strings, used in HosProfie's doctor list.
 */
package dataclasses;

public class DoctorForHospital {
public String drName,degree,experience,profilePic,specialities;
}
