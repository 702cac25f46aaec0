package com.cisco.wf.steps.iaq;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationInterruption;
import com.cisco.app.ApplicationTaskInactiveException;
import com.cisco.app.ApplicationTrigger;
import com.cisco.app.WFAppStep;
import com.cisco.app.WFAppTask;
import com.cisco.app.WFWorkflowAppTask;
import com.cisco.call.CallControlChannel;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactApplicationTrigger;
import com.cisco.contact.ContactControlChannel;
import com.cisco.contact.ContactInactiveException;
import com.cisco.contact.IllegalContactStateException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.user.User;
import com.cisco.user.UserStubImpl;
import com.cisco.wf.subsystems.rmcm.Agent;
import com.cisco.wf.subsystems.rmcm.CallContact;
import com.cisco.wf.subsystems.rmcm.Constants;
import com.cisco.wf.subsystems.rmcm.ICDChannel;
import com.cisco.wf.subsystems.rmcm.Resource;
import com.cisco.wf.subsystems.rmcm.ResourceAvailableInterruption;
import com.cisco.wf.subsystems.rmcm.ResourceUnAvailableInterruption;
import com.cisco.wf.subsystems.rmcm.RsrcMgr;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFContextDefinition;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFPreprocessException;
import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.expression.Expression;
import com.cisco.wfapi.step.CompilationReport;
import com.cisco.wfapi.step.jbstep.WFJBStep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

/**
 * - This class allows the application to select a Resource for a contact. The
 * step will fail if the Resource Manager hasn't been initiliazed.
 * <ul>
 * <li>Input parameters: Contact Variable and Contact Service Queue.
 * <li>Output parameters: Resource Variable ID.
 * <li>Static outputs: "Connected" or "Selected", "Queued" or "To Be Queued".
 * </ul>
 */
public class SelectResourceStep extends CoreIAQStep implements WFAppStep, Mnemonics, Constants, LogLevels {

    //Constants
    final static long serialVersionUID = 7529022073927132412L;

    final static String SELECTED_LABEL = "Selected";
    final static String TO_BE_QUEUED_LABEL = "To Be Queued";
    final static String CONNECTED_LABEL = "Connected";
    final static String QUEUED_LABEL = "Queued";

    /**
     * Output point 0 carries both the "Selected" and "Connected" labels; setOutputLabels picks one
     * by toConnect, so these two indices must stay equal.
     */
    final static int SELECTED_INDEX = 0;
    final static int CONNECTED_INDEX = 0;

    /**
     * Output point 1 carries both the "Queued" and "To Be Queued" labels; setOutputLabels picks
     * one by toQueue, so QUEUED_INDEX and TO_BE_QUEUED_INDEX must stay equal.
     */
    final static int TO_BE_QUEUED_INDEX = 1;
    final static int QUEUED_INDEX = 1;

    final static String STEP_NAME = "Select Resource";
    final static String SUBFACILITYNAME = "STEP_SELECT_RESOURCE";

    //Instance data
    //persistent
    private static final long CURRENT_VERSION = 4L;
    private static final long TIMEOUT = -1;

    private transient Log tLog;     // dynamic variables

    protected String rsrcVar;       // Resource ID Variable
    protected boolean toQueue;      // Queue if no resource is available?
    protected boolean toConnect;    // Connect to the resource?

    //BEGIN Custom Java instance data
    protected transient Expression csqExpr = null;
    protected String csqFormula = "";

    private static final int DEFAULT_RING_TIME = 10; // in seconds
    protected transient Expression ringTimeExpr = null;  // time to ring the resource
    protected String ringTimeFormula = String.valueOf(DEFAULT_RING_TIME);

    private String labelName;
    private static final String LABEL_PREFIX = "SRS-XYXZLEASFLKJ7889394-";

    //END Custom Java instance data

    private String contactVarName = "--Triggering Contact--";
    /**
     * Resolved in preprocess only; -1 means either the triggering contact is used or the named
     * variable was never resolved, and execute fails in the latter case.
     */
    private transient int contactVarIndex = -1;
    /**
     * Not serialized, so a fresh instance reports 3; readObject overwrites it with the stored
     * version. Values of 3 or more enable the named contact variable in execute and preprocess.
     */
    transient long objectVersion = 3L;

    /**
     * Default constructor.
     */
    public SelectResourceStep() {
        rsrcVar = "";
        toQueue = true;
        toConnect = true;
        setOutputLabels();
        // The current time in milliseconds makes the label differ between instances; labelName is
        // never serialized, so every load gets a new one from this constructor path only if the
        // constructor runs.
        labelName = LABEL_PREFIX + new Date().getTime();
    }

