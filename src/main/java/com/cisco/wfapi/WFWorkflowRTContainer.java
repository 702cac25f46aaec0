package com.cisco.wfapi;

/**
 * Workflow executing in an interactive realtime run-time thread access to the container implements this
 * to gain access to Work Flow Container functionality.
 *
 */
public interface WFWorkflowRTContainer extends WFWorkflowContainer {

    /**
     * Add a tracing service.
     * @param name the name.
     * @return the tracing log or <code>null</code> if the name is already taken.
     */
    public WFTracingLog addTracingService(String name);

}
