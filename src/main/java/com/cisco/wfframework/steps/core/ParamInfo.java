package com.cisco.wfframework.steps.core;

import java.io.Serializable;

/**
 * One parameter mapping of a Call Subflow step: the sub-flow variable that receives the value
 * (source) and the expression of the calling script that gives it (destination). When the
 * expression is a variable of the caller, the sub-flow's final value is copied back into it.
 */
public class ParamInfo implements Serializable
{
	/**
	 * Mappings are stored inside serialized Call Subflow steps, so changing this value makes saved
	 * scripts unreadable.
	 */
	private static final long serialVersionUID = 3407342316627307455L;

	protected String source;
	protected String destination;

	/**
	 * @param source The sub-flow variable.
	 * @param destination The expression of the calling script.
	 */
	public ParamInfo(String source, String destination)
	{
		this.source = source;
		// Neither value is checked or trimmed here. StepCallSubflow.preprocess trims the
		// destination, but compile validates it as stored.
		this.destination = destination;
	}

	public String getSource()
	{
		return source;
	}

	public String getDestination()
	{
		return destination;
	}
}
