/*
 * Declares a trace facility name and four sub-facility names, for session management, call
 * control, media control and contact steps, as string constants.
 */
package com.cisco.wf.steps.ivr;

public interface Constants {
    public static final String TRACE_FACILITY_NAME = "MIVR";
    public static final String TRACE_STEP_SESSION_MGMT_SUB_FACILITY_NAME = "STEP_SESSION_MGMT";
    public static final String TRACE_STEP_CALL_CONTROL_SUB_FACILITY_NAME = "STEP_CALL_CONTROL";
    public static final String TRACE_STEP_MEDIA_CONTROL_SUB_FACILITY_NAME = "STEP_MEDIA_CONTROL";
    public static final String TRACE_STEP_CONTACT_SUB_FACILITY_NAME = "CONTACT_STEPS";
}
