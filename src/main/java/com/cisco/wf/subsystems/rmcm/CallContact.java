/*
 * Represents one telephone call while it waits in and moves through contact service queues (CSQs,
 * identified by ESD ids), wrapping an application-framework call contact. It tracks the ESDs the
 * call is queued in, its priority, and a per-ESD queue stamp that fixes first-in-first-out order.
 * It also tracks the allocated and connected resources and the state of an optional monitoring
 * session. Most changes to queueing, priority and monitoring are posted as request messages to the
 * contact manager's or resource manager's message queue, and the blocking variants wait on a
 * monitor until the handler answers. The synchronized methods guard state shared with handler
 * threads through this object's monitor, and two separate lock objects cover disconnect posting
 * and the session-cancel handshake.
 */
package com.cisco.wf.subsystems.rmcm;

import com.cisco.app.ApplicationException;
import com.cisco.channel.DuplicateChannelException;
import com.cisco.contact.ContactInactiveException;
import com.cisco.dialog.RTPInputStream;
import com.cisco.jtapi.extensions.CiscoCall;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.util.meshlist.MeshList;
import com.cisco.util.meshlist.MeshListElement;
import com.cisco.wf.subsystems.events.ContactDequeuedAllEvent;
import com.cisco.wf.subsystems.rmcm.msgs.DequeueContactReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.QueueContactReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.RmCmMsgResponse;
import com.cisco.wf.subsystems.rmcm.msgs.SetContactPriorityReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.StartMonitorReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.StopMonitorReqMsg;
import com.cisco.wfapi.WFTracingLog;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The unqualified constants used below, the queue states such as NOT_IN_QUEUE and the log levels
 * DEBUG and XDEBUG, reach this class through its superclass or its implemented interfaces.
 * Throughout the class, trace text is built only inside an isEnabled check, so string work is
 * skipped when that log level is off.
 */
public class CallContact extends Contact implements Queuable, LogLevels, LogRealTimeFailures, Mnemonics {
    // monitoring status
    public static final int NOT_MONITORING = 0;
    /**
     * Monitoring status values are stored in monitoringStatus and turned into text by
     * getMonitoringStatus(int). stopMonitor rejects only NOT_MONITORING, so a contact still
     * WAITING_TO_MONITOR can be stopped.
     */
    public static final int WAITING_TO_MONITOR = 1;
    public static final int MONITORING = 2;

    // call observer APIs used for this contact
    public static final int JTAPI_CALL_CONTROL = 0;
    /**
     * createRmCmCallContact has no dedicated branch for this value. Its default case builds the
     * same JTAPI-based application contact as JTAPI_CALL_CONTROL, and getCallControlType labels it
     * "NONE".
     */
    public static final int UNKNOWN_CALL_CONTROL = 1;

    /**
     * Global stamp counter shared by every contact. Each enqueue that actually posts a request
     * records the current value for that ESD and then advances it, so a lower stamp means queued
     * earlier. setPriority relies on this to keep arrival order within a priority level.
     */
    private static long queueId = 0;
    /**
     * Source of the local sequential id that each constructor assigns. That id is the number
     * printed in parentheses in every trace line.
     */
    private static int staticId = 0;
    private int id;
    /**
     * Integer ESD ids of the CSQs this contact sits in, filled by addESD. isInQueue scans this
     * vector, and enqueue and dequeue use it to decide whether to post anything.
     */
    private Vector esds = new Vector();
    /**
     * Holds one of NOT_IN_QUEUE, QUEUED_WAITING, QUEUED_ALLOCATED or QUEUED_CONNECTED.
     * setAllocatedResource writes QUEUED_ALLOCATED directly into this field, bypassing setIaqState
     * and its trace.
     */
    private int iaqState = NOT_IN_QUEUE;
    private com.cisco.call.CallContact call;
    /**
     * The int and string forms of the ICD contact id are both derived once in the call-wrapping
     * constructor. The no-arg constructor leaves them at -1 and null, and their separate setters
     * do not keep them in step.
     */
    private int icdContactID = -1;
    private String icdContactIDStr = null;
    private CallContactID icdCallContactID = null;
    /**
     * Session id and sequence number stay at -1 until set from outside. Their setters log the old
     * and new values.
     */
    private long sessionId = -1;
    private int seqNum = -1;
    private ICDContactAdapter icdContactAdapter = null;

    // The Resource allocated for this Contact
    private Resource allocatedRsrc = null;
    private ESD esdSelected = null;
    /**
     * Priority level. increaseContactPriority and decreaseContactPriority clamp the value they
     * request to the range 1 to 10, and the trace loop in setPriority walks exactly the queues for
     * levels 1 to 10. setPriority and replaceContactPriority themselves store whatever they are
     * given.
     */
    private int priority;
    /**
     * The call-wrapping constructor sets this to 6. setContactType may replace it, and the value
     * is shown in traces only through RIMgr.getContactClass.
     */
    private int contactType;
    private static WFTracingLog trace = ContactMgr.trace;
    private static Log cmLog = ContactMgr.cmLog;
    /**
     * Maps each Integer ESD id to the Long stamp taken when the contact was enqueued there. Only
     * the call-wrapping constructor creates this table. dequeue removes one entry, and dequeueAll
     * clears all of them.
     */
    private Hashtable queueCounters = null;
    public String port = null;

    // Flag telling whether the disconnect has already been posted for this contact
    private boolean postedDisconnected = false;
    private Object postedDisconnectedLock = new Object();

    /**
     * Elements are either Resource objects or String CTI port names; addConnectedResource rejects
     * anything else. Duplicates are not filtered out.
     */
    private Vector connectedResources = new Vector();
    private Object redirectingRsrc = null; // For redirection case
    /**
     * Parent and child links are set independently, so setting one side does not update the
     * contact on the other side.
     */
    private CallContact parentContact = null;
    private CallContact childContact = null;
    /**
     * Monitor for the handshake between waitUntilProcessSessionCancelledHasExecuted and
     * sessionCancelledExecuted. checkAndSetRsrcAllocated reads the same flag under this contact's
     * own monitor instead.
     */
    private Object sessionCancelledExecutedLock = new Object();
    private boolean processSessionCancelledExecuted = false;
    private boolean callTerminated = false;
    private int jtapiMismatchCount = 0;

    // monitoring state
    private int monitoringStatus = CallContact.NOT_MONITORING;
    private Resource monitoredParty = null;
    private Object initialMonitoredParty = null;
    private int monitorHandle = -1;
    private RTPInputStream toAgentStream = null;
    private RTPInputStream fromAgentStream = null;
    private String voipServer = null;
    /**
     * Read and written only through synchronized accessors, each of which traces the flag along
     * with this contact.
     */
    private boolean isConnecting = false;

    /**
     * Only the call-wrapping constructor creates this object, so it is null on a contact built
     * with the no-arg constructor.
     */
    private TransferCompletionState transferCompletionState = null;

    /* Flag to denote whether a conference had failed for this CallContact */
    private boolean conferenceFailure = false;

    // cached class object for ICDChannel lookups
    static Class icdChannelClass;

    /**
     * Assigns only the local id. The call, the queue-stamp table and the transfer state all stay
     * null, so this contact cannot use the methods that touch them.
     */
    public CallContact() {
        id = staticId++;
    }

    /**
     * Wraps an application call contact. The ICD contact id is derived from the call's
     * implementation id, the type and priority get fixed defaults (6 and 1), and empty tables are
     * created for queue stamps and transfer tracking.
     */
    public CallContact(com.cisco.call.CallContact call) {
        id = staticId++;

        this.call = call;

        // derive the ICD contact id from the App FW call id
        Object callID = ((com.cisco.contact.Contact) call).getImplId();

        // CallContactID converts the implementation id once, and both its int and string forms are
        // cached. getOriginalCallID later returns the raw implementation id as text, without going
        // through this conversion.
        icdCallContactID = new CallContactID(callID);
        icdContactID = icdCallContactID.intValue();
        icdContactIDStr = icdCallContactID.toString();
        contactType = 6;
        priority = 1;
        queueCounters = new Hashtable(10);
        transferCompletionState = new TransferCompletionState();

        if (cmLog.isEnabled(XDEBUG)) {
            StringBuffer traceStr = new StringBuffer("RmCm CallContact created with ID ");
            traceStr.append(icdContactID).append("[").append(icdContactIDStr).append(
                "] (").append(id).append(") and App FW CallContact ID ").append(
                ((com.cisco.contact.Contact) call).getId());

            cmLog.debug(XDEBUG, traceStr.toString());
        }
    }

