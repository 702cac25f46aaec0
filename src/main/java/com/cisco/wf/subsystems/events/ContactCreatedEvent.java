/*
 * Records the creation of a contact and classifies who originated it from the calling number of
 * the underlying call contact. The classification runs once in the constructor against the RIMgr
 * and RsrcMgr singletons, and the two getters return that snapshot. originatorId is set only in
 * the logged-in case.
 */
package com.cisco.wf.subsystems.events;

import com.cisco.call.CallContact;
import com.cisco.wf.subsystems.rmcm.Contact;
import com.cisco.wf.subsystems.rmcm.RIMgr;
import com.cisco.wf.subsystems.rmcm.Resource;
import com.cisco.wf.subsystems.rmcm.RsrcMgr;

import java.util.Date;

public class ContactCreatedEvent extends ContactEvent {
    protected int originatorType;
    protected String originatorId = null;

    public ContactCreatedEvent(Contact con, int type) {
        this(con, type, new Date());
    }

    public ContactCreatedEvent(Contact con, int type, Date date) {
        super(con, CONTACT_CREATED, type, date);
        com.cisco.contact.Contact appContact = con.getAppContact();
        if (appContact instanceof CallContact) {
            CallContact appCallContact = (CallContact) appContact;
            String callingNumber = appCallContact.getCallingNumber();
            if (callingNumber != null) {
                String rsrcID = RIMgr.instance().getResID(callingNumber);
                // Example: a calling number that RIMgr maps to a logged-in resource id yields type
                // 0 with that id; a mapped but logged-out number yields 1, and originatorId stays
                // null.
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
                    // An unmapped number still gets type 1 if it is a CTI route point or port, and
                    // 2 otherwise.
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

    public int getOriginatorType() {
        return originatorType;
    }

    public String getOriginatorId() {
        return originatorId;
    }
}
