/*
 * A workflow step that sends a stop-monitor request for one call contact and leaves through the
 * Success or Fail output. compile checks that the configured contact variable exists in the
 * context definition. preprocess sets the logger and turns the variable name into a context index.
 * execute relies on both of these values, so preprocess must run first. execute resolves the
 * contact, gets its ICD channel and ICD contact, then calls stopMonitor. Serialization stores a
 * version number followed by the contact expression. The index and the logger are transient and
 * are rebuilt by preprocess.
 */
package com.cisco.wf.steps.iaq;

import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppTask;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wf.steps.ivr.CoreIVRStep;
import com.cisco.wf.subsystems.rmcm.CallContact;
import com.cisco.wf.subsystems.rmcm.Constants;
import com.cisco.wf.subsystems.rmcm.ContactMgr;
import com.cisco.wf.subsystems.rmcm.ICDChannel;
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

public class StopMonitoringStep extends CoreIVRStep implements Constants
{
	static final long serialVersionUID = 8243922229625299861L;
	static final String STEP_NAME = "Stop Monitor";
	static final String STEP_CONNECTION_0 = "Success";
	static final String STEP_CONNECTION_1 = "Fail";
	
	/**
	 * These indices are the output points set in the constructor and are the values that execute
	 * returns. compile errors are also attached to the Fail index.
	 */
	static final int STEP_CONNECTION_SUCCESS = 0;
	static final int STEP_CONNECTION_FAIL = 1;
	
    /**
     * Written as the first long of the serialized form. readObject loads the fields only when the
     * stored number equals this value.
     */
    private static final long CURRENT_VERSION = 1;

	/**
	 * Set only in preprocess. Every generateDebugLog call dereferences it, so calling execute
	 * before preprocess fails on the first debug log.
	 */
	private transient Log tLog; // do not serialize
	
	protected static String CONTACT_TYPE_NAME = "com.cisco.contact.Contact";
	
	/**
	 * This sentinel means "use the contact from the task's trigger". Any other value is taken as
	 * the name of a context variable. It equals the first item the customizer puts in its contact
	 * choice.
	 */
	private String contactObjExpr = "--Triggering Contact--";
	/**
	 * A value of -1 means no variable index is stored. Because the field is transient, it is
	 * recomputed by preprocess after deserialization.
	 */
	private transient int contactObjExprIndex = -1;
	
	public StopMonitoringStep()
	{
		super();
	    setNumberOfOutputPoints(2);
		setOutputLabelAt(STEP_CONNECTION_SUCCESS, STEP_CONNECTION_0);
		setOutputLabelAt(STEP_CONNECTION_FAIL, STEP_CONNECTION_1);
	}
	
	public void compile(CompilationReport report) 
	{
		WFContextDefinition context = getContainer().getContextDefinition();
		new Expression();

		try 
		{
			// check if we are using the triggering call contact
			if (!contactObjExpr.equals("--Triggering Contact--")) 
			{
				// otherwise, check if we can find the variable in the context
				if (!context.contains(contactObjExpr)) 
				{
					// A named variable that is missing from the context is reported against the
					// Fail output.
					report.addCompileError(getDescription() + "' is not defined", STEP_CONNECTION_FAIL);
				}
			}
		} 
		catch (Exception e) 
		{
			// Any exception in the check is reported here as well. For example, a null
			// contactObjExpr makes equals throw a NullPointerException.
			report.addCompileError(getDescription() + ": " + e.getMessage(), STEP_CONNECTION_FAIL);
		}
	}

	public void preprocess() throws WFPreprocessException 
	{
		tLog = Log.getLog("STEP_ICD");

		// check if we are not using the triggering contact
		if (!contactObjExpr.equals("--Triggering Contact--")) 
		{
			// find the variable in the context
			contactObjExprIndex = preprocessPublic(contactObjExpr);
		} 
		else
		{
			// Resetting the index keeps a stale index from surviving when the step is switched
			// back to the triggering contact.
			contactObjExprIndex = -1;
		}
	}

