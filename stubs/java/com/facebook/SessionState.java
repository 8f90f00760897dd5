/*
 * Stand-in for the Facebook SDK 3.x SessionState: the states the Session stand-in goes through.
 */
package com.facebook;

public enum SessionState {
	CREATED, OPENED, CLOSED_LOGIN_FAILED, CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}
}
