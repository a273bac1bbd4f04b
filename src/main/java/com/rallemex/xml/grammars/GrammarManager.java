package com.rallemex.xml.grammars;

import com.rallemex.xml.XMLElement;
import com.rallemex.xml.XMLModel;
import com.rallemex.xml.XMLNode;

/**
 * Gives the content model of a model's nodes; this base knows no namespace.
 */
public class GrammarManager {

	protected XMLModel model;

	/**
	 * Every lookup in this base answers null, so a caller must read null as "no content model
	 * known" for that node or namespace.
	 */
	public GrammarManager(XMLModel model) {
		this.model = model;
	}

	protected CMDocument getCMDocument() {
		return null;
	}

	public CMDocument getCMDocument(XMLNode context) {
		return null;
	}

	/**
	 * The namespace of a prefix when no declaration gives one.
	 */
	public String getDefaultNamespace(String namespace) {
		return null;
	}

	public CMElement getElementDeclaration(XMLElement element) {
		return null;
	}

	public CMContainer getNodeDeclaration(String namespace, XMLNode context) {
		return null;
	}

	public CMDocument getCMDocument(String namespace) {
		return null;
	}
}
