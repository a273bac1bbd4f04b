package com.rallemex.tag.swf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rallemex.tag.TagHandler;
import com.rallemex.tag.TagReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipFile;

import org.junit.Test;

public class SWFReaderTest {

	static byte[] cws() throws IOException {
		ZipFile swc = new ZipFile("stubs/flex-sdk/frameworks/libs/framework.swc");
		try {
			return swc.getInputStream(swc.getEntry("library.swf")).readAllBytes();
		} finally {
			swc.close();
		}
	}

	/** The same movie uncompressed: inflated body after an FWS header. */
	static byte[] fws(byte[] cws) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write('F');
		out.write(cws, 1, 7);
		out.write(new InflaterInputStream(new ByteArrayInputStream(cws, 8, cws.length - 8)).readAllBytes());
		return out.toByteArray();
	}

	static String parse(byte[] swf) throws IOException {
		final StringBuffer sb = new StringBuffer();
		new SWFReader().parse(new ByteArrayInputStream(swf), new TagHandler() {
			public void setTagReader(TagReader reader) {
			}

			public void handle(int type) {
				sb.append(type).append(' ');
			}

			public void handle(int type, Object data) {
				sb.append(type).append(data).append(' ');
			}
		});
		return sb.toString();
	}

	@Test
	public void readsCompressedAndUncompressedSwf() throws IOException {
		byte[] cws = cws();
		String tags = parse(cws);
		assertTrue(tags, tags.startsWith("-1true -2 ") && tags.contains(" 82 ") && tags.endsWith(" 0 "));
		assertEquals(tags.replace("-1true", "-1false"), parse(fws(cws)));
	}

	@Test
	public void rejectsABadSignature() {
		try {
			parse("XWS\u0009\u0000\u0000\u0000\u0000".getBytes());
			fail();
		} catch (IOException e) {
			assertEquals("Invalid SWF File Signature", e.getMessage());
		}
	}
}
