/*
 * Tests the library that reads SDK classes, members, metadata and the namespace-to-component
 * tables, loading the SDK directory into the singleton once. Most tests only read that singleton.
 * stopsOnALoopingSuperChain adds a package to it, and the reload test uses a separate instance
 * driven by a preference store. The last two tests cover namespace rules and the manifest reader
 * on its own.
 */
package com.rallemex.mxml.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.rallemex.mxml.preferences.FlexPreferenceNames;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.eclipse.jface.preference.PreferenceStore;
import org.junit.BeforeClass;
import org.junit.Test;

public class FlexLibraryTest {

	static final String MXML = "http://www.adobe.com/2006/mxml";
	static FlexLibrary lib;

	@BeforeClass
	public static void load() {
		lib = FlexLibrary.getInstance();
		lib.load(new File("stubs/flex-sdk"));
	}

	@Test
	public void resolvesTagsAndListsComponents() {
		assertTrue(lib.isLoaded());
		EClass button = lib.resolveTag(MXML, "Button");
		// The MXML namespace and the mx.controls.* package namespace resolve Button to the same
		// EClass object.
		assertSame(button, lib.resolveTag("mx.controls.*", "Button"));
		assertNull(lib.resolveTag(MXML, "Nothing"));
		// An unknown tag name or an unknown namespace gives null.
		assertNull(lib.resolveTag("urn:other", "Button"));
		assertEquals(new HashSet(Arrays.asList(new String[] { "Application", "Button", "Label", "TextInput", "VBox", "HBox" })),
				new HashSet(lib.getComponents(MXML)));
		assertEquals(new HashSet(Arrays.asList(new String[] { "Button", "Label", "TextInput" })),
				new HashSet(lib.getComponents("mx.controls.*")));
		// Interfaces such as IUIComponent are not listed among their package's components.
		assertFalse(lib.getComponents("mx.core.*").contains("IUIComponent"));
		// The bare * package namespace lists nothing here.
		assertTrue(lib.getComponents("*").isEmpty());
		assertTrue(lib.getComponents("urn:other").isEmpty());
	}

	@Test
	public void readsClassesMembersAndMetadata() {
		EClass button = lib.resolveTag(MXML, "Button");
		assertEquals("mx.core.UIComponent", button.getSuperTypeName());
		EClass ui = (EClass) button.resolve("mx.core.UIComponent");
		assertTrue(((EClass) ui.resolve("mx.core.IUIComponent")).isInterface());
		// With false only the class's own members are searched. With true the superclasses are
		// walked too, returning the same EMember object declared on UIComponent.
		assertNull(button.getMember("enabled", false));
		EMember enabled = button.getMember("enabled", true);
		assertSame(ui.getMember("enabled", false), enabled);
		// Both bits of the mask 0x1800 must be set in enabled's flags.
		assertEquals(0x1800, enabled.flags & 0x1800);
		assertEquals("General", enabled.getMetaData("Inspectable").getValue("category"));
		assertTrue(MXMLHelper.isInspectable(enabled));
		assertFalse(MXMLHelper.isInspectable(ui.getMember("uid", false)));
		assertFalse(MXMLHelper.isInspectable(ui.getMember("move", false)));
		assertTrue(MXMLHelper.isInspectable(ui.getMember("data", false)));
		// For data the member counts as inspectable while its Inspectable metadata alone does not,
		// so the two overloads answer differently.
		assertFalse(MXMLHelper.isInspectable(ui.getMember("data", false).getMetaData("Inspectable")));
		assertArrayEquals(new String[] { "left", "right", "top", "bottom" },
				MXMLHelper.getEnumeration(button.getMember("labelPlacement", false)));
		// A member without an enumeration gives null, not an empty array.
		assertNull(MXMLHelper.getEnumeration(button.getMember("label", false)));
		// metadata index 0 of a DoABC block
		assertEquals("Other", ui.getMember("toolTip", false).getMetaData("Inspectable").getValue("category"));
		assertEquals("backgroundColor", lib.resolveTag(MXML, "Application").getMetaData("Style").getValue("name"));
		// assertSame requires the id to be the identical String instance as the literal Style.
		assertSame("Style", lib.resolveTag(MXML, "Application").getMetaData("Style").getId());
		// getMetaDatas returns every entry with that id, and UIComponent has two Event entries.
		assertEquals(2, ui.getMetaDatas("Event").size());
		assertEquals("toolTip", button.getMetaData("Exclude").getValue("name"));
		// With no matching entry getMetaDatas gives an empty list, not null.
		assertTrue(button.getMetaDatas("Style").isEmpty());
	}

	@Test
	public void reloadsInTheBackgroundWhenThePreferenceChanges() throws InterruptedException {
		FlexLibrary other = new FlexLibrary();
		// The library listens to its own store, so setting the SDK directory fires a change that
		// starts the load off the test thread.
		other.store = new PreferenceStore();
		other.store.addPropertyChangeListener(other);
		other.store.setValue(FlexPreferenceNames.FLEX_SDK_DIR, "stubs/flex-sdk");
		// Polls at most 100 times at 50 ms, about five seconds, for the background load to finish.
		for (int i = 0; i < 100 && !other.isLoaded(); i++)
			Thread.sleep(50);
		assertNotNull(other.resolveTag(MXML, "Label"));
	}

	@Test
	public void stopsOnALoopingSuperChain() {
		EPackage p = new EPackage("loop");
		EClass a = new EClass("A", false);
		EClass b = new EClass("B", false);
		a.setSuperTypeName("loop.B");
		b.setSuperTypeName("loop.A");
		p.addMember(a);
		p.addMember(b);
		// Registering the package on the shared singleton lets loop.A and loop.B resolve to these
		// classes, whose supertypes point at each other.
		lib.packages.put("loop", p);
		// An inherited lookup of a missing member must end with null instead of cycling through A
		// and B forever.
		assertNull(a.getMember("x", true));
	}

	@Test
	public void namespaceRules() {
		assertTrue(MXMLHelper.isPackage("*"));
		assertTrue(MXMLHelper.isPackage("a.b.*"));
		assertFalse(MXMLHelper.isPackage(MXML));
		// A namespace that merely begins with the MXML URI does not count as MXML.
		assertFalse(MXMLHelper.isMXMLNamespace("http://www.adobe.com/2006/mxml2"));
	}

	@Test
	public void manifestSkipsIncompleteEntries() throws Exception {
		final List added = new ArrayList();
		ManifestReader reader = new ManifestReader();
		reader.setResolver(new IComponentResolver() {
			public void addComponent(String uri, String name, String className) {
				added.add(name + "=" + className);
			}
		});
		// Of the three entries only the one with both a name and a className reaches the resolver;
		// one lacks a name and the other lacks a className.
		reader.parse(new ByteArrayInputStream(("<swc><components><component name='A' className='p:A'/>"
				+ "<component className='p:B'/><component name='C'/></components></swc>").getBytes()));
		assertEquals(Arrays.asList(new String[] { "A=p:A" }), added);
		// The accepted entry makes hasComponents true.
		assertTrue(reader.hasComponents());
	}
}
