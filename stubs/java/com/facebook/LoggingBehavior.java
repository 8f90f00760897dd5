/*
 * Stand-in for the Facebook SDK 3.x LoggingBehavior: the behaviours the app names.
 */
package com.facebook;

public enum LoggingBehavior {
	REQUESTS, INCLUDE_ACCESS_TOKENS
}
