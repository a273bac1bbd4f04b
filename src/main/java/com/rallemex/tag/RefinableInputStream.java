/*
 * Buffered reader of little-endian primitives that can switch, partway through a stream, to
 * inflating compressed data drawn from the same buffer. setRefined(true) attaches an Inflater and
 * an optional CRC32, after which reads return decompressed bytes. setRefined(false) gives back the
 * compressed bytes the Inflater did not use by stepping the raw position back, so raw reading
 * resumes right after the compressed block. Every fixed-width reader goes through read(int), which
 * throws EOFException on a short count. State moves from S_NORMAL to S_ZIP on refine, to S_EOF
 * when the compressed data ends, and back to S_NORMAL only through restore.
 */
package com.rallemex.tag;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.ZipException;

public class RefinableInputStream extends InputStream {


    protected static final int DEFAULT_SIZE = 2048;
    protected static final String MSG_EOF = "Input data stream ended unexpectedly";

    private static final int S_NORMAL = 0;
    private static final int S_ZIP = 1;
    private static final int S_EOF = 2;


    private int pos;
    private int count;
    /**
     * Raw bytes from the source, with pos..count still unread; in compressed mode fillZip hands
     * this range to the Inflater.
     */
    private byte[] buf;

    private int zPos;
    private int zCount;
    private byte[] zBuf;

    private InputStream in;
    private Inflater inf;
    private CRC32 crc;
    private boolean gzip;
    private boolean computeCRC;
    private int state;

    protected byte[] buf8 = new byte[8];

    public static final class ByteBuffer extends ByteArrayOutputStream {
        public ByteBuffer(boolean compressed) {
            super(compressed ? 512 : 256);
        }

        public byte[] getByteArray() {
            return buf;
        }
    }


    public RefinableInputStream(InputStream inputStream) {
        this(inputStream, DEFAULT_SIZE, true, true);
    }

    public RefinableInputStream(InputStream inputStream, boolean compressed) {
        this(inputStream, DEFAULT_SIZE, compressed, true);
    }

    public RefinableInputStream(InputStream inputStream, boolean computeCRC, boolean gzip) {
        this(inputStream, DEFAULT_SIZE, computeCRC, gzip);
    }

    /**
     * The gzip flag becomes Inflater's nowrap argument, so true expects deflate data with no zlib
     * header or trailer.
     */
    public RefinableInputStream(InputStream inputStream, int size, boolean computeCRC, boolean gzip) {
        this.state = S_NORMAL;

        if (size <= 0) {
                throw new IllegalArgumentException("Buffer size <= 0");
            }

        this.in = inputStream;
        this.buf = new byte[size];
        this.gzip = gzip;

        this.computeCRC = computeCRC;
    }

    /**
     * The checksum covers the decompressed bytes returned by read(byte[], int, int) since the last
     * refine; with computeCRC set, refined() must have run first, since the CRC32 is created
     * there.
     */
    public long getCrc() {
        if (this.computeCRC) {
            return this.crc.getValue();
        }

        return -1;
    }

    public byte readSI8() throws IOException {
        read(1);
        return buf8[0];
    }

    public int readSI16() throws IOException {
        read(2);
        // The high byte is not masked, so it sign-extends: bytes FF FF give -1, where readUI16
        // gives 65535.
        return (buf8[0] & 0xff) | (buf8[1] << 8);
    }

    public int readSI32() throws IOException {

        read(4);

        return (buf8[0] & 0xff) | ((buf8[1] & 0xff) << 8)
                | ((buf8[2] & 0xff) << 16) | ((buf8[3] & 0xff) << 24);
    }

    public float readFloat() throws IOException {
        return Float.intBitsToFloat(readSI32());
    }

    public double readDouble() throws IOException {
        read(8);
        // Unlike the integer readers, this one is big-endian: buf8[0] is the most significant
        // byte.
        return Double.longBitsToDouble(((buf8[7] & 0xFFL) << 0)
                + ((buf8[6] & 0xFFL) << 8) + ((buf8[5] & 0xFFL) << 16)
                + ((buf8[4] & 0xFFL) << 24) + ((buf8[3] & 0xFFL) << 32)
                + ((buf8[2] & 0xFFL) << 40) + ((buf8[1] & 0xFFL) << 48)
                + ((buf8[0] & 0xFFL) << 56));
    }

