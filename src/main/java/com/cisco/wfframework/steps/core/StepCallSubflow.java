package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFExpressionException;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfframework.obj.WFEngineAmbient;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Step that runs another script (the sub-flow) in the same task. The sub-flow is pushed on the
 * task's stack with its parameters: each ParamInfo gives a sub-flow variable the value of an
 * expression of the calling script, and when that expression is a variable of the caller, the
 * sub-flow's End step copies the variable's final value back. Execution continues after this
 * step once the sub-flow ends.
 *
 * Only the sub-flow name, the parameter map and the uninterruptible flag are serialized; the
 * sub-flow itself is loaded by preprocess through the engine.
 */
public class StepCallSubflow extends CoreJBStep
{
	private static final long serialVersionUID = 2087062915416719232L;
	static final String STEP_NAME = "Call Subflow";
	static final String SUBFACILITYNAME = "GENERAL_STEPS";

	/**
	 * An empty name means unset: compile reports it and getDescription falls back.
	 */
	protected String subflowName = "";
	/**
	 * A Vector of ParamInfo. setParamMap keeps the caller's Vector itself, and getParamMap hands
	 * out this same Vector.
	 */
	protected Vector paramMap = new Vector();
	protected boolean uninterruptible = false;

	/**
	 * Rebuilt by preprocess: the sub-flow, the parameter expressions and, per parameter, the
	 * sub-flow variable index and the caller's variable index (-1 for a plain expression).
	 */
	protected transient com.cisco.wfframework.obj.WFWorkflow subflow = null;
	protected transient Expression[] exprs = null;
	protected transient int[] childIndexes = null;
	/**
	 * An entry of -1 means the destination is not a caller variable, so nothing is copied back for
	 * it.
	 */
	protected transient int[] parentIndexes = null;

	/**
	 * Version written ahead of the serialized fields
	 */
	private static final long CURRENT_VERSION = 1L;

	public StepCallSubflow()
	{
		// The one output point is where execution continues after the sub-flow ends.
		setNumberOfOutputPoints(1);
	}

	public String getSubflowName()
	{
		return subflowName;
	}

	public void setSubflowName(String name)
	{
		subflowName = name;
		// Listeners are told because getDescription includes the name.
		super.informDescriptionListeners();
	}

	/**
	 * @return The parameter mappings, a Vector of ParamInfo.
	 */
	public Vector getParamMap()
	{
		return paramMap;
	}

	public void setParamMap(Vector map)
	{
		paramMap = map;
	}

	public boolean getUninterruptible()
	{
		return uninterruptible;
	}

	public void setUninterruptible(boolean flag)
	{
		uninterruptible = flag;
	}

	/**
	 * @return The sub-flow loaded by preprocess, or null before that.
	 */
	public WFWorkflow getSubflow()
	{
		return subflow;
	}

	/**
	 * Loads the sub-flow through the engine and checks each parameter: the sub-flow variable
	 * must exist and the expression must be valid in the calling script.
	 */
	public void preprocess() throws WFPreprocessException
	{
		registerTracingService(SUBFACILITYNAME);
		// The container must be the framework's WFWorkflow. Any other implementation fails here
		// with ClassCastException.
		com.cisco.wfframework.obj.WFWorkflow caller = (com.cisco.wfframework.obj.WFWorkflow)getContainer();
		WFEngineAmbient engine = caller.getEngineAmbient();
		try
		{
			// The sub-flow is loaded afresh on each preprocess. Any failure is rethrown with the
			// name and the original cause.
			subflow = engine.loadWorkflow(subflowName);
		}
		catch (Exception e)
		{
			throw new WFPreprocessException("Failed to load the sub-workflow " + subflowName + ": " + e.getMessage(), e);
		}

		WFContextDefinition myContext = caller.getContextDefinition();
		WFContextDefinition subContext = subflow.getContextDefinition();
		int size = paramMap.size();
		Expression[] newExprs = new Expression[size];
		int[] newChild = new int[size];
		int[] newParent = new int[size];
		for (int i = 0; i < size; i++)
		{
			ParamInfo info = (ParamInfo)paramMap.elementAt(i);
			// The first parameter naming an unknown sub-flow variable stops preprocessing.
			newChild[i] = subContext.indexOf(info.getSource());
			if (newChild[i] == -1)
				throw new WFPreprocessException("Variable " + info.getSource() + " not defined in " + subflowName);
			String from = info.getDestination().trim();
			// The lookup uses the trimmed text: " count " finds variable count and is copied back,
			// while "count + 1" gives -1 and is only evaluated.
			newParent[i] = myContext.indexOf(from);
			try
			{
				newExprs[i] = new Expression();
				// Object as the expected type lets any result type pass validation.
				newExprs[i].validate(myContext, from, objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass, false);
				newExprs[i].preprocess(myContext);
			}
			catch (WFExpressionException e)
			{
				// Only the text of the failure is kept, not the exception as cause.
				throw new WFPreprocessException(e.toString());
			}
			catch (Exception e)
			{
				throw new WFPreprocessException(e.toString());
			}
		}
		// The arrays are assigned only after every parameter passes. A failing preprocess leaves
		// the previous ones in place.
		exprs = newExprs;
		childIndexes = newChild;
		parentIndexes = newParent;
	}

