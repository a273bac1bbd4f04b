package com.rallemex.ui.properties;

/**
 * Converts a property value to and from its text.
 */
public interface IConverter {

	/**
	 * The value of a text; toString gives the text of a value.
	 */
	Object fromString(String text);

	String toString(Object data);
}
