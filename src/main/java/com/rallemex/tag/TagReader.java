/*
 * Reads one length-limited tag from a RefinableInputStream. remaining counts the bytes the tag
 * still holds, and every typed read charges it through checkRemaining before touching the stream.
 * readBits and readSBits take bits most significant first from bytes fetched with readUI8, so they
 * also consume remaining.
 */
package com.rallemex.tag;

import java.io.IOException;

public abstract class TagReader {

    protected long length;
    protected long remaining;

    protected int   bitBuf;
    protected int   bitPos;

    protected RefinableInputStream in;

    protected void setInputStream(RefinableInputStream inputStream) {
        this.in = inputStream;
    }

    protected void checkRemaining(int num) throws IOException {
        // Charged before the stream read, so a read that then hits EOF has still used up the
        // count.
        if (remaining < num) {
            throw new InvalidDataException();
        }

        remaining -= num;
    }

    public abstract void setTagHandler(TagHandler tagHandler);

    public void checkRemaining() throws IOException {
    }

    public long getLength() {
        return length;
    }

    public long getRemaining() {
        return remaining;
    }

    public int read(byte[] buf) throws IOException {
        return read(buf, 0, buf.length);
    }

    public int read(byte[] buf, int offset, int len) throws IOException {
        // Clamped to remaining; once the tag is used up this returns 0, not -1.
        if (len > remaining) {
            len = (int) remaining;
        }

        if (len > 0) {
            len = in.read(buf, offset, len);
            if (len > 0) {
                remaining -= len;
            }
        }

        return len;
    }

    public int readSize(boolean extended) throws IOException {
        int size = readUI8();
        // An extended size of 0xFF is an escape: the real value is the following 16-bit
        // little-endian field, three bytes in all.
        if (extended && size == 0xFF) {
            size = readUI16();
        }

        return size;
    }

    public void resetBits() {
        // Drops leftover bits so the next readBits starts at a byte boundary.
        bitBuf = 0;
        bitPos = 0;
    }

    public int readBits(int num) throws IOException {
        int v = 0;
        int i;

        // bitBuf holds bitPos unread low bits. For readBits(3) with none held, byte 0xB4 is loaded
        // and bitPos becomes 8; i becomes -5, so v is 0xB4 >> 5 = 5, and bitBuf keeps the low five
        // bits, 0x14.
        for (;;) {
            i = num - bitPos;
            if (i <= 0) {
                break;
            }

            v |= bitBuf << i;
            num -= bitPos;
            bitBuf = readUI8();
            bitPos = 8;
        }

        i = -i;
        v |= bitBuf >> i;
        bitPos = i;
        bitBuf &= (1 << i) - 1;

        return v;
    }

    public int readSBits(int num) throws IOException {
        int v = readBits(num);
        // Sign-extends from bit num - 1: readBits(3) returning 5 (binary 101) becomes 5 | -8 = -3.
        if ((v & 1 << (num - 1)) != 0) {
            v |= -1 << num;
        }

        return v;
    }

    public byte readSI8() throws IOException {
        checkRemaining(1);
        return in.readSI8();
    }

    public int readSI16() throws IOException {
        checkRemaining(2);
        return in.readSI16();
    }

    public int readSI32() throws IOException {
        checkRemaining(4);
        return in.readSI32();
    }

    public int readUI8() throws IOException {
        checkRemaining(1);
        return in.readUI8();
    }

    public int readUI16() throws IOException {
        checkRemaining(2);
        return in.readUI16();
    }

    public long readUI32() throws IOException {
        checkRemaining(4);
        return in.readUI32();
    }

    public void skip (long num) throws IOException {
        // Skips only when num is at most remaining; a skip of more than the bytes left does
        // nothing.
        if (num <= remaining) {
            long n = num;
            while (n > 0) {
                n -= in.skip(n);
            }

            remaining -= num;
        }
    }

    public void reportError(int severity, String msg) throws IOException {

    }
}
