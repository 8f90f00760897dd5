/*
 * Part of the stand-in backend (see StandInServer): the medicine shop: catalogue, customers, addresses, prescriptions and orders.
 */
package standin;

final class ShopRoutes {

	static void register() {
	}
}