	/**
	 * Evaluates the parameters in the calling script, pushes the sub-flow and hands them in.
	 * @return always 0, the step the sub-flow returns to
	 */
	public int execute(WFWorkflowTask task) throws WFExecutionException
	{
		WFContext context = task.getContext();
		Hashtable in = new Hashtable();
		Hashtable out = new Hashtable();
		// execute needs a successful preprocess, because exprs stays null until then.
		for (int i = 0; i < exprs.length; i++)
		{
			// Both maps are keyed by the sub-flow variable index as an Integer.
			Integer child = new Integer(childIndexes[i]);
			Object value = exprs[i].evaluate(context);
			// Hashtable holds no null, so an expression giving null leaves the sub-flow's default.
			if (value != null)
				in.put(child, value);
			// The out map pairs a sub-flow variable index with the caller variable that gets its
			// final value.
			if (parentIndexes[i] != -1)
				out.put(child, new Integer(parentIndexes[i]));
		}
		com.cisco.wfframework.obj.WFWorkflowTask wftask = (com.cisco.wfframework.obj.WFWorkflowTask)task;
		// All parameters have already been evaluated in the caller's context before the sub-flow
		// is pushed.
		wftask.pushSubWorkflow(subflow, out, uninterruptible);
		wftask.passINParameters(in);
		return 0;
	}

	public String getDescription()
	{
		// A null or empty name falls back to the inherited description.
		if (subflowName == null || subflowName.length() == 0)
			return super.getDescription();
		return STEP_NAME + " " + subflowName;
	}

	public void compile(CompilationReport report)
	{
		if (subflowName == null || subflowName.length() == 0)
		{
			report.addCompileError("Subflow name missing", CompilationReport.ERROR_LEVEL1);
			return;
		}
		// compile checks only the calling side. Sub-flow variable names are checked only by
		// preprocess, once the sub-flow is loaded.
		WFContextDefinition context = getContainer().getContextDefinition();
		for (Enumeration e = paramMap.elements(); e.hasMoreElements(); )
		{
			ParamInfo info = (ParamInfo)e.nextElement();
			try
			{
				Expression expr = new Expression();
				expr.validate(context, info.getDestination(), objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass, false);
				expr.typeCheck(context);
			}
			catch (WFExpressionException ex)
			{
				report.addCompileError(ex.getMessage(), CompilationReport.ERROR_LEVEL1);
			}
			catch (Exception ex)
			{
				report.addCompileError(ex.getMessage(), CompilationReport.ERROR_LEVEL1);
			}
		}
	}

	/**
	 * Serialization
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		// The version comes first, then the fields in the order writeObjectCurrentVersion writes
		// them.
		long objectVersion = in.readLong();
		// Any other version reads nothing more, leaving an empty name and an empty map.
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
		// Must match the write order: name, map, flag.
		subflowName = (String)stream.readObject();
		paramMap = (Vector)stream.readObject();
		uninterruptible = stream.readBoolean();
	}

	private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException
	{
		stream.writeObject(subflowName);
		stream.writeObject(paramMap);
		stream.writeBoolean(uninterruptible);
	}

	private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException
	{
	}

	/**
	 * Filled on first use and shared by preprocess and compile.
	 */
	static Class objectClass;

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
