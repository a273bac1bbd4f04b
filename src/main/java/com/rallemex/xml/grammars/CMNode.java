package com.rallemex.xml.grammars;

/**
 * A node of a content model.
 */
public interface CMNode {

	/** Property: child elements may stand for attributes. */
	String USING_TAG_AS_ATTRIBUTE = "usingTagAsAttribute"; //$NON-NLS-1$

	String getNodeName();

	int getNodeType();

	/**
	 * Properties are keyed by name, e.g. USING_TAG_AS_ATTRIBUTE.
	 */
	Object getProperty(Object name);
}
