package com.rallemex.xml.grammars;

/**
 * A content-model node that holds elements and attributes.
 */
public interface CMContainer extends CMNode {

	CMDocument getDocument();

	String getNamespace();

	CMNamedNodeMap getAttributes();

	CMNamedNodeMap getElements();
}
