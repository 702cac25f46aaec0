package com.cisco.wfapi;

/**
 * The purpose of this interface is to distinguish between different internal
 * exceptions and to make them uncatchable inside the workflow.
 *
 */
public interface WFNonCatchableException extends WFNonDisplayableException {
}
