package com.cisco.wf.subsystems.rmcm.msgs;

import com.cisco.util.msgq.Message;
import com.cisco.wf.subsystems.rmcm.Contact;

/**
 * 
 * <b>CMMsg</b> is the base class of the messages posted to the contact manager queue: a message
 * id and the contact the message is about.
 * 
 */
public abstract class CMMsg extends Message {

	/**
	 * May be null; getDescription then leaves the contact part out.
	 */
	protected Contact contact;

	/**
	 * The contact may be null, as for an offer that has no contact yet.
	 */
	public CMMsg(int id, Contact contact) {
		super(id);
		this.contact = contact;
	}

	public Contact getContact() {
		return contact;
	}

	/**
	 * Prints the runtime class and the contact ids, so subclasses need not override it.
	 */
	public String getDescription() {
		StringBuffer buf = new StringBuffer(this.getClass().getName());
		// E.g. "….SomeMsg (Msg:5 Contact:12 [12-a])", or "….SomeMsg (Msg:5)" with no contact.
		buf.append(" (Msg:").append(getID());
		if (contact != null) {
			buf.append(" Contact:").append(contact.getICDContactID()).append(" [")
				.append(contact.getICDContactIDStr()).append("]");
		}
		buf.append(")");
		return buf.toString();
	}
}
