/*
 * Stands in for the trace writer type of the serviceability tracing library: a destination of
 * trace lines (console, rotating log files).
 */
package com.cisco.services.tracing;

public interface TraceWriter {

    /**
     * Writes one trace line of the given level.
     */
    void println(String msg, int level);

    void flush();
}
