package com.rallemex.buffer;

/**
 * Read access to the characters of a parsed text.
 */
public interface IBuffer {

	/**
	 * The character at the offset into the text.
	 */
	char get(int offset);
}
