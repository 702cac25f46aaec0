package com.cisco.wfapi;

/**
 * Workflows implement this for run-time specific
 * services.
 *
 */
public interface WFWorkflowContainer extends WFContainer {

}
