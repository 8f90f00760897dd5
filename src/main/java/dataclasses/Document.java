/*
 * Plain record of one document: ids, type code, title, link and remark.
 */
package dataclasses;

public class Document {
	public int id, patient_id, document_type;
	public String title, documentLink, remark;
}
