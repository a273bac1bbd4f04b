package com.rallemex.xml;

import com.rallemex.xml.grammars.GrammarManager;

import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.TextEdit;

/**
 * The parsed nodes of a document's text, kept up to date as the text changes.
 */
public class XMLModel {
	// TODO issue 4

	private GrammarManager fGrammarManager;

	public void setDocument(IDocument document) {
	}

	public IDocument getDocument() {
		return null;
	}

	public GrammarManager getGrammarManager() {
		if (fGrammarManager == null) {
			fGrammarManager = createGrammarManager();
		}
		return fGrammarManager;
	}

	protected GrammarManager createGrammarManager() {
		return new GrammarManager(this);
	}

	public void addModelChangedListener(IModelChangedListener listener) {
	}

	public void removeModelChangedListener(IModelChangedListener listener) {
	}

	public void beginEdit() {
	}

	public void appendEdit(TextEdit edit) {
	}

	public void commitEdit() {
	}
}
