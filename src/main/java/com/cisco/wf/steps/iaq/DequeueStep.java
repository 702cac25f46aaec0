/*
 * Removes a contact from one CSQ, or from all of them, as a workflow step. The contact comes from
 * a named workflow variable or, when the name is the placeholder "--Triggering Contact--", from
 * the task's trigger, and the step then reaches its CallContact through the contact's ICDChannel.
 * compile checks the settings at design time and reports problems instead of throwing. preprocess
 * must run before execute, because it sets the log, resolves the variable index and compiles the
 * CSQ formula into csqExpr, and all three are transient. Serialization writes a version number
 * ahead of the fields, and reading maps versions 1 and 2 onto the current three-field layout.
 */
package com.cisco.wf.steps.iaq;

import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppTask;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.contact.ContactInactiveException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wf.subsystems.rmcm.CallContact;
import com.cisco.wf.subsystems.rmcm.Constants;
import com.cisco.wf.subsystems.rmcm.ICDChannel;
import com.cisco.wf.subsystems.rmcm.RsrcMgr;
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

 /**********************************************
 * Class Name: DequeueStep
 * Description: Performs Dequeue Operation on a Contact to a specific CSQ
 * Implementation Notes:
 **********************************************
 */

public class DequeueStep extends CoreIAQStep implements Mnemonics,
														Constants,
														LogLevels
{
	/**********************************************
	 * Class Name:	DequeueStep
	 * Description:	Provides step functionality to remove a Contact from the CSQ
	 * 				it is currently in.
	 * Implementation Notes: 
	 **********************************************
	 */

	static final long serialVersionUID = 3093206520092240601l;

	static final String STEP_NAME = "Dequeue";
	static final String SUBFACILITYNAME = "STEP_DEQUEUE";

	// Version Information
	private static final long	CURRENT_VERSION = 3;

	// Member variables
	private transient Log							tLog;
	/**
	 * The placeholder "--Triggering Contact--" means the contact comes from the task trigger; any
	 * other value names a workflow variable expected to hold a Contact.
	 */
	private 		  String							contactVarName = "--Triggering Contact--";
	/**
	 * Context index of the contact variable, set by preprocess; -1 means it is unresolved or not
	 * used. Being transient, it is not restored from a stream, so preprocess must run again after
	 * deserialization.
	 */
	private transient int							contactVarIndex = -1;

	/**
	 * When true, execute removes the contact from all queues and never reads the formula, and
	 * compile and preprocess skip the formula entirely.
	 */
	protected         boolean						dequeueAll;

	/**
	 * Compiled form of csqFormula, built by preprocess only when dequeueAll is false; it is
	 * transient, so it is rebuilt rather than stored.
	 */
	protected transient Expression					csqExpr = null;
	/**
	 * Source text of the CSQ expression; this string, not csqExpr, is what gets serialized.
	 */
	protected		  String						csqFormula = "";

	/**
	 * Version read from the stream by readObject, or 2 for an instance made by the constructor. A
	 * value below 2 (a version-1 step) forces the trigger-contact path in execute and stops
	 * preprocess from resolving a variable.
	 */
	private	transient	long						objectVersion = 2;


	/**********************************************
	 * Constructor Name:	DequeueStep
	 * Description:			Constructor for this class
	 * Implementation Notes: 
	 **********************************************
	 */

	public DequeueStep()
	{
		dequeueAll = false;

		// One output point: execute returns 0 on both success paths and throws on every failure.
		setNumberOfOutputPoints(1);
	}

	
	/**********************************************
	 * Method Name:		execute
	 * Description:		Perform the Dequeuing to the specified CSQ
	 * Implementation Notes: 
	 **********************************************
	 */  	

	public int execute(WFWorkflowTask wfTask)
	    throws WFExecutionException
	{
		// taskID is used only to tag the debug log lines.
		long			 taskID = ((WFTask)wfTask).getID();
		generateDebugLog(tLog, "Executing DequeueStep", taskID);
		String			 exceptionObj;
		WFContext		 context = wfTask.getContext();

		// Without a context no variable or expression can be read, so the step fails before doing
		// anything.
		if (context == null)
		{
			exceptionObj =  "Failed to access context";
			generateDebugLog(tLog, exceptionObj, taskID);

			throw new WFExecutionException(exceptionObj);
		}
		Contact	contact = null;
		// Variable path, taken only for version 2 or later steps that name a variable rather than
		// the placeholder.
		if((objectVersion >= 2)&&(!contactVarName.equals("--Triggering Contact--")))
		{
			// -1 here means preprocess did not resolve the name, for example because the variable
			// is no longer in the workflow.
			if(contactVarIndex == -1)
			{
				exceptionObj = new StringBuffer( "Variable, ").append(contactVarName).append(", is not available in the workflow.").toString();
				generateDebugLog(tLog, exceptionObj, taskID);

				throw new WFExecutionException(exceptionObj);
			}
			// Reads the variable's current value by the index that preprocess resolved.
			Object pckgServer = ((WFContextDefinition)context).getValue(contactVarIndex);
			if(pckgServer == null)
			{
				exceptionObj = new StringBuffer("Contact object, ").append(contactVarName).append(", is NULL.").toString();
				generateDebugLog(tLog, exceptionObj, taskID);

				throw new WFExecutionException(exceptionObj);
			}
			if(!(pckgServer instanceof Contact))
			{
				exceptionObj = new StringBuffer(contactVarName).append(", is not an instance of Call Contact.").toString();
				generateDebugLog(tLog, exceptionObj, taskID);

				throw new WFExecutionException(exceptionObj);
			}
			contact = (Contact)pckgServer;
		}
		else
		{
			// Trigger path: only an application task carries a trigger, and only a contact trigger
			// yields a contact.
			if (!(wfTask instanceof WFAppTask))
			{
				exceptionObj = new StringBuffer("Wrong task type: ").append(wfTask.getClass().getName()).toString();
				generateDebugLog(tLog, exceptionObj, taskID);

				throw new WFExecutionException(exceptionObj);
			}

			ApplicationTrigger	trigger = ((WFAppTask)wfTask).getTrigger();

			if (!(trigger instanceof ContactApplicationTrigger))
			{
				exceptionObj = new StringBuffer("Wrong trigger type: ").append(trigger.getClass().getName()).toString();
				generateDebugLog(tLog, exceptionObj, taskID);

				throw new WFExecutionException(exceptionObj);
			}
			contact = ((ContactApplicationTrigger)trigger).getContact();
		}

		ICDChannel	icdChannel = null;
		try
		{
	    	// Asks the contact for its ICDChannel; the Class object is loaded on first use and
	    	// cached in a static field.
	    	icdChannel = (ICDChannel) contact.getChannel((icdChannelClass == null) ? (icdChannelClass = loadClass("com.cisco.wf.subsystems.rmcm.ICDChannel")) : icdChannelClass);
		}
		catch(ContactInactiveException e)
		{
			// An inactive contact is logged but not rethrown. icdChannel then stays null, so the
			// null check below turns it into a ChannelUnsupportedException.
			exceptionObj = "ContactInactiveException caught in DequeueStep";
			generateDebugLog(tLog, exceptionObj, taskID, e);
		}
	    if (icdChannel == null) {

			exceptionObj = "Failed to get the ICD Channel from the Contact";
			generateDebugLog(tLog, exceptionObj, taskID);

			throw new ChannelUnsupportedException(exceptionObj);
	    }

	    // The channel's contact is cast to CallContact, which provides the dequeue calls used
	    // below.
	    CallContact icdContact = (CallContact)(icdChannel.getICDContact());
	    if (icdContact == null) {

			exceptionObj = "Failed to retrieve the ICD Contact from the ICD Channel";
			generateDebugLog(tLog, exceptionObj, taskID);

			throw new WFExecutionException(exceptionObj);
	    }

	    // Dequeue All needs no CSQ, so it returns before the formula is touched; csqExpr is null
	    // in this mode because preprocess did not build it.
	    if (dequeueAll) {

	    	generateDebugLog(tLog, "Dequeuing All", taskID);
	    	icdContact.dequeueAll(0);
	    	return 0;
	    }

		// csqFormula is used as the literal name only while csqExpr is null. After a normal
		// preprocess with dequeueAll false, the expression is evaluated against the current
		// context instead, so a formula that refers to a variable yields that variable's value.
		String esdName = csqFormula;
		if(csqExpr != null) {
			esdName = (String)csqExpr.evaluate(context);

		}
	    // Maps the CSQ name to its numeric ID; a result of -1 is treated as an unknown name.
	    int						esdID = RsrcMgr.instance().getEsdID(esdName);

		if (esdID == -1)
		{
			exceptionObj = new StringBuffer("Failed to load CSQ because CSQ: ").append(esdName).append(" is invalid").toString();
			generateDebugLog(tLog, exceptionObj, taskID);

			throw new WFExecutionException(exceptionObj);
		}

	    // Removes the contact from that one CSQ only.
	    icdContact.dequeue(esdID);

		generateDebugLog(tLog, new StringBuffer("Dequeued CSQID: ").append(esdID).toString(), taskID);

		return 0;
	}


	/**********************************************
	 * Method Name:		preprocess
	 * Description:		Resolve the Imported CSQ Variable
	 * Implementation Notes: 
	 **********************************************
	 */	

	public void preprocess() throws WFPreprocessException
	{
		// tLog is transient and assigned only here, so execute's debug logging depends on
		// preprocess having run first.
		tLog = Log.getLog("STEP_ICD");

		// Version 1 steps never had a contact variable, so the index is left as it is for them.
		if(objectVersion >= 2)
		{
			if(!contactVarName.equals("--Triggering Contact--"))
			{
				// preprocessPublic turns the name into a context index; execute treats -1 as
				// unresolved.
				contactVarIndex = preprocessPublic(contactVarName);
			}
			else
			{
				contactVarIndex = -1;
			}
		}

		// The formula is compiled only when a single CSQ is dequeued; in Dequeue All mode csqExpr
		// is not built.
		if(!dequeueAll)
		{
			WFContextDefinition      myContext = container.getContextDefinition();
			try
			{
				// Compile the user formula
				csqExpr = new Expression();
				// Validates the formula against the workflow context with String as the expected
				// result type; the String Class is cached on first use.
				csqExpr.validate ( myContext ,
									csqFormula ,
									(stringClass == null) ? (stringClass = loadClass("java.lang.String")) : stringClass,
									true ) ;

				// Preprocess indices
				csqExpr.preprocess(myContext);
			}
			catch (Exception e)
			{
				// Any validation or preprocessing failure is wrapped, so the workflow reports
				// which step failed and why.
				throw new WFPreprocessException(new StringBuffer("DequeueStep: Exception preprocessing CSQ expression: ").append(e.toString()).toString(), e);
			}
		}
	}


	/**********************************************
	 * Method Name:		compile
	 * Description:		Test for a valid Imported CSQ Variable
	 * Implementation Notes: 
	 **********************************************
	 */	

	public void compile(CompilationReport report)
	{
		// Design-time check: each problem is added to the report instead of being thrown, so every
		// error is listed in one pass.
		WFContextDefinition context = getContainer().getContextDefinition();


		if( !contactVarName.equals("--Triggering Contact--"))
		{
			// A named contact variable must exist in the workflow context; the placeholder needs
			// no check.
			if( !context.contains(contactVarName) )
			{
				report.addCompileError("Invalid Call Contact Variable", CompilationReport.ERROR_LEVEL1);
			}
		}

		if( !dequeueAll)
		{
			// Both tests detect an empty formula, which is reported without any attempt to parse
			// it.
			if((csqFormula.equals("")) || (csqFormula.length() <1))
			{
				report.addCompileError("No Contact Service Queue Entered", CompilationReport.ERROR_LEVEL1);
			}
			else
			{
				try
				{
					// A throwaway Expression is validated and type-checked, so compiling never
					// changes the step's own csqExpr.
					Expression expr = new Expression();
					Class expType = Class.forName("java.lang.String");
					expr.validate(context, csqFormula, expType, false);
					expr.typeCheck(context);
				}
				catch (Exception e)
				{
					// expression is invalid
					report.addCompileError("Invalid Contact Service Queue Entered: " + e.toString(), CompilationReport.ERROR_LEVEL1);
				}
			}
		}

	}


	/**********************************************
	 * Method Name:		setContactVarName
	 * Description:		Sets the CallContactVarName
	 * Implementation Notes: 
	 **********************************************
	 */

	public void setContactVarName(String cVar)
	{
		contactVarName = cVar;
	}


	/**********************************************
	 * Method Name:		getContactVarName
	 * Description:		Gets the CallContactVarName
	 * Implementation Notes:
	 **********************************************
	 */

	public String getContactVarName()
	{
		return contactVarName;
	}


	/**********************************************
	 * Method Name:		getCSQExpr
	 * Description:		Gets the CSQ Expression
	 * Implementation Notes:
	 **********************************************
	 */

	public Expression getCSQExpr()
	{
		return csqExpr;
	}


	/**********************************************
	 * Method Name:		setCSQExpr
	 * Description:		Sets the CSQ Expression
	 * Implementation Notes:
	 **********************************************
	 */

	public void setCSQExpr(Expression expr)
	{
		// Keeps csqExpr and csqFormula in step, since the formula string is what gets serialized;
		// expr must be non-null because its formula is read.
		csqExpr = expr;

		setCSQFormula(expr.getFormula());
	}


	/**********************************************
	 * Method Name:		getCSQFormula
	 * Description:		Gets the CSQFormula
	 * Implementation Notes: 
	 **********************************************
	 */

	public String getCSQFormula()
	{
		return csqFormula;
	}


	/**********************************************
	 * Method Name:		setCSQFormula
	 * Description:		Sets the CSQFormula
	 * Implementation Notes: 
	 **********************************************
	 */

	public void setCSQFormula(String csq)
	{
		csqFormula = csq;
	}


	/**********************************************
	 * Method Name:		getDescription
	 * Description:		Gets the Job Description
	 * Implementation Notes: 
	 **********************************************
	 */	

	public String getDescription()
	{
		// Example: contact "--Triggering Contact--" and formula "q" give "Dequeue (contact:
		// --Triggering Contact--, CSQ: q)".
		if( dequeueAll )
		{
			return new String(new StringBuffer("Dequeue (contact: ").append(contactVarName).append(", Dequeue All)").toString());
		}
		else
		{
			return new String(new StringBuffer("Dequeue (contact: ").append(contactVarName).append(", CSQ: ").append(csqFormula).append(")").toString());
		}
	}


	/**********************************************
	 * Method Name:		generateDebugLog
	 * Description:		Used to generate the debug log
	 * Implementation Notes:
	 **********************************************
	 */

	private final void generateDebugLog(Log tLog, String debugMsg, long taskID)
	{
		// The message is built only when DEBUG is enabled; tLog must already have been set by
		// preprocess.
		if (tLog.isEnabled(DEBUG))
		{
			tLog.debug(new StringBuffer("Task:").append(taskID).append(" DequeueStep: ").append(debugMsg).toString());
		}
	}


	/**********************************************
	 * Method Name:		generateDebugLog
	 * Description:		Used to generate the debug log
	 * Implementation Notes:
	 **********************************************
	 */

	private final void generateDebugLog(Log tLog, String debugMsg, long taskID, Exception e)
	{
		if (tLog.isEnabled(DEBUG))
		{
			tLog.debug(new StringBuffer("Task:").append(taskID).append(" DequeueStep: ").append(debugMsg).append(".  Exception caught: ").append(e).toString());
		}
	}


	/**********************************************
	 * Method Name:		readObject
	 * Description:		Provides support for class compatibility
	 * Implementation Notes: 
	 **********************************************
	 */	

	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		// The leading long selects the layout of the rest of the stream. It is kept in
		// objectVersion so that execute and preprocess know whether a contact variable can exist.
		objectVersion = ois.readLong();

		// Version 3 is read directly; any other version goes through the migration switch.
		if (objectVersion == getVersionID())
		{
			readObjectCurrentVersion(ois);
		}
		else
		{
			readObjectIncompatibleVersion(objectVersion, ois);
		}
	}


	/**********************************************
	 * Method Name:		writeObject
	 * Description:		Provides the support for class compatibility
	 * Implementation Notes: 
	 **********************************************
	 */	

	private void writeObject(ObjectOutputStream oos) throws IOException
	{
		// Always writes the current version, so an old step that is read and written again is
		// stored in the three-field layout.
		oos.writeLong(getVersionID());

		writeObjectCurrentVersion(oos);
	}


	/**********************************************
	 * Method Name:		getVersionID
	 * Description:		Returns the Version Number of the Class
	 * Implementation Notes: 
	 **********************************************
	 */	

	private long getVersionID()
	{
		return CURRENT_VERSION;
	}


	/**********************************************
	 * Method Name:		readObjectCurrentVersion
	 * Description:		Reads the Object Using the Current Version
	 * Implementation Notes: 
	 **********************************************
	 */	

	private void readObjectCurrentVersion(ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		// The field order must match writeObjectCurrentVersion: contact name, dequeueAll flag,
		// formula.
		contactVarName = (String) ois.readObject();
		dequeueAll		= ois.readBoolean();
	
		csqFormula = (String) ois.readObject();
	}


	/**********************************************
	 * Method Name:		readObjectVersionTwo
	 * Description:		Reads the Object Using Version Two
	 * Implementation Notes: 
	 **********************************************
	 */	

	private void readObjectVersionTwo(ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		contactVarName = (String) ois.readObject();
		String esdVarName = (String) ois.readObject();
		String esdName = (String) ois.readObject();
		boolean useESDVar = ois.readBoolean();
		dequeueAll = ois.readBoolean();
		// A trailing int is read and discarded to use up the rest of the old layout.
		ois.readInt();
	
		// Version 2 stored the CSQ as a variable name and a literal name plus a flag, and the flag
		// picks which one becomes the formula; for example, useESDVar true with esdVarName
		// "csqVar" gives csqFormula "csqVar".
		csqFormula = (useESDVar == true) ? esdVarName : esdName;
	}


	/**********************************************
	 * Method Name:		readObjectVersionOne
	 * Description:		Reads the Object Using Version One
	 * Implementation Notes: 
	 **********************************************
	 */	

	private void readObjectVersionOne(ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		// Version 1 had no contact field, so the step falls back to the triggering contact.
		contactVarName = "--Triggering Contact--";
		String esdVarName = (String) ois.readObject();
		String esdName = (String) ois.readObject();
		boolean useESDVar = ois.readBoolean();
		dequeueAll = ois.readBoolean();
		ois.readInt();
	
		csqFormula = (useESDVar == true) ? esdVarName : esdName;
	}


	/**********************************************
	 * Method Name:		writeObjectCurrentVersion
	 * Description:		Writes the Object Using the Current Version
	 * Implementation Notes: 
	 **********************************************
	 */	

	private void writeObjectCurrentVersion(ObjectOutputStream oos) throws IOException
	{
		oos.writeObject(contactVarName);
		oos.writeBoolean(dequeueAll);

		oos.writeObject(csqFormula);
	}


	/**********************************************
	 * Method Name:		readObjectIncompatibleVersion
	 * Description:		Reads the Correct Version Number
	 * Implementation Notes: 
	 **********************************************
	 */	

	private void readObjectIncompatibleVersion(long versionID, ObjectInputStream stream)	throws IOException, ClassNotFoundException
	{
		// Versions 1 and 2 are migrated; any other version reads nothing more, and this method
		// leaves the fields unset.
		switch ((int)versionID)
		{
			case 1:
					 readObjectVersionOne(stream);
					 break;

			case 2:
					 readObjectVersionTwo(stream);
					 break;

			default:
					 break;
		}
	}

	/**
	 * Class objects loaded on first use and shared by every instance.
	 */
	static Class icdChannelClass;
	static Class stringClass;

	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked error, so field initializers
	 * and inline expressions can call this without a try block.
	 */
	static Class loadClass(String arg0) {
		try {
		return Class.forName(arg0);
		} catch(ClassNotFoundException e) {
		  throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}

}
