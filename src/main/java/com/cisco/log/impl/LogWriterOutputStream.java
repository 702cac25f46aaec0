package com.cisco.log.impl;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Like LogOutputStream, but writes each line straight to a LogWriter with a mnemonic and level
 * that can be changed.
 */
public class LogWriterOutputStream extends OutputStream {

    /** The internal buffer where data is stored. */
    private final StringBuffer buf = new StringBuffer();

    /** The log writer for this stream. */
    private final LogWriter      writer;
    /** The mnemonic and severity level with which this stream will write. */
    private final String         defaultMnemonic;
    private       String         mnemonic;
    private final int            defaultLevel;
    private       int            level;

    /** This property indicates whether or not this {@code OutputStream} is yet closed. */
    private boolean closed = false;

    private final String lineSeparator;

    private LogWriterOutputStream() { writer = null; defaultMnemonic = null; defaultLevel = -1; lineSeparator = null; }
    /**
    * Creates a new log output stream to write data to the specified
    * log writer.
    * @param writer the log writer for the output.
    * @param mnemonic the default mnemonic
    * @param level the default level
    */
    public LogWriterOutputStream(final LogWriter writer, final String mnemonic, final int level) {
      if (writer == null) throw new NullPointerException("invalid null log writer object");
      this.writer = writer;
      this.defaultMnemonic = mnemonic;
      this.mnemonic = mnemonic;
      this.defaultLevel = level;
      this.level = level;
      this.lineSeparator = System.getProperty("line.separator");
    }

    /**
     * Passing null restores the default mnemonic given at construction.
     */
    public void setMnemonic(final String mnemonic) { this.mnemonic = (mnemonic == null ? defaultMnemonic : mnemonic); }
    public void resetMnemonic() { mnemonic = defaultMnemonic; }
    /**
     * A value outside 0 to 7 restores the default level instead of being stored.
     */
    public void setLevel(final int level) { this.level = (level > 7 || level < 0 ? defaultLevel : level); }
    public void resetLevel() { level = defaultLevel; }

    /**
    * Writes the specified byte to this log output stream.
    * @param b the byte to be written.
    * @exception IOException  if an I/O error occurs.
    */
    public final synchronized void write(final int b) throws IOException {
      ensureOpen();

      final Character c = new Character((char) b);
      // Each line separator character flushes the current line; see LogOutputStream for how "\r\n"
      // is handled.
      if (lineSeparator.indexOf(b) != -1) flush();
      else buf.append(c);
    }

    /**
    * Writes the buffered string to the log writer.
    * <p>
    * @exception IOException  if an I/O error occurs.
    */
    public final synchronized void flush() throws IOException {
      ensureOpen();
      if (buf.length() > 0) {
        // Uses the mnemonic and level in effect when the line is flushed, not when its bytes were
        // written.
        writer.trace(mnemonic, level, buf.toString());
        buf.setLength(0);
      }
    }

    /**
    * Closes this output stream and releases any system resources
    * associated with the stream.
    */
    public synchronized void close() {
      // Repeated close calls are ignored after the first flush.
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
     * Flushes any unterminated last line when the stream is collected.
     */
    protected void finalize() throws Throwable {
      close();
    }
}
