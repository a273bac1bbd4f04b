/*
 * Checks TagReader's bit and little-endian reads against a tag length kept in remaining, and
 * RefinableInputStream's switching between raw bytes and an inflated stream. Each test sets
 * remaining by hand and asserts on the values read, on what is left and on the next raw byte.
 */
package com.rallemex.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.junit.Test;

public class TagReaderTest {

	/**
	 * The anonymous subclass gives setTagHandler an empty body; nothing here needs a handler.
	 */
	private static TagReader reader(InputStream in) {
		TagReader reader = new TagReader() {
			public void setTagHandler(TagHandler tagHandler) {
			}
		};
		reader.setInputStream(new RefinableInputStream(in));
		return reader;
	}

	@Test
	public void readsBitsAndStopsAtTheEndOfATag() throws IOException {
		TagReader reader = reader(new ByteArrayInputStream(new byte[] { (byte) 0xB3, 0x40, 1 }));
		reader.remaining = 2;
		// 0xB3 is 1011 0011: the first three bits 101 give 5, the next three 100 read signed as
		// -4, and 11 plus the first two bits of 0x40 make 1101, that is 13, which uses up both
		// bytes of the tag.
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
	public void readsValuesThatComeInPiecesAndSkipsTheRestOfATag() throws IOException {
		// like a pipe: one byte a read and nothing reported available
		TagReader reader = reader(new ByteArrayInputStream(new byte[] { 1, 2, 3, 4, 5 }) {
			public synchronized int read(byte[] b, int off, int len) {
				// One byte a read, with nothing available, means the UI16 comes out right only if
				// the reader keeps reading until both bytes arrive.
				return super.read(b, off, Math.min(len, 1));
			}

			public synchronized int available() {
				return 0;
			}
		});
		reader.remaining = 4;
		assertEquals(0x0201, reader.readUI16());
		reader.skip(2);
		assertEquals(0, reader.getRemaining());
		assertEquals(5, reader.in.read());
	}

	@Test
	public void inflatesAPartAndReadsRawBytesAfterIt() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { 1, 2 });
		DeflaterOutputStream zip = new DeflaterOutputStream(out);
		zip.write("hello".getBytes());
		zip.finish();
		out.write(new byte[] { 7, 8 });
		zip = new DeflaterOutputStream(out);
		zip.write("world".getBytes());
		zip.finish();
		RefinableInputStream in = new RefinableInputStream(new ByteArrayInputStream(out.toByteArray()), true, false);
		assertEquals(0x0201, in.readUI16());
		in.setRefined(true);
		assertEquals('h', in.peek());
		byte[] text = new byte[8];
		assertEquals(2, in.read(text, 0, 2));
		CRC32 crc = new CRC32();
		crc.update(text, 0, 2);
		assertEquals(crc.getValue(), in.getCrc());
		// "llo" is left unread
		in.setRefined(false);
		// Raw reading picks up at 7 and 8 even though the inflated part was not drained.
		assertEquals(0x0807, in.readUI16());
		in.setRefined(true);
		// Only five bytes come back though eight were asked, because reading stops at the end of
		// the second compressed part.
		assertEquals(5, in.read(text, 0, 8));
		assertEquals("world", new String(text, 0, 5));
		in.setRefined(false);
		assertEquals(-1, in.read());
	}
}
