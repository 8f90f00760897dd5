/*
 * Plain holder pairing a name with an id, both public strings.
 */
package entity;

public class CityNstate {
	public String name,id;
}
