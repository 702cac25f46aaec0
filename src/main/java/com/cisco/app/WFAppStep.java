package com.cisco.app;

import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.step.WFStep;

/**
 * A WFStep that can handle application interruptions
 * of an application workflow task.
 * 
 * @see WFWorkflowAppTask
 * @see WFAppTask
 * @see WFStep
 */
public interface WFAppStep
extends WFStep
{
    /**
     * Handles the specified interruption on this WFAppStep.
     *
     * @param task the current workflow task
     * @param interruption the current ApplicationInterruption
     * @return the next statement identifier
     * @exception WFExecutionException
     *            thrown when the step execution has been aborted
     */
    public int interrupt(WFWorkflowAppTask task, ApplicationInterruption interruption)
    throws WFExecutionException;

    /**
     * Returns the defined value of a specific property on this WFAppStep.
     *
     * @param task the current workflow task
     * @param id the defined property identifier
     * @return the value of this property
     */
    public Object getStepProperty(WFWorkflowAppTask task, int id);

    /**
     * A defined and constant WFAppStep internal Property.
     */
    public final static class Property {
	/**
	 * The expected running time of the WFAppStep.
	 */
	public static final int EXPECTED_RUNNING_TIME = 1;

	/**
	 * Returns the string representation of a Property.
	 * 
	 * @param property the defined property
	 * @return the string representation of a Property
	 */
	public static final String toString(int property) {
	    // Only EXPECTED_RUNNING_TIME is known; any other value returns null.
	    switch (property) {
	    case EXPECTED_RUNNING_TIME:
		return "EXPECTED_RUNNING_TIME";

	    default:
		return null;
	    }
	}

	/**
	 * Returns the property value from its string representation.
	 *
	 * @param property the string representation of a Property
	 * @return the property value from its string representation,
	 *         -1 if unknown
	 */
	public static final int fromString(String property) {
	    // Exact and case-sensitive; a null argument returns -1.
	    if ("EXPECTED_RUNNING_TIME".equals(property)) {
		return EXPECTED_RUNNING_TIME;
	    } else {
		return -1;
	    }
	}
    }
}
