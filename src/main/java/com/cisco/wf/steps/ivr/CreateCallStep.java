/*
 * Places an outbound call as a workflow step. preprocess builds typed expressions for the number,
 * timeout and call control group ids, and resolves the index of the call contact variable. execute
 * evaluates those expressions against the task context and picks a call control group, falling
 * back from primary to secondary when needed. It then creates a contact on that group together
 * with any dialog groups named by the contact trigger, accepts the call, and returns the index of
 * the output point to follow. preprocess must run before execute, because execute relies on the
 * transient expressions, log and index that preprocess sets. Configuration is serialized behind a
 * leading version number.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.app.ApplicationInterruption;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppTask;
import com.cisco.call.CallContact;
import com.cisco.call.CallControlChannel;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.Group;
import com.cisco.channel.MissingChannelException;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.contact.ContactControlGroup;
import com.cisco.contact.ContactInactiveException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.step.CompilationReport;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A <code>CreateCallStep</code> places an outbound call. It creates a contact on a call control group,
 * optionally together with dialog groups for media, and accepts the call to the given number.
 *
 * <br>The resulting CallContact is stored in a workflow variable for later use in the workflow.</br>
 */
public class CreateCallStep extends CoreIVRStep implements Mnemonics, Constants, LogLevels {

	/**
	 * Display name shared with the bean info and used as the prefix of getDescription.
	 */
	static final String STEP_NAME = "Place Call";
	/**
	 * Log subfacility passed to Log.getLog in preprocess.
	 */
	static final String SUBFACILITYNAME = "STEP_CALL_CONTROL";
	private static final long serialVersionUID = -199056052254747779L;
	/**
	 * Each var name field holds the expression text configured for the step; these strings and
	 * useMedia are the only state that writeObject stores.
	 */
	private String telNoVarName   = "";
	private String timeOutVarName   = "";
	private String pCallCtlGroupIdVarName   = "";
	private String sCallCtlGroupIdVarName   = "";
	private String srcTelNoVarName   = "";
	/**
	 * When true, execute requires at least one dialog group id from the trigger; when false, any
	 * trigger ids are cleared so the contact is created on the call control group alone.
	 */
	private boolean useMedia = true;
	private String callContactVarName = "";
	/**
	 * Rebuilt by preprocess from callContactVarName; -1 means no variable, which makes execute
	 * return Unsuccessful even after the call was accepted.
	 */
	private transient int callContactVarIndex = -1;
	/**
	 * Transient and built only by preprocess, so these stay null after construction or
	 * deserialization until preprocess runs.
	 */
	private transient Expression telNoExpr = null;
	private transient Expression srcTelNoExpr = null;
	private transient Expression timeOutExpr = null;
	private transient Expression pCallCtlGroupIdExpr = null;
	private transient Expression sCallCtlGroupIdExpr = null;
	private transient Log ccLog; // call control log
	
	/**
	 * Output point indexes returned by execute; they must match the label positions set in the
	 * constructor.
	 */
	private static final int CREATECALL_SUCCESSFUL_OUTPUT = 0;
	private static final int CREATECALL_NOANSWER_OUTPUT = 1;	
	private static final int CREATECALL_BUSY_OUTPUT = 2;
	private static final int CREATECALL_INVALID_OUTPUT = 3;
	private static final int CREATECALL_NORESOURCE_OUTPUT = 4;
	private static final int CREATECALL_UNSUCCESSFUL_OUTPUT = 5;
		
	/**
	 * Written ahead of the fields by writeObject and compared by readObject to pick a read layout.
	 */
	private static final int CURRENT_VERSION = 1001;

	// Cached class lookups
	static Class callControlChannelClass;
	/**
	 * Filled lazily on first use; every use repeats the null check before calling classForName.
	 */
	static Class dialogChannelClass;
	static Class stringClass;
	static Class integerClass;
	
