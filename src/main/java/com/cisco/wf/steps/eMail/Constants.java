/*
 * Names the trace facility and sub-facility as string constants.
 */
package com.cisco.wf.steps.eMail;

public interface Constants {

    static final String TRACE_FACILITY_NAME = "MIVR";
    static final String TRACE_SUB_FACILITY_NAME = "MESSAGING_STEPS";
}
