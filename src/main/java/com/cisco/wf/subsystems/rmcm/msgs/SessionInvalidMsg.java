/*
 * Reports that a contact's session became invalid, with its contact id, class, Contact and an int
 * cause.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Contact;
import com.cisco.wf.subsystems.rmcm.RIMgr;

import java.util.Date;

public class SessionInvalidMsg 
	extends RsrcMgrMsg {
	
	private String contactId = null;
	private int contactClass;
	private Contact contact = null;
	private int cause;
		
	public SessionInvalidMsg(String id, int cClass, Contact ct, int cause, Date date) {
		// No resource is named: the resource id stays null unless setRsrcID sets it later, and the
		// description omits it.
		super(RsrcMgrMsgConsts.MSG_SESSION_INVALID, null, date);
		this.contactId = id;
		this.contactClass = cClass;
		this.contact = ct;
		this.cause = cause;
	}
	
	public String getContactID() {
		return contactId;
	}
	
	public void setContactID(String id) {
		this.contactId = id;
	}
	
	public int getContactClass() {
		return contactClass;
	}
	
	public Contact getContact() {
		return contact;
	}
	
	public int getCause() {
		return this.cause;
	}
	
    /**
     * The cause is not part of the description.
     */
    public String getDescription() {
        return new StringBuffer("SessionInvalidMsg (ID:").append(contactId)
             .append(" Type:").append(RIMgr.getContactClass(contactClass))
             .append(")").toString();
    }
}
