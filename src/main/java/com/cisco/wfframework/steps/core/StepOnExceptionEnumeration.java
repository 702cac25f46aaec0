package com.cisco.wfframework.steps.core;

import java.util.Enumeration;

/**
**    The following interface provides a number of services for a step
**    that has multiple possible exceptions: enumeration of the
**    exceptions and labels, and setting an exception and label
**    at a given location.
**/

public interface StepOnExceptionEnumeration
{

    /**
    **  Enumerates the defined exceptions.
    **/
    public Enumeration enumerateExceptions();

    /**
     * Returns the label names that a handler can jump to.
     */
    public String[] enumerateLabels();

    /**
       @param exceptionName
       @param labelName
       @param location
    **/
    public void setExceptionNameAndLabelName(String exceptionName,
        String labelName, int location);
}
