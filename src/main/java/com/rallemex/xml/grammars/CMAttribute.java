/*
 * Gives a declared attribute's name, namespace, value type, usage code and content-model document.
 */
package com.rallemex.xml.grammars;

/**
 * An attribute declaration.
 */
public interface CMAttribute extends CMNode {

	CMDocument getDocument();

	String getNamespace();

	String getAttrName();

	CMDataType getAttrType();

	int getUsage();
}
