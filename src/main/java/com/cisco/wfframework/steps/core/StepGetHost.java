package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFObjectNotFoundException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.StringTokenizer;

/** A regular step type.
 *
 * This step reads a public field of a Java object held by a workflow variable, named by a
 * path such as "order.items.size" whose first part is the variable, and assigns its value to
 * another variable.
 */
public class StepGetHost extends CoreJBStep
{
	private static final long serialVersionUID = -6427181526474418327L;
	final static String STEP_NAME = "Get Java Object Field";
	final static String SUBFACILITYNAME = "JAVA_STEPS";

	protected String varName = "";
	protected String varFieldName = "";
	protected String resultVarName = "";

	/**
	 * These are not serialized. preprocess rebuilds them from the names, and they stay -1 until it
	 * runs.
	 */
	protected transient int varIndex = -1;
	protected transient int resultVarIndex = -1;

	private static final long CURRENT_VERSION = 1L;

	public StepGetHost()
	{
		setNumberOfOutputPoints(1);
	}

	public String getVarName() { return varName; }
	public void setVarName(String name) { varName = name; informDescriptionListeners(); }
	public String getVarFieldName() { return varFieldName; }
	public void setVarFieldName(String name) { varFieldName = name; informDescriptionListeners(); }
	public String getResultVarName() { return resultVarName; }
	public void setResultVarName(String name) { resultVarName = name; informDescriptionListeners(); }

	public void preprocess() throws WFPreprocessException
	{
		registerTracingService(SUBFACILITYNAME);
		WFContextDefinition myContext = getContainer().getContextDefinition();
		// indexOf gives -1 for an unknown name; either one missing makes preprocess fail.
		varIndex = myContext.indexOf(varName);
		resultVarIndex = myContext.indexOf(resultVarName);
		if (varIndex == -1 || resultVarIndex == -1)
			throw new WFObjectNotFoundException();
	}

	public int execute(WFWorkflowTask task) throws WFExecutionException
	{
		WFContext context = task.getContext();
		try
		{
			Object value = context.getValue(varIndex);
			// The first token names the variable itself and is skipped. For "order.items.size" the
			// step reads value.items and then .size from it. A one-token path assigns the
			// variable's own value.
			StringTokenizer st = new StringTokenizer(varFieldName, ".");
			if (st.hasMoreTokens())
				st.nextToken();
			while (st.hasMoreTokens())
				value = value.getClass().getField(st.nextToken()).get(value);
			context.setValue(resultVarIndex, value);
			return 0;
		}
		catch (Exception e)
		{
			tLog.trace("Task: " + task.getID() + " " + e.toString());
			// Every failure, reflective ones included, leaves as WFExecutionException with the
			// cause attached.
			throw new WFExecutionException(e.getMessage(), e);
		}
	}

	public String getDescription()
	{
		// The default description is kept until both the path and the result variable are set.
		if (varFieldName == null || varFieldName.length() == 0 || resultVarName == null || resultVarName.length() == 0)
			return super.getDescription();
		return resultVarName + " = " + varFieldName;
	}

	public void compile(CompilationReport report)
	{
		WFContextDefinition context = getContainer().getContextDefinition();
		// Both variables are checked, so both errors can be reported; the field path is checked
		// only when the step runs.
		if (!context.contains(varName))
			report.addCompileError("Variable '" + varName + "' not defined", CompilationReport.ERROR_LEVEL1);
		if (!context.contains(resultVarName))
			report.addCompileError("Variable '" + resultVarName + "' not defined", CompilationReport.ERROR_LEVEL1);
	}

	/**
	 * Serialization
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		long objectVersion = in.readLong();
		if (objectVersion == getVersionID())
			readObjectCurrentVersion(in);
		else
			readObjectIncompatibleVersion(objectVersion, in);
	}

	private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.writeLong(getVersionID());
		writeObjectCurrentVersion(out);
	}

	private long getVersionID()
	{
		return CURRENT_VERSION;
	}

	private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException
	{
		// The read order must match writeObjectCurrentVersion exactly.
		varName = (String)stream.readObject();
		varFieldName = (String)stream.readObject();
		resultVarName = (String)stream.readObject();
	}

	private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException
	{
		stream.writeObject(varName);
		stream.writeObject(varFieldName);
		stream.writeObject(resultVarName);
	}

	private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException
	{
	}
}
