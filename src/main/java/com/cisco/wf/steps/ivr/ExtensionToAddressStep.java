package com.cisco.wf.steps.ivr;

import com.cisco.wf.admin.mapping.NamesConfig;
import com.cisco.wf.libraries.directory.DirConnection;
import com.cisco.wf.libraries.directory.DirConnectionManager;
import com.cisco.wf.libraries.directory.ccn.objectclass.CCNDirUser;
import com.cisco.wfapi.step.CompilationReport;

import java.util.Vector;

/**
 * Workflow step that looks up the user owning an extension and stores the
 * resulting User object in a workflow variable.
 */
public class ExtensionToAddressStep extends com.cisco.wf.steps.ivr.CoreIVRStep implements com.cisco.wf.steps.ivr.Mnemonics, com.cisco.wf.steps.ivr.Constants, com.cisco.log.LogLevels, com.cisco.wf.libraries.directory.DirConstants {
	static final String STEP_NAME = "Extension To User";
	static final String VAR_NAME = "Extension_To_User";
	// ///////////////////////////////////////
	// Step body - member variables
	// ///////////////////////////////////////

	/**
	 * The Log record sub facility
	 */
	static final String SUBFACILITYNAME = "STEP_MEDIA_CONTROL";
	static int labelCount = 0;

	/**
	 * Class serial version number This is needed for serialization purposes
	 * 
	 */
	private static final long serialVersionUID = -7791996156664678926L;

	private static final transient String ADDR_VAR_TYPE_EXTENSION = "Extension";
	private static final transient String ADDR_VAR_TYPE_USER_ID = "User ID";
	/*
	 * The type of the address variable.
	 */
	private String addrVarType = ADDR_VAR_TYPE_EXTENSION;
	// name of the variable receiving the resulting User
	private String addrVarName = "";
	// The variable storing the extension that needs to be converted to User
	private String extensionVarName = "";

	/**
	 * track the compiled index of addr var.
	 */
	private transient int addrVarIndex = -1;
	// track the compiled index of extension var
	private transient int extensionVarIndex = -1;
	/*
	 * Log facility
	 */
	private transient com.cisco.log.Log mcLog;
	/**
	 * Output number 0 -- ExtensionToAddress successful.
	 */
	private static final int EXTN2ADDR_SUCCESSFUL_OUTPUT = 0;
	/**
	 * Output number 1 -- ExtensionToAddress unsuccessful: no user found for
	 * the extension, or the lookup failed.
	 */
	private static final int EXTN2ADDR_UNSUCCESSFUL_OUTPUT = 1;

	private transient boolean versionOne = false;

	private transient int objectVersion = 0;

	private static final int CURRENT_VERSION = 1;
	private static final int MAX_BRANCHES = 2;
	/**
	 * Static and shared by all instances, so setNumberOfOutputBranches would change the branch
	 * count for every step of this type.
	 */
	private static int numberOfOutputBranches = 2;

	public int getNumberOfOutputBranches() {
		return ExtensionToAddressStep.numberOfOutputBranches;
	}

	private void setNumberOfOutputBranches(int aNum) {
		ExtensionToAddressStep.numberOfOutputBranches = aNum;
	}

	/**
	 * Call this one when you want to set all the Output Labels
	 */
	public void setAllOutputLabels() {
		// Output 0 is Successful and output 1 is Unsuccessful; these indices must match the values
		// execute returns.
		setNumberOfOutputPoints(ExtensionToAddressStep.numberOfOutputBranches);
		setOutputLabelAt(EXTN2ADDR_SUCCESSFUL_OUTPUT, "Successful");
		setOutputLabelAt(EXTN2ADDR_UNSUCCESSFUL_OUTPUT, "Unsuccessful");
	}

	/**
	 * Constructor - sets up the output labels.
	 */
	public ExtensionToAddressStep() {
		super();
		this.setAllOutputLabels();
	}

