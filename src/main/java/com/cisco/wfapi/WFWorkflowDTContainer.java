package com.cisco.wfapi;

/**
 * Workflow executing in a background thread access to the container implements this
 * to gain access to Work Flow Container functionality.
 *
 * This extension of the basic WFWorkflowContainer interface provides access to the rmi properties for the containers
 * that want to create proxies for cache.
 *
 */
public interface WFWorkflowDTContainer extends WFWorkflowContainer {

    /**
     *
     * @return the container configuration.
     */
    public WFDTContainerConfig getContainerConfig();


}