	// Constructor
	// --------------------------------------------------------------------
	public CreateCallStep() {
		// One output point per constant 0 to 5, labelled at the same indexes.
		setNumberOfOutputPoints(6);
		setOutputLabelAt(CREATECALL_SUCCESSFUL_OUTPUT,   "Successful");
		setOutputLabelAt(CREATECALL_NOANSWER_OUTPUT,   "NoAnswer");
		setOutputLabelAt(CREATECALL_BUSY_OUTPUT,   "Busy");
		setOutputLabelAt(CREATECALL_INVALID_OUTPUT,   "Invalid");
		setOutputLabelAt(CREATECALL_NORESOURCE_OUTPUT,   "NoResource");
		setOutputLabelAt(CREATECALL_UNSUCCESSFUL_OUTPUT, "Unsuccessful");
	}
			
	/**
	 * Returns an output point index; throws WFExecutionException instead when the task is not a
	 * WFAppTask or its trigger is not a ContactApplicationTrigger.
	 */
	public int execute(WFWorkflowTask task) throws WFExecutionException {
		long taskID = ((WFTask)task).getID();
		ccLog.debug("Task:"+ taskID +" CreateCall Step Execution");
		WFContext context = task.getContext();
		int output = CREATECALL_UNSUCCESSFUL_OUTPUT;
		String telNo = null;
		int	timeOut = 0;
		Integer intobj;
		int pDialogCtlGroupId = -1;
		int sDialogCtlGroupId = -1;
		int pcallCtlGroupId = -1;
		int scallCtlGroupId = -1;

		if (task instanceof WFAppTask) {
			ApplicationTrigger trigger = ((WFAppTask)task).getTrigger();
			if (trigger instanceof ContactApplicationTrigger) {
				ccLog.debug("Task:"+ taskID +" CreateCall Step, trigger is instance of ContactApplicationTrigger");
				ContactApplicationTrigger trg = ((ContactApplicationTrigger)trigger);

				// Dialog group ids come from the trigger, not from step configuration; a missing
				// key or null value leaves the id at -1, meaning not set.
				if (trg.containsKey("primaryDialogGroup")) {
					intobj = (Integer)trg.get("primaryDialogGroup");
					if (null != intobj) pDialogCtlGroupId = intobj.intValue();
					ccLog.debug("Task:"+ taskID +" CreateCall trigger contains primary dialog:"+ pDialogCtlGroupId);
				}
				
				if (trg.containsKey("secondaryDialogGroup")){
					intobj = (Integer)trg.get("secondaryDialogGroup");
					if (null != intobj) sDialogCtlGroupId = intobj.intValue();
					ccLog.debug("Task:" + taskID + " CreateCall trigger contains secondary dialog:" + sDialogCtlGroupId);
				}	
		
				try {
					telNo = (String)telNoExpr.evaluate(context);
					// The evaluated value is multiplied by 1000, so 30 becomes 30000 for accept,
					// and a negative result is clamped to 0. A null value or a failed cast throws
					// and routes to Unsuccessful.
					timeOut= ((Integer)timeOutExpr.evaluate(context)).intValue()*1000;
					if(timeOut<0) timeOut=0;
				} catch (Exception e) {
					ccLog.debug("CreateCall Step Execution:General exception from processing CreateCallStep" + e,e);
					return CREATECALL_UNSUCCESSFUL_OUTPUT;
				}		
								
				try {
					// The primary id is required: a null or non-Integer value fails the cast or
					// unboxing and returns Unsuccessful.
					pcallCtlGroupId = ((Integer)pCallCtlGroupIdExpr.evaluate(context)).intValue();
				} catch (Exception e) {
					ccLog.debug("CreateCall Step Execution:General exception from processing CreateCallStep" + e,e);
					return CREATECALL_UNSUCCESSFUL_OUTPUT;
				}
				
				try {
					/*	
					* the variable may be NULL (using its default values)
					* if not null, its value has already been checked to be an integer.
					*/
					Object varValue = sCallCtlGroupIdExpr.evaluate(context);
					if(varValue == null)
                    	ccLog.debug("CreateCall Step secondary CCG, varvalue is null");
					
					if (!(varValue instanceof Integer))
					  	ccLog.debug("CreateCall Step secondary CCG, varvalue is not int");
					  	
					// The secondary id is optional; any value that is not an Integer leaves
					// scallCtlGroupId at -1.
					if(varValue != null && varValue instanceof Integer) {
						scallCtlGroupId = ((Integer)varValue).intValue();
					}
				} catch (Exception e) {
					ccLog.debug("CreateCall Step Execution:General exception from processing CreateCallStep" + e,e);
					return CREATECALL_UNSUCCESSFUL_OUTPUT;
				}	

				ccLog.debug("CreateCall Step CallCtlGrpIds, primary: "+pcallCtlGroupId+" secondary: "+scallCtlGroupId);
				
				// With media enabled, the trigger must supply at least one dialog id, or there is
				// nothing to attach media to.
				if(useMedia && pDialogCtlGroupId == -1 && sDialogCtlGroupId == -1) {
					ccLog.debug("CreateCall Step Execution: Unable to setup media."
                            + " Dialog group ids are not set.");
					return CREATECALL_UNSUCCESSFUL_OUTPUT;
				}
				
				if(!useMedia) {
					ccLog.debug("CreateCall Step Execution:No media to use");
					pDialogCtlGroupId = -1;
					sDialogCtlGroupId = -1;
				}
					
				// Here we retrieve the CallControl Group
				Group callControlGroup = null;
                ccLog.debug("CreateCall Step Execution:Primary CallCtlGroupId: "
                           + pcallCtlGroupId
                           + " Secondary CallCtlGroupId: "
                           + scallCtlGroupId);

                // Example: if primary group 2 is missing or OutOfService and the secondary is 3,
                // group 3 is used. The secondary is not state-checked here, and a null result is
                // handled before createContact.
                callControlGroup = Group.getGroup(callControlChannelClass == null ? (callControlChannelClass = classForName("com.cisco.call.CallControlChannel")) : callControlChannelClass, pcallCtlGroupId);
                if (callControlGroup == null) {
                    ccLog.debug("CreateCall Step Execution: primary CallControl Group is null, "
                                  + "trying secondary CallControlGroup");
                    callControlGroup = Group.getGroup(callControlChannelClass == null ? (callControlChannelClass = classForName("com.cisco.call.CallControlChannel")) : callControlChannelClass, scallCtlGroupId);
                } else if (callControlGroup.getState() instanceof Group.OutOfService) {
                    ccLog.debug("CreateCall Step Execution: primary CallControl Group is OutOfService,"
                                  + " trying secondary CallControlGroup");
                    callControlGroup = Group.getGroup(callControlChannelClass == null ? (callControlChannelClass = classForName("com.cisco.call.CallControlChannel")) : callControlChannelClass, scallCtlGroupId);
                }
				
                // Put together the channels 
				Group[] outGroups = null;
				// The call control group always comes first, followed by primary then secondary
				// dialog groups when set; for instance primary 5 and secondary -1 gives the call
				// group and dialog group 5.
				if ( pDialogCtlGroupId != -1 && sDialogCtlGroupId != -1) {
					outGroups = new Group[] { callControlGroup,
											  Group.getGroup(dialogChannelClass == null ? (dialogChannelClass = classForName("com.cisco.dialog.DialogChannel")) : dialogChannelClass, pDialogCtlGroupId),
											  Group.getGroup(dialogChannelClass == null ? (dialogChannelClass = classForName("com.cisco.dialog.DialogChannel")) : dialogChannelClass, sDialogCtlGroupId),
											};
				} else if (pDialogCtlGroupId != -1 && sDialogCtlGroupId == -1) {
					outGroups = new Group[] { callControlGroup,
											  Group.getGroup(dialogChannelClass == null ? (dialogChannelClass = classForName("com.cisco.dialog.DialogChannel")) : dialogChannelClass, pDialogCtlGroupId),
											};
				} else if (pDialogCtlGroupId == -1 && sDialogCtlGroupId != -1) {
					outGroups = new Group[] { callControlGroup,
											  Group.getGroup(dialogChannelClass == null ? (dialogChannelClass = classForName("com.cisco.dialog.DialogChannel")) : dialogChannelClass, sDialogCtlGroupId),
											};
				} else {
					outGroups = new Group[] { callControlGroup };
				}

				CallContact callContact = null;
				ccLog.debug("Creating an outbound contact.");
				if (callControlGroup != null) {
					try {
						// ApplicationInterruption is rethrown so the interruption reaches the
						// caller instead of becoming an output; no idle channel maps to NoResource
						// and any other failure maps to Unsuccessful.
						callContact = (CallContact)((ContactControlGroup)callControlGroup).createContact(outGroups, 5000L);
					} catch (ApplicationInterruption e) {
						throw e;
					} catch (MissingChannelException e) {
						ccLog.debug("CreateCall Step Execution: No idle channels are available", e);
						output = CREATECALL_NORESOURCE_OUTPUT;
						return output;
					} catch (Exception e) {
						ccLog.debug("CreateCall Step Execution: createContact exception",e);
						output = CREATECALL_UNSUCCESSFUL_OUTPUT;
						return output;
					}
					// Place and accept the call
					try {
						// The contact's call control channel dials telNo with the computed
						// timeout; success only sets output, because storing the variable below
						// can still turn it into Unsuccessful.
						CallControlChannel ccChannel = (CallControlChannel)callContact.getChannel(callControlChannelClass == null ? (callControlChannelClass = classForName("com.cisco.call.CallControlChannel")) : callControlChannelClass);
						ccLog.debug("Accepting outbound contact.");
						ccChannel.accept(telNo, timeOut);
						output = CREATECALL_SUCCESSFUL_OUTPUT;
					} catch (ContactInactiveException e) {
						ccLog.debug("Task:"+((WFTask)task).getID()+" CreateCallStep: Call dropped", e); 
						return CREATECALL_UNSUCCESSFUL_OUTPUT;
					} catch (ChannelExecutionException e) {
						output = CREATECALL_UNSUCCESSFUL_OUTPUT;
						int errorCode = e.getReason();
						// Map the channel failure reason to an output point
						switch (errorCode) {
							case 1:
								output= CREATECALL_NORESOURCE_OUTPUT;
								break;
							case 4:
								output= CREATECALL_BUSY_OUTPUT; 
								break;
							case 5:
								output= CREATECALL_NOANSWER_OUTPUT;
								break;	
							case 6:
								output= CREATECALL_INVALID_OUTPUT; 
								break;
							default:
								output= CREATECALL_UNSUCCESSFUL_OUTPUT;
								break;
						}
						ccLog.debug("Task:"+((WFTask)task).getID()+" CreateCallStep: CreateCall to: "+telNo+ "failed. Status: "+output, e);
						return output;
					} catch (ApplicationInterruption e) {
						throw e;
					} catch (Exception e) {
						ccLog.debug("Task:"+((WFTask)task).getID()+" CreateCallStep: Could not Create call.", e);
						return CREATECALL_UNSUCCESSFUL_OUTPUT;
					}
					
					if (callContact != null) {	
						//Store the call contact object
						// For a NULL callContact, a exception
						// has already been caught and exit.
						if (callContactVarIndex != -1) {
							// Stores the contact at the index resolved by preprocess so later
							// steps can reach the call.
							context.setValue(callContactVarIndex, callContact);
						} else {
							ccLog.debug("CreateCall Step Execution: No CallContact variable in context  ");
							output = CREATECALL_UNSUCCESSFUL_OUTPUT;
							return output;
						}
					} else {
						ccLog.debug("CreateCall Step Execution : CallContact value is null ");
						output = CREATECALL_UNSUCCESSFUL_OUTPUT;
						return output;
					}
				} else {
					ccLog.debug("CreateCall Step Execution:CallControlGroup value is null");
					output = CREATECALL_UNSUCCESSFUL_OUTPUT;
					return output;
				}
			} else {
				// A wrong trigger or task type aborts the workflow with an exception rather than
				// taking an output point.
				String errMessage="Task:"+taskID+"CreateCallStep: Wrong trigger type"+trigger.getClass().getName();
				ccLog.debug(errMessage);
				throw new WFExecutionException(errMessage);
			}
		} else {
			String errMessage="Task:"+taskID+" CreateCallStep: Wrong task type"+task.getClass().getName();
			ccLog.debug(errMessage);
			throw new WFExecutionException(errMessage);
		}
		
		// Reached only after a successful accept and store, so output is Successful here.
		return output;
	}
	
	
	// Accessor methods
	// --------------------------------------------------------------------
	
