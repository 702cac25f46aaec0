package com.cisco.wf.steps.fax;

import com.cisco.app.ApplicationException;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactInactiveException;
import com.cisco.fax.FaxControlChannel;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFConversionNeededException;
import com.cisco.wfapi.WFConverter;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFObjectInput;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.expression.WFEvaluationException;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.WFConvertableStep;
import com.cisco.wfapi.step.jbstep.WFJBStep;
import com.cisco.wfframework.variables.ContactVariable;

import java.beans.Beans;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.mail.MessagingException;

/**
 * The SendFaxStep is a non-visible step used to send a fax. 
 */
public class SendFaxStep extends CoreFaxStep
    implements Mnemonics, Constants, LogLevels, LogRealTimeFailures, WFConvertableStep {

    /*********************************************************************************************
     *                                                                                           *
     * Instance data variables                                                                   *
     *                                                                                           *
     ********************************************************************************************/
     
    /**
     * String Variable to store the name of the variable that has the fax object
     * that will be using to send a fax.
     */
    private String varNameField = "";

    /**
     * Expression for the recipient of the fax to be sent.
     */
    private String toExprField = "";
    
    /**
     * Expression for the sender of the fax to be sent.
     */
    private String fromExprField = "";
    
    /**
     * Boolean variable indicating if the default or 'from' address should
     * be used.
     */
    private boolean useDefaultFrom = true;

    /**
     * Integer to store the boolean choice for 'Send Fax Success Notification?'
     */
    private Integer sendFaxSuccessNotif = new Integer(0);
    /**
     * Yes or no to 'Send Fax Success Notification?'
     */
    public static final Integer NO_INDEX = new Integer(0);
    /**
     * The success-notification setting is compared by equals against these boxed values, so any
     * other Integer reads as "no".
     */
    public static final Integer YES_INDEX = new Integer(1);

    /*
     * Index associated with:-- Fax Variable Name: --
     */
    private transient int varNameFieldIndex = -1;

    /**
     * Built in preprocess from the stored text; transient, so it is rebuilt after deserialization
     * and is null until preprocess runs.
     */
    private transient Expression toExpr = null;

    private transient Expression fromExpr = null;



    /*********************************************************************************************
     *                                                                                           *
     * Versioning information for this class's serializable format.                               *
     *                                                                                           *
     ********************************************************************************************/
     
    static final long serialVersionUID = -8171565316778723030L;

    /*********************************************************************************************
     *                                                                                           *
     * The name of this step.                                                                    *
     *                                                                                           *
     ********************************************************************************************/

    static final String STEP_NAME = "Send Fax";

    /**
     * Static and assigned only in preprocess, so execute relies on preprocess having run first.
     */
    private static Log log = null;

    static final String STEP_CONNECTION_0 = "Queued";
    static final String STEP_CONNECTION_1 = "Failed";

    /**
     * Return values of execute select the output branch: 0 maps to "Queued", 1 to "Failed",
     * matching the labels set in the constructor.
     */
    static final int STEP_CONNECTION_SUCCESS = 0;
    static final int STEP_CONNECTION_FAIL = 1;

    /**
     * Written ahead of the fields in every stream; readObject compares against it to choose the
     * decoding path.
     */
    private static final long CURRENT_VERSION = 2L;
    
    /*********************************************************************************************
     *                                                                                           *
     * Constructors                                                                              *
     *                                                                                           *
     ********************************************************************************************/
    
    /** default constructor **/
    public SendFaxStep() {
	// The number of outputs must be set before labelling indices 0 and 1.
	setNumberOfOutputPoints(2);
	setOutputLabelAt(STEP_CONNECTION_SUCCESS, STEP_CONNECTION_0);
	setOutputLabelAt(STEP_CONNECTION_FAIL, STEP_CONNECTION_1);
    }
    

    /*********************************************************************************************
     *                                                                                           *
     * Necessary methods for a step.                                                             *
     *                                                                                           *
     ********************************************************************************************/

    /*
     * Compiles the step by ensuring that the step is configured properly
     */

    @SuppressWarnings("deprecation")
	public void compile(CompilationReport report) {

	// Assumes the step is already inside a workflow; a step with no container fails with
	// NullPointerException here.
	WFContextDefinition context = getContainer().getContextDefinition();


	// Only the first failing check is reported: blank, then undefined, then wrong type.
	if ((varNameField == null) || 
	    ((varNameField != null) && ((varNameField.length() == 0) ))) {
	    //empty, will be captured by customizer
	    report.addCompileError("SendFaxStep: Fax Variable Name field in the Customizer can not be blank.",
				   CompilationReport.ERROR_LEVEL1);
	}
	else if (!context.contains(varNameField)){ 
	    report.addCompileError("SendFaxStep: Fax Variable Name: \""+varNameField+"\" is "+
				   "not a defined local variable.",
				   CompilationReport.ERROR_LEVEL1);
	}
	else if (!context.getTypeName(varNameField).equalsIgnoreCase("com.cisco.contact.Contact")){ 
	    report.addCompileError("SendFaxStep: Fax Variable Name: \""+varNameField+"\""+
				   " does not have a valid type: 'Fax'.",
				   CompilationReport.ERROR_LEVEL1);
	}

    }

    /*
     * Initializes the step
     */

    public void preprocess() throws WFPreprocessException {

	// Fetched before the try so the catch block can log with it.
	log = Log.getLog("FAX_STEPS");

	try { 

	    // Caches the variable's slot index so execute can read the contact without a name lookup.
	    varNameFieldIndex = preprocessPublic(varNameField);

	    WFContextDefinition localContext = this.getContainer().getContextDefinition();

	    toExpr = new Expression();
	    // The "to" expression must evaluate to a String; the final false argument is passed
	    // through to validate unchanged.
	    toExpr.validate(localContext, toExprField,
			    stringClass == null ? (SendFaxStep.stringClass = classForName("java.lang.String")) : stringClass, false);        
			toExpr.preprocess(localContext);

			// The "from" expression is built only when the default sender is not used, so fromExpr
			// stays null otherwise and execute must check the same flag.
			if (!useDefaultFrom) {
			    fromExpr = new Expression();
				fromExpr.validate(localContext, fromExprField,
				    stringClass == null ? (SendFaxStep.stringClass = classForName("java.lang.String")) : stringClass, false);            
				fromExpr.preprocess(localContext);
			}


	} catch (Exception e) {       
	    //log error message
	    log.log(FAX_PREPROCESS_EX, new Object[] { e, getDescription() });
	    // Any failure, including one in an expression, is logged and turned into a preprocess
	    // failure carrying only the original message.
	    throw new WFPreprocessException(" Exception from processing expressions: "+
					    e.getMessage());
	}
    }

    /*
     * Execution of the  SendFaxStep
     */

    @SuppressWarnings("deprecation")
	public int execute(WFWorkflowTask task) throws WFExecutionException {
	if (log.isEnabled(LogLevels.DEBUG)) {
	    log.debug(FAX_RUNNING, new Object[] { getDescription(), String.valueOf(task.getID()) });
	}
	String msg;
	String to, from;
	FaxControlChannel faxCtrlChannel;

	msg = "Task:" + task.getID() + " " + STEP_NAME + " Step: ";

	WFContext context = task.getContext();
	if (context == null)
	    {
		String errMsg = msg + " Failed to get the public context from the task.";
		if (log.isEnabled(LogLevels.DEBUG)) {
		    log.debug(errMsg);
		}
		throw new WFExecutionException(errMsg);
	    }


	// Assumes the task context is also a WFContextDefinition, so the index cached in preprocess
	// can be used.
	Contact contact = (Contact) ((WFContextDefinition) context).getValue(varNameFieldIndex);


	if (contact == null) {

	    log.log(FAX_NOT_INITIATED, new Object[] { varNameField, task });
	    return STEP_CONNECTION_FAIL;

	}
	else if (! (faxContactClass == null ? (faxContactClass = classForName("com.cisco.fax.FaxContact")) : faxContactClass).isInstance(contact)) {
	    if (log.isEnabled(LogLevels.DEBUG)) {
		String errMsg = msg + "The step uses a Contact Variable Name that does not refer to an Fax Contact."; 
		log.debug(errMsg);
	    }
	    return STEP_CONNECTION_FAIL;
	}


	try {

	    faxCtrlChannel = (FaxControlChannel) contact.getChannel(faxControlChannelClass == null ? (faxControlChannelClass = classForName("com.cisco.fax.FaxControlChannel")) : faxControlChannelClass);
	    if (faxCtrlChannel == null)
		{
		    String errMsg = msg + " Failed to retrieve the fax control channel from the fax contact.";
		    if (log.isEnabled(LogLevels.DEBUG)) {
			log.debug(errMsg);
		    }
		    // Thrown inside the outer try, so it ends up in one of the later catch clauses rather
		    // than leaving the method directly.
		    throw new ChannelUnsupportedException(errMsg);
		}

	    try {
		
		to = (String) toExpr.evaluate(context);
		faxCtrlChannel.setRecipient(to);

		if (!useDefaultFrom) {
		    from = (String) fromExpr.evaluate(context);
		    faxCtrlChannel.setFrom(from);
		}
		
		if (sendFaxSuccessNotif.equals(YES_INDEX)) {
		    faxCtrlChannel.setSuccessNotify(true);
		} else {
		    faxCtrlChannel.setSuccessNotify(false);
		}

	    } catch (WFEvaluationException e) {
		log.log(FAX_GENERAL_EX, new Object[] { e, getDescription(), task });
		// This WFExecutionException is caught by the outer handler below and becomes the Failed
		// branch, not a thrown error.
		throw new WFExecutionException(msg +" Exception while evaluating the To/From/Notify expression.", e);
	    }
	    // Send the fax....
	    faxCtrlChannel.send();


	} catch(ContactInactiveException e) { 
	    if (log.isEnabled(LogLevels.DEBUG)) {
		String errMsg = msg + " Contact Inactive Exception while setting the fax recipient and/or the sender.";
		log.debug(errMsg,e);
	    }
	    // Inactive-contact and application errors are rethrown so the caller handles them, not
	    // routed to Failed.
	    throw e;

	} catch(ChannelExecutionException e) {
	    if (log.isEnabled(LogLevels.DEBUG)) {
		String errMsg = msg +  " Channel Execution Exception while sending the fax.";
		log.debug(errMsg,e);
	    }
	    // Only a messaging failure underneath is treated as a normal send failure; any other
	    // channel failure is rethrown.
	    Throwable t = e.detail;
	    if (t instanceof MessagingException){
		return STEP_CONNECTION_FAIL;
	    } else {
		 throw e;
	    }

	} catch(ApplicationException e) {
	    if (log.isEnabled(LogLevels.DEBUG)) {
		String errMsg = msg +  " Application Exception while setting the fax recipient and/or the sender.";
		log.debug(errMsg,e);
	    }
	    throw e;

	} catch(WFExecutionException e) {
	    // Must precede the generic Exception catch; evaluation and configuration failures end up
	    // on the Failed branch.
	    return STEP_CONNECTION_FAIL;
	}  catch(Exception e) {
	    String errMsg = msg +  " General exception while setting the fax recipient and/or the sender.";

	    if (log.isEnabled(LogLevels.DEBUG)) {
		log.debug(errMsg, e);
	    }
	    return STEP_CONNECTION_FAIL;
	}

	// Success here means the channel accepted the send, which matches the "Queued" label.
	return STEP_CONNECTION_SUCCESS;

    }

    public  String getDescription() {
	// Assumes varNameField and toExprField are non-null; for "c" and "x" this gives "Send Fax
	// using c to x".
	StringBuffer desc = new StringBuffer(STEP_NAME + " using "+varNameField);
		desc.append( toExprField.length()>0 ? (" to "+toExprField) : (""));
		return desc.toString();
    }

    /**
     *  readObject method can use any methods necessary to fetch data in the stream, allowing for
     *  future version
     * compatibility.
     *
     * @param in ObjectInputStream instance to read.
     * @return void
     * @exception IOException, ClassNotFoundException object version cannot be matched by the
     * supplied input stream code.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {

	// The leading long is the stream format version; the fields follow it in a fixed order.
	long objectVersion = in.readLong();

	if (objectVersion == getVersionID()) {
	    readObjectCurrentVersion(in);
	} else {
	    // Unrecognized versions are read as nothing, so the fields keep their defaults and the
	    // remaining stream data is not consumed.
	    readObjectIncompatibleVersion(objectVersion, in);
	}
    }

    /**
     * writeObject method uses the helper methods
     *
     * @param out ObjectOutputStream instance to write.
     * @return void
     * @exception IOException, object cannot be serialized.
     */
	
    private void writeObject(ObjectOutputStream out) throws IOException {
	out.writeLong(this.getVersionID());
	writeObjectCurrentVersion(out);
    }

    /**
     * @return long value containing the current version
     */

    private long getVersionID(){
	return CURRENT_VERSION;
    }



    /*********************************************************************************************
     *                                                                                           *
     * Version management methods added for object serialization compatibility.                   *
     *                                                                                           *
     ********************************************************************************************/

    /**
     * readObjectCurrentVersion method for the serialization methods.
     *
     * @param in ObjectInput instance to read.
     * @return void
     * @exception IOException, ClassNotFoundException object cannot be deserialized.
     */
    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException,
									ClassNotFoundException {
	// The order of these reads must match writeObjectCurrentVersion exactly.
	varNameField = (String) in.readObject();
	toExprField = (String) in.readObject();
	fromExprField = (String) in.readObject();
	useDefaultFrom  = in.readBoolean();
	sendFaxSuccessNotif = (Integer) in.readObject();
    }

    /**
     * readObjectVersionOne method for the serialization methods.
     *
     * @param in ObjectInput instance from 1.0 to read.
     * @return void
     * @exception IOException, ClassNotFoundException object cannot be deserialized.
     */
    private void readObjectVersionOne(ObjectInputStream in) throws IOException,
								   ClassNotFoundException {
	varNameField = (String) in.readObject();
	toExprField = (String) in.readObject();
	fromExprField = (String) in.readObject();
	useDefaultFrom  = in.readBoolean();
	sendFaxSuccessNotif = (Integer) in.readObject();
    }

    /**
     * writeObjectCurrentVersion method for the serialization methods.
     *
     * @param out ObjectOutput instance to write.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
	out.writeObject(varNameField);
	out.writeObject(toExprField);
	out.writeObject(fromExprField);
	out.writeBoolean(useDefaultFrom);
	out.writeObject(sendFaxSuccessNotif);
    }

    /**
     * readObjectIncompatibleVersion method for the serialization methods to convert 
     * step from older version with different data members to the current version.
     *
     * @param versionID cannot be matched by the 
     * supplied input stream code.
     * @param in ObjectInputStream instance to read.
     */
    private void readObjectIncompatibleVersion(long versionID, ObjectInputStream in)
	throws IOException, ClassNotFoundException {

	switch ((int)versionID) {
	case 1:
	    // Version 1 streams need conversion at design time unless they are read through
	    // WFObjectInput; otherwise their fields are read as below.
	    if (Beans.isDesignTime() &&
		! (in instanceof WFObjectInput))
		throw new WFConversionNeededException("Conversion is needed for: "+STEP_NAME);
	    
	    readObjectVersionOne(in);
	    break;
	default:
	    break;
	}

    }

    /*********************************************************************************************
     *                                                                                           *
     * Accessors and mutators                                                                    *
     *                                                                                           *
     ********************************************************************************************/

    /**
     *Accessor to get the varNameField data member;
     *@return String value of the varNameField data member 
     */
    public String getVarNameField() {
	return varNameField;
    }

    /**
     *Mutator to set the varNameField data member;
     *@param name updated value for varNameField 
     */
    public void setVarNameField(String name) {
	varNameField = name;
    }

    /**
     *Accessor to get the toExprField data member;
     *@return String value of the toExprField data member 
     */
    public String getToExprField() {
	return toExprField;
    }

    /**
     *Mutator to set the toExprField data member;
     *@param toList updated value for toExprField 
     */
    public void setToExprField(String toList) {
	toExprField = toList;
    }
	
    /**
     *Accessor to get the fromExprField data member;
     *@return String value of the fromExprField data member 
     */
    public String getFromExprField() {
	return fromExprField;
    }

    /**
     *Mutator to set the fromExprField data member;
     *@param fromList updated value for fromExprField 
     */
    public void setFromExprField(String fromList) {
	fromExprField = fromList;
    }

    /**
     *Accessor to get the useDefaultFrom data member;
     *@return boolean value of the useDefaultFrom data member 
     */
    public boolean getUseDefaultFrom() {
	return useDefaultFrom;
    }

    /**
     *Mutator to set the useDefaultFrom data member;
     *@param useDefaultFrom updated value for useDefaultFrom 
     */
    public void setUseDefaultFrom(boolean useDefaultFrom) {
	this.useDefaultFrom = useDefaultFrom;
    }

    /**
     *Accessor to get the sendFaxSuccessNotif data member;
     *@return Integer value of the sendFaxSuccessNotif data member 
     */
    public Integer getSendFaxSuccessNotif() {
	return sendFaxSuccessNotif;
    }

    /**
     *Mutator to set sendFaxSuccessNotif.
     *@param sendFaxSuccessNotif new Integer value for sendFaxSuccessNotif.
     */
    public void setSendFaxSuccessNotif(Integer sendFaxSuccessNotif) {
	this.sendFaxSuccessNotif = sendFaxSuccessNotif;
    }

 
	public void convert(WFConverter converter) throws IOException  {

    	try {
	    // Renames the contact variable by appending "_var", re-registering it as a ContactVariable
	    // type, and repointing the step at the new name.
	    if ((varNameField != null) && (!varNameField.equals(""))) {
		converter.removeVar(varNameField);
		ContactVariable var = new ContactVariable();
		String varName = varNameField+"_var";	
		var.setName(varName);
		converter.addVar(var.getName(), var.getTypeName(), null);
		varNameField = varName;
	    }
    	} catch (Exception e) {
	    // Any failure is reported as IOException carrying only the original message.
	    throw new IOException("Unable to convert Send Fax: "+e.getMessage());
    	}
	}

    
    /*********************************************************************************************
     *                                                                                           *
     * Miscellaneous support methods                                                             *
     *                                                                                           *
     ********************************************************************************************/
     
	static Class stringClass;
    /**
     * Used by the cached class lookups; turns a missing class into NoClassDefFoundError so callers
     * need not handle the checked exception.
     */
    static Class classForName(String className) {
        try {
	    return Class.forName(className);
        } catch (ClassNotFoundException ex) {
	    throw new NoClassDefFoundError(ex.getMessage());
        }
    }
	static Class faxContactClass;
	static Class faxControlChannelClass;
}
