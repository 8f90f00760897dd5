/*
 * Plain holder of a person's name, birth date, blood and allergy strings.
 */
package dataclasses;

public class profileData {
	public String name, dob, bloodGrp, bloodSugar, allergy;
}
