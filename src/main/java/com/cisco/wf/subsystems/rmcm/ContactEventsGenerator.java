/*
 * Turns contact state changes in the RmCm subsystem into event objects and posts them on the queue
 * returned by SubsystemRmCm.getEventQueue(). Most methods follow one pattern. They skip the post
 * when the contact is a CallContact whose disconnected flag is already set, write a DEBUG trace,
 * and replace a String resource that RsrcMgr does not report as a CTI port with UNK_STR. Then they
 * construct and post the event. postContactDisconnectedEvent is the only method here that sets
 * that flag, so once it has run for a CallContact the guarded methods post nothing more for it. It
 * and postRsrcDisconnectedEvent read the flag under the contact's own lock object; the other
 * guarded methods read it without locking.
 */
package com.cisco.wf.subsystems.rmcm;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.session.Session;
import com.cisco.wf.subsystems.events.ContactConferencedEvent;
import com.cisco.wf.subsystems.events.ContactConnectedEvent;
import com.cisco.wf.subsystems.events.ContactCreatedEvent;
import com.cisco.wf.subsystems.events.ContactDequeuedAllEvent;
import com.cisco.wf.subsystems.events.ContactDequeuedEvent;
import com.cisco.wf.subsystems.events.ContactDisconnectedEvent;
import com.cisco.wf.subsystems.events.ContactHeldEvent;
import com.cisco.wf.subsystems.events.ContactNotAnsweredEvent;
import com.cisco.wf.subsystems.events.ContactPresentedEvent;
import com.cisco.wf.subsystems.events.ContactQueuedEvent;
import com.cisco.wf.subsystems.events.ContactRejectedEvent;
import com.cisco.wf.subsystems.events.ContactRsrcDisconnectedEvent;
import com.cisco.wf.subsystems.events.ContactRsrcRTPStartedEvent;
import com.cisco.wf.subsystems.events.ContactRsrcRTPStoppedEvent;
import com.cisco.wf.subsystems.events.ContactServiceInitiatedEvent;
import com.cisco.wf.subsystems.events.ContactTalkingEvent;
import com.cisco.wf.subsystems.events.ContactTransferredEvent;
import com.cisco.wf.subsystems.events.ContactTransformedConnectedEvent;
import com.cisco.wf.subsystems.events.ContactTransformedDisconnectedEvent;
import com.cisco.wf.subsystems.events.ContactTransformedEvent;
import com.cisco.wf.subsystems.events.ContactTransformedQueuedEvent;
import com.cisco.wf.subsystems.events.ContactTransformedRsrcDisconnectedEvent;
import com.cisco.wf.subsystems.rmcm.msgs.RTPMsgProperties;
import com.cisco.wf.subsystems.rmcm.msgs.SessionTerminatedMsg;
import com.cisco.wfapi.WFTracingLog;

import java.util.Date;
import java.util.Vector;

/**
 * Every member is static, so callers use the class directly and never need an instance.
 * Implementing LogLevels, LogRealTimeFailures and Mnemonics puts the constants of those interfaces
 * in scope unqualified.
 */
