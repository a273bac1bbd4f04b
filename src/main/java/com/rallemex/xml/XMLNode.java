package com.rallemex.xml;

/**
 * A node of the parsed text; the node types are the DOM's.
 */
public class XMLNode {

	/**
	 * DOM node types in use: 1 element, 2 attribute, 3 text, 4 CDATA.
	 */
	int fType;
	XMLNode fParent;
	XMLModel fModel;
	/**
	 * The whole document text at parse time, shared by all nodes of one parse.
	 */
	String fText;
	String fName;
	/** Document offsets of the node (an attribute's: relative to its element's start tag). */
	int fStart, fEnd;

	XMLNode(int type, XMLNode parent, XMLModel model, String text, int start) {
		fType = type;
		fParent = parent;
		fModel = model;
		fText = text;
		fStart = start;
	}

	public int getNodeType() {
		return fType;
	}

	public XMLNode getParent() {
		return fParent;
	}

	/**
	 * The qualified name of an element or attribute, null for text.
	 */
	public String getName() {
		return fName;
	}

	/**
	 * The prefix of the qualified name, null when it has none.
	 */
	public String getPrefix() {
		int i = fName == null ? -1 : fName.indexOf(':');
		return i < 0 ? null : fName.substring(0, i);
	}

	public String getLocalName() {
		// Without a colon indexOf gives -1, so the whole name is returned.
		return fName == null ? null : fName.substring(fName.indexOf(':') + 1);
	}

	public String getNamespace() {
		// Only elements resolve a prefix here; XMLAttr overrides this, and text nodes get null.
		return fType == 1 ? lookupNamespace(getPrefix()) : null;
	}

	/**
	 * The namespace URI of a prefix (null: the default namespace) from the xmlns declarations in
	 * scope of this node, else the grammar manager's default for it.
	 */
	public String lookupNamespace(String prefix) {
		// The xmlns prefix is bound without any declaration.
		if ("xmlns".equals(prefix))
			return XMLConstants.NS_XMLNS;
		String name = prefix == null ? "xmlns" : "xmlns:" + prefix;
		// Walks outwards from this node, so the nearest declaration wins; an attribute starts with
		// its element.
		for (XMLNode n = this; n != null; n = n.fParent) {
			if (n instanceof XMLElement) {
				XMLAttr[] attrs = ((XMLElement) n).getAttrs();
				for (int i = 0; i < attrs.length; i++) {
					if (name.equals(attrs[i].fName)) {
						String v = XMLUtils.getValue(attrs[i]);
						// A declaration without a value gives null and ends the search.
						return v == null ? null : XMLUtils.decode(v);
					}
				}
			}
		}
		// Reached only when no enclosing element declares the prefix.
		return fModel.getGrammarManager().getDefaultNamespace(prefix);
	}

	/**
	 * A range of the text.
	 */
	static class Region implements INodeRegion {
		private int start, end;

		Region(int start, int end) {
			this.start = start;
			this.end = end;
		}

		public int getStart() {
			return start;
		}

		public int getEnd() {
			return end;
		}

		public int getLength() {
			return end - start;
		}
	}
}
