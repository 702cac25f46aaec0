package com.cisco.wf.subsystems.rmcm;

import com.cisco.app.ApplicationException;
import com.cisco.contact.ContactInactiveException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.util.meshlist.MeshList;
import com.cisco.util.meshlist.MeshListElement;
import com.cisco.wf.admin.iaq.AgentData;
import com.cisco.wf.admin.iaq.EsdResourceInfo;
import com.cisco.wf.admin.iaq.EventServiceDeskData;
import com.cisco.wf.subsystems.rmcm.msgs.AllocateRsrcMsg;
import com.cisco.wf.subsystems.rmcm.msgs.RmCmMsgResponse;
import com.cisco.wf.subsystems.rmcm.msgs.StartMonitorReqMsg;
import com.cisco.wf.subsystems.rmcm.msgs.StopMonitorReqMsg;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * An ESD (Contact Service Queue): the resources that serve it, in their configured order, its
 * available resource list (ARL) and its contact queues, one per priority 1 to 10.
 * <p>
 * The ARL is a mesh list whose list id is the ESD id, so a resource can stand in the ARLs of all
 * its ESDs at once; the selection criteria decide where a resource is placed in it (the
 * InsertRsrc steps of the RM workflow), and allocation always takes the first resource. A contact
 * queue's list id is the ESD id times 100 plus the priority, so a contact can stand in the queues
 * of several ESDs at once; contacts are served from priority 10 down to 1, first in first out.
 */
public class ESD implements LogLevels, LogRealTimeFailures, Mnemonics {

    /** Lowest and highest contact priority. */
    static final int MIN_PRIORITY = 1;
    static final int MAX_PRIORITY = 10;

    private String name;
    private int id;
    private int recordID;
    private String rsrcSelectionCriteria;
    private String contactQueuingCriteria;
    private boolean autoWork;
    private int serviceLevel;

    /** available resource list, list id is the ESD id */
    private MeshList arl;

    /** contact queues by priority; index 0 is unused */
    private MeshList[] contactQueues = new MeshList[MAX_PRIORITY + 1];

    /** key resource id, value RsrcOrderPair */
    private Map rsrcOrderPairs = Collections.synchronizedMap(new HashMap(20));

    /** contacts waiting to monitor the next agent of this ESD */
    private Vector monitoringCts = new Vector(RsrcMgr.MONITORING_CONTACTS_TABLE_INITIAL_SIZE);

    /**
     * Static and shared by every ESD; each constructor sets it again from the resource manager.
     */
    private static Log rmLog = null;

    public ESD(String name, int id, int recordID, String rsCriteria, String eqCriteria,
               boolean autoWork, int serviceLevel) {
        rmLog = RsrcMgr.instance().getLogObject();
        this.name = name;
        this.id = id;
        this.recordID = recordID;
        this.rsrcSelectionCriteria = rsCriteria;
        this.contactQueuingCriteria = eqCriteria;
        this.autoWork = autoWork;
        this.serviceLevel = serviceLevel;
        arl = new MeshList(id, name);
        for (int p = MIN_PRIORITY; p <= MAX_PRIORITY; p++) {
            // E.g. ESD 7 gets queue list ids 701 to 710, apart from its ARL id 7. This holds only
            // because a priority stays below 100.
            contactQueues[p] = new MeshList(id * 100 + p, name + " priority " + p);
        }
    }

    public int getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getRecordID() {
        return recordID;
    }

    public String getRsrcSelectionCriteria() {
        return rsrcSelectionCriteria;
    }

    public String getContactQueuingCriteria() {
        return contactQueuingCriteria;
    }

    public boolean getAutoWork() {
        return autoWork;
    }

    public int getServiceLevel() {
        return serviceLevel;
    }

    public String toString() {
        return new StringBuffer("ESD Name:").append(name).append(" ID:").append(id).toString();
    }

    /** Returns the available resource list. */
    public MeshList getAvailableRsrcList() {
        return arl;
    }

    /**
     * Returns the contact queue of the given priority; a priority outside 1 to 10 is taken as the
     * nearest bound.
     */
    public MeshList getContactQueue(int priority) {
        // E.g. priority 0 or -3 goes to queue 1, and 15 to queue 10.
        if (priority < MIN_PRIORITY)
            priority = MIN_PRIORITY;
        if (priority > MAX_PRIORITY)
            priority = MAX_PRIORITY;
        return contactQueues[priority];
    }

    /**
     * Returns the number of contacts queued at each priority, indexed by priority 1 to 10; slot 0
     * stays 0.
     */
    public int[] getNumContactsAtAllPriorities() {
        // Sized MAX_PRIORITY + 1 so a priority is its own index.
        int[] num = new int[MAX_PRIORITY + 1];
        for (int p = MIN_PRIORITY; p <= MAX_PRIORITY; p++) {
            num[p] = contactQueues[p].getSize();
        }
        return num;
    }

