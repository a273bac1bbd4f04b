/*
 * Drives the SDK folder preference page in a real shell. It types paths into the page's text field
 * and checks the message, validity and what performOk writes to the store.
 */
package com.rallemex.mxml.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class FlexPreferencePageTest {

	/**
	 * Depth-first search for the first Text control under a control; returns null when there is
	 * none.
	 */
	private static Text findText(Control control) {
		if (control instanceof Text)
			return (Text) control;
		Control[] children = (control instanceof Composite) ? ((Composite) control).getChildren() : new Control[0];
		for (int i = 0; i < children.length; i++) {
			Text text = findText(children[i]);
			if (text != null)
				return text;
		}
		return null;
	}

	@Test
	public void validatesAndStoresTheSdkFolder() {
		Shell shell = new Shell();
		PreferenceStore store = new PreferenceStore();
		store.setValue(FlexPreferenceNames.FLEX_SDK_DIR, "old");
		FlexPreferencePage page = new FlexPreferencePage();
		page.setPreferenceStore(store);
		page.createControl(shell);
		Text path = findText(shell);
		assertEquals("old", path.getText());

		String dir = new File("stubs/flex-sdk").getAbsolutePath();
		path.setText(dir);
		assertNull(page.getMessage());
		// Typing alone writes nothing; the store keeps old until performOk.
		assertEquals("old", store.getString(FlexPreferenceNames.FLEX_SDK_DIR));
		page.performOk();
		assertEquals(dir, store.getString(FlexPreferenceNames.FLEX_SDK_DIR));

		path.setText(dir + "/missing");
		assertEquals(IMessageProvider.WARNING, page.getMessageType());
		// A missing folder only warns: the page stays valid, yet performOk leaves the stored
		// folder unchanged.
		assertTrue(page.isValid());
		page.performOk();
		assertEquals(dir, store.getString(FlexPreferenceNames.FLEX_SDK_DIR));

		path.setText("");
		// An empty path clears the message, and performOk stores the empty string.
		assertNull(page.getMessage());
		page.performOk();
		assertEquals("", store.getString(FlexPreferenceNames.FLEX_SDK_DIR));
		shell.dispose();
	}
}
