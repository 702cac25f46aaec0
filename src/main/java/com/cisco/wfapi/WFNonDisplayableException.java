package com.cisco.wfapi;

/**
 * Marking interface; defines an kind of exception that cannot be showed.
 *
 */
public interface WFNonDisplayableException
{
}
