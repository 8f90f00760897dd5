/*
 * Stand-in for Google Play services' Plus: Google sign-in is not rebuilt here. The person and account
 * come from this machine's Java system properties "signin.google.email", "signin.google.name"
 * (display name, "Given Family"), "signin.google.id" and "signin.google.image", and only while the
 * client is connected.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {

	public static final Object API = "Plus.API";
	public static final Object SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";

	public static final People PeopleApi = new People();
	public static final Account AccountApi = new Account();

	private Plus() {
	}

	public static final class People {
		private People() {
		}

		/** The signed-in person, or null when the client is not connected. */
		public Person getCurrentPerson(GoogleApiClient client) {
			if (!client.isConnected()) {
				return null;
			}
			String name = System.getProperty("signin.google.name", "");
			int space = name.indexOf(' ');
			String given = space < 0 ? name : name.substring(0, space);
			String family = space < 0 ? "" : name.substring(space + 1);
			return new Person(System.getProperty("signin.google.id"), name, given, family,
					System.getProperty("signin.google.image"));
		}
	}

	public static final class Account {
		private Account() {
		}

		/** Nothing is remembered here, so there is nothing to clear. */
		public void clearDefaultAccount(GoogleApiClient client) {
		}

		public String getAccountName(GoogleApiClient client) {
			return client.isConnected() ? GoogleApiClient.accountEmail() : null;
		}
	}
}
