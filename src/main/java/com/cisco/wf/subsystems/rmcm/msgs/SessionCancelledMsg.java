/*
 * Reports that a session offered to a resource was cancelled, with an int cause and the Contact.
 * Its time is always the moment of construction, since no date parameter is accepted.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.CallContact;
import com.cisco.wf.subsystems.rmcm.Contact;
import com.cisco.wf.subsystems.rmcm.RsrcMgr;

import java.util.Date;

public class SessionCancelledMsg 
	extends RsrcMgrMsg {

	private int cause;
	private Contact contact = null;
	
	public SessionCancelledMsg(String resId, Contact ct, int cause) {
		super(RsrcMgrMsgConsts.MSG_SESSION_CANCELLED, resId, new Date());
		this.cause = cause;
		this.contact = ct;
	}
	
	public int getCause() {
		return cause;
	}
	
	public Contact getContact() {
		return contact;
	}
	
    public String getDescription() {
        // A CallContact adds its original call id to the text. Other contact types, and a null
        // contact, which fails instanceof, get only the resource and the cause.
        if (contact instanceof CallContact) {
            String callID = new StringBuffer(" CallID:")
                .append(((CallContact)contact).getOriginalCallID())
                .toString();
            
            // The cause text is looked up through RsrcMgr.instance() each time a description is
            // built.
            return new StringBuffer("SessionCancelledMsg (Rsrc:")
                .append(super.rsrcID)
                .append(callID)
                .append(" Cause:")
                .append(RsrcMgr.instance().getSessionCancelledCauseStr(cause))
                .append(")").toString();
        } else {
            return new StringBuffer("SessionCancelledMsg (Rsrc:")
                .append(super.rsrcID)
                .append(" Cause:")
                .append(RsrcMgr.instance().getSessionCancelledCauseStr(cause))
                .append(")").toString();
        }
    }
	
}
