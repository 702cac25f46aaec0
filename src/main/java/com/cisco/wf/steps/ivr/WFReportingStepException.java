package com.cisco.wf.steps.ivr;

import com.cisco.wfapi.WFExecutionException;

/**
 * Thrown by the Get Reporting Statistic step when a statistic cannot be read.
 */
public class WFReportingStepException extends WFExecutionException
{
    public WFReportingStepException(String msg)
    {
        super(msg);
    }

    /**
     * Keeps the underlying failure as the cause.
     */
    public WFReportingStepException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
}