    /**
     * Implementation of the method required by the interface WFJbStep.
     * It is responsible for allocating resources for the contact.
     *
     * @param task the task executing the step
     */
    public int execute(WFWorkflowTask task) throws WFExecutionException {
        return this.execute(task, null);
    }

    /**
     * appInt is non-null only when called from interrupt(); the loop then rethrows it once so the
     * same catch block handles both direct and interrupted entry.
     */
    private int execute(WFWorkflowTask task, ApplicationInterruption appInt) throws WFExecutionException {

        long taskID = ((WFTask) task).getID();
        generateDebugLog(tLog, "Executing SelectResourceStep", taskID);

        WFContext context = task.getContext();

        // Extract contact associated with the task
        Contact contact = null;
        // The fixed "--Triggering Contact--" name means "use the task's trigger"; any other name
        // must be a workflow variable that preprocess resolved to an index.
        if (objectVersion >= 3L && !contactVarName.equals("--Triggering Contact--")) {
            if (contactVarIndex == -1) {
                String mesg = "Variable, " + contactVarName + ", is not available in the workflow.";
                generateDebugLog(tLog, mesg, taskID);
                throw new WFExecutionException(mesg);
            }
            Object obj = ((WFContextDefinition)context).getValue(contactVarIndex);
            if (obj == null) {
                String mesg = "Call object, " + contactVarName + ", is NULL.";
                generateDebugLog(tLog, mesg, taskID);
                throw new WFExecutionException(mesg);
            }
            if ((obj instanceof Contact) == false) {
                String mesg = contactVarName + ", is not an instance of Call Contact.";
                generateDebugLog(tLog, mesg, taskID);
                throw new WFExecutionException(mesg);
            }
            contact = (Contact)obj;
        } else {
            if (task instanceof WFAppTask == false) {
                String eMsg = "Wrong task type: " + task.getClass().getName();
                generateDebugLog(tLog, eMsg, taskID);
                throw new WFExecutionException(eMsg);
            }
    
            ApplicationTrigger appTrigger = ((WFAppTask) task).getTrigger();
    
            if ((appTrigger instanceof ContactApplicationTrigger) == false) {
                String eMsg = "Wrong trigger type: " + appTrigger.getClass().getName();
                generateDebugLog(tLog, eMsg, taskID);
                throw new WFExecutionException(eMsg);
            }
    
            contact = ((ContactApplicationTrigger) appTrigger).getContact();
        }

        RsrcMgr rm = RsrcMgr.instance();
        String mesg;

        // Is Resource Manager initialized?
        if (rm == null) {
            mesg = "Invalid Resource Manager.  RM instance is NULL";
            generateDebugLog(tLog, mesg, taskID);
            throw new WFExecutionException(mesg);
        }

        // Find the rsrc group to allocate resource(s) for the contact
        String esdName = csqFormula;
        // csqExpr is built in preprocess; if preprocess has not run, the raw formula text is used
        // as the CSQ name as it stands.
        if (csqExpr != null) {
            esdName = (String) csqExpr.evaluate(context);
        }

        // getEsdID returns -1 for an unknown CSQ name; the object lookup below also catches an ID
        // that no longer has a CSQ behind it.
        int esdID = rm.getEsdID(esdName);
        if (esdID == -1) {
            mesg = "Failed to load CSQ because CSQ: " + esdName + " is invalid";
            generateDebugLog(tLog, mesg, taskID);
            throw new WFExecutionException(mesg);
        }

        if (rm.getEsdObject(esdID) == null) {
            mesg = "Unable to select resource on invalid CSQ because CSQ #" + esdID + " doesn't exist.";
            generateDebugLog(tLog, mesg, taskID);
            throw new WFExecutionException(mesg);
        }

        // Get the channel
        ICDChannel icdChannel;

        icdChannel = (ICDChannel) contact.getChannel(ICDChannel.class);

        if (icdChannel == null) {
            mesg = "Failed to retrieve the ICD Channel from the Contact";
            generateDebugLog(tLog, mesg, taskID);
            throw new ChannelUnsupportedException(mesg);
        }

        CallContact icdContact = (CallContact) icdChannel.getICDContact();

        if (icdContact == null) {
            mesg = "Failed to retrieve the ICD Contact from the ICD Channel";
            generateDebugLog(tLog, mesg, taskID);
            throw new WFExecutionException(mesg);
        }

        // Get the call control channel
        CallControlChannel callControlChannel;

        callControlChannel = (CallControlChannel) contact.getChannel(CallControlChannel.class);

        if (callControlChannel == null) {
            mesg = "Failed to retrieve the Call Control Channel from the Contact";
            generateDebugLog(tLog, mesg, taskID);
            throw new ChannelUnsupportedException(mesg);
        }

        WFWorkflowAppTask wfTask = null;
        if (task instanceof WFWorkflowAppTask) {
            wfTask = (WFWorkflowAppTask)task;
        } else {
            String eMsg = "Task is not an instance of WFWorkflowAppTask: " + task.getClass().getName();
            generateDebugLog(tLog, eMsg, taskID);
            throw new WFExecutionException(eMsg);
        }

        Agent rsrc = null;
        // Interruption handler
        ResourceAvailableInterruption rsrcAvailInt = new ResourceAvailableInterruption(esdID);
        ResourceUnAvailableInterruption rsrcUnavailInt = null;

        // If we are queueing, set an interrupt handler for rsrcs becoming available
        if (toQueue) {
            try {
                wfTask.setHandler(rsrcAvailInt, this);
            } catch (WFExecutionException wfEx) {
                mesg = "An interruption handler could not set to Select a Resource";
                generateDebugLog(tLog, mesg, taskID, wfEx);
                throw wfEx;
            } catch (WFRuntimeException rsex) {
                mesg = "An interruption handler could not set to Select a Resource";
                generateDebugLog(tLog, mesg, taskID, rsex);
                throw new WFExecutionException(mesg, rsex);
            }
        }

        // The loop repeats only after an InterruptedException; every other path returns or throws
        // within one pass.
        while (true) {
            generateDebugLog(tLog, "Checking if rsrc allocated", taskID);

            rsrc = null;
            try {
                // If we were interrupted before, then just want to allocate
                // the resource, resetting/clearing the interrupt.
                // No need to wait around for the interrupt.
                if (appInt != null) {
                    // Rethrowing the passed-in interruption routes it through the same catch
                    // below, so it is consumed (appInt set to null) instead of cleared a second
                    // time; interrupt() has already cleared it.
                    throw appInt;
                }

                // don't wait for an interrupt - just check whether the task
                // has been interrupted
                ((WFAppTask)wfTask).getTask().isInterrupting();
            } catch (InterruptedException interruptedEx) {
                // Task is interrupted.
                mesg = "Application task is interrupted while Selecting a Resource";
                generateDebugLog(tLog, mesg, taskID, interruptedEx);
                continue;
            } catch (ApplicationTaskInactiveException appTaskInactEx) {
                // Application task has become inactive while waiting for a resource
                generateDebugLog(tLog, "Application task has become inactive while Selecting a Resource", taskID, appTaskInactEx);
                throw appTaskInactEx;
            } catch (ApplicationInterruption ex) {
                if ((ex instanceof ResourceAvailableInterruption) ||
                    (ex instanceof ResourceUnAvailableInterruption)) {
                    // If an application interruption exception is caught
                    // check if it's the resource available.
                    if (appInt != null) {
                        // Consume the interruption passed in by interrupt()
                        appInt = null;
                    } else {
                        // set to CLEARED state
                        ex.clear();
                    }

                    if (ex instanceof ResourceAvailableInterruption) {
                        // Another step's available-resource interruption is passed on unhandled
                        // rather than taken here.
                        if (rsrcAvailInt.matches(ex) == false) {
                            // Not this Select Resource Step's resource available interrupt handler
                            throw ex;
                        }
                        generateDebugLog(tLog, "Just getting the resource for CSQ: " + esdID, taskID);
                        rsrc = (Agent) ((ResourceAvailableInterruption) ex).getResource();
                    } else if (ex instanceof ResourceUnAvailableInterruption) {
                        // Being notified that a resource is no longer available
                        Resource rs = icdContact.getAllocatedResource();
                        // An unavailable notice only matters when it names the resource currently
                        // allocated to this contact; otherwise it is logged and allocation
                        // proceeds.
                        if (rs != null) {
                            ResourceUnAvailableInterruption tmpInterrupt = new ResourceUnAvailableInterruption(rs);
                            if (tmpInterrupt.matches(ex)) {
                                 icdChannel.handleResourceUnAvailable(rs, taskID, ex, true);
                                 // Returning QUEUED here hands the contact back to the queue after
                                 // the channel has released the lost resource.
                                 return QUEUED_INDEX;
                            }
                        } else {
                            generateDebugLog(tLog, "ResourceUnAvailableInterruption without rsrc allocated", taskID);
                        }
                    }
                } else {
                    throw ex;
                }
            }

            // Only attempt to allocate resource if we are not
            // currently being notified that one is available
            if (rsrc == null) {
                generateDebugLog(tLog, "calling rm.allocateResource() for icdContact "
                                               + icdContact.getICDContactID() + " [" + icdContact.getICDContactIDStr() + "] (" + icdContact.getId() + ") "
                                               + "for CSQ" + esdID, taskID);
                try {
                    // A null result means no agent is free in this CSQ, which leads to the QUEUED
                    // or TO_BE_QUEUED branch below.
                    rsrc = (Agent) rm.allocateResource(esdID, icdContact);
                } catch (ApplicationTaskInactiveException appTaskInactEx) {
                    // Application task has become inactive while waiting for a resource
                    generateDebugLog(tLog, "Application task has become inactive while Selecting a Resource", taskID, appTaskInactEx);
                    throw appTaskInactEx;
                } catch (ApplicationInterruption ex) {
                    // Resource was obtained by an external party
                    // since the ResourceAvailableInterruption's resource does not belong
                    // to the requested CSQ.
                    generateDebugLog(tLog, "ResourceAvailableInterruption's resource does not belong to requested CSQ", taskID, ex);
                    throw ex;
                }
            }

            if (rsrc != null) {
                generateDebugLog(tLog, "Found available resource", taskID);
                // try to set the Resource ID in the rsrcVar
                if (((WFContextDefinition)context).contains(this.rsrcVar)) {
                    context.setValue(this.rsrcVar, ((Resource) rsrc).getID());

                    // set up the interrupt handler in case the resource is no
                    // longer available
                    rsrcUnavailInt = new ResourceUnAvailableInterruption(rsrc);
                    try {
                        wfTask.setHandler(rsrcUnavailInt, this);
                        icdChannel.enableResourceUnAvailable();
                    } catch (WFExecutionException wfEx) {
                        mesg = "An interruption handler could not set to Select a Resource";
                        generateDebugLog(tLog, mesg, taskID, wfEx);
                        throw wfEx;
                    } catch (WFRuntimeException rsex) {
                        mesg = "An interruption handler could not set to Select a Resource";
                        generateDebugLog(tLog, mesg, taskID, rsex);
                        throw new WFExecutionException(mesg, rsex);
                    }
                    // whether we're queueing or not, doesn't matter
                    if (toConnect) {
                        generateDebugLog(tLog, "Connecting to resource", taskID);

                        // ringTimeExpr is built in preprocess only when toConnect is true, so it
                        // is non-null here. Values are in seconds and converted to milliseconds;
                        // for example 15 becomes 15000.
                        int ringTimeValue = ((Integer)ringTimeExpr.evaluate(context));
                        if (ringTimeValue < 1) {
                            generateDebugLog(tLog, "Ringing timeout value is not a positive number: " + ringTimeValue +
                                                   ".  Default ringing timeout value to " + DEFAULT_RING_TIME + " seconds.", taskID);
                            // Zero or a negative value falls back to the default: 10 seconds gives
                            // 10000 milliseconds.
                            ringTimeValue = DEFAULT_RING_TIME * 1000;
                        } else {
                            // we need amount in milliseconds
                            ringTimeValue *= 1000;
                        }

                        try {
                            generateDebugLog(tLog, "Performing consult xfer", taskID);
                            // Both flags are reset before the transfer so that later waiting on
                            // them reflects this attempt and not an earlier one.
                            icdContact.setProcessSessionCancelledExecuted(false);
                            icdContact.getTransferCompletionState().resetAllFlags();

                            // Use the resource variable to connect to the resource
                            User resource = new User(((Resource) rsrc).getID(),
                                   "Cisco ICD Agent", new UserStubImpl(((Resource)rsrc).getName(),
                                   rsrc.getIaqExtension()));

                            try {
                                // 2 requests a consult transfer
                                ((ContactControlChannel) callControlChannel).connect(resource,
                                            ringTimeValue,
                                            2);
                            } catch (ApplicationInterruption ex) {
                                // The inner matches check repeats the outer one, so it always
                                // succeeds once reached.
                                if ((ex instanceof ResourceUnAvailableInterruption) &&
                                    (rsrcUnavailInt.matches(ex))) {
                                    if (rsrcUnavailInt.matches(ex)) {
                                        icdChannel.handleResourceUnAvailable(rsrc, taskID, ex, false);
                                        return QUEUED_INDEX;
                                    }
                                } else {
                                    throw ex;
                                }
                            } catch (ApplicationException appEx) {
                                throw appEx;
                            } finally {
                                // The unavailable handler is removed on every exit from connect,
                                // so it cannot fire after the transfer has ended; the outer
                                // finally removes it again.
                                icdChannel.disableResourceUnAvailable(wfTask, rsrcUnavailInt);
                            }

                            // After a successful transfer the contact no longer holds the agent,
                            // and the parent contact, when present, is released too.
                            icdContact.setAllocatedResource(null);

                            CallContact parentIcdContact = icdContact.getParentContact();
                            if (parentIcdContact != null) {
                                generateDebugLog(tLog, "getParentContact returns " + parentIcdContact.getICDContactIDStr(), taskID);
                                parentIcdContact.setAllocatedResource(null);
                            }

                            generateDebugLog(tLog, "transfer successful, return CONNECTED branch", taskID);

                            // This should no longer be done here. It has been
                            // moved to the Alerting Queue.
                            if (toQueue) {
                               generateDebugLog(tLog, "DeQueuing contact", taskID);
                            }

                            // Setting the WFContext to handled will avoid having
                            // a Contact Cleared Event raised which would cause an extra
                            // copy of the parent call's information to be logged.
                            // This happens in the case of a long ringing period -
                            // the call associated with the workflow does not receive the
                            // Contact Cleared Event until after the parent of the transferred
                            // call is cleaned up (ie. the WFLocalContext for this contact)
                            // is set to "handled".
                            contact.getContext().setHandled();

                            try {
                                // The available-resource handler is cleared only on the CONNECTED
                                // path; a failure here is ignored because the transfer has already
                                // succeeded.
                                wfTask.clearHandler(rsrcAvailInt);
                            } catch (WFRuntimeException rsex) {
                                // shouldn't happen, but log it just in case
                            }

                            return CONNECTED_INDEX;

                        } catch (ContactInactiveException ciex) {
                            mesg = "Consult xfer was unsuccessful because the contact has terminated.";
                            generateDebugLog(tLog, mesg, taskID, ciex);
                            throw ciex;
                        } catch (ChannelUnsupportedException cusex) {
                            mesg = "Failed to consult transfer";
                            generateDebugLog(tLog, mesg, taskID, cusex);
                            throw cusex;
                        } catch (IllegalContactStateException icsex) {
                            mesg = "Failed to consult transfer";
                            generateDebugLog(tLog, mesg, taskID, icsex);
                            throw icsex;
                        } catch (ChannelExecutionException cexex) {
                            int reason = cexex.getReason();
                            mesg = "Failed to consult transfer for this reason: " +
                                com.cisco.contact.Contact.Reason.toString(reason);
                            generateDebugLog(tLog, mesg, taskID, cexex);
                            // Reason 8 is treated as fatal and rethrown; any other reason is taken
                            // as a possible late success and the step waits for confirmation
                            // instead of failing.
                            if (reason == 8) {
                                // aborting
                                mesg = "Fatal error in consult transfer - aborting call";
                                generateDebugLog(tLog, mesg, taskID);
                                throw cexex;
                            } else {
                                // The ICD contact is fetched again because the transfer attempt
                                // may have replaced the one held by the channel.
                                icdContact = ((com.cisco.wf.subsystems.rmcm.CallContact)icdChannel.getICDContact());

                                mesg = "new ICD Contact is : " + icdContact.getICDContactIDStr();
                                generateDebugLog(tLog, mesg, taskID);

                                // The callControlChannel.connect may throw an exception,
                                // even though the contact did successfully transfer.
                                // This may happen in non-consult calls as well,
                                // but the current call model does not handle this properly.
                                //
                                // If the consult transfer has already successfully
                                // completed then it is not safe to throw the exception
                                // below (as the connect could conflict with the transfer).
                                // Wait for the processSessionCancelled which should
                                // be raised as a result of a successful transfer.
                                //
                                // NB: If this condition occurs and we assume that the callControl
                                // failed and we then continue on with assuming that the
                                // consult xfer failed, a race condition arises where
                                // both the icdsid0Process and the call control could
                                // be resuming on the same contact. This condition
                                // will cause the session transfer to the selected
                                // queue to throw a task conflict exception that
                                // is caught within that queue step (for both the
                                // next possible iteration or to another queue)
                                // and an IllegalStateException is thrown thereafter,
                                // but these exceptions are handled appropriately
                                //
                                // In debuggin we may to want to remove this wait
                                // for processSessionCancels statement and instead
                                // throw the original exception.
                                icdContact.waitUntilProcessSessionCancelledHasExecuted();
                            }
                        } catch (ApplicationException appEx) {
                            mesg = "Failed to consult transfer";
                            generateDebugLog(tLog, mesg, taskID, appEx);
                            throw appEx;
                        } finally {
                            icdChannel.disableResourceUnAvailable(wfTask, rsrcUnavailInt);
                        }
                    } else {
                        // do not connect - just return SELECTED
                        generateDebugLog(tLog, "Connect option false, return SELECTED branch", taskID);
                        return SELECTED_INDEX;
                    }
                } else {
                    mesg = "Could not set the Resource ID into the context because Resource ID Variable: " +
                           this.rsrcVar + " is invalid";
                    generateDebugLog(tLog, mesg, taskID);
                    throw new WFExecutionException(mesg);
                }
            } else {
                generateDebugLog(tLog, "No resource available", taskID);

                // With queueing on, the available-resource handler registered above stays active,
                // so a freed agent later re-enters this step through interrupt().
                if (toQueue) {
                    generateDebugLog(tLog, "Queue selected, returning QUEUED branch", taskID);

                    return QUEUED_INDEX;
                } else {
                    generateDebugLog(tLog, "Not Queue selected, returning TO_BE_QUEUED branch", taskID);

                    return TO_BE_QUEUED_INDEX;
                }
            }
        }
    }