    public int readUI8() throws IOException {
        read(1);
        return buf8[0] & 0xff;
    }

    public int readUI16() throws IOException {
        read(2);
        return (buf8[0] & 0xff) | ((buf8[1] & 0xff) << 8);
    }

    public long readUI32() throws IOException {
        read(4);
        // The masks are long, so a set top bit stays positive: bytes FF FF FF FF give 4294967295.
        return (buf8[0] & 0xffL) | ((buf8[1] & 0xffL) << 8)
                | ((buf8[2] & 0xffL) << 16) | ((buf8[3] & 0xffL) << 24);
    }

    /**
     * Reads data.length bytes in chunks of up to eight and compares each byte with the matching
     * int. It returns false on the first mismatch or short read, and bytes already read stay
     * consumed. A raw-mode read cut short because the source reported nothing available also
     * counts as a short read.
     */
    public boolean skip(int[] data) throws IOException {
        int m;
        int n = data.length;

        if (n == 0) {
            return true;
        }

        int p = 0;

        do {
            int l = buf8.length;
            m = n > l ? l : n;
            if (read(buf8, 0, m) != m) {
                return false;
            }

            int j = 0;
            while (j < m) {
                if ((buf8[j++] & 0xff) != data[p++]) {
                    return false;
                }
            }

            n -= m;
        } while (n > 0);

        return true;
    }

    public void close() throws IOException {
        if (inf != null) {
            inf.end();
            inf = null;
            zBuf = null;
        }

        if (in != null) {
            buf = null;
            in.close();
            in = null;
        }
    }

    public void setRefined(boolean refined) throws IOException {
        if (refined) {
            refined();
        } else {
            restore();
        }
    }

    protected void refined() throws IOException {
        ensureOpen();

        if (state != S_NORMAL) {
            throw new IOException("invalid state");
        }

        state = S_ZIP;
        inf = new Inflater(gzip);
        // The output buffer is sized like the raw buffer; both positions start empty, so the first
        // read inflates.
        zBuf = new byte[buf.length];
        zPos = 0;
        zCount = 0;

        if (computeCRC) {
            crc = new CRC32();
        }
    }

    protected void restore() throws IOException {
        ensureOpen();

        if (state == S_NORMAL) {
            throw new IOException("invalid state");
        }

        // Compressed bytes given to the Inflater but not consumed still sit in buf just before
        // pos, because fillZip moved pos to count. Stepping back returns them: with 100 bytes
        // buffered and input handed over from 20, pos is 100, and 30 left over moves pos to 70.
        // Decompressed bytes still waiting in zBuf are dropped.
        int i = inf.getRemaining();
        if (i > 0) {
            if (i > pos) {
                throw new IOException("Push back buffer is full");
            }

            pos -= i;
        }

        inf.end();
        inf = null;
        zBuf = null;
        state = S_NORMAL;
    }

    public int read() throws IOException {
        int n = read(buf8, 0, 1);
        return n == 1 ? (buf8[0] & 0xff) : -1;
    }

