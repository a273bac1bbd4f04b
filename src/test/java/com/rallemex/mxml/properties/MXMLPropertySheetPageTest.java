/*
 * Tests the property sheet page against a real tree. A text selection shows the properties of the
 * element under it, and typing into a value cell rewrites the document. A selection of both
 * elements shows enabled with its shared value but not Button's label.
 */
package com.rallemex.mxml.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rallemex.mxml.model.FlexLibrary;
import com.rallemex.mxml.model.MXMLModel;
import com.rallemex.ui.properties.IPropertyDescriptor;
import com.rallemex.ui.properties.IPropertyListener;
import com.rallemex.ui.properties.IPropertyProvider;
import com.rallemex.xml.XMLUtils;

import java.io.File;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

public class MXMLPropertySheetPageTest {

	/**
	 * The subclass lets the test reach the page's viewer field.
	 */
	static class Page extends MXMLPropertySheetPage {
		/** Types a value into the cell editor of the element's value cell and presses Enter. */
		void edit(Object element, String value) {
			// Column 1 holds the value; editElement opens its cell editor, whose Text is taken as
			// the tree's first child widget.
			fViewer.editElement(element, 1);
			Text text = (Text) fViewer.getTree().getChildren()[0];
			text.setText(value);
			// DefaultSelection on the Text is the event Enter sends, and it applies the edit.
			text.notifyListeners(SWT.DefaultSelection, new Event());
		}
	}

	/**
	 * Returns the first item with the given name under a top-level category item with the given
	 * text, or null when there is none.
	 */
	static TreeItem item(Tree tree, String category, String name) {
		TreeItem[] categories = tree.getItems();
		for (int i = 0; i < categories.length; i++) {
			TreeItem[] items = categories[i].getItems();
			for (int j = 0; j < items.length; j++) {
				if (categories[i].getText().equals(category) && items[j].getText().equals(name))
					return items[j];
			}
		}
		return null;
	}

	@Test
	public void showsAndEditsTheElementOfTheTextSelection() {
		FlexLibrary.getInstance().load(new File("stubs/flex-sdk"));
		String app = MXMLPropertyProviderTest.APP;
		final Document doc = new Document(app + "<mx:Button label=\"OK\" enabled=\"true\"/><mx:Label enabled=\"true\"/></mx:Application>");
		final MXMLModel model = new MXMLModel();
		model.setDocument(doc);
		Shell shell = new Shell();
		final Page page = new Page();
		page.createControl(shell);
		page.setModel(model);
		// app.length() + 3 lands inside the Button's tag name.
		final TextSelection selection = new TextSelection(doc, app.length() + 3, 0);
		// Wraps each change in beginEdit and commitEdit, then reselects the same text position so
		// the tree is rebuilt from the new text.
		page.addPropertyListener(new IPropertyListener() {
			public void propertyAboutToBeChanged(IPropertyProvider[] providers, IPropertyDescriptor descriptor) {
				model.beginEdit();
			}

			public void propertyChanged(IPropertyProvider[] providers, IPropertyDescriptor descriptor) {
				model.commitEdit();
				page.selectionChanged(null, selection);
			}
		});
		page.selectionChanged(null, selection);
		Tree tree = (Tree) page.getControl();
		assertEquals("OK", item(tree, "General", "label").getText(1));
		page.edit(item(tree, "General", "label").getData(), "Yes");
		// Only the Button changed; the text is compared up to the Label tag.
		assertEquals(app + "<mx:Button label=\"Yes\" enabled=\"true\"/>", doc.get().substring(0, doc.get().indexOf("<mx:Label")));
		assertEquals("Yes", item(tree, "General", "label").getText(1));

		// Selecting Button and Label together drops label, which Label lacks, and keeps enabled
		// with its common value.
		page.selectionChanged(null, new StructuredSelection(new Object[] { XMLUtils.findNode(model, app.length() + 3, null),
				XMLUtils.findNode(model, doc.get().indexOf("<mx:Label") + 3, null) }));
		assertNull(item(tree, "General", "label"));
		assertEquals("true", item(tree, "General", "enabled").getText(1));
		shell.dispose();
	}
}
