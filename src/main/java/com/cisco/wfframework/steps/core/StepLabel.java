package com.cisco.wfframework.steps.core;

import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.LabelStep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Step that marks a place in the script: Goto steps and exception handlers jump to it by its
 * label. It does nothing when executed; only the label is serialized.
 *
 * This step has one output point.
 */
public class StepLabel extends CoreJBStep implements LabelStep
{
	private static final long serialVersionUID = -1837620174331905246L;
	static final String STEP_NAME = "Label";
	static final String SUBFACILITYNAME = "GENERAL_STEPS";

	protected String label = "";

	/**
	 * Version written ahead of the serialized fields
	 */
	private static final long CURRENT_VERSION = 1L;

	public StepLabel()
	{
		// A label does nothing when executed, so control always continues through its single
		// output.
		setNumberOfOutputPoints(1);
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String input_label)
	{
		label = input_label;
		// Tells the listeners that getDescription has changed, since the description shows the
		// label.
		super.informDescriptionListeners();
	}

	/**
	 * Returns a label not yet used in the enclosing workflow: "Label0", "Label1", ...
	 */
	public String generateLabel()
	{
		WFWorkflow container = getContainer();
		// With no container there are no labels to avoid, and the first candidate, "Label0", is
		// returned.
		String[] labels = (container != null) ? container.getLabels() : null;
		// Ends after at most labels.length + 1 candidates; for example, with "Label0" and "Label1"
		// in use, this returns "Label2".
		for (int n = 0; ; n++)
		{
			String candidate = STEP_NAME + n;
			boolean used = false;
			for (int i = 0; labels != null && i < labels.length; i++)
			{
				if (candidate.equals(labels[i]))
				{
					used = true;
					break;
				}
			}
			if (!used)
				return candidate;
		}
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

	public String getDescription()
	{
		// A null or empty label shows the generic description instead.
		if (label == null || label.length() == 0)
			return super.getDescription();
		return label;
	}

	/**
	 * Serialization
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		// The version is written before the fields, and writeObject must keep the same order.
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
