/*
 * Stands in for the trace module interface of the serviceability tracing library: a named
 * application component that registers with TraceManagerFactory to get its TraceManager.
 */
package com.cisco.services.tracing;

public interface TraceModule {

    /**
     * @return the module name, e.g. "MIVR".
     */
    String getTraceModuleName();
}
