package com.cisco.session.steps;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.session.Session;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class GetSessionStep extends CoreSessionStep implements Mnemonics, Constants, LogLevels {

	/**
	 * Fixed so that saved workflows stay readable after the class is recompiled.
	 */
	private static final long	serialVersionUID = -3891577448674193592L;	
	
	static final String STEP_NAME = "Get Session";

	private transient Log ccLog;
	static final String SUBFACILITYNAME = "STEP_SESSION";
	
	private String sessionVarName = "";
	/**
	 * Resolved by preprocess from the variable name. -1 means no variable, and execute then skips
	 * storing the session.
	 */
	transient private int sessionVarIndex = -1;
	
	private String mappingIdVarName = "";
	transient private int mappingIdVarIndex = -1;
	
	private boolean	isNewSessionrequired = false;	

	private static final int CURRENT_VERSION = 1;

	//
	//	Constructors
	//
	public GetSessionStep() {

		super();
		
		setNumberOfOutputPoints(1);

	}
	
	/**
	 * Executes a step, using the first output point returned.
	 * @param		task				The task being executed.
	 * @return						The chosen output point.
	 * @exception WFExecutionException  WF Step Execution Failed
	 */
	public int execute(WFWorkflowTask task)
								throws WFExecutionException 
	{
		// ccLog is transient and is set only in preprocess, so execute must not run before
		// preprocess.
		if(this.ccLog.isEnabled(LogLevels.DEBUG)){
			ccLog.debug(
				"Task:" + task.getID() + " Executing GetSessionStep"
			);
		}//if for debug log enabled.
		
		WFContext context = task.getContext();
		// There is no -1 check here, unlike sessionVarIndex. compile reports an empty mapping ID
		// name as an error, so a workflow that compiles always has an index.
		Object mappingIdObj = ((WFContextDefinition)context).getValue(this.mappingIdVarIndex);

		// The session is looked up by the mapping ID value; the flag asks for a new one instead.
		Session session = Session.getSession(mappingIdObj, this.isNewSessionrequired);
		if (this.sessionVarIndex != -1) {
			context.setValue(this.sessionVarIndex, session);
		}
		// Always output point 0, the only one set up in the constructor.
		return 0;
	}
	
	/**
	 * Reports each missing or undefined variable on its own, so both problems can show up in one
	 * report.
	 */
	public void compile(CompilationReport report)
	{
		WFContextDefinition context
			= getContainer().getContextDefinition();

		if (this.sessionVarName.equals("")) {
			report.addCompileError("GetSessionStep: has no input session variable defined", CompilationReport.ERROR_LEVEL1);
		} else {
			if (!context.contains(this.sessionVarName)){
				report.addCompileError("GetSessionStep: Variable '" + this.sessionVarName
						+ "' is not defined", CompilationReport.ERROR_LEVEL1);
			}
		}
		
		if (this.mappingIdVarName.equals("")) {
			report.addCompileError("GetSessionStep: has no input mapping ID variable defined", CompilationReport.ERROR_LEVEL1);
		} else {
			if (!context.contains(this.mappingIdVarName)){
				report.addCompileError("GetSessionStep: Variable '" + this.mappingIdVarName
						+ "' is not defined", CompilationReport.ERROR_LEVEL1);
			}
		}
		
	}
	public void preprocess()
								throws WFPreprocessException
	{
		//Get log instance for logging
		ccLog = Log.getLog(GetSessionStep.SUBFACILITYNAME);
		if (!this.sessionVarName.equals(""))
			this.sessionVarIndex = this.preprocessPublic(this.sessionVarName);
		else
			this.sessionVarIndex = -1;
		
		if (!this.mappingIdVarName.equals(""))
			this.mappingIdVarIndex = this.preprocessPublic(this.mappingIdVarName);
		else
			this.mappingIdVarIndex = -1;

	}//preprocess
	
	//
	// Public accessor methods
	//

	public String getSessionVarName() {
		return this.sessionVarName;
	}

	public void setSessionVarName(String value) {
		this.sessionVarName = value;
	}
	
	public String getMappingIdVarName() {
		return this.mappingIdVarName;
	}

	public void setMappingIdVarName(String value) {
		this.mappingIdVarName = value;
	}
	
	public boolean getIsNewSessionRequired() {
		return this.isNewSessionrequired;
	}
	
	public void setIsNewSessionRequired(boolean value) {
		this.isNewSessionrequired = value;
	}
	
	
	//
	// ***** Persistence Methods *****
	//
	// NOTE: readObject() and writeObject() are both fairly complicated
	//       methods, and their implementation requires that you
	//       be familiar with the exact order in which your fields
	//       are written and read. Therefore, unless you've read
	//       and understood the documentation for the ObjectOutputStream
	//       and ObjectInputStream classes, you should probably not
	//       modify either of these two methods.

	//
	// A private readObject() method to read our member fields
	// from the specified object input stream.
	//
	private void readObject(ObjectInputStream in)
							throws IOException,
									ClassNotFoundException
	{
		// Each stream starts with a version int, followed by the fields in the order
		// writeObjectCurrentVersion writes them.
		int objectVersion = in.readInt();
		if (objectVersion == getVersionID())
			readObjectCurrentVersion(in);
		else
			readObjectIncompatibleVersion(objectVersion, in);
		
	}//readObject
	
	//
	// writeObject() writes our member fields to the object output stream.
	//
	private void writeObject(ObjectOutputStream out)
							throws IOException
	{
		//
		// Always create the compatible attributes 
		// first (only 1 version exists, currently)
		//
		out.writeInt(getVersionID());
		// The field order must match readObjectCurrentVersion exactly: session name, mapping ID
		// name, then the flag.
		writeObjectCurrentVersion(out);
		
	}//writeObject
	
	//
	// Utility method to read all fields in this object
	// assuming the object being read is of the current version
	//
	private void readObjectCurrentVersion(ObjectInputStream stream)
										throws IOException,
												ClassNotFoundException
	{
		this.sessionVarName = (String)stream.readObject();
		this.mappingIdVarName = (String)stream.readObject();
		this.isNewSessionrequired = stream.readBoolean();

	}//readObjectCurrentVersion
	
	//
	// Utility method to write all fields in this object
	// using the current version.
	//
	private void writeObjectCurrentVersion(ObjectOutputStream stream)
										throws IOException
	{
		stream.writeObject(this.sessionVarName);
		stream.writeObject(this.mappingIdVarName);
		stream.writeBoolean(this.isNewSessionrequired);

	}//writeObjectCurrentVersion
	
	//
	// Utility method to read all fields in this object
	// using the specified version
	//
	private void readObjectIncompatibleVersion(int versionID,
										ObjectInputStream stream)
										throws IOException,
												ClassNotFoundException
	{
		switch(versionID)
		{
		case 1:
			readObjectCurrentVersion(stream);
			break;
		// An unknown version reads nothing. The fields keep their initial values and any remaining
		// data stays unread in the stream.
		default:
			break;
		}
		
	}//readObjectIncompatibleVersion

	//
	// Return the current version number for this class.
	//
	private int getVersionID()
	{
		return 1;

	}//getVersionID
	

	public String getDescription() {
		return "Get Session (session: " + sessionVarName + ")";
	}
}
