/*
 * Reports that a session on a resource was answered. It carries the contact string id, int class
 * and Contact beside the resource id and time; unlike SessionActiveMsg, it has no call control
 * object.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Contact;
import com.cisco.wf.subsystems.rmcm.RIMgr;

import java.util.Date;

public class SessionAnsweredMsg 
	extends RsrcMgrMsg {
	
	private String contactId = null;
	private int contactClass;
	private Contact contact = null;
	
	public SessionAnsweredMsg(String resId, String id, int cClass, Contact ct, Date date) {
		super(RsrcMgrMsgConsts.MSG_SESSION_ANSWERED, resId, date);
		this.contactId = id;
		this.contactClass = cClass;
		this.contact = ct;
	}
	
	public String getContactID() {
		return contactId;
	}
	
	/**
	 * Lets a handler replace the contact id after construction, and getDescription prints whatever
	 * id is current.
	 */
	public void setContactID(String id) {
		this.contactId = id;
	}
	
	public int getContactClass() {
		return contactClass;
	}
	
	public Contact getContact() {
		return contact;
	}
	
    public String getDescription() {
        return new StringBuffer("SessionAnsweredMsg (Rsrc:")
             .append(super.rsrcID)
             .append(" ID:").append(contactId)
             .append(" Type:").append(RIMgr.getContactClass(contactClass))
             .append(")").toString();
    }
}