    /**
     * Reads one byte and steps the active buffer position back; if the byte came straight from the
     * source, bypassing buf, this position change does not return it. In compressed mode the byte
     * is left out of the CRC, which takes it when it is read again.
     */
    public int peek() throws IOException {
        int n = state == S_ZIP ? readZip(buf8, 0, 1) : read(buf8, 0, 1);
        if (n == 1) {
            if (state == S_ZIP) {
                zPos--;
            } else {
                pos--;
            }

            return buf8[0] & 0xff;
        }

        return -1;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        ensureOpen();

        // Any negative term, including an off + len that overflowed, sets the sign bit of the OR
        // and is rejected.
        if ((off | len | (off + len) | (b.length - (off + len))) < 0) {
            throw new IndexOutOfBoundsException();
        } else if (len == 0) {
            return 0;
        }

        int n, m;

        // Keeps inflating until len is met, the Inflater yields nothing, or the compressed data
        // ends and state leaves S_ZIP.
        if (state == S_ZIP) {
            n = readZip(b, off, len);
            if (n <= 0) {
                return n;
            }

            while (n < len) {
                if (state != S_ZIP) {
                    break;
                }

                m = readZip(b, off + n, len - n);
                if (m <= 0) {
                    break;
                }
                n += m;
            }

            // Bytes from readZip reach the CRC only through this method.
            if (computeCRC && n > 0) {
                crc.update(b, off, n);
            }

        } else if (state == S_NORMAL) {
            n = read1(b, off, len);
            if (n <= 0) {
                return n;
            }

            // Further source reads happen only while in.available() is positive, so a raw read may
            // return fewer than len bytes before the end of input.
            while (n < len) {
                if (in.available() <= 0) {
                    break;
                }

                m = read1(b, off + n, len - n);
                if (m <= 0) {
                    break;
                }

                n += m;
            }
        } else {
            // S_EOF: the compressed block has ended, and reads fail until setRefined(false).
            throw new IOException("invalid state");
        }

        return n;
    }

    protected void read(int len) throws IOException {
        int n = read(buf8, 0, len);
        // A short count in raw mode only means the source had nothing available yet.
        while (n > 0 && n < len && state == S_NORMAL) {
            int m = read(buf8, n, len - n);
            if (m <= 0) {
                break;
            }
            n += m;
        }
        // Also catches a compressed-mode read that produced fewer than len bytes, and a -1 from
        // the first read.
        if (n != len) {
            throw new EOFException(MSG_EOF);
        }
    }

    private void fill() throws IOException {
        // A -1 from the source leaves count at 0, which callers treat as end of input.
        pos = 0;
        count = 0;

        int n = in.read(buf, 0, buf.length);
        if (n > 0) {
            count = n;
        }
    }

    private void fillZip() throws IOException {
        int n = count - pos;

        if (n <= 0) {
            fill();
            n = count - pos;

            if (n <= 0) {
                throw new EOFException("Unexpected end of ZLIB input stream");
            }
        }

        // The whole unread range goes to the Inflater and pos jumps to count; restore relies on
        // this to find leftover input.
        inf.setInput(buf, pos, n);

        pos = count;
    }

    private int read1(byte[] b, int off, int len) throws IOException {
        int n = count - pos;

        if (n <= 0) {
            // With nothing buffered and a request of at least buf.length, bytes go straight into
            // the caller's array without an extra copy.
            if (len >= buf.length) {
                pos = 0;
                count = 0;
                return in.read(b, off, len);
            }

            fill();
            n = count - pos;

            if (n <= 0) {
                return -1;
            }
        }

        if (n > len) {
            n = len;
        }

        System.arraycopy(buf, pos, b, off, n);
        pos += n;

        return n;
    }

    private int readZip(byte[] b, int off, int len) throws IOException {
        int n;
        int i = zCount - zPos;
        if (i <= 0) {
            zPos = 0;
            zCount = 0;

            try {
                // A zero result needs a reason: end of data or a dictionary request ends the
                // block, and needing input triggers a refill; DataFormatException is rethrown as
                // ZipException.
                while ((zCount = inf.inflate(zBuf, 0, zBuf.length)) == 0) {
                    if (inf.finished() || inf.needsDictionary()) {
                        state = S_EOF;
                        break;
                    } else if (inf.needsInput()) {
                        fillZip();
                    }
                }
            } catch (DataFormatException e) {
                String s = e.getMessage();
                throw new ZipException(s != null ? s : "Invalid ZLIB data format");
            }

            n = zCount - zPos;
            if (n <= 0) {
                return -1;
            }
        } else {
            n = i;
        }

        if (n > len) {
            n = len;
        }

        System.arraycopy(zBuf, zPos, b, off, n);
        zPos += n;

        return n;
    }

    private void ensureOpen() throws IOException {
        if (in == null)
            throw new IOException("Stream closed");
    }
}
