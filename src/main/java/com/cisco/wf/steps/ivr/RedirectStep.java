/*
 * Workflow step that takes a call contact and a string from the workflow context and, depending on
 * that string, redirects the call, plays an announcement, disconnects it with a treatment, or
 * takes it back and transfers it. It then returns one of four output-branch indices. compile
 * checks the configured variable names, and preprocess resolves them to context indices.
 * preprocess must run before execute, because execute reads those indices and the log that
 * preprocess creates. The configuration is serialized by hand behind a leading version number, and
 * the version read back also changes how execute picks the contact.
 */
package com.cisco.wf.steps.ivr;

import com.cisco.app.ApplicationInterruption;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppTask;
import com.cisco.call.CallContact;
import com.cisco.call.CallControlChannel;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.contact.ContactInactiveException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;
import com.cisco.prompt.UserPrompt;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.CompilationReport;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 Redirect step is used to redirect call to a given number, or to a canned destination,
 for example, system busy, disconnect, etc.  It can also be used to transfer an active call
 to a destination.
 */
public class RedirectStep extends CoreIVRStep
		implements Mnemonics, Constants, LogLevels
{

	/*---------------------------------------------------------------------------------------------+
	 | typical constructor and private instance data                                                |
	 +---------------------------------------------------------------------------------------------*/

	/**
	 Constructs a RedirectStep object with its four output branches.
	 */
	public RedirectStep()
	{
		// The output indices labelled here are the values execute returns: 0 Successful, 1 Busy, 2
		// Invalid, 3 Unsuccessful.
		super();
		setNumberOfOutputPoints(4) ;
		setOutputLabelAt(REDIRECT_SUCCESSFUL_OUTPUT, "Successful");
		setOutputLabelAt(REDIRECT_BUSY_OUTPUT, "Busy");
		setOutputLabelAt(REDIRECT_INVALID_OUTPUT, "Invalid");
		setOutputLabelAt(REDIRECT_UNSUCCESSFUL_OUTPUT, "Unsuccessful");
	}

	/**
	 Step display name.
	 */
	static final String STEP_NAME = "Call Redirect";

	/**
	 Log sub facility name used by this step.
	 */
	static final String SUBFACILITYNAME = "STEP_CALL_CONTROL";

	/*---------------------------------------------------------------------------------------------+
	 | private instance data                                                                        |
	 +---------------------------------------------------------------------------------------------*/

	private static final long serialVersionUID = 8799997106533193207L ;

	/**
	 * Name of the context variable holding the destination string; compile reports an error while
	 * it is empty.
	 */
	private String extnVarName = "";
	/**
	 * The value "--Triggering Contact--" makes execute take the call from the task's trigger
	 * instead of a context variable; the customizer offers the same string as its first contact
	 * choice.
	 */
	private String contactVarName = "--Triggering Contact--" ;
	/**
	 * Context indices filled in by preprocess; being transient they are never written by
	 * writeObject.
	 */
	private transient int contactVarIndex = -1 ;
	private transient int extnVarIndex = -1 ;

	/**
	 * Assigned only in preprocess, so execute depends on preprocess having run first.
	 */
	private transient Log ccLog;

	private static final int REDIRECT_SUCCESSFUL_OUTPUT = 0;
	private static final int REDIRECT_BUSY_OUTPUT = 1;
	private static final int REDIRECT_INVALID_OUTPUT = 2;
	private static final int REDIRECT_UNSUCCESSFUL_OUTPUT = 3;
	
	private static final int CURRENT_VERSION = 3 ;
	
	/**
	 * Passed to ccChannel.redirect only; the announcement, disconnect and transfer paths ignore
	 * it.
	 */
	private boolean resetOrigCalledAddr = true;
	
	/**
	 * Version read from the serialized stream; stays -1 until the step is deserialized.
	 */
	private transient int objectVersion = -1 ;
	
	/*---------------------------------------------------------------------------------------------+
	 | step specific methods                                                                        |
	 +---------------------------------------------------------------------------------------------*/

	public int execute(WFWorkflowTask task) 
			throws WFExecutionException 
	{
		// The contact is resolved first, then the destination string, then the call is acted on; a
		// contact that cannot be resolved throws WFExecutionException, while a missing destination
		// only yields the Unsuccessful branch.
		if (ccLog.isEnabled(DEBUG)) 
		{
			ccLog.debug("Task:" + task.getID() +
						" Executing RedirectStep (CallRedirect), reset:" + resetOrigCalledAddr );				
		}

		WFContext context = task.getContext() ;
		CallContact callContact = null ;
		
		// The trigger's contact is used when the contact name is the sentinel, or when no index
		// was resolved and the stream version is below 3. A step that was never deserialized keeps
		// objectVersion -1, which counts as below 3, so with contactVarIndex -1 it also takes this
		// path.
		if ( (contactVarIndex == -1 && objectVersion < 3) || contactVarName.equals("--Triggering Contact--")) 
		{
			// Each of the three type checks below throws instead of returning a branch, so a wrong
			// task, trigger or contact ends the step with an exception.
			if (!(task instanceof WFAppTask))
			{
				if (ccLog.isEnabled(DEBUG)) 
				{
					ccLog.debug("Task:" + task.getID() +
							" RedirectStep (CallRedirect): Task is not a WFAppTask.");
				}
				throw new WFExecutionException("Task:" + task.getID() +
						" RedirectStep (CallRedirect): Trigger is not a ContactTask is not a WFAppTask.");							
			}
			ApplicationTrigger appTrigger = ((WFAppTask)task).getTrigger() ;
			
			if (!(appTrigger instanceof ContactApplicationTrigger)) 
			{
				if (ccLog.isEnabled(DEBUG)) 
				{
					ccLog.debug("Task:" + task.getID() +
							" RedirectStep (CallRedirect): Trigger is not a ContactApplicationTrigger.");
				}
				throw new WFExecutionException("Task:" + task.getID() +
						" RedirectStep (CallRedirect): Trigger is not a ContactApplicationTrigger.");
			}
			Contact contact = ((ContactApplicationTrigger)appTrigger).getContact();
			if (!(contact instanceof CallContact)) 
			{
				if (ccLog.isEnabled(DEBUG)) 
				{
					ccLog.debug("Task:" + task.getID() +
							" RedirectStep (CallRedirect): Triggering contact is not a CallContact.");
				}
				throw new WFExecutionException("Task:" + task.getID() +
						" RedirectStep (CallRedirect): Triggering contact is not a CallContact.");
			} 
			else 
			{
				callContact = (CallContact)contact ;
			}
		} 
		else 
		{
			// Here the name is not the sentinel and the version is not below 3, so an unresolved
			// index cannot fall back to the trigger.
			if (contactVarIndex == -1) 
			{
				if (ccLog.isEnabled(DEBUG)) 
				{
					ccLog.debug("Task:" + task.getID() +
						" RedirectStep (CallRedirect): Can't get CallContact from public context. Invalid contactVarIndex.");
				}
				throw new WFExecutionException("Task:" + task.getID() +
						" RedirectStep (CallRedirect): Can't get CallContact from public context. Invalid contactVarIndex.");
			}				
			Object obj = context.getValue(contactVarIndex) ;
			if (obj == null) 
			{
				if (ccLog.isEnabled(DEBUG)) 
				{
					ccLog.debug("Task:" + task.getID() +
						" RedirectStep (CallRedirect): Can't get CallContact from public context.");
				}
				throw new WFExecutionException("Task:" + task.getID() +
						" RedirectStep (CallRedirect): Can't get CallContact from public context.");
			}
			if (!(obj instanceof CallContact)) 
			{
				if (ccLog.isEnabled(DEBUG)) 
				{
					ccLog.debug("Task:" + task.getID() +
							" RedirectStep (CallRedirect): The selected Contact to redirect is not a call.");
				}
				throw new WFExecutionException(
						"Task:" + task.getID() +
						" RedirectStep (CallRedirect): The selected Contact to redirect is not a call.");
			}
			callContact = (CallContact)obj ;
		}

		String extnStr = null;		
		// get the public variable which should contain the extension
		Object varValue = context.getValue(extnVarIndex) ;
		// A null or non-String value logs REDIRECT_VAR_NULL with the task ID and returns
		// Unsuccessful without touching the call.
		if ( varValue == null || ! (varValue instanceof String) )
		{
			Object[] callArgs = new Object[1];
			callArgs[0] = String.valueOf(task.getID());
			ccLog.log("REDIRECT_VAR_NULL", callArgs);
			return REDIRECT_UNSUCCESSFUL_OUTPUT;
		}
		
		try
		{
			extnStr = (String)varValue;
			
			// execute redirect
			final Class callControlChannelClass = CallControlChannel.class ;

			CallControlChannel ccChannel = (CallControlChannel)callContact.getChannel(callControlChannelClass);
			
			// A contact without a call control channel becomes an exception inside the try, so it
			// goes through the catch clauses below.
			if (ccChannel == null) 
			{
				throw new ChannelUnsupportedException("no call control channel");
			}

			// If extnStr is a wav file name, then play the wav file.
			// If extnStr is a tone identifier or disconnect treatment string, 
			// then disconnect the call.
			if ( extnStr.endsWith(".wav") )
			{
				Playable prompt = new UserPrompt(extnStr);
				ccChannel.announcement(prompt);
			}
			else // extnStr isn't a wav file. 
			{
				// The checks run in order: treatment string, leading '*' or '#', the literal
				// PROBLEMS, then plain redirect. So "*5" goes to takeBackAndTransfer unless
				// fromString accepts it, "5000" goes to redirect, and a name ending in .wav was
				// already handled above even if it starts with '*'.
				int treatment ;
				
				// Any result other than -1 is the treatment code handed to disconnect.
				if ((treatment = CallContact.Treatment.fromString(extnStr)) != -1) 
				{
					ccChannel.disconnect(treatment);
				} 
				else if (extnStr.length() != 0 && (extnStr.charAt(0) == '*' || extnStr.charAt(0) == '#') )
				{
					// Digits starting with '*' or '#': take the call back
					// and then transfer it to the requested destination.
					ccChannel.takeBackAndTransfer(extnStr, 5000);
				} 
				else if ( extnStr.equals("PROBLEMS") ) 
				{
					// play the system error prompt
					ccChannel.announcement(new SystemPrompt("UNRECOV_ERROR"));
				} 
				else 
				{
					// An empty string also lands here, since the '*'/'#' test checks the length
					// before reading charAt(0).
					ccChannel.redirect(extnStr, resetOrigCalledAddr);
				}
			}
 		}
		catch (ContactInactiveException e)
		{
			// A dropped call is logged and rethrown instead of being mapped to an output branch.
			if (ccLog.isEnabled(DEBUG)) 
			{
				ccLog.debug("Task:" + task.getID() +
						" RedirectStep (CallRedirect): Call dropped", e);
			}
			throw e;
		}
		catch (ApplicationInterruption e)
		{
			// Rethrown unchanged so it does not reach the handlers below.
			throw e;
		}
		catch(ChannelExecutionException e)
		{
			// Map the failure reason to an output branch.
			int status = REDIRECT_UNSUCCESSFUL_OUTPUT ;
			// Example: reason 4 returns 1 (Busy), reason 6 returns 2 (Invalid), and any other
			// reason returns 3 (Unsuccessful).
			switch(e.getReason())
			{
				case 4: // destination busy
					status = REDIRECT_BUSY_OUTPUT;
					break ;
				case 6: // destination invalid
					status = REDIRECT_INVALID_OUTPUT ;
					break;
				default:
					status =  REDIRECT_UNSUCCESSFUL_OUTPUT ;
					break ;
			}
			if (ccLog.isEnabled(DEBUG)) 
			{
				ccLog.debug("Task:" + task.getID() +
							" RedirectStep (CallRedirect): Redirect to: " + extnStr + "failed. Status: " + status, e);
			}
			return status ;
		}
		catch (WFExecutionException e)
		{
			// Rethrown as is so the generic handler below does not wrap it a second time.
			throw e;
		}
		catch (Exception e)
		{
			if (ccLog.isEnabled(DEBUG)) 
			{
				ccLog.debug("Task:" + task.getID() +
							" RedirectStep (CallRedirect): Could not redirect call.", e);
			}
			// Any other failure is wrapped with the task ID, keeping the original as the cause.
			throw new WFExecutionException("Task:" + task.getID() +
					" RedirectStep (CallRedirect): Could not redirect call. ", e);
		}
		// An announcement or disconnect that does not throw also leaves through this branch.
		return REDIRECT_SUCCESSFUL_OUTPUT ;
	}
	
	/**
	 * Each setter calls informDescriptionListeners after storing its value; getDescription reads
	 * these same fields.
	 */
	public void setExtnVarName(String str)
	{
		extnVarName = str;
		super.informDescriptionListeners();
	}

	public String getExtnVarName()
	{
		return extnVarName;
	}

	public void setResetOrigCalledAddr(boolean val)
	{
		resetOrigCalledAddr = val ;
		super.informDescriptionListeners();
	}

	public boolean getResetOrigCalledAddr()
	{
		return resetOrigCalledAddr;
	}

	/**
	 * Package-private; RedirectStepCustomizer calls it from canClose.
	 */
	void setContactVarName(String str)
	{
		contactVarName = str ;
		super.informDescriptionListeners();
	}

	public String getContactVarName()
	{
		return contactVarName ;
	}
	
	public String getDescription()
	{
		// Only a null extension name falls back to the superclass text; an empty one still gives
		// the full form, e.g. "Call Redirect (contact: --Triggering Contact--, extension: )".
		return extnVarName == null 
					? super.getDescription()
					: "Call Redirect (contact: " + contactVarName + ", extension: " + extnVarName + ")" ;
	}

	public void compile(CompilationReport report)
	{
		WFContextDefinition context = super.getContainer().getContextDefinition();
		// An empty name is reported without a lookup; the contact variable is checked only when it
		// is not the sentinel.
		if (extnVarName.equals(""))
		{
			report.addCompileError("RedirectStep (CallRedirect) has no extn variable defined", CompilationReport.ERROR_LEVEL1);
		} 
		else if (!context.contains(extnVarName))
		{
			report.addCompileError("Variable '" + extnVarName + "' is not defined", CompilationReport.ERROR_LEVEL1);
		}
		if (!contactVarName.equals("--Triggering Contact--") && !context.contains(contactVarName))
		{
			report.addCompileError("Variable '" + contactVarName + "' is not defined", CompilationReport.ERROR_LEVEL1);
		}
	}

	public void preprocess() throws WFPreprocessException
	{
		ccLog = Log.getLog(SUBFACILITYNAME) ;
		// Resolved for every step, whatever version it was read from.
		extnVarIndex = super.preprocessPublic(extnVarName) ;
		
		// Only a step read from a version-3 stream with a named contact variable gets a real
		// contact index; every other case stores -1, and execute then chooses between the trigger
		// and an error by objectVersion and the name.
		if ( objectVersion == CURRENT_VERSION )
		{
			if ( ! contactVarName.equals("--Triggering Contact--") )
				contactVarIndex = super.preprocessPublic(contactVarName) ;
			else
			{
				contactVarIndex = -1 ;
				if (ccLog.isEnabled(DEBUG)) 
					ccLog.debug("Redirect.Preprocess(): contactVarName is empty");				
			}
		}
		else
			contactVarIndex = -1 ;
	}	
	
	private void readObject( ObjectInputStream in ) throws java.io.IOException, ClassNotFoundException
	{
		// The first int selects the layout: 3 uses the current reader, 1 and 2 their own readers,
		// and any other value reads nothing further.
		objectVersion = in.readInt() ;
		if ( objectVersion == getVersionID() )
		{
			readObjectCurrentVersion( in ) ;
		}
		else
		{
			readObjectIncompatibleVersion( objectVersion, in ) ;
		}
	}

	private void writeObject( ObjectOutputStream out ) throws java.io.IOException
	{
		// Always writes the current version, so a step read from an older stream is stored in the
		// version-3 layout on its next write.
		out.writeInt( getVersionID() ) ;
		writeObjectCurrentVersion( out ) ;
	}
	
	private void readObjectCurrentVersion( ObjectInputStream in ) throws java.io.IOException, ClassNotFoundException
	{
		// Must read in the same order writeObjectCurrentVersion writes: contact name, extension
		// name, reset flag.
		contactVarName = (String)in.readObject();
		extnVarName = (String)in.readObject(); 
		resetOrigCalledAddr = in.readBoolean();
	}
	
	private void readObjectVersionTwo( ObjectInputStream in ) throws java.io.IOException, ClassNotFoundException
	{
		// Version 2 streams hold only the extension name and reset flag; the contact is set to the
		// sentinel.
		extnVarName = (String)in.readObject(); 
		resetOrigCalledAddr = in.readBoolean();
		contactVarName = "--Triggering Contact--";
	}
	
	private void readObjectVersionOne( ObjectInputStream in ) throws java.io.IOException, ClassNotFoundException
	{
		extnVarName = (String)in.readObject(); 
		// Version 1 streams hold only the extension name; reset defaults to true and the contact
		// to the sentinel.
		resetOrigCalledAddr = true;
		contactVarName = "--Triggering Contact--";
	}

	private void writeObjectCurrentVersion( ObjectOutputStream out ) throws java.io.IOException
	{			
		out.writeObject(contactVarName);
		out.writeObject(extnVarName);
		out.writeBoolean(resetOrigCalledAddr);
	}

	private void readObjectIncompatibleVersion( int versionReadIn, ObjectInputStream in ) throws java.io.IOException, ClassNotFoundException
	{
		switch ( versionReadIn )
		{
			case 1:
				readObjectVersionOne( in ) ;
				break;
			case 2:
				readObjectVersionTwo(in);
				break;
			default:
				// Incompatible major version!
				break;
		}
	}
	
	private int getVersionID()
	{
		return CURRENT_VERSION;
	}
}
