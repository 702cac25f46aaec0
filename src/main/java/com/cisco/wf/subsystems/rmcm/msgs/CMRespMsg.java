package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.wf.subsystems.rmcm.Contact;

/**
 * <b>CMRespMsg</b> is a base class for CMResp messages
 * 
 * 
 */
public abstract class CMRespMsg extends CMMsg {
	protected int ESDid;

	/**
	 * ESDid is stored only in this base class; the contact and message id go up to CMMsg.
	 */
	public CMRespMsg(int id, Contact contact, int ESDid) {

		super(id, contact);
		this.ESDid = ESDid;
		return;
	}
}
