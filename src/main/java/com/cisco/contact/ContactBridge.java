/*
 * Gives code outside this package access to Contact's hidden members: its stub field, its
 * overridable createState and createEvent factories, its terminate and abort steps, and
 * ContactControlGroup.createContactObject. Each method forwards to the matching member.
 */
package com.cisco.contact;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.channel.Channel;
import com.cisco.session.Session;

/**
 * <code>ContactBridge</code> provides methods to access specific protected
 * methods of the <code>Contact</code> classes. These methods are not accessible
 * to applications.
 */
public final class ContactBridge {

	/**
	 * Package-private, so only classes in com.cisco.contact can create a bridge.
	 */
	ContactBridge() {
	}

	public ContactStub getStub(Contact contact) {
		return contact.stub;
	}

	public Contact.State createState(Contact contact, Contact.State state) {
		return contact.createState(state);
	}

	public ContactEvent createEvent(Contact contact, Contact.State state) {
		return contact.createEvent(state);
	}

	public ContactEvent createEvent(Contact contact, int id, int reason, Throwable e, ApplicationTask task, Channel[] channels,
			Object lastContactImplId, Session lastSession, int lastContactSequenceNumber) {
		return contact.createEvent(id, reason, e, task, channels, lastContactImplId, lastSession, lastContactSequenceNumber);
	}

	public void terminate(Contact contact, ApplicationTask task) {
		contact.terminate(task);
	}

	public void abort(Contact contact, ApplicationTask task, ApplicationException reason) {
		try {
			// The stub is flagged as aborting once, and only while the contact is active, before
			// Contact.abort runs. Contact.abort does nothing once the contact is inactive.
			if (!contact.stub.isAborting() && contact.isActive()) {
				contact.stub.aborting(reason);
			}
			contact.abort(task, reason);
		} catch (ContactInactiveException ignored) {
		}
	}

	public void aborting(Contact contact, ApplicationTask task, ApplicationException reason) {
		try {
			// Only sets the aborting flag and does not end the contact. Unlike abort, it does not
			// check isAborting first.
			if (contact.isActive()) {
				contact.stub.aborting(reason);
			}
		} catch (ContactInactiveException ignored) {
		}
	}
	
	public Contact createContactObject(ContactControlGroup group) throws ApplicationException {
		return group.createContactObject();
	}

}
