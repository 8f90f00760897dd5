/*
 * Part of the stand-in backend (see StandInServer): doctor bookings with their OTPs, the doctor's side, and schedules.
 */
package standin;

final class BookingRoutes {

	static void register() {
	}
}