public class ContactEventsGenerator implements LogLevels, LogRealTimeFailures,
		Mnemonics {
	/**
	 * Both loggers are read from the ContactMgr singleton once, during class initialization, so
	 * ContactMgr.instance() must already return a usable manager when this class is first touched.
	 */
	static WFTracingLog trace = ContactMgr.instance().getTracingLog();
	static Log cmLog = ContactMgr.instance().getLogObject();
	// Reported in place of resources that are not known CTI ports
	public static String UNK_STR = "Unknown";



/**
 * Posts ContactCreatedEvent for src with the given contact type and timestamp, unless a
 * CallContact has already posted its disconnected event.
 */
public static void postContactCreatedEvent(Contact src, int type, Date time) {
    // If the CallContact already posted the ContactDisconnectedEvent,
    // don't post the ContactCreatedEvent.
		if (src instanceof CallContact && ((CallContact)src).getPostedDisconnected()) {
			// Returning here means a create notice can never be queued after the disconnect notice
			// for the same CallContact; contacts of other Contact types are never suppressed by
			// this check.
			if ((cmLog.isEnabled(LogLevels.DEBUG))) {
				StringBuffer traceStr = new StringBuffer(" IEF Contact ID: ["
						+ src.getICDContactIDStr() + "] " + src.getICDContactID()
						+ " ContactEventsGenerator: Not posting the ContactCreatedEvent "
						+ "for contactId because ContactDisconnectedEvent has already been posted");
				cmLog.debug(traceStr.toString());
			}
			return;
		}
		// The DEBUG guard keeps the string building, including the getAppContact().getSeqNum()
		// call, off the normal path when debug logging is disabled.
		if (cmLog.isEnabled(LogLevels.DEBUG)) {
			StringBuffer traceStr = new StringBuffer(" IEF Contact ID: [" +
				 src.getICDContactIDStr() + "] " + src.getICDContactID()
					+ " ContactEventsGenerator: Posting the ContactCreatedEvent");
			// RIMgr.getContactClass turns the int type into a class name for the trace only; the
			// event itself receives the raw int.
			traceStr.append(" contact type " + RIMgr.getContactClass(type) + " session "
                + src.getSessionId() + " session seq num "
                + src.getAppContact().getSeqNum());
			cmLog.debug(traceStr.toString());
		}
	 // Posting is the last step, so the event is queued only after the disconnected check has
	 // passed.
	 SubsystemRmCm.getEventQueue().postEvent(
			 new ContactCreatedEvent(src, type, time));
}

/**
 * Posts ContactServiceInitiatedEvent. rsrc may be a resource name String or a resource object, and
 * only the String form is normalized below.
 */
public static void postContactServiceInitiatedEvent(Contact src, Object rsrc,
		int type, Date time) {
	// If the CallContact already posted the ContactDisconnectedEvent,
    // don't post the ContactServiceInitiatedEvent.

		if (src instanceof CallContact && ((CallContact)src).getPostedDisconnected()) {
			if ((cmLog.isEnabled(LogLevels.DEBUG))) {
				StringBuffer traceStr = new StringBuffer(" IEF Contact ID: [" +
						 src.getICDContactIDStr() + "] " + src.getICDContactID()
						+ " ContactEventsGenerator: Not posting the ContactServiceInitiatedEvent ");
				traceStr.append("because ContactDisconnectedEvent has already been posted");
				cmLog.debug(traceStr.toString());
			}
			return;
		}
		if (cmLog.isEnabled(LogLevels.DEBUG)) {
			StringBuffer traceStr = new StringBuffer(" IEF Contact ID: [" +
					src.getICDContactIDStr() + "] " + src.getICDContactID()
					+ " ContactEventsGenerator: Posting the ContactServiceInitiatedEvent ");
			traceStr.append("Resource " + rsrc.toString() + " contact type " + RIMgr.getContactClass(type) + " session "
                    + src.getSessionId() + " session seq num "
                    + src.getAppContact().getSeqNum());
			cmLog.debug(traceStr.toString());
		}

		// If rsrc name is not present in ICMResources as a CTIPort, set it to UNK_STR
		// Set it to UNK_STR only if rsrc is a String, since it could also be a resource object
        if (rsrc instanceof String && (!RsrcMgr.instance().isCTIPort((String)rsrc))) {
            // Example: a String that RsrcMgr.isCTIPort accepts passes through unchanged, any other
            // String is reported as UNK_STR, and a non-String resource object is passed through as
            // is.
            rsrc = UNK_STR;
        }
		SubsystemRmCm.getEventQueue().postEvent(
				new ContactServiceInitiatedEvent(src, rsrc, type, time));
}

/**
 * Posts ContactQueuedEvent for the ESD named by esdId. The event carries both esdId and the ESD's
 * record ID.
 */
public static void postContactQueuedEvent(Contact src,
		int esdId, int type, Date time) {

	// If the CallContact already posted the ContactDisconnectedEvent,
    // don't post the ContactQueuedEvent.
		
		if (src instanceof CallContact && ((CallContact)src).getPostedDisconnected()) {
			if ((cmLog.isEnabled(LogLevels.DEBUG))) {
				StringBuffer traceStr = new StringBuffer(" IEF Contact ID: [" +
						 src.getICDContactIDStr() + "] " + src.getICDContactID()
						+ " ContactEventsGenerator: Not posting the ContactQueuedEvent");
				traceStr.append(" because ContactDisconnectedEvent has already been posted");
				cmLog.debug(traceStr.toString());
			}
			return;
		}
		if (cmLog.isEnabled(LogLevels.DEBUG)) {
			StringBuffer traceStr = new StringBuffer(" IEF Contact ID: [" +
					 src.getICDContactIDStr() + "] " + src.getICDContactID()
					+ " ContactEventsGenerator: Posting the ContactQueuedEvent");
			traceStr.append(" contact type " + RIMgr.getContactClass(type)
					+ " session " + src.getSessionId()
					+ " session seq num " + src.getAppContact().getSeqNum());

			cmLog.debug(traceStr.toString());
		}
		// The record ID is resolved from RsrcMgr at post time, after the disconnected check and
		// trace, so a suppressed post does no lookup. If getEsdObject returns null, the
		// dereference throws NullPointerException and nothing is posted.
		int recordId = RsrcMgr.instance().getEsdObject(esdId).getRecordID();
		SubsystemRmCm.getEventQueue().postEvent(
				new ContactQueuedEvent(src, esdId, recordId, type, time));
}

/**
 * Counterpart of postContactQueuedEvent for leaving one ESD, with the same disconnected check and
 * the same record ID lookup.
 */
public static void postContactDequeuedEvent(Contact src,
		int esdId, int type, Date time) {
	// If the CallContact already posted the ContactDisconnectedEvent,
    // don't post the ContactDequeuedEvent.

		if (src instanceof CallContact && ((CallContact)src).getPostedDisconnected()) {
			if ((cmLog.isEnabled(LogLevels.DEBUG))) {
				StringBuffer traceStr = new StringBuffer(" IEF Contact ID: [" +
						 src.getICDContactIDStr() + "] " + src.getICDContactID()
						+ " ContactEventsGenerator: Not posting the ContactDequeuedEvent");
				traceStr.append(" because ContactDisconnectedEvent has already been posted");
				cmLog.debug(traceStr.toString());
			}
			return;
		}
		if (cmLog.isEnabled(LogLevels.DEBUG)) {
			StringBuffer traceStr = new StringBuffer(" IEF Contact ID: [" +
					 src.getICDContactIDStr() + "] " + src.getICDContactID()
	          + " ContactEventsGenerator: Posting the ContactDequeuedEvent");
			traceStr.append(" CSD " + esdId + " contact type " + RIMgr.getContactClass(type) + " session "
	                + src.getSessionId() + " session seq num "
	                + src.getAppContact().getSeqNum());
			cmLog.debug(traceStr.toString());
		}
		// As in the queued case, esdId must resolve to an ESD object here or the call fails before
		// the event is built.
		int recordId = RsrcMgr.instance().getEsdObject(esdId).getRecordID();
		SubsystemRmCm.getEventQueue().postEvent(
				new ContactDequeuedEvent(src, esdId, recordId, type, time));
}


/**
 * Posts ContactDequeuedAllEvent with a reason code. It has no disconnected check, so it is posted
 * even after a CallContact's disconnected event.
 */
public static void postContactDequeuedAllEvent(Contact src,
		int reasonCode, int type, Date time) {
	if (cmLog.isEnabled(LogLevels.DEBUG)) {
		StringBuffer traceStr = new StringBuffer(" IEF Contact ID: [" +
				 src.getICDContactIDStr() + "] " + src.getICDContactID()
         + " ContactEventsGenerator: Posting the ContactDequeuedAllEvent");
		// convertReasonCodeToStr is used only to make the trace readable; the event receives the
		// raw reasonCode.
		traceStr.append(" reason code " + ContactDequeuedAllEvent.convertReasonCodeToStr(reasonCode) +
				" contact type " + RIMgr.getContactClass(type) + " session "
				+ src.getSessionId() + " session seq num "
				+ src.getAppContact().getSeqNum());

		cmLog.debug(traceStr.toString());
	}
	SubsystemRmCm.getEventQueue().postEvent(
			new ContactDequeuedAllEvent(src, reasonCode, type, time));
}

/**
 * Posts ContactPresentedEvent. Unlike most methods here, rsrc goes into the event without CTI-port
 * normalization. contactId is traced as the secondary call ID.
 */
public static void postContactPresentedEvent(Contact src,
		Object rsrc, int type, int contactId, int seqNum, boolean isRedirectFromWF, Date time) {
	// If the CallContact already posted the ContactDisconnectedEvent,
    // don't post the ContactPresentedEvent.

		if (src instanceof CallContact && ((CallContact)src).getPostedDisconnected()) {
			if ((cmLog.isEnabled(LogLevels.DEBUG))) {
				StringBuffer traceStr = new StringBuffer(" IEF Contact ID: [" +
						 src.getICDContactIDStr() + "] " + src.getICDContactID()
						+ " ContactEventsGenerator: Not posting the ContactPresentedEvent");
				traceStr.append(" because ContactDisconnectedEvent has already been posted");
				cmLog.debug(traceStr.toString());
			}
			return;
		}
		if (cmLog.isEnabled(LogLevels.DEBUG)) {
			StringBuffer traceStr = new StringBuffer(" IEF Contact ID: [" +
					 src.getICDContactIDStr() + "] " + src.getICDContactID()
					+ " ContactEventsGenerator: Posting the ContactPresentedEvent");
			// The sequence number traced is the seqNum argument, the same value handed to the
			// event, not the one held by src.getAppContact().
			traceStr.append(" Resource " + rsrc.toString() + " contact type " + RIMgr.getContactClass(type)
					+ " Secondary call ID " + contactId + " session "
	                + src.getSessionId()  + " session seq num " + seqNum
	                + " isRedirectFromWF " + isRedirectFromWF);
			cmLog.debug(traceStr.toString());
		}

		SubsystemRmCm.getEventQueue().postEvent(
				new ContactPresentedEvent(src, rsrc, type, contactId, seqNum, isRedirectFromWF, time));
}

/**
 * Posts ContactNotAnsweredEvent for rsrc, with the same disconnected check and CTI-port
 * normalization as postContactConnectedEvent.
 */
public static void postContactNotAnsweredEvent(Contact src,
		Object rsrc, int type, Date time) {
	// If the CallContact already posted the ContactDisconnectedEvent,
    // don't post the ContactNotAnsweredEvent.

		if (src instanceof CallContact && ((CallContact)src).getPostedDisconnected()) {
			if ((cmLog.isEnabled(LogLevels.DEBUG))) {
				StringBuffer traceStr = new StringBuffer(" IEF Contact ID: [" +
						 src.getICDContactIDStr() + "] " + src.getICDContactID()
						+ " ContactEventsGenerator: Not posting the ContactNotAnsweredEvent");
				traceStr.append(" because ContactDisconnectedEvent has already been posted");
				cmLog.debug(traceStr.toString());
			}
			return;
		}
		if (cmLog.isEnabled(LogLevels.DEBUG)) {
			StringBuffer traceStr = new StringBuffer(" IEF Contact ID: [" +
					 src.getICDContactIDStr() + "] " + src.getICDContactID()
					+ " ContactEventsGenerator: Posting the ContactNotAnsweredEvent");
			traceStr.append(" Resource " + rsrc.toString() + " contact type " + RIMgr.getContactClass(type)
					+ " session " + src.getSessionId()
					+ " session seq num " + src.getAppContact().getSeqNum());
			cmLog.debug(traceStr.toString());
		}
		// If rsrc name is not present in ICMResources as a CTIPort, set it to UNK_STR
		// Set it to UNK_STR only if rsrc is a String, since it could also be a resource object
        if (rsrc instanceof String && (!RsrcMgr.instance().isCTIPort((String)rsrc))) {
            rsrc = UNK_STR;
        }

		SubsystemRmCm.getEventQueue().postEvent(
				new ContactNotAnsweredEvent(src, rsrc, type, time));
}

/**
 * Posts ContactConnectedEvent for rsrc after the disconnected check, replacing a String resource
 * that is not a CTI port with UNK_STR.
 */
public static void postContactConnectedEvent(Contact src, Object rsrc, int type, Date time) {
	// If the CallContact already posted the ContactDisconnectedEvent,
    // don't post the ContactConnectedEvent.
	if (src instanceof CallContact && ((CallContact)src).getPostedDisconnected()) {
		if (cmLog.isEnabled(LogLevels.DEBUG)) {
			StringBuffer traceStr = new StringBuffer(" IEF Contact ID: [" +
					 src.getICDContactIDStr() + "] " + src.getICDContactID()
					+ " ContactEventsGenerator: Not posting the ContactConnectedEvent");
			traceStr.append(" because ContactDisconnectedEvent has already been posted");
			cmLog.debug(traceStr.toString());
		}
		return;
	}

	if (cmLog.isEnabled(LogLevels.DEBUG)) {
		StringBuffer traceStr = new StringBuffer(" IEF Contact ID: [" +
				 src.getICDContactIDStr() + "] " + src.getICDContactID()
	          + " ContactEventsGenerator: Posting the ContactConnectedEvent");
		// The trace prints rsrc before normalization, so the log shows the real name even when the
		// posted event carries UNK_STR.
		traceStr.append(" Resource " + rsrc.toString() + " contact type " + RIMgr.getContactClass(type) + " session "
                + src.getSessionId() + " session seq num "
                + src.getAppContact().getSeqNum());
		cmLog.debug(traceStr.toString());
	}

	// If rsrc name is not present in ICMResources as a CTIPort, set it to UNK_STR
	// Set it to UNK_STR only if rsrc is a String, since it could also be a resource object
	if (rsrc instanceof String && (!RsrcMgr.instance().isCTIPort((String)rsrc))) {
        rsrc = UNK_STR;
    }

	SubsystemRmCm.getEventQueue().postEvent(
			new ContactConnectedEvent(src, rsrc, type, time));
}

/**
 * Posts the final ContactDisconnectedEvent for a CallContact and tears down its per-resource
 * state. src must be a CallContact: it is cast without an instanceof test, so any other Contact
 * causes ClassCastException. The whole body runs under the contact's postedDisconnected lock, so
 * two concurrent callers cannot both pass the flag test; the second one only logs.
 */
public static void postContactDisconnectedEvent(Contact src, int type, Date time) {
		Object postedDisconnectedLock = ((CallContact)src).getPostedDisconnectedLock();
		synchronized (postedDisconnectedLock) {
			// The flag is tested inside the lock and set only near the end, so everything below
			// runs at most once per contact.
			if (!((CallContact)src).getPostedDisconnected()) {
				// Manually generate a SessionTerminatedMsg for each connected
				// resource to force cleanup
				Vector resources = ((CallContact)src).getConnectedResources();
				// The loop walks the Vector of connected resources by index. Each element is
				// either a Resource object or a resource name String; elements of any other type
				// are skipped. Every resource-disconnected event is queued before the contact's
				// own disconnected event, so listeners see each resource leave before the contact
				// ends.
				for (int i = 0; i < resources.size(); i++) {
					Object resource = resources.elementAt(i);
					if (resource instanceof Resource) {
						Resource icdResource = (Resource) resource;
						// ContactInfo is looked up by the string form of the app contact's
						// implementation ID; a null result means this resource holds no record for
						// the contact.
						ContactInfo contactInfo = icdResource.getContactInfo(src.getAppContact().getImplId().toString());
						if (contactInfo != null) {
							// For a Resource, the per-resource event type comes from its
							// ContactInfo's contact class, which need not equal the type argument
							// of this method.
							int contactType = contactInfo.getContactClass();
							// The SessionTerminatedMsg posted next goes to RsrcMgr's RM message
							// queue, not the event queue used elsewhere in this class. It is built
							// from the ContactInfo's contact ID, class and object plus the
							// Resource, and stamped with new Date() rather than the time argument.
							if (cmLog.isEnabled(LogLevels.DEBUG)) {
								StringBuffer traceStr = new StringBuffer("ContactEventsGenerator: ");
								traceStr.append("Manually posting SessionTerminatedMsg for contact " + src.getICDContactID() +
									" [" + src.getICDContactIDStr() + "] and resource " + icdResource.getID());
								cmLog.debug(traceStr.toString());
                            }
                           // First post the SessionTerminatedMsg to the RM RsrcMsgQ
                           RsrcMgr.instance().getRmMsgQ().post(
                               new SessionTerminatedMsg(
                                  icdResource.getID(),
                                  contactInfo.getContactId(),
                                  1,
                                  contactInfo.getContactClass(),
                                  contactInfo.getContactObj(),
                                  new Date(),
                                  icdResource
                               )
                            );
                           if (cmLog.isEnabled(LogLevels.DEBUG)) {
                               StringBuffer traceStr = new StringBuffer("ContactEventsGenerator: ");
                               traceStr.append("Calling postRsrcDisconnectedEvent on contact " + src.getICDContactID() +
                                  " [" + src.getICDContactIDStr() + "] and resource " + icdResource.getID());
                               cmLog.debug(traceStr.toString());
                           }
                           // Now post the ContactRsrcDisconnectedEvent
                           postRsrcDisconnectedEvent(src, icdResource, contactType, time);
						}
						else {
							// A missing ContactInfo only produces a trace; neither a
							// SessionTerminatedMsg nor a resource-disconnected event is posted for
							// this resource, and the loop goes on with the rest.
							if (cmLog.isEnabled(LogLevels.DEBUG)) {
								StringBuffer traceStr = new StringBuffer("contactInfo is null in CEG.postContactDisconnectedEvent(");
								traceStr.append(src.getICDContactID() + " [" + src.getICDContactIDStr() + "])");
								cmLog.debug(traceStr.toString());
							}
						}
					} else if (resource instanceof String) {
						// String elements get no SessionTerminatedMsg; only the
						// resource-disconnected event is posted, and postRsrcDisconnectedEvent may
						// still turn the name into UNK_STR.
						String strResource = (String) resource;
						// A String resource uses the call contact's own type
						int contactType = ((CallContact)src).getContactType();
						if (cmLog.isEnabled(LogLevels.DEBUG)) {
							StringBuffer traceStr = new StringBuffer("ContactEventsGenerator: ");
							traceStr.append("Calling postRsrcDisconnectedEvent on contact " + src.getICDContactID() +
								" [" + src.getICDContactIDStr() + "] and resource " + strResource);
							cmLog.debug(traceStr.toString());
						}
						// postRsrcDisconnectedEvent synchronizes on the same lock already held
						// here. Java monitors are reentrant, so the call does not block, and
						// because the flag is still false its check lets the event through. The
						// same holds for the call in the Resource branch above.
						postRsrcDisconnectedEvent(src, strResource, contactType, time);
					}
				}

	            // Move a still active agent call contact to its final state
                com.cisco.contact.Contact appContact = src.getAppContact();
                // A null app contact skips both the agent state change and the session cleanup,
                // but the contact is still removed from ContactMgr and the flag is still set.
                if (appContact != null) {
                	// Only an AgentCallContact that still reports isActive() is moved on through
                	// disconnected(); an inactive one, or any other app contact type, is left as
                	// it is.
                	if (appContact instanceof AgentCallContact && appContact.isActive() == true) {
                		if (cmLog.isEnabled(LogLevels.DEBUG)) {
                            StringBuffer traceStr = new StringBuffer("ContactEventsGenerator: ");
                            traceStr.append("moving the contact to its final state on contact " + src.getICDContactID() +
                                    " [" + src.getICDContactIDStr() + "]");
                            cmLog.debug(traceStr.toString());
                		}
                		((AgentCallContact)appContact).disconnected();
                	}

                    // Clean up session
                    Object implId = appContact.getImplId();
                    // A null session only produces a trace, and no mapping is cleared for implId.
                    // Otherwise the mapping is cleared by the same implId used for the lookup, and
                    // only when the session has a parent.
                    Session session = Session.getSession(implId, false);
                    if (session != null) {
                    	// Clear the mapping only if the session has a parent
                		if (session.getParent() != null) {
                			if (cmLog.isEnabled(LogLevels.DEBUG)) {
	                			StringBuffer traceStr = new StringBuffer("ContactEventsGenerator: ");
	                			traceStr.append("Calling Sesssion.clearMapping (" + implId.toString() + ")");
	                			cmLog.debug(traceStr.toString());
                			}
                			Session.clearMapping(implId);
                		} else {
                			if (cmLog.isEnabled(LogLevels.DEBUG)) {
	                			StringBuffer traceStr = new StringBuffer("ContactEventsGenerator: ");
	                			traceStr.append("session " + session.getId() + " .getParent() is null " +
	                					"contactId= " + appContact.getId());
	                			cmLog.debug(traceStr.toString());
                			}
                		}
                	} else {
                		if (cmLog.isEnabled(LogLevels.DEBUG)) {
                			StringBuffer traceStr = new StringBuffer("ContactEventsGenerator: ");
                            traceStr.append("session is null in RsrcMgr.cleanup ");
                            traceStr.append(" and App FW contact " + appContact.getId() + ", so not removing mapping ID");
                            cmLog.debug(traceStr.toString());
                		}
                	}
            	}



            	// removeRmCmContact is called with the ICD contact ID string, and the flag is set,
            	// before the event is posted. Any guarded post method that runs afterwards
            	// therefore returns early for this contact.
            	ContactMgr.removeRmCmContact(src.getICDContactIDStr());
            	((CallContact)src).setPostedDisconnected(true);

			if (cmLog.isEnabled(LogLevels.DEBUG)) {
				StringBuffer traceStr = new StringBuffer(" IEF Contact ID: [" +
						 src.getICDContactIDStr() + "] " + src.getICDContactID()
						+ " ContactEventsGenerator: Posting the ContactDisconnectedEvent");
				traceStr.append(" contact type " + RIMgr.getContactClass(type) + " session "
		                 + src.getSessionId() + " session seq num "
		                 + src.getAppContact().getSeqNum());
				cmLog.debug(traceStr.toString());
			}

			// The event is posted while the lock is still held. A concurrent
			// postRsrcDisconnectedEvent for this contact waits for the lock, then sees the flag
			// set and posts nothing.
			SubsystemRmCm.getEventQueue().postEvent(
					new ContactDisconnectedEvent(src, type, time));
        } else {// END: if (!getPostedDisconnected())
			// A second call for the same contact lands here and posts nothing, so duplicate
			// disconnect notifications produce a single ContactDisconnectedEvent.
			if (cmLog.isEnabled(LogLevels.DEBUG)) {
				StringBuffer traceStr = new StringBuffer(" IEF Contact ID: [" +
						 src.getICDContactIDStr() + "] " + src.getICDContactID()
						+ " ContactEventsGenerator: Not posting the ContactDisconnectedEvent");
				traceStr.append(" because it has already been posted");
				cmLog.debug(traceStr.toString());
			}
        } // END: else: if (!getPostedDisconnected())
		} // END: SYNCHRONIZED
}

/**
 * Posts ContactHeldEvent for rsrc, with the same disconnected check and String CTI-port
 * normalization as the connected case.
 */
public static void postContactHeldEvent(Contact src, Object rsrc,
		int type, Date time) {
	// If the CallContact already posted the ContactDisconnectedEvent,
    // don't post the ContactHeldEvent.
		if (src instanceof CallContact && ((CallContact)src).getPostedDisconnected()) {
			if ((cmLog.isEnabled(LogLevels.DEBUG))) {
				StringBuffer traceStr = new StringBuffer(" IEF Contact ID: [" +
						 src.getICDContactIDStr() + "] " + src.getICDContactID()
						+ " ContactEventsGenerator: Not posting the ContactHeldEvent");
				traceStr.append(" because ContactDisconnectedEvent has already been posted");
				cmLog.debug(traceStr.toString());
			}
			return;
		}
		if (cmLog.isEnabled(LogLevels.DEBUG)) {
			StringBuffer traceStr = new StringBuffer(" IEF Contact ID: [" +
					 src.getICDContactIDStr() + "] " + src.getICDContactID()
					+ " ContactEventsGenerator: Posting the ContactHeldEvent");
			traceStr.append(" Resource " + rsrc.toString() + " contact type " + RIMgr.getContactClass(type)
					+ " session " + src.getSessionId()
					+ " session seq num " + src.getAppContact().getSeqNum());

			cmLog.debug(traceStr.toString());
		}

		// If rsrc name is not present in ICMResources as a CTIPort, set it to UNK_STR
		// Set it to UNK_STR only if rsrc is a String, since it could also be a resource object
        if (rsrc instanceof String && (!RsrcMgr.instance().isCTIPort((String)rsrc))) {
            rsrc = UNK_STR;
        }

	SubsystemRmCm.getEventQueue().postEvent(
			new ContactHeldEvent(src, rsrc, type, time));
}


/**
 * Posts ContactTalkingEvent. It differs from postContactHeldEvent only in the event class it
 * constructs.
 */
public static void postContactTalkingEvent(Contact src, Object rsrc,
		int type, Date time) {
	// If the CallContact already posted the ContactDisconnectedEvent,
    // don't post the ContactTalkingEvent.
		if (src instanceof CallContact && ((CallContact)src).getPostedDisconnected()) {
			if ((cmLog.isEnabled(LogLevels.DEBUG))) {
				StringBuffer traceStr = new StringBuffer(" IEF Contact ID: [" +
						 src.getICDContactIDStr() + "] " + src.getICDContactID()
						+ " ContactEventsGenerator: Not posting the ContactTalkingEvent");
				traceStr.append(" because ContactDisconnectedEvent has already been posted");
				cmLog.debug(traceStr.toString());
			}
			return;
		}
		if (cmLog.isEnabled(LogLevels.DEBUG)) {
			StringBuffer traceStr = new StringBuffer(" IEF Contact ID: [" +
					 src.getICDContactIDStr() + "] " + src.getICDContactID()
	                + " ContactEventsGenerator: Posting the ContactTalkingEvent");
			traceStr.append(" Resource " + rsrc.toString() + " contact type " + RIMgr.getContactClass(type)
	                 + " session " + src.getSessionId()
	                 + " session seq num " + src.getAppContact().getSeqNum());

			cmLog.debug(traceStr.toString());
		}

		// If rsrc name is not present in ICMResources as a CTIPort, set it to UNK_STR
		// Set it to UNK_STR only if rsrc is a String, since it could also be a resource object
        if (rsrc instanceof String && (!RsrcMgr.instance().isCTIPort((String)rsrc))) {
            rsrc = UNK_STR;
        }

	SubsystemRmCm.getEventQueue().postEvent(
			new ContactTalkingEvent(src, rsrc, type, time));
}
/**
 * Posts ContactRsrcDisconnectedEvent for one resource of src. For a CallContact the flag is read
 * under the postedDisconnected lock, which orders this check against postContactDisconnectedEvent.
 * The lock is released before the trace and post, so the event is queued outside it. Sources of
 * other Contact types skip the lock and are always posted.
 */
public static void postRsrcDisconnectedEvent(Contact src, Object rsrc,
		int type, Date time ) {
	// If the CallContact already posted the ContactDisconnectedEvent,
    // don't post the ContactRsrcDisconnectedEvent.
		if (src instanceof CallContact) {
			Object postedDisconnectedLock = ((CallContact)src).getPostedDisconnectedLock();
			synchronized (postedDisconnectedLock) {
				if (((CallContact)src).getPostedDisconnected()) {
					if ((cmLog.isEnabled(LogLevels.DEBUG))) {
						StringBuffer traceStr = new StringBuffer(" IEF Contact ID: [" +
								 src.getICDContactIDStr() + "] " + src.getICDContactID()
								+ " ContactEventsGenerator: Not posting the ContactRsrcDisconnectedEvent");
						traceStr.append(" because ContactDisconnectedEvent has already been posted");
						cmLog.debug(traceStr.toString());
					}
					return;
				}
	        }
		} // END: if (src instanceof CallContact)
        if (cmLog.isEnabled(LogLevels.DEBUG)) {
            StringBuffer traceStr = new StringBuffer(" IEF Contact ID: [" +
            		 src.getICDContactIDStr() + "] " + src.getICDContactID()
            		+ " ContactEventsGenerator: Posting the ContactRsrcDisconnectedEvent");
            traceStr.append(" Resource " + rsrc.toString() + " contact type " + RIMgr.getContactClass(type)
	                + " session " + src.getSessionId()
            		+ " session seq num " + src.getAppContact().getSeqNum());

            cmLog.debug(traceStr.toString());
        }

		// If rsrc name is not present in ICMResources as a CTIPort, set it to UNK_STR
		// Set it to UNK_STR only if rsrc is a String, since it could also be a resource object
        if (rsrc instanceof String && (!RsrcMgr.instance().isCTIPort((String)rsrc))) {
            rsrc = UNK_STR;
        }

        ContactRsrcDisconnectedEvent ev =
						new ContactRsrcDisconnectedEvent(src, rsrc, type, time);
        SubsystemRmCm.getEventQueue().postEvent(ev);
}


/**
 * Posts ContactTransferredEvent. The disconnected check, and the session traced as original/final,
 * use finalContact, while originalAppContact supplies the original sequence number. consultContact
 * may be null, which selects a different trace and a different event constructor.
 */
public static void postContactTransferredEvent(Contact finalContact,
		Contact consultContact, com.cisco.contact.Contact originalAppContact, Object xferringRsrc,
		Object xferredRsrc, int finalContactType, int consultContactType,
		int numParties, boolean isRedirectAgentToUnknown, Date time) {
	// If the CallContact already posted the ContactDisconnectedEvent,
    // don't post the ContactTransferredEvent.

		if (finalContact instanceof CallContact && ((CallContact)finalContact).getPostedDisconnected()) {
			if ((cmLog.isEnabled(LogLevels.DEBUG))) {
				StringBuffer traceStr = new StringBuffer(" IEF Contact ID: [" +
						 finalContact.getICDContactIDStr() + "] " + finalContact.getICDContactID()
						+ " ContactEventsGenerator: Not posting the ContactTransferredEvent");
				traceStr.append(" because ContactDisconnectedEvent has already been posted");
				cmLog.debug(traceStr.toString());
			}
			return;
		}
	if (cmLog.isEnabled(LogLevels.DEBUG)) {
	    // The null test keeps the trace from dereferencing a missing consult contact. Both
	    // branches still dereference finalContact and originalAppContact, so those must be
	    // non-null whenever DEBUG is enabled.
	    if (consultContact != null) {
            StringBuffer traceStr = new StringBuffer(" IEF Contact ID: [" +
                     finalContact.getICDContactIDStr() + "] " + finalContact.getICDContactID()
                    + " ContactEventsGenerator: Posting the ContactTransferredEvent");
            traceStr.append(" consult contactId " + consultContact.getICDContactID() +
                     " [" + consultContact.getICDContactIDStr() + "]" +
            		" transferring resource " + xferringRsrc + " xferredRsrc " + xferredRsrc + " original contact type " +
                     RIMgr.getContactClass(finalContactType) + " consult contact type " +
                     RIMgr.getContactClass(consultContactType) + " numParties " + numParties + " isRedirectAgentToUnknown " + isRedirectAgentToUnknown
                     + " original/final session " + finalContact.getSessionId()
            		 + " session seq nums " + originalAppContact.getSeqNum()
            		 + " " + finalContact.getAppContact().getSeqNum()
                     + " consult session " + consultContact.getSessionId()
		             + " session seq num " + consultContact.getAppContact().getSeqNum());

            cmLog.debug(traceStr.toString());
	    }
		else {
		    StringBuffer traceStr = new StringBuffer(" IEF Contact ID: [" +
                    finalContact.getICDContactIDStr() + "] " + finalContact.getICDContactID()
                   + " ContactEventsGenerator: Posting the ContactTransferredEvent");
           traceStr.append(" consult contactId: null" +
           		" transferring resource " + xferringRsrc + " xferredRsrc " + xferredRsrc + " original contact type " +
                    RIMgr.getContactClass(finalContactType) + " numParties " + numParties + " isRedirectAgentToUnknown " + isRedirectAgentToUnknown
                    + " original/final session " + finalContact.getSessionId()
           		 + " session seq nums " + originalAppContact.getSeqNum()
           		 + " " + finalContact.getAppContact().getSeqNum() );

           cmLog.debug(traceStr.toString());
        }

	} // END: if (cmLog.isEnabled(LogLevels.DEBUG))

		// If xferringRsrc or xferredRsrc names are not present in ICMResources as a CTIPort, set it to UNK_STR
									// Set it to UNK_STR only if xferringRsrc or xferredRsrc are Strings, since
                                    // they could also be resource objects
		if (xferringRsrc instanceof String && (!RsrcMgr.instance().isCTIPort((String)xferringRsrc))) {
            xferringRsrc = UNK_STR;
        }
		// xferredRsrc is also kept when it is a CTI route point, or when
		// an agent is redirected to an unknown device
        if (xferredRsrc instanceof String) {
            // Cases for a String xferredRsrc: a CTI port name is kept, and a CTI route point name
            // is kept. Any other name becomes UNK_STR when isRedirectAgentToUnknown is false and
            // is kept when it is true. A non-String xferredRsrc is never replaced. xferringRsrc,
            // by contrast, is kept only when it is a CTI port.
            if (!RsrcMgr.instance().isCTIPort((String)xferredRsrc) &&
               !RsrcMgr.instance().isCTIRoutePoint((String)xferredRsrc)) {
            	if (!isRedirectAgentToUnknown) {
                	xferredRsrc = UNK_STR;
            	}
        	}

        }


        // Without a consult contact, the event is built from the constructor that omits it;
        // consultContactType and the other arguments are still passed unchanged.
        if (consultContact != null) {
        SubsystemRmCm.getEventQueue().postEvent(
                new ContactTransferredEvent(finalContact, consultContact,
                		originalAppContact, xferringRsrc,
						xferredRsrc, finalContactType, consultContactType,
						numParties, isRedirectAgentToUnknown, time));
        }
        else {
            SubsystemRmCm.getEventQueue().postEvent(
                    new ContactTransferredEvent(finalContact, originalAppContact,
                    		xferringRsrc,
                            xferredRsrc, finalContactType, consultContactType,
                            numParties, isRedirectAgentToUnknown, time));
        }
}

/**
 * Posts ContactConferencedEvent. Only originalContact is checked for the disconnected flag.
 * consultContact is dereferenced in the trace with no null test, so it must be non-null whenever
 * DEBUG is enabled.
 */
public static void postContactConferencedEvent(Contact originalContact,
		Contact consultContact, Object conferencingRsrc,
		Object conferencedRsrc, int originalContactType,
		int consultContactType, int numParties, Date time) {

	// If the CallContact already posted the ContactDisconnectedEvent,
    // don't post the ContactConferencedEvent.

	if (originalContact instanceof CallContact && ((CallContact)originalContact).getPostedDisconnected()) {
		if ((cmLog.isEnabled(LogLevels.DEBUG))) {
			StringBuffer traceStr = new StringBuffer(" IEF Contact ID: " +
					originalContact.getICDContactID() + " ContactEventsGenerator: Not posting the ContactConferencedEvent");
			traceStr.append(" because ContactDisconnectedEvent has already been posted");
			cmLog.debug(traceStr.toString());
		}
		return;
	}
	if (cmLog.isEnabled(LogLevels.DEBUG)) {
		StringBuffer traceStr = new StringBuffer(" IEF Contact ID: [" +
				 originalContact.getICDContactIDStr() + "] " + originalContact.getICDContactID()
	                + " ContactEventsGenerator: Posting the ContactConferencedEvent");
		traceStr.append(" consult contactId " + consultContact.getICDContactID() +
	                " [" + consultContact.getICDContactIDStr() + "]" +
					" conferencing resource " + conferencingRsrc + " conferencedRsrc " + conferencedRsrc + " original contact type "
	                + RIMgr.getContactClass(originalContactType) + " consult contact type " +
	                 RIMgr.getContactClass(consultContactType) + " numParties " + numParties
	                 + " original/final session " + originalContact.getSessionId()
	                 + " session seq num " + originalContact.getAppContact().getSeqNum()
	                 + " consult session " +  consultContact.getSessionId()
	                 + " session seq num " + consultContact.getAppContact().getSeqNum());

		cmLog.debug(traceStr.toString());
	}

		// If conferencingRsrc or conferencedRsrc names are not present in ICMResources as a CTIPort, set it to UNK_STR
									// Set it to UNK_STR only if conferencingRsrc or conferencedRsrc are Strings, since
                                    // they could also be resource objects
        if (conferencingRsrc instanceof String && (!RsrcMgr.instance().isCTIPort((String)conferencingRsrc))) {
            conferencingRsrc = UNK_STR;
        }
        // The two conference resources are normalized independently. With a CTI port as
        // conferencingRsrc and a non-port name as conferencedRsrc, only conferencedRsrc becomes
        // UNK_STR. Route points get no exception here, unlike xferredRsrc in the transfer case.
        if (conferencedRsrc instanceof String && (!RsrcMgr.instance().isCTIPort((String)conferencedRsrc))) {
            conferencedRsrc = UNK_STR;
        }

    SubsystemRmCm.getEventQueue().postEvent(
			new ContactConferencedEvent(originalContact, consultContact,
					conferencingRsrc, conferencedRsrc,
					originalContactType, consultContactType, numParties,time));
}

/**
 * Posts ContactRsrcRTPStartedEvent with rtpProperties passed through unchanged. There is no
 * disconnected check, so RTP events are posted even after the contact's disconnected event.
 */
public static void postRsrcRTPStartedEvent(Contact src, Object rsrc,
		int type, RTPMsgProperties rtpProperties, Date time) {
	if (cmLog.isEnabled(LogLevels.DEBUG)) {
		StringBuffer traceStr = new StringBuffer(" IEF Contact ID: [" +
				 src.getICDContactIDStr() + "] " + src.getICDContactID()
                + " ContactEventsGenerator: Posting the ContactRsrcRTPStartedEvent");
        traceStr.append(" Resource " + rsrc.toString() + " contact type "
						+ RIMgr.getContactClass(type));
		cmLog.debug(traceStr.toString());
	}

		// If rsrc name is not in ICMResources as a CTIPort or its state is 1, set rsrc to UNK_STR
        if (rsrc instanceof String && (!RsrcMgr.instance().isCTIPort((String)rsrc))) {
            rsrc = UNK_STR;
        }

        // A Resource object in LOGOFF_STATE is also reported as UNK_STR; this is the only rule
        // here that applies to resource objects. It cannot clash with the String check above,
        // since a Resource is never a String.
        if ((rsrc instanceof Resource) && (((Resource)rsrc).getState() == Resource.LOGOFF_STATE)){
            rsrc = UNK_STR;
        }


	SubsystemRmCm.getEventQueue().postEvent(
			new ContactRsrcRTPStartedEvent(src, rsrc, type, rtpProperties, time));
}


/**
 * Mirror of postRsrcRTPStartedEvent for the RTP stop case, applying the same String and
 * LOGOFF_STATE rules before posting ContactRsrcRTPStoppedEvent.
 */
public static void postRsrcRTPStoppedEvent(Contact src, Object rsrc,
		int type, RTPMsgProperties rtpProperties, Date time) {
	if (cmLog.isEnabled(LogLevels.DEBUG)) {
		StringBuffer traceStr = new StringBuffer(" IEF Contact ID: [" +
				 src.getICDContactIDStr() + "] " + src.getICDContactID()
                + " ContactEventsGenerator: Posting the ContactRsrcRTPStoppedEvent");
        traceStr.append(" Resource " + rsrc.toString() + " contact type "
						+ RIMgr.getContactClass(type));
		cmLog.debug(traceStr.toString());
	}

		// If rsrc name is not in ICMResources as a CTIPort or its state is 1, set rsrc to UNK_STR
        if (rsrc instanceof String && (!RsrcMgr.instance().isCTIPort((String)rsrc))) {
            rsrc = UNK_STR;
        }

        if ((rsrc instanceof Resource) && (((Resource)rsrc).getState() == Resource.LOGOFF_STATE)){
            rsrc = UNK_STR;
        }


	SubsystemRmCm.getEventQueue().postEvent(
			new ContactRsrcRTPStoppedEvent(src, rsrc, type, rtpProperties, time));
}

/**
 * Posts ContactTransformedEvent carrying src together with its previous ICD contact ID and ID
 * string. rsrc goes into the event without normalization, and there is no disconnected check.
 */
public static void postContactTransformedEvent(Contact src, Object rsrc,
		int type, int oldICDContactID, String oldICDContactIDStr, Date time) {

	if (cmLog.isEnabled(LogLevels.DEBUG)) {
		StringBuffer traceStr = new StringBuffer(" IEF Contact ID: [" +
				 src.getICDContactIDStr() + "] " + src.getICDContactID()
	                + " ContactEventsGenerator: Posting the ContactTransformedEvent");
		traceStr.append(" contact type " + RIMgr.getContactClass(type) +
				 " session " + src.getSessionId()
                + " session seq num " + src.getAppContact().getSeqNum()
                + " Old ICDContactID = " + oldICDContactID
                + " Old ICDContactIDStr = " + oldICDContactIDStr);
		// rsrc may be null for this event, so the trace tests it before calling toString().
		if (rsrc != null) {
			traceStr.append(" Resource = " + rsrc.toString());
		} else {
			traceStr.append(" Resource is null");
		}
    cmLog.debug(traceStr.toString());
	}
	SubsystemRmCm.getEventQueue().postEvent(
			new ContactTransformedEvent(src, rsrc, type, oldICDContactID,
					oldICDContactIDStr, time));
}

/**
 * Posts ContactTransformedDisconnectedEvent. The trace identifies the contact by the old IDs
 * passed in instead of those of src. It leaves the postedDisconnected flag, the ContactMgr removal
 * and the session cleanup of postContactDisconnectedEvent untouched.
 */
public static void postContactTransformedDisconnectedEvent(Contact src, int type,
		int oldICDContactID, String oldICDContactIDStr, Date time) {

	if (cmLog.isEnabled(LogLevels.DEBUG)) {
		StringBuffer traceStr = new StringBuffer(" IEF Contact ID: [" +
				 oldICDContactID + "] " + oldICDContactIDStr
                + " ContactEventsGenerator: Posting the ContactTransformedDisconnectedEvent");
		traceStr.append(" contact type " + RIMgr.getContactClass(type) +
				 " session " + src.getSessionId()
                + " session seq num " + src.getAppContact().getSeqNum());

		cmLog.debug(traceStr.toString());
	}
	SubsystemRmCm.getEventQueue().postEvent(
			new ContactTransformedDisconnectedEvent(src, type, oldICDContactID,
					oldICDContactIDStr, time));
}

/**
 * Posts ContactTransformedQueuedEvent. Unlike postContactQueuedEvent, the ESD record ID is looked
 * up before the trace, and there is no disconnected check that could skip the lookup.
 */
public static void postContactTransformedQueuedEvent(Contact src, int esdId, int type, Date time) {
	int recordId = RsrcMgr.instance().getEsdObject(esdId).getRecordID();

	if (cmLog.isEnabled(LogLevels.DEBUG)) {
		StringBuffer traceStr = new StringBuffer(" IEF Contact ID: [" +
				 src.getICDContactID() + "] " + src.getICDContactIDStr()
	                + " ContactEventsGenerator: Posting the ContactTransformedQueuedEvent");
		traceStr.append(" contact type " + RIMgr.getContactClass(type) +
				 " session " + src.getSessionId()
                + " session seq num " + src.getAppContact().getSeqNum());

		cmLog.debug(traceStr.toString());
	}
	SubsystemRmCm.getEventQueue().postEvent(
			new ContactTransformedQueuedEvent(src, esdId, recordId, type, time));
}

/**
 * Posts ContactTransformedRsrcDisconnectedEvent for rsrc with the old IDs. Unlike
 * postRsrcDisconnectedEvent, it takes no lock, does no disconnected check and passes rsrc without
 * normalization.
 */
public static void postTransformedRsrcDisconnectedEvent(Contact src,
		Object rsrc, int type, int oldICDContactID, String oldICDContactIDStr, Date time) {
	if (cmLog.isEnabled(LogLevels.DEBUG)) {
		StringBuffer traceStr = new StringBuffer(" IEF Contact ID: [" +
				 oldICDContactID + "] " + oldICDContactIDStr
                + " ContactEventsGenerator: Posting the ContactTransformedRsrcDisconnectedEvent");
		traceStr.append(" Resource " + rsrc.toString() + "] contact type " +
                RIMgr.getContactClass(type) + " session " + src.getSessionId()
                + " session seq num " + src.getAppContact().getSeqNum());
		cmLog.debug(traceStr.toString());
	}
	 SubsystemRmCm.getEventQueue().postEvent(
			 new ContactTransformedRsrcDisconnectedEvent(src, rsrc, type,
					 oldICDContactID, oldICDContactIDStr, time));
}

/**
 * Posts ContactTransformedConnectedEvent, with the same disconnected check and String CTI-port
 * normalization as postContactConnectedEvent.
 */
public static void postContactTransformedConnectedEvent(Contact src, Object rsrc,
		int type, Date time) {
	// If the CallContact already posted the ContactDisconnectedEvent,
    // don't post the ContactTransformedConnectedEvent.

		if (src instanceof CallContact && ((CallContact)src).getPostedDisconnected()) {
			StringBuffer traceStr = new StringBuffer(" IEF Contact ID: [" +
					 src.getICDContactIDStr() + "] " + src.getICDContactID()
					+ " ContactEventsGenerator: Not posting the ContactTransformedConnectedEvent");
			traceStr.append(" because ContactDisconnectedEvent has already been posted");
			cmLog.debug(traceStr.toString());
			return;
		}
	if (cmLog.isEnabled(LogLevels.DEBUG)) {
		StringBuffer traceStr = new StringBuffer(" IEF Contact ID: [" +
				 src.getICDContactID() + "] " + src.getICDContactIDStr()
                + " ContactEventsGenerator: Posting the ContactTransformedConnectedEvent");
		traceStr.append(" Resource " + rsrc.toString() + "] contact type " +
                RIMgr.getContactClass(type) + " session " + src.getSessionId()
                + " session seq num " + src.getAppContact().getSeqNum());
		cmLog.debug(traceStr.toString());
	}

		// If rsrc name is not in ICMResources as a CTIPort, set it to UNK_STR
            if (rsrc instanceof String && (!RsrcMgr.instance().isCTIPort((String)rsrc))) {
            rsrc = UNK_STR;
        }

	
	SubsystemRmCm.getEventQueue().postEvent(
			new ContactTransformedConnectedEvent(src, rsrc, type, time));
}

/**
 * Posts ContactRejectedEvent with no disconnected check and no resource argument; the event
 * carries only src, type and time.
 */
public static void postContactRejectedEvent(Contact src, int type, Date time) {
	if (cmLog.isEnabled(LogLevels.DEBUG)) {
		StringBuffer traceStr = new StringBuffer(" IEF Contact ID: [" +
				 src.getICDContactID() + "] " + src.getICDContactIDStr()
	                + " ContactEventsGenerator: Posting the ContactRejectedEvent");
		traceStr.append(" contact type " + RIMgr.getContactClass(type) +
                 " session " + src.getSessionId()
                + " session seq num " + src.getAppContact().getSeqNum());

		cmLog.debug(traceStr.toString());
	}
	 SubsystemRmCm.getEventQueue().postEvent(
			 new ContactRejectedEvent(src, type, time));
}


}
