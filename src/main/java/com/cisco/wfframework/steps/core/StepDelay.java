package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFExpressionException;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Step that pauses the task for the number of seconds its expression gives. The pause goes
 * through the task's sleep, so an interruptible delay can be cut short by the application
 * layer. Only the formula and the interruptible flag are serialized.
 */
public class StepDelay extends CoreJBStep
{
	private static final long serialVersionUID = 7795532460413396357L;
	static final String STEP_NAME = "Delay";
	static final String SUBFACILITYNAME = "GENERAL_STEPS";

	protected String formula = "";
	/**
	 * True by default, so a new delay can be cut short.
	 */
	protected boolean interruptible = true;
	/**
	 * Rebuilt by preprocess. Null before that and after deserialization, when execute would throw
	 * NullPointerException.
	 */
	protected transient Expression expr = null;

	/**
	 * Version written ahead of the serialized fields
	 */
	private static final long CURRENT_VERSION = 1L;

	public StepDelay()
	{
		setNumberOfOutputPoints(1);
	}

	public String getFormula()
	{
		return formula;
	}

	public void setFormula(String _formula)
	{
		formula = _formula;
		super.informDescriptionListeners();
	}

	public boolean getInterruptible()
	{
		return interruptible;
	}

	public void setInterruptible(boolean flag)
	{
		interruptible = flag;
	}

	public void preprocess() throws WFPreprocessException
	{
		registerTracingService(SUBFACILITYNAME);
		WFContextDefinition myContext = getContainer().getContextDefinition();
		try
		{
			expr = new Expression();
			// Any Number result is accepted, e.g. Integer, Long or Double.
			expr.validate(myContext, formula, numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass, false);
			expr.preprocess(myContext);
		}
		catch (WFExpressionException e)
		{
			throw new WFPreprocessException(e.toString());
		}
		catch (Exception e)
		{
			throw new WFPreprocessException(e.toString());
		}
	}

	/**
	 * Sleeps for the number of seconds the expression gives; a null or negative value does not wait.
	 * @return always 0
	 */
	public int execute(WFWorkflowTask task) throws WFExecutionException
	{
		Number seconds = (Number)expr.evaluate(task.getContext());
		// Seconds are scaled and truncated toward zero: 1.5 gives 1500 ms and 0.0004 gives 0.
		// Values past the long range saturate at Long.MAX_VALUE.
		long millis = (seconds == null) ? 0L : (long)(seconds.doubleValue() * 1000);
		// Null, zero and negative results skip the sleep and continue at once.
		if (millis <= 0L)
			return 0;
		try
		{
			((com.cisco.wfframework.obj.WFWorkflowTask)task).sleep(millis, interruptible);
		}
		catch (InterruptedException e)
		{
			tLog.trace("Task: " + task.getID() + " delay interrupted");
			// An interrupted delay fails the step instead of continuing to output 0.
			throw new WFExecutionException("Delay interrupted", e);
		}
		return 0;
	}

	public String getDescription()
	{
		if (formula == null || formula.length() == 0)
			return super.getDescription();
		// For example "Delay 5 sec".
		return STEP_NAME + " " + formula + " sec";
	}

	public void compile(CompilationReport report)
	{
		WFContextDefinition context = getContainer().getContextDefinition();
		try
		{
			Expression e = new Expression();
			e.validate(context, formula, numberClass == null ? (numberClass = classForName("java.lang.Number")) : numberClass, false);
			e.typeCheck(context);
		}
		catch (WFExpressionException e)
		{
			report.addCompileError(e.getMessage(), CompilationReport.ERROR_LEVEL1);
		}
		catch (Exception e)
		{
			report.addCompileError(e.getMessage(), CompilationReport.ERROR_LEVEL1);
		}
	}

	/**
	 * Serialization
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		// The version comes first. Any other version reads nothing more, leaving formula empty and
		// interruptible true.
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
		// Must match the write order: formula, then flag.
		formula = (String)stream.readObject();
		interruptible = stream.readBoolean();
	}

	private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException
	{
		stream.writeObject(formula);
		stream.writeBoolean(interruptible);
	}

	private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException
	{
	}

	/**
	 * Filled on first use and shared by preprocess and compile.
	 */
	static Class numberClass;

	/**
	 * Loads the named class; a missing class is raised as NoClassDefFoundError.
	 */
	static Class classForName(String className)
	{
		try
		{
			// Class.forName uses the loader that defined this class.
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
