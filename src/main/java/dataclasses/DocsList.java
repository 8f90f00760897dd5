/*
 * Wraps a list of Document records in a single field.
 */
package dataclasses;

import java.util.ArrayList;

public class DocsList {
	public ArrayList<Document> docList;
}
