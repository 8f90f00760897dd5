package dataclasses;

/**
 * Hospital id and name; distance is held as text, not a number.
 */
public class Hospital {
	public int id;
	public String name,distance;

}
