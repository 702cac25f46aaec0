package com.cisco.wf.steps.ged125;

import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppTask;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wf.subsystems.ged125.Constants;
import com.cisco.wf.subsystems.ged125.ICMChannel;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.jbstep.WFJBStep;

/**
 * Base of the ICM steps: they act on the ICM channel of a call contact, the
 * one held by the contact variable or, without one, the contact that
 * triggered the application.
 */
abstract class CoreICMStep extends WFJBStep implements Constants, LogLevels
{
	static final long serialVersionUID = 1L;

	/** name of the variable holding the contact; null for the triggering contact */
	private String contactVarName = null;

	protected transient Log tLog = null;

	CoreICMStep()
	{
		super();
		// ICM steps have a single output. Failures throw rather than branch.
		setNumberOfOutputPoints(1);
	}

	public void setContactVarName(String contactVarName)
	{
		this.contactVarName = contactVarName;
	}

	public String getContactVarName()
	{
		return contactVarName;
	}

	public void preprocess() throws WFPreprocessException
	{
		// tLog is transient, so it is null until preprocess runs, including after deserialization.
		tLog = Log.getLog(TRACE_STEP_SUB_FACILITY_NAME);
	}

	/**
	 * @return the ICM channel of the step's contact
	 * @throws WFExecutionException if there is no contact or it has no ICM channel
	 */
	protected ICMChannel getChannel(WFWorkflowTask task) throws WFExecutionException
	{
		Object contact;
		// An empty name counts like null and selects the contact that triggered the application.
		if (contactVarName != null && contactVarName.length() != 0)
		{
			contact = ((WFContextDefinition) task.getContext()).getValue(contactVarName);
		}
		else
		{
			// Only an application task carries a trigger. Any other task has no contact to fall
			// back on.
			if (!(task instanceof WFAppTask))
				throw new WFExecutionException(getTypeName() + ": no triggering contact");
			ApplicationTrigger trigger = ((WFAppTask) task).getTrigger();
			// A trigger that is not a contact trigger gives null, which the next check rejects.
			contact = (trigger instanceof ContactApplicationTrigger)
				? ((ContactApplicationTrigger) trigger).getContact() : null;
		}
		// instanceof also rejects null, so an unset variable and a missing trigger contact both
		// throw here.
		if (!(contact instanceof Contact))
			throw new WFExecutionException(getTypeName() + ": " + contactVarName + " is not a contact");
		ICMChannel channel = (ICMChannel) ((Contact) contact).getChannel(ICMChannel.class);
		if (channel == null)
			throw new WFExecutionException(getTypeName() + ": the contact has no ICM channel");
		return channel;
	}

	public String getTypeName()
	{
		// "com.cisco.wf.steps.ged125.FooStep" gives "FooStep". With no dot, lastIndexOf is -1 and
		// the whole name is kept.
		return getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1);
	}

	public String getCompanyName()
	{
		return "Example Corp";
	}

	public int getMajorVersion()
	{
		return 1;
	}

	public int getMinorVersion()
	{
		return 0;
	}

	public String getDescription()
	{
		return getTypeName();
	}
}
