package com.rallemex.mime.text;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.Token;

/**
 * Partitions markup into tags, comments, CDATA and processing instructions; the rest is of the
 * default content type.
 */
public class MIMEPartitionScanner extends RuleBasedPartitionScanner {

	public static final String TAG = "__mime_tag"; //$NON-NLS-1$
	public static final String COMMENT = "__mime_comment"; //$NON-NLS-1$
	public static final String CDATA = "__mime_cdata"; //$NON-NLS-1$
	public static final String PI = "__mime_pi"; //$NON-NLS-1$

	/** The partition types. */
	public static final String[] TYPES = { TAG, COMMENT, CDATA, PI };

	/** The default content type and the partition types. */
	public static final String[] CONTENT_TYPES = { IDocument.DEFAULT_CONTENT_TYPE, TAG, COMMENT, CDATA, PI };

	/**
	 * Rules are tried in order, so the longer openers must come before the plain "<" tag rule.
	 * Otherwise "<!--", "<![CDATA[" and "<?" would all start tags. Escape character 0 means none.
	 * The final true lets an unclosed construct run to the end of the document.
	 */
	public MIMEPartitionScanner(String filename) {
		setPredicateRules(new IPredicateRule[] {
				new MultiLineRule("<!--", "-->", new Token(COMMENT), (char) 0, true),
				new MultiLineRule("<![CDATA[", "]]>", new Token(CDATA), (char) 0, true),
				new MultiLineRule("<?", "?>", new Token(PI), (char) 0, true),
				new MultiLineRule("<", ">", new Token(TAG), (char) 0, true) });
	}
}
