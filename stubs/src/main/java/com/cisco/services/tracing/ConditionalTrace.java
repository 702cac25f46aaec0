/*
 * Stands in for the conditional trace of the serviceability tracing library: a trace level
 * (debugging, informational, ...) written only while it is switched on.
 */
package com.cisco.services.tracing;

public class ConditionalTrace extends Trace {

    private volatile boolean enabled = false;

    public ConditionalTrace(TraceManager manager, int level) {
        super(manager, level);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