	void setTelNoVarName(String varName) {
		// Each package-private setter notifies description listeners so displays built from
		// getDescription refresh.
		telNoVarName = varName;
		// Inform listeners that the string description of this VarName has changed
		super.informDescriptionListeners();
	}
	
	public String getTelNoVarName() {
		return telNoVarName;
	}
	
	void setSrcTelNoVarName(String varName) {
		srcTelNoVarName = varName;
		super.informDescriptionListeners();
	}
	public String getSrcTelNoVarName() {
		return srcTelNoVarName;
	}
	/**
	 * Set the name of the variable which is to be used to store the call contact wrapper for the contact that is
	 * created in the step.
	 * 
	 * @param varName The name of the call contact variable.
	 */
	void setCallContactVarName(String varName){
		callContactVarName = varName;
		// Inform listeners that the string description of this VarName has changed
		super.informDescriptionListeners();
	}
	
	public String getCallContactVarName(){
		return callContactVarName;
	}
	
	void setPrimaryCallCtlGroupIdVarName(String varName) {
		pCallCtlGroupIdVarName = varName;
		super.informDescriptionListeners();
	}
	public String getPrimaryCallCtlGroupIdVarName() {
		return pCallCtlGroupIdVarName;
	}
	
	void setSecondaryCallCtlGroupIdVarName(String varName) {
		sCallCtlGroupIdVarName = varName;
		super.informDescriptionListeners();
	}
	public String getSecondaryCallCtlGroupIdVarName() {
		return sCallCtlGroupIdVarName;
	}
	
