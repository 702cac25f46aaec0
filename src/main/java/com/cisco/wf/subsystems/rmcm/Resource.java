/*
 * Abstract base for a routable resource: it holds identity fields, a synchronized map from ESD id
 * to EsdOrderPair giving ESD membership and order, a synchronized map of contacts keyed by ICD
 * contact ID string, and an integer state. Subclasses react to messages through processMsg and
 * availableAgentOffered. Every state change goes through setState, which posts a
 * RsrcStateChangedEvent on the subsystem event queue and updates RsrcMgr's logged-in count.
 * allocateRsrc moves a resource from AVAILABLE to RESERVED by detaching it from its mesh lists,
 * recording the contact and then calling setState, while makeRsrcAvailableToESDs adds it back to
 * each listed ESD.
 */
package com.cisco.wf.subsystems.rmcm;

import com.cisco.Ged188.io.CRACTIMessageConstants;
import com.cisco.channel.Channel;
import com.cisco.contact.ContactInactiveException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.log.LogRealTimeFailures;
import com.cisco.util.meshlist.MeshListAble;
import com.cisco.util.meshlist.MeshListElement;
import com.cisco.wf.subsystems.events.RsrcStateChangedEvent;
import com.cisco.wf.subsystems.rmcm.msgs.RsrcMgrMsg;
import com.cisco.wfapi.WFTracingLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Extending MeshListAble lets one resource sit in several mesh lists at once and be detached from
 * all of them through its single MeshListElement.
 */
public abstract class Resource extends MeshListAble implements LogLevels, LogRealTimeFailures, Mnemonics {

    /**
     * Device codes used here only by convertDeviceStateToStr; any other value prints as
     * DEVICE_UNKNOWN.
     */
    public static final int DEVICE_OFF = 0;
    public static final int DEVICE_TALKING = 1;
    public static final int DEVICE_IDLE = 2;

    /**
     * State codes run from 1 to 9; convertStateToStr and convertStateToADState map each of them,
     * and any other value yields "UNKNOWN" or -1.
     */
    public static final int LOGOFF_STATE = 1;

    public static final int UNAVAILABLE_STATE = 2;

    public static final int AVAILABLE_STATE = 3;

    public static final int IN_SESSION_STATE = 4;

    public static final int IN_SESSION_PENDING_UNAVAILABLE_STATE = 5;
    public static final int IN_SESSION_PENDING_LOGOFF_STATE = 6;
    public static final int IN_SESSION_PENDING_WORK_STATE = 7;
    public static final int WORK_STATE = 8;
    /**
     * Set by allocateRsrc and reported to the device layer as AGENT_STATE_SELECTED.
     */
    public static final int RESERVED_STATE = 9;

    protected String name;
    protected String id;
    protected int numericID;
    /**
     * Has a getter but no setter here, so it stays 0 unless a subclass assigns it.
     */
    protected int rsrcGroupID;

    // keys esdID and values are object EsdOrderPair
    protected Map esdsList = Collections.synchronizedMap(new HashMap(8));

    /**
     * Starting in LOGOFF means the first setState to UNAVAILABLE is counted as a login by RsrcMgr.
     */
    protected int state = Resource.LOGOFF_STATE;

    /**
     * Static, so shared by every resource; rmLog must be assigned before any logging method runs,
     * because they call rmLog.isEnabled without a null check.
     */
    protected static WFTracingLog trace = null;
    protected static Log rmLog = null;

    protected Map contacts = Collections.synchronizedMap(new HashMap(75)); // key
                                                                           // icdContactIDStr,
                                                                           // value
                                                                           // ContactInfo

    protected int prevState = 0;// some default being set
    /**
     * Only allocateRsrc sets these here, to AVAILABLE and true; until then prevState holds 0,
     * which is not one of the state codes.
     */
    protected boolean prevStateSet = false;

    /**
     * Passed to setState when a transition has no reason code or no ESD; e.g. allocateRsrc without
     * a selected ESD reports ESD -1.
     */
    protected static int NO_REASON_CODE = 0;
    protected static int NO_ESD_ID = -1;

    public abstract void processMsg(RsrcMgrMsg aRIMgrMsg) throws InvalidStateTransitionException;

    /**
     * Package-private; wrapping this in a MeshListElement is what makes removeRsrcFromAllArls able
     * to detach the resource from every list.
     */
    Resource() {
        super();
        setMeshListElement(new MeshListElement(this));
    }

