/*
 * Parses MXML-like text into an XMLModel tree of elements, attributes and text nodes, and checks
 * names, namespaces, offsets, tolerance of broken markup, change events and the XMLUtils helpers.
 * model builds a model over a jface Document and can count change events; attribute regions are
 * read back through text, which adds them to the owning start tag's offset.
 */
package com.rallemex.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.text.Document;
import org.eclipse.text.edits.InsertEdit;
import org.eclipse.text.edits.ReplaceEdit;
import org.junit.Test;

public class XMLModelTest {

	private static final String MXML = "<?xml version=\"1.0\"?>\n"
			+ "<mx:Application xmlns:mx=\"http://www.adobe.com/2006/mxml\" xmlns=\"my.*\">\n"
			+ "<!-- c --><mx:Button label = 'a &amp; b' mx:id=\"b1\" enabled/>\n"
			+ "<Box>t&lt;<![CDATA[x<y]]></Box>\n"
			+ "</mx:Application>";

	private static XMLModel model(String text, int[] changes) {
		XMLModel model = new XMLModel();
		if (changes != null)
			model.addModelChangedListener(e -> changes[0]++);
		model.setDocument(new Document(text));
		return model;
	}

	private static String text(XMLElement e, INodeRegion r) {
		// Attribute regions are offsets from the start of the element's start tag, so that start
		// is added back.
		int s = e.getStartTagRegion().getStart();
		return MXML.substring(s + r.getStart(), s + r.getEnd());
	}

	@Test
	public void parsesElementsAttributesRegionsAndNamespaces() {
		XMLModel model = model(MXML, null);
		XMLElement app = (XMLElement) model.getChildren()[1];
		assertEquals("mx:Application", app.getName());
		assertEquals("http://www.adobe.com/2006/mxml", app.getNamespace());
		assertEquals(MXML.indexOf("<mx:App"), app.getStartTagRegion().getStart());
		assertEquals(MXML.length(), app.getEndTagRegion().getEnd());
		assertEquals(XMLConstants.NS_XMLNS, app.getAttrs()[0].getNamespace());
		assertEquals(XMLConstants.NS_XMLNS, app.getAttrs()[1].getNamespace());
		XMLNode[] children = app.getChildren();
		assertEquals(5, children.length);
		// Node types match the DOM numbers: 3 here is text, and 4 further down is a CDATA section.
		assertEquals(3, children[0].getNodeType());
		XMLElement button = (XMLElement) children[1];
		assertTrue(button.isEmptyTag());
		assertNull(button.getEndTagRegion());
		assertEquals(3, button.getAttrCount());
		XMLAttr label = button.getAttrs()[0];
		assertSame(button, label.getParent());
		// The unprefixed attribute gets no namespace, while the unprefixed Box below gets the
		// default my.* namespace.
		assertNull(label.getNamespace());
		assertEquals("label = 'a &amp; b'", text(button, label.getRegion()));
		assertEquals("label", text(button, label.getNameRegion()));
		assertEquals("'a &amp; b'", text(button, label.getValueRegion()));
		// In "label = " the = sits six characters after the start of the name.
		assertEquals(6, label.getEqualOffset() - label.getNameRegion().getStart());
		assertEquals("a & b", XMLUtils.decode(XMLUtils.getValue(label)));
		XMLAttr id = button.getAttrs()[1];
		assertEquals("id", id.getLocalName());
		assertEquals("http://www.adobe.com/2006/mxml", id.getNamespace());
		XMLAttr enabled = button.getAttrs()[2];
		assertEquals(-1, enabled.getEqualOffset());
		assertNull(enabled.getValueRegion());
		assertNull(XMLUtils.getValue(enabled));
		XMLElement box = (XMLElement) children[3];
		assertEquals("my.*", box.getNamespace());
		assertEquals(2, box.getChildrenCount());
		assertEquals(4, box.getChildren()[1].getNodeType());
		// getContent joins the decoded text with the raw CDATA: "t<" and "x<y".
		assertEquals("t<x<y", XMLUtils.getContent(box));
		// The buffer is indexed by document offset, so the start tag's offset lands on its '<'.
		assertEquals('<', XMLUtils.getBuffer(box).get(box.getStartTagRegion().getStart()));
		assertNull(box.lookupNamespace("zz"));
	}

