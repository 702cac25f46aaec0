package com.cisco.wfframework.obj;

import com.cisco.wfapi.WFRuntimeException;

public class WFMaxExecutedStepsExceededException extends WFRuntimeException
{
	protected int nNumExecutedSteps;

	/**
	 * Constructs a WFMaxExecutedStepsExceededException
	 *
	 * @param	nNumExecutedSteps the number of executed steps
	 */
	public WFMaxExecutedStepsExceededException(int nNumExecutedSteps)
	{
		// The count appears in the message as well as in the field.
		super("No. of executed steps: " + nNumExecutedSteps);

		this.nNumExecutedSteps = nNumExecutedSteps;
	}

	/**
	 * Returns the number os executed steps 
	 *
	 * @return  the number os executed steps 
	 */
	public int getNumExecutedSteps()
	{
		return nNumExecutedSteps;
	}
}
