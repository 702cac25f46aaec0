package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.GotoStep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Step that jumps to the Label step carrying its label; only the label is serialized.
 *
 * This step has two output points: 0 leads to the Label step (set when the script is built),
 * 1 to the step placed after it in the script, which is never taken.
 */
public class StepGoto extends CoreJBStep implements GotoStep
{
	private static final long serialVersionUID = 6106735447281593218L;
	static final String STEP_NAME = "Goto";
	static final String SUBFACILITYNAME = "GENERAL_STEPS";
	/**
	 * Output point 0 is the one wired to the matching Label step.
	 */
	static final int STEP_CONNECTION_LABEL = 0;

	protected String label = "";

	/**
	 * Version written ahead of the serialized fields
	 */
	private static final long CURRENT_VERSION = 1L;

	public StepGoto()
	{
		// Point 1 keeps the script's following step attached, but execute never selects it.
		setNumberOfOutputPoints(2);
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String input_label)
	{
		label = input_label;
		super.informDescriptionListeners();
	}

	public void preprocess() throws WFPreprocessException
	{
		registerTracingService(SUBFACILITYNAME);
	}

	/**
	 * Takes the connection to the label.
	 * @return always 0
	 */
	public int execute(WFWorkflowTask task)
	{
		// Every run jumps; no condition is evaluated.
		return STEP_CONNECTION_LABEL;
	}

	public String getDescription()
	{
		if (label == null || label.length() == 0)
			return super.getDescription();
		// For example, label "retry" reads as "Goto retry".
		return STEP_NAME + " " + label;
	}

	public void compile(CompilationReport report)
	{
		WFWorkflow container = getContainer();
		String[] labels = container.getLabels();
		// The match is exact and case-sensitive; the first equal label ends the check.
		for (int i = 0; i < labels.length; i++)
		{
			if (labels[i].equals(label))
				return;
		}
		// Reported only when no label in the workflow matches.
		report.addCompileError(label + " not exist", CompilationReport.ERROR_LEVEL1);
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
		// Only the label is stored; the wiring to the Label step is rebuilt when the script is
		// built.
		label = (String)stream.readObject();
	}

	private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException
	{
		stream.writeObject(label);
	}

	private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException
	{
	}
}
