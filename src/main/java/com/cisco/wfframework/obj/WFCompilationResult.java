package com.cisco.wfframework.obj;

import com.cisco.wfapi.step.CompilationReport;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Collects compile problems; each one is tagged with whichever object was current when it was
 * added, so call setCurrentObject before reporting.
 */
public class WFCompilationResult implements CompilationReport
{
	protected Vector compileErrors = new Vector();
	protected Object curObject;

	/**
	 * Add a compile error or warning.
	 *
	 * @param	err The error or warning text.
	 * @param	severity The severity of the problem.
	 */
	public void addCompileError(String err, int severity)
	{
		// The hint is captured now, so changing the current object later does not retag problems
		// already recorded.
		compileErrors.addElement(new WFCompileError(err, curObject, severity));
	}

	/**
	 * Return a list of all compile errors and warnings.
	 * All elements will be of type WFCompileError.
	 *
	 * @return Vector of all compile errors and warnings.
	 */
	public Vector getCompileErrorsWarnings()
	{
		// A shallow copy: callers may add or remove entries without touching this report, but the
		// WFCompileError elements are shared.
		return (Vector)compileErrors.clone();
	}

	/**
	 * Return a list of all compile errors for the specified severity level.
	 * All elements will be of type WFCompileError.
	 *
	 * @param	severity Return only errors equal to this level.
	 * @return	Vector of all requested compile errors.
	 */
	public Vector getCompileErrors(int severity)
	{
		// Exact match only; a severity outside 1 to 5 can still be fetched here though neither
		// warnings nor errors include it.
		Vector errs = new Vector();
		Enumeration e = compileErrors.elements();
		while (e.hasMoreElements())
		{
			WFCompileError err = (WFCompileError)(e.nextElement());
			if (err.getSeverity() == severity)
				errs.addElement(err);
		}
		return errs;
	}

	/**
	 * Return a list of all compile warnings.
	 * All elements will be of type WFCompileError.
	 *
	 * @return Vector of all compile warnings.
	 */
	public Vector getCompileWarnings()
	{
		Vector errs = new Vector();
		Enumeration e = compileErrors.elements();
		while (e.hasMoreElements())
		{
			WFCompileError err = (WFCompileError)(e.nextElement());
			// severity 5 is a warning
			if (err.getSeverity() == 5)
				errs.addElement(err);
		}
		return errs;
	}

	/**
	 * Return a list of all compile errors.
	 * All elements will be of type WFCompileError.
	 *
	 * @return Vector of all compile errors.
	 */
	public Vector getAllCompileErrors()
	{
		// Severity 5 and any value outside 1 to 4 are left out, so the warning and error lists
		// together may not cover every entry.
		Vector errs = new Vector();
		Enumeration e = compileErrors.elements();
		while (e.hasMoreElements())
		{
			WFCompileError err = (WFCompileError)(e.nextElement());
			// severities 1 to 4 are errors
			if (err.getSeverity() == 1
			 || err.getSeverity() == 2
			 || err.getSeverity() == 3
			 || err.getSeverity() == 4)
				errs.addElement(err);
		}
		return errs;
	}

	/**
	 * Set the object that presumably caused any current or imminent
	 * compile errors.  A hint object should be one that would be useful
	 * for the given compile problem, for example that object should usually
	 * be selected in an appropriate list to alert the user that the object
	 * is the source of any compile problems.
	 *
	 * @param	ob An object that compile errors pertain to.
	 */
	public void setCurrentObject(Object ob)
	{
		curObject = ob;
	}

}
