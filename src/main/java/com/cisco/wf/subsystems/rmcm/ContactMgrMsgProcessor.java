/*
 * Drains the contact manager's message queue on one worker thread and turns each message into
 * contact state changes and posted contact events. The run loop blocks on the queue, casts each
 * entry to CMMsg and sends it, by its concrete class, to one private handler. Request messages
 * queue, dequeue or reprioritize a contact, or pick a contact for an offered resource. Event
 * messages mostly trace and forward to ContactEventsGenerator. The queue request runs the contact
 * manager's workflow before deciding whether to post a queued event, and the resource offer writes
 * its choice into a shared response object and wakes the waiting requester. Queue, invoker and
 * workflow all come from the ContactMgr singleton, which must be set up before this class is
 * constructed.
 */
package com.cisco.wf.subsystems.rmcm;

import com.cisco.channel.ChannelExecutionException;
import com.cisco.contact.IllegalContactStateException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.session.IllegalSessionStateException;
import com.cisco.session.IncompatibleSessionException;
import com.cisco.session.Session;
import com.cisco.util.meshlist.MeshList;
import com.cisco.util.msgq.MsgQ;
import com.cisco.wf.subsystems.events.ContactDequeuedAllEvent;
import com.cisco.wf.subsystems.rmcm.msgs.CMEventReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CMFireContactConferencedEventReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CMFireContactConnectedEventReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CMFireContactCreatedEventReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CMFireContactDisconnectedEventReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CMFireContactHeldEventReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CMFireContactNotAnsweredEventReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CMFireContactPresentedEventReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CMFireContactRejectedEventReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CMFireContactServiceInitiatedEventReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CMFireContactTalkingEventReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CMFireContactTransferredEventReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CMFireContactTransformedConnectedEventReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CMFireContactTransformedDisconnectedEventReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CMFireContactTransformedEventReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CMFireRsrcDisconnectedEventReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CMFireRsrcRTPStartedEventReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CMFireRsrcRTPStoppedEventReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CMFireTransformedRsrcDisconnectedEventReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CMMsg;
import com.cisco.wf.subsystems.rmcm.msgs.CMReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.DequeueContactReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.OfferRsrcReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.QueueContactReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.RTPMsgProperties;
import com.cisco.wf.subsystems.rmcm.msgs.RmCmMsgResponse;
import com.cisco.wf.subsystems.rmcm.msgs.SetContactPriorityReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.TransformedQueueContactReqMsg;
import com.cisco.wfapi.WFContext;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFTracingLog;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.subsystem.WFInvoker;

import java.util.Date;
import java.util.Vector;

//
// Class: ContactMgrMsgProcessor
//
// Purpose: This class retrieves messages from the CM message queue, and then
//          processes them. The message types are defined in the
//          com.cisco.wf.subsystems.rmcm.msgs.* 
//          The service procedures for each type of message are in here.
//


public class ContactMgrMsgProcessor implements Runnable, LogLevels, LogRealTimeFailures, Mnemonics {
    //
    //  Private member variables
    //

    private MsgQ           cmMsgQ   = null;       // Message queue for CM commands
    /**
     * Captured once in the constructor from the ContactMgr singleton; processQueueReqMsg does not
     * read this field but fetches the invoker again from ContactMgr on each call.
     */
    private WFInvoker      invoker  = null;       // WF invoker
    /**
     * Workflow captured at construction; the queue handler asks ContactMgr for the workflow again
     * on each call rather than using this copy.
     */
    private WFWorkflow     cmWf     = null;       // CM workflow

    /**
     * Static alias of ContactMgr's trace log, copied when this class is first initialized, so
     * ContactMgr.trace must already be set by then; a later reassignment of that field is not seen
     * here.
     */
    private static WFTracingLog trace   = ContactMgr.trace; // Contact Mgr Trace log
    /**
     * Static alias copied at class initialization, like trace above; every handler in this class
     * logs and traces through this one object.
     */
    private static Log          cmLog   = ContactMgr.cmLog; // Contact Mgr Trace log


    //
    // Constructor
    //

    public ContactMgrMsgProcessor() {
        // All three values come from ContactMgr.instance(), so the manager must be fully
        // initialized, with its queue, invoker and workflow in place, before a processor is
        // created.
        cmMsgQ  = ContactMgr.instance().getCmMsgQ();
        invoker = ContactMgr.instance().getInvoker();
        cmWf    = ContactMgr.instance().getCmWf();
    }


    //
    // run
    //

