package com.cisco.wfframework.steps.core;

import com.cisco.doc.Document;
import com.cisco.wfapi.WFClassInvocationException;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFObjectNotFoundException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFExpressionException;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.StringTokenizer;
import java.util.Vector;

/** A regular step type.
 *
 * This step calls a public method of a Java object held by a workflow variable (or by one of
 * its fields, e.g. "order.items"), with the values of the argument expressions, and may assign
 * the result to a variable. The method is identified by its signature string as
 * ClassInfo.showDeclaredMethodsAsStrings gives it.
 *
 * @see java.lang.reflect.Method
 */
public class StepHost extends CoreJBStep
{
	private static final long serialVersionUID = 5047461539012265741L;
	final static String STEP_NAME = "Execute Java Method";
	final static String SUBFACILITYNAME = "JAVA_STEPS";

	protected String varName = "";
	protected String varFieldName = "";
	protected String varFieldTypeName = "";
	protected String methodName = "";
	protected String methodIndex = "";
	protected Vector assignFormula = new Vector();
	protected String methodReturnType = "";
	protected String returnVarName = "";

	/**
	 * Not serialized: method and assignValue are null until preprocess rebuilds them, so execute
	 * depends on preprocess having run.
	 */
	protected transient Vector assignValue = null;
	protected transient int varIndex = -1;
	protected transient int returnVarIndex = -1;
	protected transient Method method = null;

	private static final long CURRENT_VERSION = 1L;

	public StepHost()
	{
		setNumberOfOutputPoints(1);
	}

	public String getVarName() { return varName; }
	/**
	 * These setters do not notify listeners; call updateDescription once all of them are set.
	 */
	public void setVarName(String name) { varName = name; }
	public String getVarFieldName() { return varFieldName; }
	public void setVarFieldName(String name) { varFieldName = name; }
	public String getVarFieldTypeName() { return varFieldTypeName; }
	public void setVarFieldTypeName(String name) { varFieldTypeName = name; }
	public String getMethodName() { return methodName; }
	public void setMethodName(String name) { methodName = name; }
	/**
	 * Despite the name, this is the method's signature string, not an index.
	 */
	public String getMethodIndex() { return methodIndex; }
	public void setMethodIndex(String sig) { methodIndex = sig; }
	public String getMethodReturnType() { return methodReturnType; }
	public void setMethodReturnType(String type) { methodReturnType = type; }
	public String getReturnVarName() { return returnVarName; }
	public void setReturnVarName(String name) { returnVarName = name; }

	/**
	 * @return The argument formulas, a Vector of String.
	 */
	public Vector getAssignFormula() { return assignFormula; }

	/**
	 * Sets the argument expressions; only their formulas are serialized.
	 * @param values A Vector of Expression.
	 */
	public void setAssignValue(Vector values)
	{
		assignValue = values;
		// The formulas are replaced by a fresh Vector. Every element must be an Expression or a
		// ClassCastException follows; an empty Vector means no arguments.
		assignFormula = new Vector();
		for (int i = 0; i < values.size(); i++)
			assignFormula.addElement(((Expression)values.elementAt(i)).getFormula());
	}

	/**
	 * Tells the description listeners once all the properties are set.
	 */
	public void updateDescription()
	{
		informDescriptionListeners();
	}

	public void preprocess() throws WFPreprocessException
	{
		registerTracingService(SUBFACILITYNAME);
		WFContextDefinition myContext = getContainer().getContextDefinition();
		varIndex = myContext.indexOf(varName);
		if (varIndex == -1)
			throw new WFObjectNotFoundException();
		// Reset first so that a cleared return name drops any earlier index; an empty name means
		// the result is discarded.
		returnVarIndex = -1;
		if (returnVarName != null && returnVarName.length() != 0)
		{
			returnVarIndex = myContext.indexOf(returnVarName);
			if (returnVarIndex == -1)
				throw new WFObjectNotFoundException();
		}
		try
		{
			// The method has to be known first, because each formula is validated against its
			// parameter's type.
			method = findMethod();
			Vector values = new Vector();
			for (int i = 0; i < assignFormula.size(); i++)
			{
				// A formula beyond the method's parameter count raises
				// ArrayIndexOutOfBoundsException, which the last catch wraps.
				Class[] types = argumentTypes(method, i);
				Expression expr = new Expression();
				expr.validate(myContext, (String)assignFormula.elementAt(i), types, false);
				expr.preprocess(myContext);
				values.addElement(expr);
			}
			// Set only after every formula has validated; a failure leaves the earlier value in
			// place.
			assignValue = values;
		}
		catch (WFPreprocessException e)
		{
			// Passed through unchanged so the generic catch below does not wrap it a second time.
			throw e;
		}
		catch (WFExpressionException e)
		{
			throw new WFPreprocessException(e.getMessage(), e);
		}
		catch (Exception e)
		{
			throw new WFPreprocessException(e.toString(), e);
		}
	}

	/**
	 * Finds the public method of the field's class whose signature string is methodIndex.
	 */
	private Method findMethod() throws WFPreprocessException
	{
		// sigs[i] is taken as the signature of methods[i], so the two arrays must stay in the same
		// order. A null methods array falls through to the exception.
		Method[] methods = ClassInfo.showDeclaredMethods(varFieldTypeName);
		String[] sigs = ClassInfo.showDeclaredMethodsAsStrings(varFieldTypeName);
		for (int i = 0; methods != null && i < methods.length; i++)
		{
			// The comparison is an exact string match on the whole signature.
			if (sigs[i].equals(methodIndex))
				return methods[i];
		}
		throw new WFPreprocessException(" Undefined Method:" + methodIndex);
	}

