/*
 * Supplies markup editors with a FastPartitioner built on a subclass's partition scanner, and a
 * source viewer configuration that colours each partition type. setupDocument has to run on a
 * document before its partitions exist. The configuration's content types, colours and content
 * assist all walk MIMEPartitionScanner.CONTENT_TYPES, so COLORS must keep the same length and
 * order. Subclasses pick the partition scanner and may give a completion processor; without one
 * the viewer gets no content assistant.
 */
package com.rallemex.mime.text;

import com.rallemex.ui.text.TextTools;
import com.rallemex.xml.XMLModel;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.reconciler.IReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.rules.IPartitionTokenScanner;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.graphics.Color;
import org.eclipse.ui.editors.text.TextSourceViewerConfiguration;

/**
 * Text tools of markup editors: the document partitioner and the viewer configuration colouring
 * the partitions of MIMEPartitionScanner.
 */
public abstract class MIMETextTools extends TextTools {

	/** Colours of MIMEPartitionScanner.CONTENT_TYPES, in that order (null: the default). */
	private static final Color[] COLORS = { null, new Color(0, 0, 128), new Color(63, 95, 191),
			new Color(0, 128, 0), new Color(128, 128, 128) };
	/**
	 * Colour of quoted attribute values inside tag partitions.
	 */
	private static final Color VALUE_COLOR = new Color(42, 0, 255);

	public MIMETextTools(IPreferenceStore store) {
		super(store);
	}

	/**
	 * The scanner that splits a document into the partitions of MIMEPartitionScanner.TYPES; it
	 * receives the argument given to setupDocument.
	 */
	protected abstract IPartitionTokenScanner createPartitionScanner(String contentType);

	/**
	 * The content assist processor on a model, or null for none.
	 */
	public IContentAssistProcessor createCompletionProcessor(XMLModel model) {
		// Returning null here makes getContentAssistant give the viewer no assistant.
		return null;
	}

	/**
	 * Connects a partitioner on the partition scanner of the content type to the document.
	 */
	public void setupDocument(IDocument document, String contentType) {
		// The partitioner is given only the non-default types; text that no rule claims falls into
		// IDocument.DEFAULT_CONTENT_TYPE.
		IDocumentPartitioner partitioner = new FastPartitioner(createPartitionScanner(contentType),
				MIMEPartitionScanner.TYPES);
		// Connecting first lets the partitioner scan the current text before the document starts
		// using it.
		partitioner.connect(document);
		document.setDocumentPartitioner(partitioner);
	}

	/**
	 * The configuration of a viewer editing the model's document.
	 */
	public SourceViewerConfiguration createSourceViewerConfiguration(IPreferenceStore store, final XMLModel model) {
		return new TextSourceViewerConfiguration(store) {
			public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
				return MIMEPartitionScanner.CONTENT_TYPES;
			}

			public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
				PresentationReconciler reconciler = new PresentationReconciler();
				String[] types = MIMEPartitionScanner.CONTENT_TYPES;
				// Index i picks the colour at the same index of COLORS, so the default type (index
				// 0) gets a null foreground, which is the viewer's plain text colour.
				for (int i = 0; i < types.length; i++) {
					RuleBasedScanner scanner = new RuleBasedScanner();
					scanner.setDefaultReturnToken(new Token(new TextAttribute(COLORS[i])));
					// Only tag partitions get rules: in <a href="x"> the quoted "x" takes
					// VALUE_COLOR and the rest of the tag keeps the tag colour.
					if (types[i] == MIMEPartitionScanner.TAG) {
						Token value = new Token(new TextAttribute(VALUE_COLOR));
						scanner.setRules(new IRule[] { new MultiLineRule("\"", "\"", value),
								new MultiLineRule("'", "'", value) });
					}
					// One object serves as damager and repairer, so a changed region is recoloured
					// by the scanner of its own partition type.
					DefaultDamagerRepairer dr = new DefaultDamagerRepairer(scanner);
					reconciler.setDamager(dr, types[i]);
					reconciler.setRepairer(dr, types[i]);
				}
				return reconciler;
			}

			public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
				// The processor is asked for each time the viewer builds its assistant.
				IContentAssistProcessor processor = createCompletionProcessor(model);
				if (processor == null)
					return null;
				ContentAssistant assistant = new ContentAssistant();
				// One processor serves every content type, so completion is offered in tags,
				// comments, CDATA, PIs and plain text alike.
				for (int i = 0; i < MIMEPartitionScanner.CONTENT_TYPES.length; i++)
					assistant.setContentAssistProcessor(processor, MIMEPartitionScanner.CONTENT_TYPES[i]);
				// Completion also pops up on the processor's auto-activation characters, not only
				// on request.
				assistant.enableAutoActivation(true);
				assistant.setInformationControlCreator(getInformationControlCreator(sourceViewer));
				return assistant;
			}

			/** No spelling check of markup. */
			public IReconciler getReconciler(ISourceViewer sourceViewer) {
				return null;
			}
		};
	}
}