    /**
     * Handles an interruption raised while this step is executing.
     *
     * @param wfTask the task executing the step.
     * @param appInt the application interruption.
     * @throws WFExecutionException when an error occurs.
     */
    public int interrupt(WFWorkflowAppTask wfTask, ApplicationInterruption appInt)
        throws WFExecutionException {

        long taskID = ((WFTask)wfTask).getID();
        generateDebugLog(tLog, "Interrupting SelectResourceStep with: " + appInt, taskID);

        // Only resource interruptions are cleared and handled by re-running execute; every other
        // interruption is passed back to the caller.
        if ((appInt instanceof ResourceAvailableInterruption) ||
            (appInt instanceof ResourceUnAvailableInterruption)) {
            generateDebugLog(tLog, "Clearing interruption: " + appInt, taskID);
            // Clear the interruption message.
            appInt.clear();

            try {
                return this.execute(wfTask, appInt);
            } catch (WFExecutionException ex) {
                throw ex;
            }
        } else {
            throw appInt;
        }
    }

    /**
     * Handles requests from the workflow engine for step properties.
     *
     * @param wfTask the task associated with the step.
     * @param key the property requested.
     * @return the property that was requested.
     */
    public Object getStepProperty(WFWorkflowAppTask wfTask, int key) {
        Object retVal = null;
        // No step properties are defined, so every key returns null.
        switch (key) {
            default:
                break;
        }
        return retVal;
    }

