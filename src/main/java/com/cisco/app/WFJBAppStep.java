package com.cisco.app;

import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.jbstep.WFJBStep;

/**
 * An abstract internal adapter for a WFStep
 * instance corresponding to a simplified WFAppStep.
 * 
 * @see WFWorkflowAppTask
 * @see WFAppTask
 * @see WFAppStep
 */
public abstract class WFJBAppStep
    extends WFJBStep
    implements WFAppStep
{
    /**
     * Intercepts any application interruption on the current step.
     * 
     * @return the next statement ID
     * @exception WFExecutionException
     *            thrown when an error occured when attempting to execute the
     *            step.
     */
    public int interrupt(WFWorkflowAppTask task, ApplicationInterruption interruption)
	throws WFExecutionException
    {
	/*
	 * Forces to clear this exception immediately.
	 */
	interruption.clear();

	/*
	 * Executes again, excluding any interruption.
	 */
	return execute(task);
    }

    /**
     * Returns the value of a specific property on this WFAppStep.
     *
     * @param task the current workflow task
     * @param id the defined property identifier
     * @return the value of this property
     */
    public Object getStepProperty(WFWorkflowAppTask task, int id) {
	// By default no step defines any property.
	return null;
    }

    /**
     * Executes this step for an application workflow task.
     * 
     * @exception WFExecutionException
     *            thrown when the task is not an application workflow task
     *            or when an error occured when attempting to execute the
     *            step.
     */
    final public int execute(WFWorkflowTask task)
	throws WFExecutionException
    {
	// Only application workflow tasks may run this step; any other task fails with an error naming
	// the step.
	if (task instanceof WFWorkflowAppTask) {
	    return execute((WFWorkflowAppTask)task);
	} else {
	    throw new WFExecutionException(
	        "not invoked from an application workflow task, " +
		"current step: " +
		getDescription()
	    );
	}
    }

    /**
     * Executes this application step.
     *
     * @param task the current workflow task
     * @return the next statement id
     * @exception WFExecutionException
     *            thrown when an error occured when attempting to execute the
     *            step.
     */
    public int execute(WFWorkflowAppTask task)
	throws WFExecutionException
    {
	// By default this does nothing and returns statement 0; subclasses override it.
	return 0;
    }
}
