package com.cisco.wf.subsystems.voicebrowser;

/**
 * Constants used throughout the Voice Browser Subsystem
 */

public interface Constants
{
   /**
    * Trace facility names.
    */
   public static final String TRACE_FACILITY_NAME = "MIVR";
   public static final String TRACE_VB_FACILITY_NAME = "SS_VB";
}
