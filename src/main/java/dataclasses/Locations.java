/*
 * Named place whose latitude and longitude are kept as strings, not numbers.
 */
package dataclasses;

public class Locations {
	public String name, latitude, longitude;
}
