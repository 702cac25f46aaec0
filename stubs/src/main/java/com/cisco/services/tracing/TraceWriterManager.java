/*
 * Stands in for the trace writer manager of the serviceability tracing library: the set of
 * writers a module's traces go to.
 */
package com.cisco.services.tracing;

import java.util.Vector;

public class TraceWriterManager {

    private final Vector writers = new Vector();

    public void addTraceWriter(TraceWriter writer) {
        writers.addElement(writer);
    }

    /**
     * Hands the line to every writer added.
     */
    void println(String msg, int level) {
        Object[] list = writers.toArray();
        for (int i = 0; i < list.length; i++) {
            TraceWriter w = (TraceWriter) list[i];
            w.println(msg, level);
            w.flush();
        }
    }
}