    public int getId() {
        return id;
    }

    public int getContactType() {
        return contactType;
    }

    public void setContactType(int contactType) {
        if (cmLog.isEnabled(XDEBUG)) {
            StringBuffer traceStr = new StringBuffer("RmCm contact ");
            traceStr.append(icdContactID).append("[").append(
                icdContactIDStr).append("] (").append(id).append(") .setContactType(").
                append(RIMgr.getContactClass(contactType)).append(") from type ").append(
                RIMgr.getContactClass(this.contactType));

            cmLog.debug(XDEBUG, traceStr.toString());
        }

        this.contactType = contactType;
    }

    /**
     * Synchronized, so the wait below releases this contact's monitor while the queue request is
     * being handled. During that time other threads can call this contact's synchronized methods.
     */
    public synchronized void enqueue(int ESDid) {
        if (cmLog.isEnabled(DEBUG)) {
            StringBuffer traceStr = new StringBuffer("RmCm contact ");
            traceStr.append(icdContactID).append("[").append(
                icdContactIDStr).append("] (").append(id).append(") .enqueue(").append(
                ESDid).append(")");

            cmLog.debug(traceStr.toString());
        }

        // Posts only when the contact is not yet listed for this ESD and the call is still active,
        // so a repeated enqueue for the same ESD does nothing. enqueue never adds to esds itself;
        // that list changes only through addESD.
        if ((!isInQueue(ESDid)) && (((com.cisco.contact.Contact) call).isActive())) {
            ContactMgr.instance().getCmMsgQ().post(new QueueContactReqMsg(this,
                    ESDid, 0));

            // Wait up to 3 seconds for the queue request to be handled
            try {
                // Resumes after a notify on this contact or after 3 seconds, whichever comes
                // first. The method does not check whether the request was handled before going on
                // to stamp the contact.
                wait(3000);

                if (cmLog.isEnabled(DEBUG)) {
                    StringBuffer traceStr = new StringBuffer("RmCm contact ");
                    traceStr.append("after wait(3000)");

                    cmLog.debug(traceStr.toString());
                }
            } catch (InterruptedException e) {
                if (cmLog.isEnabled(DEBUG)) {
                    StringBuffer traceStr = new StringBuffer(
                            "CallContact.java: Interrupted exception thrown for contact id: ");
                    traceStr.append(id);

                    cmLog.debug(traceStr.toString());
                }
            }

            // The stamp is taken after the wait, from the shared counter, and the counter is then
            // advanced. Example: with the counter at 41, this ESD gets stamp 41 and the next
            // enqueue anywhere gets 42.
            Long qId = new Long(queueId);
            queueCounters.put(new Integer(ESDid), qId);
            queueId++;

            if (cmLog.isEnabled(DEBUG)) {
                StringBuffer traceStr = new StringBuffer("RmCm contact ");
                traceStr.append(icdContactID).append("[").append(
                    icdContactIDStr).append("] (").append(id).append(") .enqueue(").append(
                    ESDid).append(")").append("(Queue ID:").append(qId).append(")");

                cmLog.debug(traceStr.toString());
            }
        }
    }

    /**
     * Acts only if isInQueue reports the ESD. The stamp is dropped here immediately, while the ESD
     * entry in esds is left for removeFromCQ to take out.
     */
    public void dequeue(int ESDid) {
        if (cmLog.isEnabled(DEBUG)) {
            StringBuffer traceStr = new StringBuffer("RmCm contact ");
            traceStr.append(icdContactID).append("[").append(
                icdContactIDStr).append("] (").append(id).append(") .dequeue(").append(
                ESDid).append(")");

            cmLog.debug(traceStr.toString());
        }

        if (isInQueue(ESDid)) {
            // The dequeue request is tagged with the current time.
            ContactMgr.instance().getCmMsgQ().post(new DequeueContactReqMsg(this,
                    ESDid, false, 0, 0, new Date()));
            queueCounters.remove(new Integer(ESDid));
        }
    }

    /**
     * Posts one request with ESD -1 and the all-queues flag set, then clears every stamp. It does
     * this even when the contact is in no queue, because it does not check esds first.
     */
    public void dequeueAll(int reasonCode, Date d) {
        if (cmLog.isEnabled(DEBUG)) {
            StringBuffer traceStr = new StringBuffer("RmCm contact ");
            traceStr.append(icdContactID).append("[").append(
                icdContactIDStr).append("] (").append(id).append(") .dequeueAll(").append(
                ContactDequeuedAllEvent.convertReasonCodeToStr(reasonCode)).append(")");

            cmLog.debug(traceStr.toString());
        }

        ContactMgr.instance().getCmMsgQ().post(new DequeueContactReqMsg(this, -1,
                true, reasonCode, 0, d));
        queueCounters.clear();
    }

    /**
     * Same as the two-argument form, using the current time as the dequeue time.
     */
    public void dequeueAll(int reasonCode) {
        dequeueAll(reasonCode, new Date());
    }

    /**
        * Posts a request to change this contact's priority. This is non-blocking.
    */
    public void setContactPriority(int newPriority) {
        if (cmLog.isEnabled(DEBUG)) {
            StringBuffer traceStr = new StringBuffer("RmCm contact ");
            traceStr.append(icdContactID).append("[").append(
                icdContactIDStr).append("] (").append(id).append(") .setContactPriority(").append(
                newPriority).append(")");

            cmLog.debug(traceStr.toString());
        }

        ContactMgr.instance().getCmMsgQ().post(new SetContactPriorityReqMsg(this,
                newPriority));
    }

    /**
     * The requested value is based on the priority stored now, not on any change still waiting in
     * the queue, and it is capped at 10. Example: priority 8 with an increase of 5 asks for 10,
     * while priority 3 with an increase of 2 asks for 5.
     */
    public void increaseContactPriority(int increaseAmount) {
        if (cmLog.isEnabled(DEBUG)) {
            StringBuffer traceStr = new StringBuffer("RmCm contact ");
            traceStr.append(icdContactID).append("[").append(
                icdContactIDStr).append("] (").append(id).append(") .increaseContactPriority(").append(
                increaseAmount).append(")");

            cmLog.debug(traceStr.toString());
        }

        if (priority + increaseAmount > 10) {
            ContactMgr.instance().getCmMsgQ().post(new SetContactPriorityReqMsg(this,
                    10));
        } else {
            ContactMgr.instance().getCmMsgQ().post(new SetContactPriorityReqMsg(this,
                    priority + increaseAmount));
        }
    }

    /**
     * The requested value is floored at 1. Example: priority 3 with a decrease of 5 asks for 1,
     * while priority 7 with a decrease of 2 asks for 5.
     */
    public void decreaseContactPriority(int decreaseAmount) {
        if (cmLog.isEnabled(DEBUG)) {
            StringBuffer traceStr = new StringBuffer("RmCm contact ");
            traceStr.append(icdContactID).append("[").append(
                icdContactIDStr).append("] (").append(id).append(") .decreaseContactPriority(").append(
                decreaseAmount).append(")");

            cmLog.debug(traceStr.toString());
        }

        if (priority - decreaseAmount < 1) {
            ContactMgr.instance().getCmMsgQ().post(new SetContactPriorityReqMsg(this,
                    1));
        } else {
            ContactMgr.instance().getCmMsgQ().post(new SetContactPriorityReqMsg(this,
                    priority - decreaseAmount));
        }
    }

    /**
     * Appends the ESD without checking for duplicates. enqueue's isInQueue test is what keeps one
     * contact from being queued twice to the same ESD.
     */
    public synchronized void addESD(int ESDid) {
        if (cmLog.isEnabled(XDEBUG)) {
            StringBuffer traceStr = new StringBuffer("RmCm contact ");
            traceStr.append(icdContactID).append("[").append(
                icdContactIDStr).append("] (").append(id).append(") .addESD(").append(
                ESDid).append(")");

            cmLog.debug(XDEBUG, traceStr.toString());
        }

        esds.addElement(new Integer(ESDid));
    }

    /**
     * Removes only the first matching entry and then stops scanning. Callers reach it through
     * removeFromCQ, which already holds this contact's monitor.
     */
    private void removeESD(int ESDid) {
        if (cmLog.isEnabled(XDEBUG)) {
            StringBuffer traceStr = new StringBuffer("RmCm contact ");
            traceStr.append(icdContactID).append("[").append(
                icdContactIDStr).append("] (").append(id).append(") .removeESD(").append(
                ESDid).append(")");

            cmLog.debug(XDEBUG, traceStr.toString());
        }

        for (int i = 0; i < esds.size(); i++) {
            int esd = ((Integer) esds.elementAt(i)).intValue();

            if (esd == ESDid) {
                esds.removeElementAt(i);

                break;
            }
        }
    }

