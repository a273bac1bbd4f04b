/*
 * Holds what XMLModel's parser fills in for one element: tag regions in document offsets, whether
 * it closed with '/>', and its attributes and children in text order, which the getters copy into
 * new arrays.
 */
package com.rallemex.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * An element: its tags, attributes and children.
 */
public class XMLElement extends XMLNode {

	INodeRegion fStartTag;
	/**
	 * Null when no matching end tag was found.
	 */
	INodeRegion fEndTag;
	boolean fEmpty;
	List fAttrs = new ArrayList();
	List fChildren = new ArrayList();

	XMLElement(XMLElement parent, XMLModel model, String text, int start) {
		super(1, parent, model, text, start);
	}

	public INodeRegion getStartTagRegion() {
		return fStartTag;
	}

	public INodeRegion getEndTagRegion() {
		return fEndTag;
	}

	public boolean isEmptyTag() {
		return fEmpty;
	}

	public int getAttrCount() {
		return fAttrs.size();
	}

	public XMLAttr[] getAttrs() {
		return (XMLAttr[]) fAttrs.toArray(new XMLAttr[fAttrs.size()]);
	}

	public int getChildrenCount() {
		return fChildren.size();
	}

	public XMLNode[] getChildren() {
		return (XMLNode[]) fChildren.toArray(new XMLNode[fChildren.size()]);
	}
}
