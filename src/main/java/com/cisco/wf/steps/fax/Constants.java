package com.cisco.wf.steps.fax;

/**
 * A helper interface. This class defines the useful constants for all fax steps
 */
public interface Constants
{
    /**
     * Log facility names shared by the fax steps through this interface.
     */
    public static final String TRACE_FACILITY_NAME = "MIVR";
    public static final String TRACE_SUB_FACILITY_NAME = "FAX_STEPS";
}
