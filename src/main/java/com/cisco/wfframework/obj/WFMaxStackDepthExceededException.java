package com.cisco.wfframework.obj;

import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFNonDisplayableException;

/**
 * As a WFNonDisplayableException, this marks the failure for special treatment by its display
 * type.
 */
public class WFMaxStackDepthExceededException extends WFExecutionException implements WFNonDisplayableException 
{
	protected int nStackDepth;

	/**
	 * Constructs a WFMaxStackDepthExceeded
	 *
	 * @param	nStackDepth - amount of step copies on the execution stack
	 */
	public WFMaxStackDepthExceededException(int nStackDepth)
	{
		// Uses the text "executed steps" though the number passed in is the stack depth.
		super("No. of executed steps: " + nStackDepth);

		this.nStackDepth = nStackDepth;
	}

	/**
	 * Returns amount of step copies on the execution stack
	 *
	 * @return  amount of step copies on the execution stack
	 */
	public int getNumExecutedSteps()
	{
		// Returns the stack depth, whatever the method name says.
		return nStackDepth;
	}
}
