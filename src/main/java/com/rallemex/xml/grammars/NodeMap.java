/*
 * Holds content-model nodes in a hash map keyed by each node's name, so putting a node whose name
 * is already present replaces the older one; lookups ignore the namespace and iteration follows
 * the map's order.
 */
package com.rallemex.xml.grammars;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Content-model nodes kept by name.
 */
public class NodeMap implements CMNamedNodeMap {

	/** A map that holds nothing. */
	public static final CMNamedNodeMap EMPTY_MAP = new NodeMap();

	private Map nodes = new HashMap();

	public CMNode getNamedItem(String namespace, String name) {
		return getNamedItem(name);
	}

	public CMNode getNamedItem(String name) {
		return (CMNode) nodes.get(name);
	}

	public Iterator iterator() {
		return nodes.values().iterator();
	}

	public int size() {
		return nodes.size();
	}

	public void put(CMNode node) {
		nodes.put(node.getNodeName(), node);
	}
}
