/*
 * Stands in for the trace type of the serviceability tracing library: the traces of one level of
 * a module, written through the module's TraceManager.
 */
package com.cisco.services.tracing;

public abstract class Trace {

    private final TraceManager manager;
    private final int level;

    protected Trace(TraceManager manager, int level) {
        this.manager = manager;
        this.level = level;
    }

    /**
     * Writes the line if this trace is enabled.
     */
    public void println(String msg) {
        if (isEnabled()) {
            manager.write(msg, level);
        }
    }

    public abstract boolean isEnabled();
}
