/*
 * Translates engine events about contacts, resources and ESDs into CTI message objects and posts
 * each one to the outbound message queue obtained from CRACTIServer. The single shared handler is
 * reached through instance(). init() must run before any event arrives, because it fills the
 * static trace and queue fields that every handler reads; it then calls start() to register the
 * handler on the engine event queue for the ContactEvent, RsrcEvent and EsdEvent classes. Every
 * contact, resource and ESD callback here is declared synchronized, so events are turned into
 * messages one at a time. Handlers that carry a resource skip the event when it is a String and
 * otherwise use the Agent's extension as the monitored device. stop() removes the three
 * registrations.
 */
package com.cisco.wf.subsystems.ctiserver;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.util.msgq.MsgQ;
import com.cisco.wf.subsystems.ctiserver.msgs.CTIAgentUpdatedEventMsg;
import com.cisco.wf.subsystems.ctiserver.msgs.CTICSDUpdatedEventMsg;
import com.cisco.wf.subsystems.ctiserver.msgs.CTICallClearedEventMsg;
import com.cisco.wf.subsystems.ctiserver.msgs.CTICallConferencedEventMsg;
import com.cisco.wf.subsystems.ctiserver.msgs.CTICallConnectionClearedEventMsg;
import com.cisco.wf.subsystems.ctiserver.msgs.CTICallDataUpdateEventMsg;
import com.cisco.wf.subsystems.ctiserver.msgs.CTICallDeliveredEventMsg;
import com.cisco.wf.subsystems.ctiserver.msgs.CTICallDequeuedEventMsg;
import com.cisco.wf.subsystems.ctiserver.msgs.CTICallEstablishedEventMsg;
import com.cisco.wf.subsystems.ctiserver.msgs.CTICallFailedEventMsg;
import com.cisco.wf.subsystems.ctiserver.msgs.CTICallHeldEventMsg;
import com.cisco.wf.subsystems.ctiserver.msgs.CTICallQueuedEventMsg;
import com.cisco.wf.subsystems.ctiserver.msgs.CTICallRetrievedEventMsg;
import com.cisco.wf.subsystems.ctiserver.msgs.CTICallServiceInitiatedEventMsg;
import com.cisco.wf.subsystems.ctiserver.msgs.CTICallTransferredEventMsg;
import com.cisco.wf.subsystems.ctiserver.msgs.CTIRTPStartedEventMsg;
import com.cisco.wf.subsystems.ctiserver.msgs.CTIRTPStoppedEventMsg;
import com.cisco.wf.subsystems.events.ContactConferencedEvent;
import com.cisco.wf.subsystems.events.ContactConnectedEvent;
import com.cisco.wf.subsystems.events.ContactDequeuedAllEvent;
import com.cisco.wf.subsystems.events.ContactDequeuedEvent;
import com.cisco.wf.subsystems.events.ContactDisconnectedEvent;
import com.cisco.wf.subsystems.events.ContactEvent;
import com.cisco.wf.subsystems.events.ContactHeldEvent;
import com.cisco.wf.subsystems.events.ContactListener;
import com.cisco.wf.subsystems.events.ContactNotAnsweredEvent;
import com.cisco.wf.subsystems.events.ContactPresentedEvent;
import com.cisco.wf.subsystems.events.ContactQueuedEvent;
import com.cisco.wf.subsystems.events.ContactRsrcDisconnectedEvent;
import com.cisco.wf.subsystems.events.ContactRsrcRTPStartedEvent;
import com.cisco.wf.subsystems.events.ContactRsrcRTPStoppedEvent;
import com.cisco.wf.subsystems.events.ContactServiceInitiatedEvent;
import com.cisco.wf.subsystems.events.ContactTalkingEvent;
import com.cisco.wf.subsystems.events.ContactTransferredEvent;
import com.cisco.wf.subsystems.events.ContactTransformedEvent;
import com.cisco.wf.subsystems.events.EsdEvent;
import com.cisco.wf.subsystems.events.EsdListener;
import com.cisco.wf.subsystems.events.RsrcEvent;
import com.cisco.wf.subsystems.events.RsrcListener;
import com.cisco.wf.subsystems.rmcm.Agent;
import com.cisco.wf.subsystems.rmcm.CallContact;
import com.cisco.wf.subsystems.rmcm.msgs.RTPMsgProperties;
import com.cisco.wfapi.subsystem.WFSubsystemException;
import com.cisco.wfframework.system.WFEngineServices;

/**
 * Event handler that turns contact, resource and ESD events into CTI messages
 * on the outbound queue.
 */