    public void run() {
        Object             obj  = null;
        CMMsg   msg          = null;
        WFWorkflowTask     task = null;

        // Runs until the queue read returns null or one of the three rethrown errors escapes;
        // every other failure is logged and the next message is read.
        while (true) {
            // The outer try guards the read, the cast and the dispatch, so one bad message cannot
            // stop the thread.
            try {
                //
                // Wait for messages to arrive in the queue.
                // Process the arriving messages.
                //

                obj = cmMsgQ.read();
                // A null read is treated as an interruption of the queue: it is logged and the
                // loop ends, so any messages still queued are never processed by this processor.
                if (obj == null) {
                    cmLog.log("INTERRUPTED", new Object[] {ContactMgr.instance().getModuleInfo(),
                              "ContactMgrMsgprocessor"});
                    // Leaving the loop returns from run, which ends the thread running this
                    // Runnable.
                    break;
                }

                // A queue entry that is not a CMMsg throws ClassCastException here; it is caught
                // by the Throwable handler below, logged, and the loop continues with the next
                // entry.
                msg = (CMMsg) obj;
                // This per-message summary is at DEBUG level, while the handlers trace their
                // arguments at XDEBUG; the buffer is built only when the level is enabled, so
                // disabled tracing costs no string work.
                if (cmLog.isEnabled(DEBUG)) {
                    StringBuffer traceStr
                            = new StringBuffer("Processing msg: ");
                    traceStr.append(msg.getDescription());
                    cmLog.debug(traceStr.toString());
                }

                // This inner try catches only CMReqFailedException, which dequeueContact throws
                // for an unknown ESD; such a failure is dropped without a log entry.
                try {
                    // Dispatch tests classes in a fixed order and the first instanceof that
                    // matches wins, so a message class that extends another must be tested before
                    // its parent. A request or event of a class not listed here falls through and
                    // is discarded without any log entry.
                    if ((msg instanceof CMReqMsg)) {
                        CMReqMsg r = (CMReqMsg) msg;
                        //
                        //  Request messages
                        //
                        if (r instanceof QueueContactReqMsg) {
                            // The queue time is stamped here, when the processor takes the
                            // message, not when the message was created.
                            processQueueReqMsg( r.getContact(),
                                                r.getESDid(),
                                                ((QueueContactReqMsg) r).getContactType(),
                                                new Date() ); //get current time
                        } else if (r instanceof DequeueContactReqMsg) {
                            // Unlike queueing, a dequeue carries its own date from the message,
                            // and a flag that chooses between one ESD and all ESDs.
                            processDequeueReqMsg( r.getContact(),
                                                  r.getESDid(),
                                                  ((DequeueContactReqMsg) r).isDequeueAll(),
                                                  ((DequeueContactReqMsg) r).getReasonCode(),
                                                  ((DequeueContactReqMsg) r).getContactType(),
                                                  ((DequeueContactReqMsg) r).getDate() );
                        } else if (r instanceof SetContactPriorityReqMsg) {
                            // Only the new priority is passed; the handler casts the contact to
                            // CallContact.
                            processSetPriorityReqMsg( r.getContact(),
                                                      ((SetContactPriorityReqMsg) r).getNewPriority() );
                        } else if (r instanceof OfferRsrcReqMsg) {
                            // The response object belongs to the thread that sent the offer; the
                            // handler fills its first result slot and notifies on it, so the
                            // requester must wait on that same object.
                            Resource       rsrc = ((OfferRsrcReqMsg) r).getResource();
                            RmCmMsgResponse resp = ((OfferRsrcReqMsg) r).getResponse();
                            processOfferRsrcReqMsg( rsrc, resp );
                        } else if (r instanceof TransformedQueueContactReqMsg) {
                            // Stamped with the current time, as in the plain queue request above.
                            processTransformedQueueReqMsg( r.getContact(),
                                                           r.getESDid(),
                                                           ((TransformedQueueContactReqMsg) r).getContactType(),
                                                           new Date() ); // get current time
                        }
                    } else if (msg instanceof CMEventReqMsg) {
                        // Event messages share the getters of CMEventReqMsg; subclasses that carry
                        // extra fields are cast again below.
                        CMEventReqMsg r = (CMEventReqMsg) msg;
                        //
                        //  Event messages
                        //
                        if ((msg instanceof CMFireContactCreatedEventReqMsg)) {
                            // Created and disconnected events carry no resource, so only contact,
                            // type and date are passed.
                            processCreatedEvReqMsg( r.getContact(),
                                                    r.getContactType(),
                                                    r.getDate() );

                        } else if ((msg instanceof CMFireContactServiceInitiatedEventReqMsg)) {
                            // The resource is passed as Object; handlers trace it by ID when it is
                            // a Resource and as-is otherwise.
                            processServiceInitiatedEvReqMsg( r.getContact(),
                                                             r.getResource(),
                                                             r.getContactType(),
                                                             r.getDate() );

                        } else if ((msg instanceof CMFireContactConnectedEventReqMsg)) {
                            // Besides posting, the connected handler also advances the contact's
                            // IAQ state.
                            processConnectedEvReqMsg( r.getContact(),
                                                      r.getResource(),
                                                      r.getContactType(),
                                                      r.getDate() );

                        } else if ((msg instanceof CMFireContactPresentedEventReqMsg)) {
                            // The presented event needs fields only this subclass has: contact ID,
                            // sequence number, redirect flag, the old and new application contacts
                            // and the session used for the swap in the handler.
                            CMFireContactPresentedEventReqMsg rr = (CMFireContactPresentedEventReqMsg) r;
                            processPresentedEvReqMsg( rr.getContact(),
                                                      rr.getResource(),
                                                      rr.getContactType(),
                                                      rr.getContactId(),
                                                      rr.getSeqNum(),
                                                      rr.getIsRedirectFromWF(), // is redirect from WF
                                                      rr.getOldAppContact(), 
                                                      rr.getNewAppContact(), 
                                                      rr.getSession(), 
                                                      rr.getDate() );

                        } else if ((msg instanceof CMFireContactNotAnsweredEventReqMsg)) {
                            // Not-answered, held, talking and resource-disconnected messages all
                            // go through the common getters and feed plain post calls.
                            processContactNotAnsweredEvReqMsg( r.getContact(),
                                                               r.getResource(),
                                                               r.getContactType(),
                                                               r.getDate() );
                        } else if ((msg instanceof CMFireContactDisconnectedEventReqMsg)) {
                            processDisconnectedEvReqMsg( r.getContact(),
                                                         r.getContactType(),
                                                         r.getDate() );
                        } else if ((msg instanceof CMFireContactHeldEventReqMsg)) {
                            processContactHeldEvReqMsg( r.getContact(),
                                                        r.getResource(),
                                                        r.getContactType(),
                                                        r.getDate() );
                        } else if ((msg instanceof CMFireContactTalkingEventReqMsg)) {
                            processContactTalkingEvReqMsg( r.getContact(),
                                                           r.getResource(),
                                                           r.getContactType(),
                                                           r.getDate() );
                        } else if ((msg instanceof CMFireRsrcDisconnectedEventReqMsg)) {
                            processRsrcDisconnectedEvReqMsg( r.getContact(),
                                                             r.getResource(),
                                                             r.getContactType(),
                                                             r.getDate() );
                        } else if ((msg instanceof CMFireContactTransferredEventReqMsg)) {
                            // The transfer needs the consult contact, the original application
                            // contact, both resources, both contact types, the party count and the
                            // redirect flag, all read from the subclass.
                            CMFireContactTransferredEventReqMsg rr = (CMFireContactTransferredEventReqMsg) r;
                            processTransferredEvReqMsg( rr.getContact(),
                                                        rr.getConsultContact(),
                                                        rr.getOriginalAppContact(),
                                                        rr.getResource(),
                                                        rr.getTransferredResource(),
                                                        rr.getContactType(),
                                                        rr.getConsultContactType(),
                                                        rr.getNumParties(),
                                                        rr.getIsRedirectAgentToUnknown(),
                                                        rr.getDate() );

                        } else if ((msg instanceof CMFireContactConferencedEventReqMsg)) {
                            CMFireContactConferencedEventReqMsg rr = (CMFireContactConferencedEventReqMsg) r;
                            // Most arguments come from the subclass cast; the date is read from r,
                            // which is the same message object.
                            processConferencedEvReqMsg( rr.getContact(),
                                                        rr.getConsultContact(),
                                                        rr.getResource(),
                                                        rr.getConferencedResource(),
                                                        rr.getContactType(),
                                                        rr.getConsultContactType(),
                                                        rr.getNumParties(),
                                                        r.getDate() );

                        } else if ((msg instanceof CMFireRsrcRTPStartedEventReqMsg)) {
                            // RTP start and stop events add the RTP properties object, which is
                            // passed through to the event untouched.
                            CMFireRsrcRTPStartedEventReqMsg rr = (CMFireRsrcRTPStartedEventReqMsg) r;
                            processRsrcRTPStartedEvReqMsg( rr.getContact(),
                                                           rr.getResource(),
                                                           rr.getContactType(),
                                                           rr.getRTPMsgProperties(),
                                                           r.getDate() );

                        } else if ((msg instanceof CMFireRsrcRTPStoppedEventReqMsg)) {
                            // Same shape as the RTP started branch, routed to the stopped handler.
                            CMFireRsrcRTPStoppedEventReqMsg rr = (CMFireRsrcRTPStoppedEventReqMsg) r;
                            processRsrcRTPStoppedEvReqMsg( rr.getContact(),
                                                           rr.getResource(),
                                                           rr.getContactType(),
                                                           rr.getRTPMsgProperties(),
                                                           r.getDate() );

                        } else if ((msg instanceof CMFireContactTransformedEventReqMsg)) {
                            // Transformed events also carry the contact's previous ID in both
                            // numeric and string form, so the event can link the old identity to
                            // the new one.
                            CMFireContactTransformedEventReqMsg rr = (CMFireContactTransformedEventReqMsg) r;
                            processTransformedEvReqMsg( r.getContact(),
                                                        r.getResource(),
                                                        r.getContactType(),
                                                        rr.getOldICDContactID(),
                                                        rr.getOldICDContactIDStr(),
                                                        r.getDate() );

                        } else if ((msg instanceof CMFireContactTransformedDisconnectedEventReqMsg)) {
                            // Carries the old IDs like the transformed event, but no resource.
                            CMFireContactTransformedDisconnectedEventReqMsg rr = (CMFireContactTransformedDisconnectedEventReqMsg) r;
                            processTransformedDisconnectedEvReqMsg( r.getContact(),
                                                                    r.getContactType(),
                                                                    rr.getOldICDContactID(),
                                                                    rr.getOldICDContactIDStr(),
                                                                    r.getDate() );

                        } else if (msg instanceof CMFireTransformedRsrcDisconnectedEventReqMsg) {
                            // Resource disconnect after a transform: old IDs plus the resource,
                            // all passed through to the generator.
                            CMFireTransformedRsrcDisconnectedEventReqMsg rr = (CMFireTransformedRsrcDisconnectedEventReqMsg) r;
                            processTransformedRsrcDisconnectedEvReqMsg(r.getContact(),
                                                                       r.getResource(),
                                                                       r.getContactType(),
                                                                       rr.getOldICDContactID(),
                                                                       rr.getOldICDContactIDStr(),
                                                                       r.getDate());
                        } else if (msg instanceof CMFireContactTransformedConnectedEventReqMsg) {
                            // Needs no subclass fields, so only the common getters are used.
                            processTransformedConnectedEvReqMsg(r.getContact(),
                                                                r.getResource(),
                                                                r.getContactType(),
                                                                r.getDate());
                        } else if ((msg instanceof CMFireContactRejectedEventReqMsg)) {
                            // Rejected is the last type tested; event classes after it in the
                            // chain get no handling.
                            processRejectedEvReqMsg( r.getContact(),
                                                     r.getContactType(),
                                                     r.getDate() );
                        }
                    }
                } catch (CMReqFailedException cmfe) {
                    // There's nothing to do if the processing of the CM message
                    // fails.
                } // try
            } catch (ThreadDeath td) {
                // ThreadDeath is rethrown so that stopping the thread is not swallowed by the
                // Throwable handler below.
                throw td;
            } catch (OutOfMemoryError oome) {
                // Out of memory is rethrown rather than logged, which ends this loop and the
                // thread.
                throw oome;
            } catch (StackOverflowError soe) {
                // Stack overflow is also rethrown and ends the thread, like the two errors above.
                throw soe;
            } catch (Throwable t) {
                // Any other throwable, such as a ClassCastException from a handler cast or a
                // runtime exception from a post call, is logged with the module info and the loop
                // carries on.
                cmLog.log("ENCOUNTERS_THROWABLE", new Object[] {ContactMgr.instance().getModuleInfo(),
                          "ContactMgrMsgprocessor", t});
            } // try
        } // while(true)
    } // run


