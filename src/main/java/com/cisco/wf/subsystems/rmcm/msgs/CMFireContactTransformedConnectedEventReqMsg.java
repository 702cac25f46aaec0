package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Contact;

import java.util.Date;

/**
 * <b>CMFireContactTransformedConnectedEventReqMsg</b> is a message for ESDEventDistribution
 * that a contact has been transformed into a new contact which is
 * connected to a resource.
 *
 */
public class CMFireContactTransformedConnectedEventReqMsg extends CMEventReqMsg {


    /**
     * <p>
     * @param newContact The contact after the transformation.
     * @param resource   The resource of the event.
     * @param LoggerId   The contact type.
     * @param d          Date of the event.
     */
    public CMFireContactTransformedConnectedEventReqMsg(Contact newContact, Object resource, int LoggerId, Date d) {
 
	// The logger id is passed on as given; the javadoc above calls it the contact type.
	super(CMMsgConsts.MSG_FIRE_TRANSFORMED_CONNECTED_EVENT_REQ, 
	      newContact, resource, LoggerId, d);

    }
}
