/*
 * Records that a contact was connected to a resource and classifies both ends of the call with
 * numeric types when the event is built. The constructor first copies the selected ESD id and
 * record id from a Queuable contact. It then derives the connected number and type from the
 * resource, and last the originator type from the calling number of the application call contact.
 * All lookups go through the RIMgr and RsrcMgr singletons during construction, so the getters
 * return a snapshot from that moment.
 */
package com.cisco.wf.subsystems.events;

import com.cisco.call.CallContact;
import com.cisco.wf.subsystems.rmcm.Agent;
import com.cisco.wf.subsystems.rmcm.Contact;
import com.cisco.wf.subsystems.rmcm.ESD;
import com.cisco.wf.subsystems.rmcm.Queuable;
import com.cisco.wf.subsystems.rmcm.RIMgr;
import com.cisco.wf.subsystems.rmcm.Resource;
import com.cisco.wf.subsystems.rmcm.RsrcMgr;

import java.util.Date;

public class ContactConnectedEvent extends ContactEvent {
    protected Object rsrc;
    /**
     * Both stay -1 unless the contact is Queuable with a selected ESD, or a caller supplies an ESD
     * id.
     */
    protected int esdId = -1;
    protected int recordId = -1;
    protected String connectedNumber = null;
    protected int originatorType;
    protected int connectedType;
    protected String originatorId = null;
    protected String connectedId = null;

    public ContactConnectedEvent(Contact src, Object rsrc, int type) {
        this(src, rsrc, type, new Date());
    }

    public ContactConnectedEvent(Contact src, Object rsrc, int type, int selectedEsdId) {
        this(src, rsrc, type, new Date());
        // Only esdId is replaced here; recordId keeps whatever the chained constructor derived
        // from the contact's own selected ESD, or -1.
        this.esdId = selectedEsdId;
    }

    public ContactConnectedEvent(Contact src, Object rsrc, int type, Date date) {
        this(src, rsrc, CONTACT_CONNECTED, type, date);
    }

    // to allow for a possible subclass to post a different id
    public ContactConnectedEvent(Contact src, Object rsrc, int id,         int type, Date date) {
        // The superclass rejects an id outside CONTACT_FIRST..CONTACT_LAST with
        // IllegalArgumentException before any field here is set.
        super(src, id, type, date);
        this.rsrc = rsrc;
        if (src instanceof Queuable) {
            ESD esd = ((Queuable) src).getSelectedEsd();
            if (esd != null) {
                esdId = esd.getID();
                recordId = RsrcMgr.instance().getEsdObject(esdId).getRecordID();
            }
        }
        if (rsrc instanceof Agent) {
            String iaqExt = ((Agent) rsrc).getIaqExtension();
            com.cisco.contact.Contact appContact = src.getAppContact();
            CallContact callContact = null;
            if (null != appContact && appContact instanceof CallContact) {
                callContact = (CallContact) appContact;
            }
            // When the call's calling number equals the agent's getIaqExtension value, the called
            // number is reported instead. It gets type 1 if RIMgr maps it to a resource id and 2
            // if not, so this path never yields type 0 or a connectedId.
            if ( null != callContact && callContact.getCallingNumber() != null && callContact.getCallingNumber().equals(iaqExt)) {
                connectedNumber = callContact.getCalledNumber();
                if (RIMgr.instance().getResID(connectedNumber)  == null) {
                    connectedType = 2;
                }
                else {
                    connectedType = 1;
                }
            }
            else {
                // Otherwise the agent's extension is the connected number, and only a logged-in
                // agent gets type 0 with its id stored in connectedId.
                connectedNumber = iaqExt;
                if (Resource.isLoggedIn((Resource) rsrc)) {
                    connectedType = 0;
                    connectedId = ((Agent) rsrc).getID();
                }
                else {
                    connectedType = 1;
                }
            }
        }
        else if (rsrc instanceof String) {
            connectedNumber = (String) rsrc;
            connectedType = 1;
        }
        else {
            // unknown resource
            connectedNumber = null;
            // A null resource also lands here, since instanceof is false for null.
            connectedType = 2;
        }
        // Originator type comes from the calling number. A number RIMgr maps to a logged-in
        // resource gives 0 and sets originatorId. A mapped but logged-out number, or a CTI route
        // point or port, gives 1. Anything else, a null calling number or a non-call contact gives
        // 2.
        com.cisco.contact.Contact appContact = src.getAppContact();
        if (appContact instanceof CallContact) {
            CallContact appCallContact = (CallContact) appContact;
            String callingNumber = appCallContact.getCallingNumber();
            if (callingNumber != null) {
                String rsrcID = RIMgr.instance().getResID(callingNumber);
                if (rsrcID != null) {
                    if (Resource.isLoggedIn(rsrcID)) {
                        originatorType = 0;
                        originatorId = rsrcID;
                    }
                    else {
                        originatorType = 1;
                    }
                }
                else {
                    if (RsrcMgr.instance().isCTIRoutePoint(callingNumber) || RsrcMgr.instance().isCTIPort(callingNumber)) {
                        originatorType = 1;
                    } else {
                        originatorType = 2;
                    }
                }
            }
            else {
                originatorType = 2;
            }
        }
        else {
            originatorType = 2;
        }

    }

    public Object getResource() {
        return rsrc;
    }

    public int getESDId() {
        return esdId;
    }

    public int getRecordId() {
        return recordId;
    }

    public String getConnectedNumber() {
        return connectedNumber;
    }

    public int getOriginatorType() {
        return originatorType;
    }

    public int getConnectedType() {
        return connectedType;
    }

    public String getOriginatorId() {
        return originatorId;
    }

    public String getConnectedId() {
        return connectedId;
    }
}
