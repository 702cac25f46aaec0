/*
 * Records that a contact was disconnected; it carries only the contact, its type and the time,
 * which is now unless a date is given.
 */
package com.cisco.wf.subsystems.events;

import com.cisco.wf.subsystems.rmcm.Contact;

import java.util.Date;

public class ContactDisconnectedEvent extends ContactEvent {
    public ContactDisconnectedEvent(Contact source, int type) {
        this(source, type, new Date());
    }

    public ContactDisconnectedEvent(Contact source, int type, Date date) {
        super(source, CONTACT_DISCONNECTED, type, date);
    }
}
