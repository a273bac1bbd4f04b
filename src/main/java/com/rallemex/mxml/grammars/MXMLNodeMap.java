/*
 * Base for the lazily filled name-to-node maps of the MXML grammar. The map is built by
 * prepareNodes on the first iterator or size call and then kept. Before that, name lookups skip it
 * and the subclass creates a node. put does nothing, so the map only changes through that first
 * build.
 */
package com.rallemex.mxml.grammars;

import com.rallemex.mxml.model.MXMLHelper;
import com.rallemex.util.StringUtils;
import com.rallemex.xml.grammars.CMNamedNodeMap;
import com.rallemex.xml.grammars.CMNode;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

public abstract class MXMLNodeMap implements CMNamedNodeMap {
	
	protected Map nodes;
	
	public final CMNode getNamedItem(String namespace, String name) {

		if(nodes != null){
			String ns = getNamespace();
			// A lookup in another namespace skips the map: cached nodes are used only when both
			// namespaces are MXML ones or the two are equal, so an MXML map asked for a package
			// namespace gets a new node.
			if(!(MXMLHelper.isMXMLNamespace(namespace) 
					&& MXMLHelper.isMXMLNamespace(ns)) &&
					!StringUtils.equals(ns, namespace))
				return createNamedItem(namespace, name);

			CMNode n = (CMNode)nodes.get(name);
			if(n != null) return n;
		}
		return createNamedItem(namespace, name);
	}

	public final CMNode getNamedItem(String name) {
		if(nodes != null){
			CMNode n = (CMNode)nodes.get(name);
			if(n != null) return n;
		}
		return createNamedItem(name);
	}

	public final Iterator iterator() {
		prepare();
		return nodes.values().iterator();
	}

	public final int size() {
		prepare();
		return nodes.size();
	}
	
	public final void put(CMNode node){
		
	}
	
	protected final void prepare(){
		// A null or empty result becomes the shared empty map, so nodes is never null afterwards
		// and prepareNodes runs only once.
		if(nodes == null){
			nodes = prepareNodes();
			if(nodes == null || nodes.size() == 0)
				nodes = Collections.EMPTY_MAP;
		}
	}

	protected abstract Map prepareNodes();
	
	protected abstract String getNamespace();
	
	protected abstract CMNode createNamedItem(String name);

	protected abstract CMNode createNamedItem(String namespace, String name);

}
