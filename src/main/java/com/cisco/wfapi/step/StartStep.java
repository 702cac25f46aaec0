package com.cisco.wfapi.step;

/**
 * Marker interface for the step at which a procedure starts.
 */
public interface StartStep
{
}
