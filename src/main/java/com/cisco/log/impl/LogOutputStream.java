package com.cisco.log.impl;

import com.cisco.log.DebugLevel;
import com.cisco.log.Log;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Collects bytes into lines and sends each completed line to the log as a debug message at the
 * fixed level.
 */
public class LogOutputStream extends OutputStream {

    /** The internal buffer where data is stored. */
    private final StringBuffer buf = new StringBuffer();

    /** The log object for this stream. */
    private final Log            log;
    /** The severity level for which this debugging stream will write. */
    private final DebugLevel     level;

    /** This property indicates whether or not this {@code OutputStream} is yet closed. */
    private boolean closed = false;

    private final String lineSeparator;


    private LogOutputStream() { log = null; level = null; lineSeparator = null; }
    /**
    * Creates a new log output stream to write data to the specified
    * Log object.
    * @param log the log object for the output.
    * @param level the debug level
    */
    public LogOutputStream(final Log log, final DebugLevel level) {
      // Both arguments are required, because every flush calls log.debug with the level.
      if (log == null) throw new NullPointerException("invalid null log object");
      if (level == null) throw new NullPointerException("invalid null debug severity level");
      this.log = log;
      this.level = level;
      this.lineSeparator = System.getProperty("line.separator");
    }

    /**
    * Writes the specified byte to this log output stream.
    * @param b the byte to be written.
    * @exception IOException  if an I/O error occurs.
    */
    public final synchronized void write(final int b) throws IOException {
      ensureOpen();

      // Each byte is cast straight to a char, so multi-byte encodings are not decoded.
      final Character c = new Character((char) b);
      // Any line-separator character ends a line; with "\r\n" the second character finds an empty
      // buffer and writes nothing.
      if (lineSeparator.indexOf(b) != -1) flush();
      else buf.append(c);
    }

    /**
    * Writes the buffered string to the log.
    * <p>
    * @exception IOException  if an I/O error occurs.
    */
    public final synchronized void flush() throws IOException {
      ensureOpen();
      // An empty buffer is never logged, so blank lines are dropped.
      if (buf.length() > 0) {
        log.debug(level, buf.toString());
        buf.setLength(0);
      }
    }

    /**
    * Closes this output stream and releases any system resources
    * associated with the stream.
    */
    public synchronized void close() {
      // Close can safely be called more than once; only the first call flushes the remaining text.
      if (!closed) {
        try { flush(); }
        catch (final IOException e) { }
        closed = true;
      }
    }

    /**
    * Ensures that the log stream has not been closed. It this
    * is the case, this method throws an {@code IOException}.
    *
    * @exception  IOException  if this stream has been closed.
    */
    private final synchronized void ensureOpen() throws IOException { if (closed) throw new IOException("debug stream closed"); }

    /**
     * Flushes text that was never followed by a line separator when the stream is collected.
     */
    protected void finalize() throws Throwable {
      close();
    }
}
