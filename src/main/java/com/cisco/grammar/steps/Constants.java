package com.cisco.grammar.steps;

/**
 * The following class contains constants that concern the tracing subsystem.
 */
public interface Constants {
    /** name of the tracing facility */
        public final static String TRACE_FACILITY_NAME    = "MIVR";
	/** Name of the tracing subfacility */
        public final static String TRACE_SUB_FACILITY_NAME= "STEP_GRAMMAR";
}