    /**
     * The mesh-list unlink in the superclass runs first, and then the ESD is dropped from esds.
     * When the last ESD is gone, the state returns to NOT_IN_QUEUE; the queue stamp for that ESD
     * is left untouched.
     */
    synchronized void removeFromCQ(MeshList cq, int ESDid) {
        if (cmLog.isEnabled(XDEBUG)) {
            StringBuffer traceStr = new StringBuffer("RmCm contact ");
            traceStr.append(icdContactID).append("[").append(
                icdContactIDStr).append("] (").append(id).append(") .removeFromCQ(").append(
                cq.getListId()).append(", ").append(ESDid).append(")");

            cmLog.debug(XDEBUG, traceStr.toString());
        }

        super.removeFromCQ(cq);

        removeESD(ESDid);

        if (esds.size() == 0) {
            setIaqState(NOT_IN_QUEUE);
        }
    }

    /** Hands this contact's place in the CSQs over to the given contact */
    synchronized void replaceContactInCSQs(CallContact ct) {
        if (cmLog.isEnabled(XDEBUG)) {
            StringBuffer traceStr = new StringBuffer("RmCm contact ");
            traceStr.append(icdContactID).append(" [").append(
                icdContactIDStr).append("] .replaceContactInCSQs(").append(
                ct.getICDContactID()).append(" [").append(ct.getICDContactIDStr()).append(
                "])");

            cmLog.debug(XDEBUG, traceStr.toString());
        }

        this.getMeshListElement().replaceObject(ct);

        ct.setMeshListElement(this.getMeshListElement());
        this.setMeshListElement(new MeshListElement(this));
    }

    /** Sets the priority without re-queueing the contact and returns the old priority */
    public synchronized int replaceContactPriority(int new_pr) {
        if (cmLog.isEnabled(XDEBUG)) {
            StringBuffer traceStr = new StringBuffer("RmCm contact ");
            traceStr.append(icdContactID).append(" [").append(
                icdContactIDStr).append("] .replacePriority(").append(new_pr).append(
                ") from ").append(priority);

            cmLog.debug(XDEBUG, traceStr.toString());
        }

        int old_priority = priority;
        priority = new_pr;

        return old_priority;
    }

