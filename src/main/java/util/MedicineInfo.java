package util;

/**
 * The Class MedicineInfo.
 */
public class MedicineInfo {
	
	/** The id. */
	public String id;
	
	/** The name. */
	public String name;
	
	/** The image. */
	public String image;
	
	/** The price. */
	public String price;
	
	/** The discoutprice. */
	public String discoutprice;
	
	/** The prescription required. */
	public String prescription_required;
	
	/** The prescription_file. */
	public String prescription_file;
	
	/** The quantity. */
	public String quantity;

	/** The company. */
	public String company;
	
	/** The composition. */
	public String composition;
	
	
	/**
	 * Sets the quantity.
	 *
	 * @param quantity the new quantity
	 */
	public void setQuantity(String quantity) {
		this.quantity=quantity;
		
	}

	/**
	 * Gets the quantity.
	 *
	 * @return the quantity
	 */
	public String getQuantity() {
		return quantity;
		
	}
	
}
