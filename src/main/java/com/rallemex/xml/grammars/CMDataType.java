package com.rallemex.xml.grammars;

/**
 * The type of an attribute value.
 */
public interface CMDataType {

	String[] getEnumeratedValues();
}
