/*
 * Finds content-model nodes by name, with or without a namespace, and iterates, counts and adds
 * them.
 */
package com.rallemex.xml.grammars;

import java.util.Iterator;

/**
 * Content-model nodes by name.
 */
public interface CMNamedNodeMap {

	CMNode getNamedItem(String namespace, String name);

	CMNode getNamedItem(String name);

	Iterator iterator();

	int size();

	void put(CMNode node);
}