	/**
	 * Run the workflow step.
	 * 
	 * @return the output branch taken
	 * @param task
	 *            the running workflow task
	 */
	public int execute(com.cisco.wfapi.WFWorkflowTask task) throws com.cisco.wfapi.WFExecutionException {
		// mcLog is only set in preprocess(), so execute relies on preprocess having run on this
		// instance first.
		if (this.mcLog.isEnabled(DEBUG)) {
			this.mcLog.debug("Task:" + ((com.cisco.wfapi.WFTask) task).getID() + " Executing ExtensionToAddressStep");
		}

		// need to convert the extension to a User object and set result to the
		// context
		String addrVarValue = null;
		com.cisco.wfapi.WFContext context = task.getContext();
		int currentOutputBranch = -1;
		// An index of -1 means preprocess found no extension variable name, because the name was
		// empty; the step then fails hard instead of taking the Unsuccessful branch.
		if (this.extensionVarIndex == -1) {
			String theError = "Task:" + ((com.cisco.wfapi.WFTask) task).getID() + " ExtensionToAddressStep: " + this.extensionVarName + ": is not a valid variable.";
			if (this.mcLog.isEnabled(DEBUG)) {
				this.mcLog.debug(theError);
			}
			throw new com.cisco.wfapi.WFExecutionException(theError);
		} else {
			Object theExtensionValue = context.getValue(this.extensionVarIndex);
			// A missing or non-String extension throws instead of branching, so the workflow sees
			// a configuration error rather than a lookup miss.
			if (theExtensionValue == null) {
				String theError = "Task:" + ((com.cisco.wfapi.WFTask) task).getID() + " ExtensionToAddressStep: " + this.extensionVarName + ": is NULL.";
				if (this.mcLog.isEnabled(DEBUG)) {
					this.mcLog.debug(theError);
				}
				throw new com.cisco.wfapi.WFExecutionException(theError);
			} else if (!(theExtensionValue instanceof String)) {
				String theError = "Task:" + ((com.cisco.wfapi.WFTask) task).getID() + " ExtensionToAddressStep: " + this.extensionVarName + ": is not an instance of String.";
				if (this.mcLog.isEnabled(DEBUG)) {
					this.mcLog.debug(theError);
				}
				throw new com.cisco.wfapi.WFExecutionException(theError);
			}
			String extension = (String) theExtensionValue;
			// now get the matching User object
			DirConnectionManager dcm = null;
			DirConnection dc = null;
			try {
				dcm = DirConnectionManager.getInstance();
				// The connection is taken before the name lookup so that the finally block has one
				// connection to return on every path out of the try.
				dc = dcm.ccnDirAttrPool.requestConnection();
				NamesConfig myNameMap = new NamesConfig();
				Vector userMatches = myNameMap.getUserIdExtensionMatches(extension);
				this.mcLog.debug("List of UserID matches for extn " + extension + ":" + userMatches.toString());
				// An empty match list is an ordinary outcome and goes to output 1 without
				// throwing.
				if (userMatches.size() == 0) {// no match
					String theError = "Task:" + ((com.cisco.wfapi.WFTask) task).getID() + " ExtensionToAddressStep: " + this.extensionVarName + ": no user found.";
					if (this.mcLog.isEnabled(DEBUG)) {
						this.mcLog.debug(theError);
					}
					currentOutputBranch = EXTN2ADDR_UNSUCCESSFUL_OUTPUT;
				} else {// the first match is used
					// When several user IDs share the extension, the first one returned wins and
					// the others are ignored.
					String userid = (String) userMatches.firstElement();

					CCNDirUser cdu = new CCNDirUser(dc, userid);
					com.cisco.user.User userobj = cdu.getUser();
					this.mcLog.debug("User returned is:" + ((com.cisco.resource.Resource) userobj).getId() + " extn:" + userobj.getExtension());
					// With no result variable configured the lookup still runs and reports
					// success, but nothing is stored in the context.
					if (this.addrVarIndex != -1) {
						context.setValue(this.addrVarIndex, userobj);
					}
					currentOutputBranch = EXTN2ADDR_SUCCESSFUL_OUTPUT;
				}
			} catch (Exception e) {
				if (this.mcLog.isEnabled(DEBUG)) {
					this.mcLog.debug("Exception getting User from extension: " + e.getMessage());
				}
				e.printStackTrace();
				currentOutputBranch = EXTN2ADDR_UNSUCCESSFUL_OUTPUT;
			} finally {
				// This runs on every path out of the try, including when requestConnection itself
				// threw.
				dcm.ccnDirAttrPool.returnConnection(dc);
			}
		}
		// Only -1 when an exception escaped before a branch was chosen; all normal paths set 0 or
		// 1.
		return currentOutputBranch;
	}

