package util;

/**
 * The Class OrderDetailsInfo.
 */
public class OrderDetailsInfo {

	/** The medicine_company. */
	public String medicine_company;
	
	/** The medicine_name. */
	public String medicine_name;
	
	/** The order_price. */
	public String order_price;
	
	/** The order_quantity. */
	public String order_quantity;
	
}
