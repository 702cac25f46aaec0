/*
 * Reports that a session was initiated on a resource. It carries the contact string id, int class,
 * Contact and an opaque call control object, with the resource id and event time. The fields
 * mirror SessionActiveMsg and differ only in the message id and description prefix.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Contact;
import com.cisco.wf.subsystems.rmcm.RIMgr;

import java.util.Date;

public class SessionInitiatedMsg 
	extends RsrcMgrMsg {
	
	private String contactId = null;
	private int contactClass;
	private Contact contact = null;
	private Object callControlImplObj = null;
	
	public SessionInitiatedMsg(String resId, String id, int cClass, Contact ct, Date date, Object callControlImplObj) {
		super(RsrcMgrMsgConsts.MSG_SESSION_INITIATED, resId, date);
		this.contactId = id;
		this.contactClass = cClass;
		this.contact = ct;
		this.callControlImplObj = callControlImplObj;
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
	
	/**
	 * Returned as Object, so callers must cast it to whatever type the sender stored.
	 */
	public Object getCallControlImplObj() {
		return this.callControlImplObj;
	}
	
    public String getDescription() {
        return new StringBuffer("SessionInitiatedMsg (Rsrc:")
             .append(super.rsrcID)
             .append(" ID:").append(contactId)
             .append(" Type:").append(RIMgr.getContactClass(contactClass))
             .append(")").toString();
    }
}