    //
    // processQueueReqMsg
    //

    private void processQueueReqMsg( Contact  contact,
                                     int      esdID,
                                     int      type,
                                     Date     dateContactQueued )
            throws CMReqFailedException {

            // This trace reads the contact's ID and ID string, so it runs before the terminated
            // check and traces discarded contacts too.
            if (cmLog.isEnabled(XDEBUG)) {
                    StringBuffer traceStr=new StringBuffer(
                           "ContactMgrMsgProcessor.processQueueReqMsg(");
                    traceStr.append(contact.getICDContactID()).
                            append(" [").
                            append(contact.getICDContactIDStr()).
                            append("], ").
                            append(esdID).
                            append(", ").
                            append(RIMgr.getContactClass(type)).
                            append(", ").
                            append(dateContactQueued).
                            append(")");
                    cmLog.debug(XDEBUG, traceStr.toString());
            }
                    

        // If Call Contact instance received in the event request message
        // is terminated, discard the event silently.
        if (contact instanceof CallContact) {
            // Only CallContact carries a terminated flag; any other contact type goes on to the
            // workflow unchecked.
            CallContact cctemp = (CallContact) contact;
            if (cctemp.getTerminated() == true) {
                return;
            }
        }
        //
        //  Invoke the queue workflow to queue this contact.
        //
        WFWorkflowTask ti = null;
        WFContext con  = null;
        // The invoker and workflow are fetched from ContactMgr on each call instead of from this
        // object's fields.
        WFInvoker invk = ContactMgr.instance().getInvoker();
	try {
            // A new task is created for each queue request, so each request gets its own workflow
            // context.
            ti  = invk.createWorkflowTask(ContactMgr.instance().getCmWf());
            // Values set on the private context are seen only by this task.
            con = ti.getContextPrivate();
	    try {
                // The key strings are used exactly as the workflow reads them; changing either
                // breaks the lookup. If setValue rejects a value, the catch below drops the error
                // and the workflow still runs without it.
                con.setValue("C6E09414-FE87-11d2-A3CA-00108300BD05_Contact", contact);
                // The ESD id is boxed, since the workflow context stores objects.
                con.setValue("C6E09414-FE87-11d2-A3CA-00108300BD05_EsdID", new Integer(esdID));
            } catch(IllegalArgumentException illi) {
                // Ignored; the context belongs to this task only.
            }
	    // Invoked before the queue check below, so isInQueue sees whatever the workflow did with
	    // the contact.
	    invk.invoke(ti, true);
            // Only a CallContact can get a queued event here; any other contact type is queued by
            // the workflow with no event posted.
            if (contact instanceof CallContact) {
                CallContact c = (CallContact) (contact);
                if (cmLog.isEnabled(XDEBUG)) {
                    StringBuffer sb=new StringBuffer("processQueueReqMsg for contact id");
                    sb.append(contact.getICDContactID());
                    sb.append(" ,calling isInQueue, Time:");
                    sb.append(System.currentTimeMillis());
                    cmLog.debug(XDEBUG,sb.toString());
                }


                // The event is posted only if, after the workflow ran, the contact is in the queue
                // for this ESD; if the workflow did not queue it, no event is posted and nothing
                // is logged.
                if (c.isInQueue(esdID)) {
                    // Generate the contact queued event only after the
                    // workflow above has been invoked.

                    if (cmLog.isEnabled(XDEBUG)) {
                        StringBuffer sb=new StringBuffer("processQueueReqMsg for contact id");
                        sb.append(contact.getContactId());
                        sb.append(" on ESDID ");
                        sb.append(esdID);
                        sb.append(" ,contact is in queue, Time:");
                        sb.append(System.currentTimeMillis());
                        cmLog.debug(XDEBUG,sb.toString());
                    }
                    // The event uses the time stamped when run took the message, not the moment
                    // the workflow finished.
                    ContactEventsGenerator.postContactQueuedEvent(contact,
                                                                  esdID,
                                                                  type,
                                                                  dateContactQueued);
                }
            } // if (contact instanceof CallContact)
	} catch (WFException wfe) {
	    // A workflow failure is logged and the method returns normally, so no queued event is
	    // posted and no CMReqFailedException reaches run.
	    cmLog.log("ERROR_INVOKING_WF", new Object[] {ContactMgr.instance().getModuleInfo(),
                      wfe});
	}
    } // processQueueReqMsg


    //
    // processDequeueReqMsg
    //

    private void processDequeueReqMsg( Contact contact, 
                                       int     ESDid,
                                       boolean allESDs,
                                       int     reasonCode,
                                       int     type,
                                       Date    dateContactDequeued )
            throws CMReqFailedException {

            // Traces the reason code as text through ContactDequeuedAllEvent even for single-ESD
            // dequeues.
            if (cmLog.isEnabled(XDEBUG)) {
                    StringBuffer traceStr=new StringBuffer(
                           "ContactMgrMsgProcessor.processDequeueReqMsg(");
                    traceStr.append(contact.getICDContactID()).append(" [").
                            append(contact.getICDContactIDStr()).append("], ").
                            append(ESDid).append(", ").append(allESDs).
                            append(", ").
                            append(ContactDequeuedAllEvent.convertReasonCodeToStr(reasonCode)).
                            append(", ").
                            append(RIMgr.getContactClass(type)).
                            append(", ").
                            append(dateContactDequeued).
                            append(")");
                    cmLog.debug(XDEBUG, traceStr.toString());
            }
                    

        //
        //  Deques the contact, and return an event about the outcome.
        //
        ContactMgrMsgProcessor.dequeueContact( contact, 
                                               ESDid, 
                                               allESDs, 
                                               reasonCode,
                                               type,
                                               dateContactDequeued );
    } // processDequeueReqMsg


    //
    // processSetPriorityReqMsg
    //

    private void processSetPriorityReqMsg( Contact  contact, 
                                           int newPriority ) {

            // Traced at XDEBUG with the contact's IDs and the requested priority.
            if (cmLog.isEnabled(XDEBUG)) {
                    StringBuffer traceStr=new StringBuffer(
                              "ContactMgrMsgProcessor.processSetPriorityReqMsg(");
                    traceStr.append(contact.getICDContactID()).
                            append(" [").
                            append(contact.getICDContactIDStr()).
                            append("], ").
                            append(newPriority).
                            append(")");
                    cmLog.debug(XDEBUG, traceStr.toString());
            }
                    
        //
        //  Set the priority of the contact. 
        //
        ((CallContact) contact).setPriority(newPriority);
    } // processSetPriorityReqMsg


    //
    // processOfferRsrcReqMsg
    //