	/**
	 * @see com.cisco.wfapi.step.jbstep.WFJBStep#getDescription()
	 */
	public String getDescription() {
		if (this.addrVarName.length() == 0) {
			return new String("Extension To User (Extension: " + this.extensionVarName + ")");
		} else {
			return new String("Extension To User (Extension: " + this.extensionVarName + ", result user:" + this.addrVarName + ")");
		}
	}

	// ////////////////////////////////////////
	// Step configuration - get/set methods
	// ////////////////////////////////////////

	/**
	 * Sets the addrVarName property value.
	 * 
	 * @param varName
	 *            The addrVarName property value .
	 */
	public void setAddrVarName(String varName) {
		this.addrVarName = varName;
		super.informDescriptionListeners();
	}

	/**
	 * Gets the addrVarName property value.
	 */
	public String getAddrVarName() {
		return this.addrVarName;
	}

	/**
	 * Sets the extensionVarName property value.
	 * 
	 * @param name
	 *            The extensionVarName property value .
	 */
	public void setExtensionVarName(String name) {
		this.extensionVarName = name;
	}

	/**
	 * Gets the extensionVarName property value.
	 */
	public String getExtensionVarName() {
		return this.extensionVarName;
	}

	public void compile(com.cisco.wfapi.step.CompilationReport report) {
		com.cisco.wfapi.WFContextDefinition context;
		context = this.getContainer().getContextDefinition();
		// Only the result variable is checked here; an empty extension variable name is first
		// caught at run time by execute.
		if (this.addrVarName.equals("")) {
			report.addCompileError("ExtensionToUserStep (ExtensionToAddressStep) has no input variable defined", CompilationReport.ERROR_LEVEL1);
			return;
		}
		if (!context.contains(this.addrVarName)) {
			String theError = "Variable '" + this.addrVarName + "' is not defined";
			report.addCompileError(theError, CompilationReport.ERROR_LEVEL1);
		}
	}

	/**
	 * @see com.cisco.wfapi.WFExecutable#preprocess()
	 */
	public void preprocess() throws com.cisco.wfapi.WFPreprocessException {
		this.mcLog = com.cisco.log.Log.getLog(SUBFACILITYNAME);
		// Indices are cached once per preprocess so that execute can read and write the context by
		// index.
		if (!this.addrVarName.equals("")) {
			this.addrVarIndex = preprocessPublic(this.addrVarName);
		} else {
			this.addrVarIndex = -1;
		}
		if (!this.extensionVarName.equals("")) {
			this.extensionVarIndex = preprocessPublic(this.extensionVarName);
		} else {
			this.extensionVarIndex = -1;
		}
	}

	/**
	 * The stream begins with an int version written by writeObject, and the fields follow in the
	 * order of writeObjectCurrentVersion.
	 */
	private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
		this.objectVersion = in.readInt();
		// objectVersion is read before readObjectCurrentVersion so that it can pick how the
		// remaining fields are parsed.
		if (this.objectVersion == this.getVersionID()) {
			readObjectCurrentVersion(in);
		} else {
			this.readObjectIncompatibleVersion(this.objectVersion, in);
		}
	}

	private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
		out.writeInt(this.getVersionID());
		this.writeObjectCurrentVersion(out);
	}

	/**
	 * Must stay in step with writeObjectCurrentVersion: addrVarName first, then extensionVarName.
	 */
	private void readObjectCurrentVersion(java.io.ObjectInputStream stream) throws java.io.IOException, ClassNotFoundException {
		// object must be read exactly as it was written
		this.addrVarName = (String) stream.readObject();
		this.extensionVarName = (String) stream.readObject();

	}

	private void writeObjectCurrentVersion(java.io.ObjectOutputStream stream) throws java.io.IOException {
		stream.writeObject(this.addrVarName);
		stream.writeObject(this.extensionVarName);
	}

	private void readObjectIncompatibleVersion(int versionID, java.io.ObjectInputStream stream) throws java.io.IOException, ClassNotFoundException {
		switch (versionID) {
		case 1:
			this.readObjectCurrentVersion(stream);
			break;
		// For an unknown version no fields are read, so both names keep their declared defaults of
		// "".
		default:
			break;
		}
	}

	/**
	 * This must change anytime you modify the private format of the class
	 * 
	 * @return a <code>int</code> value
	 */
	private int getVersionID() {
		// Bump this value and add a case to readObjectIncompatibleVersion whenever the serialized
		// fields change.
		return CURRENT_VERSION;
	}

}