	void setTimeOutVarName(String varName) {
		timeOutVarName = varName;
		super.informDescriptionListeners();
	}
	public String getTimeOutVarName() {
		return timeOutVarName;
	}
	
	void setUseMedia(boolean val){
		useMedia = val;
		super.informDescriptionListeners();
	}
	
	public boolean getUseMedia(){
		return useMedia;
	}
	
	
	public String getDescription(){
		// Example: telNoVarName "dest" gives "Place Call (to dest)".
		if(telNoVarName == null) {
			return super.getDescription();
		} else {
			return STEP_NAME+" (to "+telNoVarName+")";
		}
	}
	
	/**
	 * Checks only the call contact variable: an unset name or one absent from the container's
	 * context definition is a level 1 error. Expression problems surface in preprocess instead.
	 */
	public void compile(CompilationReport report){
		WFContextDefinition context = getContainer().getContextDefinition();

		// Validate that the call contact variable is set and defined
		if (callContactVarName == null || callContactVarName.length() == 0) {
			report.addCompileError("CreateCallStep has no Call Contact output variable defined", CompilationReport.ERROR_LEVEL1);
		} else if (! context.contains(callContactVarName)) {
			report.addCompileError("Variable '" + callContactVarName + "' is not defined", CompilationReport.ERROR_LEVEL1);
		}
	}