    /**
     * Compiles the step and generates and error report.
     *
     * @param report the compilation report.
     */
    public void compile(com.cisco.wfapi.step.CompilationReport report) {
        // get the context for the workflow
        WFContextDefinition myContext = getContainer().getContextDefinition();

        if (contactVarName.equals("--Triggering Contact--") == false) {
            if (!myContext.contains(contactVarName)) {
                report.addCompileError("Invalid Call Contact Variable", CompilationReport.ERROR_LEVEL1);
            }
        }

        // verify the ResourceID Variable exists
        if (this.rsrcVar.length() <= 0) {
            report.addCompileError("No ResourceID Variable", CompilationReport.ERROR_LEVEL1);
        }

        // Check if the Resource ID Variable exists in the context
        if (rsrcVar.length() > 0 && !myContext.contains(this.rsrcVar)) {
            report.addCompileError("Invalid ResourceID Variable", CompilationReport.ERROR_LEVEL1);
        }

        // The equals check and the length check test the same thing; an empty CSQ formula is a
        // compile error.
        if ((csqFormula.equals("") == false) && (csqFormula.length() > 0)) {
            try {
                Expression expr = new Expression();
                Class cls = Class.forName("java.lang.String");
                expr.validate(myContext, csqFormula, cls, false);
                expr.typeCheck(myContext);
            } catch (Exception ex) {
                report.addCompileError("Invalid Contact Service Queue Entered: " + ex.toString(), CompilationReport.ERROR_LEVEL1);
            }
        } else {
            report.addCompileError("No Contact Service Queue Entered", CompilationReport.ERROR_LEVEL1);
        }
        // The ring time is checked only when connecting, matching preprocess, which builds
        // ringTimeExpr only in that case.
        if (toConnect) {
            if ((ringTimeFormula.equals("") == false) && (ringTimeFormula.length() > 0)) {
                try {
                    Expression expr = new Expression();
                    Class cls = Class.forName("java.lang.Integer");
                    expr.validate(myContext, ringTimeFormula, cls, false);
                    expr.typeCheck(myContext);
                } catch (Exception ex) {
                    report.addCompileError("Invalid Timeout Value Entered: " + ex.toString(), CompilationReport.ERROR_LEVEL1);
                }
            } else {
                report.addCompileError("No Timeout Value Entered", CompilationReport.ERROR_LEVEL1);
            }
        }
    }

