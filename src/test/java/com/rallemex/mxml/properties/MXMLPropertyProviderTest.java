/*
 * Tests the property provider for one MXML element wrapped in an Application tag. It checks which
 * properties are described, with their categories, current values and cell editors, and how
 * setting a value rewrites the document text. It also checks the color converter and drawer. Each
 * helper call builds a fresh document and model, and edits run between beginEdit and commitEdit.
 */
package com.rallemex.mxml.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.rallemex.mxml.model.FlexLibrary;
import com.rallemex.mxml.model.MXMLModel;
import com.rallemex.ui.properties.ColorCellEditor;
import com.rallemex.ui.properties.ICellEditor;
import com.rallemex.ui.properties.IPropertyDescriptor;
import com.rallemex.ui.properties.ListCellEditor;
import com.rallemex.widget.Colors;
import com.rallemex.widget.IOwnerDraw;
import com.rallemex.xml.XMLElement;
import com.rallemex.xml.XMLUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jface.text.Document;
import org.eclipse.swt.graphics.RGB;
import org.junit.BeforeClass;
import org.junit.Test;

public class MXMLPropertyProviderTest {

	static final String APP = "<mx:Application xmlns:mx=\"http://www.adobe.com/2006/mxml\">";
	static final String END = "</mx:Application>";

	private Document doc;
	private MXMLModel model;

	@BeforeClass
	public static void loadSdk() {
		FlexLibrary.getInstance().load(new File("stubs/flex-sdk"));
	}

	private MXMLPropertyProvider provider(String element) {
		doc = new Document(APP + element + END);
		model = new MXMLModel();
		model.setDocument(doc);
		// APP.length() + 1 lies one character into the inner element, inside its tag name, so
		// findNode returns that element.
		MXMLPropertyProvider provider = new MXMLPropertyProvider(model, (XMLElement) XMLUtils.findNode(model, APP.length() + 1, null));
		provider.getPropertyDescriptors();
		return provider;
	}

	static IPropertyDescriptor find(MXMLPropertyProvider provider, String id) {
		IPropertyDescriptor[] descs = provider.getPropertyDescriptors();
		for (int i = 0; i < descs.length; i++) {
			if (descs[i].getId().equals(id))
				return descs[i];
		}
		// Fails the test when no descriptor has this id.
		throw new AssertionError(id);
	}

	private String edit(String element, String key, Object value) {
		MXMLPropertyProvider provider = provider(element);
		model.beginEdit();
		provider.setPropertyValue(find(provider, key), value);
		model.commitEdit();
		// Cuts the wrapping Application tags off by their lengths, leaving only the edited
		// element's text.
		return doc.get().substring(APP.length(), doc.getLength() - END.length());
	}

	@Test
	public void describesTheClassAndItsSuperClassesWithTheValues() {
		MXMLPropertyProvider provider = provider("<mx:Button label=\"a &amp; b\" foo=\"1\"/>");
		Map categories = new TreeMap();
		IPropertyDescriptor[] descs = provider.getPropertyDescriptors();
		for (int i = 0; i < descs.length; i++)
			categories.put(descs[i].getId(), descs[i].getCategory());
		// TreeMap sorts the ids so the string is stable. foo, which the class does not declare,
		// still gets a descriptor, but with a null category.
		assertEquals("{click=Event, color=Style, enabled=General, fontSize=Style, foo=null, hide=Event, label=General, "
				+ "labelPlacement=General, percentWidth=Size, show=Event, showEffect=Effect}", categories.toString());
		// The entity in the attribute is decoded in the value.
		assertEquals("a & b", provider.getPropertyValue("label"));
		// enabled is not written, so its value is null rather than a default.
		assertEquals(null, provider.getPropertyValue("enabled"));
		IPropertyDescriptor placement = find(provider, "labelPlacement");
		assertTrue(placement.getAdapter(ICellEditor.class) instanceof ListCellEditor);
		// An enumerated member gets a list editor offering its values in declared order.
		assertEquals(Arrays.asList("left", "right", "top", "bottom"), Arrays.asList(provider.getChoiceOfValues(placement)));
		IPropertyDescriptor color = find(provider, "color");
		assertTrue(color.getAdapter(ICellEditor.class) instanceof ColorCellEditor);
		assertSame(MXMLPropertyDescriptor.gColorDrawer, color.getAdapter(IOwnerDraw.class));
		// When there is no attribute, a child element named after the property supplies the value
		// from its text.
		assertEquals("Hi", provider("<mx:Button><mx:label>Hi</mx:label></mx:Button>").getPropertyValue("label"));
	}

