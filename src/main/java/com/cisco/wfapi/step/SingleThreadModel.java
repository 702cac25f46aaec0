package com.cisco.wfapi.step;

/**
 * Marker interface for steps that require single-threaded execution.
 */
public interface SingleThreadModel
{
}
