/*
 * Reports that a resource's session was put on hold, carrying the contact string id, int class and
 * Contact with the resource id and time. It has no setContactID, so its own fields stay as
 * constructed.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Contact;
import com.cisco.wf.subsystems.rmcm.RIMgr;

import java.util.Date;

public class SessionHeldMsg 
	extends RsrcMgrMsg {

	private String contactId = null;
	private int contactClass;
	private Contact contact = null;
	
	public SessionHeldMsg(String resId, String id, int cClass, Contact ct, Date date) {
		super(RsrcMgrMsgConsts.MSG_SESSION_HELD, resId, date);
		this.contactId = id;
		this.contactClass = cClass;
		this.contact = ct;
	}
	
	public String getContactID() {
		return contactId;
	}
	
	public int getContactClass() {
		return contactClass;
	}
	
	public Contact getContact() {
		return contact;
	}
	
    public String getDescription() {
        return new StringBuffer("SessionHeldMsg (Rsrc:")
             .append(super.rsrcID)
             .append(" ID:").append(contactId)
             .append(" Type:").append(RIMgr.getContactClass(contactClass))
             .append(")").toString();
    }
}
