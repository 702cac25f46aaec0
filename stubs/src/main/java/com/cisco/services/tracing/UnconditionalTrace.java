/*
 * Stands in for the unconditional trace of the serviceability tracing library: a trace level
 * (error, critical, alert) that is always written.
 */
package com.cisco.services.tracing;

public class UnconditionalTrace extends Trace {

    public UnconditionalTrace(TraceManager manager, int level) {
        super(manager, level);
    }

    public boolean isEnabled() {
        return true;
    }
}
