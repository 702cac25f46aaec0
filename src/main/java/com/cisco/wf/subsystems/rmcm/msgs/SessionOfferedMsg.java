/*
 * Reports that a session was offered to a resource. It carries an int contact id, the contact
 * class, the Contact, a sequence number and a call control object, with the resource id and time.
 * Here the contact id is an int, unlike the String ids of the other session messages, so its
 * getter returns int.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Contact;
import com.cisco.wf.subsystems.rmcm.RIMgr;

import java.util.Date;

public class SessionOfferedMsg 
	extends RsrcMgrMsg {

	private int contactId;
	private int contactClass;
	private Contact contact = null;
	private int seqNum;
	private Object callControlImplObj = null;
	
	public SessionOfferedMsg(String resId, int id, int cClass, Contact ct, int seqNum, Date date, Object callControlImplObj) {
		super(RsrcMgrMsgConsts.MSG_SESSION_OFFERED, resId, date);
		this.contactId = id;
		this.contactClass = cClass;
		this.contact = ct;
		this.seqNum = seqNum;
		this.callControlImplObj = callControlImplObj;
	}
	
	public int getContactID() {
		return contactId;
	}
	
	public int getContactClass() {
		return contactClass;
	}
	
	public Contact getContact() {
		return contact;
	}
	
	/**
	 * The sequence number is stored as given; nothing here orders or checks it.
	 */
	public int getSeqNum() {
		return this.seqNum;
	}
	
	public Object getCallControlImplObj() {
		return this.callControlImplObj;
	}
	
    public String getDescription() {
        return new StringBuffer("SessionOfferedMsg (Rsrc:")
             .append(super.rsrcID)
             .append(" ID:").append(contactId)
             .append(" Type:").append(RIMgr.getContactClass(contactClass))
             .append(")").toString();
    }
}