    public String getName() {
        return name;
    }

    public void setName(String resourceName) {
        if (rmLog.isEnabled(LogLevels.XDEBUG)) {
            StringBuffer traceStr = new StringBuffer("Resource ");
            traceStr.append(id).append(" .setName(").append(resourceName).append(") from name ").append(name);
            rmLog.debug(LogLevels.XDEBUG, traceStr.toString());
        }
        name = resourceName;
    }

    public String getID() {
        return id;
    }

    public void setID(String resourceID) {
        if (rmLog.isEnabled(LogLevels.XDEBUG)) {
            StringBuffer traceStr = new StringBuffer("Resource ");
            traceStr.append(id).append(" .setID(").append(resourceID).append(")");
            rmLog.debug(LogLevels.XDEBUG, traceStr.toString());
        }
        id = resourceID;
    }

    public int getNumericID() {
        return numericID;
    }

    public void setNumericID(int numericID) {
        this.numericID = numericID;
    }

    public int getRsrcGroupID() {
        return rsrcGroupID;
    }

    /**
     * The put replaces any existing pair for the same ESD id, so adding twice keeps only the later
     * order.
     */
    public void addEsd(int esdID, int order) {
        if (rmLog.isEnabled(LogLevels.XDEBUG)) {
            StringBuffer traceStr = new StringBuffer("Resource ");
            traceStr.append(id).append(" .addEsd(").append(esdID).append(", ").append(order).append(")");
            rmLog.debug(LogLevels.XDEBUG, traceStr.toString());
        }
        esdsList.put(new Integer(esdID), new EsdOrderPair(esdID, order));
    }

    /**
     * Same put as addEsd, so this also adds the ESD when the resource was not yet in it.
     */
    public void modifyOrderInEsd(int esdID, int order) {
        if (rmLog.isEnabled(LogLevels.XDEBUG)) {
            StringBuffer traceStr = new StringBuffer("Resource ");
            traceStr.append(id).append(" .modifyOrderInEsd(").append(esdID).append(", ").append(order).append(")");
            rmLog.debug(LogLevels.XDEBUG, traceStr.toString());
        }
        esdsList.put(new Integer(esdID), new EsdOrderPair(esdID, order));
    }

    public void removeEsd(int esdId) {
        if (rmLog.isEnabled(LogLevels.XDEBUG)) {
            StringBuffer traceStr = new StringBuffer("Resource ");
            traceStr.append(id).append(" .removeEsd(").append(esdId).append(")");
            rmLog.debug(LogLevels.XDEBUG, traceStr.toString());
        }
        esdsList.remove(new Integer(esdId));
    }

    /**
     * Returns -1 when the resource is not in the ESD; e.g. after removeEsd(4), getOrderInEsd(4)
     * gives -1.
     */
    public int getOrderInEsd(int esdID) {
        Object obj = esdsList.get(new Integer(esdID));
        if (obj != null) {
            EsdOrderPair esdOrderPair = (EsdOrderPair) obj;
            return esdOrderPair.order;
        } else
            return -1;
    }

    /**
     * Iterates a view of a synchronized map; per the Collections.synchronizedMap contract, callers
     * must hold the lock on esdsList while iterating.
     */
    public Iterator getAllEsdOrderPairs() {
        return esdsList.values().iterator();
    }

    public String toString() {
        return new StringBuffer().append("Resource Name:").append(name).append(" ID:").append(id).toString();
    }

    public int getState() {
        return state;
    }

    public String getStateStr() {
        return convertStateToStr(state);
    }

