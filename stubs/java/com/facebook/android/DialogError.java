/*
 * Stand-in for the old Facebook SDK's DialogError: an error of the login dialog. The sign-in stand-in
 * never raises one.
 */
package com.facebook.android;

public class DialogError extends Throwable {

	public DialogError(String message) {
		super(message);
	}
}