    private void processOfferRsrcReqMsg( Resource rsrc, RmCmMsgResponse resp ) {
        // Only the resource ID is traced; the response object is not.
        if (cmLog.isEnabled(XDEBUG)) {
            StringBuffer traceStr=new StringBuffer(
                "ContactMgrMsgProcessor.processOfferRsrcReqMsg("); 
            traceStr.append(rsrc.getID()).append(")");
            cmLog.debug(XDEBUG,traceStr.toString());
        }
        //
        //  Offer the resource to the CM.
        //  Search of the most appropriate contact takes place in the
        //  ESDs configured for this resource.
        //  Return the contact to the RM.
        //
        CallContact                 ctToReturn = null;
        // Holds the queue id of the contact chosen so far in its ESD; a smaller value counts as
        // having waited longer and wins a priority tie.
        long                   earliestQueueTime = 0;
        // Each ESD configured on the resource is searched; with an empty vector, or when every ESD
        // is empty, the loop picks nothing and the result slot is set to null.
        Vector                               esds = rsrc.getESDs();
        ESD                                   esd = null;
        ESD                            selectedESD = null;

        // The finally block always fills the response and notifies, even if the search throws, so
        // the waiting requester is still woken; the exception then goes on to run's handler.
        try {
            for (int i=0; i<esds.size(); i++) {
                esd = (ESD) esds.elementAt(i);
                // Each ESD offers only its own top contact, so the search compares one candidate
                // per ESD, not every queued contact.
                Object obj = esd.getHighestPriorityContact();
                if ( obj != null ) {
                    // Every candidate is cast to CallContact, since priority and queue id come
                    // from that class.
                    CallContact ct = (CallContact) obj;

                    // The first candidate found is taken unconditionally and sets the baseline for
                    // later comparisons.
                    if ( ctToReturn == null ) {
                        //
                        //  If this was the first valid contact we got,
                        //  return it.
                        //
                        ctToReturn       = ct;
                        selectedESD      = esd;
                        // The queue id is looked up for the ESD the contact came from, because one
                        // contact can sit in several ESDs with a different id in each.
                        earliestQueueTime = ctToReturn.getQueueId(esd.getID());
                    }
                    else if ( ct.getPriority() > ctToReturn.getPriority() ) {
                        //
                        //  If the priority of the new contact is higher,
                        //  then store that contact to be returned at the end.
                        //
                        ctToReturn        = ct;
                        // A strictly higher priority replaces the choice whatever the queue ids.
                        // Example: A at priority 5 with queue id 40, then C at priority 7 with id
                        // 90, gives C.
                        selectedESD       = esd;
                        earliestQueueTime = ctToReturn.getQueueId(esd.getID());
                    }
                    else if ((ct.getPriority() == ctToReturn.getPriority()) &&
                            (ct.getQueueId(esd.getID()) < earliestQueueTime)){
                        //
                        //  If the priority of the new contact is equal to
                        //  the priority we currently have, then compare the
                        //  queued times. Select the contact which waited
                        //  the longest in the ESD queue.
                        //
                        ctToReturn        = ct;
                        // Equal priority with a strictly smaller queue id wins. Example: A at
                        // priority 5 with id 40, then B at priority 5 with id 12, gives B; on a
                        // full tie the earlier ESD in the vector keeps the slot.
                        selectedESD       = esd;
                        earliestQueueTime = ctToReturn.getQueueId(esd.getID());
                    }
                } // if ( obj != null )
            } // loop for getting highest priority contact among highest CSQs.
        } finally {
            //
            //  If we were unable to find a contact, then make sure that
            //  the result object in the RM is set to null.
            //
            if (ctToReturn == null) {
                // A null result is only traced; the requester reads the null from the response
                // slot.
                if (cmLog.isEnabled(DEBUG)) {
                    cmLog.debug("processOfferRsrcReqMsg returns null");
                }
             } else {
                // The chosen contact records the resource and the ESD it was picked from; the
                // contact is not removed from any queue here.
                ctToReturn.setAllocatedResource(rsrc);
                // This selected ESD is the one the transfer and conference handlers later copy
                // from a consult contact to the final contact.
                ctToReturn.setSelectedEsd(selectedESD);
                if (cmLog.isEnabled(DEBUG)) {
                    StringBuffer traceStr = new StringBuffer(
                                          "processOfferRsrcReqMsg returns ").
                                          append("contact:");
                    traceStr.append(ctToReturn.getICDContactID()).append(" [").
                                      append(ctToReturn.getICDContactIDStr()).
                                      append("] ").
                                      append("Selected CSQ:").
                                      append(selectedESD);
                    cmLog.debug(traceStr.toString());
                }

             }
            // Writes slot 0 of the result vector, which the requester must have sized to at least
            // one element. The write happens before the notify below, so a woken requester finds
            // the result already set.
            resp.getResultObjects().setElementAt(ctToReturn,0);

            //
            //  Notify the calling RM that we have allocated an object.
            //
            synchronized(resp) {
                // notify wakes one thread waiting on resp and needs its monitor, hence the
                // synchronized block.
                resp.notify();
            }
        }
    } // processOfferRsrcReqMsg


    //
    //  dequeue Contact
    //

    static void dequeueContact( Contact contact,
                                int     ESDid,
                                boolean allESDs,
                                int     reasonCode,
                                int     type )
    throws CMReqFailedException {

            // This variant has no date parameter; it traces its arguments and then delegates with
            // the current time.
            if (cmLog.isEnabled(XDEBUG)) {
                    StringBuffer traceStr=new StringBuffer(
                        "ContactMgrMsgProcessor.dequeueContact(");
                    traceStr.append(contact.getICDContactID()).append(" [").
                         append(contact.getICDContactIDStr()).append("], ").
                         append(ESDid).append(", ").
                         append(allESDs).append(", ").
                         append(ContactDequeuedAllEvent.
                                                convertReasonCodeToStr(reasonCode)).
                         append(", ").
                         append(RIMgr.getContactClass(type)).
                         append(")");
                    cmLog.debug(XDEBUG, traceStr.toString());
            }

        // The dequeue time is the moment of this call. Both static variants run on the caller's
        // thread, not on the processor loop.
        dequeueContact( contact, ESDid, allESDs, reasonCode, type, new Date());
    }

    /**
     * The dequeue core. The contact must be a CallContact, since both branches cast it, and an
     * unknown ESD id in single mode aborts with CMReqFailedException before anything is removed.
     */
    static void dequeueContact( Contact contact,
                                int    ESDid,
                                boolean allESDs,
                                int     reasonCode,
                                int     type,
                                Date    dateContactDequeued )
            throws CMReqFailedException {

            // This trace includes the date, unlike the trace in the variant without one.
            if (cmLog.isEnabled(XDEBUG)) {
                    StringBuffer traceStr= new StringBuffer(
                           "ContactMgrMsgProcessor.dequeueContact(");
                    traceStr.append(contact.getICDContactID()).
                             append(" [").
                             append(contact.getICDContactIDStr()).
                             append("], ").
                             append(ESDid).
                             append(", ").
                             append(allESDs).
                             append(", ").
                             append(ContactDequeuedAllEvent.convertReasonCodeToStr(reasonCode)).
                             append(", ").
                             append(RIMgr.getContactClass(type)).
                             append(", ").
                             append(dateContactDequeued).
                             append(")");
                    cmLog.debug(XDEBUG, traceStr.toString());
            }

        // 
        //  Caller knows which CSQ the contact is dequeued from, so just 
        //  call the contact to remove itself from that CSQ.
        //
        ESD      esd = null;
        MeshList cq  = null;
        //for dequeue single
        if( allESDs==false){
            // The ESD object is looked up by id in the resource manager only in single mode; the
            // all-ESD branch needs no lookup.
            esd = RsrcMgr.instance().getEsdObject(ESDid);
            // A missing ESD throws before any removal or event; run drops this exception without
            // logging it.
            if (esd==null)
                throw new CMReqFailedException(
                                         "ESD corresponding to ESDid " +
                                         ESDid +
                                         " does not exist!");
            // The ESD keeps one contact queue per priority, and the queue is chosen from the
            // contact's current priority, so the removal only finds the contact if it sits in the
            // queue for that priority.
            cq=esd.getContactQueue(((CallContact) contact).getPriority());
                    ((CallContact) contact).removeFromCQ(cq,ESDid);
            // A single dequeue posts its event with the ESD id but no reason code, and it leaves
            // the IAQ state unchanged.
            ContactEventsGenerator.postContactDequeuedEvent(contact,
                                                            ESDid,
                                                            type,
                                                            dateContactDequeued );
        } else {   //for dequeue all
            // All-ESD mode removes the contact from every contact queue it is in, with no ESD
            // lookup, so it cannot throw the missing-ESD exception.
            contact.removeFromAllCQs();
            // update the iaq state
        ((CallContact) contact).setIaqState(Queuable.NOT_IN_QUEUE);
        // Only all-ESD mode resets the IAQ state to NOT_IN_QUEUE, and only its event carries the
        // reason code, with no ESD id.
        ContactEventsGenerator.postContactDequeuedAllEvent(contact,
                                                           reasonCode,
                           type,
                           dateContactDequeued);
        }

            // Reached only when no exception was thrown, so this line marks a completed dequeue in
            // either mode.
            if (cmLog.isEnabled(XDEBUG)) {
                StringBuffer traceStr=new StringBuffer("Contact with contact id ");
                traceStr.append(contact.getContactId());
                traceStr.append(" dequeued successfully");
                cmLog.debug(XDEBUG, traceStr.toString());
            }
    } // dequeueContact

