package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.EndStep;

import java.io.IOException;

/**
 * This step represents the end of a workflow: it ends the task, or returns from a sub-flow to
 * the step that called it. It does nothing itself.
 *
 * This step has one output point, which is left unconnected.
 */
public class StepEnd extends CoreJBStep implements EndStep
{
	private static final long serialVersionUID = -5016532447410728262L;
	static final String STEP_NAME = "End";
	static final String SUBFACILITYNAME = "GENERAL_STEPS";

	public StepEnd()
	{
		super();
		// The single output point stays unconnected; execute's 0 selects it.
		setNumberOfOutputPoints(1);
	}

	public void preprocess() throws WFPreprocessException
	{
		registerTracingService(SUBFACILITYNAME);
	}

	/**
	 * Does nothing.
	 * @return always 0
	 */
	public int execute(WFWorkflowTask task)
	{
		return 0;
	}

	//---------------------------------------------------------------------
	// Serialization
	//---------------------------------------------------------------------
	private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		// The version is read before anything else. Any other value goes to
		// readObjectIncompatibleVersion, which reads nothing, so it does not fail.
		long objectVersion = in.readLong();
		if (objectVersion == getVersionID())
			readObjectCurrentVersion(in);
		else
			readObjectIncompatibleVersion(objectVersion, in);
	}

	private void writeObject(java.io.ObjectOutputStream out) throws IOException
	{
		out.writeLong(getVersionID());
		writeObjectCurrentVersion(out);
	}

	private long getVersionID()
	{
		return CURRENT_VERSION;
	}

	/**
	 * There are no fields, so the stream holds only the version long.
	 */
	private void readObjectCurrentVersion(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException
	{
	}

	private void writeObjectCurrentVersion(java.io.ObjectOutputStream out) throws IOException
	{
	}

	private void readObjectIncompatibleVersion(long versionID, java.io.ObjectInputStream in) throws IOException, ClassNotFoundException
	{
	}

	/**
	 * Changing this sends every stream written with the old value down the incompatible path.
	 */
	private static final long CURRENT_VERSION = 1;
}
