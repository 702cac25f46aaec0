/*
 * Records that a resource put a contact on hold; the resource is kept as a plain Object and
 * getResource returns it unchanged.
 */
package com.cisco.wf.subsystems.events;

import com.cisco.wf.subsystems.rmcm.Contact;

import java.util.Date;

public class ContactHeldEvent extends ContactEvent {
    protected Object rsrc;

    public ContactHeldEvent(Contact src, Object rsrc, int type) {
        this(src, rsrc, type, new Date());
    }

    public ContactHeldEvent(Contact src, Object rsrc, int type, Date date) {
        super(src, CONTACT_HELD, type, date);
        this.rsrc = rsrc;
    }

    public Object getResource() {
        return rsrc;
    }
}