	public int execute(WFWorkflowTask task) throws WFExecutionException 
	{
        // FIRST DEBUG!!! (if enabled)
        long taskID = ((WFTask) task).getID();	
		generateDebugLog(tLog, "Begin Executing StopMonitoringStep", taskID);

		WFContext context = task.getContext();
		Contact callContact = null;
		
		String mesg;
		
		if (contactObjExpr.equals("--Triggering Contact--")) 
		{
			// Get the contact from the task (should be a WFAppTask for stop
			// monitoring)
			if ( task instanceof WFAppTask ) 
			{
				//Get the application trigger from the task
				ApplicationTrigger trigger = ((WFAppTask)task).getTrigger();
				// Only a ContactApplicationTrigger carries a contact. Other trigger types, and
				// tasks that are not WFAppTask, throw instead of taking the Fail output.
				if ( trigger instanceof ContactApplicationTrigger ) 
				{
					callContact = ((ContactApplicationTrigger)trigger).getContact();
				} 
				else 
				{
					mesg = "Wrong trigger type: " + trigger.getClass().getName();
					generateDebugLog(tLog, mesg, taskID);
					throw new WFExecutionException(mesg);
				}
			} 
			else 
			{
				mesg = "Unsupported application task";
				generateDebugLog(tLog, mesg, taskID);
				throw new WFExecutionException(mesg);
			}
		} 
		else 
		{
			// The variable path needs the index stored by preprocess. Without it the step throws
			// rather than returning Fail.
			if ( contactObjExprIndex == -1 ) 
			{ 
				// Version 2 workflow
				mesg = new String(
					"Task: "  +
					((WFTask)task).getID() +
					" startMonitoring: variable, " + contactObjExpr +
					", is not available in the workflow. A Version Two Run." );
    			generateDebugLog(tLog, mesg, taskID);
				throw new WFExecutionException(mesg);
			}
				
			// The runtime context is read by the index from preprocess, not by name.
			Object obj = ((WFContextDefinition)context).getValue(contactObjExprIndex);
			
			if (obj == null) 
			{
				mesg = new String(
					"Task:" +
					((WFTask)task).getID() +
					" startMonitoring: call object, " + contactObjExpr +
					", is NULL.");
    			generateDebugLog(tLog, mesg, taskID);
				throw new WFExecutionException(mesg);
			}
			else if (!(obj instanceof Contact)) 
			{
				mesg = new String(
					"Task: " +
					((WFTask)task).getID() +
					" startMonitoring: "  + contactObjExpr +
					", is not an instance of Call Contact." );
    			generateDebugLog(tLog, mesg, taskID);
				throw new WFExecutionException(mesg);
			}
			
			callContact = ((Contact) obj);
		}
		// Only the trigger path can get here with null, because the variable path already rejected
		// null and non-Contact values. This case returns Fail instead of throwing.
		if ( callContact == null ) 
		{
			mesg = "No contact object exists in the workflow context";
			generateDebugLog(tLog, mesg, taskID);
			return STEP_CONNECTION_FAIL;
		}
		
		// The channel is looked up by class. A contact without an ICD channel ends execution with
		// ChannelUnsupportedException.
		ICDChannel icdChannel = (ICDChannel) callContact.getChannel(class$("com.cisco.wf.subsystems.rmcm.ICDChannel"));
		if ( icdChannel == null ) 
		{
			mesg = "Failed to retrieve the ICD Channel from the Contact";
			generateDebugLog(tLog, mesg, taskID);
			throw new ChannelUnsupportedException(mesg);
		}
				
		CallContact icdContact = (CallContact)icdChannel.getICDContact();
		if ( icdContact == null ) 
		{
			mesg = "Failed to retrieve the ICD Contact from the ICD Channel";
			generateDebugLog(tLog, mesg, taskID);
			throw new WFExecutionException(mesg);
		}
		
		//Now Send a stop monitor request
		int ret;
		try 
		{
			// Any exception from stopMonitor is logged together with the exception and mapped to
			// Fail.
			ret = icdContact.stopMonitor();
		} 
		catch (Exception e) 
		{
			mesg = "failed to stop monitoring";
			generateDebugLog(tLog, mesg, taskID, e);
			return STEP_CONNECTION_FAIL;
		}		
		
		// Only STOP_MONITOR_REQ_ERROR maps to Fail. Every other return code counts as success.
		if (ret == ContactMgr.STOP_MONITOR_REQ_ERROR)
		{
			return STEP_CONNECTION_FAIL;
		} 
		
		return STEP_CONNECTION_SUCCESS;
	}

	public String getDescription() 
	{
		// compile builds its error messages from this text.
		return "Stop Monitor ( contact: " + contactObjExpr + ")";
	}

	// Following overridden methods for handling Serialization/Deserialization
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException 
	{
        // The stored version decides whether contactObjExpr is read at all.
        long objectVersion = in.readLong();
        if ( objectVersion == getVersionID() ) {
        	readObjectCurrentVersion(in);
        } else {
        	readObjectIncompatibleVersion(objectVersion, in);
        }
	}

	private void writeObject(ObjectOutputStream out) throws IOException 
	{
 		// The version goes first so that readObject can choose the reader before it touches any
 		// field.
 		out.writeLong(getVersionID());             
		writeObjectCurrentVersion(out);
	}
	
	private long getVersionID() 
	{
	    return CURRENT_VERSION;
    }
	
    private void readObjectCurrentVersion(ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
		contactObjExpr = (String)stream.readObject();
	}
	
    private void writeObjectCurrentVersion(ObjectOutputStream stream) throws IOException 
    {
		stream.writeObject(contactObjExpr);
	}
    
    private void readObjectIncompatibleVersion(long  versionID, ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
    	// Other versions are not read; the fields keep their defaults.
    }
	///////////////////////////////////////////////////////////////////////////
	/**
	 * Generates a Debug Log statement.
	 * @param tLog The Log instance
	 * @param debugMsg The Log Message to be generated
	 * @param taskID - used for interleaved Workflows that must isolate Messages
	 */
	private final void generateDebugLog(Log tLog, String debugMsg, long taskID) 
	{
		// The message string is built only when debug logging is enabled.
		if ( tLog.isEnabled(LogLevels.DEBUG) )
			tLog.debug("Task:" + taskID + " StopMonitoringStep: " + debugMsg);
	}

	private final void generateDebugLog(Log tLog, String debugMsg, long taskID, Exception e) 
	{
		if ( tLog.isEnabled(LogLevels.DEBUG) )
			tLog.debug(
				"Task:" + taskID + " StopMonitoringStep: " +
				debugMsg + ".  Exception occured: " + e);
	}

	/*
	 * Now are the getters/setters
	 */
	public String getContactObjExpr() 
	{
		return contactObjExpr; 
	}
		
	public void setContactObjExpr(String value) 
	{ 
		// No check is made here. Any value other than the sentinel is resolved later as a variable
		// name by compile and preprocess.
		contactObjExpr = value; 
	}

	// Resolves a class by name, turning a missing class into a NoClassDefFoundError.
	static Class class$(String className) 
	{
		try 
		{
			return Class.forName(className);
		} 
		catch (ClassNotFoundException e) 
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
    
}
