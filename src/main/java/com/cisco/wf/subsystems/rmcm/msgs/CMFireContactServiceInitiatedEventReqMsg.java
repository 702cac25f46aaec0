package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Contact;

import java.util.Date;

/**
 * <b>CMFireContactServiceInitiatedEventReqMsg</b> is a message for
 * ESDEventDistribution about a contact whose service was initiated.
 *
 */
public class CMFireContactServiceInitiatedEventReqMsg extends CMEventReqMsg {

    /**
     * 
     * <p>
     * @param contact    The new contact.
     * @param res        The resource assigned to this contact.
     */
    public CMFireContactServiceInitiatedEventReqMsg(Contact contact, Object res, int LoggerId, Date d) {
        // Both the contact and its assigned resource are recorded, with the caller's date as the
        // event time.
        super(CMMsgConsts.MSG_FIRE_SERVICE_INITIATED_EVENT_REQ, contact, res, LoggerId, d);
    }
}