    /**
     * Returns the contact that waited longest at the highest priority and is still waiting for a
     * resource (one already allocated a resource is passed over), or null when there is none.
     */
    public Contact getHighestPriorityContact() {
        for (int p = MAX_PRIORITY; p >= MIN_PRIORITY; p--) {
            MeshList cq = contactQueues[p];
            int listID = cq.getListId();
            // The front element only heads the list; getNext(listID) follows this queue's links,
            // not those of the contact's other queues.
            MeshListElement mle = cq.getFrontMLE().getNext(listID);
            while (mle != null && mle.getObject() != null) {
                Contact ct = (Contact) mle.getObject();
                // Contacts passed over here stay in the queue; they are only skipped.
                if (ct.getIaqState() == Queuable.QUEUED_WAITING && !ct.isAbandoned()) {
                    return ct;
                }
                mle = mle.getNext(listID);
            }
        }
        return null;
    }

    /** Adds a resource at the end of the ARL. */
    public void addAvailableRsrc(Resource rsrc) {
        arl.insertAtTail(rsrc.getMeshListElement());
    }

    /**
     * Allocates the first resource of the ARL to the contact, which gets this ESD as its selected
     * ESD. A resource found there that can no longer be allocated is taken off the list and the
     * next one is tried.
     *
     * @return the resource, now RESERVED for the contact, or null when the ARL is empty or the
     *         contact has ended
     */
    public Resource allocateAvailableResource(Contact ct) {
        try {
            // An ended contact is reported as null, the same as an empty ARL.
            return allocateFirstAvailable(ct);
        } catch (ContactInactiveException e) {
            return null;
        }
    }

    private Resource allocateFirstAvailable(Contact ct) throws ContactInactiveException {
        // Holding the ARL lock for the whole walk keeps two allocations on this ESD from walking
        // it at once.
        synchronized (arl) {
            MeshListElement mle = arl.getFrontMLE().getNext(id);
            while (mle != null && mle.getObject() != null) {
                Resource rsrc = (Resource) mle.getObject();
                // Taken before the allocation, because removeFromList below unlinks mle.
                MeshListElement next = mle.getNext(id);
                ((CallContact) ct).setSelectedEsd(this);
                try {
                    rsrc.allocateRsrc(ct);
                    return rsrc;
                } catch (InvalidStateTransitionException e) {
                    // Only this ESD's ARL drops the resource; it stays in the ARLs of its other
                    // ESDs.
                    arl.removeFromList(mle);
                }
                mle = next;
            }
        }
        return null;
    }

    /**
     * Allocates an available resource to the contact; when there is none, the contact is queued
     * on this ESD to wait for one.
     *
     * @return the allocated resource, or null when the contact was queued
     * @throws ContactInactiveException if the contact has ended
     */
    public Resource allocateRsrc(Contact ct) throws ApplicationException {
        // Unlike allocateAvailableResource, a ContactInactiveException from the allocation reaches
        // the caller.
        Resource rsrc = allocateFirstAvailable(ct);
        if (rsrc == null) {
            // A contact that ended meanwhile is never put in a queue.
            if (!ct.isActive()) {
                throw new ContactInactiveException("contact " + ct.getICDContactIDStr() + " has ended");
            }
            ((CallContact) ct).enqueue(id);
        }
        return rsrc;
    }

    /**
     * Allocates an available resource to the contact of the message and hands it to the
     * contact's task.
     */
    public void processAllocateRsrcMsg(AllocateRsrcMsg msg) {
        // The work goes to the resource manager; nothing of this ESD itself is used here.
        RsrcMgr.instance().allocateAvailableRsrc(msg.getContact());
    }

    /** Makes the resource a member of this ESD at the given order. */
    public void addResource(String rsrcId, int order) {
        // A second call for the same resource replaces its earlier order.
        rsrcOrderPairs.put(rsrcId, new RsrcOrderPair(rsrcId, order));
    }

    /** Takes every resource out of this ESD and out of its ARL. */
    public void removeAllRsrcs() {
        // Works on a snapshot so the map is not iterated while it changes.
        Object[] pairs = rsrcOrderPairs.values().toArray();
        for (int i = 0; i < pairs.length; i++) {
            Resource rsrc = RsrcMgr.instance().getResource(((RsrcOrderPair) pairs[i]).getId());
            // A resource the manager no longer knows is skipped, but its pair is still cleared
            // below.
            if (rsrc != null) {
                rsrc.removeEsd(id);
                arl.removeFromList(rsrc.getMeshListElement());
            }
        }
        rsrcOrderPairs.clear();
    }

    /** Returns the (resource id, order) pairs of the resources of this ESD. */
    public Iterator getAllResourceOrderPairs() {
        // A copy, so callers iterate without holding the map's lock.
        return new Vector(rsrcOrderPairs.values()).iterator();
    }

    /** Returns the ids of the resources of this ESD. */
    public Vector getRsrcIDs() {
        return new Vector(rsrcOrderPairs.keySet());
    }

