package com.rallemex.xml;

/**
 * A node of the parsed text; the node types are the DOM's.
 */
public class XMLNode {
	// TODO issue 4

	public int getNodeType() {
		return 0;
	}

	public XMLNode getParent() {
		return null;
	}

	public String getNamespace() {
		return null;
	}

	public String getLocalName() {
		return null;
	}
}
