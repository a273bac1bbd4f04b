package com.rallemex.mime.editors;

import com.rallemex.mime.text.MIMETextTools;
import com.rallemex.ui.text.TextTools;
import com.rallemex.xml.XMLModel;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.editors.text.TextEditor;

/**
 * A text editor of markup configured from its text tools, keeping a model of its document.
 */
public abstract class MIMETextEditor extends TextEditor {

	private XMLModel fModel;

	public abstract TextTools getTextTools();

	protected abstract XMLModel createModel();

	public XMLModel getModel() {
		return fModel;
	}

	protected void initializeEditor() {
		super.initializeEditor();
		// The model must exist before the viewer configuration, which is built on it, and before
		// doSetInput gives it a document.
		fModel = createModel();
		// getTextTools must return a MIMETextTools here, or the cast fails.
		setSourceViewerConfiguration(((MIMETextTools) getTextTools()).createSourceViewerConfiguration(getPreferenceStore(), fModel));
	}

	/**
	 * Partitions the input's document (unless it already has a partitioner) and lets the model parse
	 * it.
	 */
	protected void doSetInput(IEditorInput input) throws CoreException {
		super.doSetInput(input);
		if (input != null) {
			IDocument document = getDocumentProvider().getDocument(input);
			// A document that already has a partitioner keeps it and is not given a second one.
			if (document.getDocumentPartitioner() == null)
				((MIMETextTools) getTextTools()).setupDocument(document, input.getName());
			fModel.setDocument(document);
		}
	}

	public void dispose() {
		// The model lets go of the document before the editor is disposed.
		fModel.setDocument(null);
		super.dispose();
	}
}
