package com.rallemex.util;

/**
 * String helpers.
 */
public class StringUtils {

	/**
	 * Null-safe equality: two nulls are equal.
	 */
	public static boolean equals(Object a, Object b) {
		// a.equals decides when a is not null; b is tested for null only when a is null.
		return a == null ? b == null : a.equals(b);
	}
}
