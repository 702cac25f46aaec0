/*
 * Base class for contact applications that builds the task run when no script is chosen.
 * createDefaultTask uses the workflow from getDefaultScript when a subclass returns one; otherwise
 * it builds an inline task that accepts the call and plays treatment. All instances share one
 * static Log, which the first constructor creates. invokeWorkflow and invokeDefaultTask hand off
 * to subinvoke and invokeDefault from the base Application.
 */
package com.cisco.wf.subsystems.ged125;

import com.cisco.app.Application;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAbstractAppTask;
import com.cisco.call.CallContact;
import com.cisco.call.CallControlChannel;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.contact.ContactControlChannel;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.subsystem.WFInvokingSubsystem;

/**
 * Abstract base class for contact applications.
 */
public abstract class ICMApplication
    extends Application
    implements Constants, Mnemonics, LogLevels
{
    /** Minimum allowed id */
    public static final int MIN_ID = 0;
    /** Maximum allowed id */
    public static final int MAX_ID = 65535;

    /**
     * Shared by every subclass instance and set once, by the first constructor that finds it null.
     */
    protected static Log log = null;

    protected ICMApplication()
    {
        if (log == null) {
            log = Log.getLog(TRACE_FACILITY_NAME, TRACE_SUB_FACILITY_NAME);
        }
    }

    protected WFTask createDefaultTask(final ApplicationTrigger trigger)
        throws WFException
    {
        WFWorkflow wf = getDefaultScript();
        if (wf != null) {
            return ((WFInvokingSubsystem) SubsystemGED125.instance()).getInvoker().createWorkflowTask(wf);
        } else {
            // Fallback task used when getDefaultScript returns null; it works directly on the
            // contact's call control channel.
            return new WFAbstractAppTask()
				{
					public void execute()
					throws WFRuntimeException
					{
						// Only a ContactApplicationTrigger can supply a contact; any other trigger
						// is logged as INVALID_TRIGGER_TYPE and ends the task with a
						// WFRuntimeException.
						if (!(trigger instanceof ContactApplicationTrigger)) {
							Exception e = new IllegalArgumentException(
								"invalid trigger: " + trigger);
							log.log("INVALID_TRIGGER_TYPE", 
									new Object [] { ICMApplication.this.getName(),
													trigger.getClass(), 
													ContactApplicationTrigger.class, e });
							throw new WFRuntimeException (
								"must be triggered by a contact", e);
						}

						Contact contact =
							((ContactApplicationTrigger) trigger).getContact();
						CallControlChannel control =
							(CallControlChannel) (contact.getChannel(CallControlChannel.class));
						// A missing channel is an error only while the contact is active; for a
						// contact that has already ended, the task simply returns.
						if (control == null) {
							if (contact.isActive()) {
								Exception e = new NullPointerException(
									"invalid null contact control channel");
								log.log("CHANNEL_MISSING", 
										new Object [] { CallControlChannel.class,
														new Integer(contact.getId()),
														contact.getImplId(),
														contact.getContactClass(),
														contact.getType(), e });
								throw new WFRuntimeException (
									"call has no control channel", e);
							} else {
								// otherwise that's ok
								return;
							}
						}

						// The call is accepted before treatment is announced. If either step
						// throws ApplicationException and the contact is still active, it is
						// disconnected with code 3, and if that also fails, with a plain
						// disconnect.
						try {
							((ContactControlChannel) control).accept();
							control.announcement (CallContact.TREATMENT);
						} catch (ApplicationException e) {
							if (contact.isActive()) {
								try {
									control.disconnect(3);
								} catch (ApplicationException ee) {
									if (contact.isActive()) {
										control.disconnect();
									}
								}
							}
						}
					}

				};
        }
    }
    
    public abstract WFWorkflow getDefaultScript()
    	throws WFException;

    /**
     * {@inheritDoc}
     */
    public void invokeWorkflow(WFTask task)
        throws WFException, InterruptedException
    {
        this.subinvoke(task);
    }

    /**
     * {@inheritDoc}
     */
    public void invokeDefaultTask()
        throws WFException, InterruptedException
    {
        this.invokeDefault();
    }

    /**
     * {@inheritDoc}
     */
    protected long getContactTimeout()
    {
		// The same value 0 is returned for every contact.
		return 0;
    }
}
