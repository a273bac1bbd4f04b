package com.rallemex.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;

import org.junit.Test;

public class TagReaderTest {

	@Test
	public void readsBitsAndStopsAtTheEndOfATag() throws IOException {
		TagReader reader = new TagReader() {
			public void setTagHandler(TagHandler tagHandler) {
			}
		};
		reader.setInputStream(new RefinableInputStream(new ByteArrayInputStream(new byte[] { (byte) 0xB3, 0x40, 1 })));
		reader.remaining = 2;
		assertEquals(5, reader.readBits(3));
		assertEquals(-4, reader.readSBits(3));
		assertEquals(13, reader.readBits(4));
		try {
			reader.readUI8();
			assertTrue(false);
		} catch (InvalidDataException e) {
		}
	}

	@Test
	public void inflatesAPartAndReadsRawBytesAfterIt() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { 1, 2 });
		DeflaterOutputStream zip = new DeflaterOutputStream(out);
		zip.write("hello".getBytes());
		zip.finish();
		out.write(new byte[] { 7, 8 });
		RefinableInputStream in = new RefinableInputStream(new ByteArrayInputStream(out.toByteArray()), true, false);
		assertEquals(0x0201, in.readUI16());
		in.setRefined(true);
		byte[] text = new byte[8];
		assertEquals(5, in.read(text, 0, 8));
		assertEquals("hello", new String(text, 0, 5));
		in.setRefined(false);
		assertEquals(0x0807, in.readUI16());
		assertEquals(-1, in.read());
	}
}
