package com.rallemex.xml;

/**
 * An attribute; its regions are relative to the start of its element's start tag.
 */
public class XMLAttr extends XMLNode {
	// TODO issue 4

	public String getName() {
		return null;
	}

	public INodeRegion getRegion() {
		return null;
	}

	public INodeRegion getNameRegion() {
		return null;
	}

	public INodeRegion getValueRegion() {
		return null;
	}

	public int getEqualOffset() {
		return -1;
	}
}
