package com.rallemex.xml;

import com.rallemex.buffer.IBuffer;

/**
 * Helpers on the parsed text: its buffer, quoting, entities, values and node lookup.
 */
public class XMLUtils {
	// TODO issue 4

	public static IBuffer getBuffer(XMLNode node) {
		return null;
	}

	public static boolean isSpace(char c) {
		return false;
	}

	public static char getQuote(String value) {
		return '"';
	}

	public static String encode(String value, char quote) {
		return null;
	}

	public static String decode(String value) {
		return null;
	}

	public static String getValue(XMLAttr attr) {
		return null;
	}

	public static String getContent(XMLElement element) {
		return null;
	}

	/**
	 * The innermost node at the offset, searched from context (null: the whole model).
	 */
	public static XMLNode findNode(XMLModel model, int offset, XMLNode context) {
		return null;
	}
}
