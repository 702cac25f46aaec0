package com.cisco.wfapi;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Wraps an WFTracingLog object with an OutputStream, for convenience.
 *
 */
public class WFTracingLogOutputStream extends OutputStream {
    private final StringBuffer buf;

    private final WFTracingLog trace;
    private final int traceType;
    private boolean closed;
    private final String lineSeparator;

    /**
     * Private and never used by the public constructor; it leaves trace and lineSeparator null.
     */
    private WFTracingLogOutputStream() {
        this.buf = new StringBuffer();
        this.closed = false;

        this.trace = null;
        this.traceType = 0;
        this.lineSeparator = null;

    }

    /**
     * Constructs a new WFTracingLogOutputStream instance for a line
     * specified with a given tracing log levell.
     * @param trace the tracing log
     * @param traceType the tracing log level to use
     */
    public WFTracingLogOutputStream(final WFTracingLog trace, final int traceType) {
        super();
        this.buf = new StringBuffer();
        this.closed = false;
        if (trace == null)
            throw new NullPointerException("invalid null tracing object");
        this.trace = trace;
        this.traceType = traceType;

        // Any character in the platform separator ends a line, so "\r\n" flushes on the "\r" and
        // again on the "\n", and the second flush does nothing because the buffer is empty.
        this.lineSeparator = System.getProperty("line.separator");

    }

    /**
     * Writes data to the stream.
     * @param b the byte or character to write
     * @exception IOException if an I/O error has occurred
     */
    final public synchronized void write(final int b) throws IOException {
        ensureOpen();
        // Each int is cast to char, so only single-byte text turns into the right characters;
        // multi-byte encodings are split into separate chars.
        final Character nextChar = new Character((char) b);
        if (lineSeparator.indexOf(b) != -1) {
            this.flush();
        } else {
            buf.append(nextChar);
        }
    }

    /**
     * Flushes the stream, which will cause the system to write out
     * the accumulated information.
     * @exception IOException if an I/O error has occurred
     */
    final public synchronized void flush() throws IOException {
        ensureOpen();
        // Lines with no content are never traced.
        if (buf.length() > 0) {
            trace.Trace(traceType, buf.toString());
            buf.setLength(0);
        }
    }

    /**
     * Closes the stream, which first flushes it.
     * It then prevents further writing the steam.
     */
    public synchronized void close() {
        // Closing twice is harmless; a flush failure is ignored so the stream still ends up
        // closed.
        if (!closed) {
            try {
                this.flush();
            } catch (IOException e) {
            }
            closed = true;
        }
    }

    /**
     * Throws IOException if the stream is closed.
     */
    final private synchronized void ensureOpen() throws IOException {
        if (closed)
            throw new IOException("Stream closed");
    }

    /**
     * Last-chance flush of a partial line if the stream was never closed.
     */
    protected void finalize() throws Throwable {
        this.close();
    }

}