    /**
     * Allocation works only from AVAILABLE; on success the contact is stored and the state becomes
     * RESERVED, otherwise the call throws and nothing changes.
     */
    public void allocateRsrc(Contact ct) throws InvalidStateTransitionException, ContactInactiveException {
        if (rmLog.isEnabled(LogLevels.XDEBUG)) {
            StringBuffer traceStr = new StringBuffer("Resource ");
            traceStr.append(id).append(" .allocateRsrc(").append(ct.getICDContactID()).append(" [")
                    .append(ct.getICDContactIDStr()).append("])");
            rmLog.debug(LogLevels.XDEBUG, traceStr.toString());
        }
        if (state == Resource.AVAILABLE_STATE) {

            // For call contacts, the channel lookup serves only as a liveness check; the returned
            // channel is not used afterwards.
            if (ct instanceof CallContact) {

                com.cisco.contact.Contact appContact = ct.getAppContact();
                Channel channel = null;
                try {
                    // throws ContactInactiveException if the contact has terminated
                    channel = appContact.getChannel(callControlChannelClass == null ? (callControlChannelClass = Resource
                            .loadClass("com.cisco.call.CallControlChannel")) : callControlChannelClass);
                } catch (ContactInactiveException e) {
                    if (rmLog.isEnabled(LogLevels.DEBUG)) {
                        StringBuffer traceStr = new StringBuffer("The contact: ");
                        traceStr.append(ct.getICDContactIDStr()).append(" for which this resource: ").append(this)
                                .append(" was allocated has terminated.");
                        rmLog.debug(traceStr.toString());
                    }
                    rmLog.log("CONTACT_INACTIVE_EXCEPTION", new Object[] { RsrcMgr.instance().getModuleInfo(), e,
                            appContact });

                    // Rethrowing before any state change leaves the resource AVAILABLE and still
                    // in its lists.
                    throw e;

                }
            }

            // From here on the contact is treated as a CallContact, both to record this resource
            // as allocated and to read the selected ESD.
            CallContact callContact = (CallContact) ct;

            // Detaching first keeps the resource out of every list it was in, so it cannot be
            // handed out again while reserved.
            removeRsrcFromAllArls();
            prevState = Resource.AVAILABLE_STATE;
            prevStateSet = true;
            callContact.setAllocatedResource(this);

            // Store this contact for later use
            addContact(ct, 0, false);

            int esdID = Resource.NO_ESD_ID; // dummy ESD id
            ESD esd = callContact.getSelectedEsd();
            if (esd != null) {
                esdID = esd.getID();
            }
            // Move the state to RESERVED_STATE
            setState(Resource.RESERVED_STATE, Resource.NO_REASON_CODE, esdID);
        } else {
            // The state string is computed twice, once for the exception text and once for the log
            // entry.
            String err = new StringBuffer().append("Cannot allocate rsrc because rsrc's state is ")
                    .append(getStateStr()).toString();
            rmLog.log("ERROR_ALLOCATING_RESOURCE", new Object[] { RsrcMgr.instance().getModuleInfo(),
                    "rsrc's state is " + getStateStr() });
            throw new InvalidStateTransitionException(err);
        }
    }

    /**
     * Order follows map iteration, not the order value in each pair; each ESD object is looked up
     * by id in RsrcMgr.
     */
    public Vector getESDs() {
        Vector vector = new Vector();
        Iterator it = esdsList.values().iterator();
        while (it.hasNext()) {
            EsdOrderPair p = (EsdOrderPair) it.next();
            vector.addElement(RsrcMgr.instance().getEsdObject(p.getId()));
        }

        return vector;
    }

    public Vector getESDIDs() {
        Vector vector = new Vector();
        Iterator it = esdsList.values().iterator();
        while (it.hasNext()) {
            EsdOrderPair p = (EsdOrderPair) it.next();
            vector.addElement(new Integer(p.getId()));
        }

        return vector;
    }

    public boolean isPrevStateSet() {
        return prevStateSet;
    }

    public int getPrevState() {
        return prevState;
    }

    /**
     * Each entry is followed by a space, so the result ends with a trailing space; an empty
     * contacts map gives "".
     */
    public String getContactsStr() {
        String agentCtsStr = "";
        Iterator agentCts = contacts.values().iterator();
        while (agentCts.hasNext()) {
            agentCtsStr = new StringBuffer().append(agentCtsStr).append(((ContactInfo) agentCts.next()).toString())
                    .append(" ").toString();
        }
        return agentCtsStr;
    }

    /**
     * An entry with the same ICD contact ID string is replaced, so a contact has at most one
     * ContactInfo here.
     */
    protected ContactInfo addContact(Contact ct, int contactType, boolean isConnected) {
        if (rmLog.isEnabled(LogLevels.XDEBUG)) {
            StringBuffer traceStr = new StringBuffer("Resource ");
            traceStr.append(id).append(" .addContact(").append(ct.getICDContactID()).append(" [")
                    .append(ct.getICDContactIDStr()).append("], ")
                    .append(RIMgr.getContactClass(contactType)).append(", ").append(isConnected);
            rmLog.debug(LogLevels.XDEBUG, traceStr.toString());
        }

        ContactInfo contactInfo = new ContactInfo(ct.getICDContactIDStr(), contactType, ct, null, isConnected);
        contacts.put(ct.getICDContactIDStr(), contactInfo);
        return contactInfo;
    }

