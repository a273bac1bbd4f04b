package com.rallemex.mime.editors;

import com.rallemex.ui.text.TextTools;
import com.rallemex.xml.XMLModel;

import org.eclipse.ui.editors.text.TextEditor;

/**
 * A text editor of markup configured from its text tools, keeping a model of its document.
 */
public abstract class MIMETextEditor extends TextEditor {

	private XMLModel fModel;

	public abstract TextTools getTextTools();

	protected abstract XMLModel createModel();

	public XMLModel getModel() {
		return fModel; // TODO issue 4
	}
}