    public void preprocess() throws WFPreprocessException {
        // may want to add a specific subsystem and logging facility for
        // each step
        tLog = Log.getLog("STEP_ICD");

        // Steps loaded from stream version 1 or 2 also get a version of at least 3 skipped? No:
        // versions 1 and 2 force the triggering contact, so the index stays -1 and execute uses
        // the trigger.
        if (objectVersion >= 3L) {
            if (contactVarName.equals("--Triggering Contact--") == false) {
                contactVarIndex = preprocessPublic(contactVarName);
            } else {
                contactVarIndex = -1;
            }
        }

        WFContextDefinition myContext = getContainer().getContextDefinition();

        // may want to do this in the constructor to avoid doing it twice
        try {
            this.csqExpr = new Expression();
            // The CSQ formula must evaluate to a String; a failure here stops the workflow from
            // loading instead of failing at execution.
            this.csqExpr.validate(myContext, this.csqFormula,
                                  String.class, true);
            this.csqExpr.preprocess(myContext);
        } catch (Exception ex) {
            throw new WFPreprocessException("SelectResourceStep: Exception preprocessing CSQ expression: " +
                                            ex.toString(), ex);
        }
        if (this.toConnect) {
            try {
                this.ringTimeExpr = new Expression();
                this.ringTimeExpr.validate(myContext, this.ringTimeFormula,
                                           Integer.class, true);
                this.ringTimeExpr.preprocess(myContext);
            } catch (Exception ex) {
                throw new WFPreprocessException("SelectResourceStep: Exception preprocessing Timeout expression: " +
                                                ex.toString(), ex);
            }
        }
    }

