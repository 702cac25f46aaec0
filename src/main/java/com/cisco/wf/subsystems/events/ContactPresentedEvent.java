/*
 * Records that a contact was offered to a resource and classifies both the presented side and the
 * originating side when the event is built. The constructor first copies the selected ESD's id and
 * record id, then stores the consult contact id, sequence number and redirect flag. It then
 * derives the presented number and type from the resource, and last the originator type from the
 * calling number. Each classification queries the RIMgr and RsrcMgr singletons during
 * construction, so the getters report state as of that moment.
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

public class ContactPresentedEvent extends ContactEvent {
    protected Object rsrc;
    /**
     * Both stay -1 unless the contact is Queuable and has a selected ESD.
     */
    protected int esdId = -1;
    protected int recordId = -1;
    protected int contactId;
    protected int seqNum;
    protected String presentedNumber = null;
    protected int originatorType;
    protected int presentedType;
    protected String originatorId = null;
    protected String presentedId = null;
    /**
     * Taken as given by the caller and returned by getIsRedirectFromWF; nothing in this class
     * reads it.
     */
    protected boolean isRedirectFromWF;

    public ContactPresentedEvent(Contact src, Object rsrc, int type, int contactId, int seqNum, boolean isRedirectFromWF) {
        this(src, rsrc, type, contactId, seqNum, isRedirectFromWF, new Date());
    }

    public ContactPresentedEvent(Contact src, Object rsrc, int type, int contactId, int seqNum, boolean isRedirectFromWF, Date date) {
        super(src, CONTACT_PRESENTED, type, date);
        this.rsrc = rsrc;
        if (src instanceof Queuable) {
            ESD esd = ((Queuable) src).getSelectedEsd();
            if (esd != null) {
                esdId = esd.getID();
                recordId = RsrcMgr.instance().getEsdObject(esdId).getRecordID();
            }
        }
        this.contactId = contactId;
        this.seqNum = seqNum;
        this.isRedirectFromWF = isRedirectFromWF;
        if (rsrc instanceof Agent) {
            String iaqExt = ((Agent) rsrc).getIaqExtension();
            com.cisco.contact.Contact appContact = src.getAppContact();
            CallContact callContact = null;
            if (null != appContact && appContact instanceof CallContact) {
                callContact = (CallContact) appContact;
            }
            // When the calling number equals the agent's getIaqExtension value, the called number
            // is presented instead and classified like any other number. presentedId is never set
            // on this path, even for type 0.
            if ( null != callContact && callContact.getCallingNumber() != null && callContact.getCallingNumber().equals(iaqExt)) {
                presentedNumber = callContact.getCalledNumber();
                String rsrcID = RIMgr.instance().getResID(presentedNumber);
                // Numbers are classified the same way here as for originators below. A number
                // RIMgr maps to a logged-in resource gives 0, a mapped but logged-out number gives
                // 1, an unmapped CTI route point or port gives 1, and anything else gives 2.
                if (rsrcID != null) {
                    if (Resource.isLoggedIn(rsrcID)) {
                    	presentedType = 0;
                    }
                    else {
                    	presentedType = 1;
                    }
                }
                else {
                    if (RsrcMgr.instance().isCTIRoutePoint(presentedNumber) || RsrcMgr.instance().isCTIPort(presentedNumber)) {
                    	presentedType = 1;
                    } else {
                    	presentedType = 2;
                    }
                }
            }
            else {
                // Otherwise the agent's extension is the presented number, and only a logged-in
                // agent gets type 0 with its id stored in presentedId.
                presentedNumber = iaqExt;
                if (Resource.isLoggedIn((Resource) rsrc)) {
                	presentedType = 0;
                	presentedId = ((Agent) rsrc).getID();
                }
                else {
                	presentedType = 1;
                }
            }
        }
        else if (rsrc instanceof String) {
            // A String resource is treated as a number and classified the same way, though
            // presentedId stays null.
            presentedNumber = (String) rsrc;
            String rsrcID = RIMgr.instance().getResID(presentedNumber);
            if (rsrcID != null) {
                if (Resource.isLoggedIn(RIMgr.instance().getResID(presentedNumber))) {
                	presentedType = 0;
                }
                else {
                	presentedType = 1;
                }
            }
            else {
                if (RsrcMgr.instance().isCTIRoutePoint(presentedNumber) || RsrcMgr.instance().isCTIPort(presentedNumber)) {
                	presentedType = 1;
                } else {
                	presentedType = 2;
                }
            }
        }
        else {
            // unknown resource
            presentedNumber = null;
            // A null resource also lands here and leaves presentedNumber null with type 2.
            presentedType = 2;
        }
        // Only this step sets originatorId, and only when the calling number maps to a logged-in
        // resource. A null calling number or a non-call contact gives type 2.
        com.cisco.contact.Contact appContact = src.getAppContact();
        if (appContact instanceof CallContact) {
            CallContact appCallContact = (CallContact) appContact;
            String callingNumber = appCallContact.getCallingNumber();
            if (callingNumber != null) {
                if (RIMgr.instance().getResID(callingNumber) != null) {
                    String rsrcID = RIMgr.instance().getResID(callingNumber);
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

    /**
     * Returns the contactId passed to the constructor, under the consult call name.
     */
    public int getConsultCallID() {
        return contactId;
    }

    public int getSeqNum() {
        return seqNum;
    }

    public String getPresentedNumber() {
        return presentedNumber;
    }

    public int getOriginatorType() {
        return originatorType;
    }

    public int getPresentedType() {
        return presentedType;
    }

    public String getOriginatorId() {
        return originatorId;
    }

    public String getPresentedId() {
        return presentedId;
    }

    public boolean getIsRedirectFromWF() {
        return isRedirectFromWF;
    }
}