    //
    // processCreatedEvReqMsg
    //

    private void processCreatedEvReqMsg( Contact     contact,
                int     type,
                Date    dateTimeContactCreated ) 
    {    
        //
        //  Send out the contact created event
        //
        ContactEventsGenerator.postContactCreatedEvent( contact,
         type,
         dateTimeContactCreated );
        // The created trace comes after posting and names only the contact ID, unlike the other
        // handlers, which trace their arguments first.
        if (cmLog.isEnabled(XDEBUG)) {
            StringBuffer traceStr=new StringBuffer("Contact with contact id ");
            traceStr.append(contact.getContactId());
            traceStr.append(" created");
            cmLog.debug(XDEBUG, traceStr.toString());
        }
    } // processCreatedEvReqMsg


    //
    // processServiceInitiatedEvReqMsg
    //

    private void processServiceInitiatedEvReqMsg( Contact contact, 
                                                  Object  resource,
                                                  int     type, 
                                                  Date    dtContactSvcInit ) {

            // A resource is traced by its ID when it is a Resource and through its own string form
            // otherwise.
            if (cmLog.isEnabled(XDEBUG)) {
                    StringBuffer traceStr=new StringBuffer(
                                "ContactMgrMsgProcessor.processServiceInitiatedEvReqMsg(");
                    traceStr.append(contact.getICDContactID()).append(" [").
                             append(contact.getICDContactIDStr()).append("], ").
                             append( (resource instanceof Resource) ? ((Resource) resource).getID() : resource ).
                             append(", ").
                             append(RIMgr.getContactClass(type)).
                             append(", ").
                             append(dtContactSvcInit).
                             append(")");
                    cmLog.debug(XDEBUG, traceStr.toString());
            }

        //
        //  Send out the contact service initiated event
        //
        ContactEventsGenerator.postContactServiceInitiatedEvent( contact,
                resource,
                type,
                dtContactSvcInit );
    } // processServiceInitiatedEvReqMsg


    //
    // processConnectedEvReqMsg
    //

    private void processConnectedEvReqMsg( Contact contact, 
                                           Object  resource,
                                           int     type, 
                                           Date    dtContactConnected ) {

            // Traces before the IAQ state change below, so the log shows the request as received.
            if (cmLog.isEnabled(XDEBUG)) {
                StringBuffer traceStr=new StringBuffer(
                       "ContactMgrMsgProcessor.processConnectedEvReqMsg(");
                traceStr.append(contact.getICDContactID()).append(" [").
                          append(contact.getICDContactIDStr()).
                          append("], ").
                          append( (resource instanceof Resource) ? 
                                  ((Resource) resource).getID():resource ).
                          append(", ").
                          append(RIMgr.getContactClass(type)).append(", ").
                          append(dtContactConnected).append(")");
                cmLog.debug(XDEBUG, traceStr.toString());
            }

        // IAQ: advance the state from 3 to 4 once the contact is connected
        CallContact c = (CallContact) (contact);
        // Only QUEUED_ALLOCATED moves to QUEUED_CONNECTED; any other IAQ state is left as is. The
        // cast requires a CallContact; another type throws and run logs it, and no connected event
        // is posted.
        if (c.getIaqState() == Queuable.QUEUED_ALLOCATED) {
            c.setIaqState(Queuable.QUEUED_CONNECTED);
        }
        
        //
        //  Send out the contact connected event
        //
        ContactEventsGenerator.postContactConnectedEvent( contact,
                resource,
                type,
                dtContactConnected );
    } // processConnectedEvReqMsg


    //
    // processDisconnectedEvReqMsg
    //

    private void processDisconnectedEvReqMsg( Contact contact, 
                                              int     type, 
                                              Date    dtContactDisconnected ) {

            // A disconnect trace has no resource, just the contact IDs, type and date.
            if (cmLog.isEnabled(XDEBUG)) {
                StringBuffer traceStr=new StringBuffer(
                 "ContactMgrMsgProcessor.processDisconnectedEvReqMsg(");
                traceStr.append(contact.getICDContactID()).append(" [").
                                 append(contact.getICDContactIDStr()).
                                 append("], ").
                                 append(RIMgr.getContactClass(type)).
                                 append(", ").
                                 append(dtContactDisconnected).
                                 append(")");
                cmLog.debug(XDEBUG, traceStr.toString());
            }

        //  Send out the contact disconnected event
        ContactEventsGenerator.postContactDisconnectedEvent( contact,
                type,
                dtContactDisconnected );
    } // processDisconnectedEvReqMsg


    //
    // processPresentedEvReqMsg
    //

    private void processPresentedEvReqMsg( Contact contact, 
                                           Object  resource, 
                                           int     type, 
                                           int     contactId, 
                                           int     seqNum, 
                                           boolean isRedirectFromWF, 
                                           com.cisco.contact.Contact oldAppContact,
                                           com.cisco.contact.Contact newAppContact,
                                           Session session,
                                           Date    dtContactPresented ) {

            // The session and the old and new application contacts are not traced, only the IDs,
            // resource, sequence number and redirect flag.
            if (cmLog.isEnabled(XDEBUG)) {
                StringBuffer traceStr=new StringBuffer(
                 "ContactMgrMsgProcessor.processPresentedEvReqMsg(");
                traceStr.append(contact.getICDContactID()).
                             append(" [").
                             append(contact.getICDContactIDStr()).
                             append("], ").
                             append( (resource instanceof Resource) ? 
                                     ((Resource) resource).getID() : resource ).
                             append(", ").
                             append(RIMgr.getContactClass(type)).
                             append(", ").
                             append(contactId).
                             append(", ").
                             append(seqNum).
                             append(", ").
                             append(isRedirectFromWF).
                             append(", ").
                             append(dtContactPresented).
                             append(")");
                    cmLog.debug(XDEBUG, traceStr.toString());
            }

        // The session swap runs only when all three of old contact, new contact and session are
        // present; otherwise the method goes straight to posting.
        if ( oldAppContact != null && newAppContact != null && session != null ) {
            try {
                // The swap must succeed before the old contact is marked disconnected; if it
                // throws, disconnected is never called. The old contact is cast to
                // AgentCallContact.
                ContactMgr.instance().replaceAppContactsInSession(oldAppContact, newAppContact, session);
                ((AgentCallContact) oldAppContact).disconnected();
            } catch ( IncompatibleSessionException ise ) {
                // Each session or contact-state failure is logged and not rethrown, so the
                // presented event below is still posted.
                cmLog.log("INCOMPATIBLE_SESSION_EXCEPTION", new Object[] {ContactMgr.instance().getModuleInfo(), ise, session, oldAppContact});
            } catch ( IllegalSessionStateException iss ) {
                // An illegal session state logs only the session, not the contacts.
                cmLog.log("ILLEGAL_SESSION_STATE_EXCEPTION", new Object[] {ContactMgr.instance().getModuleInfo(), iss, session});
            }
            catch ( IllegalContactStateException ocse )
            {
                // The contact in the exception is compared by identity with the old and the new
                // contact, and the matching one is logged; if it is neither, nothing is logged.
                if(((ChannelExecutionException)ocse).getContact()==oldAppContact)
                    cmLog.log("ILLEGAL_CONTACT_STATE_EXCEPTION", new Object[] {ContactMgr.instance().getModuleInfo(), ocse, session, oldAppContact});
                else if(((ChannelExecutionException)ocse).getContact()==newAppContact)
                    cmLog.log("ILLEGAL_CONTACT_STATE_EXCEPTION", new Object[] {ContactMgr.instance().getModuleInfo(), ocse, session, newAppContact});
            }
        }
        //
        //  Send out the contact presented event
        //
        ContactEventsGenerator.postContactPresentedEvent( contact,
                resource, 
                type, 
                contactId, 
                seqNum, 
                isRedirectFromWF,
                dtContactPresented );
    } // processPresentedEvReqMsg


