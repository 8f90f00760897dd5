/*
 * Holds shared base addresses as public constants; GetCommonListShare builds its suggestion
 * request on urlPro.
 */
package entity;

public class Entities {
	public static final String url="http://www.medfinder.example";
	public static final String urlPro="https://apis.medfinder.example/pro/v1";
	public static final String Host="https://www.clinic-booking.example";
	public static final String base_url="https://www.clinic-bookings.example";
}
