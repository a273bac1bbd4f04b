/*
 * Parses a SWF stream and passes each part to a TagHandler: the file signature, the header, the
 * movie info, and then every tag until tag code 0. Before each part it sets length and remaining,
 * and it skips whatever the handler has not consumed, so a handler may read all, part or none of a
 * tag. Compressed files switch the wrapped RefinableInputStream into refined mode after the
 * signature.
 */
package com.rallemex.tag.swf;

import com.rallemex.tag.InvalidDataException;
import com.rallemex.tag.RefinableInputStream;
import com.rallemex.tag.TagHandler;
import com.rallemex.tag.TagReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.UTFDataFormatException;

public class SWFReader extends TagReader implements SWF {
	
	private TagHandler handler;
	
	public void setTagHandler(TagHandler handler) {
		this.handler = handler;
		// Linking back gives the handler access to this reader, which ABCHandler needs.
		if(handler != null) {
			handler.setTagReader(this);
		}
	}
	
	public int[] readRect(int[] rect) throws IOException{
		if(rect == null){
			rect = new int[4];
		}
		resetBits();
		int nbits = readBits(5);
		rect[0] = readSBits(nbits);//xmin
		// The second and fourth fields are stored as differences from the first and third, so the
		// array holds origin and size, not max coordinates.
		rect[1] = readSBits(nbits) - rect[0];//width
		rect[2] = readSBits(nbits);//ymin
		rect[3] = readSBits(nbits) - rect[2];//height
		return rect;
	}
	
	public String readString() throws IOException {
		int c;
		StringBuffer sb = new StringBuffer();
		// Reads up to a zero byte and decodes one-, two- and three-byte UTF-8 sequences; a
		// continuation byte that is zero or malformed, or a four-byte lead, throws
		// UTFDataFormatException.
		while((c = readUI8()) > 0){
			if(c < 0x0080){
				sb.append((char)c);
			}else{
				switch (c >> 4) {
					case 12:
					case 13:
						int cc = readUI8();
						if (cc > 0 && ((cc & 0xc0) == 0x80)) {
							c = ((c & 0x1f) << 6) | (cc & 0x3f);
						}else{
							throw new UTFDataFormatException();
						}
						break;
					case 14:
						cc = readUI8();
						int ccc = readUI8();
						if (cc > 0 && ccc > 0 && ((cc & 0xc0) == 0x80) && ((ccc & 0xc0) == 0x80)) {
							c = ((c & 0x0f) << 12) | ((cc & 0x3f) << 6) | (ccc & 0x3f);
						}else{
							throw new UTFDataFormatException();
						}
						break;
					default:
						throw new UTFDataFormatException();
				}
				sb.append((char)c);
			}
		}
		return sb.toString();
	}
	
	protected void readSignature() throws IOException {
		int c = in.read();
		if((c != FCWS[0] && c != FCWS[1]) || in.read() != FCWS[2] || in.read() != FCWS[3]){
			throw new IOException("Invalid SWF File Signature");
		}
		// The first signature byte alone decides compression: it is compressed when that byte
		// equals FCWS[1].
		boolean compressed = c == FCWS[1];
		length = remaining = 5;
		if(handler != null) {
			handler.handle(TAG_HEADER, compressed ? Boolean.TRUE : Boolean.FALSE);
		}
		if(remaining > 0){
			in.skip(remaining);
		}
		if(compressed){
			// Refined mode is enabled only after the uncompressed header bytes have been skipped,
			// so everything from here on is read through it.
			in.setRefined(true);
		}
		// The rect's first byte is peeked, not consumed, so its top five bits can give the field
		// width while the handler still reads the rect itself.
		c = in.peek();
		if(c == -1){
			throw new InvalidDataException();
		}
		// The size is the rect bytes plus five: with c = 0x78 the width is 15, so (5 + 15 * 4) / 8
		// + 5 = 8 + 5 = 13.
		length = remaining = (5 + (c >> 3) * 4) / 8 + 5;
		if(handler != null) {
			handler.handle(TAG_MOVIE_INFO);
		}
		if(remaining > 0){
			in.skip(remaining);
		}
	}
	
	protected void readTags() throws IOException {
		int header;
		do{
			header = in.readUI16();
			length = header & SIZE_MASK;
			header = header >> TAG_SHIFT;
			// A short length equal to SIZE_MASK marks the long form, where a separate 32-bit
			// length follows.
			if(length == SIZE_MASK){
				length = in.readUI32();
			}
			remaining = length;
			if(handler != null) {
				handler.handle(header);
			}
			if(remaining > 0){
				in.skip(remaining);
			}
		}while(0 != header);
	}
	
	public void parse(InputStream in, TagHandler handler) throws IOException {
		setTagHandler(handler);
		setInputStream(new RefinableInputStream(in, false, false));
		readSignature();
		readTags();
	}
}