    //
    // processContactNotAnsweredEvReqMsg
    //

    private void processContactNotAnsweredEvReqMsg( Contact contact, 
                                                    Object  resource, 
                                                    int     type, 
                                                    Date    dtContactNotAnswered ) {

            // Same trace shape as the other single-resource events: contact IDs, resource, type
            // and date.
            if (cmLog.isEnabled(XDEBUG)) {
                    StringBuffer traceStr=new StringBuffer(
                      "ContactMgrMsgProcessor.processContactNotAnsweredEvReqMsg(");
                    traceStr.append(contact.getICDContactID()).append(" [").
                         append(contact.getICDContactIDStr()).
                         append("], ").
                         append((resource instanceof Resource) ? 
                                ((Resource) resource).getID() : resource).
                         append(", ").
                         append(RIMgr.getContactClass(type)).
                         append(", ").
                         append(dtContactNotAnswered).
                         append(")");
                    cmLog.debug(XDEBUG, traceStr.toString());
            }

        //
        //  Send out the contact not answered event
        //
        ContactEventsGenerator.postContactNotAnsweredEvent( contact,
                resource, 
                type, 
                dtContactNotAnswered );
    } // processContactNotAnsweredEvReqMsg


    //
    // processContactHeldEvReqMsg
    //

    private void processContactHeldEvReqMsg( Contact contact, 
                                             Object  resource, 
                                             int     type, 
                                             Date    dtContactHeld ) {

            // Traces the held contact and resource before the event is posted.
            if (cmLog.isEnabled(XDEBUG)) {
                StringBuffer traceStr=new StringBuffer(
                    "ContactMgrMsgProcessor.processContactHeldEvReqMsg(");
                traceStr.append(contact.getICDContactID()).append(" [").
                         append(contact.getICDContactIDStr()).
                         append("], ").
                         append((resource instanceof Resource) ? 
                                ((Resource) resource).getID() : resource).
                         append(", ").
                         append(RIMgr.getContactClass(type)).
                         append(", ").
                         append(dtContactHeld).
                         append(")");
                cmLog.debug(XDEBUG, traceStr.toString());
            }

        //
        //  Send out the contact held event
        //
        ContactEventsGenerator.postContactHeldEvent( contact, 
                resource, 
                type, 
                dtContactHeld );
    } // processContactHeldEvReqMsg


    //
    // processContactTalkingEvReqMsg
    //

    private void processContactTalkingEvReqMsg( Contact contact, 
                                                Object  resource, 
                                                int     type, 
                                                Date    dtContactTalking ) {

            // Traces the talking contact and resource before the event is posted.
            if (cmLog.isEnabled(XDEBUG)) {
                    StringBuffer traceStr=new StringBuffer(
                       "ContactMgrMsgProcessor.processContactTalkingEvReqMsg(");
                    traceStr.append(contact.getICDContactID()).append(" [").
                             append(contact.getICDContactIDStr()).
                             append("], ").
                             append((resource instanceof Resource) ? 
                                    ((Resource) resource).getID() : resource).
                             append(", ").
                             append(RIMgr.getContactClass(type)).
                             append(", ").
                             append(dtContactTalking).
                             append(")");
                    cmLog.debug(XDEBUG, traceStr.toString());
            }

        //
        //  Send out the contact talking event
        //
        ContactEventsGenerator.postContactTalkingEvent( contact, 
                resource, 
                type, 
                dtContactTalking );
    } // processContactTalkingEvReqMsg


    //
    // processRsrcDisconnectedEvReqMsg
    //

    private void processRsrcDisconnectedEvReqMsg( Contact contact, 
                                                  Object  resource, 
                                                  int     type, 
                                                  Date    dtRsrcDisconnected ) {

            // Traces the disconnected resource with the contact it was attached to.
            if (cmLog.isEnabled(XDEBUG)) {
                StringBuffer traceStr=new StringBuffer(
                  "ContactMgrMsgProcessor.processRsrcDisconnectedEvReqMsg(");
                traceStr.append(contact.getICDContactID()).append(" [").
                     append(contact.getICDContactIDStr()).
                     append("], ").
                    append((resource instanceof Resource) ? 
                           ((Resource) resource).getID() : resource).
                    append(", ").
                    append(RIMgr.getContactClass(type)).
                    append(", ").
                    append(dtRsrcDisconnected).
                    append(")");
                cmLog.debug(XDEBUG, traceStr.toString());
            }

        //
        //  Send out the resource disconnected event
        //
        ContactEventsGenerator.postRsrcDisconnectedEvent(contact,
                resource,
                type,
                dtRsrcDisconnected );
    } // processRsrcDisconnectedEvReqMsg


    //
    // processTransferredEvReqMsg
    //

    private void processTransferredEvReqMsg( Contact finalContact,
                                             Contact consultContact,
                                             com.cisco.contact.Contact originalAppContact,
                                             Object  transferringResource,
                                             Object  transferredResource,
                                             int     finalContactType,
                                             int     consultContactType,
                                             int     numParties,
                                             boolean isRedirectAgentToUnknown,
                                             Date    dtTransferred ) {

            // Resource strings start empty, so a resource that is neither a String nor a Resource,
            // null included, traces as an empty field.
            if (cmLog.isEnabled(XDEBUG)) {
                String transferringResourceStr = "";
                String transferredResourceStr = "";
                // A String resource is traced as-is; a Resource is traced by getID().
                if (transferringResource instanceof String) {
                    transferringResourceStr = ((String) transferringResource);
                } else if (transferringResource instanceof Resource) {
                    transferringResourceStr = ((Resource) transferringResource).getID();
                }
                if (transferredResource instanceof String) {
                    transferredResourceStr = ((String) transferredResource);
                } else if (transferredResource instanceof Resource) {
                    transferredResourceStr = ((Resource) transferredResource).getID();
                }
                String consultCtStr = "";
                // The consult contact may be null in a transfer; it is then traced as the text
                // null, and the ESD copy below is skipped.
                if (consultContact != null) {
                    consultCtStr = consultContact.getICDContactID() + 
                            " [" + consultContact.getICDContactIDStr() + "], ";
                } else {
                    consultCtStr = "null, ";
                }
                StringBuffer traceStr=new StringBuffer(
                         "ContactMgrMsgProcessor.processTransferredEvReqMsg(");
                // originalAppContact is read without a null check, so this trace needs it set
                // whenever XDEBUG is enabled.
                traceStr.append(finalContact.getICDContactID()).append(" [").
                                 append(finalContact.getICDContactIDStr()).
                                 append("], ").
                                 append( consultCtStr ).
                                 append(originalAppContact.getId()).
                                 append(", ").
                                 append( transferringResourceStr).append(", ").
                                 append(transferredResourceStr).append(", ").
                                 append(RIMgr.getContactClass(finalContactType)).
                                 append(", ").
                                 append(RIMgr.getContactClass(consultContactType)).
                                 append(", ").
                                 append(numParties).append(", ").
                                 append(isRedirectAgentToUnknown).append(", ").
                                 append(dtTransferred).append(")");
                cmLog.debug(XDEBUG, traceStr.toString());
            }

        //
        //  Set the ESD (CSQ) to the consult contact's ESD (CSQ)
        //
        if (consultContact != null) {
            ((CallContact) finalContact).setSelectedEsd(((CallContact) consultContact).getSelectedEsd());
        }
        //
        //  Send out the contact transferred event
        //
        ContactEventsGenerator.postContactTransferredEvent( finalContact,
                consultContact,
                originalAppContact,
                transferringResource,
                transferredResource,
                finalContactType,
                consultContactType,
                numParties,
                isRedirectAgentToUnknown,
                dtTransferred );
    } // processTransferredEvReqMsg


