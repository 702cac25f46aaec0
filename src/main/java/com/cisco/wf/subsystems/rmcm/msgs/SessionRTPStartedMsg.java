/*
 * Reports that RTP media started for a resource's session. It carries the contact string id, class
 * and Contact, plus an RTPMsgProperties with direction, payload type and address details,
 * alongside the resource id and time.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Contact;
import com.cisco.wf.subsystems.rmcm.RIMgr;

import java.util.Date;

public class SessionRTPStartedMsg 
	extends RsrcMgrMsg {
		
	private String contactId = null;	
	private int contactClass;
	private Contact contact = null;
	private RTPMsgProperties rtpProperties = null;
	
	public SessionRTPStartedMsg(String resId, String id, int cClass, Contact ct, RTPMsgProperties rtpProperties, Date date) {
		super(RsrcMgrMsgConsts.MSG_SESSION_RTP_STARTED, resId, date);
		this.contactId = id;
		this.contactClass = cClass;
		this.contact = ct;
		this.rtpProperties = rtpProperties;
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
	 * May be null if the sender passed none. The description never reads it, so the RTP settings
	 * appear only through this getter.
	 */
	public RTPMsgProperties getRTPMsgProperties() {
		return this.rtpProperties;
	}
	
    public String getDescription() {
        return new StringBuffer("SessionRTPStartedMsg (Rsrc:")
             .append(super.rsrcID)
             .append(" ID:").append(contactId)
             .append(" Type:").append(RIMgr.getContactClass(contactClass))
             .append(")").toString();
    }
}
