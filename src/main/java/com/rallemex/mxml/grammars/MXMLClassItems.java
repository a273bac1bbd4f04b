/*
 * Gives an MXMLElement a child-element map with no entries of its own, so every name lookup
 * through MXMLNodeMap creates a new MXMLElement in that element's document.
 */
package com.rallemex.mxml.grammars;

import com.rallemex.xml.grammars.CMNode;

import java.util.Collections;
import java.util.Map;

public class MXMLClassItems extends MXMLNodeMap {

	private MXMLElement element;
	
	public MXMLClassItems(MXMLElement element){
		super();
		this.element = element;
	}
	
	protected String getNamespace() {
		return element.getNamespace();
	}

	protected CMNode createNamedItem(String name) {
		return new MXMLElement(element.getDocument(), name);
	}

	protected CMNode createNamedItem(String namespace, String name) {
		return new MXMLElement(element.getDocument(), namespace, name);
	}

	protected Map prepareNodes() {
		return Collections.EMPTY_MAP;
	}
}