	@Test
	public void editsTheAttributeOrChildText() {
		// A new attribute goes after the existing ones.
		assertEquals("<mx:Button id=\"b\" label=\"OK\"/>", edit("<mx:Button id=\"b\"/>", "label", "OK"));
		// An existing attribute is rewritten where it stands.
		assertEquals("<mx:Button label=\"No\" id=\"b\"/>", edit("<mx:Button label=\"OK\" id=\"b\"/>", "label", "No"));
		// A bare attribute gets a value; with a dangling equals sign, the space before the slash
		// survives.
		assertEquals("<mx:Button enabled=\"false\"/>", edit("<mx:Button enabled/>", "enabled", "false"));
		assertEquals("<mx:Button enabled=\"false\" />", edit("<mx:Button enabled= />", "enabled", "false"));
		// An empty string removes the attribute together with its leading space.
		assertEquals("<mx:Button id=\"b\"/>", edit("<mx:Button id=\"b\" label=\"OK\"/>", "label", ""));
		// In child text the less-than sign is escaped as an entity.
		assertEquals("<mx:Button><mx:label>A&lt;B</mx:label></mx:Button>", edit("<mx:Button><mx:label></mx:label></mx:Button>", "label", "A<B"));
		// null empties the child element instead of removing it.
		assertEquals("<mx:Button><mx:label></mx:label></mx:Button>", edit("<mx:Button><mx:label>Hi</mx:label></mx:Button>", "label", null));
		// When the child holds markup, the new text replaces it as a CDATA section rather than
		// escaped text.
		assertEquals("<mx:Button><mx:label><![CDATA[A<B]]></mx:label></mx:Button>", edit("<mx:Button><mx:label><b/></mx:label></mx:Button>", "label", "A<B"));
		// A new attribute whose value has a double quote is wrapped in single quotes. An already
		// double-quoted attribute keeps its quotes and writes the quote as &quot;.
		assertEquals("<mx:Button label='say \"hi\"'/>", edit("<mx:Button/>", "label", "say \"hi\""));
		assertEquals("<mx:Button label=\"a&quot;b\"/>", edit("<mx:Button label=\"x\"/>", "label", "a\"b"));
		// A NamedColor value is written by its name.
		assertEquals("<mx:Button color=\"red\"/>", edit("<mx:Button/>", "color", new Colors.NamedColor("red", 0xFF0000)));
	}

	@Test
	public void convertsAndDrawsNamedAndHexColors() {
		ColorConverter converter = new ColorConverter();
		assertEquals("haloblue", converter.toString(new Colors.NamedColor("haloblue", 0x009DFF)));
		// An unknown name is written as # and six uppercase hex digits of the value, so 0x0A0B0C
		// gives #0A0B0C.
		assertEquals("#0A0B0C", converter.toString(new Colors.NamedColor("unknown", 0x0A0B0C)));
		MXMLColorDrawer drawer = new MXMLColorDrawer();
		// haloblue resolves to 0x009DFF, that is 0, 157, 255.
		assertEquals(new RGB(0, 157, 255), drawer.toRGB("haloblue"));
		assertEquals(new RGB(10, 11, 12), drawer.toRGB("#0A0B0C"));
		// A 0x prefix is accepted as well as #.
		assertEquals(new RGB(255, 0, 0), drawer.toRGB("0xFF0000"));
	}
}
