package com.cisco.wf.steps.ged125;

import com.cisco.ged125.Call;
import com.cisco.ged125.ExtendedCall;
import com.cisco.wf.subsystems.ged125.CiscoScriptRequest;
import com.cisco.wf.subsystems.ged125.ICMChannel;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFWorkflowTask;

/**
 * "Get GED125 Data": copies ICM data of the call into workflow variables.
 * Each ICM name is "callvariable1" to "callvariable10", "ced", "ani",
 * "dnis", "scriptid", "scriptconfiguration", or the name of a registered
 * expanded call variable, with "[index]" for an element of an array.
 */
public class GetGED125DataStep extends CoreICMStep
{
	static final long serialVersionUID = 1L;

	/** the ICM data names */
	private String[] names = new String[0];
	/** the variables receiving the values, one for each name */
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
	 * names and variables are parallel arrays: variables[i] receives the value of names[i], so
	 * variables needs at least names.length entries.
	 */
	public int execute(WFWorkflowTask task) throws WFExecutionException
	{
		ICMChannel channel = getChannel(task);
		Call call = channel.getICMCall();
		if (call == null)
			throw new WFExecutionException(getTypeName() + ": the contact has no ICM call");
		CiscoScriptRequest script = channel.getScript();
		WFContext context = task.getContext();
		for (int i = 0; i < names.length; i++)
		{
			String name = names[i];
			String value;
			try
			{
				// "callvariable" is 12 characters, so "callvariable7" reads call variable 7. This
				// test comes first, so an expanded variable whose name starts with "callvariable"
				// never reaches the lookups below.
				if (name.startsWith("callvariable"))
					value = call.getVariable(Integer.parseInt(name.substring(12)));
				else if (name.equals("ced"))
					value = ((ExtendedCall) call).getCED();
				else if (name.equals("ani"))
					value = call.getANI();
				else if (name.equals("dnis"))
					value = call.getDNIS();
				else if (name.equals("scriptid"))
					value = (script == null) ? null : script.getScriptId();
				else if (name.equals("scriptconfiguration"))
					value = (script == null) ? null : script.getScriptConfiguration();
				else if (name.endsWith("]"))
				{
					// "amount[3]" reads element 3 of the expanded variable "amount".
					int bracket = name.indexOf('[');
					value = call.getExpVariable(name.substring(0, bracket),
												Integer.parseInt(name.substring(bracket + 1, name.length() - 1)));
				}
				else
					value = call.getExpVariable(name);
			}
			catch (RuntimeException e)
			{
				throw new WFExecutionException(getTypeName() + ": unable to get " + name, e);
			}
			// A null value, as when no script is running, is stored as null.
			context.setValue(variables[i], value);
			if (tLog != null && tLog.isEnabled(DEBUG))
				tLog.debug(getTypeName() + ": " + name + "=" + value);
		}
		return EXECUTE_BRANCH_NEXT;
	}
}
