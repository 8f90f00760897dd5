/*
 * Serializable hospital entry holding an id, a name and a distance string.
 */
package dataclasses;

public class Hospital implements java.io.Serializable {
	public int id;
	public String name,distance;

}