    protected void removeContact(String icdContactIDStr) {
        StringBuffer traceStr = new StringBuffer("Resource ");
        traceStr.append(id).append(" .removeContact(").append(icdContactIDStr).append(")");

        if (rmLog.isEnabled(LogLevels.XDEBUG)) {
            rmLog.debug(LogLevels.XDEBUG, traceStr.toString());
        }

        contacts.remove(icdContactIDStr);
    }

    /**
     * Returns the first contact of class 0 found; if several exist, HashMap iteration order
     * decides which one, and null means none.
     */
    protected Contact getIAQContact() {
        ContactInfo ci = null;
        for (Iterator i = contacts.values().iterator(); i.hasNext();) {
            ci = (ContactInfo) i.next();
            if (ci.getContactClass() == 0) {
                return ci.getContactObj();
            }
        }
        return null;
    }

    /**
     * Like getIAQContact, but accepts contact classes 0, 5 or 3 and returns whichever of them
     * iteration reaches first.
     */
    protected Contact getIAQRelatedContact() {
        ContactInfo ci = null;
        for (Iterator i = contacts.values().iterator(); i.hasNext();) {
            ci = (ContactInfo) i.next();
            if (ci.getContactClass() == 0 || ci.getContactClass() == 5
                    || ci.getContactClass() == 3) {
                return ci.getContactObj();
            }
        }
        return null;
    }

    /**
     * Returns null both for an unknown id and for an entry whose ContactInfo holds no contact
     * object.
     */
    public Contact getContact(String id) {
        if (contacts.containsKey(id)) {
            return ((ContactInfo) contacts.get(id)).getContactObj();
        }
        return null;
    }

    public Iterator getContacts() {
        return contacts.values().iterator();
    }

    public ContactInfo getContactInfo(String id) {
        if (contacts.containsKey(id)) {
            return (ContactInfo) contacts.get(id);
        }
        return null;
    }

    public static String convertStateToStr(int aState) {
        switch (aState) {
        case Resource.LOGOFF_STATE:
            return "LOGOFF";

        case Resource.UNAVAILABLE_STATE:
            return "UNAVAILABLE";

        case Resource.AVAILABLE_STATE:
            return "AVAILABLE";

        case Resource.IN_SESSION_STATE:
            return "IN_SESSION";

        case Resource.IN_SESSION_PENDING_UNAVAILABLE_STATE:
            return "IN_SESSION_PENDING_UNAVAILABLE";

        case Resource.IN_SESSION_PENDING_LOGOFF_STATE:
            return "IN_SESSION_PENDING_LOGOFF";

        case Resource.IN_SESSION_PENDING_WORK_STATE:
            return "IN_SESSION_PENDING_WORK";

        case Resource.WORK_STATE:
            return "WORK";

        case Resource.RESERVED_STATE:
            return "RESERVED";

        default:
            return "UNKNOWN";
        }
    }

    /**
     * For each ESD id in esdsList, fetches the ESD from RsrcMgr and adds this resource to its
     * available set.
     */
    protected void makeRsrcAvailableToESDs() {
        if (rmLog.isEnabled(LogLevels.XDEBUG)) {
            StringBuffer traceStr = new StringBuffer("Resource ");
            traceStr.append(id).append(" .makeRsrcAvailableToESDs()");
            rmLog.debug(LogLevels.XDEBUG, traceStr.toString());
        }

        Iterator it = esdsList.values().iterator();

        while (it.hasNext()) {
            EsdOrderPair p = (EsdOrderPair) it.next();
            ESD esd = RsrcMgr.instance().getEsdObject(p.getId());
            esd.addAvailableRsrc(this);
        }

    } // makeRsrcAvailableToESDs

    protected void removeRsrcFromAllArls() {
        if (rmLog.isEnabled(LogLevels.XDEBUG)) {
            StringBuffer traceStr = new StringBuffer("Resource ");
            traceStr.append(id).append(" .removeRsrcFromAllArls()");
            rmLog.debug(LogLevels.XDEBUG, traceStr.toString());
        }
        getMeshListElement().removeFromAllLists();
    }

