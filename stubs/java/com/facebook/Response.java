/*
 * Stand-in for the Facebook SDK 3.x Response: only whether the request failed, and why.
 */
package com.facebook;

public class Response {

	private final String error;

	Response(String error) {
		this.error = error;
	}

	/** The error message, or null when the request succeeded. */
	public String getError() {
		return error;
	}

	@Override
	public String toString() {
		return "{Response: error: " + error + "}";
	}
}
