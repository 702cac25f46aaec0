/*
 * Stands in for the console trace writer of the serviceability tracing library.
 */
package com.cisco.services.tracing;

/**
 * Writes trace lines to <code>System.out</code>.
 */
public class ConsoleTraceWriter implements TraceWriter {

    public void println(String msg, int level) {
        System.out.println(msg);
    }

    public void flush() {
        System.out.flush();
    }
}