	public void preprocess() throws WFPreprocessException {
		// The log is obtained here because the transient field is not restored by deserialization.
		ccLog = Log.getLog(SUBFACILITYNAME);

		try {
			WFContextDefinition context = getContainer().getContextDefinition();
			
			// The number, timeout and primary id are always validated against their types, while
			// source number and secondary id are validated only when their text is not empty.
			telNoExpr = new Expression();
			telNoExpr.validate(context, telNoVarName, stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, false);
			telNoExpr.preprocess(context);
			
			srcTelNoExpr = new Expression();
			
			if( !srcTelNoExpr.empty(srcTelNoVarName))
			{
				srcTelNoExpr.validate(context, srcTelNoVarName, stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, false);
				srcTelNoExpr.preprocess(context);
			}
			
			timeOutExpr = new Expression();
			timeOutExpr.validate(context, timeOutVarName, integerClass == null ? (integerClass = classForName("java.lang.Integer")) : integerClass, false);
			timeOutExpr.preprocess(context);
			
			pCallCtlGroupIdExpr = new Expression();
			pCallCtlGroupIdExpr.validate(context, pCallCtlGroupIdVarName, integerClass == null ? (integerClass = classForName("java.lang.Integer")) : integerClass, false);
			pCallCtlGroupIdExpr.preprocess(context);

			sCallCtlGroupIdExpr = new Expression();
			if( !sCallCtlGroupIdExpr.empty(sCallCtlGroupIdVarName) ) {
				sCallCtlGroupIdExpr.validate(context, sCallCtlGroupIdVarName, integerClass == null ? (integerClass = classForName("java.lang.Integer")) : integerClass, false);
				sCallCtlGroupIdExpr.preprocess(context);
			}
		} catch (WFPreprocessException e) {
			throw e;
		} catch (Exception e) {
			throw new WFPreprocessException("exception from procession expressions:"+e.getMessage(), e);
		}

		// Resolve the index of the call contact variable, if any.
		if (! callContactVarName.equals("")) {
			// preprocessPublic turns the variable name into the index that execute writes to.
			callContactVarIndex = preprocessPublic(callContactVarName);
		} else {
			callContactVarIndex = -1;
		}
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
		// The stream starts with the version int; a matching version reads the current layout, and
		// anything else goes through the version dispatch.
		int objectVersion = in.readInt();  // Version of the object in the stream

		// Call the appropriate routine for the version ID of the object in the stream
		if (objectVersion == getVersionID()) {
			readObjectCurrentVersion(in);
		} else {
			readObjectIncompatibleVersion(objectVersion, in);
		}
	}

