package com.rallemex.util;

/**
 * Reports throwables that are caught and passed over.
 */
public class Debug {

	/**
	 * Prints the stack trace to standard error; t must not be null.
	 */
	public static void debug(Throwable t) {
		t.printStackTrace();
	}
}
