package com.cisco.wfapi.step;

/**
 * A step with a variable number of output elements.
 */
public interface WFVariableOutputsStep 
	extends WFStep
{
	/**
	 * Adds listener to observe a variable output step step.
	 */
	public void addVariableOutputsListener(WFVariableOutputsListener ol);
	/**
	 * Remove listener
	 */
	public boolean removeVariableOutputsListener(WFVariableOutputsListener ol);										 					
}
