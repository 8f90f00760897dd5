/*
 * Part of the stand-in backend (see StandInServer): providers' details and profiles, reviews, comments and enquiries.
 */
package standin;

final class ProviderRoutes {

	static void register() {
	}
}
