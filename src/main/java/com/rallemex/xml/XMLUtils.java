package com.rallemex.xml;

import com.rallemex.buffer.IBuffer;

/**
 * Helpers on the parsed text: its buffer, quoting, entities, values and node lookup.
 */
public class XMLUtils {

	/**
	 * ENTITIES and CHARS are parallel: entity k stands for character k.
	 */
	private static final String[] ENTITIES = { "lt", "gt", "amp", "quot", "apos" };
	private static final String CHARS = "<>&\"'";

	public static IBuffer getBuffer(XMLNode node) {
		final String text = node.fText;
		return new IBuffer() {
			// Reads the node's parse-time text, not the live document.
			public char get(int offset) {
				return text.charAt(offset);
			}
		};
	}

	public static boolean isSpace(char c) {
		return c == ' ' || c == '\t' || c == '\n' || c == '\r';
	}

	/**
	 * The quote to write the value with: '\'' when it holds a '"' and no '\'', else '"'.
	 */
	public static char getQuote(String value) {
		// Either quote holds a value that has both; its '"' then needs escaping by encode.
		return value.indexOf('"') >= 0 && value.indexOf('\'') < 0 ? '\'' : '"';
	}

	/**
	 * Escapes '&', '<' and the quote (0 for element content).
	 */
	public static String encode(String value, char quote) {
		StringBuffer sb = new StringBuffer(value.length() + 8);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// '>' is never escaped; a quote of 0 escapes only '&' and '<'.
			if (c == '&' || c == '<' || (c == quote && quote != 0))
				sb.append('&').append(ENTITIES[CHARS.indexOf(c)]).append(';');
			else
				sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Replaces the predefined entities and character references; others are kept.
	 */
	public static String decode(String value) {
		StringBuffer sb = new StringBuffer(value.length());
		int p = 0;
		int i;
		while ((i = value.indexOf('&', p)) >= 0) {
			// An '&' with no later ';' ends decoding; the rest is kept as written.
			int j = value.indexOf(';', i);
			if (j < 0)
				break;
			sb.append(value, p, i);
			String e = value.substring(i + 1, j);
			p = j + 1;
			int k = 0;
			while (k < ENTITIES.length && !ENTITIES[k].equals(e))
				k++;
			if (k < ENTITIES.length)
				sb.append(CHARS.charAt(k));
			else {
				try {
					// Hexadecimal and decimal references, e.g. &#x41; and &#65; both give 'A'.
					if (e.startsWith("#x"))
						sb.appendCodePoint(Integer.parseInt(e.substring(2), 16));
					else if (e.startsWith("#"))
						sb.appendCodePoint(Integer.parseInt(e.substring(1)));
					else
						sb.append('&').append(e).append(';');
				} catch (IllegalArgumentException ex) {
					// A bad number or invalid code point keeps the reference as written.
					sb.append('&').append(e).append(';');
				}
			}
		}
		return sb.append(value.substring(p)).toString();
	}

	/**
	 * The raw value text without its quotes, null without a value.
	 */
	public static String getValue(XMLAttr attr) {
		INodeRegion r = attr.fValueRegion;
		if (r == null)
			return null;
		// Value regions are relative to the start tag, so they are shifted by its document offset.
		int start = ((XMLElement) attr.fParent).fStartTag.getStart();
		String v = attr.fText.substring(start + r.getStart() + 1, start + r.getEnd());
		// Drops the last character only when it matches the opening quote, since an unterminated
		// value has none.
		if (v.length() > 0 && v.charAt(v.length() - 1) == attr.fText.charAt(start + r.getStart()))
			v = v.substring(0, v.length() - 1);
		return v;
	}

	/**
	 * The text between the element's tags: text decoded, CDATA unwrapped, markup as written.
	 */
	public static String getContent(XMLElement element) {
		StringBuffer sb = new StringBuffer();
		XMLNode[] children = element.getChildren();
		for (int i = 0; i < children.length; i++) {
			// Child offsets are document offsets into the shared parse text.
			String s = element.fText.substring(children[i].fStart, children[i].fEnd);
			// Text is decoded; CDATA loses its 9-character opener and, when present, its
			// 3-character closer.
			if (children[i].fType == 3)
				s = decode(s);
			else if (children[i].fType == 4)
				s = s.substring(9, s.endsWith("]]>") ? s.length() - 3 : s.length());
			sb.append(s);
		}
		return sb.toString();
	}

	/**
	 * The innermost node at the offset, searched from context (null: the whole model).
	 */
	public static XMLNode findNode(XMLModel model, int offset, XMLNode context) {
		return findNode(context == null ? model.getChildren() : new XMLNode[] { context }, offset);
	}

	private static XMLNode findNode(XMLNode[] nodes, int offset) {
		for (int i = 0; i < nodes.length; i++) {
			XMLNode node = nodes[i];
			// Both ends are inclusive, so an offset on a boundary goes to the first node listed.
			if (node.fStart <= offset && offset <= node.fEnd) {
				if (node instanceof XMLElement) {
					XMLElement e = (XMLElement) node;
					// Only offsets inside the start tag can hit an attribute, and they are
					// compared relative to it.
					if (offset <= e.fStartTag.getEnd()) {
						XMLAttr[] attrs = e.getAttrs();
						for (int k = 0; k < attrs.length; k++) {
							if (attrs[k].fStart <= offset - node.fStart
									&& offset - node.fStart <= attrs[k].fEnd)
								return attrs[k];
						}
					}
					// A deeper hit wins; otherwise the element itself.
					XMLNode child = findNode(e.getChildren(), offset);
					if (child != null)
						return child;
				}
				return node;
			}
		}
		return null;
	}
}
