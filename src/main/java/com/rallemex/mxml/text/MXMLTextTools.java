/*
 * Supplies the MXML pieces to the shared MIME text tools: a partition scanner built from the
 * content type, and a completion processor bound to a given XML model.
 */
package com.rallemex.mxml.text;

import com.rallemex.mime.text.MIMETextTools;
import com.rallemex.xml.XMLModel;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.rules.IPartitionTokenScanner;

/**
 * Text tools for MXML documents; supplies the MXML partition scanner.
 */
public class MXMLTextTools extends MIMETextTools {

	/**
	 * Template context id that MXMLCompletionProcessor uses to look up its context type.
	 */
	public final static String		ContextType_MXML    = "mxml"; //$NON-NLS-1$
		
	public MXMLTextTools(IPreferenceStore store) {
		super(store);
	}

	protected IPartitionTokenScanner createPartitionScanner(String contentType) {
		return new MXMLPartitionScanner(contentType);
	}

	public IContentAssistProcessor createCompletionProcessor(XMLModel model) {
		return new MXMLCompletionProcessor(model);
	}
}
