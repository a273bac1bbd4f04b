package com.rallemex.tag.swf;

import static org.junit.Assert.assertTrue;

import com.rallemex.tag.TagHandler;
import com.rallemex.tag.TagReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;

public class SWFReaderTest {

	@Test
	public void readsTheTagsOfACompressedSwf() throws IOException {
		final int[] abcTags = new int[1];
		ZipFile swc = new ZipFile("stubs/flex-sdk/frameworks/libs/framework.swc");
		try {
			ZipEntry entry = swc.getEntry("library.swf");
			InputStream in = swc.getInputStream(entry);
			new SWFReader().parse(in, new TagHandler() {
				public void setTagReader(TagReader reader) {
				}

				public void handle(int type) {
					if (type == 82)
						abcTags[0]++;
				}

				public void handle(int type, Object data) {
				}
			});
		} finally {
			swc.close();
		}
		assertTrue(abcTags[0] > 0);
	}
}