    /**
     * The old state is read before assignment so the log and the event comparison can see it;
     * setting the same state again only logs.
     */
    protected void setState(int newState, int reasonCode, int esdID) {
        String oldStateStr = this.getStateStr();
        int oldState = getState();

        state = newState;

        if (rmLog.isEnabled(LogLevels.DEBUG)) {
            StringBuffer traceStr = new StringBuffer("Rsrc: ");
            traceStr.append(id).append(" New State:").append(getStateStr()).append(" Old State:").append(oldStateStr);
            rmLog.debug(traceStr.toString());
        }

        // Now, post rsrc state changed event if state gets changed.
        // Post event if old and new are not in agreement
        if (oldState != newState) {
            SubsystemRmCm.getEventQueue().postEvent(new RsrcStateChangedEvent(this, reasonCode, esdID));
            // increment number of loggedIn resources here.
            if (oldState == Resource.LOGOFF_STATE && newState == Resource.UNAVAILABLE_STATE) {
                RsrcMgr.instance().incrementLoggedInRsrcs();
            }
            // decrement
            if (newState == Resource.LOGOFF_STATE) {
                RsrcMgr.instance().decrementLoggedInRsrcs();
            }
        }
    }

    /**
     * returns Aspect device based state for the current state. Returns -1 if
     * non-aspect device based state is encountered
     * 
     * @return adState
     */
    protected int convertStateToADState() {
        // Stays -1 when state holds a value that none of the cases cover.
        int adState = -1;

        switch (state) {
        case Resource.LOGOFF_STATE:
            adState = CRACTIMessageConstants.AGENT_STATE_LOGOFF;
            break;

        case Resource.UNAVAILABLE_STATE:
            adState = CRACTIMessageConstants.AGENT_STATE_UNAVAILABLE;
            break;

        case Resource.AVAILABLE_STATE:
            adState = CRACTIMessageConstants.AGENT_STATE_AVAILABLE;
            break;

        case Resource.IN_SESSION_STATE:
            adState = CRACTIMessageConstants.AGENT_STATE_IN_SESSION;
            break;

        case Resource.IN_SESSION_PENDING_UNAVAILABLE_STATE:
            adState = CRACTIMessageConstants.AGENT_STATE_IN_SESSION_PENDING_UNAVAILABLE;
            break;

        case Resource.IN_SESSION_PENDING_LOGOFF_STATE:
            adState = CRACTIMessageConstants.AGENT_STATE_IN_SESSION_PENDING_LOGOFF;
            break;

        case Resource.IN_SESSION_PENDING_WORK_STATE:
            adState = CRACTIMessageConstants.AGENT_STATE_IN_SESSION_PENDING_WORK;
            break;

        case Resource.WORK_STATE:
            adState = CRACTIMessageConstants.AGENT_STATE_WORK;
            break;

        case Resource.RESERVED_STATE:
            adState = CRACTIMessageConstants.AGENT_STATE_SELECTED;
            break;
        }
        return adState;
    }

    public static String convertDeviceStateToStr(int deviceState) {
        switch (deviceState) {
        case DEVICE_OFF:
            return "DEVICE_OFF";

        case DEVICE_TALKING:
            return "DEVICE_TALKING";

        case DEVICE_IDLE:
            return "DEVICE_IDLE";

        default:
            return "DEVICE_UNKNOWN";
        }
    }

    public abstract void availableAgentOffered(Contact ct);

    /**
     * Any state other than LOGOFF counts as logged in, including WORK and RESERVED; a null
     * resource counts as logged out.
     */
    public static boolean isLoggedIn(Resource resource) {
        if (resource == null) {
            return false;
        }
        if (resource.getState() != Resource.LOGOFF_STATE) {
            return true;
        }
        return false;
    }

    /**
     * Looks the resource up in RsrcMgr by id and applies the same rule.
     */
    public static boolean isLoggedIn(String rsrcID) {
        return Resource.isLoggedIn(RsrcMgr.instance().getResource(rsrcID));
    }

    /**
     * ESD id and its order for this resource; both fields are set only in the constructor.
     */
    public class EsdOrderPair {
        private int id;
        private int order;

        public EsdOrderPair(int esdID, int esdOrder) {
            id = esdID;
            order = esdOrder;
        }

        public int getId() {
            return id;
        }

        public int getOrder() {
            return order;
        }
    }

    /**
     * Filled lazily by allocateRsrc through loadClass.
     */
    static Class callControlChannelClass;

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so callers need not
     * catch it.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
