package com.cisco.wf.steps.ivr;

import com.cisco.call.CallControlGroup;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.Group;
import com.cisco.contact.Contact;
import com.cisco.doc.Document;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Sets or clears the message waiting indicator for a subscriber number through a call control
 * group. All five inputs are names of context variables, resolved to indexes in preprocess. The
 * step exits through Successful or Unsuccessful.
 */
public class MWIStep extends CoreIVRStep implements Mnemonics, Constants,
		LogLevels {
	static final String STEP_NAME = "Set Message Waiting Indicator";

	private static final long serialVersionUID = 4968958837735154194L;

	final static String SUBFACILITYNAME = "STEP_CALL_CONTROL";
	transient private Log ccLog;

	private String subscriberNumberVarName = "";
	private transient int subscriberNumberIndex = -1;
	private String callControlGroupIDvarName = "";
	private transient int callControlGroupIDindex = -1;
	private String setMWIStatusOnVarName = "";
	private transient int setMWIStatusOnIndex = -1;
	private String mwiDocVarName = "";
	private transient int mwiDocIndex = -1;
	private String unsolicitedVarName = "";
	private transient int unsolicitedIndex = -1;

	// Output points
	private static final int setMWI_SUCCESSFUL_OUTPUT = 0;
	private static final int setMWI_UNSUCCESSFUL_OUTPUT = 1;
	/**
	 * No execution path in this class returns the Invalid output; an invalid number still leads to
	 * Unsuccessful.
	 */
	private static final int setMWI_INVALIDDN_OUTPUT = 2;

	/**
	 * The version of the serialized form of this object.
	 */
	private static final int CURRENT_VERSION = 3;

	static Class callControlChannelClass;

	public MWIStep() {
		setNumberOfOutputPoints(3);

		setOutputLabelAt(setMWI_SUCCESSFUL_OUTPUT, "Successful");
		setOutputLabelAt(setMWI_UNSUCCESSFUL_OUTPUT, "Unsuccessful");
		setOutputLabelAt(setMWI_INVALIDDN_OUTPUT, "Invalid");
	}

	/**
	 * Runs the step
	 */
	public int execute(WFWorkflowTask task) throws WFExecutionException {
		// ccLog is set only in preprocess, so execute requires preprocess to have run first.
		if (ccLog.isEnabled(DEBUG)) {
			ccLog.debug("Task:" + task.getID() + " Executing MWIStep");
		}

		int callCtlGroupId;
		String subscriberDN;
		boolean mwiOn;
		Document mwiDoc;
		boolean unsolicited;

		WFContext context = task.getContext();

		// Retrieve CallControlGroupID value from context
		Object callCtlGroupValue = null;

		// An index of -1 means the variable name was empty. Every input is required, so any
		// missing or wrongly typed value goes to the Unsuccessful output before the group is
		// contacted.
		if (callControlGroupIDindex != -1) {
			callCtlGroupValue = ((WFContextDefinition) context).getValue(
					callControlGroupIDindex);
			if (callCtlGroupValue == null
					|| !(callCtlGroupValue instanceof Integer)) {
				ccLog.debug("MWIStep: CallCtlGroupId variable value in context is null");
				return setMWI_UNSUCCESSFUL_OUTPUT;
			}
			callCtlGroupId = ((Integer) callCtlGroupValue).intValue();
		} else {
			ccLog.debug("MWIStep: CallCtlGroupId variable value in context is null");
			return setMWI_UNSUCCESSFUL_OUTPUT;
		}

		// Retrieve SubscriberNumberVarName value from context
		Object subscriberValue = null;

		if (subscriberNumberIndex != -1) {
			subscriberValue = ((WFContextDefinition) context)
					.getValue(subscriberNumberIndex);
			if (subscriberValue == null || !(subscriberValue instanceof String)) {
				ccLog.debug("MWIStep: subscriberNumberIndex variable value in context is null");
				return setMWI_UNSUCCESSFUL_OUTPUT;
			}
			subscriberDN = (String) subscriberValue;
		} else {
			ccLog.debug("MWIStep: subscriberNumberIndex variable value in context is null");
			return setMWI_UNSUCCESSFUL_OUTPUT;
		}

		// Retrieve MWIStatusVarName value from context
		Object mwiOnValue = null;

		if (setMWIStatusOnIndex != -1) {
			mwiOnValue = ((WFContextDefinition) context)
					.getValue(setMWIStatusOnIndex);
			if (mwiOnValue == null || !(mwiOnValue instanceof Boolean)) {
				ccLog
						.debug("MWIStep: setMWIStatusOnIndex variable value in context is null");
				return setMWI_UNSUCCESSFUL_OUTPUT;
			}
			mwiOn = ((Boolean) mwiOnValue).booleanValue();
		} else {
			ccLog
					.debug("MWIStep: setMWIStatusOnIndex variable value in context is null");
			return setMWI_UNSUCCESSFUL_OUTPUT;
		}

		// Retrieve MWIDocVarName value from context
		Object mwiDocValue = null;

		if (mwiDocIndex != -1) {
			mwiDocValue = ((WFContextDefinition) context)
					.getValue(mwiDocIndex);
			if (mwiDocValue == null || !(mwiDocValue instanceof Document)) {
				ccLog.debug("MWIStep: mwiDocIndex variable value in context is null");
				return setMWI_UNSUCCESSFUL_OUTPUT;
			}
			mwiDoc = (Document) mwiDocValue;
		} else {
			ccLog.debug("MWIStep: mwiDocIndex variable value in context is null");
			return setMWI_UNSUCCESSFUL_OUTPUT;
		}

		// Retrieve unsolicitedVarName value from context
		Object unsolictedValue = null;

		if (unsolicitedIndex != -1) {
			unsolictedValue = ((WFContextDefinition) context)
					.getValue(unsolicitedIndex);
			if (unsolictedValue == null
					|| !(unsolictedValue instanceof Boolean)) {
				ccLog.debug("MWIStep: unsolicitedIndex variable value in context is null");
				return setMWI_UNSUCCESSFUL_OUTPUT;
			}
			unsolicited = ((Boolean) unsolictedValue).booleanValue();
		} else {
			ccLog.debug("MWIStep: unsolicitedIndex variable value in context is null");
			return setMWI_UNSUCCESSFUL_OUTPUT;
		}

		// Retrieve CallControlGroup
		Group callControlGroup = null;

		// The call control channel class is loaded lazily and cached. Group.getGroup then finds
		// the group with that channel type and id.
		callControlGroup = Group.getGroup( (callControlChannelClass == null) ? (callControlChannelClass = classForName("com.cisco.call.CallControlChannel")) : callControlChannelClass, callCtlGroupId);

		if (callControlGroup == null) {
			ccLog.debug("MWIStep: CallControlGroup value is null");
			return setMWI_UNSUCCESSFUL_OUTPUT;
		} else {
			// The group is cast to CallControlGroup through Object, which compiles whatever the
			// static relationship between the two types. A group of any other type throws
			// ClassCastException, which the generic catch turns into Unsuccessful.
			try {
				((CallControlGroup) (Object) callControlGroup).setMessageWaiting(subscriberDN, mwiOn, mwiDoc,
						unsolicited);
			} catch (IllegalAccessException iae) {
				ccLog.debug("Task:" + task.getID()
						+ " MWIStep: illegal method invoked", iae);
				return setMWI_UNSUCCESSFUL_OUTPUT;
			} catch (ChannelExecutionException e) {
				ccLog.debug("Task:" + task.getID()
						+ " MWIStep: exception with setMessageWaiting, "
						+ Contact.Reason.toString(e.getReason()), e);
				return setMWI_UNSUCCESSFUL_OUTPUT;
			} catch (Exception e) {
				ccLog.debug("Task:" + task.getID()
						+ " MWIStep: general exception with setMessageWaiting, "
						+ e.toString(), e);
				return setMWI_UNSUCCESSFUL_OUTPUT;
			}
			// Successful return to the output point
			if (ccLog.isEnabled(DEBUG)) {
				ccLog.debug("Task:" + task.getID()
						+ " Executing MWIStep ends.");
			}
			return setMWI_SUCCESSFUL_OUTPUT;
		}

	}

	/**
	 * Preprocesses the various fields.
	 */
	public void preprocess() throws WFPreprocessException {
		// Creates the log used by execute and turns each variable name into its context index.
		// Empty names map to -1, which execute treats as missing.
		ccLog = Log.getLog("STEP_CALL_CONTROL");
		if (!subscriberNumberVarName.equals("")) {
			subscriberNumberIndex = preprocessPublic(subscriberNumberVarName);
		} else {
			subscriberNumberIndex = -1;
		}
		if (!callControlGroupIDvarName.equals("")) {
			callControlGroupIDindex = preprocessPublic(callControlGroupIDvarName);
		} else {
			callControlGroupIDindex = -1;
		}
		if (!setMWIStatusOnVarName.equals("")) {
			setMWIStatusOnIndex = preprocessPublic(setMWIStatusOnVarName);
		} else {
			setMWIStatusOnIndex = -1;
		}
		if (!mwiDocVarName.equals("")) {
			mwiDocIndex = preprocessPublic(mwiDocVarName);
		} else {
			mwiDocIndex = -1;
		}
		if (!unsolicitedVarName.equals("")) {
			unsolicitedIndex = preprocessPublic(unsolicitedVarName);
		} else {
			unsolicitedIndex = -1;
		}
	}

	/**
	 * Compiles the various fields, reporting variables that are not defined
	 * in the context.
	 * 
	 * @param report
	 *            the report receiving the compile errors.
	 */
	public void compile(CompilationReport report) {
		// Reports only names that are set but not defined. An empty name is not a compile error,
		// even though execute will then fail at run time.
		WFContextDefinition context = getContainer().getContextDefinition();
		if (!subscriberNumberVarName.equals("")
				&& !context.contains(subscriberNumberVarName)) {
			report.addCompileError("MWIStep: Variable '"
					+ subscriberNumberVarName + "' is not defined",
					CompilationReport.ERROR_LEVEL1);
		}
		if (!callControlGroupIDvarName.equals("")
				&& !context.contains(callControlGroupIDvarName)) {
			report.addCompileError("MWIStep: Variable '"
					+ callControlGroupIDvarName + "' is not defined",
					CompilationReport.ERROR_LEVEL1);
		}
		if (!setMWIStatusOnVarName.equals("")
				&& !context.contains(setMWIStatusOnVarName)) {
			report.addCompileError("MWIStep: Variable '"
					+ setMWIStatusOnVarName + "' is not defined",
					CompilationReport.ERROR_LEVEL1);
		}
		if (!mwiDocVarName.equals("") && !context.contains(mwiDocVarName)) {
			report.addCompileError("MWIStep: Variable '" + mwiDocVarName
					+ "' is not defined", CompilationReport.ERROR_LEVEL1);
		}
		if (!unsolicitedVarName.equals("")
				&& !context.contains(unsolicitedVarName)) {
			report.addCompileError("MWIStep: Variable '" + unsolicitedVarName
					+ "' is not defined", CompilationReport.ERROR_LEVEL1);
		}
	}

	/**
	 * Gets the subscriber number variable name
	 * 
	 * @return subscriberNumberVarName The subscriber number variable name
	 */
	public String getSubscriberNumberVarName() {
		return subscriberNumberVarName;
	}

	/**
	 * Sets the subscriber number variable name
	 * 
	 * @param varName
	 *            The subscriber number variable name
	 */
	public void setSubscriberNumberVarName(String varName) {
		subscriberNumberVarName = varName;
		// Refreshes the step description, which shows the subscriber number variable.
		super.informDescriptionListeners();
	}

	/**
	 * Gets the CallControlGroupID for this group
	 * 
	 * @return callControlGroupIDvarName The GroupID for this group
	 */
	public String getCallControlGroupIDVarName() {
		return callControlGroupIDvarName;
	}

	/**
	 * Sets the CallControlGroupID for this group
	 * 
	 * @param varName
	 *            The GroupID for this group
	 */
	public void setCallControlGroupIDVarName(String varName) {
		callControlGroupIDvarName = varName;
		super.informDescriptionListeners();
	}

	/**
	 * Gets the MWI status for setting and resetting
	 * 
	 * @return setMWIStatusOnVarName The MWI Status for setting and resetting
	 */
	public String getSetMWIStatusOnVarName() {
		return setMWIStatusOnVarName;
	}

	/**
	 * Sets the MWI Status for setting and resetting
	 * 
	 * @param varName
	 *            The MWI Status for setting and resetting
	 */
	public void setSetMWIStatusOnVarName(String varName) {
		setMWIStatusOnVarName = varName;
		super.informDescriptionListeners();
	}

	/**
	 * Gets the Mwi Document for setting
	 * 
	 * @return mwiDocVarName The Mwi Document for setting
	 */
	public String getMwiDocVarName() {
		return mwiDocVarName;
	}

	/**
	 * Sets the Mwi Document for setting
	 * 
	 * @param varName
	 *            The Mwi Document for setting
	 */
	public void setMwiDocVarName(String varName) {
		mwiDocVarName = varName;
		super.informDescriptionListeners();
	}

	/**
	 * Gets the unsolicited flag for setting
	 * 
	 * @return unsolicitedVarName The unsolicited flag for setting
	 */
	public String getUnsolicitedVarName() {
		return unsolicitedVarName;
	}

	/**
	 * Sets the unsolicited flag for setting
	 * 
	 * @param varName
	 *            The unsolicited flag for setting
	 */
	public void setUnsolicitedVarName(String varName) {
		unsolicitedVarName = varName;
		super.informDescriptionListeners();
	}

	/**
	 * Gets the description for the MWIStep in the workflow creator
	 * 
	 */
	public String getDescription() {
		if (!subscriberNumberVarName.equals("")) {
			return STEP_NAME + " (DN: " + subscriberNumberVarName + ")";
		}
		return STEP_NAME;
	}

	/**
	 * Implements a custom deserialization scheme.
	 * <p>
	 * 
	 * Reads in the version of the object that was serialized, and changes the
	 * deserialization mechanism according to the legacy version.
	 * 
	 * @param in
	 *            the stream from which this object is deserialized.
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		// The stream starts with a version int, followed by the variable names as objects, written
		// in a fixed order. Reads must use exactly the same order as writeObjectCurrentVersion.
		int objectVersion = in.readInt();

		// Any version other than the current one goes to the legacy readers. An unknown version
		// reads nothing, so all names keep their defaults and the rest of the stream is left
		// unread.
		if (objectVersion == getVersionID()) {
			// Read passed-in version (current).
			readObjectCurrentVersion(in);
		} else {
			// Read a passed-in version other than the current version.
			readObjectIncompatibleVersion(objectVersion, in);
		}
	}

	/**
	 * Implements a custom serialization scheme.
	 * <p>
	 * 
	 * Writes out the version of the serialized implementation followed by the
	 * current fields.
	 * 
	 * @param out
	 *            the stream to which this object is serialized.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// Save version.
		out.writeInt(getVersionID());

		// Write current version.
		writeObjectCurrentVersion(out);
	}

	/**
	 * Reads the fields of the current serialized version.
	 * 
	 * @param stream
	 *            the stream from which this object is deserialized.
	 */
	private void readObjectCurrentVersion(ObjectInputStream stream)
			throws IOException, ClassNotFoundException {
		subscriberNumberVarName = (String) stream.readObject();
		callControlGroupIDvarName = (String) stream.readObject();
		setMWIStatusOnVarName = (String) stream.readObject();
		mwiDocVarName = (String) stream.readObject();
		unsolicitedVarName = (String) stream.readObject();
	}

	/**
	 * Version 1 streams hold only the first three names. The document and unsolicited names
	 * default to empty, so execute returns Unsuccessful until they are set.
	 */
	private void readObjectVersionOne(ObjectInputStream stream)
			throws IOException, ClassNotFoundException {
		subscriberNumberVarName = (String) stream.readObject();
		callControlGroupIDvarName = (String) stream.readObject();
		setMWIStatusOnVarName = (String) stream.readObject();
		mwiDocVarName = "";
		unsolicitedVarName = "";
	}

	/**
	 * Version 2 has the same three-name layout as version 1.
	 */
	private void readObjectVersionTwo(ObjectInputStream stream)
			throws IOException, ClassNotFoundException {
		subscriberNumberVarName = (String) stream.readObject();
		callControlGroupIDvarName = (String) stream.readObject();
		setMWIStatusOnVarName = (String) stream.readObject();
		mwiDocVarName = "";
		unsolicitedVarName = "";
	}

	/**
	 * Writes the fields of the current serialized version.
	 * 
	 * @param stream
	 *            the stream to which this object is serialized.
	 */
	private void writeObjectCurrentVersion(ObjectOutputStream stream)
			throws IOException {
		// Changing this order or the set of fields requires raising CURRENT_VERSION and adding a
		// reader for the old layout.
		stream.writeObject(subscriberNumberVarName);
		stream.writeObject(callControlGroupIDvarName);
		stream.writeObject(setMWIStatusOnVarName);
		stream.writeObject(mwiDocVarName);
		stream.writeObject(unsolicitedVarName);
	}

	/**
	 * Implements a custom deserialization scheme. Reads in the version of the
	 * object that was serialized, and changes the deserialization mechanism
	 * according to the legacy version.
	 * 
	 * @param versionID
	 *            the version of the stream being deserialized.
	 * @param stream
	 *            the stream from which this object is deserialized.
	 */
	private void readObjectIncompatibleVersion(int versionID,
			ObjectInputStream stream) throws IOException,
			ClassNotFoundException {
		switch (versionID) {
		case 1:
			readObjectVersionOne(stream);
			break;
		case 2:
			readObjectVersionTwo(stream);
			break;
		}
	}

	/**
	 * Returns the version of the serialized implementation.
	 * 
	 * @return the version of the serialized implementation.
	 */
	private int getVersionID() {
		return CURRENT_VERSION;
	}

	static Class
	classForName(String className)
	{
		try {
			return Class.forName(className);
		}
		catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