	private void writeObject( ObjectOutputStream out ) throws IOException {
		// Version first, then fields, mirroring the order readObject expects.
		out.writeInt(getVersionID());

		// Write out the data
		writeObjectCurrentVersion(out);
	}

	private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException{
	
		// Field order must match writeObjectCurrentVersion exactly or values shift into the wrong
		// fields.
		telNoVarName = (String)stream.readObject();
		timeOutVarName = (String)stream.readObject();
		pCallCtlGroupIdVarName = (String)stream.readObject();
		sCallCtlGroupIdVarName = (String)stream.readObject();
		srcTelNoVarName = (String)stream.readObject();		
		useMedia = stream.readBoolean();
		callContactVarName = (String)stream.readObject();
	}

	private void readObjectVersionOne(ObjectInputStream stream) throws IOException, ClassNotFoundException{
		String temp = null;
		// Version 1 layout: three names, two strings that are read and dropped, then the contact
		// variable name. useMedia is set to true since that layout has no flag for it.
		telNoVarName = (String)stream.readObject();
		timeOutVarName = (String)stream.readObject();
		pCallCtlGroupIdVarName = (String)stream.readObject();
		// Two fields of the old format are read and discarded
		temp = (String)stream.readObject();
		temp = (String)stream.readObject();
		useMedia = true;
		callContactVarName = (String)stream.readObject();
	}
	
	private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException {

		stream.writeObject(telNoVarName);
		stream.writeObject(timeOutVarName);
		stream.writeObject(pCallCtlGroupIdVarName);
		stream.writeObject(sCallCtlGroupIdVarName);
		stream.writeObject(srcTelNoVarName);		
		stream.writeBoolean(useMedia);
		stream.writeObject(callContactVarName);
	}
	
	private void readObjectIncompatibleVersion(int versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException {
		// Version 1 uses the old layout, 1001 the current one, and any other version fails with
		// IOException.
		switch (versionID) {
			case 1:
				readObjectVersionOne(stream);
				break;
			case 1001:
				readObjectCurrentVersion(stream);
				break;
			default:
				throw new IOException("Incompatible version of CreateCall Step" + versionID);
		}
	}
	
	/**
	 * Get the current version ID for this step.
	 * 
	 * @return The current version ID.
	 */
	private int getVersionID() {
		return CURRENT_VERSION;
	}
		
    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError so lookups can sit inside
     * expressions without try blocks.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException exc) {
            throw new NoClassDefFoundError(exc.getMessage());
        }
    }
}