	@Test
	public void toleratesHalfTypedMarkup() {
		XMLModel model = model("<a x=\"1 y><b z= w></c><d\n<", null);
		XMLElement a = (XMLElement) model.getChildren()[0];
		assertEquals(1, a.getAttrCount());
		XMLAttr x = a.getAttrs()[0];
		// The unclosed quote runs to the '>' at index 9, so the value spans 5..10 and the start
		// tag ends at 10.
		assertEquals("\"1 y>", "<a x=\"1 y><b".substring(x.getValueRegion().getStart(), x.getValueRegion().getEnd()));
		assertEquals(10, a.getStartTagRegion().getEnd());
		XMLElement b = (XMLElement) a.getChildren()[0];
		assertEquals(2, b.getAttrCount());
		assertNull(b.getAttrs()[0].getValueRegion());
		// z's = is at offset 4 of "<b z= w>", but w becomes a second attribute rather than z's
		// value.
		assertEquals(4, b.getAttrs()[0].getEqualOffset());
		// The stray </c> does not close b, so d nests in b, and the trailing lone < yields an
		// element with an empty name.
		XMLElement d = (XMLElement) b.getChildren()[0];
		assertEquals("d", d.getName());
		assertEquals("", ((XMLElement) d.getChildren()[0]).getName());
		assertNull(a.getEndTagRegion());
		for (String s : new String[] { "<", "</", "<a '", "<a x='", "<![CDATA[", "<!--", "&#xZZ; &", "a=\"\" <" })
			model(s, null);
		// A bad character reference and a lone & are left as written.
		assertEquals("&#xZZ; &", XMLUtils.decode("&#xZZ; &"));
	}

	@Test
	public void reparsesOnChangesAndAppliesEditsAsOneChange() throws Exception {
		int[] changes = new int[1];
		XMLModel model = model("<a x='1'/>", changes);
		// Setting the document counts as the first change; the replace below reparses and fires
		// the second.
		assertEquals(1, changes[0]);
		model.getDocument().replace(0, 0, "<r>");
		assertEquals(2, changes[0]);
		XMLElement r = (XMLElement) model.getChildren()[0];
		assertEquals("r", r.getName());
		model.beginEdit();
		// Both offsets refer to the text before any edit: 9 is the '1' in "<r><a x='1'/>" and 13
		// is its end.
		model.appendEdit(new ReplaceEdit(9, 1, "2"));
		model.appendEdit(new InsertEdit(13, "</r>"));
		// Nothing fires until commitEdit, which applies both edits and reports a single change.
		assertEquals(2, changes[0]);
		model.commitEdit();
		assertEquals(3, changes[0]);
		assertEquals("<r><a x='2'/></r>", model.getDocument().get());
		assertEquals(13, ((XMLElement) model.getChildren()[0]).getEndTagRegion().getStart());
	}

	@Test
	public void quotesEncodesDecodesAndFindsNodes() {
		// A value holding both quote kinds gets a double quote; one holding only a double quote
		// gets a single quote.
		assertEquals('"', XMLUtils.getQuote("a'b\""));
		assertEquals('\'', XMLUtils.getQuote("a\"b"));
		// With a double quote as the quote character, <, & and " are escaped but ' and > are not;
		// with 0, neither quote is escaped.
		assertEquals("&lt;&amp;'&quot;>", XMLUtils.encode("<&'\">", '"'));
		assertEquals("&lt;'\"", XMLUtils.encode("<'\"", (char) 0));
		// Decimal and hex references decode, the hex one to a surrogate pair, while the unknown
		// &foo; stays.
		assertEquals("<>&\"' A \uD83D\uDE00 &foo;", XMLUtils.decode("&lt;&gt;&amp;&quot;&apos; &#65; &#x1F600; &foo;"));
		XMLModel model = model(MXML, null);
		XMLElement app = (XMLElement) model.getChildren()[1];
		XMLElement button = (XMLElement) app.getChildren()[1];
		// An offset inside a value finds the attribute, the '>' of an empty tag finds its element,
		// and a point inside an end tag finds its element.
		assertSame(button.getAttrs()[0], XMLUtils.findNode(model, MXML.indexOf("a &amp;"), null));
		assertSame(button, XMLUtils.findNode(model, MXML.indexOf("/>") + 1, null));
		assertSame(app, XMLUtils.findNode(model, MXML.indexOf("</mx:App") + 3, null));
		XMLElement box = (XMLElement) app.getChildren()[3];
		assertSame(box.getChildren()[0], XMLUtils.findNode(model, MXML.indexOf("t&lt;") + 1, app));
		assertSame(box.getChildren()[1], XMLUtils.findNode(model, MXML.indexOf("x<y"), null));
	}
}
