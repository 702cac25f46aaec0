/*
 * Reports that a resource's session became active. It carries the contact's string id, its int
 * class, the Contact and an opaque call control object, along with the resource id and time. Of
 * the fields set here, only the contact id can be changed later, through setContactID.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Contact;
import com.cisco.wf.subsystems.rmcm.RIMgr;

import java.util.Date;

public class SessionActiveMsg 
	extends RsrcMgrMsg {
	
	private String contactId = null;
	private int contactClass;
	private Contact contact = null;
	private Object callControlImplObj = null;
	
	public SessionActiveMsg(String resId, String id, int cClass, Contact ct, Date date, Object callControlImplObj) {
		super(RsrcMgrMsgConsts.MSG_SESSION_ACTIVE, resId, date);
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
	
	public Object getCallControlImplObj() {
		return this.callControlImplObj;
	}
	
    /**
     * The class code is turned into text by the static RIMgr.getContactClass.
     */
    public String getDescription() {
        return new StringBuffer("SessionActiveMsg (Rsrc:")
             .append(super.rsrcID)
             .append(" ID:").append(contactId)
             .append(" Type:").append(RIMgr.getContactClass(contactClass))
             .append(")").toString();
    }
}