    //
    // processConferencedEvReqMsg
    //

    private void processConferencedEvReqMsg( Contact originalContact, 
                                             Contact consultContact, 
                                             Object  conferencingResource, 
                                             Object  conferencedResource, 
                                             int     originalContactType, 
                                             int     consultContactType, 
                                             int     numParties, 
                                             Date    dtConferenced ) {

            // Only the four String and Resource combinations of the two resources are traced; any
            // other type, null included, produces no trace line.
            if (cmLog.isEnabled(XDEBUG)) {
                // The four branches differ only in whether each resource is appended directly or
                // through getID().
                if ((conferencingResource instanceof String)) {
                    if ((conferencedResource instanceof String)) {
                        StringBuffer traceStr=new StringBuffer(
                             "ContactMgrMsgProcessor.processConferencedEvReqMsg(");
                        traceStr.append(originalContact.getICDContactID()).append(" [").
                                 append(originalContact.getICDContactIDStr()).
                                 append("], ").
                                 append(consultContact.getICDContactID()).append(" [").
                                 append(consultContact.getICDContactIDStr()).
                                 append("], ").
                                 append(conferencingResource).
                                 append(", ").
                                 append(conferencedResource).
                                 append(", ").
                                 append(RIMgr.getContactClass(originalContactType)).
                                 append(", ").
                                 append(RIMgr.getContactClass(consultContactType)).
                                 append(", ").
                                 append( numParties ).
                                 append(", ").
                                 append(dtConferenced).
                                 append(")");
                        cmLog.debug(XDEBUG, traceStr.toString());

                    }
                    else if ( (conferencedResource instanceof Resource) ) {
                        StringBuffer traceStr=new StringBuffer(
                             "ContactMgrMsgProcessor.processConferencedEvReqMsg(");
                        traceStr.append(originalContact.getICDContactID()).append(" [").
                                 append(originalContact.getICDContactIDStr()).
                                 append("], ").
                                 append(consultContact.getICDContactID()).append(" [").
                                 append(consultContact.getICDContactIDStr()).
                                 append("], ").
                                 append(conferencingResource).
                                 append(", ").
                                 append(((Resource) conferencedResource).getID()).
                                 append(", ").
                                 append(RIMgr.getContactClass(originalContactType)).
                                 append(", ").
                                 append(RIMgr.getContactClass(consultContactType)).
                                 append(", ").
                                 append( numParties ).
                                 append(", ").
                                 append(dtConferenced).
                                 append(")");
                        cmLog.debug(XDEBUG, traceStr.toString());

                    }
                }
                else if ((conferencingResource instanceof Resource) ) {
                    if ((conferencedResource instanceof String)) {
                        StringBuffer traceStr=new StringBuffer(
                          "ContactMgrMsgProcessor.processConferencedEvReqMsg(");
                        traceStr.append(originalContact.getICDContactID()).append(" [").
                                 append(originalContact.getICDContactIDStr()).
                                 append("], ").
                                 append(consultContact.getICDContactID()).append(" [").
                                 append(consultContact.getICDContactIDStr()).
                                 append("], ").
                                 append(((Resource) conferencingResource).getID()).
                                 append(", ").
                                 append(conferencedResource).
                                 append(", ").
                                 append(RIMgr.getContactClass(originalContactType)).
                                 append(", ").
                                 append(RIMgr.getContactClass(consultContactType)).
                                 append(", ").
                                 append( numParties ).
                                 append(", ").
                                 append(dtConferenced).
                                 append(")");
                        cmLog.debug(XDEBUG, traceStr.toString());
                    }
                    else if ((conferencedResource instanceof Resource) ) {
                        StringBuffer traceStr=new StringBuffer(
                            "ContactMgrMsgProcessor.processConferencedEvReqMsg(");
                        traceStr.append(originalContact.getICDContactID()).
                         append(" [").
                         append(originalContact.getICDContactIDStr()).
                         append("], ").
                         append(consultContact.getICDContactID()).
                         append(" [").
                         append(consultContact.getICDContactIDStr()).
                         append("], ").
                         append( ((Resource)
                         conferencingResource).getID()).
                         append(", ").
                         append( ((Resource)
                         conferencedResource).getID()).
                         append(", ").
                         append(RIMgr.getContactClass(originalContactType)).
                         append(", ").
                         append(RIMgr.getContactClass(consultContactType)).
                         append(", ").
                         append( numParties ).
                         append(", ").
                         append(dtConferenced).
                         append(")");
                        cmLog.debug(XDEBUG, traceStr.toString());

                    }
                }
            } // logging.

        //
        // Carry the consult contact's selected CSQ over to the original
        // contact, then send out the contact conferenced event.
        //
        ((CallContact) originalContact).setSelectedEsd(
        ((CallContact) consultContact).getSelectedEsd());
        // Before posting, the consult contact's selected ESD was copied onto the original contact;
        // unlike a transfer, a conference does not check the consult contact for null.
        ContactEventsGenerator.postContactConferencedEvent( originalContact,
               consultContact,
               conferencingResource,
               conferencedResource,
               originalContactType,
               consultContactType,
               numParties,
               dtConferenced );
    } // processConferencedEvReqMsg


    //
    // processRsrcRTPStartedEvReqMsg
    //

    private void processRsrcRTPStartedEvReqMsg( Contact contact, 
                                                Object  resource, 
                                                int     type, 
                                                RTPMsgProperties rtpProps, 
                                                Date    dtRsrcRTPStarted ) {

            // The RTP properties are not traced, only contact, resource, type and date.
            if (cmLog.isEnabled(XDEBUG)) {
                StringBuffer traceStr=new StringBuffer(
                    "ContactMgrMsgProcessor.processRsrcRTPStartedEvReqMsg(");
                traceStr.append(contact.getICDContactID()).append(" [").
                     append(contact.getICDContactIDStr()).
                     append("], ").
                     append((resource instanceof Resource) ? 
                            ((Resource) resource).getID() : resource).
                     append(", ").
                     append(RIMgr.getContactClass(type)).
                     append(", ").
                     append(dtRsrcRTPStarted).
                     append(")");
                cmLog.debug(XDEBUG, traceStr.toString());
            }

        //
        //  Send out the resource RTP started event
        //
        ContactEventsGenerator.postRsrcRTPStartedEvent(contact,
                resource,
                type,
                rtpProps,
                dtRsrcRTPStarted );
    } // processRsrcRTPStartedEvReqMsg


    //
    // processRsrcRTPStoppedEvReqMsg
    //

