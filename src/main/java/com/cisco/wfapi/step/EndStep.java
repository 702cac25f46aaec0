package com.cisco.wfapi.step;

/**
 * Marker interface for steps that end an execution branch.
 */
public interface EndStep {}
