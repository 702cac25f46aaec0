/*
 * Copies caller details from a call contact into workflow variables: the calling, called, last
 * redirected and original called numbers, plus the arrival type. compile checks that each named
 * variable exists in the container's context definition. preprocess turns each non-empty name into
 * a context index, or -1 when unset, and execute reads the contact and writes only the slots whose
 * index is not -1. The contact comes from a named workflow variable, or from the task's contact
 * trigger when the name is the triggering-contact marker or the step was read from an older
 * serialized form. Serialization writes a version number before the six names so that older
 * streams can still be read.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppTask;
import com.cisco.call.CallContact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Workflow step that copies the calling, called, last redirected and original called numbers and
 * the arrival type of a call contact into workflow variables. The contact is the task's triggering
 * contact unless a contact variable is named and the step is version 3 or later.
 */
public class GetSessionInfoStep
	extends CoreIVRStep
	implements Mnemonics, Constants, LogLevels {
	
	static final String STEP_NAME = "Get Call Contact Info";
	/**
	 * Log facility name passed to Log.getLog in preprocess.
	 */
	static final String SUBFACILITYNAME = "STEP_SESSION_MGMT";
	
	private transient Log mcLog;

	/**
	 * Marker value meaning no contact variable is chosen. compile, preprocess and execute each
	 * compare against this literal, so all of them must use the same text.
	 */
	private String contactVarName = "--Triggering Contact--"; 
	/**
	 * An empty name means the value is not wanted: preprocess leaves its index at -1 and execute
	 * skips it. The same holds for the next four names.
	 */
	private String srcNumberVarName = ""; 
	private String destNumberVarName = ""; 
	private String arrivalTypeVarName = "";	
	private String transientNumberVarName = "";	
	private String origNumberVarName = "";
	/**
	 * Context slots that preprocess resolves from the names above, with -1 meaning unset. Because
	 * they are transient, they are not serialized and are rebuilt by each preprocess call.
	 */
	private transient int contactVarIndex = -1;
	private transient int srcNumberVarIndex = -1; 
	private transient int destNumberVarIndex = -1; 
	private transient int arrivalTypeVarIndex = -1;
	private transient int transientNumberVarIndex = -1;
	private transient int origNumberVarIndex = -1; 
		
	/**
	 * writeObject writes this ahead of the fields, and readObject dispatches on the value it reads
	 * back.
	 */
	private static final int CURRENT_VERSION = 3;
	// Version of the serialized form this step was read from, or the current version when newly built
	private transient int version = CURRENT_VERSION;


	/**
	 * Gives the step a single output point.
	 */
	public GetSessionInfoStep() {

		int executionPoints = 1;

		// Now actually change the number of execution points
		this.setNumberOfOutputPoints(executionPoints);
	}
	 
	private static final long serialVersionUID = -6900600706675005049L;

	/**
	 * Picks the contact, then copies each requested value into its variable and returns 0.
	 * preprocess must run first, because mcLog and every index are only set there. Each failure to
	 * obtain a usable contact throws WFExecutionException.
	 */
	public int execute(WFWorkflowTask task) throws WFExecutionException {
		if (mcLog.isEnabled(DEBUG)) {
			mcLog.debug("Task:" + task.getID() + " Executing GetCallContactInfoStep (HandledSessionStep)");
		}

		WFContext context = task.getContext();
		CallContact contact = null;

		// Only version 3 or newer uses a named variable. A step read from a version 1 or 2 stream
		// takes the trigger path even if setContactVarName is later called, because only
		// deserialization changes version.
		if ( version >= 3 && !contactVarName.equals("--Triggering Contact--")) {
			
			// -1 here means preprocess did not resolve the name, for example because preprocess
			// has not run since the name was set.
			if( contactVarIndex == -1) {
				if (mcLog.isEnabled(DEBUG)){
					mcLog.debug("Task:" + task.getID() + " GetCallContactInfoStep (HandledSessionStep) variable, " 
						+ contactVarName + ", is not available in the workflow."); 
				}
				throw new WFExecutionException("Task: " + task.getID() +" GetCallContactInfoStep (HandledSessionStep): variable, " 
					+ contactVarName + ", is not available in the workflow.");
			}

			Object contactObj = context.getValue(contactVarIndex);

			if( contactObj == null){
				if (mcLog.isEnabled(DEBUG)){
					mcLog.debug("Task:" + task.getID() + " GetCallContactInfoStep (HandledSessionStep): call object, " 
										+ contactVarName + ", is NULL.");
				}

				throw new WFExecutionException("Task:" + task.getID() + " GetCallContactInfoStep (HandledSessionStep): call object, " 
										+ contactVarName + ", is NULL.");
			} 
			
			// The type is checked before the cast below, so a wrong type yields
			// WFExecutionException rather than ClassCastException.
			if( !(contactObj instanceof CallContact ) ){
				if (mcLog.isEnabled(DEBUG)){
					mcLog.debug("Task:" + task.getID() + " GetCallContactInfoStep (HandledSessionStep) " 
						+ contactVarName + ", is not an instance of Call Contact."); 
				}
				throw new WFExecutionException("Task: " + task.getID() +" GetCallContactInfoStep: " 
					+ contactVarName + ", is not an instance of Call Contact.");
			}

			contact = (CallContact)contactObj;
			
	
		} else { //backward compatibility 
				
			// Only an application task carries a trigger from which the contact can be taken.
			if (!( task instanceof WFAppTask )){
				String eMsg = "Task:"+task.getID()+ " GetCallContactInfoStep (HandledSessionStep) Wrong task type"+ task.getClass().getName();	
				if (mcLog.isEnabled(DEBUG)){
					mcLog.debug(eMsg);
				}
				throw new WFExecutionException(eMsg);
			}

			ApplicationTrigger trigger = ((WFAppTask)task).getTrigger(); 

			if(!(trigger instanceof ContactApplicationTrigger)){
				String eMsg = "Task:"+task.getID()+ " GetCallContactInfoStep (HandledSessionStep) Wrong trigger type"+ trigger.getClass().getName();
				if (mcLog.isEnabled(DEBUG)){
					mcLog.debug(eMsg);
				}
				throw new WFExecutionException(eMsg);
			}

			contact =(CallContact) ((ContactApplicationTrigger)trigger).getContact(); 			
		}
			
		// Each block below runs only when its name was set. The value the contact returns is
		// passed to setValue unchecked.
		if( srcNumberVarIndex != -1){
			String srcNumber = contact.getCallingNumber();
			context.setValue(srcNumberVarIndex, srcNumber);
			if (mcLog.isEnabled(DEBUG)){
				mcLog.debug("Task:" + task.getID() + " GetCallContactInfoStep (HandledSessionStep) callingPartyID = " 
					+ contact.getCallingNumber());
			}
			
		}	
		
		if( destNumberVarIndex != -1){
			String destNumber = contact.getCalledNumber(); 
			context.setValue(destNumberVarIndex, destNumber);
			if (mcLog.isEnabled(DEBUG)){
				mcLog.debug("Task:" + task.getID() + " GetCallContactInfoStep (HandledSessionStep) calledPartyID = " 
					+ contact.getCalledNumber());
			}
			
		}	
	
		if( arrivalTypeVarIndex != -1 ){
			String arrivalType = contact.getArrivalTypeString();
			context.setValue(arrivalTypeVarIndex, arrivalType);
			if (mcLog.isEnabled(DEBUG)){
				mcLog.debug("Task:" + task.getID() + " GetCallContactInfoStep (HandledSessionStep) arrivalType = " 
					+ contact.getArrivalTypeString());
			}
		}

		if(transientNumberVarIndex != -1){
			String transientNumber = contact.getLastRedirectedNumber();
			context.setValue(transientNumberVarIndex, transientNumber);
			if (mcLog.isEnabled(DEBUG)){
				mcLog.debug("Task:" + task.getID() + " GetCallContactInfoStep (HandledSessionStep) transientNumber = " 
					+ contact.getLastRedirectedNumber());
			}
		} 

		if( origNumberVarIndex != -1){
			String origCalledPartyID = contact.getOriginalCalledNumber();
			context.setValue(origNumberVarIndex, origCalledPartyID); 
			if (mcLog.isEnabled(DEBUG)){
				mcLog.debug("Task:" + task.getID() + " GetCallContactInfoStep (HandledSessionStep) origCalledPartyID = " 
					+ contact.getOriginalCalledNumber());
			}
		}	


		if (mcLog.isEnabled(DEBUG)){
			mcLog.debug("Task:" + task.getID() + " Executing GetCallContactInfoStep (HandledSessionStep) Ends");
		}
		
	
		return 0;
	}


	/**
	 * Adds an ERROR_LEVEL1 error for each named variable that is missing from the container's
	 * context definition. Empty names and the triggering-contact marker are skipped, and variable
	 * types are not checked here.
	 */
	public void compile(CompilationReport report) {

		WFContextDefinition context = getContainer().getContextDefinition();

		if( !contactVarName.equals("--Triggering Contact--") ) { 
			if(!context.contains(contactVarName)){
				report.addCompileError("Variable '" + contactVarName + "' is not defined", CompilationReport.ERROR_LEVEL1);
			}
		}

		if( !srcNumberVarName.equals("") ) { 
			if( !context.contains(srcNumberVarName)){
				report.addCompileError("Variable '" + srcNumberVarName + "' is not defined", CompilationReport.ERROR_LEVEL1);
			}
		}

		if( !destNumberVarName.equals("") ) { 
			if( !context.contains(destNumberVarName)){
				report.addCompileError("Variable '" + destNumberVarName + "' is not defined", CompilationReport.ERROR_LEVEL1);
			}
		}

		if( !arrivalTypeVarName.equals("") ) { 
			if( !context.contains(arrivalTypeVarName)){
				report.addCompileError("Variable '" + arrivalTypeVarName + "' is not defined", CompilationReport.ERROR_LEVEL1);
			}
		}

		if( !transientNumberVarName.equals("") ) { 
			if( !context.contains(transientNumberVarName)){
				report.addCompileError("Variable '" + transientNumberVarName + "' is not defined", CompilationReport.ERROR_LEVEL1);
			}
		}

		if( !origNumberVarName.equals("") ) { 
			if( !context.contains(origNumberVarName)){
				report.addCompileError("Variable '" + origNumberVarName + "' is not defined", CompilationReport.ERROR_LEVEL1);
			}
		}
		
	}


	/**
	 * Fetches the logger and resolves names to context indexes. For example, srcNumberVarName ""
	 * gives srcNumberVarIndex -1, so execute never writes a calling number. Below version 3,
	 * contactVarIndex is left as it was; execute checks version before reading it.
	 */
	public void preprocess()
		throws WFPreprocessException {
		mcLog = Log.getLog(SUBFACILITYNAME);

		if( version >= 3) {
			if( !contactVarName.equals("--Triggering Contact--") ) { 
				contactVarIndex = preprocessPublic(contactVarName);
			} else {
				contactVarIndex = -1;
			}
		}

		if( !srcNumberVarName.equals("") ) { 
			srcNumberVarIndex = preprocessPublic(srcNumberVarName);
		} else {
			srcNumberVarIndex = -1;
		}

		if( !destNumberVarName.equals("")) {
			destNumberVarIndex = preprocessPublic(destNumberVarName);
		}else{
			destNumberVarIndex = -1;
		}

		if( !arrivalTypeVarName.equals("") ) { 
			arrivalTypeVarIndex = preprocessPublic(arrivalTypeVarName);
		} else{
			arrivalTypeVarIndex = -1;
		}
	
		if( !transientNumberVarName.equals("") ) { 
			transientNumberVarIndex= preprocessPublic(transientNumberVarName);
		} else {
			transientNumberVarIndex = -1;
		}
		
		if( !origNumberVarName.equals("") ) { 
			origNumberVarIndex = preprocessPublic(origNumberVarName);
		} else {
			origNumberVarIndex = -1;
		}
	}


	public String getDescription() {
		return "Get Call Contact Info (contact: " + contactVarName + ")"; 
	}

	
	//Getters/Setters
	public String getContactVarName(){
		return contactVarName;
	}

	/**
	 * Passing the marker string returns the step to the triggering contact. The change takes
	 * effect at the next preprocess.
	 */
	public void setContactVarName(String varName){
		contactVarName = varName;	
	}

	public String getCallingPartyVarName(){
		return srcNumberVarName;
	}

	public void setCallingPartyVarName(String varName){
		srcNumberVarName = varName;	
	}

	
	public String getCalledPartyVarName(){
		return destNumberVarName;
	}

	public void setCalledPartyVarName(String varName){
		destNumberVarName = varName;	
	}

	public String getArrivalTypeVarName(){
		return arrivalTypeVarName;
	}

	public void setArrivalTypeVarName(String varName){
		arrivalTypeVarName = varName;	
	}

	public String getTransientNumberVarName(){
		return transientNumberVarName;
	}

	public void setTransientNumberVarName(String varName){
		transientNumberVarName = varName;	
	}

	public String getOrigNumberVarName(){
		return origNumberVarName;
	}
	
	public void setOrigNumberVarName(String varName){
		origNumberVarName = varName;	
	}

	/**
	 * Stores the stream's version in version, which execute and preprocess consult. For example, a
	 * stream that starts with 2 goes to readObjectVersionTwo, which sets the marker contact name
	 * and reads five names, so execute uses the trigger.
	 */
	private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException
	{
		int objectVersion = in.readInt();
		version = objectVersion;

		if (objectVersion == getVersionID()) {
			readObjectCurrentVersion(in);
		}
		else {
			// Various checks for incompatible releases 
			readObjectIncompatibleVersion(objectVersion, in);
		}
		return;
	}

	/**
	 * Always writes CURRENT_VERSION, then the six names in the order that readObjectCurrentVersion
	 * reads them back.
	 */
	private void writeObject(ObjectOutputStream out)
		throws IOException
	{
		// First, write out the version identifier so we can
		// recognize it later
		out.writeInt(getVersionID());
		// Next, write all the fields of this class to the stream...
		writeObjectCurrentVersion(out);
		return;
	}

	// **************************************************************************
	// readObjectCurrentVersion()
	//
	// This read routine reads all the fields required for the current version
	// of this class.
	// **************************************************************************
	private void readObjectCurrentVersion(ObjectInputStream s)
		throws IOException, ClassNotFoundException {

			// The read order must match the write order in writeObjectCurrentVersion.
			contactVarName = (String)s.readObject();
			srcNumberVarName = (String)s.readObject();
			destNumberVarName = (String)s.readObject();
			arrivalTypeVarName = (String)s.readObject(); 
			transientNumberVarName = (String)s.readObject(); 
			origNumberVarName = (String)s.readObject();

		}

	// **************************************************************************
	// readObjectVersionTwo
	//
	// Compatibility routine to read workflows created with step version 2
	// *****************************************************************************	
	private void readObjectVersionTwo(ObjectInputStream s)
	throws IOException, ClassNotFoundException {

		// Version 2 streams hold no contact name, so the marker is set here and only five names
		// follow.
		contactVarName = "--Triggering Contact--";

		srcNumberVarName = (String)s.readObject();
		destNumberVarName = (String)s.readObject();
		arrivalTypeVarName = (String)s.readObject(); 
		transientNumberVarName = (String)s.readObject(); 
		origNumberVarName = (String)s.readObject();
	}	

	// **************************************************************************
	// readObjectVersionOne
	//
	// Compatibility routine to read workflows created with step version 1
	// *****************************************************************************	
	private void readObjectVersionOne(ObjectInputStream s)
	throws IOException, ClassNotFoundException {

		// Same layout as version 2: no contact name, then five names.
		contactVarName = "--Triggering Contact--";
		srcNumberVarName = (String)s.readObject();
		destNumberVarName = (String)s.readObject();
		arrivalTypeVarName = (String)s.readObject(); 
		transientNumberVarName = (String)s.readObject(); 
		origNumberVarName = (String)s.readObject();
	}	

	
	// **************************************************************************
	// writeObjectCurrentVersion()
	//
	// This routine knows how to write out the current version of this class.
	// **************************************************************************
	private void writeObjectCurrentVersion(ObjectOutputStream s)
		throws IOException {

			s.writeObject(contactVarName);
			s.writeObject(srcNumberVarName);
			s.writeObject(destNumberVarName);
			s.writeObject(arrivalTypeVarName);
			s.writeObject(transientNumberVarName);
			s.writeObject(origNumberVarName);

		}

	// ********************************************************************************
	// readObjectIncompatibleVersion
	//
	// Called from readObject() when the incoming stream has a version other than
	// the current one. The parameter incomingVersionID is the version ID of the
	// incoming stream; each case reads the fields present in that version.
	// Unknown versions are ignored.
	// *********************************************************************************

	private void readObjectIncompatibleVersion(int incomingVersionID, ObjectInputStream s)
		throws IOException, ClassNotFoundException {
			// Any version other than 1 or 2 reads no fields from the stream, and version keeps the
			// incoming number.
			switch(incomingVersionID) {

				case 1:
					readObjectVersionOne(s);
				break;
	
				case 2:
					readObjectVersionTwo(s);
				break;
	
				default:
			}
		}

	/**
	 * readObject compares the incoming version against this value.
	 */
	private int getVersionID() {
		return CURRENT_VERSION;
	}
}
