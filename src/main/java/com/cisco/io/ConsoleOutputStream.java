package com.cisco.io;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream to the console of the process. The bytes go to the
 * standard output of the process even when <tt>System.out</tt> and
 * <tt>System.err</tt> are later redirected to this stream. The title is
 * written as a header line when the stream is opened.
 */
public class ConsoleOutputStream extends OutputStream {
    private final String title;
    /**
     * The descriptor is used directly, so redirecting System.out or System.err to this stream does
     * not make it write into itself.
     */
    private final OutputStream out = new FileOutputStream(FileDescriptor.out);
    private boolean disposed = false;

    /**
     * Opens the console.
     *
     * @param title the title of the console output.
     */
    public ConsoleOutputStream(String title) {
        this.title = title;
        try {
            // Encoded with the platform default charset and ended with the platform line
            // separator.
            out.write(new StringBuffer().append("----- ").append(title).append(" -----").
                append(System.getProperty("line.separator", "\n")).toString().getBytes());
            out.flush();
        }
        catch (IOException e) {
            // the console is written on a best effort basis
        }
    }

    public synchronized void write(int b) throws IOException {
        ensureOpen();
        out.write(b);
    }

    public synchronized void write(byte[] b, int off, int len) throws IOException {
        ensureOpen();
        out.write(b, off, len);
    }

    public synchronized void flush() throws IOException {
        ensureOpen();
        out.flush();
    }

    /**
     * Releases the console; later writes fail with an <tt>IOException</tt>.
     * The standard output of the process stays open.
     */
    public synchronized void dispose() {
        // Only flushes: out is never closed, because that would close the process's standard
        // output.
        if (!disposed) {
            try {
                out.flush();
            }
            catch (IOException e) {
            }
            disposed = true;
        }
    }

    private void ensureOpen() throws IOException {
        // Checked inside each synchronized method, so no write gets through after dispose returns.
        if (disposed) {
            throw new IOException("console disposed: " + title);
        }
    }
}
