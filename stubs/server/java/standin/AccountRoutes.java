/*
 * Part of the stand-in backend (see StandInServer): users: login, OTP, sign-up, forgotten password.
 */
package standin;

final class AccountRoutes {

	static void register() {
	}
}