	/**
	 * Stream and Reader parameters also accept a Document; execute turns it into the stream or reader.
	 */
	private static Class[] argumentTypes(Method m, int i)
	{
		Class type = m.getParameterTypes()[i];
		// For example, an InputStream parameter accepts an expression of type Document or
		// InputStream.
		if (InputStream.class.isAssignableFrom(type) || Reader.class.isAssignableFrom(type))
			return new Class[] {Document.class, type};
		return new Class[] {type};
	}

	public int execute(WFWorkflowTask task) throws WFExecutionException
	{
		WFContext context = task.getContext();
		try
		{
			Object target = context.getValue(varIndex);
			// The first part of the field path is the variable itself.
			StringTokenizer st = new StringTokenizer(varFieldName, ".");
			if (st.hasMoreTokens())
				st.nextToken();
			while (st.hasMoreTokens())
				target = target.getClass().getField(st.nextToken()).get(target);

			Class[] params = method.getParameterTypes();
			Object[] args = new Object[assignValue.size()];
			for (int i = 0; i < args.length; i++)
			{
				args[i] = ((Expression)assignValue.elementAt(i)).evaluate(context);
				// A Document is converted only for stream or Reader parameters; other parameters
				// receive it unchanged.
				if (args[i] instanceof Document)
				{
					if (InputStream.class.isAssignableFrom(params[i]))
						args[i] = ((Document)args[i]).getInputStream();
					else if (Reader.class.isAssignableFrom(params[i]))
						args[i] = ((Document)args[i]).getReader();
				}
			}
			// For a void method the result is null, and that null is still stored when a return
			// variable is set.
			Object result = method.invoke(target, args);
			if (returnVarIndex != -1)
				context.setValue(returnVarIndex, result);
			return 0;
		}
		catch (InvocationTargetException e)
		{
			// An exception thrown by the called method is unwrapped for the trace and reported as
			// WFClassInvocationException.
			tLog.trace("Task: " + task.getID() + " " + e.getTargetException().toString());
			throw new WFClassInvocationException(e);
		}
		catch (WFExecutionException e)
		{
			tLog.trace("Task: " + task.getID() + " " + e.toString());
			throw e;
		}
		catch (Exception e)
		{
			tLog.trace("Task: " + task.getID() + " " + e.toString());
			throw new WFExecutionException(e.getMessage(), e);
		}
	}

	public String getDescription()
	{
		// For example: "r = order.items.get(i)", with the "r = " part present only when a return
		// variable is named.
		if (varFieldName == null || varFieldName.length() == 0 || methodName == null || methodName.length() == 0)
			return super.getDescription();
		StringBuffer buf = new StringBuffer();
		if (returnVarName != null && returnVarName.length() != 0)
			buf.append(returnVarName).append(" = ");
		buf.append(varFieldName).append('.').append(methodName).append('(');
		for (int i = 0; i < assignFormula.size(); i++)
		{
			if (i > 0)
				buf.append(',');
			buf.append(assignFormula.elementAt(i));
		}
		return buf.append(')').toString();
	}

	public void compile(CompilationReport report)
	{
		WFContextDefinition context = getContainer().getContextDefinition();
		if (!context.contains(varName))
		{
			report.addCompileError("Variable '" + varName + "' not defined", CompilationReport.ERROR_LEVEL1);
			// Without the variable the method cannot be resolved, so checking stops here. The
			// return variable is checked only by preprocess.
			return;
		}
		try
		{
			Method m = findMethod();
			for (int i = 0; i < assignFormula.size(); i++)
			{
				Expression expr = new Expression();
				expr.validate(context, (String)assignFormula.elementAt(i), argumentTypes(m, i), false);
				// The first failing formula ends the check, so later formulas go unreported.
				expr.typeCheck(context);
			}
		}
		catch (WFExpressionException e)
		{
			report.addCompileError(e.getMessage(), CompilationReport.ERROR_LEVEL1);
		}
		catch (Exception e)
		{
			report.addCompileError(e.toString(), CompilationReport.ERROR_LEVEL1);
		}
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
		// The read order must match writeObjectCurrentVersion. assignFormula comes back as a
		// Vector of String, and method and assignValue wait for preprocess.
		varName = (String)stream.readObject();
		varFieldName = (String)stream.readObject();
		varFieldTypeName = (String)stream.readObject();
		methodName = (String)stream.readObject();
		methodIndex = (String)stream.readObject();
		assignFormula = (Vector)stream.readObject();
		methodReturnType = (String)stream.readObject();
		returnVarName = (String)stream.readObject();
	}

	private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException
	{
		stream.writeObject(varName);
		stream.writeObject(varFieldName);
		stream.writeObject(varFieldTypeName);
		stream.writeObject(methodName);
		stream.writeObject(methodIndex);
		stream.writeObject(assignFormula);
		stream.writeObject(methodReturnType);
		stream.writeObject(returnVarName);
	}

	private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException
	{
	}
}
