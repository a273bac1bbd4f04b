/*
 * Checks the content model that the MXML model's grammar manager derives from the loaded SDK
 * classes. It covers element declarations for tags in the MXML namespace and in package
 * namespaces, and attributes and enumerated types drawn from members and metadata. It also covers
 * a subclass member hiding the one it overrides, and null for a foreign namespace. The SDK is
 * loaded once before any test, and each test parses its text into this instance's model.
 */
package com.rallemex.mxml.grammars;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rallemex.mxml.model.EClass;
import com.rallemex.mxml.model.EVariable;
import com.rallemex.mxml.model.FlexLibrary;
import com.rallemex.mxml.model.MXMLModel;
import com.rallemex.mxml.model.MetaData;
import com.rallemex.xml.XMLElement;
import com.rallemex.xml.XMLUtils;
import com.rallemex.xml.grammars.CMAttribute;
import com.rallemex.xml.grammars.CMElement;
import com.rallemex.xml.grammars.CMNamedNodeMap;
import com.rallemex.xml.grammars.CMNode;
import com.rallemex.xml.grammars.GrammarManager;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.jface.text.Document;
import org.junit.BeforeClass;
import org.junit.Test;

public class MXMLGrammarTest {

	/**
	 * JUnit makes a new instance for each test method, so every test starts with its own model;
	 * parse replaces the model's document.
	 */
	private MXMLModel model = new MXMLModel();

	@BeforeClass
	public static void loadSdk() {
		FlexLibrary.getInstance().load(new File("stubs/flex-sdk"));
	}

	private XMLElement parse(String text) {
		model.setDocument(new Document(text));
		// Offset 1 lies just past the opening angle bracket, inside the root element's name, so
		// findNode returns that element.
		return (XMLElement) XMLUtils.findNode(model, 1, null);
	}

	/**
	 * Collects node names into a set, so neither order nor duplicates affect the assertions.
	 */
	static Set names(CMNamedNodeMap map) {
		Set names = new HashSet();
		for (Iterator iter = map.iterator(); iter.hasNext();)
			names.add(((CMNode) iter.next()).getNodeName());
		return names;
	}

	@Test
	public void declaresAnMXMLElementWithItsAttributesAndEnumeratedTypes() {
		CMElement decl = model.getGrammarManager().getElementDeclaration(
				parse("<mx:Button xmlns:mx=\"http://www.adobe.com/2006/mxml\"/>"));
		assertEquals("Button", decl.getNodeName());
		CMNamedNodeMap attrs = decl.getAttributes();
		Set names = names(attrs);
		assertTrue(names.containsAll(Arrays.asList("click", "label", "labelPlacement", "color", "showEffect",
				"show", "enabled", "data")));
		// Button's Exclude metadata names toolTip, and uid is not inspectable; the library test
		// shows both, and neither may appear as an attribute.
		assertFalse(names.contains("toolTip"));
		assertFalse(names.contains("uid"));
		// The enumeration in labelPlacement's metadata becomes the attribute type, with the values
		// in declared order.
		assertArrayEquals(new String[] {"left", "right", "top", "bottom"},
				((CMAttribute) attrs.getNamedItem("labelPlacement")).getAttrType().getEnumeratedValues());
		// A member with no enumeration gets no attribute type at all, not an empty one.
		assertNull(((CMAttribute) attrs.getNamedItem("label")).getAttrType());
	}

	@Test
	public void aSubclassMemberHidesTheOneItOverrides() {
		final EClass sub = new EClass("Sub", false);
		sub.setSuperTypeName("mx.controls.Button");
		EVariable placement = new EVariable("labelPlacement");
		placement.setFlags(1);
		MetaData meta = new MetaData("Inspectable");
		meta.setValues(Collections.singletonMap("enumeration", "up,down"));
		placement.addMetaDatas(Collections.singletonList(meta));
		sub.addMember(placement);
		// Overrides resolveClass so the element uses the hand-built class instead of looking its
		// name up in the library.
		CMNamedNodeMap attrs = new MXMLElement(null, "", "Sub") {
			public EClass resolveClass() {
				return sub;
			}
		}.getAttributes();
		// listing the names fills the map, walking up to Button
		assertTrue(names(attrs).contains("label"));
		// Sub declares its own labelPlacement with the enumeration up,down, and that one wins over
		// Button's left,right,top,bottom.
		assertArrayEquals(new String[] {"up", "down"},
				((CMAttribute) attrs.getNamedItem("labelPlacement")).getAttrType().getEnumeratedValues());
	}

	@Test
	public void aPackageNamespaceListsItsClasses() {
		// A namespace of the form package.* maps to the classes of that package, so the prefix c
		// resolves Label directly.
		XMLElement label = parse("<c:Label xmlns:c=\"mx.controls.*\"/>");
		GrammarManager grammar = model.getGrammarManager();
		assertTrue(names(grammar.getCMDocument("mx.controls.*").getElements()).containsAll(
				Arrays.asList("Button", "Label", "TextInput")));
		assertTrue(names(grammar.getElementDeclaration(label).getAttributes()).contains("text"));
	}

	@Test
	public void anotherNamespaceHasNoGrammar() {
		XMLElement p = parse("<h:p xmlns:h=\"http://www.w3.org/1999/xhtml\"/>");
		// A namespace the library does not know yields neither an element declaration nor a
		// document.
		assertNull(model.getGrammarManager().getElementDeclaration(p));
		assertNull(model.getGrammarManager().getCMDocument("http://www.w3.org/1999/xhtml"));
	}
}