    public void setContactVarName(String contactVar) {
        this.contactVarName = contactVar;
    }

    public String getContactVarName() {
        return contactVarName;
    }

    /**
     * Both labels depend on toQueue and toConnect, so this must run again after those flags
     * change; the constructor calls it with their defaults.
     */
    protected void setOutputLabels() {
        String output0 = this.toConnect ? CONNECTED_LABEL : SELECTED_LABEL;
        String output1 = this.toQueue ? QUEUED_LABEL : TO_BE_QUEUED_LABEL;

        setNumberOfOutputPoints(2);
        setOutputLabelAt(SELECTED_INDEX, output0);
        setOutputLabelAt(TO_BE_QUEUED_INDEX, output1);
    }

    /**
     * Returns string for display purpose.
     *
     * @return a description of the step in String form.
     */
    public String getDescription() {
        String str = new String("Select Resource (contact: " +
                                this.contactVarName +
                                ", CSQ: " + this.csqFormula + ")");
        return (str);
    }

    protected void resetLabel() {
        labelName = LABEL_PREFIX + new Date().getTime();
    }

    /**
     * tLog is set in preprocess; calling this before preprocess has run would dereference a null
     * log.
     */
    private final void generateDebugLog(com.cisco.log.Log tLog, String debugMsg, long taskID) {
        if (tLog.isEnabled(DEBUG)) {
            tLog.debug("Task:" + taskID + " SelectResourceStep: " + debugMsg);
        }
    }