    /**
        * Return true if the CallContact is in the ESD's CS.
    */
    synchronized boolean isInQueue(int ESDid) {
        for (int i = 0; i < esds.size(); i++) {
            if (ESDid == ((Integer) esds.elementAt(i)).intValue()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Unlinks the contact from every CSQ list through the superclass, forgets every ESD, and sets
     * the state to NOT_IN_QUEUE. The queue stamps in queueCounters are not cleared here.
     */
    synchronized void removeFromAllCQs() {
        if (cmLog.isEnabled(XDEBUG)) {
            StringBuffer traceStr = new StringBuffer("RmCm contact ");
            traceStr.append(icdContactID).append("[").append(
                icdContactIDStr).append("] (").append(id).append(") .removeFromAllCQs()");

            cmLog.debug(XDEBUG, traceStr.toString());
        }

        super.removeFromAllCQs();

        esds.removeAllElements();
        setIaqState(NOT_IN_QUEUE);
    }

    /**
     * Returns the live vector rather than a copy. A caller that iterates over it while other
     * threads may change it must synchronize on this contact.
     */
    public synchronized Vector getESDs() {
        return esds;
    }

    public synchronized int getPriority() {
        return priority;
    }

    /**
     * Moves the contact to the list for its new priority in each ESD it is queued in. It unlinks
     * through the superclass only, so esds and iaqState are kept, which the loop below depends on.
     * Within each target list, the contact is placed by its queue stamp so that arrival order is
     * kept.
     */
    public synchronized void setPriority(int newPriority) {
        if (cmLog.isEnabled(DEBUG)) {
            StringBuffer traceStr = new StringBuffer("RmCm contact ");
            traceStr.append(icdContactID).append("[").append(
                icdContactIDStr).append("] (").append(id).append(") .setPriority(").append(
                newPriority).append(") from ").append(priority);

            cmLog.debug(traceStr.toString());
        }

        super.removeFromAllCQs();
        priority = newPriority;

        for (int i = 0; i < esds.size(); i++) {
            int esdId = ((Integer) esds.elementAt(i)).intValue();
            RsrcMgr rsrcMgr = RsrcMgr.instance();
            ESD esd = rsrcMgr.getEsdObject(esdId);
            // Each ESD keeps a separate contact list per priority level, and this picks the list
            // for the new level.
            MeshList newContactQueue = esd.getContactQueue(newPriority);

            if (cmLog.isEnabled(XDEBUG)) {
                StringBuffer traceStr = new StringBuffer("Inserting contact ");
                traceStr.append(icdContactID).append("[").append(
                    icdContactIDStr).append("] into CSQ ").append(esd.getID()).append(
                    " at priority ").append(newPriority);

                cmLog.debug(XDEBUG, traceStr.toString());
            }

            // The front element is the list head. The walk starts at the element after it and
            // stops at the first element that holds no object, which marks the end of the list.
            MeshListElement front = newContactQueue.getFrontMLE();

            int listID = newContactQueue.getListId();

            MeshListElement mle = front.getNext(listID);
            MeshListElement previous_mle = front;
            boolean inserted = false;

            while (mle.getObject() != null) {
                CallContact ct = (CallContact) mle.getObject();

                // The contact goes in before the first contact with a larger stamp for the same
                // ESD. Example: with stamps 10, 12 and 20 in the list and this contact stamped 15,
                // it goes between 12 and 20. A contact without a stamp has -1, so it goes ahead of
                // every stamped contact.
                if (ct.getQueueId(esdId) > getQueueId(esdId)) {
                    newContactQueue.insertAfter(previous_mle, getMeshListElement());
                    inserted = true;

                    break;
                }

                previous_mle = mle;
                mle = mle.getNext(listID);
            }

            // Example: with stamps 10, 12 and 20 in the list and this contact stamped 25, the walk
            // finds no larger stamp and the contact is appended at the tail.
            if (!inserted) { // no contact was queued later than this one
                newContactQueue.insertAtTail(getMeshListElement());
            }
        }

        // trace the contents of every priority queue of this contact's CSQs
        if (cmLog.isEnabled(XDEBUG)) {
            for (int i = 0; i < esds.size(); i++) {
                int esdId = ((Integer) esds.elementAt(i)).intValue();
                StringBuffer traceStr = new StringBuffer("CSQ ");
                traceStr.append(esdId).append("'s priority queues:");
                cmLog.debug(XDEBUG, traceStr.toString());

                for (int j = 1; j <= 10; j++) {
                    RsrcMgr rsrcMgr = RsrcMgr.instance();
                    ESD esd = rsrcMgr.getEsdObject(esdId);
                    MeshList ml = esd.getContactQueue(j);
                    // Starts at the first element after the front. The loop stops at the element
                    // whose record has no successor, so that end element is never printed.
                    MeshListElement next_element = ml.getFrontMLE().getListRecord(ml.getListId()).getNext();
                    StringBuffer contacts = new StringBuffer("");
                    while (next_element.getListRecord(ml.getListId()).getNext() != null) {
                        CallContact cc = (CallContact) next_element.getObject();
                        contacts.append(cc.getContactId()).append(", ");
                        next_element = next_element.getListRecord(ml.getListId()).getNext();
                    }
                    traceStr = new StringBuffer("Priority queue ");
                    traceStr.append(j).append(": ").append(contacts.toString());
                    cmLog.debug(XDEBUG, traceStr.toString());
                }
            }
        }
    }

    public synchronized int getIaqState() {
        return iaqState;
    }

    /**
     * Stores any int without checking it. Values outside the four known states are traced as null.
     */
    public synchronized void setIaqState(int state) {
        if (cmLog.isEnabled(DEBUG)) {
            StringBuffer traceStr = new StringBuffer("RmCm contact ");
            traceStr.append(icdContactID).append("[").append(
                icdContactIDStr).append("] (").append(id).append(") .setIaqState(").append(
                getIaqStateString(state)).append(") from ").append(getIaqStateString(iaqState));

            cmLog.debug(traceStr.toString());
        }

        iaqState = state;
    }

    /**
     * Returns null for any value that is not one of the four queue states.
     */
    private String getIaqStateString(int state) {
        switch (state) {
            case NOT_IN_QUEUE:
                return "NOT_IN_QUEUE";

            case QUEUED_WAITING:
                return "QUEUED_WAITING";

            case QUEUED_ALLOCATED:
                return "QUEUED_ALLOCATED";

            case QUEUED_CONNECTED:
                return "QUEUED_CONNECTED";

            default:
                return null;
        }
    }

    /**
     * Returns the application contact's own id, which differs from both the ICD contact id and the
     * local id printed in traces.
     */
    public int getContactId() {
        return ((com.cisco.contact.Contact) call).getId();
    }

    public com.cisco.call.CallContact getCall() {
        return call;
    }

    public com.cisco.contact.Contact getAppContact() {
        return getCall();
    }

    /**
     * The call is replaced only when appContact is a call contact; any other kind of contact is
     * ignored after the trace.
     */
    public void setAppContact(com.cisco.contact.Contact appContact) {
        if (cmLog.isEnabled(DEBUG)) {
            if (call != null) {
                StringBuffer traceStr = new StringBuffer("RmCm contact ");
                traceStr.append(icdContactID).append("[").append(
                    icdContactIDStr).append("] (").append(id).append(") .setAppContact(").append(
                    appContact.getId()).append(") from ").append(
                    ((com.cisco.contact.Contact) call).getId());

                cmLog.debug(traceStr.toString());
            } else {
                StringBuffer traceStr = new StringBuffer("RmCm contact ");
                traceStr.append(icdContactID).append("[").append(
                    icdContactIDStr).append("] .setAppContact(").append(
                    appContact.getId()).append(") from null");

                cmLog.debug(traceStr.toString());
            }
        }

        if (appContact instanceof com.cisco.call.CallContact) {
            call = (com.cisco.call.CallContact) appContact;
        }
    }

    public long getSessionId() {
        return sessionId;
    }

    public int getSeqNum() {
        return seqNum;
    }

    public void setSessionId(long sessionId) {
        long oldId = this.sessionId;
        this.sessionId = sessionId;

        if (cmLog.isEnabled(XDEBUG)) {
            StringBuffer traceStr = new StringBuffer("RmCm contact ");
            traceStr.append(icdContactID).append("[").append(
                icdContactIDStr).append("] (").append(id).append(") .setSessionId(").append(
                sessionId).append(") from ").append(oldId);

            cmLog.debug(XDEBUG, traceStr.toString());
        }
    }

    public void setSeqNum(int seqNum) {
        int oldId = this.seqNum;
        this.seqNum = seqNum;

        if (cmLog.isEnabled(XDEBUG)) {
            StringBuffer traceStr = new StringBuffer("RmCm contact ");
            traceStr.append(icdContactID).append("[").append(
                icdContactIDStr).append("] (").append(id).append(") .setSeqNum(").append(
                seqNum).append(") from ").append(oldId);

            cmLog.debug(XDEBUG, traceStr.toString());
        }
    }

    public ICDContactAdapter getICDContactAdapter() {
        return icdContactAdapter;
    }

    /**
     * When tracing is on, the trace shows the new adapter's id next to the previous adapter's id,
     * or "null" if there was none.
     */
    public void setICDContactAdapter(ICDContactAdapter icdContactAdapter) {
        if (cmLog.isEnabled(XDEBUG)) {
            if (this.icdContactAdapter != null) {
                StringBuffer traceStr = new StringBuffer("RmCm contact ");
                traceStr.append(icdContactID).append("[").append(
                    icdContactIDStr).append("] (").append(id).append(
                    ") .setICDContactAdapter(").append(icdContactAdapter.getId()).append(
                    ") from ").append(this.icdContactAdapter.getId());

                cmLog.debug(XDEBUG, traceStr.toString());
            } else {
                StringBuffer traceStr = new StringBuffer("RmCm contact ");
                traceStr.append(icdContactID).append("[").append(
                    icdContactIDStr).append("] (").append(id).append(
                    ") .setICDContactAdapter(").append(icdContactAdapter.getId()).append(
                    ") from null");

                cmLog.debug(XDEBUG, traceStr.toString());
            }
        }

        this.icdContactAdapter = icdContactAdapter;
    }

    /**
     * Returns the implementation id that the constructor converted into the ICD contact id, as
     * text.
     */
    public String getOriginalCallID() {
        // the original call id is the App FW call's implementation id
        return ((com.cisco.contact.Contact) call).getImplId().toString();
    }

    public int getICDContactID() {
        return icdContactID;
    }

    public String getICDContactIDStr() {
        return icdContactIDStr;
    }

    /**
     * Changes only the int form; the string form and the CallContactID object keep their old
     * values.
     */
    public void setICDContactID(int contactID) {
        icdContactID = contactID;
    }

    public void setICDContactIDStr(String contactString) {
        icdContactIDStr = contactString;
    }

    public synchronized Resource getAllocatedResource() {
        return allocatedRsrc;
    }

    /**
     * Setting a resource also moves the state to QUEUED_ALLOCATED. Clearing it with null leaves
     * the state as it was.
     */
    public synchronized void setAllocatedResource(Resource rsrc) {
        if (cmLog.isEnabled(DEBUG)) {
            if (rsrc != null) {
                StringBuffer traceStr = new StringBuffer("RmCm contact ");
                traceStr.append(icdContactID).append("[").append(
                    icdContactIDStr).append("] (").append(id).append(
                    ") .setAllocatedResource(").append(rsrc.getID()).append(")");

                cmLog.debug(traceStr.toString());
            } else {
                StringBuffer traceStr = new StringBuffer("RmCm contact ");
                traceStr.append(icdContactID).append("[").append(
                    icdContactIDStr).append("] (").append(id).append(
                    ") .setAllocatedResource(null)");

                cmLog.debug(traceStr.toString());
            }
        }

        allocatedRsrc = rsrc;

        if (rsrc != null) {
            iaqState = QUEUED_ALLOCATED;
        }
    }

    public void setSelectedEsd(ESD esd) {
        if (cmLog.isEnabled(XDEBUG)) {
            if (esd != null) {
                StringBuffer traceStr = new StringBuffer("RmCm contact ");
                traceStr.append(icdContactID).append("[").append(
                    icdContactIDStr).append("] (").append(id).append(") .setSelectedEsd(").append(
                    esd.getID()).append(")");

                cmLog.debug(XDEBUG, traceStr.toString());
            } else {
                StringBuffer traceStr = new StringBuffer("RmCm contact ");
                traceStr.append(icdContactID).append("[").append(
                    icdContactIDStr).append("] (").append(id).append(") .setSelectedEsd(null)");

                cmLog.debug(XDEBUG, traceStr.toString());
            }
        }

        esdSelected = esd;
    }

    public ESD getSelectedEsd() {
        return esdSelected;
    }

    /**
     * A contact counts as abandoned as soon as its application call is no longer active.
     */
    public synchronized boolean isAbandoned() {
        return !((com.cisco.contact.Contact) call).isActive();
    }

    /**
        * Clears the allocated resource unless the session cancelled processing
        * has already executed.
        */
    public synchronized void checkAndSetRsrcAllocated() {
        if (cmLog.isEnabled(DEBUG)) {
            StringBuffer traceStr = new StringBuffer("RmCm contact ");
            traceStr.append(icdContactID).append("[").append(
                icdContactIDStr).append("] (").append(id).append(
                ") .checkAndSetRsrcAllocated()");

            cmLog.debug(traceStr.toString());
        }

        // The check and the clearing both happen under this contact's monitor. Clearing goes
        // through setAllocatedResource(null), which does not change iaqState.
        if (!processSessionCancelledExecuted) {
            setAllocatedResource(null);
        }
    }

    /**
     * Returns -1 when no stamp exists for the ESD, for example after dequeue or dequeueAll.
     * setPriority then sorts such a contact ahead of every stamped one.
     */
    public long getQueueId(int esdID) {
        Object obj = queueCounters.get(new Integer(esdID));

        if (obj == null) {
            return -1;
        }

        return ((Long) obj).longValue();
    }

    /**
     * Overwrites any stamp already held for the ESD and leaves the shared counter alone. This lets
     * a caller give the contact a specific position in arrival order.
     */
    public void addQueueId(int esdID, long queueId) {
        if (cmLog.isEnabled(XDEBUG)) {
            StringBuffer traceStr = new StringBuffer("RmCm contact ");
            traceStr.append(icdContactID).append("[").append(
                icdContactIDStr).append("] (").append(id).append(") .addQueueId(").append(
                esdID).append(", ").append(queueId).append(")");

            cmLog.debug(XDEBUG, traceStr.toString());
        }

        queueCounters.put(new Integer(esdID), new Long(queueId));
    }

    public boolean getPostedDisconnected() {
        return postedDisconnected;
    }

    public void setPostedDisconnected(boolean flag) {
        if (cmLog.isEnabled(XDEBUG)) {
            StringBuffer traceStr = new StringBuffer("RmCm contact ");
            traceStr.append(icdContactID).append("[").append(
                icdContactIDStr).append("] (").append(id).append(
                ") .setPostedDisconnected(").append(flag).append(")");

            cmLog.debug(XDEBUG, traceStr.toString());
        }

        postedDisconnected = flag;
    }

    /**
     * Callers synchronize on this lock object to test and set postedDisconnected together, so that
     * only one of them goes on to post the disconnect.
     */
    public Object getPostedDisconnectedLock() {
        return postedDisconnectedLock;
    }

    public synchronized Vector getConnectedResources() {
        return connectedResources;
    }

    /**
     * Accepts a Resource, or a String that the resource manager recognises as a CTI port. Any
     * other string or object is dropped, and that case is traced. An accepted resource is appended
     * even if it is already present.
     */
    public synchronized void addConnectedResource(Object resource) {
        if (cmLog.isEnabled(XDEBUG)) {
            if (resource instanceof String) {
                StringBuffer traceStr = new StringBuffer("RmCm contact ");
                traceStr.append(icdContactID).append("[").append(
                    icdContactIDStr).append("] (").append(id).append(
                    ") .addConnectedResource(").append((String) resource).append(")");

                cmLog.debug(XDEBUG, traceStr.toString());
            } else if (resource instanceof Resource) {
                StringBuffer traceStr = new StringBuffer("RmCm contact ");
                traceStr.append(icdContactID).append("[").append(
                    icdContactIDStr).append("] (").append(id).append(
                    ") .addConnectedResource(").append(((Resource) resource).getID()).append(
                    ")");

                cmLog.debug(XDEBUG, traceStr.toString());
            }
        }

        if ((resource instanceof Resource) ||
                    ((resource instanceof String) &&
                     (RsrcMgr.instance().isCTIPort((String) resource)))) {
            connectedResources.addElement(resource);
        } else {
            StringBuffer traceStr = new StringBuffer("Not adding resource ");
            traceStr.append(resource).append(" to RmCm contact ").append(
                icdContactID).append("[").append(icdContactIDStr).append("] (").append(
                id).append(") because resource is \"unknown\"");
            cmLog.debug(XDEBUG, traceStr.toString());
        }

        if (cmLog.isEnabled(XDEBUG)) {
            StringBuffer traceStr = new StringBuffer("RmCm contact ");
            traceStr.append(icdContactID).append("[").append(
                icdContactIDStr).append("] has connectedResources: ").append(
                printConnectedResources());
            cmLog.debug(XDEBUG, traceStr.toString());
        }
    }

    /**
     * Builds a new vector holding only the Agent elements. Port strings and resources that are not
     * agents are left out.
     */
    public synchronized Vector getConnectedAgents() {
        Vector connectedAgents = new Vector(connectedResources.size());

        for (int i = 0; i < connectedResources.size(); i++) {
            Object resource = connectedResources.elementAt(i);

            if (resource instanceof Agent) {
                connectedAgents.addElement(resource);
            }
        }

        return connectedAgents;
    }

    public Object getRedirectingRsrc() {
        return redirectingRsrc;
    }

    public void setRedirectingRsrc(Object redirectingRsrc) {
        if (cmLog.isEnabled(XDEBUG)) {
            StringBuffer traceStr = new StringBuffer("RmCm contact ");
            traceStr.append(icdContactID).append("[").append(
                icdContactIDStr).append("] (").append(id).append(
                ") .setRedirectingRsrc(").append(redirectingRsrc).append(")");

            cmLog.debug(XDEBUG, traceStr.toString());
        }

        this.redirectingRsrc = redirectingRsrc;
    }

    /**
     * Removes every match, not just the first. Resources match by getID and strings by equals.
     * Example: for [A, "p1", A], removing A deletes index 0, the i-- re-examines the shifted "p1",
     * and then the second A is removed as well. A null argument returns right after the trace.
     */
    public synchronized void removeConnectedResource(Object resource) {
        if (cmLog.isEnabled(DEBUG)) {
            if (resource instanceof String) {
                StringBuffer traceStr = new StringBuffer("RmCm contact ");
                traceStr.append(icdContactID).append("[").append(
                    icdContactIDStr).append("] (").append(id).append(
                    ") .removeConnectedResource(").append((String) resource).append(")");

                cmLog.debug(traceStr.toString());
            } else if (resource instanceof Resource) {
                StringBuffer traceStr = new StringBuffer("RmCm contact ");
                traceStr.append(icdContactID).append("[").append(
                    icdContactIDStr).append("] (").append(id).append(
                    ") .removeConnectedResource(").append(((Resource) resource).getID()).append(
                    ")");

                cmLog.debug(traceStr.toString());
            } else if (resource == null) {
                StringBuffer traceStr = new StringBuffer("RmCm contact ");
                traceStr.append(icdContactID).append("[").append(
                    icdContactIDStr).append("] (").append(id).append(
                    ") .removeConnectedResource(null)");

                cmLog.debug(traceStr.toString());
            }
        }

        if (resource == null) {
            return;
        }

        for (int i = 0; i < connectedResources.size(); i++) {
            Object curResource = connectedResources.elementAt(i);

            if (((curResource instanceof Resource) && (resource instanceof Resource)) &&
                        (((Resource) curResource).getID().equals(
                                 ((Resource) resource).getID()))) {
                connectedResources.removeElementAt(i);
                // Stepping back makes the next pass look again at the element that slid into this
                // index.
                i--;
            } else if (((curResource instanceof String) &&
                            (resource instanceof String)) &&
                           (curResource.equals(resource))) {
                connectedResources.removeElementAt(i);
                i--;
            }
        }

        if (cmLog.isEnabled(XDEBUG)) {
            StringBuffer traceStr = new StringBuffer("RmCm contact ");
            traceStr.append(icdContactID).append("[").append(
                icdContactIDStr).append("] has connectedResources: ").append(
                printConnectedResources());
            cmLog.debug(XDEBUG, traceStr.toString());
        }
    }

    public CallContact getParentContact() {
        return parentContact;
    }

    public CallContact getChildContact() {
        return childContact;
    }

    public void setParentContact(CallContact parentContact) {
        if (cmLog.isEnabled(XDEBUG)) {
            if (parentContact != null) {
                StringBuffer traceStr = new StringBuffer("RmCm contact ");
                traceStr.append(icdContactID).append("[").append(
                    icdContactIDStr).append("] (").append(id).append(") .setParentContact(").append(
                    parentContact.getICDContactID()).append(")");

                cmLog.debug(XDEBUG, traceStr.toString());
            } else {
                StringBuffer traceStr = new StringBuffer("RmCm contact ");
                traceStr.append(icdContactID).append("[").append(
                    icdContactIDStr).append("] (").append(id).append(") .setParentContact(null)");

                cmLog.debug(XDEBUG, traceStr.toString());
            }
        }

        this.parentContact = parentContact;
    }

    public void setChildContact(CallContact childContact) {
        if (cmLog.isEnabled(XDEBUG)) {
            if (childContact != null) {
                StringBuffer traceStr = new StringBuffer("RmCm contact ");
                traceStr.append(icdContactID).append("[").append(
                    icdContactIDStr).append("] (").append(id).append(") .setChildContact(").append(
                    childContact.getICDContactID()).append(")");

                cmLog.debug(XDEBUG, traceStr.toString());
            } else {
                StringBuffer traceStr = new StringBuffer("RmCm contact ");
                traceStr.append(icdContactID).append("[").append(
                    icdContactIDStr).append("] (").append(id).append(") .setChildContact(null)");

                cmLog.debug(XDEBUG, traceStr.toString());
            }
        }

        this.childContact = childContact;
    }

    /**
        * Returns a String containing all involved Resources string ids
        */
    public String printConnectedResources() {
        // Example: an agent with id "a1" and the port "p2" print as "[a1, p2]"; an empty list
        // prints "[]".
        String resultStr = "[";

        for (int i = 0; i < connectedResources.size(); i++) {
            Object rsrc = connectedResources.elementAt(i);

            if (rsrc instanceof String) {
                resultStr += rsrc;
            } else if (rsrc instanceof Resource) {
                resultStr += ((Resource) rsrc).getID();
            }

            if (i != (connectedResources.size() - 1)) {
                resultStr += ", ";
            }
        }

        resultStr += "]";

        return resultStr;
    }

    public void setProcessSessionCancelledExecuted(boolean value) {
        if (cmLog.isEnabled(DEBUG)) {
            StringBuffer traceStr = new StringBuffer("RmCm contact ");
            traceStr.append(icdContactID).append("[").append(
                icdContactIDStr).append("] (").append(id).append(
                ") .setProcessSessionCancelledExecuted(").append(value).append(")");

            cmLog.debug(traceStr.toString());
        }

        processSessionCancelledExecuted = value;
    }

    /**
     * Returns at once if the cancel processing has already run. Otherwise it waits up to 6 seconds
     * for sessionCancelledExecuted to notify. The flag test and the wait happen under the same
     * lock that sessionCancelledExecuted holds while it sets the flag and notifies, so that notify
     * cannot land between the test and the wait. After a timeout it returns without telling the
     * caller.
     */
    public void waitUntilProcessSessionCancelledHasExecuted() {
        synchronized (sessionCancelledExecutedLock) {
            if (processSessionCancelledExecuted) {
                if (cmLog.isEnabled(DEBUG)) {
                    StringBuffer traceStr = new StringBuffer("RmCm contact ");
                    traceStr.append(icdContactID).append("[").append(
                        icdContactIDStr).append("] (").append(id).append(
                        ") .waitUntilProcessSessionCancelledHasExecuted - returning right away");

                    cmLog.debug(traceStr.toString());
                }

                return;
            }

            if (cmLog.isEnabled(DEBUG)) {
                StringBuffer traceStr = new StringBuffer("RmCm contact ");
                traceStr.append(icdContactID).append("[").append(
                    icdContactIDStr).append("] (").append(id).append(
                    ") .waitUntilProcessSessionCancelledHasExecuted - called");

                cmLog.debug(traceStr.toString());
            }

            try {
                sessionCancelledExecutedLock.wait(6000);
            } catch (InterruptedException e) {
                if (cmLog.isEnabled(DEBUG)) {
                    StringBuffer traceStr = new StringBuffer("RmCm contact ");
                    traceStr.append(icdContactID).append("[").append(
                        icdContactIDStr).append("] (").append(id).append(
                        ") .waitUntilProcessSessionCancelledHasExecuted - interrupted");

                    cmLog.debug(traceStr.toString());
                }
            }
        }

        if (cmLog.isEnabled(DEBUG)) {
            StringBuffer traceStr = new StringBuffer("RmCm contact ");
            traceStr.append(icdContactID).append("[").append(
                icdContactIDStr).append("] (").append(id).append(
                ") .waitUntilProcessSessionCancelledHasExecuted - unblocked");

            cmLog.debug(traceStr.toString());
        }
    }

    /**
     * Sets the flag and notifies inside the handshake lock, which wakes only one waiting thread.
     */
    public void sessionCancelledExecuted() {
        if (cmLog.isEnabled(DEBUG)) {
            StringBuffer traceStr = new StringBuffer("RmCm contact ");
            traceStr.append(icdContactID).append("[").append(
                icdContactIDStr).append("] (").append(id).append(
                ") .sessionCancelledExecuted");

            cmLog.debug(traceStr.toString());
        }

        synchronized (sessionCancelledExecutedLock) {
            setProcessSessionCancelledExecuted(true);
            sessionCancelledExecutedLock.notify();
        }
    }

    /**
     * Counts every Resource element, whether or not it is an Agent. Port strings are not counted.
     */
    public synchronized int getNumConnectedResourcesTypeAgent() {
        int counter = 0;

        for (int i = 0; i < connectedResources.size(); i++) {
            Object r = connectedResources.elementAt(i);

            if (r instanceof Resource) {
                counter++;
            }
        }

        return counter;
    }

    public boolean getTerminated() {
        return callTerminated;
    }

    public void setTerminated(boolean terminated) {
        callTerminated = terminated;
    }

    /**
     * The counter is only raised or reset here; no method in this class compares it with any
     * limit.
     */
    public void incrementJtapiMismatchCount() {
        jtapiMismatchCount++;
    }

    public void resetJtapiMismatchCount() {
        jtapiMismatchCount = 0;
    }

    public int getJtapiMismatchCount() {
        return jtapiMismatchCount;
    }

    /**
     * Checks in order that the monitoring server is usable, that the extension maps to a resource,
     * and that the resource is not logged off; any failure returns the error code at once. It then
     * posts a start request to the resource manager's queue and blocks with no timeout until the
     * response object is notified.
     */
    public int startMonitorResource(String extn)
            throws ApplicationException {
        if (!ContactMgr.instance().canMonitoring()) {
            cmLog.log(
                "VOIP_MONITOR_SERVER_OBJ_UNAVAILABLE",
                new Object[] { "CallContact.startMonitorResource :can not start any monitoring since Voip server is not ready, might be down" });

            return ContactMgr.START_MONITOR_REQ_ERROR;
        }

        Resource rsrc = RsrcMgr.instance().getResourceFromExtension(extn);

        if (rsrc == null) {
            cmLog.log(
                "RESOURCE_EXTN_DOES_NOT_EXIST",
                new Object[] { ContactMgr.instance().getModuleInfo(), extn });

            return ContactMgr.START_MONITOR_REQ_ERROR;
        }

        if (rsrc.getState() == Resource.LOGOFF_STATE) {
            if (cmLog.isEnabled(DEBUG)) {
                StringBuffer traceStr = new StringBuffer(getAllIdsStr());
                traceStr.append(
                    new StringBuffer().append(
                        " startMonitorResource returns error because resource with extn ").append(
                        extn).append(" is not logged in").toString());
                cmLog.debug(traceStr.toString());
            }

            return ContactMgr.START_MONITOR_REQ_ERROR;
        }

        if (cmLog.isEnabled(XDEBUG)) {
            StringBuffer traceStr = new StringBuffer(getAllIdsStr());
            traceStr.append(", startMonitorResource invoked");
            cmLog.debug(traceStr.toString());
        }

        // Sizing the vector to one creates result slot 0 holding null. If a handler answers
        // without filling that slot, the method returns the error code.
        Vector vect = new Vector();
        vect.setSize(1);

        RmCmMsgResponse resp = new RmCmMsgResponse(vect);

        // The request is posted while this thread holds the response's monitor. A handler has to
        // acquire that monitor to call notify, and it can only do so once wait has released it, so
        // the notify cannot come before the wait.
        synchronized (resp) {
            // The target is recorded before the request is posted, so a handler that reads it will
            // find it already set.
            setInitialMonitoredParty(rsrc);
            RsrcMgr.instance().getRmMsgQ().post(new StartMonitorReqMsg(rsrc,
                    this, resp));

            try {
                resp.wait();
            } catch (InterruptedException e) {
                if (cmLog.isEnabled(DEBUG)) {
                    cmLog.debug("startMonitorResource interrupted", e);
                }

                return ContactMgr.START_MONITOR_REQ_ERROR;
            }
        }

        Object obj = resp.getResultObjects().elementAt(0);

        if (obj == null) {
            if (cmLog.isEnabled(DEBUG)) {
                StringBuffer traceStr = new StringBuffer(getAllIdsStr());
                traceStr.append(", response does not have a return status");
                cmLog.debug(traceStr.toString());
            }

            return ContactMgr.START_MONITOR_REQ_ERROR;
        }

        // An exception that the handler places in the result slot is rethrown in the caller's
        // thread.
        if (obj instanceof ApplicationException) {
            throw((ApplicationException) obj);
        }

        // Any other result must be an Integer status code, which is returned as is. Any other
        // object in the slot causes a ClassCastException here.
        return ((Integer) obj).intValue();
    }

    /**
     * Works like startMonitorResource but targets a CSQ by name. There is no logged-off check, and
     * the ESD itself is recorded as the initial monitored party.
     */
    public int startMonitorCSQ(String csqName)
            throws ApplicationException {
        if (!ContactMgr.instance().canMonitoring()) {
           cmLog.log(
               "VOIP_MONITOR_SERVER_OBJ_UNAVAILABLE",
                new Object[] { "CallContact.startMonitorCSQ: can not start any monitoring since Voip server is not ready, might be down" });

                return ContactMgr.START_MONITOR_REQ_ERROR;
        }

        // getEsdID returns -1 for an unknown name, and that leads to the error return below.
        int csqId = RsrcMgr.instance().getEsdID(csqName);

        if (csqId == -1) {
            cmLog.log(
                "CSQ_NAME_DOES_NOT_EXIST",
                new Object[] { ContactMgr.instance().getModuleInfo(), csqName });

            return ContactMgr.START_MONITOR_REQ_ERROR;
        }

        if (cmLog.isEnabled(XDEBUG)) {
            StringBuffer traceStr = new StringBuffer(getAllIdsStr());
            traceStr.append(", startMonitorCSQ invoked");
            cmLog.debug(traceStr.toString());
        }

        ESD esd = RsrcMgr.instance().getEsdObject(csqId);

        Vector vect = new Vector();
        vect.setSize(1);

        RmCmMsgResponse resp = new RmCmMsgResponse(vect);

        synchronized (resp) {
            setInitialMonitoredParty(esd);
            RsrcMgr.instance().getRmMsgQ().post(new StartMonitorReqMsg(esd,
                    this, resp));

            try {
                resp.wait();
            } catch (InterruptedException e) {
                if (cmLog.isEnabled(DEBUG)) {
                    cmLog.debug("startMonitorCSQ interrupted", e);
                }

                return ContactMgr.START_MONITOR_REQ_ERROR;
            }
        }

        Object obj = resp.getResultObjects().elementAt(0);

        if (obj == null) {
            if (cmLog.isEnabled(DEBUG)) {
                StringBuffer traceStr = new StringBuffer(getAllIdsStr());
                traceStr.append(", response does not have a return status");
                cmLog.debug(traceStr.toString());
            }

            return ContactMgr.START_MONITOR_REQ_ERROR;
        }

        // As in startMonitorResource, an ApplicationException in the result slot is rethrown.
        if (obj instanceof ApplicationException) {
            throw((ApplicationException) obj);
        }

        return ((Integer) obj).intValue();
    }

    /**
     * The no-argument form blocks until the resource manager answers.
     */
    public int stopMonitor() {
        return stopMonitor(true);
    }

    /**
     * Rejects only a contact whose status is NOT_MONITORING. In blocking mode it waits with no
     * timeout on a one-slot response, posted under the response's monitor as in
     * startMonitorResource. In non-blocking mode it posts the request with no response object and
     * reports success, which means only that the request was queued.
     */
    public int stopMonitor(boolean blocking) {
        if (monitoringStatus == CallContact.NOT_MONITORING) {
            if (cmLog.isEnabled(DEBUG)) {
                StringBuffer traceStr = new StringBuffer(getAllIdsStr());
                traceStr.append(
                    new StringBuffer().append(
                        ", error in stopMonitor() because contact's state is ").append(
                        CallContact.getMonitoringStatus(monitoringStatus)).toString());

                cmLog.debug(traceStr.toString());
            }

            return ContactMgr.STOP_MONITOR_REQ_ERROR;
        }

        if (cmLog.isEnabled(XDEBUG)) {
            StringBuffer traceStr = new StringBuffer(getAllIdsStr());
            traceStr.append(", stopMonitorResource invoked");
            cmLog.debug(traceStr.toString());
        }

        if (blocking) {
            Vector vect = new Vector();
            vect.setSize(1);

            RmCmMsgResponse resp = new RmCmMsgResponse(vect);

            synchronized (resp) {
                RsrcMgr.instance().getRmMsgQ().post(new StopMonitorReqMsg(this,
                        resp));

                try {
                    resp.wait();
                } catch (InterruptedException e) {
                    if (cmLog.isEnabled(DEBUG)) {
                        cmLog.debug("stopMonitor interrupted", e);
                    }

                    return ContactMgr.STOP_MONITOR_REQ_ERROR;
                }
            }

            Object obj = resp.getResultObjects().elementAt(0);

            if (obj == null) {
                if (cmLog.isEnabled(DEBUG)) {
                    StringBuffer traceStr = new StringBuffer(getAllIdsStr());
                    traceStr.append(", response does not have a return status");
                    cmLog.debug(traceStr.toString());
                }

                return ContactMgr.STOP_MONITOR_REQ_ERROR;
            }

            return ((Integer) obj).intValue();
        } else {
            RsrcMgr.instance().getRmMsgQ().post(new StopMonitorReqMsg(this, null));

            return ContactMgr.STOP_MONITOR_REQ_OK;
        }
    }

    public void setMonitoringStatus(int status) {
        if (cmLog.isEnabled(XDEBUG)) {
            StringBuffer traceStr = new StringBuffer(getAllIdsStr());
            traceStr.append(
                new StringBuffer().append(" setMonitoringStatus to ").append(
                    CallContact.getMonitoringStatus(status)).toString());
            cmLog.debug(traceStr.toString());
        }

        monitoringStatus = status;
    }

    public int getMonitoringStatus() {
        return monitoringStatus;
    }

    public void setMonitoredParty(Resource obj) {
        if (cmLog.isEnabled(XDEBUG)) {
            String monitoredPartyStr = null;

            monitoredPartyStr = (obj == null) ? "null" : obj.getID();

            StringBuffer traceStr = new StringBuffer(getAllIdsStr());
            traceStr.append(
                new StringBuffer().append(" setMonitoredParty to ").append(monitoredPartyStr).toString());
            cmLog.debug(traceStr.toString());
        }

        monitoredParty = obj;
    }

    public Resource getMonitoredParty() {
        return monitoredParty;
    }

    /**
     * For the trace, the target is shown by ESD name or resource id; any other object shows as
     * null. The object itself is stored unchanged.
     */
    public void setInitialMonitoredParty(Object obj) {
        String mp = null;

        if (obj instanceof ESD) {
            mp = ((ESD) obj).getName();
        } else if (obj instanceof Resource) {
            mp = ((Resource) obj).getID();
        }

        if (cmLog.isEnabled(XDEBUG)) {
            StringBuffer traceStr = new StringBuffer(getAllIdsStr());
            traceStr.append(
                new StringBuffer().append(" setInitialMonitoredParty to ").append(
                    mp).toString());
            cmLog.debug(traceStr.toString());
        }

        initialMonitoredParty = obj;
    }

    public Object getInitialMonitoredParty() {
        return initialMonitoredParty;
    }

    /**
     * Maps an ESD to its name and an Agent to its IAQ extension. A Resource that is not an Agent,
     * or no target at all, gives null.
     */
    public String getInitialMonitoredPartyStr() {
        String mp = null;

        if (initialMonitoredParty instanceof ESD) {
            mp = ((ESD) initialMonitoredParty).getName();
        } else if (initialMonitoredParty instanceof Agent) {
            mp = ((Agent) initialMonitoredParty).getIaqExtension();
        }

        return mp;
    }

    public int getMonitoringHandle() {
        return monitorHandle;
    }

    public void setMonitoringHandle(int handle) {
        if (cmLog.isEnabled(XDEBUG)) {
            StringBuffer traceStr = new StringBuffer(getAllIdsStr());
            traceStr.append(
                new StringBuffer().append(" setMonitoringHandle to ").append(handle).toString());
            cmLog.debug(traceStr.toString());
        }

        monitorHandle = handle;
    }

    public RTPInputStream getToAgentStream() {
        return toAgentStream;
    }

    public void setToAgentStream(RTPInputStream stream) {
        toAgentStream = stream;
    }

    public RTPInputStream getFromAgentStream() {
        return fromAgentStream;
    }

    public void setFromAgentStream(RTPInputStream stream) {
        fromAgentStream = stream;
    }

    public void setVoipServer(String s) {
        voipServer = s;
    }

    public String getVoipServer() {
        return voipServer;
    }

    /**
     * Produces the prefix used in the monitoring traces, in the form "RmCm contact", then the ICD
     * id, the ICD id string in brackets, and the local id in parentheses.
     */
    public String getAllIdsStr() {
        StringBuffer traceStr = new StringBuffer("RmCm contact ");
        traceStr.append(icdContactID).append("[").append(
            icdContactIDStr).append("] (").append(id).append(")");
        return traceStr.toString();
    }

    /**
     * Any value other than the three monitoring constants maps to "ERROR".
     */
    public static String getMonitoringStatus(int status) {
        switch (status) {
        case CallContact.NOT_MONITORING:
            return "NOT MONITORING";

        case CallContact.WAITING_TO_MONITOR:
            return "WAITING TO MONITOR";

        case CallContact.MONITORING:
            return "MONITORING";

        default:
            return "ERROR";
        }
    }

    /**
     * Creates and wires up a new contact for a call. Both switch branches cast the call object to
     * the JTAPI call extension type and build the same application contact. The new contact is
     * then linked to the contact's ICD channel, wrapped in an adapter, and registered with the
     * contact manager, and a call-control channel is added. Each failure along the way is logged
     * rather than thrown, so a contact is returned even when the wiring is incomplete.
     */
    public static CallContact createRmCmCallContact(
        int callControlType, Object call, com.cisco.contact.Contact.State initialState) {
        if (cmLog.isEnabled(DEBUG)) {
            StringBuffer traceStr = new StringBuffer(
                    "CallContact.createRmCmCallContact(");
            traceStr.append(getCallControlType(callControlType)).append(")");
            cmLog.debug(traceStr.toString());
        }

        com.cisco.call.CallContact appContact = null;

        switch (callControlType) {
        case CallContact.JTAPI_CALL_CONTROL:
            appContact = RIMgrAddressCallObserver.createJtapiAgentCallContact((CiscoCall) call, initialState);
            break;

        default:
            appContact = RIMgrAddressCallObserver.createJtapiAgentCallContact((CiscoCall) call, initialState);
        }

        CallContact rmcmContact = new CallContact(appContact);
        ICDChannel icdChannel = null;

        try {
            // The channel class is resolved only on the first call and then reused from the cached
            // field. An inactive contact leaves icdChannel null, and the steps below carry on with
            // that null.
            icdChannel = (ICDChannel) ((com.cisco.contact.Contact) appContact).getChannel(
                icdChannelClass == null ? (icdChannelClass = classForName("com.cisco.wf.subsystems.rmcm.ICDChannel")) : icdChannelClass);
        } catch (ContactInactiveException e) {
            cmLog.log("CONTACT_INACTIVE_EXCEPTION",
                new Object[] { ContactMgr.instance().getModuleInfo(), e, appContact });
        }

        if (icdChannel != null) {
            // Binds the channel back to the new contact, but only when a channel was found.
            icdChannel.setICDContact(rmcmContact);
        }

        ICDContactAdapter contactAdapter = new ICDContactAdapter(appContact, rmcmContact);
        try {
            // Registration runs even when no channel was found, so the adapter is always
            // attempted. The adapter is attached to the contact whether or not registration
            // succeeds.
            ContactMgr.instance().addICDChannel(appContact, icdChannel, contactAdapter);
        } catch (DuplicateChannelException e) {
            cmLog.log("DUPLICATE_CHANNEL_EXCEPTION",
                new Object[] { ContactMgr.instance().getModuleInfo(), e, appContact });
        } catch (Exception e) {
            cmLog.log("CAUGHT_EXCEPTION",
                new Object[] { ContactMgr.instance().getModuleInfo(), e });
        }
        rmcmContact.setICDContactAdapter(contactAdapter);

        // attach an ICDCallControlChannel to the App FW contact
        try {
            ((com.cisco.contact.Contact)appContact).addChannel(new ICDCallControlChannel());
        } catch (DuplicateChannelException e) {
            cmLog.log("DUPLICATE_CHANNEL_EXCEPTION",
                new Object[] { ContactMgr.instance().getModuleInfo(), e, appContact });
        } catch (Exception e) {
            cmLog.log("CAUGHT_EXCEPTION",
                new Object[] { ContactMgr.instance().getModuleInfo(), e });
        }

        return rmcmContact;
    }

    /**
     * Only JTAPI_CALL_CONTROL has a name; every other value, including UNKNOWN_CALL_CONTROL, maps
     * to "NONE".
     */
    public static String getCallControlType(int callControlType) {
        switch (callControlType) {
        case CallContact.JTAPI_CALL_CONTROL:
            return "JTAPI_CALL_CONTROL";

        default:
            return "NONE";
        }
    }

    /**
     * The trace prints the contact through its toString. The flag is changed only by
     * setConnectingFlag and resetConnectingFlag.
     */
    public synchronized boolean isConnecting() {
        if (cmLog.isEnabled(DEBUG)) {
            StringBuffer traceStr = new StringBuffer(
                    new StringBuffer().append("ConnectingFlag is: ").append(
                        isConnecting).append(" call contact: ").append(this).toString());
            cmLog.debug(traceStr);
        }
        return isConnecting;
    }

    public synchronized void setConnectingFlag() {
        if (cmLog.isEnabled(DEBUG)) {
            StringBuffer traceStr = new StringBuffer(
                    new StringBuffer().append(
                        "ConnectingFlag is set true, call contact: ").append(
                        this).toString());
            cmLog.debug(traceStr);
        }
        isConnecting = true;
    }

    public synchronized void resetConnectingFlag() {
        if (cmLog.isEnabled(DEBUG)) {
            StringBuffer traceStr = new StringBuffer(
                    new StringBuffer().append(
                        "ConnectingFlag is set false, call contact: ").append(
                        this).toString());
            cmLog.debug(traceStr);
        }
        isConnecting = false;
    }

    /**
       Returns true if a conference attempt had failed for this CallContact
    */
    public synchronized boolean isConferenceFailed() {
        if (cmLog.isEnabled(DEBUG)) {
            StringBuffer traceStr = new StringBuffer(
                    new StringBuffer().append("conferenceFailure flag is: ").append(
                        conferenceFailure).append(" call contact: ").append(this).toString());
            cmLog.debug(traceStr);
        }
        return conferenceFailure;
    }

    public synchronized void setConferenceFailed() {
        if (cmLog.isEnabled(DEBUG)) {
            StringBuffer traceStr = new StringBuffer(
                    new StringBuffer().append(
                        "conferenceFailure is set to true, call contact: ").append(
                        this).toString());
            cmLog.debug(traceStr);
        }
        conferenceFailure = true;
    }

    public synchronized void resetConferenceFailed() {
        if (cmLog.isEnabled(DEBUG)) {
            StringBuffer traceStr = new StringBuffer(
                    new StringBuffer().append(
                        "conferenceFailure is set to false, call contact: ").append(
                        this).toString());
            cmLog.debug(traceStr);
        }
        conferenceFailure = false;
    }

    public TransferCompletionState getTransferCompletionState() {
        return transferCompletionState;
    }

    /*
    * This class is used to track the reception of various Transfer completion events by the
    * CallContact object.
    */
    public class TransferCompletionState {
        private boolean rcvdCiscoTransferStart = false;
        private boolean rcvdTermConnDropped = false;
        private boolean rcvdContactConnected = false;

        TransferCompletionState() {
        }

        public boolean getRcvdCiscoTransferStart() {
            return rcvdCiscoTransferStart;
        }

        public void setRcvdCiscoTransferStart(boolean rcvdCiscoTransferStart) {
            if (cmLog.isEnabled(XDEBUG)) {
                StringBuffer traceStr = new StringBuffer("Setting the rcvdCiscoTransferStart flag to ");
                traceStr.append(rcvdCiscoTransferStart);
                cmLog.debug(XDEBUG, traceStr.toString());
            }
            this.rcvdCiscoTransferStart = rcvdCiscoTransferStart;
        }

        public boolean getRcvdTermConnDropped() {
            return rcvdTermConnDropped;
        }

        public void setRcvdTermConnDropped(boolean rcvdTermConnDropped) {
            if (cmLog.isEnabled(XDEBUG)) {
                StringBuffer traceStr = new StringBuffer("Setting the rcvdTermConnDropped flag to ");
                traceStr.append(rcvdTermConnDropped);
                cmLog.debug(XDEBUG, traceStr.toString());
            }
            this.rcvdTermConnDropped = rcvdTermConnDropped;
        }

        public boolean getRcvdContactConnected() {
            return rcvdContactConnected;
        }

        public void setRcvdContactConnected(boolean rcvdContactConnected) {
            if (cmLog.isEnabled(XDEBUG)) {
                StringBuffer traceStr = new StringBuffer("Setting the rcvdContactConnected flag to ");
                traceStr.append(rcvdContactConnected);
                cmLog.debug(XDEBUG, traceStr.toString());
            }
            this.rcvdContactConnected = rcvdContactConnected;
        }

        /**
         * Clears all three flags together, for example before tracking a new transfer.
         */
        public void resetAllFlags() {
            if (cmLog.isEnabled(XDEBUG)) {
                StringBuffer traceStr = new StringBuffer("Reseting All the flags of CallContact to false");
                cmLog.debug(XDEBUG, traceStr.toString());
            }

            rcvdCiscoTransferStart = false;
            rcvdContactConnected = false;
            rcvdTermConnDropped = false;
        }
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError carrying the same
     * message. This lets the lookup sit inside the conditional expression in
     * createRmCmCallContact, which catches only ContactInactiveException.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