    private void processRsrcRTPStoppedEvReqMsg( Contact contact, 
                                                Object  resource, 
                                                int     type, 
                                                RTPMsgProperties rtpProps, 
                                                Date    dtRsrcRTPStopped ) {

            // Mirrors the RTP started trace; the properties object is again passed through without
            // being traced.
            if (cmLog.isEnabled(XDEBUG)) {
                StringBuffer traceStr=new StringBuffer(
                   "ContactMgrMsgProcessor.processRsrcRTPStoppedEvReqMsg(");
                traceStr.append(contact.getICDContactID()).append(" [").
                     append(contact.getICDContactIDStr()).
                     append("], ").
                     append((resource instanceof Resource) ? 
                            ((Resource) resource).getID() : resource).
                     append(", ").
                     append(RIMgr.getContactClass(type)).
                     append(", ").
                     append(dtRsrcRTPStopped).
                     append(")");
                cmLog.debug(XDEBUG, traceStr.toString());
            }

        //
        //  Send out the resource RTP stopped event
        //
        ContactEventsGenerator.postRsrcRTPStoppedEvent(contact,
                resource,
                type,
                rtpProps,
                dtRsrcRTPStopped );
    } // processRsrcRTPStoppedEvReqMsg


    //
    // processTransformedDisconnectedEvReqMsg
    //

    private void processTransformedDisconnectedEvReqMsg( Contact contact,
                                                         int     type,
                                                         int     oldICDContactID,
                                                         String  oldICDContactIDStr,
                                                         Date    dtTransformedDisc ) {

            // Identifies the contact by its old ID and ID string, not by the current contact's
            // IDs.
            if (cmLog.isEnabled(XDEBUG)) {
                    StringBuffer traceStr=new StringBuffer(
                       "ContactMgrMsgProcessor.processTransformedDisconnectedEvReqMsg(");
                    traceStr.append(oldICDContactID).append(" [").
                     append(oldICDContactIDStr).
                     append("], ").
                     append(RIMgr.getContactClass(type)).
                     append(", ").
                     append(dtTransformedDisc).
                     append(")");
                    cmLog.debug(XDEBUG, traceStr.toString());
            }


        //
        //  Send out the contact transformed disconnected event.
        //

        ContactEventsGenerator.postContactTransformedDisconnectedEvent( contact,
                                                                        type,
                                                                        oldICDContactID,
                                                                        oldICDContactIDStr,
                                                                        dtTransformedDisc );
    } // processTransformedDisconnectedEvReqMsg


    //
    // processTransformedQueueReqMsg
    //

    private void processTransformedQueueReqMsg( Contact contact, int esdID, int type, Date dtQDate ) {

            // A transformed queue request only traces and posts; it runs no workflow and does not
            // check whether the contact is actually queued.
            if (cmLog.isEnabled(XDEBUG)) {
                    StringBuffer traceStr=new StringBuffer(
                        "ContactMgrMsgProcessor.processTransformedQueueReqMsg(");
                    traceStr.append(contact.getICDContactID()).append(" [").
                         append(contact.getICDContactIDStr()).
                         append("], ").
                         append(esdID).
                         append(", ").
                         append(RIMgr.getContactClass(type)).
                         append(", ").
                         append(dtQDate).
                         append(")");
                    cmLog.debug(XDEBUG, traceStr.toString());
            }


        //
        //  Send out the contact transformed queued event
        //

        ContactEventsGenerator.postContactTransformedQueuedEvent( contact,
            esdID,
            type,
            dtQDate );
    } // processTransformedQueueReqMsg


    //
    // processTransformedEvReqMsg
    //

    private void processTransformedEvReqMsg( Contact contact, Object rsrc, int type, int oldICDContactID, String oldICDContactIDStr, Date dtTransformed ) {

            // Traces both the current and the old IDs, then the resource, so one line links the
            // old identity to the new one.
            if (cmLog.isEnabled(XDEBUG)) {
                    StringBuffer traceStr=new StringBuffer(
                      "ContactMgrMsgProcessor.processTransformedEvReqMsg(");
                    traceStr.append(contact.getICDContactID()).
                             append(" [").
                             append(contact.getICDContactIDStr()).
                             append("], ").
                             append(RIMgr.getContactClass(type)).
                             append(", ").
                             append(dtTransformed).
                             append(")").
                             append("Old Contact ID and String are: ").
                             append(oldICDContactID).
                             append(" [").
                             append(oldICDContactIDStr).
                             append("]");
                    // The resource is optional here; a null resource is traced as missing rather
                    // than passed to toString.
                    if ( rsrc != null ) {
                        traceStr.append(" Resource = ").append(rsrc.toString());
                    }
                    else {
                        traceStr.append(" Resource is null");
                    }
                    cmLog.debug(XDEBUG, traceStr.toString());
            }

        //
        //  Send out the transformed event
        //
        ContactEventsGenerator.postContactTransformedEvent(contact, rsrc,type, oldICDContactID, oldICDContactIDStr, dtTransformed);
    } // processTransformedEvReqMsg

    //
    // processTransformedRsrcDisconnectedEvReqMsg
    //

    private void processTransformedRsrcDisconnectedEvReqMsg(Contact contact,
                                                             Object  resource,
                                                             int     type,
                                                             int     oldICDContactID,
                                                             String  oldICDContactIDStr,
                                                             Date    dtTransformedRsrcDisc)
    {
        // Like the transformed disconnect, this trace names the contact by its old IDs, followed
        // by the resource.
        if (cmLog.isEnabled(XDEBUG))
        {
            StringBuffer traceStr=new StringBuffer(
              "ContactMgrMsgProcessor.processTransfomredRsrcDisconnectedEvReqMsg(");
            traceStr.append(oldICDContactID).append(" [").
                 append(oldICDContactIDStr).
                 append("], ").
                    append((resource instanceof Resource) ?
                           ((Resource) resource).getID() : resource).
                    append(", ").
                    append(RIMgr.getContactClass(type)).
                    append(", ").
                    append(dtTransformedRsrcDisc).
                    append(")");
                cmLog.debug(XDEBUG, traceStr.toString());
            }

        //
        //  Send out the contact transformed resource disconnected event.
        //
        ContactEventsGenerator.postTransformedRsrcDisconnectedEvent(contact,
                            resource,
                            type,
                            oldICDContactID,
                            oldICDContactIDStr,
                            dtTransformedRsrcDisc );
    } // processTransformedRsrcDisconnectedEvReqMsg


    //
    // processTransformedConnectedEvReqMsg
    //

    private void processTransformedConnectedEvReqMsg(Contact contact,
                                                     Object resource,
                                                     int type,
                                                     Date dtTransformedConn ) {
        // Traced with the current contact IDs, the resource and the type.
        if (cmLog.isEnabled(XDEBUG)) {
                StringBuffer traceStr = new StringBuffer("ContactMgrMsgProcessor.");
                traceStr.append("processTransformedConnectedEvReqMsg(");
                traceStr.append(contact.getICDContactID()).append(" [").
                                 append(contact.getICDContactIDStr()).
                                 append("], ").
                                 append((resource instanceof Resource) ?
                                        ((Resource) resource).getID() : resource).
                                 append(", ").
                                 append(RIMgr.getContactClass(type)).
                                 append(", ").
                                 append(dtTransformedConn).
                                 append(")");
                cmLog.debug(XDEBUG, traceStr.toString());
        }
        // Posts the event directly; unlike the plain connected handler, no IAQ state is changed
        // for a transformed connect.
        ContactEventsGenerator.postContactTransformedConnectedEvent(contact,
                            resource,
                            type,
                            dtTransformedConn);
    }


    //
    // processRejectedEvReqMsg
    //

    private void processRejectedEvReqMsg(Contact contact,
                                         int type,
                                         Date dtContactRejected) {
        // The rejected trace carries no resource, just the contact IDs, type and date.
        if (cmLog.isEnabled(XDEBUG)) {
                StringBuffer traceStr = new StringBuffer("ContactMgrMsgProcessor.");
                traceStr.append("processRejectedEvReqMsg(");
                traceStr.append(contact.getICDContactID()).append(" [").
                                 append(contact.getICDContactIDStr()).
                                 append("], ").
                                 append(RIMgr.getContactClass(type)).
                                 append(", ").
                                 append(dtContactRejected).
                                 append(")");
                cmLog.debug(XDEBUG, traceStr.toString());
        }
        // The rejection is only posted; no queue or IAQ state is touched by this handler.
        ContactEventsGenerator.postContactRejectedEvent(contact,
                                                        type,
                                                        dtContactRejected);
    }

} // ContactMgrMsgProcessor
