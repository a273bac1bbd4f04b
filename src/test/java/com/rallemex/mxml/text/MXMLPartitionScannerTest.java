/*
 * Checks how the partitioner set up for a .mxml file splits text into processing-instruction, tag,
 * comment, CDATA and default partitions, and that an edit repartitions the text.
 */
package com.rallemex.mxml.text;

import static org.junit.Assert.assertEquals;

import com.rallemex.mime.text.MIMEPartitionScanner;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.junit.Test;

public class MXMLPartitionScannerTest {

	@Test
	public void partitionsTagsCommentsCdataAndText() throws Exception {
		String text = "<?xml version=\"1.0\"?><mx:A a=\"1\"><!-- c --><mx:Script><![CDATA[ x < y ]]></mx:Script>t</mx:A>";
		Document doc = new Document(text);
		new MXMLTextTools(null).setupDocument(doc, "a.mxml");
		assertEquals(MIMEPartitionScanner.PI, doc.getContentType(1));
		assertEquals(MIMEPartitionScanner.TAG, doc.getPartition(text.indexOf("<mx:A")).getType());
		// A whole start tag is one partition, so an offset inside its attribute maps to the tag's
		// start.
		assertEquals(text.indexOf("<mx:A"), doc.getPartition(text.indexOf("a=")).getOffset());
		assertEquals(MIMEPartitionScanner.COMMENT, doc.getContentType(text.indexOf("c -->")));
		assertEquals(MIMEPartitionScanner.CDATA, doc.getContentType(text.indexOf("x < y")));
		assertEquals(IDocument.DEFAULT_CONTENT_TYPE, doc.getContentType(text.indexOf("t</")));
		// Deleting --> leaves the comment open, so it runs over the text that follows; offsets
		// after the cut shift left by 3.
		doc.replace(text.indexOf("-->"), 3, "");
		assertEquals(MIMEPartitionScanner.COMMENT, doc.getContentType(text.indexOf("x < y") - 3));
	}
}
