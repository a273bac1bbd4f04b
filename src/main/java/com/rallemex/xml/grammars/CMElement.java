/*
 * Adds an element's content, content type and occurrence bounds to the container view.
 */
package com.rallemex.xml.grammars;

/**
 * An element declaration.
 */
public interface CMElement extends CMContainer {

	CMContent getContent();

	int getContentType();

	int getMaxOccur();

	int getMinOccur();
}
