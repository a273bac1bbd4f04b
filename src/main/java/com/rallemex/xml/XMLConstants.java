package com.rallemex.xml;

/**
 * XML constants.
 */
public interface XMLConstants {

	String EMPTY_STRING = ""; //$NON-NLS-1$

	/**
	 * Returned for xmlns names without looking up any declaration.
	 */
	String NS_XMLNS = "http://www.w3.org/2000/xmlns/"; //$NON-NLS-1$
}
