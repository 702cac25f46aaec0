package com.cisco.wfframework.steps;

import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.LabelStep;

/**
 * interface for Steps with dynamically generated labels for the 
 * output points
 */
public	interface	DynamicLabelStep
				extends	LabelStep
{
  /**
   * Computes the label from the running task instead of a stored value.
   */
  public String getLabel(WFWorkflowTask task);
}
