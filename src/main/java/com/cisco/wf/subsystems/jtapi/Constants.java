/*
 * Holds the trace facility name and two sub-facility names as shared string constants.
 */
package com.cisco.wf.subsystems.jtapi;

public interface Constants
{

    // Trace constants
    String TRACE_FACILITY_NAME = "MIVR";
    String TRACE_SUB_FACILITY_NAME = "SS_TEL";
    String TRACE_LIB_SUB_FACILITY_NAME = "LIB_MEDIA";

}
