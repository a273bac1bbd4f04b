package com.rallemex.mxml.model;

/**
 * Constants of the Flex class model.
 */
public interface MXMLConstants {

	/** Name of the top-level package. */
	String NO_NAME = ""; //$NON-NLS-1$
}