    private final void generateDebugLog(com.cisco.log.Log tLog, String debugMsg, long taskID, Exception ex) {
        if (tLog.isEnabled(DEBUG)) {
            tLog.debug("Task:" + taskID + " SelectResourceStep: " + debugMsg +  ".  Exception occured: " + ex);
        }
    }

    private void readObject(ObjectInputStream ois)
            throws IOException, ClassNotFoundException {

        // The stream starts with a version number; only the current version uses the short layout,
        // and older versions are mapped by readObjectIncompatibleVersion.
        this.objectVersion = ois.readLong();
        if (this.objectVersion == getVersionID())
        {
            readObjectCurrentVersion(ois);
        } else {
            readObjectIncompatibleVersion(objectVersion, ois);
        }
    }

    private void writeObject(ObjectOutputStream oos)
            throws IOException {
        // Always writes the current version, so a step read in an old format is saved in the new
        // format on the next write.
        oos.writeLong(getVersionID());
        writeObjectCurrentVersion(oos);
    }

    private long getVersionID() {
        return CURRENT_VERSION;
    }

    /**
     * Field order must match writeObjectCurrentVersion exactly.
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        this.contactVarName = (String) in.readObject();
        this.rsrcVar = (String) in.readObject();
        this.toQueue = in.readBoolean();
        this.toConnect = in.readBoolean();
        this.ringTimeFormula = (String) in.readObject();
        this.csqFormula = (String) in.readObject();
    }

    private void readObjectVersionThree(ObjectInputStream in)
            throws IOException, ClassNotFoundException {

        this.contactVarName = (String) in.readObject();
        this.rsrcVar = (String) in.readObject();

        // Older layouts hold fields that are now unused; they are still read so the stream stays
        // aligned for the fields that follow.
        String rsrcClsNm = (String)in.readObject();

        String esdVar = (String)in.readObject();
        String esdName = (String)in.readObject();

        boolean bEsdVar = in.readBoolean();

        this.toQueue = in.readBoolean();
        this.toConnect = in.readBoolean();
        boolean val = in.readBoolean();
        String labelName = (String) in.readObject();

        int timeOut = in.readInt();
        this.ringTimeFormula = (String) in.readObject();

        // The CSQ came either from a variable or from a fixed name; the chosen one becomes the
        // formula.
        this.csqFormula = bEsdVar ? esdVar : esdName;
    }

    private void readObjectVersionTwo(ObjectInputStream in)
            throws IOException, ClassNotFoundException {

        // Versions 1 and 2 had no contact variable, so the triggering contact is used.
        this.contactVarName = "--Triggering Contact--";
        this.rsrcVar = (String)in.readObject();

        String rsrcClsNm = (String)in.readObject();

        String esdVar = (String)in.readObject();
        String esdName = (String)in.readObject();

        boolean bEsdVar = in.readBoolean();

        this.toQueue = in.readBoolean();
        this.toConnect = in.readBoolean();
        boolean val = in.readBoolean();
        String labelName = (String) in.readObject();

        int timeOut = in.readInt();
        this.ringTimeFormula = (String) in.readObject();

        this.csqFormula = bEsdVar ? esdVar : esdName;
    }

    private void readObjectVersionOne(ObjectInputStream in)
            throws IOException, ClassNotFoundException {

        this.contactVarName = "--Triggering Contact--";
        this.rsrcVar = (String) in.readObject();

        String rsrcClsNm = (String)in.readObject();

        String esdVar = (String)in.readObject();
        String esdName = (String)in.readObject();

        boolean bEsdVar = in.readBoolean();

        this.toQueue = in.readBoolean();
        this.toConnect = in.readBoolean();
        boolean val = in.readBoolean();
        String labelName = (String) in.readObject();

        int timeOut = in.readInt();
        // Version 1 had no ring time formula, so a fixed value of 12 seconds is used.
        this.ringTimeFormula = "12";

        this.csqFormula = bEsdVar ? esdVar : esdName;
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
            throws IOException {
        out.writeObject(this.contactVarName);
        out.writeObject(this.rsrcVar);
        out.writeBoolean(this.toQueue);
        out.writeBoolean(this.toConnect);
        out.writeObject(this.ringTimeFormula);
        out.writeObject(this.csqFormula);
    }

    private void readObjectIncompatibleVersion(long version, ObjectInputStream in)
            throws IOException, ClassNotFoundException {

        switch ((int) version) {
            case 1:
                readObjectVersionOne(in);
                break;
            case 2:
                readObjectVersionTwo(in);
                break;
            case 3:
                readObjectVersionThree(in);
                break;
            // An unknown version reads nothing, leaving the field values the object was created
            // with.
            default:
        }
    }

    public Expression getRingTimeExpr() {
        return ringTimeExpr;
    }

    /**
     * The stored formula is taken from the expression, so a null argument throws
     * NullPointerException.
     */
    public void setRingTimeExpr(Expression _expr) {
        ringTimeExpr = _expr;
        setRingTimeFormula(_expr.getFormula());
    }

    public String getRingTimeFormula() {
        return ringTimeFormula;
    }

    public void setRingTimeFormula(String formula) {
        ringTimeFormula = formula;
    }

    /*
      Begin Field:  CSQExpr
    */

    /**
     * Returns the expression for the field CSQExpr.
     * Often used in preprocess to find new value.
     *
     * @return Expression the expression for CSQExpr value.
     */
    public Expression getCSQExpr() {
        return csqExpr;
    }

    /**
     * Sets the expression for the field CSQExpr.
     *
     * @param csqExpr new expression for CSQExpr.
     */
    public void setCSQExpr(Expression csqExpr) {
        this.csqExpr = csqExpr;
        setCSQFormula(csqExpr.getFormula());
    }

  /*
    End Field:      CSQExpr
  */

    public String getCSQFormula() {
        return csqFormula;
    }

    public void setCSQFormula(String esdName) {
        csqFormula = esdName;
    }
}
