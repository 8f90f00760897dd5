/*
 * Part of the stand-in backend (see StandInServer): cities, locations, specialities, reverse geocoding and the five provider searches.
 */
package standin;

final class SearchRoutes {

	static void register() {
	}
}
