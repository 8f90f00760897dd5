/*
 * Holds a single specialization name string for each entry.
 */
package dataclasses;

public class Specilizations {
	public String specilization_name;
}
