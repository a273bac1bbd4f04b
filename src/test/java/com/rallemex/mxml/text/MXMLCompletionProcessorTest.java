/*
 * Tests completion proposals at three places in one document: element names after a typed prefix,
 * attribute names of a Button, and the enumerated values of an attribute.
 */
package com.rallemex.mxml.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rallemex.mxml.model.FlexLibrary;
import com.rallemex.mxml.model.MXMLModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.junit.BeforeClass;
import org.junit.Test;

public class MXMLCompletionProcessorTest {

	/**
	 * The text holds two Buttons, one with a written attribute and one with an empty
	 * labelPlacement value, and an unfinished <mx: tag.
	 */
	private static final String TEXT = "<mx:Application xmlns:mx=\"http://www.adobe.com/2006/mxml\" xmlns:c=\"mx.controls.*\">\n"
			+ "<mx:Button enabled=\"true\" />\n<mx:Button labelPlacement=\"\"/>\n<mx:\n</mx:Application>";

	private Document document = new Document(TEXT);

	@BeforeClass
	public static void loadSdk() {
		FlexLibrary.getInstance().load(new File("stubs/flex-sdk"));
	}

	/**
	 * Each call builds a new model over the instance's document, so the text changed by the
	 * attribute test's apply does not reach the other tests.
	 */
	private List proposals(int offset) {
		MXMLModel model = new MXMLModel();
		model.setDocument(document);
		return new MXMLCompletionProcessor(model).computeProposals(offset);
	}

	private List names(List proposals) {
		List names = new ArrayList();
		for (Iterator iter = proposals.iterator(); iter.hasNext();)
			names.add(((ICompletionProposal) iter.next()).getDisplayString());
		return names;
	}

	@Test
	public void elementNamesOfTheTypedPrefix() {
		// The offset lies right after <mx:, where the element name is typed.
		List names = names(proposals(TEXT.indexOf("<mx:\n") + 4));
		assertTrue(names.containsAll(Arrays.asList("mx:Application", "mx:Button", "mx:Label", "mx:VBox")));
		// Only the typed prefix's namespace is offered, so the c package namespace's Button is
		// left out.
		assertFalse(names.contains("c:Button"));
	}

	@Test
	public void attributeNamesLessThoseWritten() {
		// The offset falls between the space and the /> of the first Button.
		List proposals = proposals(TEXT.indexOf(" />") + 1);
		List names = names(proposals);
		assertTrue(names.containsAll(Arrays.asList("click", "label", "labelPlacement", "color", "showEffect")));
		assertFalse(names.contains("toolTip"));
		// enabled is already written, so it is not proposed again.
		assertFalse(names.contains("enabled"));
		((ICompletionProposal) proposals.get(names.indexOf("label"))).apply(document);
		assertTrue(document.get().contains("<mx:Button enabled=\"true\" label=\"\"/>"));
	}

	@Test
	public void enumeratedValuesOfAnAttribute() {
		// The offset lies between the empty quotes; the values come sorted by name, unlike the
		// declared left, right, top, bottom.
		assertEquals(Arrays.asList("bottom", "left", "right", "top"), names(proposals(TEXT.indexOf("=\"\"/>") + 2)));
	}
}
