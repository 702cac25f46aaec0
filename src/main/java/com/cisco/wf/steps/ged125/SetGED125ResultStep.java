package com.cisco.wf.steps.ged125;

import com.cisco.wf.subsystems.ged125.CiscoScriptRequest;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFWorkflowTask;

/**
 * "Set GED125 Result": records the result the ICM gets for the VRU script
 * being run and, if asked, whether the ICM starts a new transaction.
 */
public class SetGED125ResultStep extends CoreICMStep
{
	static final long serialVersionUID = 1L;

	/**
	 * Defaults to true, so a step left unconfigured reports true.
	 */
	private boolean result = true;
	/** null leaves the new transaction flag out of the result */
	private Boolean newTransaction = null;

	public void setResult(boolean result)
	{
		this.result = result;
	}

	public boolean getResult()
	{
		return result;
	}

	public void setNewTransaction(Boolean newTransaction)
	{
		this.newTransaction = newTransaction;
	}

	public Boolean getNewTransaction()
	{
		return newTransaction;
	}

	public int execute(WFWorkflowTask task) throws WFExecutionException
	{
		CiscoScriptRequest script = getChannel(task).getScript();
		// Checked before anything is set, so without a script the call is left unchanged.
		if (script == null)
			throw new WFExecutionException(getTypeName() + ": no VRU script is being run");
		script.setResult(result);
		// A null flag never calls setNewTransaction, so the script keeps whatever flag it had.
		if (newTransaction != null)
			script.setNewTransaction(newTransaction.booleanValue());
		if (tLog != null && tLog.isEnabled(DEBUG))
			tLog.debug(getTypeName() + ": result=" + result + ",newTransaction=" + newTransaction
					   + ",script=" + script.getScriptId());
		return EXECUTE_BRANCH_NEXT;
	}
}
