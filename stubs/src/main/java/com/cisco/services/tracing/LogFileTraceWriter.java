/*
 * Stands in for the log file trace writer of the serviceability tracing library: trace lines
 * written to a ring of numbered files of bounded size.
 */
package com.cisco.services.tracing;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * Writes trace lines to &lt;name&gt;01.&lt;ext&gt;, &lt;name&gt;02.&lt;ext&gt;, ... in turn: when a
 * file reaches the size limit the next one is started afresh, and after the last the first is
 * used again.
 */
public class LogFileTraceWriter implements TraceWriter {

    private final File dir;
    private final String fileName;
    private final String ext;
    private final int numFiles;
    private final long maxSize;
    private int index = 1;
    private long size;
    private PrintWriter out;

    /**
     * Files in the working directory.
     */
    public LogFileTraceWriter(String fileName, String ext, int numFiles, int maxSize) throws IOException {
        this(null, ".", fileName, ext, numFiles, maxSize, false);
    }

    /**
     * @param path the directory, or null for <code>dirBase</code>; '\' separators are taken as
     * directory separators.
     * @param append whether the first file keeps its earlier content.
     */
    public LogFileTraceWriter(String path, String dirBase, String fileName, String ext, int numFiles, int maxSize, boolean append) throws IOException {
        String d = (path != null ? path : dirBase);
        this.dir = new File(d.replace('\\', File.separatorChar));
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("unable to create trace directory: " + dir);
        }
        this.fileName = fileName;
        this.ext = ext;
        this.numFiles = Math.max(numFiles, 1);
        this.maxSize = Math.max(maxSize, 1);
        open(append);
    }

    private File file(int i) {
        return new File(dir, fileName + (i < 10 ? "0" : "") + i + "." + ext);
    }

    private void open(boolean append) throws IOException {
        File f = file(index);
        size = (append && f.exists()) ? f.length() : 0;
        out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f, append), "UTF-8"));
    }

    public synchronized void println(String msg, int level) {
        if (size >= maxSize) {
            out.close();
            index = (index % numFiles) + 1;
            try {
                open(false);
            } catch (IOException e) {
                System.err.println("unable to open trace file " + file(index) + ": " + e);
                return;
            }
        }
        out.println(msg);
        size += msg.length() + 1;
    }

    public synchronized void flush() {
        out.flush();
    }
}
