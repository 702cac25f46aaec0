package com.cisco.doc.util;

import com.cisco.doc.Document;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * A document over an open byte stream or reader. The content can be read
 * once: each call hands on the same stream. A reader read as bytes is
 * encoded with the platform encoding, a byte stream read as characters is
 * decoded with it.
 */
public class StreamDocument implements Document {

    /**
     * The byte stream, or null for a document over a reader.
     */
    private final InputStream in;

    /**
     * The reader, or null for a document over a byte stream.
     */
    private final Reader reader;

    /**
     * Creates a document over a byte stream.
     *
     * @param in the stream holding the content.
     */
    public StreamDocument(InputStream in) {
        this.in = in;
        this.reader = null;
    }

    /**
     * Creates a document over a reader.
     *
     * @param reader the reader holding the content.
     */
    public StreamDocument(Reader reader) {
        this.in = null;
        this.reader = reader;
    }

    /**
     * Returns the same stream on every call, so the content can be read only once across calls.
     */
    public InputStream getInputStream() {
        return (in != null) ? in : new ReaderInputStream(reader);
    }

    public Reader getReader() {
        // Each call makes a new decoder, but all of them wrap the same byte stream.
        return (reader != null) ? reader : new InputStreamReader(in);
    }

    /**
     * The type of a stream is not known.
     *
     * @return null.
     */
    public String getContentType() {
        return null;
    }

    /**
     * Reads the characters of a reader as bytes in the platform encoding.
     */
    private static class ReaderInputStream extends InputStream {
        private final Reader reader;
        private final char[] chars = new char[1024];
        private byte[] bytes = new byte[0];
        private int pos = 0;

        ReaderInputStream(Reader reader) {
            this.reader = reader;
        }

        /**
         * Encodes the next characters; false at the end of the reader.
         */
        private boolean fill() throws IOException {
            // Loops because a read of zero chars yields no bytes. It returns only once bytes wait
            // or the reader ends.
            while (pos >= bytes.length) {
                // Reads one char fewer than the buffer holds, leaving room for a low surrogate
                // that may follow.
                int n = reader.read(chars, 0, chars.length - 1);
                if (n == -1) {
                    return false;
                }
                // keep a surrogate pair together in one chunk
                if (n > 0 && Character.isHighSurrogate(chars[n - 1])) {
                    int c = reader.read();
                    if (c != -1) {
                        chars[n++] = (char) c;
                    }
                }
                // Encodes with the platform encoding; characters it cannot map become its
                // replacement bytes.
                bytes = new String(chars, 0, n).getBytes();
                pos = 0;
            }
            return true;
        }

        public int read() throws IOException {
            return fill() ? (bytes[pos++] & 0xff) : -1;
        }

        public int read(byte[] b, int off, int len) throws IOException {
            if (len == 0) {
                return 0;
            }
            if (!fill()) {
                return -1;
            }
            // Returns at most the rest of the current chunk, which may be fewer than len bytes.
            int n = Math.min(len, bytes.length - pos);
            System.arraycopy(bytes, pos, b, off, n);
            pos += n;
            return n;
        }

        public void close() throws IOException {
            reader.close();
        }
    }
}
