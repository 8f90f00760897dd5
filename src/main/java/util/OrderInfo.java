package util;

/**
 * The Class OrderInfo.
 */
public class OrderInfo {
	
	/** The shipping_address. */
	public String shipping_address;
	
	/** The billingaddress. */
	public String billingaddress;
	
	/** The order_id. */
	public String order_id;
	
	/** The total_amount. */
	public String total_amount;
	
	/** The order_date. */
	public String order_date;
	
	/** The order_prescription. */
	public String order_prescription;
	
	/** The payment_method. */
	public String payment_method;

	
	/** The billingemail. */
	public String billingemail;
	
	/** The shippingnumber. */
	public String shippingnumber;
	
	/** The shippingemail. */
	public String shippingemail;
	
	
}
