package com.cisco.app;

import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFWorkflowTask;

/**
 * An interface for an Application workflow task
 * that can install handler steps for interruptions.
 * 
 * @see WFAppStep
 * @see WFAppTask
 */
public interface WFWorkflowAppTask
extends WFWorkflowTask,
        WFAppTask
{
	/**
	 * Install a handler step for a specific interruption.
	 * 
	 * @param interruption
	 *        The interruption type handled by the step.
	 * 
	 * @param step
	 *        The step to dispatch every time a matching interruption occur.
	 * 
	 * @exception WFRuntimeException
	 *            thrown when this handler operation cannot be successfully
	 *            carried out.
	 */
	public void setHandler(ApplicationInterruption interruption, WFAppStep step)
	throws WFRuntimeException;

	/**
	 * Remove a handler step for a specific interruption.
	 * 
	 * @param interruption
	 *        The interruption type handled by the step.
	 * 
	 * @exception WFRuntimeException
	 *            thrown when this handler operation cannot be successfully
	 *            carried out.
	 */
	public void clearHandler(ApplicationInterruption interruption)
	throws WFRuntimeException;
}
