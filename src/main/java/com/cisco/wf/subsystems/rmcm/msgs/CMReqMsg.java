package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Contact;

/**
 * 
 * <b>CMReqMsg</b> is the base class of the requests to the contact manager: queue, dequeue, set
 * priority and offer. It adds the ESD the request is for, -1 when it is for none.
 * 
 */
public abstract class CMReqMsg extends CMMsg {

	/**
	 * The ESD this request is for, or -1 when it is for none; subclasses read the field directly.
	 */
	protected int ESDid;

	public CMReqMsg(int id, Contact contact, int ESDid) {
		super(id, contact);
		this.ESDid = ESDid;
	}

	public int getESDid() {
		return ESDid;
	}

	/**
	 * A request for no ESD shows " ESD:-1" in its description.
	 */
	public String getDescription() {
		StringBuffer buf = new StringBuffer(super.getDescription());
		buf.append(" ESD:").append(ESDid);
		return buf.toString();
	}
}
