package com.rallemex.xml;

/**
 * An attribute; its regions are relative to the start of its element's start tag.
 */
public class XMLAttr extends XMLNode {

	INodeRegion fNameRegion;
	INodeRegion fValueRegion;
	/**
	 * -1 until an '=' is found, then relative like the regions.
	 */
	int fEqual = -1;

	XMLAttr(XMLElement parent, String text, int start) {
		// Type 2 is the DOM attribute node; start is relative to the element's start tag.
		super(2, parent, parent.fModel, text, start);
	}

	public String getNamespace() {
		// The xmlns attribute itself belongs to the xmlns namespace; an unprefixed attribute has
		// none.
		if ("xmlns".equals(fName))
			return XMLConstants.NS_XMLNS;
		String prefix = getPrefix();
		return prefix == null ? null : lookupNamespace(prefix);
	}

	public INodeRegion getRegion() {
		// Relative offsets, e.g. 3 to 10 for a="val" in <x a="val">.
		return new Region(fStart, fEnd);
	}

	public INodeRegion getNameRegion() {
		return fNameRegion;
	}

	/**
	 * The value with its opening quote and its closing quote if present; null without a value.
	 */
	public INodeRegion getValueRegion() {
		return fValueRegion;
	}

	public int getEqualOffset() {
		return fEqual;
	}
}