public class CRACTIEventHandler implements Runnable,
                                           ContactListener,
                                           EsdListener,
                                           RsrcListener,
                                           LogLevels,
                                           LogRealTimeFailures,
                                           Mnemonics
{

    // Singleton services.
    private static CRACTIEventHandler instance = null;

    // Controller's trace object.
    private static Log trace = null;

    // Cache the outboundCSMsgQ
    private static MsgQ outboundCSMsgQ = null;

    // Event Classes
    static Class contactEventClass;
    /**
     * These Class fields, and contactEventClass above, start null and are filled on first use by
     * start() or stop(). Both methods then pass the same cached Class objects to the event queue,
     * so removal names exactly the classes used for registration.
     */
    static Class rsrcEventClass;
    static Class esdEventClass;

    /**
     * Creates the shared handler on the first call and returns that same object afterwards. It
     * does not call init(), so a caller must still run init() once; until then trace and
     * outboundCSMsgQ are null, and any callback that reaches trace.isEnabled or
     * outboundCSMsgQ.post would fail.
     */
    public static CRACTIEventHandler instance() {
        if (instance == null) {
            instance = new CRACTIEventHandler();
        }
        return instance;
    }

    /**
     * The order of steps matters. The trace object and the outbound queue are copied into static
     * fields first, and only then are listeners registered. Registering first could let a callback
     * run while both fields are still null. Because the fields are static, calling init() again
     * replaces them for every handler and calls start() again.
     */
    public final synchronized void init() throws WFSubsystemException {
        trace = CRACTIServer.instance().getTraceObject();
        outboundCSMsgQ = CRACTIServer.instance().getCSOutboundMsgQ();

        // Initialize and start listening to those events of interest.
        this.start();
    }

    /**
     * Registers this handler on the engine event queue three times, once for each event base
     * class. Each Class object is looked up by name the first time and cached in its static field,
     * so later calls to start() or stop() reuse it without another lookup.
     */
    public void start() {
        // Get control of the event queue and add the events we are interested in.
        WFEngineServices.instance().getSystemService().getEventQueue().addEventListener(this,
                 (contactEventClass == null) ? ( contactEventClass = classForName("com.cisco.wf.subsystems.events.ContactEvent") ) : contactEventClass);

        WFEngineServices.instance().getSystemService().getEventQueue().addEventListener(this,
                 (rsrcEventClass == null) ? ( rsrcEventClass = classForName("com.cisco.wf.subsystems.events.RsrcEvent") ) : rsrcEventClass);

        WFEngineServices.instance().getSystemService().getEventQueue().addEventListener(this,
                 (esdEventClass == null) ? ( esdEventClass = classForName("com.cisco.wf.subsystems.events.EsdEvent") ) : esdEventClass);
    }

    /**
     * Undoes the three registrations made by start(). All three removals sit in one try block, so
     * if one removal throws an Exception, the removals after it are skipped and the exception is
     * dropped silently. A NoClassDefFoundError from classForName is an Error, not an Exception, so
     * it still propagates out of stop().
     */
    public void stop() {

        // Stop listening to events at the Engine queue
        try {
            // If stop() runs before start() has ever cached the Class objects, the lookup by name
            // happens here instead.
            WFEngineServices.instance().getSystemService().getEventQueue().removeEventListener(this,
                    (contactEventClass == null) ? ( contactEventClass = classForName("com.cisco.wf.subsystems.events.ContactEvent") ) : contactEventClass);

            WFEngineServices.instance().getSystemService().getEventQueue().removeEventListener(this,
                    (rsrcEventClass == null) ? ( rsrcEventClass = classForName("com.cisco.wf.subsystems.events.RsrcEvent") ) : rsrcEventClass);

            WFEngineServices.instance().getSystemService().getEventQueue().removeEventListener(this,
                    (esdEventClass == null) ? ( esdEventClass = classForName("com.cisco.wf.subsystems.events.EsdEvent") ) : esdEventClass);
        } catch (Exception e) {}
    }

    /**
     * The body is empty, so a thread started on this Runnable returns at once.
     */
    public void run() {
        // All Events handled via special Event callbacks.
    }

    /**
     * Only traces the event; no CTI message is posted when a contact is created.
     */
    public synchronized void contactCreated(ContactEvent event) {
        if (trace.isEnabled(XDEBUG)) {
            trace.debug(XDEBUG,"EventHandler:got contactCreatedEvent");
        }
    }

    /**
     * Builds a queued-call message and posts it, then wakes any threads waiting on the contact.
     * The message combines the ESD id carried by the event with the contact's calling, original
     * called and last redirected numbers.
     */
    public synchronized void contactQueued(ContactEvent event) {
        if (trace.isEnabled(XDEBUG)) {
            trace.debug(XDEBUG, "EventHandler: got contactQueuedEvent");
        }
        // There is no try block here, unlike contactConnected. If the event has another subtype,
        // the cast throws ClassCastException out of this handler and nothing is posted.
        ContactQueuedEvent queuedEvent = (ContactQueuedEvent) event;
        CallContact rmContact = (CallContact) event.getContact();
        // rmContact is the rmcm CallContact. Its getAppContact() result is cast to the call
        // package's CallContact, which supplies the phone numbers read below.
        com.cisco.call.CallContact contact = (com.cisco.call.CallContact) rmContact.getAppContact();

        // The connection call id is the contact's ICD contact id. It is read through
        // event.getContact(), which is the same object cast to rmContact above.
        int connCallId = event.getContact().getICDContactID();
        // Only the ids and numbers vary from one contact to the next. The calling and called
        // device types are fixed at 0, and the last redirect device type and the event cause are
        // fixed at 0xffff.
        int callingDeviceType  = 0;
        int calledDeviceType = 0;
        int lastRedirectDeviceType = 0xffff;
        int eventCause = 0xffff;
        // The ESD id is taken from the queued event, not from the contact.
        int CSDID = queuedEvent.getESDId();
        String callingDeviceID = contact.getCallingNumber();
        String calledDeviceID = contact.getOriginalCalledNumber();
        String lastRedirectDeviceID = contact.getLastRedirectedNumber();
        CTICallQueuedEventMsg ctiMsg = new CTICallQueuedEventMsg(connCallId,
                                                                 callingDeviceType,
                                                                 calledDeviceType,
                                                                 lastRedirectDeviceType,
                                                                 eventCause,
                                                                 CSDID,
                                                                 callingDeviceID,
                                                                 calledDeviceID,
                                                                 lastRedirectDeviceID);
        // The description string is built only when DEBUG tracing is on, so the StringBuffer work
        // is skipped otherwise. Every post in this class is preceded by the same guard.
        if (trace.isEnabled(DEBUG)) {
            StringBuffer tmp = new StringBuffer("EventHandler: posting {");
            tmp.append(ctiMsg.getDescription()).append(" } to outboundQ");
            trace.debug(DEBUG,tmp.toString());
        }
        // The message is posted before the notify, so by the time a waiting thread is woken the
        // queued message is already on the outbound queue.
        outboundCSMsgQ.post(ctiMsg);


        if (trace.isEnabled(XDEBUG)) {
            trace.debug(XDEBUG, "EventHandler: before getting a lock on  Rmcontact");
        }
        // notifyAll() requires holding the contact's monitor, or it throws
        // IllegalMonitorStateException. This lock is taken while the handler's own monitor is
        // still held, so on this path the handler lock is always acquired before the contact lock.
        synchronized (rmContact) {
            rmContact.notifyAll();
            if (trace.isEnabled(DEBUG)) {
                trace.debug(DEBUG,"EventHandler: notifyAll() on contact with id "+ rmContact.getId());
            }
        }

    }

    /**
     * Reports removal from a single queue with dequeue type 0 and the ESD id from the event.
     * contactDequeuedAll sends type 1 with CSDID -1 instead.
     */
    public synchronized void contactDequeued(ContactEvent event) {
        if (trace.isEnabled(XDEBUG)) {
            trace.debug(XDEBUG, "EventHandler: got contactDequeuedEvent");
        }
        ContactDequeuedEvent dequeuedEvent = (ContactDequeuedEvent) event;
        CallContact rmContact = (CallContact) event.getContact();
        com.cisco.call.CallContact contact = (com.cisco.call.CallContact) rmContact.getAppContact();
        int connCallId = event.getContact().getICDContactID();
        int dequeueType = 0;
        int eventCause = 0xffff;
        int CSDID = dequeuedEvent.getESDId();
        // dequeueType is narrowed to short for the constructor; the values 0 and 1 fit without
        // change.
        CTICallDequeuedEventMsg ctiMsg = new CTICallDequeuedEventMsg( connCallId, (short) dequeueType, eventCause, CSDID );
        if (trace.isEnabled(DEBUG)) {
            StringBuffer tmp = new StringBuffer("EventHandler: posting {");
            tmp.append(ctiMsg.getDescription()).append(" } to outboundQ");
            trace.debug(DEBUG,tmp.toString());
            tmp = null;
        }
        outboundCSMsgQ.post(ctiMsg);
    }

    /**
     * Reports a removal from all queues in one message.
     */
    public synchronized void contactDequeuedAll(ContactEvent event) {
        if (trace.isEnabled(XDEBUG)) {
            trace.debug(XDEBUG,"EventHandler:got contactDequeuedAllEvent");
        }
        ContactDequeuedAllEvent dequeuedAllEvent = (ContactDequeuedAllEvent) event;
        CallContact rmContact = (CallContact) event.getContact();
        com.cisco.call.CallContact contact = (com.cisco.call.CallContact) rmContact.getAppContact();

        int connCallId = event.getContact().getICDContactID();
        int dequeueType = 1;
        int eventCause = 0xffff;
        // CSDID is fixed at -1 rather than read from the event, so the message names no particular
        // ESD.
        int CSDID = -1;
        CTICallDequeuedEventMsg ctiMsg = new CTICallDequeuedEventMsg( connCallId, (short) dequeueType, eventCause, CSDID );
        if (trace.isEnabled(DEBUG)) {
            StringBuffer tmp = new StringBuffer("EventHandler: posting {");
            tmp.append(ctiMsg.getDescription()).append(" } to outboundQ");
            trace.debug(DEBUG,tmp.toString());
            tmp = null;
        }
        outboundCSMsgQ.post(ctiMsg);
    }

    /**
     * Sends a delivered message when a contact is presented to an agent. The resource decides
     * whether anything is sent: a String resource ends the handler, and any other value is treated
     * as an Agent whose extension becomes the monitored device.
     */
    public synchronized void contactPresented(ContactEvent event) {
        if (trace.isEnabled(XDEBUG)) {
            trace.debug(XDEBUG,"EventHandler:got contactPresentedEvent");
        }
        ContactPresentedEvent presentedEvent = (ContactPresentedEvent) event;
        CallContact rmContact = (CallContact) event.getContact();
        com.cisco.call.CallContact contact = (com.cisco.call.CallContact) rmContact.getAppContact();
        Object resource = presentedEvent.getResource();
        if (resource instanceof String) {
            // Not an agent resource, don't send this event.
            if (trace.isEnabled(DEBUG)) {
                trace.debug(DEBUG,"EventHandler:got contactPresented. returning because not from agent");
            }
            return;
        }
        // Every device type in this message is 0xffff, unlike contactQueued, which sends 0 for the
        // calling and called types.
        int connCallId = event.getContact().getICDContactID();
        int alertingDeviceType = 0xffff;
        int callingDeviceType = 0xffff;
        int calledDeviceType = 0xffff;
        int lastRedirectDeviceType = 0xffff;
        // The event cause 0x16 is also used by contactConnected. contactNotAnswered uses 0x0a, and
        // the other contact handlers use 0xffff.
        int eventCause = 0x16;
        // Any resource that is not a String is cast to Agent here, so a resource of another class
        // throws ClassCastException.
        String monitoredDeviceDN = ((Agent) resource).getIaqExtension();
        // The alerting device id is the number the contact was presented to, taken from the event.
        // The calling, called and redirect numbers come from the contact.
        String alertingDeviceID = presentedEvent.getPresentedNumber();
        int CSDID = presentedEvent.getESDId();
        String callingDeviceID = contact.getCallingNumber();
        String calledDeviceID = contact.getOriginalCalledNumber();
        String lastRedirectDeviceID = contact.getLastRedirectedNumber();
        int secConnCallId = 0;
        // Worked example: a contact of type 2 whose event reports consult call id 57 sends 57 as
        // the secondary id. A contact of any other type sends 0.
        int contactType =  event.getContactType();
        // Consult contacts carry the consult call id as secondary id
        if (contactType == 2)
            secConnCallId = presentedEvent.getConsultCallID();

        // The constructor takes its arguments in a fixed order: the four device types, the cause,
        // the monitored DN, CSDID, the four device ids, and last the secondary call id.
        CTICallDeliveredEventMsg ctiMsg = new CTICallDeliveredEventMsg( connCallId,
                                                                        alertingDeviceType,
                                                                        callingDeviceType,
                                                                        calledDeviceType,
                                                                        lastRedirectDeviceType,
                                                                        eventCause,
                                                                        monitoredDeviceDN,
                                                                        CSDID,
                                                                        alertingDeviceID,
                                                                        callingDeviceID,
                                                                        calledDeviceID,
                                                                        lastRedirectDeviceID,
                                                                        secConnCallId);
        if (trace.isEnabled(DEBUG)) {
            StringBuffer tmp = new StringBuffer("EventHandler: posting {");
            tmp.append(ctiMsg.getDescription()).append(" } to outboundQ");
            trace.debug(DEBUG,tmp.toString());
            tmp = null;
        }
        outboundCSMsgQ.post(ctiMsg);
    }

    /**
     * Turns an unanswered presentation into a call-failed message for the agent. The event cause
     * is fixed at 0x0a.
     */
    public synchronized void contactNotAnswered(ContactEvent event) {
        if (trace.isEnabled(XDEBUG)) {
            trace.debug(XDEBUG,"EventHandler:got contactNotAnsweredEvent");
        }
        ContactNotAnsweredEvent notAnsweredEvent = (ContactNotAnsweredEvent) event;
        CallContact rmContact = (CallContact) event.getContact();
        com.cisco.call.CallContact contact = (com.cisco.call.CallContact) rmContact.getAppContact();
        Object resource = notAnsweredEvent.getResource();
        if (resource instanceof String) {
            // Not an agent resource, don't send this event.
            if (trace.isEnabled(DEBUG)) {
                trace.debug(DEBUG,"EventHandler:got contactNotAnswered. returning because not from agent");
            }
            return;
        }
        int connCallId = event.getContact().getICDContactID();
        int failingDeviceType = 0xffff;
        int calledDeviceType = 0xffff;
        int eventCause = 0x0a;
        String monitoredDeviceDN = ((Agent) resource).getIaqExtension();
        // The failing device id is the same extension string as monitoredDeviceDN, and the called
        // device id is sent as null.
        String failingDeviceID = monitoredDeviceDN;
        String calledDeviceID = null;
        CTICallFailedEventMsg ctiMsg = new CTICallFailedEventMsg( connCallId,
                                                                  failingDeviceType,
                                                                  calledDeviceType,
                                                                  eventCause,
                                                                  monitoredDeviceDN,
                                                                  failingDeviceID,
                                                                  calledDeviceID );

        if (trace.isEnabled(DEBUG)) {
            StringBuffer tmp = new StringBuffer("EventHandler: posting {");
            tmp.append(ctiMsg.getDescription()).append(" } to outboundQ");
            trace.debug(DEBUG,tmp.toString());
            tmp = null;
        }
        outboundCSMsgQ.post(ctiMsg);
    }

    /**
     * Sends an established message once the contact connects to an agent. The whole body sits in a
     * try block, so any exception, such as a failed cast of the event, contact or resource, is
     * handled by the catch below and no message is posted.
     */
    public synchronized void contactConnected(ContactEvent event) {

        try {
            if (trace.isEnabled(XDEBUG)) {
                trace.debug(XDEBUG,"EventHandler:got contactConnectedEvent");
            }
            ContactConnectedEvent connectedEvent = (ContactConnectedEvent) event;
            CallContact rmContact = (CallContact) event.getContact();
            com.cisco.call.CallContact contact = (com.cisco.call.CallContact) rmContact.getAppContact();
            Object resource = connectedEvent.getResource();
            if (resource instanceof String) {
                // Not an agent resource, don't send this event.
                if (trace.isEnabled(DEBUG)) {
                    trace.debug(DEBUG,"EventHandler:got contactConnected. returning because not from agent");
                }
                // This return exits from inside the try block; nothing is posted and the catch is
                // not involved.
                return;
            }

            int connCallId = event.getContact().getICDContactID();
            int answeringDeviceType = 0xffff;
            int callingDeviceType = 0xffff;
            // The called device type is 0 here, while the other three device types are 0xffff.
            int calledDeviceType = 0;
            int lastRedirectDeviceType = 0xffff;
            int eventCause = 0x16;
            String monitoredDeviceDN = ((Agent) resource).getIaqExtension();
            int CSDID = connectedEvent.getESDId();
            // The answering device id is the connected number taken from the event, which can
            // differ from the agent extension used for monitoredDeviceDN.
            String answeringDeviceID = connectedEvent.getConnectedNumber();
            String callingDeviceID = contact.getCallingNumber();
            String calledDeviceID = contact.getOriginalCalledNumber();
            String lastRedirectDeviceID = contact.getLastRedirectedNumber();
            CTICallEstablishedEventMsg ctiMsg = new CTICallEstablishedEventMsg( connCallId,
                                                                                answeringDeviceType,
                                                                                callingDeviceType,
                                                                                calledDeviceType,
                                                                                lastRedirectDeviceType,
                                                                                eventCause,
                                                                                monitoredDeviceDN,
                                                                                CSDID,
                                                                                answeringDeviceID,
                                                                                callingDeviceID,
                                                                                calledDeviceID,
                                                                                lastRedirectDeviceID );

            if (trace.isEnabled(DEBUG)) {
                StringBuffer tmp = new StringBuffer("EventHandler: posting {");
                tmp.append(ctiMsg.getDescription()).append(" } to outboundQ");
                trace.debug(DEBUG,tmp.toString());
                tmp = null;
            }
            outboundCSMsgQ.post(ctiMsg);
        } catch (Exception e) {
            // The exception is reported through CRACTIServer.printStackTrace and not rethrown, so
            // the event queue sees a normal return from this handler.
            CRACTIServer.printStackTrace(e);
        }
    }

    /**
     * Reports that the whole call has ended by passing the contact's ICD id to
     * processContactDisconnected. The cast to ContactDisconnectedEvent still throws
     * ClassCastException for any other event type, before anything is posted.
     */
    public synchronized void contactDisconnected(ContactEvent event) {
        if (trace.isEnabled(XDEBUG)) {
            trace.debug(XDEBUG,"EventHandler:got contactDisconnectedEvent");
        }
        ContactDisconnectedEvent disconnectedEvent = (ContactDisconnectedEvent) event;

        int connCallId = event.getContact().getICDContactID();
        processContactDisconnected(event, connCallId);
    }

    /**
     * Reports that one resource has left the call. The resource and the ICD id are taken from the
     * event and handed to processContactRsrcDisconnected, which decides whether anything is sent.
     */
    public synchronized void contactRsrcDisconnected(ContactEvent event) {
        if (trace.isEnabled(XDEBUG)) {
            trace.debug(XDEBUG,"EventHandler:got contactRsrcDiconnectedEvent");
        }

        ContactRsrcDisconnectedEvent rscrcDisconnectedEvent =(ContactRsrcDisconnectedEvent)event;
        Object resource = rscrcDisconnectedEvent.getResource();
        int connCallId = event.getContact().getICDContactID();
        processContactRsrcDisconnected(event, resource, connCallId);
    }

    /**
     * Sends a held message for the agent resource. The holding device id is the same extension as
     * the monitored device, and both the device type and the cause are 0xffff.
     */
    public synchronized void contactHeld(ContactEvent event) {
        if (trace.isEnabled(XDEBUG)) {
            trace.debug(XDEBUG,"EventHandler:got contactHeldEvent");
        }
        ContactHeldEvent heldEvent = (ContactHeldEvent) event;
        CallContact rmContact = (CallContact) event.getContact();
        com.cisco.call.CallContact contact = (com.cisco.call.CallContact) rmContact.getAppContact();
        Object resource = heldEvent.getResource();
        if (resource instanceof String) {
            // Not an agent resource, don't send this event.
            if (trace.isEnabled(DEBUG)) {
                trace.debug(DEBUG,"EventHandler: got contactHeld. returning because not from agent");
            }
            return;
        }
        int connCallId = event.getContact().getICDContactID();
        int holdingDeviceType = 0xffff;
        int eventCause = 0xffff;
        String monitoredDeviceDN = ((Agent) resource).getIaqExtension();
        String holdingDeviceID = monitoredDeviceDN;
        CTICallHeldEventMsg ctiMsg = new CTICallHeldEventMsg( connCallId,
                                                              holdingDeviceType,
                                                              eventCause,
                                                              monitoredDeviceDN,
                                                              holdingDeviceID );

        if (trace.isEnabled(DEBUG)) {
            StringBuffer tmp = new StringBuffer("EventHandler: posting {");
            tmp.append(ctiMsg.getDescription()).append(" } to outboundQ");
            trace.debug(DEBUG,tmp.toString());
            tmp = null;
        }
        outboundCSMsgQ.post(ctiMsg);
    }

    /**
     * A talking event is reported to CTI as a retrieved message. The agent's extension is used as
     * both the monitored device and the retrieving device.
     */
    public synchronized void contactTalking(ContactEvent event) {
        if (trace.isEnabled(XDEBUG)) {
            trace.debug(XDEBUG,"EventHandler:got contactTalkingEvent");
        }

        ContactTalkingEvent retrievedEvent = (ContactTalkingEvent) event;
        CallContact rmContact = (CallContact) event.getContact();
        com.cisco.call.CallContact contact = (com.cisco.call.CallContact) rmContact.getAppContact();
        Object resource = retrievedEvent.getResource();
        if (resource instanceof String) {
            // Not an agent resource, don't send this event.
            if (trace.isEnabled(DEBUG)) {
                trace.debug(DEBUG,"EventHandler: got contactTalking. returning because not from agent");
            }
            return;
        }
        int connCallId = event.getContact().getICDContactID();
        int retrievingDeviceType = 0xffff;
        int eventCause = 0xffff;
        String monitoredDeviceDN = ((Agent) resource).getIaqExtension();
        String retrievingDeviceID = monitoredDeviceDN;
        CTICallRetrievedEventMsg ctiMsg = new CTICallRetrievedEventMsg( connCallId,
                                                                        retrievingDeviceType,
                                                                        eventCause,
                                                                        monitoredDeviceDN,
                                                                        retrievingDeviceID );

        if (trace.isEnabled(DEBUG)) {
            StringBuffer tmp = new StringBuffer("EventHandler: posting {");
            tmp.append(ctiMsg.getDescription()).append(" } to outboundQ");
            trace.debug(DEBUG,tmp.toString());
            tmp = null;
        }
        outboundCSMsgQ.post( ctiMsg );
    }

    /**
     * Sends a service-initiated message after skipping String resources. The message carries only
     * the call id, the agent's extension and the fixed 0xffff cause.
     */
    public synchronized void contactServiceInitiated(ContactEvent event) {
        if (trace.isEnabled(XDEBUG)) {
            trace.debug(XDEBUG,"EventHandler:got contactServiceInitiatedEvent");
        }
        ContactServiceInitiatedEvent serviceInitiatedEvent = (ContactServiceInitiatedEvent) event;
        CallContact rmContact = (CallContact) event.getContact();
        com.cisco.call.CallContact contact = (com.cisco.call.CallContact) rmContact.getAppContact();

        // Not an agent resource, just ignore.
        Object resource = serviceInitiatedEvent.getResource();
        if (resource instanceof String) {
            if (trace.isEnabled(DEBUG)) {
                trace.debug(DEBUG,"EventHandler:got contactServiceInitiated. returning because not from agent");
            }
            return;
        }
        int connCallId = event.getContact().getICDContactID();
        int eventCause = 0xffff;
        String monitoredDeviceDN = ((Agent)resource).getIaqExtension();
        CTICallServiceInitiatedEventMsg ctiMsg = new CTICallServiceInitiatedEventMsg( connCallId,
                                                                                      monitoredDeviceDN,
                                                                                      eventCause );
        if (trace.isEnabled(DEBUG)) {
            StringBuffer tmp = new StringBuffer("EventHandler: posting {");
            tmp.append(ctiMsg.getDescription()).append(" } to outboundQ");
            trace.debug(DEBUG,tmp.toString());
            tmp = null;
        }
        outboundCSMsgQ.post(ctiMsg);
    }

    /**
     * Reports an RTP stream starting on an agent's device. connCallId is fixed at -1 in this
     * handler, so the message identifies the stream only by the agent's extension and the address
     * and port pair.
     */
    public synchronized void contactRsrcRTPStarted(ContactEvent event) {
		if (trace.isEnabled(XDEBUG)) {
			trace.debug(XDEBUG,"EventHandler:got contactRsrcRTPStartedEvent");
		}
        ContactRsrcRTPStartedEvent rtpStartedEvent = (ContactRsrcRTPStartedEvent)event;
        Object resource = rtpStartedEvent.getResource();
        if (resource instanceof String) {
            if (trace.isEnabled(DEBUG)) {
                trace.debug(DEBUG,"EventHandler:got contactRsrcRTPStartedEvent. returning because not from agent");
            }
            return;
        }
        // The direction, bit rate, echo cancellation flag, packet size, payload type, address and
        // port all come from the event's RTPMsgProperties, not from a contact.
        RTPMsgProperties rtpProperties = rtpStartedEvent.getRTPMsgProperties();
        int connCallId = -1;
        int direction = rtpProperties.getDirection();
        // rtpType is fixed at 0.
        int rtpType = 0;
        int bitRate = rtpProperties.getBitRate();
        // The boolean echo cancellation flag is sent as the int 1 when true and 0 when false.
        int echoCancellation = ((rtpProperties.getEchoCancellation()) ? 1 : 0);
        int packetSize = rtpProperties.getPacketSize();
        int payLoadType = rtpProperties.getPayloadType();
        String monitoredDeviceDN = (((Agent) resource).getIaqExtension());
        // Both address and port pairs start as null and -1, and only the pair chosen by the
        // direction is filled. Worked example: direction 1 with port 4000 gives sendingPort 4000
        // and leaves receivingAddress null and receivingPort -1.
        String sendingAddress = null;
        int sendingPort = -1;
        String receivingAddress = null;
        int receivingPort = -1;

        // Direction 0 is the receiving side; anything else is sending
        if (direction == 0) {
            receivingAddress = rtpProperties.getAddress();
            receivingPort = rtpProperties.getPort();
        } else {
            sendingAddress = rtpProperties.getAddress();
            sendingPort = rtpProperties.getPort();
        }

        CTIRTPStartedEventMsg ctiMsg = new CTIRTPStartedEventMsg( connCallId,
                                                                  direction,
                                                                  rtpType,
                                                                  bitRate,
                                                                  echoCancellation,
                                                                  packetSize,
                                                                  payLoadType,
                                                                  monitoredDeviceDN,
                                                                  sendingAddress,
                                                                  sendingPort,
                                                                  receivingAddress,
                                                                  receivingPort );
        if (trace.isEnabled(DEBUG)) {
            StringBuffer tmp = new StringBuffer("EventHandler: posting {");
            tmp.append(ctiMsg.getDescription()).append(" } to outboundQ");
            trace.debug(DEBUG,tmp.toString());
            tmp = null;
        }
        outboundCSMsgQ.post(ctiMsg);
    }

    /**
     * Mirrors contactRsrcRTPStarted for a stream that has stopped. The call id is again -1, and
     * only the direction, the agent's extension and the one filled address and port pair are sent.
     */
    public synchronized void contactRsrcRTPStopped(ContactEvent event) {
		if (trace.isEnabled(XDEBUG)) {
			trace.debug(XDEBUG,"EventHandler:got contactRsrcRTPStoppedEvent");
		}
        ContactRsrcRTPStoppedEvent rtpStoppedEvent = (ContactRsrcRTPStoppedEvent)event;
        Object resource = rtpStoppedEvent.getResource();
        if (resource instanceof String) {
            if (trace.isEnabled(DEBUG)) {
                trace.debug(DEBUG,"Eventhandler: got contactRsrcRTPStoppedEvent. returning because not from agent");
            }
            return;
        }
        // For a stop, only the direction, address and port are read from the properties; the bit
        // rate, packet size and payload type are not sent.
        RTPMsgProperties rtpProperties = rtpStoppedEvent.getRTPMsgProperties();
        int connCallId = -1;
        int direction = rtpProperties.getDirection();
        String monitoredDeviceDN = (((Agent) resource).getIaqExtension());
        String sendingAddress = null;
        int sendingPort = -1;
        String receivingAddress = null;
        int receivingPort = -1;

        // Direction 0 is the receiving side; anything else is sending
        if (direction == 0) {
            receivingAddress = rtpProperties.getAddress();
            receivingPort = rtpProperties.getPort();
        } else {
            sendingAddress = rtpProperties.getAddress();
            sendingPort = rtpProperties.getPort();
        }

        CTIRTPStoppedEventMsg ctiMsg = new CTIRTPStoppedEventMsg( connCallId,
                                                                  direction,
                                                                  monitoredDeviceDN,
                                                                  sendingAddress,
                                                                  sendingPort,
                                                                  receivingAddress,
                                                                  receivingPort );
        if (trace.isEnabled(DEBUG)) {
            StringBuffer tmp = new StringBuffer("EventHandler: posting {");
            tmp.append(ctiMsg.getDescription()).append(" } to outboundQ");
            trace.debug(DEBUG,tmp.toString());
            tmp = null;
        }
        outboundCSMsgQ.post(ctiMsg);
    }

    /**
     * Builds a transferred message from the primary contact, the optional consult contact, and the
     * transferring and transferred resources. Any exception inside the try is passed to
     * CRACTIServer.printStackTrace, and nothing is posted.
     */
    public synchronized void contactTransferred(ContactEvent event) {
        if (trace.isEnabled(XDEBUG)) {
            trace.debug(XDEBUG,"EventHandler:got contactTransferredEvent");
        }
        try {
            ContactTransferredEvent transferredEvent = (ContactTransferredEvent) event;
            CallContact rmContact = (CallContact) event.getContact();
            com.cisco.call.CallContact contact = (com.cisco.call.CallContact) rmContact.getAppContact();

            // The consult contact may be null, in which case secondaryCallID stays -1. Worked
            // example: a transfer whose consult contact has ICD id 812 sends 812 as the secondary
            // id.
            CallContact rmConsultContact = (CallContact) transferredEvent.getConsultContact();
            int primaryCallId =  event.getContact().getICDContactID();
            int secondaryCallID = -1;

            if(rmConsultContact != null) {
                com.cisco.call.CallContact consultContact = (com.cisco.call.CallContact) rmConsultContact.getAppContact();
                secondaryCallID = rmConsultContact.getICDContactID();
            }
            
            // Only a String transferring resource stops the handler. A resource that is neither a
            // String nor an Agent, null included, still produces a message, with monitoredDeviceDN
            // and transferringDeviceID left null.
            Object resource = transferredEvent.getTransferringResource();
            if (resource instanceof String) {
                if (trace.isEnabled(DEBUG)) {
                    trace.debug(DEBUG,"EventHandler:got contactTransferred. returning because not from agent");
                }
                return;
            }
            String monitoredDeviceDN = null;
            String transferringDeviceID = null;
            if (resource instanceof Agent) {
                monitoredDeviceDN = ((Agent) resource).getIaqExtension();
                transferringDeviceID = monitoredDeviceDN;
            }
            // The number of parties is copied from the event unchanged.
            int numParties = transferredEvent.getNumParties();
            // The transferring and transferred device types are 0. The connected party is always
            // sent with type 0xffff and a null id.
            int transferringDeviceType = 0;
            int transferredDeviceType = 0;
            int eventCause = 0xffff;
            String transferredDeviceID = null;
            // The transferred resource reuses the same variable. If it is not an Agent, the
            // transferred device id is sent as null.
            resource = transferredEvent.getTransferredResource();
            if (resource instanceof Agent) {
                transferredDeviceID = ((Agent) resource).getIaqExtension();
            }
            int connectedPartyDeviceType = 0xffff;
            String connectedPartyDeviceID = null;
            CTICallTransferredEventMsg ctiMsg = new CTICallTransferredEventMsg( primaryCallId,
                                                                                secondaryCallID,
                                                                                numParties,
                                                                                transferringDeviceType,
                                                                                transferredDeviceType,
                                                                                eventCause,
                                                                                monitoredDeviceDN,
                                                                                transferringDeviceID,
                                                                                transferredDeviceID,
                                                                                connectedPartyDeviceType,
                                                                                connectedPartyDeviceID );

            if (trace.isEnabled(DEBUG)) {
                StringBuffer tmp = new StringBuffer("EventHandler: posting {");
                tmp.append(ctiMsg.getDescription()).append(" } to outboundQ");
                trace.debug(DEBUG,tmp.toString());
                tmp = null;
            }
            outboundCSMsgQ.post(ctiMsg);
        } catch (Exception e) {
            CRACTIServer.printStackTrace(e);
        }
    }

    /**
     * Uses the same layout as contactTransferred, but for a conference. Any exception from the
     * casts or the consult contact lookups is printed through CRACTIServer.printStackTrace, and
     * nothing is posted.
     */
    public synchronized void contactConferenced(ContactEvent event) {
        if (trace.isEnabled(XDEBUG)) {
            trace.debug(XDEBUG,"EventHandler:got contactConferencedEvent");
        }
        try {
            ContactConferencedEvent conferencedEvent = (ContactConferencedEvent) event;
            CallContact rmContact = (CallContact) event.getContact();
            com.cisco.call.CallContact contact = (com.cisco.call.CallContact) rmContact.getAppContact();

            CallContact rmConsultContact = (CallContact) conferencedEvent.getConsultContact();
            com.cisco.call.CallContact consultContact = (com.cisco.call.CallContact) rmConsultContact.getAppContact();

            Object resource = conferencedEvent.getConferencingResource();
            if (resource instanceof String) {
                if (trace.isEnabled(DEBUG)) {
                    trace.debug(DEBUG,"EventHandler: got contactConferenced. returning because not from agent");
                }
                return;
            }
            String monitoredDeviceDN = null;
            String controllerDeviceID = null;

            // A conferencing resource that is not an Agent leaves both monitoredDeviceDN and
            // controllerDeviceID null. Only a String resource stops the handler above.
            if (resource instanceof Agent) {
                monitoredDeviceDN = ((Agent)resource).getIaqExtension();
                controllerDeviceID = monitoredDeviceDN;
            }
            int primaryCallId = event.getContact().getICDContactID();
            // The consult contact's ICD id is sent as the secondary call id, next to the primary
            // contact's id.
            int secondaryCallID = rmConsultContact.getICDContactID();
            int numParties = conferencedEvent.getNumParties();
            int controllerDeviceType = 0;
            int addedDeviceType = 0;
            int eventCause = 0xffff;
            String addedDeviceID = null;
            // The conferenced resource reuses the variable. If it is not an Agent, addedDeviceID
            // is sent as null.
            resource = conferencedEvent.getConferencedResource();
            if (resource instanceof Agent) {
                addedDeviceID = ((Agent) resource).getIaqExtension();
            }
            int connectedPartyDeviceType = 0xffff;
            String connectedPartyDeviceID = null;
            CTICallConferencedEventMsg ctiMsg = new CTICallConferencedEventMsg( primaryCallId,
                                                                                secondaryCallID,
                                                                                numParties,
                                                                                controllerDeviceType,
                                                                                addedDeviceType,
                                                                                eventCause,
                                                                                monitoredDeviceDN,
                                                                                controllerDeviceID,
                                                                                addedDeviceID,
                                                                                connectedPartyDeviceType,
                                                                                connectedPartyDeviceID );
            if (trace.isEnabled(DEBUG)) {
                StringBuffer tmp = new StringBuffer("EventHandler: posting {");
                tmp.append(ctiMsg.getDescription()).append(" } to outboundQ");
                trace.debug(DEBUG,tmp.toString());
                tmp = null;
            }
            outboundCSMsgQ.post(ctiMsg);
        } catch (Exception e) {
            CRACTIServer.printStackTrace(e);
        }
    }

    /**
     * Sends a call data update that links the contact's previous ICD id to its current one. Worked
     * example: a contact renumbered from 100 to 205 produces a message with old id 100 and new id
     * 205, old id first.
     */
    public synchronized void contactTransformed(ContactEvent event){
        if (trace.isEnabled(XDEBUG)) {
            trace.debug(XDEBUG,"EventHandler:got ContactTransformedEvent");
        }
        ContactTransformedEvent ev = (ContactTransformedEvent) event;
        // The new id is read from the contact the event now carries, and the old id from the event
        // itself.
        int newConnCallID = ((ContactEvent)ev).getContact().getICDContactID();
        int oldConnCallID = ev.getOldICDContactID();
        CTICallDataUpdateEventMsg ctiMsg = new CTICallDataUpdateEventMsg(oldConnCallID,
                                                                         newConnCallID);
        if (trace.isEnabled(DEBUG)) {
            StringBuffer tmp = new StringBuffer("EventHandler: posting {");
            tmp.append(ctiMsg.getDescription()).append(" } to outboundQ");
            trace.debug(DEBUG,tmp.toString());
            tmp = null;
        }
        outboundCSMsgQ.post(ctiMsg);
    };

    /**
     * The body is empty, so no message is posted for this event. The same holds for the three
     * other transformed variants below.
     */
    public synchronized void contactTransformedDisconnected(ContactEvent event) {
    }

    public synchronized void contactTransformedQueued(ContactEvent event) {
    }

    public synchronized void contactTransformedRsrcDisconnected(ContactEvent event) {
    }

    public synchronized void contactTransformedConnected(ContactEvent event) {
    }



    /**
     * Rejected contacts are not reported to CTI; the body is empty.
     */
    public synchronized void contactRejected(ContactEvent event) {
    }



    /**
     * Called by contactRsrcDisconnected. It sends a connection-cleared message that names the
     * agent's extension as both the monitored device and the releasing device. The method is
     * public but not synchronized: on that path it runs under the handler lock, while a direct
     * call would run without it.
     */
    public void processContactRsrcDisconnected(ContactEvent event, Object resource, int connCallId) {

        CallContact rmContact = (CallContact) event.getContact();
        com.cisco.call.CallContact contact = (com.cisco.call.CallContact) rmContact.getAppContact();

        // Not an agent resource, don't send this event.
        if (resource instanceof String) {
            if (trace.isEnabled(DEBUG)) {
                trace.debug(DEBUG,"EventHandler :processContactRscrcDiscnnected. returning because not from agent");
            }
            return;
        }

        // Send connection cleared event to the outbound queue
        int releasingDeviceType = 0xffff;
        // The releasing device type and the event cause are both fixed at 0xffff.
        int eventCause = 0xffff;
        // The cast to Agent comes only after the String check above, so a String resource never
        // reaches it.
        String monitoredDeviceDN = ((Agent) resource).getIaqExtension();
        String releasingDeviceID = monitoredDeviceDN;
        CTICallConnectionClearedEventMsg ctiMsg = new CTICallConnectionClearedEventMsg( connCallId,
                                                                                        releasingDeviceType,
                                                                                        eventCause,
                                                                                        monitoredDeviceDN,
                                                                                        releasingDeviceID );

        if (trace.isEnabled(DEBUG)) {
            StringBuffer tmp = new StringBuffer("EventHandler: posting {");
            tmp.append(ctiMsg.getDescription()).append(" } to outboundQ");
            trace.debug(DEBUG,tmp.toString());
            tmp = null;
        }
        outboundCSMsgQ.post(ctiMsg);
    }

    /**
     * Called by contactDisconnected. It sends a call-cleared message carrying only the given call
     * id and the fixed 0xffff cause. There is no resource check, so every disconnected contact
     * passed here is reported. Like processContactRsrcDisconnected, it is public and not
     * synchronized itself.
     */
    public void processContactDisconnected(ContactEvent event, int connCallId) {

        CallContact rmContact = (CallContact) event.getContact();
        com.cisco.call.CallContact contact = (com.cisco.call.CallContact) rmContact.getAppContact();

        // Send call cleared event to the outbound queue.
        int eventCause = 0xffff;
        CTICallClearedEventMsg ctiMsg = new CTICallClearedEventMsg( connCallId, eventCause );

        if (trace.isEnabled(DEBUG)) {
            StringBuffer tmp = new StringBuffer("EventHandler: posting {");
            tmp.append(ctiMsg.getDescription()).append(" } to outboundQ");
            trace.debug(DEBUG,tmp.toString());
            tmp = null;
        }
        outboundCSMsgQ.post(ctiMsg);
    }


    ///////////////////////////////////////////////////////////////////////////
    /////////////////////////// RSRC EVENTS ///////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    public synchronized void rsrcStateChanged(RsrcEvent event) {
        // Resource state changes are only traced; no CTI message is posted.
        if (trace.isEnabled(XDEBUG)) {
            trace.debug(XDEBUG,"EventHandler:got rsrcStateChangedEvent");
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    ///////////////////////////// ESD EVENTS //////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    public synchronized void esdAdded(EsdEvent event) {

        // An added ESD is reported as a CSD update with update type 2. esdModified sends 1 and
        // esdDeleted sends 0, each with the ESD id from the event.
        if (trace.isEnabled(XDEBUG)) {
            trace.debug(XDEBUG,"EventHandler:got esdAddedEvent");
        }
        int updateType = 2;
        int csdID = event.getEsdID();
        // The int update type is narrowed to short for the constructor, and the ESD id is sent
        // unchanged as the CSD id.
        CTICSDUpdatedEventMsg ctiMsg = new CTICSDUpdatedEventMsg( (short) updateType, csdID );
        if (trace.isEnabled(DEBUG)) {
            StringBuffer tmp = new StringBuffer("EventHandler: posting {");
            tmp.append(ctiMsg.getDescription()).append(" } to outboundQ");
            trace.debug(DEBUG,tmp.toString());
            tmp = null;
        }
        outboundCSMsgQ.post( ctiMsg );
    }

    public synchronized void esdDeleted(EsdEvent event) {
        if (trace.isEnabled(XDEBUG)) {
            trace.debug(XDEBUG,"EventHandler:got esdDeletedEvent");
        }
        // Update type 0 marks a deletion, the same value rsrcDeleted uses for agents.
        int updateType = 0;
        int csdID = event.getEsdID();
        CTICSDUpdatedEventMsg ctiMsg = new CTICSDUpdatedEventMsg( (short) updateType, csdID );
        if (trace.isEnabled(DEBUG)) {
            StringBuffer tmp = new StringBuffer("EventHandler: posting {");
            tmp.append(ctiMsg.getDescription()).append(" } to outboundQ");
            trace.debug(DEBUG,tmp.toString());
            tmp = null;
        }
        outboundCSMsgQ.post( ctiMsg );
    }

    public synchronized void esdModified(EsdEvent event) {
        if (trace.isEnabled(XDEBUG)) {
            trace.debug(XDEBUG,"EventHandler:got esdModifiedEvent");
        }
        // Update type 1 marks a modification, as in rsrcModified.
        int updateType = 1;
        int csdID = event.getEsdID();
        CTICSDUpdatedEventMsg ctiMsg = new CTICSDUpdatedEventMsg( (short) updateType, csdID );
        if (trace.isEnabled(DEBUG)) {
            StringBuffer tmp = new StringBuffer("EventHandler: posting {");
            tmp.append(ctiMsg.getDescription()).append(" } to outboundQ");
            trace.debug(DEBUG,tmp.toString());
            tmp = null;
        }
        outboundCSMsgQ.post( ctiMsg );
    }


    ///////////////////////////////////////////////////////////////////////////
    ////////////////////////////// AGENT EVENTS ///////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    public synchronized void rsrcAdded(RsrcEvent event) {
        // Agent changes follow the same pattern as the ESD handlers, but carry the resource id
        // string instead of an ESD number: 2 for added, 1 for modified and 0 for deleted.
        if (trace.isEnabled(XDEBUG)) {
            trace.debug(XDEBUG,"EventHandler:got rsrcAddedEvent");
        }
        int updateType = 2;
        // The resource id string is passed through as the agent id without any check.
        String agentID = event.getRsrcID();
        CTIAgentUpdatedEventMsg ctiMsg = new CTIAgentUpdatedEventMsg( (short) updateType, agentID );
        if (trace.isEnabled(DEBUG)) {
            StringBuffer tmp = new StringBuffer("EventHandler: posting {");
            tmp.append(ctiMsg.getDescription()).append(" } to outboundQ");
            trace.debug(DEBUG,tmp.toString());
            tmp = null;
        }
        outboundCSMsgQ.post( ctiMsg );
    }

    public synchronized void rsrcDeleted(RsrcEvent event) {
        if (trace.isEnabled(XDEBUG)) {
            trace.debug(XDEBUG,"EventHandler:got rsrcDeletedEvent");
        }
        int updateType = 0;
        String agentID = event.getRsrcID();
        CTIAgentUpdatedEventMsg ctiMsg = new CTIAgentUpdatedEventMsg( (short) updateType, agentID );
        if (trace.isEnabled(DEBUG)) {
            StringBuffer tmp = new StringBuffer("EventHandler: posting {");
            tmp.append(ctiMsg.getDescription()).append(" } to outboundQ");
            trace.debug(DEBUG,tmp.toString());
            tmp = null;
        }
        outboundCSMsgQ.post( ctiMsg );
    }

    public synchronized void rsrcModified(RsrcEvent event) {
        if (trace.isEnabled(XDEBUG)) {
            trace.debug(XDEBUG,"EventHandler:got RscrcModifiedEvent");
        }
        int updateType = 1;
        String agentID = event.getRsrcID();
        CTIAgentUpdatedEventMsg ctiMsg = new CTIAgentUpdatedEventMsg( (short) updateType, agentID );
        if (trace.isEnabled(DEBUG)) {
            StringBuffer tmp = new StringBuffer("EventHandler: posting {");
            tmp.append(ctiMsg.getDescription()).append(" } to outboundQ");
            trace.debug(DEBUG,tmp.toString());
            tmp = null;
        }
        outboundCSMsgQ.post( ctiMsg );
    }


    /**
     * Loads a class by name and turns a ClassNotFoundException into a NoClassDefFoundError. That
     * Error needs no throws clause, so start() and stop() can call this method inline inside their
     * conditional expressions.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Only the message of the ClassNotFoundException is carried over; the exception is not
            // attached as the cause, so its stack trace is lost.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
