package com.cisco.wf.steps.ged125;

import com.cisco.ged125.Call;
import com.cisco.ged125.ExtendedCall;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFWorkflowTask;

/**
 * "Set GED125 Data": copies workflow variables into the ICM data of the
 * call, sent back to the ICM with the next result. Each ICM name is
 * "callvariable1" to "callvariable10", "ced", or the name of a registered
 * expanded call variable, with "[index]" for an element of an array.
 */
public class SetGED125DataStep extends CoreICMStep
{
	static final long serialVersionUID = 1L;

	/** the ICM data names */
	private String[] names = new String[0];
	/** the variables holding the values, one for each name */
	private String[] variables = new String[0];

	public void setNames(String[] names)
	{
		this.names = names;
	}

	public String[] getNames()
	{
		return names;
	}

	public void setVariables(String[] variables)
	{
		this.variables = variables;
	}

	public String[] getVariables()
	{
		return variables;
	}

	/**
	 * Names are written one at a time; a failure stops the loop, and the names before it stay
	 * written.
	 */
	public int execute(WFWorkflowTask task) throws WFExecutionException
	{
		Call call = getChannel(task).getICMCall();
		if (call == null)
			throw new WFExecutionException(getTypeName() + ": the contact has no ICM call");
		WFContextDefinition context = (WFContextDefinition) task.getContext();
		for (int i = 0; i < names.length; i++)
		{
			Object o = context.getValue(variables[i]);
			// A null variable passes null rather than the text "null"; any other object goes as
			// its String.valueOf text.
			String value = (o == null) ? null : String.valueOf(o);
			String name = names[i];
			try
			{
				// Holds the call's monitor, so other code synchronizing on this Call waits while
				// it changes.
				synchronized (call)
				{
					if (name.startsWith("callvariable"))
						call.setVariable(Integer.parseInt(name.substring(12)), value);
					else if (name.equals("ced"))
						((ExtendedCall) call).setCED(value);
					else if (name.endsWith("]"))
					{
						int bracket = name.indexOf('[');
						call.setExpVariable(name.substring(0, bracket),
											Integer.parseInt(name.substring(bracket + 1, name.length() - 1)), value);
					}
					else
						call.setExpVariable(name, value);
				}
			}
			catch (RuntimeException e)
			{
				throw new WFExecutionException(getTypeName() + ": unable to set " + name, e);
			}
			if (tLog != null && tLog.isEnabled(DEBUG))
				tLog.debug(getTypeName() + ": " + name + "=" + value);
		}
		return EXECUTE_BRANCH_NEXT;
	}
}
