package com.rallemex.mime.text;

import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;

/**
 * Partitions markup into tags, comments, CDATA and processing instructions.
 */
public class MIMEPartitionScanner extends RuleBasedPartitionScanner {

	public MIMEPartitionScanner(String filename) {
		// TODO issue 4
	}
}