    /**
     * Applies changed configuration: name, criteria, service level, and the resources with their
     * order. Resources that left the ESD are taken off its ARL; the AVAILABLE resources are placed
     * in the ARL again in the order of the (new) selection criteria.
     */
    public void updateEsd(EventServiceDeskData esdData, EsdResourceInfo rsrcInfo) {
        name = esdData.getDescName();
        recordID = esdData.getRecordID();
        rsrcSelectionCriteria = esdData.getResourceSelectionCriteria();
        contactQueuingCriteria = esdData.getQueueAlgorithm();
        autoWork = esdData.getAutoWork();
        serviceLevel = esdData.getServiceLevel();

        // All membership is dropped first and rebuilt from the new data, so resources missing from
        // it leave the ESD.
        removeAllRsrcs();

        AgentData[] agentData = (rsrcInfo == null) ? null : rsrcInfo.getAgentData();
        Vector available = new Vector();
        if (agentData != null) {
            for (int i = 0; i < agentData.length; i++) {
                String rsrcId = agentData[i].getUserID();
                // An unknown resource is added to the manager first; if that fails it is left out
                // of the ESD.
                if (RsrcMgr.instance().getResource(rsrcId) == null
                        && !RsrcMgr.instance().addRsrc(agentData[i]))
                    continue;
                Resource rsrc = RsrcMgr.instance().getResource(rsrcId);
                int order = rsrcInfo.getOrder(rsrcId);
                addResource(rsrcId, order);
                rsrc.addEsd(id, order);
                if (rsrc.getState() == Resource.AVAILABLE_STATE)
                    available.addElement(rsrc);
            }
        }
        // Inserted only after every resource has its order, since the placement in the ARL may
        // compare orders.
        for (int i = 0; i < available.size(); i++) {
            ((Agent) available.elementAt(i)).insertRsrcIntoArl(id);
        }
    }

    /** Logs the resources of the ARL in their order. */
    public void printOrderOfResources() {
        // The walk is skipped unless debug is on. A line reads e.g. "ESD 7 ARL: agent1#1
        // agent2#3".
        if (rmLog != null && rmLog.isEnabled(DEBUG)) {
            StringBuffer sb = new StringBuffer("ESD ");
            sb.append(id).append(" ARL:");
            MeshListElement mle = arl.getFrontMLE().getNext(id);
            while (mle != null && mle.getObject() != null) {
                Resource rsrc = (Resource) mle.getObject();
                sb.append(" ").append(rsrc.getID()).append("#").append(rsrc.getOrderInEsd(id));
                mle = mle.getNext(id);
            }
            rmLog.debug(sb.toString());
        }
    }

    /** Returns the contacts waiting to monitor the next agent of this ESD. */
    public Vector getMonitoringCts() {
        // The live vector, not a copy.
        return monitoringCts;
    }

    /**
     * Puts the contact of the request on the waiting list: it monitors the next agent of this ESD
     * that connects a contact. Answers START_MONITOR_REQ_WAITING.
     */
    public void processStartMonitorReq(StartMonitorReqMsg msg) {
        CallContact cc = (CallContact) msg.getContact();
        // A repeated request adds the contact once, but the status and answer are repeated.
        if (!monitoringCts.contains(cc))
            monitoringCts.addElement(cc);
        cc.setMonitoringStatus(CallContact.WAITING_TO_MONITOR);
        respond(msg.getResponse(), ContactMgr.START_MONITOR_REQ_WAITING);
    }

    /** Takes the contact of the request off the waiting list. Answers STOP_MONITOR_REQ_OK. */
    public void processStopMonitorReq(StopMonitorReqMsg msg) {
        CallContact cc = (CallContact) msg.getContact();
        // A contact not on the list is a no-op, yet it still gets STOP_MONITOR_REQ_OK.
        monitoringCts.removeElement(cc);
        cc.setMonitoringStatus(CallContact.NOT_MONITORING);
        respond(msg.getResponse(), ContactMgr.STOP_MONITOR_REQ_OK);
    }

    /**
     * Ends the wait of every contact waiting to monitor this ESD (the monitoring server is out of
     * service): each task is told with a StopMonitorInterruption(MONITOR_FAILED).
     */
    public void stopAllMonitoringContacts() {
        // Copied and cleared before the tasks are interrupted, so the list is already empty when
        // they run.
        Object[] cts = monitoringCts.toArray();
        monitoringCts.removeAllElements();
        for (int i = 0; i < cts.length; i++) {
            CallContact cc = (CallContact) cts[i];
            cc.setMonitoringStatus(CallContact.NOT_MONITORING);
            Agent.interruptTask(cc, new StopMonitorInterruption(null, null, getName(),
                                                                StopMonitorInterruption.MONITOR_FAILED));
        }
    }

    static void respond(RmCmMsgResponse resp, int result) {
        if (resp != null) {
            // The result goes in slot 0 before the waiter is woken. notify must be called while
            // holding the response's lock, or Object.notify throws IllegalMonitorStateException. A
            // null response is a no-op.
            resp.getResultObjects().setElementAt(new Integer(result), 0);
            synchronized (resp) {
                resp.notify();
            }
        }
    }

    /** A resource of the ESD and its order in it. */
    public static class RsrcOrderPair {
        private String id;
        private int order;

        public RsrcOrderPair(String rsrcId, int rsrcOrder) {
            id = rsrcId;
            order = rsrcOrder;
        }

        public String getId() {
            return id;
        }

        public int getOrder() {
            return order;
        }
    }
}
