/*
 * Part of the stand-in backend (see StandInServer): the patient's health profile, documents and their shares.
 */
package standin;

final class PatientRoutes {

	static void register() {
	}
}
