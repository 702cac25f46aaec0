/*
 * Reports a conference between two contacts. The conferencing resource id goes to RsrcMgrMsg. The
 * conferenced resource, the original and consult contacts with their ids and classes, the party
 * count and a call control object are stored here. All fields are fixed at construction, and
 * getContactID returns the original contact's id, matching the getter name of the other session
 * messages.
 */
package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Contact;
import com.cisco.wf.subsystems.rmcm.RIMgr;

import java.util.Date;

public class SessionConferencedMsg 
	extends RsrcMgrMsg {

	/**
	 * Typed as Object and appended through String.valueOf in the description, so a null shows as
	 * "null".
	 */
	private Object conferencedRes = null;
	private String originalContactId = null;
	private String consultContactId = null;
	private int originalContactClass;
	private int consultContactClass;
	private Contact originalContact = null;
	private Contact consultContact = null;
	private int numParties;
	private Object callControlImplObj = null;
	
	public SessionConferencedMsg(String conferencingResId, Object conferencedRes, String id, String consultId, int originalContactClass, int consultContactClass, 
							    Contact originalCt, Contact consultCt, int numParties, Date date, Object callControlImplObj) {
		super(RsrcMgrMsgConsts.MSG_SESSION_CONFERENCED, conferencingResId, date);
		this.conferencedRes = conferencedRes;
		this.originalContactId = id;
		this.consultContactId = consultId;
		this.originalContactClass = originalContactClass;
		this.consultContactClass = consultContactClass;
		this.originalContact = originalCt;
		this.consultContact = consultCt;
		this.numParties = numParties;
		this.callControlImplObj = callControlImplObj;
	}
	
	public Object getConferencedRsrc() {
		return conferencedRes;
	}
	
	public String getContactID() {
		return originalContactId;
	}
	
	public String getConsultContactID() {
		return consultContactId;
	}
	
	public int getOriginalContactClass() {
		return originalContactClass;
	}
	
	public int getConsultContactClass() {
		return consultContactClass;
	}
	
	public Contact getOriginalContact() {
		return originalContact;
	}
	
	public Contact getConsultContact() {
		return consultContact;
	}
	
	public int getNumParties() {
		return numParties;
	}
	
	public Object getCallControlImplObj() {
		return this.callControlImplObj;
	}
	
    /**
     * The party count, the call control object and both Contact objects are left out; only
     * resource values, ids and class names appear.
     */
    public String getDescription() {
        return new StringBuffer("SessionConferencedMsg (Conferencing Rsrc:")
             .append(super.rsrcID)
             .append(" Conferenced Rsrc:").append(conferencedRes)
             .append(" Original Contact ID:").append(originalContactId)
             .append(" Consult Contact ID:").append(consultContactId)
             .append(" Original Contact Type:").append(RIMgr.getContactClass(originalContactClass))
             .append(" Consult Contact Type:").append(RIMgr.getContactClass(consultContactClass))
             .append(")").toString();
    }
}
