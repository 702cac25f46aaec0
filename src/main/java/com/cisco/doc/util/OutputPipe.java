package com.cisco.doc.util;

import com.cisco.doc.OutputIntf;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.Reader;

/**
 * Turns something that writes its content to a stream into something that
 * can be read: each read opens a pipe and starts a thread that has the
 * content written into it. A failure of the writer is raised by the reader
 * when it reaches the end of the pipe.
 */
public class OutputPipe {

    /**
     * What writes the content.
     */
    private final OutputIntf source;

    /**
     * Creates a pipe on a writer of content.
     *
     * @param source what writes the content.
     */
    public OutputPipe(OutputIntf source) {
        this.source = source;
    }

    /**
     * Starts writing the content and returns the stream reading it.
     *
     * @return the content as bytes.
     * @exception IOException if the pipe cannot be made.
     */
    public InputStream getInputStream() throws IOException {
        final PipeInputStream in = new PipeInputStream();
        final PipedOutputStream out = new PipedOutputStream(in);
        // the writer closes what it is given; the pipe itself is closed below, once a failure
        // is recorded, so the reader cannot see the end of a failed output first
        final OutputStream given = new FilterOutputStream(out) {
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
            }

            public void close() throws IOException {
                flush();
            }
        };
        Thread writer = new Thread("OutputPipe") {
            public void run() {
                try {
                    source.output(given);
                }
                catch (Throwable t) {
                    in.failure = t;
                }
                finally {
                    try {
                        out.close();
                    }
                    catch (IOException e) {
                        // the reader is gone
                    }
                }
            }
        };
        writer.setDaemon(true);
        writer.start();
        return in;
    }

    /**
     * Starts writing the content and returns a reader on it, decoding the
     * bytes with the platform encoding.
     *
     * @return the content as characters.
     * @exception IOException if the pipe cannot be made.
     */
    public Reader getReader() throws IOException {
        return new InputStreamReader(getInputStream());
    }

    /**
     * The reading end of the pipe, reporting a failure of the writer at the end.
     */
    private static class PipeInputStream extends PipedInputStream {
        volatile Throwable failure = null;

        PipeInputStream() {
            super(8192);
        }

        private int checked(int n) throws IOException {
            if (n == -1 && failure != null) {
                IOException e = new IOException("document output failed: " + failure);
                e.initCause(failure);
                throw e;
            }
            return n;
        }

        public synchronized int read() throws IOException {
            return checked(super.read());
        }

        public synchronized int read(byte[] b, int off, int len) throws IOException {
            return checked(super.read(b, off, len));
        }
    }
}
