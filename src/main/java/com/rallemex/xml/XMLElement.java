package com.rallemex.xml;

/**
 * An element: its tags, attributes and children.
 */
public class XMLElement extends XMLNode {
	// TODO issue 4

	public INodeRegion getStartTagRegion() {
		return null;
	}

	public INodeRegion getEndTagRegion() {
		return null;
	}

	public boolean isEmptyTag() {
		return false;
	}

	public int getAttrCount() {
		return 0;
	}

	public XMLAttr[] getAttrs() {
		return null;
	}

	public int getChildrenCount() {
		return 0;
	}

	public XMLNode[] getChildren() {
		return null;
	}
}
