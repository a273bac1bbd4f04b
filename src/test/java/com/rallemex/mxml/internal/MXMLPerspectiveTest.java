/*
 * Checks the perspective's initial layout. MXMLPerspective gets a dynamic proxy for IPageLayout
 * that logs every call as its method name plus argument list. The test then asserts that the
 * expected calls appear in that order.
 */
package com.rallemex.mxml.internal;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.junit.Test;

public class MXMLPerspectiveTest {

	private final List calls = new ArrayList();

	/**
	 * Each call is logged as the prefix, the method name and the argument list. createFolder
	 * returns a further recorder whose prefix is the folder id plus a dot, so calls on that folder
	 * log as, for example, left.addView[...].
	 */
	private Object recorder(Class type, String prefix) {
		return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { type }, (proxy, m, args) -> {
			calls.add(prefix + m.getName() + (args == null ? "" : Arrays.asList(args)));
			if (m.getName().equals("createFolder"))
				return recorder(IFolderLayout.class, args[0] + ".");
			// getEditorArea answers the string editor, which later calls pass back as their
			// reference part; every other method returns null.
			return m.getName().equals("getEditorArea") ? "editor" : null;
		});
	}

	@Test
	public void placesTheViewsAndShortcuts() {
		new MXMLPerspective().createInitialLayout((IPageLayout) recorder(IPageLayout.class, ""));
		String explorer = IPageLayout.ID_PROJECT_EXPLORER;
		String palette = "com.rallemex.ui.paletteViewer";
		// in call order: a view is placed relative to another only after that one was added
		String[] expected = {
			"createFolder[left, " + IPageLayout.LEFT + ", 0.2, editor]",
			"left.addView[" + explorer + "]",
			"addView[" + palette + ", " + IPageLayout.RIGHT + ", 0.8, editor]",
			"createFolder[bottom, " + IPageLayout.BOTTOM + ", 0.8, editor]",
			"bottom.addView[" + IPageLayout.ID_TASK_LIST + "]",
			"addView[" + IPageLayout.ID_OUTLINE + ", " + IPageLayout.BOTTOM + ", 0.5, " + explorer + "]",
			"addView[" + IPageLayout.ID_PROP_SHEET + ", " + IPageLayout.BOTTOM + ", 0.5, " + palette + "]",
			"addNewWizardShortcut[org.eclipse.ui.wizards.new.file]",
			"addShowInPart[" + explorer + "]",
			"addShowViewShortcut[" + explorer + "]",
			"addShowViewShortcut[" + IPageLayout.ID_OUTLINE + "]",
			"addShowViewShortcut[" + IPageLayout.ID_TASK_LIST + "]",
			"addShowViewShortcut[" + IPageLayout.ID_PROP_SHEET + "]",
			"addPerspectiveShortcut[com.rallemex.mxml.perspective]" };
		// indexOf finds the first matching call. Each expected entry must come strictly after the
		// previous one, so extra calls in between pass. A missing or misordered entry fails with
		// the whole log in the message.
		int last = -1;
		for (int i = 0; i < expected.length; i++) {
			int index = calls.indexOf(expected[i]);
			assertTrue(expected[i] + " in " + calls, index > last);
			last = index;
		}
	}
}
