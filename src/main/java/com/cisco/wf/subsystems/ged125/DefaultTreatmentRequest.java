/*
 * Runtime exception holding only a message and an optional cause, with no state beyond
 * WFRuntimeException.
 */
package com.cisco.wf.subsystems.ged125;

import com.cisco.wfapi.WFRuntimeException;

/**
 * Default treatment request.
 */
public class DefaultTreatmentRequest
    extends WFRuntimeException
{
    public DefaultTreatmentRequest()
    {
    }

    public DefaultTreatmentRequest(String s)
    {
        super(s);
    }

    public DefaultTreatmentRequest(String s, Throwable ex)
    {
        super(s, ex);
    }
}
