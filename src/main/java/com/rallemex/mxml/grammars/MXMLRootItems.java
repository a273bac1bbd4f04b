/*
 * Supplies the top-level tags of an MXMLDocument, one MXMLElement for each component name the
 * library lists for the document's namespace. Names not in the map are still answered by
 * MXMLNodeMap with a new element.
 */
package com.rallemex.mxml.grammars;

import com.rallemex.mxml.model.FlexLibrary;
import com.rallemex.mxml.model.MXMLHelper;
import com.rallemex.xml.grammars.CMNode;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MXMLRootItems extends MXMLNodeMap {

	private MXMLDocument document;
	
	public MXMLRootItems(MXMLDocument document){
		super();
		this.document = document;
	}
	
	protected String getNamespace() {
		return document.getNamespace();
	}

	protected CMNode createNamedItem(String name) {
		// A name-only lookup uses the document's namespace; the two-argument form keeps the
		// namespace asked for.
		return new MXMLElement(document, name);
	}

	protected CMNode createNamedItem(String namespace, String name) {
		return new MXMLElement(document, namespace, name);
	}

	/**
	 * Lists the library's components for the MXML namespace, once the library is loaded, and that
	 * package's components for a package namespace. Otherwise the map stays empty for good.
	 */
	protected Map prepareNodes() {
		Map nodes = null;
		String namespace = document.getNamespace();
		
		if (MXMLHelper.isMXMLNamespace(namespace)) {
			FlexLibrary library = FlexLibrary.getInstance();
			// The document keeps this map, so components loaded after its first build never appear
			// in it.
			if (library.isLoaded()) {
				Collection components = library.getComponents(document.getNamespace());
				if (components.size() > 0) {
					nodes = new HashMap(components.size());
					for (Iterator iter = components.iterator(); iter.hasNext();) {
						String name = (String) iter.next();
						nodes.put(name, new MXMLElement(document, name));
					}
				}
			}
		} else if (MXMLHelper.isPackage(namespace)){
			// Unlike the MXML branch, an empty package still yields a map, which prepare replaces
			// with the shared empty one.
			nodes = new HashMap();
			for (Iterator iter = FlexLibrary.getInstance().getComponents(namespace).iterator(); iter.hasNext();) {
				String name = (String) iter.next();
				nodes.put(name, new MXMLElement(document, name));
			}
		}
		
		return nodes;
	}
}
