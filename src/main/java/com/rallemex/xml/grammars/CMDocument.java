package com.rallemex.xml.grammars;

/**
 * The content model of one namespace.
 */
public interface CMDocument extends CMContainer {

	CMNamedNodeMap getEntities();

	void setProperty(Object name, Object value);
}
