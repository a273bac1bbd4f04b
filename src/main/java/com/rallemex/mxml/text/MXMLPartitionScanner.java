package com.rallemex.mxml.text;

import com.rallemex.mime.text.MIMEPartitionScanner;

/**
 * A partition scanner for MXML files.
 */
public class MXMLPartitionScanner extends MIMEPartitionScanner {

	
	/**
	 * All scanning is done by MIMEPartitionScanner.
	 */
	public MXMLPartitionScanner(String filename) {
		super(filename);
	}
}
