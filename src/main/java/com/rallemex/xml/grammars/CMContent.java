package com.rallemex.xml.grammars;

/**
 * The content of an element declaration.
 */
public interface CMContent extends CMNode {
}
