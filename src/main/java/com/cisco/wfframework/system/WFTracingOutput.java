package com.cisco.wfframework.system;

import com.cisco.wfapi.WFTracingLog;

/**
 * The output side of a tracing service: what a module hands to the code that traces through it.
 */
public interface WFTracingOutput extends WFTracingLog
{
}
