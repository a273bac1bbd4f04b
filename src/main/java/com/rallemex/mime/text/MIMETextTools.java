package com.rallemex.mime.text;

import com.rallemex.ui.text.TextTools;
import com.rallemex.xml.XMLModel;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.rules.IPartitionTokenScanner;

/**
 * Text tools of markup editors.
 */
public abstract class MIMETextTools extends TextTools {

	public MIMETextTools(IPreferenceStore store) {
		super(store);
	}

	protected abstract IPartitionTokenScanner createPartitionScanner(String contentType);

	/**
	 * The content assist processor on a model, or null for none.
	 */
	public IContentAssistProcessor createCompletionProcessor(XMLModel model) {
		return null;
	}
}
