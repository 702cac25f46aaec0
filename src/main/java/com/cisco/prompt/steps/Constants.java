package com.cisco.prompt.steps;

/**
 * This interface defines application specific constants.
 */
public interface Constants {

  // Trace facility name and sub facility name.
  public static final String TRACE_FACILITY_NAME = "MIVR";
  /**
   * Sub-facility under the MIVR trace facility for prompt step messages.
   */
  public static final String TRACE_SUB_FACILITY_NAME = "STEP_PROMPT";
}
