/*
 * Stand-in for the Facebook SDK 3.x Settings: nothing is logged here, so logging behaviours are
 * accepted and ignored.
 */
package com.facebook;

public final class Settings {

	private Settings() {
	}

	public static void addLoggingBehavior(LoggingBehavior behavior) {
	}
}
