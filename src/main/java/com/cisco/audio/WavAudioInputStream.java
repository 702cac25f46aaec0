package com.cisco.audio;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The audio data of a WAVE stream. The constructor reads the RIFF header and
 * the chunks up to the "data" chunk, keeping the format its "fmt " chunk
 * declares; reads then return the data bytes only. A data size of
 * 0xFFFFFFFF (a stream of unknown length) reads to the end of the stream.
 */
public class WavAudioInputStream extends FilterInputStream {

    private final AudioFormat format;
    private long left;

    /**
     * @throws AudioIOException if the stream is not a WAVE stream.
     * @throws IOException if the stream cannot be read.
     */
    public WavAudioInputStream(InputStream in) throws IOException {
        super(in);
        if (!"RIFF".equals(readTag()))
            throw new AudioIOException("not a RIFF stream");
        // The RIFF size is not checked; the data chunk size alone bounds the reads.
        readInt();
        if (!"WAVE".equals(readTag()))
            throw new AudioIOException("not a WAVE stream");

        AudioFormat fmt = null;
        for (;;) {
            String tag = readTag();
            // Sizes are unsigned 32-bit values held in a long, so 0xFFFFFFFF stays positive.
            long size = readInt();
            if (tag.equals("fmt ")) {
                if (size < 16)
                    throw new AudioIOException("invalid WAVE format chunk size: " + size);
                int formatTag = readShort();
                int channels = readShort();
                int samplesPerSec = (int) readInt();
                int avgBytesPerSec = (int) readInt();
                int blockAlign = readShort();
                int bitsPerSample = readShort();
                // Skips the bytes past the 16 fields read, plus the pad byte of an odd-sized
                // chunk. A size of 18 skips 2, and a size of 17 also skips 2.
                skipFully(size - 16 + (size & 1));
                fmt = new AudioFormat(formatTag, channels, samplesPerSec, avgBytesPerSec, blockAlign, bitsPerSample);
            }
            else if (tag.equals("data")) {
                // Reading stops at the data chunk, so a format chunk placed after it would never
                // be seen.
                if (fmt == null)
                    throw new AudioIOException("WAVE data chunk before format chunk");
                this.left = size == 0xFFFFFFFFL ? Long.MAX_VALUE : size;
                break;
            }
            else {
                skipFully(size + (size & 1));
            }
        }
        this.format = fmt;
    }

    public AudioFormat getAudioFormat() {
        return format;
    }

    public int read() throws IOException {
        if (left <= 0)
            return -1;
        int c = in.read();
        if (c >= 0)
            left--;
        return c;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0)
            return 0;
        if (left <= 0)
            return -1;
        // Bounded by left, so bytes after the data chunk are never returned.
        int n = in.read(b, off, (int) Math.min(len, left));
        if (n > 0)
            left -= n;
        return n;
    }

    public long skip(long n) throws IOException {
        long s = in.skip(Math.min(n, left));
        if (s > 0)
            left -= s;
        return s;
    }

    public int available() throws IOException {
        return (int) Math.min(in.available(), left);
    }

    public boolean markSupported() {
        // Not supported because reset would not restore left.
        return false;
    }

    private int readByte() throws IOException {
        int c = in.read();
        if (c < 0)
            throw new EOFException("truncated WAVE header");
        return c;
    }

    private String readTag() throws IOException {
        char[] c = new char[4];
        for (int i = 0; i < 4; i++)
            c[i] = (char) readByte();
        return new String(c);
    }

    private int readShort() throws IOException {
        // Java evaluates operands left to right, so the first byte read is the low byte.
        return readByte() | (readByte() << 8);
    }

    private long readInt() throws IOException {
        return (long) readShort() | ((long) readShort() << 16);
    }

    private void skipFully(long n) throws IOException {
        while (n > 0) {
            long s = in.skip(n);
            // skip may return 0 before the end. Reading one byte either advances or throws
            // EOFException, so the loop always ends.
            if (s <= 0) {
                readByte();
                s = 1;
            }
            n -= s;
        }
    }
}
